/*
 * Shared base for feed list screens. It inflates and caches a pull-to-refresh list and wires a
 * FeedListAdapter to itself as action, vote and send-status listener. Row taps become detail,
 * diary, vote, share or draft screens. The fragment registers with EventBus in onCreate and
 * unregisters in onDestroy; events of mode 1, 2 or 3 call refreshFeeds, which does nothing here,
 * so subclasses supply the loading in refreshFeeds and onPullDownToRefresh along with
 * getFeedViewTypes. Host roles (progress dialog, nav bar, top bar) are picked up in onAttach only
 * when the activity implements them.
 */
package com.selrivo.youpu.feed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.vote.VoteDetailActivity;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.user.DraftActivity;
import com.selrivo.youpu.view.FeedSendStatusView;
import com.selrivo.youpu.view.VoteView;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.IProgressDialog;
import com.galnovex.chaoke.base.esn.ITopBar;
import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.data.ReplyData;
import com.galnovex.chaoke.base.esn.events.EventFactory;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DarkModeUtil;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomToast;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.FeedLog;
import com.galnovex.chaoke.base.esn.vo.Vote;
import com.galnovex.sns.im.util.JUMPHelper;

import de.greenrobot.event.EventBus;

/**
 * Acts as the adapter's own FeedActionListener, so canLoadMore returning false here makes the
 * adapter show every job, pinned ones included, unless a subclass overrides it.
 */
public abstract class BaseFeedFragment extends BaseStatFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        FeedListAdapter.FeedActionListener, FeedSendStatusView.FeedStatusListener, VoteView.OnVoteListener {
    protected PullToRefreshListView listView;
    protected FeedListAdapter feedAdapter;

    protected final int requestCode = 0x2001;

    protected INavBar navBar;
    protected ITopBar topBar;

    protected IProgressDialog progressDialog;

    /**
     * Set by subclasses for their loading work; onPause cancels it with interruption allowed.
     */
    protected MAsyncTask asyncTask;

    protected RelativeLayout emptyLayout;
    protected EmptyView emptyView;
    protected FeedSendStatusView sendStatusView;

    protected RotateTextView rotateTextView;

    public BaseFeedFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast is optional: when the activity does not implement the interface the field
        // stays null, so any use of it elsewhere has to check for null.
        if (activity instanceof IProgressDialog) progressDialog = (IProgressDialog) activity;

        if (activity instanceof INavBar) navBar = (INavBar) activity;

