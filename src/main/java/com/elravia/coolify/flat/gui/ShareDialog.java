/*
 * Confirmation dialog for sharing that shows its layout and title and closes on an outside touch;
 * OK runs the callback passed in through ShareConfirmListener, and Cancel only closes.
 */
package com.elravia.coolify.flat.gui;

import android.content.Context;

import com.elravia.base.ui.MaterialDialog;
import com.elravia.coolify.flat.R;

public final class ShareDialog extends MaterialDialog {

	ShareCallback callback;
	
	public ShareDialog(Context context, ShareCallback callback) {
		super(context);
		
		this.callback = callback;
		
		setContentView(R.layout.sharedialoglayout);
		setTitle(R.string.share);
		setCanceledOnTouchOutside(true);
		
		// init buttons
		setPositiveButton(R.string.ok, new ShareConfirmListener(this));
		setNegativeButton(R.string.cancel, new ShareCancelListener(this));		
	}
	
}
