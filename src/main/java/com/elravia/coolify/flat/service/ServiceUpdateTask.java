package com.elravia.coolify.flat.service;

final class ServiceUpdateTask implements Runnable {
    final CoolifyFlatService service;

    ServiceUpdateTask(CoolifyFlatService coolifyFlatService) {
        this.service = coolifyFlatService;
    }

    public final void run() {
        // Delegates to CoolifyFlatService.access$4000.
        CoolifyFlatService.access$4000(service);
    }
}
