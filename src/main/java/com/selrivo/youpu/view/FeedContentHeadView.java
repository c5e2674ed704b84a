/*
 * Shows the header of one feed item: author avatar, name, relative time, share range, pinned
 * markers and, in mode 0, the send-state controls for locally posted feeds. A caller binds a
 * FeedData through setFeed or bindFeed, which stores it in feedData; every later click, dialog
 * action and network callback reads that field. All clicks go through one listener,
 * itemClickListener, which first requires a published feed (status 0) except for resend and draft
 * delete. The "more" button opens OperationDialogAdapter, whose buttons feed back into the same
 * listener and which fills in appAuthorizeInfo for the honour flow in sendHonour. Results are
 * reported to FeedListAdapter listeners.
 */
package com.selrivo.youpu.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrivo.youpu.R;
import com.selrivo.youpu.feed.FeedListAdapter;
import com.selrivo.youpu.manager.JobNameResolver;
import com.selrivo.youpu.map.MapShowActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.events.DeleteFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.events.FailedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.interfaces.CommonResultCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.jobs.AsyncAddJobCallback;
import com.galnovex.chaoke.base.esn.jobs.PostFeedOrMemailJob;
import com.galnovex.chaoke.base.esn.manager.HonorManager;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.CustomToast;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.AppAuthorizeData;
import com.galnovex.chaoke.base.esn.vo.Draft;
import com.galnovex.chaoke.base.esn.vo.FeedRangeRecord;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.sns.im.activity.PubAccountInfoActivity;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.esn.YYEsnTokenResult;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compound header view inflated from feed_content_head; the feed_mode attribute (held in mode)
 * decides which child views exist and get listeners.
 */
@SuppressLint("NewApi")
public class FeedContentHeadView extends RelativeLayout implements AdapterView.OnItemClickListener {

    /**
     * Feed currently bound; click handlers, dialog code and async callbacks all read this field,
     * so they act on whatever feed was bound last.
     */
    private FeedData feedData;

    private AvatarManager avatarManager;

    private Context context;

    private ImageView avatarView, moreView;

    private View topView;

    private View topIcon;

    private TextView rangeView;

    private TextView timeView, nameView;

    private TextView sendingView, resendView, draftDelView;

    private TextView delContentView;

    private View topIndicator;

    /**
     * Filled only by the honour authorization callback in the operation dialog and read by
     * sendHonour; the honour button gets its listener only after this is set with power granted.
     */
    private AppAuthorizeData.AppAuthorizeInfo appAuthorizeInfo;

    /**
     * Latest "more" dialog; the dialog_* cases dismiss it, so they assume the dialog was opened
     * from this view first.
     */
    private OperationDialogAdapter operationDialog;

    /**
     * Receives detail, share, delete, favourite and top-change callbacks; also queried for
     * selection mode, load-more, filter state and header count while binding and building the
     * dialog.
     */
    private FeedListAdapter.FeedActionListener clickListener;

    /**
     * When set, takes over the pin action entirely, so the server call in the dialog_top case is
     * skipped.
     */
    private FeedListAdapter.FeedTopListener topListener;

    public void setOnFeedTopListener(FeedListAdapter.FeedTopListener fl) {
        this.topListener = fl;
    }

    /**
     * 0 enables the send-state controls (sending, resend, draft delete); 1 makes the content text
     * clickable. Read from the feed_mode attribute with 0 as default.
     */
    private int mode;

