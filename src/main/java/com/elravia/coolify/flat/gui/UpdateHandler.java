package com.elravia.coolify.flat.gui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.elravia.base.ui.BestToast;
import com.elravia.coolify.flat.R;
import com.solvefen.net.VersionInfo;
import com.solvefen.net.VersionUtil;

import java.io.File;

/**
 * Runs update-check, download and save results on behalf of a BaseActivity, chosen by msg.what.
 * arg1 carries progress numbers and the timeout kind, and obj carries a VersionInfo or the
 * downloaded File. The handler reads and changes the activity's dialogs, progress bar and views.
 * Nearly every case does nothing once the activity is finishing. A Handler built with no Looper
 * uses the constructing thread's Looper, so it has to be built on the UI thread for these view
 * calls.
 */
final class UpdateHandler extends Handler {

  static final int CHECK_FOR_UPDATES_FAILED = 1;
  static final int CHECK_FOR_UPDATES = 2;
  static final int INSTALL_UPDATE = 3;
  static final int CHECK_FOR_UPDATES_SILENTLY = 4;
  static final int UPDATE_MAX = 6;
  static final int UPDATE_PROGRESS = 7;
  static final int CONNECTION_TIMED_OUT = 8;
  static final int SHOW_TOAST = 9;
  static final int BACKGROUND_SAVED = 10;
  static final int BACKGROUND_SAVE_FAILED = 11;
  static final int DISABLE_VERSION = 12;

  final BaseActivity baseActivity;

  UpdateHandler(BaseActivity activity) {
    this.baseActivity = activity;
  }

