/*
 * Stand-in for the Xposed framework's IXposedHookLoadPackage (the host's API; no registry serves
 * it): the host calls it when it loads an app's package.
 */
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
