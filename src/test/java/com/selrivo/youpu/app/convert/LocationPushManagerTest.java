package com.selrivo.youpu.app.convert;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMSettings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.service.GetLocationService;
import com.selrivo.youpu.manager.ClientPushRuleLoader;
import com.selrivo.youpu.standin.StandIns;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The scheduled location reporting job: the user's reporting rules become repeating alarms, and an alarm reports the position. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class LocationPushManagerTest {

    @After
    public void clearPosition() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    @Test
    public void rulesScheduleReportsThatPostThePosition() throws Exception {
        YYIMChat.getInstance().init(RuntimeEnvironment.getApplication());
        LoginInfo me = SignedIn.as("alice", "alice123");
        // the trajectory service's address, which the IM start-up sets (IMManager)
        YYIMSettings.getInstance().setWorkNotifyServer(StandIns.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("amap.latitude", "39.908823");
        System.setProperty("amap.longitude", "116.397470");
        SignedIn.http("/standin/trajectory/rules", "userId=3001&taskId=route-7&recordType=1&interval=15"); // an administrator's rule

        ClientPushRuleLoader.fetchClientPushRules(); // as the main screen does at start
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        SignedIn.waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty());
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(15 * 60 * 1000L, scheduled.get(0).getIntervalMs());
        Intent report = shadowOf(scheduled.get(0).operation).getSavedIntent();
        assertEquals(GetLocationService.class.getName(), report.getComponent().getClassName());
        assertEquals("route-7", report.getStringExtra("taskId"));

        // the alarm goes off: the service locates once and reports
        Robolectric.buildService(GetLocationService.class, report).create().startCommand(0, 1);
        JsonArray[] positions = new JsonArray[1];
        SignedIn.waitFor(() -> { try { return (positions[0] = JsonParser.parseString(SignedIn.http("/standin/trajectory/positions/3001", null)).getAsJsonArray()).size() > 0; } catch (Exception e) { return false; } });
        JsonObject position = positions[0].get(0).getAsJsonObject();
        assertEquals("route-7", position.get("taskId").getAsString());
        assertEquals(1, position.get("recordType").getAsInt());
        assertEquals(39.908823, position.get("latitude").getAsDouble(), 1e-6);
        assertEquals(String.valueOf(me.getQzId()), position.get("qzId").getAsString());
    }
}
