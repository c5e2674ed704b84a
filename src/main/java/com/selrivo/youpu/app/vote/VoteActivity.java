package com.selrivo.youpu.app.vote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.view.VoteView;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Vote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投票列表：空间内的投票，或 "topic_id" 指定话题下的投票。
 * "extra_has_create"(默认 true) 时右上角可发起投票；"nav_bar_color" 为导航栏颜色资源。
 */
public class VoteActivity extends MFragmentActivity2 implements View.OnClickListener, MAsyncTask.OnTaskListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, VoteView.OnVoteListener, AdapterView.OnItemClickListener {

    private static final int PAGE_SIZE = 10;
    private static final int REQUEST_ADD_VOTE = 1;
    private static final int REQUEST_VOTE_DETAIL = 2;

    private NavBar navBar;
    private PullToRefreshListView listView;
    private View emptyView;
    private CommonAdapter<Vote> voteAdapter;
    private int topicId;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_vote_list);
        topicId = getIntent().getIntExtra("topic_id", 0);

        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setOnClickListener(this);
        navBar.setTitle(R.string.vote_list_title);
        int navBarColor = getIntent().getIntExtra("nav_bar_color", 0);
        if (navBarColor != 0) {
            navBar.setBackgroundColor(getResources().getColor(navBarColor));
        }
        if (getIntent().getBooleanExtra("extra_has_create", true)) {
            navBar.setRightMode(NavBar.RightMode.TEXT);
            navBar.setRightText(R.string.vote_create);
        }

        emptyView = findViewById(R.id.tv_vote_empty);
        listView = (PullToRefreshListView) findViewById(R.id.lv_vote);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        voteAdapter = new CommonAdapter<Vote>(this, R.layout.item_vote) {
            @Override
            public void convert(ViewHolder helper, Vote item, int position) {
                VoteView voteView = (VoteView) helper.getView(R.id.vote_view);
                voteView.setVote(item);
                voteView.setOnVoteClickListener(VoteActivity.this);
            }
        };
        listView.setAdapter(voteAdapter);

        loadVotes(Integer.MAX_VALUE, false);
    }

    /**
     * maxId Integer.MAX_VALUE loads the newest page and replaces the list; any other id appends
     * the older votes below it.
     */
    private void loadVotes(int maxId, boolean pulled) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(65));
        params.put("count", String.valueOf(PAGE_SIZE));
        params.put("max_id", String.valueOf(maxId));
        if (topicId > 0) {
            params.put("category", "topic");
            params.put("categoryId", String.valueOf(topicId));
        } else {
            params.put("category", "totalMe");
            params.put("categoryId", "0");
        }
        params.put("crossSpaceId", String.valueOf(UserInfoManager.getInstance().getQzId()));
        MAsyncTask.invokeApi(new TaskMessage(maxId, pulled), InvokeRequestCategory.AGGREGATION,
                RequestInterface.INVOKE_FEED_GET_FEED_LIST_IN_QZ_24, params, this);
    }

    @Override
    public void onPreExecute(TaskMessage message, RequestInterface requestInterface) {
        // Pulls show the list's own indicator.
        if (!(Boolean) message.obj) {
            showProgressDialog(R.string.load_data);
        }
    }

    @Override
    public void onPostExecute(TaskMessage message, RequestInterface requestInterface, String response) {
        dismissProgressDialog();
        listView.onRefreshComplete();
        Jmodel jmodel = GsonUtils.getJmodel(response, new TypeToken<List<Vote>>() {
        }.getType());
        if (!"0".equals(jmodel.getError_code())) {
            HttpResultUtil.showErrorByTipLevel(this, jmodel);
            return;
        }
        List<Vote> votes = (List<Vote>) jmodel.getData();
        if (votes == null) {
            votes = new ArrayList<Vote>();
        }
        if (message.what == Integer.MAX_VALUE) {
            voteAdapter.setData(votes);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            voteAdapter.addData(votes);
            if (votes.size() < PAGE_SIZE) {
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
        updateEmptyState();
    }

    private void updateEmptyState() {
        emptyView.setVisibility(voteAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadVotes(Integer.MAX_VALUE, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        List<Vote> votes = voteAdapter.getData();
        int maxId = votes == null || votes.isEmpty() ? Integer.MAX_VALUE : votes.get(votes.size() - 1).getFid();
        loadVotes(maxId, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Vote vote = (Vote) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, VoteDetailActivity.class);
        intent.putExtra("vote_id", vote.getFid());
        startActivityForResult(intent, REQUEST_VOTE_DETAIL);
    }

    @Override
    public void onVoted(Vote vote) {
    }

    @Override
    public void onDeleted(Vote vote) {
        List<Vote> votes = voteAdapter.getData();
        votes.remove(vote);
        voteAdapter.setData(votes);
        updateEmptyState();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nav_left_bt) {
            finish();
        } else if (id == R.id.nav_right_tv) {
            AddVoteActivity.start(this, REQUEST_ADD_VOTE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new vote, a deleted one (2) or a cast vote (3) all reload the list.
        if (resultCode != RESULT_CANCELED) {
            loadVotes(Integer.MAX_VALUE, false);
        }
    }
}
