/*
 * Catches uncaught exceptions, writes a crash report to a fixed file on external storage and then
 * kills the process. uncaughtException logs the throwable, calls writeLog and reaches killProcess
 * even when writing fails, because any Exception from the write is caught. writeLog builds a
 * plain-text report from system properties, the app's version name, a timestamp, a caller-supplied
 * method name and the stack trace. Because writeLog is public, it can also be called directly to
 * record a handled throwable.
 */
package com.elravia.coolify.flat.crash;

import android.os.Environment;
import android.os.SystemProperties;
import android.util.Log;

import com.solvefen.net.VersionUtil;
import com.solvefen.util.DateUtils;
import com.solvefen.util.StringUtils;
import com.elravia.coolify.flat.CoolifyApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * 异常捕获处理类.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created lazily by getInstance. The public constructor can still create other instances, and
     * each one gets the same log directory.
     */
    private static CrashHandler instance = null;
    private String                                          logDirectory;

    public CrashHandler() {
        // Resolved once at construction to the onelg folder under coolifyflat on external storage;
        // writeLog reuses it both to create the directory and to build the file path.
        logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "coolifyflat" + File.separator + "onelg";
    }

    /**
     * Get the shared instance.
     * 
     * @return CrashHandler
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    
    /**
     * Convert Throwable to String.
     * @param tr - Throwable.
     * @return String.
     */
    private static String getStackTraceString(Throwable tr) {
        if (tr == null) { return ""; }
        String toReturn = null;
        // If printing the trace runs out of memory, only the message is kept, and a null message
        // becomes the text "null" through string concatenation. A second OutOfMemoryError falls
        // back to "".
        try {
            final Writer sw = new StringWriter();
            final PrintWriter pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            toReturn = sw.toString();
        } catch (OutOfMemoryError e) {
            try {
                final StringWriter os = new StringWriter();
                os.append("" + tr.getMessage());
                toReturn = os.toString();
            } catch (OutOfMemoryError ee) {
                toReturn = "";
            }
        }
        return toReturn;
    }

    /**
     * get logs directory
     * 
     * @return String
     */
    public String getLogDirectory() {
        return logDirectory;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Log.e("CrashHandler", "error", ex);
            writeLog(ex, false, "catchit");
        } catch (Exception e) {
            Log.e("crash handler", "load file failed...", e.getCause());
        }
        // Runs after the write attempt, so the report is on disk before the process ends; no other
        // handler is called afterwards.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Write crash log to file.
     * @param ex - the catched Exception.
     * @param clickQuit - written to the log as the isActive flag.
     * @param methodName - methodName.
     * @throws IOException IOException
     */
    public void writeLog(Throwable ex, boolean clickQuit, String methodName)
            throws IOException {
        // Nothing is written when no external storage directory is reported.
        if (Environment.getExternalStorageDirectory() != null) {
            File errDir = new File(logDirectory);
            if (!errDir.isDirectory()) {
                // A failed mkdirs is retried once and the result is not checked. If the directory
                // is still missing, opening the file throws FileNotFoundException, which reaches
                // the caller as the declared IOException.
                if (!errDir.mkdirs()) {
                    errDir.mkdirs();
                }
            }

            /*
             * Build the message.
             */

            // Get phone model.
            String phoneModel = SystemProperties.get("ro.product.model");
            // Get CPU architecture.
            String cpuArch = SystemProperties.get("ro.product.cpu.abi");

            // Opening FileOutputStream without append truncates errcoolify.lg, so each call
            // replaces the previous report instead of adding to it.
            BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(logDirectory + File.separator + "errcoolify.lg"),
                    "UTF-8"));

            try {
                String version = SystemProperties.get("ro.build.version.sdk");
                String releaseversion = SystemProperties
                        .get("ro.build.version.release");
                String manufacturer = SystemProperties.get("ro.product.manufacturer");
                String productName = SystemProperties.get("ro.product.name");
                String appVersionName = null;
                // The version name is looked up only when the application object and its base
                // context both exist; otherwise the App Version line is skipped.
                if (CoolifyApplication.app != null && CoolifyApplication.app.getBaseContext() != null) {
                    appVersionName = VersionUtil.getVersionName(CoolifyApplication.app.getBaseContext());
                }

                wr.write("Coolify\n");
                if (!StringUtils.isEmpty(phoneModel)) {
                    wr.write("Model:" + phoneModel + "\n");
                }
                if (!StringUtils.isEmpty(manufacturer)) {
                    wr.write("Manufacturer:" + manufacturer + "\n");
                }
                if (!StringUtils.isEmpty(version)) {
                    wr.write("Version:" + version + "\n");
                }
                if (!StringUtils.isEmpty(releaseversion)) {
                    wr.write("Release Version:" + releaseversion + "\n");
                }
                if (!StringUtils.isEmpty(appVersionName)) {
                    wr.write("App Version:" + appVersionName + "\n");
                }
                if (!StringUtils.isEmpty(productName)) {
                    wr.write("ProductName:" + productName + "\n");
                }
                if (!StringUtils.isEmpty(cpuArch)) {
                    wr.write("CPU:" + cpuArch + "\n");
                }
                // Each line before this one is written only when its value is non-empty. isActive
                // and the timestamp are always written, followed by the optional method name and
                // then the full stack trace.
                wr.write("isActive:" + clickQuit + "\n");
                wr.write(DateUtils.formatTime(System.currentTimeMillis()) + "\n");
                if (!StringUtils.isEmpty(methodName)) {
                    wr.write("MethodName:" + methodName + "\n");
                }

                String errMsg = getStackTraceString(ex);
                wr.write(errMsg + "\n");
            } finally {
                wr.close();
            }
        }
    }
}
