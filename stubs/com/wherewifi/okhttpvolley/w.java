/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). w: a parsed response, as a request's parser returns it.
 */
package com.wherewifi.okhttpvolley;

import com.android.volley.Response;

public class w<T> {
    /** The Volley response it carries. */
    public final Response<T> response;

    public w(Response<T> response) {
        this.response = response;
    }
}
