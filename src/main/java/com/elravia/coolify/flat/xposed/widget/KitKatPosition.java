package com.elravia.coolify.flat.xposed.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * KitKat状态栏: 通过system_icon_area放置View
 */
public final class KitKatPosition implements IconPlacement {
    private ViewGroup systemIconArea;
    private ViewGroup statusIcons;
    private ViewGroup notificationIcons;
    private View customView;

    @Override
    public final void initHook(final XC_MethodHook.MethodHookParam param, final View customView) {
        this.customView = customView;
        this.systemIconArea = (ViewGroup) XposedHelpers.getObjectField(param.thisObject, "mSystemIconArea");
        this.statusIcons = (ViewGroup) XposedHelpers.getObjectField(param.thisObject, "mStatusIcons");
        this.notificationIcons = (ViewGroup) XposedHelpers.getObjectField(param.thisObject, "mNotificationIcons");
    }

    @Override
    public final void initLayout(final XC_LayoutInflated.LayoutInflatedParam liparam, final View customView) {
        this.customView = customView;
        final FrameLayout statusbar = (FrameLayout) liparam.view;
        final View contents = statusbar.findViewById(liparam.res.getIdentifier(
                "status_bar_contents", "id", "com.android.systemui"));
        this.systemIconArea = (ViewGroup) contents.findViewById(liparam.res.getIdentifier(
                "system_icon_area", "id", "com.android.systemui"));
        this.statusIcons = (ViewGroup) contents.findViewById(liparam.res.getIdentifier(
                "statusIcons", "id", "com.android.systemui"));
        this.notificationIcons = (ViewGroup) contents.findViewById(liparam.res.getIdentifier(
                "notificationIcons", "id", "com.android.systemui"));
    }

    @Override
    public final void placeInContainer() {
        this.detachFromParent();
        if (this.notificationIcons instanceof LinearLayout) {
            ((LinearLayout) this.notificationIcons).setGravity(Gravity.CENTER_VERTICAL);
        }
        this.notificationIcons.addView(this.customView, 0);
    }

    @Override
    public final void placeBeforeStatusIcons() {
        this.detachFromParent();
        if (this.systemIconArea instanceof LinearLayout) {
            ((LinearLayout) this.systemIconArea).setGravity(Gravity.CENTER_VERTICAL);
        }
        this.systemIconArea.addView(this.customView, this.systemIconArea.indexOfChild(this.statusIcons));
    }

    @Override
    public final void placeAtEnd() {
        this.detachFromParent();
        if (this.systemIconArea instanceof LinearLayout) {
            ((LinearLayout) this.systemIconArea).setGravity(Gravity.CENTER_VERTICAL);
        }
        this.systemIconArea.addView(this.customView);
    }

    private void detachFromParent() {
        if (this.customView.getParent() != null)
            ((ViewGroup) this.customView.getParent()).removeView(this.customView);
    }

    @Override
    public final ViewGroup getIcons() {
        return systemIconArea;
    }
}
