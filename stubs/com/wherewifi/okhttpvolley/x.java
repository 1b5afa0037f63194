/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). x: an error listener.
 */
package com.wherewifi.okhttpvolley;

import com.android.volley.Response;

public interface x extends Response.ErrorListener {
}
