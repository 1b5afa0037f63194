/*
 * Dispatches service messages on the handler's thread. Codes 1 and 2 carry an int array of
 * temperature, plug type, status, health and level, and differ only in the last flag passed to
 * onBatteryChanged: false for 1, true for 2. Code 3 refreshes the notification and foreground
 * state. Other codes are ignored.
 */
package com.elravia.coolify.flat.service;

import android.os.Handler;
import android.os.Message;

final class ServiceHandler extends Handler {
    final CoolifyFlatService service;

    ServiceHandler(CoolifyFlatService coolifyFlatService) {
        this.service = coolifyFlatService;
    }

    public final void handleMessage(Message msg) {
        int[] values;

        switch (msg.what) {
            default:
                break;
            case 1:
                if (msg.obj != null) {
                    try {
                        // A wrong object type or a short array throws, and the catch drops it
                        // without notice.
                        values = (int[]) msg.obj;
                        CoolifyFlatService.onBatteryChanged(service, values[0], values[1], values[2], values[3], values[4], false);
                    } catch (Throwable t) {
                    }
                }
                break;
            case 2:
                if (msg.obj != null) {
                    try {
                        values = (int[]) msg.obj;
                        CoolifyFlatService.onBatteryChanged(service, values[0], values[1], values[2], values[3], values[4], true);
                    } catch (Throwable t) {
                    }
                }
                break;
            case 3:
                if (service.notificationManager != null && service.notificationView != null) {
                    CoolifyFlatService.refreshNotification(service);
                    service.updateForeground();
                }
                break;
        }
    }
}
