package com.selrivo.youpu.reg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selrivo.youpu.FreshStart;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company-upgrade job: a team's founder upgrades it to a company with its industry, size and area; the backend keeps it as a company. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CompanyUpgradeActivityTest {

    @Before
    public void freshStart() throws Exception {
        FreshStart.begin();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    /** Picks the row of a SelectCompanyInfoActivity that the screen started, and hands its answer back. */
    private static void pick(Activity from, int row) throws Exception {
        Intent started = JoinCompanyActivityTest.nextStarted();
        SelectCompanyInfoActivity select = Robolectric.buildActivity(SelectCompanyInfoActivity.class, started).setup().get();
        ListView list = select.findViewById(R.id.lv_company_info);
        SignedIn.waitFor(() -> list.getAdapter().getCount() > row);
        list.performItemClick(null, row, row);
        shadowOf(from).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void aTeamIsUpgradedToACompany() throws Exception {
        LoginInfo alice = SignedIn.as("alice", "alice123");
        String teamId = JsonParser.parseString(SignedIn.http("/rest/diworkGroup/create", "access_token=" + alice.getAccessToken() + "&name=AliceTeam"))
                .getAsJsonObject().getAsJsonObject("data").get("groupId").getAsString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyUpgradeGuideActivity.class)
                .putExtra("extra_company_id", teamId).putExtra("extra_company_name", "AliceTeam").putExtra("extra_admin_id", "3001");
        CompanyUpgradeGuideActivity guide = Robolectric.buildActivity(CompanyUpgradeGuideActivity.class, intent).setup().get();
        JoinCompanyActivityTest.tap(guide, R.id.btn_upgrade_as_company);
        Intent upgradeIntent = JoinCompanyActivityTest.nextStarted();
        CompanyUpgradeActivity upgrade = Robolectric.buildActivity(CompanyUpgradeActivity.class, upgradeIntent).setup().get();

        ((EditText) upgrade.findViewById(R.id.et_name)).setText("AliceCorp");
        JoinCompanyActivityTest.tap(upgrade, R.id.rl_industry);
        pick(upgrade, 2); // 制造业
        JoinCompanyActivityTest.tap(upgrade, R.id.rl_scale);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_ok).performClick(); // the first size
        JoinCompanyActivityTest.tap(upgrade, R.id.rl_area);
        pick(upgrade, 1); // 上海
        assertTrue(upgrade.findViewById(R.id.btn_submit).isEnabled());
        JoinCompanyActivityTest.tap(upgrade, R.id.btn_submit);
        SignedIn.waitFor(upgrade::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
        shadowOf(guide).receiveResult(upgradeIntent, shadowOf(upgrade).getResultCode(), shadowOf(upgrade).getResultIntent());
        assertTrue(guide.isFinishing());

        JsonArray found = JsonParser.parseString(SignedIn.http("/rest/NLUser/requestCompanyList", "keyword=AliceCorp&page=1&count=20"))
                .getAsJsonObject().getAsJsonArray("data");
        assertEquals(1, found.size());
        JsonObject company = found.get(0).getAsJsonObject();
        assertEquals(Integer.parseInt(teamId), company.get("companyId").getAsInt());
        assertFalse(company.get("diworkGroup").getAsBoolean());
    }
}
