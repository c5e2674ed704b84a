package com.selrivo.youpu.contacts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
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
        QzAPIManager.getInstance().getQzList(null);   // the user's spaces, as MainActivity asks for them after login
        Screens.waitFor(() -> QzCacheManager.getInstance().getAllQzList() != null);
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
