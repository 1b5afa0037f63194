/*
 * Drives the cooling service's root command queue against two read_ahead_kb files in a temporary
 * folder and records what the TerminalManager listener reports. setUp points AppUtils.readAheadDir
 * at those files and installs the listener. tearDown puts the static paths and the listener back,
 * so no test carries them into the next. The tests cover a full run as root, the no-background
 * mode, the queue's reset, and a refused or missing su.
 */
package com.elravia.coolify.flat.control;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elravia.coolify.flat.CoolifyApplication;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.database.HistoryDatabase;
import com.elravia.coolify.flat.service.CoolifyFlatService;
import com.elravia.coolify.flat.util.AppUtils;
import com.solvefen.util.RootUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service's command queue through root and its no-background mode; needs to run as root. */
@RunWith(RobolectricTestRunner.class)
public class CoolingQueueTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * RootUtil.searchPath is static and the last test changes it, so its starting value is kept
     * here for tearDown.
     */
    private final String path = RootUtil.searchPath;
    /**
     * Holds each onProgress text and a literal "finished" in arrival order, so one list shows both
     * the steps and their sequence.
     */
    private final List<String> terminal = new ArrayList<String>();
    private Application app;
    private File first, second;

    /** Idles the main looper until done holds, for at most 10 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Each round sleeps 20 ms so work on other threads can progress, and idles the main looper
        // so what they posted there runs.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Fails the test if done is still false after the last round.
        assertTrue(done.call());
    }

    /**
     * trim drops the trailing newline, so a file holding "128\n" reads as "128".
     */
    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath())).trim();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // stand-in read_ahead_kb files: the queue never touches this machine's /sys
        File bdi = tmp.newFolder("bdi");
        // Two device folders, each with a read_ahead_kb starting at 128, give the queue exactly
        // two files to rewrite.
        first = new File(bdi, "7:0/read_ahead_kb");
        second = new File(bdi, "8:0/read_ahead_kb");
        for (File file : Arrays.asList(first, second)) {
            file.getParentFile().mkdir();
            Files.write(file.toPath(), "128\n".getBytes());
        }
        AppUtils.readAheadDir = bdi.getPath();
        CoolifyApplication.app.setControlManager(new ControlManager());
        TerminalManager.getInstance().setListener(new TerminalManager.TerminalListener() {
            public void onProgress(String text) { terminal.add(text); }
            public void onFinished() { terminal.add("finished"); }
        });
    }

    @After
    public void tearDown() {
        // Both paths are static, so they are restored even when a test changed them.
        RootUtil.searchPath = path;
        AppUtils.readAheadDir = "/sys/devices/virtual/bdi/";
        TerminalManager.getInstance().setListener(null);
    }

    @Test
    public void rootRunsEachCommandAndReportsItsProgress() throws Exception {
        Robolectric.buildService(CoolifyFlatService.class).create();
        await(() -> terminal.contains("finished"));
        String title = app.getString(R.string.read_ahead_cache);
        // There is one progress text per command, and its bracketed number falls from 1 to 0
        // across the two commands before finished arrives.
        assertEquals(Arrays.asList(title + "(1)", title + "(0)", "finished"), terminal);
        assertEquals("2048", read(first));
        assertEquals("2048", read(second));
    }

    @Test
    public void noBackgroundModeMarksTheHistoryToastsAndStops() throws Exception {
        // With isNoService set, the service records a marker, shows a toast and stops itself.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isNoService", true).commit();
        CoolifyFlatService service = Robolectric.buildService(CoolifyFlatService.class).create().get();
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(app.getString(R.string.no_background_mode_finished), ShadowToast.getTextOfLatestToast());
        // No receiver for battery changes is left registered once the service has stopped.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
        Cursor records = new HistoryDatabase(app).getReadDatabase().rawQuery("SELECT tempfrom, tempto FROM coolify", null);
        assertTrue(records.moveToLast());
        // The newest history row holds -1 in both temperature columns, the marker that
        // HistoryActivity shows as no-background mode.
        assertEquals(-1, records.getInt(0));
        assertEquals(-1, records.getInt(1));
    }

    @Test
    public void resetRestoresOneCommandPerFileWithoutRepeats() {
        StatusQueue queue = new StatusQueue();
        queue.reset();
        queue.next();
        // A second reset after one command was taken still leaves two commands, one per file, not
        // three, so reset refills rather than appends.
        queue.reset();
        assertEquals(2, queue.size());
        List<String> commands = Arrays.asList(queue.next().getCommand(), queue.next().getCommand());
        assertTrue(commands.contains("echo 2048 > " + first.getPath()));
        assertTrue(commands.contains("echo 2048 > " + second.getPath()));
        assertTrue(queue.isEmpty());
    }

    @Test
    public void refusedOrMissingRootRunsNoCommand() throws Exception {
        // This su exits with 1, so root is refused. Pointing searchPath at its folder makes it the
        // su that is found.
        File su = tmp.newFile("su");
        Files.write(su.toPath(), "#!/bin/sh\nexit 1\n".getBytes());
        su.setExecutable(true);
        RootUtil.searchPath = tmp.getRoot().getPath();
        Robolectric.buildService(CoolifyFlatService.class).create();
        await(() -> app.getString(R.string.root_fails).equals(ShadowToast.getTextOfLatestToast()));

        // With an empty search path, no su is found at all.
        RootUtil.searchPath = "";
        Robolectric.buildService(CoolifyFlatService.class).create();
        // Over both runs the listener saw no progress line, only a single finished, and the file
        // kept 128, so no command ran.
        assertEquals(Arrays.asList("finished"), terminal);
        assertEquals("128", read(first));
    }
}
