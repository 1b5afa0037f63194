package com.solvefen.log;

public interface LogUploadListener {
	/**
	 * The server's answer; "loginfo=ok" once it holds the log.
	 */
	public abstract void onLogUploaded(String result);
}
