/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). y: a response listener.
 */
package com.wherewifi.okhttpvolley;

import com.android.volley.Response;

public interface y<T> extends Response.Listener<T> {
}
