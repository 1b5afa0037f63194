/*
 * Click handler for the update dialog: it holds the activity and the VersionInfo to download. A
 * click closes versionInfoDialog if it is showing and the activity is not finishing, then starts
 * downloading from the update's download URL.
 */
package com.elravia.coolify.flat.gui;

import android.view.View;

import com.solvefen.net.VersionInfo;

final class UpdateClickListener implements android.view.View.OnClickListener {

  private final VersionInfo updateInfo;

  final BaseActivity activity;

  UpdateClickListener(BaseActivity activity, VersionInfo updateInfo) {
    this.activity = activity;
    this.updateInfo = updateInfo;
  }

  @Override
  public final void onClick(View view) {
    if ((this.activity.versionInfoDialog != null) && (this.activity.versionInfoDialog
        .isShowing()) && (!this.activity.isFinishing())) {
      this.activity.versionInfoDialog.dismiss();
    }
    BaseActivity.startDownload(this.activity, this.updateInfo.getDownloadUrl());
  }
}
