package com.solvefen.util;

import android.content.Context;

/**
 * Keeps the application context for the library's tasks.
 */
public final class ContextHolder {

	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
	}
}
