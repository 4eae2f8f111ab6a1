// Stand-in for Google Analytics' Tracker: keeps the fields set and the hits sent, each hit merged
// with the fields (no network here).
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class p {
    public final HashMap<String, String> fields = new HashMap<String, String>();
    public final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    private final h.Logger logger;
    boolean reportExceptions;

    p(String trackingId, h.Logger logger) {
        this.logger = logger;
        a("&tid", trackingId);
    }

    public void a(boolean reportExceptions) {
        logger.info("exception reporting " + reportExceptions);
        this.reportExceptions = reportExceptions;
    }

    public void a(String appId) {
        a("&aid", appId);
    }

    public void a(String key, String value) {
        logger.info("set " + key + "=" + value);
        fields.put(key, value);
    }

    public void a(Map<String, String> hit) {
        HashMap<String, String> sent = new HashMap<String, String>(fields);
        sent.putAll(hit);
        hits.add(sent);
        logger.info("hit " + sent);
    }
}
