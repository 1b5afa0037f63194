/*
 * Tints the translucent system bars by adding plain views to the window's decor view, sized from a
 * SystemBarConfig read once in the constructor. The constructor decides which bars get a view:
 * both need API 19 and the window's translucent flag, and the navigation view also needs a
 * navigation bar on the device. Each view starts GONE, so callers enable it and set its colour
 * afterwards. Enable and colour calls on a bar that has no view do nothing.
 */
package com.elravia.coolify.flat.control;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the translucent status and navigation bars (API 19 and up) by laying a tinted view
 * under each one in the window's decor view. Without translucent bars the calls change nothing.
 */
public final class SystemBarTintHelper {
	private final SystemBarConfig config;
	private View statusBarTintView;
	private View navBarTintView;

	public SystemBarTintHelper(Activity activity) {
		Window window = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
		config = new SystemBarConfig(activity);

		boolean statusBarAvailable = false;
		boolean navBarAvailable = false;
		if (Build.VERSION.SDK_INT >= 19) {
			int flags = window.getAttributes().flags;
			// The flags are read only here, so they must be set on the window before this
			// constructor runs; flags added later leave the views uncreated.
			statusBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
			navBarAvailable = (flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0
					&& config.hasNavigationBar();
		}

		if (statusBarAvailable) {
			statusBarTintView = new View(activity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
			params.gravity = Gravity.TOP;
			statusBarTintView.setLayoutParams(params);
			statusBarTintView.setVisibility(View.GONE);
			decorViewGroup.addView(statusBarTintView);
		}

		if (navBarAvailable) {
			navBarTintView = new View(activity);
			FrameLayout.LayoutParams params;
			// In landscape on a phone the bar sits at the right, so the view takes the bar's width
			// and the full height instead.
			if (config.isNavigationAtBottom()) {
				params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.getNavBarHeight());
				params.gravity = Gravity.BOTTOM;
			} else {
				params = new FrameLayout.LayoutParams(config.getNavigationBarWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
				params.gravity = Gravity.RIGHT;
			}
			navBarTintView.setLayoutParams(params);
			navBarTintView.setVisibility(View.GONE);
			decorViewGroup.addView(navBarTintView);
		}
	}

	public SystemBarConfig getConfig() {
		return config;
	}

	public void enableStatusBarTint() {
		if (statusBarTintView != null) {
			statusBarTintView.setVisibility(View.VISIBLE);
		}
	}

	public void enableNavBarTint() {
		if (navBarTintView != null) {
			navBarTintView.setVisibility(View.VISIBLE);
		}
	}

	public void setStatusBarTintColor(int color) {
		if (statusBarTintView != null) {
			statusBarTintView.setBackgroundColor(color);
		}
	}

	public void setNavBarTintColor(int color) {
		if (navBarTintView != null) {
			navBarTintView.setBackgroundColor(color);
		}
	}
}
