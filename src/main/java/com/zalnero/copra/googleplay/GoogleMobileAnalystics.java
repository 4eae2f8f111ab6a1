package com.zalnero.copra.googleplay;

import android.app.Activity;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Wraps one analytics tracker. Create an instance before calling any other method, because the
 * tracker is only set in the constructor.
 */
public class GoogleMobileAnalystics {
	private Tracker tracker = null;
	private Activity activity = null;
	
	/**
	 * The current default uncaught-exception handler is read before it is replaced. Crashes are
	 * then reported and still passed to the previous handler. Each new instance adds one more
	 * reporter to the chain.
	 */
	public GoogleMobileAnalystics ( Activity activity ) {
		this.activity = activity;
		
		GoogleAnalytics instance = GoogleAnalytics.getInstance( activity );
		tracker = instance.newTracker("UA-XXXXXXXX-X");
		
		tracker.enableAdvertisingIdCollection( true );
		
		tracker.setAppId( "ep" );

		// 错误捕获机制
		Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(
		    tracker, // Currently used Tracker.
		    Thread.getDefaultUncaughtExceptionHandler(), // Current default uncaught exception handler.
		    activity); // Context of the application.

		// Make myHandler the new default uncaught exception handler.
		Thread.setDefaultUncaughtExceptionHandler(myHandler);
		
		instance.getLogger().setLogLevel( 0 );
	}

	public void setUid ( String uid ) {
		//为所有后续命中设置用户ID
		tracker.set("&uid", uid );
	}
	
	/**
	 * 会话跟踪
	 */
	public void newSession() {
		// Begin a new Visit (or Session)
		tracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
	}
	
	/**
	 * 时间跟踪
	 * @param catalog 异步操作的类别名称。
	 * @param timeMS 异步开发持续时间（以毫秒为单位）。
	 * @param name 异步开发变量的名称。
	 * @param label 异步开发标签。
	 */
	public void sendTimer ( String catalog, long timeMS, String name, String label ) {
		tracker.send( new HitBuilders.TimingBuilder()
	       .setCategory( catalog )
	       .setValue( timeMS )
	       .setVariable( name )
	       .setLabel( label )
	       .build() );
	}
}
