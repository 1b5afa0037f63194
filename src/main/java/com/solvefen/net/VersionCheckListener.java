/*
 * Receives a parsed VersionChecker result, or an integer failure code.
 */
package com.solvefen.net;

public interface VersionCheckListener {
	public abstract void onSuccess(VersionInfo versionInfo);

	public abstract void onFailure(int errorCode);
}
