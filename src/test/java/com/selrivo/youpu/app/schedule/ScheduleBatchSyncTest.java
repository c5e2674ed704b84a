package com.selrivo.youpu.app.schedule;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.Schedule;
import com.galnovex.sns.im.ImSignedIn;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.schedule.calendar.ScheduleSyncPrefs;
import com.selrivo.youpu.app.schedule.repository.ScheduleRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The schedules' offline sync as the start-up batch feeds it: a phone that synced its schedule store before a
 * colleague invited its user to a schedule hears, in the batch's schedule event after the IM login, that there
 * is news since its last sync, fetches the changed schedules into its store and keeps the new sync time.
 */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class ScheduleBatchSyncTest {

    @After
    public void logOut() {
        YYIMChatManager.getInstance().logout();
    }

    @Test
    public void aScheduleAColleagueInvitedToWhileAwayReachesThePhonesStoreAtStartUp() throws Exception {
        long start = System.currentTimeMillis() / 1000 + 3600;
        LoginInfo bob = SignedIn.as("bob", "bob123");
        NewScheduleActivityTest.storeSchedule(bob, "{\"title\":\"Budget review\",\"startTime\":\"" + start
                + "\",\"endTime\":\"" + (start + 1800) + "\",\"invitedMemberIds\":[3001]}");

        SignedIn.as("alice", "alice123");
        long synced = System.currentTimeMillis() / 1000 - 600; // alice's phone synced ten minutes ago
        ScheduleSyncPrefs.saveLastModifyTimestamp(synced);
        assertNull(stored(start)); // its store (opened here) lacks bob's schedule
        assertTrue(ScheduleSyncPrefs.isDatabaseCreated());

        ImSignedIn.as("alice", "alice123");
        ImSignedIn.waitFor(() -> stored(start) != null);
        List<Schedule> stored = stored(start);
        assertNotNull(stored);
        assertEquals("Budget review", stored.get(0).getTitle());
        assertTrue(ScheduleSyncPrefs.getLastModifyTimestamp() > synced);
    }

    /** The phone's stored schedules around start (seconds), read off the main thread as the app reads them. */
    private static List<Schedule> stored(long start) {
        return CompletableFuture.supplyAsync(() -> ScheduleRepository.querySchedules(start - 60, start + 60)).join();
    }
}
