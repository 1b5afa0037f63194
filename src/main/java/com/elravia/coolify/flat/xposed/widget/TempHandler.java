/*
 * Runs the download-speed loop for BatteryTemp. Message 1 samples the total received bytes and
 * turns the difference since the last sample into bytes per second. It then shows the result and
 * schedules the next round about a second later.
 */
package com.elravia.coolify.flat.xposed.widget;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class TempHandler extends Handler{
  final BatteryTemp owner;
  TempHandler(BatteryTemp view) {
    this.owner = view;
  }
  
  @Override
  public final void handleMessage(final Message msg) {
    switch (msg.what) {
    case 1:
      // at least 1 ms, so two samples in the same millisecond don't divide by zero
      final long delta = Math.max(1L, SystemClock.elapsedRealtime() - this.owner.lastSampleTime);
      final long rxBytes = TrafficStats.getTotalRxBytes();
      // 204800 new bytes over 1000 ms give 204800 * 1000 / 1000 = 204800 B/s, shown as 200.0 KB/s.
      this.owner.netSpeed = (rxBytes - this.owner.lastRxBytes) * 1000L / delta;
      this.owner.lastRxBytes = rxBytes;
      this.owner.lastSampleTime = SystemClock.elapsedRealtime();
      

      this.owner.showNetSpeed(this.owner.netSpeed);
      this.owner.scheduleUpdate();
      break;
    }
  }
}
