/*
 * Builds a form of the package name, version name and log text, each URL-encoded, and posts it
 * with FormPoster to the upload address. That address sits in a static field shared by every task.
 * setUploadUrl and setListener must come before run. The listener hears only a completed post; any
 * exception is only logged.
 */
package com.solvefen.log;

import android.content.Context;
import android.util.Log;

import com.solvefen.net.VersionUtil;
import com.solvefen.util.FormPoster;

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

	/**
	 * Runs on whatever thread executes it, and the listener is called on that same thread.
	 */
	@Override
	public final void run() {
		try {
			String form = "package=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
					+ "&versionName=" + URLEncoder.encode(VersionUtil.getVersionName(context), "UTF-8")
					+ "&log=" + URLEncoder.encode(content, "UTF-8");
			String answer = FormPoster.post(uploadUrl, form);
			if (listener != null) {
				listener.onLogUploaded(answer);
			}
		} catch (Exception e) {
			Log.e(tag, "Exception", e);
		}
	}
}
