package com.elravia.coolify.flat.xposed.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import de.robv.android.xposed.XC_MethodHook;

/**
 * A placement that puts the view beside the status icons, at the end of their icon area, or first
 * in the notification area. The subclass's initLayout finds those three containers; initHook
 * finds them only where the subclass knows the status bar's fields.
 */
abstract class LayoutIconPlacement implements IconPlacement {
    ViewGroup icons;
    ViewGroup statusIcons;
    ViewGroup notificationArea;
    View customView;

    @Override
    public void initHook(final XC_MethodHook.MethodHookParam param, final View customView) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " is found from the layout");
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
