/*
 * Game activity that forwards each lifecycle callback and each activity result to NativeWrapper,
 * which passes them on to the registered features. It also applies sticky immersive full-screen
 * flags when full screen is on. The features exist only after NativeWrapper.onCreate has stored
 * this activity and registered them.
 */
package com.zalnero.copra;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CopraActivity extends Cocos2dxActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A feature that returns true consumes the result, so the base class sees only results
		// that no feature claimed.
		if (!NativeWrapper.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base activity is fully set up before the features are created and attached.
		super.onCreate(savedInstanceState);

		NativeWrapper.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		// Teardown callbacks (pause, stop, destroy) reach the features before the base class.
		// Start-type callbacks (create, start, restart, resume, new intent) reach them after it.
		NativeWrapper.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		NativeWrapper.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		NativeWrapper.onPause();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		NativeWrapper.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NativeWrapper.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		NativeWrapper.onStart();
	}

	@Override
	protected void onStop() {
		NativeWrapper.onStop();
		super.onStop();
	}

    @Override
    public void updateFullScreen() {
        // Immersive sticky needs API 19 or higher; on older devices, or when full screen is off,
        // the flags are left unchanged. In sticky mode the status and navigation bars are hidden,
        // and a swipe only shows them briefly.
        if (this.fullScreen && Build.VERSION.SDK_INT >= 19) {
            int uiOptions =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            this.mFrameLayout.setSystemUiVisibility(uiOptions);
        }
    }
}
