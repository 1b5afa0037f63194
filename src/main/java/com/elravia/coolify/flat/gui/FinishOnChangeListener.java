/*
 * When the bound preference changes, sets RESULT_OK with an Intent whose action is "immersive" and
 * finishes the fragment's activity; returning true lets the preference store the new value.
 */
package com.elravia.coolify.flat.gui;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

final class FinishOnChangeListener implements Preference.OnPreferenceChangeListener {

	final SettingsPreferenceFragment fragment;
	
	FinishOnChangeListener(SettingsPreferenceFragment settingsPreferenceFragment)
	{
		fragment = settingsPreferenceFragment;
	}

	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object obj) {
		fragment.getActivity().setResult(Activity.RESULT_OK, new Intent("immersive"));
		fragment.getActivity().finish();
		
		return true;
	}

}