        if (getActivity() instanceof ITopBar) topBar = (ITopBar) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter takes this fragment both as the source of its context and as its
        // FeedActionListener, so getActivity() must already be non-null here, which holds once
        // onAttach has run.
        feedAdapter = new FeedListAdapter(BaseFeedFragment.this, this);
        feedAdapter.setVoteClickListener(BaseFeedFragment.this);
        // Paired with the unregister in onDestroy; events arrive in onEventMainThread, which
        // EventBus finds by that method name and calls on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Kept across onCreateView calls so the same view tree is reused when the fragment's view is
     * recreated.
     */
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_feed, container, false);
        }
        // 缓存的contentView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个contentView已经有parent的错误。
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        // Child views and listeners are looked up again on every call, even for a cached view, so
        // the fields always point into the current contentView.
        listView = (PullToRefreshListView) contentView.findViewById(R.id.xListView);
        // The divider drawable is cast to ColorDrawable, so the list's divider has to be a plain
        // color drawable for this line to work.
        DarkModeUtil.setColor((ColorDrawable)(listView.getDividerDrawable()),R.color.global_backgroud,R.color.color_111111);
        listView.getRefreshableView().setHeaderDividersEnabled(true);
        listView.setOnRefreshListener(BaseFeedFragment.this);
        // A fixed id on the inner ListView lets the platform save and restore its view state under
        // that id.
        listView.getRefreshableView().setId(R.id.feed_list);
        listView.setOnItemClickListener(this);

        emptyLayout = (RelativeLayout) contentView.findViewById(R.id.rl_empty);
        emptyView = (EmptyView) contentView.findViewById(R.id.empty);

        sendStatusView = (FeedSendStatusView) contentView.findViewById(R.id.v_feed_fail);
        rotateTextView = (RotateTextView) contentView.findViewById(R.id.rotatetv_feed);
        sendStatusView.setFeedStatusViewClickListener(this);

        return contentView;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only the "last updated" label is set, stamped with the current date and time; no data is
        // loaded here. The check skips it when detached, since formatting needs a context.
        if (getActivity() != null) {
            String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
    }

    protected void updateEmptyState() {
        // A missing list and an empty one both count as empty; with jobs present only the empty
        // layout is hidden, the list's own visibility is left alone.
        if (feedAdapter.getJobs() == null || feedAdapter.getJobs().size() <= 0) {
            showEmptyView();
        } else {
            this.emptyLayout.setVisibility(View.GONE);
        }

    }

    public void showEmptyView() {
        this.emptyView.setTipText(getString(R.string.feed_title_none_tip));
        this.emptyView.setTipImage(R.drawable.icon_dynamic);
        this.emptyView.setEmptyDesc(getString(R.string.feed_content_none_tip));
        this.emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reload hook: onEventMainThread calls it, and the base version does nothing.
     */
    protected void refreshFeeds() {
    }

    protected abstract int[] getFeedViewTypes();

    protected void showSendStatus(int statusFail) {
        // The status view exists only after onCreateView, so earlier calls are ignored.
        if (sendStatusView != null) {
            sendStatusView.setStatus(statusFail);
            sendStatusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (asyncTask != null) {
            asyncTask.cancel(true);
        }

        // Ends the refresh indicator here as well, since a cancelled task may not get to finish
        // it, and the list would otherwise stay in the loading state.
        if (listView != null) listView.onRefreshComplete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failure in unregister is printed and swallowed so destruction carries on.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults for the adapter's queries: no selection mode, no filter, no header rows and, below,
     * no paging.
     */
    @Override
    public boolean isSelectionMode() {
        return false;
    }

    @Override
    public boolean isFilterEnabled() {
        return false;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    @Override
    public void onFeedDeleted(BaseJob job) {
        // The adapter removes the job by object identity; the empty state is then checked again in
        // case that was the last job.
        feedAdapter.removeJob(job);
        new CustomToast(getContext()).show(getString(R.string.feed_del_success), Toast.LENGTH_SHORT);
        updateEmptyState();
    }

    @Override
    public void onFeedTopChanged(BaseJob job) {
        // The toast text follows the job's top flag as it stands when this is called.
        if (job.isTop()) {
            new CustomToast(getContext()).show(getString(R.string.feed_top_success), Toast.LENGTH_SHORT);
        } else {
            new CustomToast(getContext()).show(getString(R.string.feed_cancel_top_success), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onFeedEvent(BaseJob job) {

    }

    @Override
    public void onFeedShare(BaseJob job) {
        Intent intent = new Intent(getActivity(), FeedOperateActivity.class);
        intent.putExtra("KEY_SHARE_INFO", job.toString());
        // 跨空间分享
        intent.putExtra("crossSpaceId", JUMPHelper.safeParseInt(job.getQz_id()));
        intent.putExtra("KEY_VIEW_MODE", 2);
        intent.putExtra("custom_data", job.getCustomData());
        // Request code 8194 differs from the 8192 used by the detail screens and 8196 used for
        // votes, so result handling can tell the three apart.
        startActivityForResult(intent, 8194);
    }

    @Override
    public void onFeedClicked(BaseJob job, ReplyData replyData) {
        // Diary entries open in the in-app browser with a URL built from the access token and
        // resource id and passed through sortUrlWithKT; plain feeds open FeedDetailActivity. Any
        // other job type does nothing here.
        if (job instanceof FeedLog) {
            FeedLog feedLog = (FeedLog) job;
            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
            intent.putExtra("url", EncryptUtil.sortUrlWithKT(
                    ESNConstants.DIARY_DETAIL_URL + "?token=" + UserInfoManager.getInstance().getAccessToken() + "&id=" + feedLog.getResourceId(),
                    true));
            getActivity().startActivity(intent);
        } else if (job instanceof FeedData) {
            FeedData feedData = (FeedData) job;
            Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
            intent.putExtra("KEY_FEED_DETAIL", feedData.toString());
            // The model extra is 3 when the feed has no replies and 2 otherwise; for example
            // getReplyNum() of 5 gives 2.
            intent.putExtra("model", feedData.getReplyNum() == 0 ? 3 : 2);
            startActivityForResult(intent, 8192);
        }
    }

    @Override
    public void onFeedFavChanged(BaseJob job) {
        // Returns once detached, because the toast needs a context; only FeedData carries a
        // favourite flag, so other job types show nothing.
        if (getContext() == null) return;

        if (job instanceof FeedData) {
            if (((FeedData) job).isFav()) {
                new CustomToast(getContext()).show(getString(R.string.feed_fav_success), Toast.LENGTH_SHORT);
            } else {
                new CustomToast(getContext()).show(getString(R.string.feed_cancel_fav_success), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onDiaryClicked(FeedLog job) {

    }

    @Override
    public void onDeleted(Vote job) {
        // Votes reuse the feed removal path, so they get the same toast and empty-state check.
        onFeedDeleted(job);
    }

    @Override
    public void onVoted(Vote job) {

    }

    /**
     * Empty here; onSuccessClick calls it, so a subclass's reload also runs after a successful
     * send.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    @Override
    public void onFeedDetail(BaseJob job) {
        // Same routing as onFeedClicked, but the browser gets a diary-detail title and hides its
        // right nav button, and FeedDetailActivity is started without the model extra.
        if (job instanceof FeedLog) {
            FeedLog feedLog = (FeedLog) job;
            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
            intent.putExtra("url", EncryptUtil.sortUrlWithKT(
                    ESNConstants.DIARY_DETAIL_URL + "?token=" + UserInfoManager.getInstance().getAccessToken() + "&id=" + feedLog.getResourceId(),
                    true));
            intent.putExtra("nav_title", getActivity().getResources().getString(R.string.diary_detail));
            intent.putExtra("extra_nav_hidden_right", true);
            getActivity().startActivity(intent);
        } else if (job instanceof FeedData) {
            Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
            intent.putExtra("KEY_FEED_DETAIL", job.toString());
            startActivityForResult(intent, 8192);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // 头部占位项的id为负，不处理
        int id2 = (int) parent.getAdapter().getItemId(position);
        if (id2 < 0) {
            return;
        }

        // The cast assumes every row that is not a header holds a BaseJob.
        BaseJob job = (BaseJob) parent.getAdapter().getItem(position);
        // 非发表成功，不让查看详情
        if (job.getStatus() != 0) {
            ToastUtil.showToast(getActivity(), getString(R.string.feed_no_pub_success));
            return;
        }

        // Unlike the other diary paths, this URL also carries the login sn; votes open
        // VoteDetailActivity keyed by their fid.
        if (job instanceof FeedLog) {
            FeedLog feedLog = (FeedLog) job;
            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
            intent.putExtra("extra_nav_hidden_right", true);
            intent.putExtra("url", EncryptUtil.sortUrlWithKT(
                    ESNConstants.DIARY_DETAIL_URL + "?token=" + UserInfoManager.getInstance().getAccessToken() + "&id=" + feedLog.getResourceId()
                            + "&sn=" + UserInfoManager.getInstance().getLoginInfo().getSn(), true));
            getActivity().startActivity(intent);
        } else if (job instanceof FeedData) {
            Intent intent = new Intent(getActivity(), FeedDetailActivity.class);
            intent.putExtra("KEY_FEED_DETAIL", job.toString());
            startActivityForResult(intent, 8192);
        } else if (job instanceof Vote) {
            Intent intent = new Intent(getActivity(), VoteDetailActivity.class);
            intent.putExtra("vote_id", ((Vote) job).getFid());
            startActivityForResult(intent, 8196);
        }
    }

    public void onEventMainThread(EventFactory.Event event) {
        // Modes 1, 2 and 3 all lead to refreshFeeds; any other mode is ignored.
        if (event.getMode() == 1 || event.getMode() == 3 || event.getMode() == 2) {
            refreshFeeds();
            return;
        }
    }

    @Override
    public void onFailClick() {
        Intent intent = new Intent(getContext(), DraftActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSuccessClick() {
        // Reloads through the subclass's pull-down handler, then jumps the list back to its first
        // row.
        onPullDownToRefresh(listView);
        listView.getRefreshableView().setSelection(0);
    }
}
