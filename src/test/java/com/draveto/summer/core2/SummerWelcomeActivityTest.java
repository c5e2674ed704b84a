package com.draveto.summer.core2;

import com.draveto.summer.SummerPage;
import com.draveto.summer.application.YYSApplication;
import com.draveto.summer.resource.SummerRes;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The H5 runtime's start: SummerWelcomeActivity opens a local H5 app in the runtime, and its page writes a file through the device API (XService / ServiceInvoker / UMFile). */
@Config(application = YYSApplication.class) // the runtime's own Application (SummerRes, APM)
@RunWith(RobolectricTestRunner.class)
public class SummerWelcomeActivityTest {

    @Test
    public void localAppOpensAndItsPageWritesAFile() throws Exception {
        SummerPage page = SummerPage.open("<html><body>Leave requests</body></html>");
        assertEquals("file://" + new File(SummerRes.getWebAppLoction(), "www/index.html").getAbsolutePath(),
                shadowOf(page.web).getLastLoadedUrl());

        page.exec("XService", "call", "XService1",
                "[\"UMFile.write\",{\"path\":\"notes/draft.txt\",\"content\":\"Leave from Monday\",\"callback\":\"onSaved()\"}]");
        File written = new File(RuntimeEnvironment.getApplication().getFilesDir(), "notes/draft.txt");
        assertEquals("Leave from Monday", new String(Files.readAllBytes(written.toPath()), StandardCharsets.UTF_8));
        String js = page.lastScript(); // the page's callback, with the call's arguments
        assertTrue(js, js.startsWith("try{onSaved("));
        JSONObject answer = new JSONObject(js.substring("try{onSaved(".length(), js.indexOf(")}catch")));
        assertEquals("notes/draft.txt", answer.getString("path"));
    }
}
