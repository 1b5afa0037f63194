/*
 * Builds the status bar display settings screen on the shared preferences file
 * "coolify_flat_temp_preferences". onCreate looks up each preference by key and shows only those
 * that belong to the stored type value, "0" through "4". It then runs initPreference on each one,
 * which sets list summaries, binds a change broadcast and calls changeListener once with the
 * stored value. updateSubPreferences and updateColorModePreferences are package-visible: they
 * rebuild the visible set by removing every optional preference and adding back those the type and
 * colour mode call for. Both work on the preference objects held in fields, so those fields must
 * be filled before either method runs.
 */
package com.elravia.coolify.flat.gui;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.gui.colorpicker.ColorPickerPreference;
import com.elravia.coolify.flat.preference.RobotoEditTextPreference;
import com.elravia.coolify.flat.preference.RobotoListPreference;
import com.elravia.coolify.flat.preference.RobotoSeekBarDialogPreference;
import com.elravia.prefs.broadcast.PreferenceBroadcasts;

public class StatusBarXposedPreferenceFragment extends PreferenceFragment {

  /**
   * Created with the fragment, so it exists before onCreate and is shared by every preference
   * bound in initPreference.
   */
  private Preference.OnPreferenceChangeListener changeListener =
      new StatusBarPreferenceChangeListener(this);

  RobotoListPreference typePreference;
  private RobotoListPreference colorModePreference;

  /**
   * Left package-private, so other classes in this package can reach these preferences.
   */
  Preference measurementPreference;
  ColorPickerPreference configuredColorPreference;
  ColorPickerPreference speedColorPreference;
  ColorPickerPreference batteryColorPreference;

  ColorPickerPreference colorLowPreference;
  ColorPickerPreference colorMiddlePreference;
  ColorPickerPreference colorHighPreference;
  RobotoSeekBarDialogPreference tempMiddlePreference;
  RobotoSeekBarDialogPreference tempHighPreference;

  RobotoEditTextPreference namePreference;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must come before addPreferencesFromResource so the inflated preferences read and write the
    // named file, the same file that StatusBarXposedSettingsActivity cleans.
    getPreferenceManager().setSharedPreferencesName("coolify_flat_temp_preferences");
    addPreferencesFromResource(R.xml.statusbartempxposedlayout);

    typePreference = (RobotoListPreference) findPreference("coolify_flat_type");
    colorModePreference = (RobotoListPreference) findPreference("coolify_flat_color_mode");
    tempMiddlePreference = (RobotoSeekBarDialogPreference) findPreference("coolify_flat_temp_middle");
    tempHighPreference = (RobotoSeekBarDialogPreference) findPreference("coolify_flat_temp_high");

    // Called directly on the looked-up objects, so the XML must declare both seek bar keys or
    // onCreate throws.
    tempHighPreference.initSeekBar();
    tempMiddlePreference.initSeekBar();
    measurementPreference = findPreference("coolify_flat_measurement");
    configuredColorPreference = (ColorPickerPreference) findPreference("coolify_flat_configured_color");
    speedColorPreference = (ColorPickerPreference) findPreference("coolify_flat_speed_color");
    batteryColorPreference = (ColorPickerPreference) findPreference("coolify_flat_battery_color");

    colorLowPreference = (ColorPickerPreference) findPreference("coolify_flat_color_low");
    colorMiddlePreference = (ColorPickerPreference) findPreference("coolify_flat_color_middle");
    colorHighPreference = (ColorPickerPreference) findPreference("coolify_flat_color_high");

    namePreference = (RobotoEditTextPreference) findPreference("coolify_flat_name");

    if (typePreference.getKey().equals("coolify_flat_type")) {
      // Type "0" keeps colour mode and measurement and adds the colour preferences for the stored
      // colour mode. Types "1" to "4" remove those and add only their own preference; "4" adds
      // none. Any other value leaves the screen as inflated.
      if ("0".equals(typePreference.getValue())) {
        updateSubPreferences(false, 0);
      } else if ("1".equals(typePreference.getValue())) {
        updateSubPreferences(true, 1);
      } else if ("2".equals(typePreference.getValue())) {
        updateSubPreferences(true, 2);
      } else if ("3".equals(typePreference.getValue())) {
        updateSubPreferences(true, 3);
      } else if ("4".equals(typePreference.getValue())) {
        updateSubPreferences(true, 4);
      }
    }

    // Runs after the visible set is fixed, so the listener's first call sees the screen in its
    // final layout; a missing key gives null, which initPreference ignores.
    initPreference(typePreference);
    initPreference(colorModePreference);
    initPreference(findPreference("coolify_flat_position"));
    initPreference(measurementPreference);
    initPreference(findPreference("coolify_flat_show_unit"));
    initPreference(findPreference("coolify_flat_temp_size"));
    initPreference(findPreference("xposedflatturnon"));
    initPreference(tempMiddlePreference);
    initPreference(tempHighPreference);

