/*
 * Replacement for com.wherewifi.okhttpvolley (an obfuscated Volley build that no registry serves),
 * under the names the app calls; it hands on to the served Volley (com.android.volley:volley, package
 * com.android.volley). af: a request future, its own response and error listener.
 */
package com.wherewifi.okhttpvolley.toolbox;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.wherewifi.okhttpvolley.x;
import com.wherewifi.okhttpvolley.y;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class af<T> implements y<T>, x {
    private final RequestFuture<T> future = RequestFuture.newFuture();

    private af() {
    }

    public static <E> af<E> a() {
        return new af<E>();
    }

    @Override
    public void onResponse(T response) {
        future.onResponse(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        future.onErrorResponse(error);
    }

    /** Waits up to the timeout for the response; an error response throws ExecutionException. */
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }
}
