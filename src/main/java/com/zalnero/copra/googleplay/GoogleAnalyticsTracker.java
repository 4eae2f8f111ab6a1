package com.zalnero.copra.googleplay;

import android.app.Activity;

import com.google.android.gms.analytics.g;
import com.google.android.gms.analytics.h;
import com.google.android.gms.analytics.j;
import com.google.android.gms.analytics.m;
import com.google.android.gms.analytics.p;

/**
 * Holds one tracker for the activity; every send method uses the tracker set up in the
 * constructor.
 */
public class GoogleAnalyticsTracker {
	private p tracker = null;
	private Activity activity = null;
	
	public GoogleAnalyticsTracker(Activity activity) {
		this.activity = activity;
		// Get tracker.
		h analytics = h.a(activity);
		tracker = analytics.a("UA-00000000-0");
		tracker.a(true);
		tracker.a("ep");
		// The previous default handler is passed in and replaced process-wide, so each new
		// instance replaces it again.
		Thread.UncaughtExceptionHandler myHandler = new g(tracker, Thread.getDefaultUncaughtExceptionHandler(), activity);
		Thread.setDefaultUncaughtExceptionHandler(myHandler);

		analytics.g().a(0);
	}
	
	public void sendScreenView() {
		tracker.a(new j().b().a());		
	}

	public void setUserId(String id) {
		tracker.a("&uid", id);		
	}

	public void sendEvent(String category, long value, String action, String label) {
		tracker.a(new m()
		.b(category)
		.a(value)
		.a(action)
		.c(label).a());
	}
}
