// Stand-in for the Analysys (易观) analytics SDK. Events, profile and super properties are recorded
// in memory (the last 500 events) and logged; nothing is uploaded.
package com.analysys;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AnalysysAgent {

    private static final String TAG = "Analysys";
    private static final int MAX_EVENTS = 500;

    private static AnalysysConfig config;
    private static String uploadUrl;
    private static String visitorConfigUrl;
    private static String distinctId;
    private static final Map<String, Object> SUPER_PROPERTIES = new HashMap<>();
    private static final Map<String, Object> PROFILE = new HashMap<>();
    private static final LinkedList<Map<String, Object>> EVENTS = new LinkedList<>();

    public static synchronized void init(Context context, AnalysysConfig analysysConfig) {
        config = analysysConfig;
    }

    public static synchronized void setUploadURL(Context context, String url) {
        uploadUrl = url;
    }

    public static synchronized void setVisitorConfigURL(Context context, String url) {
        visitorConfigUrl = url;
    }

    public static synchronized void profileSet(Context context, Map<String, Object> properties) {
        PROFILE.putAll(properties);
    }

    public static synchronized void registerSuperProperties(Context context, Map<String, Object> properties) {
        SUPER_PROPERTIES.putAll(properties);
    }

    public static synchronized void alias(Context context, String aliasId) {
        distinctId = aliasId;
    }

    public static void track(Context context, String eventName) {
        track(context, eventName, null);
    }

    public static synchronized void track(Context context, String eventName, Map<String, Object> properties) {
        Map<String, Object> event = new HashMap<>(SUPER_PROPERTIES);
        if (properties != null) {
            event.putAll(properties);
        }
        event.put("$event", eventName);
        event.put("$time", System.currentTimeMillis());
        if (distinctId != null) {
            event.put("$distinct_id", distinctId);
        }
        EVENTS.addLast(event);
        if (EVENTS.size() > MAX_EVENTS) {
            EVENTS.removeFirst();
        }
        Log.d(TAG, "track " + event);
    }

    /** The events recorded so far, oldest first. */
    public static synchronized List<Map<String, Object>> getTrackedEvents() {
        return new ArrayList<>(EVENTS);
    }
}
