/*
 * Xposed entry point for systemui that installs one of two hooks to add a BatteryTemp view to the
 * status bar. handleLoadPackage hooks makeStatusBarView through StatusBarHookCallback when the
 * class has no mSimpleStatusbar field. handleInitPackageResources hooks the first matching status
 * bar layout with LayoutInflatedCallback only while hookInstalled is false. Both callbacks write
 * the shared batteryTemp and the static position, which findStatusIcon reads.
 */
package com.elravia.coolify.flat.xposed;

import android.content.res.XResources;
import android.util.Log;
import android.widget.TextView;

import com.elravia.coolify.flat.xposed.widget.BatteryTemp;
import com.elravia.coolify.flat.xposed.widget.IconPlacement;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TempStatusbarXposed implements IXposedHookLoadPackage,
        IXposedHookInitPackageResources {
    /**
     * Candidate TextViews that findStatusIcon scans in insertion order.
     */
    private static ArrayList views = new ArrayList();
    BatteryTemp batteryTemp = null;
    /**
     * Placement set by whichever callback ran last; findStatusIcon searches its icon container.
     */
    static IconPlacement position = null;
    /**
     * Set before the method hook is installed and cleared on failure; while true, the resource
     * hook skips its layout hook.
     */
    static boolean hookInstalled = false;
    /**
     * Maps a status bar layout name to the id of the icon container it must hold. HashMap
     * iteration order decides which layout is tried first.
     */
    private static final Map resourceIds;

    static {
        Map map = new HashMap();
        map.put("tw_super_status_bar", "statusIcons");
        map.put("status_bar", "statusIcons");
        resourceIds = Collections.unmodifiableMap(map);
    }

    /**
     * Allows the hook to be installed again.
     */
    public static void clearHookFlag() {
        hookInstalled = false;
    }

    /**
     * Finds the status icon view
     *
     * @return found view or null
     */
    public static TextView findStatusIcon() {
        // Needs a placement with a non-null icon container, and returns the first listed view
        // whose id is found inside that container.
        if (position != null
                && (position == null || position.getIcons() != null)) {
            Iterator i = views.iterator();
            while (i.hasNext()) {
                TextView view = (TextView) i.next();

                if ((position != null ? position.getIcons().findViewById(
                        view.getId()) : null) != null) {
                    return view;
                }
            }
        }

        return null;
    }

    @Override
    public void handleLoadPackage(final XC_LoadPackage.LoadPackageParam lpparam)
            throws Throwable {

        if (lpparam.packageName.equals("com.android.systemui")) {
            // Wraps System.out only to flush it; nothing is written.
            OutputStreamWriter out = new OutputStreamWriter(System.out);
            try {
                out.flush();
            } catch (IOException ex) {
            }
            try {
                // Loads the class with initialize set to true, so its static initializers run in
                // systemui's class loader. A missing class lands in the outer catch, which clears
                // hookInstalled.
                Class clazz = Class
                        .forName(
                                "com.android.systemui.statusbar.phone.PhoneStatusBar",
                                true, lpparam.classLoader);

                if (clazz != null) {
                    // getDeclaredMethod throws rather than returning null, so a missing
                    // makeStatusBarView also reaches the outer catch.
                    Method methodPhoneCreate = clazz
                            .getDeclaredMethod("makeStatusBarView");
                    Field simpleStatusbarField = null;
                    try {
                        simpleStatusbarField = clazz.getDeclaredField("mSimpleStatusbar");
                    } catch (NoSuchFieldException e) {
                        // absent: the usual status bar, hooked below
                    }
                    // A PhoneStatusBar that has mSimpleStatusbar is left for the layout hook.
                    if (methodPhoneCreate != null && simpleStatusbarField == null) {
                        try {
                            hookInstalled = true;
                            XposedHelpers
                                    .findAndHookMethod(
                                            "com.android.systemui.statusbar.phone.PhoneStatusBar",
                                            lpparam.classLoader, "makeStatusBarView",
                                            new Object[]{new StatusBarHookCallback(this)});
                        } catch (Throwable th) {
                            HookLog.logError(th);
                            Log.e("TempStatusbarXposed",
                                    "Throwable", th);
                            hookInstalled = false;
                        }
                    }
                }
            } catch (Throwable th) {
                hookInstalled = false;
                Log.e("TempStatusbarXposed", "Throwable",
                        th);
                HookLog.logError(th);
            }
        }
    }

    /**
     * Searches for a status bar layout that contains the status icon container.
     *
     * @param xres system UI resources
     * @return the matching layout/id entry or null
     */
    private static final Map.Entry findLayoutEntry(XResources xres) {
        Iterator i = resourceIds.entrySet().iterator();
        Map.Entry entry = null;

        while (i.hasNext()) {
            // getIdentifier returns 0 for an unknown name, so a value above 0 means the resource
            // exists.
            entry = (Map.Entry) i.next();

            // Find the statusbar layout and its icon container.
            if ((xres.getIdentifier((String) entry.getKey(), "layout",
                    "com.android.systemui") > 0) &&
                    (xres.getIdentifier((String) entry.getValue(),
                            "id", "com.android.systemui") > 0)) {
                return entry;
            }
        }

        return null;
    }

    @Override
    public void handleInitPackageResources(XC_InitPackageResources.InitPackageResourcesParam resparam)
            throws Throwable {
        try {
            if (resparam.packageName.equals("com.android.systemui")) {
                OutputStreamWriter out = new OutputStreamWriter(System.out);
                try {
                    out.flush();
                } catch (IOException ex) {
                }
                // Skipped while hookInstalled is true, so an earlier successful handleLoadPackage
                // prevents the layout hook.
                if (!hookInstalled) {
                    XResources resMgr = resparam.res;
                    Map.Entry entry = findLayoutEntry(resMgr);

                    // With no matching layout, nothing is hooked and this path adds no view.
                    if (entry != null) {
                        resMgr.hookLayout("com.android.systemui", "layout",
                                (String) entry.getKey(),
                                new LayoutInflatedCallback(this));
                    }
                }
            }
        } catch (Throwable th) {
            // Failures are logged and swallowed, so systemui loads without the layout hook.
            Log.e("TempStatusbarXposed", "Throwable", th);
            HookLog.logError(th);
        }
    }

}