    initPreference(configuredColorPreference);
    initPreference(colorLowPreference);
    initPreference(colorMiddlePreference);
    initPreference(colorHighPreference);
    initPreference(batteryColorPreference);
    initPreference(speedColorPreference);
    initPreference(namePreference);
  }

  private void initPreference(Preference preference) {

    if (preference == null) {
      return;
    }

    // Shows the label of the current entry instead of its raw value; findIndexOfValue gives -1
    // when the value matches no entry, and the summary is then left as it is.
    if (preference instanceof ListPreference) {
      ListPreference listPref = (ListPreference) preference;
      int index = listPref.findIndexOfValue(listPref.getValue());
      if (index >= 0) {
        listPref.setSummary(listPref.getEntries()[index]);
      }
    }

    // Hands the preference and changeListener to PreferenceBroadcasts.bindChangeBroadcast under
    // the action "coolify-flat-statusbar-settings-update".
    PreferenceBroadcasts.bindChangeBroadcast("coolify-flat-statusbar-settings-update", preference,
        changeListener);

    // Trigger the listener immediately with the preference's
    // current value.

    changeListener.onPreferenceChange(preference,
        preference.getSharedPreferences().getAll().get(preference.getKey()));

    // Any EditTextPreference gets its summary from the stored coolify_flat_name value, whatever
    // its own key; the literal default is used while nothing is stored.
    if (preference instanceof EditTextPreference) {
      ((EditTextPreference) preference)
          .setSummary(preference.getSharedPreferences().getString("coolify_flat_name", "^_^"));
    }
  }

  // Shows the preferences that belong to the current type and the given color mode.
  final void updateColorModePreferences(int colorMode) {
    PreferenceScreen xposedScreen = (PreferenceScreen) findPreference("xposedScreen");

    xposedScreen.removePreference(configuredColorPreference);
    xposedScreen.removePreference(colorLowPreference);
    xposedScreen.removePreference(colorMiddlePreference);
    xposedScreen.removePreference(colorHighPreference);
    xposedScreen.removePreference(tempMiddlePreference);
    xposedScreen.removePreference(tempHighPreference);
    xposedScreen.removePreference(speedColorPreference);
    xposedScreen.removePreference(batteryColorPreference);
    xposedScreen.removePreference(measurementPreference);
    xposedScreen.removePreference(namePreference);

    if ("0".equals(typePreference.getValue())) {
      xposedScreen.addPreference(measurementPreference);
    } else if ("1".equals(typePreference.getValue())) {
      xposedScreen.addPreference(speedColorPreference);
    } else if ("2".equals(typePreference.getValue())) {
      xposedScreen.addPreference(batteryColorPreference);
    } else if ("3".equals(typePreference.getValue())) {
      xposedScreen.addPreference(namePreference);
    }

    // Types other than "0" switch on 0, so they reach the default case and no colour preferences
    // are added.
    switch ("0".equals(typePreference.getValue()) ? colorMode : 0) {
      case 1:
        xposedScreen.addPreference(configuredColorPreference);
        break;
      case 2:
        xposedScreen.addPreference(colorLowPreference);
        xposedScreen.addPreference(colorMiddlePreference);
        xposedScreen.addPreference(colorHighPreference);
        xposedScreen.addPreference(tempMiddlePreference);
        xposedScreen.addPreference(tempHighPreference);
        break;
      default:
        break;
    }
  }

  /**
   * With needRemove true, clears every optional preference, colour mode included, and adds back
   * only the preference for type 1, 2 or 3. With it false, it removes the type-specific ones and
   * restores colour mode and measurement. Colour prefs then follow colorModePreference's stored
   * value: "1" adds the configured colour, while "2" adds three colours and two thresholds.
   */
  final void updateSubPreferences(boolean needRemove, int type) {
    PreferenceScreen xposedScreen = (PreferenceScreen) findPreference("xposedScreen");

    if (needRemove) {

      xposedScreen.removePreference(colorModePreference);
      xposedScreen.removePreference(configuredColorPreference);

      xposedScreen.removePreference(colorHighPreference);
      xposedScreen.removePreference(colorMiddlePreference);
      xposedScreen.removePreference(colorLowPreference);
      xposedScreen.removePreference(tempMiddlePreference);
      xposedScreen.removePreference(tempHighPreference);

      xposedScreen.removePreference(speedColorPreference);
      xposedScreen.removePreference(batteryColorPreference);

      xposedScreen.removePreference(measurementPreference);
      xposedScreen.removePreference(namePreference);

      if (type == 1) {
        xposedScreen.addPreference(speedColorPreference);
      } else if (type == 2) {
        xposedScreen.addPreference(batteryColorPreference);
      } else if (type == 3) {
        xposedScreen.addPreference(namePreference);
      }

    } else {

      xposedScreen.removePreference(speedColorPreference);
      xposedScreen.removePreference(batteryColorPreference);
      xposedScreen.removePreference(namePreference);

      // Checked by key so that colour mode and measurement are only added when they are not
      // already on the screen.
      if (xposedScreen.findPreference("coolify_flat_color_mode") == null) {
        xposedScreen.addPreference(colorModePreference);
      }
      if (xposedScreen.findPreference("coolify_flat_measurement") == null) {
        xposedScreen.addPreference(measurementPreference);
      }

      if (!"0".equals(colorModePreference.getValue())) {

        if ("1".equals(colorModePreference.getValue())) {

          xposedScreen.addPreference(configuredColorPreference);

        } else if ("2".equals(colorModePreference.getValue())) {

          xposedScreen.addPreference(colorLowPreference);
          xposedScreen.addPreference(colorMiddlePreference);
          xposedScreen.addPreference(colorHighPreference);
          xposedScreen.addPreference(tempMiddlePreference);
          xposedScreen.addPreference(tempHighPreference);
        }
      }
    }
  }
}
