/*
 * Prunes preference entries whose stored type disagrees with an expected-type map. Each key is
 * read with its typed getter, and a ClassCastException from that read queues the key for removal
 * in a single editor, which is committed at the end.
 */
package com.elravia.prefs;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

public final class PreferenceUtils {
    
    /** Removes any keys whose stored value does not have the type given for them in the map. **/
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public static void removeInvalidKeys(HashMap prefTypes, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Object key : prefTypes.keySet()) {
            try {
                @SuppressWarnings("SuspiciousMethodCalls")
                Object type = prefTypes.get(key);
                // The read result is discarded because the read only probes the type. A missing
                // key returns the default and is kept, and map types other than these six are
                // never checked.
                if (type == Boolean.class) {
                    prefs.getBoolean((String) key, /* default: */ false);
                } else if (type == Float.class) {
                    prefs.getFloat((String) key, /* default: */ 0f);
                } else if (type == Integer.class) {
                    prefs.getInt((String) key, /* default: */ 0);
                } else if (type == Long.class) {
                    prefs.getLong((String) key, /* default: */ 0L);
                } else if (type == String.class) {
                    prefs.getString((String) key, /* default: */ null);
                } else if (type == Set.class) {
                    prefs.getStringSet((String) key, /* default: */ null);
                }
            } catch (ClassCastException e) {
                Log.w("libxposed", "Invalid key: " + key);
                editor.remove((String) key);
            }
        }
        // commit writes all queued removals synchronously in one step.
        editor.commit();
    }
    
}
