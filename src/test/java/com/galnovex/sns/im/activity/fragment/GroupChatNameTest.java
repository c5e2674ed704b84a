package com.galnovex.sns.im.activity.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.CustomDarkModeTextView;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.contacts.ContactsGroupActivity;
import com.selrivo.youpu.start.RealTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A discussion group that alice is in shows by its name: her Messages tab's row of its chat reads the name (not
 * the group's id), and her 讨论组 page lists it among the active groups (常用群组: it is active from its creation), under its section's label alone.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class, shadows = {RealTabHost.class, RealTabHost.Spec.class})
@RunWith(RobolectricTestRunner.class)
public class GroupChatNameTest {

    @Test
    public void aNewGroupShowsByItsNameInTheMessagesTabAndTheDiscussionGroups() throws Exception {
        ImSignedIn.as("alice", "alice123");
        // her sign-in's load of her active groups, which sets every group's activity afresh, is done before the group is made
        ImSignedIn.waitFor(() -> YYIMSettings.getInstance().getActiveLoadTs() > 0);
        CompletableFuture<Object> created = new CompletableFuture<>();
        YYIMChatManager.getInstance().createChatGroupAndInvite("", "Dock seven crew", Arrays.asList("3002", "3003"), new YYIMCallBack() {
            public void onSuccess(Object o) { created.complete(o); }
            public void onError(int code, String msg) { created.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        });
        ImSignedIn.waitFor(created::isDone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, (String) created.get());
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "groupchat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.findViewById(R.id.chat_edit_text)).setText("hello crew");
        chat.findViewById(R.id.chat_send_btn).performClick();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImSignedIn.waitFor(() -> row(main.findViewById(R.id.recent_listview), "hello crew") != null);
        View row = row(main.findViewById(R.id.recent_listview), "hello crew");
        assertNotNull(row);
        assertEquals("Dock seven crew", ((TextView) row.findViewById(R.id.recent_chat_name)).getText().toString());

        Intent discussions = new Intent(RuntimeEnvironment.getApplication(), ContactsGroupActivity.class)
                .putExtra(ContactsGroupActivity.EXTRA_TYPE, 2).putExtra(ContactsGroupActivity.EXTRA_MODEL, ContactsGroupActivity.MODEL_BROWSE);
        ContactsGroupActivity groups = Robolectric.buildActivity(ContactsGroupActivity.class, discussions).setup().get();
        ImSignedIn.waitFor(() -> shows(groups.getWindow().getDecorView(), "Dock seven crew"));
        assertTrue(shows(groups.getWindow().getDecorView(), "Dock seven crew"));
        // its section's header reads the active groups' label (a new group is active from its creation), and only that: no box to check
        View tip = tip(groups.getWindow().getDecorView(), groups.getString(R.string.common_groups));
        assertNotNull(tip);
        assertFalse(((View) tip.getParent()).findViewById(R.id.checkbox).isShown());
    }

    /** The chat row of the list that shows the text as its last message, once there is one. */
    private static View row(ListView list, String text) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View content = list.getChildAt(i).findViewById(R.id.recent_chat_content);
            if (content instanceof TextView && text.contentEquals(((TextView) content).getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The shown label under the view that reads the text (a list header's, which draws its text itself), or null. */
    private static View tip(View view, String text) {
        if (view instanceof CustomDarkModeTextView && view.isShown() && view.getHeight() > 0 && text.equals(ReflectionHelpers.getField(view, "mText"))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View tip = tip(((ViewGroup) view).getChildAt(i), text);
            if (tip != null) {
                return tip;
            }
        }
        return null;
    }

    /** Whether a shown text view under the view reads the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
