package com.selrivo.youpu.app.schedule.vo.newvo;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;

/** The shared-schedule members: a result with its members passes as a serializable extra. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NewScheduleSharedDataResultTest {

    @Test
    public void aResultWithMembersSerializes() throws Exception {
        NewScheduleSharedDataResult result = new Gson().fromJson(
                "{\"memberList\":[{\"memberId\":3002,\"name\":\"Bob\",\"avatar\":\"\",\"type\":1}]}", NewScheduleSharedDataResult.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(result);
        NewScheduleSharedDataResult back = (NewScheduleSharedDataResult) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("Bob", back.getMemberList().get(0).getName());
    }
}
