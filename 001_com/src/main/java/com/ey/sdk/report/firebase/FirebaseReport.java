/*
 * Sends analytics events to Firebase Analytics and tracks ad revenue. init reads the limit flag,
 * creates the FirebaseAnalytics instance and starts a one-time advertising ID fetch on a worker
 * thread. track converts each JSON event to a Bundle and logs it. For revenue actions it then adds
 * the value to an amount saved under "FR_REVENUE" and emits "Ad_Impression_Revenue" once the total
 * reaches 0.005 or limiting is off. init must run before track or trackUserSet, because both use
 * firebaseAnalytics.
 */
package com.ey.sdk.report.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.plugins.report.IBReport;
import com.ey.sdk.base.service.SDKManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONObject;

public class FirebaseReport extends IBReport {

    public Context context;
    public FirebaseAnalytics firebaseAnalytics;
    public String gaid = "";
    /**
     * When true, small revenue values are held back and summed until they reach the threshold in
     * track; the "is_limit_report" setting overrides it.
     */
    public boolean limitReport = true;

    /**
     * This call blocks on Google Play services, so it must run off the main thread, as requestGaid
     * does; on any failure gaid keeps its previous value and nothing is stored.
     */
    public final void fetchGaid(Context context) {
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            Log.e("getGAID IOException");
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("getGAID GooglePlayServicesNotAvailableException");
        } catch (Exception e) {
            Log.e("getGAID Exception:" + e);
        }
        if (adInfo != null) {
            gaid = adInfo.getId();
            // Stores the ID with the field this.context rather than the parameter, so init must
            // have set the field first.
            SDKManager.getInstance().setGaid(this.context,gaid);
        }
        Log.d("gaid: " + gaid);
    }

    public final void requestGaid(Context context) {
        // The flag check also reads this.context, which init assigns before calling requestGaid.
        if (SDKManager.getInstance().isGaidFlag(this.context)) {//不会重复请求
            return;
        }
        new Thread(() -> {
            fetchGaid(context);
        }).start();
    }

    @Override
    public void init(Context context, JSONObject info) {
        this.context = context;

        try {
            // Without this key, limitReport keeps its default of true.
            if (info!=null && info.has("is_limit_report")){
                limitReport = info.optBoolean("is_limit_report");
            }

            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            requestGaid(context);
            Log.d("firebase ============================= low price:" + limitReport);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void track(int level,String eventName, JSONObject params) {
        // Computed before the null check so that the revenue branch below can test it; with null
        // params it is empty and that branch is skipped.
        String adAction = params!=null ? params.optString("ad_action") : "";
        // An event with an empty name is not logged as an event, but any revenue it carries is
        // still processed below.
        if (!TextUtils.isEmpty(eventName) && params!=null && params.length()>0) {
            Bundle bundle = new Bundle();
            try {
                Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object object = params.get(key);
                    // Strings, ints, longs and doubles keep their types, and anything else, such
                    // as a boolean, is stored as its string form; for example, true becomes
                    // "true".
                    if (object instanceof String) {
                        bundle.putString(key, params.optString(key));
                    } else if (object instanceof Integer) {
                        bundle.putInt(key, params.getInt(key));
                    } else if (object instanceof Long) {
                        bundle.putLong(key, params.getLong(key));
                    } else if (object instanceof Double) {
                        bundle.putDouble(key, params.getDouble(key));
                    } else {
                        bundle.putString(key, params.optString(key));
                    }
                }
            } catch (Exception exception) {
                // A failure stops the conversion, but the event is still logged with the keys
                // copied so far.
                exception.printStackTrace();
            }
            Log.d("firebase eventName:"+ eventName+", params:"+bundle);
            firebaseAnalytics.logEvent(eventName, bundle);
        }

        if (adAction.contains("revenue") && params.has("ad_revenue")){
            double val = params.optDouble("ad_revenue");
            Log.d("firebase revenue real =========================== " + val);
            // The saved total is a float, so the accumulated amount loses precision beyond about
            // seven significant digits.
            double sVal = StoreUtils.getFloat(context,"FR_REVENUE",0f);
            Log.d("firebase revenue save =========================== " + sVal);
            val = val + sVal;
            Log.d("firebase revenue report =========================== " + val);
            Log.d("firebase =============== mRevenueFlag: " + String.format("%.10f",val));
            Bundle bundle = new Bundle();
            //限制上报时，累计收益未达到阈值则先保存，留待下次合并上报
            if(val >= 0.005 || !limitReport){
                bundle.putDouble("value", val);
                StoreUtils.putFloat(context,"FR_REVENUE",0f);
                //广告平台
                bundle.putString("ad_platform",params.optString("ad_plug_name"));
                //广告渠道
                bundle.putString("ad_source",params.optString("ad_channel"));
                //广告类型
                bundle.putString("ad_format",params.optString("ad_display_name"));
                //创意ID
                bundle.putString("ad_unit_name",params.optString("ad_idea"));
                //币种
                bundle.putString("currency", "USD");
                firebaseAnalytics.logEvent("Ad_Impression_Revenue", bundle);
                Log.d("firebase =============== params: " + bundle);
            }else{
                // A negative total is stored as 0, so it cannot reduce later revenue.
                StoreUtils.putFloat(context,"FR_REVENUE",(float) (val>0 ? val:0));
            }
        }

    }

    @Override
    public void trackUserSet(String data) {
        try {
            // An empty string sends nothing, and malformed JSON is caught and logged.
            if (!TextUtils.isEmpty(data)){
                JSONObject body = new JSONObject(data);

                Iterator<?> keys = body.keys();
                while(keys.hasNext() ) {
                    String key = (String)keys.next();
                    String val = body.optString(key);
                    // Only non-empty values are sent, so this path never clears a previously set
                    // property.
                    if(TextUtils.isEmpty(val)) {
                        continue;
                    }
                    firebaseAnalytics.setUserProperty(key,val);
                    Log.d("firebase trackUserSet ===================== key:" + key +", value:"+ val);
                }
            }
        } catch (Exception e) {
            Log.e("firebase user set error:" + e.getMessage());
        }
    }
}
