package com.elravia.coolify.flat.control;

/**
 * One queued shell command and the string resource of its title.
 */
public final class AlertInfo {

	private final int titleRes;
	private final String command;

	public AlertInfo(int titleRes, String command) {
		this.titleRes = titleRes;
		this.command = command;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public String getCommand() {
		return command;
	}
}
