/*
 * Stand-in for the Xposed framework's XposedBridge (the host that loads this module; no registry
 * serves it): the members the module calls, a registry of method hooks, and invokeHooked, the
 * host's part that runs a hooked method and then its hooks.
 */
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class XposedBridge {
    private static final Map<Member, List<XC_MethodHook>> hooks = new HashMap<Member, List<XC_MethodHook>>();

    private XposedBridge() {
    }

    /** Writes a line to the Xposed log. */
    public static void log(String text) {
        Log.i("Xposed", text);
    }

    /** Writes a throwable with its stack trace to the Xposed log. */
    public static void log(Throwable t) {
        Log.e("Xposed", Log.getStackTraceString(t));
    }

    /** Registers a callback that runs each time the host invokes the method. */
    public static synchronized void hookMethod(Member method, XC_MethodHook callback) {
        List<XC_MethodHook> list = hooks.get(method);
        if (list == null) {
            list = new ArrayList<XC_MethodHook>();
            hooks.put(method, list);
        }
        list.add(callback);
    }

    /** Host side: runs the method on thisObject, then the afterHookedMethod of each of its hooks. */
    public static Object invokeHooked(Method method, Object thisObject, Object... args) throws Throwable {
        method.setAccessible(true);
        Object result;
        try {
            result = method.invoke(thisObject, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        List<XC_MethodHook> list;
        synchronized (XposedBridge.class) {
            list = hooks.containsKey(method) ? new ArrayList<XC_MethodHook>(hooks.get(method))
                    : new ArrayList<XC_MethodHook>();
        }
        for (XC_MethodHook hook : list) {
            XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
            param.thisObject = thisObject;
            hook.afterHookedMethod(param);
        }
        return result;
    }
}
