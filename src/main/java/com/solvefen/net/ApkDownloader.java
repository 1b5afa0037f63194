/*
 * Downloads a URL into a fixed temp.apk in chunks while a DownloadListener receives the content
 * length, running byte totals, and a finish or failure callback. The constructor picks the
 * directory and clears any old file, and run does the transfer. cancel, which may be called from
 * another thread, stops the transfer between chunks.
 */
package com.solvefen.net;

import android.content.Context;
import android.os.Environment;

import com.solvefen.task.Cancellable;
import com.solvefen.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class ApkDownloader implements Cancellable, Runnable {
	
	private File dir;
	private File file;
	private String url;
	private static int bufferSize = 8096;
	private String fileName = "temp.apk";
	private volatile boolean cancelled;
	private DownloadListener listener;

	public ApkDownloader(Context context, String url, DownloadListener listener) {
		this.url = url;
		this.listener = listener;
		this.dir = Environment.getExternalStorageDirectory();

		// Prefers a .temp folder on external storage; if that root is missing, it falls back to a
		// temp folder under the app's data directory.
		if (dir != null && dir.exists()) {
			dir = new File(dir.getAbsolutePath() + "/.temp");
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
		} else {
			dir = new File("/data/data/" + context.getPackageName() + "/temp");
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
		}
		file = new File(dir, fileName);
		// Any file left from an earlier download is removed up front.
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	@Override
	public final void run() {
		if (StringUtils.isEmpty(url) || cancelled) {
			return;
		}
		byte[] buffer = new byte[bufferSize];
		FileOutputStream output = null;
		InputStream content = null;
		BufferedInputStream bis = null;
		boolean failed = false;
		try {
			if (cancelled) {
				return;
			}
			URL url = new URL(this.url);
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("User-Agent", "Mozilla/4.0");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			// getContentLength returns -1 when the server does not state a length.
			int length = conn.getContentLength();
			if (listener != null) {
				listener.onLengthKnown(length);
			}
			int progress = 0;
			content = conn.getInputStream();
			bis = new BufferedInputStream(content);
			output = new FileOutputStream(file);
			while (true) {
				int readByte = bis.read(buffer);
				if (readByte == -1) {
					break;
				}
				// Cancellation is checked after each read, so the chunk just read is dropped and
				// the partial file stays on disk.
				if (cancelled) {
					break;
				}
				output.write(buffer, 0, readByte);
				progress += readByte;
				if (listener != null) {
					listener.onProgress(progress);
				}
			}
		} catch (Exception e) {
			failed = true;
			if (listener != null) {
				listener.onDownloadFailed();
			}
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (content != null) {
					content.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (Exception e) {
			}
			// A run that was cancelled or failed gets no onFinished, and a cancelled run that hit
			// no error gets no callback at all.
			if (!cancelled && !failed && listener != null && file != null && file.exists()) {
				listener.onFinished(file);
			}
		}
	}

	@Override
	public final void cancel(boolean cancel) {
		this.cancelled = cancel;
	}
}
