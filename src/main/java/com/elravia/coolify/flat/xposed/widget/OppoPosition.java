/*
 * Finds the containers for LayoutIconPlacement in OPPO's inflated status bar layout, searching
 * inside the status_back view by ids from the systemui package. initHook is not overridden here,
 * so it throws.
 */
package com.elravia.coolify.flat.xposed.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * OPPO状态栏: 通过status_back放置View
 */
public final class OppoPosition extends LayoutIconPlacement {

    @Override
    public final void initLayout(final XC_LayoutInflated.LayoutInflatedParam liparam, final View customView) {
        this.customView = customView;
        final FrameLayout statusbar = (FrameLayout) liparam.view;
        // status_back holds OPPO's whole status bar row
        final View statusBack = statusbar.findViewById(liparam.res.getIdentifier(
                "status_back", "id", "com.android.systemui"));
        this.statusIcons = (ViewGroup) statusBack.findViewById(liparam.res.getIdentifier(
                "statusIcons", "id", "com.android.systemui"));
        // Taking the status icons' parent as the icon area means placeBeforeStatusIcons inserts at
        // an index that really exists in that parent.
        this.icons = (ViewGroup) this.statusIcons.getParent();
        this.notificationArea = (ViewGroup) statusBack.findViewById(liparam.res.getIdentifier(
                "notification_icon_area", "id", "com.android.systemui"));
    }
}
