// Stand-in for the Cocos2d-x engine's Cocos2dxActivity: the activity with the screen settings the
// app uses (full screen, keep screen on) and the frame layout it shows; no GL renderer.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    protected boolean fullScreen = false;
    protected FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows only an empty frame layout, while the engine's activity also adds its GL surface
        // view and loads native code.
        mFrameLayout = new FrameLayout(this);
        setContentView(mFrameLayout);
    }

    public void updateFullScreen() {
        setWindowFlag(WindowManager.LayoutParams.FLAG_FULLSCREEN, fullScreen);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        Log.i("Cocos2dxActivity", "setFullScreen " + fullScreen);
        this.fullScreen = fullScreen;
        updateFullScreen();
    }

    public boolean isKeepScreenOn() {
        return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    public void setKeepScreenOn(boolean keepScreenOn) {
        Log.i("Cocos2dxActivity", "setKeepScreenOn " + keepScreenOn);
        setWindowFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepScreenOn);
    }

    private void setWindowFlag(int flag, boolean on) {
        if (on) {
            getWindow().addFlags(flag);
        } else {
            getWindow().clearFlags(flag);
        }
    }
}
