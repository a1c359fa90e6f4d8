/*
 * Posts one local notification for an incoming push, but only after two gates: on Android 13 and
 * later a stored "push_flag" preference must be true, and the POST_NOTIFICATIONS permission must
 * be granted. Tapping the notification opens the SDK's main activity and hands it the reward
 * payload as an extra when one was supplied. Any exception while building or posting the
 * notification is printed and swallowed, so the caller never sees a failure.
 */
package com.ey.sdk.push.firebase.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.service.SDKManager;
import com.ey.sdk.push.firebase.R;

public class NotificationMgr {

    public static void showNotification(Context mContext, String title, String message, String val) {
        // The flag defaults to false, so on Android 13 and later nothing is shown until true is
        // stored under "push_flag"; on older versions the flag is only logged.
        boolean notifFlag = StoreUtils.getBoolean(mContext, "push_flag", false);
        Log.d("push =================================== notification flag:" + notifFlag);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!notifFlag) {
                return;
            }
        }
        // A denied permission ends the call silently, with nothing logged.
        if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            //Notification permission denied,return;
            return;
        }
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "fcm_default_channel")
                    .setSmallIcon(getAppIcon(mContext))//通知栏中可以看到的小图标
                    .setContentTitle(title)//通知标题
                    .setContentText(message)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true);//设置通知被点击一次是否自动取消

            // The target class comes from the activity SDKManager currently holds as main; if that
            // call throws, the catch below swallows it and no notification appears.
            Intent resultIntent = new Intent(mContext, SDKManager.getInstance().getMainActivity().getClass());
            if (!TextUtils.isEmpty(val)) {
                resultIntent.putExtra("REWARD_PUSH_DATA", val);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent, so
            // a newer push replaces the extras of an older one; FLAG_IMMUTABLE is required when
            // targeting Android 12 and later.
            PendingIntent resultPendingIntent;
            //点击后回到activity
            resultPendingIntent = PendingIntent.getActivity(mContext, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(resultPendingIntent);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(mContext);

            // The channel is re-created on every call, which Android treats as a no-op for an
            // existing id; the id must match the one given to the builder, or the notification is
            // not shown on Android 8 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel("fcm_default_channel", "Channel human readable title", importance);
                notificationManager.createNotificationChannel(channel);
            }

            // With a fixed id, each new push replaces the previous notification instead of
            // stacking beside it.
            int notificationId = 1;
            notificationManager.notify(notificationId, builder.build());
            Log.d("push =================================== notification send");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the host app's own icon as the small icon and falls back to this module's bundled
     * drawable only when the package lookup throws.
     */
    private static int getAppIcon(Context mContext) {//获取应用图标
        PackageManager packageManager = mContext.getPackageManager();
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), 0);
            return applicationInfo.icon;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return R.drawable.ic_notification;
    }

}
