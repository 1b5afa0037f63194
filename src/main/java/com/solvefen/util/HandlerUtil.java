/*
 * Wraps Handler's send calls so callers on any thread can queue a message, optionally with arg1 or
 * an object, to run on the handler's own looper thread. obtainMessage takes the Message from the
 * shared pool.
 */
package com.solvefen.util;

import android.os.Handler;
import android.os.Message;

/**
 * Posts messages to a handler from any thread.
 */
public final class HandlerUtil {

	public static void sendMessage(Handler handler, int what) {
		handler.sendMessage(handler.obtainMessage(what));
	}

	public static void sendMessage(Handler handler, int what, int arg1) {
		Message msg = handler.obtainMessage(what);
		msg.arg1 = arg1;
		handler.sendMessage(msg);
	}

	public static void sendMessage(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}

	public static void sendEmptyMessage(Handler handler, int what) {
		handler.sendEmptyMessage(what);
	}
}
