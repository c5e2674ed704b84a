package com.selrivo.youpu.app.announce;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonParser;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older announcement detail job: the detail shows the announcement's title and department, and loads its content from the server. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class AnnounceDetailActivityTest {

    @Test
    public void showsTheAnnouncementAndItsContent() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        String created = SignedIn.http("/rest/affiche/addAffiche", "access_token=" + me.getAccessToken()
                + "&aid=0&classify_id=2&title=Fire+drill&deptname=Head+Office&allowcomment=1&status=1&content="
                + URLEncoder.encode("<p>Meet at gate 3 at 3 pm.</p>", "UTF-8"));
        int id = JsonParser.parseString(created).getAsJsonObject().getAsJsonObject("data").get("id").getAsInt();

        AnnounceDetailActivity detail = Robolectric.buildActivity(AnnounceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AnnounceDetailActivity.class).putExtra("announce_id", id)).setup().get();
        TextView title = detail.findViewById(R.id.announce_name);
        SignedIn.waitFor(() -> "Fire drill".contentEquals(title.getText()));
        assertEquals("Fire drill", title.getText().toString());
        assertEquals("发布部门: Head Office", ((TextView) detail.findViewById(R.id.announce_dept)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_menu).getVisibility()); // comments are allowed

        // the content page the detail loads is the announcement's own
        // the detail tab's content (Robolectric's TabHost keeps the tabs' views in their specs)
        TabHost tabs = detail.findViewById(android.R.id.tabhost);
        View info = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(shadowOf(tabs).getCurrentTabSpec())).getContentView();
        String url = shadowOf((WebView) info.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StandIns.baseUrl() + "/rest/affiche/getAnnounceContentById.json?"));
        String page = SignedIn.http(url.substring(StandIns.baseUrl().length()), null);
        assertTrue(page, page.contains("Meet at gate 3 at 3 pm."));
    }
}
