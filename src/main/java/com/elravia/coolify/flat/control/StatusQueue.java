package com.elravia.coolify.flat.control;

import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.util.AppUtils;

import java.io.File;
import java.util.LinkedList;

/**
 * The service's cooling commands, run one at a time in order.
 */
public final class StatusQueue {

	/** The value written to every read_ahead_kb file. */
	public static final String READ_AHEAD_KB = "2048";

	private final LinkedList<AlertInfo> commands = new LinkedList<AlertInfo>();

	/**
	 * Restores the default commands: one per read-ahead file, setting it to READ_AHEAD_KB.
	 */
	public synchronized void reset() {
		commands.clear();
		for (Object file : AppUtils.listReadAheadFiles()) {
			commands.add(new AlertInfo(R.string.read_ahead_cache,
					"echo " + READ_AHEAD_KB + " > " + ((File) file).getPath()));
		}
	}

	public synchronized boolean isEmpty() {
		return commands.isEmpty();
	}

	/** Takes the first command off the queue, or null. */
	public synchronized AlertInfo next() {
		return commands.poll();
	}

	public synchronized int size() {
		return commands.size();
	}
}
