/*
 * Wraps one Google Analytics Tracker for the activity. The constructor builds and configures the
 * tracker and hooks crash reporting. The three methods then send screen views, set the user id and
 * send timing hits through that same tracker.
 */
package com.zalnero.copra.googleplay;

import android.app.Activity;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsTracker {
	private Tracker tracker = null;
	private Activity activity = null;
	
	public GoogleAnalyticsTracker(Activity activity) {
		this.activity = activity;
		// Get tracker.
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
		tracker = analytics.newTracker("UA-00000000-0");
		tracker.enableAdvertisingIdCollection(true);
		tracker.setAppId("ep");
		// The reporter wraps the previous default handler, so uncaught exceptions are reported to
		// analytics and then still reach that earlier handler.
		Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), activity);
		Thread.setDefaultUncaughtExceptionHandler(myHandler);

		analytics.getLogger().setLogLevel(0);
	}
	
	public void sendScreenView() {
		// Every screen view sent here also starts a new analytics session.
		tracker.send(new HitBuilders.ScreenViewBuilder().setNewSession().build());		
	}

	public void setUserId(String id) {
		tracker.set("&uid", id);		
	}

	public void sendTimer(String category, long value, String variable, String label) {
		tracker.send(new HitBuilders.TimingBuilder()
		.setCategory(category)
		.setValue(value)
		.setVariable(variable)
		.setLabel(label).build());
	}
}
