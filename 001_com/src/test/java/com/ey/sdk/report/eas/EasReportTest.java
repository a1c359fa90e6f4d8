/*
 * Checks the EAS reporter: events tracked before init completes wait as TrackEntry items, then go
 * out once init finishes with super properties merged and keys lower-cased. Init also saves the
 * country code and sets the country flag, and some events are never sent.
 */
package com.ey.sdk.report.eas;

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
import com.fineboost.sdk.dataacqu.YFDataAgent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EasReportTest {

    @Test
    public void eventsWaitForInitAndRegionIsSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EasyPlatform platform = EasyPlatform.getInstance();
        EasReport eas = (EasReport) platform.reports.get(0);
        platform.setSuperProperties(new JSONObject("{\"channel\":\"gp\"}"));
        platform.track(0, "level_start", new JSONObject("{\"Level\":2}"));
        // No activity exists yet, so the event stays queued.
        assertEquals(1, eas.trackEntries.size());

        Robolectric.buildActivity(AppActivity.class).setup();
        await(() -> eas.ready);
        assertTrue(eas.trackEntries.isEmpty());
        // The sent event has Level lower-cased to level and the channel super property added.
        assertTrue(logged(YFDataAgent.TAG, "trackEvents level_start {\"level\":2,\"channel\":\"gp\"}"));
        assertEquals("US", StoreUtils.getString(app, "country_code"));
        assertTrue(SDKManager.getInstance().isCountryFlag(app));

        // Login-day events, events with an empty name and events with null parameters are not
        // sent.
        platform.track(0, "game_event_loginday_2", new JSONObject("{\"day\":2}"));
        platform.track(0, "", new JSONObject("{\"day\":2}"));
        platform.track(0, "level_end", null);
        assertFalse(logged(YFDataAgent.TAG, "loginday"));
        assertFalse(logged(YFDataAgent.TAG, "\"day\""));
        assertFalse(logged(YFDataAgent.TAG, "level_end"));
    }
}
