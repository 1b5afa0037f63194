/*
 * Listens for battery-changed broadcasts and forwards the battery extras to the activity's
 * readingHandler as message code 2, so that ActivityHandler can pass them to showBatteryState.
 */
package com.elravia.coolify.flat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.solvefen.util.HandlerUtil;

final class BatteryReceiver extends BroadcastReceiver {
    final CoolifyFlatActivity activity;

    BatteryReceiver(CoolifyFlatActivity coolifyFlatActivity) {
        this.activity = coolifyFlatActivity;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Other actions are ignored, and so are broadcasts that arrive while the activity is
        // finishing.
        if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction()) && !this.activity.isFinishing()) {
            int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
            int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
            // Missing extras fall back to unknown status and health, and to 0 for temperature and
            // plugged.
            int temperature = intent.getIntExtra("temperature", 0);
            int plugged = intent.getIntExtra("plugged", 0);
            // The array order must match the indices ActivityHandler reads: temperature, plugged,
            // status, health.
            HandlerUtil.sendMessage(this.activity.readingHandler, 2, new int[]{temperature, plugged, status, health});
        }
    }
}
