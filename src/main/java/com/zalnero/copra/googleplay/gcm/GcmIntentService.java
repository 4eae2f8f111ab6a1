/*
 * Handles push-message intents on the IntentService worker thread: onHandleIntent wraps
 * handleExtras, which reads the message type and, only for type "gcm" with non-empty extras,
 * gathers title, msg, tag, sound and vibrate (each defaulting to "") and hands them to
 * sendNotification. That method forwards the values to native code once NativeWrapper is
 * initialised, posts a system notification that opens RuinActivity, wakes the screen if it is off
 * and optionally vibrates. On normal completion handleExtras then releases the broadcast
 * receiver's wake lock.
 */
package com.zalnero.copra.googleplay.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalnero.copra.NativeWrapper;
import com.zalnero.game.war.ruin.R;
import com.zalnero.game.war.ruin.RuinActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONObject;

public class GcmIntentService extends IntentService {
    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Falls back only when the key is absent or maps to null; a stored empty string is returned as
     * is.
     */
    public static final String getBundleString(Bundle bundle, String key, String defaultValue) {
        String value = bundle.getString(key);
        if (null == value) {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Screen wake only happens when the screen is off; the 5000 ms timeout ends the lock by
     * itself, and an explicit release happens only when the sleep is interrupted.
     */
    private void acquireWakeLock() {
        PowerManager power = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        if(!power.isScreenOn()) {

            PowerManager.WakeLock lock = power.newWakeLock(
                    PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                    PowerManager.ON_AFTER_RELEASE,
                    "GcmIntentService");


            lock.acquire(5000);

            try {
                // Sleeping blocks this worker thread for 5 s, so the next queued intent waits
                // behind it.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                lock.release();
            }
        }


    }

    private void sendNotification(String title, String msg, String tag, String sound, String vibrate) {

        Log.d("cocos2d-x java GcmIntentService", "sendNotification:" + msg + "," + tag + "," + sound);

        // An empty or missing message does nothing at all: no native callback, no notification, no
        // wake or vibration.
        if(null == msg || 0 == msg.length()) {
            return;
        }

        // A failure while building or sending the native payload is logged and does not stop the
        // system notification below.
        if(NativeWrapper.hasInitialized()) {
            try {
                JSONObject msgJson = new JSONObject();
                msgJson.put("title", title);
                msgJson.put("msg", msg);
                msgJson.put("tag", tag);
                msgJson.put("sound", sound);
                msgJson.put("vibrate", vibrate);
                NativeWrapper.javaCallCpp("GCM_OnNotification", msgJson);
            } catch(Exception e) {
                Log.e("cocos2d-x java GcmIntentService", "GCM_OnNotification", e);
            }
        }

            // Post notification of received message.
        notificationManager = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping the notification launches RuinActivity, using request code 0 and no
        // PendingIntent flags.
        Intent intent = new Intent(this, RuinActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, 0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setStyle(
                        new NotificationCompat.BigTextStyle()
                                .bigText(msg)
                )
                .setContentText(msg);

        // sound is never null when reached from handleExtras, which defaults it to ""; a non-empty
        // value names a raw resource in the app package, e.g. "horn" becomes .../raw/horn.
        if (sound.length() > 0) {
            mBuilder.setSound(Uri.parse("android.resource://com.zalnero.game.war.ruin/raw/" + sound));
        }

        mBuilder.setContentIntent(contentIntent);
        // The tag plus fixed id 1 identify the notification, so a second message with the same tag
        // replaces the first, while different tags show separately.
        notificationManager.notify(tag, 1, mBuilder.build());

        acquireWakeLock();

        // Vibration happens only for the exact string "1"; any failure is logged at info level and
        // ignored.
        if("1".equals(vibrate)) {
            try {
                Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

                v.vibrate(500);

            } catch(Exception e) {
                Log.i("cocos2d-x java GcmIntentService", "vibrate failed");
            }
        }
    }

    protected void handleExtras(Intent intent) {
        Bundle extras = intent.getExtras();

        Log.d("cocos2d-x java GcmIntentService", "extras:" + extras.toString() + "," + extras.isEmpty());

        String messageType = GoogleCloudMessaging.getInstance(this).getMessageType(intent);
        Log.d("cocos2d-x java GcmIntentService", "messageType:" + messageType);


        // Empty extras skip every branch, and "send_error" and "deleted_messages" types are
        // deliberately dropped.
        if (!extras.isEmpty()) {
            /**
             * Filter messages based on message type; only regular messages
             * are shown, any other message type is ignored.
             **/
            if ("send_error"
					.equals(messageType)) {
                // ignored
            } else if ("deleted_messages"
					.equals(messageType)) {
                // ignored
            } else if ("gcm".equals(messageType)) {
                sendNotification(
                        getBundleString(extras, "title", ""),
                        getBundleString(extras, "msg", ""),
                        getBundleString(extras, "tag", ""),
                        getBundleString(extras, "sound", ""),
                        getBundleString(extras, "vibrate", "")
                );
                Log.d("cocos2d-x java GcmIntentService", "Received: " + extras.toString());
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Catching every exception keeps a bad intent from crashing the service; the failure is only
     * logged.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("cocos2d-x java GcmIntentService", "GcmIntentService.handleIntent");
        try {
            handleExtras(intent);
        } catch(Exception e) {
            e.printStackTrace();
            Log.e("cocos2d-x java GcmIntentService", "GcmIntentService.handleIntent", e);
        }
    }


} // end of GcmIntentService
