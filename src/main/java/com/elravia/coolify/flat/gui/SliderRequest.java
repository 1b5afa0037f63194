package com.elravia.coolify.flat.gui;

import com.wherewifi.okhttpvolley.y;

import java.util.Map;

import org.json.JSONObject;

/**
 * Request built by SliderLoader; a() returns SettingsActivity.buildRequestHeaders() and a(n) only
 * defers to the superclass.
 */
final class SliderRequest extends com.wherewifi.okhttpvolley.toolbox.w {

	final SliderLoader loader;

	SliderRequest(SliderLoader loader, String url, JSONObject jsonRequest,
			y listener, com.wherewifi.okhttpvolley.x errorListenr) {
		super(url, jsonRequest, listener, errorListenr);

		this.loader = loader;
	}

	@Override
	public final Map a() {
		return SettingsActivity.buildRequestHeaders();
	}

	@Override
	protected final com.wherewifi.okhttpvolley.w a(com.wherewifi.okhttpvolley.n jsonResponse) {
		return super.a(jsonResponse);
	}

}
