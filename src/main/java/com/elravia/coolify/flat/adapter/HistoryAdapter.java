/*
 * Renders rows of the coolify history table into rowhistorylayout views by overriding getView
 * directly rather than going through newView and bindView. Rows come from the cursor inherited
 * from CursorAdapter. That cursor starts as null, and CursorAdapter reports zero items until a
 * cursor with tempfrom, tempto, time and status columns is swapped in. Each row view keeps a
 * ViewHolder in its tag, so its three text views are looked up only when the row is first
 * inflated.
 */
package com.elravia.coolify.flat.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvefen.util.DateUtils;
import com.elravia.base.ui.RobotoTextView;
import com.elravia.coolify.flat.AppConfig;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.util.AppUtils;

public class HistoryAdapter extends CursorAdapter {
	private Context context;
	private LayoutInflater inflater;
	
	
	/**
	 * Passes a null cursor with autoRequery off, and keeps the context for the string lookups
	 * getView performs.
	 */
	public HistoryAdapter(Context context) {
		super(context, null, false);

		 this.context = context;
		 inflater = (LayoutInflater) context.getSystemService(
	        		   Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rowhistorylayout, null);
			viewHolder = new ViewHolder(this);
			viewHolder.tempText = (RobotoTextView) convertView.findViewById(R.id.tempText);
			viewHolder.tempInfoText = (RobotoTextView) convertView.findViewById(R.id.tempInfoText);
			viewHolder.timeText = (RobotoTextView) convertView.findViewById(R.id.timeText);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		if (this.mCursor.moveToPosition(position)) {
			
			int tempfrom = mCursor.getInt(mCursor
					.getColumnIndex("tempfrom"));
			int tempto = mCursor.getInt(mCursor
					.getColumnIndex("tempto"));
			long time = mCursor.getLong(mCursor
					.getColumnIndex("time"));
			int status = mCursor.getInt(mCursor
					.getColumnIndex("status"));
			
			// Both temperatures set to -1 mark a no-background-mode record, which shows only the
			// mode string and the time.
			if (tempfrom == -1 && tempto == -1) {
				viewHolder.tempText.setText(context.getString(R.string.set_as_no_background_mode));
				viewHolder.timeText.setText(DateUtils.formatTime(time));
			} else {
				// Rows with status 10000 show the two values as percentages joined by an up arrow;
				// for example, tempfrom 20 and tempto 80 give "20% ↑ 80%".
				if (status == 10000) {
					viewHolder.timeText.setText(DateUtils.formatTime(time));
					viewHolder.tempInfoText.setText(String.format(
							"%s ↑ %s", tempfrom + "%", tempto + "%"));
					viewHolder.tempText.setText(context.getString(R.string.increase_battery_life));
				} else {
					viewHolder.timeText.setText(DateUtils.formatTime(time));
					
					// The headline uses the drop tempfrom - tempto. For 40 and 35, the delta 5 is
					// formatted and substituted into the cool_down_your_device format string.
					// Fahrenheit joins the two readings with a right arrow, and the other unit
					// uses a down arrow.
					if (AppConfig.isFahrenheit) {
						viewHolder.tempInfoText.setText(String.format(
								"%s → %s",
								AppUtils.formatFahrenheit(context, tempfrom),
								AppUtils.formatFahrenheit(context, tempto)));
						viewHolder.tempText.setText(String.format(
								context.getString(R.string.cool_down_your_device),
								AppUtils.formatFahrenheitDelta(context,
										tempfrom - tempto)));
					} else {
						viewHolder.tempInfoText
								.setText(String.format(
										"%s ↓ %s",
										AppUtils.formatBatteryTemperature(
												context, tempfrom),
										AppUtils.formatBatteryTemperature(
												context, tempto)));
						viewHolder.tempText.setText(String.format(context.getString(R.string.cool_down_your_device),
								AppUtils.formatBatteryTemperature(context,
										(tempfrom - tempto))));
					}
				}
			}
			view = convertView;
		}
		
		return view;
	}
}
