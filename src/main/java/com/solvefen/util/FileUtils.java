package com.solvefen.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;

public final class FileUtils {

	/**
	 * A byte count in the device's units, such as "1.20 MB".
	 */
	public static String formatFileSize(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}

	/**
	 * True when external storage is mounted.
	 */
	public static boolean isSdcardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * True when external storage is mounted and its root can be written.
	 */
	public static boolean isExternalStorageReady() {
		File dir = Environment.getExternalStorageDirectory();
		return isSdcardAvailable() && dir != null && dir.canWrite();
	}
}
