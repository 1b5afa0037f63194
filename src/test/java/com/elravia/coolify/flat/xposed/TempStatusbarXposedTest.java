/*
 * Tests the status-bar temperature module by loading it as the Xposed host would, inflating a
 * SystemUI status bar from the test app's resources and putting it in an activity window. Two
 * placement routes are covered. One is a layout hook registered while SystemUI's resources are set
 * up, used when the class loader cannot supply PhoneStatusBar; the other is a hook on
 * PhoneStatusBar.makeStatusBarView. Temperatures and settings reach the widget as sticky
 * broadcasts followed by a main-looper idle. The widget's options are read from
 * coolify_flat_temp_preferences.
 */
package com.elravia.coolify.flat.xposed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.systemui.SystemUiResources;
import com.android.systemui.statusbar.phone.PhoneStatusBar;
import com.elravia.coolify.flat.xposed.widget.BatteryTemp;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TempStatusbarXposedTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is private; the tests write options here directly or check what the settings
     * broadcast stored.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("coolify_flat_temp_preferences", 0);
    private final TempStatusbarXposed module = new TempStatusbarXposed();

    /** Loads the module as Xposed would into a SystemUI without PhoneStatusBar: the layout hook places it. */
    private BatteryTemp layoutHooked() throws Throwable {
        // A class loader with a null parent finds no SystemUI classes, so the module cannot hook
        // PhoneStatusBar and uses the layout hook.
        module.handleLoadPackage(new XC_LoadPackage.LoadPackageParam("com.android.systemui", new ClassLoader(null) {
        }));
        SystemUiResources res = new SystemUiResources(app);
        module.handleInitPackageResources(new XC_InitPackageResources.InitPackageResourcesParam("com.android.systemui", res));
        // inflateStatusBar runs the layout hook the module registered on res, which places the
        // widget.
        return show(res.inflateStatusBar(app));
    }

    /** Puts the status bar in a window; returns the module's widget. */
    private BatteryTemp show(View bar) {
        // The bar becomes an activity's content so its view tree is attached; the idle then runs
        // what attachment posted.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(bar);
        shadowOf(Looper.getMainLooper()).idle();
        return module.batteryTemp;
    }

    private void send(Intent intent) {
        // Sticky, so a receiver registered after the send still gets the last intent.
        app.sendStickyBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void battery(int temperature) {
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("temperature", temperature));
    }

    @Test
    public void layoutHookPlacesTheWidgetThatShowsTheBatteryTemperature() throws Throwable {
        prefs.edit().putString("coolify_flat_position", "2").commit();
        BatteryTemp widget = layoutHooked();
        // 375 tenths shows as 37.5°C.
        battery(375);
        assertEquals("37.5°C", widget.getText().toString());
        // Position 2: first in the notification icon area, left of the notification icons.
        ViewGroup area = (ViewGroup) widget.getParent().getParent();
        assertEquals("notification_icon_area", area.getTag());
        assertEquals(widget.getParent(), area.getChildAt(0));
        assertEquals("notificationIcons", area.getChildAt(1).getTag());
    }

    @Test
    public void layoutHookPutsTheWidgetInTheStatusIconsWhenTheIconAreaIsNotLinear() throws Throwable {
        for (String position : new String[]{"0", "1"}) {
            prefs.edit().putString("coolify_flat_position", position).commit();
            // The stand-in status bar with its icon area made a FrameLayout around the status icons.
            SystemUiResources res = new SystemUiResources(app);
            FrameLayout bar = (FrameLayout) res.inflateStatusBar(app);
            ViewGroup linear = bar.findViewWithTag("icons"), icons = new FrameLayout(app);
            View statusIcons = linear.getChildAt(0);
            linear.removeView(statusIcons);
            icons.addView(statusIcons);
            // The FrameLayout keeps the original id so the module finds the icon area by id and
            // sees it is not linear.
            icons.setId(linear.getId());
            bar.removeView(linear);
            bar.addView(icons);
            // The hook is called directly on the altered bar, not through inflation.
            new LayoutInflatedCallback(module).handleLayoutInflated(new XC_LayoutInflated.LayoutInflatedParam(bar, res));
            assertEquals("position " + position, statusIcons, module.batteryTemp.getParent());
        }
    }

    @Test
    public void methodHookPlacesTheWidgetWhenPhoneStatusBarHasNoSimpleStatusbar() throws Throwable {
        // The test's own class loader supplies PhoneStatusBar, so the method hook attaches;
        // invokeHooked runs makeStatusBarView with that hook.
        module.handleLoadPackage(
                new XC_LoadPackage.LoadPackageParam("com.android.systemui", getClass().getClassLoader()));
        BatteryTemp widget = show((View) XposedBridge.invokeHooked(
                PhoneStatusBar.class.getDeclaredMethod("makeStatusBarView"), new PhoneStatusBar(app)));
        // Position 0: before the status icons.
        ViewGroup icons = (ViewGroup) widget.getParent();
        assertEquals("icons", icons.getTag());
        // No position is stored, and the widget sits at index 0, ahead of statusIcons.
        assertEquals("statusIcons", icons.getChildAt(1).getTag());
    }

    @Test
    public void colourModeTwoColoursByTheTwoThresholds() throws Throwable {
        // Thresholds are in tenths: below 300 is blue, 300 up to 399 green, 400 and above red, as
        // the cases check on both sides of each boundary.
        prefs.edit().putString("coolify_flat_color_mode", "2").putInt("coolify_flat_temp_middle", 300)
                .putInt("coolify_flat_temp_high", 400).commit();
        BatteryTemp widget = layoutHooked();
        int[][] cases = {{299, Color.BLUE}, {300, Color.GREEN}, {399, Color.GREEN}, {400, Color.RED}};
        for (int[] c : cases) {
            battery(c[0]);
            assertEquals("at " + c[0], c[1], widget.getCurrentTextColor());
        }
    }

    @Test
    public void settingsBroadcastIsWrittenIntoTheWidgetsPreferences() throws Throwable {
        BatteryTemp widget = layoutHooked();
        battery(375);
        // 37.5 °C is 99.5 °F; with the unit turned off the widget shows "99.50°".
        send(new Intent("coolify-flat-statusbar-settings-update").putExtra("coolify_flat_measurement", "F")
                .putExtra("coolify_flat_temp_size", 20).putExtra("coolify_flat_show_unit", false));
        assertEquals("F", prefs.getString("coolify_flat_measurement", null));
        assertEquals(20, prefs.getInt("coolify_flat_temp_size", 0));
        assertEquals(false, prefs.getBoolean("coolify_flat_show_unit", true));
        assertEquals("99.50°", widget.getText().toString());
    }
}
