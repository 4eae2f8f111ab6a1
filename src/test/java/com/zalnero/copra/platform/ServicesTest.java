/*
 * Checks the AppsFlyer, Google Analytics and Facebook wrappers, mostly through Start steps and
 * what they leave behind. That means answers, calls into the game recorded by NativeGame, log
 * lines read from ShadowLog, and the fields and hits kept on the Tracker. The last test builds the
 * platforms directly on an activity whose every string resource is empty. It shows that empty keys
 * switch AppsFlyer and Facebook off while their calls still give fixed empty answers.
 */
package com.zalnero.copra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.zalnero.game.war.ruin.RuinActivity;

import host.NativeGame;
import host.Start;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * True when any line logged under tag equals text exactly. Checks whose message carries more
     * use startsWith or endsWith instead.
     */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(i -> i.msg.equals(text));
    }

    @Test
    public void appsFlyerUidAndInstallData() throws Exception {
        Start start = Start.launch(null);
        // last gives null when no call was made, so "" here means launch already told the game
        // that install data changed, with an empty payload.
        assertEquals("", NativeGame.last("cp.AppsFlyer_InstallConversionDataChanged"));
        String uid = start.step("AppsFlyer_GetAppsFlyerUID");
        assertFalse(uid.isEmpty());
        // The UID is not empty and stays the same across calls.
        assertEquals(uid, start.step("AppsFlyer_GetAppsFlyerUID"));
        JSONObject install = new JSONObject(start.step("AppsFlyer_GetInstallConversionData"));
        // A launch with no link counts as an organic first launch. Values are strings, so
        // is_first_launch is "true", not a boolean.
        assertEquals("Organic", install.getString("af_status"));
        assertEquals("true", install.getString("is_first_launch"));
        assertEquals("{}", start.step("AppsFlyer_GetOpenConversionData"));
    }

    @Test
    public void appsFlyerEventsAndCustomerUserId() throws Exception {
        Start start = Start.launch(null);
        // trackEvent answers nothing. Its effect shows only in the AppsFlyer log, where values
        // print as a map, {price=0.99}.
        assertEquals("", start.step("AppsFlyer_trackEvent {\"name\":\"purchase\",\"values\":{\"price\":\"0.99\"}}"));
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(i -> i.msg.startsWith("track event purchase {price=0.99}")));
        // Without a name the JSON lookup throws. The JSONException is logged under the
        // NativeWrapper tag with the key at the end of the message, and the step still answers
        // empty.
        assertEquals("", start.step("AppsFlyer_trackEvent {}"));
        assertTrue(ShadowLog.getLogsForTag("cocos2d-x copra java NativeWrapper").stream()
                .anyMatch(i -> i.throwable instanceof JSONException && i.msg.endsWith("AppsFlyer_trackEvent")));
        // The customer user id is taken as plain text, not JSON.
        assertEquals("", start.step("AppsFlyer_setCustomerUserId u1"));
        assertTrue(logged("AppsFlyer", "customer user id u1"));
    }

    @Test
    public void appsFlyerOpenDataIsTheLink() throws Exception {
        // Launching with a link makes it the open data: the whole URL under link and each query
        // parameter as its own field, so campaign=spring gives campaign spring.
        Start start = Start.launch("https://ruin.example/open?campaign=spring");
        assertEquals("", NativeGame.last("cp.AppsFlyer_OpenConversionDataChanged"));
        JSONObject open = new JSONObject(start.step("AppsFlyer_GetOpenConversionData"));
        assertEquals("https://ruin.example/open?campaign=spring", open.getString("link"));
        assertEquals("spring", open.getString("campaign"));
    }

    @Test
    public void analyticsReachTheTracker() throws Exception {
        Start start = Start.launch(null);
        start.step("GoogleAnalystics_Init");
        start.step("GoogleAnalystics_SetUID u1");
        start.step("GoogleAnalystics_NewSession");
        start.step("GoogleAnalystics_SendTimer {\"catalog\":\"load\",\"time\":1200,\"name\":\"level\",\"label\":\"1\"}");
        Tracker tracker = GoogleAnalytics.getInstance(start.app).newTracker("UA-00000000-0");
        assertEquals("u1", tracker.fields.get("&uid"));
        // The session start is the second-to-last hit, a screenview with session control start.
        // The timer is the last hit, and it also carries the uid set earlier.
        Map<String, String> session = tracker.hits.get(tracker.hits.size() - 2);
        assertEquals("screenview", session.get("&t"));
        assertEquals("start", session.get("&sc"));
        Map<String, String> timing = tracker.hits.get(tracker.hits.size() - 1);
        assertEquals("timing", timing.get("&t"));
        // Fields map as catalog to &utc, time to &utt, name to &utv and label to &utl.
        assertEquals("load 1200 level 1 u1", timing.get("&utc") + " " + timing.get("&utt") + " "
                + timing.get("&utv") + " " + timing.get("&utl") + " " + timing.get("&uid"));
    }

    @Test
    public void facebookActivatedAtResumeDeactivatedAtPause() throws Exception {
        Start start = Start.launch(null);
        assertEquals("1", start.step("IsFeatureEnabled Facebook"));
        // activateApp is logged by the time launch returns, but deactivateApp only after the
        // controller pauses the activity.
        assertTrue(logged("AppEventsLogger", "activateApp com.zalnero.game.war.ruin appId=100000000000000"));
        assertFalse(logged("AppEventsLogger", "deactivateApp com.zalnero.game.war.ruin appId=100000000000000"));
        start.controller.pause();
        assertTrue(logged("AppEventsLogger", "deactivateApp com.zalnero.game.war.ruin appId=100000000000000"));
    }

    @Test
    public void emptyKeysDisableAppsFlyerAndFacebook() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Every getString on this activity's resources answers "", so each key read from resources
        // is empty.
        RuinActivity keyless = new RuinActivity() {
            @Override public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override public String getString(int id) {
                        return "";
                    }
                };
            }
        };
        // The platforms are attached directly, without a launch, and isEnabled already reflects
        // the empty keys.
        AppsFlyerPlatform appsFlyer = new AppsFlyerPlatform();
        appsFlyer.attach(keyless);
        FacebookPlatform facebook = new FacebookPlatform();
        facebook.attach(keyless);
        assertFalse(appsFlyer.isEnabled());
        assertFalse(facebook.isEnabled());
        // Disabled, AppsFlyer still answers: empty for the UID and for events, {} for both
        // conversion data calls.
        assertEquals("", appsFlyer.call("AppsFlyer_GetAppsFlyerUID", ""));
        assertEquals("", appsFlyer.call("AppsFlyer_trackEvent", "{}"));
        assertEquals("{}", appsFlyer.call("AppsFlyer_GetInstallConversionData", ""));
        assertEquals("{}", appsFlyer.call("AppsFlyer_GetOpenConversionData", ""));
    }
}
