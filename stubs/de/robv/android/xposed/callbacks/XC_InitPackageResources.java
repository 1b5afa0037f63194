/*
 * Stand-in for the Xposed framework's XC_InitPackageResources (the host's API; no registry serves
 * it): holds the parameters of a package's resource setup.
 */
package de.robv.android.xposed.callbacks;

import android.content.res.XResources;

public final class XC_InitPackageResources {
    private XC_InitPackageResources() {
    }

    /** The package whose resources are set up, with those resources. */
    public static class InitPackageResourcesParam {
        public String packageName;
        public XResources res;

        public InitPackageResourcesParam(String packageName, XResources res) {
            this.packageName = packageName;
            this.res = res;
        }
    }
}
