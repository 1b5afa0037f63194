package com.elravia.coolify.flat.adapter;

import com.elravia.base.ui.RobotoTextView;

final class ViewHolder {
	final HistoryAdapter adapter;

	private ViewHolder(HistoryAdapter adapter) {
		this.adapter = adapter;
	}

	ViewHolder(HistoryAdapter adapter, byte marker) {
		this(adapter);
	}

	RobotoTextView tempText;
	RobotoTextView tempInfoText;
	RobotoTextView timeText;
}
