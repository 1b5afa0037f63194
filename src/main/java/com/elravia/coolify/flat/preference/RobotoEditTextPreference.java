/*
 * Keeps the framework text preference and only restyles its row. After the framework has bound the
 * row, the title and summary TextViews are handed to TypefaceHelper with a null third argument.
 * The edit dialog is not restyled here.
 */
package com.elravia.coolify.flat.preference;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elravia.coolify.flat.util.TypefaceHelper;

/**
 * A text preference whose title and summary are set in Roboto.
 */
public class RobotoEditTextPreference extends EditTextPreference {

    public RobotoEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        TypefaceHelper.applyCustomFont((TextView) view.findViewById(android.R.id.title), getContext(), null);
        TypefaceHelper.applyCustomFont((TextView) view.findViewById(android.R.id.summary), getContext(), null);
    }
}
