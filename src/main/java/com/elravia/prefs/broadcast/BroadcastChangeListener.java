/*
 * Wraps a preference change listener so that each proposed change is first sent as a broadcast
 * intent. The intent carries the new value under the preference key, and the change is then handed
 * to the wrapped listener, whose answer decides whether it is kept.
 */
package com.elravia.prefs.broadcast;

import android.content.Intent;
import android.preference.Preference;

final class BroadcastChangeListener implements Preference.OnPreferenceChangeListener {

    private final String action;
    private final Preference.OnPreferenceChangeListener delegate;

    BroadcastChangeListener(String action, Preference.OnPreferenceChangeListener delegate) {
		this.action = action;
		this.delegate = delegate;
	}

	@Override
    public final boolean onPreferenceChange(Preference pref, Object value) {
        // The broadcast goes out before the delegate is asked, so it is sent even when the
        // delegate rejects the change.
        final Intent intent = new Intent(action);

        if (value instanceof Boolean) {
            intent.putExtra(pref.getKey(), (Boolean) value);
        } else if (value instanceof Float) {
            intent.putExtra(pref.getKey(), (Float) value);
        } else if (value instanceof Integer) {
            intent.putExtra(pref.getKey(), (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(pref.getKey(), (Long) value);
        } else if (value instanceof String) {
            intent.putExtra(pref.getKey(), (String) value);
        } else if (value instanceof String[]) {
            intent.putExtra(pref.getKey(), (String[]) value);
        } else {
            // Any other value type aborts here, before a broadcast is sent.
            throw new IllegalArgumentException(value.getClass().getCanonicalName() + " is not a supported Preference!");
        }
        pref.getContext().sendBroadcast(intent);

        // With no delegate, the change is always accepted.
        return this.delegate != null ? this.delegate.onPreferenceChange(pref, value) : true;
    }
    
}
