/*
 * Handles the broadcasts BatteryTemp registers for and updates the owner's fields and text. Screen
 * off stops the speed loop and, for position 2, hides the view until unlock. Screen on applies
 * preferences again. Battery and temperature updates are dropped while the screen is off or the
 * view is disabled. A settings broadcast copies its extras into the preferences file the owner
 * listens to, and any exception thrown while handling a broadcast is swallowed.
 */
package com.elravia.coolify.flat.xposed.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import java.util.Arrays;
import java.util.HashSet;

final class TempReceiver extends BroadcastReceiver {
  /**
   * Starts true, so updates are accepted until the first screen-off broadcast.
   */
  private boolean screenOn = true;
  final BatteryTemp owner;

  TempReceiver(BatteryTemp view) {
    this.owner = view;
  }

  @SuppressWarnings("rawtypes")
  @Override
  public final void onReceive(final Context context, final Intent intent) {
    try {
      if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        this.screenOn = true;
        if (this.owner.enabled)
          this.owner.applyPreferences(this.owner.prefs);
      } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        // Cancels the queued refresh so no new speed sample is scheduled while the screen is dark.
        this.owner.updateHandler.removeCallbacks(this.owner.updateTask);
        this.screenOn = false;
        int position = Integer
                .parseInt(this.owner.prefs.getString("coolify_flat_position", "0"));
        if (position == 2)
          //屏幕关闭时隐藏通知栏中的View
          this.owner.setVisibility(View.GONE);
      } else if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
        if (this.screenOn && this.owner.enabled) {
          final int displayType = Integer.parseInt(this.owner.prefs.getString(
                  "coolify_flat_type", "0"));
          if (displayType == 0) {
            this.owner.updateHandler.removeCallbacks(this.owner.updateTask);
            // The battery broadcast reports tenths of a degree Celsius, the unit showTemperature
            // expects; a missing extra shows as 0.0.
            this.owner.temperature = intent.getIntExtra("temperature", 0);
            this.owner.showTemperature(this.owner.temperature);
          } else if (displayType == 2) {
            this.owner.updateHandler.removeCallbacks(this.owner.updateTask);
            int scale = intent.getIntExtra("scale", 100);
            // Scales the raw level to percent: level 45 with scale 50 gives 90. A zero scale
            // throws ArithmeticException, which the outer catch swallows.
            this.owner.batteryLevel = (intent.getIntExtra("level", 0)) * 100 / scale;
            this.owner.showBatteryLevel(this.owner.batteryLevel);
          }
        }
      } else if (intent.getAction().equals("android.intent.action.coolifyflatmainuiupdate")) {
        if (this.screenOn && this.owner.enabled) {
          final int displayType = Integer.parseInt(this.owner.prefs.getString(
                  "coolify_flat_type", "0"));
          if (displayType == 0) {
            this.owner.updateHandler.removeCallbacks(this.owner.updateTask);
            // Reads the same temperature extra name as the battery broadcast, and only display
            // type 0 reacts.
            this.owner.temperature = intent.getIntExtra("temperature", 0);
            this.owner.showTemperature(this.owner.temperature);
          }
        }
      } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
        int position = Integer
                .parseInt(this.owner.prefs.getString("coolify_flat_position", "0"));
        // Brings back the view that screen off hid for position 2.
        if (position == 2)
          this.owner.setVisibility(View.VISIBLE);
      } else if (intent.getAction().equals("coolify-flat-statusbar-settings-update")) {
        // Writes to the same-named preferences file the owner reads and listens to.
        final SharedPreferences.Editor editor = context.getSharedPreferences(
                "coolify_flat_temp_preferences", Context.MODE_PRIVATE).edit();
        final Bundle extras = intent.getExtras();
        // getExtras returns null for a broadcast without extras; that throws here and nothing is
        // written.
        for (final String key : extras.keySet()) {
          final Object obj = extras.get(key);
          if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
          } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
          } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
          } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
          } else if (obj instanceof String) {
            editor.putString(key, (String) obj);
          } else if ((Build.VERSION.SDK_INT >= 11) && (obj instanceof String[])) {
            editor.putStringSet(key, new HashSet(Arrays.asList((String[]) obj)));
          } else {
            // An unsupported or null value aborts the loop before commit, so none of this
            // broadcast's keys are saved.
            throw new IllegalArgumentException(obj.getClass().getCanonicalName()
                    + " is not a supported Preference!");
          }
        }
        editor.commit();
      }
    } catch (final Throwable th) {
      // just ignore
    }
  }

}
