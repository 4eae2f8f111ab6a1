// Stand-in for Google Analytics' GoogleAnalytics class: one instance per process, one tracker per
// tracking id, and the logger whose level decides whether trackers log their hits.
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public final class h {
    private static h instance;
    private final HashMap<String, p> trackers = new HashMap<String, p>();
    private final Logger logger = new Logger();

    public static synchronized h a(Context context) {
        if (instance == null)
            instance = new h();
        return instance;
    }

    public p a(String trackingId) {
        return trackers.computeIfAbsent(trackingId, id -> new p(id, logger));
    }

    public Logger g() {
        return logger;
    }

    /** Levels 0 verbose, 1 info, 2 warning, 3 error; info messages show at 0 and 1. */
    public static final class Logger {
        private int level = 1;

        public void a(int level) {
            Log.i("GoogleAnalytics", "log level " + level);
            this.level = level;
        }

        void info(String message) {
            if (level <= 1)
                Log.i("GoogleAnalytics", message);
        }
    }
}
