/*
 * Runs as a JUnit test under Robolectric, either from a test runner or from main through
 * runAndExit. The test first writes the battery files from the parsed arguments, then launches the
 * activity. It replays each temperature as a sticky battery broadcast while draining the main
 * looper, and finally lays out, draws and walks the decor view.
 */
package com.elravia.coolify.flat.start;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elravia.coolify.flat.CoolifyFlatActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, the Android host here: creates CoolifyApplication, starts
 * CoolifyFlatActivity as the launcher intent would, sends the battery broadcast that Android
 * would, saves the screen as target/start-screen.png and prints the screen's visible texts.
 * Arguments (system property start.args): temperature [level status health plugged]; the
 * temperature may be a comma-separated list, each sent as one broadcast in turn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        runAndExit(StartApp.class);
    }

    /** Runs the given start class under Robolectric, prints its failures and exits with its result. */
    static void runAndExit(Class<?> start) {
        // JUnitCore is used so that RobolectricTestRunner, named by the class's RunWith, sets up
        // the Android environment before the test.
        Result result = JUnitCore.runClasses(start);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 on success and 1 on any failure, such as a malformed number in
        // start.args.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        // Example: start.args "375,420 80 2" gives temperatures 375 and 420, level 80 and status
        // 2, while health and plugged keep their defaults.
        String[] args = System.getProperty("start.args", "375").trim().split("\\s+");
        String[] temperatures = args[0].split(",");
        // Only the last temperature, 420 in the example, goes into the battery files, so they
        // match the final broadcast.
        int temperature = Integer.parseInt(temperatures[temperatures.length - 1]);
        int level = args.length > 1 ? Integer.parseInt(args[1]) : 50;
        int status = args.length > 2 ? Integer.parseInt(args[2]) : BatteryManager.BATTERY_STATUS_DISCHARGING;
        int health = args.length > 3 ? Integer.parseInt(args[3]) : BatteryManager.BATTERY_HEALTH_GOOD;
        int plugged = args.length > 4 ? Integer.parseInt(args[4]) : 0;
        // The files are written before the activity is built, so they already hold these values
        // when it is created.
        writeBattery(temperature, level, status, health, plugged);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), CoolifyFlatActivity.class.getName());
        // setup takes the activity through create, start, resume and becoming visible.
        CoolifyFlatActivity activity = Robolectric.buildActivity(CoolifyFlatActivity.class, launch)
                .setup().get();

        for (String value : temperatures) {
            Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
            battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.parseInt(value));
            battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
            battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
            battery.putExtra(BatteryManager.EXTRA_STATUS, status);
            battery.putExtra(BatteryManager.EXTRA_HEALTH, health);
            battery.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
            // The broadcast is sticky, so a receiver registered later still gets the last intent.
            // Idling the main looper delivers each broadcast before the next is sent.
            RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        // The decor view is measured and laid out at exactly 480 by 800 so that draw fills a
        // bitmap of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
        printTexts(root);
    }

    /** Writes the stand-in power_supply folder that the native library reads. */
    private static void writeBattery(int temperature, int level, int status, int health, int plugged) throws IOException {
        String root = System.getenv("COOLIFY_POWER_SUPPLY");
        // Both arrays are indexed by BatteryManager's constants, which start at 1: status 3
        // (discharging) gives "Discharging" and health 2 (good) gives "Good". A value past the end
        // throws.
        String[] statuses = {"", "Unknown", "Charging", "Discharging", "Not charging", "Full"};
        String[] healths = {"", "Unknown", "Good", "Overheat", "Dead", "Over voltage", "Unspecified failure", "Cold"};
        write(root + "/battery/temp", temperature);
        write(root + "/battery/capacity", level);
        write(root + "/battery/status", statuses[status]);
        write(root + "/battery/health", healths[health]);
        write(root + "/battery/present", 1);
        // Only an exact match counts: plugged 1 (AC) sets ac/online and 2 (USB) sets usb/online,
        // while any other value leaves both at 0.
        write(root + "/ac/online", plugged == BatteryManager.BATTERY_PLUGGED_AC ? 1 : 0);
        write(root + "/usb/online", plugged == BatteryManager.BATTERY_PLUGGED_USB ? 1 : 0);
    }

    private static void write(String path, Object value) throws IOException {
        // Creates the folders on the first run, and every value ends with a newline.
        new File(path).getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(path)) {
            writer.write(value + "\n");
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // The walk is depth first, in child order, and empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
