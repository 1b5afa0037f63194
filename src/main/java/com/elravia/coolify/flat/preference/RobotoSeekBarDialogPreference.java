/*
 * Stores an int preference chosen in a dialog that shows a value label above a seek bar. The bar
 * runs from 0 to max, taken from android:max and 100 when that is absent. Each time the dialog
 * opens, initSeekBar rereads the stored value and makes a fresh bar, and moving the bar only
 * updates the label. On a positive close the bar's position becomes the value and is stored if the
 * change listener agrees; otherwise the previous value stays.
 */
package com.elravia.coolify.flat.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elravia.coolify.flat.util.TypefaceHelper;

/**
 * An int preference picked on a seek bar in a dialog, from 0 to android:max; title and summary in
 * Roboto.
 */
public class RobotoSeekBarDialogPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private final int max;
    private int value;
    private SeekBar seekBar;
    private TextView valueText;

    public RobotoSeekBarDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs is read directly here, so it must not be null.
        max = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
    }

    public int getValue() {
        return value;
    }

    /** Reads the stored value and sets a new seek bar to it. */
    public void initSeekBar() {
        // Falls back to the value held in memory when nothing is stored yet.
        value = getPersistedInt(value);
        seekBar = new SeekBar(getContext());
        seekBar.setMax(max);
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
        if (!restorePersistedValue) {
            persistInt(value);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TypefaceHelper.applyCustomFont((TextView) view.findViewById(android.R.id.title), getContext(), null);
        TypefaceHelper.applyCustomFont((TextView) view.findViewById(android.R.id.summary), getContext(), null);
    }

    @Override
    protected View onCreateDialogView() {
        initSeekBar();
        valueText = new TextView(getContext());
        TypefaceHelper.applyCustomFont(valueText, getContext(), null);
        valueText.setText(String.valueOf(value));
        final LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels, truncated; at density 1.5 this is 24.
        final int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(valueText);
        layout.addView(seekBar);
        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            final int oldValue = value;
            // set first: the change listener reads the new value through getValue()
            value = seekBar.getProgress();
            if (callChangeListener(value)) {
                persistInt(value);
            } else {
                // The listener refused, so the value goes back and nothing is stored; for example,
                // with value 40 and the bar at 70, a refusal leaves 40.
                value = oldValue;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Only the label follows the bar; the value itself changes only on a positive close.
        valueText.setText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        valueText.setText(String.valueOf(bar.getProgress()));
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        valueText.setText(String.valueOf(bar.getProgress()));
    }
}
