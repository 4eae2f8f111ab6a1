// Stand-in for Play services' UserRecoverableAuthException: the user must consent first.
package com.google.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Intent;

public class d extends a_2 {
    private final String account;
    private final String scope;

    public d(String account, String scope) {
        super("consent needed for " + account + " " + scope);
        this.account = account;
        this.scope = scope;
    }

    /** The consent screen's Intent, naming account and scope. */
    public Intent a() {
        return new Intent("com.google.android.gms.auth.CONSENT")
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account).putExtra("scope", scope);
    }
}
