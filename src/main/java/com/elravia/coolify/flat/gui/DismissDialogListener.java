/*
 * Click handler that dismisses the activity's version-info dialog only when the dialog exists, is
 * still showing, and the activity is not finishing.
 */
package com.elravia.coolify.flat.gui;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {

	final BaseActivity activity;

	DismissDialogListener(BaseActivity baseactivity) {
		activity = baseactivity;
	}

	@Override
	public final void onClick(final View view) {
        if ( activity.versionInfoDialog != null
			&& activity.versionInfoDialog.isShowing()
			&& !activity.isFinishing() )
		{
			activity.versionInfoDialog.dismiss();
		}
	}

}
