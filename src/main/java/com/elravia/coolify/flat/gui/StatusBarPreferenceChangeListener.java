/*
 * Change listener for the status-bar settings fragment that refreshes summaries and dependent
 * preferences before a new value is stored. It branches on preference type. List entries update
 * their summary and, for the flat-type and color-mode keys, enable or rebuild the fragment's
 * sub-preferences. Ringtones show their title, seek bars update their own summary plus the color
 * ranges, and text fields show the text. Every value is accepted.
 */
package com.elravia.coolify.flat.gui;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;
import android.text.TextUtils;

import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.gui.colorpicker.ColorPickerPreference;
import com.elravia.coolify.flat.preference.RobotoSeekBarDialogPreference;
import com.elravia.coolify.flat.util.AppUtils;

final class StatusBarPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	
	final StatusBarXposedPreferenceFragment fragment;
	
	StatusBarPreferenceChangeListener(StatusBarXposedPreferenceFragment fragment) {
		super();
		
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object value) {
        // A null value becomes the empty string, so the summary code below never receives null.
        String stringValue = value == null ? "" : value.toString();		

        if (preference instanceof ListPreference)
        {
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue gives -1 for a value missing from the entry values, in which case
            // the old summary stays.
            int prefIndex = listPreference.findIndexOfValue(stringValue);
            if (prefIndex >= 0) {
                listPreference.setSummary(listPreference.getEntries()[prefIndex]);
            }
            if(preference.getKey().equals("coolify_flat_type")) {
            	// Type "0" disables the sub-preferences; "1" to "4" enable them and pass the type
            	// as an int; any other value changes nothing here.
            	if("0".equals((String) value)) {
            		fragment.updateSubPreferences(false, 0);
            	} else if("1".equals((String) value)) {
            		fragment.updateSubPreferences(true, 1);
            	} else if("2".equals((String) value)) {
            		fragment.updateSubPreferences(true, 2);
            	} else if("3".equals((String) value)) {
            		fragment.updateSubPreferences(true, 3);
            	} else if("4".equals((String) value)) {
            		fragment.updateSubPreferences(true, 4);
            	}
            
            } else if(preference.getKey().equals("coolify_flat_color_mode")) {
            	// Stays 0 when parsing fails, so "2" gives mode 2 but "x" gives mode 0.
            	int colorMode = 0;
            	
                try {
                    colorMode = Integer.parseInt(stringValue);
                } catch (Exception e) {
                }
                
                fragment.updateColorModePreferences(colorMode);
            }
        } else if (preference instanceof RingtonePreference) {
            // An empty value leaves the current summary as it is.
            if (TextUtils.isEmpty(stringValue)) {

            } else {
                Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));

                // A null ringtone clears the summary instead of showing a title.
                if (ringtone == null) {
                    preference.setSummary(null);
                } else {
                    String name = ringtone.getTitle(preference.getContext());
                    preference.setSummary(name);
                }
            }

        } else if (preference instanceof RobotoSeekBarDialogPreference) {
        	
        	RobotoSeekBarDialogPreference robotoPreference = 
            		(RobotoSeekBarDialogPreference) preference;
        	        	
        	// The size key shows the plain number; every other seek bar value is formatted as a
        	// temperature through AppUtils.
        	if("coolify_flat_temp_size".equals(preference.getKey())) {
        		preference.setSummary("" + robotoPreference.getValue());
        	} else {
        		preference.setSummary(AppUtils.formatBatteryTemperature(
        			fragment.getActivity().getBaseContext(), robotoPreference.getValue()));
        	}
        	        	
        	// On any seek bar change the three color range summaries are rebuilt from the middle
        	// and high thresholds; for example, 35 and 45 give "< 35", "= 35 ~ 45" and "> 45" in
        	// AppUtils' format.
        	fragment.colorLowPreference.setSummary("< " 
        		+ AppUtils.formatBatteryTemperature(
        			fragment.getActivity().getBaseContext(), fragment.tempMiddlePreference.getValue()));
        	fragment.colorMiddlePreference.setSummary("= "
        		+ AppUtils.formatBatteryTemperature(
        			fragment.getActivity().getBaseContext(), fragment.tempMiddlePreference.getValue())
				+ " ~ "
        		+ AppUtils.formatBatteryTemperature(
        			fragment.getActivity().getBaseContext(), fragment.tempHighPreference.getValue()));
        	fragment.colorHighPreference.setSummary("> "
        		+ AppUtils.formatBatteryTemperature(
        			fragment.getActivity().getBaseContext(), fragment.tempHighPreference.getValue()));
        	
            // Titles are reassigned each time from the temperature, low and high strings.
            fragment.tempMiddlePreference.setTitle(fragment.getString(R.string.temperature) + "(" +
            	fragment.getString(R.string.low) + ")");
            fragment.tempHighPreference.setTitle(fragment.getString(R.string.temperature) + "(" +
            	fragment.getString(R.string.high) + ")");
        	
        	
        	
        } else if (preference instanceof EditTextPreference) {
            EditTextPreference editTextPreference = (EditTextPreference) preference;
            editTextPreference.setSummary(stringValue);
        } else if ((preference instanceof ColorPickerPreference) || (preference instanceof CheckBoxPreference)) {

        } else preference.setSummary(stringValue);

        return true;
	}

}
