/*
 * Click handler that first calls BaseActivity.openHomePage for its activity and then finishes that
 * activity, ignoring which view was clicked.
 */
package com.elravia.coolify.flat.gui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
  final BaseActivity baseActivity;

  CloseClickListener(BaseActivity activity) {
    this.baseActivity = activity;
  }

  @Override
  public final void onClick(View view) {
    BaseActivity.openHomePage(this.baseActivity);
    this.baseActivity.finish();
  }
}
