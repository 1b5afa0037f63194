package com.elravia.prefs;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Set;

public final class PreferenceUtils {
    
    /** Removes any keys whose stored value does not have the type given for them in the map. **/
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public static void removeInvalidKeys(HashMap hashmap, SharedPreferences prefs) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Object key : hashmap.keySet()) {
            try {
                @SuppressWarnings("SuspiciousMethodCalls")
                Object o = hashmap.get(key);
                if (o == Boolean.class) {
                    prefs.getBoolean((String) key, /* default: */ false);
                } else if (o == Float.class) {
                    prefs.getFloat((String) key, /* default: */ 0f);
                } else if (o == Integer.class) {
                    prefs.getInt((String) key, /* default: */ 0);
                } else if (o == Long.class) {
                    prefs.getLong((String) key, /* default: */ 0L);
                } else if (o == String.class) {
                    prefs.getString((String) key, /* default: */ null);
                } else if (o == Set.class) {
                    prefs.getStringSet((String) key, /* default: */ null);
                }
            } catch (ClassCastException e) {
                Log.w("libxposed", "Invalid key: " + key);
                editor.remove((String) key);
            }
        }
        editor.commit();
    }
    
}
