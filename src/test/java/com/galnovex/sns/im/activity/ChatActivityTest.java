package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.YYMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.standin.StandIns;
import com.selrivo.youpu.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The chat job: alice opens her chat with bob, sees his text, types a reply and sends it; the IM server keeps it for bob. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Test
    public void aliceReadsBobsTextAndHerReplyGoesToBob() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ImSignedIn.textFrom("3002", "3001", "are you in?");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3002")).setup().get();
        ImSignedIn.waitFor(() -> shows(chat, "are you in?"));
        assertTrue(shows(chat, "are you in?"));

        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("yes, room 4");
        chat.findViewById(R.id.chat_send_btn).performClick();
        // until alice's device has the server's receipt (the row reads unread), so that no send is left open for the next test
        ImSignedIn.waitFor(() -> StandIns.imServer().waitingFor("3002").toString().contains("yes, room 4")
                && chat.getString(R.string.im_unreaded).equals(delivered(chat, "yes, room 4")));
        assertTrue(StandIns.imServer().waitingFor("3002").toString().contains("yes, room 4"));
        assertTrue(shows(chat, "yes, room 4"));
    }

    /** Two texts in a row: the refresh that the second one's receipt asks for keeps the first on the screen. */
    @Test
    public void aSecondTextLeavesTheFirstOnTheScreen() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3002")).setup().get();
        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("first text");
        chat.findViewById(R.id.chat_send_btn).performClick();
        ImSignedIn.waitFor(() -> shows(chat, "first text"));
        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("second text");
        chat.findViewById(R.id.chat_send_btn).performClick();
        ImSignedIn.waitFor(() -> sent("second text") != null
                && chat.getString(R.string.im_unreaded).equals(delivered(chat, "second text")));
        // the list's delayed refreshes come within a second
        long end = System.currentTimeMillis() + 1500;
        ImSignedIn.waitFor(() -> System.currentTimeMillis() > end);

        assertTrue(shows(chat, "first text"));
        assertTrue(shows(chat, "second text"));
    }

    /** The receipt job: alice's text shows unread until bob's device reports it read, then read. */
    @Test
    public void sentTextShowsReadOnceBobsReceiptArrives() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3002")).setup().get();
        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("did you get the slides?");
        chat.findViewById(R.id.chat_send_btn).performClick();
        ImSignedIn.waitFor(() -> sent("did you get the slides?") != null
                && chat.getString(R.string.im_unreaded).equals(delivered(chat, "did you get the slides?")));
        assertEquals(chat.getString(R.string.im_unreaded), delivered(chat, "did you get the slides?"));

        // bob's device reads it: its receipt passes through the IM server to alice
        JsonObject receipt = new JsonObject();
        receipt.addProperty("id", sent("did you get the slides?").get("id").getAsString());
        receipt.addProperty("from", "3002.app.etp/android");
        receipt.addProperty("to", "3001.app.etp");
        receipt.addProperty("state", 4);
        receipt.addProperty("sessionVersion", sent("did you get the slides?").get("sessionVersion").getAsLong());
        StandIns.imServer().push("3001", 2, 5, receipt);
        ImSignedIn.waitFor(() -> chat.getString(R.string.im_readed).equals(delivered(chat, "did you get the slides?")));
        assertEquals(chat.getString(R.string.im_readed), delivered(chat, "did you get the slides?"));
    }

    /** The revoke job: alice revokes her text from its row's menu; the backend tells both devices, and her chat no longer shows it. */
    @Test
    public void revokedTextIsWithdrawnOnBothDevices() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3002")).setup().get();
        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("wrong room, sorry");
        chat.findViewById(R.id.chat_send_btn).performClick();
        ImSignedIn.waitFor(() -> sent("wrong room, sorry") != null && shows(chat, "wrong room, sorry"));
        assertNotNull("not at the IM server; shown: " + shows(chat, "wrong room, sorry") + ", signed in: "
                + com.galnovex.sns.im.core.JUMPManager.getInstance().isAuthenticated(), sent("wrong room, sorry"));
        String pid = sent("wrong room, sorry").get("id").getAsString();

        row(chat, "wrong room, sorry").findViewById(R.id.chat_item_message).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.revoke).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImSignedIn.waitFor(() -> !shows(chat, "wrong room, sorry"));

        assertFalse(shows(chat, "wrong room, sorry"));
        assertEquals(YYMessage.CONTENT_REVOKE, YYIMChatDBUtil.getMessageId(pid).getType().intValue());
        // bob's device is told as well
        assertTrue(StandIns.imServer().waitingFor("3002").toString().contains("{\"packetId\":\"" + pid + "\"}"));
    }

    /** The image message job: a photo taken in the chat is uploaded to the backend and its message, carrying the reference, goes to bob. */
    @Test
    public void photoIsUploadedAndItsMessageGoesToBob() throws Exception {
        ImSignedIn.as("alice", "alice123");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatWith("3002")).setup().get();
        File photo = new File(chat.getFilesDir(), "whiteboard.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // what the camera screen (request 8) hands back
        Intent taken = new Intent();
        taken.putExtra("media_path", photo.getPath());
        taken.putExtra("media_type", 0);
        chat.getSupportFragmentManager().findFragmentByTag("ChatFragment").onActivityResult(8, Activity.RESULT_OK, taken);
        ImSignedIn.waitFor(() -> sent("\\\"type\\\":8") != null);
        // the server's receipt reaches alice's device: the message is stored as sent
        String pid = sent("\\\"type\\\":8").get("id").getAsString();
        ImSignedIn.waitFor(() -> Integer.valueOf(2).equals(YYIMChatDBUtil.getMessageId(pid).getStatus()));
        assertEquals(2, YYIMChatDBUtil.getMessageId(pid).getStatus().intValue());

        JsonObject content = JsonParser.parseString(sent("\\\"type\\\":8").get("content").getAsString()).getAsJsonObject();
        Store.StoredFile uploaded = StandIns.start().store().file(content.get("attachId").getAsString());
        assertTrue(uploaded.data.length > 0);
        assertEquals(8, content.get("type").getAsInt());
    }

    private static Intent chatWith(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, userId);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "chat");
        return intent;
    }

    /** The message with the text that the IM server keeps for bob. */
    private static JsonObject sent(String text) {
        for (JsonObject message : StandIns.imServer().waitingFor("3002")) {
            if (message.toString().contains(text)) {
                return message;
            }
        }
        return null;
    }

    /** The delivery label of the row that shows the text. */
    private static String delivered(ChatActivity chat, String text) {
        View row = row(chat, text);
        return row == null ? null : ((TextView) row.findViewById(R.id.chat_item_delivered)).getText().toString();
    }

    /** Whether a row of the chat's message list shows the text. */
    private static boolean shows(ChatActivity chat, String text) {
        return row(chat, text) != null;
    }

    /** The row of the chat's message list that shows the text, as the list draws it. */
    private static View row(ChatActivity chat, String text) {
        ListView list = chat.findViewById(R.id.chat_list);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View message = row.findViewById(R.id.chat_item_message);
            if (message instanceof TextView && message.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) message).getText())) {
                return row;
            }
        }
        return null;
    }
}
