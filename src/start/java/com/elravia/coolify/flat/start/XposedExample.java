package com.elravia.coolify.flat.start;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.systemui.SystemUiResources;
import com.android.systemui.statusbar.phone.PhoneStatusBar;
import com.elravia.coolify.flat.xposed.HookLog;
import com.elravia.coolify.flat.xposed.widget.BatteryTemp;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the Xposed host's part for the status-bar widget, and no more, under Robolectric: loads the
 * classes that assets/xposed_init names into com.android.systemui, gives them a stand-in status bar
 * (by default SystemUI's status_bar layout for the layout hook, SystemUiResources; with hook=method
 * the stand-in PhoneStatusBar for the method hook; both in src/test/java, shared with the tests),
 * sends a battery broadcast and prints the widget's text, colour and place, and the Xposed log.
 * It prints on standard error.
 * Arguments (system property start.args): temperature [level] [hook=layout|method] [key=value ...],
 * each key one of the widget's settings in "coolify_flat_temp_preferences", "coolify_flat_" left off.
 */
@RunWith(RobolectricTestRunner.class)
public class XposedExample {
    private static final String SYSTEMUI = SystemUiResources.SYSTEMUI;

    public static void main(String[] args) {
        StartApp.runAndExit(XposedExample.class);
    }

    @Test
    public void run() throws Throwable {
        String[] args = System.getProperty("start.args", "375").trim().split("\\s+");
        Application systemUi = RuntimeEnvironment.getApplication();
        int level = 50;
        boolean methodHook = false;
        SharedPreferences.Editor settings = systemUi.getSharedPreferences("coolify_flat_temp_preferences", 0).edit();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            if (pair.length == 1) {
                level = Integer.parseInt(pair[0]);
            } else if (pair[0].equals("hook")) {
                methodHook = pair[1].equals("method");
            } else {
                put(settings, pair[0].startsWith("xposed") ? pair[0] : "coolify_flat_" + pair[0], pair[1]);
            }
        }
        settings.commit();

        // Xposed's part: the modules that xposed_init names, for SystemUI's package, then its resources.
        // Without the method hook, SystemUI's class loader holds no PhoneStatusBar.
        ClassLoader classLoader = methodHook ? getClass().getClassLoader() : new ClassLoader(null) {
        };
        SystemUiResources res = new SystemUiResources(systemUi);
        for (Object module : modules(systemUi)) {
            if (module instanceof IXposedHookLoadPackage) {
                ((IXposedHookLoadPackage) module).handleLoadPackage(new XC_LoadPackage.LoadPackageParam(SYSTEMUI, classLoader));
            }
            if (module instanceof IXposedHookInitPackageResources) {
                ((IXposedHookInitPackageResources) module).handleInitPackageResources(
                        new XC_InitPackageResources.InitPackageResourcesParam(SYSTEMUI, res));
            }
        }
        View statusBar;
        if (methodHook) {
            statusBar = (View) XposedBridge.invokeHooked(PhoneStatusBar.class.getDeclaredMethod("makeStatusBarView"),
                    new PhoneStatusBar(systemUi));
        } else {
            statusBar = res.inflateStatusBar(systemUi);
        }
        Activity window = Robolectric.buildActivity(Activity.class).setup().get();
        window.setContentView(statusBar);
        shadowOf(Looper.getMainLooper()).idle();

        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.parseInt(args[0]));
        battery.putExtra(BatteryManager.EXTRA_LEVEL, level);
        battery.putExtra(BatteryManager.EXTRA_SCALE, 100);
        systemUi.sendStickyBroadcast(battery);
        shadowOf(Looper.getMainLooper()).idle();

        BatteryTemp widget = find(statusBar);
        if (widget == null) {
            System.err.println("widget: not placed");
        } else {
            System.err.println("widget: " + widget.getText() + ", colour #"
                    + Integer.toHexString(widget.getCurrentTextColor()).toUpperCase());
        }
        System.err.println("status bar: " + describe(statusBar));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Xposed")) {
            System.err.println("xposed log: " + item.msg.split("\n")[0]);
        }
    }

    /** The classes named in the module's assets/xposed_init, one a line, as Xposed loads them. */
    private static List<Object> modules(Context context) throws Exception {
        List<Object> modules = new ArrayList<Object>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("xposed_init"), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                modules.add(Class.forName(line.trim()).newInstance());
            }
        }
        reader.close();
        return modules;
    }

    /** Stores a setting with the type that HookLog.prefTypes gives it, else a boolean or a string. */
    private static void put(SharedPreferences.Editor settings, String key, String value) {
        if (HookLog.prefTypes.get(key) == Integer.class) {
            settings.putInt(key, (int) (long) Long.decode(value));
        } else if (value.equals("true") || value.equals("false")) {
            settings.putBoolean(key, Boolean.parseBoolean(value));
        } else {
            settings.putString(key, value);
        }
    }

    private static BatteryTemp find(View view) {
        if (view instanceof BatteryTemp) {
            return (BatteryTemp) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BatteryTemp widget = find(((ViewGroup) view).getChildAt(i));
            if (widget != null) {
                return widget;
            }
        }
        return null;
    }

    /** The view tree: each part by name, the widget as "widget". */
    private static String describe(View view) {
        if (!(view instanceof ViewGroup)) {
            return view instanceof BatteryTemp ? "widget" : view.getClass().getSimpleName();
        }
        StringBuilder text = new StringBuilder(view.getTag() instanceof String ? (String) view.getTag()
                : view.getClass().getSimpleName()).append('[');
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(i > 0 ? " " : "").append(describe(((ViewGroup) view).getChildAt(i)));
        }
        return text.append(']').toString();
    }
}
