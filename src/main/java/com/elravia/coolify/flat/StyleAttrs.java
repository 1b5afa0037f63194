package com.elravia.coolify.flat;

/**
 * Attribute sets read by the app's custom views.
 */
public final class StyleAttrs {
	/** RobotoTextView's typeface, typefaceFamily, typefaceWeight and typefaceStyle, in that order. */
	public static final int[] FONT_ATTRS = R.styleable.RobotoTextView;
}
