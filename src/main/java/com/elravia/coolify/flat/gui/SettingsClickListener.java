/*
 * Click handler that asks the fragment to open its settings screen, returning false so the
 * preference's default click handling, such as an attached intent, still runs.
 */
package com.elravia.coolify.flat.gui;

import android.preference.Preference;

final class SettingsClickListener
implements android.preference.Preference.OnPreferenceClickListener
{

	final SettingsPreferenceFragment fragment;
	
	SettingsClickListener(SettingsPreferenceFragment settingsPreferenceFragment)
	{
		fragment = settingsPreferenceFragment;
	}


	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		fragment.openXposedSettings();

		return false;
	}
}
