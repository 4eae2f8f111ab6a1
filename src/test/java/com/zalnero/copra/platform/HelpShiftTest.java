/*
 * Checks the HelpShift calls the game makes through Start. Each setter answers {"result":0}, and
 * what it stored (user, language, breadcrumbs, metadata, campaign properties) shows up as extras
 * on the intent the next show call starts. The screen helper is the shared path: it requires an OK
 * answer and exactly one newly started intent, and returns that intent for the test to inspect.
 * Other tests cover the fixed tag and metadata keys, the unread count raised through
 * Support.reply, the rate dialog and its three buttons, an empty answer when a required field is
 * missing, and WXPayEntryActivity finishing as soon as it is created.
 */
package com.zalnero.copra.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.helpshift.support.Support;
import com.zalnero.game.war.ruin.wxapi.WXPayEntryActivity;

import host.NativeGame;
import host.Start;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpShiftTest {
    private static final String OK = "{\"result\":0}";
    /**
     * A fresh launch for each test method, made by launch before it runs.
     */
    private Start start;

    @Before
    public void launch() throws Exception {
        start = Start.launch(null);
    }

    /** The game's call KEY PARAM, which answers OK; gives the screen it started. */
    private Intent screen(String key, String param) throws Exception {
        // Reading at index before picks the first intent this call started, even when older ones
        // are in the list. The size check rules out a second one.
        int before = start.started.size();
        assertEquals(OK, start.step(key + " " + param));
        assertEquals(before + 1, start.started.size());
        return start.started.get(before);
    }

    @Test
    public void keys() throws Exception {
        assertEquals("{\"result\":0,\"tagsKey\":\"hs-tags\"}", start.step("HelpShift_GetSupportTagsKey {}"));
        assertEquals("{\"result\":0,\"metadataKey\":\"hs-custom-metadata\"}", start.step("HelpShift_GetMetadataKey {}"));
    }

    @Test
    public void userBreadcrumbsAndMetadataShowInConversationUntilClearedAndLoggedOut() throws Exception {
        // SetNameAndEmail replaces the name and email given at Login while Login's user id stays,
        // so the screen shows u1 Bob b@x.
        for (String call : new String[] {"HelpShift_Login {\"userId\":\"u1\",\"name\":\"Ann\",\"email\":\"a@x\"}",
                "HelpShift_SetNameAndEmail {\"name\":\"Bob\",\"email\":\"b@x\"}", "HelpShift_SetLanguage {\"language\":\"de\"}",
                "HelpShift_LeaveBreadCrumb {\"action\":\"shop\"}",
                "HelpShift_SetMetadata {\"metadata\":{\"level\":5,\"tags\":[\"vip\"],\"inner\":{\"k\":\"v\"}}}"}) {
            assertEquals(OK, start.step(call));
        }
        Intent shown = screen("HelpShift_ShowConversation", "{\"config\":{\"a\":1}}");
        assertEquals("com.helpshift.CONVERSATION", shown.getAction());
        // The config object arrives as a serializable Map, so Map.of compares it by content.
        assertEquals(Map.of("a", 1), shown.getSerializableExtra("config"));
        assertEquals("u1 Bob b@x de", shown.getStringExtra("userId") + " " + shown.getStringExtra("name") + " "
                + shown.getStringExtra("email") + " " + shown.getStringExtra("language"));
        assertEquals(List.of("shop"), shown.getStringArrayListExtra("breadcrumbs"));
        // Nested metadata is converted: the number 5 stays an Integer, the inner object becomes a
        // Map and the tags array becomes an Object array.
        Map<?, ?> metadata = (Map<?, ?>) shown.getSerializableExtra("metadata");
        assertEquals(5, metadata.get("level"));
        assertEquals(Map.of("k", "v"), metadata.get("inner"));
        assertArrayEquals(new String[] {"vip"}, (Object[]) metadata.get("tags"));

        assertEquals(OK, start.step("HelpShift_ClearBreadCrumbs {}"));
        assertEquals(OK, start.step("HelpShift_Logout {}"));
        shown = screen("HelpShift_ShowConversation", "{\"config\":{}}");
        // ClearBreadCrumbs leaves an empty list rather than no extra. Logout removes user id, name
        // and email, while language is not checked here.
        assertEquals(List.of(), shown.getStringArrayListExtra("breadcrumbs"));
        assertNull(shown.getStringExtra("userId"));
        assertNull(shown.getStringExtra("name"));
        assertNull(shown.getStringExtra("email"));
    }

    @Test
    public void metadataMissingGivesEmptyMap() throws Exception {
        assertEquals(OK, start.step("HelpShift_SetMetadata {}"));
        // SetMetadata with no metadata field still answers OK, and the screen later carries an
        // empty map.
        assertEquals(Map.of(), screen("HelpShift_ShowConversation", "{\"config\":{}}").getSerializableExtra("metadata"));
    }

    @Test
    public void faqScreens() throws Exception {
        assertEquals(OK, start.step("HelpShift_SetUserId {\"userId\":\"u2\"}"));
        // A user id set on its own reaches the FAQ screens too, not only conversations.
        Intent faqs = screen("HelpShift_ShowFaqs", "{\"config\":{\"x\":\"y\"}}");
        assertEquals("com.helpshift.FAQS", faqs.getAction());
        assertEquals(Map.of("x", "y"), faqs.getSerializableExtra("config"));
        assertEquals("u2", faqs.getStringExtra("userId"));
        Intent section = screen("HelpShift_ShowFaqSection", "{\"sectionId\":\"s1\"}");
        assertEquals("com.helpshift.FAQ_SECTION", section.getAction());
        assertEquals("s1", section.getStringExtra("sectionId"));
        Intent single = screen("HelpShift_ShowSingleFaq", "{\"questionId\":\"q1\"}");
        assertEquals("com.helpshift.SINGLE_FAQ", single.getAction());
        assertEquals("q1", single.getStringExtra("questionId"));
    }

    @Test
    public void campaigns() throws Exception {
        assertEquals(OK, start.step("HelpShift_AddCompaignProperties {\"properties\":{\"gold\":100}}"));
        Intent inbox = screen("HelpShift_ShowCampaignInBox", "{}");
        assertEquals("com.helpshift.CAMPAIGN_INBOX", inbox.getAction());
        // Added properties come out in the inbox's properties extra, with 100 kept as an Integer.
        assertEquals(100, ((Map<?, ?>) inbox.getSerializableExtra("properties")).get("gold"));
        Intent message = screen("HelpShift_ShowCampaignMessage", "{\"messageId\":\"m1\"}");
        assertEquals("com.helpshift.CAMPAIGN_MESSAGE", message.getAction());
        assertEquals("m1", message.getStringExtra("messageId"));
    }

    @Test
    public void notificationCount() throws Exception {
        // Two replies give a count of 2. Opening a conversation clears it, so the second request
        // reports 0. The count comes back as a separate call into the game, not as the step's
        // answer.
        Support.reply();
        Support.reply();
        assertEquals(OK, start.step("HelpShift_RequestNotificationCount {}"));
        assertEquals("{\"count\":2}", NativeGame.last("HelpShift_NotificationCount"));
        screen("HelpShift_ShowConversation", "{\"config\":{}}");
        start.step("HelpShift_RequestNotificationCount {}");
        assertEquals("{\"count\":0}", NativeGame.last("HelpShift_NotificationCount"));
    }

    @Test
    public void rateApp() throws Exception {
        // Each pair is the dialog button to click and the word then sent under HelpShift_Rate.
        String[][] answers = {{"positive", "Success"}, {"negative", "Feedback"}, {"neutral", "Close"}};
        for (String[] answer : answers) {
            assertEquals(OK, start.step("HelpShift_RateApp {\"url\":\"http://localhost/rate\"}"));
            // The dialog shows the given url as its message.
            assertEquals("http://localhost/rate", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
            start.step("@click " + answer[0]);
            assertEquals(answer[1], NativeGame.last("HelpShift_Rate"));
        }
        // An empty url still answers OK but reports Fail with no button clicked.
        assertEquals(OK, start.step("HelpShift_RateApp {\"url\":\"\"}"));
        assertEquals("Fail", NativeGame.last("HelpShift_Rate"));
    }

    @Test
    public void missingRequiredFieldGivesEmpty() throws Exception {
        // ShowFaqSection without sectionId answers an empty string instead of OK.
        assertEquals("", start.step("HelpShift_ShowFaqSection {}"));
    }

    @Test
    public void wxPayEntryActivityFinishes() {
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).create().get().isFinishing());
    }
}
