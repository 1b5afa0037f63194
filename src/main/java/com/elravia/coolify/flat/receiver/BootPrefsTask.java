/*
 * Runs on the background thread started by onReceive. It loads the default shared preferences into
 * the receiver and sends message 1 to the boot handler only when "isBoot" is true, which defaults
 * to false.
 */
package com.elravia.coolify.flat.receiver;

import android.preference.PreferenceManager;

import com.solvefen.util.HandlerUtil;

final class BootPrefsTask implements Runnable {
	final CoolifyFlatBootReceiver receiver;

	BootPrefsTask(CoolifyFlatBootReceiver coolifyFlatBootReceiver) {
		this.receiver = coolifyFlatBootReceiver;
	}

	public final void run() {
		receiver.prefs = PreferenceManager.getDefaultSharedPreferences(receiver.context);
		if (receiver.prefs.getBoolean("isBoot", false)) {
			HandlerUtil.sendEmptyMessage(receiver.bootHandler, 1);
		}
	}
}
