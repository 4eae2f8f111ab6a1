// Stand-in for Google Analytics' ExceptionReporter: sends an uncaught exception to the tracker as an
// exception hit, then hands it on to the previous handler.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.HashMap;

public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previous;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        this.tracker = tracker;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        HashMap<String, String> hit = new HashMap<String, String>();
        hit.put("&t", "exception");
        hit.put("&exd", e + " {" + thread.getName() + "}");
        hit.put("&exf", "1");
        tracker.send(hit);
        if (previous != null)
            previous.uncaughtException(thread, e);
    }
}
