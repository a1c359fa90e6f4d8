/*
 * Boots the app under Robolectric and checks the state start-up leaves behind: the application
 * class, the activity the SDK holds as main, how many ad types and report channels are registered,
 * and the pause flag.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ey.sdk.base.pub.EasyPlatform;
import com.ey.sdk.base.service.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: MyApplication, then AppActivity to resumed (README's start
 * command runs this test alone, printing the app's log).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsTheSdkAndResumesAppActivity() {
        // setup() runs create, start and resume, so the activity ends resumed; idling the main
        // looper then runs posted start-up work before any assert reads SDK state.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(activity, SDKManager.getInstance().getMainActivity());
        // Five matches the banner, interstitial, reward, native and native-interstitial slots that
        // AdmobAdTest checks; adding or dropping a type or reporter changes these counts.
        assertEquals(5, EasyPlatform.getInstance().ads.size());
        assertEquals(2, EasyPlatform.getInstance().reports.size());
        assertFalse(MyApplication.isPaused);
    }
}
