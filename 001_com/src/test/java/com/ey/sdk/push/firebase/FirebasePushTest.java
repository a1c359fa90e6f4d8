/*
 * Walks the Firebase push plugin from first launch to notifications. Before permission a local
 * message posts nothing; after the delayed permission request is granted, local messages and FCM
 * data messages each post notification id 1, and tapping the FCM one opens AppActivity carrying
 * the reward payload.
 */
package com.ey.sdk.push.firebase;

import static android.Manifest.permission.POST_NOTIFICATIONS;
import static com.cocos.game.Logs.logged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.cocos.game.AppActivity;
import com.ey.sdk.base.pub.EasyPlatform;
import com.ey.sdk.push.firebase.base.MyFirebaseMessagingService;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirebasePushTest {

    @Test
    public void permissionThenLocalAndFcmNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        EasyPlatform platform = EasyPlatform.getInstance();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Local messages are JSON with title and body keys; body becomes the notification text.
        String message = "{\"title\":\"Gift\",\"body\":\"Come back\"}";
        assertTrue(platform.isPushPermission());
        platform.pushMessage(message);
        assertEquals(0, notifications.size());

        // auto_req_permission asks 3 s after the activity is created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{POST_NOTIFICATIONS}, request.requestedPermissions);
        // The shadow grant comes first so permission checks agree with the result passed to the
        // activity's callback just after.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Half a second of idling lets the result handling finish and record push_state as a
        // Firebase user property.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(platform.isPushPermission());
        assertTrue(logged(FirebaseAnalytics.TAG, "setUserProperty push_state=true"));

        platform.pushMessage(message);
        assertEquals("Come back", shadowOf(notifications.getNotification(1)).getContentText());

        Intent fcm = new Intent().putExtra("from", "fcm").putExtra("title", "Daily").putExtra("body", "Reward ready")
                .putExtra("REWARD_PUSH_DATA", "gems:5");
        // The service receives title, body and the reward payload as intent extras through a
        // started command.
        Robolectric.buildService(MyFirebaseMessagingService.class, fcm).create().startCommand(0, 0);
        // The FCM notification also uses id 1, so it replaces the earlier local one.
        Notification notification = notifications.getNotification(1);
        assertEquals("Reward ready", shadowOf(notification).getContentText());
        // The tap intent must target AppActivity and copy REWARD_PUSH_DATA, so the game can read
        // the reward on launch.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("gems:5", open.getStringExtra("REWARD_PUSH_DATA"));
    }
}