    public FeedContentHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The mode attribute is read before initViews because initViews branches on it; recycle
        // runs in finally so the TypedArray is released even if inflation throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.FeedContentView, 0, 0);
        try {
            mode = a.getInteger(R.styleable.FeedContentView_feed_mode, 0);
            initViews(context);
        } finally {
            a.recycle();
        }

    }

    /**
     * Inflates the layout into this view and caches child views; most lookups are null-checked
     * because layouts for different modes may omit them, but the mode 0 views are used unchecked
     * and must exist when mode is 0.
     */
    private void initViews(Context context) {

        this.context = context;
        // Avatar radius comes from the avatar_width dimension, converted to whole pixels by the
        // int cast.
        avatarManager = new AvatarBuild(context)
                .setAvatarRadius(
                        (int) context.getResources().getDimension(
                                R.dimen.avatar_width)).build();
        LayoutInflater.from(context).inflate(R.layout.feed_content_head, this,
                true);

        if (mode == 1) {
            findViewById(R.id.feed_content_tv)
                    .setOnClickListener(itemClickListener);
        }

        topView = findViewById(R.id.top_tv);
        topIndicator = findViewById(R.id.top_indicator);
        avatarView = (ImageView) findViewById(R.id.avatar);
        if (avatarView != null)
            avatarView.setOnClickListener(itemClickListener);
        nameView = (TextView) findViewById(R.id.name);

        moreView = (ImageView) findViewById(R.id.more_operation);

        if (moreView != null)
            moreView.setOnClickListener(itemClickListener);

        topIcon = findViewById(R.id.iv_top);
        timeView = (TextView) findViewById(R.id.feed_time_tv);
        rangeView = (TextView) findViewById(R.id.tv_feed_range);

        // These three views are bound only in mode 0; bindFeed touches them only under the same
        // mode check.
        if (mode == 0) {
            sendingView = (TextView) findViewById(R.id.tv_feed_sending);
            resendView = (TextView) findViewById(R.id.tv_feed_resend);
            draftDelView = (TextView) findViewById(R.id.tv_feed_draft_del);
            resendView.setOnClickListener(itemClickListener);
            draftDelView.setOnClickListener(itemClickListener);
        }

        delContentView = (TextView) findViewById(R.id.feed_del_content_tv);
    }

    public void setOnFeedClickedListener(FeedListAdapter.FeedActionListener fl) {
        this.clickListener = fl;
    }

    /**
     * Stores the new mode and reruns initViews, so listeners and cached views follow the new mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
        initViews(getContext());
    }

    /**
     * Binds without a list position or selection listener; bindFeed ignores both arguments anyway.
     */
    public void setFeed(FeedData feed) {
        bindFeed(feed, 0, null);
    }

    /**
     * Shows or hides each child according to the feed; a null feed is stored and returns early,
     * leaving the previous display in place. Because views are reused in lists, each branch sets
     * visibility explicitly rather than relying on defaults.
     */
    public void bindFeed(FeedData feed, int position,
            FeedListAdapter.ItemSelectListener selectListener) {
        this.feedData = feed;
        if (feedData == null) {
            return;
        }

        // An id of -1 marks a deleted feed: author, time and range are hidden and only the
        // deleted-content notice is shown. The click handler uses the same -1 check to show
        // feed_is_deleted.
        if (feed.getId() == -1) {
            if (avatarView != null)
                avatarView.setVisibility(View.GONE);
            if (nameView != null)
                nameView.setVisibility(View.GONE);
            if (timeView != null)
                timeView.setVisibility(View.GONE);
            if (rangeView != null)
                rangeView.setVisibility(View.GONE);
            if (delContentView != null)
                delContentView.setVisibility(View.VISIBLE);
        } else {
            if (delContentView != null)
                delContentView.setVisibility(View.GONE);

            if (topView != null && topIndicator != null) {
                // The pinned banner and indicator appear only for a pinned feed while the listener
                // reports selection mode; in every other case both are hidden.
                if (feedData.isTop()) {
                    if (clickListener != null
                            && clickListener.isSelectionMode()) {
                        topView.setVisibility(View.VISIBLE);
                        topIndicator.setVisibility(View.VISIBLE);
                    } else {
                        topView.setVisibility(View.GONE);
                        topIndicator.setVisibility(View.GONE);
                    }
                } else {
                    topView.setVisibility(View.GONE);
                    topIndicator.setVisibility(View.GONE);
                }
            }

            // The pin icon is updated only when the listener allows loading more; otherwise its
            // visibility is left as it was from the previous bind.
            if (clickListener != null && clickListener.canLoadMore()
                    && topIcon != null) {
                if (feedData.isTop()) {
                    topIcon.setVisibility(View.VISIBLE);
                } else {
                    topIcon.setVisibility(View.GONE);
                }
            }

            if (avatarView != null) {
                avatarView.setVisibility(View.VISIBLE);
                avatarManager.loadAvatar(feedData.getUname(),
                        feedData.getAvatar(), avatarView);
            }

            if (nameView != null) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(feed.getUname());
            }

            if (timeView != null) {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(RelativeDateFormat.format(feed.getCreated()));
            }
            // Range text falls back in order: joined group names, then the feed's range name, then
            // an async lookup. For groups "Sales" and "Ops" the text is "Sales Ops".
            if (rangeView != null) {

                String groupName = getRangeQunzuName();
                if (StringUtil.isNotEmptyOrNull(groupName)) {
                    rangeView.setVisibility(View.VISIBLE);
                    rangeView.setText(groupName);
                } else if (StringUtil.isNotEmptyOrNull(feed.getRangeName())) {
                    rangeView.setVisibility(View.VISIBLE);
                    rangeView.setText(feed.getRangeName());
                } else {
                    // The callback reads feedData at the time it fires, and hides the range view
                    // if the lookup still produced no name.
                    JobNameResolver.getInstance().resolveRangeName(feedData, new CommonResultCallback() {

                        @Override
                        public void onSuccess() {
                            if (StringUtil
                                    .isNotEmptyOrNull(feedData.getRangeName())) {
                                rangeView.setVisibility(View.VISIBLE);
                                rangeView.setText(feedData.getRangeName());
                            } else {
                                rangeView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }

            // Runs after the normal binding so that, for sending and failed feeds, it overrides
            // the time and range visibility set above.
            if (mode == 0) {

                // 1: 发送中, 2: 发送失败
                if (feed.getStatus() == 1) {

                    if (timeView != null) {
                        timeView.setVisibility(View.GONE);
                    }
                    if (rangeView != null) {
                        rangeView.setVisibility(View.GONE);
                    }

                    sendingView.setVisibility(View.VISIBLE);
                    draftDelView.setVisibility(View.GONE);
                    resendView.setVisibility(View.GONE);
                } else if (feed.getStatus() == 2) {

                    if (timeView != null) {
                        timeView.setVisibility(View.GONE);
                    }
                    if (rangeView != null) {
                        rangeView.setVisibility(View.GONE);
                    }
                    // A failed send offers both delete and resend; any status other than 1 or 2
                    // hides all three send-state views.
                    sendingView.setVisibility(View.GONE);
                    draftDelView.setVisibility(View.VISIBLE);
                    resendView.setVisibility(View.VISIBLE);
                } else {
                    sendingView.setVisibility(View.GONE);
                    draftDelView.setVisibility(View.GONE);
                    resendView.setVisibility(View.GONE);
                }
            }
        }
    }

    // 拼接分享范围内的群组名称
    private String getRangeQunzuName() {
        // Joins group names with spaces and trims the trailing one; returns "" when there is no
        // range or the group list is empty, which makes bindFeed fall back to the range name.
        StringBuffer ret = new StringBuffer();

        if (feedData.getFeedRange() != null
                && !CollectionsUtil.isListEmpty(feedData.getFeedRange().group)) {

            for (FeedRangeRecord.Group group : feedData.getFeedRange().group) {
                ret.append(group.gname);
                ret.append(" ");
            }

        }

        return ret.toString().trim();
    }

    /**
     * Shared click listener for the header views and for every operation dialog button, dispatched
     * by view id.
     */
    private OnClickListener itemClickListener = new OnClickListener() {
        public void onClick(View v) {

            // Resend and draft delete must work on unpublished feeds; every other action requires
            // status 0 and otherwise shows feed_not_publish_success.
            if (v.getId() == R.id.tv_feed_resend
                    || v.getId() == R.id.tv_feed_draft_del
                    || feedData.getStatus() == 0) {

                switch (v.getId()) {
                case R.id.tv_feed_resend:
                    // Only a failed feed (status 2) is resent; any other status shows the "please
                    // wait" toast.
                    if (feedData.getStatus() == 2) {
                        String key = feedData.getuKey();
                        Draft feed = DraftInfo.getDraftByUkey(key);

                        // Sets the draft state to 0 before trying; without network it is set back
                        // to 1 and a FailedFeedOrMemailEvent is posted instead of queuing a job.
                        DraftInfo.updateDraftByUkey(key, 0);

                        if (!NetWorkUtils
                                .isConnectivity(getContext())) {
                            DraftInfo.updateDraftByUkey(key, 1);

                            EventBus.getDefault().post(
                                    new FailedFeedOrMemailEvent(key, feed
                                            .getType(), feed.getId()));
                        } else {

                            // Rebuilds the post job from the stored draft (type, job group, uuid,
                            // id, url, params) and adds it in the background; the callback is
                            // keyed by the draft id.
                            AsyncAddJobCallback callback = new AsyncAddJobCallback(
                                    feed.getId());

                            String url = feed.getUrl();
                            PostFeedOrMemailJob job = new PostFeedOrMemailJob(
                                    feed.getType(),
                                    Draft.getJobGroupName(feed.getType()),
                                    feed.getUuid(), feed.getId(),
                                    url, feed.getParams(), 0);

                            JobManagerWrapper.getInstance().getJobManager()
                                    .addJobInBackground(job, callback);
                        }
                    } else {
                        ToastUtil
                                .showToast(
                                        getContext(),
                                        getResources()
                                                .getString(
                                                        R.string.feed_sendding_wait));
                    }
                    break;
                case R.id.tv_feed_draft_del:

                    CustomDialog.Builder builder = new CustomDialog.Builder(
                            getContext());
                    builder.setMessage(R.string.feed_delete_title)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialogInterface,
                                                int i) {

                                            // Local-only removal for an unsent feed: the cached
                                            // feed and its draft are deleted, a
                                            // DeleteFeedOrMemailEvent is posted with type 1, then
                                            // the listener is told.
                                            FeedInfo.deleteFeedLocal(feedData
                                                    .getuKey());
                                            DraftInfo
                                                    .removeDraftByUkey(feedData
                                                            .getuKey());

                                            EventBus.getDefault()
                                                    .post(new DeleteFeedOrMemailEvent(
                                                            feedData.getuKey(),
                                                            1,
                                                            feedData.getId()));

                                            if (clickListener != null) {
                                                clickListener
                                                        .onFeedDeleted(feedData);
                                            }
                                        }
                                    })
                            .setNegativeButton(android.R.string.cancel, null)
                            .create().show();

                    break;
                case R.id.choose_address:

                    // Opens the map only when the feed carries sign-in GPS data; the trailing 0 is
                    // passed straight to startWithAddress.
                    if (feedData.getSignGps() != null) {
                        MapShowActivity.startWithAddress(context,
                                feedData.getSignGps().getLat(),
                                feedData.getSignGps().getLon(),
                                feedData.getSignGps().getAddress(), 0);
                    }
                    break;
                case R.id.feed_content_tv:
                    if (feedData.getId() == -1) {
                        ToastUtil.showToast(context, context
                                .getString(R.string.feed_is_deleted));
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onFeedDetail(feedData);
                    }
                    break;
                // An author id of -1 opens a public account page with a fixed account name instead
                // of a user profile.
                case R.id.avatar:
                    if (feedData.getMuid() == -1) {
                        PubAccountInfoActivity
                                .start(getContext(), "spaceassistant");
                        return;
                    }

                    RedirectHelper.startUserInfo(getContext(),
                            feedData.getMuid(), false, 0, "", false);

                    break;
                case R.id.more_operation:
                    // A new dialog is built on each tap and given this same listener, so its
                    // buttons are handled by the dialog_* cases below.
                    operationDialog = new OperationDialogAdapter(context, this);
                    operationDialog.showDialog();
                    break;
                // Opens the embedded shared feed, refusing when that inner feed has id -1
                // (deleted).
                case R.id.feed_child_fl:
                    if (feedData.getSFeed() != null
                            && feedData.getSFeed().getId() == -1) {
                        ToastUtil
                                .showToast(
                                        context,
                                        context.getString(R.string.feed_is_deleted));
                        return;
                    }
                    if (clickListener != null) {
                        clickListener.onFeedDetail(feedData.getSFeed());
                    }
                    break;
                case R.id.feed_share_count_tv:

                    // Sharing is blocked when the embedded shared feed is deleted, even though the
                    // outer feed is what is passed on.
                    if (feedData.getSFeed() != null
                            && feedData.getSFeed().getId() == -1) {
                        ToastUtil
                                .showToast(
                                        context,
                                        context.getString(R.string.feed_is_deleted));
                        return;
                    }

                    if (clickListener != null) {
                        clickListener.onFeedShare(feedData);
                    }
                    break;
                case R.id.feed_reply_count_tv:
                    if (clickListener != null) {
                        clickListener.onFeedClicked(feedData, null);
                    }
                    break;
                case R.id.dialog_top:
                    operationDialog.dismissDialog();
                    if (topListener != null) {
                        topListener.onFeedTopChanged(feedData);
                    } else {
                        // Server-side pin toggle: sends the feed id and a topicId taken from the
                        // listener's header count, and stops early if there is no listener to
                        // supply it.
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("fid", String.valueOf(feedData.getId()));
                        if (clickListener == null) {
                            return;
                        }
                        params.put("topicId", String.valueOf(clickListener.getHeaderCount()));

                        MAsyncTask.invokeApi(
                                ESNConstants.InvokeRequestCategory.AGGREGATION,
                                ESNConstants.RequestInterface.INVOKE_FEED_SET_TOP,
                                params, new MAsyncTask.OnTaskListener() {
                                    @Override
                                    public void onPreExecute(
                                            MAsyncTask.TaskMessage message,
                                            ESNConstants.RequestInterface api) {
                                    }

                                    @Override
                                    public void onPostExecute(
                                            MAsyncTask.TaskMessage message,
                                            ESNConstants.RequestInterface api, String result) {
                                        Jmodel jmodel = GsonUtils
                                                .getJmodel(result, null);
                                        // Error code "0" flips the local pin flag; for a pinned
                                        // feed setTop(0), otherwise setTop(1). Any other code
                                        // shows the server's error description.
                                        if (jmodel.getError_code().equals("0")) {
                                            feedData.setTop(feedData.isTop() ? 0
                                                    : 1);
                                            if (clickListener != null) {
                                                clickListener
                                                        .onFeedTopChanged(feedData);
                                            }
                                        } else {
                                            ToastUtil.showToast(context,
                                                    jmodel.getError_description());
                                        }
                                    }
                                });
                    }

                    break;
                case R.id.dialog_fav:
                    operationDialog.dismissDialog();

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("fid", String.valueOf(feedData.getId()));
                    // The requested status is the opposite of the current one: 0 to remove a
                    // favourite, 1 to add it.
                    params.put("status",
                            String.valueOf(feedData.isFav() ? 0 : 1));
                    MAsyncTask.invokeApi(
                            ESNConstants.InvokeRequestCategory.FEED,
                            ESNConstants.RequestInterface.INVOKE_FEED_FAVORITE, params,
                            new MAsyncTask.OnTaskListener() {
                                @Override
                                public void onPreExecute(MAsyncTask.TaskMessage message,
                                        ESNConstants.RequestInterface api) {
                                }

                                @Override
                                public void onPostExecute(MAsyncTask.TaskMessage message,
                                        ESNConstants.RequestInterface api, String result) {
                                    try {
                                        JSONObject json = new JSONObject(result);
                                        // A missing error_code defaults to -1 and counts as
                                        // failure. On success the count moves with the flag:
                                        // favourited with 5 becomes 4 and unfavourited, otherwise
                                        // 5 becomes 6 and favourited. A result that isn't JSON
                                        // leaves the feed unchanged.
                                        int error_code = json.optInt(
                                                "error_code", -1);
                                        if (error_code == 0) {
                                            boolean isFav = feedData.isFav();
                                            int favNum = feedData.getFavNum();
                                            if (isFav) {
                                                feedData.setFavNum(favNum - 1);
                                            } else {
                                                feedData.setFavNum(favNum + 1);
                                            }
                                            feedData.setIsFav(isFav ? false
                                                    : true);
                                            if (clickListener != null) {
                                                clickListener
                                                        .onFeedFavChanged(feedData);
                                            }
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            });
                    break;
                case R.id.dialog_copy:
                    operationDialog.dismissDialog();
                    // Copies the headline content when it is non-empty, otherwise the body
                    // content; the confirmation toast is shown only when hosted in an
                    // MFragmentActivity.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager cm = (ClipboardManager) getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("simple text",
                                TextUtils.isEmpty(feedData.getHeadLineContent()) ? feedData
                                        .getContent() : feedData
                                        .getHeadLineContent()));

                        if (getContext() instanceof MFragmentActivity)
                            new CustomToast(getContext()).show(
                                    getContext().getString(
                                            R.string.feed_copy_success),
                                    0);
                    }
                    break;
                case R.id.dialog_delete:
                    operationDialog.dismissDialog();

                    // Asks for confirmation, then deleteFeed removes the feed on the server before
                    // any local change.
                    CustomDialog.Builder deleteBuilder = new CustomDialog.Builder(
                            getContext());
                    deleteBuilder.setMessage(R.string.feed_delete_title)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialogInterface,
                                                int i) {

                                            deleteFeed();
                                        }
                                    })
                            .setNegativeButton(android.R.string.cancel, null)
                            .create().show();
                    break;
                case R.id.dialog_honour:
                    // sendHonour is asynchronous, so the dialog can be dismissed right after
                    // starting it.
                    sendHonour();
                    operationDialog.dismissDialog();
                    break;
                case R.id.dialog_share:

                    operationDialog.dismissDialog();

                    // Builds a share intent for ShareActivity carrying the text, a "from" label
                    // built from the current company name, a title with the author name, the feed
                    // detail address and the feed id.
                    Intent shareIntent = new Intent();
                    shareIntent.setClass(context, ShareActivity.class);
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("share");

                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            feedData.getContent());
                    shareIntent.putExtra("extra_from_name",
                            context.getString(R.string.feed_from)
                                    + UserInfoManager.getInstance()
                                            .getQzName());
                    shareIntent.putExtra(
                            Intent.EXTRA_TITLE,
                            String.format(getContext().getString(
                                    R.string.feed_content_view_share),
                                    feedData.getUname()));

                    // Only the first image's file path is attached, and only when the feed has at
                    // least one image.
                    if (feedData.getFiles() != null
                            && feedData.getFiles().getImage() != null
                            && feedData.getFiles().getImage().size() > 0) {
                        shareIntent.putExtra("EXTRA_IMG", ((MemailFile) feedData
                                .getFiles().getImage().get(0)).getFilepath());
                    }

                    shareIntent.putExtra("EXTRA_URL",
                            "esn://upesn.com/feedDetail?id="
                                    + feedData.getId());

                    shareIntent.putExtra("extra_from_id",
                            String.valueOf(feedData.getId()));

                    context.startActivity(shareIntent);

                    break;
                case R.id.dialog_cancel:

                    operationDialog.dismissDialog();
                    break;
                default:
                    break;
                }
            } else {
                ToastUtil.showToast(context,
                        R.string.feed_not_publish_success);
            }
        }
    };

    /**
     * Deletes the feed on the server; only on error_code 0 is it removed from local storage and
     * the listener notified. Other codes toast the error_description; a missing code defaults to
     * -1 and counts as failure, and a non-JSON result produces no change and no message.
     */
    private void deleteFeed() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fid", feedData.getId() + "");

        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.FEED,
                ESNConstants.RequestInterface.INVOKE_FEED_DELETE_FEED, params,
                new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage message,
                            ESNConstants.RequestInterface api) {
                    }

                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage message,
                            ESNConstants.RequestInterface api, String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            int error_code = json.optInt("error_code", -1);
                            if (error_code == 0) {
                                FeedInfo.deleteFeed(feedData.getId());

                                if (clickListener != null) {
                                    clickListener.onFeedDeleted(feedData);
                                }
                            } else {
                                String msg = json
                                        .optString("error_description");
                                Toast.makeText(getContext(), msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                        }
                    }
                });
    }

    /**
     * Bottom action sheet for a feed; every button is wired to the outer click listener, and its
     * content is decided from feedData when the view is built.
     */
    class OperationDialogAdapter extends DialogAdapter {

        /**
         * Shadows the outer clickListener field; outer listener calls in this class use
         * FeedContentHeadView.this explicitly.
         */
        private OnClickListener clickListener;

        public OperationDialogAdapter(Context context, OnClickListener listener) {
            super(context);
            clickListener = listener;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {

            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.dialog_feed_operation, null);

            TextView top = (TextView) view.findViewById(R.id.dialog_top);
            top.setOnClickListener(clickListener);

            TextView fav = (TextView) view.findViewById(R.id.dialog_fav);
            fav.setOnClickListener(clickListener);

            view.findViewById(R.id.dialog_copy).setOnClickListener(
                    clickListener);

            TextView delete = (TextView) view.findViewById(R.id.dialog_delete);
            final TextView honour = (TextView) view
                    .findViewById(R.id.dialog_honour);

            delete.setOnClickListener(clickListener);
            view.findViewById(R.id.dialog_share).setOnClickListener(
                    clickListener);
            view.findViewById(R.id.dialog_cancel).setOnClickListener(
                    clickListener);

            // Sharing is hidden when any group in the range is private, that is, when
            // getQunzuExistType returns EXISTPRIVATE.
            if (getQunzuExistType(feedData) == QunzuExistType.EXISTPRIVATE) {
                view.findViewById(R.id.dialog_share).setVisibility(View.GONE);
            }

            // 有授权时才显示荣誉入口，且不能给自己发
            HonorManager.getAppAuthorizeInfo(FeedContentHeadView.this.context,
                    ESNConstants.HONOR_COIN, false, new ResultCallback() {

                        @Override
                        public void onResult(int status, Object result) {
                            handleAuthorize(status,
                                    (AppAuthorizeData) result);
                        }

                        // Returns early when the status check fails, leaving the honour button in
                        // its layout state with no listener. Otherwise caches the unit under
                        // "honour_tip" plus the company id, in its own try so a cache failure
                        // doesn't block the rest, then stores the data for sendHonour.
                        public void handleAuthorize(int status, AppAuthorizeData response) {
                            try {
                                if (!ResponseHelper.checkStatusAndResponse(getContext(), status, response, true)) {
                                    return;
                                }

                                try {
                                    CacheUtil.newInstance(getContext()).put(
                                            "honour_tip"
                                                    + UserInfoManager
                                                            .getInstance()
                                                            .getQzId(),
                                            response.getData().getUnit());
                                } catch (Exception e) {
                                }

                                appAuthorizeInfo = response.getData();

                                // Honour is offered only with power granted and never on the
                                // current user's own feed; this is the only place the honour
                                // button receives a click listener.
                                if (appAuthorizeInfo != null
                                        && appAuthorizeInfo.getHasPower()
                                        && feedData.getMuid() != UserInfoManager
                                                .getInstance().getMuserId()) {
                                    honour.setVisibility(View.VISIBLE);
                                    honour.setOnClickListener(clickListener);
                                } else {
                                    honour.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                            }
                        }
                    });

            // The pin entry is shown only when the outer listener has filtering enabled, and its
            // label switches to "cancel top" for a pinned feed.
            if (FeedContentHeadView.this.clickListener != null
                    && FeedContentHeadView.this.clickListener.isFilterEnabled()) {
                top.setVisibility(View.VISIBLE);

                if (feedData.isTop()) {
                    top.setText(R.string.feed_cancel_top);
                }
            }

            if (feedData.isFav()) {
                fav.setText(R.string.feed_cancel_fav);
            }

            // Delete is shown for admins of the feed's company, whose id is parsed with
            // safeParseInt, or for the feed's own author.
            if (QzCacheManager.getInstance().isQzAdmin(
                    JUMPHelper.safeParseInt(feedData.getQz_id()))
                    || UserInfoManager.getInstance().getMuserId() == feedData
                            .getMuid()) {
                delete.setVisibility(View.VISIBLE);
            }

            return view;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        @Override
        public int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        public int getHeight() {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

    /**
     * Requests a code for the feed's company, then opens the authorized send-honour page with that
     * code. Relies on appAuthorizeInfo set by the dialog callback, which holds because only that
     * callback attaches the honour button's listener.
     */
    private void sendHonour() {

        ESNApiHandler.getInstacne().getCode(feedData.getQz_id(), new YYIMCallBack() {
            @Override
            public void onSuccess(Object o) {
                redirectWithToken((YYEsnTokenResult) o);
            }

            public void redirectWithToken(final YYEsnTokenResult tokenResult) {
                // Posts to the main looper so URL building and the browser launch run on the main
                // thread whichever thread the callback arrives on.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        String url = appAuthorizeInfo.getSend_user();

                        Map<String, String> paramsMap = new HashMap<String, String>();
                        // Adds the recipient author id, the fetched code and the company id as
                        // extra parameters on the authorized URL.
                        paramsMap.put("toid", "" + feedData.getMuid());
                        paramsMap.put("code", tokenResult.getData().getCode());
                        paramsMap.put("qzId", feedData.getQz_id());
                        url = UrlUtils.plusExtendUrlParam(url, paramsMap);

                        RedirectHelper.startWebBrowser(context, url, false);
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                // Errors are also moved to the main thread before showing the message as a short
                // toast.
                Handler handler = new Handler(Looper.getMainLooper());
                final String error = s;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), error);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Sharing visibility of a feed's group range: no groups, all public, or at least one private.
     */
    enum QunzuExistType {
        NONE, ALLPUBLIC, EXISTPRIVATE;
    }

    /**
     * A null range or empty group list gives NONE. Otherwise the loop stops at the first group
     * with pub == 0, so pub values 1, 0 give EXISTPRIVATE, while all-nonzero values give
     * ALLPUBLIC.
     */
    private QunzuExistType getQunzuExistType(FeedData feed) {
        QunzuExistType existType = QunzuExistType.NONE;

        if (feed.getFeedRange() != null
                && !CollectionsUtil.isListEmpty(feed.getFeedRange().group)) {

            boolean hasPrivate = false;
            for (FeedRangeRecord.Group group : feed.getFeedRange().group) {
                if (group.pub == 0) {
                    hasPrivate = true;
                    break;
                }
            }

            existType = hasPrivate ? QunzuExistType.EXISTPRIVATE
                    : QunzuExistType.ALLPUBLIC;
        }

        return existType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

    }

}
