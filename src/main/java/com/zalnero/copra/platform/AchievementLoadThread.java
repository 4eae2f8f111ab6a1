/*
 * Background thread that loads achievements through the helper's API client and reports them to
 * native code as cp.GPS_Achievement_LoadFinished. It blocks on await, which is why it runs off the
 * main thread. On success it sends result code 0 with an achievements array; any exception instead
 * sends result code 1 with no array.
 */
package com.zalnero.copra.platform;

import com.zalnero.copra.JsonUtils;
import com.zalnero.copra.NativeWrapper;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.LoadAchievementsResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AchievementLoadThread extends Thread {
	final GamesServicePlatform service;
	final boolean forceLoad;
	AchievementLoadThread(GamesServicePlatform service, boolean forceLoad) {
		this.service = service;
		this.forceLoad = forceLoad;
	}
	public void run() {
		try {
			LoadAchievementsResult result = Games.Achievements.load(service.helper.getApiClient(), forceLoad).await();
			AchievementBuffer achievements = result.getAchievements();
			JSONObject jsonResult = JsonUtils.resultOf(0);
			
			JSONArray achievementsArray = new JSONArray();
			// Each achievement is converted by GamesServicePlatform.achievementToJson, keeping
			// buffer order.
			for (int index = 0; index < achievements.getCount(); ++index)
				achievementsArray.put(GamesServicePlatform.achievementToJson(achievements.get(index)));

			jsonResult.put("achievements", achievementsArray);
			NativeWrapper.javaCallCpp("cp.GPS_Achievement_LoadFinished", jsonResult);
		} catch (Exception e) {
			e.printStackTrace();
			// Building the failure report can itself throw, and then nothing is sent.
			try {
				NativeWrapper.javaCallCpp("cp.GPS_Achievement_LoadFinished", JsonUtils.resultOf(1));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
}
