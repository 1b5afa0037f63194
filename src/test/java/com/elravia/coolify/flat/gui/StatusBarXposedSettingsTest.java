/*
 * Checks the status bar Xposed settings screen: that Settings opens it, that a change is broadcast
 * with its new value, and which sub-preferences each type and colour mode shows. Values are picked
 * through each list's change listener. The shown keys are read back from the xposedScreen group
 * after each pick.
 */
package com.elravia.coolify.flat.gui;

import android.app.Application;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;

import com.elravia.coolify.flat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusBarXposedSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static PreferenceFragment open(Intent intent) {
        // The screen sits in the activity's android.R.id.content and is found through the
        // framework fragment manager, not the support one.
        return (PreferenceFragment) Robolectric.buildActivity(StatusBarXposedSettingsActivity.class, intent)
                .setup().get().getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Picks a value as the list's dialog does. */
    private static void pick(PreferenceFragment screen, String key, String value) {
        ListPreference list = (ListPreference) screen.findPreference(key);
        // setValue runs only when the listener accepts the value, so a rejected pick leaves the
        // stored value unchanged.
        if (list.getOnPreferenceChangeListener().onPreferenceChange(list, value)) {
            list.setValue(value);
        }
    }

    /** The shown sub-preferences (all but the five always shown). */
    private static String shown(PreferenceFragment screen) {
        PreferenceGroup group = (PreferenceGroup) screen.findPreference("xposedScreen");
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            // Keys lose their coolify_flat_ prefix and are skipped when they appear in the string
            // of always-shown names; the rest are joined in screen order.
            String key = group.getPreference(i).getKey().replace("coolify_flat_", "");
            keys.append(" xposedflatturnon type position show_unit temp_size".contains(key) ? "" : " " + key);
        }
        return keys.toString().trim();
    }

    @Test
    public void opensFromSettingsAndBroadcastsEachChange() {
        // The banners were fetched just now, so Settings asks no server.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("isReloadtime", System.currentTimeMillis()).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference xposed = ((SettingsPreferenceFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.contentPanel)).getPreferenceByKey("xposedTemp");
        // Calling the click listener directly starts the screen's intent, which is read back as
        // the next started activity.
        xposed.getOnPreferenceClickListener().onPreferenceClick(xposed);
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(StatusBarXposedSettingsActivity.class.getName(), opened.getComponent().getClassName());

        PreferenceFragment screen = open(opened);
        // Picking type 2 sends the settings-update broadcast with the value as a string extra, and
        // the summary becomes that entry's label.
        pick(screen, "coolify_flat_type", "2");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("coolify-flat-statusbar-settings-update", sent.get(sent.size() - 1).getAction());
        assertEquals("2", sent.get(sent.size() - 1).getStringExtra("coolify_flat_type"));
        assertEquals("Battery level", screen.findPreference("coolify_flat_type").getSummary());
    }

    @Test
    public void eachTypeAndColourModeShowsOnlyItsOwnSubPreferences() {
        PreferenceFragment screen = open(null);
        assertEquals("measurement color_mode", shown(screen));
        // Each row gives a key, the value picked and the keys expected afterwards. Type 4 shows
        // none, types 1, 2 and 3 one row each, and type 0 the measurement and colour mode rows.
        // The colour mode rows come after type 0 because their extras show under it: mode 1 adds
        // one colour, mode 2 five rows.
        String[][] picks = {
                {"coolify_flat_type", "1", "speed_color"},
                {"coolify_flat_type", "2", "battery_color"},
                {"coolify_flat_type", "4", ""},
                {"coolify_flat_type", "3", "name"},
                {"coolify_flat_type", "0", "measurement color_mode"},
                {"coolify_flat_color_mode", "1", "measurement color_mode configured_color"},
                {"coolify_flat_color_mode", "2", "measurement color_mode color_low color_middle color_high temp_middle temp_high"},
        };
        for (String[] p : picks) {
            pick(screen, p[0], p[1]);
            // The message names the failing pick, for example coolify_flat_type=4.
            assertEquals(p[0] + "=" + p[1], p[2], shown(screen));
        }
        // Reopened, the stored colour mode 2 still shows its thresholds and colours.
        assertEquals(picks[6][2], shown(open(null)));
        // Type 1 keeps only its own row after a reopen, with colour mode 2 still stored.
        pick(screen, "coolify_flat_type", "1");
        // open(null) builds a new screen from the stored values.
        assertEquals("speed_color", shown(open(null)));
    }
}
