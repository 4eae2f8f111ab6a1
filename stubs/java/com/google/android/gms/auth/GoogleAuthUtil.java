// Stand-in for Play services' GoogleAuthUtil: the token comes from the device's AccountManager.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.util.Log;

import java.io.IOException;

public final class GoogleAuthUtil {
    /**
     * The token held for a Google account and scope; GoogleAuthException without the account,
     * UserRecoverableAuthException without a token.
     */
    public static String getToken(Context context, String account, String scope) throws IOException, GoogleAuthException {
        Log.i("GoogleAuth", "getToken " + account + " " + scope);
        AccountManager manager = AccountManager.get(context);
        for (Account acc : manager.getAccountsByType("com.google")) {
            if (acc.name.equals(account)) {
                String token = manager.peekAuthToken(acc, scope);
                if (token == null) {
                    throw new UserRecoverableAuthException(account, scope);
                }
                return token;
            }
        }
        throw new GoogleAuthException("no Google account " + account);
    }
}
