package com.zalnero.copra.platform;

import com.zalnero.copra.JsonUtils;
import com.zalnero.copra.NativeWrapper;
import com.google.android.gms.games.c_2;
import com.google.android.gms.games.achievement.a_2;
import com.google.android.gms.games.achievement.d;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads achievements off the UI thread and reports them to native as an "achievements" array with
 * result code 0.
 */
class AchievementLoadThread extends Thread {
	final GamesServicePlatform service;
	final boolean forceLoad;
	AchievementLoadThread(GamesServicePlatform service, boolean forceLoad) {
		this.service = service;
		this.forceLoad = forceLoad;
	}
	public void run() {
		try {
			d result = (d) c_2.g.a(service.helper.b(), forceLoad).a();
			a_2 achievements = result.c();
			JSONObject jsonResult = JsonUtils.resultOf(0);
			
			JSONArray achievementsArray = new JSONArray();
			for (int index = 0; index < achievements.b(); ++index)
				achievementsArray.put(GamesServicePlatform.achievementToJson(achievements.b(index)));

			jsonResult.put("achievements", achievementsArray);
			NativeWrapper.javaCallCpp("cp.GPS_Achievement_LoadFinished", jsonResult);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				NativeWrapper.javaCallCpp("cp.GPS_Achievement_LoadFinished", JsonUtils.resultOf(1));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}
}
