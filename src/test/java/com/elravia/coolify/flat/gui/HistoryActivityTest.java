/*
 * Fills the history database with one record of each kind, opens HistoryActivity under
 * Robolectric, and reads back the list rows, the empty text and the share flow. The activity
 * delivers its records through a loader on another thread. Each open therefore goes through
 * loaded, which waits until the loading layout is gone before rows are read. Preferences set
 * before an open change how rows read and which empty text is shown.
 */
package com.elravia.coolify.flat.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.ShareActionProvider;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.database.HistoryDatabase;
import com.solvefen.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    /**
     * One fixed timestamp is shared by all three records, so each row's time text equals
     * DateUtils.formatTime(T).
     */
    private static final long T = 1700000000000L;

    /** The three kinds of record, with the columns that the service's paths give insertRecord. */
    private static void writeRecords() {
        HistoryDatabase db = new HistoryDatabase(RuntimeEnvironment.getApplication()).openWritable();
        // DrawTask → saveSample: a cooling from 40.0 to 39.0 °C, discharging
        db.insertRecord(400, 390, T, BatteryManager.BATTERY_STATUS_DISCHARGING, 0, BatteryManager.BATTERY_HEALTH_GOOD);
        db.insertRecord(50, 52, T, 10000, -1, -1); // MoveTask → saveLevelGain
        db.insertRecord(-1, -1, T, -1, -1, -1); // the no-background marker, saveSample(-1, ...)
        db.closeAll();
    }

    private static void pref(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(key, value).commit();
    }

    /** Idles the main looper until the loader (on its own thread) has delivered. */
    private static <A extends HistoryActivity> A loaded(A a) throws InterruptedException {
        // Runs up to 300 rounds of 10 ms and ends as soon as the loading layout is GONE, returning
        // the activity either way.
        for (int i = 0; i < 300 && a.findViewById(R.id.loadLayout).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return a;
    }

    private static HistoryActivity open(Intent intent) throws InterruptedException {
        return loaded(Robolectric.buildActivity(HistoryActivity.class, intent).setup().get());
    }

    /**
     * The adapter builds each row with no recycled view, and the row's three texts are joined with
     * " | ", giving one comparable string per row.
     */
    private static List<String> rows(HistoryActivity a) {
        ListView list = a.findViewById(R.id.historyList);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tempText)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.tempInfoText)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.timeText)).getText());
        }
        return rows;
    }

    private static String text(HistoryActivity a, int id) {
        // Returns null for a hidden view, so an assertion can tell a hidden text from an empty
        // one.
        return a.findViewById(id).getVisibility() == View.VISIBLE
                ? ((TextView) a.findViewById(id)).getText().toString() : null;
    }

    /** The intent that the menu's ShareActionProvider holds (kept in its chooser model). */
    private static Intent sharedIntent(Context context) throws Exception {
        Class<?> model = Class.forName("android.support.v7.widget.ActivityChooserModel");
        // get is static, hence the null receiver in the invoke below; setAccessible lets both
        // calls through even where the class or its methods are not public.
        Method get = model.getDeclaredMethod("get", Context.class, String.class);
        Method intent = model.getDeclaredMethod("getIntent");
        get.setAccessible(true);
        intent.setAccessible(true);
        return (Intent) intent.invoke(get.invoke(null, context, ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME));
    }

    @Test
    public void openedFromTheLevelGainNotificationListsTheRecordsAndSharesAScreenshot() throws Exception {
        // External storage reads as mounted for the whole test, from before the activity opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        writeRecords();
        // The showshare extra makes the ShareDialog asserted below appear on open, with no menu
        // click.
        HistoryActivity a = open(new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .putExtra("showshare", true));
        assertEquals(3, rows(a).size());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        // Confirming the dialog starts the share. The loop below waits about 3 s at most for the
        // intent to reach the chooser model, idling the main looper each round.
        dialog.findViewById(R.id.dialogPositive).performClick();
        for (int i = 0; i < 300 && sharedIntent(a) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        Intent share = sharedIntent(a);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The stream extra is a file Uri, and a non-empty file shows the screenshot was written.
        File shot = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shot.getPath(), shot.length() > 0);
    }

    @Test
    public void eachKindOfRowReadsInCelsiusAndFahrenheitNewestFirst() throws Exception {
        writeRecords();
        String time = DateUtils.formatTime(T);
        // Rows come newest first, so the marker inserted last leads. The cooling row turns 400 and
        // 390 tenths into 40.0 and 39.0 °C, a drop of 1.0. The level row shows 50% to 52% with no
        // unit.
        assertEquals(Arrays.asList(
                "Set as no-background mode |  | " + time,
                "Increased battery life | 50% ↑ 52% | " + time,
                "Cooled down your device by 1.0°C | 40.0°C ↓ 39.0°C | " + time),
                rows(open(null)));

        pref("isFahrenheit", true);
        // In Fahrenheit, 40.0 °C is 40 × 9/5 + 32 = 104.00 °F and 39.0 °C is 102.20 °F, a drop of
        // 1.0 × 9/5 = 1.80 °F. The row uses two decimals and a plain arrow, and the level row does
        // not change.
        assertEquals(Arrays.asList(
                "Set as no-background mode |  | " + time,
                "Increased battery life | 50% ↑ 52% | " + time,
                "Cooled down your device by 1.80°F | 104.00°F → 102.20°F | " + time),
                rows(open(null)));
    }

    @Test
    public void clearEmptiesTheListAndTheEmptyTextFollowsIsLogs() throws Exception {
        writeRecords();
        HistoryActivity a = open(null);
        // Clearing reloads the list, so loaded waits again before the empty text is read.
        shadowOf(a).clickMenuItem(R.id.menu_clean);
        assertEquals("No records yet", text(loaded(a), R.id.emptyText));
        assertEquals(0, rows(a).size());
        // An empty list is hidden rather than shown with no rows.
        assertEquals(View.GONE, a.findViewById(R.id.historyList).getVisibility());

        // the service, which also reads isLogs, has not run in this process
        pref("isLogs", false);
        // A fresh open with isLogs false shows the other empty text for the same empty history.
        assertEquals("Logs are turned off", text(open(null), R.id.emptyText));
    }
}
