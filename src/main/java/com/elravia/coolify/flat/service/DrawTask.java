/*
 * Captures two temperatures with plug type, status and health. When run, it passes them in that
 * order to the service's saveSample.
 */
package com.elravia.coolify.flat.service;

final class DrawTask implements Runnable {
    final CoolifyFlatService service;
    private int toTemperature;
    private int fromTemperature;
    private int plugType;
    private int status;
    private int health;

    public DrawTask(CoolifyFlatService coolifyFlatService, int fromTemperature, int toTemperature, int plugType, int status, int health) {
        this.service = coolifyFlatService;
        // The constructor takes fromTemperature before toTemperature and stores both as given.
        this.toTemperature = toTemperature;
        this.fromTemperature = fromTemperature;
        this.plugType = plugType;
        this.status = status;
        this.health = health;
    }

    public final void run() {
        service.saveSample(fromTemperature, toTemperature, plugType, status, health);
    }
}
