/*
 * Drives the game's Play Games calls through Start and checks two things: the direct answer of
 * each step, and the JSON the Java side later sends into the game, which NativeGame.calls records.
 * The tests cover availability before and after an account appears, sign-in with its consent round
 * trip under request code 1701, sign-out, connect, reconnect and account switch, the player built
 * from the account, achievement changes as a load reports them, and the sign-in result codes.
 * Those codes are 0 signed in, 3 no account, 4 consent refused or no token, 5 account gone, and 6
 * a consent answer nobody asked for.
 */
package com.zalnero.copra.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.zalnero.game.war.ruin.R;

import host.NativeGame;
import host.Start;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GPS_Available and the Play Games calls (sign-in, player, achievements), run from the start. */
@RunWith(RobolectricTestRunner.class)
public class GamesServiceTest {
    /**
     * The key under which each finished sign-in is reported. GPS_SignIn, the consent answer,
     * GPS_Connect, GPS_Reconnect and GPS_SwitchAccount all report under it, as the counts below
     * show.
     */
    private static final String DONE = "cp.GPS_SignInFinished";

    /**
     * Counts recorded calls under key. It holds the list's lock while iterating, as
     * Collections.synchronizedList requires for iteration.
     */
    private static int count(String key) {
        int n = 0;
        synchronized (NativeGame.calls) {
            for (String[] call : NativeGame.calls) {
                n += call[0].equals(key) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void availableFollowsPlayServices() throws Exception {
        Start start = Start.launch(null);
        // Availability answers are the bare strings "0" and "1", not the JSON the other GPS calls
        // give.
        assertEquals("0", start.step("GPS_Available"));
        start.step("@account player@example.com");
        assertEquals("1", start.step("GPS_Available"));
    }

    @Test
    public void signInThroughConsentThenSignOutAndSwitch() throws Exception {
        Start start = Start.launch(null);
        // With no account, the step itself answers result 0 but the sign-in then reports 3.
        // GPS_IsSignedIn gives 1 for signed out and 0 for signed in.
        assertEquals("{\"result\":0}", start.step("GPS_SignIn {}"));
        assertEquals("{\"result\":3}", NativeGame.last(DONE));
        assertEquals("{\"result\":1}", start.step("GPS_IsSignedIn {}"));

        start.step("@account player@example.com");
        start.step("GPS_SignIn {}");
        assertEquals(1, count(DONE)); // the consent screen is open, nothing sent yet
        // RESULT_OK is -1, so this answers the 1701 consent screen as accepted. That sends the
        // second report, carrying result 0, accountName and authToken.
        start.step("@result 1701 -1");
        JSONObject done = new JSONObject(NativeGame.last(DONE));
        assertEquals(0, done.getInt("result"));
        assertEquals("player@example.com", done.getString("accountName"));
        // The token must equal the one AccountManager caches for the audience scope built from the
        // gps_web_client_id string.
        String scope = "audience:server:client_id:" + start.app.getString(R.string.gps_web_client_id);
        assertEquals(AccountManager.get(start.app).peekAuthToken(new Account("player@example.com", "com.google"), scope),
                done.getString("authToken"));
        assertEquals("{\"result\":0}", start.step("GPS_IsSignedIn {}"));
        assertEquals("{\"result\":0,\"email\":\"player@example.com\"}", start.step("GPS_GetEmail {}"));

        // Sign-out reports under its own key, GPS_SignOutFinished, not under DONE.
        start.step("GPS_SignOut {}");
        assertEquals("{\"result\":0}", NativeGame.last("GPS_SignOutFinished"));
        assertEquals("{\"result\":1}", start.step("GPS_IsSignedIn {}"));
        start.step("GPS_Connect {}");
        start.step("GPS_Reconnect {}");
        // Connect and Reconnect each finish without another consent answer while the account is
        // still present, so the count is 4. That is one from the first no-account attempt, one
        // from the consent answer and one each from Connect and Reconnect.
        assertEquals(4, count(DONE));
        assertEquals(0, new JSONObject(NativeGame.last(DONE)).getInt("result"));

        // the switch signs the player out before signing in, which fails once the account has left
        AccountManager.get(start.app).removeAccountExplicitly(new Account("player@example.com", "com.google"));
        start.step("GPS_SwitchAccount {}");
        assertEquals("{\"result\":3}", NativeGame.last(DONE));
        assertEquals("{\"result\":1}", start.step("GPS_IsSignedIn {}"));
    }

    @Test
    public void playerIsBuiltFromTheAccount() throws Exception {
        Start start = Start.launch(null);
        start.step("@account hero@example.com");
        // Signed out, GPS_GetPlayer answers result 1 and no player object.
        assertEquals("{\"result\":1}", start.step("GPS_GetPlayer {}"));
        start.step("GPS_SignIn {}");
        JSONObject player = new JSONObject(start.step("GPS_GetPlayer {}")).getJSONObject("player");
        assertEquals("hero", player.getString("name"));
        assertEquals("hero", player.getString("displayName"));
    }

    @Test
    public void achievementCallsChangeWhatLoadReports() throws Exception {
        Start start = Start.launch(null);
        start.step("@account achiever@example.com");
        start.step("GPS_SignIn {}");
        start.step("GPS_Achievement_Unlock {\"id\":\"won\"}");
        start.step("GPS_Achievement_Reveal {\"id\":\"seen\"}");
        start.step("GPS_Achievement_Increment {\"id\":\"kills\",\"numSteps\":5}");
        // Increments add up: 5 then 3 give currentSteps 8, checked below.
        start.step("GPS_Achievement_Increment {\"id\":\"kills\",\"numSteps\":3}");
        start.step("GPS_Achievement_SetSteps {\"id\":\"gold\",\"numSteps\":40}");
        // The step answers at once. The list itself arrives as a separate call under
        // cp.GPS_Achievement_LoadFinished.
        assertEquals("{\"result\":0}", start.step("GPS_Achievement_Load {\"forceReload\":true}"));
        JSONObject loaded = new JSONObject(NativeGame.last("cp.GPS_Achievement_LoadFinished"));
        assertEquals(0, loaded.getInt("result"));
        // The list is indexed by id so its order does not matter. Four distinct ids were touched,
        // hence four entries.
        Map<String, JSONObject> byId = new HashMap<String, JSONObject>();
        JSONArray list = loaded.getJSONArray("achievements");
        for (int i = 0; i < list.length(); ++i) {
            byId.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
        }
        assertEquals(4, byId.size());
        // states as convertAchievementState maps them: unlocked 7, revealed 4, hidden 1
        assertEquals(7, byId.get("won").getInt("state"));
        assertEquals(4, byId.get("seen").getInt("state"));
        // kills was only incremented, and the load still reports it hidden.
        assertEquals(1, byId.get("kills").getInt("state"));
        assertEquals(8, byId.get("kills").getInt("currentSteps"));
        assertEquals(40, byId.get("gold").getInt("currentSteps"));

        assertEquals("{\"result\":0}", start.step("GPS_Achievement_Show {}"));
        // Show starts the achievements screen for result under request code 1702.
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", start.forResult.get(1702).getAction());
    }

    @Test
    public void signInErrorCodes() throws Exception {
        Start start = Start.launch(null);
        start.step("@result 1701 -1"); // a consent answer with no account asked for
        assertEquals("{\"result\":6}", NativeGame.last(DONE));

        start.step("@account player@example.com");
        start.step("GPS_SignIn {}");
        start.step("@result 1701 0"); // consent declined
        assertEquals("{\"result\":4}", NativeGame.last(DONE));
        // Remembers the count so the check below can require exactly one more report.
        int sent = count(DONE);
        // consent given, yet still no token
        shadowOf(start.activity).receiveResult(new Intent("com.google.android.gms.auth.CONSENT"), Activity.RESULT_OK, null);
        // This result comes through the activity shadow rather than a step, so settle runs before
        // the count is read.
        start.settle();
        assertEquals(sent + 1, count(DONE));
        assertEquals("{\"result\":4}", NativeGame.last(DONE));

        start.step("GPS_SignIn {}");
        AccountManager.get(start.app).removeAccountExplicitly(new Account("player@example.com", "com.google"));
        start.step("@result 1701 -1"); // the account left the device meanwhile
        // Result 5 is for an account that was asked for but has left by the time consent comes
        // back.
        assertEquals("{\"result\":5}", NativeGame.last(DONE));

        // A parameter that is not JSON makes the step answer an empty string rather than a result
        // object.
        assertEquals("", start.step("GPS_SignIn nojson"));
    }
}
