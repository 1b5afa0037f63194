/*
 * Negative-button handler for ShareDialog: it only dismisses the dialog and never invokes its
 * ShareCallback.
 */
package com.elravia.coolify.flat.gui;

import android.view.View;

final class ShareCancelListener implements View.OnClickListener {

	final ShareDialog dialog;
	
	ShareCancelListener(ShareDialog dialog) {
		super();
		
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
	}

}
