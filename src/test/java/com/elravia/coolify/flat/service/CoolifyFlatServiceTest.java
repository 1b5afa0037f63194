/*
 * Exercises the battery service: the ongoing temperature notification with its icon and text, and
 * the history rows it saves to the coolify table. RootUtil.searchPath is blanked for each test so
 * no root shell is found. Readings arrive as ACTION_BATTERY_CHANGED broadcasts or through direct
 * onBatteryChanged calls. Either way settle() follows, because saving and notifying run on the
 * service's executor and the main looper. rows() reads the saved history back in a fixed order.
 */
package com.elravia.coolify.flat.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravia.coolify.flat.AppConfig;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.database.HistoryDatabase;
import com.elravia.coolify.flat.gui.HistoryActivity;
import com.solvefen.util.RootUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static android.os.BatteryManager.BATTERY_PLUGGED_AC;
import static android.os.BatteryManager.BATTERY_PLUGGED_USB;
import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_FULL;
import static android.os.BatteryManager.BATTERY_HEALTH_GOOD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoolifyFlatServiceTest {
    private static final int GOOD = BATTERY_HEALTH_GOOD;
    private final Context app = RuntimeEnvironment.getApplication();
    private String suPath;
    private ServiceController<CoolifyFlatService> controller;
    private CoolifyFlatService service;

    @Before
    public void hideSu() {
        // Saved so stop() can restore it; the empty path keeps the service from finding su.
        suPath = RootUtil.searchPath;
        RootUtil.searchPath = "";
    }

    @After
    public void stop() {
        RootUtil.searchPath = suPath;
        // controller stays null when a test fails before start(). Shutting the executor down keeps
        // its threads from outliving the test.
        if (controller != null) {
            controller.destroy();
            service.executor.shutdown();
        }
    }

    /** Starts the service as the main screen does, with the stand-in battery (40.0 °C, level 50). */
    private void start(boolean tempIcon) throws Exception {
        // Committed before create() so the service reads the icon choice as it starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("isNotificationTemp", tempIcon).commit();
        controller = Robolectric.buildService(CoolifyFlatService.class);
        service = controller.create().get();
        // Polls up to 1000 times at 10 ms, about 10 s, for the first notification under the
        // app_name id.
        for (int i = 0; i < 1000 && posted() == null; i++) {
            Thread.sleep(10);
        }
        settle();
    }

    /** Lets the executor's tasks and the main looper's messages run out. */
    private void settle() throws Exception {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) service.executor;
        // Running the looper can queue executor tasks and finished tasks can post to the looper,
        // so both are drained until the looper stays idle.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            long done; // the counts are approximate while a worker takes a task: look twice
            do {
                done = executor.getCompletedTaskCount();
                Thread.sleep(20);
            } while (done < executor.getTaskCount() || done != executor.getCompletedTaskCount());
        } while (!shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Temperatures are in tenths of a degree, so 400 is 40.0 °C. Health is always GOOD here.
     */
    private void battery(int temperature, int level, int plugged, int status) throws Exception {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_HEALTH, GOOD);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        app.sendBroadcast(intent);
        settle();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Notification posted() {
        return notifications().getNotification(R.string.app_name);
    }

    private String shown(int id) {
        // Applies the notification's RemoteViews into a throwaway FrameLayout to read one
        // TextView's text.
        return ((TextView) posted().contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    /** The history rows as "from>to status plugtype", by status, then from the warmest (tasks save in any order). */
    private List<String> rows() {
        // Samples read like "400>390 3 0": 40.0 °C to 39.0 °C, status 3 (discharging), unplugged.
        // Level gains carry status 10000 and plug -1, so they sort after the samples.
        List<String> rows = new ArrayList<>();
        Cursor c = new HistoryDatabase(app).getReadDatabase()
                .rawQuery("select tempfrom, tempto, status, plugtype from coolify order by status, tempfrom desc", null);
        while (c.moveToNext()) {
            rows.add(c.getInt(0) + ">" + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3));
        }
        c.close();
        return rows;
    }

    private void change(int temperature, int plugged, int status, int health, int level) throws Exception {
        CoolifyFlatService.onBatteryChanged(service, temperature, plugged, status, health, level, false);
        settle();
    }

    private String icon() {
        return app.getResources().getResourceEntryName(posted().getSmallIcon().getResId());
    }

    @Test
    public void keepsTheTemperatureNotificationAndWritesTheHistory() throws Exception {
        start(true);
        // The first 400 matches the starting reading and saves nothing. 390 saves 400>390. 380
        // saves 390>380, and its level rise from 50 to 52 while discharging saves the level gain
        // and posts the gain notification.
        battery(400, 50, 0, BATTERY_STATUS_DISCHARGING);
        battery(390, 50, 0, BATTERY_STATUS_DISCHARGING);
        battery(380, 52, 0, BATTERY_STATUS_DISCHARGING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first icon refresh
        settle();
        assertEquals("38.0\u00b0C", shown(R.id.level));
        assertEquals("temp_38", icon());
        assertEquals(Arrays.asList("400>390 3 0", "390>380 3 0", "50>52 10000 -1"), rows());
        Notification gain = notifications().getNotification(R.string.coolify_cooling_engine);
        assertEquals("50% \u2191 52% Increased battery life", gain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent history = shadowOf(gain.contentIntent).getSavedIntent();
        assertEquals(HistoryActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(history.getBooleanExtra("showshare", false));

        // 38.0 °C is 100.4 °F, shown with two decimals; the icon switches to its _f variant.
        AppConfig.isFahrenheit = true; // as the isFahrenheit checkbox sets it before its broadcast
        app.sendBroadcast(new Intent("com.elravia.coolify.flat.action.update_notification"));
        settle();
        assertEquals("100.40\u00b0F", shown(R.id.level));
        assertEquals("temp_38_f", icon());

        // A charging reading on AC adds no row.
        battery(370, 52, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING);
        assertEquals(3, rows().size());
    }

    @Test
    public void coolingRecordNeedsAFiveTenthsDropWhileUnplugged() throws Exception {
        // The drop is measured from the previous reading, not from the last saved one. 396 is 4
        // tenths below 400 and saves nothing; 391 is 5 below 396 and saves 396>391. The AC and USB
        // readings save nothing, and with isLogs off neither does the drop to 360.
        start(false); // 400 from the stand-in battery
        change(396, 0, BATTERY_STATUS_DISCHARGING, GOOD, 50);
        change(391, 0, BATTERY_STATUS_DISCHARGING, GOOD, 50);
        change(380, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, GOOD, 50);
        change(370, BATTERY_PLUGGED_USB, BATTERY_STATUS_CHARGING, GOOD, 50);
        AppConfig.isLogs = false; // isLogs off
        change(360, 0, BATTERY_STATUS_DISCHARGING, GOOD, 50);
        assertEquals(Arrays.asList("396>391 3 0"), rows());
    }

    @Test
    public void levelGainCountsOnlyARiseFromADischargingReading() throws Exception {
        start(false);
        // 50 to 52 happens while charging and 52 to 51 is a fall, so neither counts; 51 to 53
        // rises from a discharging reading and is the only gain saved.
        change(401, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, GOOD, 50);
        change(402, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, GOOD, 52);
        change(403, 0, BATTERY_STATUS_DISCHARGING, GOOD, 51);
        change(404, 0, BATTERY_STATUS_DISCHARGING, GOOD, 53);
        change(404, 0, BATTERY_STATUS_DISCHARGING, GOOD, 55); // a level alone is no change
        assertEquals(Arrays.asList("51>53 10000 -1"), rows());
    }

    @Test
    public void historyStopsGrowingOnceFull() throws Exception {
        start(false);
        SQLiteDatabase db = new HistoryDatabase(app).getReadDatabase();
        // Fills the table with 301 rows, ids 1 to 301, through a recursive CTE.
        db.execSQL("with recursive n(i) as (select 1 union all select i + 1 from n where i < 301)"
                + " insert into coolify (tempfrom, tempto) select 400, 390 from n");
        // Both saves run synchronously. Each one past the 301-row limit removes the oldest row, so
        // the count stays 301 and ids 1 and 2 are gone.
        service.saveSample(400, 390, 0, BATTERY_STATUS_DISCHARGING, GOOD);
        CoolifyFlatService.saveLevelGain(service, 50, 52);
        Cursor c = db.rawQuery("select count(*), min(_id) from coolify", null);
        c.moveToFirst();
        assertEquals(301, c.getInt(0));
        assertEquals(3, c.getInt(1));
        c.close();
    }

    @Test
    public void temperatureIconClampsAtBothEnds() throws Exception {
        start(true);
        // The icon takes whole degrees, truncating: 119 (11.9 °C) gives temp_11, and 700 (70.0 °C)
        // is held at temp_60.
        int[] temperatures = {101, 119, 599, 700};
        String[] icons = {"temp_10", "temp_11", "temp_59", "temp_60"};
        for (int i = 0; i < temperatures.length; i++) {
            change(temperatures[i], 0, BATTERY_STATUS_DISCHARGING, GOOD, 50);
            assertEquals(icons[i], icon());
        }
    }

    @Test
    public void notificationShowsTheHealthOrTheChargingText() throws Exception {
        start(false);
        // At 400 GOOD health shows as Overheat while 395 stays Good. Cold health shows Unknown.
        // Plugged and charging or full shows the charging text, but a full battery on wireless at
        // 390 shows the health.
        Object[][] cases = {
            {395, 0, BATTERY_STATUS_DISCHARGING, GOOD, "Good"},
            {400, 0, BATTERY_STATUS_DISCHARGING, GOOD, "Overheat"},
            {401, 0, BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_DEAD, "Dead"},
            {402, 0, BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_HEALTH_COLD, "Unknown"},
            {403, BATTERY_PLUGGED_AC, BATTERY_STATUS_CHARGING, GOOD, "Heating for charging"},
            {404, BATTERY_PLUGGED_USB, BATTERY_STATUS_FULL, GOOD, "Heating for charging"},
            {390, BatteryManager.BATTERY_PLUGGED_WIRELESS, BATTERY_STATUS_FULL, GOOD, "Good"},
        };
        for (Object[] k : cases) {
            change((Integer) k[0], (Integer) k[1], (Integer) k[2], (Integer) k[3], 50);
            assertEquals(k[4], shown(R.id.healthText));
        }
    }
}
