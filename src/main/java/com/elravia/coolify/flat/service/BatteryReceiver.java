/*
 * Routes broadcasts for CoolifyFlatService. A battery change becomes message 2 carrying the
 * readings. The update_notification action runs notifyRunnable on the executor. Screen-on starts
 * refreshRunnable on a new thread when AppConfig.isNotification is set.
 */
package com.elravia.coolify.flat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.solvefen.util.HandlerUtil;
import com.elravia.coolify.flat.AppConfig;

final class BatteryReceiver extends BroadcastReceiver {
    final CoolifyFlatService service;

    BatteryReceiver(CoolifyFlatService coolifyFlatService) {
        this.service = coolifyFlatService;
    }

    public final void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            // Temperature is in tenths of a degree Celsius.
            int status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
            int health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
            int temp = intent.getIntExtra("temperature", 0);
            int plugged = intent.getIntExtra("plugged", 0);
            // The scale goes into a static field of the service; when the extra is absent, 100 is
            // used.
            CoolifyFlatService.batteryScale = intent.getIntExtra("scale", 100);
            int level = intent.getIntExtra("level", 0);
            // Level becomes a percentage of scale with integer division: level 45 on scale 50
            // gives 4500 / 50 = 90.
            level = (level * 100) / CoolifyFlatService.batteryScale;
            try {
                // ServiceHandler unpacks the array in this order: temp, plugged, status, health,
                // level. Any failure to send is ignored.
                HandlerUtil.sendMessage(service.handler, 2, new int[]{temp, plugged, status, health, level});
            } catch (Throwable th) {
            }
        } else if ("com.elravia.coolify.flat.action.update_notification".equals(action)) {
            service.executor.submit(service.notifyRunnable);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) && AppConfig.isNotification) {
            new Thread(service.refreshRunnable).start();
        }
    }
}
