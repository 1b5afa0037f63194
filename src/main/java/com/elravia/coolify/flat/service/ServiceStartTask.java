/*
 * Queues refreshRunnable on the service's executor and schedules alarmRunnable on its handler 10 *
 * 1000 = 10000 ms later.
 */
package com.elravia.coolify.flat.service;

final class ServiceStartTask implements Runnable {
	final CoolifyFlatService service;

	ServiceStartTask(CoolifyFlatService coolifyFlatService) {
		this.service = coolifyFlatService;
	}

	public final void run() {
		service.executor.submit(service.refreshRunnable);
		service.handler.postDelayed(service.alarmRunnable, 10 * 1000);
	}
}
