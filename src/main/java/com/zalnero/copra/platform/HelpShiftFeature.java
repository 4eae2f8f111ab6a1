/*
 * Exposes the Helpshift support and campaigns SDK to native code as the HelpShift feature.
 * onCreate installs the SDK and registers this object as the support delegate. call then
 * dispatches each HelpShift_ method, whose data is a JSON object string, to the matching SDK call
 * and answers with a JSON string holding result code 0. Results that arrive later, namely
 * notification counts and rate-app outcomes, go back to native code through sendNotificationCount
 * and the handler and listener classes that hold this feature.
 */
package com.zalnero.copra.platform;

import android.os.Handler;

import com.zalnero.copra.CopraFeature;
import com.zalnero.copra.JsonUtils;
import com.zalnero.game.war.ruin.R;
import com.helpshift.All;
import com.helpshift.Core;
import com.helpshift.campaigns.Campaigns;
import com.helpshift.support.Support;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpShiftFeature extends CopraFeature implements Support.Delegate {
	/**
	 * Handlers made with the no-argument constructor bind to the looper of the thread that
	 * constructs this feature, so count callbacks are delivered on that thread.
	 */
	private Handler notificationHandler = new NotificationCountHandler(this);
	private Handler failHandler = new NotificationCountFailHandler(this);
	
	/**
	 * Converts JSON into the HashMap the SDK expects, recursing into nested objects and turning
	 * arrays into String arrays. For example, {"tags":["a","b"],"x":{"y":1}} gives tags as
	 * String[]{"a","b"} and x as a map holding y as 1. A null object gives an empty map;
	 * MetadataProvider uses this too.
	 */
	HashMap<String, Object> toMap(JSONObject json) throws JSONException {
		HashMap<String, Object> result = new HashMap<String, Object> ();
		if (json != null) {
			Iterator<?> keys = json.keys();
			while(keys.hasNext()){  
			    String key = (String)keys.next();  
			    Object value = json.get(key);
			    if (value instanceof JSONObject)
			    	result.put(key, toMap((JSONObject)value));
			    else if (value instanceof JSONArray)
			    	result.put(key, toStringArray((JSONArray)value));
			    else
			    	result.put(key, value);
			}
		}
		return result;
	}

	private String[] toStringArray(JSONArray array) throws JSONException {
		String[] result = new String[array.length()];
		for (int i = 0; i < array.length(); ++i)
			result[i] = array.getString(i);
		return result;
	}
	
	void sendNotificationCount(int notificationCount) {
		try {
			// Sends {"count": n} as HelpShift_NotificationCount; both the delegate callback and
			// NotificationCountHandler go through here.
			sendJson("HelpShift_NotificationCount", JsonUtils.jsonOf("count", notificationCount));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void rateApp(String url) {
		// The outcome arrives later in RateResultListener, which reports it as HelpShift_Rate.
		Support.showAlertToRateApp(url, new RateResultListener(this));
	}

	@Override
	public String call(String method, String data) throws JSONException {
		logDebug(method + ":" + data);

		// Methods without the HelpShift_ prefix are left to other features and get null.
		if (method.startsWith("HelpShift_")) {
			// data must be a JSON object string even for methods that read no fields, or
			// JSONException leaves call.
			JSONObject json = new JSONObject(data);
			// Only the two key getters add a field; every other method, including HelpShift_ names
			// that match no branch, answers with just this code.
			JSONObject jsonResult = JsonUtils.resultOf(0);
			if (method.equals("HelpShift_GetSupportTagsKey")) {
				jsonResult.put("tagsKey", "hs-tags");
			} else if (method.equals("HelpShift_GetMetadataKey")) {
				jsonResult.put("metadataKey", "hs-custom-metadata");
			} else if (method.equals("HelpShift_ShowConversation")) {
				// Config goes through toMap, so nested objects and arrays arrive as maps and
				// String arrays.
				Support.showConversation(activity, toMap(json.getJSONObject("config")));
			} else if (method.equals("HelpShift_ShowFaqs")) {
				Support.showFAQs(activity, toMap(json.getJSONObject("config")));
			} else if (method.equals("HelpShift_ShowFaqSection")) {
				Support.showFAQSection(activity, json.getString("sectionId"));
			} else if (method.equals("HelpShift_ShowSingleFaq")) {
				Support.showSingleFAQ(activity, json.getString("questionId"));
			} else if (method.equals("HelpShift_SetUserId")) {
				Support.setUserIdentifier(json.getString("userId"));
			} else if (method.equals("HelpShift_SetNameAndEmail")) {
				Core.setNameAndEmail(json.getString("name"), json.getString("email"));
			} else if (method.equals("HelpShift_Login")) {
				Core.login(json.getString("userId"), json.getString("name"), json.getString("email"));
			} else if (method.equals("HelpShift_Logout")) {
				Core.logout();
			} else if (method.equals("HelpShift_SetLanguage")) {
				Core.setLanguage(json.getString("language"));
			} else if (method.equals("HelpShift_AddCompaignProperties")) {
				Campaigns.addProperties(toMap(json.getJSONObject("properties")));
			} else if (method.equals("HelpShift_ShowCampaignInBox")) {
				Campaigns.showInbox(activity);
			} else if (method.equals("HelpShift_ShowCampaignMessage")) {
				Campaigns.showMessage(json.getString("messageId"), activity);
			} else if (method.equals("HelpShift_GetCountOfUnreadCampaignMessages")) {
				Campaigns.getCountOfUnreadMessages();
			} else if (method.equals("HelpShift_LeaveBreadCrumb")) {
				Support.leaveBreadCrumb(json.getString("action"));
			} else if (method.equals("HelpShift_ClearBreadCrumbs")) {
				Support.clearBreadCrumbs();
			} else if (method.equals("HelpShift_RequestNotificationCount")) {
				// The count comes back later to notificationHandler, which forwards it as
				// HelpShift_NotificationCount; a failure only reaches failHandler's log.
				Support.getNotificationCount(notificationHandler, failHandler);
			} else if (method.equals("HelpShift_SetMetadata")) {
				// The provider keeps the whole request JSON and converts its metadata object only
				// when the SDK invokes the callback, so a bad metadata field is not detected here.
				Support.setMetadataCallback(new MetadataProvider(this, json));
			} else if (method.equals("HelpShift_RateApp")) {
				rateApp(json.getString("url"));
			}
			
			if (jsonResult != null)
				return JsonUtils.toJsonString(jsonResult);
		}
		return null;
	}

	@Override
	public String getFeatureName() {
		return "HelpShift";
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public void onCreate() {
		// Any exception during init or install is logged and swallowed, so the activity still
		// starts without Helpshift.
		try {
			logInfo("helpshift.install" + activity.getString(R.string.helpshift_app_id));
			HashMap<String, Object> config = new HashMap<String, Object>();
			Core.init(All.getInstance());
			// The notification sound is passed as a raw resource id inside the install config.
			config.put("notificationSound", R.raw.new_mail);
			Core.install(activity.getApplication(),
					activity.getString(R.string.helpshift_api_key),
							activity.getString(R.string.helpshift_domain),
							activity.getString(R.string.helpshift_app_id),
							config);
			// Registering the delegate is what lets didReceiveNotification forward counts to
			// native code.
			Support.setDelegate(this);
		} catch (Exception e) {
			logError("helpshift.install", e);
		}
	}

	/**
	 * Only didReceiveNotification forwards anything; the other delegate callbacks do nothing.
	 */
	@Override
	public void sessionBegan() {
	}

	@Override
	public void sessionEnded() {
	}

	@Override
	public void didReceiveNotification(int count) {
		sendNotificationCount(count);
	}

	@Override
	public void newConversationStarted(String text) {
	}

	@Override
	public void userRepliedToConversation(String text) {
	}

	@Override
	public void userCompletedCustomerSatisfactionSurvey(int code, String message) {
	}

	@Override
	public void displayAttachmentFile(File file) {
	}
}
