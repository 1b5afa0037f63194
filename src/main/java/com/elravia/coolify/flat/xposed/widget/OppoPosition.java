package com.elravia.coolify.flat.xposed.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * OPPO状态栏: 通过status_back放置View
 */
public final class OppoPosition implements IconPlacement {
    private ViewGroup icons;
    private ViewGroup statusIcons;
    private ViewGroup notificationArea;
    private View customView;

    @Override
    public final void initLayout(final XC_LayoutInflated.LayoutInflatedParam liparam, final View customView) {
        this.customView = customView;
        final FrameLayout statusbar = (FrameLayout) liparam.view;
        // status_back holds OPPO's whole status bar row
        final View statusBack = statusbar.findViewById(liparam.res.getIdentifier(
                "status_back", "id", "com.android.systemui"));
        this.statusIcons = (ViewGroup) statusBack.findViewById(liparam.res.getIdentifier(
                "statusIcons", "id", "com.android.systemui"));
        this.icons = (ViewGroup) this.statusIcons.getParent();
        this.notificationArea = (ViewGroup) statusBack.findViewById(liparam.res.getIdentifier(
                "notification_icon_area", "id", "com.android.systemui"));
    }

    @Override
    public final void initHook(final XC_MethodHook.MethodHookParam param, final View customView) {
        throw new UnsupportedOperationException("OPPO placement is found from the layout");
    }

    @Override
    public final void placeInContainer() {
        this.detachFromParent();
        if (this.notificationArea instanceof LinearLayout) {
            ((LinearLayout) this.notificationArea).setGravity(Gravity.CENTER_VERTICAL);
        }
        this.notificationArea.addView(this.customView, 0);
    }

    @Override
    public final void placeBeforeStatusIcons() {
        this.detachFromParent();
        if (this.icons instanceof LinearLayout) {
            ((LinearLayout) this.icons).setGravity(Gravity.CENTER_VERTICAL);
        }
        this.icons.addView(this.customView, this.icons.indexOfChild(this.statusIcons));
    }

    @Override
    public final void placeAtEnd() {
        this.detachFromParent();
        if (this.icons instanceof LinearLayout) {
            ((LinearLayout) this.icons).setGravity(Gravity.CENTER_VERTICAL);
        }
        this.icons.addView(this.customView);
    }

    private void detachFromParent() {
        if (this.customView.getParent() != null)
            ((ViewGroup) this.customView.getParent()).removeView(this.customView);
    }

    @Override
    public final ViewGroup getIcons() {
        return icons;
    }
}
