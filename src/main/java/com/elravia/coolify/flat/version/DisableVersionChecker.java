/*
 * Fetches a text file from the given URL and passes the version name and code it contains to a
 * VersionCallback. run performs blocking network reads on whichever thread calls it.
 */
package com.elravia.coolify.flat.version;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public final class DisableVersionChecker implements Runnable {
	private final String logTag = "CoolifyVersion";
	private String url = "";
	private VersionCallback listener;

	public DisableVersionChecker(String url, VersionCallback listener) {
		this.url = url;
		this.listener = listener;
	}
	@Override
	public final void run() {
		InputStream input = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(this.url);
			URLConnection connection = url.openConnection();
			connection.setRequestProperty("User-Agent", "Mozilla/4.0");
			// Connecting and reading may each wait up to 60 seconds.
			connection.setConnectTimeout(60000);
			connection.setReadTimeout(60000);
			connection.setDoInput(true);
			input = connection.getInputStream();
			reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));
			// first line is the version name, second line the version code
			String version = reader.readLine();
			// A missing or non-numeric second line throws here, so the callback is skipped and
			// only a log entry is written.
			int versionCode = Integer.parseInt(reader.readLine());
			if (listener != null) {
				listener.onVersionFetched(version, versionCode);
			}
		} catch (Exception ex) {
			Log.e(logTag, "Exception", ex);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (input != null) {
					input.close();
				}
			} catch (Exception e) {
			}			
		}
	}
}
