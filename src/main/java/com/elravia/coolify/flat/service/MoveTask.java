package com.elravia.coolify.flat.service;

final class MoveTask implements Runnable {
    final CoolifyFlatService service;
    private int x;
    private int y;

    /**
     * Coordinates are captured here and passed unchanged when the task runs.
     */
    public MoveTask(CoolifyFlatService coolifyFlatService, int layoutX, int layoutY) {
        this.service = coolifyFlatService;
        this.x = layoutX;
        this.y = layoutY;
    }

    public final void run() {
        CoolifyFlatService.saveLevelGain(service, x, y);
    }
}
