package com.elravia.coolify.flat.control;

/**
 * Hears the commands that ControlManager runs.
 */
public interface ControlCallback {

	/** The last command given to execute has finished. */
	void onCommandFinished();

	/** The shell went away; restart opens a new one. */
	void onControlRestart();
}
