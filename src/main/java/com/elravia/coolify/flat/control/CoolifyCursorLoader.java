package com.elravia.coolify.flat.control;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

import com.elravia.coolify.flat.database.HistoryDatabase;

/**
 * Runs one SQL query on the history database in the background and hands its cursor on, closing
 * each cursor it replaces.
 */
public final class CoolifyCursorLoader extends AsyncTaskLoader<Cursor> {
	private final String sql;
	private Cursor cursor;

	public CoolifyCursorLoader(Context context, String sql) {
		super(context);
		this.sql = sql;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor result = new HistoryDatabase(getContext()).getReadDatabase().rawQuery(sql, null);
		// Fills the cursor window here, off the main thread.
		result.getCount();
		return result;
	}

	@Override
	public void deliverResult(Cursor data) {
		if (isReset()) {
			if (data != null) {
				data.close();
			}
			return;
		}
		Cursor oldCursor = cursor;
		cursor = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
		if (oldCursor != null && oldCursor != data && !oldCursor.isClosed()) {
			oldCursor.close();
		}
	}

	@Override
	protected void onStartLoading() {
		if (cursor != null) {
			deliverResult(cursor);
		}
		if (takeContentChanged() || cursor == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor data) {
		if (data != null && !data.isClosed()) {
			data.close();
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		cursor = null;
	}
}
