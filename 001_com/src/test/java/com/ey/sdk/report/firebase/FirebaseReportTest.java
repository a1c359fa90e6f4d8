/*
 * Checks the Firebase reporter on a started app: plain events become logEvent bundles, small ad
 * revenue is held over, non-empty user properties are set, and the advertising id is saved.
 */
package com.ey.sdk.report.firebase;

import static com.cocos.game.Logs.await;
import static com.cocos.game.Logs.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cocos.game.AppActivity;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.pub.EasyPlatform;
import com.ey.sdk.base.service.SDKManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseReportTest {

    private static final String FA = FirebaseAnalytics.TAG;

    @Test
    public void eventsRevenueUserPropertiesAndAdvertisingId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(AppActivity.class).setup();
        EasyPlatform platform = EasyPlatform.getInstance();

        platform.track(0, "level_start", new JSONObject("{\"level\":3}"));
        // Event parameters are carried into the logged bundle unchanged.
        assertTrue(logged(FA, "logEvent level_start Bundle[{level=3}]"));

        // Revenue below 0.005 is kept and added to the next one.
        platform.track(0, "ad_revenue", new JSONObject("{\"ad_action\":\"revenue\",\"ad_revenue\":0.002}"));
        assertEquals(0.002f, StoreUtils.getFloat(app, "FR_REVENUE", 0f), 0f);
        assertFalse(logged(FA, "Ad_Impression_Revenue"));
        // 0.002 held plus 0.004 gives 0.006, which clears the threshold, is logged, and resets the
        // stored total to zero.
        platform.track(0, "ad_revenue", new JSONObject("{\"ad_action\":\"revenue\",\"ad_revenue\":0.004,\"ad_plug_name\":\"admob\"}"));
        assertEquals(0f, StoreUtils.getFloat(app, "FR_REVENUE", 0f), 0f);
        assertTrue(logged(FA, "value=0.00600000"));
        // ad_plug_name is sent as ad_platform.
        assertTrue(logged(FA, "ad_platform=admob"));

        // Only keys with non-empty values become user properties, so guild is skipped.
        platform.trackUserSet("{\"vip\":\"gold\",\"guild\":\"\"}");
        assertTrue(logged(FA, "setUserProperty vip=gold"));
        assertFalse(logged(FA, "guild"));

        // The advertising id is fetched asynchronously; once the flag is set it must match the id
        // stored under gaid.
        await(() -> SDKManager.getInstance().isGaidFlag(app));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).getId(), StoreUtils.getString(app, "gaid"));
    }
}
