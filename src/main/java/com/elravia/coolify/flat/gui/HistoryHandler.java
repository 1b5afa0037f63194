package com.elravia.coolify.flat.gui;

import android.os.Handler;
import android.os.Message;

/**
 * Message 1 refreshes the history and 2 dismisses loading; other codes are ignored.
 */
final class HistoryHandler extends Handler {

  final HistoryActivity activity;

  HistoryHandler(final HistoryActivity a) {
    super();
    this.activity = a;
  }

	@Override
	public final void handleMessage(final Message msg) {
	    switch (msg.what) {
	    case 1:
	    	HistoryActivity.updateHistory(this.activity);
	    	break;
	    	
	    case 2:
	    	HistoryActivity.dismissLoading(this.activity);
	    	break;
	     }
	}

	
}
