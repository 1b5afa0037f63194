/*
 * Loads a native library by absolute path and reports the outcome to an optional listener.
 * findLibrary looks first in the app's installed native library folder. Failing that, it opens the
 * APK and copies the first entry under lib/<abi>/ into a private folder, trying the primary ABI
 * and then the secondary one; copy streams the bytes across.
 */
package com.solvefen.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads a native library when System.loadLibrary can't: from the app's native library folder, or
 * else copied out of the app's own APK for this device's ABI.
 */
public final class NativeLoader {

	public static void loadLibrary(Context context, String name, LoadListener listener) {
		try {
			System.load(findLibrary(context, name).getAbsolutePath());
			if (listener != null) {
				listener.onSuccess();
			}
		} catch (Throwable th) {
			if (listener != null) {
				listener.onFailure(th);
			}
		}
	}

	private static File findLibrary(Context context, String name) throws Exception {
		// For example, "foo" maps to "libfoo.so" on Android.
		String fileName = System.mapLibraryName(name);
		ApplicationInfo appInfo = context.getApplicationInfo();
		if (appInfo.nativeLibraryDir != null) {
			File installed = new File(appInfo.nativeLibraryDir, fileName);
			if (installed.isFile()) {
				return installed;
			}
		}
		File target = new File(context.getDir("lib", Context.MODE_PRIVATE), fileName);
		ZipFile apk = new ZipFile(appInfo.sourceDir);
		try {
			for (String abi : new String[] {Build.CPU_ABI, Build.CPU_ABI2}) {
				ZipEntry entry = apk.getEntry("lib/" + abi + "/" + fileName);
				if (entry != null) {
					// Any earlier copy at the target is overwritten, and the finally block closes
					// the APK even on this return.
					copy(apk.getInputStream(entry), target);
					return target;
				}
			}
		} finally {
			apk.close();
		}
		throw new FileNotFoundException(fileName + " is in neither " + appInfo.nativeLibraryDir + " nor " + appInfo.sourceDir);
	}

	private static void copy(InputStream in, File target) throws Exception {
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
