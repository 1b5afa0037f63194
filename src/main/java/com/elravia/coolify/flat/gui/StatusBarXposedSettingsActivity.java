/*
 * Shows StatusBarXposedPreferenceFragment full screen with the same system bar styling as
 * SettingsActivity and the same scale-in and scale-out animations. Before the fragment reads its
 * values, it asks PreferenceUtils.removeInvalidKeys to check "coolify_flat_temp_preferences"
 * against HookLog.prefTypes. Back and Up only finish the activity and set no result.
 */
package com.elravia.coolify.flat.gui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.elravia.coolify.flat.AppConfig;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.control.SystemBarConfig;
import com.elravia.coolify.flat.control.SystemBarTintHelper;
import com.elravia.coolify.flat.xposed.HookLog;
import com.elravia.prefs.PreferenceUtils;

public class StatusBarXposedSettingsActivity extends BaseActionBarActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (Build.VERSION.SDK_INT >= 21) {//兼容API21
      getSupportActionBar().setElevation(0);
    }

    // The fragment extends the framework PreferenceFragment, so it goes through the framework
    // fragment manager, not the support one; it replaces android.R.id.content directly.
    getFragmentManager().beginTransaction()
        .replace(android.R.id.content, new StatusBarXposedPreferenceFragment())
        .commit();
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // commit() above runs later, so this cleanup of the same preferences file the fragment opens
    // happens before the fragment's onCreate reads values.
    PreferenceUtils.removeInvalidKeys(HookLog.prefTypes, this.getApplicationContext()
        .getSharedPreferences("coolify_flat_temp_preferences",
            Context.MODE_PRIVATE));

    if (AppConfig.isImmersiveMode && Build.VERSION.SDK_INT >= 19) {
      // This puts translucent statusbar and navigation bar on.
      Window w = getWindow();
      WindowManager.LayoutParams winParams = w.getAttributes();
      winParams.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      w.setAttributes(winParams);
    }

    // Add padding at the view (or that status bar background gap can occur this gives padding in the transparent area equal to the statusbar height).
    SystemBarTintHelper tintHelper = new SystemBarTintHelper(this);
    SystemBarConfig config = tintHelper.getConfig();

    if (AppConfig.isImmersiveMode && Build.VERSION.SDK_INT >= 19) {
      // android.R.id.content is also the fragment's container, so this padding keeps the
      // preference list clear of the translucent bars.
      findViewById(android.R.id.content).setPadding(0, config.getStatusBarHeight(), 0,
          config.getNavBarHeight());
    }

    // Turn on the tint and set statusbar color
    tintHelper.enableStatusBarTint();
    tintHelper.enableNavBarTint();
    tintHelper.setStatusBarTintColor(getResources().getColor(R.color.statusbar_bg));
    tintHelper.setNavBarTintColor(getResources().getColor(R.color.tint_color));

    overridePendingTransition(R.anim.settings_scale_in, R.anim.still);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean rv;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
        rv = true;
        break;
      default:
        rv = super.onOptionsItemSelected(item);
    }
    return rv;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean rv;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        // Unlike SettingsActivity, no result is set before finishing.
        finish();
        overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
        rv = true;
        break;
      default:
        rv = super.onKeyDown(keyCode, event);
    }
    return rv;
  }
}
