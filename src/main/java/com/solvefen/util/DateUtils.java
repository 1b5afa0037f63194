package com.solvefen.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Whole days from the second date to the first one.
	 */
	public static long daysBetween(Date date, Date since) {
		return (date.getTime() - since.getTime()) / DAY_MILLIS;
	}

	/**
	 * The time as "yyyy-MM-dd HH:mm:ss" in the local time zone.
	 */
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}
}
