/*
 * Runs as a long-lived Android service that keeps a custom foreground notification showing battery
 * temperature and a health line, records cooling and level-gain samples in a history database, and
 * runs a queue of commands once root access is confirmed. onCreate loads preference flags into
 * AppConfig, builds the worker pool, registers a receiver for battery, screen and
 * update-notification broadcasts, and posts alarmRunnable. Battery readings then enter through
 * postBatteryState and onBatteryChanged, which compare them with the temperature, plugType,
 * status, health and lastLevel fields and hand work to the executor. refreshForeground must build
 * notification, notificationView and mainIntent before updateForeground can post anything, and
 * updateNotification rebuilds the notification from notificationBuilder on each change.
 * ControlManager calls back onRootCheck and onCommandFinished, and each of these takes the next
 * queued command through handleControlState until the queue is empty.
 */
package com.elravia.coolify.flat.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.solvefen.info.InfoListener;
import com.solvefen.info.InfoTask;
import com.solvefen.util.DateUtils;
import com.solvefen.util.HandlerUtil;
import com.solvefen.util.RootUtil;
import com.solvefen.util.StringUtils;
import com.elravia.coolify.flat.AppConfig;
import com.elravia.coolify.flat.CoolifyApplication;
import com.elravia.coolify.flat.CoolifyExec;
import com.elravia.coolify.flat.CoolifyFlatActivity;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.control.AlertInfo;
import com.elravia.coolify.flat.control.ControlCallback;
import com.elravia.coolify.flat.control.ControlCenter;
import com.elravia.coolify.flat.control.ControlEventListener;
import com.elravia.coolify.flat.control.ControlManager;
import com.elravia.coolify.flat.control.StatusQueue;
import com.elravia.coolify.flat.control.TerminalManager;
import com.elravia.coolify.flat.crash.CrashHandler;
import com.elravia.coolify.flat.database.HistoryDatabase;
import com.elravia.coolify.flat.gui.HistoryActivity;
import com.elravia.coolify.flat.util.AppUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CoolifyFlatService extends Service implements InfoListener, ControlEventListener, ControlCallback {
	/**
	 * Parameter lists used to look up startForeground(int, Notification) and
	 * stopForeground(boolean) by reflection in refreshForeground; if either lookup fails, both
	 * handles stay null.
	 */
	static final Class[] startForegroundSignature = new Class[] {
	    int.class, Notification.class};
	static final Class[] stopForegroundSignature = new Class[] {
	    boolean.class};
	/**
	 * Divisor in postBatteryState as level * 100 / batteryScale, so at 100 a level of 57 stays 57;
	 * a zero scale skips the division.
	 */
	static int batteryScale = 100;

	/**
	 * Small-icon set for the notification, one drawable per whole degree from 10 to 60, 51 entries
	 * in all; updateNotification indexes it by temperature / 10 - 10, clamped to the first and
	 * last entry.
	 */
	private static final int tempIconsCelsius[] = {
		R.drawable.temp_10, R.drawable.temp_11, R.drawable.temp_12, R.drawable.temp_13, R.drawable.temp_14, R.drawable.temp_15,
		R.drawable.temp_16, R.drawable.temp_17, R.drawable.temp_18, R.drawable.temp_19, R.drawable.temp_20, R.drawable.temp_21,
		R.drawable.temp_22, R.drawable.temp_23, R.drawable.temp_24, R.drawable.temp_25, R.drawable.temp_26, R.drawable.temp_27,
		R.drawable.temp_28, R.drawable.temp_29, R.drawable.temp_30, R.drawable.temp_31, R.drawable.temp_32, R.drawable.temp_33,
		R.drawable.temp_34, R.drawable.temp_35, R.drawable.temp_36, R.drawable.temp_37, R.drawable.temp_38, R.drawable.temp_39,
		R.drawable.temp_40, R.drawable.temp_41, R.drawable.temp_42, R.drawable.temp_43, R.drawable.temp_44, R.drawable.temp_45,
		R.drawable.temp_46, R.drawable.temp_47, R.drawable.temp_48, R.drawable.temp_49, R.drawable.temp_50, R.drawable.temp_51,
		R.drawable.temp_52, R.drawable.temp_53, R.drawable.temp_54, R.drawable.temp_55, R.drawable.temp_56, R.drawable.temp_57,
		R.drawable.temp_58, R.drawable.temp_59, R.drawable.temp_60 };
	/**
	 * Same 51-entry layout as tempIconsCelsius; updateNotification uses it with the same index
	 * when isFahrenheit is set.
	 */
	private static final int tempIconsFahrenheit[] = {
		R.drawable.temp_10_f, R.drawable.temp_11_f, R.drawable.temp_12_f, R.drawable.temp_13_f, R.drawable.temp_14_f, R.drawable.temp_15_f,
		R.drawable.temp_16_f, R.drawable.temp_17_f, R.drawable.temp_18_f, R.drawable.temp_19_f, R.drawable.temp_20_f, R.drawable.temp_21_f,
		R.drawable.temp_22_f, R.drawable.temp_23_f, R.drawable.temp_24_f, R.drawable.temp_25_f, R.drawable.temp_26_f, R.drawable.temp_27_f,
		R.drawable.temp_28_f, R.drawable.temp_29_f, R.drawable.temp_30_f, R.drawable.temp_31_f, R.drawable.temp_32_f, R.drawable.temp_33_f,
		R.drawable.temp_34_f, R.drawable.temp_35_f, R.drawable.temp_36_f, R.drawable.temp_37_f, R.drawable.temp_38_f, R.drawable.temp_39_f,
		R.drawable.temp_40_f, R.drawable.temp_41_f, R.drawable.temp_42_f, R.drawable.temp_43_f, R.drawable.temp_44_f, R.drawable.temp_45_f,
		R.drawable.temp_46_f, R.drawable.temp_47_f, R.drawable.temp_48_f, R.drawable.temp_49_f, R.drawable.temp_50_f, R.drawable.temp_51_f,
		R.drawable.temp_52_f, R.drawable.temp_53_f, R.drawable.temp_54_f, R.drawable.temp_55_f, R.drawable.temp_56_f, R.drawable.temp_57_f,
		R.drawable.temp_58_f, R.drawable.temp_59_f, R.drawable.temp_60_f };


	/**
	 * Null when reflection finds no startForeground or stopForeground; updateForeground then skips
	 * those calls and only posts through notificationManager.
	 */
	Method startForegroundMethod;
	Method stopForegroundMethod;
	PendingIntent mainIntent;
	/**
	 * Last battery level seen by onBatteryChanged; 0 means none yet, which makes the level-gain
	 * check fail on the first reading.
	 */
	int lastLevel;
	Notification notification;
	NotificationCompat.Builder notificationBuilder;
	NotificationManagerCompat notificationManager;
	/**
	 * Reused argument arrays for the reflective startForeground and stopForeground calls in
	 * updateForeground.
	 */
	private Object []foregroundArgs = new Object[2];
	private Object []stopArgs = new Object[1];
	CharSequence title;
	private String logTag = "CoolifyService";
	/**
	 * Last reading accepted by onBatteryChanged; a new reading is acted on only when one of these
	 * four values differs from it.
	 */
	int temperature = 0;
	int plugType = 0;
	int status = 0;
	int health = 0;
	RemoteViews notificationView;
	ExecutorService executor;
	protected SharedPreferences prefs;
	/**
	 * Holds R.string.app_name while a foreground notification is posted and this other value
	 * otherwise, so updateForeground cancels only a notification it posted itself.
	 */
	private int notificationId = 124563433;
	Runnable alarmRunnable = new ServiceStartTask(this);
	Runnable refreshRunnable = new ServiceRefreshTask(this);
	Handler handler = new ServiceHandler(this);
	/**
	 * Start of the throttle window in onBatteryChanged; it is set in onCreate, so the first
	 * throttled notification waits at least 5 seconds.
	 */
	long lastNotifyTime = 0;
	private long lastUpdateTime;
	/**
	 * Commands run once root is confirmed; onCreate resets the queue and hands it to
	 * ControlCenter, and handleControlState drains it.
	 */
	private StatusQueue statusQueue = new StatusQueue();
	private IntentFilter batteryFilter;
	HistoryDatabase historyStore;
	private BroadcastReceiver batteryReceiver = new BatteryReceiver(this);
	private final IBinder binder = new ServiceBinder(this);

	Runnable notifyRunnable = new RefreshNotifyTask(this);



	@Override
	public void onCreate() {
		super.onCreate();
		OutputStreamWriter outs = new OutputStreamWriter(System.out);
		try {
			outs.flush();
		} catch (IOException ioe) {
		}

		this.lastNotifyTime = System.currentTimeMillis();


		// Routes uncaught exceptions from every thread in the process that has no handler of its
		// own to CrashHandler, not just this service's threads.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
				// Falls back to the application context when the base context is not attached;
				// both lead to the package's default preferences.
				if(this.getBaseContext() != null)
			this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
		else{
			this.prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		}

		// Later code reaches the ControlManager through CoolifyApplication.app, so the field is
		// filled in here if nothing set it first.
		if (CoolifyApplication.app == null)
			CoolifyApplication.app = (CoolifyApplication) this.getApplication();
		// isFahrenheit picks Fahrenheit text in updateNotification, isNotification gates the
		// foreground notification, isLogs gates cooling logs and isNotificationTemp turns on the
		// temperature icons.
		AppConfig.isFahrenheit = this.prefs.getBoolean("isFahrenheit", false);
		AppConfig.isNotification = this.prefs.getBoolean("isNotification", true);
		AppConfig.isLogs = this.prefs.getBoolean("isLogs", true);
		// isNoService makes the service one-shot: no receiver, no alarmRunnable, no foreground
		// notification, and stopSelf once the command queue empties.
		AppConfig.isNoService = this.prefs
				.getBoolean("isNoService", false);
		AppConfig.isNotificationTemp = this.prefs
				.getBoolean("isNotificationTemp", false);

		// The shared ControlManager is created only once, and this service is registered as its
		// callback.
		if (CoolifyApplication.app.getControlManager() == null) {
			CoolifyApplication.app.setControlManager(new ControlManager());
		}
		CoolifyApplication.app.getControlManager().setCallback(this);
		
		// Tasks go to the 5 core threads first, then to the 3-slot queue, then to extra threads up
		// to 254; beyond that the oldest queued task is dropped to make room for the new one.
		// Extra threads end after 3 idle seconds.
		executor = new ThreadPoolExecutor(5, 254, 3L, TimeUnit.SECONDS, new ArrayBlockingQueue(3),
				new ThreadPoolExecutor.DiscardOldestPolicy());


		if (AppUtils.isUpdateCheckEnabled(this.getBaseContext())) {
			// On the first run the current time is stored, so the day difference is zero and no
			// check starts until a later day.
			this.lastUpdateTime = this.prefs.getLong("updatealivetime", 0L);
			if (this.lastUpdateTime == 0L) {
				this.lastUpdateTime = System.currentTimeMillis();
				this.saveUpdateTime(this.lastUpdateTime);
			}
			long diff = DateUtils.daysBetween(new Date(System.currentTimeMillis()),
					new Date(this.lastUpdateTime));
			// The time is saved before the thread starts, so another onCreate on the same day
			// starts no second check; onInfoResult saves it again on "alive=ok".
			if (diff > 0) {
				InfoTask update = new InfoTask(this, true);
				update.setListener(this);
				this.saveUpdateTime(System.currentTimeMillis());
				new Thread(update).start();
			}
		}

		// Seed the battery/notification
		CoolifyExec.getInstance().batteryUpdate();

		// Seed the history
		historyStore = new HistoryDatabase(getBaseContext());
		
		ControlCenter.getInstance();

		outs = new OutputStreamWriter(System.out);
		try {
			outs.flush();
		} catch (IOException ioe) {
		}

		CoolifyExec.getInstance().coolifyHealth();
		(new Thread(new ServiceUpdateTask(this))).start();


		// Registration is skipped in isNoService mode, matching the guarded unregister in
		// onDestroy.
		batteryFilter = new IntentFilter();
		batteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryFilter.addAction("com.elravia.coolify.flat.action.update_notification");
		batteryFilter.addAction(Intent.ACTION_SCREEN_OFF);
		batteryFilter.addAction(Intent.ACTION_SCREEN_ON);
		try {
			if (!AppConfig.isNoService)
				registerReceiver(batteryReceiver, batteryFilter);
		} catch (Exception e) {

		}
		if (!AppConfig.isNoService)
			this.handler.post(this.alarmRunnable);


		// command queue
		this.statusQueue.reset();
		// The same queue object is held by ControlCenter and read by handleControlState.
		ControlCenter.getInstance().setStatusQueue(statusQueue);


		// Three cases: root available and already granted starts draining the queue now; root
		// available but not granted asks for it and waits for the listener callback; no root tells
		// any terminal listener the work is finished, so nothing from the queue runs.
		if (RootUtil.hasRoot()
				&& CoolifyApplication.app.getControlManager().isRooted()) {
			this.onRootCheck(true, false);
		} else if (RootUtil.hasRoot()
				&& !CoolifyApplication.app.getControlManager().isRooted()) {
			CoolifyApplication.app.getControlManager().requestRoot(true);
			CoolifyApplication.app.getControlManager().setRootListener(this);
		} else if (TerminalManager.getInstance().getListener() != null) {
			TerminalManager.getInstance().getListener().onFinished();
		}

		// Posted only when the temperature-icon option is on, one second after start.
		if (AppConfig.isNotificationTemp)
			this.handler.postDelayed(notifyRunnable, 1000L);

	}


	/**
	 * commit writes synchronously, so the stored time is in place before the update thread starts.
	 */
	private void saveUpdateTime(long time) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putLong("updatealivetime", time);
		editor.commit();
	}

	/**
	 * Reads the last values kept by CoolifyExec, scales the level, and sends message 1 to handler
	 * with the array ordered as temperature, plugType, status, health, level. Readings of 100 or
	 * less are dropped, and any error is swallowed.
	 */
	static void postBatteryState(CoolifyFlatService service) {
		try {
			int temperature = CoolifyExec.getInstance().getLastTemperature();
			int plugType = CoolifyExec.getInstance().getLastPlugType();
			int status = CoolifyExec.getInstance().getLastStatus();
			int health = CoolifyExec.getInstance().getLastHealth();
			int level = CoolifyExec.getInstance().getLastLevel();
			if (batteryScale != 0) {
				level = level * 100 / batteryScale;
			}
			if (temperature > 100) {
				HandlerUtil.sendMessage(service.handler, 1, new int[] {temperature, plugType, status, health, level});
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * Acts only on readings above 100 that differ from the stored ones in plug type, status,
	 * health or temperature; a change in level alone is ignored and does not update lastLevel.
	 * Both checks compare against the stored values before they are overwritten, and drop is
	 * computed just before temperature is replaced.
	 */
	static void onBatteryChanged(CoolifyFlatService service, int temperature, int plugType, int status,
			int health, int level, boolean throttle) {
		if (temperature > 100) {
			long now = System.currentTimeMillis();
			if ((plugType != service.plugType) || (status != service.status)
					|| (health != service.health) || (temperature != service.temperature)) {
				// log a cooling step when the temperature dropped while not plugged in
				if (AppConfig.isLogs && (service.temperature > temperature)
						&& (service.temperature >= temperature + 5)
						&& (plugType != BatteryManager.BATTERY_PLUGGED_AC)
						&& (plugType != BatteryManager.BATTERY_PLUGGED_USB)) {
					// Example: stored 360 and new 354 is a fall of 6, at least 5, so DrawTask gets
					// 360 and 354; a fall to 357 logs nothing. A reading that is neither AC nor
					// USB passes the plug check.
					service.executor.submit(new DrawTask(service, service.temperature, temperature,
							plugType, status, health));
				}
				// the level went up while discharging
				if ((service.lastLevel != 0) && (service.status == BatteryManager.BATTERY_STATUS_DISCHARGING)
						&& (level != service.lastLevel) && (service.lastLevel < level)) {
					// Example: lastLevel 40 while discharging and a new level of 42 queues
					// MoveTask with 40 and 42 and posts "40% ↑ 42% " followed by the increase
					// text. The status checked is the stored one, the state before this reading.
					service.executor.submit(new MoveTask(service, service.lastLevel, level));
					Context context = service.getBaseContext();
					String title = service.getString(R.string.coolify_cooling_engine);
					String text = String.valueOf(service.lastLevel) + "% \u2191 " + level + "% "
							+ service.getString(R.string.increase_battery_life);
					if (!StringUtils.isEmpty(title) && !StringUtils.isEmpty(text)) {
						try {
							// This notification uses its own id, R.string.coolify_cooling_engine,
							// so it does not replace the foreground one; it is auto-cancelled and
							// opens HistoryActivity with showshare set.
							NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
									.setSmallIcon(R.drawable.icon_status).setTicker(title).setContentTitle(title)
									.setContentText(text).setWhen(System.currentTimeMillis());
							Intent intent = new Intent(context, HistoryActivity.class);
							intent.putExtra("showshare", true);
							PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
									PendingIntent.FLAG_UPDATE_CURRENT);
							builder.setContentIntent(pendingIntent);
							Notification notification = builder.build();
							notification.flags = Notification.FLAG_AUTO_CANCEL;
							AppUtils.setNotificationInfo(notification, context, pendingIntent, title, text);
							NotificationManagerCompat manager = NotificationManagerCompat.from(context);
							if ((manager != null) && (notification != null)) {
								manager.notify(R.string.coolify_cooling_engine, notification);
							}
						} catch (Exception e) {
						}
					}
				}
				service.lastLevel = level;
				service.plugType = plugType;
				service.status = status;
				service.health = health;
				// Positive when the temperature fell, e.g. 400 to 385 gives 15, which lets a
				// notification through after 5 seconds in the throttled path.
				int drop = service.temperature - temperature;
				service.temperature = temperature;
				if (AppConfig.isNotification) {
					if (throttle) {
						// The window restarts only when a notification is sent. A change 10 seconds
						// after the last one sent sends; one after 5 seconds sends only if the
						// temperature fell by at least 10.
						if ((now - service.lastNotifyTime >= 10000L)
								|| ((now - service.lastNotifyTime >= 5000L) && (drop >= 10))) {
							service.executor.submit(service.notifyRunnable);
							service.lastNotifyTime = now;
						}
					} else {
						// Without throttling, each accepted change queues a refresh and leaves
						// lastNotifyTime unchanged.
						service.executor.submit(service.notifyRunnable);
					}
				}
			}
		}
	}

	// A reading's DrawTask and MoveTask run at once on the executor and share historyStore, whose
	// closeAll would end the other's insert: both save under the service's lock.
	final synchronized void saveSample(int fromTemperature, int toTemperature, int plugType,
			int status, int health) {
		try {
			this.historyStore.openWritable();

			// When more than 300 rows exist, deleteOldest runs before the insert, which bounds the
			// table size. Exceptions are swallowed, so a failed write loses the sample without
			// notice.
			if (this.historyStore.getRecordCount() > 300) {
				this.historyStore.deleteOldest();
			}

			this.historyStore.insertRecord(fromTemperature, toTemperature, System
					.currentTimeMillis(), status, plugType, health);
			this.historyStore.closeAll();
		} catch (Exception e) {

		}


	}

	/**
	 * Stores a level gain in the same table, with the levels in the from/to columns, status 10000,
	 * and -1 for plug type and health. synchronized(service) takes the same lock as the
	 * synchronized saveSample, so the two never use historyStore at once.
	 */
	static void saveLevelGain(CoolifyFlatService service, int fromLevel, int toLevel) {
		synchronized (service) {
		try {
			service.historyStore.openWritable();

			if (service.historyStore.getRecordCount() > 300) {
				service.historyStore.deleteOldest();
			}

			service.historyStore.insertRecord(fromLevel, toLevel, System.currentTimeMillis(), 10000, -1, -1);
			service.historyStore.closeAll();
		} catch (Exception e) {

		}
		}
	}

	/**
	 * Builds everything the foreground notification needs: the reflective method handles, the
	 * builder and first Notification, the RemoteViews layout with its background and text colors,
	 * mainIntent, and the initial field values. It ends by calling updateForeground.
	 */
	static void refreshForeground(CoolifyFlatService service) {
		service.notificationManager = NotificationManagerCompat.from(service.getBaseContext());
		try {
			service.startForegroundMethod = service.getClass().getMethod("startForeground", startForegroundSignature);
			service.stopForegroundMethod = service.getClass().getMethod("stopForeground", stopForegroundSignature);
		} catch (NoSuchMethodException e) {
			// Running on an older platform.
			service.stopForegroundMethod = null;
			service.startForegroundMethod = null;
		}

		service.title = service.getText(R.string.coolify_cooling_engine);
		service.notificationBuilder = new NotificationCompat.Builder(service.getBaseContext())
				.setSmallIcon(R.drawable.icon_status).setTicker(service.title).setContentTitle(service.title)
				.setContentText(service.title).setWhen(System.currentTimeMillis())
				.setPriority(NotificationCompat.PRIORITY_MAX);
		service.notification = service.notificationBuilder.build();

		// notificationlayout is used only when the platform resources it relies on exist;
		// getIdentifier returns 0 for a missing name, so any missing one falls back to
		// notificationnormallayout.
		if (Build.VERSION.SDK_INT < 21) {
			if (service.getResources().getIdentifier("textColorPrimary", "attr", "android") > 0) {
				service.notificationView = new RemoteViews(service.getPackageName(), R.layout.notificationlayout);
			} else {
				service.notificationView = new RemoteViews(service.getPackageName(), R.layout.notificationnormallayout);
			}
		} else {
			int textStyleId = service.getResources()
					.getIdentifier("TextAppearance.Material.Notification", "style", "android");
			int titleStyleId = service.getResources()
					.getIdentifier("TextAppearance.Material.Notification.Title", "style", "android");
			int iconWidthId = service.getResources().getIdentifier("notification_large_icon_width", "dimen", "android");
			int iconHeightId = service.getResources().getIdentifier("notification_large_icon_height", "dimen", "android");
			if ((textStyleId > 0) && (titleStyleId > 0) && (iconWidthId > 0) && (iconHeightId > 0)) {
				service.notificationView = new RemoteViews(service.getPackageName(), R.layout.notificationlayout);
			} else {
				service.notificationView = new RemoteViews(service.getPackageName(), R.layout.notificationnormallayout);
			}
		}

		// Stays -1 if the lookup fails, and the background choice then depends on the platform
		// level alone.
		int targetSdk = -1;
		try {
			targetSdk = service.getPackageManager().getApplicationInfo(service.getPackageName(), 0).targetSdkVersion;
		} catch (Exception e) {
		}

		Context systemUiContext = null;
		try {
			// Context of the system UI package, whose class loader is used to probe its classes
			// below; null when that package cannot be opened.
			systemUiContext = service.createPackageContext("com.android.systemui", 3);
		} catch (Exception e) {
		}

		// vendor flags telling whether the status bar is transparent
		boolean transparent = false;
		// Each flag class or field may be absent, and every probe catches its own failure. When
		// more than one field is found, the one read last decides transparent.
		if (systemUiContext != null) {
			try {
				Class flagClass = Class.forName("com.android.systemui.statusbar.StatusBarFlag", false,
						systemUiContext.getClassLoader());
				if (flagClass != null) {
					Field soulField = null;
					try {
						soulField = flagClass.getField("SOUL_TRANSPARENT_NOTIFICATION");
					} catch (Exception e) {
					}
					Field htcField = null;
					try {
						htcField = flagClass.getField("HTC_STATUS_BAR_TRANSPARENT");
					} catch (Exception e) {
					}
					if (soulField != null) {
						soulField.setAccessible(true);
						transparent = (Boolean) soulField.get(flagClass);
					}
					if (htcField != null) {
						try {
							htcField.setAccessible(true);
							transparent = (Boolean) htcField.get(flagClass);
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
				transparent = false;
			}
		}

		// A second class is probed the same way, and a readable field there overrides the earlier
		// result.
		if (systemUiContext != null) {
			try {
				Class featureClass = Class.forName("com.oppo.common.featureoption.FeatureOption", false,
						systemUiContext.getClassLoader());
				if (featureClass != null) {
					Field geminiField = null;
					try {
						geminiField = featureClass.getField("MTK_GEMINI_SUPPORT");
					} catch (Exception e) {
					}
					if (geminiField != null) {
						try {
							geminiField.setAccessible(true);
							transparent = (Boolean) geminiField.get(featureClass);
						} catch (Exception e) {
						}
					}
				}
			} catch (Exception e) {
			}
		}

		if (!transparent) {
			int background;
			// Below API 21, background is a drawable resource id, 0 if not found. On API 21 and up
			// with a system UI context it is a color read from system UI, forced to 0 when the
			// material color is missing or equals the legacy color.
			if (targetSdk >= 0) {
				if ((targetSdk > 0) && (targetSdk < 9)) {
					background = service.getResources()
							.getIdentifier("notification_row_legacy_bg", "drawable", "android");
				} else if (Build.VERSION.SDK_INT >= 16) {
					if (Build.VERSION.SDK_INT >= 21) {
						if (systemUiContext != null) {
							int materialColorId = systemUiContext.getResources()
									.getIdentifier("notification_material_background_color", "color",
											"com.android.systemui");
							int legacyColorId = systemUiContext.getResources()
									.getIdentifier("notification_legacy_background_color", "color",
											"com.android.systemui");
							if (materialColorId > 0) {
								background = systemUiContext.getResources().getColor(materialColorId);
							} else {
								background = 0;
							}
							if ((legacyColorId > 0 ? systemUiContext.getResources().getColor(legacyColorId) : 0) == background) {
								background = 0;
							}
						} else {
							background = 0;
						}
					} else {
						background = service.getResources().getIdentifier("notification_bg", "drawable", "android");
					}
				} else {
					background = service.getResources().getIdentifier("notification_row_bg", "drawable", "android");
				}
			} else if (Build.VERSION.SDK_INT < 9) {
				background = service.getResources().getIdentifier("notification_row_legacy_bg", "drawable", "android");
			} else if (Build.VERSION.SDK_INT >= 16) {
				background = service.getResources().getIdentifier("notification_bg", "drawable", "android");
			} else {
				background = service.getResources().getIdentifier("notification_row_bg", "drawable", "android");
			}

			// On API 21 and up the value goes to setBackgroundColor, so 0 gives a transparent
			// background with white title and level text; below 21 the drawable is applied only
			// when one was found.
			if (Build.VERSION.SDK_INT >= 21) {
				// -328966 is the light material background color
				if (background != -328966) {
					service.notificationView.setInt(R.id.notificationBgLayout, "setBackgroundColor", background);
					if (background == 0) {
						service.notificationView.setTextColor(R.id.healthTitle, Color.WHITE);
						service.notificationView.setTextColor(R.id.healthText, -6710887);
						service.notificationView.setTextColor(R.id.level, Color.WHITE);
					}
				} else {
					service.notificationView.setInt(R.id.notificationBgLayout, "setBackgroundResource",
							R.drawable.notification_material_bg);
				}
			} else if (background > 0) {
				service.notificationView.setInt(R.id.notificationBgLayout, "setBackgroundResource", background);
			}
		} else {
			// A transparent status bar gets the same transparent background and light text as a
			// zero color.
			service.notificationView.setInt(R.id.notificationBgLayout, "setBackgroundColor", 0);
			service.notificationView.setTextColor(R.id.healthTitle, Color.WHITE);
			service.notificationView.setTextColor(R.id.healthText, -6710887);
			service.notificationView.setTextColor(R.id.level, Color.WHITE);
		}

		service.notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		Intent intent = new Intent(service.getBaseContext(), CoolifyFlatActivity.class);
		service.mainIntent = PendingIntent.getActivity(service.getBaseContext(), 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The stored values are seeded from CoolifyExec first, so the first text shows the latest
		// reading and onBatteryChanged compares new readings against it.
		service.temperature = CoolifyExec.getInstance().getLastTemperature();
		service.plugType = CoolifyExec.getInstance().getLastPlugType();
		service.status = CoolifyExec.getInstance().getLastStatus();
		service.health = CoolifyExec.getInstance().getLastHealth();
		AppUtils.setNotificationInfo(service.notification, service.getBaseContext(), service.mainIntent,
				service.title.toString(), service.title.toString());
		// false keeps the default small icon set on the builder; only refreshNotification switches
		// to temperature icons.
		service.updateNotification(false);
		service.notification.contentIntent = service.mainIntent;
		service.updateForeground();
	}

	/**
	 * Withdraws or posts the foreground notification according to isNotification, and does nothing
	 * in isNoService mode. It needs refreshForeground to have run; until then the notification,
	 * view or intent is null and posting is skipped.
	 */
	final void updateForeground() {
		if (AppConfig.isNoService)
			return;
		if (!AppConfig.isNotification) {
			if (this.notificationManager == null)
				this.notificationManager = NotificationManagerCompat.from(this
						.getBaseContext());
			if (this.stopForegroundMethod != null) {
				// true also removes the notification when leaving the foreground state.
				this.stopArgs[0] = Boolean.TRUE;
				try {
					stopForegroundMethod.invoke(this, stopArgs);
				} catch (InvocationTargetException e) {
					Log.w("MyApp", "Unable to invoke stopForeground", e);
				} catch (IllegalAccessException e) {
					Log.w("MyApp", "Unable to invoke stopForeground", e);
				}
			}

			try {
				// Cancels only when the id shows this service posted the notification, then
				// restores the initial id.
				if ((this.notificationManager != null)
						&& (this.notificationId == R.string.app_name)) {
					this.notificationManager.cancel(this.notificationId);
					this.notificationId = 124563433;
				}
			} catch (Throwable t) {
			}
		} else {
			if ((this.notification == null) || (this.notificationView == null)
					|| (this.mainIntent == null))
				return;
			this.notification.contentView = this.notificationView;
			this.notification.contentIntent = this.mainIntent;
			Notification notification = this.notification;

			if (notification != null) {
				// startForeground and notify use the same id, so later calls update a single
				// notification, and notify still shows it when the reflective handle is null.
				this.notificationId = R.string.app_name;

				if (this.notificationManager == null)
					this.notificationManager = NotificationManagerCompat
							.from(this.getBaseContext());

				if (startForegroundMethod != null) {
					this.foregroundArgs[0] = this.notificationId;
					this.foregroundArgs[1] = notification;
					try {
						this.startForegroundMethod.invoke(this,
								this.foregroundArgs);
					} catch (InvocationTargetException e) {
						Log.w("MyApp", "Unable to invoke startForeground", e);
					} catch (IllegalAccessException e) {
						Log.w("MyApp", "Unable to invoke startForeground", e);
					}
				}

				try {
					if ((notification != null)
							&& (this.notificationManager != null))
						this.notificationManager.notify(this.notificationId,
								notification);
				} catch (Throwable t) {
				}

			}
		}

	}

	static void refreshNotification(CoolifyFlatService service) {
		service.updateNotification(true);
	}

	/**
	 * Writes the temperature and health text into notificationView and, when updateIcon is set,
	 * picks the small icon. It then rebuilds notification from the builder and reattaches the view
	 * and intent, because build returns a new object. It does not post; updateForeground does.
	 */
	private void updateNotification(boolean updateIcon) {

		if ((this.notification == null) || (this.notificationView == null))
			return;
		if (AppConfig.isFahrenheit) {
			if (updateIcon) {
				if (AppConfig.isNotificationTemp) {
					// Example: 345 gives 34, index 24, temp_34; 95 gives 9, index 0; 612 gives 61,
					// the last icon.
					int adjustTemp =  this.temperature / 10;
					if (adjustTemp <= 10)
						this.notificationBuilder
								.setSmallIcon(tempIconsFahrenheit[0]);
					else if (adjustTemp >= 60)
						this.notificationBuilder
								.setSmallIcon(tempIconsFahrenheit[tempIconsFahrenheit.length - 1]);
					else
						this.notificationBuilder
								.setSmallIcon(tempIconsFahrenheit[adjustTemp - 10]);
				} else {
					this.notificationBuilder
							.setSmallIcon(R.drawable.icon_status);
				}
			}
			this.notificationView.setTextViewText(R.id.level, AppUtils.formatFahrenheit(this.getBaseContext(), this.temperature));

		} else {
			if (updateIcon) {
				if (AppConfig.isNotificationTemp) {
					int adjustTemp =  this.temperature / 10;
					if (adjustTemp <= 10)
						this.notificationBuilder
								.setSmallIcon(this.tempIconsCelsius[0]);
					else if (adjustTemp >= 60)
						this.notificationBuilder
								.setSmallIcon(this.tempIconsCelsius[tempIconsCelsius.length - 1]);
					else
						this.notificationBuilder
								.setSmallIcon(this.tempIconsCelsius[adjustTemp - 10]);
				} else {
					this.notificationBuilder
							.setSmallIcon(R.drawable.icon_status);
				}
			}
			this.notificationView.setTextViewText(R.id.level, AppUtils.formatBatteryTemperature(this.getBaseContext(), this.temperature));
		}


		// Charging, or full while on AC or USB, shows the fixed charging text; every other state
		// gets AppUtils.getHealthText for the stored health and temperature.
		if (this.status == BatteryManager.BATTERY_STATUS_CHARGING) {
			this.notificationView.setTextViewText(R.id.healthText, this.getString(R.string.heating_for_charging));
		} else if (this.status == BatteryManager.BATTERY_STATUS_FULL) {
			if ((this.plugType == BatteryManager.BATTERY_PLUGGED_AC)
					|| (this.plugType == BatteryManager.BATTERY_PLUGGED_USB))
				this.notificationView.setTextViewText(R.id.healthText, this.getString(R.string.heating_for_charging));
			else {
				this.updateHealthText(this.health, this.temperature);
			}
		} else
			this.updateHealthText(this.health, this.temperature);

		this.notification = this.notificationBuilder.build();

		this.notification.contentView = this.notificationView;
		this.notification.contentIntent = this.mainIntent;
	}

	private final void updateHealthText(int health, int temperature) {
		if (this.notificationView != null){
			String healthText = AppUtils.getHealthText(this, health, temperature);
			this.notificationView.setTextViewText(
					R.id.healthText, healthText);
		}
	}

	
	@Override
	public IBinder onBind(Intent intent){
		return this.binder;
	}
	

	/**
	 * A failed root check only shows a toast and leaves the queue untouched.
	 */
	@Override
	public final void onRootCheck(boolean rooted, boolean requested) {
		if (rooted) {
			handleControlState();
		} else {
			Toast.makeText(this.getBaseContext(), R.string.root_fails,
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public final void onCommandFinished() {
		handleControlState();
	}

	/**
	 * Each call runs one command: onRootCheck starts the chain and onCommandFinished continues it,
	 * so commands run one at a time in queue order. Progress shows the command title with the
	 * queue size in parentheses, and the command is sent with a trailing space and carriage
	 * return.
	 */
	private void handleControlState(){
		if (!this.statusQueue.isEmpty()) {
			AlertInfo alertInfo = this.statusQueue.next();
			if (TerminalManager.getInstance().getListener() != null)
				TerminalManager
						.getInstance()
						.getListener()
						.onProgress(this.getString(alertInfo.getTitleRes()) + "(" + this.statusQueue.size()
								+ ")");
			CoolifyApplication.app.getControlManager().execute(alertInfo.getCommand() + " " + "\r");
		} else if (this.statusQueue.isEmpty()) {
			if (TerminalManager.getInstance().getListener() != null)
				TerminalManager.getInstance().getListener().onFinished();
			// saveSample with all -1 writes a row of -1 values under the history lock.
			if (AppConfig.isNoService) {
				this.saveSample(-1, -1, -1, -1, -1);
				try {
					Toast toast = Toast.makeText(
							(this.getBaseContext() == null) ? this
									.getApplicationContext() : this
									.getBaseContext(), this
									.getString(R.string.no_background_mode_finished),
							Toast.LENGTH_LONG);
					if (toast != null)
						toast.show();
				} catch (Throwable t) {
				}
				// With isNoService the service is one-shot and stops after the last
				// queued command.
				this.stopSelf();
			}
		}
	}

	
	@Override
	public final void onRootFailed() {
		Toast.makeText(this.getBaseContext(), R.string.root_fails,
				Toast.LENGTH_SHORT).show();
	}

	
	/**
	 * Skipped when the application object has not been set.
	 */
	@Override
	public final void onControlRestart() {
		if (CoolifyApplication.app != null)
			CoolifyApplication.app.getControlManager().restart();
	}
	
	
	/**
	 * The guard mirrors onCreate, so the receiver is unregistered only when it was registered;
	 * shutdown lets queued tasks finish but accepts no new ones.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!AppConfig.isNoService)
			try {
				unregisterReceiver(this.batteryReceiver);
			} catch (Exception e) {
			}
		this.handler.removeCallbacks(this.alarmRunnable);
		this.handler.removeCallbacks(this.notifyRunnable);
		this.executor.shutdown();
	}

	
	/**
	 * Trimmed results are matched exactly: "info=ok" sets updateinfodata, "alive=ok" records the
	 * check time, and anything else, including empty, is ignored.
	 */
	@Override
	public final void onInfoResult(String result) {
		if (!StringUtils.isEmpty(result)) {
			if ("info=ok".equals(result.trim())) {
				SharedPreferences.Editor editor = this.prefs.edit();
				editor.putBoolean("updateinfodata", true);
				editor.commit();
			} else if ("alive=ok".equals(result.trim())) {
				saveUpdateTime(System.currentTimeMillis());
			}
		}
	}

}
