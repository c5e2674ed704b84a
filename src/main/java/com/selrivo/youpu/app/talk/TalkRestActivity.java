/*
 * Shows the talk-time balance and a paged history of balance records. Account totals come from the
 * TalkAccountInfo extra "account_info", which TalkUserInfoActivity supplies. They drive a progress
 * bar and a used/total label. Records load 10 per page: pull-down and PushEvent reload page 1 and
 * replace the list. Pull-up asks for the page after the rows already in the adapter and appends
 * them. The offset travels in the TaskMessage, which tells onPostExecute whether to replace or
 * append.
 */
package com.selrivo.youpu.app.talk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.events.PushEvent;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.TalkAccountInfo;
import com.galnovex.chaoke.base.esn.vo.TalkBalance;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 余额明细
 *
 */
public class TalkRestActivity extends MFragmentActivity2 implements PullToRefreshBase.OnRefreshListener2 {

    private PullToRefreshListView listView;
    private View emptyView;

    private BalanceAdapter adapter;

    @Override
    protected void init(Bundle icicle) {
        setContentView(R.layout.activity_app_talk_rest);

        TalkAccountInfo talkAccountInfo = (TalkAccountInfo) getIntent().getSerializableExtra("account_info");
        // Without the extra, all further setup is skipped, including the list, the first load and
        // event registration.
        if(talkAccountInfo == null){
            return;
        }

        findViewById(R.id.nav_bar).setOnClickListener(clickListener);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Max is the total time and progress the remaining time, so the bar fills in proportion to
        // what is left.
        progressBar.setMax(talkAccountInfo.getTotalTime());
        progressBar.setProgress(talkAccountInfo.getRestTime());

        ((TextView) findViewById(R.id.tv_rest_time)).setText(String.valueOf(talkAccountInfo.getRestTime()));
        ((TextView) findViewById(R.id.tv_used_time)).setText("" + getResources().getString(R.string.used)
                + talkAccountInfo.getUsedTime() + "/" + talkAccountInfo.getTotalTime() + (TextUtils.isEmpty(talkAccountInfo.getUnit()) ? ("" + getResources().getString(R.string.app_talk_time_unit)) : talkAccountInfo.getUnit()));

        listView = (PullToRefreshListView) findViewById(R.id.list);
        View headView = LayoutInflater.from(this).inflate(R.layout.list_header_app_talk_rest, listView.getRefreshableView(), false);
        // The header is added to the inner ListView before setAdapter, and it never becomes an
        // adapter row.
        listView.getRefreshableView().addHeaderView(headView);

        adapter = new BalanceAdapter(this);

        listView.setAdapter(adapter);

        listView.setOnRefreshListener(this);

        // The empty view is only ever hidden here, when a page with rows arrives.
        emptyView = findViewById(R.id.lt_balance_no);

        loadDetails(0);

        EventBus.getDefault().register(this);
    }

    private void loadDetails(int offset) {

        Map<String, String> map = new HashMap<String, String>();
        // Page is ceil(offset/10)+1 as a double, so offset 0 sends "1.0", 10 sends "2.0", and 15
        // gives ceil(1.5)+1 and sends "3.0".
        map.put("page", "" + (Math.ceil(offset / 10.0F) + 1.0));
        map.put("count", "10");

        // The offset goes into the TaskMessage, and onPostExecute compares task.what with 0 to
        // choose between replacing and appending.
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(offset, null),
                ESNConstants.InvokeRequestCategory.TALK,
                ESNConstants.RequestInterface.INVOKE_TALK_GET_TALK_DETAIL_BY_MID,
                map, this);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage task, ESNConstants.RequestInterface requestId, String result) {
        super.onPostExecute(task, requestId, result);

        // The refresh indicator stops before parsing, whatever the reply holds.
        listView.onRefreshComplete();

        Jmodel model = GsonUtils.getJmodel(result, new TypeToken<List<TalkBalance>>() {
        }.getType());
        if (model.getError_code().equals("0")) {
            List<TalkBalance> list = (List<TalkBalance>) model.getData();

            if (null != list && list.size() > 0) {
                emptyView.setVisibility(View.GONE);
            }

            // A first-page reply replaces the data even when its list is empty; later pages append
            // only when they have rows.
            if (task.what == 0) {
                adapter.setData(list);
            } else if (null != list && list.size() != 0) {
                adapter.addData(list);
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadDetails(0);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The adapter count is the number of rows loaded, so after 20 rows this requests page
        // "3.0".
        loadDetails(adapter.getCount());
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread; a PushEvent reloads from the
     * first page.
     */
    public void onEventMainThread(PushEvent event) {
        loadDetails(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    class BalanceAdapter extends CommonAdapter {

        public BalanceAdapter(Context context) {
            super(context, R.layout.list_item_app_talk_balance);
        }

        @Override
        public void convert(ViewHolder holder, Object item, int position) {
            bindBalance(holder, (TalkBalance) item, position);
        }

        public void bindBalance(final ViewHolder holder, TalkBalance talkBalance, int postion) {
            holder.setText(R.id.title, talkBalance.getTypeName());
            // The record time is in seconds and is scaled to milliseconds for formatting.
            holder.setText(R.id.create_time, Util.getTalkCreatedTime(talkBalance.getTime() * 1000l));

            // Type 1 uses black, type 2 uses app_talk_num, and any other type uses
            // app_talk_invalid.
            if (talkBalance.getType() == 1) {
                ((TextView) holder.getView(R.id.time)).setTextColor(Util.getMColor(getResources(), R.color.color_black));
            } else if (talkBalance.getType() == 2) {
                ((TextView) holder.getView(R.id.time)).setTextColor(Util.getMColor(getResources(), R.color.app_talk_num));
            } else {
                ((TextView) holder.getView(R.id.time)).setTextColor(Util.getMColor(getResources(), R.color.app_talk_invalid));
            }

            holder.setText(R.id.time, talkBalance.getMinute() + getResources().getString(R.string.app_talk_time_unit));
        }
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            // The left nav buttons go back and the right one opens TalkRestTermActivity.
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                TalkRestActivity.this.onBackPressed();
            } else if (id == R.id.nav_right_bt) {
                Intent intent = new Intent(TalkRestActivity.this, TalkRestTermActivity.class);
                TalkRestActivity.this.startActivity(intent);
            }
        }
    };
}
