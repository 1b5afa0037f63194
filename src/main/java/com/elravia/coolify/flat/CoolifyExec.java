/*
 * Wraps the native coolify library for battery readings. Each synchronized getter calls one native
 * method, then copies the matching private field into its mLast counterpart and returns it.
 * batteryUpdate calls the combined native update and snapshots every field at once. Plug type is
 * derived from the AC and USB online flags rather than read directly. getInstance lazily creates
 * one shared instance, and the static initializer loads the library when the class is first
 * initialized.
 */
package com.elravia.coolify.flat;

import android.os.BatteryManager;

import com.solvefen.loader.NativeLoader;

import java.io.FileDescriptor;

public final class CoolifyExec {
    /**
     * Plug type reported when neither AC nor USB is online.
     */
    private static final int BATTERY_PLUGGED_NONE = 0;
    public static CoolifyExec instance;
    private boolean mAcOnline;
    private int mBatteryHealth;
    private int mBatteryLevel;
    private boolean mBatteryPresent;
    private int mBatteryStatus;
    private String mBatteryTechnology;
    private int mBatteryTemperature;
    private int mBatteryVoltage;
    private String mCoolify;
    private int mLastBatteryHealth;
    private int mLastBatteryLevel;
    private boolean mLastBatteryPresent;
    private int mLastBatteryStatus;
    private String mLastBatteryTechnology;
    private int mLastBatteryTemperature;
    private int mLastBatteryVoltage;
    /**
     * Starts at -1, so it differs from every plug type batteryUpdate can store (0, AC or USB)
     * until batteryUpdate first runs.
     */
    private int mLastPlugType = -1;
    private int mLastTest;
    private int mPlugType;
    private boolean mUsbOnline;

    public static native void close(FileDescriptor fileDescriptor);

    public static native FileDescriptor createSubprocess(String command, String arg0, String arg1, int[] processId);

    public static native void hangupProcessGroup(int processId);

    public static final native boolean readProcFile(String file, int[] format, String[] outStrings, long[] outLongs, float[] outFloats);

    public static native int waitFor(int processId);

    private native void battery_update();

    private native void coolify();

    private native void health();

    private native void level();

    private native void plugtype();

    private native void status();

    private native void temperature();

    public static CoolifyExec getInstance() {
        if (instance == null) {
            instance = new CoolifyExec();
        }
        return instance;
    }

    public final synchronized int getLastLevel() {
        level();
        this.mLastBatteryLevel = this.mBatteryLevel;
        return this.mLastBatteryLevel;
    }

    public final synchronized int getLastTemperature() {
        temperature();
        this.mLastBatteryTemperature = this.mBatteryTemperature;
        return this.mLastBatteryTemperature;
    }

    /**
     * Runs the native coolify routine under the instance lock, so it cannot interleave with the
     * synchronized getters or batteryUpdate.
     */
    public final synchronized void coolifyHealth() {
        coolify();
    }

    public final synchronized int getLastHealth() {
        health();
        this.mLastBatteryHealth = this.mBatteryHealth;
        return this.mLastBatteryHealth;
    }

    /**
     * Unlike the other getters, this leaves mLastPlugType unchanged; only batteryUpdate writes it.
     */
    public final synchronized int getLastPlugType() {
        plugtype();
        // AC takes precedence. If mAcOnline and mUsbOnline are both true, the result is
        // BATTERY_PLUGGED_AC (1), not USB (2).
        if (this.mAcOnline) {
            this.mPlugType = BatteryManager.BATTERY_PLUGGED_AC;
        } else if (this.mUsbOnline) {
            this.mPlugType = BatteryManager.BATTERY_PLUGGED_USB;
        } else {
            this.mPlugType = BATTERY_PLUGGED_NONE;
        }
        return this.mPlugType;
    }

    public final synchronized int getLastStatus() {
        status();
        this.mLastBatteryStatus = this.mBatteryStatus;
        return this.mLastBatteryStatus;
    }

    /**
     * Takes no lock and calls no native method; it returns whatever mCoolify currently holds.
     */
    public final String getCoolify() {
        return this.mCoolify;
    }

    public final synchronized void batteryUpdate() {
        battery_update();
        if (this.mAcOnline) {
            this.mPlugType = BatteryManager.BATTERY_PLUGGED_AC;
        } else if (this.mUsbOnline) {
            this.mPlugType = BatteryManager.BATTERY_PLUGGED_USB;
        } else {
            this.mPlugType = BATTERY_PLUGGED_NONE;
        }
        // The snapshot is taken after the plug type is derived, so mLastPlugType matches the
        // freshly read online flags.
        this.mLastBatteryStatus = this.mBatteryStatus;
        this.mLastBatteryHealth = this.mBatteryHealth;
        this.mLastBatteryPresent = this.mBatteryPresent;
        this.mLastBatteryLevel = this.mBatteryLevel;
        this.mLastPlugType = this.mPlugType;
        this.mLastBatteryVoltage = this.mBatteryVoltage;
        this.mLastBatteryTemperature = this.mBatteryTemperature;
        this.mLastBatteryTechnology = this.mBatteryTechnology;
    }

    static {
        // Runs once, on class initialization. If the system loader fails while
        // CoolifyApplication.app is still null, no fallback is attempted and the error is dropped,
        // so later native calls throw UnsatisfiedLinkError unless the library is loaded in some
        // other way.
        try {
            System.loadLibrary("coolify");
        } catch (UnsatisfiedLinkError e) {
            // fall back to the loader helper when the system loader fails
            if (CoolifyApplication.app != null) {
                NativeLoader.loadLibrary(CoolifyApplication.app, "coolify", new NativeLoadListener());
            }
        }
    }
}
