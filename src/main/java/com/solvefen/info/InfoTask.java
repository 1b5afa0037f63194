package com.solvefen.info;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.solvefen.net.VersionUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
		HttpURLConnection conn = null;
		try {
			String form = "package=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
					+ "&versionName=" + URLEncoder.encode(VersionUtil.getVersionName(context), "UTF-8")
					+ "&versionCode=" + VersionUtil.getVersionCode(context)
					+ "&model=" + URLEncoder.encode(String.valueOf(Build.MODEL), "UTF-8")
					+ "&manufacturer=" + URLEncoder.encode(String.valueOf(Build.MANUFACTURER), "UTF-8")
					+ "&sdk=" + Build.VERSION.SDK_INT
					+ "&release=" + URLEncoder.encode(String.valueOf(Build.VERSION.RELEASE), "UTF-8");
			conn = (HttpURLConnection) new URL(alive ? activeUrl : infoUrl).openConnection();
			conn.setRequestProperty("User-Agent", "Mozilla/4.0");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder answer = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				answer.append(line).append('\n');
			}
			reader.close();
			if (listener != null) {
				listener.onInfoResult(answer.toString().trim());
			}
		} catch (Exception e) {
			Log.e(tag, "Exception", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
