/*
 * Runs the app's launcher activity under Robolectric and feeds it battery broadcasts, then reads
 * the shown texts and the chart's point buffer. Each test builds the activity from the manifest's
 * launch intent and sends one or more ACTION_BATTERY_CHANGED intents through sendBattery. Only
 * then does it assert, since the texts change once a broadcast has been handled.
 */
package com.elravia.coolify.flat;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoolifyFlatActivityTest {

    /**
     * Resolving the launch intent through the package manager checks that the manifest names this
     * activity as the launcher; setup() then runs the lifecycle up to a resumed, visible activity.
     */
    private CoolifyFlatActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(CoolifyFlatActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(CoolifyFlatActivity.class, launcher).setup().get();
    }

    /**
     * Temperature is in tenths of a degree Celsius, as EXTRA_TEMPERATURE carries it, so 375 means
     * 37.5 °C. Health is always GOOD, which leaves plugged and status to decide the health text.
     */
    private static void sendBattery(int temperature, int plugged, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        // Robolectric hands the broadcast to receivers on the main looper, so idling it makes the
        // activity update before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(CoolifyFlatActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsFromTheManifestAndShowsTheBroadcastTemperature() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CoolifyApplication);
        CoolifyFlatActivity activity = launch();
        sendBattery(375, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertEquals("37.5°C", text(activity, R.id.temperatureText));
        assertEquals("Good", text(activity, R.id.healthText));
        assertEquals(1, activity.pointBuffer.getPoints().length);
    }

    @Test
    public void fahrenheitAndChargingTexts() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("isFahrenheit", true).commit();
        CoolifyFlatActivity activity = launch();
        // 375 tenths is 37.5 °C, and 37.5 × 9/5 + 32 = 99.5 °F; charging on AC replaces the health
        // name with the charging text.
        sendBattery(375, BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_STATUS_CHARGING);
        assertEquals("99.5°F", text(activity, R.id.temperatureText));
        assertEquals("Heating for charging", text(activity, R.id.healthText));
    }

    @Test
    public void chartKeepsTheLastTenReadings() {
        CoolifyFlatActivity activity = launch();
        // Eleven readings, 30.0 to 31.0 °C. The buffer keeps ten, so the first is dropped, while
        // the text shows the last.
        for (int temperature = 300; temperature <= 310; temperature++) {
            sendBattery(temperature, 0, BatteryManager.BATTERY_STATUS_DISCHARGING);
        }
        assertEquals(10, activity.pointBuffer.getPoints().length);
        assertEquals("31.0°C", text(activity, R.id.temperatureText));
    }
}
