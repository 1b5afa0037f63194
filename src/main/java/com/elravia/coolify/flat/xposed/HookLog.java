/*
 * Static state and logging helpers for the Xposed side, filled once when the class loads. The hook
 * callbacks pass prefTypes to PreferenceUtils.removeInvalidKeys before they read
 * coolify_flat_temp_preferences. log and logError forward to XposedBridge.log.
 */
package com.elravia.coolify.flat.xposed;

import de.robv.android.xposed.XposedBridge;

import java.util.HashMap;

/**
 * Preference keys with their value types, and logging through Xposed.
 */
public final class HookLog {
    /**
     * Holds sixteen keys: nine map to Integer, five to String and two to Boolean.
     */
    public static HashMap prefTypes;

    static {
        HookLog.prefTypes = new HashMap();
        // coolify_flat_position is stored as a String; the hooks parse it as an integer 0, 1 or 2.
        HookLog.prefTypes.put("coolify_flat_type", String.class);
        HookLog.prefTypes.put("coolify_flat_position", String.class);
        HookLog.prefTypes.put("coolify_flat_measurement", String.class);
        HookLog.prefTypes.put("coolify_flat_manual_color", Boolean.class);
        HookLog.prefTypes.put("coolify_flat_color_mode", String.class);
        HookLog.prefTypes.put("coolify_flat_configured_color", Integer.class);
        HookLog.prefTypes.put("coolify_flat_color_low", Integer.class);
        HookLog.prefTypes.put("coolify_flat_color_middle", Integer.class);
        HookLog.prefTypes.put("coolify_flat_color_high", Integer.class);
        HookLog.prefTypes.put("coolify_flat_temp_middle", Integer.class);
        HookLog.prefTypes.put("coolify_flat_temp_high", Integer.class);
        HookLog.prefTypes.put("coolify_flat_temp_size", Integer.class);
        HookLog.prefTypes.put("coolify_flat_speed_color", Integer.class);
        HookLog.prefTypes.put("coolify_flat_battery_color", Integer.class);
        HookLog.prefTypes.put("xposedflatturnon", Boolean.class);
        HookLog.prefTypes.put("coolify_flat_name", String.class);
    }

    public static void log(String message) {
        XposedBridge.log(message);
    }

    public static void logError(Throwable throwable) {
        XposedBridge.log(throwable);
    }
}
