/*
 * Tracks whether the game's main activity is paused, using static fields that other code can read
 * without holding the application. onCreate registers this object for every activity's lifecycle
 * callbacks and adds it as an observer of the process lifecycle. When an activity pauses,
 * onActivityPaused stores its local class name in activityName and sets isPaused if that name
 * equals "com.cocos.game.AppActivity". When an activity with that name resumes, onActivityResumed
 * clears isPaused again.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.union.sdk.cocos.helper.CocosApplication;

public class MyApplication extends CocosApplication implements  Application.ActivityLifecycleCallbacks , LifecycleObserver {

    public static ExampleAppOpenManager appOpenManager ;
    /**
     * True from a pause of the matching activity until its next resume; false before any pause
     * because statics default to false.
     */
    public static boolean isPaused;
    public static  Activity activity;
    /**
     * Stays null until the first pause, so onActivityResumed checks for null before comparing it.
     */
    public static String activityName = null;
    public static String TAG="cocoslog";
    static int noAd;
    @Override
    public void onCreate() {
        super.onCreate();

        // Registering here, before any activity is created, means the pause and resume callbacks
        // see every activity from app start on.
        registerActivityLifecycleCallbacks(this);

        //观察进入后台还是前台
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }


    public static class ExampleAppOpenManager {
        private Context context;

        /**
         * Only logs and keeps the context passed in.
         */
        public ExampleAppOpenManager(Context context) {
            Log.i(TAG, "ExampleAppOpenManager: splash load");
            this.context = context;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    //  某activity进入前台
    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "EventAnalytics onActivityResumed: " + activityName);


       if (activityName!=null) {
           if (activityName.equals("com.cocos.game.AppActivity") && activity.getLocalClassName().equals("com.cocos.game.AppActivity")){
           }
        }
       if (activity.getLocalClassName().equals("com.cocos.game.AppActivity")) {
           isPaused = false;
       }



    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
            Log.i(TAG, "onActivityPaused: "+activity.getLocalClassName()+activity.getLocalClassName());
            activityName=activity.getLocalClassName();
        if (activity.getLocalClassName().equals("com.cocos.game.AppActivity")){isPaused = true;
            }
    }



}
