/*
 * Robolectric tests of push registration and delivery. GCM_Register caches the registration id per
 * app version and reports it through GCM_UpdateRegistrationId. Each "@push" step delivers a
 * message that reaches the game and is posted as a notification, and pausing or resuming clears
 * the notifications. Registrations are counted from "register " lines logged under the "GCM" tag.
 */
package com.zalnero.copra.googleplay.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Vibrator;

import com.zalnero.game.war.ruin.RuinActivity;

import host.NativeGame;
import host.Start;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A complete message: tag "news", sound "new_mail", vibration on.
     */
    static final String PUSH = "@push {\"title\":\"T\",\"msg\":\"Hello\",\"tag\":\"news\",\"sound\":\"new_mail\",\"vibrate\":\"1\"}";
    Start start;

    @Before
    public void launch() throws Exception {
        start = Start.launch(null);
    }

    /**
     * The notifications currently posted, as held by the notification manager's shadow.
     */
    List<Notification> posted() {
        return shadowOf((NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    int registrations() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCM")) {
            n += item.msg.startsWith("register ") ? 1 : 0;
        }
        return n;
    }

    /**
     * A second register with the same sender id answers from the cached id without registering
     * again.
     */
    @Test
    public void registerGivesIdThenServesItFromPreferences() throws Exception {
        assertEquals("1", start.step("GCM_Register 123456"));
        String id = NativeGame.last("cp.GCM_UpdateRegistrationId");
        assertTrue(id, id.startsWith("123456:"));
        NativeGame.calls.clear();
        assertEquals("1", start.step("GCM_Register 123456"));
        assertEquals(id, NativeGame.last("cp.GCM_UpdateRegistrationId"));
        assertEquals(1, registrations());
    }

    /**
     * An empty sender id still answers "1" but reports no id and stores none under
     * "registration_id".
     */
    @Test
    public void emptySenderIdRegistersNothing() throws Exception {
        assertEquals("1", start.step("GCM_Register "));
        assertNull(NativeGame.last("cp.GCM_UpdateRegistrationId"));
        assertFalse(start.activity.getSharedPreferences("RuinActivity", Context.MODE_PRIVATE).contains("registration_id"));
    }

    /**
     * Raising the version code makes the cached id stale, so registering again gives a new id.
     */
    @Test
    public void newVersionCodeDropsCachedId() throws Exception {
        start.step("GCM_Register 123456");
        String id = NativeGame.last("cp.GCM_UpdateRegistrationId");
        shadowOf(start.app.getPackageManager()).getInternalMutablePackageInfo(start.app.getPackageName()).versionCode = 2;
        start.step("GCM_Register 123456");
        assertEquals(2, registrations());
        assertNotEquals(id, NativeGame.last("cp.GCM_UpdateRegistrationId"));
    }

    /**
     * Vibrate "0" leaves the vibrator idle and "1" runs it for 500 ms; the game gets the message
     * JSON unchanged, and the notification goes under its tag with id 1, plays the raw resource
     * named by sound and opens RuinActivity.
     */
    @Test
    public void pushReachesGameAndPostsNotificationOpeningActivity() throws Exception {
        ShadowVibrator vibrator = shadowOf((Vibrator) start.app.getSystemService(Context.VIBRATOR_SERVICE));
        start.step(PUSH.replace("\"vibrate\":\"1\"", "\"vibrate\":\"0\""));
        assertEquals(0, vibrator.getMilliseconds());
        start.step(PUSH);
        assertEquals(500, vibrator.getMilliseconds());
        assertEquals("{\"title\":\"T\",\"msg\":\"Hello\",\"tag\":\"news\",\"sound\":\"new_mail\",\"vibrate\":\"1\"}",
                NativeGame.last("GCM_OnNotification"));
        Notification n = shadowOf((NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("news", 1);
        assertEquals("T", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("android.resource://com.zalnero.game.war.ruin/raw/new_mail", n.sound.toString());
        assertEquals(RuinActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Both pause and resume cancel the posted notifications.
     */
    @Test
    public void resumeAndPauseClearNotifications() throws Exception {
        start.step(PUSH);
        assertEquals(1, posted().size());
        start.controller.pause();
        assertEquals(0, posted().size());
        start.step(PUSH);
        assertEquals(1, posted().size());
        start.controller.resume();
        assertEquals(0, posted().size());
    }

    /**
     * A message with an empty msg, and one of type deleted_messages, reach neither the game nor
     * the notification area.
     */
    @Test
    public void emptyAndDeletedMessagesAreSkipped() throws Exception {
        start.step("@push {\"title\":\"T\",\"msg\":\"\",\"tag\":\"news\"}");
        start.step("@push {\"title\":\"T\",\"msg\":\"Hello\",\"message_type\":\"deleted_messages\"}");
        assertNull(NativeGame.last("GCM_OnNotification"));
        assertEquals(0, posted().size());
    }
}
