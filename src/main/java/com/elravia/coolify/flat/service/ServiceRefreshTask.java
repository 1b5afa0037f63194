package com.elravia.coolify.flat.service;

final class ServiceRefreshTask implements Runnable {
	final CoolifyFlatService service;

	ServiceRefreshTask(CoolifyFlatService coolifyFlatService) {
		this.service = coolifyFlatService;
	}

	public final void run() {
		// Runs service's refresh through CoolifyFlatService.access$3500.
		CoolifyFlatService.access$3500(service);
	}
}
