/*
 * Dialog whose Back key can stop an attached Cancellable task: while a stop listener is set, Back
 * cancels it and dismisses the dialog, otherwise Back gets the normal Dialog handling.
 */
package com.elravia.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.solvefen.task.Cancellable;

public class BestProgressDialog extends Dialog {
	/**
	 * Null until setStopListener is called, and setting it back to null restores plain Back
	 * behaviour.
	 */
	private Cancellable stopListener;

	public BestProgressDialog(Context context,
			boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public BestProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public BestProgressDialog(Context context) {
        super(context);
    }
    
    public Cancellable getStopListener() {
		return stopListener;
	}
    
    public void setStopListener(Cancellable stopListener) {
		this.stopListener = stopListener;
	}

	@Override
    public boolean onKeyDown(int keyCode,
            KeyEvent event) {
		// Stays true only on the listener branch, so that Back press is consumed and never reaches
		// Dialog.
		boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Back cancels the running task and closes the dialog when a listener is set
        	if (stopListener != null) {
        		stopListener.cancel(true);
        		dismiss();
        	}
        	else {
        		// With no listener, Back falls through to Dialog's own handling, which honours the
        		// cancelable flag.
        		handled = super.onKeyDown(keyCode, event);
        	}
        	
        }
        else {
        	handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