    @Override
  public final void handleMessage(Message msg) {

    VersionInfo updateInfo;

    switch (msg.what) {

      case CONNECTION_TIMED_OUT:
        if (!baseActivity.isFinishing()) {
          if ((this.baseActivity.downloadDialog != null) && (this.baseActivity.downloadDialog
              .isShowing())
              && (!this.baseActivity.isFinishing())) {
            this.baseActivity.downloadDialog.dismiss();
          }
          // arg1 of 1 means the connection timed out; any other value reports a failed update
          // check.
          if (msg.arg1 == 1) {
            BestToast.makeText(this.baseActivity.getBaseContext(), R.string.connection_timed_out, Toast.LENGTH_SHORT);
          } else {
            BestToast.makeText(this.baseActivity.getBaseContext(), R.string.check_for_updates_fails, Toast.LENGTH_SHORT);
          }
        }
        break;

      case SHOW_TOAST:
        if (!baseActivity.isFinishing()) {
          BestToast.makeText(this.baseActivity.getBaseContext(), R.string.in_such_cases, Toast.LENGTH_LONG);
        }
        break;
      case BACKGROUND_SAVED:
        if (!baseActivity.isFinishing()) {
          // The loading layout is only hidden when appControl is set; the failure case below hides
          // it without that check.
          if (this.baseActivity.appControl != null) {
            View loadLayout = this.baseActivity.findViewById(R.id.loadLayout);
            if (loadLayout != null) {
              loadLayout.setVisibility(View.GONE);
            }
          }
        }
        break;
      case BACKGROUND_SAVE_FAILED:
        if (!baseActivity.isFinishing()) {
          View loadLayout = this.baseActivity.findViewById(R.id.loadLayout);
          if (loadLayout != null) {
            loadLayout.setVisibility(View.GONE);
          }
          BestToast.makeText(this.baseActivity.getBaseContext(), R.string.battery_health_unspecified_failure, Toast.LENGTH_SHORT);
        }
        break;
      case CHECK_FOR_UPDATES_SILENTLY:
        if (!baseActivity.isFinishing()) {
          // Shows the update dialog only when the server code is strictly higher: server "57"
          // against installed 56 shows it, and "56" does nothing. A parse error or other exception
          // is caught and nothing is shown.
          updateInfo = (VersionInfo) msg.obj;
          if (updateInfo != null) {
            try {
              int currentVersionCode = VersionUtil.getVersionCode(this.baseActivity.getBaseContext());
              int serverVersionCode = Integer.parseInt(updateInfo.getVersion());
              Log.e("currentVersionCode", "currentVersionCode=" + currentVersionCode);
              Log.e("serverVersionCode", "serverVersionCode=" + serverVersionCode);
              if (serverVersionCode > currentVersionCode) {
                BaseActivity.showVersionInfo(this.baseActivity, updateInfo);
              }
            } catch (Exception e) {
            }
          }
        }
        break;
      case CHECK_FOR_UPDATES:
        if (!baseActivity.isFinishing()) {
          if ((this.baseActivity.loadingDialog != null) && (this.baseActivity.loadingDialog
              .isShowing()) && (!this.baseActivity.isFinishing())) {
            this.baseActivity.loadingDialog.dismiss();
          }

          // Unlike the silent check, the user always gets feedback here: the dialog when newer, a
          // toast when not, and a failure toast when parsing throws. A null obj only closes the
          // loading dialog.
          updateInfo = (VersionInfo) msg.obj;
          if (updateInfo != null) {

            try {
              int currentVersionCode = VersionUtil.getVersionCode(this.baseActivity.getBaseContext());
              int serverVersionCode = Integer.parseInt(updateInfo.getVersion());
              if (serverVersionCode > currentVersionCode) {
                BaseActivity.showVersionInfo(this.baseActivity, updateInfo);
              } else if (serverVersionCode <= currentVersionCode) {
                BestToast.makeText(this.baseActivity.getBaseContext(), R.string.your_current_version_is_the_newest, Toast.LENGTH_SHORT);
              }
            } catch (Exception e) {
              BestToast.makeText(this.baseActivity.getBaseContext(), R.string.check_for_updates_fails, Toast.LENGTH_SHORT);
            }
          }
        }
        break;
      case CHECK_FOR_UPDATES_FAILED:
        if (!baseActivity.isFinishing()) {
          if ((this.baseActivity.loadingDialog != null) && (this.baseActivity.loadingDialog
              .isShowing()) && (!this.baseActivity.isFinishing())) {
            this.baseActivity.loadingDialog.dismiss();
          }
          BestToast.makeText(this.baseActivity.getBaseContext(), R.string.check_for_updates_fails, Toast.LENGTH_SHORT);
        }
        break;
      case UPDATE_MAX:
        if (!baseActivity.isFinishing()) {
          // arg1 sets the progress bar's maximum, which later UPDATE_PROGRESS values are measured
          // against; downloadProgressBar must be non-null by then.
          int max = msg.arg1;
          this.baseActivity.downloadProgressBar.setMax(max);
        }

        break;
      case UPDATE_PROGRESS:
        if (!baseActivity.isFinishing()) {
          int progress = msg.arg1;
          this.baseActivity.downloadProgressBar.setProgress(progress);
        }
        break;
      case INSTALL_UPDATE:
        if (!baseActivity.isFinishing()) {
          // The install time is stored before the installer opens, even if starting the installer
          // then fails.
          BaseActivity.storeUpdateTime(this.baseActivity, System.currentTimeMillis());

          if ((this.baseActivity.downloadDialog != null) && (this.baseActivity.downloadDialog
              .isShowing()) && (!this.baseActivity.isFinishing())) {
            this.baseActivity.downloadDialog.dismiss();
          }
          File apkFile = (File) msg.obj;

          try {
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // Asks the package installer to open the APK through a file URI, using request code
            // 1002 so the activity can tell the result apart; any failure to start it only shows a
            // toast.
            installIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            this.baseActivity.startActivityForResult(installIntent, 1002);
          } catch (Exception e) {
            BestToast.makeText(this.baseActivity.getBaseContext(), R.string.battery_health_unspecified_failure, Toast.LENGTH_SHORT);
          }
        }
        break;
      case DISABLE_VERSION:
        // The only case that runs even while the activity is finishing.
        BaseActivity.disableVersion(this.baseActivity);
        break;
      default:
        break;
    }

  }
}
