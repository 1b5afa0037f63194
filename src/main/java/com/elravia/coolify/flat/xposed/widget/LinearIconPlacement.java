/*
 * Places the custom view in containers found by resource id in the inflated system UI status bar.
 * initLayout must run first: it records the containers, notes whether icons is a LinearLayout and
 * puts a hidden horizontal container at the front of the notification icon area. When icons is
 * linear the view goes into it, before statusIcons or at the end. Otherwise the view goes inside
 * statusIcons. placeInContainer puts the view into the extra container and makes it visible.
 */
package com.elravia.coolify.flat.xposed.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * 根据图标区是否为线性布局放置View
 */
public final class LinearIconPlacement implements IconPlacement {
    private ViewGroup icons;
    private View customView;
    private ViewGroup statusIcons;
    private LinearLayout iconContainer;
    private ViewGroup notificationArea;
    /**
     * Stays true when the icons id is not found; icons is then null and the place methods fall
     * back to statusIcons.
     */
    private boolean isLinear = true;

    @Override
    public final void initLayout(final XC_LayoutInflated.LayoutInflatedParam liparam, final View customView) {
        this.customView = customView;
        final FrameLayout statusbar = (FrameLayout) liparam.view;
        this.statusIcons = (ViewGroup) statusbar.findViewById(liparam.res.getIdentifier(
                "statusIcons", "id", "com.android.systemui"));

        final View iconsView = statusbar.findViewById(liparam.res.getIdentifier("icons", "id",
                "com.android.systemui"));
        if (iconsView != null) {
            if (iconsView instanceof LinearLayout) {
                this.isLinear = true;
            } else {
                this.isLinear = false;
            }
        }
        XposedBridge.log("isLinea3r=" + this.isLinear);

        this.icons = (ViewGroup) iconsView;

        this.notificationArea = (ViewGroup) statusbar.findViewById(liparam.res
                .getIdentifier("notification_icon_area", "id", "com.android.systemui"));
        this.iconContainer = new LinearLayout(statusbar.getContext());
        this.iconContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.iconContainer.setWeightSum(1.0f);
        final ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.iconContainer.setLayoutParams(lparams);
        this.iconContainer.setVisibility(View.GONE);
        // Index 0 puts the container ahead of the notification icons; it stays hidden until
        // placeInContainer fills it.
        this.notificationArea.addView(this.iconContainer, 0);
    }


    @Override
    public final void initHook(final XC_MethodHook.MethodHookParam param, final View customView) {

    }

    @Override
    public final void placeInContainer() {
        this.detachFromParent();

        this.iconContainer.setGravity(Gravity.CENTER_VERTICAL);
        this.iconContainer.addView(this.customView);
        this.iconContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public final void placeBeforeStatusIcons() {
        this.detachFromParent();
        if ((this.icons != null) && (this.statusIcons != null) && this.isLinear) {
            // If statusIcons is not a direct child of icons, indexOfChild returns -1 and addView
            // appends instead.
            this.icons.addView(this.customView, this.icons.indexOfChild(this.statusIcons));
        } else if (this.statusIcons != null) {
            this.statusIcons.addView(this.customView, 0);
        }
        // Gravity is set on statusIcons, even when the view went into icons.
        if ((this.statusIcons != null) && (this.statusIcons instanceof LinearLayout)) {
            ((LinearLayout) this.statusIcons).setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public final void placeAtEnd() {
        this.detachFromParent();
        if ((this.icons != null) && (this.statusIcons != null) && this.isLinear) {
            this.icons.addView(this.customView);
        } else if (this.statusIcons != null) {
            // Inserting at the child count appends after the last status icon.
            this.statusIcons.addView(this.customView, this.statusIcons.getChildCount());
        }
        if ((this.statusIcons != null) && (this.statusIcons instanceof LinearLayout)) {
            ((LinearLayout) this.statusIcons).setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    private final void detachFromParent() {
        if (this.customView.getParent() != null) {
            ((ViewGroup) this.customView.getParent()).removeView(this.customView);
        }
    }

    @Override
    public final ViewGroup getIcons() {
        return icons;
    }

}
