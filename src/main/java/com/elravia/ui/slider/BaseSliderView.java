package com.elravia.ui.slider;

import android.content.Context;
import android.view.View;

/**
 * One page of a SliderLayout; getView builds the page's view.
 */
public abstract class BaseSliderView {
	private final Context context;

	protected BaseSliderView(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public abstract View getView();
}
