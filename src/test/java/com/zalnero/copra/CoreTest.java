/*
 * Robolectric tests that drive the wrapper through the Start harness. Each test launches a fresh
 * harness and sends command lines such as "GetPackageName" or "Alert {json}" through step. Each
 * test then checks the answered string, the callbacks NativeGame recorded, the dialogs shown or
 * the intents started. Steps starting with "@", such as "@click positive" or "@type Ruin", stand
 * for user actions between calls. Feature registration is read from NativeWrapper's static field
 * by reflection.
 */
package com.zalnero.copra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalnero.game.war.ruin.RuinActivity;

import host.NativeGame;
import host.Start;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * A fresh harness for each test, launched in launch().
     */
    Start start;

    @Before
    public void launch() throws Exception {
        start = Start.launch(null);
    }

    /**
     * Sends one line, a key and its parameters separated by a space, and returns the wrapper's
     * string answer.
     */
    String call(String line) throws Exception {
        return start.step(line);
    }

    /**
     * Start registers nine features in this order and logs their start-up calls; building another
     * RuinActivity must keep the same nine and leave NativeWrapper.activity on the harness's
     * activity, and pausing must log the deactivate call.
     */
    @Test
    public void startRegistersFeaturesOnceAndFansOutLifecycle() throws Exception {
        List<String> names = new ArrayList<String>();
        for (CopraFeature f : features()) {
            names.add(f.getFeatureName());
        }
        assertEquals(Arrays.asList("GooglePlay", "gps", "Facebook", "AppsFlyer", "HelpShift", "Xinge", "Weixin", "Alipay", "Paypal"), names);
        assertTrue(logged("helpshift.install"));
        assertTrue(logged("facebook.activateApp"));

        Robolectric.buildActivity(RuinActivity.class).setup();
        assertSame(start.activity, NativeWrapper.activity);
        assertEquals(9, features().size());

        start.controller.pause();
        assertTrue(logged("facebook.deactivateApp"));
    }

    /**
     * Four features answer supported; the rest, and a name never registered, answer "0", as does
     * IsFeatureEnabled for an unknown name.
     */
    @Test
    public void featureQueries() throws Exception {
        for (String name : new String[] {"GooglePlay", "AppsFlyer", "Facebook", "HelpShift"}) {
            assertEquals(name, "1", call("IsFeatureSupported " + name));
        }
        for (String name : new String[] {"Alipay", "Paypal", "Weixin", "Xinge", "gps", "NoSuchFeature"}) {
            assertEquals(name, "0", call("IsFeatureSupported " + name));
        }
        assertEquals("1", call("IsFeatureEnabled Facebook"));
        assertEquals("0", call("IsFeatureEnabled NoSuchFeature"));
    }

    /**
     * Unknown GetPackageInfo fields and meta-data keys answer an empty string rather than failing.
     */
    @Test
    public void appFacts() throws Exception {
        assertEquals("com.zalnero.game.war.ruin", call("GetPackageName"));
        assertEquals("1.0", call("GetPackageInfo versionName"));
        assertEquals("1", call("GetPackageInfo versionCode"));
        assertEquals("", call("GetPackageInfo other"));
        assertEquals("100000000000000", call("GetMetaData com.facebook.sdk.ApplicationId"));
        assertEquals("", call("GetMetaData missing"));
        assertEquals("googleplay", call("GetChannel"));
        assertEquals("global", call("GetRegion"));
        assertEquals("full", call("GetPackage"));
        // One signing certificate, answered as a JSON array of lowercase hex strings of at least
        // 200 digits.
        JSONArray signatures = new JSONArray(call("GetAppSignatures"));
        assertEquals(1, signatures.length());
        assertTrue(signatures.getString(0).matches("[0-9a-f]{200,}"));
        assertEquals("0", call("CheckDebuggable"));
        // Nothing is stored before the @referrer step, so the answer is empty; afterwards the
        // stored value reads back.
        assertEquals("", call("GetInstallReferrer"));
        call("@referrer utm_source=test");
        assertEquals("utm_source=test", call("GetInstallReferrer"));
    }

    /**
     * SDK_INT is expected as 35, the level these tests run under; an unknown Build field answers
     * empty.
     */
    @Test
    public void deviceFacts() throws Exception {
        assertEquals("35", call("GetSystemInfo Build.VERSION.SDK_INT"));
        assertEquals(android.os.Build.MODEL, call("GetSystemInfo Build.MODEL"));
        assertEquals("", call("GetSystemInfo Build.NOTHING"));
        assertEquals("US", call("GetCountry"));
        assertEquals("en_US", call("GetCurrentLanguage"));
        assertEquals("1", call("IsConnected"));
        assertFalse(call("GetExternalStorageDirectory").isEmpty());
        assertEquals(start.activity.getFilesDir().getAbsolutePath(), call("GetAndroidInternalFilesDir"));
        assertTrue(call("CreateUUID").matches("[0-9a-f-]{36}"));
        // "back" answers 4, the platform's back key code, while "menu" answers -1 rather than the
        // menu key's code.
        assertEquals("4", call("GetKeyCode back"));
        assertEquals("-1", call("GetKeyCode menu"));
        assertEquals("02:00:00:00:00:00", call("GetMACAddress"));
        // The device id and Android ID are set through the telephony shadow and the settings
        // provider first, so the answers must echo them.
        shadowOf((TelephonyManager) start.app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        Settings.System.putString(start.app.getContentResolver(), "android_id", "9774d56d682e549c");
        assertEquals("490154203237518", call("GetIMEI"));
        assertEquals("9774d56d682e549c", call("GetAndroidID"));
    }

    @Test
    public void clipboard() throws Exception {
        // "1" reports that the copy was made; the text then reads back unchanged.
        assertEquals("1", call("SetClipboardText hello"));
        assertEquals("hello", call("GetClipboardText"));
    }

    @Test
    public void screen() throws Exception {
        // Full screen is checked through the immersive-sticky flag on the content view's first
        // child, and keep-screen-on through the window flag.
        call("setFullScreen 1");
        assertEquals("1", call("isFullScreen"));
        View frame = ((ViewGroup) start.activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue((frame.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
        call("setFullScreen 0");
        assertEquals("0", call("isFullScreen"));
        call("setKeepScreenOn 1");
        assertEquals("1", call("isKeepScreenOn"));
        assertTrue((start.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call("setKeepScreenOn 0");
        assertEquals("0", call("isKeepScreenOn"));
    }

    @Test
    public void dialogsAnswerTheirCallback() throws Exception {
        // The callback named in the JSON receives the answer; an alert's positive button answers
        // an empty string.
        call("Alert {\"title\":\"T\",\"message\":\"M\",\"callback\":\"onAlert\"}");
        call("@click positive");
        assertEquals("", NativeGame.last("onAlert"));

        // A prompt's neutral button answers its label; without neutralButton that button is
        // hidden, and positive answers "YES".
        call("Prompt {\"title\":\"T\",\"message\":\"M\",\"neutralButton\":\"Later\",\"callback\":\"onPrompt\"}");
        call("@click neutral");
        assertEquals("Later", NativeGame.last("onPrompt"));
        call("Prompt {\"title\":\"T\",\"message\":\"M\",\"callback\":\"onPrompt\"}");
        assertEquals(View.GONE, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        call("@click positive");
        assertEquals("YES", NativeGame.last("onPrompt"));

        // Input answers the typed text on positive or on the enter key, which also closes the
        // dialog; negative answers the message, "Hero", not the typed text.
        call("Input {\"title\":\"T\",\"message\":\"Hero\",\"callback\":\"onInput\"}");
        call("@type Ruin");
        call("@click positive");
        assertEquals("Ruin", NativeGame.last("onInput"));
        call("Input {\"title\":\"T\",\"message\":\"Hero\",\"callback\":\"onInput\"}");
        call("@type Knight");
        call("@enter");
        assertEquals("Knight", NativeGame.last("onInput"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        call("Input {\"title\":\"T\",\"message\":\"Hero\",\"callback\":\"onInput\"}");
        call("@type Other");
        call("@click negative");
        assertEquals("Hero", NativeGame.last("onInput"));
    }

    @Test
    public void otherApps() throws Exception {
        // start.started holds the started intents in order: the browser's view intent first, then
        // the mail chooser wrapping a send intent.
        assertEquals("1", call("OpenBrowser http://localhost/"));
        Intent view = start.started.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/", view.getDataString());

        call("SendMail {\"address\":\"a@example.com\",\"subject\":\"S\",\"message\":\"M\",\"alert_title\":\"Send\"}");
        Intent chooser = start.started.get(1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("a@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("S", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void unknownKeysAndBadParamsAnswerEmpty() throws Exception {
        // Cleared so that the final emptiness check covers only this test's steps.
        NativeGame.calls.clear();
        assertEquals("", call("NoSuchKey x"));
        // SendMail without subject and message answers empty and starts nothing.
        assertEquals("", call("SendMail {\"address\":\"a@example.com\"}"));
        assertEquals(0, start.started.size());

        // Dialogs missing a message or a callback are never shown, so the shown count must not
        // change.
        int shown = ShadowDialog.getShownDialogs().size();
        call("Alert {\"title\":\"T\",\"callback\":\"onAlert\"}");
        call("Prompt {\"title\":\"T\",\"message\":\"M\"}");
        call("Input {\"title\":\"T\",\"message\":\"M\"}");
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Dialogs with no callback, or an empty one, call nothing when answered, and the wrapper
        // still answers afterwards.
        call("Alert {\"title\":\"T\",\"message\":\"M\"}");
        call("@click positive");
        call("Input {\"title\":\"T\",\"message\":\"M\",\"callback\":\"\"}");
        call("@click negative");
        assertTrue(NativeGame.calls.isEmpty());
        assertEquals("4", call("GetKeyCode back"));
    }

    /**
     * Reads NativeWrapper's static features list by reflection, so renaming that field breaks
     * these tests.
     */
    @SuppressWarnings("unchecked")
    static List<CopraFeature> features() {
        return (List<CopraFeature>) org.robolectric.util.ReflectionHelpers.getStaticField(NativeWrapper.class, "features");
    }

    /**
     * True if any log message Robolectric has captured so far contains the text.
     */
    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
