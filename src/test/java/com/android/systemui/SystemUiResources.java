/*
 * Stand-in for SystemUI's resources as the Xposed module sees them (used by the xposed tests and by
 * XposedExample, which the start profile compiles with the tests): the status_bar layout and its
 * view names, each with an id, and the layout hooks, which inflateStatusBar runs on the Jelly Bean
 * status bar that it builds in code, each part tagged with its name.
 */
package com.android.systemui;

import android.content.Context;
import android.content.res.XResources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import de.robv.android.xposed.callbacks.XC_LayoutInflated;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemUiResources extends XResources {
    public static final String SYSTEMUI = "com.android.systemui";
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT, MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private final Map<String, Integer> ids = new HashMap<String, Integer>();
    private final List<XC_LayoutInflated> statusBarHooks = new ArrayList<XC_LayoutInflated>();

    public SystemUiResources(Context context) {
        super(context, SYSTEMUI);
        for (String name : new String[]{"layout/status_bar", "id/notification_icon_area", "id/notificationIcons",
                "id/icons", "id/statusIcons"}) {
            ids.put(name, View.generateViewId());
        }
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        Integer id = SYSTEMUI.equals(defPackage) ? ids.get(defType + "/" + name) : null;
        return id != null ? id : 0;
    }

    /** The module hooks only names that getIdentifier finds: here, the status_bar layout. */
    @Override
    public void hookLayout(String pkg, String type, String name, XC_LayoutInflated callback) {
        statusBarHooks.add(callback);
    }

    /** status_bar: the notification icon area at the left, the icon area with the status icons at the right. */
    public View inflateStatusBar(Context context) throws Throwable {
        FrameLayout bar = new FrameLayout(context);
        bar.setTag("status_bar");
        ViewGroup notificationArea = part(bar, "notification_icon_area", new FrameLayout.LayoutParams(WRAP, MATCH, Gravity.START));
        ViewGroup icons = part(bar, "icons", new FrameLayout.LayoutParams(WRAP, MATCH, Gravity.END));
        part(notificationArea, "notificationIcons", new LinearLayout.LayoutParams(WRAP, MATCH));
        part(icons, "statusIcons", new LinearLayout.LayoutParams(WRAP, MATCH));
        for (XC_LayoutInflated hook : statusBarHooks) {
            hook.handleLayoutInflated(new XC_LayoutInflated.LayoutInflatedParam(bar, this));
        }
        return bar;
    }

    private ViewGroup part(ViewGroup parent, String name, ViewGroup.LayoutParams params) {
        LinearLayout part = new LinearLayout(parent.getContext());
        part.setId(getIdentifier(name, "id", SYSTEMUI));
        part.setTag(name);
        parent.addView(part, params);
        return part;
    }
}
