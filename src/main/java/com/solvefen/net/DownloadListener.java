/*
 * Callbacks through which ApkDownloader reports length, byte progress, completion and failure.
 */
package com.solvefen.net;

import java.io.File;

public interface DownloadListener {
	public abstract void onFinished(File file);

	public abstract void onProgress(int progress);

	public abstract void onDownloadFailed();

	public abstract void onLengthKnown(int length);
}
