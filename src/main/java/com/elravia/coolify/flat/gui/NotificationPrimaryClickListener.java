/*
 * Click handler for a notification checkbox: Preference.performClick toggles the checkbox before
 * calling this listener, so isChecked already holds the new state, which is mirrored into
 * AppConfig before the broadcast asks receivers to refresh.
 */
package com.elravia.coolify.flat.gui;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.elravia.coolify.flat.AppConfig;

/**
 * Copies the checkbox state into AppConfig.isNotification and broadcasts update_notification.
 */
final class NotificationPrimaryClickListener
implements android.preference.Preference.OnPreferenceClickListener
{

	final SettingsPreferenceFragment fragment;

	NotificationPrimaryClickListener(SettingsPreferenceFragment settingsPreferenceFragment)
	{
		fragment = settingsPreferenceFragment;
	}


	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		AppConfig.isNotification = ((CheckBoxPreference)preference).isChecked();

		Intent intent = new Intent("com.elravia.coolify.flat.action.update_notification");
		fragment.getActivity().sendBroadcast(intent);

		// True marks the click as consumed.
		return true;
	}
}
