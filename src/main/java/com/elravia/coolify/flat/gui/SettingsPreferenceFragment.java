/*
 * Shows the main preference list from R.xml.settingspreferences and attaches a listener to each of
 * six preferences, each listener holding this fragment. The XML must be inflated first, because
 * every lookup by key depends on it. Preferences that the running API level does not support are
 * then removed from the screen.
 */
package com.elravia.coolify.flat.gui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.preference.PreferenceFragment;

public class SettingsPreferenceFragment extends PreferenceFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Must run before the lookups below; a key missing from the XML would give a null preference,
    // and the first listener call on it would throw.
    addSettingsPreferences();

    Preference immersiveModePreference = getPreferenceByKey("isImmersiveMode");
    immersiveModePreference.setOnPreferenceClickListener(new FinishOnClickListener(this));

    // These casts assume the XML declares the keys as CheckBoxPreference and ListPreference; any
    // other type throws ClassCastException.
    CheckBoxPreference notificationPreference = (CheckBoxPreference) getPreferenceByKey("isNotification");
    notificationPreference.setOnPreferenceClickListener(new NotificationPrimaryClickListener(this));

    CheckBoxPreference notificationTempPreference = (CheckBoxPreference) getPreferenceByKey("isNotificationTemp");
    notificationTempPreference.setOnPreferenceClickListener(new NotificationSecondaryClickListener(this));

    CheckBoxPreference fahrenheitPreference = (CheckBoxPreference) getPreferenceByKey("isFahrenheit");
    fahrenheitPreference.setOnPreferenceClickListener(new NotificationTertiaryClickListener(this));

    ListPreference UIStylePreference = (ListPreference) getPreferenceByKey("UIStyle");
    UIStylePreference.setOnPreferenceChangeListener(new FinishOnChangeListener(this));

    Preference xposedPreference = getPreferenceByKey("xposedTemp");
    xposedPreference.setOnPreferenceClickListener(new SettingsClickListener(this));

    // Below API 19 the immersive option is removed, matching the activities, which only apply
    // translucent bars from API 19 on.
    if (Build.VERSION.SDK_INT < 19) {
      getScreen().removePreference(immersiveModePreference);
    }

    // Listeners are attached before removal, so a removed preference still holds its listener but
    // is not shown.
    if (Build.VERSION.SDK_INT < 10) {
      getScreen().removePreference(xposedPreference);
    }
  }

  // Loads the settings screen's preferences.
  final void addSettingsPreferences() {
    addPreferencesFromResource(R.xml.settingspreferences);
  }

  // Opens the Xposed status bar settings screen.
  final void openXposedSettings() {
    startActivity(new Intent(getActivity().getBaseContext(),
        StatusBarXposedSettingsActivity.class));
  }
}
