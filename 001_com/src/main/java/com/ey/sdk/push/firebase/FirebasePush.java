/*
 * Tracks whether notifications are allowed, stores that as push_flag, and reports it to
 * EasyPlatform. init runs first: when the stored flag is false, it enables push at once below
 * Android 13, or on Android 13 and later only if POST_NOTIFICATIONS is already granted. onCreate
 * supplies the activity that openPush and pushMessage need, and may ask for the permission after 3
 * seconds. A granted request result also enables push. Each enable stores the flag and reports the
 * SDK level and state half a second later.
 */
package com.ey.sdk.push.firebase;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.plugins.push.IBPush;
import com.ey.sdk.base.pub.EasyPlatform;
import com.ey.sdk.push.firebase.base.NotificationMgr;

import org.json.JSONObject;

public class FirebasePush extends IBPush {
    /**
     * Request code matched in onRequestPermissionsResult to recognise this plugin's own permission
     * request.
     */
    private static int PERMISSION_REQUESTCODE_NOTIFICATION = 159357;
    public Activity activity;
    public boolean pushEnabled = false;
    /**
     * Set from the auto_req_permission config key. When true, onCreate asks for the permission
     * without any caller asking.
     */
    public boolean autoRequestPermission = false;


    public final void enablePush(Context context) {
        pushEnabled = true;
        StoreUtils.putBoolean(context, "push_flag", true);//持久化

        // The state report is posted 500 ms later on the main thread rather than sent inline.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            reportPushState();
        }, 500);
    }

    @Override
    public void openPush() {
        Log.d("push ======================== open");
        // Asks only while push is off and an activity is known; once push is enabled, repeated
        // calls do nothing.
        if (!pushEnabled && activity != null) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUESTCODE_NOTIFICATION);
        }
    }

    @Override
    public void pushMessage(String msg) {
        try {
            Log.d("push ======================== json:" + msg);
            if (TextUtils.isEmpty(msg)) return;

            JSONObject jo = new JSONObject(msg);
            String title = jo.optString("title");
            String content = jo.optString("body");
            long time = jo.optLong("time"); //服务器推送的本地通知，0马上执行

            // Only immediate messages are shown. A missing time reads as 0 and shows now, while a
            // positive time is dropped here.
            if (pushEnabled && activity != null && time <= 0) {
                NotificationMgr.showNotification(activity.getApplicationContext(),//sdk环境注意
                        title, content, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reportPushState() {
        try {
            Log.d("push ====================================== report");
            JSONObject jo = new JSONObject();
            jo.put("push_code", Build.VERSION.SDK_INT);
            jo.put("push_state", pushEnabled);
            EasyPlatform.getInstance().trackUserSet(jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context context, JSONObject object) {
        if (object != null && object.has("auto_req_permission")) {
            autoRequestPermission = object.optBoolean("auto_req_permission");
        }

        // step 1 从本地拿数据
        pushEnabled = StoreUtils.getBoolean(context, "push_flag", false);

        if (!pushEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)) {
                    pushEnabled = true;
                    enablePush(context);
                }
            } else {
                // Below Android 13 notifications need no runtime permission, so push is enabled
                // unconditionally.
                enablePush(context);
            }
        }

        Log.d("push =============== init auto:" + autoRequestPermission + ", flag:" + pushEnabled);
    }

    @Override
    public boolean isPushPermission() {
        // True only when push is off on Android 13 or later, which is when a permission request is
        // still needed.
        return !pushEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;

        // The 3 s delay runs on the main looper. openPush checks pushEnabled again when it runs,
        // so a grant in the meantime skips the request.
        if (!pushEnabled && autoRequestPermission) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                openPush();
            }, 3000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("push ======================== permission result code:" + requestCode);
        if (PERMISSION_REQUESTCODE_NOTIFICATION == requestCode) {
            // Any one granted entry enables push; a denial changes nothing and leaves the flag
            // false.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    enablePush(activity);
                    Log.d("push ======================== permission agree");
                    break;
                }
            }
        }
    }
}
