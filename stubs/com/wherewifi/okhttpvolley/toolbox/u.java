/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). u: an image listener.
 */
package com.wherewifi.okhttpvolley.toolbox;

public interface u extends com.android.volley.toolbox.ImageLoader.ImageListener {
}
