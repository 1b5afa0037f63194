/*
 * A VersionChecker callback that, when set, replaces onSuccess but never receives failures.
 */
package com.solvefen.net;

public interface VersionInfoListener {
	public abstract void onVersionInfo(VersionInfo versionInfo);
}
