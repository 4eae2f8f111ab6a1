// Stand-in for the Helpshift SDK's Core class: keeps the install, the user, the language and the
// push token in memory, tracks the resumed activity and builds the Intents of the SDK's screens.
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Core {
    static All provider;
    static HashMap<String, Object> install;
    static String name, email, language, pushToken;
    /** Shared with Support.setUserIdentifier and read by the rate dialog. */
    public static String userId;
    public static Activity resumed;

    public static void init(All provider) {
        Log.i("Helpshift", "init " + provider);
        Core.provider = provider;
    }

    public static void install(Application app, String apiKey, String domain, String appId, Map<String, Object> config) {
        Log.i("Helpshift", "install apiKey=" + apiKey + " domain=" + domain + " appId=" + appId + " config=" + config);
        install = new HashMap<String, Object>(config);
        install.put("apiKey", apiKey);
        install.put("domain", domain);
        install.put("appId", appId);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) { resumed = activity; }
            public void onActivityDestroyed(Activity activity) { if (resumed == activity) resumed = null; }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
        });
    }

    public static void setNameAndEmail(String name, String email) {
        Log.i("Helpshift", "name and email " + name + " " + email);
        Core.name = name;
        Core.email = email;
    }

    public static void login(String userId, String name, String email) {
        Log.i("Helpshift", "login " + userId + " " + name + " " + email);
        Core.userId = userId;
        setNameAndEmail(name, email);
    }

    public static void logout() {
        Log.i("Helpshift", "logout " + userId);
        userId = name = email = null;
    }

    public static void setLanguage(String language) {
        Log.i("Helpshift", "language " + language);
        Core.language = language;
    }

    public static void registerDeviceToken(Context context, String token) {
        Log.i("Helpshift", "push token " + token);
        // Only stores the token, while the real SDK sends it to Helpshift's servers for push.
        pushToken = token;
    }

    /** The Intent of screen com.helpshift.NAME, carrying the install, the user and the language. */
    public static Intent screen(String name) {
        // Screens are opened here as plain Intents named by action, while the SDK starts its own
        // activities.
        return new Intent("com.helpshift." + name).putExtra("install", install).putExtra("userId", userId)
                .putExtra("name", Core.name).putExtra("email", email).putExtra("language", language);
    }
}
