// Stand-in for Play services' GoogleAuthUtil: the token comes from the device's AccountManager.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import java.io.IOException;

public final class b {
    /** The token held for a Google account and scope; a_2 without the account, d without a token. */
    public static String a(Context context, String account, String scope) throws IOException, a_2 {
        Log.i("GoogleAuth", "getToken " + account + " " + scope);
        AccountManager manager = AccountManager.get(context);
        for (Account acc : manager.getAccountsByType("com.google")) {
            if (acc.name.equals(account)) {
                String token = manager.peekAuthToken(acc, scope);
                if (token == null) {
                    throw new d(account, scope);
                }
                return token;
            }
        }
        throw new a_2("no Google account " + account);
    }
}
