/*
 * Shows toasts through MIUIToast when the device looks like MIUI and through the platform Toast
 * otherwise. The check reads system properties once and caches the answer in two static flags. A
 * null context is ignored, and any Throwable while building or showing a toast is logged instead
 * of being thrown.
 */
package com.elravia.base.ui;

import android.content.Context;
import android.os.SystemProperties;
import android.util.Log;
import android.widget.Toast;

public final class BestToast {

    
    public static boolean mIsJudgementBefore  = false;
    public static boolean mIsMIUIOS  = false;

    public static boolean isMIUI() {

        try{
            if (!mIsJudgementBefore) { 
                // Set before the properties are read, so a failing read leaves mIsMIUIOS false and
                // is never retried.
                mIsJudgementBefore = true;
                // True if any of the three properties exists; for example, only version.name being
                // set makes the && chain false and its negation true.
                mIsMIUIOS = !((SystemProperties.get("ro.miui.ui.version.code", null) == null ) &&
                        (SystemProperties.get("ro.miui.ui.version.name", null) == null ) &&
                        (SystemProperties.get("ro.miui.internal.storage", null) == null ));
            }
        }catch(Exception e){}
        
        return mIsMIUIOS; 
    }

    public static void makeText(Context context, int resId, int duration) {
        try {
            if (context == null) return;
            if (isMIUI()) {
                MIUIToast.makeText(context, resId, duration).show();
            } else {
                Toast.makeText(context, resId, duration).show();
            }
        } catch (final Throwable eX) {
            Log.e("BestToast", "BestToast", eX);
        }
    }

    public static void makeText(Context context, CharSequence text, int duration) {
        try {
            if (context == null) return;
            if (isMIUI()) {
                MIUIToast.makeText(context, text, duration).show();
            } else {
                Toast.makeText(context, text, duration).show();
            }
        } catch (final Throwable eX) {
            Log.e("BestToast", "BestToast", eX);
        }
    }
}
