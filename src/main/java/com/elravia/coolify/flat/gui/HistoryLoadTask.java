/*
 * Runnable that sends message code 1 to the activity's handler; HistoryHandler maps that code to
 * sharing.
 */
package com.elravia.coolify.flat.gui;

import com.solvefen.util.HandlerUtil;

final class HistoryLoadTask implements Runnable {

	final HistoryActivity activity;
	
	HistoryLoadTask(final HistoryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		HandlerUtil.sendMessage(activity.handler, 1);
		
	}

}
