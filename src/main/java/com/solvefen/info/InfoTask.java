package com.solvefen.info;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.solvefen.net.VersionUtil;
import com.solvefen.util.FormPoster;

import java.net.URLEncoder;

/**
 * Posts the device's and the app's info as a form: to the info address on a first start, to the
 * active address for the daily alive ping. The server's answer goes to the listener.
 */
public final class InfoTask implements Runnable {

	private static final String tag = "InfoTask";
	private static String infoUrl;
	private static String activeUrl;

	private final Context context;
	private final boolean alive;
	private InfoListener listener;

	public InfoTask(Context context, boolean alive) {
		this.context = context;
		this.alive = alive;
	}

	public static void setInfoUrl(String url) {
		infoUrl = url;
	}

	public static void setActiveUrl(String url) {
		activeUrl = url;
	}

	public final void setListener(InfoListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			String form = "package=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
					+ "&versionName=" + URLEncoder.encode(VersionUtil.getVersionName(context), "UTF-8")
					+ "&versionCode=" + VersionUtil.getVersionCode(context)
					+ "&model=" + URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8")
					+ "&manufacturer=" + URLEncoder.encode(String.valueOf(Build.MANUFACTURER), "UTF-8")
					+ "&sdk=" + Build.VERSION.SDK_INT
					+ "&release=" + URLEncoder.encode(String.valueOf(Build.VERSION.RELEASE), "UTF-8");
			String answer = FormPoster.post(alive ? activeUrl : infoUrl, form);
			if (listener != null) {
				listener.onInfoResult(answer);
			}
		} catch (Exception e) {
			Log.e(tag, "Exception", e);
		}
	}
}
