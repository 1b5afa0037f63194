/*
 * Drives the activity's update features against a local HTTP server that serves files from a
 * temporary folder; the JVM's HTTP proxy properties point at its port, so the app's requests reach
 * it. Each test writes the server's answer files and seeds the default shared preferences to make
 * pings and checks due or not. It then launches the activity and waits for the background work:
 * the executor for start-up tasks, versionThread for a menu check, and downloadThread for a
 * download. The main looper is idled after each wait so UI posts land before the assertions. The
 * server records the info, alive and log posts it receives.
 */
package com.elravia.coolify.flat.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.elravia.coolify.flat.CoolifyFlatActivity;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.crash.CrashHandler;
import com.elravia.coolify.flat.service.CoolifyFlatService;
import com.elravia.coolify.flat.util.AppUtils;

import com.elravia.stub.VendorServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The update check, download, version lock, pings and crash log, against the vendor server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * One day in milliseconds, 86,400,000; the 24L keeps the product in long arithmetic.
     */
    static final long DAY = 24L * 3600 * 1000;
    /**
     * The download URL written into the version answer; it goes through the proxy set in up(), so
     * it reaches the local server.
     */
    static final String APK = "http://www.vendor.example/coolifyflat/coolify.apk";
    /**
     * Root the server serves from; every answer file lives under its coolifyflat/ subfolder.
     */
    File folder;
    VendorServer server;

    /**
     * Each test gets a fresh folder with coolifyflat/v for the lock answer, and a new server.
     */
    @Before public void up() throws Exception {
        folder = Files.createTempDirectory("vendor").toFile();
        new File(folder, "coolifyflat/v").mkdirs();
        server = new VendorServer(folder);
        // The proxy properties are JVM-wide, so every http connection in the test process goes to
        // the server until down() clears them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /**
     * Clearing the properties keeps later tests in the same JVM from sending requests to a stopped
     * server's port.
     */
    @After public void down() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Overwrites the named answer file; the server reads it at the next request for that path.
     */
    void serve(String path, String text) throws Exception {
        Files.write(new File(folder, "coolifyflat/" + path).toPath(), text.getBytes("UTF-8"));
    }

    /**
     * For example, version(5) serves code 5 and name "5.0" (shown as V5.0), size 200000 and the
     * APK URI. It also writes an all-zero file of exactly that size, so the downloaded file's
     * length matches the advertised size.
     */
    void version(int code) throws Exception {
        serve("coolifyversionupdate.php", "android:versionCode=" + code + "\nandroid:versionName=" + code
                + ".0\nandroid:versionSize=200000\nandroid:versionUri=" + APK + "\nandroid:versionInfo=<b>Faster</b>\n");
        Files.write(new File(folder, "coolifyflat/coolify.apk").toPath(), new byte[200000]);
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A later start: the info ping done, the last check and alive ping that long ago. */
    static void seen(long checkAgo, long aliveAgo) {
        // now is read once so both stamps share one reference time; commit() is synchronous, so
        // the next launch already sees the values.
        long now = System.currentTimeMillis();
        prefs().edit().putBoolean("updateinfodata", true).putLong("updatetime", now - checkAgo)
                .putLong("updatealivetime", now - aliveAgo).putLong("sharetimes", now).commit();
    }

    /**
     * Reads the activity's private executor by reflection and waits up to 20 s on an empty task
     * submitted to it. It then idles the main looper so results that start-up work posted to the
     * UI are handled before the caller asserts.
     */
    static BaseActivity launch() throws Exception {
        BaseActivity a = Robolectric.buildActivity(CoolifyFlatActivity.class).setup().get();
        Field f = BaseActivity.class.getDeclaredField("executor");
        f.setAccessible(true);
        ((ExecutorService) f.get(a)).submit(() -> { }).get(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Reads versionThread only after the click, so it is the thread the click started. join(20000)
     * returns after 20 s even if that thread is still alive, letting the assertion fail rather
     * than hang.
     */
    static void check(BaseActivity a) throws Exception {
        shadowOf(a).clickMenuItem(R.id.menu_update);
        Field f = BaseActivity.class.getDeclaredField("versionThread");
        f.setAccessible(true);
        ((Thread) f.get(a)).join(20000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 s, idling the main looper each round because the
     * awaited state is set by posted UI updates. On timeout it returns quietly and leaves the
     * failure to the caller's assertion.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** BestToast takes the MIUI path under Robolectric: the text is in the toast's own view. */
    static String toast() {
        // null when no toast has been shown since the last ShadowToast.reset().
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView()).getText().toString();
    }

    /**
     * Dialog fields stay null until first created; the automatic-check test relies on that with
     * assertNull.
     */
    static boolean showing(Dialog d) {
        return d != null && d.isShowing();
    }

    /**
     * The server offers code 5 against the installed 1.0, so the check shows the dialog with both
     * versions. The info HTML is rendered to plain "Faster".
     */
    @Test public void menuCheckShowsTheNewerVersionAndUpgradeOpensTheInstaller() throws Exception {
        version(5);
        seen(0, 0);
        BaseActivity a = launch();
        // A nonzero pace slows the server's replies, so the progress bar can be seen partly filled
        // before the download ends.
        server.pace = 20;
        check(a);
        assertTrue(showing(a.versionInfoDialog));
        assertEquals("V5.0", a.latestVersionText.getText().toString());
        assertEquals("V1.0", a.currentVersionText.getText().toString());
        assertEquals("Faster", a.updateInfoText.getText().toString().trim());
        a.versionInfoDialog.findViewById(R.id.dialogPositive).performClick();
        assertTrue(showing(a.downloadDialog));
        await(() -> a.downloadProgressBar.getProgress() > 0);
        // The maximum is 200000: both the advertised size and the served file's length.
        assertEquals(200000, a.downloadProgressBar.getMax());
        a.downloadThread.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        // After the download the installer is started for result with request code 1002, the
        // package-archive MIME type and the downloaded file as data; the progress dialog is
        // closed.
        IntentForResult install = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1002, install.requestCode);
        assertEquals("application/vnd.android.package-archive", install.intent.getType());
        assertEquals(200000, new File(install.intent.getData().getPath()).length());
        assertFalse(showing(a.downloadDialog));
    }

    @Test public void menuCheckComparesVersionCodesAndToastsFailures() throws Exception {
        seen(0, 0);
        BaseActivity a = launch();
        // Code 1 equals the installed version and code 0 is older; both report the current version
        // as newest, and neither dialog is left open.
        for (int code : new int[] {1, 0}) {
            version(code);
            check(a);
            assertEquals("Your current version is the newest", toast());
            assertFalse(showing(a.versionInfoDialog) || showing(a.loadingDialog));
        }
        server.stop();
        // Resetting clears the earlier toast, so the assertion sees only the one from this failed
        // check.
        ShadowToast.reset();
        check(a);
        assertEquals("Check for updates failed", toast());
        ShadowToast.reset();
        // With no active network the click toasts at once, without starting versionThread, so this
        // step calls clickMenuItem directly instead of check().
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(a).clickMenuItem(R.id.menu_update);
        assertEquals("Check for updates failed", toast());
    }

    @Test public void cancelledOrFailedDownloadOpensNoInstallerAndAMissingOneIsToasted() throws Exception {
        version(5);
        seen(0, 0);
        BaseActivity a = launch();
        server.pace = 50;
        BaseActivity.startDownload(a, APK);
        await(() -> a.downloadProgressBar.getProgress() > 0);
        // The download dialog's positive button cancels: the thread ends, the dialog closes and no
        // installer starts.
        a.downloadDialog.findViewById(R.id.dialogPositive).performClick();
        a.downloadThread.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showing(a.downloadDialog));
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // the link stalls past the 10 s read timeout
        BaseActivity.startDownload(a, APK);
        await(() -> a.downloadProgressBar.getProgress() > 0);
        // The pace is raised only after the first bytes arrive, so the read, not the connect,
        // times out. The 30 s join leaves room for the 10 s timeout.
        server.pace = 15000;
        a.downloadThread.join(30000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connection timed out", toast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // a whole download on a device with no installer
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        server.pace = 0;
        BaseActivity.startDownload(a, APK);
        a.downloadThread.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Unspecified failure", toast());
    }

    @Test public void automaticCheckRunsAfter14DaysAndIsSilentUnlessNewer() throws Exception {
        version(5);
        // The last check was 15 days ago, so launching runs the check itself; the newer code shows
        // the dialog and updatetime is stamped anew.
        seen(15 * DAY, 0);
        BaseActivity a = launch();
        assertTrue(showing(a.versionInfoDialog));
        assertTrue(System.currentTimeMillis() - prefs().getLong("updatetime", 0) < DAY);
        version(1);
        // Exactly 14 days also triggers a check, but the same version stays silent, with no dialog
        // and no toast. One minute short of 14 days runs no check, so updatetime keeps its old
        // value.
        seen(14 * DAY, 0);
        BaseActivity b = launch();
        assertTrue(System.currentTimeMillis() - prefs().getLong("updatetime", 0) < DAY);
        assertNull(b.versionInfoDialog);
        assertNull(ShadowToast.getLatestToast());
        seen(14 * DAY - 60000, 0);
        launch();
        assertTrue(System.currentTimeMillis() - prefs().getLong("updatetime", 0) > 13 * DAY);
    }

    @Test public void lockAnswerDisablesThisAndEveryLaterStart() throws Exception {
        // The answer's first line is 1 and its code 1 is at the app's version 1, so the app locks
        // and stores DisableVersion.
        serve("v/disableversion.php", "1\n1\n");
        BaseActivity a = launch();
        assertTrue(prefs().getBoolean("DisableVersion", false));
        Dialog lock = ShadowDialog.getLatestDialog();
        assertEquals("This version is too old, please download the new one",
                ((TextView) lock.findViewById(R.id.dialogMessage)).getText().toString());
        // The positive button opens the vendor page and finishes the activity.
        lock.findViewById(R.id.dialogPositive).performClick();
        assertEquals("http://www.vendor.example/coolify", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.isFinishing());
        // A second launch shows a new lock dialog, distinct from the first.
        launch();
        assertNotSame(lock, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test public void lockNeedsAnswer1AndACodeAtOrAboveTheApps() throws Exception {
        // The code 0 is below the app's 1, and a first line of 0 is not a lock; only "1\n2\n"
        // meets both conditions. The preferences are cleared each round so a lock from an earlier
        // round does not carry over.
        for (String answer : new String[] {"1\n0\n", "0\n5\n", "1\n2\n"}) {
            prefs().edit().clear().commit();
            serve("v/disableversion.php", answer);
            launch();
            assertEquals(answer.equals("1\n2\n"), prefs().getBoolean("DisableVersion", false));
        }
    }

    @Test public void firstStartPostsInfoAndAliveGoesOnceADay() throws Exception {
        // Empty preferences mean a first start: one info post naming the package and version code
        // 1, after which updateinfodata is set.
        launch();
        assertEquals(1, server.infoPosts.size());
        assertEquals("com.elravia.coolify.flat", server.infoPosts.get(0).get("package"));
        assertEquals("1", server.infoPosts.get(0).get("versionCode"));
        assertTrue(prefs().getBoolean("updateinfodata", false));
        // An alive ping one minute short of a day ago sends nothing; a full day sends one and
        // restamps updatealivetime.
        seen(0, DAY - 60000);
        launch();
        assertTrue(server.alivePosts.isEmpty());
        seen(0, DAY);
        launch();
        assertEquals(1, server.alivePosts.size());
        assertTrue(System.currentTimeMillis() - prefs().getLong("updatealivetime", 0) < 60000);
        seen(0, DAY);
        String readAheadDir = AppUtils.readAheadDir;
        AppUtils.readAheadDir = Files.createTempDirectory("bdi").toString(); // no command touches the host's /sys
        // Creating the service also sends the due alive ping. readAheadDir is restored right after
        // create(), and the post arrives later on another thread, hence the await.
        Robolectric.buildService(CoolifyFlatService.class).create();
        AppUtils.readAheadDir = readAheadDir;
        await(() -> server.alivePosts.size() == 2);
        assertEquals(2, server.alivePosts.size());
    }

    @Test public void crashLogIsUploadedAtTheNextStartAndDeletedOnlyOnLoginfoOk() throws Exception {
        seen(0, 0);
        launch();
        // An uncaught exception on a fresh thread reaches the crash handler the launch installed,
        // which writes errcoolify.lg.
        Thread crash = new Thread(() -> { throw new IllegalStateException("boom"); });
        crash.start();
        crash.join();
        File log = new File(CrashHandler.getInstance().getLogDirectory(), "errcoolify.lg");
        assertTrue(log.exists());
        // The next launch uploads the log, toasts thanks and deletes the file after the server's
        // success reply.
        BaseActivity b = launch();
        assertEquals("Thanks, the error log was sent", toast());
        assertTrue(server.logPosts.get(0).get("log").contains("IllegalStateException: boom"));
        assertFalse(log.exists());
        // A log written again survives an upload reply of loginfo=error.
        CrashHandler.getInstance().writeLog(new RuntimeException(), false, "m");
        b.onLogUploaded("loginfo=error");
        assertTrue(log.exists());
        log.delete(); // the log folder outlives the test
    }
}
