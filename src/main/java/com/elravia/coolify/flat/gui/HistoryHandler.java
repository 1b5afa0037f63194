package com.elravia.coolify.flat.gui;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 shares a screenshot of the history and 2 reloads it after a clear; other codes are
 * ignored.
 */
final class HistoryHandler extends Handler {

  final HistoryActivity activity;

  HistoryHandler(final HistoryActivity activity) {
    super();
    this.activity = activity;
  }

	@Override
	public final void handleMessage(final Message msg) {
	    switch (msg.what) {
	    case 1:
	    	HistoryActivity.shareScreen(this.activity);
	    	break;
	    	
	    case 2:
	    	HistoryActivity.reloadHistory(this.activity);
	    	break;
	     }
	}

	
}
