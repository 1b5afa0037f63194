package com.elravia.coolify.flat.service;

final class DrawTask implements Runnable {
    final CoolifyFlatService service;
    private int plugged;
    private int temperature;
    private int status;
    private int health;
    private int level;

    /**
     * Note the argument order: temperature comes before plugged, as in saveSample.
     */
    public DrawTask(CoolifyFlatService coolifyFlatService, int temperature, int plugged, int status, int health, int level) {
        this.service = coolifyFlatService;
        this.plugged = plugged;
        this.temperature = temperature;
        this.status = status;
        this.health = health;
        this.level = level;
    }

    /**
     * Uses the values captured at construction, not current battery state.
     */
    public final void run() {
        service.saveSample(temperature, plugged, status, health, level);
    }
}
