// Stand-in for Google Analytics' GoogleAnalytics class: one instance per process, one tracker per
// tracking id, and the logger whose level decides whether trackers log their hits.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final HashMap<String, Tracker> trackers = new HashMap<String, Tracker>();
    private final Logger logger = new Logger();

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return trackers.computeIfAbsent(trackingId, id -> new Tracker(id, logger));
    }

    public Logger getLogger() {
        return logger;
    }

    /** Levels 0 verbose, 1 info, 2 warning, 3 error; info messages show at 0 and 1. */
    public static final class Logger {
        private int level = 1;

        public void setLogLevel(int level) {
            Log.i("GoogleAnalytics", "log level " + level);
            this.level = level;
        }

        void info(String message) {
            if (level <= 1)
                Log.i("GoogleAnalytics", message);
        }
    }
}
