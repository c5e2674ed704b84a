package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Common phone numbers: the company's groups of numbers, each with its members' phones. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CommonTelActivityTest {

    @Test
    public void listsTheCompanysNumbers() throws Exception {
        Screens.signIn("alice", "alice123");
        Activity tel = Screens.open(CommonTelActivity.class, new Intent());
        Screens.waitFor(() -> Screens.texts(tel).contains("13800000001"));
        List<String> texts = Screens.texts(tel);
        assertTrue(texts.toString(), texts.contains("Alice Wang"));

        Screens.click(tel, "Sales"); // the Sales group only
        Screens.waitFor(() -> Screens.texts(tel).contains("13800000002"));
        texts = Screens.texts(tel);
        assertTrue(texts.toString(), texts.contains("Bob Li"));
        assertTrue(texts.toString(), !texts.contains("Alice Wang"));
    }
}
