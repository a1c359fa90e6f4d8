/*
 * Checks that MyApplication's static isPaused and activityName follow AppActivity's lifecycle:
 * false once set up, true after pause, and false again after resume.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void pauseFlagFollowsAppActivity() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertFalse(MyApplication.isPaused);

        controller.pause();
        assertTrue(MyApplication.isPaused);
        // activityName is expected to hold the fully qualified class name, not the simple name.
        assertEquals("com.cocos.game.AppActivity", MyApplication.activityName);

        controller.resume();
        assertFalse(MyApplication.isPaused);
    }
}
