// Stand-in for the Helpshift SDK's Support class: opens the conversation and FAQ screens as Intents
// carrying the config, user, breadcrumbs and metadata; keeps breadcrumbs, the metadata callback and
// the delegate in memory; answers the count of unread support replies and shows the rate-app alert.
package com.helpshift.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.helpshift.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class dq {
    static final ArrayList<String> breadcrumbs = new ArrayList<String>();
    static b_2 metadata;
    static ef delegate;
    static int unread;

    private static void show(Activity activity, Intent screen) {
        activity.startActivity(screen.putExtra("breadcrumbs", new ArrayList<String>(breadcrumbs))
                .putExtra("metadata", metadata == null ? new HashMap<String, Object>() : metadata.a()));
    }

    public static void a(Activity activity, Map<String, Object> config) {
        Log.i("Helpshift", "conversation " + config);
        unread = 0;
        show(activity, d_2.screen("CONVERSATION").putExtra("config", new HashMap<String, Object>(config)));
    }

    public static void b(Activity activity, Map<String, Object> config) {
        Log.i("Helpshift", "faqs " + config);
        show(activity, d_2.screen("FAQS").putExtra("config", new HashMap<String, Object>(config)));
    }

    public static void a(Activity activity, String sectionId) {
        Log.i("Helpshift", "faq section " + sectionId);
        show(activity, d_2.screen("FAQ_SECTION").putExtra("sectionId", sectionId));
    }

    public static void b(Activity activity, String questionId) {
        Log.i("Helpshift", "single faq " + questionId);
        show(activity, d_2.screen("SINGLE_FAQ").putExtra("questionId", questionId));
    }

    public static void b(String userId) {
        Log.i("Helpshift", "user id " + userId);
        d_2.userId = userId;
    }

    public static void c(String breadcrumb) {
        Log.i("Helpshift", "breadcrumb " + breadcrumb);
        breadcrumbs.add(breadcrumb);
    }

    public static void e() {
        Log.i("Helpshift", "clear breadcrumbs");
        breadcrumbs.clear();
    }

    /**
     * A support agent's reply, unread until the conversation shows. No agent answers here: only a
     * test's own call adds one.
     */
    public static void reply() {
        ++unread;
    }

    public static void a(Handler success, Handler fail) {
        Log.i("Helpshift", "notification count " + unread);
        Bundle count = new Bundle();
        count.putInt("value", unread);
        Message msg = success.obtainMessage();
        msg.obj = count;
        success.sendMessage(msg);
    }

    public static void a(b_2 callback) {
        Log.i("Helpshift", "metadata callback " + callback);
        metadata = callback;
    }

    public static void a(ef delegate) {
        Log.i("Helpshift", "delegate " + delegate);
        dq.delegate = delegate;
    }

    /** An alert on the resumed activity; with no url or no activity to show it on it fails (3). */
    public static void a(final String url, final a_2 listener) {
        Log.i("Helpshift", "rate app " + url);
        final Activity activity = d_2.resumed;
        if (url == null || url.isEmpty() || activity == null) {
            listener.a(3);
            return;
        }
        new AlertDialog.Builder(activity).setTitle("Rate this app").setMessage(url).setCancelable(false)
                .setPositiveButton("Rate", (d, w) -> {
                    listener.a(0);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                })
                .setNegativeButton("Feedback", (d, w) -> {
                    listener.a(1);
                    a(activity, new HashMap<String, Object>());
                })
                .setNeutralButton("Close", (d, w) -> listener.a(2)).show();
    }
}
