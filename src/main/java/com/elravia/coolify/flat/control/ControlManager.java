package com.elravia.coolify.flat.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elravia.coolify.flat.CoolifyApplication;
import com.elravia.coolify.flat.service.CoolifyFlatService;
import com.solvefen.util.RootUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A shell through su that runs the commands given to execute. Each command is followed by an echo
 * of END_MARK, so the reader thread sees when it has finished. Its own listener and callback and
 * those registered with ControlCenter hear the results on the main thread.
 */
public final class ControlManager {

	private static final String tag = "ControlManager";
	private static final String END_MARK = "--coolify-command-end--";

	private static final int ROOT_CHECK = 1;
	private static final int ROOT_FAILED = 2;
	private static final int COMMAND_FINISHED = 3;
	private static final int CONTROL_RESTART = 4;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile Process shell;
	private volatile Writer input;
	private volatile boolean rooted;
	/** The mode of the last open, kept for restart. */
	private volatile boolean root = true;
	private ControlEventListener rootListener;
	private ControlCallback callback;

	/**
	 * Opens the shell in the background, through su when root is true. A root shell reports
	 * onRootCheck(true, false), or onRootFailed.
	 */
	public void init(final boolean root) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				open(root, false);
			}
		}).start();
	}

	/**
	 * Asks su for a root shell, in the background when async is true. The answer is
	 * onRootCheck(true, true) or onRootFailed.
	 */
	public void requestRoot(boolean async) {
		if (!async) {
			open(true, true);
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				open(true, true);
			}
		}).start();
	}

	/** Opens a new shell in the mode of the last one, in the background. */
	public void restart() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				open(root, true);
			}
		}).start();
	}

	public boolean isRooted() {
		return rooted && shell != null;
	}

	public void setRootListener(ControlEventListener rootListener) {
		this.rootListener = rootListener;
	}

	public void setCallback(ControlCallback callback) {
		this.callback = callback;
	}

	/**
	 * Starts CoolifyFlatService once a root shell is open, opening one first if needed; the
	 * service then runs its queue at once. It waits for su, so it is called off the main thread.
	 */
	public void startWithRoot() {
		if (!isRooted()) {
			requestRoot(false);
		}
		if (isRooted()) {
			Context context = CoolifyApplication.app;
			context.startService(new Intent(context, CoolifyFlatService.class));
		}
	}

	/**
	 * Writes one command line to the shell; the terminal's trailing space and carriage return are
	 * trimmed, as a pipe takes a newline. onCommandFinished follows when it is done.
	 */
	public synchronized void execute(String command) {
		if (input == null) {
			Log.w(tag, "no shell for " + command);
			return;
		}
		try {
			input.write(command.trim() + "\necho " + END_MARK + "\n");
			input.flush();
		} catch (IOException e) {
			// the reader thread sees the shell end and reports onControlRestart
			Log.w(tag, "write failed", e);
		}
	}

	/**
	 * Starts su (or sh), waits for the answer of "id -u", and keeps the shell when it is root or
	 * when no root was asked for.
	 */
	private void open(boolean root, boolean requested) {
		String command = root ? RootUtil.findSu() : "sh";
		Process process = null;
		Writer writer = null;
		BufferedReader output = null;
		boolean uid0 = false;
		if (command != null) {
			try {
				process = new ProcessBuilder(command).redirectErrorStream(true).start();
				writer = new OutputStreamWriter(process.getOutputStream());
				writer.write("id -u\necho " + END_MARK + "\n");
				writer.flush();
				output = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = output.readLine()) != null && !line.endsWith(END_MARK)) {
					uid0 |= "0".equals(line.trim());
				}
				if (line == null) {
					uid0 = false;
				}
			} catch (IOException e) {
				Log.w(tag, "cannot start " + command, e);
				uid0 = false;
			}
		}
		if (root && !uid0) {
			if (process != null) {
				process.destroy();
			}
			post(ROOT_FAILED, false);
			return;
		}
		if (process == null) {
			return;
		}
		synchronized (this) {
			close();
			this.root = root;
			this.rooted = uid0;
			this.input = writer;
			this.shell = process;
		}
		final Process started = process;
		final BufferedReader startedOutput = output;
		new Thread(new Runnable() {
			@Override
			public void run() {
				read(started, startedOutput);
			}
		}).start();
		if (root) {
			post(ROOT_CHECK, requested);
		}
	}

	/**
	 * Reports each END_MARK as a finished command, and the end of the current shell as a restart.
	 */
	private void read(Process process, BufferedReader output) {
		try {
			String line;
			while ((line = output.readLine()) != null) {
				if (line.endsWith(END_MARK)) {
					post(COMMAND_FINISHED, false);
				}
			}
		} catch (IOException e) {
		}
		synchronized (this) {
			// a shell closed by a newer open is not reported
			if (shell != process) {
				return;
			}
			shell = null;
			input = null;
			rooted = false;
		}
		post(CONTROL_RESTART, false);
	}

	private void close() {
		if (shell != null) {
			shell.destroy();
			shell = null;
			input = null;
			rooted = false;
		}
	}

	private void post(final int event, final boolean requested) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				dispatch(event, requested);
			}
		});
	}

	private void dispatch(int event, boolean requested) {
		if (event == ROOT_CHECK || event == ROOT_FAILED) {
			Set<ControlEventListener> listeners = new LinkedHashSet<ControlEventListener>();
			if (rootListener != null) {
				listeners.add(rootListener);
			}
			listeners.addAll(ControlCenter.getInstance().getListeners());
			for (ControlEventListener listener : listeners) {
				if (event == ROOT_CHECK) {
					listener.onRootCheck(true, requested);
				} else {
					listener.onRootFailed();
				}
			}
		} else {
			Set<ControlCallback> callbacks = new LinkedHashSet<ControlCallback>();
			if (callback != null) {
				callbacks.add(callback);
			}
			callbacks.addAll(ControlCenter.getInstance().getCallbacks());
			for (ControlCallback each : callbacks) {
				if (event == COMMAND_FINISHED) {
					each.onCommandFinished();
				} else {
					each.onControlRestart();
				}
			}
		}
	}
}
