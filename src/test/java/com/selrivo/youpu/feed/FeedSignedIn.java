package com.selrivo.youpu.feed;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.LoginInfoList;
import com.galnovex.chaoke.base.esn.view.ExpandableTextView;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.StartUp;
import com.selrivo.youpu.standin.StandIns;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The feed and favourite screens' tests: signs in with the start-up steps those screens use (YSApplicationLike's), and posts feeds as a user. */
public final class FeedSignedIn {
    private FeedSignedIn() {
    }

    public static LoginInfo as(String account, String password) throws Exception {
        LoginInfo me = SignedIn.as(account, password);
        StartUp.screens(); // the IM SDK step among them: favourites of messages read its settings
        SkinManager.getInstance().initSkin();
        return me;
    }

    /** An access token of another seeded user, taken before the test's own sign-in (the stand-in serves the last one signed in). */
    public static String tokenOf(String account, String password) throws Exception {
        StandIns.start();
        return GsonUtils.getJmodel(SignedIn.http("/rest/unifiedLogin/login", "username=" + account + "&password=" + password),
                LoginInfoList.class).getData().getUser().getAccessToken();
    }

    /** Posts a feed as the token's user through the backend; answers its id. */
    public static int post(String token, String content, String extra) throws Exception {
        String reply = SignedIn.http("/rest/aggregation/speech", "access_token=" + token + "&content="
                + URLEncoder.encode(content, StandardCharsets.UTF_8) + (extra == null ? "" : "&" + extra));
        return new JSONObject(reply).getJSONObject("data").getInt("id");
    }

    /** Opens the feed's detail screen; answers it once it shows the feed's content. */
    public static FeedDetailActivity detail(int fid) throws InterruptedException {
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class, new Intent().putExtra("feed_id", fid)).setup().get();
        SignedIn.waitFor(() -> ((ExpandableTextView) detail.findViewById(R.id.feed_content_tv)).getText().length() > 0);
        return detail;
    }
}
