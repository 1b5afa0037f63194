package com.solvefen.log;

import android.content.Context;
import android.util.Log;

import com.solvefen.net.VersionUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts the text of the crash logs as a form to the upload address. The server's answer goes to
 * the listener.
 */
public final class LogUploadTask implements Runnable {

	private static final String tag = "LogUploadTask";
	private static String uploadUrl;

	private final Context context;
	private final String content;
	private LogUploadListener listener;

	public LogUploadTask(Context context, String content) {
		this.context = context;
		this.content = content;
	}

	public static void setUploadUrl(String url) {
		uploadUrl = url;
	}

	public final void setListener(LogUploadListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		try {
			String form = "package=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
					+ "&versionName=" + URLEncoder.encode(VersionUtil.getVersionName(context), "UTF-8")
					+ "&log=" + URLEncoder.encode(content, "UTF-8");
			conn = (HttpURLConnection) new URL(uploadUrl).openConnection();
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
				listener.onLogUploaded(answer.toString().trim());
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
