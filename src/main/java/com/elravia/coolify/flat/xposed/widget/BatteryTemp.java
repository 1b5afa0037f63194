/*
 * Shows one status-bar reading in a TextView. The coolify_flat_type preference picks which one:
 * battery temperature (0), download speed (1), battery level (2), a stored name (3) or the weekday
 * (4). applyPreferences dispatches on that type; it runs from the constructor, on preference
 * changes and, through TempReceiver, when the screen turns on. Temperature and level come from
 * sysfs files or from battery broadcasts handled by TempReceiver. Speed runs in a loop:
 * TempHandler takes a traffic sample and calls showNetSpeed, then scheduleUpdate posts RefreshTask
 * a second later to repeat. Each show method re-reads padding, size and color preferences, so new
 * settings appear on the next redraw.
 */
package com.elravia.coolify.flat.xposed.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elravia.coolify.flat.xposed.HookLog;
import com.elravia.coolify.flat.xposed.TempStatusbarXposed;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("HandlerLeak")
public class BatteryTemp extends TextView implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Shared with TempReceiver, which reads display type and position from it.
     */
    SharedPreferences prefs;
    /**
     * Mirrors xposedflatturnon; while false the view is gone and TempReceiver ignores screen-on,
     * battery and temperature updates.
     */
    boolean enabled;
    private final Context context;
    private PendingIntent pendingIntent = null;
    /**
     * Readable sysfs temperature file chosen once in the constructor, or null when neither
     * candidate is readable, in which case readTemperature leaves temperature unchanged.
     */
    private File tempFile = null;
    /**
     * Readable sysfs capacity file or null; with null, readBatteryLevel leaves batteryLevel
     * unchanged.
     */
    private File capacityFile = null;
    /**
     * Moves the view between status-bar slots when coolify_flat_position changes; it must be
     * non-null by then or that change throws NullPointerException.
     */
    public IconPlacement placement = null;
    /**
     * One decimal digit and at least one integer digit, so 500 formats as 500.0 and 1.5 as 1.5.
     */
    final DecimalFormat speedFormat = new DecimalFormat("##0.0");

    public BatteryTemp(final Context context) {
        this(context, null);
    }

    public BatteryTemp(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Chooses the sysfs sources, applies base styling and visibility, then renders once through
     * applyPreferences so the view has text before it is attached.
     */
    public BatteryTemp(final Context context, final AttributeSet attrs, final int style) {
        super(context, attrs, style);
        this.context = context;
        this.prefs = context.getSharedPreferences("coolify_flat_temp_preferences", Context.MODE_PRIVATE);

        // The temp path is preferred; batt_temp is tried only when temp is missing or unreadable.
        final File temp = new File("/sys/class/power_supply/battery/temp");
        final File temp2 = new File("/sys/class/power_supply/battery/batt_temp");
        if ((temp != null) && (temp.exists()) && (temp.canRead())) {
            this.tempFile = temp;
        } else if ((temp2 != null) && (temp2.exists()) && (temp2.canRead())) {
            this.tempFile = temp2;
        } else {
            this.tempFile = null;
        }

        final File capacity = new File("/sys/class/power_supply/battery/capacity");
        if ((capacity != null) && (capacity.exists()) && (capacity.canRead()))
            this.capacityFile = capacity;
        else
            this.capacityFile = null;

        this.setTextColor(Color.WHITE);
        this.setSingleLine(true);
        this.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        // Defaults to enabled when the key was never written.
        this.enabled = this.prefs.getBoolean("xposedflatturnon", true);
        if (this.enabled)
            this.setVisibility(View.VISIBLE);
        else
            this.setVisibility(View.GONE);
        // For display type 1 this only posts a refresh a second later; the sample baseline is set
        // on attach.
        this.applyPreferences(this.prefs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Settings pushes, screen state, unlock, battery changes and an extra temperature action
        // all go to TempReceiver.
        final IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("coolify-flat-statusbar-settings-update");
        iFilter.addAction(Intent.ACTION_SCREEN_OFF);
        iFilter.addAction(Intent.ACTION_SCREEN_ON);
        iFilter.addAction(Intent.ACTION_USER_PRESENT);
        iFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        iFilter.addAction("android.intent.action.coolifyflatmainuiupdate");
        try {
            // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current battery state
            // to the receiver right away.
            this.context.registerReceiver(this.screenReceiver, iFilter);
            this.prefs.registerOnSharedPreferenceChangeListener(this);
            // A non-numeric type throws here and the empty catch swallows it, leaving the speed
            // loop unstarted while the registrations above stay in place.
            final int displayType = Integer
                    .parseInt(this.prefs.getString("coolify_flat_type", "0"));
            if (displayType == 1 && this.enabled) {
                // Seeds the baseline so the first TempHandler sample counts only the bytes
                // received since attach, not since boot.
                lastSampleTime = SystemClock.elapsedRealtime();
                lastRxBytes = TrafficStats.getTotalRxBytes();
                updateHandler.sendEmptyMessage(1);
            }
        } catch (final Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Undoes both registrations from onAttachedToWindow; a failure, such as unregistering
            // a receiver that was never registered, is ignored.
            this.context.unregisterReceiver(this.screenReceiver);
            this.prefs.unregisterOnSharedPreferenceChangeListener(this);
        } catch (final Exception e) {
        }
        super.onDetachedFromWindow();
    }

    /**
     * A single receiver instance, so the object registered on attach is the one unregistered on
     * detach.
     */
    private final BroadcastReceiver screenReceiver = new TempReceiver(this);

    /**
     * Drives the speed loop: message 1 takes a sample, shows it and reschedules.
     */
    Handler updateHandler = new TempHandler(this);

    /**
     * Posted by scheduleUpdate; it only sends message 1 back to updateHandler.
     */
    Runnable updateTask = new RefreshTask(this);

    /**
     * Formats bytes per second in 1024-based steps: 1572864 gives 1.5 MB/s, 2048 gives 2.0 KB/s
     * and 500 gives 500.0 B/s. The unit is dropped when coolify_flat_show_unit is false.
     */
    void showNetSpeed(final long speed) {
        try {
            final boolean showUnit = this.prefs.getBoolean("coolify_flat_show_unit", true);
            String speedText;
            try {
                final float value;
                final String unit;
                // Thresholds are exactly 1048576 and 1024 bytes, so 1048575 still shows in KB/s,
                // as 1024.0 after rounding.
                if (speed / 1048576f >= 1.0f) {
                    value = speed / 1048576f;
                    unit = " MB/s";
                } else if (speed / 1024f >= 1.0f) {
                    value = speed / 1024f;
                    unit = " KB/s";
                } else {
                    value = speed;
                    unit = " B/s";
                }
                speedText = showUnit ? this.speedFormat.format(value) + unit
                        : this.speedFormat.format(value);
            } catch (final Exception e) {
                speedText = "0.0" + (showUnit ? " B/s" : "");
            }

            // Padding is in pixels. Positions 0 and 2 get 6 on the right and position 1 gets 6 on
            // both sides; any other value keeps the current padding.
            final int position = Integer
                    .parseInt(this.prefs.getString("coolify_flat_position", "0"));
            // 设置TextView与其它界面的内边距
            if (position == 0) {
                this.setPadding(0, 0, 6, 0);
            } else if (position == 1) {
                this.setPadding(6, 0, 6, 0);
            } else if (position == 2) {
                this.setPadding(0, 0, 6, 0);
            }

            this.setText(speedText);

            // 设置字体大小
            this.setTextSize(this.prefs.getInt("coolify_flat_temp_size", 14));
            // Speed has its own color key and ignores the color modes used for temperature.
            this.setTextColor(this.prefs.getInt("coolify_flat_speed_color", Color.WHITE));
        } catch (final Exception e) {
            // Any failure, such as a non-numeric position string, calls
            // TempStatusbarXposed.clearHookFlag, logs the error and shows a zero reading.
            TempStatusbarXposed.clearHookFlag();
            Log.e("BatteryTemp", "Exception", e);
            HookLog.logError(e);
            final boolean showUnit = this.prefs.getBoolean("coolify_flat_show_unit", true);
            this.setText("0.0" + (showUnit ? " B/s" : ""));
        }
    }

    /**
     * Removing the pending task first keeps at most one RefreshTask queued, so repeated calls
     * restart the one-second delay instead of stacking refreshes.
     */
    public final void scheduleUpdate() {
        updateHandler.removeCallbacks(updateTask);
        updateHandler.postDelayed(updateTask, 1000);
    }

    /**
     * Last values read or received: temperature in tenths of a degree Celsius, batteryLevel in
     * percent, netSpeed in bytes per second.
     */
    int temperature;
    int batteryLevel;
    long netSpeed;
    /**
     * Baseline for the next speed sample: total received bytes and elapsedRealtime milliseconds at
     * the previous sample.
     */
    long lastRxBytes;
    long lastSampleTime;

    /**
     * Reads the whole file in 1024-byte chunks and keeps only digits, dots and minus signs; the
     * same filter drops the unused zero bytes of the buffer. A file holding 325 and a newline
     * yields 325. Any failure, such as a value containing a dot, returns false and leaves
     * temperature unchanged. Callers ignore the result and show whatever temperature holds.
     */
    private boolean readTemperature() {
        boolean ret = false;
        if (this.tempFile != null) {
            try {
                final FileInputStream mFis = new FileInputStream(this.tempFile);
                final StringBuffer mSb = new StringBuffer("");
                final byte[] mBuffer = new byte[1024];
                while (mFis.read(mBuffer) != -1) {
                    mSb.append(new String(mBuffer));
                }
                mFis.close();
                this.temperature = Integer.valueOf(mSb.toString().replaceAll("[^0-9.-]+", ""));
                ret = true;
            } catch (final Exception e) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Expects tenths of a degree Celsius, the unit of both the sysfs value and the battery
     * broadcast extra.
     */
    void showTemperature(final int temperature) {
        String temp = "0";

        try {
            final boolean showUnit = this.prefs.getBoolean("coolify_flat_show_unit", true);
            final String measure = this.prefs.getString("coolify_flat_measurement", "C");
            if (measure.equals("F")) {
                // Converts tenths to Fahrenheit: 325 gives 32.5 * 9 / 5 + 32 = 90.5, formatted by
                // #.00 as 90.50°F.
                final float fahrenheit = (temperature / 10f) * 9 / 5 + 32;
                try {
                    temp = String.format("%s%s", new DecimalFormat("#.00").format(fahrenheit),
                            (showUnit ? "\u00B0F" : "\u00B0"));
                } catch (final Exception e) {
                    temp = "N/A" + (showUnit ? "\u00B0F" : "\u00B0");
                }
            } else {
                try {
                    // Splits the value into integer and tenth: 325 gives 32.5°C and -15 gives
                    // -1.5°C. For -5, -5 / 10 is 0 in Java, so the explicit minus prefix is what
                    // makes it -0.5°C.
                    temp = (temperature < 0 && temperature > -10 ? "-" : "") + Integer.toString(temperature / 10) + "."
                            + Math.abs(temperature - ((temperature / 10) * 10))
                            + (showUnit ? "\u00B0C" : "\u00B0");
                } catch (final Exception e) {
                    temp = "N/A" + (showUnit ? "\u00B0C" : "\u00B0");
                }
            }

            final int position = Integer
                    .parseInt(this.prefs.getString("coolify_flat_position", "0"));
            // 设置TextView与其它界面的内边距
            if (position == 0) {
                this.setPadding(0, 0, 6, 0);
            } else if (position == 1) {
                this.setPadding(6, 0, 6, 0);
            } else if (position == 2) {
                this.setPadding(0, 0, 6, 0);
            }

            this.setText(temp);

            // 设置字体大小
            final int tempSize = this.prefs.getInt("coolify_flat_temp_size", 14);
            this.setTextSize(tempSize);

            // Any value other than 0, 1 or 2 leaves the text color as it was.
            final int colorMode = Integer
                    .parseInt(this.prefs.getString("coolify_flat_color_mode", "0"));
            HookLog.log("color_mode=" + colorMode);

            // Alpha is copied from the status icon in every color mode so the text matches that
            // icon's transparency.
            final TextView iconview = TempStatusbarXposed.findStatusIcon();
            if (iconview != null)
                this.setAlpha(iconview.getAlpha());
            switch (colorMode) {
                case 0: // default
                    if (iconview != null)
                        this.setTextColor(iconview.getCurrentTextColor());
                    else
                        this.setTextColor(Color.WHITE);
                    break;
                case 1: // configured color
                    this.setTextColor(
                            this.prefs.getInt("coolify_flat_configured_color", Color.WHITE));
                    break;
                case 2: // dynamic color
                    final int colorLow = this.prefs.getInt("coolify_flat_color_low", Color.BLUE);
                    final int colorNormal = this.prefs.getInt("coolify_flat_color_middle",
                            Color.GREEN);
                    final int colorHigh = this.prefs.getInt("coolify_flat_color_high", Color.RED);
                    // Thresholds use the same tenths. The defaults 200 and 400 mean 20.0 and 40.0
                    // °C, so 325 takes the middle color and exactly 400 already takes the high
                    // color.
                    final int lowTemp = this.prefs.getInt("coolify_flat_temp_middle", 200);
                    final int highTemp = this.prefs.getInt("coolify_flat_temp_high", 400);

                    if (temperature >= highTemp) {
                        this.setTextColor(colorHigh);
                    } else if (temperature >= lowTemp) {
                        this.setTextColor(colorNormal);
                    } else {
                        this.setTextColor(colorLow);
                    }
                    break;
            }
        } catch (final Exception e) {
            // Same failure path as showNetSpeed, but the fallback text is N/A.
            TempStatusbarXposed.clearHookFlag();
            Log.e("BatteryTemp", "Exception", e);
            HookLog.logError(e);
            this.setText("N/A");
            return;
        }
    }

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPrefs, final String key) {
        // Handles position moves and the on/off switch. Unless it has just disabled the view, it
        // then re-renders through applyPreferences for every key.
        if (key.equals("coolify_flat_position")) {
            final int position = Integer
                    .parseInt(sharedPrefs.getString("coolify_flat_position", "0"));
            // Detaching first lets the placement add the view to a new parent, since addView
            // throws IllegalStateException for a view that still has one. A position outside 0 to
            // 2 leaves the view detached.
            if (this.getParent() != null) {
                ((ViewGroup) this.getParent()).removeView(this);
            }
            // 设置TextView位置
            // 0:状态图标之前
            // 1:图标区末尾
            // 2:通知栏最左侧
            if (position == 0) {
                this.placement.placeBeforeStatusIcons();
                this.setPadding(0, 0, 6, 0); // 设置TextView与其它界面的内边距
            } else if (position == 1) {
                this.placement.placeAtEnd();
                this.setPadding(6, 0, 6, 0); // 设置TextView与其它界面的内边距
            } else if (position == 2) {
                this.placement.placeInContainer();
                this.setPadding(0, 0, 6, 0); // 设置TextView与其它界面的内边距
            }
        }

        if (key.equals("xposedflatturnon")) {
            this.enabled = sharedPrefs.getBoolean("xposedflatturnon", true);
            // Disabling stops the speed loop and returns early, so no preferences are applied
            // while the view is hidden.
            if (!this.enabled) {
                this.updateHandler.removeCallbacks(this.updateTask);
                this.setVisibility(View.GONE);
                return;
            } else {
                this.setVisibility(View.VISIBLE);
            }
        }
        this.applyPreferences(sharedPrefs);
    }

    /**
     * Dispatches on coolify_flat_type. Types 0 and 2 cancel a pending speed refresh, read the
     * sysfs value and show it. Type 1 only schedules a refresh, so speed text appears about a
     * second later. An unknown type changes nothing, and a non-numeric value throws to the caller.
     */
    void applyPreferences(final SharedPreferences sharedPrefs) {
        final int displayType = Integer
                .parseInt(sharedPrefs.getString("coolify_flat_type", "0"));
        if (displayType == 0) {
            this.updateHandler.removeCallbacks(this.updateTask);
            this.readTemperature();
            this.showTemperature(this.temperature);
        } else if (displayType == 2) {
            this.updateHandler.removeCallbacks(this.updateTask);
            this.readBatteryLevel();
            this.showBatteryLevel(this.batteryLevel);
        } else if (displayType == 1) {
            this.scheduleUpdate();
        } else if (displayType == 3) {
            // The fallback "^_^" is shown when no name was saved.
            cachedName = sharedPrefs.getString("coolify_flat_name", "^_^");
            this.showText(cachedName);
        } else if (displayType == 4) {
            // The weekday is computed only here, so it changes only when preferences are applied
            // again, for example on screen on.
            cachedDay = getDayName();
            this.showText(cachedDay);
        }
    }

    /**
     * Last text shown for types 3 and 4, written by applyPreferences.
     */
    private String cachedName = "";
    private String cachedDay = "";

    /**
     * Full weekday name in the default locale, such as Monday; N/A if formatting throws.
     */
    private static String getDayName() {
        String dayName = "N/A";
        try {
            final SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
            dayName = formatter.format(new Date());
        } catch (final Exception e) {
        }
        return dayName;
    }

    /**
     * Shared renderer for the name and the weekday; it uses the battery color key and copies the
     * status icon's alpha.
     */
    private void showText(final String text) {
        try {
            final int position = Integer
                    .parseInt(prefs.getString("coolify_flat_position", "0"));
            // 设置TextView与其它界面的内边距
            if (position == 0) {
                this.setPadding(0, 0, 6, 0);
            } else if (position == 1) {
                this.setPadding(6, 0, 6, 0);
            } else if (position == 2) {
                this.setPadding(0, 0, 6, 0);
            }

            this.setText(text);

            // 设置字体大小
            final int textSize = prefs.getInt("coolify_flat_temp_size", 14);
            this.setTextSize(textSize);

            final TextView iconview = TempStatusbarXposed.findStatusIcon();
            if (iconview != null)
                this.setAlpha(iconview.getAlpha());
            final int batteryColor = prefs.getInt("coolify_flat_battery_color",
                    Color.WHITE);
            this.setTextColor(batteryColor);
        } catch (final Exception e) {
            TempStatusbarXposed.clearHookFlag();
            Log.e("BatteryTemp", "Exception", e);
            HookLog.logError(e);
            this.setText("N/A");
            return;
        }
    }
    /**
     * Same read-and-filter as readTemperature, but the minus sign is also stripped; a file holding
     * 87 and a newline yields 87.
     */
    private boolean readBatteryLevel() {
        boolean ret = false;
        if (this.capacityFile != null) {
            try {
                final FileInputStream mFis = new FileInputStream(this.capacityFile);
                final StringBuffer mSb = new StringBuffer("");
                final byte[] mBuffer = new byte[1024];
                while (mFis.read(mBuffer) != -1) {
                    mSb.append(new String(mBuffer));
                }
                mFis.close();
                this.batteryLevel = Integer.valueOf(mSb.toString().replaceAll("[^0-9.]+", ""));
                ret = true;
            } catch (final Exception ex) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Appends a percent sign unless units are turned off, so 87 shows as 87%.
     */
    final void showBatteryLevel(final int level) {
        String levelText = "0";

        try {
            final boolean showUnit = prefs.getBoolean("coolify_flat_show_unit", true);
            try {
                levelText = String.format("%s%s", level,
                        (showUnit ? "%" : ""));
            } catch (final Exception e) {
                levelText = "N/A" + (showUnit ? "%" : "");
            }

            final int position = Integer
                    .parseInt(prefs.getString("coolify_flat_position", "0"));
            // 设置TextView与其它界面的内边距
            if (position == 0) {
                this.setPadding(0, 0, 6, 0);
            } else if (position == 1) {
                this.setPadding(6, 0, 6, 0);
            } else if (position == 2) {
                this.setPadding(0, 0, 6, 0);
            }

            this.setText(levelText);

            // 设置字体大小
            final int batterySize = prefs.getInt("coolify_flat_temp_size", 14);
            this.setTextSize(batterySize);

            final int batteryColor = prefs.getInt("coolify_flat_battery_color",
                    Color.WHITE);
            this.setTextColor(batteryColor);

        } catch (final Exception e) {
            TempStatusbarXposed.clearHookFlag();
            Log.e("BatteryTemp", "Exception", e);
            HookLog.logError(e);
            this.setText("N/A");
            return;
        }
    }

}
