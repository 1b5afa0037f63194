/*
 * Preference click handler that sets RESULT_OK with an "immersive" action Intent on the fragment's
 * activity and then finishes it; it is the click counterpart of FinishOnChangeListener.
 */
package com.elravia.coolify.flat.gui;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

final class FinishOnClickListener
implements android.preference.Preference.OnPreferenceClickListener
{

	final SettingsPreferenceFragment fragment;

	FinishOnClickListener(SettingsPreferenceFragment settingsPreferenceFragment)
	{
		fragment = settingsPreferenceFragment;
	}


	@Override
	public final boolean onPreferenceClick(Preference preference)
	{
		// The caller receives the immersive intent before this activity finishes.
		fragment.getActivity().setResult(Activity.RESULT_OK, new Intent("immersive"));
		fragment.getActivity().finish();
		
		// True tells the preference framework the click was consumed.
		return true;
	}
}
