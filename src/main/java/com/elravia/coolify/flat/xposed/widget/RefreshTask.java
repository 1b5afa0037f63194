/*
 * Posted by BatteryTemp.scheduleUpdate; after the one-second delay it sends message 1 to start the
 * next speed sample.
 */
package com.elravia.coolify.flat.xposed.widget;

final class RefreshTask implements Runnable {
    final BatteryTemp owner;

    RefreshTask(BatteryTemp view) {
        this.owner = view;
    }

    @Override
    public final void run() {
        this.owner.updateHandler.sendEmptyMessage(1);
    }
}
