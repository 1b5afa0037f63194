/*
 * Routes integer-coded messages on the activity's reading handler to static methods of
 * CoolifyFlatActivity. Code 1 shows the native reading, code 2 unpacks a battery payload into
 * showBatteryState, and code 3 refreshes the reading. Other codes are dropped. BatteryReceiver
 * posts code 2 and InitialUpdateTask posts code 1.
 */
package com.elravia.coolify.flat;

import android.os.Handler;
import android.os.Message;

final class ActivityHandler extends Handler {
    final CoolifyFlatActivity activity;

    ActivityHandler(CoolifyFlatActivity coolifyFlatActivity) {
        this.activity = coolifyFlatActivity;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                CoolifyFlatActivity.showNativeReading(this.activity);
                return;
            case 2:
                // A code 2 message with a null obj skips the battery update entirely.
                if (message.obj != null) {
                    // payload is {temperature, plugged, status, health}; malformed payloads are ignored
                    try {
                        int[] values = (int[]) message.obj;
                        CoolifyFlatActivity.showBatteryState(this.activity, values[0], values[1], values[2], values[3]);
                    } catch (Throwable th) {
                    }
                }
                return;
            case 3:
                CoolifyFlatActivity.refreshReading(this.activity);
                return;
            default:
                return;
        }
    }
}
