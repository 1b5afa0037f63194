/*
 * Stand-in for SystemUI's PhoneStatusBar, the class that the Xposed module's method hook looks for
 * (used by the xposed tests and by XposedExample, which the start profile compiles with the tests):
 * makeStatusBarView builds a small status bar, each part tagged with its name, and keeps its parts
 * in the fields that the module reads.
 */
package com.android.systemui.statusbar.phone;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class PhoneStatusBar {
    Context mContext;
    LinearLayout mNotificationIcons;
    LinearLayout mIcons;
    LinearLayout mStatusIcons;

    public PhoneStatusBar(Context context) {
        mContext = context;
    }

    /** The bar: the notification icons at the left, the icon area with the status icons at the right. */
    View makeStatusBarView() {
        LinearLayout bar = part("status_bar");
        mNotificationIcons = part("notificationIcons");
        mIcons = part("icons");
        mStatusIcons = part("statusIcons");
        mIcons.addView(mStatusIcons);
        bar.addView(mNotificationIcons, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        bar.addView(mIcons);
        return bar;
    }

    private LinearLayout part(String name) {
        LinearLayout part = new LinearLayout(mContext);
        part.setTag(name);
        return part;
    }
}
