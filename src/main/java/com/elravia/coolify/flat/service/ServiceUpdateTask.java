/*
 * Runnable that calls the static CoolifyFlatService.refreshForeground for the service it was
 * given, so it can run on an executor or thread.
 */
package com.elravia.coolify.flat.service;

final class ServiceUpdateTask implements Runnable {
    final CoolifyFlatService service;

    ServiceUpdateTask(CoolifyFlatService coolifyFlatService) {
        this.service = coolifyFlatService;
    }

    public final void run() {
        // Builds the notification, then posts it.
        CoolifyFlatService.refreshForeground(service);
    }
}
