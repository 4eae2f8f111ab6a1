package com.zalnero.copra.platform;

import android.os.AsyncTask;

/**
 * Runs fetchAuthToken on an AsyncTask background thread; the task's result is always null.
 */
class FetchAuthTokenTask extends AsyncTask<Void, Void, Void> {
	final GamesServicePlatform service;
	final String scope;
	final boolean enabled;
	FetchAuthTokenTask(GamesServicePlatform service, String scope, boolean enabled) {
		this.service = service;
		this.scope = scope;
		this.enabled = enabled;
	}
	@Override
	protected Void doInBackground(Void... params) {
		service.fetchAuthToken(scope, enabled);
		return null;
	}
}
