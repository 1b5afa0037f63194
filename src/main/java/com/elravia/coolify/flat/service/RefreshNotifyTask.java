/*
 * Sends empty message 3 to the service's handler, which refreshes the notification and foreground
 * state on its own thread when both notification objects exist.
 */
package com.elravia.coolify.flat.service;

import com.solvefen.util.HandlerUtil;

final class RefreshNotifyTask implements Runnable {
    final CoolifyFlatService service;

    RefreshNotifyTask(CoolifyFlatService coolifyFlatService) {
        this.service = coolifyFlatService;
    }

    public final void run() {
        HandlerUtil.sendEmptyMessage(service.handler, 3);
    }
}
