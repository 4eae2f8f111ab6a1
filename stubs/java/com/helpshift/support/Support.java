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

import com.helpshift.Core;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Support {
    /** Session, notification count, conversation, survey and attachment events. */
    public interface Delegate {
        void sessionBegan();
        void sessionEnded();
        void didReceiveNotification(int count);
        void newConversationStarted(String text);
        void userRepliedToConversation(String text);
        void userCompletedCustomerSatisfactionSurvey(int rating, String feedback);
        void displayAttachmentFile(File file);
    }

    static final ArrayList<String> breadcrumbs = new ArrayList<String>();
    static MetadataCallable metadata;
    static Delegate delegate;
    static int unread;

    private static void show(Activity activity, Intent screen) {
        activity.startActivity(screen.putExtra("breadcrumbs", new ArrayList<String>(breadcrumbs))
                .putExtra("metadata", metadata == null ? new HashMap<String, Object>() : metadata.call()));
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        Log.i("Helpshift", "conversation " + config);
        unread = 0;
        show(activity, Core.screen("CONVERSATION").putExtra("config", new HashMap<String, Object>(config)));
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        Log.i("Helpshift", "faqs " + config);
        show(activity, Core.screen("FAQS").putExtra("config", new HashMap<String, Object>(config)));
    }

    public static void showFAQSection(Activity activity, String sectionId) {
        Log.i("Helpshift", "faq section " + sectionId);
        show(activity, Core.screen("FAQ_SECTION").putExtra("sectionId", sectionId));
    }

    public static void showSingleFAQ(Activity activity, String questionId) {
        Log.i("Helpshift", "single faq " + questionId);
        show(activity, Core.screen("SINGLE_FAQ").putExtra("questionId", questionId));
    }

    public static void setUserIdentifier(String userId) {
        Log.i("Helpshift", "user id " + userId);
        Core.userId = userId;
    }

    public static void leaveBreadCrumb(String breadcrumb) {
        Log.i("Helpshift", "breadcrumb " + breadcrumb);
        breadcrumbs.add(breadcrumb);
    }

    public static void clearBreadCrumbs() {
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

    public static void getNotificationCount(Handler success, Handler fail) {
        Log.i("Helpshift", "notification count " + unread);
        Bundle count = new Bundle();
        count.putInt("value", unread);
        Message msg = success.obtainMessage();
        msg.obj = count;
        success.sendMessage(msg);
    }

    public static void setMetadataCallback(MetadataCallable callback) {
        Log.i("Helpshift", "metadata callback " + callback);
        metadata = callback;
    }

    public static void setDelegate(Delegate delegate) {
        Log.i("Helpshift", "delegate " + delegate);
        Support.delegate = delegate;
    }

    /** An alert on the resumed activity; with no url or no activity to show it on it fails (3). */
    public static void showAlertToRateApp(final String url, final AlertToRateAppListener listener) {
        Log.i("Helpshift", "rate app " + url);
        final Activity activity = Core.resumed;
        if (url == null || url.isEmpty() || activity == null) {
            listener.onAction(3);
            return;
        }
        new AlertDialog.Builder(activity).setTitle("Rate this app").setMessage(url).setCancelable(false)
                .setPositiveButton("Rate", (d, w) -> {
                    listener.onAction(0);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                })
                .setNegativeButton("Feedback", (d, w) -> {
                    listener.onAction(1);
                    showConversation(activity, new HashMap<String, Object>());
                })
                .setNeutralButton("Close", (d, w) -> listener.onAction(2)).show();
    }
}
