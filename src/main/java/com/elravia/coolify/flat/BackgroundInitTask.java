/*
 * Runnable that reaches the activity through its DelayedStartTask and calls broadcastStatus on
 * whichever thread runs it.
 */
package com.elravia.coolify.flat;

final class BackgroundInitTask implements Runnable {
    final DelayedStartTask delayedStartTask;

    BackgroundInitTask(DelayedStartTask delayedStartTask) {
        this.delayedStartTask = delayedStartTask;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.delayedStartTask.activity.broadcastStatus();
    }
}
