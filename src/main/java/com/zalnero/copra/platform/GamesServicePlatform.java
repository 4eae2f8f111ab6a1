/*
 * Connects native code to Google Play Games sign-in, player data and achievements through a lazily
 * created GameHelper. onCreate builds the helper and sets it up with this object as its listener,
 * and onStart and onStop forward to it. After a sign-in, the current account name goes to
 * requestAuthToken, which starts a FetchAuthTokenTask. fetchAuthToken reports the token or an
 * error code to native code as cp.GPS_SignInFinished. A fetch that needs the user's consent starts
 * an activity with request 1701, and onActivityResult then retries or reports failure. call()
 * answers each GPS_ name with a {"result":code} JSON string.
 */
package com.zalnero.copra.platform;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.zalnero.copra.CopraFeature;
import com.zalnero.copra.JsonUtils;
import com.zalnero.copra.NativeWrapper;
import com.zalnero.game.war.ruin.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.example.games.basegameutils.GameHelper;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GamesServicePlatform extends CopraFeature implements GameHelper.GameHelperListener {

    public GamesServicePlatform() {
    }
    
    // Maps an achievement state to the value reported to native code.
    static int convertAchievementState(int state) {
        // Revealed becomes 4, hidden becomes 1, and every other state, unlocked included, becomes 7.
        int converted = 7;
        switch (state) {
        case Achievement.STATE_REVEALED:
            converted = 4;
            break;
        case Achievement.STATE_HIDDEN:
            converted = 1;
            break;
        default:
            break;
        }
        return converted;
    }
    
    /**
     * Both "name" and "displayName" carry the display name, and the timestamps are the Player's
     * raw long values.
     */
    static JSONObject playerToJson(Player player) throws JSONException {
        JSONObject json = JsonUtils.jsonOf("name", player.getDisplayName());
        json.put("hiResImageUrl", player.getHiResImageUrl());
        json.put("iconImageUrl", player.getIconImageUrl());
        json.put("lastPlayedWithTimestamp", player.getLastPlayedWithTimestamp());
        json.put("playerId", player.getPlayerId());
        json.put("displayName", player.getDisplayName());
        json.put("retrievedTimestamp", player.getRetrievedTimestamp());
        return json;
    }
    
    static JSONObject achievementToJson(Achievement achievement) throws JSONException {
        JSONObject json = JsonUtils.jsonOf("id", achievement.getAchievementId());
        json.put("currentSteps", achievement.getCurrentSteps());
        json.put("totalSteps", achievement.getTotalSteps());
        json.put("description", achievement.getDescription());
        json.put("name", achievement.getName());
        json.put("lastUpdatedTimestamp", achievement.getLastUpdatedTimestamp());
        // state goes through convertAchievementState, while type is passed unchanged.
        json.put("state", convertAchievementState(achievement.getState()));
        json.put("type", achievement.getType());
        return json;
    }
    
    @Override
    public boolean isSupported() {
        // Status 0 or 3 counts as supported, but isEnabled() accepts only 0, so the feature can be
        // supported yet not enabled.
        switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity)) {
        case 0:
        case 3:
            return true;
        }
        return false;
    }
    
    @Override
    public boolean isEnabled() {
    	return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == 0;
    }
    
    @Override
    public void onStart() {
        // Uses the helper field directly, so onCreate or getHelper must already have created it.
        helper.onStart(activity);
    }
    
    @Override
    public void onStop() {
        this.getHelper().onStop();
    }
        
    @Override
    public void onCreate() {
        Log.d("cocos2d-x copra GooglePlayService", "GPS.onCreate");
        // Setup runs only if no helper exists yet. A helper created earlier by getHelper() skips
        // setMaxAutoSignInAttempts(0) and setup.
        if (this.helper == null) {
            getHelper();
            helper.setMaxAutoSignInAttempts(0);
            // setup(this) registers this object as the GameHelperListener, so the helper's sign-in
            // results arrive at onSignInSucceeded and onSignInFailed.
            helper.setup(this);
        }
    }
    
    @Override public String getFeatureName() { return "gps"; }
    
    @Override public String call(final String fnName, final String args) throws JSONException {
        JSONObject ret = null;
        // Names without the GPS_ prefix return null, and a GPS_ name not matched below also ends
        // with null.
        if (!fnName.startsWith("GPS_")) {
            return null;
        }
        // args is parsed for every GPS_ call, so even calls that take no parameters need a JSON
        // object such as "{}"; otherwise a JSONException leaves call().
        JSONObject param = new JSONObject(args);
        if ("GPS_SwitchAccount".equals(fnName)) {
            // Posted to the UI thread; result 0 is returned at once, before the account switch
            // finishes.
            activity.runOnUiThread(new SwitchAccountTask(this));
            ret = JsonUtils.resultOf(0);
        } else if ("GPS_SignIn".equals(fnName)) {
            // These helper calls run on the calling thread, and their result is always 0.
            helper.beginUserInitiatedSignIn();
            ret = JsonUtils.resultOf(0);
        } else if ("GPS_Connect".equals(fnName)) {
            helper.connect();
            ret = JsonUtils.resultOf(0);
        } else if ("GPS_Reconnect".equals(fnName)) {
            helper.reconnectClient();
            ret = JsonUtils.resultOf(0);
        } else if ("GPS_SignOut".equals(fnName)) {
            activity.runOnUiThread(new SignOutTask(this));
            ret = JsonUtils.resultOf(0);
        } else if ("GPS_IsSignedIn".equals(fnName)) {
            // The sense here is 0 when isSignedIn() is true and 1 otherwise.
            ret = JsonUtils.resultOf(helper.isSignedIn() ? 0 : 1);
        } else if ("GPS_GetEmail".equals(fnName)) {
            // Returns result 0 with "email" when signed in, else 1. The email is accountName, set
            // by the last fetchAuthToken call that had a non-empty account.
            ret = JsonUtils.resultOf(helper.isSignedIn() ? 0 : 1);
            if (helper.isSignedIn()) {
                ret.put("email", accountName);
            }
        } else if ("GPS_GetPlayer".equals(fnName)) {
            // Result 1 when there is no current player; otherwise 0 with a "player" object from
            // playerToJson.
            Player player = Games.Players.getCurrentPlayer(getHelper().getApiClient());
            if (player == null) {
                ret = JsonUtils.resultOf(1);
            } else {
                ret = JsonUtils.resultOf(0);
                ret.put("player", playerToJson(player));
            }
        } else if ("GPS_Achievement_Load".equals(fnName)) {
            // forceReload defaults to false when the key is missing or not a boolean.
            boolean forceReload = false;
            try {
                forceReload = param.getBoolean("forceReload");
            } catch (JSONException e) {}
            // Returns 0 as soon as the loading thread is started, not when loading ends.
            loadAchievements(forceReload);
            ret = JsonUtils.resultOf(0);
        } else if ("GPS_Achievement_Show".equals(fnName)) {
            Intent achievementsIntent = Games.Achievements.getAchievementsIntent(helper.getApiClient());
            // Request code 1702 has no branch of its own in onActivityResult, so its result goes
            // to the helper and the base class.
            activity.startActivityForResult(achievementsIntent, 1702);
            ret = JsonUtils.resultOf(0);
        } else if ("GPS_Achievement_Reveal".equals(fnName)) {
            // Each achievement call needs "id", and increment and setSteps also need "numSteps"; a
            // missing key throws out of call().
            Games.Achievements.reveal(helper.getApiClient(), param.getString("id"));
            ret = JsonUtils.resultOf(0);
        } else if ("GPS_Achievement_Increment".equals(fnName)) {
            Games.Achievements.increment(helper.getApiClient(), param.getString("id"), param.getInt("numSteps"));
            ret = JsonUtils.resultOf(0);
        } else if ("GPS_Achievement_SetSteps".equals(fnName)) {
            Games.Achievements.setSteps(helper.getApiClient(), param.getString("id"), param.getInt("numSteps"));
            ret = JsonUtils.resultOf(0);
        } else if ("GPS_Achievement_Unlock".equals(fnName)) {
            Games.Achievements.unlock(helper.getApiClient(), param.getString("id"));
            ret = JsonUtils.resultOf(0);
        }
        return (ret != null ? JsonUtils.toJsonString(ret) : null);
    }
    
    public GameHelper getHelper() {
        // clientFlags and popupEnabled are read only here, so changing them takes effect only
        // before the first call.
        if (helper == null) {
            helper = new GameHelper(activity, clientFlags);
            helper.setShowErrorDialogs(popupEnabled);
        }
        return helper;
    }
    
    void fetchAuthToken(final String account, final boolean fetchOnResolve) {
        Log.d("cocos2d-x copra GooglePlayService", "getAuthToken: " + account + "," + fetchOnResolve);
        // A null or empty account reports 6 and leaves accountName unchanged.
        if (account == null || account.length() == 0) {
            notifySignInFailed(6);
            return;
        }
        // Stored before the fetch so that the retry after request 1701, and GPS_GetEmail, can use
        // it.
        accountName = account;
        try {
            final String scope = "audience:server:client_id:" + activity.getString(R.string.gps_web_client_id);
            // GoogleAuthUtil.getToken blocks until the token is fetched, so this method must not
            // be called on the main thread.
            final String token = GoogleAuthUtil.getToken(activity, account, scope);
            notifySignInSucceeded(token);
        } catch (UserRecoverableAuthException e) {
            if (fetchOnResolve) {
                activity.startActivityForResult(e.getIntent(), 1701);
            } else {
                notifySignInFailed(4);
            }
        } catch (IOException e) {
            // The remaining failures map to codes: IOException gives 1, any other
            // GoogleAuthException gives 5, and anything else gives 8.
            Log.e("cocos2d-x copra GooglePlayService", "error get auth token", e);
            notifySignInFailed(1);
        } catch (GoogleAuthException e) {
            Log.e("cocos2d-x copra GooglePlayService", "error get auth token", e);
            notifySignInFailed(5);
        } catch (Exception e) {
            Log.e("cocos2d-x copra GooglePlayService", "error get auth token", e);
            notifySignInFailed(8);
        }
    }
    
    // Game helper listener callback: requests an auth token for the current account.
    @Override public void onSignInSucceeded() {
    	try {
    	    // getCurrentAccountName can throw SecurityException, reported as 7, and other errors
    	    // report 8. allowPopup is true, so this first attempt may start the consent screen.
    	    final String account = Games.getCurrentAccountName(getHelper().getApiClient());
    	    requestAuthToken(account, true);
    	} catch (SecurityException e) {
    		notifySignInFailed(7);
    	} catch (Exception e) {
    		notifySignInFailed(8);
    	}
    }
    
    // Game helper listener callback: reports result code 3 to native code.
    @Override public void onSignInFailed() {
        notifySignInFailed(3);
    }
    
    void requestAuthToken(final String account, final boolean allowPopup) {
    	// Called with true from onSignInSucceeded and with false from the 1701 retry in
    	// onActivityResult.
    	new FetchAuthTokenTask(this, account, allowPopup).execute();
    }

    void notifySignInSucceeded(final String auth) {
        authToken = auth;
        try {
            // On success native code gets {"result":0,"accountName":...,"authToken":...}. On
            // failure the same cp.GPS_SignInFinished event carries only the result code, so native
            // code tells the two apart by result.
            JSONObject json = JsonUtils.resultOf(0);
            json.put("accountName", accountName);
            json.put("authToken", authToken);
            NativeWrapper.javaCallCpp("cp.GPS_SignInFinished", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
        
    void notifySignInFailed(final int errorCode) {
        try {
            NativeWrapper.javaCallCpp("cp.GPS_SignInFinished", JsonUtils.resultOf(errorCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    void loadAchievements(final boolean forceReload) {
        new AchievementLoadThread(this, forceReload).start();
    }

    @Override
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
    	boolean processed = false;
        // 1701 is handled here alone. RESULT_OK retries the token fetch without a popup; any other
        // response reports 4, as a retry that still needs the user's consent does.
        if (requestCode == 1701) {
            if (responseCode == Activity.RESULT_OK) {
                requestAuthToken(accountName, false);
            } else {
                notifySignInFailed(4);
            }
            processed = true;
        } else {
            // Any other request code, 1702 included, goes to the helper first and then to the base
            // class, whose answer is returned.
            getHelper().onActivityResult(requestCode, responseCode, intent);
            processed = super.onActivityResult(requestCode, responseCode, intent);
        }
        return processed;
    }
        
    // created lazily in getHelper()
    GameHelper helper = null;
    
    /**
     * Passed to the GameHelper constructor, so it must be set before getHelper first runs.
     */
    protected int clientFlags = 1;
    
    /**
     * Applied through setShowErrorDialogs when the helper is created.
     */
    protected boolean popupEnabled = true;
    
    /**
     * The last account a token fetch was attempted for; the 1701 retry and GPS_GetEmail reuse it.
     */
    private String accountName = null;
    /**
     * The last token passed to notifySignInSucceeded.
     */
    private String authToken = null;
}
