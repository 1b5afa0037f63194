package com.elravia.coolify.flat.control;

/**
 * Holds the one TerminalListener that the service reports its command queue to.
 */
public final class TerminalManager {

	/**
	 * Shows the progress of the service's command queue.
	 */
	public interface TerminalListener {

		/** A command started: its title and the count still queued. */
		void onProgress(String text);

		/** The queue is done, or no root shell can run it. */
		void onFinished();
	}

	private static TerminalManager instance;

	private TerminalListener listener;

	public static synchronized TerminalManager getInstance() {
		if (instance == null) {
			instance = new TerminalManager();
		}
		return instance;
	}

	public TerminalListener getListener() {
		return listener;
	}

	/** Null unregisters. */
	public void setListener(TerminalListener listener) {
		this.listener = listener;
	}
}
