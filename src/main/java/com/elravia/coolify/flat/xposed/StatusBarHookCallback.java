/*
 * Runs after the hooked makeStatusBarView and attaches a BatteryTemp to the status bar it built.
 * It reads mContext from the hooked instance and chooses KitKatPosition when that instance has an
 * mSystemIconArea field, FieldIconPlacement otherwise. It records the choice in the static
 * position, initializes it from the hook parameter, and places the view by coolify_flat_position.
 * A failure is logged and clears hookInstalled, which the resource hook checks before installing
 * its layout hook.
 */
package com.elravia.coolify.flat.xposed;

import android.content.Context;
import android.util.Log;

import com.elravia.coolify.flat.xposed.widget.BatteryTemp;
import com.elravia.coolify.flat.xposed.widget.FieldIconPlacement;
import com.elravia.coolify.flat.xposed.widget.KitKatPosition;
import com.elravia.prefs.PreferenceUtils;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

final class StatusBarHookCallback extends XC_MethodHook {

	final TempStatusbarXposed owner;

	StatusBarHookCallback(TempStatusbarXposed owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final void afterHookedMethod(
			XC_MethodHook.MethodHookParam param) {
		try {
			// Read after the hooked method has run.
			Context context = (Context) XposedHelpers.getObjectField(
					param.thisObject, "mContext");

			PreferenceUtils.removeInvalidKeys(HookLog.prefTypes, (context
					.getSharedPreferences("coolify_flat_temp_preferences", Context.MODE_PRIVATE)));

			owner.batteryTemp = new BatteryTemp(context);

			// Status bars without mSystemIconArea use the field based placement
			boolean isNotKit = false;
			try {
				// XposedHelpers reports a missing field as NoSuchFieldError, and that error is the
				// test used here.
				XposedHelpers.getObjectField(param.thisObject,
						"mSystemIconArea");
			} catch (NoSuchFieldError e) {
				isNotKit = true;
			}

			if (isNotKit) {
				owner.batteryTemp.placement = new FieldIconPlacement();
			} else {
				// handling of KitKat
				owner.batteryTemp.placement = new KitKatPosition();
			}
			TempStatusbarXposed.position = owner.batteryTemp.placement;
			owner.batteryTemp.placement.initHook(param,
					owner.batteryTemp);

			PreferenceUtils.removeInvalidKeys(HookLog.prefTypes, (context
					.getSharedPreferences("coolify_flat_temp_preferences", Context.MODE_PRIVATE)));

			// 0 places the view before the status icons, 1 at the end and 2 in the container; any
			// other value places nothing.
			int position = Integer.parseInt((context
					.getSharedPreferences(
							"coolify_flat_temp_preferences",
							Context.MODE_PRIVATE).getString(
					"coolify_flat_position", "0")));
			if (position == 0) {
				owner.batteryTemp.placement.placeBeforeStatusIcons();
			} else if (position == 1) {
				owner.batteryTemp.placement.placeAtEnd();
			} else if (position == 2) {
				owner.batteryTemp.placement.placeInContainer();
			}
		} catch (Exception e) {
			HookLog.logError(e);
			Log.e("TempStatusbarXposed", "Throwable",
					e);
			owner.hookInstalled = false;
		}
	}
}
