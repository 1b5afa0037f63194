package com.solvefen.util;

import java.io.File;

/**
 * Finds the su binary: first in Android's usual places, then in the folders of the PATH.
 */
public final class RootUtil {

	/** Android's usual places of su, looked at before the PATH. */
	private static final String[] SU_PLACES = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
			"/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

	/** The folders looked at after SU_PLACES, the process's PATH unless set otherwise. */
	public static String searchPath = System.getenv("PATH");

	/**
	 * True when an su binary is found.
	 */
	public static boolean hasRoot() {
		return findSu() != null;
	}

	/**
	 * The path of the first su file found, or null.
	 */
	public static String findSu() {
		for (String place : SU_PLACES) {
			if (new File(place).isFile()) {
				return place;
			}
		}
		if (searchPath != null) {
			for (String dir : searchPath.split(File.pathSeparator)) {
				File su = new File(dir, "su");
				if (dir.length() > 0 && su.isFile()) {
					return su.getPath();
				}
			}
		}
		return null;
	}
}
