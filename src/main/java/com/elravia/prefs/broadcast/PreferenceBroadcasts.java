/*
 * Installs a BroadcastChangeListener on a preference and keeps the passed-in listener as its
 * delegate, so the earlier change handling still runs.
 */
package com.elravia.prefs.broadcast;

import android.preference.Preference;

public final class PreferenceBroadcasts {

    public static void bindChangeBroadcast(String action,
			Preference pref, Preference.OnPreferenceChangeListener originalChangeListener) {
		pref.setOnPreferenceChangeListener(new BroadcastChangeListener(action, originalChangeListener));    	
	}
    
}
