/*
 * Click handler for a MaterialDialog button. Like CancelDialogListener, its onClick only dismisses
 * the dialog passed to its constructor, whatever view was clicked.
 */
package com.elravia.coolify.flat;

import android.view.View;

import com.elravia.base.ui.MaterialDialog;

final class ConfirmDialogListener implements View.OnClickListener {
    private final MaterialDialog dialog;
    final CoolifyFlatActivity activity;

    ConfirmDialogListener(CoolifyFlatActivity coolifyFlatActivity, MaterialDialog materialDialog) {
        this.activity = coolifyFlatActivity;
        this.dialog = materialDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
