package com.elravia.coolify.flat.control;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

/**
 * Loads the Roboto fonts from assets/fonts, once each per process. The typeface values are those
 * of the RobotoTextView attributes in attrs.xml.
 */
public final class FontLoader {
	public static final int ROBOTO_LIGHT = 2;
	public static final int ROBOTO_REGULAR = 4;
	public static final int ROBOTO_BOLD = 8;

	private static final SparseArray<Typeface> typefaces = new SparseArray<Typeface>();

	public static Typeface getTypeface(Context context, int typefaceValue) {
		synchronized (typefaces) {
			Typeface typeface = typefaces.get(typefaceValue);
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName(typefaceValue) + ".ttf");
				typefaces.put(typefaceValue, typeface);
			}
			return typeface;
		}
	}

	/**
	 * Family 0 is Roboto; weight 0 normal, 1 light, 2 bold; style 0 normal, 1 italic (slanted from
	 * the upright font).
	 */
	public static Typeface createTypeface(Context context, int fontFamily, int textWeight, int textStyle) {
		if (fontFamily != 0) {
			throw new IllegalArgumentException("Unknown font family " + fontFamily);
		}
		int typefaceValue;
		switch (textWeight) {
		case 0:
			typefaceValue = ROBOTO_REGULAR;
			break;
		case 1:
			typefaceValue = ROBOTO_LIGHT;
			break;
		case 2:
			typefaceValue = ROBOTO_BOLD;
			break;
		default:
			throw new IllegalArgumentException("Unknown text weight " + textWeight);
		}
		Typeface typeface = getTypeface(context, typefaceValue);
		return textStyle == 1 ? Typeface.create(typeface, Typeface.ITALIC) : typeface;
	}

	private static String fontName(int typefaceValue) {
		switch (typefaceValue) {
		case ROBOTO_LIGHT:
			return "Roboto-Light";
		case ROBOTO_REGULAR:
			return "Roboto-Regular";
		case ROBOTO_BOLD:
			return "Roboto-Bold";
		default:
			throw new IllegalArgumentException("Unknown typeface " + typefaceValue);
		}
	}
}
