/*
 * Shows the talk package summary: the card count with its unit and the remaining time with its
 * unit. The account info loads at startup and again on every PushEvent, for example one posted
 * after a successful recharge. The last successful result is cached in accountInfo. It feeds the
 * two summary rows, which open TalkCouponActivity with the card count, or TalkRestActivity with
 * the whole object.
 */
package com.selrivo.youpu.app.talk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.events.PushEvent;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TalkAccountInfo;

import de.greenrobot.event.EventBus;

/**
 * 套餐管理
 *
 */
public class TalkUserInfoActivity extends MFragmentActivity2 implements MAsyncTask.OnTaskListener {

    private TextView couponNumText;
    private TextView couponUnitText;

    private TextView restNumText;
    private TextView restUnitText;

    /**
     * Stays null until the first successful load; the row clicks depend on it.
     */
    private TalkAccountInfo accountInfo;

    @Override
    protected void init(Bundle icicle) {
        setContentView(R.layout.app_talk_user_info);

        couponNumText = (TextView) findViewById(R.id.tv_coupon_num);
        couponUnitText = (TextView) findViewById(R.id.tv_coupon_unit);
        restNumText = (TextView) findViewById(R.id.tv_rest_num);
        restUnitText = (TextView) findViewById(R.id.tv_rest_unit);

        findViewById(R.id.rt_coupon).setOnClickListener(clickListener);
        findViewById(R.id.rt_rest).setOnClickListener(clickListener);

        loadAccountInfo();

        EventBus.getDefault().register(this);
    }

    private void loadAccountInfo() {
        // The request has no parameters; its reply arrives in onPostExecute.
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.TALK,
                ESNConstants.RequestInterface.INVOKE_TALK_GET_ACCOUNT_INFO,
                null, this);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage task, ESNConstants.RequestInterface requestId, String result) {

        // The reply's data is parsed as a single TalkAccountInfo, unlike the list parsing in
        // TalkRestActivity.
        Jmodel model = GsonUtils.getJmodel(result, TalkAccountInfo.class);
        // On a non-zero error code, the values already shown and the cached accountInfo stay as
        // they were.
        if (model.getError_code().equals("0")) {
            accountInfo = (TalkAccountInfo) model.getData();

            showAccountInfo(accountInfo);
        }
    }

    private void showAccountInfo(TalkAccountInfo account) {
        couponNumText.setText(String.valueOf(account.getCards()));
        couponUnitText.setText(account.getCardUnit());

        restNumText.setText(String.valueOf(account.getRestTime()));
        restUnitText.setText(account.getUnit());
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage task, ESNConstants.RequestInterface requestId) {

    }

    public void onEventMainThread(PushEvent event) {
        loadAccountInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                TalkUserInfoActivity.this.onBackPressed();
            } else {
                // Until account info has loaded, clicks on the summary rows do nothing.
                if (null == accountInfo) {
                    return;
                }
                id = v.getId();
                if (id == R.id.rt_coupon) {
                    Intent intent = new Intent(TalkUserInfoActivity.this, TalkCouponActivity.class);
                    if (null == accountInfo) {
                        return;
                    }
                    intent.putExtra("coupon_num", accountInfo.getCards());
                    startActivity(intent);
                } else if (id == R.id.rt_rest) {
                    Intent intent = new Intent(TalkUserInfoActivity.this, TalkRestActivity.class);
                    // TalkRestActivity reads this under the same key with getSerializableExtra,
                    // and it skips its setup if the extra is missing.
                    intent.putExtra("account_info", accountInfo);
                    startActivity(intent);
                }
            }
        }
    };
}
