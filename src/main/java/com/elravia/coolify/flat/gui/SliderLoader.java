/*
 * Background loader for the slider list. loadInBackground starts from the list cached under
 * "sliders.spread". When the network is up and the reload stamp in default SharedPreferences is
 * missing or its day count is at least 1, it swaps in entries fetched through SliderRequest, then
 * saves the list back. onStartLoading redelivers the last list and forces new loads.
 */
package com.elravia.coolify.flat.gui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.solvefen.util.DateUtils;
import com.elravia.coolify.flat.CoolifyApplication;
import com.elravia.coolify.flat.model.Slider;
import com.elravia.coolify.flat.util.AppUtils;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

final class SliderLoader extends AsyncTaskLoader<List<Slider>> {
	final ConfigSnapshot configSnapshot = new ConfigSnapshot();
	/**
	 * Stamp read from prefs under reloadTimeKey; 0 means none is stored, which forces a fetch.
	 */
	private long lastReloadTime = 0;
	public final String reloadTimeKey = "isReloadtime";
	private boolean forceReload = false;
	private SharedPreferences prefs;
	/**
	 * Last delivered list, redelivered by onStartLoading and cleared on reset.
	 */
	private List results;

	public SliderLoader(final Context context) {
		super(context);

		prefs = PreferenceManager.getDefaultSharedPreferences(context
				.getApplicationContext());
	}

	@Override
	public final void deliverResult(List<Slider> sliders) {
		deliverSliders(sliders);
	}

	@Override
	public final List<Slider> loadInBackground() {
		return loadSliders();
	}

	private List<Slider> loadSliders() {
		List<Slider> sliders = new ArrayList<Slider>();
		sliders.addAll(SettingsActivity.loadSliders("sliders.spread",
				getContext()));
		lastReloadTime = prefs.getLong(reloadTimeKey, 0);
		long timeDifference = DateUtils.daysBetween(new Date(System
				.currentTimeMillis()), new Date(lastReloadTime));

		if (AppUtils.isNetworkAvailable(getContext())) {
			if ( (lastReloadTime == 0) || (forceReload)
				|| (timeDifference >= 1) ) {
				// Any exception from the request or parsing is only logged, and the cached entries
				// remain: they are replaced only once every entry has been parsed.
				try {
					RequestFuture<JSONObject> future = RequestFuture.newFuture();
					JSONObject jsonParams = new JSONObject();
					jsonParams.put("version", 1);

					String url = "http://www.api.example/app/sliders.php";
					JsonObjectRequest request = new SliderRequest(
							SliderLoader.this, url, jsonParams, future, future);
					CoolifyApplication.getInstance().addToRequestQueue(request);
					JSONObject response = future.get(10, TimeUnit.SECONDS);

					if ((response != null)
							&& (response.getInt("responsecode") == 1)) {
						JSONArray spreadArray = response.getJSONArray("spreads");
						if (spreadArray != null) {
							// contains relies on Slider.equals, so an entry equal to one already
							// collected is dropped.
							List<Slider> fetched = new ArrayList<Slider>();

							int size = spreadArray.length();
							for (int i = 0; i < size; i++) {
								JSONObject tempObject = spreadArray
										.getJSONObject(i);
								String actionUrl = tempObject.getString("url");
								String bannerUrl = tempObject.getString("imgurl");

								Slider tempSlider = new Slider(bannerUrl, actionUrl);
								if (!fetched.contains(tempSlider))
									fetched.add(tempSlider);
							}
							sliders.clear();
							sliders.addAll(fetched);

						}
					}
				} catch (Exception e) {
					Log.e("e", "e", e);
				}
				
				// The stamp is written after every attempt, failed ones included, so a failed
				// fetch is not retried until the day count reaches 1 again.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putLong(reloadTimeKey, System.currentTimeMillis());
				editor.commit();
			}
		}

		// Saved on every load, fetched or not, so the stored list matches what is returned.
		SettingsActivity.saveSliders(sliders, "sliders.spread", getContext());

		return sliders;
	}

	private void deliverSliders(List<Slider> sliders) {
		isReset();
		
		results = sliders;

		// While stopped the list is only stored; onStartLoading delivers it later.
		if (isStarted())
			super.deliverResult(results);
	}

	@Override
	protected void onStartLoading() {
		// startLoading marks the loader started before calling this, so onContentChanged forces a
		// load right away on every start.
		onContentChanged();

		if (results != null) {
			deliverSliders(results);
		}

		ConfigSnapshot tempConfig = configSnapshot;
		boolean configChange = false;
		Resources resource = getContext().getResources();
		// updateFrom copies the current configuration into the snapshot and returns a bitmask of
		// the fields that differed; on the first start the snapshot is blank and densityDpi is 0,
		// so a reload is flagged.
		int change = tempConfig.configuration.updateFrom(resource
				.getConfiguration());
		int density = resource.getDisplayMetrics().densityDpi;

		// reload when the density, locale, UI mode or screen layout changed
		if ((tempConfig.densityDpi != density) || 
			((change & 0x304) != 0))
		{
			configChange = true;
			tempConfig.densityDpi = resource.getDisplayMetrics().densityDpi;
		}

		if ((takeContentChanged()) || (results == null) || (configChange)) {
			forceLoad();
		}

	}

	@Override
	protected void onStopLoading() {
		// Cancels an in-flight background load; a cancelled load's result is not delivered.
		cancelLoad();
	}

	@Override
	protected void onReset() {
		super.onReset();

		// Stops loading and drops the cached list, so a later start has no stale results to
		// redeliver.
		onStopLoading();

		if (results != null) {
			results = null;
		}

	}
}
