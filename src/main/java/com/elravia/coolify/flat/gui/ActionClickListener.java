/*
 * Click handler bound to one BaseActivity that calls BaseActivity.cancelDownload with it on any
 * click; which view was clicked does not matter.
 */
package com.elravia.coolify.flat.gui;

import android.view.View;

final class ActionClickListener implements
        android.view.View.OnClickListener {
	
	final BaseActivity baseActivity;
	
    ActionClickListener(BaseActivity activity) {
        this.baseActivity = activity;
      }
	
    @Override
	public final void onClick(View view) {
		BaseActivity.cancelDownload(baseActivity);
    }
}
