/*
 * Runs after a systemui status bar layout is inflated and attaches a BatteryTemp view to it. It
 * prunes the temp preferences and creates the BatteryTemp on the owner. It then picks a placement
 * by probing systemui resource ids in a fixed order, initializes it from the inflated layout, and
 * places the view by the coolify_flat_position preference. Exceptions are logged to both logcat
 * and the Xposed log rather than propagated.
 */
package com.elravia.coolify.flat.xposed;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.elravia.coolify.flat.xposed.widget.BatteryTemp;
import com.elravia.coolify.flat.xposed.widget.KitKatPosition;
import com.elravia.coolify.flat.xposed.widget.LinearIconPlacement;
import com.elravia.coolify.flat.xposed.widget.MiuiPosition;
import com.elravia.coolify.flat.xposed.widget.OppoPosition;
import com.elravia.coolify.flat.xposed.widget.ResourceIconPlacement;
import com.elravia.prefs.PreferenceUtils;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

final class LayoutInflatedCallback extends XC_LayoutInflated {
	final TempStatusbarXposed owner;

	LayoutInflatedCallback(TempStatusbarXposed owner) {
		super();
		this.owner = owner;
	}

	public final void handleLayoutInflated(XC_LayoutInflated.LayoutInflatedParam liparam) {
		try {
			// The inflated root is cast to FrameLayout; any other type throws ClassCastException,
			// which the catch logs.
			FrameLayout statusbar = (FrameLayout) liparam.view;

			PreferenceUtils.removeInvalidKeys(HookLog.prefTypes, statusbar
					.getContext()
					.getSharedPreferences("coolify_flat_temp_preferences", Context.MODE_PRIVATE));

			owner.batteryTemp = new BatteryTemp(
					statusbar.getContext());

			// KitKat
			if (liparam.res.getIdentifier(
					"status_bar_contents", "id", "com.android.systemui") > 0) {
				XposedBridge.log("PositionCallback: KitKat");
				TempStatusbarXposed.position = new KitKatPosition();
			}
			// MIUI
			else if (liparam.res.getIdentifier("statusbar_icon", "id",
					"com.android.systemui") > 0) {
				XposedBridge.log("PositionCallback: MIUI");
				TempStatusbarXposed.position = new MiuiPosition();
			}
			// OPPO
			else if (liparam.res.getIdentifier("status_back", "id",
					"com.android.systemui") > 0) {
				XposedBridge.log("PositionCallback: OPPO");
				TempStatusbarXposed.position = new OppoPosition();
			}
			// JellyBean
			else if (liparam.res.getIdentifier("notification_icon_area", "id",
					"com.android.systemui") > 0) {
				XposedBridge.log("PositionCallback: Jelly Bean");
				TempStatusbarXposed.position = new LinearIconPlacement();
			}
			// Gingerbread
			else if (liparam.res.getIdentifier("notificationIcons", "id",
					"com.android.systemui") > 0) {
				XposedBridge.log("PositionCallback: Gingerbread");
				TempStatusbarXposed.position = new ResourceIconPlacement();
			}

			// The probes above stop at the first id found, so a layout with both
			// status_bar_contents and notification_icon_area gets KitKatPosition. When none of the
			// five ids exists, the static position from an earlier call is used as it stands.
			owner.batteryTemp.placement = TempStatusbarXposed.position;
			owner.batteryTemp.placement.initLayout(
					liparam, owner.batteryTemp);
			PreferenceUtils.removeInvalidKeys(HookLog.prefTypes, statusbar
					.getContext()
					.getSharedPreferences("coolify_flat_temp_preferences", Context.MODE_PRIVATE));
			// A value that is not a number throws NumberFormatException and is caught below.
			// Values other than 0, 1 and 2 leave the view unplaced.
			int position = Integer.parseInt(statusbar
					.getContext()
					.getSharedPreferences(
							"coolify_flat_temp_preferences",
							Context.MODE_PRIVATE)
					.getString("coolify_flat_position", "0"));
			if (position == 0) {
				owner.batteryTemp.placement.placeBeforeStatusIcons();
			} else if (position == 1) {
				owner.batteryTemp.placement.placeAtEnd();
			} else if (position == 2) {
				owner.batteryTemp.placement.placeInContainer();
			}
		} catch (Exception e) {
			Log.e("TempStatusbarXposed", "Throwable",
					e);
			XposedBridge.log(e);
		}
	}
}
