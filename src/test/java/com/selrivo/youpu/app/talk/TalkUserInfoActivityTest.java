package com.selrivo.youpu.app.talk;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.chaoke.base.esn.vo.TalkBalance;
import com.galnovex.chaoke.base.esn.vo.TalkCoupon;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.SignedIn;
import com.selrivo.youpu.app.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The call account job: the plan's minutes and coupons are shown, a prepaid card topped up from the coupons adds its minutes, and the balance lists the top-up. */
@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class TalkUserInfoActivityTest {

    @Test
    public void topsUpWithACard() throws Exception {
        LoginInfo me = SignedIn.as("alice", "alice123");
        ImageLoaderUtil.initImageLoader(RuntimeEnvironment.getApplication()); // as the start-up: the captcha picture
        SignedIn.http("/standin/talk/cards", "pwd=8800-2211&minutes=60"); // the billing service issues a card

        TalkUserInfoActivity account = Robolectric.buildActivity(TalkUserInfoActivity.class).setup().get();
        TextView rest = account.findViewById(R.id.tv_rest_num);
        TextView coupons = account.findViewById(R.id.tv_coupon_num);
        SignedIn.waitFor(() -> "100".contentEquals(rest.getText()));
        assertEquals("0", coupons.getText().toString());

        Taps.pause();
        account.findViewById(R.id.rt_coupon).performClick();
        Intent toCoupons = shadowOf(account).getNextStartedActivity();
        TalkCouponActivity couponList = Robolectric.buildActivity(TalkCouponActivity.class, toCoupons).setup().get();
        Taps.pause();
        couponList.findViewById(R.id.btn_activate).performClick();
        TalkRechargeActivity recharge = Robolectric.buildActivity(TalkRechargeActivity.class, shadowOf(couponList).getNextStartedActivity()).setup().get();

        // the user reads the code off the picture the screen loaded
        String[] code = new String[1];
        SignedIn.waitFor(() -> (code[0] = readCode(me)) != null);
        ((TextView) recharge.findViewById(R.id.talk_recharge_card)).setText("8800-2211");
        ((TextView) recharge.findViewById(R.id.talk_recharge_code)).setText(code[0]);
        Taps.pause();
        recharge.findViewById(R.id.talk_active_btn).performClick();
        SignedIn.waitFor(() -> recharge.getSupportFragmentManager().findFragmentById(R.id.talk_recharge_container) instanceof TalkRechargeSuccessFragment);
        assertEquals(TalkRechargeSuccessFragment.class, recharge.getSupportFragmentManager().findFragmentById(R.id.talk_recharge_container).getClass());

        // the screens left open hear of the top-up and load the account again
        SignedIn.waitFor(() -> "160".contentEquals(rest.getText()));
        assertEquals("160", rest.getText().toString());
        assertEquals("1", coupons.getText().toString());
        ListView list = ((PullToRefreshListView) couponList.findViewById(R.id.list)).getRefreshableView();
        SignedIn.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        TalkCoupon coupon = (TalkCoupon) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("60", coupon.getTotalTime());

        // the balance screen: the minutes left and the top-up in their history
        Taps.pause();
        account.findViewById(R.id.rt_rest).performClick();
        TalkRestActivity balance = Robolectric.buildActivity(TalkRestActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        assertEquals("160", ((TextView) balance.findViewById(R.id.tv_rest_time)).getText().toString());
        ListView history = ((PullToRefreshListView) balance.findViewById(R.id.list)).getRefreshableView();
        SignedIn.waitFor(() -> history.getAdapter().getCount() > history.getHeaderViewsCount() + history.getFooterViewsCount());
        assertEquals("+60", ((TalkBalance) history.getAdapter().getItem(history.getHeaderViewsCount())).getMinute());
    }

    private static String readCode(LoginInfo me) {
        try {
            com.google.gson.JsonObject answer = JsonParser.parseString(SignedIn.http("/standin/talk/code?user=" + me.getMuid(), null)).getAsJsonObject();
            return answer.has("data") ? answer.get("data").getAsString() : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
