/*
 * Receives push messages from Firebase Cloud Messaging and passes any message with a notification
 * body to NotificationMgr.showNotification, along with the "REWARD_PUSH_DATA" value from the data
 * payload when one is present.
 */
package com.ey.sdk.push.firebase.base;

import com.ey.sdk.base.common.log.Log;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("push ======================= from:" + remoteMessage.getFrom());
        // Stays empty when the data payload lacks the reward key, and NotificationMgr then
        // attaches no extra because of its TextUtils.isEmpty check.
        String val = "";
        if (remoteMessage.getData().size() > 0) {
            Log.d("push ======================= message data payload: " + remoteMessage.getData());
            if(remoteMessage.getData().containsKey("REWARD_PUSH_DATA")){
                val = remoteMessage.getData().get("REWARD_PUSH_DATA");
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d("push ======================= Message Notification Body: " + remoteMessage.getNotification().getBody());
            // A notification whose body is null is logged but never shown.
            if (remoteMessage.getNotification().getBody() != null) {
                NotificationMgr.showNotification(MyFirebaseMessagingService.this, remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(),val);
            }
        }
    }

}
