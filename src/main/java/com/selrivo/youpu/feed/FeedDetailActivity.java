/*
 * Shows one feed in a pull-to-refresh list: the feed, a like strip and a two-tab switch sit in the
 * list header, and the rows below are either the feed's shares or its replies. Network calls go
 * out through MAsyncTask and come back in onPostExecute. That method writes new share and reply
 * rows into the local database and then restarts loader 0 (replies) or loader 1 (shares). The
 * loaders read the database, and onLoadFinished hands the rows to DetailAdapter, which draws
 * whichever list its mode selects. feedData, feedId, the adapter's three lists and its mode are
 * shared by all of these paths. EventBus events either refresh the lists at once or set
 * pendingRefresh for onResume. feedData has to be set before a loader is created, because
 * onCreateLoader reads it.
 */
package com.selrivo.youpu.feed;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.util.MiscUtil;
import com.selrivo.youpu.util.WatermarkUtil;
import com.selrivo.youpu.view.CustomTab;
import com.selrivo.youpu.view.FeedContentView;
import com.selrivo.youpu.vo.LikeUser;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.data.ReplyData;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.DbInfo;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.events.FailedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.events.ItemLikeEvent;
import com.galnovex.chaoke.base.esn.events.PostedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.events.PostingFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.JobQueueAsyncTaskLoader;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.FeedClickableSpan;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.VerticalImageSpan;
import com.galnovex.chaoke.base.esn.view.ContentWithMutliAttachmentView;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.CustomToast;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.ExpandableTextView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.BaseFeedStatus;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.FeedLog;
import com.galnovex.chaoke.base.esn.vo.FeedShareData;
import com.galnovex.chaoke.base.esn.vo.FeedSrl;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.util.JUMPHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click, tab-change, loader, pull-to-refresh, feed-action and task-result listener
 * all at once, so every asynchronous result for this screen comes back to a method of this class.
 */
