/*
 * Caches a history row's three text views, stored in the row's tag by HistoryAdapter.
 */
package com.elravia.coolify.flat.adapter;

import com.elravia.base.ui.RobotoTextView;

final class ViewHolder {
	final HistoryAdapter adapter;

	ViewHolder(HistoryAdapter adapter) {
		this.adapter = adapter;
	}

	RobotoTextView tempText;
	RobotoTextView tempInfoText;
	RobotoTextView timeText;
}
