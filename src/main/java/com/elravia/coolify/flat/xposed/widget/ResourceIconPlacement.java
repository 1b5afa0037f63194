/*
 * Finds statusIcons, icons and notificationIcons by resource id in the inflated status bar and
 * adds a hidden container at the front of notificationIcons. It chooses only on whether icons
 * exists, never on its layout type. initLayout must run before the place methods, and
 * notificationIcons must be found or the container insert throws. With icons present the view goes
 * before statusIcons or to the end of icons; otherwise it goes to the front or end of statusIcons.
 */
package com.elravia.coolify.flat.xposed.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.callbacks.XC_LayoutInflated;

/**
 * 通过资源id查找状态栏布局并放置View
 */
public final class ResourceIconPlacement implements IconPlacement {
    private ViewGroup icons;
    private ViewGroup statusIcons;
    private ViewGroup notificationIcons;
    private LinearLayout iconContainer;
    private View customView;

    @Override
    public final void initLayout(final XC_LayoutInflated.LayoutInflatedParam liparam, final View customView) {
        this.customView = customView;
        final FrameLayout statusbar = (FrameLayout) liparam.view;
        this.statusIcons = (ViewGroup) statusbar.findViewById(liparam.res.getIdentifier(
                "statusIcons", "id", "com.android.systemui"));
        this.icons = (ViewGroup) statusbar.findViewById(liparam.res.getIdentifier(
                "icons", "id", "com.android.systemui"));

        this.notificationIcons = (ViewGroup) statusbar.findViewById(liparam.res
                .getIdentifier("notificationIcons", "id", "com.android.systemui"));
        this.iconContainer = new LinearLayout(statusbar.getContext());
        this.iconContainer.setOrientation(LinearLayout.HORIZONTAL);
        this.iconContainer.setWeightSum(1.0f);
        final ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.iconContainer.setLayoutParams(lparams);
        this.iconContainer.setVisibility(View.GONE);
        // The container is the first child and stays gone until placeInContainer adds the view and
        // shows it.
        this.notificationIcons.addView(this.iconContainer, 0);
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
        if (this.icons != null) {
            // When statusIcons is null or not inside icons, indexOfChild returns -1 and the view
            // is appended.
            this.icons.addView(this.customView, this.icons.indexOfChild(this.statusIcons));
        } else if (this.statusIcons != null) {
            this.statusIcons.addView(this.customView, 0);
        }
        // Only icons gets vertical centering; in the statusIcons fallback the gravity is left as
        // it was.
        if ((this.icons != null) && (this.icons instanceof LinearLayout)) {
            ((LinearLayout) this.icons).setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    public final void placeAtEnd() {
        this.detachFromParent();
        if (this.icons != null) {
            this.icons.addView(this.customView);
        } else if (this.statusIcons != null) {
            this.statusIcons.addView(this.customView, this.statusIcons.getChildCount());
        }
        if ((this.icons != null) && (this.icons instanceof LinearLayout)) {
            ((LinearLayout) this.icons).setGravity(Gravity.CENTER_VERTICAL);
        }
    }

    private final void detachFromParent() {
        if (this.customView.getParent() != null)
            ((ViewGroup) this.customView.getParent()).removeView(this.customView);
    }



    @Override
    public final ViewGroup getIcons() {
        return icons;
    }

}
