/*
 * Forwards analytics events, super properties and user properties to YFDataAgent. Initialisation
 * runs on a background thread. Until its success callback sets ready, track buffers calls in
 * trackEntries; the callback then looks up the region and replays the buffer through track. Events
 * whose name starts with "game_event_loginday" are dropped, and other events are sent only when
 * SDKManager allows reporting.
 */
package com.ey.sdk.report.eas;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.BaseUtils;
import com.ey.sdk.base.plugins.report.IBReport;
import com.ey.sdk.base.service.SDKManager;
import com.fineboost.sdk.dataacqu.YFDataAgent;
import com.fineboost.sdk.dataacqu.listener.RegionCallback;
import com.fineboost.sdk.dataacqu.listener.YFResultListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EasReport extends IBReport {

    /**
     * Holds events recorded before init succeeded; both adding to it and replaying it lock on this
     * instance.
     */
    public final ArrayList<TrackEntry> trackEntries = new ArrayList<>();
    /**
     * Volatile so that the flag written on the init callback thread is seen by callers of track on
     * other threads.
     */
    public volatile boolean ready = false;
    public Context context;

    @Override
    public void init(Context context, JSONObject info) {
        this.context = context;

        YFDataAgent.setLogSwitch(true);
        // The cast requires the caller to pass the Application context; an Activity here throws
        // ClassCastException before the thread starts.
        Application application = (Application) context;
        Thread thread = new Thread(() -> {
            YFDataAgent.init(application, new YFResultListener() {
                @Override
                public void onSuccess() {
                    Log.d("eas successWithInit");
                    // ready is set before the replay, so the replayed calls and any new events go
                    // straight to the SDK instead of into the list being iterated.
                    ready = true;
                    setCountryCode();
                    trackOnReport();
                }

                @Override
                public void onFail(Exception exception, String s) {
                    // On failure ready stays false, so every later event keeps accumulating in
                    // trackEntries.
                    Log.d("eas failWithInit:" + exception.getLocalizedMessage() + ",s:" + s);
                }
            });
        });
        thread.start();
    }

    public void setCountryCode(){
        // Skips the lookup when SDKManager's country flag is already set; a failed lookup is
        // ignored and nothing is stored.
        if(SDKManager.getInstance().isCountryFlag(context)){
            return;
        }
        YFDataAgent.getRegion(new RegionCallback() {
            @Override
            public void onRegSuccess(String country) {
                Log.d("eas getRegion code:"+country);
                SDKManager.getInstance().setCountryCode(context,country);
            }

            @Override
            public void onRegFailed(String msg) {

            }
        });
    }

    @Override
    public void setSuperProperties(JSONObject info) {
        Log.d("setSuperProperties =====================" + " info:" + info.toString());
        YFDataAgent.setSuperProperties(info);
    }

    @Override
    public void track(int level,String eventName, JSONObject params) {
        if (ready) {
            // Login-day events are discarded rather than reported, including ones replayed from
            // the buffer.
            if (!TextUtils.isEmpty(eventName) && eventName.startsWith("game_event_loginday")) {
                Log.d("eas event report ====================================== exp");
                return;
            }

            // Events that fail any of these checks, such as an empty name or null params, are only
            // logged; they are not buffered for later.
            if (!TextUtils.isEmpty(eventName) && params != null && SDKManager.getInstance().isCanReport(context)) {
                JSONObject newObj = BaseUtils.toLowerKeyJson(params);
                Log.d("eas eventName:"+ eventName+", params:"+newObj);
                YFDataAgent.trackEvents(eventName, newObj.toString());

                if (newObj.has("firstframe")) {
                    // Logs the milliseconds elapsed since SDKManager's last login time; for
                    // example, 2500 means the first frame was reported 2.5 s after that login.
                    long cha = System.currentTimeMillis() - SDKManager.getInstance().getLastLoginTime();
                    Log.i("game first frame ====================================== time:" + cha);
                }

            } else {
                Log.d("eas event report ====================================== limit");
            }
        } else {
            synchronized (this) {
                trackEntries.add(new TrackEntry(level,eventName, params));
            }
            // Init may have replayed the queue since ready was read; replay this entry then.
            if (ready) {
                trackOnReport();
            }
        }
    }

    /**
     * Sends each buffered entry back through track, where ready is now true, so it is filtered and
     * sent; the buffer is cleared afterwards. Because this method is synchronized, a concurrent
     * track call that is adding an entry waits until the replay ends.
     */
    public synchronized void trackOnReport() {
        if (trackEntries.size() > 0) {
            for (TrackEntry trackEntry:trackEntries) {
                track(trackEntry.level,trackEntry.eventName, trackEntry.params);
            }
        }
        trackEntries.clear();
    }

    @Override
    public void trackUserAdd(String key, int value) {
        try {
            // Wraps the single key and value in a map, which is the form the agent's increment
            // call takes.
            HashMap<String, Object> map = new HashMap<>();
            map.put(key, value);
            YFDataAgent.trackUserAdd(map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void trackUserSet(String data) {
        Log.d("trackUserSet ===================== " + data);
        YFDataAgent.trackUserSet(data);
    }
}
