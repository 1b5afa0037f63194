/*
 * One-shot pre-draw hook. Just before revealBackground's next draw, after layout has sized it, the
 * hook unregisters itself and starts the reveal from the stored location. Returning true lets that
 * frame draw.
 */
package com.elravia.coolify.flat;

import android.view.ViewTreeObserver;

final class RevealPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CoolifyFlatActivity activity;
    private final int[] location;

    RevealPreDrawListener(CoolifyFlatActivity coolifyFlatActivity, int[] location) {
        this.activity = coolifyFlatActivity;
        // The array is stored by reference, so changes made to it before the draw shift where the
        // reveal starts.
        this.location = location;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        this.activity.revealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
        this.activity.revealBackground.startFromLocation(this.location);
        return true;
    }
}
