/*
 * Handles state changes of the reveal background for the temperature view. It mirrors
 * ChartRevealListener with the layouts swapped. When the reveal finishes, it hides onLayout, shows
 * offLayout, refreshes the reading, and animates offLayout and tempMainLayout into place. Any
 * other state hides both layouts and shows the reveal background.
 */
package com.elravia.coolify.flat;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.elravia.base.ui.RevealBackgroundView;

final class TempRevealListener implements RevealBackgroundView.OnStateChangeListener {
    final CoolifyFlatActivity activity;

    TempRevealListener(CoolifyFlatActivity coolifyFlatActivity) {
        this.activity = coolifyFlatActivity;
    }

    @Override // com.elravia.base.ui.RevealBackgroundView.OnStateChangeListener
    public final void onStateChange(int state) {
        if (RevealBackgroundView.STATE_FINISHED == state) {
            this.activity.onLayout.setVisibility(View.INVISIBLE);
            this.activity.offLayout.setVisibility(View.VISIBLE);
            // refreshReading runs before the slide-in starts, so the updated values are already
            // set when the views appear.
            CoolifyFlatActivity.refreshReading(this.activity);
            // Both views drop in from above regardless of uiStyle: offLayout over 400 ms,
            // tempMainLayout over 500 ms.
            this.activity.offLayout.setTranslationY(-this.activity.offLayout.getHeight());
            // Starting at minus its height and animating to 0 drops the view into place; for
            // example, a 200 px tall offLayout begins at translationY -200.
            this.activity.offLayout.animate().translationY(0.0f).setDuration(400L).setInterpolator(new DecelerateInterpolator());
            // tempMainLayout is looked up by id and may be absent, in which case only offLayout
            // animates.
            View tempMainLayout = this.activity.findViewById(R.id.tempMainLayout);
            if (tempMainLayout != null) {
                tempMainLayout.setTranslationY(-tempMainLayout.getHeight());
                tempMainLayout.animate().translationY(0.0f).setDuration(500L).setInterpolator(new DecelerateInterpolator());
                return;
            }
            return;
        }
        this.activity.onLayout.setVisibility(View.INVISIBLE);
        this.activity.offLayout.setVisibility(View.INVISIBLE);
        this.activity.revealBackground.setVisibility(View.VISIBLE);
    }
}
