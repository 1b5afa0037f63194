package com.elravia.coolify.flat.service;

final class ServiceRefreshTask implements Runnable {
	final CoolifyFlatService service;

	ServiceRefreshTask(CoolifyFlatService coolifyFlatService) {
		this.service = coolifyFlatService;
	}

	public final void run() {
		// Posts the native readings to the service's handler.
		CoolifyFlatService.postBatteryState(service);
	}
}
