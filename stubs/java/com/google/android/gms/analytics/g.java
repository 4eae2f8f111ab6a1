// Stand-in for Google Analytics' ExceptionReporter: sends an uncaught exception to the tracker as an
// exception hit (when the tracker reports exceptions), then hands it on to the previous handler.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;

public final class g implements Thread.UncaughtExceptionHandler {
    private final p tracker;
    private final Thread.UncaughtExceptionHandler previous;

    public g(p tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        this.tracker = tracker;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        if (tracker.reportExceptions) {
            HashMap<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "exception");
            hit.put("&exd", e + " {" + thread.getName() + "}");
            hit.put("&exf", "1");
            tracker.a(hit);
        }
        if (previous != null)
            previous.uncaughtException(thread, e);
    }
}
