/*
 * Robolectric tests of BannerAd against the local AdServer. Each test queues answers for the ad
 * path and the images, puts a banner in an activity, and then drives the main looper until the
 * listener's events or the server's request log show the result. An ad answer is one JSON object
 * per line, optionally followed by a "refresh N" line. tearDown stops every banner before it stops
 * the server.
 */
package com.adsdk;

import static com.adsdk.AdServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    private AdServer server;
    private Activity activity;
    /**
     * Every banner a test creates is kept here so tearDown can stop its loading.
     */
    private final List<BannerAd> banners = new ArrayList<>();
    /**
     * The listener's events in order, read by the await conditions.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The key "key1" is checked later in the ad request as api_key=key1.
        AdSdk.initialize(activity, "key1");
    }

    @After
    public void tearDown() {
        for (BannerAd banner : banners) {
            banner.stopLoadingAds();
        }
        server.stop();
    }

    // A 320x50 banner on screen, with a listener that writes down what it hears.
    private BannerAd showBanner() {
        BannerAd banner = new BannerAd(activity);
        banners.add(banner);
        banner.setListener(new BannerAd.BannerAdListener() {
            public void onReceiveAd() {
                heard.add("receive");
            }

            public void onFailToReceiveAd(String error) {
                heard.add("fail " + error);
            }

            public void onTapAd() {
                heard.add("tap");
            }
        });
        // The 320x50 layout gives the dimensions=320x50 the first test expects, and it matches the
        // bitmap used in draw.
        activity.setContentView(banner, new ViewGroup.LayoutParams(320, 50));
        return banner;
    }

    private String ad(String image, String id, String more) {
        // The more text goes in as-is before the closing brace, so it must start with a comma.
        // With width 0.5 the tests expect each ad in a 160 px half.
        return "{\"image_url\":\"" + server.url(image) + "\",\"impression_id\":\"" + id + "\",\"width\":0.5" + more + "}";
    }

    // Each drawBitmap call as "WxH at x".
    private List<String> draw(BannerAd banner) {
        final List<String> drawn = new ArrayList<>();
        // Only the four-argument drawBitmap is recorded; any other drawing on this canvas is
        // ignored.
        banner.draw(new Canvas(Bitmap.createBitmap(320, 50, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                drawn.add(bitmap.getWidth() + "x" + bitmap.getHeight() + " at " + (int) left);
            }
        });
        return drawn;
    }

    @Test
    public void loadsDrawsRecordsRefreshesAndOpensATap() throws Exception {
        // The answer holds two ad lines, and the refresh line asks for a new request one second
        // later.
        server.answer("/ad/bcftryf", 200, ad("/a.png", "i1", ",\"tap_path\":\"taps/1\",\"url\":\"http://shop.test/\",\"internal\":true")
                + "\n" + ad("/b.png", "i2", ",\"target\":\"pitch\"") + "\nrefresh 1");
        // A 320x100 image fitted into 160x50 scales by min(160/320, 50/100) = 0.5, which gives
        // 160x50 at left 0.
        server.answer("/a.png", 200, AdServer.png(320, 100));
        // An 80x50 image already fits in 160x50 (scale min(2, 1) = 1), so it stays 80x50 and goes
        // in the right half at left 160.
        server.answer("/b.png", 200, AdServer.png(80, 50));
        BannerAd banner = showBanner();

        await(() -> heard.contains("receive"));
        String request = server.requestsTo("/ad/bcftryf").get(0);
        assertTrue(request, request.contains("api_key=key1") && request.contains("dimensions=320x50")
                && request.contains("has-ads=false"));
        // Each ad in its half, scaled to fit 160x50 with its aspect ratio kept.
        assertEquals(Arrays.asList("160x50 at 0", "80x50 at 160"), draw(banner));
        // A single impression request reports both ids together.
        await(() -> server.requestsTo("/impressions").size() == 1);
        assertTrue(server.requestsTo("/impressions").get(0).contains("impression_ids=i1,i2"));
        // "refresh 1" asks again a second later, telling the server that ads are shown.
        await(() -> server.requestsTo("/ad/bcftryf").size() == 2);
        assertTrue(server.requestsTo("/ad/bcftryf").get(1).contains("has-ads=true"));

        // The arguments are downTime, eventTime, action, x, y and metaState. x = 50 falls in the
        // left half, 0 to 160, so the first ad is the one tapped.
        banner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 10, 0));
        // The first ad has internal true, so the tap starts AdSdkActivity with the ad's url as an
        // extra.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdSdkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://shop.test/", opened.getStringExtra("url"));
        await(() -> heard.contains("tap") && server.requestsTo("/taps/1").size() == 1);
        // The tap's position is sent on the ad's tap_path as floats.
        assertTrue(server.requestsTo("/taps/1").get(0).contains("coordinates=50.0,10.0"));
        // The in-app browser opens the ad's page.
        AdSdkActivity browser = Robolectric.buildActivity(AdSdkActivity.class, opened).setup().get();
        // The browser's page is taken as the first child of its content view.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://shop.test/", shadowOf(page).getLastLoadedUrl());

        // A tap on the right half picks the second ad, whose target is its pitch page.
        banner.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 10, 0));
        // The tap at x = 200 lies in the right half, so the second ad is picked.
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdSdkActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("pitch", opened.getStringExtra("type"));
        // The json extra is the ad's line exactly as the server sent it.
        assertEquals(ad("/b.png", "i2", ",\"target\":\"pitch\""), opened.getStringExtra("json"));
    }

    @Test
    public void listenerHearsWhyNoAdsCame() throws Exception {
        // The body of the 500 answer becomes the failure text.
        server.answer("/ad/bcftryf", 500, "server down");
        showBanner();
        await(() -> heard.contains("fail server down"));

        // With a null key, the failure text is the fixed message checked below.
        AdSdk.initialize(activity, null);
        showBanner();
        await(() -> heard.contains("fail Cannot load ads without a Sample Ads API key. Call jlkuiojlre.initialize() first."));

        AdSdk.initialize(activity, "key1");
        // Nothing is queued for /missing.png, so it answers 404.
        server.answer("/ad/bcftryf", 200, ad("/missing.png", "i1", ""));
        showBanner();
        await(() -> heard.contains("fail failed to fetch image"));
        // A failed image sends no impression.
        assertEquals(0, server.requestsTo("/impressions").size());
    }

    @Test
    public void rateLimitKeepsTheAdsShownOrFailsWithNone() throws Exception {
        // The first request gets the list; the second and every later one get the 429, because the
        // last answer repeats.
        server.answer("/ad/bcftryf", 200, ad("/a.png", "i1", "") + "\n" + ad("/b.png", "i2", "") + "\nrefresh 1");
        server.answer("/ad/bcftryf", 429, "rate limit");
        server.answer("/a.png", 200, AdServer.png(320, 100));
        server.answer("/b.png", 200, AdServer.png(80, 50));
        BannerAd banner = showBanner();

        // The banner gets two receive events and two impressions while its refresh is answered
        // 429, and it keeps drawing the first list's ads.
        await(() -> server.requestsTo("/impressions").size() == 2);
        assertEquals(Arrays.asList("receive", "receive"), heard);
        assertEquals(Arrays.asList("160x50 at 0", "80x50 at 160"), draw(banner));

        // With no ad shown yet, a rate limit is a failure like any other.
        showBanner();
        // The new banner's very first request meets the repeating 429.
        await(() -> heard.contains("fail rate limit"));
    }

    @Test
    public void aRefreshDropsTheImagesOfTheListItReplaced() throws Exception {
        CountDownLatch slow = new CountDownLatch(1);
        // /slow.png answers only once the latch is released.
        server.hold("/slow.png", slow);
        // The first list has only the held image, then a refresh that fetches the second list.
        server.answer("/ad/bcftryf", 200, ad("/slow.png", "i1", "") + "\nrefresh 1");
        server.answer("/ad/bcftryf", 200, ad("/a.png", "i2", "") + "\n" + ad("/b.png", "i3", ""));
        server.answer("/slow.png", 200, AdServer.png(40, 50));
        server.answer("/a.png", 200, AdServer.png(320, 100));
        server.answer("/b.png", 200, AdServer.png(80, 50));
        BannerAd banner = showBanner();

        await(() -> heard.contains("receive"));
        // The first list's image comes after the second list is shown.
        slow.countDown();
        // This gives the late image time to arrive and be processed.
        idleFor(1000);
        assertEquals(Arrays.asList("160x50 at 0", "80x50 at 160"), draw(banner));
        // Only one receive is heard, and the draw shows the second list's ads alone.
        assertEquals(Arrays.asList("receive"), heard);
    }

    @Test
    public void aBannerOutOfItsWindowStopsLoadingUntilItIsBack() throws Exception {
        server.answer("/ad/bcftryf", 200, ad("/a.png", "i1", "") + "\nrefresh 1");
        server.answer("/a.png", 200, AdServer.png(320, 100));
        BannerAd banner = showBanner();
        await(() -> heard.contains("receive"));

        // Replacing the content view takes the banner out of its window.
        activity.setContentView(new View(activity));
        idleFor(3000);
        // refreshTimer is private, so it is read by reflection; null means no refresh is
        // scheduled.
        Field timer = BannerAd.class.getDeclaredField("refreshTimer");
        timer.setAccessible(true);
        assertNull(timer.get(banner));
        // The count is taken before the banner goes back, so the await below shows that loading
        // resumed.
        int asked = server.requestsTo("/ad/bcftryf").size();

        activity.setContentView(banner, new ViewGroup.LayoutParams(320, 50));
        await(() -> server.requestsTo("/ad/bcftryf").size() > asked);
    }

    // Runs the main looper for the given time.
    private static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs whatever was posted during the final sleep.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

}
