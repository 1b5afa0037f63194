/*
 * Finds the containers for LayoutIconPlacement in MIUI's inflated status bar layout, looking up
 * ids in the systemui package. Only initLayout is given here, so initHook still throws from the
 * base class.
 */
package com.elravia.coolify.flat.xposed.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * MIUI状态栏: 通过statusbar_icon放置View
 */
public final class MiuiPosition extends LayoutIconPlacement {

    @Override
    public final void initLayout(final XC_LayoutInflated.LayoutInflatedParam liparam, final View customView) {
        this.customView = customView;
        final FrameLayout statusbar = (FrameLayout) liparam.view;
        // statusbar_icon holds MIUI's status icons; its parent is the icon area
        this.statusIcons = (ViewGroup) statusbar.findViewById(liparam.res.getIdentifier(
                "statusbar_icon", "id", "com.android.systemui"));
        // Taking the status icons' parent as the icon area means placeBeforeStatusIcons finds
        // statusIcons as one of its children.
        this.icons = (ViewGroup) this.statusIcons.getParent();
        this.notificationArea = (ViewGroup) statusbar.findViewById(liparam.res.getIdentifier(
                "notification_icon_area", "id", "com.android.systemui"));
    }
}
