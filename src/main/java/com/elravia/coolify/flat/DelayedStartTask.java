package com.elravia.coolify.flat;

final class DelayedStartTask implements Runnable {
    final CoolifyFlatActivity activity;

    DelayedStartTask(CoolifyFlatActivity activity) {
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // broadcastStatus runs off the main thread. The temperature check is queued on
        // readingHandler 4000 ms later.
        new Thread(new BackgroundInitTask(this)).start();
        this.activity.readingHandler.postDelayed(this.activity.tempCheckRunnable, 4000L);
    }
}
