package com.elravia.coolify.flat;

import com.solvefen.util.HandlerUtil;

final class InitialUpdateTask implements Runnable {
    final CoolifyFlatActivity activity;

    InitialUpdateTask(CoolifyFlatActivity coolifyFlatActivity) {
        this.activity = coolifyFlatActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Posts code 1 so that showNativeReading runs on readingHandler's thread instead of the
        // caller's.
        HandlerUtil.sendEmptyMessage(this.activity.readingHandler, 1);
    }
}
