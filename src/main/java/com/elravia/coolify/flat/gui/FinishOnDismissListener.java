/*
 * Dialog dismiss listener that finishes the BaseActivity it was built with each time the dialog is
 * dismissed, whatever caused the dismissal.
 */
package com.elravia.coolify.flat.gui;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
  final BaseActivity baseActivity;

  FinishOnDismissListener(BaseActivity activity){
		this.baseActivity = activity;
	}
	
  @Override
  public final void onDismiss(DialogInterface dialog) {
	  baseActivity.finish();
	}

}
