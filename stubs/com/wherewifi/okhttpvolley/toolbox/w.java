/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). toolbox.w: a JSON object request; a() gives its headers and a(n) parses its response.
 */
package com.wherewifi.okhttpvolley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.wherewifi.okhttpvolley.Request;
import com.wherewifi.okhttpvolley.n;
import com.wherewifi.okhttpvolley.y;

import org.json.JSONObject;

import java.util.Map;

public class w extends JsonObjectRequest implements Request {
    private x owner;

    /** A POST of jsonRequest to url (a GET when it is null); the listeners get the JSON answer. */
    public w(String url, JSONObject jsonRequest, y<JSONObject> listener, com.wherewifi.okhttpvolley.x errorListener) {
        super(url, jsonRequest, listener, errorListener);
    }

    /** Keeps the request's owner with it. */
    public w a(x owner) {
        this.owner = owner;
        return this;
    }

    /** The request's headers. */
    public Map a() throws AuthFailureError {
        return super.getHeaders();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return a();
    }

    /** Parses the network response as a JSON object. */
    protected com.wherewifi.okhttpvolley.w a(n response) {
        return new com.wherewifi.okhttpvolley.w<JSONObject>(super.parseNetworkResponse(response));
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        return a(new n(response)).response;
    }
}
