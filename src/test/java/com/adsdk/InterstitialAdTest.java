/*
 * Drives the interstitial ad's full cycle under Robolectric against a local AdServer. prepare
 * fetches the ad JSON and stores its images as local files. show starts AdSdkActivity with the
 * rewritten JSON and loads the next ad. A back press then reports the dismissal. Each test clears
 * the static instance and initializes AdSdk with an API key, so no prepared ad carries over from
 * an earlier test. Listener callbacks are recorded as strings, and the test waits for asynchronous
 * outcomes with AdServer.await, using conditions on that record and on the server's request log.
 */
package com.adsdk;

import static com.adsdk.AdServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    /**
     * A fresh server per test. tearDown stops it, so answers registered in one test never serve
     * another.
     */
    private AdServer server;
    private Application app;
    /**
     * Callbacks may add entries from a thread other than the test's, while the test reads the list
     * inside await conditions, so the list must be thread-safe.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Each callback becomes a fixed string. onFail appends the error text, so tests can match
     * whole messages such as "fail server down".
     */
    private final InterstitialAd.InterstitialAdListener listener = new InterstitialAd.InterstitialAdListener() {
        public void onReceiveAd() {
            heard.add("receive");
        }

        public void onFail(String error) {
            heard.add("fail " + error);
        }

        public void onShow() {
            heard.add("show");
        }

        public void onDismiss() {
            heard.add("dismiss");
        }
    };

    // The shared instance outlives a test in the same class loader.
    private static void forgetInstance() throws Exception {
        // The field is static, so set is given a null owner. setAccessible is needed because the
        // field is private.
        Field instance = InterstitialAd.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // This must run before initialize, so the test starts with no instance and no prepared ad
        // left by a previous test.
        forgetInstance();
        server = new AdServer();
        app = RuntimeEnvironment.getApplication();
        // This key is expected later in the ad request's query string as api_key=key1.
        AdSdk.initialize(app, "key1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // The image URLs first in their entries, as the interstitial's URL scan expects.
    private String json(String image, String closeImage) {
        // Builds absolute URLs on the local server. For example, json("/a.png", "/b.png") puts
        // image_url, then close_image_url, then title "Sale".
        return "{\"image_url\":\"" + server.url(image) + "\",\"close_image_url\":\"" + server.url(closeImage) + "\",\"title\":\"Sale\"}";
    }

    // Shows the prepared ad and answers the intent that went to the web activity.
    private Intent show() {
        InterstitialAd.show(app);
        // getNextStartedActivity removes the intent it returns, so each show() consumes exactly
        // one started activity.
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdSdkActivity.class.getName(), shown.getComponent().getClassName());
        return shown;
    }

    private void pressBack(Intent shown) {
        // setup() runs create, start and resume, so the back press acts on a live activity built
        // from the same intent extras.
        AdSdkActivity activity = Robolectric.buildActivity(AdSdkActivity.class, shown).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Idling the main looper lets work posted there, such as the dismiss callback, run before
        // the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void preparesWithCachedImagesShowsReloadsAndDismisses() throws Exception {
        byte[] a = AdServer.png(300, 500);
        byte[] b = AdServer.png(20, 20);
        // Answers are registered per path before prepare, because the ad request and both image
        // downloads start on their own.
        server.answer("/ad/tugfdgtr", 200, json("/a.png", "/b.png"));
        server.answer("/a.png", 200, a);
        server.answer("/b.png", 200, b);

        InterstitialAd.prepare(app, listener);
        await(() -> heard.contains("receive"));
        assertTrue(InterstitialAd.isPrepared());
        // get(0) is the first ad request. The key from initialize must travel in it.
        assertTrue(server.requestsTo("/ad/tugfdgtr").get(0).contains("api_key=key1"));

        Intent shown = show();
        JSONObject ad = new JSONObject(shown.getStringExtra("json"));
        String pathA = ad.getString("image_url");
        String pathB = ad.getString("close_image_url");
        assertTrue(pathA, pathA.startsWith("file://"));
        assertArrayEquals(a, Files.readAllBytes(new File(pathA.substring(7)).toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(pathB.substring(7)).toPath()));
        assertEquals("Sale", ad.getString("title"));
        // The next ad is loaded at once.
        await(() -> heard.contains("show") && server.requestsTo("/ad/tugfdgtr").size() == 2);

        // A normal back press, without the bypass extra, must reach onDismiss.
        pressBack(shown);
        assertTrue(heard.contains("dismiss"));
    }

    @Test
    public void missingImageKeepsItsUrlAndBypassedBackReportsNoDismiss() throws Exception {
        // /missing.png has no answer, so that download fails. The ad is still received, and only
        // the image that loaded is rewritten to a file URL.
        server.answer("/ad/tugfdgtr", 200, json("/a.png", "/missing.png"));
        server.answer("/a.png", 200, AdServer.png(30, 50));

        InterstitialAd.prepare(app, listener);
        await(() -> heard.contains("receive"));
        Intent shown = show();
        JSONObject ad = new JSONObject(shown.getStringExtra("json"));
        assertTrue(ad.getString("image_url").startsWith("file://"));
        assertEquals(server.url("/missing.png"), ad.getString("close_image_url"));

        // The extra is added before pressBack builds the activity from this intent, so back
        // finishes the activity without calling onDismiss.
        shown.putExtra("bypass-dismiss-listener", true);
        pressBack(shown);
        assertFalse(heard.contains("dismiss"));
    }

    @Test
    public void listenerHearsWhyNoAdCameAndTheNextPrepareTriesAgain() throws Exception {
        // Two answers on the same path. The test expects them in turn: first the 500 with its body
        // as the error text, then the 200.
        server.answer("/ad/tugfdgtr", 500, "server down");
        server.answer("/ad/tugfdgtr", 200, json("/a.png", "/b.png"));
        server.answer("/a.png", 200, AdServer.png(30, 50));
        server.answer("/b.png", 200, AdServer.png(20, 20));
        InterstitialAd.prepare(app, listener);
        await(() -> heard.contains("fail server down"));
        assertFalse(InterstitialAd.isPrepared());
        // A second prepare after a failure must issue a new request rather than stay failed.
        InterstitialAd.prepare(app, listener);
        await(() -> heard.contains("receive"));

        // Clearing the instance and initializing with a null key makes the next prepare fail with
        // the fixed missing-key message instead of making a request.
        forgetInstance();
        AdSdk.initialize(app, null);
        InterstitialAd.prepare(app, listener);
        await(() -> heard.contains("fail Cannot load an tugfdgtr without a Sample Ads API key. Call jlkuiojlre.initialize() first."));
        AdSdk.initialize(app, "key1");
        InterstitialAd.prepare(app, listener);
        // Four entries are expected: two failures and two receives, in call order. Re-initializing
        // with "key1" lets the last prepare succeed.
        await(() -> heard.size() == 4);
        assertEquals(Arrays.asList("fail server down", "receive",
                "fail Cannot load an tugfdgtr without a Sample Ads API key. Call jlkuiojlre.initialize() first.", "receive"), heard);
        assertTrue(InterstitialAd.isPrepared());
    }

    @Test
    public void anAdWithNoImageOrWithItsImageLastIsPrepared() throws Exception {
        // The first ad has no images. The second puts image_url after title, the reverse of the
        // order json() uses.
        server.answer("/ad/tugfdgtr", 200, "{\"title\":\"Sale\"}");
        server.answer("/ad/tugfdgtr", 200, "{\"title\":\"Sale\",\"image_url\":\"" + server.url("/a.png") + "\"}");
        server.answer("/a.png", 200, AdServer.png(30, 50));

        InterstitialAd.prepare(app, listener);
        await(() -> heard.contains("receive"));
        // With no image URLs, the JSON reaches the activity exactly as served.
        assertEquals("{\"title\":\"Sale\"}", show().getStringExtra("json"));
        // The next ad, loaded at once, ends with its image.
        await(() -> Collections.frequency(heard, "receive") == 2);
        String image = new JSONObject(show().getStringExtra("json")).getString("image_url");
        assertTrue(image, image.startsWith("file://"));
    }

}
