/*
 * Opens SettingsActivity against a local stub banner server and checks the banner slider: what is
 * fetched, when, and how repeats, failures and the cache are handled. Before opening, each test
 * writes the server's answer with serve, or a cached list with its fetch time with cache, and open
 * then waits until the slider is visible. The proxy properties set before each test send the app's
 * banner requests to the stub. After each test the static Volley queue and image loader are
 * dropped, so the next test builds its own. The last test clicks three preference boxes and checks
 * AppConfig and the broadcast each click sends.
 */
package com.elravia.coolify.flat.gui;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elravia.coolify.flat.AppConfig;
import com.elravia.coolify.flat.CoolifyApplication;
import com.elravia.coolify.flat.R;
import com.elravia.coolify.flat.model.Slider;
import com.elravia.stub.BannerServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * One hour in milliseconds, for back-dating the cached fetch time.
     */
    private static final long HOUR = 3600 * 1000L;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private BannerServer server;
    /**
     * The stub is built with this file, which serve rewrites with each test's answer.
     */
    private File answer;

    @Before
    public void startServer() throws Exception {
        answer = new File(tmp.getRoot(), "sliders.json");
        // The temporary folder also goes to the stub, and the tests write the banner PNGs into it.
        server = new BannerServer(answer, tmp.getRoot());
        // Java's standard proxy properties route plain HTTP requests through the stub, so requests
        // to the example host reach it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
        // The queue is static: stop it, so the next test builds one on its own application.
        if (CoolifyApplication.mRequestQueue != null) {
            CoolifyApplication.mRequestQueue.stop();
        }
        CoolifyApplication.mRequestQueue = null;
        CoolifyApplication.mImageLoader = null;
    }

    private static Slider banner(String name) {
        return new Slider("http://www.api.example/" + name + ".png", "http://www.api.example/" + name);
    }

    private void serve(int code, String... names) throws Exception {
        StringBuilder json = new StringBuilder("{\"responsecode\":" + code + ",\"spreads\":[");
        for (String name : names) {
            Slider s = banner(name);
            json.append("{\"url\":\"").append(s.getUrl()).append("\",\"imgurl\":\"")
                    .append(s.getImageUrl()).append("\"},");
        }
        Files.write(answer.toPath(), (json.substring(0, json.length() - 1) + "]}").getBytes());
    }

    /**
     * Saves the list under the name SettingsActivity loads it from, and back-dates isReloadtime by
     * the given hours, which decides whether the next open fetches again.
     */
    private void cache(long fetchedHoursAgo, String... names) {
        List<Slider> sliders = new ArrayList<Slider>();
        for (String name : names) {
            sliders.add(banner(name));
        }
        SettingsActivity.saveSliders(sliders, "sliders.spread", app);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("isReloadtime", System.currentTimeMillis() - fetchedHoursAgo * HOUR).commit();
    }

    /** Runs the main looper (Volley and the loader deliver there) until done, at most 15 s. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 750 rounds. idleFor also advances the main looper's clock by 20 ms, and the
        // sleep lets network threads progress. Nothing is asserted here, so callers check the
        // result themselves.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Opens Settings and waits until the loader has shown the banners. */
    private SettingsActivity open() throws InterruptedException {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View slider = activity.findViewById(R.id.slider);
        await(() -> slider.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Counts pages whose image already has a drawable; only pages the pager has created are its
     * children.
     */
    private static int shownImages(ViewGroup pager) {
        int shown = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            shown += ((ImageView) pager.getChildAt(i).findViewById(R.id.sliderImage)).getDrawable() != null ? 1 : 0;
        }
        return shown;
    }

    private static int pages(SettingsActivity activity) {
        ViewGroup slider = activity.findViewById(R.id.slider);
        // A hidden slider counts as no pages.
        return slider.getVisibility() == View.VISIBLE
                ? ((ViewPager) slider.getChildAt(0)).getAdapter().getCount() : 0;
    }

    @Test
    public void showsTheServedBannersAndCachesThem() throws Exception {
        serve(1, "a", "b");
        for (String name : new String[]{"a.png", "b.png"}) {
            // Writes 4 × 2 PNGs named after the image URLs' file names, so the stub has an image
            // to serve for each banner.
            ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", tmp.newFile(name));
        }
        SettingsActivity activity = open();
        assertEquals(2, pages(activity));
        ViewGroup pager = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.slider)).getChildAt(0);
        await(() -> shownImages(pager) == 2);
        assertEquals(2, shownImages(pager));
        // One banner request is made for one open with no cache.
        assertEquals(1, server.sliderRequests.get());
        // The request carries a token of hex digits, a slash and 40 more hex digits.
        assertTrue(server.lastToken.matches("[0-9a-f]+/[0-9a-f]{40}"));
        assertEquals(2, SettingsActivity.loadSliders("sliders.spread", activity).size());
    }

    @Test
    public void fetchesAgainOnlyAfterADay() throws Exception {
        serve(1, "a", "b");
        // Fetched 23 h ago, the cache is still fresh: one cached page and no request. At 25 h, the
        // next open fetches and shows the two served pages.
        cache(23, "old");
        assertEquals(1, pages(open()));
        assertEquals(0, server.sliderRequests.get());
        cache(25, "old");
        assertEquals(2, pages(open()));
        assertEquals(1, server.sliderRequests.get());
    }

    @Test
    public void dropsRepeatedBanners() throws Exception {
        // Repeats are dropped both from a served list (a, b, a gives 2 pages) and from the cache
        // (c, c gives 1); the 1-h cache keeps the second open from fetching.
        serve(1, "a", "b", "a");
        assertEquals(2, pages(open()));
        cache(1, "c", "c");
        assertEquals(1, pages(open()));
    }

    @Test
    public void keepsTheCacheWhenTheFetchFails() throws Exception {
        // No answer has been written yet, and the 48-h-old cache still shows its two pages. Later,
        // a response code of 0 does not replace them either. Caching again at 48 h makes the
        // second open fetch too, so both opens reach the server.
        cache(48, "a", "b");
        assertEquals(2, pages(open()));
        serve(0, "c");
        cache(48, "a", "b");
        assertEquals(2, pages(open()));
        assertEquals(2, server.sliderRequests.get());
    }

    @Test
    public void eachBoxCopiesIntoAppConfigAndBroadcasts() throws Exception {
        serve(1, "a");
        SettingsActivity activity = open();
        ListView list = activity.findViewById(android.R.id.list);
        SettingsPreferenceFragment fragment = (SettingsPreferenceFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.contentPanel);
        // For each key, exactly one broadcast with the update action follows the click on that
        // box's row.
        for (String key : new String[]{"isNotification", "isNotificationTemp", "isFahrenheit"}) {
            int sent = shadowOf(app).getBroadcastIntents().size();
            for (int i = 0; i < list.getCount(); i++) {
                // Rows are matched by identity with the fragment's preference, so the click lands
                // on that box alone.
                if (list.getItemAtPosition(i) == fragment.getPreferenceByKey(key)) {
                    list.performItemClick(null, i, i);
                }
            }
            List<Intent> intents = shadowOf(app).getBroadcastIntents();
            assertEquals(sent + 1, intents.size());
            assertEquals("com.elravia.coolify.flat.action.update_notification",
                    intents.get(sent).getAction());
        }
        // The three boxes start at true, false, false.
        assertFalse(AppConfig.isNotification);
        assertTrue(AppConfig.isNotificationTemp);
        assertTrue(AppConfig.isFahrenheit);
    }
}
