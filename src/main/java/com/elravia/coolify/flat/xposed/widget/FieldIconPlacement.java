/*
 * Places the custom view through container references read by reflection from the hooked
 * status-bar object's mStatusIcons, mIcons and mNotificationIcons fields. Only initHook fills
 * these fields, because initLayout does nothing here, so initHook must run before any place
 * method. Each place method detaches the view first, since a view that already has a parent cannot
 * be added elsewhere.
 */
package com.elravia.coolify.flat.xposed.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * 通过状态栏对象的字段查找布局并放置View
 */
public final class FieldIconPlacement implements IconPlacement {

    private LinearLayout notificationIcons;
    private LinearLayout statusIcons;
    private ViewGroup icons;
    private View customView;

    @Override
    public final void initHook(final XC_MethodHook.MethodHookParam param, final View customView) {
        this.customView = customView;
        this.statusIcons = (LinearLayout) XposedHelpers.getObjectField(param.thisObject, "mStatusIcons");
        this.icons = (ViewGroup) XposedHelpers.getObjectField(param.thisObject, "mIcons");
        this.notificationIcons = (LinearLayout) XposedHelpers.getObjectField(param.thisObject, "mNotificationIcons");
    }

    @Override
    public final void initLayout(final XC_LayoutInflated.LayoutInflatedParam liparam, final View customView) {

    }

    @Override
    public final void placeInContainer() {
        this.detachFromParent();
        this.notificationIcons.setGravity(Gravity.CENTER_VERTICAL);
        // Index 0 puts the view ahead of the notification icons.
        this.notificationIcons.addView(this.customView, 0);
    }

    @Override
    public final void placeBeforeStatusIcons() {
        this.detachFromParent();
        if ((this.icons != null) && (this.icons instanceof LinearLayout)) {
            ((LinearLayout) this.icons).setGravity(Gravity.CENTER_VERTICAL);
        }
        // icons must be non-null here. If statusIcons is not a child of icons, indexOfChild
        // returns -1 and addView appends at the end.
        this.icons.addView(this.customView, this.icons.indexOfChild(this.statusIcons));
    }

    @Override
    public final void placeAtEnd() {
        this.detachFromParent();
        if ((this.icons != null) && (this.icons instanceof LinearLayout)) {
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
