package com.union.sdk.cocos.helper;

import android.app.Application;

import com.ey.sdk.base.pub.EasyPlatform;

/**
 * The game engine's Application: it starts the SDK.
 */
public class CocosApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        EasyPlatform.getInstance().initApplication(this);
    }
}
