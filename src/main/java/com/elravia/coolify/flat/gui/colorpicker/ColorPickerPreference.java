/*
 * Stores a colour as an int preference and shows it as a 32 dp swatch in the row's widget frame.
 * The colour is edited in a dialog of three seek bars, one each for red, green and blue, from 0 to
 * 255. The bars start from the stored colour, and every bar move repaints the preview with the
 * mixed colour. Only a positive close that the change listener accepts stores and shows the new
 * colour. Alpha is not edited: Color.rgb makes every saved colour opaque.
 */
package com.elravia.coolify.flat.gui.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * An int colour preference: the row shows a swatch of the colour, the dialog mixes it from red,
 * green and blue seek bars over a preview.
 */
public class ColorPickerPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private int color = Color.WHITE;
    private final SeekBar[] channels = new SeekBar[3];
    private View preview;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, Color.WHITE);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // With restorePersistedValue false the XML default is written at once, so later reads of
        // the key find it stored.
        color = restorePersistedValue ? getPersistedInt(color) : (Integer) defaultValue;
        if (!restorePersistedValue) {
            persistInt(color);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        final ViewGroup widgetFrame = (ViewGroup) view.findViewById(android.R.id.widget_frame);
        final int size = dp(32);
        final View swatch = new View(getContext());
        swatch.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        swatch.setBackgroundColor(color);
        // Clears the frame first so that a row bound again holds one swatch, not one per bind.
        widgetFrame.removeAllViews();
        widgetFrame.addView(swatch);
        widgetFrame.setVisibility(View.VISIBLE);
    }

    @Override
    protected View onCreateDialogView() {
        final LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(dp(16), dp(16), dp(16), dp(16));
        preview = new View(getContext());
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        final String[] names = {"R", "G", "B"};
        // Splits the stored colour into its channels, which become the bars' starting positions;
        // for example 0xFF3366CC gives 51, 102 and 204.
        final int[] values = {Color.red(color), Color.green(color), Color.blue(color)};
        for (int i = 0; i < 3; i++) {
            final TextView label = new TextView(getContext());
            label.setText(names[i]);
            layout.addView(label);
            channels[i] = new SeekBar(getContext());
            channels[i].setMax(255);
            channels[i].setProgress(values[i]);
            channels[i].setOnSeekBarChangeListener(this);
            layout.addView(channels[i]);
        }
        return layout;
    }

    private int mixedColor() {
        return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // The colour is read from the bars even on cancel, but it is kept only when the dialog
        // closes positively and the listener returns true.
        final int newColor = mixedColor();
        if (positiveResult && callChangeListener(newColor)) {
            color = newColor;
            persistInt(color);
            // Rebinds the row so the swatch shows the new colour.
            notifyChanged();
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        preview.setBackgroundColor(mixedColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        preview.setBackgroundColor(mixedColor());
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        preview.setBackgroundColor(mixedColor());
    }

    private int dp(int value) {
        // Converts dp to pixels, truncating the fraction; at density 2.0, dp(16) gives 32.
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }
}
