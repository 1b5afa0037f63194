/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). Volley: builds the request queue.
 */
package com.wherewifi.okhttpvolley.toolbox;

import android.content.Context;

import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.wherewifi.okhttpvolley.RequestQueue;

import java.io.File;

public class Volley {
    /** A started queue with Volley's disk cache and network. */
    public static RequestQueue newRequestQueue(Context context) {
        // Built here: Volley's own newRequestQueue names the Apache HttpClient, which the JVM can't load.
        com.android.volley.RequestQueue queue = new com.android.volley.RequestQueue(
                new DiskBasedCache(new File(context.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
        queue.start();
        return new RequestQueue(queue);
    }
}
