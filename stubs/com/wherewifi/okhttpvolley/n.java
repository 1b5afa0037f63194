/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). n: a network response, as a request's parser gets it.
 */
package com.wherewifi.okhttpvolley;

import com.android.volley.NetworkResponse;

public class n extends NetworkResponse {
    public n(NetworkResponse response) {
        super(response.statusCode, response.data, response.headers, response.notModified,
                response.networkTimeMs);
    }
}
