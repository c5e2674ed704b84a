package com.selrivo.youpu.app.sign;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.R;
import com.selrivo.youpu.vo.SignRanker;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 今日签到排行：按签到先后列出同事，名次即列表位置
 */
public class SignRankActivity extends MFragmentActivity2 {

    private ListView listView;
    private EmptyView emptyView;
    private SignRankAdapter adapter;

    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int i = v.getId();
            if (i == R.id.nav_left_bt || i == R.id.nav_left_tv) {
                onBackPressed();
            }
        }
    };

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_sign_rank);
        listView = (ListView) findViewById(R.id.list);
        emptyView = (EmptyView) findViewById(R.id.empty);
        adapter = new SignRankAdapter(this, R.layout.app_sign_item_rank);
        listView.setAdapter(adapter);

        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(clickListener);

        loadRank();
    }

    private void loadRank() {
        Map<String, String> params = new HashMap<String, String>();
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.SIGN, ESNConstants.RequestInterface.INVOKE_SIGN_GET_RANK,
                params, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
        try {
            switch (requestInterface) {
                case INVOKE_SIGN_GET_RANK:
                    Jmodel jm = GsonUtils.getJmodel(result, new TypeToken<List<SignRanker>>() {
                    }.getType());
                    if ("0".equals(jm.getError_code())) {
                        List<SignRanker> rankers = (List<SignRanker>) jm.getData();
                        adapter.setData(rankers);
                        emptyView.setVisibility(rankers == null || rankers.size() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        HttpResultUtil.showErrorByTipLevel(this, jm);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ToastUtil.showToast(this, getString(R.string.interface_error));
        }
    }

    /**
     * 排行的适配器：名次、姓名、签到时间
     */
    private class SignRankAdapter extends CommonAdapter<SignRanker> {

        public SignRankAdapter(Context context, int layout) {
            super(context, layout);
        }

        @Override
        public void convert(ViewHolder holder, SignRanker t, int position) {
            // sign_time is a decimal string of seconds.
            long signTime = Long.parseLong(t.getSign_time()) * 1000;
            holder.setText(R.id.tv_rank, String.valueOf(position + 1));
            holder.setText(R.id.tv_name, t.getName());
            holder.setText(R.id.tv_time, DateUtil.getTimeFormat5(signTime));
        }
    }

}
