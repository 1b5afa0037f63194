package com.elravia.coolify.flat.control;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/**
 * Sizes of the system bars of the device, read from the platform's own dimensions.
 */
public final class SystemBarConfig {
	private final int statusBarHeight;
	private final boolean hasNavigationBar;
	private final boolean navigationAtBottom;
	private final int navigationBarHeight;
	private final int navigationBarWidth;

	SystemBarConfig(Activity activity) {
		Resources res = activity.getResources();
		statusBarHeight = getInternalDimension(res, "status_bar_height");
		hasNavigationBar = hasNavBar(activity);
		DisplayMetrics metrics = res.getDisplayMetrics();
		boolean portrait = res.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		// Phones move the navigation bar to the right in landscape; tablets keep it at the bottom.
		navigationAtBottom = portrait || Math.min(metrics.widthPixels, metrics.heightPixels) / metrics.density >= 600;
		navigationBarHeight = hasNavigationBar
				? getInternalDimension(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
		navigationBarWidth = hasNavigationBar ? getInternalDimension(res, "navigation_bar_width") : 0;
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	/**
	 * Height of the navigation bar when it lies along the bottom of the screen, else 0.
	 */
	public int getNavBarHeight() {
		return navigationAtBottom ? navigationBarHeight : 0;
	}

	boolean hasNavigationBar() {
		return hasNavigationBar;
	}

	boolean isNavigationAtBottom() {
		return navigationAtBottom;
	}

	int getNavigationBarWidth() {
		return navigationBarWidth;
	}

	private static int getInternalDimension(Resources res, String name) {
		int resourceId = res.getIdentifier(name, "dimen", "android");
		return resourceId > 0 ? res.getDimensionPixelSize(resourceId) : 0;
	}

	private static boolean hasNavBar(Activity activity) {
		Resources res = activity.getResources();
		int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (resourceId > 0) {
			return res.getBoolean(resourceId);
		}
		// Devices with hardware menu and back keys have no on-screen navigation bar.
		return !ViewConfiguration.get(activity).hasPermanentMenuKey()
				&& !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
	}
}
