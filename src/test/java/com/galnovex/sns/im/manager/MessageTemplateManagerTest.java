package com.galnovex.sns.im.manager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** A template message's display text: its placeholders filled with the message's values. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class MessageTemplateManagerTest {

    @Test
    public void aValueWithADollarSignFillsItsPlaceholder() {
        HashMap<String, String> values = new HashMap<>();
        values.put("amount", "$120");
        assertEquals("Expense claim of $120 approved",
                MessageTemplateManager.buildDisplayWords("Expense claim of {{amount}} approved", values));
    }
}
