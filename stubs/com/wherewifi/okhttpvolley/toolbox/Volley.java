/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.mcxiaoke.volley, package
 * com.android.volley). Volley: builds the request queue.
 */
package com.wherewifi.okhttpvolley.toolbox;

import android.content.Context;

import com.wherewifi.okhttpvolley.RequestQueue;

public class Volley {
    /** A started queue with Volley's disk cache and network. */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context));
    }
}
