/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). Hands each request on to a Volley queue.
 */
package com.wherewifi.okhttpvolley;

public class RequestQueue {
    /** The Volley queue that runs the requests. */
    public final com.android.volley.RequestQueue queue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        this.queue = queue;
    }

    /** Queues the request (a Volley request) for dispatch. */
    public void add(Request request) {
        queue.add((com.android.volley.Request<?>) request);
    }

    /** Cancels every queued request that carries the tag. */
    public void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }
}
