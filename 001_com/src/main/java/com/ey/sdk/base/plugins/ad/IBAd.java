package com.ey.sdk.base.plugins.ad;

import android.content.Context;

import com.ey.sdk.base.plugins.ad.base.IBBaseAd;
import com.ey.sdk.base.plugins.ad.cons.AdInstType;

import org.json.JSONObject;

/**
 * An ad plug-in: it starts its network and gives an ad instance for each type it serves.
 */
public abstract class IBAd {

    public AdInitListener adInitListener;

    public abstract void init(Context context, JSONObject config);

    public abstract IBBaseAd getBaseAd(AdInstType adInstType);

    public interface AdInitListener {
        void onInitResult(boolean success);
    }
}
