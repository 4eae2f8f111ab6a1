// Stand-in for Play services' UserRecoverableAuthException: the user must consent first.
package com.google.android.gms.auth;

import android.accounts.AccountManager;
import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final String account;
    private final String scope;

    public UserRecoverableAuthException(String account, String scope) {
        super("consent needed for " + account + " " + scope);
        this.account = account;
        this.scope = scope;
    }

    /** The consent screen's Intent, naming account and scope. */
    public Intent getIntent() {
        return new Intent("com.google.android.gms.auth.CONSENT")
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account).putExtra("scope", scope);
    }
}
