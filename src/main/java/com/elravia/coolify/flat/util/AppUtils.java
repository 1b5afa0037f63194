/*
 * Static helpers: temperature strings from readings in tenths of a degree Celsius, screenshot
 * sharing through a send intent, network checks, unit conversion, read-ahead file lookup,
 * reflective notification setup and battery health text. Most helpers catch their own errors and
 * return a fallback such as "N/A", an empty string, false or the unchanged input instead of
 * throwing. The only shared state is readAheadDir, which listReadAheadFiles reads on each call.
 */
package com.elravia.coolify.flat.util;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.View;

import com.solvefen.util.FileUtils;
import com.solvefen.util.ScreenUtils;
import com.elravia.coolify.flat.R;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class AppUtils {
	/**
	 * Integer division truncates toward zero, so "345" gives "34" and "-5" gives "0"; text that
	 * isn't an integer yields "N/A".
	 */
	public static String wholePart(String s) {
		String result = "N/A";
		try {
			int temp = Integer.parseInt(s);
			result = Integer.toString(temp / 10);
		} catch (Throwable ex) {
			// Ignore
		}
		return result;
	}

	public static void shareScreenshot(Activity activity, View view, ShareActionProvider provider) {
		File file;
		String path;
		// With external storage ready, the screenshot goes to a coolifyflat folder inside DCIM;
		// each folder is created only when missing, and an earlier screenshot is deleted before
		// the new one is saved under the same name.
		if (FileUtils.isExternalStorageReady()) {
			file = new File(ScreenUtils.getStorageDirectory() + "/DCIM");
			if (!file.exists()) {
				try {
					file.mkdir();
				} catch (Exception e) {
				}
			}
			file = new File(file + "/coolifyflat");
			if (!file.exists()) {
				try {
					file.mkdir();
				} catch (Exception e) {
				}
			}
			path = file.getPath() + "/screenshot_coolify.png";
			file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			Bitmap bitmap = ScreenUtils.takeScreenshot(view);
			ScreenUtils.saveImage(bitmap, path);
		} else {
			// Without external storage the image is written under the data directory, in a folder
			// named after the package.
			path = "/data/data/" + activity.getPackageName() + "/screenshot.png";
			file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			Bitmap bitmap = ScreenUtils.takeScreenshot(view);
			ScreenUtils.saveImage(bitmap, path);
		}
		// The file is checked again after saving, so a failed save falls back to a text-only share
		// with the same subject and message.
		file = new File(path);
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		if (file.exists()) {
			sharingIntent.setType("image/*");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.share));
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getString(R.string.share_info));
			sharingIntent.putExtra("sms_body", activity.getString(R.string.share_info));
			sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			sharingIntent.setType("text/*");
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getString(R.string.share));
			sharingIntent.putExtra("sms_body", activity.getString(R.string.share_info));
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, activity.getString(R.string.share_info));
		}
		try {
			// A given ShareActionProvider only stores the intent for later; without one a chooser
			// starts at once. Errors from either path are logged and not rethrown.
			if (provider != null) {
				provider.setShareIntent(sharingIntent);
			} else {
				activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.share)));
			}
		} catch (Throwable ex) {
			Log.e("Exception", "e", ex);
		}
	}

	/** Converts temperature from deci-Celsius to Fahrenheit */
	public static String toFahrenheitString(String s) {
		String result = "N/A";
		try {
			// Example: "255" becomes 25.5, then 77.9 degrees Fahrenheit, which the "#" pattern
			// rounds to "78".
			float temp = Integer.parseInt(s);	
			temp = (temp / 10);
			temp = temp * 9 / 5 + 32;
			String pattern = "#";
			DecimalFormat decimalFormat = new DecimalFormat(pattern);
			result = decimalFormat.format(temp);
		} catch (Throwable ex) {
			// Ignore
		}
		return result;
	}
	
	public static String formatTenths(int temp) {
		String result = "";
		try {
			// The sign is added separately and both parts are made positive, since integer
			// division truncates toward zero: 123 gives "12.3", -123 gives "-12.3" and -5 gives
			// "-0.5".
			int tenths = temp / 10;
			result =  (temp < 0 ? "-" : "") + Integer.toString(Math.abs(tenths)) + "." + (Integer.toString(Math.abs(temp - tenths * 10)));
		} catch (Exception ex) {
			// Ignore
		}
		return result;
	}
	
	/** Converts temperature from deci-Celsius to Fahrenheit */
	public static String toFahrenheitText(int temp) {
		// Example: 250 becomes 77.0 and is formatted with one decimal as "77.0".
		float f = ((float)temp / 10) * 9 / 5 + 32;
		String fs = "";
		try {
			DecimalFormat decimalFormat = new DecimalFormat("#.0");
			fs = decimalFormat.format(f);
		} catch (Exception ex) {
			// Ignore
		}
		return fs;
	}

	public static String formatFahrenheit(Context context, int temp) {
		// Two decimals plus the units string: 250 gives "77.00" followed by the units; if
		// formatting throws, the raw float is printed instead.
		float f = (((float)temp / 10) * 9 / 5) + 32;
		String fs = "";
		try {
			DecimalFormat decimalFormat = new DecimalFormat("#.00");
			fs = String.format("%s%s", decimalFormat.format(f), context.getString(R.string.fahrenheit_temperature_units));
		} catch (Exception ex) {
			fs = String.format("%s%s", f, context.getString(R.string.fahrenheit_temperature_units));
		}
		return fs;
	}

	public static String formatFahrenheitDelta(Context context, int temp) {
		// No 32-degree offset is added, so the value is scaled as a difference: 50 gives "9.00"
		// followed by the units.
		float f = ((float)temp / 10) * 9 / 5;
		String fs = "";
		try {
			DecimalFormat decimalFormat = new DecimalFormat("#.00");
			fs = String.format("%s%s", decimalFormat.format(f), context.getString(R.string.fahrenheit_temperature_units));
		} catch (Exception ex) {
			fs = String.format("%s%s", f, context.getString(R.string.fahrenheit_temperature_units));
		}
		return fs;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager;
		NetworkInfo activeNetworkInfo = null;
		boolean result = false;
		try {
			// The service is looked up through the application context; a missing manager, no
			// active network or any thrown error gives false.
			connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return false;
			}
			activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			result = activeNetworkInfo != null && activeNetworkInfo.isAvailable();
		} catch (Throwable ex) {
			// Ignore
		}
		return result;
	}

	/**
	 * The service's daily alive report runs only with a network, like BaseActivity's checks.
	 */
	public static boolean isUpdateCheckEnabled(Context context) {
		return isNetworkAvailable(context);
	}

	// This method converts dp unit to equivalent pixels, depending on device density. 
	public static int dpToPx(Resources resources, int dp) {
	    // Adding 0.5 before the cast rounds positive values to the nearest pixel: 3 dp at density
	    // 1.5 is 4.5 px and returns 5.
	    float px = dp * resources.getDisplayMetrics().density;
	    return (int) (px + 0.5f);
	}	
		
	/** The bdi folder that listReadAheadFiles lists; tests point it at a temp folder. */
	public static String readAheadDir = "/sys/devices/virtual/bdi/";

	public static List listReadAheadFiles() {
		// Returns an empty list when the folder is missing or can't be listed; otherwise one File
		// for each subfolder that contains a read_ahead_kb entry.
		List readAheadFiles = new ArrayList();
		File fileBdi = new File(readAheadDir);
		if (fileBdi.exists() && fileBdi.isDirectory()) {
			File files[] = fileBdi.listFiles(); 
			if (files != null) {
				for (File file : files) {
					if (file != null && file.isDirectory()) {
						File fileReadAhead = new File(file,  "/read_ahead_kb");
						if (fileReadAhead.exists()) {
							readAheadFiles.add(fileReadAhead);
						}
					}
				}
			}
		}
		return readAheadFiles;
	}

	public static String formatBatteryTemperature(Context context, int temp) {
		String temperature = null;
		try {
			// Same tenths formatting as formatTenths followed by the battery units string: 305
			// gives "30.5" plus units.
			int tenths = temp / 10;
			temperature =  (temp < 0 ? "-" : "") + Integer.toString(Math.abs(tenths)) + "." + (Integer.toString(Math.abs(temp - tenths * 10))) + context.getString(R.string.battery_temperature_units);
		} catch (Exception ex) {
			temperature =  "0" + context.getString(R.string.battery_temperature_units);
		}
		return temperature;
	}

	public static Notification setNotificationInfo(Notification notification, Context notifyContext, PendingIntent contentIntent, String contentTitle, String contentText) {
		try {
			// The method is looked up by reflection with its four parameter types; if it isn't
			// found or the call fails, the error is swallowed and the same notification is
			// returned unchanged.
			Method method = notification.getClass().getMethod("setLatestEventInfo", 
					new Class[] {Context.class, CharSequence.class, CharSequence.class,
		            PendingIntent.class });
			method.invoke(notification, notifyContext, contentTitle, contentText, contentIntent);
		} catch (Exception e) {
		}
		return notification;
	}

	/**
	 * The health text of a battery reading. A good-health reading at 400 or above, for example
	 * 405, is still shown as overheat.
	 */
	public static String getHealthText(Context context, int health, int temperature) {
		// Any health code not matched below falls through to the unknown text.
		if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
			return context.getString(temperature >= 400 ? R.string.battery_health_overheat : R.string.battery_health_good);
		} else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
			return context.getString(R.string.battery_health_overheat);
		} else if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
			return context.getString(R.string.battery_health_dead);
		} else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
			return context.getString(R.string.battery_health_over_voltage);
		} else if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
			return context.getString(R.string.battery_health_unspecified_failure);
		}
		return context.getString(R.string.battery_health_unknown);
	}
}
