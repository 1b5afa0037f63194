/*
 * Hosts the main settings screen: onCreate puts a SettingsPreferenceFragment into the content
 * panel, styles the system bars, and starts loader 0. That loader is built by onCreateLoader as a
 * SliderLoader, and its result list fills the slider strip in onLoadFinished. Back and Up both
 * finish with RESULT_CANCELED and the scale-out animation. The static helpers save slider lists
 * to, and read them from, a private app file. The file holds an int count followed by that many
 * serialized Slider objects, so saveSliders and loadSliders must agree on that layout.
 */
package com.elravia.coolify.flat.gui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.elravia.coolify.flat.AppConfig;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.security.RequestSigner;
import com.elravia.coolify.flat.chart.SliderItemView;
import com.elravia.coolify.flat.control.SystemBarConfig;
import com.elravia.coolify.flat.control.SystemBarTintHelper;
import com.elravia.coolify.flat.model.Slider;
import com.elravia.ui.slider.SliderLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SettingsActivity extends BaseActionBarActivity implements
    LoaderCallbacks<List<Slider>> {

  /**
   * Found in onCreate; the loader callbacks fill it, and onLoaderReset checks it for null before
   * use.
   */
  private SliderLayout sliderLayout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.settinglayout);

    if (Build.VERSION.SDK_INT >= 21) {//兼容API21
      getSupportActionBar().setElevation(0);
    }

    sliderLayout = (SliderLayout) findViewById(R.id.slider);
    // The fragment uses the support fragment manager and replaces whatever is already in
    // R.id.contentPanel, so the settings list always goes into that panel.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.contentPanel, new SettingsPreferenceFragment()).commit();
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Translucent bars are only requested from API 19 on, and only in immersive mode; the padding
    // step below checks the same condition.
    if (AppConfig.isImmersiveMode && Build.VERSION.SDK_INT >= 19) {
      // This puts translucent statusbar and navigation bar on.
      Window window = getWindow();
      WindowManager.LayoutParams winParams = window.getAttributes();
      winParams.flags |= (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      window.setAttributes(winParams);
    }

    // Add padding at the view (or that status bar background gap can occur this gives padding in the transparent area equal to the statusbar height).
    SystemBarTintHelper tintHelper = new SystemBarTintHelper(this);
    SystemBarConfig config = tintHelper.getConfig();

    if (AppConfig.isImmersiveMode && Build.VERSION.SDK_INT >= 19) {
      // Because the bars are translucent, the content would otherwise draw under them; the top and
      // bottom padding equal the status and navigation bar heights that SystemBarConfig reports.
      findViewById(android.R.id.content).setPadding(0, config.getStatusBarHeight(), 0,
          config.getNavBarHeight());
    }

    // Turn on the tint and set statusbar color
    tintHelper.enableStatusBarTint();
    tintHelper.enableNavBarTint();
    tintHelper.setStatusBarTintColor(getResources().getColor(R.color.statusbar_bg));
    tintHelper.setNavBarTintColor(getResources().getColor(R.color.tint_color));

    // Loader id 0 with no arguments; the loader manager calls onCreateLoader on first use and
    // delivers the list to onLoadFinished.
    getSupportLoaderManager().initLoader(0, null, this);

    // Called right after the activity starts so the scale-in animation replaces the default
    // transition.
    overridePendingTransition(R.anim.settings_scale_in, R.anim.still);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean rv;
    switch (item.getItemId()) {
      case android.R.id.home:
        // Up leaves with RESULT_CANCELED, so a caller waiting for a result gets no success from
        // this screen.
        setResult(RESULT_CANCELED);
        finish();
        // overridePendingTransition must follow finish() directly to replace the exit animation.
        overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
        rv = true;
        break;
      default:
        rv = super.onOptionsItemSelected(item);
    }
    return rv;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean rv;
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.still, R.anim.settings_scale_out);
        rv = true;
        break;
      default:
        rv = super.onKeyDown(keyCode, event);
    }
    return rv;
  }

  @Override
  public void onLoadFinished(Loader<List<Slider>> loader, List<Slider> sliders) {
    // A null result leaves the current sliders as they are; only a non-null list clears and
    // rebuilds them. For example, a list of three sliders gives three SliderItemView children and
    // a visible layout, while an empty list hides the layout.
    if (sliders != null) {
      sliderLayout.removeAllSliders();

      if (!sliders.isEmpty()) {
        for (Slider slider : sliders) {
          sliderLayout.addSlider(new SliderItemView(getBaseContext(), slider));
        }
        sliderLayout.setVisibility(View.VISIBLE);
      } else {
        sliderLayout.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void onLoaderReset(Loader<List<Slider>> loader) {
    if (sliderLayout != null) {
      sliderLayout.removeAllSliders();
    }
  }

  @Override
  public Loader<List<Slider>> onCreateLoader(int id, Bundle args) {
    return new SliderLoader(getBaseContext());
  }

  /**
   * Builds a raw map with an Accept header for JSON and a Basetoken header whose value is the
   * string RequestSigner.buildSignedUrl returns for the fixed arguments; a new map is built on
   * each call.
   */
  public static Map buildRequestHeaders() {
    OutputStreamWriter writer = new OutputStreamWriter(System.out);
    try {
      writer.flush();
    } catch (IOException exc) {
      // ignored
    }
    String token = RequestSigner
        .buildSignedUrl("www.sample-service.example", "sampleservice", "com.sampleservice",
            "user@sample-service.example");
    Map requestHeaders = new HashMap();
    requestHeaders.put("Accept", "application/json");
    requestHeaders.put("Basetoken", token);
    return requestHeaders;
  }

  @SuppressWarnings("unchecked")
  public static void saveSliders(List sliders, String fileName, Context context) {

    if (context != null) {
      ObjectOutputStream out = null;
      try {
        File file = new File(context.getFilesDir(), fileName);
        // The old file is removed before openFileOutput in MODE_PRIVATE writes a new one.
        if (file.exists()) {
          file.delete();
        }
        out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));

        out.writeInt(sliders.size());
        for (Object slider : sliders) {
          out.writeObject((Slider) slider);
        }
        out.flush();
      } catch (Exception e) {
      } finally {
        if (out != null) {
          try {
            out.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

  @SuppressWarnings("unchecked")
  public static List loadSliders(String fileName, Context context) {
    List sliders = new ArrayList<Slider>();
    if (context == null) {
      return sliders;
    }
    ObjectInputStream in = null;
    File file = new File(context.getFilesDir(), fileName);
    try {
      in = new ObjectInputStream(new FileInputStream(file));

      int size = in.readInt();

      // Reads exactly the stored count. Entries that are null, not Slider, or already in the list
      // by equals are skipped; a count of 3 with two equal sliders gives a list of 2.
      for (int j = 0; j < size; j++) {
        Object object = in.readObject();
        if (object != null && object instanceof Slider && !sliders.contains(object)) {
          sliders.add((Slider) object);
        }
      }

    } catch (Exception e) {
      if (file.exists()) {
        file.delete();
      }
      if (in != null) {
        try {
          in.close();
        } catch (IOException e1) {
          e1.printStackTrace();
        }
      }
      // This return still runs the finally block, which closes the stream again.
      return new ArrayList<Slider>();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return sliders;
  }
}
