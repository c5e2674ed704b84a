package com.selrivo.youpu.app.vote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.view.VoteView;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Vote;

import java.util.HashMap;
import java.util.Map;

/**
 * 投票详情：按 "vote_id"(投票动态的 fid) 加载并展示一个投票，可投票、分享、删除。
 * 删除后以结果码 2 (带 "id") 返回，投过票以结果码 3 返回，列表据此删除或刷新。
 */
public class VoteDetailActivity extends MFragmentActivity2 implements View.OnClickListener,
        MAsyncTask.OnTaskListener, VoteView.OnVoteListener {

    private NavBar navBar;
    private VoteView voteView;
    private int voteId;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vote_detail);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(this);
        navBar.setTitle(R.string.vote_detail);
        voteView = (VoteView) findViewById(R.id.vote_view);
        voteView.setOnVoteClickListener(this);
        voteView.setVisibility(View.INVISIBLE);

        voteId = getIntent().getIntExtra("vote_id", 0);
        loadVote();
    }

    private void loadVote() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", String.valueOf(voteId));
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.FEED,
                ESNConstants.RequestInterface.INVOKE_FEED_GET_FEED_IN_QZ_BY_ID, params, this);
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface) {
        showProgressDialog(R.string.load_data);
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface,
                              String result) {
        dismissProgressDialog();
        Jmodel<Vote> jmodel = GsonUtils.getJmodel(result, Vote.class);
        if ("0".equals(jmodel.getError_code()) && jmodel.getData() != null) {
            voteView.setVote(jmodel.getData());
            voteView.setVisibility(View.VISIBLE);
        } else {
            HttpResultUtil.showErrorByTipLevel(this, jmodel);
        }
    }

    @Override
    public void onVoted(Vote vote) {
        setResult(3);
    }

    @Override
    public void onDeleted(Vote vote) {
        Intent data = new Intent();
        data.putExtra("id", vote.getFid());
        setResult(2, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_bt) {
            finish();
        }
    }
}
