package com.elravia.coolify.flat;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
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

    static Intent battery(int temperature, int plugged, int status) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, 50);
        intent.putExtra(BatteryManager.EXTRA_STATUS, status);
        intent.putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        return intent;
    }

    private CoolifyFlatActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(CoolifyFlatActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(CoolifyFlatActivity.class, launcher).setup().get();
    }

    @Test
    public void startsFromTheManifestAndShowsTheBroadcastTemperature() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CoolifyApplication);
        CoolifyFlatActivity activity = launch();
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                battery(375, 0, BatteryManager.BATTERY_STATUS_DISCHARGING));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("37.5°C", ((TextView) activity.findViewById(R.id.temperatureText)).getText().toString());
        assertEquals("Good", ((TextView) activity.findViewById(R.id.healthText)).getText().toString());
    }
}
