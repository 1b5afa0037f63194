/*
 * Callback for NativeLoader.loadLibrary: success, or the failure thrown.
 */
package com.solvefen.loader;

public interface LoadListener {
	public abstract void onSuccess();

	public abstract void onFailure(Throwable th);
}
