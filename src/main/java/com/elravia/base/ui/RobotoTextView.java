package com.elravia.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elravia.coolify.flat.util.TypefaceHelper;

/**
 * TextView in the Roboto font chosen by its typeface, or its family, weight and style attributes.
 */
public class RobotoTextView extends TextView {

	public RobotoTextView(Context context) {
		this(context, null);
	}

	public RobotoTextView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypefaceHelper.applyCustomFont(this, context, attrs);
	}
}
