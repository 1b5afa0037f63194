package com.elravia.coolify.flat.xposed.widget;

import android.view.View;
import android.view.ViewGroup;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * 在状态栏中放置View的方式
 */
public interface IconPlacement {

    /** Finds the status bar's containers through the fields of the hooked status bar object. */
    void initHook(XC_MethodHook.MethodHookParam param, View customView);

    /** Finds the status bar's containers by resource id in the inflated layout. */
    void initLayout(XC_LayoutInflated.LayoutInflatedParam liparam, View customView);

    /** Position 0: before the status icons. */
    void placeBeforeStatusIcons();

    /** Position 1: at the end of the icon area. */
    void placeAtEnd();

    /** Position 2: at the left of the notification area. */
    void placeInContainer();

    /** The icon area holding the status icons. */
    ViewGroup getIcons();
}
