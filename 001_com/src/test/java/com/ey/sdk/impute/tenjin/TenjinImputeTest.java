/*
 * Checks the Tenjin attribution plugin after app start: it connects, saves the first attribution
 * result and forwards it as a user property, skips polling on a later start, sends custom events,
 * and reports AdMob revenue scaled by the configured ratio.
 */
package com.ey.sdk.impute.tenjin;

import static com.cocos.game.Logs.await;
import static com.cocos.game.Logs.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cocos.game.AppActivity;
import com.ey.sdk.ad.admob.AdmobRevenue;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.pub.EasyPlatform;
import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tenjin.android.TenjinSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TenjinImputeTest {

    @Test
    public void attributionEventsAndScaledAdmobRevenue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AppActivity.class).setup();
        EasyPlatform platform = EasyPlatform.getInstance();
        assertTrue(logged(TenjinSDK.TAG, "connect DRESSUP-TENJIN-KEY"));

        // The first attribution query runs 5 s after init, on the poller's thread.
        await(() -> !StoreUtils.getString(app, "USER_AD_SOURCE").isEmpty() && logged(FirebaseAnalytics.TAG, "ad_network"));
        // An organic result is saved as USER_AD_SOURCE and sent as ad_network to both YFDataAgent
        // and Firebase Analytics.
        assertEquals("organic", StoreUtils.getString(app, "USER_AD_SOURCE"));
        assertTrue(logged(YFDataAgent.TAG, "trackUserSet {\"ad_network\":\"organic\"}"));
        assertTrue(logged(FirebaseAnalytics.TAG, "setUserProperty ad_network=organic"));
        // A later start finds the saved source and doesn't poll.
        platform.initApplication(app);
        // A null scheduler means no poller was created for this start.
        assertNull(((TenjinImpute) platform.impute).scheduler);

        platform.onCustomEvent("level_up", "");
        platform.onCustomEvent("buy_gems", "{\"gems\":5}");
        assertTrue(logged(TenjinSDK.TAG, "event level_up"));
        // buy_gems is logged with value 100, not the gems count from its parameters.
        assertTrue(logged(TenjinSDK.TAG, "event buy_gems value 100"));

        // tenjin_report_ratio 0.8 from the cloud config.
        AdmobRevenue ad = new AdmobRevenue();
        ad.setAdUnitId("admob-native-unit");
        platform.impute.onDataReport("admob", new AdValue(1, "USD", 2_000_000L), ad);
        // 2,000,000 micros times 0.8 gives the logged 1,600,000 micros, with the currency passed
        // through.
        assertTrue(logged(TenjinSDK.TAG, "ad impression admob {\"value_micros\":1600000,\"currency\":\"USD\""));
    }
}
