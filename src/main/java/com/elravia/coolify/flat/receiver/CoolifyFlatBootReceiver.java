/*
 * On boot completion, onReceive saves the context and reads preferences on a new thread, which may
 * hand off to BootHandler for setup. As a ControlCallback, the first onCommandFinished in the
 * process starts ServiceCheckTask, and onRootFailed shows a toast. onRootCheck schedules
 * CoolifyFlatService unless requested is set. The package-private fields are state shared with the
 * helper tasks in this package.
 */
package com.elravia.coolify.flat.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.Toast;

import com.elravia.coolify.flat.CoolifyApplication;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.control.ControlCallback;
import com.elravia.coolify.flat.control.ControlEventListener;
import com.elravia.coolify.flat.service.CoolifyFlatService;

/**
 * Boot-time receiver. When the "isBoot" preference is set, it registers itself with ControlCenter
 * and can later check for the service process and schedule a service restart alarm.
 */
public class CoolifyFlatBootReceiver extends BroadcastReceiver
		implements ControlEventListener, ControlCallback {

	/**
	 * Set by onReceive and read by the helper tasks; the callbacks skip their work while it is
	 * null.
	 */
	Context context;

	/**
	 * Built in the constructor, so it uses the Looper of the thread that created the receiver;
	 * tasks on other threads reach that thread through it.
	 */
	Handler bootHandler;

	private boolean booted;

	private Thread bootThread;

	CoolifyApplication app;

	/**
	 * Static, so the check and set in onCommandFinished apply across every receiver instance in
	 * the process.
	 */
	private static boolean started = false;

	SharedPreferences prefs;

	public CoolifyFlatBootReceiver() {
		super();
		this.booted = false;
		this.bootHandler = new BootHandler(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		final String action = intent.getAction();
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			intent.setAction("");
			// Preferences are read off the calling thread; BootPrefsTask posts back through
			// bootHandler.
			Thread startupThread = new Thread(new BootPrefsTask(this));
			startupThread.setPriority(Thread.NORM_PRIORITY);
			startupThread.start();
		}
	}

	@Override
	public final void onCommandFinished() {
		if (!started) {
			started = true;
			bootThread = new Thread(new ServiceCheckTask(this));
			bootThread.setPriority(Thread.MAX_PRIORITY);
			bootThread.start();
		}
	}

	@Override
	public final void onControlRestart() {
	}

	@Override
	public final void onRootFailed() {
		if (context != null) {
			Toast.makeText(context, R.string.root_fails, Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public final void onRootCheck(boolean rooted, boolean requested) {
		// When requested is true, no alarm is scheduled.
		if (requested) {
			return;
		}
		if (context != null) {
			Intent boot = new Intent(context, CoolifyFlatService.class);

			// The current time cast to int is the request code, so successive calls get distinct
			// PendingIntents rather than updating one.
			int pendingIntentId = (int) System.currentTimeMillis();

			PendingIntent bootPendingIntent = PendingIntent.getService(context,
					pendingIntentId, boot, PendingIntent.FLAG_UPDATE_CURRENT);

			AlarmManager manager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
			// device; the service starts 30000 ms, that is 30 s, after this call.
			manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock
					.elapsedRealtime() + 30000, bootPendingIntent);

		}
	}
}
