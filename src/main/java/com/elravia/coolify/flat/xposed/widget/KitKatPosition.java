/*
 * Finds the three containers that LayoutIconPlacement moves the custom view between on a
 * KitKat-style status bar: the system icon area, the status icons inside it and the notification
 * icons. They can be found either from the hooked status bar object's fields or by id in the
 * inflated layout. Both ways set customView and the same three fields, and one of them must run
 * before any place method.
 */
package com.elravia.coolify.flat.xposed.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * KitKat状态栏: 通过system_icon_area放置View
 */
public final class KitKatPosition extends LayoutIconPlacement {

    @Override
    public final void initHook(final XC_MethodHook.MethodHookParam param, final View customView) {
        this.customView = customView;
        // Reads private fields of the hooked object by name; getObjectField throws when the hooked
        // class has no such field.
        this.icons = (ViewGroup) XposedHelpers.getObjectField(param.thisObject, "mSystemIconArea");
        this.statusIcons = (ViewGroup) XposedHelpers.getObjectField(param.thisObject, "mStatusIcons");
        this.notificationArea = (ViewGroup) XposedHelpers.getObjectField(param.thisObject, "mNotificationIcons");
    }

    @Override
    public final void initLayout(final XC_LayoutInflated.LayoutInflatedParam liparam, final View customView) {
        this.customView = customView;
        final FrameLayout statusbar = (FrameLayout) liparam.view;
        final View contents = statusbar.findViewById(liparam.res.getIdentifier(
                "status_bar_contents", "id", "com.android.systemui"));
        this.icons = (ViewGroup) contents.findViewById(liparam.res.getIdentifier(
                "system_icon_area", "id", "com.android.systemui"));
        this.statusIcons = (ViewGroup) contents.findViewById(liparam.res.getIdentifier(
                "statusIcons", "id", "com.android.systemui"));
        this.notificationArea = (ViewGroup) contents.findViewById(liparam.res.getIdentifier(
                "notificationIcons", "id", "com.android.systemui"));
    }
}
