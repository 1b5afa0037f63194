/*
 * Fetches a plain-text version description over HTTP and parses it line by line into a
 * VersionInfo. Lines with known android: prefixes fill the code, name, size and URI fields, while
 * versionInfo lines and unprefixed lines form a notes text joined with <br/>. The result goes to
 * the VersionInfoListener if one is set, otherwise to the VersionCheckListener, and failures reach
 * only the latter.
 */
package com.solvefen.net;

import android.util.Log;

import com.solvefen.task.Cancellable;
import com.solvefen.util.StringUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

public final class VersionChecker implements Cancellable, Runnable {

	private String url;
	private final String tag = "VersionInfoCheckRunnable";
	private VersionCheckListener versionCheckListener;
	private VersionInfoListener versionInfoListener;
	private volatile boolean cancelled = false;

	public VersionChecker(String url) {
		this.url = url;
	}

	public final void setVersionCheckListener(
			VersionCheckListener versionCheckListener) {
		this.versionCheckListener = versionCheckListener;
	}

	public final void setVersionInfoListener(
			VersionInfoListener versionInfoListener) {
		this.versionInfoListener = versionInfoListener;
	}

	@Override
	public final void run() {
		VersionInfo versionInfo = null;
		InputStream content = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(this.url);
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("User-Agent", "Mozilla/4.0");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			content = conn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(content));
			StringBuffer sb = new StringBuffer();
			String line = null;
			// Name and size default to empty so that trim works on them; code and URI stay null
			// until they are seen, and a repeated key keeps its last value.
			String versionName = "";
			String versionCode = null;
			String size = "";
			String uri = null;
			while ((line = reader.readLine()) != null) {
				// A cancel during reading returns without any callback.
				if (cancelled) {
					return;
				}
				if (line != null) {
					if (line.startsWith("android:versionCode=")) {
						versionCode = line.replace("android:versionCode=", "");
					} else if (line.startsWith("android:versionName=")) {
						versionName = line.replace("android:versionName=", "");
					} else if (line.startsWith("android:versionSize=")) {
						size = line.replace("android:versionSize=", "");
					} else if (line.startsWith("android:versionUri=")) {
						uri = line.replace("android:versionUri=", "");
					} else if (line.startsWith("android:versionInfo=")) {
						// The prefix is kept here and stripped from the whole text after the loop.
						String info = line + "<br/>";
						sb.append(info);
					} else if (line.startsWith("android:")) {
						// other android: keys are ignored
					} else {
						line = line + "<br/>";
						sb.append(line);
					}
				}
			}
			String info = sb.toString();
			if (!StringUtils.isEmpty(info)) {
				info = info.replace("android:versionInfo=", "");
			}
			// For example, the line android:versionCode=42 yields code 42, but if no versionUri
			// line appears, versionInfo stays null and listeners receive null.
			if (!StringUtils.isEmpty(versionCode)
					&& !StringUtils.isEmpty(uri)) {
				versionInfo = new VersionInfo(versionCode.trim(),
						versionName.trim(), size.trim(), uri.trim(),
						info.trim());
			}
			if (versionInfoListener != null) {
				versionInfoListener.onVersionInfo(versionInfo);
			} else if (versionCheckListener != null) {
				versionCheckListener.onSuccess(versionInfo);
			}
		} catch (SocketException e) {
			// Socket errors report code 1, and connect or read timeouts report code 2.
			if (versionCheckListener != null) {
				versionCheckListener.onFailure(1);
			}
		} catch (SocketTimeoutException e) {
			if (versionCheckListener != null) {
				versionCheckListener.onFailure(2);
			}
		} catch (Throwable e) {
			// Catching Throwable also covers a malformed URL, which is reported as code 1.
			Log.e(tag, "Exception", e);
			if (versionCheckListener != null) {
				versionCheckListener.onFailure(1);
			}
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (content != null) {
					content.close();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void cancel(boolean cancel) {
		this.cancelled = cancel;
	}
}
