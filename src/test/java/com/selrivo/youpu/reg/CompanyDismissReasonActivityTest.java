package com.selrivo.youpu.reg;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.google.gson.JsonParser;
import com.selrivo.youpu.FreshStart;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.manager.LoginSPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dismiss job: the founder of a team dismisses it from its detail screen, giving a reason and the password. */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class CompanyDismissReasonActivityTest {
    private LoginInfo me;

    @Before
    public void freshStart() throws Exception {
        FreshStart.begin();
        me = SignedIn.as("bob", "bob123");
        LoginSPManager.getInstance().saveLoginCredentials("bob", "86", "bob123"); // as a password login saves it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    private static void tap(View view) {
        Taps.pause();
        view.performClick();
    }

    private static int teams(String name) throws Exception {
        return JsonParser.parseString(SignedIn.http("/rest/NLUser/requestCompanyList", "keyword=" + name))
                .getAsJsonObject().getAsJsonArray("data").size();
    }

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void theFounderDismissesATeam() throws Exception {
        String teamId = JsonParser.parseString(SignedIn.http("/rest/diworkGroup/create", "name=BobTeam&access_token=" + me.getAccessToken()))
                .getAsJsonObject().getAsJsonObject("data").get("groupId").getAsString();
        assertEquals(1, teams("BobTeam"));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class)
                .putExtra("company_id", Integer.parseInt(teamId)).putExtra("has_join", true);
        CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, open).setup().get();
        View dismiss = detail.findViewById(R.id.bt_exit_group);
        SignedIn.waitFor(() -> dismiss.getVisibility() == View.VISIBLE);
        Taps.pause();
        Taps.shown(dismiss);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CompanyDismissReasonActivity.class.getName(), asked.intent.getComponent().getClassName());

        CompanyDismissReasonActivity reason = Robolectric.buildActivity(CompanyDismissReasonActivity.class, asked.intent).setup().get();
        ListView reasons = reason.findViewById(R.id.lv_reasons);
        shadowOf(reasons).populateItems();
        reasons.getChildAt(1).findViewById(R.id.ll_container).performClick();
        Taps.pause();
        Taps.shown(reason.findViewById(R.id.nav_right_tv));
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_password)).setText("bob123");
        tap(password.findViewById(R.id.tv_confirm));
        SignedIn.waitFor(reason::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reason).getResultCode());
        assertEquals(0, teams("BobTeam"));
    }
}
