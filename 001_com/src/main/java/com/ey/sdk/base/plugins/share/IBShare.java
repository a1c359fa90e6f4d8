package com.ey.sdk.base.plugins.share;

import android.content.Context;

import org.json.JSONObject;

public abstract class IBShare {

    /**
     * context is the activity that starts the share.
     */
    public abstract void init(Context context, JSONObject config);

    public abstract void shareMessage(String data);
}
