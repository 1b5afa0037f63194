/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). m: makes the image listener that shows a loaded image in a view.
 */
package com.wherewifi.okhttpvolley.toolbox;

import android.widget.ImageView;

import com.android.volley.VolleyError;

public final class m {
    private m() {
    }

    /** A listener that puts each loaded bitmap into the view. */
    public static u a(ImageView view) {
        final com.android.volley.toolbox.ImageLoader.ImageListener listener =
                com.android.volley.toolbox.ImageLoader.getImageListener(view, 0, 0);
        return new u() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response,
                                   boolean isImmediate) {
                listener.onResponse(response, isImmediate);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        };
    }
}
