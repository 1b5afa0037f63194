/*
 * Base for the app's screens: it loads preferences, installs the crash handler and, on each start
 * with a network connection, queues background jobs on one single-thread executor. Until the
 * server acknowledges the one-time info report, each start resends it and asks the server whether
 * this build is disabled. After that, each start runs a 14-day silent update check, a daily alive
 * report, the share-prompt schedule and an upload of crash logs. Download and update-check
 * callbacks post messages to an UpdateHandler, which drives the loading, download and version
 * dialogs through the static helpers that take the activity as an argument. Manual update checks
 * and APK downloads run on their own threads, and cancel() stops either.
 */
package com.elravia.coolify.flat.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvefen.info.InfoListener;
import com.solvefen.info.InfoTask;
import com.solvefen.log.LogUploadListener;
import com.solvefen.log.LogUploadTask;
import com.solvefen.task.Cancellable;
import com.solvefen.util.DateUtils;
import com.solvefen.util.FileUtils;
import com.solvefen.util.HandlerUtil;
import com.solvefen.util.StringUtils;
import com.elravia.base.ui.BestToast;
import com.elravia.base.ui.MaterialDialog;
import com.elravia.coolify.flat.AppConfig;
import com.elravia.coolify.flat.CoolifyApplication;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.control.SystemBarTintHelper;
import com.elravia.coolify.flat.crash.CrashHandler;
import com.elravia.coolify.flat.util.AppUtils;
import com.elravia.coolify.flat.version.DisableVersionChecker;
import com.elravia.coolify.flat.version.VersionCallback;
import com.solvefen.net.ApkDownloader;
import com.solvefen.net.DownloadListener;
import com.solvefen.net.VersionCheckListener;
import com.solvefen.net.VersionChecker;
import com.solvefen.net.VersionInfo;
import com.solvefen.net.VersionInfoListener;
import com.solvefen.net.VersionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Subclasses supply showSharePrompt(); every other listener callback is final, so the update and
 * upload flow cannot be overridden.
 */
