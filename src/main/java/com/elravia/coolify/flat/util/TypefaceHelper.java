package com.elravia.coolify.flat.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elravia.coolify.flat.StyleAttrs;
import com.elravia.coolify.flat.control.FontLoader;

public final class TypefaceHelper {
	/**
	 * Attribute 0 selects a typeface directly. When it is absent, attributes 1-3 go to
	 * createTypeface, each defaulting to 0. With no attribute set, typeface 4 is used, matching
	 * attribute 0's default.
	 */
	public static void applyCustomFont(TextView textView, Context context, AttributeSet attributeSet) {
		Typeface customFont = null;
		if (attributeSet != null) {
		    TypedArray attributes = context.obtainStyledAttributes(attributeSet, StyleAttrs.FONT_ATTRS);
		    if (attributes.hasValue(0)) {
		        customFont = FontLoader.getTypeface(context, attributes.getInt(0, 4));
		    } else {
		        customFont = FontLoader.createTypeface(context, attributes.getInt(1, 0), attributes.getInt(2, 0), attributes.getInt(3, 0));    
		    }
		    attributes.recycle();
		 } else {
			 customFont = FontLoader.getTypeface(context, 4);
		 }
		// OR-ing keeps the view's existing paint flags and adds subpixel and anti-aliased text.
		textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textView.setTypeface(customFont);
	}
}
