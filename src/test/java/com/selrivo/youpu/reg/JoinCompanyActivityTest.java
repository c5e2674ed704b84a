package com.selrivo.youpu.reg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.CompanyInfo;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.FreshStart;
import com.selrivo.youpu.LoginActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.Taps;
import com.selrivo.youpu.standin.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The company-joining job: a user without a company finds one by name and applies; the application awaits verification,
 * and the login screen under it (its launch mode takes the intent) opens the verifying list.
 */
@Config(application = YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class JoinCompanyActivityTest {

    @Before
    public void freshStart() throws Exception {
        FreshStart.begin();
        StandIns.start();
    }

    static void tap(Activity activity, int id) {
        Taps.pause();
        activity.findViewById(id).performClick();
    }

    static Intent nextStarted() throws Exception {
        SignedIn.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void end() throws Exception {
        FreshStart.end();
    }

    @Test
    public void aUserWithoutACompanyFindsOneAndApplies() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginInfo me = Registered.as("13900000031", "Fay", "fay12345");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CreateOrJoinCompanyActivity.class)
                .putExtra("typeFrom", "fromLogin").putExtra("token", me.getAccessToken()).putExtra("userName", "13900000031");
        CreateOrJoinCompanyActivity choose = Robolectric.buildActivity(CreateOrJoinCompanyActivity.class, start).setup().get();
        tap(choose, R.id.btn_join_company);
        JoinCompanyActivity join = Robolectric.buildActivity(JoinCompanyActivity.class, nextStarted()).setup().get();
        EditText search = join.findViewById(R.id.et_search);
        search.setText("galnovex");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = ((PullToRefreshListView) join.findViewById(R.id.refresh_company_list)).getRefreshableView();
        SignedIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        int first = list.getHeaderViewsCount();
        assertEquals("Galnovex Demo Co.", ((CompanyInfo) list.getAdapter().getItem(first)).getCompanyName());
        list.performItemClick(null, first, 0);

        CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, nextStarted()).setup().get();
        TextView founder = detail.findViewById(R.id.tv_founder);
        SignedIn.waitFor(() -> founder.getText().length() > 0);
        assertEquals("Alice Wang", founder.getText().toString());
        ((EditText) detail.findViewById(R.id.et_user_info)).setText("Fay, new in R&D");
        Taps.pause();
        Taps.shown(detail.findViewById(R.id.tv_join));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        SignedIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).getVisibility() != android.view.View.VISIBLE);

        // the application now awaits the company's verification: back on the login screen, which the device hands
        // the intent as its launch mode says, the verifying list opens
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Intent back = nextStarted();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
        login.newIntent(back);
        VerifyCompanyListActivity pending = Robolectric.buildActivity(VerifyCompanyListActivity.class, nextStarted()).setup().get();
        ListView verifying = pending.findViewById(R.id.list_view);
        SignedIn.waitFor(() -> verifying.getAdapter().getCount() > 0);
        assertEquals(Color.WHITE, ((ColorDrawable) verifying.getBackground()).getColor()); // its ground is light
        assertEquals(1, verifying.getAdapter().getCount());
        assertEquals(1001, ((CompanyInfo) verifying.getAdapter().getItem(0)).getCompanyId());
        Taps.pause();
        Taps.shown(pending.findViewById(R.id.nav_left_tv)); // the page's back
        assertTrue(pending.isFinishing());
    }
}
