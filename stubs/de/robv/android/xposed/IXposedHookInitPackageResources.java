/*
 * Stand-in for the Xposed framework's IXposedHookInitPackageResources (the host's API; no
 * registry serves it): the host calls it when it sets up an app's resources.
 */
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;

public interface IXposedHookInitPackageResources {
    void handleInitPackageResources(XC_InitPackageResources.InitPackageResourcesParam resparam) throws Throwable;
}
