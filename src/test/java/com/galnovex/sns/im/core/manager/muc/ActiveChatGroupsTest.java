package com.galnovex.sns.im.core.manager.muc;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.view.CustomDarkModeTextView;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.selrivo.youpu.R;
import com.selrivo.youpu.contacts.ContactsGroupActivity;
import com.selrivo.youpu.contacts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;

/**
 * A group that bob adds alice to while she is signed out comes to her phone with no activity; her sign-in's load of
 * her active groups gives it the time of its last use, so her 讨论组 page lists it among the active groups (常用群组).
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ActiveChatGroupsTest {

    @Test
    public void aGroupJoinedWhileSignedOutIsActiveAfterSignIn() throws Exception {
        ImSignedIn.as("bob", "bob123");
        CompletableFuture<Object> created = new CompletableFuture<>();
        YYIMChatManager.getInstance().createChatGroupAndInvite("", "Forklift rota", Arrays.asList("3003"), callback(created));
        ImSignedIn.waitFor(created::isDone);
        CompletableFuture<Object> invited = new CompletableFuture<>();
        YYIMChatManager.getInstance().invitationUser((String) created.get(), Arrays.asList("3001"), callback(invited));
        ImSignedIn.waitFor(invited::isDone);

        ImSignedIn.as("alice", "alice123");
        // the sync after her sign-in loads her active groups (once a day)
        ImSignedIn.waitFor(() -> YYIMSettings.getInstance().getActiveLoadTs() > 0);
        Intent discussions = new Intent(RuntimeEnvironment.getApplication(), ContactsGroupActivity.class)
                .putExtra(ContactsGroupActivity.EXTRA_TYPE, 2).putExtra(ContactsGroupActivity.EXTRA_MODEL, ContactsGroupActivity.MODEL_BROWSE);
        ContactsGroupActivity groups = Robolectric.buildActivity(ContactsGroupActivity.class, discussions).setup().get();
        ImSignedIn.waitFor(() -> Screens.texts(groups).contains("Forklift rota"));
        // its section's header, which the list pins at its top too
        assertEquals(groups.getString(R.string.common_groups), headers(groups.getWindow().getDecorView(), new ArrayList<>()).get(0));
    }

    /** The texts of the shown section headers under the view (which draw their text themselves). */
    private static List<String> headers(View view, List<String> into) {
        if (view instanceof CustomDarkModeTextView && view.isShown()) {
            into.add(ReflectionHelpers.getField(view, "mText"));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            headers(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    private static YYIMCallBack callback(CompletableFuture<Object> done) {
        return new YYIMCallBack() {
            public void onSuccess(Object o) { done.complete(o); }
            public void onError(int code, String msg) { done.complete(code + " " + msg); }
            public void onProgress(int progress, String status) { }
        };
    }
}
