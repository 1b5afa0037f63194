package com.elravia.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elravia.coolify.flat.R;

/**
 * Flat dialog with a title, a message, a content view and positive and negative buttons. Each
 * part stays hidden until it is set.
 */
public class MaterialDialog extends BestProgressDialog {
	private TextView titleView;
	private TextView messageView;
	private ViewGroup contentView;
	private Button positiveButton;
	private Button negativeButton;

	public MaterialDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.materialdialoglayout);
		titleView = (TextView) findViewById(R.id.dialogTitle);
		messageView = (TextView) findViewById(R.id.dialogMessage);
		contentView = (ViewGroup) findViewById(R.id.dialogContent);
		positiveButton = (Button) findViewById(R.id.dialogPositive);
		negativeButton = (Button) findViewById(R.id.dialogNegative);
	}

	/**
	 * Inflates the layout into the content area, between the message and the buttons.
	 */
	@Override
	public void setContentView(int layoutResID) {
		contentView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, contentView, true);
		contentView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setMessage(int messageId) {
		messageView.setText(messageId);
		messageView.setVisibility(View.VISIBLE);
	}

	public void setPositiveButton(int textId, View.OnClickListener listener) {
		showButton(positiveButton, textId, listener);
	}

	public void setNegativeButton(int textId, View.OnClickListener listener) {
		showButton(negativeButton, textId, listener);
	}

	private static void showButton(Button button, int textId, View.OnClickListener listener) {
		button.setText(textId);
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}
}
