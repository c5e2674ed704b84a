package com.galnovex.chaoke.base.esn.util;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.google.gson.JsonObject;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.schedule.calendar.ScheduleSyncPrefs;
import com.selrivo.youpu.standin.DeviceCalendar;
import com.selrivo.youpu.standin.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The phone calendar job: with "sync to phone" on, a schedule invitation accepted in the app's notifications is written into the device's calendar. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CalenderUtilTest {

    /** Stores a schedule as its creator, as the app's create call does; answers its id. */
    private static int schedule(LoginInfo creator, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIns.baseUrl() + "/schedule/api/v1/view/schedule").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("accessToken", creator.getAccessToken());
        try (OutputStream out = c.getOutputStream()) { out.write(json.getBytes(StandardCharsets.UTF_8)); }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("data").getJSONObject("schedule").getInt("sid");
    }

    @Test
    public void acceptedInvitationIsWrittenToThePhoneCalendar() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        long start = System.currentTimeMillis() / 1000 + 3600;
        int sid = schedule(alice, "{\"title\":\"Budget talk\",\"address\":\"Room 7\",\"startTime\":\"" + start
                + "\",\"endTime\":\"" + (start + 1800) + "\",\"invitedMemberIds\":[3002]}");

        ImSignedIn.as("bob", "bob123");
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        ScheduleSyncPrefs.saveSyncPhone(true);
        // the schedule service's invitation, as the IM server delivers it to bob
        JsonObject src = new JsonObject();
        src.addProperty("title", "Budget talk");
        src.addProperty("address", "Room 7");
        src.addProperty("starttime", String.valueOf(start * 1000));
        src.addProperty("endtime", String.valueOf((start + 1800) * 1000));
        JsonObject esn = new JsonObject();
        esn.addProperty("type_detail", "schedule_invite");
        esn.addProperty("from_id", sid);
        esn.addProperty("authorid", 3001);
        esn.addProperty("title", "Schedule invitation");
        esn.addProperty("content", "invites you to Budget talk");
        esn.add("srcData", src);
        JsonObject content = new JsonObject();
        content.addProperty("type", 2);
        content.addProperty("content", "invites you to Budget talk");
        content.add("esnNotice", new JsonObject());
        content.add("esnSrcData", esn);
        JsonObject p = new JsonObject();
        p.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        p.addProperty("content", content.toString());
        p.addProperty("contentType", 2);
        p.addProperty("from", "5002.app.etp");
        p.addProperty("to", "3002.app.etp");
        p.addProperty("type", "pubaccount");
        p.addProperty("dateline", System.currentTimeMillis());
        StandIns.imServer().push("3002", 2, 3, p);

        Intent intent = new Intent(app, ChatActivity.class);
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_ID, "5002");
        intent.putExtra(ChatActivity.EXTRA_CHAT_GROUP_TYPE, "pubaccountchat");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView list = chat.findViewById(R.id.chat_list);
        View[] accept = new View[1];
        ImSignedIn.waitFor(() -> {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View button = list.getAdapter().getView(i, null, list).findViewById(R.id.chat_item_notify_accept);
                if (button != null && button.getVisibility() == View.VISIBLE) accept[0] = button;
            }
            return accept[0] != null;
        });
        accept[0].performClick();

        String[] title = new String[1];
        ImSignedIn.waitFor(() -> {
            try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
                if (c.moveToFirst()) title[0] = c.getString(c.getColumnIndex(CalendarContract.Events.TITLE));
            }
            return title[0] != null;
        });
        try (Cursor event = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, event.getCount());
            event.moveToFirst();
            assertEquals("Budget talk", event.getString(event.getColumnIndex(CalendarContract.Events.TITLE)));
            assertEquals("Room 7", event.getString(event.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)));
            assertEquals(start * 1000, event.getLong(event.getColumnIndex(CalendarContract.Events.DTSTART)));
            assertEquals(String.valueOf(sid), event.getString(event.getColumnIndex(CalendarContract.Events.ORIGINAL_ID)));
        }
    }
}
