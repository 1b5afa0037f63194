/*
 * Stand-in for the Xposed framework's XC_LayoutInflated (the host's API; no registry serves it):
 * a callback that XResources.inflate runs after a hooked layout is inflated.
 */
package de.robv.android.xposed.callbacks;

import android.content.res.XResources;
import android.view.View;

public abstract class XC_LayoutInflated {
    /** Called with the freshly inflated layout. */
    public abstract void handleLayoutInflated(LayoutInflatedParam liparam) throws Throwable;

    /** The inflated layout's root view and the resources it came from. */
    public static class LayoutInflatedParam {
        public View view;
        public XResources res;

        public LayoutInflatedParam(View view, XResources res) {
            this.view = view;
            this.res = res;
        }
    }
}
