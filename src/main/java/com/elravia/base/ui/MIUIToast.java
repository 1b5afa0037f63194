package com.elravia.base.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast with its own text view, so MIUI shows the text alone instead of prefixing the app name.
 */
public final class MIUIToast {

	public static Toast makeText(Context context, int resId, int duration) {
		return makeText(context, context.getText(resId), duration);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		float density = context.getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xE0323232);
		background.setCornerRadius(4 * density);

		TextView textView = new TextView(context);
		textView.setText(text);
		textView.setTextColor(0xFFFFFFFF);
		textView.setBackgroundDrawable(background);
		int padding = (int) (12 * density);
		textView.setPadding(2 * padding, padding, 2 * padding, padding);

		Toast toast = new Toast(context);
		toast.setView(textView);
		toast.setDuration(duration);
		return toast;
	}
}