public class FeedDetailActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
        LoaderManager.LoaderCallbacks<Object>, PullToRefreshBase.OnRefreshListener2<ListView>, FeedListAdapter.FeedActionListener,
        MAsyncTask.OnTaskListener {
    /**
     * The feed on screen. It comes from the KEY_FEED_DETAIL extra or from a successful detail
     * response, and the like, share, reply and result-reporting paths all read it.
     */
    private FeedData feedData;
    private View topBar;
    /**
     * Starts from the "feed_id" extra (-1 when absent). A parsed KEY_FEED_DETAIL feed overrides
     * it, and every list request and database query is keyed by it.
     */
    private int feedId;
    private PullToRefreshListView refreshListView;
    /**
     * Height of the inner ListView, taken from the first global layout pass.
     */
    private int listHeight;
    private DetailAdapter listAdapter;
    private LinearLayout likeContainer;
    private ExpandableTextView likeTextView;
    private FeedContentView feedContentView;
    private EmptyView emptyView;
    private CustomTab tabs;
    /**
     * Set by feed events that arrive while isVisible() is false. onResume clears it and reloads
     * the detail and the reply list.
     */
    private boolean pendingRefresh;
    private ImageView likeIcon;
    /**
     * Cleared just before each like request and set when the server rejects it. The delayed icon
     * swap in the like click handler checks it, so a rejected like does not end with the wrong
     * icon.
     */
    private boolean likeRequestFailed;
    /**
     * The "model" extra, defaulting to 1. Value 3 opens the reply composer once after the first
     * bind, and value 2 scrolls to the replies after the first reply page loads. Both paths reset
     * it to 1 so they fire only once.
     */
    private int entryModel;
    private AvatarManager avatarManager;
    private NavBar navBar;
    private RotateTextView rotateTextView;

    /**
     * Adapter mode values: 0 for likes and 1 for shares. The reply mode is written as the literal
     * 2 throughout.
     */
    private final int likeMode = 0;
    private final int shareMode = 1;

    /**
     * Builds the avatar loader, inflates the layout, records two view entries keyed by the feed
     * id, and reads the launch extras. EventBus registration comes after initViews, so event
     * handlers that touch the tabs or the list find them already built.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        avatarManager = new AvatarBuild(context)
                .setAvatarRadius((int) context.getResources().getDimension(R.dimen.avatar_width)).build();
        setContentView(R.layout.activity_feed_detail);
        feedId = getIntent().getIntExtra("feed_id", -1);
        DataCollectionManager.getInstance().batchCollectionData("-110", "view", "" + feedId);
        DataCollectionManager.getInstance().batchCollectionData("-103", "view", "" + feedId);

        // A serialized feed lets the screen draw at once without waiting for the network. Its id
        // replaces the one from "feed_id".
        String feedDtailStr = getIntent().getStringExtra("KEY_FEED_DETAIL");
        if (feedDtailStr != null) {
            feedData = (FeedData) GsonUtils.toObject(getIntent().getStringExtra("KEY_FEED_DETAIL"), FeedData.class);
            feedId = feedData.getId();
        }
        entryModel = getIntent().getIntExtra("model", 1);
        initViews();
        EventBus.getDefault().register(this);
    }

    /**
     * Wires the nav bar, list header, tabs, adapter and bottom buttons. It then either binds the
     * feed that was passed in and refreshes it quietly, or asks for the feed detail first. Last,
     * it requests the first page of likes.
     */
    private void initViews() {
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setRightMode(NavBar.RightMode.BUTTON);
        navBar.getLeftBt().setPadding(DensityUtils.dipTopx(this, 7), 0, DensityUtils.dipTopx(this, 30), 0);
        navBar.setOnClickListener(clickListener);

        refreshListView = (PullToRefreshListView) findViewById(R.id.refresh_list);
        // Inflated with the ListView as the parent but not attached, so the header's layout params
        // resolve against the list before addHeaderView inserts it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.feed_detail_content_view, refreshListView.getRefreshableView(), false);
        feedContentView = (FeedContentView) headerView.findViewById(R.id.feed_content);
        likeContainer = (LinearLayout) headerView.findViewById(R.id.fl_etv_like);
        likeTextView = (ExpandableTextView) headerView.findViewById(R.id.etv_like);
        likeTextView.setExpandDescOpIv(R.drawable.expand_full_text);
        likeTextView.setCollapseDescOpIv(R.drawable.collapse_full_text);
        likeTextView.getDesc().setPadding(0, 0, 0, DensityUtils.dipTopx(this, 7));
        likeTextView.getDescOpLL().setPadding(0, 0, 0, DensityUtils.dipTopx(this, 12));
        feedContentView.setOnFeedClickedListener(this);
        feedContentView.getMoreOperationImageView().setVisibility(View.INVISIBLE);
        refreshListView.getRefreshableView().addHeaderView(headerView);
        // Records the list height once. The listener is removed only on API 16 and above, so on
        // older releases it runs again on every layout pass.
        refreshListView.getRefreshableView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                listHeight = refreshListView.getRefreshableView().getHeight();
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    refreshListView.getRefreshableView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        tabs = (CustomTab) headerView.findViewById(R.id.customTab);
        tabs.setOnCheckedChangeListener(this);

        topBar = findViewById(R.id.v_top_bar);

        listAdapter = new DetailAdapter(this);
        refreshListView.setAdapter(listAdapter);
        refreshListView.setOnItemClickListener(this);
        refreshListView.setOnRefreshListener(this);

        // The screen opens on the reply list, even though the adapter's own default mode is likes.
        listAdapter.setMode(2);
        likeIcon = (ImageView) findViewById(R.id.like_iv);

        findViewById(R.id.like_container).setOnClickListener(clickListener);
        findViewById(R.id.share_container).setOnClickListener(clickListener);
        findViewById(R.id.reply_container).setOnClickListener(clickListener);
        likeTextView.setOnToggleListener(new ExpandableTextView.OnToggleListener() {
            @Override
            public void onExpand(ExpandableTextView view) {
            }

            @Override
            public void onCollapse(ExpandableTextView view) {
            }

            // Collapsing the like text moves the selection to the header count minus two. For
            // example, with four headers the list selects position 2.
            @Override
            public void onClickCollapse(ExpandableTextView view) {
                ((ListView) refreshListView.getRefreshableView()).setSelection(((ListView) refreshListView.getRefreshableView()).getHeaderViewsCount() - 2);
            }
        });
        rotateTextView = (RotateTextView) findViewById(R.id.rotatetv_feed_detail);

        // With a feed already parsed, bindFeed runs now and starts the loaders, and the detail
        // request runs without its refresh flag. Without a feed, the detail request carries true,
        // so the bind that follows its response is the one that starts the loaders.
        if (feedData != null) {
            bindFeed(feedData, true);
            loadFeedDetail(feedId, false);
        } else {
            loadFeedDetail(feedId, true);
        }

        // Like id 0 asks for the first page. The response handler keys on TaskMessage.what == 0 to
        // replace the list instead of appending to it.
        loadLikeList(0);
        setStatusBar();
    }

    /**
     * Fills the content view, both tab counts and the like icon from this.feedData. It returns
     * early only when the argument is null. After that it either opens the reply composer for
     * entry mode 3 or, when loadMoreData is true, starts both list loaders.
     */
    private void bindFeed(FeedData feedData, boolean loadMoreData) {
        if (feedData == null) {
            return;
        }
        feedContentView.setFeed(this.feedData);
        tabs.setRB1Text(String.format(getString(R.string.s_num), String.valueOf(this.feedData.getSNum())));
        tabs.setRB2Text(String.format(getString(R.string.reply_num), String.valueOf(this.feedData.getReplyNum())));
        if (this.feedData.isLike()) {
            likeIcon.setImageResource(R.drawable.feed_like_highlight);
        } else {
            likeIcon.setImageResource(R.drawable.feed_like);
        }

        navBar.setRightMode(NavBar.RightMode.BUTTON);

        // Entry mode 3 opens the composer in view mode 3 under request code 8211. onActivityResult
        // finishes this activity when that request is cancelled and starts both loaders when it
        // succeeds, which is why this branch does not start them.
        if (entryModel == 3) {
            if (this.feedData == null) {
                return;
            }
            Intent intent = new Intent(this, FeedOperateActivity.class);
            intent.putExtra("KEY_SHARE_INFO", this.feedData.toString());
            if (StringUtil.isNotEmptyOrNull(this.feedData.getQz_id())) {
                intent.putExtra("crossSpaceId", JUMPHelper.safeParseInt(this.feedData.getQz_id()));
            }
            intent.putExtra("KEY_VIEW_MODE", 3);
            startActivityForResult(intent, 8211);
            entryModel = 1;
        } else if (loadMoreData) {
            // initLoader reuses a loader that already has the same id, so repeated binds do not
            // start a second database read. The need_refresh flag reaches the loader, and once the
            // rows are read, onLoadFinished starts a network reload.
            Bundle parameter = new Bundle();
            parameter.putBoolean("need_refresh", true);
            try {
                getSupportLoaderManager().initLoader(0, parameter, this);
                getSupportLoaderManager().initLoader(1, parameter, this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setReplyCountText(int replyNum) {
        tabs.setRB2Text(String.format(getString(R.string.reply_num),
                String.valueOf(replyNum)));
    }

    private void setShareCountText(int shareNum) {
        tabs.setRB1Text(String.format(getString(R.string.s_num),
                String.valueOf(shareNum)));
    }

    /**
     * TaskMessage.what is 0 and obj carries needRefresh as a Boolean. The
     * INVOKE_AGGREGATION_DETAIL branch of onPostExecute reads obj to decide whether bindFeed
     * should start the loaders.
     */
    private void loadFeedDetail(int feedId, boolean needRefresh) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("fid", String.valueOf(feedId));
        params.put("reply", String.valueOf(1));
        TaskMessage taskMessage = new TaskMessage(0, Boolean.valueOf(needRefresh));
        MAsyncTask.invokeApi(taskMessage,
                InvokeRequestCategory.AGGREGATION,
                RequestInterface.INVOKE_AGGREGATION_DETAIL, params, this);
    }

    /**
     * The first tab switches the adapter to shares and hides the like strip. The second switches
     * to replies and shows the strip only when the adapter holds at least one like. Both tabs
     * allow pulling in either direction.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rd_tv1) {//share
            likeContainer.setVisibility(View.GONE);
            refreshListView.setMode(Mode.BOTH);
            listAdapter.setMode(shareMode);
        } else if (checkedId == R.id.rd_tv2) { //reply
            List<LikeUser> likes = listAdapter.getLikes();

            if (likes != null && likes.size() > 0) {
                likeContainer.setVisibility(View.VISIBLE);
            } else {
                likeContainer.setVisibility(View.GONE);
            }
            refreshListView.setMode(Mode.BOTH);
            listAdapter.setMode(2);
        }
    }

    /**
     * likeId is the paging cursor, and count asks for 100 likes. It is also stored as
     * TaskMessage.what, so the response replaces the list for 0 and appends for any other value.
     */
    private void loadLikeList(int likeId) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("fid", String.valueOf(feedId));
        params.put("likeId", String.valueOf(likeId));
        params.put("count", String.valueOf(100));
        TaskMessage taskMessage = new TaskMessage(likeId, null);

        MAsyncTask.invokeApi(taskMessage, InvokeRequestCategory.AGGREGATION,
                RequestInterface.INVOKE_FEED_GET_LIKE_LIST, params, this);
    }

    /**
     * Only max_id goes to the server. min_id and start_time travel in the TaskMessage Bundle,
     * where the response handler uses min_id to filter rows and passes the Bundle on to restart
     * loader 1.
     */
    private void loadShareList(int minId, int maxId, long startTime) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", String.valueOf(feedId));
        params.put("max_id", String.valueOf(maxId));
        params.put("count", String.valueOf(10));

        Bundle data = new Bundle();
        data.putInt("min_id", minId);
        data.putInt("max_id", maxId);
        data.putLong("start_time", startTime);
        TaskMessage taskMessage = new TaskMessage(0, data);
        MAsyncTask.invokeApi(taskMessage, InvokeRequestCategory.FEED,
                RequestInterface.INVOKE_FEED_GET_SHARE_LIST, params, this);
    }

    /**
     * The position counts header views. The adapter that parent returns yields null for headers,
     * and DetailAdapter yields null for its placeholder row, so both cases stop at the null check.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter().getItem(position) == null) {
            return;
        }

        switch (listAdapter.getMode()) {
            case likeMode:
                LikeUser likeUser = (LikeUser) parent.getAdapter().getItem(position);
                openUserInfo(likeUser);
                break;
            case shareMode:
                FeedShareData sharedata = (FeedShareData) parent.getAdapter().getItem(position);
                // A share with no feed id gets the feed_no_pub_success toast instead of the action
                // sheet.
                if (sharedata == null || sharedata.getFid() == 0) {
                    ToastUtil.showToast(this, getString(R.string.feed_no_pub_success));
                    return;
                }
                FeedDetailActivity.ShareDialog2 shareDialog = new ShareDialog2(this, sharedata);
                shareDialog.showDialog();
                break;
            case 2:
                ReplyData replyData = (ReplyData) parent.getAdapter().getItem(position);
                // The reply branch applies the same rule to replies with id 0 before opening
                // ReplyDialog. It passes the row view so the copy action can read its text.
                if (replyData == null || replyData.getId() == 0) {
                    ToastUtil.showToast(this, getString(R.string.feed_no_pub_success));
                    return;
                }
                FeedDetailActivity.ReplyDialog dialog = new ReplyDialog(this, replyData, view);
                dialog.showDialog();
                break;
            default:
                break;
        }

    }

    /**
     * Opens the profile of the liking user by member id, with fixed false, 0, "" and false
     * arguments.
     */
    private void openUserInfo(LikeUser likeUser) {
        RedirectHelper.startUserInfo(this, likeUser.getMemberId(), false, 0, "", false);
    }

    /**
     * Shows a progress dialog for only four request kinds. onPostExecute dismisses the dialog for
     * every result, whether or not one was shown.
     */
    @Override
    public void onPreExecute(TaskMessage message, RequestInterface ri) {
        switch (ri) {
            case INVOKE_FEED_REPLY:
                showProgressDialog(R.string.reply);
                break;
            case INVOKE_FEED_DELETE_FEED:
                showProgressDialog(R.string.feed_deleting_feed);
                break;
            case INVOKE_FEED_LIKE:
                showProgressDialog(R.string.load_data);
                break;
            case INVOKE_AGGREGATION_DETAIL:
                showProgressDialog(R.string.feed_get_feed_info);
                break;

            default:
                break;
        }
    }

    /**
     * Dispatches every task result by request kind. JSONException from any branch is printed and
     * swallowed, and completeRefresh runs at the end. The early returns in the status and
     * user-info branches leave before reaching it.
     */
    @Override
    public void onPostExecute(TaskMessage message, RequestInterface ri, String result) {
        dismissProgressDialog();
        try {
            Jmodel jmodel;
            Map<String, String> params;
            switch (ri) {
                // On error code "0", the detail response stamps the watermark with the feed's
                // space id and becomes the new feedData. Any other code shows the error and closes
                // the screen.
                case INVOKE_AGGREGATION_DETAIL:
                    jmodel = GsonUtils.getJmodel(result, FeedData.class);
                    if ("0".equals(jmodel.getError_code())) {
                        FeedData feed = (FeedData) jmodel.getData();

                        if (feed != null) {
                            WatermarkUtil.applyWatermark(rotateTextView, JUMPHelper.safeParseInt(feed.getQz_id()));
                        }
                        if (feed != null) {
                            // The local counters are written back only when the feed belongs to
                            // the current space.
                            if(UserInfoManager.getInstance().isCurrentQz(feed.getQz_id())) {
                                FeedInfo.updateNum(feed.getId(), feed.getLikeNum(), feed.getSNum(),
                                        feed.getReplyNum());
                            }
                            // An original feed with id 0 is marked -1. The share button checks for
                            // -1 and shows the feed_is_deleted toast instead of opening the
                            // composer.
                            if (feed.getSFeed() != null && feed.getSFeed().getId() == 0) {
                                feed.getSFeed().setId(-1);
                            }
                            this.feedData = feed;
                        }
                        // obj is the Boolean set by loadFeedDetail. A missing value counts as
                        // false, so bindFeed then only redraws the header.
                        boolean needRereshFeed = false;
                        if (message.obj != null) {
                            needRereshFeed = ((Boolean) (message.obj)).booleanValue();
                        }
                        bindFeed(feedData, needRereshFeed);
                    } else {
                        HttpResultUtil.showErrorByTipLevel(this,jmodel);
                        finish();
                    }
                    break;
                // A successful like response flips isLike and moves likeNum by one. When the
                // result is a like, the current user is first removed from the adapter list and
                // then inserted at the top, so they appear exactly once.
                case INVOKE_FEED_LIKE:
                    JSONObject obj = new JSONObject(result);
                    if (obj.optInt("error_code", -1) == 0) {
                        boolean like = feedData.isLike();
                        feedData.setIsLike(!like);
                        if (feedData.isLike()) {
                            feedData.setLikeNum(feedData.getLikeNum() + 1);

                            listAdapter.removeLike(UserInfoManager.getInstance().getMuserId());

                            LikeUser likeUser = new LikeUser();
                            likeUser.setMemberId(UserInfoManager.getInstance().getMuserId());
                            likeUser.setUserName(UserInfoManager.getInstance().getUserName());
                            likeUser.setAvatar(UserInfoManager.getInstance().getAvatar());
                            listAdapter.addLike(likeUser);
                        } else {
                            feedData.setLikeNum(feedData.getLikeNum() - 1);
                            listAdapter.removeLike(UserInfoManager.getInstance().getMuserId());
                        }

                        // The strip follows the same rule as the tab switch: visible only on the
                        // reply tab, and only when likes remain. The text is rebuilt from the
                        // adapter's updated list.
                        List<LikeUser> likes = listAdapter.getLikes();
                        if (likes != null && likes.size() > 0) {
                            if (tabs.isRb2Checked()) {
                                likeContainer.setVisibility(View.VISIBLE);
                            } else {
                                likeContainer.setVisibility(View.GONE);
                            }
                            likeTextView.setRichText(buildLikeText(likes), BufferType.NORMAL);
                        } else {
                            likeContainer.setVisibility(View.GONE);
                        }

                        // Sets the activity result now, so the caller gets the new like state even
                        // if the screen is left some other way.
                        Intent likeIntent = new Intent();
                        likeIntent.putExtra("mfeed", feedData);
                        setResult(RESULT_OK, likeIntent);

                        updateLikeCount(feedData.getLikeNum());

                        // The event payload is "isLike,likeNum". For example, a like that raises
                        // the count from 5 to 6 posts "1,6" with mode 20, the feed id and its
                        // uKey.
                        StringBuilder sb = new StringBuilder();
                        sb.append(feedData.isLike() ? "1" : "0");
                        sb.append(",");
                        sb.append(feedData.getLikeNum());
                        EventBus.getDefault().post(new PostedFeedOrMemailEvent(20, sb.toString(), feedData.getId(),
                                feedData.getuKey(), 0));
                    } else {
                        // On a rejected like, the icon is drawn again from the unchanged isLike.
                        // The flag stops the click handler's delayed swap from overwriting it.
                        likeRequestFailed = true;
                        likeIcon.setImageResource(feedData.isLike() ? R.drawable.feed_like_highlight : R.drawable.feed_like);
                        ToastUtil.showToast(this, obj.optString("error_description"));
                    }
                    break;
                case INVOKE_FEED_GET_LIKE_LIST:
                    jmodel = GsonUtils.getJmodel(result, new TypeToken<List<LikeUser>>() {
                    }.getType());
                    if (jmodel.getError_code().equals("0")) {
                        List<LikeUser> likeUsers = (List<LikeUser>) jmodel.getData();
                        // what holds the like id the request was made with. 0 replaces the list
                        // and redraws the strip, while any other value only appends rows to the
                        // adapter.
                        if (message.what == 0) {
                            listAdapter.setLikes(likeUsers);
                            if (likeUsers != null && likeUsers.size() > 0) {
                                if (tabs.isRb2Checked()) {
                                    likeContainer.setVisibility(View.VISIBLE);
                                } else {
                                    likeContainer.setVisibility(View.GONE);
                                }
                                likeTextView.setRichText(buildLikeText(likeUsers), BufferType.NORMAL);
                            } else {
                                likeContainer.setVisibility(View.GONE);
                            }

                        } else {
                            listAdapter.appendLikes(likeUsers);
                        }
                    }
                    break;
                case INVOKE_FEED_DELETE_FEED:
                    Toast.makeText(this, R.string.feed_del_success, Toast.LENGTH_SHORT)
                            .show();
                    params = new HashMap<String, String>();
                    params.put("fid", String.valueOf(feedData.getId()));
                    params.put("reply", String.valueOf(1));

                    MAsyncTask.invokeApi(
                            InvokeRequestCategory.FEED,
                            RequestInterface.INVOKE_FEED_GET_FEED_IN_QZ, params,
                            this);
                    break;
                // what and obj carry the reply id and uKey that deleteReply packed. The row is
                // removed from the adapter and the database, and the reply count goes down by one.
                case INVOKE_FEED_DELETE_REPLY:
                    JSONObject jresult = new JSONObject(result);
                    if (0 == jresult.optInt("error_code", -1)) {
                        listAdapter.removeReply(message.what);
                        DbInfo.Reply.deleteReply(feedId, 16, message.what, (String) message.obj);
                        int replyNum = feedData.getReplyNum() - 1;
                        FeedInfo.updateReplyNum(feedData.getId(), replyNum);
                        // Only the tab text is clamped at zero. For example, with a stored count
                        // of 0 the tab reads 0 while -1 is stored and posted.
                        String num = String.format(getString(R.string.reply_num),
                                String.valueOf(Math.max(0, replyNum)));
                        tabs.setRB2Text(num);
                        feedData.setRNum(replyNum);

                        EventBus.getDefault().post(new PostedFeedOrMemailEvent(22, String.valueOf(replyNum), feedData.getId(),
                                feedData.getuKey(), 0));
                    } else {
                        Toast.makeText(this, jresult.optString("error_description"),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // After a reply is posted, the reply list is requested through the plain invokeApi
                // overload, which takes no TaskMessage.
                case INVOKE_FEED_REPLY:
                    Toast.makeText(this, R.string.feed_reply_success, Toast.LENGTH_SHORT)
                            .show();
                    params = new HashMap<String, String>();
                    params.put("fid", String.valueOf(feedData.getId()));
                    params.put("reply", String.valueOf(1));

                    MAsyncTask.invokeApi(
                            InvokeRequestCategory.FEED,
                            RequestInterface.INVOKE_FEED_GET_FEED_REPLY_LIST_IN_QZ, params,
                            this);
                    break;
                // The database work runs on a pool thread. A returned reply whose id is above
                // minId is inserted as new, and every other reply only gets its praise state
                // updated. Loader 0 then restarts on the main thread with the same Bundle, so the
                // visible rows come from the database.
                case INVOKE_FEED_GET_FEED_REPLY_LIST_IN_QZ:
                    final Jmodel replyModel = GsonUtils.getJmodel(result,
                            new TypeToken<List<ReplyData>>() {
                            }.getType());
                    if ("0".equals(replyModel.getError_code())) {
                        final Bundle bundle = (Bundle) message.obj;
                        final int minId = bundle.getInt("min_id");
                        final int maxId = bundle.getInt("max_id");

                        CommonThreadPoolExecutor.getInstance().execute(
                                new Runnable() {
                                    @SuppressWarnings("unchecked")
                                    public void run() {

                                        // Integer.MAX_VALUE marks a first-page request. Only later
                                        // pages record maxId against the feed.
                                        if (maxId != Integer.MAX_VALUE) {
                                            DbInfo.Reply.updateReply(feedId, 16, maxId);
                                        }
                                        List<ReplyData> datas = (List<ReplyData>) replyModel.getData();
                                        List<ReplyData> needFetchList = new ArrayList<ReplyData>();

                                        if (datas != null && datas.size() > 0) {
                                            for (ReplyData data : datas) {
                                                // For example, with minId 40 and returned ids 50, 45
                                                // and 38, replies 50 and 45 are inserted and 38 only
                                                // has its praise refreshed.
                                                if (data.getId() > minId) {
                                                    needFetchList.add(data);
                                                } else {
                                                    DbInfo.Reply.updateReplyPraise(data.getId(), data.getPraise(), data.getPraiseNum());
                                                }
                                            }

                                            if (needFetchList.size() > 0) {
                                                // When every returned row is new, the last one gets
                                                // moreId 0. onPullUpToRefresh reads moreId > -1 as a
                                                // cue to fetch the next page from the network rather
                                                // than the database.
                                                if (needFetchList.size() == datas.size()) {
                                                    needFetchList.get(needFetchList
                                                            .size() - 1)
                                                            .setMoreId(0);
                                                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            refreshListView.setMode(Mode.BOTH);
                                                        }
                                                    });
                                                }

                                                DbInfo.Reply.batchInsertReply(
                                                        feedId,
                                                        16,
                                                        needFetchList);
                                            }
                                        }
                                        // Restarting the loader has to happen on the main thread,
                                        // so it is posted to the main handler after the inserts
                                        // finish.
                                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                getSupportLoaderManager().restartLoader(0,
                                                        bundle, FeedDetailActivity.this);
                                            }
                                        });
                                    }
                                });
                    }
                    break;
                case INVOKE_FEED_GET_SHARE_LIST:
                    // Shares follow the same scheme as replies but run inline on the main thread:
                    // record the page marker, insert rows with ids above minId, and give the last
                    // row moreId 0 when all rows were new. Rows at or below minId are neither
                    // inserted nor updated.
                    List<FeedShareData> shareDatas = (List<FeedShareData>) GsonUtils.toObject(result,
                            new TypeToken<List<FeedShareData>>() {
                            }.getType());
                    Bundle bundle = (Bundle) message.obj;
                    int minId = bundle.getInt("min_id");
                    int maxId = bundle.getInt("max_id");

                    if (maxId != Integer.MAX_VALUE) {
                        FeedInfo.updateShareMorid(feedId, maxId);
                    }

                    if (shareDatas != null && shareDatas.size() > 0) {
                        List<FeedShareData> needFetchList = new ArrayList<FeedShareData>();
                        for (FeedShareData data : shareDatas) {
                            if (data.getId() > minId) {
                                needFetchList.add(data);
                            }
                        }

                        if (needFetchList.size() > 0) {
                            if (needFetchList.size() == shareDatas.size()) {
                                needFetchList.get(needFetchList.size() - 1)
                                        .setMoreId(0);
                            }
                            FeedInfo.batchInsert(feedId, needFetchList);
                        }

                    }
                    // Restarts loader 1 with the request's Bundle, so the loader reads from the
                    // same max_id and start_time the request used.
                    try {
                        getSupportLoaderManager().restartLoader(1, bundle, this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Stores the returned statuses, then drops each visible share whose feed id
                // matches an entry flagged delete == 1. A matched entry is removed from
                // needSrlFeeds, so it cannot match a second share.
                case INVOKE_FEED_GETSRL_24:

                    jmodel = GsonUtils.getJmodel(result, new TypeToken<List<FeedSrl>>() {
                            }.getType());
                    final List<FeedSrl> needSrlFeeds = (List<FeedSrl>)jmodel.getData();
                    if(needSrlFeeds != null) {
                        final List<BaseFeedStatus> baseFeedStatuses = new ArrayList<BaseFeedStatus>();
                        for (FeedSrl feedSrl : needSrlFeeds) {
                            baseFeedStatuses.add((BaseFeedStatus) feedSrl);
                        }
                        FeedInfo.updateSrl(baseFeedStatuses);
                        // Returning here skips both the list refresh and completeRefresh when no
                        // shares are loaded.
                        if (this.listAdapter.getShares() == null) {
                            return;
                        }
                        Iterator<FeedShareData> iterator = listAdapter.getShares().iterator();
                        while (iterator.hasNext()) {
                            FeedShareData next = iterator.next();
                            Iterator<FeedSrl> iteratorSrl = needSrlFeeds.iterator();
                            while (iteratorSrl.hasNext()) {
                                FeedSrl feedSrl = iteratorSrl.next();
                                if (next.getFid() == feedSrl.getId()) {
                                    if (feedSrl.getDelete() == 1) {
                                        iterator.remove();
                                    }
                                    iteratorSrl.remove();
                                }
                            }

                        }

                        updateEmptyView(listAdapter.mode);
                        this.listAdapter.notifyDataSetChanged();
                    }
                    break;
                // Matches cached replies to the returned ones by id. A reply flagged deleted
                // leaves the list, and any other match takes the new praise flag and count.
                case INVOKE_FEED_GET_REPLY_PRAISE:
                    jmodel = GsonUtils.getJmodel(result,
                            new TypeToken<List<ReplyData>>() {
                            }.getType());
                    if ("0".equals(jmodel.getError_code())) {
                        final List<ReplyData> praisedReplys = (List<ReplyData>) jmodel.getData();
                        if (praisedReplys != null) {
                            Iterator<ReplyData> listIterator = listAdapter.getReplies().iterator();
                            while (listIterator.hasNext()) {
                                ReplyData next = listIterator.next();
                                Iterator<ReplyData> praisedIterator = praisedReplys.iterator();
                                while (praisedIterator.hasNext()) {
                                    ReplyData administratorsIterator = praisedIterator.next();
                                    if (next.getId() == administratorsIterator.getId()) {
                                        // The returned entry takes the cached moreId, so the
                                        // database batch update below keeps the paging marker.
                                        administratorsIterator.setMoreId(next.getMoreId());
                                        if (administratorsIterator.isDelete()) {
                                            listIterator.remove();
                                        } else {
                                            next.setPraise(administratorsIterator.getPraise());
                                            next.setPraiseNum(administratorsIterator.getPraiseNum());
                                        }
                                    }
                                }
                            }
                            updateEmptyView(listAdapter.mode);
                            this.listAdapter.notifyDataSetChanged();
                            // The database write runs on a pool thread after the list is already
                            // redrawn.
                            CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    DbInfo.Reply.batchUpdateReplyState(feedId, 16, praisedReplys);
                                }
                            });
                        }
                    }
                    break;
                // Parses the returned users, stores them in contacts and copies the new name and
                // avatar onto shares and replies by muid. A row is updated only when its stored
                // user time is older than the user's update time.
                case INVOKE_USER_GET_USER_INFOS_IN_QZ:
                    JSONObject jObj = new JSONObject(result);
                    int errCode = jObj.optInt("error_code", -1);
                    if (0 == errCode) {
                        JSONArray jArray = jObj.getJSONArray("data");
                        List<UserData> updateUsers = new ArrayList<UserData>();
                        for (int i = 0; i < jArray.length(); i++) {
                            updateUsers.add(UserData.newInstance(jArray.getJSONObject(i)));
                        }
                        // An empty user list returns before completeRefresh.
                        if(updateUsers.size() == 0){
                            return;
                        }
                        ESNContactsInfo.addOrUpdateUsers(updateUsers);

                        List<FeedShareData> shares = listAdapter.getShares();
                        if (shares != null) {
                            for (FeedShareData fd : shares) {
                                for (UserData user : updateUsers) {
                                    if (fd.getMuid() == user.getMuid() && fd.getUserUpdateTime() < user.getUpdateTime()) {
                                        fd.setUname(user.getName());
                                        fd.setAvatar(user.getAvatar());
                                    }
                                }
                            }
                        }

                        List<ReplyData> replys = listAdapter.getReplies();
                        if (replys != null) {
                            for (ReplyData reply : replys) {
                                for (UserData user : updateUsers) {
                                    if (reply.getMuid() == user.getMuid() && reply.getUserUpdateTime() < user.getUpdateTime()) {
                                        reply.setUname(user.getName());
                                        reply.setAvatar(user.getAvatar());
                                    }
                                }
                            }
                        }

                        updateEmptyView(listAdapter.mode);
                        listAdapter.notifyDataSetChanged();
                    }
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        completeRefresh();
    }

    /**
     * Builds the like strip text as two leading spaces followed by the names, each wrapped in a
     * click span. The first character is then covered by the like icon image span.
     */
    private CharSequence buildLikeText(List<LikeUser> likeUsers) {
        likeTextView.getDesc().setOnTouchListener(new FeedContentView.ClickableSpanTouchListener());
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("  ");

        if (likeUsers != null && likeUsers.size() > 0) {
            for (int i = 0; i < likeUsers.size(); i++) {
                LikeUser likeUser = likeUsers.get(i);
                String userName = likeUser.getUserName();
                FeedClickableSpan userSpan = new FeedClickableSpan(
                        likeUser, String.valueOf(likeUser
                        .getMemberId()),
                        userName);
                userSpan.setOnTextClickedListener(likeClickListener);
                int start = sb.length();
                int end = 0;
                // An empty name appends nothing, so end stays 0. start is at least 2 because of
                // the two leading spaces, so start <= end fails and the name gets no span.
                if (!TextUtils.isEmpty(userName)) {
                    if (i == likeUsers.size() - 1) {
                        sb.append(userName);
                        end = sb.length();
                    } else {
                        String splitter = getResources().getString(R.string.feed_splitter);
                        sb.append(userName).append(splitter);
                        // Between names the span stops one character before the end of the
                        // appended text, which leaves a one-character splitter outside the link.
                        end = sb.length() - 1;
                    }
                }
                if (start <= end) {
                    sb.setSpan(userSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            // Above 80 users every name is still appended and then followed by "... " and a link
            // for more likes. Since likes are fetched 100 per page, a full first page of 100 gets
            // the link.
            if(likeUsers.size() > 80) {
                sb.append("...");
                String morePrefix = " " + getString(R.string.more);
                sb.append(morePrefix);

                ClickableSpan more = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint paint) {
                        super.updateDrawState(paint);
                        paint.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View view) {
                        FeedMoreLikeActivity.start(FeedDetailActivity.this, feedId);
                    }
                };
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_3aadfc));
                // The more link and its color cover only " " plus the more string, not the
                // preceding "...".
                int more_start = sb.length() - morePrefix.length();
                sb.setSpan(more, more_start, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.setSpan(colorSpan, more_start, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        // The icon is a square whose side is the font_14 dimension, so it matches the text size.
        Drawable drawable = context.getResources()
                .getDrawable(R.drawable.feed_like);
        int width = (int) context.getResources().getDimension(R.dimen.font_14);
        drawable.setBounds(0, 0, width, width);
        VerticalImageSpan imageSpan = new VerticalImageSpan(drawable);
        sb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    /**
     * Opens the liker's profile. A click within 500 ms of the previous accepted click is ignored.
     * lastClickTime starts at 0, so the first click always passes.
     */
    private FeedClickableSpan.OnTextClickedListener likeClickListener =
            new FeedClickableSpan.OnTextClickedListener() {
                @Override
                public void onClick(View widget, String id, Object object, String type) {
                    // ignore clicks within 500 ms of the previous one
                    if (System.currentTimeMillis() - lastClickTime < 500) {
                        return;
                    }

                    openUserInfo((LikeUser) object);

                    lastClickTime = System.currentTimeMillis();
                }
            };

    private long lastClickTime;

    /**
     * onRefreshComplete is posted to the list's queue rather than called directly, so it runs on
     * the UI thread after the current pass. It does nothing when the list was never created.
     */
    private void completeRefresh() {
        if (refreshListView == null) {
            return;
        }
        refreshListView.post(new Runnable() {

            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        });

    }

    /**
     * The server always gets min_id 0 and the given max_id, 10 per page. The caller's minId stays
     * only in the Bundle, where the response handler uses it to tell new replies from cached ones.
     */
    private void loadReplyList(int minId, int maxId, long startTime) {
        Map<String, String> params = new HashMap<String, String>();

        params.put("fid", String.valueOf(feedId));
        params.put("count", String.valueOf(10));
        params.put("min_id", String.valueOf(0));
        params.put("max_id", String.valueOf(maxId));

        Bundle data = new Bundle();
        data.putInt("min_id", minId);
        data.putInt("max_id", maxId);
        data.putLong("start_time", startTime);
        TaskMessage taskMessage = new TaskMessage(0, data);
        MAsyncTask.invokeApi(taskMessage,
                InvokeRequestCategory.FEED,
                RequestInterface.INVOKE_FEED_GET_FEED_REPLY_LIST_IN_QZ, params,
                this);
    }

    /**
     * Database-only loader for loader id 0. It returns up to 10 replies for the feed from the
     * inherited max id and start time, using the same 16 that every DbInfo.Reply call here passes.
     */
    static class ReplyLoader extends JobQueueAsyncTaskLoader {
        private int feedId;

        public ReplyLoader(Context context, int maxid, long startTime, boolean isDbTask, int feedId) {
            super(context, maxid, startTime, isDbTask);
            this.feedId = feedId;
        }

        @Override
        public Object loadInBackground() {
            return queryReplies();
        }

        public List<ReplyData> queryReplies() {
            return DbInfo.Reply.queryReplyList(feedId, 16, mMaxId, mStartTime, 10);
        }
    }


    /**
     * Database-only loader for loader id 1. It reads shares for the feed and source id from the
     * inherited start time and max id.
     */
    static class ShareLoader extends JobQueueAsyncTaskLoader {
        private int feedId;
        private int sourceId;

        public ShareLoader(Context context, int maxid, long startTime, boolean isDbTask, int feedId, int sourceId) {
            super(context, maxid, startTime, isDbTask);
            this.feedId = feedId;
            this.sourceId = sourceId;
        }

        @Override
        public Object loadInBackground() {
            return queryShares();
        }

        public List<FeedShareData> queryShares() {
            return FeedInfo.queryFeedShareList(feedId, sourceId, mStartTime, mMaxId);
        }
    }

    /**
     * Bottom action sheet for one reply, offering reply, copy, delete and cancel. Delete is shown
     * only to the reply's author or to an admin of the feed's space.
     */
    class ReplyDialog extends DialogAdapter {
        private ReplyData replyData;
        private View itemView;

        public ReplyDialog(Context context, ReplyData data, View itemView) {
            super(context);
            this.replyData = data;
            this.itemView = itemView;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            View contentView = LayoutInflater.from(getContext())
                    .inflate(R.layout.dialog_feed_reply_operation, null);
            contentView.findViewById(R.id.tv_reply).setOnClickListener(
                    clickListener);
            contentView.findViewById(R.id.tv_copy).setOnClickListener(
                    clickListener);
            TextView tvDelete = ((TextView) contentView.findViewById(R.id.tv_delete));
            tvDelete.setOnClickListener(
                    clickListener);

            contentView.findViewById(R.id.tv_cancle).setOnClickListener(
                    clickListener);

            if (this.replyData.getMuid() == UserInfoManager.getInstance()
                    .getMuserId() || QzCacheManager.getInstance().isQzAdmin(JUMPHelper.safeParseInt(feedData.getQz_id()))) {
                tvDelete.setVisibility(View.VISIBLE);
            } else {
                tvDelete.setVisibility(View.GONE);
            }
            return contentView;
        }

        @Override
        public int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        public int getWidth() {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }

        @Override
        public int getHeight() {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        /**
         * Dismisses the sheet first and then acts on the tapped item. Reply opens the composer
         * through onFeedClicked. Delete asks for confirmation before deleteReply runs.
         */
        private AntiFastClickListener clickListener = new AntiFastClickListener() {

            @Override
            protected void onValidClick(View v) {
                dismissDialog();
                int viewId = v.getId();
                if (viewId == R.id.tv_reply) {
                    onFeedClicked(feedData, replyData);
                } else if (viewId == R.id.tv_copy) {
                    // Copies the text of the content view inside the tapped row, not the raw reply
                    // content.
                    String textString = ((ExpandableTextView) itemView.findViewById(R.id.content)).getText().toString();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager cmb = (ClipboardManager) FeedDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setPrimaryClip(ClipData.newPlainText("simple text", textString));
                        new CustomToast(FeedDetailActivity.this).show(getString(R.string.feed_copy_success), Toast.LENGTH_SHORT);
                    }
                } else if (viewId == R.id.tv_delete) {
                    CustomDialog.Builder deleteDialog = new CustomDialog.Builder(FeedDetailActivity.this);
                    deleteDialog.setMessage(getString(R.string.feed_if_delete_this_feed_reply));
                    deleteDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteReply(replyData.getId(), replyData.getuKey());
                        }
                    });
                    deleteDialog.setNegativeButton(android.R.string.cancel, null);
                    deleteDialog.create().show();
                } else if (viewId == R.id.tv_cancle) {
                    dismissDialog();
                }
            }
        };
    }

    /**
     * Packs the reply id into what and the uKey into obj. The delete handler in onPostExecute
     * needs both to remove the row locally.
     */
    private void deleteReply(int replyId, String replyUKey) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rid", String.valueOf(replyId));
        TaskMessage message = new TaskMessage(replyId, replyUKey);
        MAsyncTask.invokeApi(message,
                InvokeRequestCategory.FEED, RequestInterface.INVOKE_FEED_DELETE_REPLY,
                params, this);
    }

    /**
     * Bottom action sheet for one share. Look and comment both open another detail screen for the
     * shared feed under 8208. Share builds a FeedData from the row and opens the composer under
     * 8209.
     */
    class ShareDialog2 extends DialogAdapter {
        private FeedShareData shareData;

        public ShareDialog2(Context context, FeedShareData data) {
            super(context);
            this.shareData = data;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            View contentView = LayoutInflater.from(getContext()).inflate(
                    R.layout.dialog_feed_share_operation, null);
            contentView.findViewById(R.id.tv_look).setOnClickListener(
                    clickListener);
            contentView.findViewById(R.id.tv_share).setOnClickListener(
                    clickListener);
            contentView.findViewById(R.id.tv_comment).setOnClickListener(
                    clickListener);
            contentView.findViewById(R.id.tv_cancle).setOnClickListener(
                    clickListener);
            return contentView;
        }

        @Override
        public int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        public int getWidth() {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }

        @Override
        public int getHeight() {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        private AntiFastClickListener clickListener = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                dismissDialog();
                int viewId = v.getId();
                if (viewId == R.id.tv_look) {
                    Intent intent = new Intent(FeedDetailActivity.this, FeedDetailActivity.class);
                    intent.putExtra("feed_id", shareData.getFid());
                    startActivityForResult(intent, 8208);
                } else if (viewId == R.id.tv_share) {
                    Intent i = new Intent(FeedDetailActivity.this,
                            FeedOperateActivity.class);

                    // Only the fields copied here reach the composer. The share row's id becomes
                    // shareId and its fromid becomes sourceId.
                    FeedData feedData = new FeedData();
                    feedData.setId(shareData.getFid());
                    feedData.setContent(shareData.getContent());
                    feedData.setClientType(shareData.getClientType());
                    feedData.setCreated(shareData.getCreated());
                    feedData.setShareId(shareData.getId());
                    feedData.setSourceId(shareData.getFromid());

                    feedData.setMuid(shareData.getMuid());
                    feedData.setUname(shareData.getUname());
                    feedData.setAvatar(shareData.getAvatar());
                    i.putExtra("KEY_SHARE_INFO", GsonUtils.toJson(feedData));

                    i.putExtra("KEY_VIEW_MODE", 2);
                    startActivityForResult(i, 8209);
                } else if (viewId == R.id.tv_comment) {
                    Intent reply = new Intent(FeedDetailActivity.this, FeedDetailActivity.class);
                    reply.putExtra("feed_id", shareData.getFid());
                    startActivityForResult(reply, 8208);
                } else if (viewId == R.id.tv_cancle) {
                    dismissDialog();
                }
            }
        };
    }

    /**
     * Missing args mean the newest page (both cursors at their maximum) and no refresh. Loader 1
     * passes source id 0 when the feed wraps an original feed, otherwise the feed's own source id.
     * Either way feedData must not be null here.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args){
        Loader loader = null;
        int maxId = Integer.MAX_VALUE;
        long startTime = Long.MAX_VALUE;
        boolean needForceRefresh = false;
        if (args != null) {
            maxId = args.getInt("max_id", Integer.MAX_VALUE);
            startTime = args.getLong("start_time", Long.MAX_VALUE);
            needForceRefresh = args.getBoolean("need_refresh");
        }

        switch (id) {
            case 0:
                loader = new ReplyLoader(FeedDetailActivity.this, maxId, startTime, needForceRefresh, feedId);
                break;
            case 1:
                loader = new ShareLoader(FeedDetailActivity.this, maxId, startTime, needForceRefresh, feedId,feedData.getSFeed() != null ? 0 : feedData.getSourceId());
                break;
            default:
                break;
        }

        return loader;
    }

    /**
     * Applies rows read from the database to the adapter, then either starts a network refresh or
     * follows up on the rows. Bundles built by loadReplyList and loadShareList carry no
     * need_refresh, so loaders restarted from them are created with false.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(Loader<Object> loader, Object easyList) {
        JobQueueAsyncTaskLoader queueTaskLoader = (JobQueueAsyncTaskLoader)loader;
        int maxId = queueTaskLoader.getMaxId();
        long startTime = queueTaskLoader.getStartTime();
        switch (loader.getId()) {
            case 0:
                List<ReplyData> replyDatas = (List<ReplyData>) easyList;
                // Before a page is applied, cached rows created before startTime are removed so
                // the page replaces them rather than duplicating them. With startTime at
                // Long.MAX_VALUE, every row is removed before setReplies replaces the list.
                if (maxId > 0) {
                    if (listAdapter.getReplies() != null) {
                        Iterator<ReplyData> iterator = listAdapter.getReplies().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getCreated() < startTime) {
                                iterator.remove();
                            }
                        }
                    }
                }

                // Long.MAX_VALUE means a first page, which replaces the list. Entry mode 2 then
                // selects position 2 once and resets to 1.
                if (startTime == Long.MAX_VALUE) {
                    listAdapter.setReplies(replyDatas);
                    if (entryModel == 2) {
                        if (refreshListView.getRefreshableView().getHeaderViewsCount() > 0) {
                            refreshListView.getRefreshableView().setSelection(2);
                        }
                        entryModel = 1;
                    }
                } else {
                    listAdapter.appendReplies(replyDatas);
                }
                // The tab shows the larger of the server count and the number of loaded rows. For
                // example, 12 loaded replies against a count of 10 display as 12.
                if (listAdapter.getReplies() != null
                        && listAdapter.getReplies().size() > feedData.getReplyNum()) {
                    setReplyCountText(listAdapter.getReplies().size());
                }

                // A refresh-flagged load asks the network for replies above the value getMaxId
                // returns. Any other load instead fetches praise states and user updates for the
                // rows just read.
                if (queueTaskLoader.needRefresh()) {
                    loadReplyList(DbInfo.Reply.getMaxId(feedId, 16, Integer.MAX_VALUE),
                            Integer.MAX_VALUE, Long.MAX_VALUE);
                } else {
                    if (replyDatas != null && replyDatas.size() > 0) {
                        computeNewFlagsForReplies(replyDatas);
                        loadUserInfos(replyDatas);
                    }
                }
                break;
            case 1:
                List<FeedShareData> shareDatas = (List<FeedShareData>) easyList;
                if (maxId > 0) {
                    if (listAdapter.getShares() != null) {
                        Iterator<FeedShareData> iterator = listAdapter.getShares().iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().getCreated() < startTime) {
                                iterator.remove();
                            }
                        }
                    }
                }

                if (startTime == Long.MAX_VALUE) {
                    listAdapter.setShares(shareDatas);
                } else {
                    listAdapter.appendShares(shareDatas);
                }

                if (listAdapter.getShares() != null
                        && listAdapter.getShares().size() > feedData.getSNum()) {
                    setShareCountText(listAdapter.getShares().size());
                }

                // Shares mirror the reply path, using 7 as the query argument and fetching
                // deletion status instead of praise.
                if (queueTaskLoader.needRefresh()) {
                    loadShareList(
                            FeedInfo.queryShareMaxId(feedId,
                                    7,
                                    Integer.MAX_VALUE), Integer.MAX_VALUE,
                            Long.MAX_VALUE);
                } else {
                    if (shareDatas != null && shareDatas.size() > 0) {
                        loadShareSrl(shareDatas);
                        loadUserInfos(shareDatas);
                    }
                }

                break;
            default:
                break;
        }
        completeRefresh();
    }


    /**
     * Builds a comma list of the share rows' non-zero feed ids, e.g. "12,15". It sends nothing
     * when no id remains, and sends the list with the current space id when one does.
     */
    private void loadShareSrl(List<FeedShareData> datas) {
        Map<String, String> params = new HashMap<String, String>();

        StringBuilder sb = new StringBuilder();

        for (FeedShareData data : datas) {
            if (data.getFid() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(data.getFid());
        }
        if(sb.toString().length() == 0){
            return;
        }

        params.put("ids", sb.toString());
        params.put("crossSpaceId", feedData.getQz_id());

        MAsyncTask.invokeApi(InvokeRequestCategory.AGGREGATION,
                RequestInterface.INVOKE_FEED_GETSRL_24, params, this);
    }

    /**
     * Builds a comma list of the non-zero reply ids and asks for their praise state. The
     * INVOKE_FEED_GET_REPLY_PRAISE branch applies the answer.
     */
    private void computeNewFlagsForReplies(List<ReplyData> datas) {
        StringBuilder sb = new StringBuilder();

        for (ReplyData data : datas) {
            if (data.getId() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(data.getId());
        }
        if (sb.toString().length() == 0) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("fid", String.valueOf(feedId));
        params.put("rid", sb.toString());

        MAsyncTask.invokeApi(InvokeRequestCategory.FEED, RequestInterface.INVOKE_FEED_GET_REPLY_PRAISE, params, this);
    }

    /**
     * Collects each row's muid and user update time into a SparseArray, so a repeated muid keeps
     * only its last time. Keys come out in ascending order, so muid 9 time 0 and muid 7 time 1000
     * give "7|1000,9|0,".
     */
    @SuppressWarnings("unchecked")
    private void loadUserInfos(final List<? extends BaseJob> mBaseJobs) {
        SparseArray uids = new SparseArray<>();
        for (BaseJob baseJob : mBaseJobs) {
            uids.put(baseJob.getMuid(), baseJob.getUserUpdateTime());
        }

        StringBuilder sb = new StringBuilder();
        if(uids.size() > 0) {
            for (int i = 0; i < uids.size(); i++) {
                sb.append(uids.keyAt(i)).append("|").append(uids.valueAt(i)).append(",");
            }
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("update_ids", sb.toString());
        params.put("qz_id", feedData.getQz_id());
        MAsyncTask.invokeApi(InvokeRequestCategory.USER, RequestInterface.INVOKE_USER_GET_USER_INFOS_IN_QZ, params, FeedDetailActivity.this);

    }

    /**
     * Loaders hold no references that need releasing, so a reset needs no action.
     */
    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * Shows the empty view for the given mode when that mode's list is null or empty, and removes
     * it otherwise.
     */
    private void updateEmptyView(int mode) {
        int tipImgId = -1;
        String tvString = "";
        boolean show = false;
        switch (mode) {
            case likeMode:
                if (listAdapter.likes == null || listAdapter.likes.size() == 0) {
                    tipImgId = R.drawable.icon_common;
                    tvString = getString(R.string.feed_detail_empty_like);
                    show = true;
                }
                break;
            case shareMode:
                if (listAdapter.shares == null || listAdapter.shares.size() == 0) {
                    tipImgId = R.drawable.icon_common;
                    tvString = getString(R.string.feed_detail_empty_share);
                    show = true;
                }
                break;
            case 2:
                if (listAdapter.replies == null || listAdapter.replies.size() == 0) {
                    tipImgId = R.drawable.icon_common;
                    tvString = getString(R.string.feed_detail_empty_reply);
                    show = true;
                }
                break;
            default:
                break;
        }

        if (!show) {
            if (emptyView != null) {
                refreshListView.getRefreshableView().removeHeaderView(emptyView);
            }
            return;
        }

        // The empty view is created once, then removed and added again on each call. It therefore
        // appears only once and always after the other headers, and its text follows the current
        // mode.
        if (emptyView == null) {
            emptyView = new EmptyView(context, tvString);
            emptyView.setTipImg(tipImgId);
        } else {
            refreshListView.getRefreshableView().removeHeaderView(emptyView);
        }
        emptyView.setTipText(tvString);
        emptyView.setPadding(0, Util.dip2px(context, 73), 0, 0);
        refreshListView.getRefreshableView().addHeaderView(emptyView);
    }

    /**
     * Holds the like, share and reply lists and draws only the list selected by mode. Setters in
     * the matching mode refresh the empty view and notify the list. The activity reads the lists
     * directly and edits them through iterators.
     */
    class DetailAdapter extends BaseAdapter {
        private final int viewTypeCount = 3;
        private LayoutInflater inflater;
        /**
         * A single holder reference shared by share and reply rows. getView reassigns it on every
         * call.
         */
        private ItemHolder holder = null;
        private List<LikeUser> likes;
        private List<FeedShareData> shares;
        private List<ReplyData> replies;

        private int mode = likeMode;

        public DetailAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setLikes(List<LikeUser> users) {
            likes = users;
            if (mode == likeMode) {
                notifyDataSetChanged();
            }
        }

        /**
         * Appends without notifying the list and without creating a missing list.
         */
        public void appendLikes(List<LikeUser> users) {
            if (users == null) {
                return;
            }
            likes.addAll(users);
        }

        /**
         * A new like goes in at index 0, so it shows first in the list and in the strip text.
         */
        public void addLike(LikeUser likeUser) {
            if (likes == null) {
                likes = new ArrayList<LikeUser>();
            }
            likes.add(0, likeUser);
            if (mode == likeMode) {
                notifyDataSetChanged();
            }
        }

        /**
         * Removes every entry with the given member id, not only the first.
         */
        public void removeLike(int userId) {
            if (likes == null) {
                return;
            }
            Iterator<LikeUser> iterator = likes.iterator();
            while (iterator.hasNext()) {
                LikeUser like = iterator.next();
                if (like.getMemberId() == userId) {
                    iterator.remove();
                }
            }

            if (mode == likeMode) {
                notifyDataSetChanged();
            }
        }

        public List<LikeUser> getLikes() {
            return likes;
        }

        public void setShares(List<FeedShareData> shares) {
            this.shares = shares;
            if (mode == shareMode) {
                updateEmptyView(mode);
                notifyDataSetChanged();
            }
        }

        public void appendShares(List<FeedShareData> shares) {
            if (shares == null) {
                return;
            }
            if (this.shares == null) {
                this.shares = shares;
            } else {
                this.shares.addAll(shares);
            }
            if (mode == shareMode) {
                updateEmptyView(mode);
                notifyDataSetChanged();
            }
        }

        public List<FeedShareData> getShares() {
            return shares;
        }

        public void setReplies(List<ReplyData> replies) {
            this.replies = replies;
            if (mode == 2) {
                updateEmptyView(mode);
                notifyDataSetChanged();
            }
        }

        public void appendReplies(List<ReplyData> replies) {
            if (replies == null) {
                return;
            }
            if (this.replies == null) {
                this.replies = replies;
            } else {
                this.replies.addAll(replies);
            }

            if (mode == 2) {
                updateEmptyView(mode);
                notifyDataSetChanged();
            }
        }

        public List<ReplyData> getReplies() {
            return replies;
        }

        /**
         * Removes only the first reply with the given id. It needs the reply list to be non-null.
         */
        public void removeReply(int replyId) {
            Iterator<ReplyData> itr = replies.iterator();
            while (itr.hasNext()) {
                ReplyData replyData = itr.next();
                if (replyData.getId() == replyId) {
                    itr.remove();
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * Every mode change redraws the empty view and the rows. Tab changes and initViews both go
         * through here.
         */
        public void setMode(int mode) {
            this.mode = mode;
            updateEmptyView(mode);
            notifyDataSetChanged();
        }

        public int getMode() {
            return mode;
        }

        /**
         * Returns the size of the active list, or 1 when that list is null or empty. That single
         * row is a placeholder: getItem returns null for it and getView hides its contents.
         */
        @Override
        public int getCount() {
            int count = 0;
            switch (mode) {
                case likeMode:
                    if (likes != null) {
                        count = likes.size();
                    }
                    break;
                case shareMode:
                    if (shares != null) {
                        count = shares.size();
                    }
                    break;
                case 2:
                    if (replies != null) {
                        count = replies.size();
                    }
                    break;
                default:
                    break;
            }

            return count == 0 ? 1 : count;
        }

        @Override
        public Object getItem(int position) {
            switch (mode) {
                case likeMode:
                    if (likes != null && position < likes.size()) {
                        return likes.get(position);
                    }
                    break;
                case shareMode:
                    if (shares != null && position < shares.size()) {
                        return shares.get(position);
                    }
                    break;
                case 2:
                    if (replies != null && position < replies.size()) {
                        return replies.get(position);
                    }
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        /**
         * The view type is the mode, so a row inflated for one mode is never recycled into
         * another. Share and reply rows use the same layout but fill different holder fields. The
         * type count of 3 covers modes 0 to 2.
         */
        @Override
        public int getItemViewType(int position) {
            return mode;
        }

        /**
         * Reuses the holder stored in the row's tag. For a null item it hides the row's contents
         * instead of filling them, which is how the placeholder row is drawn.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int mode = getItemViewType(position);
            switch (mode) {
                case likeMode:
                    LikeHolder likeHolder = null;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.feed_detail_like_item, parent, false);

                        likeHolder = new LikeHolder();
                        likeHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                        likeHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                        likeHolder.footerDivider = convertView.findViewById(R.id.footer_divider);
                        convertView.setTag(likeHolder);
                    } else {
                        likeHolder = (LikeHolder) convertView.getTag();
                    }

                    Object data = getItem(position);
                    if (data != null) {
                        likeHolder.avatar.setVisibility(View.VISIBLE);
                        likeHolder.nameText.setVisibility(View.VISIBLE);
                        likeHolder.footerDivider.setVisibility(View.VISIBLE);
                        LikeUser likeUser = (LikeUser) data;
                        String avatar = likeUser.getAvatar();
                        avatarManager.loadAvatar(likeUser.getUserName(), avatar, likeHolder.avatar);
                        likeHolder.nameText.setText(likeUser.getUserName());
                    } else {
                        likeHolder.avatar.setVisibility(View.INVISIBLE);
                        likeHolder.nameText.setVisibility(View.INVISIBLE);
                        likeHolder.footerDivider.setVisibility(View.INVISIBLE);
                    }
                    break;
                case shareMode:

                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.ckp_reply_item, parent, false);

                        holder = new ItemHolder();
                        holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                        holder.nameText = (TextView) convertView.findViewById(R.id.name);
                        holder.likeCountText = (TextView) convertView.findViewById(R.id.like_text);
                        holder.likeIcon = (ImageView) convertView.findViewById(R.id.like);
                        holder.timeText = (TextView) convertView.findViewById(R.id.time);
                        holder.contentText = (ExpandableTextView) convertView.findViewById(R.id.content);
                        holder.contentText.setOnTouchListener(new FeedContentView.ClickableSpanTouchListener());
                        convertView.findViewById(R.id.attachment).setVisibility(View.GONE);
                        holder.footerDivider = convertView.findViewById(R.id.footer_divider);
                        convertView.setTag(holder);
                    } else {
                        holder = (ItemHolder) convertView.getTag();
                    }

                    data = getItem(position);
                    if (data != null) {
                        holder.avatar.setVisibility(View.VISIBLE);
                        holder.nameText.setVisibility(View.VISIBLE);

                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.contentText.setVisibility(View.VISIBLE);
                        holder.footerDivider.setVisibility(View.GONE);

                        final FeedShareData shareData = (FeedShareData) data;
                        holder.avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RedirectHelper.startUserInfo(context, shareData.getMuid(), false, 0, "", false);
                            }
                        });
                        avatarManager.loadAvatar(shareData.getUname(), shareData.getAvatar(), holder.avatar);
                        holder.nameText.setText(shareData.getUname());
                        holder.timeText.setText(RelativeDateFormat.format(shareData.getCreated()));

                        // Topic links are clickable only when the feed belongs to the current
                        // space. Otherwise a null topic listener is passed to the parser.
                        FeedContentView.TopicClickListener topicClickListener =
                                UserInfoManager.getInstance().isCurrentQz(feedData.getQz_id()) ? new FeedContentView.TopicClickListener() : null;
                        CharSequence content = ContentParser.getInstance()
                                .parsorContent(shareData.getContent(), FeedDetailActivity.this, true,
                                        new ContentParser.AtOnTextClcikedListener(),
                                        topicClickListener,
                                        new ContentParser.RULClickedListener());
                        holder.contentText.setText(content, BufferType.NORMAL);
                        // The expanded state lives on the data object, and the toggle listener
                        // writes it back, so a recycled row shows each share as the user left it.
                        holder.contentText.setExpanded(shareData.isExpand());
                        holder.contentText.setOnToggleListener(new ExpandableTextView.OnToggleListener() {
                            @Override
                            public void onExpand(ExpandableTextView view) {
                                shareData.setExpand(true);
                            }

                            @Override
                            public void onCollapse(ExpandableTextView view) {
                                shareData.setExpand(false);
                            }

                            @Override
                            public void onClickCollapse(ExpandableTextView view) {
                                shareData.setExpand(false);
                            }
                        });
                    } else {
                        holder.avatar.setVisibility(View.INVISIBLE);
                        holder.nameText.setVisibility(View.INVISIBLE);
                        holder.likeIcon.setVisibility(View.INVISIBLE);
                        holder.likeCountText.setVisibility(View.INVISIBLE);
                        holder.timeText.setVisibility(View.INVISIBLE);
                        holder.contentText.setVisibility(View.INVISIBLE);
                        holder.footerDivider.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.ckp_reply_item, parent, false);

                        holder = new ItemHolder();
                        holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                        holder.nameText = (TextView) convertView.findViewById(R.id.name);
                        holder.timeText = (TextView) convertView.findViewById(R.id.time);
                        holder.likeIcon = (ImageView) convertView.findViewById(R.id.like);
                        holder.likeLayout = (LinearLayout) convertView.findViewById(R.id.ll_like_reply);
                        holder.likeRow = (RelativeLayout) convertView.findViewById(R.id.rl_like);
                        holder.likeCountText = (TextView) convertView.findViewById(R.id.like_text);
                        holder.menuLayout = (LinearLayout) convertView.findViewById(R.id.ll_menu);
                        holder.contentText = (ExpandableTextView) convertView.findViewById(R.id.content);
                        holder.contentText.setOnTouchListener(new FeedContentView.ClickableSpanTouchListener());
                        holder.attachmentView = (ContentWithMutliAttachmentView) convertView.findViewById(R.id.attachment);
                        holder.footerDivider = convertView.findViewById(R.id.footer_divider);
                        convertView.setTag(holder);
                    } else {
                        holder = (ItemHolder) convertView.getTag();
                    }

                    data = getItem(position);
                    if (data != null) {
                        holder.avatar.setVisibility(View.VISIBLE);
                        holder.nameText.setVisibility(View.VISIBLE);

                        holder.timeText.setVisibility(View.VISIBLE);
                        holder.contentText.setVisibility(View.VISIBLE);
                        holder.attachmentView.setVisibility(View.VISIBLE);
                        holder.footerDivider.setVisibility(View.GONE);
                        holder.likeLayout.setVisibility(View.VISIBLE);

                        final ReplyData replyData = (ReplyData) data;

                        // Praise 1 shows the highlighted icon. A praise count of 0 shows no number
                        // at all rather than "0".
                        if (replyData.getPraise() == 1) {
                            holder.likeIcon.setImageResource(R.drawable.feed_like_highlight);
                        } else {
                            holder.likeIcon.setImageResource(R.drawable.feed_like);
                        }

                        if (replyData.getPraiseNum() == 0) {
                            holder.likeCountText.setText("");
                        } else {
                            holder.likeCountText.setText(String.valueOf(replyData
                                    .getPraiseNum()));
                        }

                        // Each row's position is stored as text on the like area. The click
                        // handler parses it back into an index into replies.
                        holder.likeRow.setTag(String.valueOf(position));
                        convertView.findViewById(R.id.iv_reply_reply).setOnClickListener(new AntiFastClickListener() {
                            @Override
                            protected void onValidClick(View v) {
                                onFeedClicked(feedData, replyData);
                            }
                        });
                        // Updates the like state at once on the screen, then posts an
                        // ItemLikeEvent, which sends the praise request. A reply with id 0 cannot
                        // be liked, and the isGifing flag ignores taps while an animation is
                        // running.
                        holder.likeRow.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (replyData.getId() == 0) {
                                    ToastUtil.showToast(FeedDetailActivity.this, getString(R.string.feed_no_pub_success));
                                    return;
                                }

                                final int index = Integer.parseInt(String.valueOf(v.getTag()));

                                // The count text sits outside the tapped like area, so it is
                                // looked up from the area's parent.
                                View parent = (View) v.getParent();
                                final ImageView likeImg = (ImageView) v.findViewById(R.id.like);
                                final ImageView likeGif = (ImageView) v.findViewById(R.id.like_gif);


                                final TextView likeText = (TextView) parent.findViewById(R.id.like_text);
                                // Liking raises the count before the animation starts. The event
                                // with opType 1 is posted 1000 ms after the gif resource is ready,
                                // together with the switch back to the static highlighted icon.
                                if (replies.get(index).getPraise() == 0) {

                                    if (!replies.get(index).isGifing()) {
                                        replies.get(index).setPraise(1);
                                        replies.get(index).setGifing(true);

                                        replies.get(index).setPraiseNum(replies.get(index).getPraiseNum() + 1);
                                        likeText.setText(String.valueOf(replies.get(index).getPraiseNum()));
                                        likeGif.setVisibility(View.VISIBLE);
                                        likeImg.setVisibility(View.GONE);
                                        // A GlideDrawableImageViewTarget with loop count 1 plays
                                        // the gif once.
                                        Glide.with(context).load(R.drawable.feed_like_gif).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new RequestListener<Integer, GlideDrawable>() {
                                            @Override
                                            public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                                ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        likeGif.setVisibility(View.INVISIBLE);
                                                        likeImg.setVisibility(View.VISIBLE);
                                                        likeImg.setImageResource(R.drawable.feed_like_highlight);
                                                        replies.get(index).setGifing(false);
                                                        EventBus.getDefault().post(new ItemLikeEvent(replies.get(index).getFid(), replies.get(index).getId(), 1));
                                                    }
                                                }, 1000);
                                                return false;
                                            }
                                        }).into(new GlideDrawableImageViewTarget(likeGif, 1));
                                    }

                                } else {
                                    // Unliking clears praise at once but changes the icon and
                                    // count after 300 ms. The count never goes below zero, and a
                                    // result of zero shows an empty label. The event then goes out
                                    // with opType 0.
                                    if (!replies.get(index).isGifing()) {
                                        replies.get(index).setPraise(0);
                                        replies.get(index).setGifing(true);

                                        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                replies.get(index).setGifing(false);
                                                likeGif.setVisibility(View.INVISIBLE);
                                                likeImg.setVisibility(View.VISIBLE);
                                                likeImg.setImageResource(R.drawable.feed_like);
                                                if (replies.get(index).getPraiseNum() > 0) {
                                                    replies.get(index).setPraiseNum(replies.get(index).getPraiseNum() - 1);
                                                    if (replies.get(index).getPraiseNum() > 0) {
                                                        likeText.setText(String.valueOf(replies.get(index).getPraiseNum()));
                                                    } else {
                                                        likeText.setText("");
                                                    }
                                                } else {
                                                    likeText.setText("");
                                                }
                                                EventBus.getDefault().post(new ItemLikeEvent(replies.get(index).getFid(), replies.get(index).getId(), 0));
                                            }
                                        }, 300);
                                    }
                                }
                            }
                        });

                        holder.avatar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                RedirectHelper.startUserInfo(context, replyData.getMuid(), false, 0, "", false);
                            }
                        });
                        avatarManager.loadAvatar(replyData.getUname(), replyData.getAvatar(), holder.avatar);
                        holder.nameText.setText(replyData.getUname());
                        holder.timeText.setText(RelativeDateFormat.format(replyData
                                .getCreated()));
                        FeedContentView.TopicClickListener topicClickListener =
                                UserInfoManager.getInstance().isCurrentQz(feedData.getQz_id()) ? new FeedContentView.TopicClickListener() : null;
                        CharSequence content1 = ContentParser.getInstance()
                                .parsorContent(replyData.getContent(), FeedDetailActivity.this, true,
                                        new ContentParser.AtOnTextClcikedListener(),
                                        topicClickListener,
                                        new ContentParser.RULClickedListener());
                        holder.contentText.setText(content1, BufferType.NORMAL);
                        holder.contentText.setExpanded(replyData.isExpand());
                        holder.contentText.setOnToggleListener(new ExpandableTextView.OnToggleListener() {
                            @Override
                            public void onExpand(ExpandableTextView view) {
                                replyData.setExpand(true);
                            }

                            @Override
                            public void onCollapse(ExpandableTextView view) {
                                replyData.setExpand(false);
                            }

                            // Collapsing a long reply moves the selection to that row, offset by
                            // the header count.
                            @Override
                            public void onClickCollapse(ExpandableTextView view) {
                                replyData.setExpand(false);
                                ((ListView) refreshListView.getRefreshableView()).setSelection(((ListView) refreshListView.getRefreshableView()).getHeaderViewsCount() + position);
                            }
                        });
                        // Attachments take the feed's space id only when the feed has one.
                        holder.attachmentView.setAllFile(replyData.getFiles());
                        if(StringUtil.isNotEmptyOrNull(feedData.getQz_id())) {
                            holder.attachmentView.setQz_id(JUMPHelper.safeParseInt(feedData.getQz_id()));
                        }
                    } else {
                        holder.avatar.setVisibility(View.INVISIBLE);
                        holder.nameText.setVisibility(View.INVISIBLE);
                        holder.likeLayout.setVisibility(View.INVISIBLE);
                        holder.timeText.setVisibility(View.INVISIBLE);
                        holder.contentText.setVisibility(View.INVISIBLE);
                        holder.attachmentView.setVisibility(View.GONE);
                        holder.footerDivider.setVisibility(View.GONE);
                    }
                    break;

                default:
                    return null;
            }

            return convertView;
        }

        class LikeHolder {
            private ImageView avatar;
            private TextView nameText;
            private View footerDivider;
        }

        class ItemHolder {
            public ImageView avatar;
            public TextView nameText;
            public TextView timeText;
            public ExpandableTextView contentText;
            public ImageView likeIcon;
            public TextView likeCountText;
            public LinearLayout likeLayout;
            public RelativeLayout likeRow;
            public LinearLayout menuLayout;
            public ContentWithMutliAttachmentView attachmentView;
            public View footerDivider;
        }
    }

    /**
     * Handles the nav bar and the bottom like, share and reply buttons. The like, share and reply
     * branches all stop when feedData is null.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        protected void onValidClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.nav_right_bt) {
                feedContentView.setOperationDialogAdapter(null);
                feedContentView.getOperationDialogAdapter().showDialog();
            } else if (viewId == R.id.nav_left_bt) {
                // The back button re-sets the current feed on the content view and then returns
                // the feed as the result.
                feedContentView.setFeed(feedData);
                returnWithResult();
            } else if (viewId == R.id.like_container) {
                if (feedData == null) {
                    return;
                }

                // The icon animation plays before the request and does not wait for it. A like
                // shows the gif and switches to the highlighted icon 1000 ms after it loads. An
                // unlike switches to the plain icon after 300 ms. Both swaps are skipped if
                // likeRequestFailed has been set by then.
                if (!feedData.isLike()) {
                    Glide.with(context).load(R.drawable.feed_like_gif).diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new RequestListener<Integer, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!likeRequestFailed) {
                                        likeIcon.setImageResource(R.drawable.feed_like_highlight);
                                    }
                                }
                            }, 1000);
                            return false;
                        }
                    }).into(new GlideDrawableImageViewTarget(likeIcon, 1));
                } else {
                    ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!likeRequestFailed) {
                                likeIcon.setImageResource(R.drawable.feed_like);
                            }
                        }
                    }, 300);
                }


                // The flag is cleared before the request, so an earlier failure cannot block this
                // request's icon swap.
                likeRequestFailed = false;
                Map<String, String> params = new HashMap<String, String>();
                params.put("fid", String.valueOf(feedData.getId()));
                // status is the target state: 0 when the feed is already liked, 1 when it is not.
                // feedData itself changes only when the server reports success.
                params.put("status", String.valueOf(feedData.isLike() ? 0 : 1));

                MAsyncTask.invokeApi(InvokeRequestCategory.FEED, RequestInterface.INVOKE_FEED_LIKE, params, FeedDetailActivity.this);
            } else if (viewId == R.id.share_container) {
                if (feedData == null) {
                    return;
                }

                // -1 is the marker set in the detail handler for an original feed whose id came
                // back as 0.
                if (feedData.getSFeed() != null && feedData.getSFeed().getId() == -1) {
                    ToastUtil.showToast(context, getString(R.string.feed_is_deleted));
                    return;
                }

                if (MiscUtil.hasPrivateGroup(feedData)) {
                    ToastUtil.showToast(context, getString(R.string.feed_private_not_share));
                    return;
                }

                Intent share = new Intent(FeedDetailActivity.this, FeedOperateActivity.class);
                share.putExtra("KEY_SHARE_INFO", feedData.toString());
                if(StringUtil.isNotEmptyOrNull(feedData.getQz_id())) {
                    share.putExtra("crossSpaceId", JUMPHelper.safeParseInt(feedData.getQz_id()));
                }
                share.putExtra("KEY_VIEW_MODE", 2);
                startActivityForResult(share, 8209);
            } else if (viewId == R.id.reply_container) {
                if (feedData == null) {
                    return;
                }
                Intent reply = new Intent(FeedDetailActivity.this, FeedOperateActivity.class);
                reply.putExtra("KEY_SHARE_INFO", feedData.toString());
                if(StringUtil.isNotEmptyOrNull(feedData.getQz_id())) {
                    reply.putExtra("crossSpaceId", JUMPHelper.safeParseInt(feedData.getQz_id()));
                }
                reply.putExtra("KEY_VIEW_MODE", 3);
                startActivityForResult(reply, 8210);
                // Passing 0 for both animations opens the reply composer without a transition.
                overridePendingTransition(0, 0);
            } else if (viewId == R.id.tv_copy) {
                // Reads the content child of the clicked view, which is either an
                // ExpandableTextView or a plain TextView, and copies its text.
                View contentView = v.findViewById(R.id.content);
                String textString;
                if (contentView instanceof ExpandableTextView) {
                    textString = ((ExpandableTextView) contentView).getText().toString();
                } else {
                    textString = ((TextView) contentView).getText().toString();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("simple text", textString));
                    new CustomToast(FeedDetailActivity.this).show(getString(R.string.feed_copy_success), Toast.LENGTH_SHORT);
                }
            }
        }
    };

    private void updateLikeCount(int getLikeNum) {
    }

    /**
     * Puts the current feed under "mfeed" with RESULT_OK and then goes back, so the calling screen
     * gets the latest counts and like state.
     */
    private void returnWithResult() {
        Intent intent = new Intent();
        intent.putExtra("mfeed", feedData);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }


    /**
     * The back key sets the feed result through returnWithResult before the base class handles the
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnWithResult();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * On Android 6.0 and above the status bar is transparent with dark icons, and the top spacer
     * view is sized to the status bar height. On 4.4 to 5.1 the bar is tinted with the content
     * background color at alpha 90.
     */
    @Override
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.transparent));
            if (topBar != null) {
                ViewGroup.LayoutParams layoutParams = topBar.getLayoutParams();
                layoutParams.height = StatusBarUtil.getStatusBarHeight(this);
                topBar.setLayoutParams(layoutParams);
                topBar.setVisibility(View.VISIBLE);
            }
            StatusBarUtil.setLightMode(this, true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.main_content_bg), 90);
        }
    }

    /**
     * A cancelled 8211, the composer opened at entry, closes this screen. Any other cancel is
     * ignored. A finished share or an initial reply updates the lists. Every handled result ends
     * by setting RESULT_OK with "mfeed".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8211 && resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case 8209:
                // A finished share adds one to the share count in the database, the feed and the
                // tab. It then restarts loader 1 with no args, which reads the newest share page
                // from the database without a network call, and scrolls to the top.
                int sNum = feedData.getSNum() + 1;
                FeedInfo.updateShareNum(feedData.getId(), sNum);

                feedData.setSNum(sNum);
                String share_num = String.format(getString(R.string.s_num),
                        String.valueOf(feedData.getSNum()));
                tabs.setRB1Text(share_num);

                getSupportLoaderManager()
                        .restartLoader(1, null, this);
                refreshListView.getRefreshableView().setSelection(0);
                break;
            case 8211:
                // The entry composer returned OK, so the loaders that bindFeed skipped for entry
                // mode 3 are started now, with a refresh.
                Bundle parameter = new Bundle();
                parameter.putBoolean("need_refresh", true);
                try {
                    getSupportLoaderManager().initLoader(0, parameter, this);
                    getSupportLoaderManager().initLoader(1, parameter, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
        Intent intent = new Intent();
        intent.putExtra("mfeed", feedData);
        setResult(RESULT_OK, intent);
    }

    /**
     * Runs only the reloads that events deferred while the screen was not visible: the feed detail
     * and the first reply page from the network.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pendingRefresh) {
            pendingRefresh = false;
            loadFeedDetail(feedId, false);
            loadReplyList(DbInfo.Reply.getMaxId(feedId, 16, Integer.MAX_VALUE),
                    Integer.MAX_VALUE, Long.MAX_VALUE);
        }
    }

    /**
     * Unregisters from EventBus and destroys both loaders. Any throwable is printed so that
     * super.onDestroy always runs.
     */
    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
            getSupportLoaderManager().destroyLoader(1);
            getSupportLoaderManager().destroyLoader(0);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Mode 2 rereads shares from the database. Mode 3 adds one to the reply count everywhere and
     * reloads replies from the network. When isVisible() is false, the work is deferred to
     * onResume through pendingRefresh.
     */
    public void onEventMainThread(PostedFeedOrMemailEvent event) {
        MLog.i("UrlManager", "PostedFeedOrMemailEvent");
        if (isVisible()) {
            switch (event.getMode()) {
                case 2:
                    getSupportLoaderManager().restartLoader(1, null, this);
                    break;
                case 3:
                    int replyNum = feedData.getReplyNum() + 1;
                    FeedInfo.updateReplyNum(feedData.getId(), replyNum);

                    feedData.setRNum(replyNum);
                    String reply_num = String.format(getString(R.string.reply_num),
                            String.valueOf(feedData.getReplyNum()));
                    tabs.setRB2Text(reply_num);


                    loadReplyList(DbInfo.Reply.getMaxId(feedId, 16, Integer.MAX_VALUE),
                            Integer.MAX_VALUE, Long.MAX_VALUE);
                    break;
                default:
                    break;
            }

        } else {
            pendingRefresh = true;
        }
    }

    /**
     * When visible, this event triggers no work here. Otherwise it only schedules the onResume
     * reload.
     */
    public void onEventMainThread(PostingFeedOrMemailEvent event) {

        MLog.i("UrlManager", "PostingFeedOrMemailEvent");
        if (isVisible()) {
            event.getMode();
        } else {
            pendingRefresh = true;
        }
    }

    /**
     * A failed event of mode 2 rereads shares from the database so the list matches the stored
     * rows. When not visible, the reload waits for onResume.
     */
    public void onEventMainThread(FailedFeedOrMemailEvent event) {
        MLog.i("UrlManager", "FailedFeedOrMemailEvent");
        if (isVisible()) {
            if (event.getMode() == 2) {
                getSupportLoaderManager().restartLoader(1, null, this);
            }
        } else {
            pendingRefresh = true;
        }
    }

    /**
     * Sends the praise action for a reply, carrying feed id, reply id and opType as posted by the
     * reply row (1 like, 0 unlike). The feed id is also stored as TaskMessage.what.
     */
    public void onEventMainThread(ItemLikeEvent event) {
        List<NameValuePair> formparams = new ArrayList<NameValuePair>();
        formparams.add(new BasicNameValuePair("fid", String.valueOf(event.fid)));
        formparams.add(new BasicNameValuePair("rid", String.valueOf(event.rid)));
        formparams.add(new BasicNameValuePair("opType", String.valueOf(event.opType)));
        TaskMessage taskMessage = new TaskMessage(event.fid, null);
        MAsyncTask.actionApi(taskMessage, InvokeRequestCategory.FEED,
                RequestInterface.ACTION_PRAISE_REPLY, true, false, this, formparams);
    }

    /**
     * Only a FeedData argument gets a toast, which reports the new favorite state.
     */
    @Override
    public void onFeedFavChanged(BaseJob data) {
        if (data instanceof FeedData) {
            FeedData feedData = (FeedData) data;
            if (feedData.isFav()) {
                new CustomToast(this).show(getString(R.string.feed_fav_success), Toast.LENGTH_SHORT);
            } else {
                new CustomToast(this).show(getString(R.string.feed_cancel_fav_success), Toast.LENGTH_SHORT);
            }
        }

    }

    /**
     * Shows the deletion toast. One second later it returns result code 258 with the deleted id
     * and closes the screen.
     */
    @Override
    public void onFeedDeleted(BaseJob data) {
        new CustomToast(this).show(getString(R.string.feed_del_success), Toast.LENGTH_SHORT);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("id", data.getId());
                setResult(258, intent);
                finish();
            }
        }, 1000);
    }

    /**
     * Shares the activity's own feedData rather than the argument, under request code 8209, so
     * onActivityResult raises the share count.
     */
    @Override
    public void onFeedShare(BaseJob data) {
        Intent shareFeed = new Intent(FeedDetailActivity.this, FeedOperateActivity.class);
        shareFeed.putExtra("KEY_SHARE_INFO", feedData.toString());
        shareFeed.putExtra("crossSpaceId", JUMPHelper.safeParseInt(feedData.getQz_id()));
        shareFeed.putExtra("KEY_VIEW_MODE", 2);
        startActivityForResult(shareFeed, 8209);
    }

    /**
     * Stores the argument's like count plus one in the database and sets RESULT_OK without extras.
     */
    @Override
    public void onFeedEvent(BaseJob data) {
        if (data instanceof FeedData) {
            FeedData feedData = (FeedData) data;
            FeedInfo.updateLikeNum(feedData.getId(), feedData.getLikeNum() + 1);
            setResult(RESULT_OK);
        }
    }

    @Override
    public void onFeedTopChanged(BaseJob data) {

    }

    @Override
    public void onDiaryClicked(FeedLog log) {

    }

    @Override
    public boolean isFilterEnabled() {
        return false;
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    /**
     * Opens the reply composer for a specific reply. rname is the replied user's name, or empty
     * when replying to one's own reply, and rid is the reply id. A null reply does nothing.
     */
    @Override
    public void onFeedClicked(BaseJob data, ReplyData replyData) {
        if (replyData == null) {
            return;
        }
        Intent reply = new Intent(FeedDetailActivity.this, FeedOperateActivity.class);
        reply.putExtra("KEY_SHARE_INFO", feedData.toString());
        if(StringUtil.isNotEmptyOrNull(feedData.getQz_id())) {
            reply.putExtra("crossSpaceId", JUMPHelper.safeParseInt(feedData.getQz_id()));
        }
        reply.putExtra("rname", replyData.getMuid() == UserInfoManager.getInstance().getMuserId() ? "" : replyData.getUname());

        reply.putExtra("rid", replyData.getId());
        if (replyData.getMuid() != UserInfoManager.getInstance().getMuserId()) {
            reply.putExtra("rname", replyData.getUname());
        }
        reply.putExtra("KEY_VIEW_MODE", 3);
        startActivityForResult(reply, 8210);
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    /**
     * Opens another detail screen from the serialized feed, so that screen can draw at once before
     * its own request returns.
     */
    @Override
    public void onFeedDetail(BaseJob data) {
        Intent intent = new Intent(this, FeedDetailActivity.class);
        intent.putExtra("KEY_FEED_DETAIL", data.toString());
        startActivityForResult(intent, 8208);
    }

    @Override
    public boolean isSelectionMode() {
        return false;
    }


    /**
     * Reloads the feed detail and the first like page. Then, for the active tab, it fetches the
     * newest shares or replies from the network. The like mode has no list reload beyond the like
     * page.
     */
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        loadFeedDetail(feedId, false);
        loadLikeList(0);
        switch (listAdapter.getMode()) {
            case shareMode:
                loadShareList(
                        FeedInfo.queryShareMaxId(feedId,
                                7, Integer.MAX_VALUE),
                        Integer.MAX_VALUE, Long.MAX_VALUE);
                break;
            case 2:
                loadReplyList(DbInfo.Reply.getMaxId(feedId, 16, Integer.MAX_VALUE),
                        Integer.MAX_VALUE, Long.MAX_VALUE);
                break;
            default:
                break;
        }
    }

    /**
     * Like mode pages by the last like's id, or by 0 when there are no likes. Share and reply
     * modes page from the last loaded row. An empty list falls back to a network first page.
     */
    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        switch (listAdapter.getMode()) {
            case likeMode:
                int maxLikeId = 0;
                if (listAdapter.getLikes() != null
                        && listAdapter.getLikes().size() > 0) {
                    maxLikeId = listAdapter.getLikes()
                            .get(listAdapter.getLikes().size() - 1)
                            .getLikeId();
                }
                loadLikeList(maxLikeId);//load more get like list
                break;
            case shareMode:
                if (listAdapter.getShares() != null
                        && listAdapter.getShares().size() != 0) {

                    FeedShareData shareData = listAdapter.getShares().get(
                            listAdapter.getShares().size() - 1);
                    // A last row with moreId above -1 sends the next page to the network, using
                    // the last row's id and time as cursors. Otherwise the next page is read from
                    // the database by restarting loader 1 with those same cursors.
                    if (shareData.getMoreId() > -1) {
                        loadShareList(
                                FeedInfo.queryShareMaxId(feedId,
                                        7,
                                        shareData.getId()),
                                shareData.getId(), shareData.getCreated());
                    } else {
                        Bundle data = new Bundle();
                        data.putInt("max_id", shareData.getId());
                        data.putLong("start_time", shareData.getCreated());

                        getSupportLoaderManager()
                                .restartLoader(1, data, this);
                    }
                } else {
                    loadShareList(
                            FeedInfo.queryShareMaxId(feedId,
                                    7, Integer.MAX_VALUE),
                            Integer.MAX_VALUE, Long.MAX_VALUE);
                }
                break;
            case 2:
                if (listAdapter.getReplies() != null
                        && listAdapter.getReplies().size() != 0) {
                    ReplyData replyData = listAdapter.getReplies()
                            .get(listAdapter.getReplies().size() - 1);
                    // Replies follow the same rule. moreId 0 comes from the reply-list handler,
                    // and the database path restarts loader 0 with the last reply's id and
                    // creation time.
                    if (replyData.getMoreId() > -1) {

                        loadReplyList(DbInfo.Reply.getMaxId(feedId, 16, replyData.getId()),
                                replyData.getId(), replyData.getCreated());
                    } else {
                        Bundle data = new Bundle();
                        data.putInt("max_id", replyData.getId());
                        data.putLong("start_time", replyData.getCreated());

                        getSupportLoaderManager()
                                .restartLoader(0, data, this);
                    }
                } else {
                    loadReplyList(DbInfo.Reply.getMaxId(feedId, 16, Integer.MAX_VALUE),
                            Integer.MAX_VALUE, Long.MAX_VALUE);
                }
                break;
            default:
                break;
        }
    }
}
