/*
 * Runs the same one-shot sequence as RevealPreDrawListener. On revealBackground's next pre-draw it
 * removes itself, so it fires only once, then starts the reveal at the stored location. Returning
 * true lets the frame draw.
 */
package com.elravia.coolify.flat;

import android.view.ViewTreeObserver;

final class RevealStartPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CoolifyFlatActivity activity;
    private final int[] location;

    RevealStartPreDrawListener(CoolifyFlatActivity coolifyFlatActivity, int[] location) {
        this.activity = coolifyFlatActivity;
        // Keeps the caller's array itself, so its contents at draw time decide the reveal origin.
        this.location = location;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        this.activity.revealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
        this.activity.revealBackground.startFromLocation(this.location);
        return true;
    }
}
