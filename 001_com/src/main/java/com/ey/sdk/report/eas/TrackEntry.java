package com.ey.sdk.report.eas;

import org.json.JSONObject;

/**
 * An event tracked before EAS init answered, kept to be sent once it is ready.
 */
public class TrackEntry {

    public final int level;
    public final String eventName;
    public final JSONObject params;

    public TrackEntry(int level, String eventName, JSONObject params) {
        this.level = level;
        this.eventName = eventName;
        this.params = params;
    }
}
