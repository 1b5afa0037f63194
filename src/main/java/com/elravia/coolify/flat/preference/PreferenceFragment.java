/*
 * Hosts framework preferences in a support Fragment. onCreate makes the PreferenceManager by
 * reflection, and addPreferencesFromResource inflates XML into a single PreferenceScreen. That
 * screen is bound to a plain ListView whenever both exist. A resource may be added before or after
 * the view is built, so both addPreferencesFromResource and onViewCreated bind. Any reflective
 * failure becomes an IllegalStateException, so a platform without these hidden members fails at
 * once.
 */
package com.elravia.coolify.flat.preference;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A support-library Fragment that shows android.preference items in a list. PreferenceManager's
 * constructor, inflateFromResource and dispatchActivityDestroy are hidden, so they are reached by
 * reflection.
 */
public class PreferenceFragment extends Fragment {

    private PreferenceManager preferenceManager;
    private PreferenceScreen screen;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Constructor<PreferenceManager> constructor = PreferenceManager.class
                    .getDeclaredConstructor(android.app.Activity.class, int.class);
            constructor.setAccessible(true);
            // The manager stays null until this point, so addPreferencesFromResource works only
            // after onCreate has run.
            preferenceManager = constructor.newInstance(getActivity(), 100);
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager", e);
        }
    }

    /** Inflates the preferences of the XML resource into the screen, creating it the first time. */
    public void addPreferencesFromResource(int resId) {
        // Passing the current screen makes later resources add to it rather than replace it; on
        // the first call it is null and a new screen is made.
        screen = (PreferenceScreen) callManager("inflateFromResource",
                new Class[]{android.content.Context.class, int.class, PreferenceScreen.class},
                getActivity(), resId, screen);
        if (listView != null) {
            screen.bind(listView);
        }
    }

    /** The preference with the key, or null. */
    public Preference getPreferenceByKey(String key) {
        return screen == null ? null : screen.findPreference(key);
    }

    /** The root screen holding the preferences. */
    public PreferenceScreen getScreen() {
        return screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (screen != null) {
            screen.bind(listView);
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the list keeps a later addPreferencesFromResource from binding to a view that
        // is gone; onViewCreated binds the screen to the next list.
        listView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Closes the preferences' open dialogs.
        callManager("dispatchActivityDestroy", new Class[0]);
        super.onDestroy();
    }

    private Object callManager(String name, Class<?>[] types, Object... args) {
        try {
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(preferenceManager, args);
        } catch (InvocationTargetException e) {
            // Unwraps the exception thrown inside the hidden method, so that exception is the
            // cause and not the reflective wrapper.
            throw new IllegalStateException("PreferenceManager." + name, e.getCause());
        } catch (Exception e) {
            throw new IllegalStateException("PreferenceManager." + name, e);
        }
    }
}
