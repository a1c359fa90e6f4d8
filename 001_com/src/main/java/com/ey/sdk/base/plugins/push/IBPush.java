/*
 * Push plug-in. EasyPlatform initialises it with the Application, then hands it the activity, the
 * permission results and the game's push calls.
 */
package com.ey.sdk.base.plugins.push;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public abstract class IBPush {

    public abstract void init(Context context, JSONObject config);

    public abstract void onCreate(Activity activity);

    public abstract void openPush();

    public abstract void pushMessage(String msg);

    public abstract boolean isPushPermission();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
