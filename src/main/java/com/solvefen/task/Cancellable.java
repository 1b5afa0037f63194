package com.solvefen.task;

/**
 * A task that a dialog or an activity can stop while it runs.
 */
public interface Cancellable {
	public abstract void cancel(boolean cancel);
}
