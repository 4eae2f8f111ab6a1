// Stand-in for Google Analytics' Tracker: keeps the fields set and the hits sent, each hit merged
// with the fields (no network here).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
    public final HashMap<String, String> fields = new HashMap<String, String>();
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private final GoogleAnalytics.Logger logger;

    Tracker(String trackingId, GoogleAnalytics.Logger logger) {
        this.logger = logger;
        set("&tid", trackingId);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        logger.info("advertising id collection " + enabled);
    }

    public void setAppId(String appId) {
        set("&aid", appId);
    }

    public void set(String key, String value) {
        logger.info("set " + key + "=" + value);
        fields.put(key, value);
    }

    /**
     * Each merged hit is kept in the public hits list instead of being dispatched, unlike the
     * Analytics library's tracker.
     */
    public void send(Map<String, String> hit) {
        HashMap<String, String> sent = new HashMap<String, String>(fields);
        sent.putAll(hit);
        hits.add(sent);
        logger.info("hit " + sent);
    }
}
