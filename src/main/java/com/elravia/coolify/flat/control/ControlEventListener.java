package com.elravia.coolify.flat.control;

/**
 * Hears how ControlManager's root shell opened.
 */
public interface ControlEventListener {

	/**
	 * The shell opened; requested is true when it answers requestRoot or restart rather than init.
	 */
	void onRootCheck(boolean rooted, boolean requested);

	/** su was missing, refused or gave no root shell. */
	void onRootFailed();
}
