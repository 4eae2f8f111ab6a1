// Stand-in for the Play Games sample's GameHelper: signs in the device's first Google account when
// Play services is available, and tells the listener at once.
package com.google.example.games.basegameutils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.GamesClient;

public class GameHelper {
    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private static final String TAG = "PlayGames";
    private Activity activity;
    private final GamesClient client = new GamesClient();
    private GameHelperListener listener;
    private int autoSignInsLeft = 3;

    public GameHelper(Activity activity, int clientFlags) {
        this.activity = activity;
        Log.i(TAG, "GameHelper clientFlags=" + clientFlags);
    }

    /** Error popups (logged only: failures reach the listener). */
    public void setShowErrorDialogs(boolean popups) {
        Log.i(TAG, "popups " + popups);
    }

    public void setMaxAutoSignInAttempts(int max) {
        Log.i(TAG, "max auto sign-in attempts " + max);
        autoSignInsLeft = max;
    }

    public void setup(GameHelperListener listener) {
        Log.i(TAG, "setup");
        this.listener = listener;
    }

    /** Signs in on its own while auto attempts remain. */
    public void onStart(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "onStart, auto sign-ins left " + autoSignInsLeft);
        if (autoSignInsLeft > 0 && !isSignedIn()) {
            autoSignInsLeft--;
            signIn("auto");
        }
    }

    public void onStop() {
        // This only logs, while the sample's helper disconnects the client on stop.
        Log.i(TAG, "onStop");
    }

    public void beginUserInitiatedSignIn() {
        signIn("user");
    }

    public void connect() {
        signIn("connect");
    }

    /** Drops the connection and signs in again. */
    public void reconnectClient() {
        client.account = null;
        signIn("reconnect");
    }

    public boolean isSignedIn() {
        return client.account != null;
    }

    public void signOut() {
        Log.i(TAG, "sign out " + (client.account == null ? null : client.account.name));
        client.account = null;
    }

    public GamesClient getApiClient() {
        return client;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This only logs, while the sample's helper uses it to finish a sign-in resolution.
        Log.i(TAG, "activity result " + requestCode + " " + resultCode);
    }

    private void signIn(String how) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) != 0 || accounts.length == 0) {
            Log.i(TAG, how + " sign-in failed, Google accounts: " + accounts.length);
            listener.onSignInFailed();
            return;
        }
        // Takes the first Google account with no chooser or consent screen, and tells the listener
        // at once, while the real connection is asynchronous.
        client.account = accounts[0];
        client.signedInAt = System.currentTimeMillis();
        Log.i(TAG, how + " sign-in " + client.account.name);
        listener.onSignInSucceeded();
    }
}
