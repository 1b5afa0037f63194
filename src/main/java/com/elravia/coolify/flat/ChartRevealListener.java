/*
 * Reacts to state changes of the reveal background for the chart view. When the reveal finishes,
 * it shows onLayout, hides offLayout, refreshes the reading, and slides chartLayout and
 * tempMainLayout into place. In any other state it hides both layouts and shows the reveal
 * background.
 */
package com.elravia.coolify.flat;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.elravia.base.ui.RevealBackgroundView;

final class ChartRevealListener implements RevealBackgroundView.OnStateChangeListener {
    final CoolifyFlatActivity activity;

    ChartRevealListener(CoolifyFlatActivity coolifyFlatActivity) {
        this.activity = coolifyFlatActivity;
    }

    @Override // com.elravia.base.ui.RevealBackgroundView.OnStateChangeListener
    public final void onStateChange(int state) {
        // Only STATE_FINISHED runs the entry animation; every other state falls through to the
        // last three lines.
        if (RevealBackgroundView.STATE_FINISHED == state) {
            this.activity.onLayout.setVisibility(View.VISIBLE);
            this.activity.offLayout.setVisibility(View.INVISIBLE);
            CoolifyFlatActivity.refreshReading(this.activity);
            // Both lookups are null-checked, so a layout without one of these ids just skips that
            // animation.
            View chartLayout = this.activity.findViewById(R.id.chartLayout);
            if (chartLayout != null) {
                // Starting one full height below and animating to 0 slides the chart up over 300
                // ms. For example, a 600 px tall layout starts at translationY 600.
                chartLayout.setTranslationY(chartLayout.getHeight());
                chartLayout.animate().translationY(0.0f).setDuration(300L).setInterpolator(new DecelerateInterpolator());
            }
            View tempMainLayout = this.activity.findViewById(R.id.tempMainLayout);
            if (tempMainLayout != null) {
                // With uiStyle 0 the layout enters from above (negative height); with any other
                // value it enters from below.
                tempMainLayout.setTranslationY(AppConfig.uiStyle == 0 ? -tempMainLayout.getHeight() : tempMainLayout.getHeight());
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
