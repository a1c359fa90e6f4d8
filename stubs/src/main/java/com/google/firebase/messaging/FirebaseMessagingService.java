// Stand-in for Firebase Messaging's service: turns the delivered intent into a RemoteMessage.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        if (extras != null) {
            String title = extras.getString("title");
            String body = extras.getString("body");
            Map<String, String> data = new HashMap<>();
            for (String key : extras.keySet()) {
                String value = extras.getString(key);
                if (value != null && !key.equals("from") && !key.equals("title") && !key.equals("body")) {
                    data.put(key, value);
                }
            }
            // This runs on the main thread, where the library calls onMessageReceived on a
            // background thread.
            onMessageReceived(new RemoteMessage(extras.getString("from"), data,
                    title != null || body != null ? new RemoteMessage.Notification(title, body) : null));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
