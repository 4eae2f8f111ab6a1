// Stand-in for the Play Games sample's GameHelper: signs in the device's first Google account when
// Play services is available, and tells the listener at once.
package com.google.example.games.basegameutils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.GamesClient;

public class a_2 {
    private static final String TAG = "PlayGames";
    private Activity activity;
    private final GamesClient client = new GamesClient();
    private c listener;
    private int autoSignInsLeft = 3;

    public a_2(Activity activity, int clientFlags) {
        this.activity = activity;
        Log.i(TAG, "GameHelper clientFlags=" + clientFlags);
    }

    /** Popups for errors (logged only: failures reach the listener). */
    public void a(boolean popups) {
        Log.i(TAG, "popups " + popups);
    }

    /** Max auto sign-in attempts. */
    public void b(int max) {
        Log.i(TAG, "max auto sign-in attempts " + max);
        autoSignInsLeft = max;
    }

    /** Setup with the listener. */
    public void a(c listener) {
        Log.i(TAG, "setup");
        this.listener = listener;
    }

    /** onStart: signs in on its own while auto attempts remain. */
    public void a(Activity activity) {
        this.activity = activity;
        Log.i(TAG, "onStart, auto sign-ins left " + autoSignInsLeft);
        if (autoSignInsLeft > 0 && !c()) {
            autoSignInsLeft--;
            signIn("auto");
        }
    }

    /** onStop. */
    public void d() {
        Log.i(TAG, "onStop");
    }

    /** User-initiated sign-in. */
    public void f() {
        signIn("user");
    }

    /** Connect. */
    public void g() {
        signIn("connect");
    }

    /** Reconnect: drops the connection and signs in again. */
    public void h() {
        client.account = null;
        signIn("reconnect");
    }

    /** Is signed in. */
    public boolean c() {
        return client.account != null;
    }

    /** Sign out. */
    public void e() {
        Log.i(TAG, "sign out " + (client.account == null ? null : client.account.name));
        client.account = null;
    }

    /** The api client. */
    public GamesClient b() {
        return client;
    }

    /** Activity result. */
    public void a(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "activity result " + requestCode + " " + resultCode);
    }

    private void signIn(String how) {
        Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
        if (com.google.android.gms.common.e.a(activity) != 0 || accounts.length == 0) {
            Log.i(TAG, how + " sign-in failed, Google accounts: " + accounts.length);
            listener.m();
            return;
        }
        client.account = accounts[0];
        client.signedInAt = System.currentTimeMillis();
        Log.i(TAG, how + " sign-in " + client.account.name);
        listener.n();
    }
}
