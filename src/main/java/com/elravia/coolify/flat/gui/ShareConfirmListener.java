/*
 * Positive-button handler that dismisses ShareDialog first and then runs its callback if one was
 * supplied; a null callback only closes.
 */
package com.elravia.coolify.flat.gui;

import android.view.View;

final class ShareConfirmListener implements View.OnClickListener {

	final ShareDialog dialog;
	
	ShareConfirmListener(ShareDialog dialog) {
		super();
		
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v) {
		this.dialog.dismiss();
		
		if(this.dialog.callback != null)
			this.dialog.callback.onShare();
	}

}
