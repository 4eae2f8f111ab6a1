/*
 * Connects Google Play Games sign-in and achievements to the native game side. Script calls whose
 * names start with GPS_ arrive in handleJavascriptCall, which parses the JSON parameter, drives
 * the shared GameHelper and returns a JSON result string; slower work reports back later through
 * NativeWrapper.javaCallCpp. Sign-in runs through the GameHelperListener callbacks: on success the
 * account name is read and an ID token is requested on a background task, with one consent-screen
 * retry routed through onActivityResult, and the outcome is sent to cp.GPS_SignInFinished.
 * getGameHelper creates the helper lazily, but several methods read mHelper directly, so onCreate
 * must run first.
 */
package com.zalnero.copra.features;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.zalnero.copra.Feature;
import com.zalnero.copra.NativeWrapper;
import com.zalnero.copra.Util;
import com.zalnero.game.war.ruin.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerLevel;
import com.google.android.gms.games.PlayerLevelInfo;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.example.games.basegameutils.GameHelper;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayService extends Feature implements GameHelper.GameHelperListener{

	/**
	 * The single helper shared by every method here. getGameHelper creates it, while onStart and
	 * most call handlers read it without a null check.
	 */
	GameHelper mHelper = null;	
	
	/**
	 * Passed to the GameHelper constructor and read only when the helper is first built, so
	 * changing it later has no effect.
	 */
	protected int mRequestedClients = 1;
	protected boolean mDebugLog = true;
	
	/**
	 * Set in syncGetAuthToken before the token request, so the consent retry under code 1701 and
	 * the GPS_GetEmail reply can reuse it.
	 */
	private String currentAccoutName = null;
	/**
	 * Holds the last token received; it is sent together with the account name in the sign-in
	 * result.
	 */
	private String currentAuthToken = null;
	
	@Override
	public String getName() {
		return "gps";
	}

	@Override
	public boolean isSupported() {
		// A disabled service still counts as supported here, while isEnabled requires SUCCESS; any
		// other status makes the feature unsupported.
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		boolean ret = false;
		switch(result)
		{
		case ConnectionResult.SUCCESS:
		case ConnectionResult.SERVICE_DISABLED:
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public boolean isEnabled() {
		int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		return result == ConnectionResult.SUCCESS;
	}

	@Override
	public void onCreate(){
		if(mHelper == null){
			getGameHelper();
		}
		
		// Zero automatic attempts, set before setup, leaves sign-in to explicit calls such as
		// GPS_SignIn or GPS_Connect.
		mHelper.setMaxAutoSignInAttempts(0);
		mHelper.setup(this);
	}
	
	@Override
	public void onStart(){
		mHelper.onStart(activity);
	}

	@Override
	public void onStop(){
		getGameHelper().onStop();
	}

	public GameHelper getGameHelper() {
		if (mHelper == null) {
			mHelper = new GameHelper(activity, mRequestedClients);
			mHelper.enableDebugLog(mDebugLog);
		}
		return mHelper;
	}
	
	@Override
	public String handleJavascriptCall(String func, String param) throws Exception {
		
		// Names without the GPS_ prefix return null at once; a GPS_ name with no matching branch
		// also returns null, because ret stays null.
		if(func.startsWith("GPS_") == false){
			return null;
		}
		
		JSONObject ret = null;
		// The parameter is parsed for every call, so even calls that ignore it need valid JSON, or
		// a JSONException leaves this method.
		JSONObject obj = new JSONObject(param);
		if("GPS_SwitchAccount".equals(func) == true){
			// Runs on the UI thread: sign out, then poll isSignedIn every 100 ms while still
			// signed in, at most 99 times (n counts 99 down to 1), then start the user sign-in.
			// The result returned below does not wait for this.
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Log.d("cocos2d-x copra GooglePlayService", "GPS_SwitchAccount");
					mHelper.signOut();
					int n = 100;
					while(mHelper.isSignedIn() == true && --n > 0){
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					mHelper.beginUserInitiatedSignIn();
				}});
			ret = Util.makeJsonResult(0);
		}else if("GPS_SignIn".equals(func) == true){
			mHelper.beginUserInitiatedSignIn();
			ret = Util.makeJsonResult(0);
		}else if("GPS_Connect".equals(func) == true){
			mHelper.connect();
			ret = Util.makeJsonResult(0);
		}else if("GPS_Reconnect".equals(func) == true){
			mHelper.reconnectClient();
			ret = Util.makeJsonResult(0);
		}else if("GPS_SignOut".equals(func) == true){
			// Sign-out is finished on the UI thread and reported separately as GPS_SignOutFinished
			// with code 0; the immediate result only acknowledges the request.
			activity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					getGameHelper().signOut();
					try {
						JSONObject ret = Util.makeJsonResult(0);
						NativeWrapper.javaCallCpp("GPS_SignOutFinished", ret);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			ret = Util.makeJsonResult(0);
		}else if("GPS_IsSignedIn".equals(func) == true){
			// Inverted on purpose: code 0 means signed in and 1 means not signed in.
			ret = Util.makeJsonResult(!mHelper.isSignedIn() ? 1 : 0);
		}else if("GPS_GetEmail".equals(func) == true){
			ret = Util.makeJsonResult(!mHelper.isSignedIn() ? 1 : 0);
			if(mHelper.isSignedIn() == true){
				// The value is the account stored by the last token request, so it can still be
				// null while signed in; org.json then drops the key.
				ret.put("email", currentAccoutName);
			}
		}else if("GPS_GetPlayer".equals(func) == true){
			// Runs synchronously on the calling thread. A null player gives code 1 and no player
			// object.
			Player player = Games.Players.getCurrentPlayer(getGameHelper().getApiClient());
			if(player == null){
				ret = Util.makeJsonResult(1);
			}else{
				ret = Util.makeJsonResult(0);
				ret.put("player", dumpPlayer(player));
			}
		}
		
		else if("GPS_Achievement_Load".equals(func) == true){
			boolean forceReload = false;
			// forceReload defaults to false when the key is missing or not a boolean.
			try{
				forceReload = obj.getBoolean("forceReload");
			}catch(JSONException e){
				//cause by caller just use default value
			}
			// The achievement list arrives later through cp.GPS_Achievement_LoadFinished; code 0
			// here only means the load was started.
			asyncLoadAchievements(forceReload);
			ret = Util.makeJsonResult(0);
		}else if("GPS_Achievement_Show".equals(func) == true){
			Intent intent = Games.Achievements.getAchievementsIntent(mHelper.getApiClient());
			// Only 1701 is handled in onActivityResult, so the result for 1702 is passed on to
			// GameHelper and the base class.
			activity.startActivityForResult(intent, 1702);
			ret = Util.makeJsonResult(0);
		}else if("GPS_Achievement_Reveal".equals(func) == true){
			// id, and numSteps for the step calls, are required; a missing key throws
			// JSONException out of this method.
			Games.Achievements.reveal(mHelper.getApiClient(), obj.getString("id"));
			ret = Util.makeJsonResult(0);
		}else if("GPS_Achievement_Increment".equals(func) == true){
			Games.Achievements.increment(mHelper.getApiClient(), obj.getString("id"), obj.getInt("numSteps"));
			ret = Util.makeJsonResult(0);
		}else if("GPS_Achievement_SetSteps".equals(func) == true){
			Games.Achievements.setSteps(mHelper.getApiClient(), obj.getString("id"), obj.getInt("numSteps"));
			ret = Util.makeJsonResult(0);
		}else if("GPS_Achievement_Unlock".equals(func) == true){
			Games.Achievements.unlock(mHelper.getApiClient(), obj.getString("id"));
			ret = Util.makeJsonResult(0);
		}
		
		return ret != null? Util.toString(ret): null;
	}
	
	//GPS_Achievement_LoadFinished
	void asyncLoadAchievements(final boolean forceReload){
		// Uses a separate thread because await blocks until the load completes. Any exception
		// during the load or conversion is reported to the same callback with code 1.
		new Thread(){
			public void run() {
				try {
					PendingResult<Achievements.LoadAchievementsResult> rl = Games.Achievements.load(mHelper.getApiClient(), forceReload);
					Achievements.LoadAchievementsResult result = rl.await();
					AchievementBuffer buffer = result.getAchievements();

					JSONObject ret = Util.makeJsonResult(0);
					JSONArray array = new JSONArray();
					for(int i = 0; i < buffer.getCount(); ++i){
						Achievement ac = buffer.get(i);
						JSONObject acObj = dumpAchievement(ac);
						array.put(acObj);
					}
					// Released only after every entry has been copied into JSON, because the
					// Achievement objects come from this buffer.
					buffer.release();
					ret.put("achievements", array);

					NativeWrapper.javaCallCpp("cp.GPS_Achievement_LoadFinished", ret);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						JSONObject ret = Util.makeJsonResult(1);
						NativeWrapper.javaCallCpp("cp.GPS_Achievement_LoadFinished", ret);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			};
		}.start();
	}
	
	public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 1701: result of the auth recovery activity
		if(requestCode == 1701){
			// -1 is Activity.RESULT_OK. The retry passes isFirstTime false, so a second
			// recoverable failure reports 4 instead of opening the consent screen again.
			if(resultCode == -1){
				getAuthToken(currentAccoutName, false);
			}else{
				notifySignInError(4);
			}
			return true;
		}else{
			// GameHelper sees the result first so it can resolve its own sign-in requests; the
			// base class return value is passed through.
			getGameHelper().onActivityResult(requestCode, resultCode, intent);
			return super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	
	void getAuthToken(final String accountName, final boolean isFirstTime) {
		// GoogleAuthUtil.getToken blocks, so it runs in doInBackground; the native callbacks are
		// therefore made from that background thread.
		AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
	        @Override
	        protected Void doInBackground(Void... params) {
	        	syncGetAuthToken(accountName, isFirstTime);
	            return null;
	        }
	    };
	    task.execute();
	}

	void syncGetAuthToken(String accountName, boolean isFirstTime) {
		Log.d("cocos2d-x copra GooglePlayService", "getAuthToken: " + accountName + "," + isFirstTime);
        // A null or empty account gives code 6 and leaves currentAccoutName unchanged.
        if (accountName == null || accountName.length() == 0) {
            notifySignInError(6);
            return;
        }
        currentAccoutName = accountName;
        try {
            // The scope asks for an ID token whose audience is the web client ID stored in
            // resources.
            String token = GoogleAuthUtil.getToken(
                    activity,
                    accountName,
                    "audience:server:client_id:" // Not the app's client ID.
                            + activity.getString(R.string.gps_web_client_id));
            onAuthToken(token);
        } catch (UserRecoverableAuthException userAuthEx) {
            // Start the user recoverable action using the intent returned by
            // getIntent()
        	if(isFirstTime){
        		// The first recoverable failure opens the consent screen. Its answer comes back
        		// to onActivityResult, which retries or reports 4.
        		activity.startActivityForResult(userAuthEx.getIntent(), 1701);
        	}else{
        		notifySignInError(4);
        	}
        } catch (IOException ex) {
        	// Each failure maps to a separate code: I/O errors give 1, other auth errors give 5
        	// and any other exception gives 8.
        	Log.e("cocos2d-x copra GooglePlayService", "error get auth token", ex);
        	notifySignInError(1);
        } catch (GoogleAuthException ex) {
        	Log.e("cocos2d-x copra GooglePlayService", "error get auth token", ex);
        	notifySignInError(5);
        } catch (Exception ex){
        	Log.e("cocos2d-x copra GooglePlayService", "error get auth token", ex);
        	notifySignInError(8);
        }
    }
	
	/**
	 * Success goes to the same callback as the errors, with code 0 plus accountName and authToken;
	 * the native side tells them apart by the result code.
	 */
	void onAuthToken(String token){
		currentAuthToken = token;
		try{
			JSONObject ret = Util.makeJsonResult(0);
			ret.put("accountName", currentAccoutName);
			ret.put("authToken", currentAuthToken);
			NativeWrapper.javaCallCpp("cp.GPS_SignInFinished", ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies the player's fields into JSON; the level info is nested through dumpPlayerLevelInfo
	 * and dumpPlayerLevel.
	 */
	static JSONObject dumpPlayer(Player player) throws JSONException{
		JSONObject obj = Util.makeJSONObject("name", player.getDisplayName());
		obj.put("hiResImageUrl", player.getHiResImageUrl());
		obj.put("iconImageUrl",  player.getIconImageUrl());
		obj.put("lastPlayedWithTimestamp",  player.getLastPlayedWithTimestamp());
		obj.put("playerId",  player.getPlayerId());
		
		PlayerLevelInfo levelInfo = player.getLevelInfo();
		obj.put("levelInfo",  dumpPlayerLevelInfo(levelInfo));
		
		obj.put("retrievedTimestamp",  player.getRetrievedTimestamp());
		obj.put("title",  player.getTitle());
		return obj;
	}
	
	/**
	 * The current level and the next level are each serialised in the same shape by
	 * dumpPlayerLevel.
	 */
	static JSONObject dumpPlayerLevelInfo(PlayerLevelInfo info) throws JSONException{
		JSONObject obj = Util.makeJSONObject("xpTotal",  info.getCurrentXpTotal());
		obj.put("currentLevel", dumpPlayerLevel(info.getCurrentLevel()));
		obj.put("lastLevelUpTimestamp",  info.getLastLevelUpTimestamp());
		obj.put("nextLevel",  dumpPlayerLevel(info.getNextLevel()));
		obj.put("versionCode",  info.getVersionCode());
		return obj;
	}
	
	static JSONObject dumpPlayerLevel(PlayerLevel level) throws JSONException{
		JSONObject obj = Util.makeJSONObject("levelNumber",  level.getLevelNumber());
		obj.put("maxXp", level.getMaxXp());
		obj.put("minXp", level.getMinXp());
		obj.put("versionCode", level.getVersionCode());
		return obj;
	}
	
	static JSONObject dumpAchievement(Achievement achieve) throws JSONException{
		JSONObject obj = Util.makeJSONObject("id", achieve.getAchievementId());
		obj.put("currentSteps", achieve.getCurrentSteps());
		obj.put("totalSteps", achieve.getTotalSteps());
		obj.put("description", achieve.getDescription());
		obj.put("name", achieve.getName());
		obj.put("lastUpdatedTimestamp", achieve.getLastUpdatedTimestamp());
		
		// The state is remapped to native codes, while type is passed through as the raw Play
		// Games value.
		int state = convertAchievementState(achieve.getState());
		obj.put("state", state);
		obj.put("type", achieve.getType());
		obj.put("xpValue", achieve.getXpValue());
		return obj;
	}
	
	// maps a Play Games achievement state to the state code used by the native side
	static int convertAchievementState(int gpsState){
		// Worked cases: STATE_REVEALED gives 4, STATE_HIDDEN gives 1, and any other value, such as
		// unlocked, keeps the default 7.
		int state = 7;
		switch(gpsState){
		case Achievement.STATE_REVEALED:
			state = 4;
			break;
		case Achievement.STATE_HIDDEN:
			state = 1;
			break;
		}
		return state;
	}

	@Override
	public void onSignInFailed() {
		// GameHelper sign-in failure is reported as code 3 on the same callback as every other
		// sign-in result.
		notifySignInError(3);
	}
	
	/**
	 * Error results carry only the code, never an account or token. A JSON failure is printed and
	 * sends no callback.
	 */
	void notifySignInError(int errCode){
		JSONObject ret;
		try {
			ret = Util.makeJsonResult(errCode);
			NativeWrapper.javaCallCpp("cp.GPS_SignInFinished", ret);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSignInSucceeded() {
		String currentAccountName;
		try {
			// isFirstTime true allows one consent screen. A SecurityException gives code 7 and any
			// other exception gives 8.
			currentAccountName = Games.getCurrentAccountName(getGameHelper().getApiClient());
			getAuthToken(currentAccountName, true);
		} catch (SecurityException e) {
			notifySignInError(7);
		}catch (Exception ex){
        	notifySignInError(8);
		}
	}
}
