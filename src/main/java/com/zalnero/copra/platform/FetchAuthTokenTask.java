/*
 * AsyncTask that runs GamesServicePlatform.fetchAuthToken on a background thread with the given
 * account and fetchOnResolve flag; it returns no result and has no UI-thread callback.
 */
package com.zalnero.copra.platform;

import android.os.AsyncTask;

class FetchAuthTokenTask extends AsyncTask<Void, Void, Void> {
	final GamesServicePlatform service;
	final String account;
	final boolean fetchOnResolve;
	FetchAuthTokenTask(GamesServicePlatform service, String account, boolean fetchOnResolve) {
		this.service = service;
		this.account = account;
		this.fetchOnResolve = fetchOnResolve;
	}
	@Override
	protected Void doInBackground(Void... params) {
		service.fetchAuthToken(account, fetchOnResolve);
		return null;
	}
}
