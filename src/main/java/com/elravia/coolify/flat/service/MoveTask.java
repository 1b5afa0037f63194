package com.elravia.coolify.flat.service;

final class MoveTask implements Runnable {
    final CoolifyFlatService service;
    private int fromLevel;
    private int toLevel;

    /**
     * Levels are captured here and passed unchanged when the task runs.
     */
    public MoveTask(CoolifyFlatService coolifyFlatService, int fromLevel, int toLevel) {
        this.service = coolifyFlatService;
        this.fromLevel = fromLevel;
        this.toLevel = toLevel;
    }

    public final void run() {
        CoolifyFlatService.saveLevelGain(service, fromLevel, toLevel);
    }
}
