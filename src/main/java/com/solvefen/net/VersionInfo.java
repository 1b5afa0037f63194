package com.solvefen.net;

/**
 * A version as the update server describes it.
 */
public final class VersionInfo {

	private final String versionCode;
	private final String versionName;
	private final String size;
	private final String uri;
	private final String info;

	public VersionInfo(String versionCode, String versionName, String size, String uri, String info) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.size = size;
		this.uri = uri;
		this.info = info;
	}

	/**
	 * The version code, as the server wrote it.
	 */
	public final String getVersion() {
		return versionCode;
	}

	public final String getVersionName() {
		return versionName;
	}

	/**
	 * The APK's size in bytes, as the server wrote it.
	 */
	public final String getSize() {
		return size;
	}

	public final String getDownloadUrl() {
		return uri;
	}

	/**
	 * The release notes, as HTML.
	 */
	public final String getDescription() {
		return info;
	}
}