public abstract class BaseActivity extends BaseActionBarActivity implements View.OnClickListener,
		Cancellable, LogUploadListener, InfoListener, VersionInfoListener,
		VersionCheckListener, DownloadListener, VersionCallback {
	
	protected SharedPreferences prefs;
	protected SystemBarTintHelper appControl;
	
	/**
	 * Thread of a manual update check only; silent checks run on the executor instead.
	 */
	private Thread versionThread;
	
	private InfoTask infoTask;
	private InfoTask aliveTask;
	
	private ExecutorService executor;
	
	/**
	 * Number of share prompts already shown, mirrored from the "sharecounttimes" preference; it
	 * picks the gap before the next prompt.
	 */
	private int shareCount;
	
	/**
	 * Millisecond timestamps mirrored from preferences; zero means never stored and is replaced
	 * with the current time in onStart.
	 */
	private long updateTime, shareTime, aliveTime;
	/**
	 * Read once in onCreate; when set, onStart skips the remote disable check.
	 */
	private boolean versionDisabled;
	
	TextView latestVersionText;
	TextView currentVersionText;
	TextView updateInfoText;
	TextView sizeVersionText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Immersive mode defaults to on only from API 19, but a stored value wins on any version.
		if (Build.VERSION.SDK_INT >= 19) {
			AppConfig.isImmersiveMode = prefs.getBoolean("isImmersiveMode", true);
		} else {
			AppConfig.isImmersiveMode = prefs.getBoolean("isImmersiveMode", false);
		}
		
		// Set again on every activity creation; it always installs the same singleton handler.
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());
		
		// One worker runs queued jobs one at a time in submission order; onDestroy shuts it down.
		executor = Executors.newSingleThreadExecutor();
		
		// Must be set before onStart, because uploadErrorLogs and onLogUploaded build their File
		// from it.
		logDir = CrashHandler.getInstance().getLogDirectory();
		
		loadingDialog = new MaterialDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(R.layout.loadinglayout);
        // Stopping the loading dialog calls this activity's cancel(), which stops a running
        // version check.
        loadingDialog.setStopListener(this);
        TextView loadingText = (TextView) loadingDialog.findViewById(R.id.loadingText);
        loadingText.setText(R.string.checking_for_update);
        
    	downloadDialog = new MaterialDialog(this);
        // This listener is replaced by the downloader itself in startDownload.
        downloadDialog.setStopListener(this);
    	downloadDialog.setContentView(R.layout.downloaderprogresslayout);
        downloadProgressBar = (ProgressBar) downloadDialog.findViewById(R.id.downloadProgressBar);
        downloadDialog.setPositiveButton(R.string.cancel, new ActionClickListener(this));
        
        versionDisabled = prefs.getBoolean("DisableVersion", false);
        
        // A build disabled on an earlier run gets the blocking dialog at once, and the activity
        // finishes when it is dismissed.
        if (versionDisabled) {
        	showVersionDisabledDialog();
        }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Recorded only on the first start after the process begins.
		if (CoolifyApplication.startTime == 0) {
			CoolifyApplication.startTime = System.currentTimeMillis();
		}
		
		if (AppUtils.isNetworkAvailable(getBaseContext())) {
        	// The "updateinfodata" flag becomes true only after the server answers "info=ok".
        	// Until then each start resends the info report and none of the periodic jobs below
        	// run.
        	if (!prefs.getBoolean("updateinfodata", false)) {
        		infoTask = new InfoTask(this, false);
        		infoTask.setListener(this);
        		executor.submit(infoTask);
        		
        		if (!versionDisabled) {
        			DisableVersionChecker versionChecker =
            				new DisableVersionChecker("http://www.vendor.example/coolifyflat/v/disableversion.php", this);
            		executor.submit(versionChecker);
        		}
        	} else {
        		updateTime = prefs.getLong("updatetime", 0L);
        		aliveTime = prefs.getLong("updatealivetime", 0L);
        		shareTime = prefs.getLong("sharetimes", 0L);
        		shareCount = prefs.getInt("sharecounttimes", 0);
        		// Seeding with the current time makes each interval count from the first start in
        		// this phase rather than from zero.
        		if (updateTime == 0L) {
        			updateTime = System.currentTimeMillis();
        			saveUpdateTime(updateTime);
        		}
        		if (aliveTime == 0L) {
        			aliveTime = System.currentTimeMillis();
        			saveAliveTime(aliveTime);
        		}
        		if (shareTime == 0L) {
        			shareTime = System.currentTimeMillis();
        			saveShareTime(shareTime, false);
        		}
        		
        		// With the last check 15 days back, the count is at least 14 and a silent check is
        		// queued. The time is saved at once, so a failing check waits another 14 days.
        		long datesBetween = DateUtils.daysBetween(new Date(System.currentTimeMillis()), new Date(updateTime));
                if (datesBetween >= 14) {
            		versionCheckTask = new VersionChecker("http://www.vendor.example/coolifyflat/coolifyversionupdate.php");
            		versionCheckTask.setVersionInfoListener(BaseActivity.this);
            		executor.submit(versionCheckTask);
            		
            		saveUpdateTime(System.currentTimeMillis());
                }
                
                datesBetween = DateUtils.daysBetween(new Date(System.currentTimeMillis()), new Date(aliveTime));
                // Queued once at least one day has passed. The time is saved only when the server
                // answers "alive=ok", so a failed report runs again on the next start.
                if (datesBetween > 0) {
                	aliveTask = new InfoTask(this, true);
            		aliveTask.setListener(this);
            		executor.submit(aliveTask);
                }
                
                // Prompt after 3, 7 and 14 days for the first three times, then every 30 days
                datesBetween = DateUtils.daysBetween(new Date(System.currentTimeMillis()), new Date(shareTime));
                // Each prompt resets shareTime and raises shareCount. With a count of 1 and 5 days
                // elapsed, no branch matches. A count of 0 waits for 3 days, and a count of 3 or
                // more waits for 30.
                if (shareCount == 0 && datesBetween >= 3) {
                	showSharePrompt();
                	saveShareTime(System.currentTimeMillis(), true);
                } else if (shareCount == 1 && datesBetween >= 7) {
                	showSharePrompt();
                	saveShareTime(System.currentTimeMillis(), true);
                } else if (shareCount == 2 && datesBetween >= 14) {
                	showSharePrompt();
                	saveShareTime(System.currentTimeMillis(), true);
                } else if (datesBetween >= 30) {
                	showSharePrompt();
                	saveShareTime(System.currentTimeMillis(), true);
                }
                
                // Runs on every start in this phase; only a successful upload reply clears the log
                // directory.
                uploadErrorLogs();
        	}
        }
	}
	
	/**
	 * The seeding call passes false, so the count rises only when a prompt was actually shown.
	 */
	private void saveShareTime(long sharetime, boolean increaseCount) {
		SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("sharetimes", sharetime);
        if (increaseCount) {
        	shareCount++;
        	editor.putInt("sharecounttimes", shareCount);
        }
        // commit() writes synchronously, so the values are on disk before onStart goes on.
        editor.commit();
	}
	
	private String logDir;
	/**
	 * Gathers every non-empty file in the log directory whose path ends with the crash-log suffix.
	 * Each one is wrapped in start and end markers and headed by its absolute path. A file that
	 * fails mid-read keeps the lines read so far.
	 */
	private void uploadErrorLogs() {
		final StringBuffer logContent = new StringBuffer();
		
		File logFile = new File(logDir);
		if (logFile.isDirectory()) {
			File[] files = logFile.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file != null && file.exists() && file.length() > 0 && file.getPath().endsWith("errcoolify.lg")) {
						logContent.append("=========Start==========\r\n");
						logContent.append(file.getAbsolutePath()).append("\r\n");
						
						BufferedReader reader = null;
						try {
							reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
							String tempString = null;
							while ((tempString = reader.readLine()) != null) {
								logContent.append(tempString).append("\r\n");
							}
							reader.close();
						} catch (Exception e) {
						} finally {
							if (reader != null) {
								try {
									reader.close();
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
						}
						
						logContent.append("==========End=========\n");
					}
				}
			}
		}
		
		// With no matching file the buffer stays empty and no upload is queued.
		if (!StringUtils.isEmpty(logContent.toString())) {
			logUploadTask = new LogUploadTask(this, logContent.toString());
			logUploadTask.setListener(BaseActivity.this);
    		executor.submit(logUploadTask);
		}
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Recording the update time as well means a cancelled download is not offered again by the
	 * silent check for 14 days.
	 */
	static void cancelDownload(BaseActivity activity) {
		if (activity.downloadTask != null) {
			activity.downloadTask.cancel(true);
		}
		if (activity.downloadDialog != null && activity.downloadDialog.isShowing() && !activity.isFinishing()) {
			activity.downloadDialog.dismiss();
		}
		activity.saveUpdateTime(System.currentTimeMillis());
	}
	
	MaterialDialog loadingDialog;
	private VersionChecker versionCheckTask;
	/**
	 * Manual check: without a network it only shows a toast. Otherwise it shows the loading dialog
	 * and runs on a fresh thread, so it does not wait behind jobs queued on the executor. Results
	 * come back through onSuccess and onFailure.
	 */
	public final void checkForUpdate() {
		if (!AppUtils.isNetworkAvailable(getBaseContext())) {
			BestToast.makeText(getBaseContext(), R.string.check_for_updates_fails, Toast.LENGTH_SHORT);
			return;
		}
		
		if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
    		loadingDialog.show();
        }
		
    	versionCheckTask = new VersionChecker("http://www.vendor.example/coolifyflat/coolifyversionupdate.php");
    	versionCheckTask.setVersionCheckListener(this);
        versionThread = new Thread(versionCheckTask);
        versionThread.start();
	}
	
	/**
	 * Background callbacks post messages to this handler instead of touching views themselves.
	 */
	protected Handler handler = new UpdateHandler(this);
	@Override
	public final void onLogUploaded(String result) {
		if (!StringUtils.isEmpty(result)) {
			if ("loginfo=ok".equals(result.trim())) {
				File logFile = new File(logDir);
				if (logFile.isDirectory()) {
					File[] files = logFile.listFiles();
					if (files != null) {
						for (File file : files) {
							file.delete();
						}
					}
				}
			}
			HandlerUtil.sendMessage(handler, UpdateHandler.SHOW_TOAST);
		}
	}
	
	/**
	 * Persisting the flag makes every later onCreate show the blocking dialog straight away.
	 */
	static void disableVersion(BaseActivity activity) {
		SharedPreferences.Editor editor = activity.prefs.edit();
		editor.putBoolean("DisableVersion", true);
		editor.commit();
		activity.showVersionDisabledDialog();
	}
	
	/**
	 * The dialog cannot be dismissed by touching outside it, and any dismissal finishes the
	 * activity.
	 */
	private void showVersionDisabledDialog() {
		if (isFinishing()) {
			return;
		}
		MaterialDialog builder = new MaterialDialog(this);
		builder.setMessage(R.string.this_version_is_toow_old);
        builder.setTitle(R.string.version_update);
        builder.setCanceledOnTouchOutside(false);
        builder.setOnDismissListener(new FinishOnDismissListener(BaseActivity.this));
        
        builder.setPositiveButton(R.string.download, new CloseClickListener(this));
        
        builder.show();
	}
	
	MaterialDialog versionInfoDialog;
    @Override
	protected void onStop() {
		super.onStop();
		
		// A running check or download is cancelled only while its dialog is showing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			versionCheckTask.cancel(true);
			loadingDialog.dismiss();
        }
		
		if (downloadDialog != null && downloadDialog.isShowing()) {
			downloadTask.cancel(true);
			downloadDialog.dismiss();
        }
	}

	@Override
	protected void onDestroy() {
		if (versionInfoDialog != null && versionInfoDialog.isShowing()) {
    		versionInfoDialog.dismiss();
    	}
		// shutdown() lets jobs already queued finish but accepts no new ones.
		executor.shutdown();
		super.onDestroy();
	}
    
    /**
     * The download dialog's stop listener becomes the downloader itself, so stopping the dialog
     * cancels the download directly. The progress bar restarts at 0 until onLengthKnown supplies
     * the maximum.
     */
    static void startDownload(BaseActivity activity, String url) {
    	activity.downloadTask = new ApkDownloader(activity.getBaseContext(), url, activity);
    	activity.downloadDialog.setStopListener(activity.downloadTask);
    	activity.downloadProgressBar.setProgress(0);
    	if (activity.downloadDialog != null && !activity.downloadDialog.isShowing() && !activity.isFinishing()) {
    		activity.downloadDialog.show();
    	}
    	activity.downloadThread = new Thread(activity.downloadTask);
    	activity.downloadThread.start();
    }
    
    static void showVersionInfo(BaseActivity activity, VersionInfo info) {
    	activity.versionInfoDialog = new MaterialDialog(activity);
    	activity.versionInfoDialog.setContentView(R.layout.updateversioninfolayout);
    	activity.versionInfoDialog.setTitle(R.string.version_update);
    	activity.updateInfoText = (TextView) activity.versionInfoDialog.findViewById(R.id.updateInfoText);
    	activity.latestVersionText = (TextView) activity.versionInfoDialog.findViewById(R.id.latestVersionText);
    	activity.currentVersionText = (TextView) activity.versionInfoDialog.findViewById(R.id.currentVersionText);
    	activity.sizeVersionText = (TextView) activity.versionInfoDialog.findViewById(R.id.sizeVersionText);
    	activity.versionInfoDialog.setPositiveButton(R.string.upgrade, new UpdateClickListener(activity, info));
    	activity.versionInfoDialog.setNegativeButton(R.string.later, new DismissDialogListener(activity));
    	activity.latestVersionText.setText(String.format("V%s", info.getVersionName()));
    	activity.currentVersionText.setText(String.format("V%s", VersionUtil.getVersionName(activity.getBaseContext())));
    	// Falls back to 1 MiB when the reported size is missing or not a number.
    	long size = 1048576L;
    	try {
    		size = Long.parseLong(info.getSize());
    	} catch (Exception e) {
    	}
    	activity.sizeVersionText.setText(FileUtils.formatFileSize(activity.getBaseContext(), size));
    	// The server's description is HTML and is rendered as styled text.
    	activity.updateInfoText.setText(Html.fromHtml(info.getDescription()));
    	if (activity.versionInfoDialog != null && !activity.versionInfoDialog.isShowing() && !activity.isFinishing()) {
    		activity.versionInfoDialog.show();
    	}
    }
	
	@Override
	public final void onDownloadFailed() {
		HandlerUtil.sendMessage(handler, UpdateHandler.CONNECTION_TIMED_OUT, 1);
	}
	
	/**
	 * Progress and length arrive as int message arguments; the handler applies them to the
	 * download progress bar.
	 */
	@Override
	public final void onProgress(int progress) {
		HandlerUtil.sendMessage(handler, UpdateHandler.UPDATE_PROGRESS, progress);
	}
	
	@Override
	public final void onLengthKnown(int length) {
		HandlerUtil.sendMessage(handler, UpdateHandler.UPDATE_MAX, length);
	}

	@Override
	public final void onFinished(File file) {
		// The downloaded file is handed to the handler, which installs it.
		HandlerUtil.sendMessage(handler, UpdateHandler.INSTALL_UPDATE, file);
	}
	
	@Override
	public final void onSuccess(VersionInfo info) {
		// Only manual checks report here; silent checks arrive through onVersionInfo and post a
		// different message.
		HandlerUtil.sendMessage(handler, UpdateHandler.CHECK_FOR_UPDATES, info);
	}
    
    @Override
	public final void onFailure(int code) {
		HandlerUtil.sendMessage(handler, UpdateHandler.CHECK_FOR_UPDATES_FAILED, code);
	}

	ApkDownloader downloadTask;
	Thread downloadThread;
	@Override
	public final void onInfoResult(String result) {
		if (!StringUtils.isEmpty(result)) {
			if ("info=ok".equals(result.trim())) {
				SharedPreferences.Editor editor = prefs.edit();
		        editor.putBoolean("updateinfodata", true);
		        editor.commit();
			} else if ("alive=ok".equals(result.trim())) {
				saveAliveTime(System.currentTimeMillis());
			}
		}
	}
	
	private void saveAliveTime(long alivetime) {
		SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("updatealivetime", alivetime);
        editor.commit();
	}
    
    public abstract void showSharePrompt();
    
    @Override
	public final void onVersionInfo(VersionInfo newVersionInfo) {
    	// Saving the time again on a reply covers checks queued from elsewhere than onStart.
    	saveUpdateTime(System.currentTimeMillis());
    	
		HandlerUtil.sendMessage(handler, UpdateHandler.CHECK_FOR_UPDATES_SILENTLY, newVersionInfo);
	}
    
    /**
     * Gives the static helpers access to the private saver.
     */
    static void storeUpdateTime(BaseActivity activity, long updatetime) {
    	activity.saveUpdateTime(updatetime);
    }
    
    private void saveUpdateTime(long updatetime) {
		SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("updatetime", updatetime);
        editor.commit();
	}
    
    private LogUploadTask logUploadTask;
	MaterialDialog downloadDialog;
	ProgressBar downloadProgressBar;
    @Override
	public final void cancel(boolean stop) {
		if (downloadTask != null) {
			downloadTask.cancel(stop);
		}
		
		if (versionCheckTask != null) {
			versionCheckTask.cancel(stop);
		}
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Code 1002 stores whether picture support was granted. Code 1001 is a picked image, which
		// is sent on to a crop request with code 1000. Code 1000 is the finished crop, which is
		// then saved.
		if (requestCode == 1002) {
			if (resultCode == RESULT_OK) {
				AppConfig.isSupportPic = true;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isSupportPic", AppConfig.isSupportPic);
				editor.commit();
				
				BestToast.makeText(getBaseContext(), R.string.succeed, Toast.LENGTH_SHORT);

			} else {
				AppConfig.isSupportPic = false;
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("isSupportPic", AppConfig.isSupportPic);
				editor.commit();
			}
		} else if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
			final Uri selectedImageUri = data.getData();
			
			if (isFinishing()) {
				return;
			}
			
			if (!FileUtils.isSdcardAvailable()) {
				BestToast.makeText(getBaseContext(), R.string.no_sdcard, Toast.LENGTH_SHORT);
				return;
			}
			
    	    final Intent cropIntent = new Intent("com.android.camera.action.CROP");
    		cropIntent.setDataAndType(selectedImageUri, "image/*");
    		cropIntent.putExtra("crop", "true");
    		DisplayMetrics dm = getResources().getDisplayMetrics();
    		int width = dm.widthPixels;
    		int height = dm.heightPixels;
    		// Aspect and output both equal the screen size, e.g. 1080 by 1920, so the crop matches
    		// the display.
    		cropIntent.putExtra("aspectX", width);
    		cropIntent.putExtra("aspectY", height);
    		cropIntent.putExtra("outputX", width);
    		cropIntent.putExtra("outputY", height);
    		// The crop writes to cache.png at the external storage root instead of returning the
    		// bitmap in the result intent.
    		cropIntent.putExtra("return-data", false);
    		cropIntent.putExtra("noFaceDetection", true);
    		cropIntent.putExtra("output", Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath(), "cache.png")));
    		try {
    			startActivityForResult(cropIntent, 1000);
    		} catch (Exception e) {
    			BestToast.makeText(getBaseContext(), R.string.battery_health_unspecified_failure, Toast.LENGTH_SHORT);
    		}
    	} else if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
    		// Old background images are deleted first. ScreenshotSaveTask then writes the new ones
    		// on a separate thread while the load layout is shown.
    		final File fileTitle = new File(getFilesDir(), "bg_image_title.png");
    		final File fileContent = new File(getFilesDir(), "bg_image_content.png");
    		if (fileTitle.exists())
    			fileTitle.delete();
    		if (fileContent.exists())
    			fileContent.delete();
    		
    		View loadLayout = findViewById(R.id.loadLayout);
    		if (loadLayout != null) {
    			loadLayout.setVisibility(View.VISIBLE);
    		}
    		
    		Thread thread = new Thread(new ScreenshotSaveTask(BaseActivity.this, fileContent, fileTitle));
    		thread.start();
    	}
	}
    
    /**
     * Reads the platform's status_bar_height dimension, and returns 36 pixels when it is absent or
     * zero.
     */
    public final int getStatusBarHeight() {  
        int result = 0;  
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");  
        if (resourceId > 0) {  
            result = getResources().getDimensionPixelSize(resourceId);  
        }
        return result > 0 ? result : 36;  
    }

	@Override
	public final void onVersionFetched(String result, int version) {
		OutputStreamWriter out = new OutputStreamWriter(System.out);
		try {
			out.flush();
		} catch (IOException e) {
		}
		
		try {
			int versionCode = VersionUtil.getVersionCode(getBaseContext());
			// The build is disabled when the flag is "1" and the server's version is at least the
			// installed code. Installed 20 with server 25 disables; with server 19 the result is
			// ignored.
			if ("1".equals(result) && version >= versionCode) {
				HandlerUtil.sendMessage(handler, UpdateHandler.DISABLE_VERSION);
			}
		} catch (Exception e) {
			Log.e("E", "e", e);
		}
	}
	
	/**
	 * Opens the home page in a new task, and any exception, such as no app to handle the link, is
	 * ignored.
	 */
	static void openHomePage(BaseActivity activity) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://www.vendor.example/coolify"));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
		}
	}
}
