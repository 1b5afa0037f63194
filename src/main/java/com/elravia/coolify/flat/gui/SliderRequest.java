/*
 * Volley JSON request whose body is the loader's parameters; because that body is non-null, the
 * inherited constructor sends it as POST, and the response or error reaches the RequestFuture
 * passed as both listeners.
 */
package com.elravia.coolify.flat.gui;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

/**
 * Request built by SliderLoader; getHeaders() returns SettingsActivity.buildRequestHeaders() and
 * parseNetworkResponse only defers to the superclass.
 */
final class SliderRequest extends JsonObjectRequest {

	final SliderLoader loader;

	SliderRequest(SliderLoader loader, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(url, jsonRequest, listener, errorListener);

		this.loader = loader;
	}

	@Override
	public final Map<String, String> getHeaders() {
		// Volley calls this when it sends the request, so the headers are built for each request.
		return SettingsActivity.buildRequestHeaders();
	}

	@Override
	protected final Response<JSONObject> parseNetworkResponse(NetworkResponse jsonResponse) {
		return super.parseNetworkResponse(jsonResponse);
	}

}
