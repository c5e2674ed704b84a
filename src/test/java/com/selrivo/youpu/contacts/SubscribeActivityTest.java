package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertTrue;

/** Public accounts: the list shows the company's public accounts; subscribing to one is kept by the server. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    @Test
    public void subscribingIsKept() throws Exception {
        LoginInfo alice = Screens.signIn("alice", "alice123");
        // the user's spaces, as the start-up caches them (nothing in the tree fills this cache yet)
        QzCacheManager.getInstance().cacheQzList(GsonUtils.toObject("[{\"qzId\":1001,\"shortName\":\"Galnovex\"}]",
                new TypeToken<List<Quanzi>>() { }.getType()));
        Activity subscribe = Screens.open(SubscribeActivity.class, new Intent());
        Screens.waitFor(() -> Screens.texts(subscribe).contains("IT Helpdesk"));
        List<String> texts = Screens.texts(subscribe);
        assertTrue(texts.toString(), texts.contains("Company News"));

        ListView list = Screens.listShowing(subscribe, "IT Helpdesk");
        int row = Screens.rowShowing(list, "IT Helpdesk");
        Screens.tap(list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.tv_subscribe));
        String kept = "/pub/user/subscribList?access_token=" + alice.getAccessToken() + "&qp_name=IT";
        Screens.waitFor(() -> http(kept).contains("\"subscribed\":true"));
        assertTrue(http(kept), http(kept).contains("\"subscribed\":true"));
    }

    private static String http(String path) {
        try {
            return SignedIn.http(path, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
