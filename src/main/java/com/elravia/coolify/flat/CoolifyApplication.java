/*
 * Application subclass that, on creation, sets the info, activation and log-upload URLs and
 * initializes ContextHolder, then publishes itself in the static app field. It lazily builds a
 * Volley RequestQueue, an ImageLoader backed by an LruBitmapCache, and a ControlManager. All of
 * these are held in static fields and reused after their first creation. Queued requests carry a
 * tag so they can be cancelled as a group.
 */
package com.elravia.coolify.flat;

import android.app.Application;

import com.solvefen.info.InfoTask;
import com.solvefen.log.LogUploadTask;
import com.solvefen.util.ContextHolder;
import com.solvefen.util.StringUtils;
import com.elravia.coolify.flat.control.ControlManager;
import com.elravia.coolify.flat.control.LruBitmapCache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

public class CoolifyApplication extends Application {

    public static final String TAG = CoolifyApplication.class.getSimpleName();

    public static CoolifyApplication app;
    private static ControlManager controlManager;
    public static LruBitmapCache lruBitmapCache;
    public static RequestQueue mRequestQueue;
    public static ImageLoader mImageLoader;

    public static long startTime = 0;
    public static final HashMap mServiceMap = new HashMap();
    public static final HashMap mRunningMap = new HashMap();

    @Override
    public void onCreate() {
        super.onCreate();
        init();
        // app is assigned only after init returns, so getInstance returns null during init and
        // before onCreate.
        app = this;
    }

    /**
     * Returns the CoolifyApplication instance
     *
     * @return CoolifyApplication
     */
    public static synchronized CoolifyApplication getInstance() {
        return app;
    }

    /**
     * Returns the ControlManager instance, creating it on first use
     *
     * @return ControlManager
     */
    public ControlManager getControlManager() {
        if (controlManager != null) {
            return controlManager;
        } else {
            controlManager = new ControlManager();
        }
        return controlManager;
    }

    /**
     * Can replace the shared manager, including with null, in which case the next
     * getControlManager call creates a fresh one.
     */
    public void setControlManager(ControlManager controlManager) {
        // The field is static, so assigning it through this changes the value for the whole
        // process.
        this.controlManager = controlManager;
    }

    private void init() {
        InfoTask.setInfoUrl("http://www.appvendor.example/coolifyflat/info.php");
        InfoTask.setActiveUrl("http://www.appvendor.example/coolifyflat/active.php");
        LogUploadTask.setUploadUrl("http://www.appvendor.example/coolifyflat/loginfo.php");
        ContextHolder.init(this);
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        // Called first so that mRequestQueue is non-null before the ImageLoader is built on it.
        getRequestQueue();
        if (lruBitmapCache == null)
            lruBitmapCache = new LruBitmapCache();
        if (mImageLoader == null) {
            // The cache and the loader are each created once; later calls return the same
            // ImageLoader.
            mImageLoader = new ImageLoader(mRequestQueue, lruBitmapCache);
        }
        return mImageLoader;
    }

    public void clearImageLoader() {
        // Only empties the bitmap cache; the loader and the queue stay in place. If no cache was
        // ever created, nothing happens.
        if (lruBitmapCache != null) {
            lruBitmapCache.evictAll();
        }
    }

    public void addToRequestQueue(Request req, String tag) {
        // set the default tag if tag is empty
        req.setTag(StringUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void addToRequestQueue(Request req) {
        // Always uses TAG, so cancelPendingRequests(TAG) cancels these requests together with any
        // added through the other overload with an empty tag.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // Before any request has been queued there is no queue, so cancelling does nothing instead
        // of creating one.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

}
