/*
 * Stand-in for the Xposed framework's XC_MethodHook (the host's API; no registry serves it): a
 * callback that XposedBridge.invokeHooked runs after the hooked method.
 */
package de.robv.android.xposed;

public abstract class XC_MethodHook {
    /** Called after the hooked method has returned. */
    protected abstract void afterHookedMethod(MethodHookParam param) throws Throwable;

    /** The call being hooked. */
    public static class MethodHookParam {
        /** The object the hooked method ran on. */
        public Object thisObject;
    }
}
