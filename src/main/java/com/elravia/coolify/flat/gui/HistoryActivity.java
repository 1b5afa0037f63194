/*
 * Lists the rows of the history table newest first through a cursor loader, with menu actions to
 * share and to clear them. Loader id 0 is created in onCreate, restarted by reloadHistory and
 * destroyed in onDestroy, and each result switches between the list and the empty text. Clearing
 * runs this class's run() on a new thread and then posts message 2 to HistoryHandler. Sharing runs
 * HistoryLoadTask on a new thread, from the menu or from the share dialog opened when the
 * launching intent asks for it.
 */
package com.elravia.coolify.flat.gui;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.solvefen.util.HandlerUtil;
import com.elravia.coolify.flat.AppConfig;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.adapter.HistoryAdapter;
import com.elravia.coolify.flat.database.HistoryDatabase;
import com.elravia.coolify.flat.control.CoolifyCursorLoader;
import com.elravia.coolify.flat.control.SystemBarTintHelper;
import com.elravia.coolify.flat.util.AppUtils;

public class HistoryActivity extends BaseActionBarActivity implements
		LoaderManager.LoaderCallbacks, ShareCallback, Runnable {
	
	private HistoryAdapter adapter;
	
	private ListView historyList;
	
	protected SharedPreferences prefs;
	
	@Override
	public void onLoadFinished(Loader loader, Object cursor) {
		Cursor cr = (Cursor) cursor;
		if (adapter != null && cr != null) {
			adapter.swapCursor(cr);
		}
		
		if (cr != null && cr.getCount() > 0 && !isFinishing()) {
			historyList.setVisibility(View.VISIBLE);
			findViewById(R.id.emptyText).setVisibility(View.GONE);
			findViewById(R.id.loadLayout).setVisibility(View.GONE);
		} else {
			historyList.setVisibility(View.GONE);
			if (!AppConfig.isLogs) {
				TextView empty = (TextView) findViewById(R.id.emptyText);
				empty.setText(R.string.logs_are_turned_off);
			} else {
				TextView empty = (TextView) findViewById(R.id.emptyText);
				empty.setText(R.string.empty);
			}
			findViewById(R.id.emptyText).setVisibility(View.VISIBLE);
			findViewById(R.id.loadLayout).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.historylayout);
		
		if (Build.VERSION.SDK_INT >= 21) {
			getSupportActionBar().setElevation(0);
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		
		// Uses the shared static flag rather than reading the preference, and sets translucent
		// bars only from KitKat.
		if (AppConfig.isImmersiveMode) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				Window window = getWindow();
			    WindowManager.LayoutParams winParams = window.getAttributes();
			    winParams.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			    window.setAttributes(winParams);
			}
	    }
		
		SystemBarTintHelper appControl = new SystemBarTintHelper(this);
		appControl.enableStatusBarTint();
		appControl.enableNavBarTint();
		appControl.setStatusBarTintColor(getResources().getColor(R.color.statusbar_bg));
		appControl.setNavBarTintColor(getResources().getColor(R.color.tint_color));

		historyList = (ListView) findViewById(R.id.historyList);
		// The load layout is the empty view, so it shows until the first result arrives.
		historyList.setEmptyView(findViewById(R.id.loadLayout));

		AppConfig.isFahrenheit = prefs.getBoolean("isFahrenheit", false);
		// Read before the loader starts, because onLoadFinished picks the empty text from it.
		AppConfig.isLogs = prefs.getBoolean("isLogs", true);
		
		adapter = new HistoryAdapter(getBaseContext());
		historyList.setAdapter(adapter);
		
		getSupportLoaderManager().initLoader(0, null, this);
		
		// An intent carrying "showshare" opens the share dialog, whose onShare callback starts the
		// share.
		if (getIntent().getBooleanExtra("showshare", false)) {
			shareDialog = new ShareDialog(this, this);
			if (!isFinishing() && !shareDialog.isShowing()) {
				shareDialog.show();
			}
		}
		
		overridePendingTransition(R.anim.settings_scale_in, R.anim.still);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// Loads every row, highest _id first, which puts the newest entries on top.
		String sql = "select _id, tempfrom, tempto, status, plugtype, time,health from coolify ORDER BY _id DESC";
		return new CoolifyCursorLoader(getBaseContext(), sql);
	}

	@Override
	public void onLoaderReset(Loader loader) {
		// Drops the adapter's cursor so it no longer uses one the loader is releasing.
		if (adapter != null)
			adapter.swapCursor(null);
	}
	
	ShareActionProvider shareProvider;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.historymenulayout, menu);
		
		MenuItem share = menu.findItem(R.id.menu_share);
		// Kept in a field so shareScreen can attach the screenshot to it.
		shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(share);
		
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		getSupportLoaderManager().destroyLoader(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		// Back and Home both finish with the same exit animation.
		case KeyEvent.KEYCODE_BACK:
			finish();
			overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
			break;
		case R.id.menu_share:
			shareLogs();
			break;
		case R.id.menu_clean:
			if (!isFinishing()) {
				findViewById(R.id.loadLayout).setVisibility(View.VISIBLE);
				// Clearing runs run() on a worker thread while the load layout is shown.
				Thread thread = new Thread(this);
				thread.start();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	/**
	 * Skipped once the activity is finishing; otherwise it shares a screenshot of the whole
	 * window.
	 */
	static void shareScreen(HistoryActivity activity) {
		if (!activity.isFinishing()) {
			AppUtils.shareScreenshot(activity, activity.getWindow().getDecorView(), activity.shareProvider);
		}
	}
	
	Handler handler = new HistoryHandler(this);
    /**
     * One task instance is reused, but each share starts a new thread.
     */
    private Runnable shareTask = new HistoryLoadTask(this);
	private void shareLogs() {
		Thread thread = new Thread(shareTask);
		thread.start();
	}
	
	static void reloadHistory(HistoryActivity activity) {
		activity.getSupportLoaderManager().restartLoader(0, null, activity);
	}

	@Override
	public void run() {
		// Opens the database for writing, clears it and closes it. Any failure is ignored, and
		// message 2 is still posted, so the handler is always notified.
		HistoryDatabase db = new HistoryDatabase(getBaseContext());
		try {
    		db.openWritable();
			db.clearHistory();
			db.closeAll();
		} catch (Exception e) {
		}
		
		HandlerUtil.sendMessage(handler, 2);
	}
	
	private ShareDialog shareDialog;
	@Override
	public final void onShare() {
		shareLogs();
	}
}
