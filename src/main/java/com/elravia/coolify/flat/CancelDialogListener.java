/*
 * Click handler for a MaterialDialog button. onClick only dismisses the dialog passed to its
 * constructor and does nothing else, whatever view was clicked.
 */
package com.elravia.coolify.flat;

import android.view.View;

import com.elravia.base.ui.MaterialDialog;

final class CancelDialogListener implements View.OnClickListener {
    private final MaterialDialog dialog;
    final CoolifyFlatActivity activity;

    CancelDialogListener(CoolifyFlatActivity coolifyFlatActivity, MaterialDialog materialDialog) {
        this.activity = coolifyFlatActivity;
        this.dialog = materialDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
