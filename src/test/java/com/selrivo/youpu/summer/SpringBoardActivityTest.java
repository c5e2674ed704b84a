package com.selrivo.youpu.summer;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.draveto.summer.OpenSummerActivity;
import com.draveto.summer.resource.SummerRes;
import com.selrivo.youpu.SignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xutils.x;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Summer mini-app job: a pushed app is authorised, the device registered with EMM, the app installed and opened. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SpringBoardActivityTest {

    @Test
    public void pushedAppIsInstalledAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        x.Ext.init(app); // as YSApplicationLike's start-up
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SignedIn.as("alice", "alice123");
        String push = "{\"appid\":\"h5.notice\",\"qz_id\":1001,\"params\":{\"pageParam\":{\"appname\":\"Notice Board\"}}}";
        Intent intent = new Intent(app, SpringBoardActivity.class).putExtra("push_data", push);
        Robolectric.buildActivity(SpringBoardActivity.class, intent).setup();

        SignedIn.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(OpenSummerActivity.class.getName(), opened.getComponent().getClassName());
        JSONObject params = new JSONObject(opened.getStringExtra("params"));
        assertEquals("root", params.getString("id"));
        assertEquals("Notice Board", params.getJSONObject("pageParam").getString("appname"));
        assertEquals("3001", params.getJSONObject("pageParam").getString("extend")); // from the app's oauth
        String page = new String(Files.readAllBytes(new File(SummerRes.getWebAppLoction(), "www/index.html").toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("Notice Board"));
    }
}
