package com.elravia.coolify.flat.gui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
  final BaseActivity baseActivity;

  CloseClickListener(BaseActivity activity) {
    this.baseActivity = activity;
  }

  @Override
  public final void onClick(View view) {
    this.baseActivity.dismissBalloon();
    this.baseActivity.finish();
  }
}
