/*
 * Runs on the thread started by onCommandFinished. It rebuilds CoolifyApplication.mServiceMap from
 * the running services, keyed and valued by process name, then checks whether this app's package
 * name is among them. When it is not, it asks RootUtil for root and either starts the
 * ControlManager with root or shows a failure toast through the receiver's handler.
 */
package com.elravia.coolify.flat.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.widget.Toast;

import com.solvefen.util.RootUtil;
import com.elravia.coolify.flat.CoolifyApplication;
import com.elravia.coolify.flat.R;

import java.util.List;

final class ServiceCheckTask implements Runnable {
	final CoolifyFlatBootReceiver receiver;

	ServiceCheckTask(CoolifyFlatBootReceiver coolifyFlatBootReceiver) {
		super();
		this.receiver = coolifyFlatBootReceiver;
	}

	public final void run() {
		try {
			if (receiver.context != null) {
				CoolifyApplication.mServiceMap.clear();
				ActivityManager activityManager = (ActivityManager) receiver.context
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Asks for up to 999 running services; a null result counts as an empty list.
				List<RunningServiceInfo> services = activityManager
						.getRunningServices(999);
				int size = services == null ? 0 : services.size();
				for (int i = 0; i < size; i++) {
					RunningServiceInfo service = services.get(i);
					// Keeps started or client-bound services, excluding those of persistent
					// processes. A process with several services is stored once.
					if ((service.started || service.clientLabel != 0)
							&& ((service.flags & RunningServiceInfo.FLAG_PERSISTENT_PROCESS) == 0)
							&& !CoolifyApplication.mServiceMap
									.containsKey(service.process)) {
						CoolifyApplication.mServiceMap.put(service.process,
								service.process);
					}
				}
				// Compares the package name with process names, so it matches a service running in
				// the app's default process.
				if (!CoolifyApplication.mServiceMap.containsKey(receiver.context
						.getPackageName())) {
					if (!RootUtil.hasRoot()) {
						// This thread has no Looper: the toast is shown from the receiver's handler.
						receiver.bootHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(receiver.context,
										R.string.root_fails, Toast.LENGTH_SHORT)
										.show();
							}
						});
					} else {
						CoolifyApplication.app.getControlManager()
								.startWithRoot();
					}
				}
			}
		} catch (Exception e) {
			// Any exception ends the task after printing its stack trace, and the map may then be
			// only partly filled.
			e.printStackTrace();
			return;
		}
	}
}
