package com.solvefen.info;

public interface InfoListener {
	/**
	 * The server's answer: "info=ok" for the info post, "alive=ok" for the alive post.
	 */
	public abstract void onInfoResult(String result);
}
