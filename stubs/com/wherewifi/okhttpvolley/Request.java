/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). A request as the app queues it: the Volley requests below implement it.
 */
package com.wherewifi.okhttpvolley;

public interface Request {
    /** Marks the request, so RequestQueue.cancelAll(tag) finds it. */
    com.android.volley.Request<?> setTag(Object tag);
}
