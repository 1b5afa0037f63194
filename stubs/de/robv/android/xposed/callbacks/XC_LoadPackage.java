/*
 * Stand-in for the Xposed framework's XC_LoadPackage (the host's API; no registry serves it):
 * holds the parameters of a package load.
 */
package de.robv.android.xposed.callbacks;

public final class XC_LoadPackage {
    private XC_LoadPackage() {
    }

    /** The package being loaded. */
    public static class LoadPackageParam {
        public String packageName;
        public ClassLoader classLoader;

        public LoadPackageParam(String packageName, ClassLoader classLoader) {
            this.packageName = packageName;
            this.classLoader = classLoader;
        }
    }
}
