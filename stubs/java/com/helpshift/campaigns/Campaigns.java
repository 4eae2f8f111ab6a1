// Stand-in for the Helpshift SDK's Campaigns class: keeps the user's campaign properties and opens
// the inbox and message screens as Intents.
package com.helpshift.campaigns;

import android.app.Activity;
import android.util.Log;

import com.helpshift.Core;

import java.util.HashMap;
import java.util.Map;

public final class Campaigns {
    static final HashMap<String, Object> properties = new HashMap<String, Object>();

    public static void addProperties(Map<String, Object> props) {
        Log.i("Helpshift", "campaign properties " + props);
        properties.putAll(props);
    }

    public static void showInbox(Activity activity) {
        Log.i("Helpshift", "campaign inbox");
        activity.startActivity(Core.screen("CAMPAIGN_INBOX").putExtra("properties", new HashMap<String, Object>(properties)));
    }

    public static void showMessage(String messageId, Activity activity) {
        Log.i("Helpshift", "campaign message " + messageId);
        activity.startActivity(Core.screen("CAMPAIGN_MESSAGE").putExtra("messageId", messageId));
    }

    /** Campaign messages come from Helpshift's servers; none reach this stand-in, so none are unread. */
    public static int getCountOfUnreadMessages() {
        Log.i("Helpshift", "unread campaign messages 0");
        return 0;
    }
}
