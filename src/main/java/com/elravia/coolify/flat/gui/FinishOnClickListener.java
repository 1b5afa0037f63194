package com.elravia.coolify.flat.gui;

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
		// -1 is Activity.RESULT_OK; the caller receives the immersive intent before this activity
		// finishes.
		fragment.getActivity().setResult(-1, new Intent("immersive"));
		fragment.getActivity().finish();
		
		return true;
	}
}
