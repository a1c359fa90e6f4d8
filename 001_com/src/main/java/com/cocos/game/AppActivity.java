package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

import com.ey.sdk.base.pub.EasyPlatform;

/**
 * The game's activity. The Cocos engine and its game view are not part of this build, so it only
 * hands its lifecycle to the SDK.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EasyPlatform.getInstance().onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EasyPlatform.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EasyPlatform.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EasyPlatform.getInstance().onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
