// Stand-in for Play services' GoogleApiClient as the Play Games calls use it: the signed-in account.
package com.google.android.gms.games;

import android.accounts.Account;

public final class GamesClient {
    /** The signed-in account, null when signed out. */
    public Account account;
    /** When the account signed in (ms). */
    public long signedInAt;

    Account signedIn() {
        if (account == null) {
            throw new IllegalStateException("not signed in");
        }
        return account;
    }
}
