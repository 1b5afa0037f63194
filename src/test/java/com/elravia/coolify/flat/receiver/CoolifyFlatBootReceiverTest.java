/*
 * Checks the boot-completed receiver: the isBoot preference decides whether anything happens, and
 * a root shell found through RootUtil is needed before the service alarm is set. Each test writes
 * isBoot and sends ACTION_BOOT_COMPLETED. The effects come from background work, so they are
 * polled with CoolingQueueTest's await helper. The static RootUtil.searchPath is saved and
 * restored because one test blanks it.
 */
package com.elravia.coolify.flat.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.elravia.coolify.flat.CoolifyApplication;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.control.ControlManager;
import com.elravia.coolify.flat.service.CoolifyFlatService;
import com.solvefen.util.RootUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import static com.elravia.coolify.flat.control.CoolingQueueTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start at boot; the root shell needs the tests to run as root. */
@RunWith(RobolectricTestRunner.class)
public class CoolifyFlatBootReceiverTest {

    /**
     * Saved at construction so tearDown can put the static search path back.
     */
    private final String path = RootUtil.searchPath;
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Each test gets its own ControlManager on the application singleton; the first test runs
        // a command through it.
        CoolifyApplication.app.setControlManager(new ControlManager());
    }

    @After
    public void tearDown() {
        RootUtil.searchPath = path;
    }

    private void boot(boolean isBoot) {
        // commit() is synchronous, so the receiver reads the new isBoot value when the broadcast
        // arrives.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isBoot", isBoot).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void bootSetsTheServiceAlarmAndStartsTheServiceAfterACommand() throws Exception {
        boot(true);
        await(() -> !alarms.getScheduledAlarms().isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        // The alarm is due 30 s after it was set, measured on the elapsed clock; 1000 ms of
        // tolerance covers the time between setting it and this read.
        assertEquals(SystemClock.elapsedRealtime() + 30000, alarm.triggerAtTime, 1000);
        assertEquals(CoolifyFlatService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // a finished command runs the service check: the service is not running, so it starts
        CoolifyApplication.app.getControlManager().execute("true");
        await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(CoolifyFlatService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void isBootOffDoesNothing() throws Exception {
        boot(false);
        for (int i = 0; i < 50; i++) { // 1 s: time for su and the alarm, had it been asked
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(alarms.peekNextScheduledAlarm());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void missingSuToastsRootFailsAndSetsNoAlarm() throws Exception {
        // An empty search path leaves su unfound: the receiver toasts root_fails and sets no
        // alarm.
        RootUtil.searchPath = "";
        boot(true);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.root_fails), ShadowToast.getTextOfLatestToast());
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
