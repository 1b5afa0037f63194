/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). toolbox.x: the owner of a JSON request (w.a(x) keeps it with the request).
 */
package com.wherewifi.okhttpvolley.toolbox;

public interface x {
}
