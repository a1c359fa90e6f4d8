/*
 * Drives the AdMob ad plugin through EasyPlatform's public calls on a set-up AppActivity and
 * checks what the ad listener hears. Each listener call is recorded as "type:event", and a revenue
 * event's JSON message is parsed into revenue; assertEvents compares and then clears the list, so
 * each check sees only events since the previous one. The system property ads.stub.source chooses
 * the network a loaded ad reports as its source. Settings such as preload and inters_first are
 * edited on SDKManager's live settings object between calls, so they take effect on the next load
 * or show.
 */
package com.ey.sdk.ad.admob;

import static com.ey.sdk.base.plugins.ad.cons.AdInstType.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cocos.game.AppActivity;
import com.ey.sdk.base.common.utils.BaseUtils;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;
import com.ey.sdk.base.pub.EasyPlatform;
import com.ey.sdk.base.service.SDKManager;
import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdTest {
    private final EasyPlatform sdk = EasyPlatform.getInstance();
    private final List<String> events = new ArrayList<>();
    /**
     * Holds only the latest revenue message; each revenue event overwrites it.
     */
    private JSONObject revenue;
    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        sdk.setAdListener((type, event, msg) -> {
            // getAdInstType() yields the short names seen in the asserts, such as "banner",
            // "inters" and "native_inters".
            events.add(type.getAdInstType() + ":" + event);
            if ("revenue".equals(event)) {
                try {
                    revenue = new JSONObject(msg);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
    }

    @After
    public void clearSource() {
        // System properties are JVM-wide, so a source set by one test would otherwise leak into
        // the next.
        System.clearProperty("ads.stub.source");
    }

    private static void idle() {
        // Callbacks are posted to the main looper, so every load and show idles it before events
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void load(AdInstType type) {
        sdk.loadAd(type);
        idle();
    }

    private void show(AdInstType type) {
        sdk.showAd(type);
        idle();
    }

    private void assertEvents(String... expected) {
        assertEquals(Arrays.asList(expected), events);
        events.clear();
    }

    private JSONObject settings() {
        return SDKManager.getInstance().settings;
    }

    @Test
    public void initReportsResultAndServesEachType() throws Exception {
        // Ad init answers asynchronously; this polls up to 200 times with 10 ms sleeps, about two
        // seconds, before asserting the result.
        for (int i = 0; i < 200 && !sdk.getAdInitResult(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(sdk.getAdInitResult());
        assertTrue(sdk.ads.get(Banner) instanceof AdmobBannerAd);
        assertTrue(sdk.ads.get(IntersVideo) instanceof AdmobInterstitialAd);
        assertTrue(sdk.ads.get(Reward) instanceof AdmobRewardAd);
        assertTrue(sdk.ads.get(Native) instanceof AdmobNativeAd);
        assertTrue(sdk.ads.get(NativeInters) instanceof AdmobNativeAd);
        // Native and native interstitial need separate instances so their containers and loaded
        // ads don't overwrite each other.
        assertNotSame(sdk.ads.get(Native), sdk.ads.get(NativeInters));
    }

    /**
     * In landscape the banner must still be a 320 by 50 dp view anchored bottom-centre.
     */
    @Test
    @Config(qualifiers = "land")
    public void bannerShowsAtBottomPaysAndHides() throws Exception {
        // Two loads with no idle between them give a single ready event, so a duplicate load is
        // not reported twice.
        sdk.loadAd(Banner);
        load(Banner);
        assertEvents("banner:ready");
        show(Banner);
        ViewGroup container = sdk.ads.get(Banner).mContainer;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
        assertEquals(BaseUtils.dp2px(activity, 320), lp.width);
        assertEquals(BaseUtils.dp2px(activity, 50), lp.height);
        assertTrue(container.getChildAt(0) instanceof AdView);
        // With no source property set the revenue reports AdMob Network, the banner unit id as
        // ad_idea, and 0.002 as the amount.
        assertEvents("banner:show", "banner:revenue");
        assertEquals("admob", revenue.getString("ad_plug_name"));
        assertEquals(0.002, revenue.getDouble("ad_revenue"), 1e-9);
        assertEquals("admob-banner-unit", revenue.getString("ad_idea"));
        assertEquals("AdMob Network", revenue.getString("ad_channel"));
        sdk.hideAd(Banner);
        assertNull(container.getParent());
        assertEvents("banner:close");
    }

    /**
     * An empty unit id produces no banner event at all, not even a failure; restoring the id must
     * then load normally. Hiding while a load is pending reports close, and the next load still
     * reaches ready.
     */
    @Test
    public void bannerLoadsAgainAfterEmptyUnitOrHideMidLoad() throws Exception {
        JSONObject banner = sdk.config.getJSONObject("ads").getJSONObject("banner");
        String unit = banner.getString("unit_id");
        banner.put("unit_id", "");
        load(Banner);
        banner.put("unit_id", unit);
        load(Banner);
        show(Banner);
        assertEvents("banner:ready", "banner:show", "banner:revenue");
        sdk.loadAd(Banner);
        sdk.hideAd(Banner);
        load(Banner);
        assertEvents("banner:close", "banner:ready");
    }

    @Test
    public void intersShowsDirectlyAndFailsOnEmptyUnit() throws Exception {
        load(IntersVideo);
        assertTrue(sdk.isAdReady(IntersVideo));
        show(IntersVideo);
        // A directly loaded interstitial reports show, revenue and close in one show call, and its
        // revenue is 0.015.
        assertEvents("inters:ready", "inters:show", "inters:revenue", "inters:close");
        assertEquals(0.015, revenue.getDouble("ad_revenue"), 1e-9);
        sdk.config.getJSONObject("ads").getJSONObject("inters").put("unit_id", "");
        load(IntersVideo);
        // Unlike the banner, an empty interstitial unit reports failed and leaves the type not
        // ready.
        assertEvents("inters:failed");
        assertFalse(sdk.isAdReady(IntersVideo));
    }

    @Test
    public void intersPreloadedPrefersAdmobOrMetaWhenIntersFirst() throws Exception {
        settings().getJSONObject("preload").put("inters", true);
        settings().put("inters_first", true);
        System.setProperty("ads.stub.source", "Pangle");
        load(IntersVideo);
        assertTrue(sdk.isAdReady(IntersVideo));
        // Nothing recorded yet: the queue's head (Pangle) is shown; its refill comes from Meta.
        System.setProperty("ads.stub.source", "Meta Audience Network");
        show(IntersVideo);
        assertEvents("inters:show", "inters:revenue", "inters:close");
        assertEquals("Pangle", revenue.getString("ad_channel"));
        // Queue Pangle, Meta: the Meta ad is preferred, and its recorded source drops once shown.
        System.setProperty("ads.stub.source", "AdMob Network");
        show(IntersVideo);
        assertEquals("Meta Audience Network", revenue.getString("ad_channel"));
        // The ad left ready after the second show carries the source set just before it, and the
        // type stays ready because preloading refills the queue.
        assertEquals("AdMob Network", new JSONObject(sdk.ads.get(IntersVideo).getAdInfo()).getString("ad_channel"));
        assertTrue(sdk.isAdReady(IntersVideo));
    }

    @Test
    public void intersPreloadedInfoForgetsReleasedAd() throws Exception {
        settings().getJSONObject("preload").put("inters", true);
        settings().put("inters_first", true);
        sdk.config.getJSONObject("ads").getJSONObject("inters").put("unit_id", "admob-inters-released");
        System.setProperty("ads.stub.source", "Pangle");
        load(IntersVideo);
        show(IntersVideo);
        assertEquals("Pangle (default)", revenue.getString("ad_display_name"));
        JSONObject info = new JSONObject(sdk.ads.get(IntersVideo).getAdInfo());
        assertFalse(info.has("ad_channel_idea_pos"));
        assertFalse(info.has("ad_display_name"));
    }

    @Test
    public void rewardPaysDirectAndPreloaded() throws Exception {
        load(Reward);
        show(Reward);
        // A rewarded show adds a reward event between revenue and close; loading again with
        // preload on needs no ready event before the show.
        assertEvents("reward:ready", "reward:show", "reward:revenue", "reward:reward", "reward:close");
        settings().getJSONObject("preload").put("reward", true);
        load(Reward);
        assertTrue(sdk.isAdReady(Reward));
        show(Reward);
        assertEvents("reward:show", "reward:revenue", "reward:reward", "reward:close");
        List<Boolean> results = new ArrayList<>();
        // Pushing a load for the callback unit must call back exactly twice, both times with
        // loaded true.
        AdmobPreload.getInstance().pushLoadId(AdFormat.REWARDED, "admob-reward-callback", (loaded, info) -> results.add(loaded));
        idle();
        assertEquals(Arrays.asList(true, true), results);
    }

    @Test
    public void nativeShowsAdmobLayoutAndClosesAfterCountdown() {
        load(Native);
        load(Native);
        // A second load of an already loaded native ad yields no second ready event.
        assertEvents("native:ready");
        show(Native);
        ViewGroup container = sdk.ads.get(Native).mContainer;
        View close = container.findViewById(R.id.native_ad_close);
        assertEquals(View.VISIBLE, container.findViewById(R.id.ad_native_dis_time).getVisibility());
        container.findViewById(R.id.native_ad_action).performClick();
        assertEvents("native:show", "native:revenue", "native:click");
        // The close button is still hidden at four seconds and visible by six, so the countdown
        // ends between them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.INVISIBLE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, close.getVisibility());
        // Clicking close detaches the container from its parent and reports close.
        close.performClick();
        assertNull(container.getParent());
        assertEvents("native:close");
    }

    @Test
    public void nativeFromOtherSourceUsesInsideLayoutAndBadStyleHides() throws Exception {
        System.setProperty("ads.stub.source", "Pangle");
        // A native ad from a source other than AdMob uses a layout whose left close is invisible
        // and right close gone.
        load(NativeInters);
        show(NativeInters);
        ViewGroup container = sdk.ads.get(NativeInters).mContainer;
        assertEquals(View.INVISIBLE, container.findViewById(R.id.native_ad_close_left).getVisibility());
        assertEquals(View.GONE, container.findViewById(R.id.native_ad_close).getVisibility());
        sdk.hideAd(NativeInters);
        assertEvents("native_inters:ready", "native_inters:show", "native_inters:revenue", "native_inters:close");
        // A malformed style string makes the show build no container and report close instead of
        // show, with no revenue event.
        settings().put("native_inter_style", "a;b;c;d");
        load(NativeInters);
        show(NativeInters);
        assertNull(sdk.ads.get(NativeInters).mContainer);
        assertEvents("native_inters:ready", "native_inters:close");
    }
}
