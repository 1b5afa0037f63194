/*
 * Runs the boot setup on the thread whose Looper the handler uses, after BootPrefsTask sends
 * message 1. The receiver is registered with ControlCenter, and a ControlManager is created if
 * absent and then initialized.
 */
package com.elravia.coolify.flat.receiver;

import android.os.Handler;
import android.os.Message;

import com.elravia.coolify.flat.control.ControlCenter;
import com.elravia.coolify.flat.control.ControlManager;
import com.elravia.coolify.flat.CoolifyApplication;

final class BootHandler extends Handler {
	final CoolifyFlatBootReceiver receiver;

	BootHandler(CoolifyFlatBootReceiver coolifyFlatBootReceiver) {
		this.receiver = coolifyFlatBootReceiver;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			break;
		case 1:
			// Needs the context saved by onReceive; without it nothing is registered.
			if (receiver.context != null) {
				ControlCenter.getInstance().registerCallback(receiver);
				ControlCenter.getInstance().registerListener(receiver);
				receiver.app = (CoolifyApplication) receiver.context
						.getApplicationContext();
				// Keeps the application's existing manager and creates one only when none is set.
				if (receiver.app.getControlManager() == null) {
					receiver.app.setControlManager(new ControlManager());
				}
				receiver.app.getControlManager().init(true);
			}
			break;
		}
	}
}
