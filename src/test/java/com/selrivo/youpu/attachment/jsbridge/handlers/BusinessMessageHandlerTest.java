package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.galnovex.sns.im.entity.avatar.IUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A page's selectMemberFromImGroup: the members picked come back as an array, and backing out of the chooser ends quietly. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class BusinessMessageHandlerTest {

    static class Picked implements IUser {
        private final String id;

        Picked(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return "User " + id;
        }

        public String getIcon() {
            return "";
        }
    }

    @Test
    public void pickedMembersReachThePageAsAnArray() {
        List<Object> replies = new ArrayList<>();
        BusinessMessageHandler handler = new BusinessMessageHandler(replies::add, "selectMemberFromImGroup");
        ArrayList<IUser> picked = new ArrayList<>();
        picked.add(new Picked("11"));
        picked.add(new Picked("12"));
        handler.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("selectUsers", picked));
        assertEquals("[{\"data\":[\"11\",\"12\"]}]", replies.toString());
    }

    @Test
    public void backingOutOfTheChooserEndsQuietly() {
        List<Object> replies = new ArrayList<>();
        BusinessMessageHandler handler = new BusinessMessageHandler(replies::add, "selectMemberFromImGroup");
        handler.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(replies.isEmpty());
    }
}
