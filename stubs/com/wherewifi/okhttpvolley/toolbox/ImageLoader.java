/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). ImageLoader: Volley's image loader; a(...) is its get(...).
 */
package com.wherewifi.okhttpvolley.toolbox;

import android.widget.ImageView;

import com.wherewifi.okhttpvolley.RequestQueue;

public class ImageLoader extends com.android.volley.toolbox.ImageLoader {
    public ImageLoader(RequestQueue queue, ImageCache cache) {
        super(queue.queue, cache);
    }

    /** Loads the image at url (from the cache or the network) and hands it to the listener. */
    public ImageContainer a(String url, u listener, int maxWidth, int maxHeight, ImageView.ScaleType scaleType) {
        return get(url, listener, maxWidth, maxHeight, scaleType);
    }
}
