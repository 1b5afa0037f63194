/*
 * Chooses a Roboto typeface for a TextView from its XML attributes and applies it with
 * antialiasing and subpixel text turned on.
 */
package com.elravia.coolify.flat.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.StyleAttrs;
import com.elravia.coolify.flat.control.FontLoader;

public final class TypefaceHelper {
	public static void applyCustomFont(TextView textView, Context context, AttributeSet attributeSet) {
		Typeface customFont = null;
		if (attributeSet != null) {
		    TypedArray attributes = context.obtainStyledAttributes(attributeSet, StyleAttrs.FONT_ATTRS);
		    // An explicit typeface attribute wins; otherwise family, weight and style, each
		    // defaulting to 0, are combined by FontLoader.createTypeface.
		    if (attributes.hasValue(R.styleable.RobotoTextView_typeface)) {
		        customFont = FontLoader.getTypeface(context, attributes.getInt(R.styleable.RobotoTextView_typeface, FontLoader.ROBOTO_REGULAR));
		    } else {
		        customFont = FontLoader.createTypeface(context, attributes.getInt(R.styleable.RobotoTextView_typefaceFamily, 0), attributes.getInt(R.styleable.RobotoTextView_typefaceWeight, 0), attributes.getInt(R.styleable.RobotoTextView_typefaceStyle, 0));    
		    }
		    // The TypedArray is recycled once read, as obtainStyledAttributes requires.
		    attributes.recycle();
		 } else {
			 customFont = FontLoader.getTypeface(context, FontLoader.ROBOTO_REGULAR);
		 }
		// The flags are OR-ed into the existing ones, so flags already set stay on.
		textView.setPaintFlags(textView.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		textView.setTypeface(customFont);
	}
}
