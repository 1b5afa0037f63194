package com.elravia.coolify.flat.control;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide registry: the service's command queue and the listeners and callbacks that
 * ControlManager tells besides its own.
 */
public final class ControlCenter {

	private static ControlCenter instance;

	private StatusQueue statusQueue;
	private final List<ControlCallback> callbacks = new ArrayList<ControlCallback>();
	private final List<ControlEventListener> listeners = new ArrayList<ControlEventListener>();

	public static synchronized ControlCenter getInstance() {
		if (instance == null) {
			instance = new ControlCenter();
		}
		return instance;
	}

	public synchronized void setStatusQueue(StatusQueue statusQueue) {
		this.statusQueue = statusQueue;
	}

	public synchronized void registerCallback(ControlCallback callback) {
		if (!callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public synchronized void registerListener(ControlEventListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	synchronized List<ControlCallback> getCallbacks() {
		return new ArrayList<ControlCallback>(callbacks);
	}

	synchronized List<ControlEventListener> getListeners() {
		return new ArrayList<ControlEventListener>(listeners);
	}
}
