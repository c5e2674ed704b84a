/*
 * Renders one feed post as a list row: avatar, name, time, visible range, text, attachments,
 * headline, address, counters, a nested post when the feed shares another feed, and an applet card
 * built from the feed's custom JSON. The constructor picks a layout by mode (0 for a full row,
 * anything else for the nested child layout), and initViews looks the views up and wires
 * listeners. bindFeedContent then fills them from a FeedData that every handler reads through the
 * shared feedData field. All clicks, including those from the bottom operation sheet, go through
 * one listener that dispatches on view id, calls server APIs through MAsyncTask, updates feedData
 * and notifies the FeedActionListener or posts EventBus events.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.app.topic.TopicDetailActivity;
import com.selrivo.youpu.applet.manager.AppletManager;
import com.selrivo.youpu.feed.FeedHttpApi;
import com.selrivo.youpu.feed.FeedListAdapter.FeedActionListener;
import com.selrivo.youpu.feed.FeedListAdapter.FeedTopListener;
import com.selrivo.youpu.feed.FeedListAdapter.ItemSelectListener;
import com.selrivo.youpu.manager.JobNameResolver;
import com.selrivo.youpu.map.MapShowActivity;
import com.selrivo.youpu.util.MiscUtil;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.events.DeleteFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.events.FailedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.events.PostedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.interfaces.CommonResultCallback;
import com.galnovex.chaoke.base.esn.jobs.AsyncAddJobCallback;
import com.galnovex.chaoke.base.esn.jobs.PostFeedOrMemailJob;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.AvatarPlusImgCache;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.ContentWithMutliAttachmentView;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.CustomToast;
import com.galnovex.chaoke.base.esn.view.ExpandableTextView;
import com.galnovex.chaoke.base.esn.view.TextViewPlus;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.AppAuthorizeData;
import com.galnovex.chaoke.base.esn.vo.AppletBean;
import com.galnovex.chaoke.base.esn.vo.Draft;
import com.galnovex.chaoke.base.esn.vo.FeedRangeRecord;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.MakerRespBean;
import com.galnovex.sns.im.activity.PubAccountInfoActivity;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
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
 * View for one feed; implements AdapterView.OnItemClickListener with an empty body, so list item
 * clicks on it have no effect.
 */
@SuppressLint("NewApi")
public class FeedContentView extends RelativeLayout implements AdapterView.OnItemClickListener {

	// feed的布局有两种样式，因此提供不同的布局
	private View stampContainer;
	/**
	 * Marker stamp, shown only when the feed has a non-empty marker; the container is null-checked
	 * before every use, while the text view is used whenever the container exists.
	 */
	private TextView stampText;
	/**
	 * topText is shown only for a pinned feed while the action listener reports selection mode;
	 * topIndicator is looked up and null-checked together with it.
	 */
	private View topText, topIndicator;
	/**
	 * avatarMask shows an overlay image cached in AvatarPlusImgCache under the author's muid as a
	 * string, and is hidden when that cache has no URL.
	 */
	private ImageView avatarView, avatarMask;
	/**
	 * deletedText replaces the post body when the feed fails the validity check in
	 * bindFeedContent.
	 */
	private TextView nameText, timeText, rangeText, deletedText;
	/**
	 * Status views for unsent posts; they are looked up only in mode 0 and stay null otherwise, so
	 * they are touched only under a mode 0 check.
	 */
	private TextView sendingText, resendText, draftDeleteText;
	/**
	 * Main text; it is never null-checked, so both layouts must provide feed_content_tv, and the
	 * bottom padding of its description view is set at the end of every bind.
	 */
	private ExpandableTextView contentText;
	private FeedHeadLineView headLineView;

	private ContentWithMutliAttachmentView attachmentView;
	private TextViewPlus addressText;
	private ImageView likeIcon;
	/**
	 * Each counter shows its label string instead of a number when the count is zero or negative.
	 */
	private TextView likeCountText, shareCountText, replyCountText;
	/**
	 * childLayout hosts the nested view of a shared feed; appletParent and appletUnknownLayout are
	 * cards that bindFeedContent never shows at the same time.
	 */
	private RelativeLayout childLayout, appletParent, appletUnknownLayout;
	/**
	 * Created lazily, in mode 1, the first time a shared feed is bound, then reused for later
	 * binds on this instance.
	 */
	private FeedContentView childFeedView; // 转发feed的内容布局
	private LinearLayout likeContainer;
	private ImageView moreOperationView; // 更多操作入口

	private ImageView appletIcon, appletUnknownIcon;
	private TextView appletNameText, appletSubTitleText;// 小程序图片、名称、简述

	/**
	 * Pin icon, updated only while the action listener reports canLoadMore; otherwise it keeps
	 * whatever visibility it had before.
	 */
	private View topIcon;
	// This row's own option bar and dividers, looked up before a shared feed's child view (a
	// FeedContentView with the same ids) goes into feed_child_fl, where findViewById would find its bar first.
	private View optionContainer, optionDividerHeader, optionDividerFooter;

	private String[] clientTypes;

	/**
	 * Feed currently bound; async callbacks and the operation sheet read this field when they run
	 * rather than capturing it when the request is made.
	 */
	private FeedData feedData;
	private Context context;

	private int mode;
	/**
	 * showOption is read only in initViews: when true it shows the option bar and hides its header
	 * divider. The AttributeSet constructor defaults it to true; the two-argument constructor
	 * leaves it false.
	 */
	private boolean showOption, showQzName;
	public boolean showDivider = true;
	/**
	 * Built on each initViews call with an avatar radius taken from the avatar_width dimension.
	 */
	private AvatarManager avatarManager;
	private AppAuthorizeData.AppAuthorizeInfo appAuthorizeInfo;
	/**
	 * Sheet for the more-operation menu; its item handlers call dismissDialog on it, so it must be
	 * non-null before any dialog_* id reaches contentClickListener.
	 */
	private OperationDialogAdapter operationDialog;
	/**
	 * When set, this listener takes over the pin action completely and no server call is made
	 * here.
	 */
	private FeedTopListener topListener;
	/**
	 * Also handed to childFeedView when that view is created; setting a new listener later does
	 * not reach an existing child.
	 */
	private FeedActionListener feedClickedListener;
	/**
	 * Like toggle. Liking updates the count at once (3 becomes 4), sends status 1, plays the like
	 * GIF and, 1 s after it loads, marks the feed liked and shows the static highlight. Unliking
	 * sends status 0 first and rolls the count back 400 ms later (4 becomes 3; 1 becomes 0, which
	 * shows the label). The gifing flag ignores taps until the delayed step clears it.
	 */
	private AntiFastClickListener likeClickListener = new AntiFastClickListener(1000, false) {
		@Override
		public void onValidClick(View v) {
			if (v.getId() == R.id.feed_like_container) {
                // isLike is still false during the like animation, so this branch choice depends
                // on the delayed runnable having run.
                if (!feedData.isLike()) {
                    // 未赞过
                    if (!feedData.isGifing()) {
                        // Set before any async work so a second tap during the animation falls
                        // through both gifing checks.
                        feedData.setGifing(true);
                        int likes = feedData.getLikeNum();
                        feedData.setLikeNum(likes + 1);
                        likeCountText.setText(String.valueOf(feedData.getLikeNum()));
                        // Colour and count switch immediately; the icon and the isLike flag change
                        // only after the animation delay.
                        likeCountText.setTextColor(getResources().getColor(R.color.color_D4A));
                        // 发送已经赞过
                        sendLikeStatus(1);
                        // GlideDrawableImageViewTarget with a loop count of 1 plays the GIF once
                        // into likeIcon; RESULT caching keeps the transformed frames on disk.
                        Glide.with(context).load(R.drawable.feed_like_gif).diskCacheStrategy(DiskCacheStrategy.RESULT).
                                listener(new RequestListener<Integer, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, Integer model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide run its default failure
                                        // handling on the target.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, Integer model, Target<GlideDrawable> target,
                                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                                        // Waits 1 s after the GIF is ready, then clears gifing,
                                        // records the like and swaps in the static highlighted
                                        // icon so the GIF does not stay on screen.
                                        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                feedData.setGifing(false);
                                                feedData.setIsLike(true);
                                                likeIcon.setImageResource(R.drawable.feed_like_highlight);
                                            }
                                        }, 1 * 1000);
                                        // False lets Glide still deliver the drawable to likeIcon,
                                        // which starts the animation.
                                        return false;
                                    }
                                }).into(new GlideDrawableImageViewTarget(likeIcon, 1));

                    }

                } else {
                    // Unlike path: the request goes out right away and the view update is
                    // deferred, with gifing blocking repeat taps until then.
                    if (!feedData.isGifing()) {
                        feedData.setGifing(true);
                        sendLikeStatus(0);
                        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                feedData.setGifing(false);
                                feedData.setIsLike(false);
                                int likes = feedData.getLikeNum();
                                feedData.setLikeNum(likes - 1);
                                // At zero or below the label string replaces the number, matching
                                // how bindFeedContent renders an empty count.
                                if (feedData.getLikeNum() <= 0) {
                                    likeCountText.setText(getResources().getString(R.string.like));
                                } else {
                                    likeCountText.setText(String.valueOf(feedData.getLikeNum()));
                                }
                                likeCountText.setTextColor(getResources().getColor(R.color.color_555));
                                likeIcon.setImageResource(R.drawable.feed_like);
                            }
                        }, 400);
                    }
                }
            }
		}
	};

	/**
	 * Single click handler for the row's views and for the operation sheet items; each branch is
	 * selected by the clicked view's id.
	 */
	private OnClickListener contentClickListener = new OnClickListener() {

		@Override
		public void onClick(final View v) {

			// A click can arrive before any feed is bound or after a null bind.
			if (feedData == null)
				return;

			// Status 0 means published; for any other status only resend and draft delete are
			// allowed and every other tap shows a "not yet published" toast.
			if (v.getId() != R.id.tv_feed_resend && v.getId() != R.id.tv_feed_draft_del 
            		&& feedData.getStatus() != 0) {
                ToastUtil.showToast(context, context.getString(R.string.feed_no_pub_success));
                return;
            }

			int viewId = v.getId();
			// Resend is allowed only for status 2. The draft state is set to 0 first; offline, it
			// is set back to 1 and a failure event is posted; online, a post job is queued with
			// the draft's own type, group, uuid, id, url and params. A missing draft leaves only
			// the state update.
			if (viewId == R.id.tv_feed_resend) {
                if (feedData.getStatus() == 2) {
                    String ukey = feedData.getuKey();
                    Draft draft = DraftInfo.getDraftByUkey(ukey);
                    DraftInfo.updateDraftByUkey(ukey, 0);
                    if (draft != null) {
                        if (!NetWorkUtils.isConnectivity(getContext())) {
                            DraftInfo.updateDraftByUkey(ukey, 1);
                            EventBus.getDefault().post(
                                    new FailedFeedOrMemailEvent(ukey, draft.getType(), draft.getId()));
                        } else {
                            AsyncAddJobCallback callback = new AsyncAddJobCallback(draft.getId());
                            String url = draft.getUrl();
                            JobManagerWrapper.getInstance().getJobManager()
                                    .addJobInBackground(new PostFeedOrMemailJob(draft.getType(), Draft
                                            .getJobGroupName(draft.getType()), draft.getUuid(),
                                            draft.getId(), url, draft.getParams(), 0), callback);
                        }
                    }
                } else {
                    // Status 1 means the post is still being sent, so the user is asked to wait.
                    ToastUtil.showToast(getContext(),
                            context.getString(R.string.feed_sendding_wait));
                }
			} else if (viewId == R.id.tv_feed_draft_del) {
                // After confirmation, the local feed row and the draft are removed by uKey, a
                // DeleteFeedOrMemailEvent with type 1 is posted and the listener drops the feed.
                final CustomDialog deleteBuilder = new CustomDialog.Builder(getContext())
                        .setMessage(R.string.feed_delete_title)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        FeedInfo.deleteFeedLocal(feedData.getuKey());
                                        DraftInfo.removeDraftByUkey(feedData.getuKey());
                                        EventBus.getDefault().post(
                                                new DeleteFeedOrMemailEvent(feedData.getuKey(),
                                                        1,
                                                        feedData.getId()));
                                        if (feedClickedListener != null) {
                                            feedClickedListener.onFeedDeleted(feedData);
                                        }
                                    }
                                }).setNegativeButton(android.R.string.cancel, null).create();
                deleteBuilder.show();
			} else if (viewId == R.id.choose_address) {
                // Opens the map at the feed's signed location; without one the tap does nothing.
                if (feedData.getSignGps() != null) {
                    MapShowActivity.startWithAddress(context, feedData.getSignGps().getLat(),
                            feedData.getSignGps().getLon(), feedData.getSignGps().getAddress(),
                            0);
                }
			} else if (viewId == R.id.feed_content_tv) { // 点击feed跳转到详情
                // An id of -1 marks a deleted feed, which cannot open details.
                if (feedData.getId() == -1) {
                    ToastUtil.showToast(context,context.getString(R.string.feed_is_deleted));
                    return;
                }
                if (feedClickedListener != null) {
                    feedClickedListener.onFeedDetail(feedData);
                }
			} else if (viewId == R.id.avatar) {// 点击头像
                // A muid of -1 opens a fixed public account page instead of a user profile.
                if (feedData.getMuid() == -1) {
                    PubAccountInfoActivity
                            .start(getContext(), "spaceassistant");
                } else {
                    RedirectHelper.startUserInfo(getContext(), feedData.getMuid(), false, 0, "",
                            false);
                }
			} else if (viewId == R.id.more_operation) {
                // A new sheet is built on every tap, replacing any adapter injected through
                // setOperationDialogAdapter, and its items report back to this listener.
                operationDialog = new OperationDialogAdapter(context, this);
                operationDialog.showDialog();
			} else if (viewId == R.id.feed_child_fl) { // 点击feed跳转到详情
                // 下级feed已删除
                if (feedData.getSFeed() != null
                        && (feedData.getSFeed().getId() == -1 || feedData.getSFeed().getId() == 0)) {
                    ToastUtil.showToast(context,context.getString(R.string.feed_is_deleted));
                    return;
                }
                if (feedClickedListener != null) {
                    feedClickedListener.onFeedDetail(feedData.getSFeed());
                }
			} else if (viewId == R.id.feed_share_container) { // 转发feed
                // 下级feed已删除
                if (feedData.getSFeed() != null
                        && (feedData.getSFeed().getId() == -1 || feedData.getSFeed().getId() == 0)) {
                    ToastUtil.showToast(context,context.getString(R.string.feed_is_deleted));
                    return;
                }
                // Feeds visible to a private group cannot be forwarded.
                if (MiscUtil.hasPrivateGroup(feedData)){
                    ToastUtil.showToast(context, context.getString(R.string.feed_private_not_share));
                    return;
                }
                if (feedClickedListener != null) {
                    feedClickedListener.onFeedShare(feedData);
                }
			} else if (viewId == R.id.feed_reply_container) { // 点击回复
                if (feedClickedListener != null) {
                    feedClickedListener.onFeedClicked(feedData, null);
                }
			} else if (viewId == R.id.dialog_top) {// 置顶
                // With a topListener, the sheet closes and the change is left to that listener.
                // Otherwise a FeedActionListener is required, and its getHeaderCount value is sent
                // as topicId.
                operationDialog.dismissDialog();
                if (topListener != null) {
                    topListener.onFeedTopChanged(feedData);
                    return;
                }
                Map<String, String> paramsTop = new HashMap<String, String>();
                paramsTop.put("fid", String.valueOf(feedData.getId()));
                if (feedClickedListener == null) {
                    return;
                }
                paramsTop.put("topicId", String.valueOf(feedClickedListener.getHeaderCount()));
                MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.AGGREGATION,
                        ESNConstants.RequestInterface.INVOKE_FEED_SET_TOP, paramsTop, new MAsyncTask.OnTaskListener() {

                            @Override
                            public void onPreExecute(MAsyncTask.TaskMessage taskMessage,
                                                     ESNConstants.RequestInterface method) {

                            }

                            @Override
                            public void onPostExecute(MAsyncTask.TaskMessage taskMessage,
                                                      ESNConstants.RequestInterface method, String result) {
                                // On error_code "0" the pin flag is flipped locally (pinned
                                // becomes 0, unpinned becomes 1) before the listener is told; any
                                // other code shows the server's description.
                                Jmodel model = GsonUtils.getJmodel(result, null);
                                if (model.getError_code().equals("0")) {
                                    feedData.setTop(!feedData.isTop() ? 1 : 0);
                                    if (feedClickedListener != null) {
                                        feedClickedListener.onFeedTopChanged(feedData);
                                    }
                                } else {
                                    ToastUtil.showToast(context, model.getError_description());
                                }

                            }
                        });
			} else if (viewId == R.id.dialog_fav) {// 收藏
                operationDialog.dismissDialog();
                // The status sent is the target state: 1 to add a favourite, 0 to remove it.
                Map<String, String> paramsFav = new HashMap<String, String>();
                paramsFav.put("fid", String.valueOf(feedData.getId()));
                paramsFav.put("status",
                        String.valueOf(feedData.isFav() ? 0 : 1));
                MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.FEED,
                        ESNConstants.RequestInterface.INVOKE_FEED_FAVORITE, paramsFav, new MAsyncTask.OnTaskListener() {
                            @Override
                            public void onPreExecute(MAsyncTask.TaskMessage taskMessage,
                                    ESNConstants.RequestInterface method) {

                            }

                            @Override
                            public void onPostExecute(MAsyncTask.TaskMessage taskMessage,
                                    ESNConstants.RequestInterface method, String result) {
                                JSONObject jsonObject;
                                try {
                                    jsonObject = new JSONObject(result);
                                    int errCode = jsonObject.optInt("error_code", -1);
                                    // Only on success are the count (±1) and the flag changed;
                                    // other codes and unparsable responses leave the feed as it
                                    // was.
                                    if (errCode == 0) {
                                        boolean isFav=feedData.isFav();
                                        int favNum=feedData.getFavNum();
                                        if (isFav) {
                                            feedData.setFavNum(favNum - 1);
                                        } else {
                                            feedData.setFavNum(favNum + 1);
                                        }
                                        feedData.setIsFav(!isFav);
                                        if (feedClickedListener != null) {
                                            feedClickedListener.onFeedFavChanged(feedData);
                                        }
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        });
			} else if (viewId == R.id.dialog_copy) {// 复制
                operationDialog.dismissDialog();
                // The clipboard API used here needs Honeycomb or later; on older versions the
                // sheet simply closes.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    ClipboardManager cm = (ClipboardManager) getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the headline when present, otherwise the text shown in contentText,
                    // which in mode 1 includes the "@author: " prefix.
                    ClipData clip = ClipData.newPlainText("simple text", TextUtils
                            .isEmpty(feedData.getHeadLineContent()) ? contentText.getText()
                            : feedData.getHeadLineContent());
                    cm.setPrimaryClip(clip);
                    // The confirmation toast appears only when the host context is an
                    // MFragmentActivity.
                    if (getContext() instanceof MFragmentActivity) {
                        new CustomToast(getContext()).show(context.getString(R.string.feed_copy_success),
                                Toast.LENGTH_SHORT);
                    }
                }
			} else if (viewId == R.id.dialog_delete) {// 删除
                // Deletion runs only after the user confirms; the request itself is in deleteFeed.
                operationDialog.dismissDialog();
                final CustomDialog builder = new CustomDialog.Builder(getContext())
                        .setMessage(R.string.feed_delete_title)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteFeed();
                                    }
                                }).setNegativeButton(android.R.string.cancel, null).create();
                builder.show();
			} else if (viewId == R.id.dialog_honour) {
                // Fetches a one-time code and opens a web page; see openWebWithToken.
                openWebWithToken();
                operationDialog.dismissDialog();
			} else if (viewId == R.id.dialog_share) {
                operationDialog.dismissDialog();
                // Explicit intent to ShareActivity carrying the text, a "from" label built from
                // the short name, a title with the author's name, the first image path if there is
                // one, and a feed-detail URL and id.
                Intent intent = new Intent();
                intent.setClass(context, ShareActivity.class);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("share");
                intent.putExtra(Intent.EXTRA_TEXT, feedData.getContent());
                intent.putExtra("extra_from_name",
                        getResources().getString(R.string.feed_from)
                                + feedData.getQzShortName());
                intent.putExtra(Intent.EXTRA_TITLE, String.format(
                        getContext().getString(R.string.feed_content_view_share),
                                feedData.getUname()));
                if (feedData.getFiles() != null && feedData.getFiles().getImage() != null
                        && feedData.getFiles().getImage().size() > 0) {
                    intent.putExtra("EXTRA_IMG",
                            feedData.getFiles().getImage().get(0).getFilepath());
                }
                intent.putExtra("EXTRA_URL", "esn://feed.example/feedDetail?id=" + feedData.getId());
                intent.putExtra("extra_from_id", String.valueOf(feedData.getId()));
                context.startActivity(intent);
			} else if (viewId == R.id.dialog_mark) {
                operationDialog.dismissDialog();
                // Sends 0 when the feed has no marker and 1 when it has one, so the same item adds
                // or removes a marker.
                FeedHttpApi.getInstance().markFeed(feedData.getId(),
                        TextUtils.isEmpty(feedData.getFeedMarker()) ? 0 : 1,
                        new YYIMSimpleCallBack() {
                            @Override
                            public void onSuccess(Object yyimObj) {
                                handleMarkResult((MakerRespBean) yyimObj);
                            }

                            // Adding takes the marker text from the response, or empty if none
                            // came back; removing always clears it. The result is saved by feed
                            // id, and the stamp is shown or hidden to match.
                            public void handleMarkResult(final MakerRespBean mMakerRespBean) {
                                // Called with the parsed response bean before the marker is
                                // handled.
                                super.onSuccess(mMakerRespBean);
                                String marker = "";
                                if (TextUtils.isEmpty(feedData.getFeedMarker())) {
                                    if (mMakerRespBean != null && mMakerRespBean.getData() != null
                                            && !TextUtils
                                                    .isEmpty(mMakerRespBean.getData().getFeedMarkerText())) {
                                        marker = mMakerRespBean.getData().getFeedMarkerText();
                                    }
                                    feedData.setFeedMarker(marker);
                                } else {
                                    feedData.setFeedMarker("");
                                }
                                FeedInfo.updateFeedMarker(feedData.getId(),
                                        feedData.getFeedMarker());
                                if (!TextUtils.isEmpty(feedData.getFeedMarker())
                                        && stampContainer != null) {
                                    stampContainer.setVisibility(View.VISIBLE);
                                    stampText.setText(feedData.getFeedMarker());
                                } else if (stampContainer != null) {
                                    stampContainer.setVisibility(View.GONE);
                                }
                            }
                        });
			} else if (viewId == R.id.dialog_cancel) {
                operationDialog.dismissDialog();
			} else if (viewId == R.id.rl_applet_parent) {
                // The feed's custom JSON is parsed as an AppletBean and opened under "dynamics"; a
                // null parse result opens nothing.
                AppletBean appletBean = GsonUtils.toObject(feedData.getCustomData(), AppletBean.class);
                if (appletBean != null) {
                    AppletManager.openApplet("dynamics", appletBean);
                }
			}

		}
	};

	public void setShowQzName(boolean show) {
		showQzName = show;
	}

	/**
	 * Mode-only constructor; showOption stays false, so initViews leaves the option bar as the
	 * layout defines it.
	 */
	public FeedContentView(Context context, int mode) {
		super(context);
		this.mode = mode;
		initViews(context);
	}

	public FeedContentView(Context context, int mode, boolean showOption) {
		super(context);
		this.mode = mode;
		this.showOption = showOption;
		initViews(context);
	}

	/**
	 * Both attributes are read before initViews because it depends on mode and showOption; the
	 * TypedArray is recycled even if inflation throws.
	 */
	public FeedContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.FeedContentView, 0, 0);
		try {
			mode = a.getInteger(R.styleable.FeedContentView_feed_mode, 0);
			showOption = a.getBoolean(R.styleable.FeedContentView_show_option,
					true);
			initViews(context);
		} finally {
			a.recycle();
		}

	}

	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	public void setOnFeedTopListener(
			FeedTopListener topListener) {
		this.topListener = topListener;
	}

	/**
	 * Passing false shows the option container and hides the footer divider; passing true hides
	 * the container and the header divider. Both views must have been found by initViews.
	 */
	public void setOptionVisible(boolean visible) {
		if (!visible) {
			optionContainer.setVisibility(View.VISIBLE);
			optionDividerFooter.setVisibility(View.GONE);
		} else {
			optionContainer.setVisibility(View.GONE);
			optionDividerHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run after mode and showOption are set, since it picks the layout and option bar state
	 * from them; every call inflates the chosen layout into this view.
	 */
	private void initViews(Context context) {

		this.context = context;
		// The radius is the avatar width, cast from the float dimension to an int.
		avatarManager = new AvatarBuild(context)
                .setAvatarRadius((int) (context.getResources().getDimension(R.dimen.avatar_width))).build();

		// 客户端类型文字
		clientTypes = context.getResources().getStringArray(
				R.array.feed_client_type);

		// 选择布局与布局文件
		if (mode == 0) {
			LayoutInflater.from(context).inflate(R.layout.feed_content, this,
					true);
		} else {
			LayoutInflater.from(context).inflate(R.layout.feed_child_content,
					this, true);
		}

		// 子feed的一些点击事件响应
		if (mode == 1) {
			// Only the nested child makes its text clickable; the tap opens that child feed's
			// detail through the shared handler.
			findViewById(R.id.feed_content_tv).setOnClickListener(
					contentClickListener);
		}

		// 标记
		stampContainer = findViewById(R.id.stamp_container);
		stampText = (TextView) findViewById(R.id.stamp_text);

		// 置顶
		topText = findViewById(R.id.top_tv);
		topIndicator = findViewById(R.id.top_indicator);
		// 获取用户基本信息
		avatarView = (ImageView) findViewById(R.id.avatar);
		avatarMask = (ImageView) findViewById(R.id.avatar_mask);
		// Views checked for null here are ones this code allows a layout to leave out.
		if (avatarView != null) {
			avatarView.setOnClickListener(contentClickListener);
		}
		nameText = (TextView) findViewById(R.id.name);
		moreOperationView = (ImageView) findViewById(R.id.more_operation);
		if (moreOperationView != null) {
			moreOperationView.setOnClickListener(contentClickListener);
		}
		topIcon = findViewById(R.id.iv_top);
		timeText = (TextView) findViewById(R.id.feed_time_tv);

		rangeText = (TextView) findViewById(R.id.tv_feed_range);


		// Not null-checked, so the feed_content layout must define all three status views.
		if (mode == 0) {
			sendingText = (TextView) findViewById(R.id.tv_feed_sending);
			resendText = (TextView) findViewById(R.id.tv_feed_resend);
			draftDeleteText = (TextView) findViewById(R.id.tv_feed_draft_del);
			resendText.setOnClickListener(contentClickListener);
			draftDeleteText.setOnClickListener(contentClickListener);
		}

		deletedText = (TextView) findViewById(R.id.feed_del_content_tv);
		// 其他信息
		contentText = (ExpandableTextView) findViewById(R.id.feed_content_tv);

		attachmentView = (ContentWithMutliAttachmentView) findViewById(R.id.content_with_attachment);

		headLineView = (FeedHeadLineView) findViewById(R.id.headline);
		// 子布局,单独处理
		childLayout = (RelativeLayout) findViewById(R.id.feed_child_fl);
		if (childLayout != null) {
			childLayout.setOnClickListener(contentClickListener);
		}
		addressText = (TextViewPlus) findViewById(R.id.choose_address);
		// addressText is used without a null check, so both layouts must define choose_address.
		addressText.setOnClickListener(contentClickListener);

		optionContainer = findViewById(R.id.option_container);
		optionDividerHeader = findViewById(R.id.option_divider_header);
		optionDividerFooter = findViewById(R.id.option_divider_footer);
		// Only the true case is applied; otherwise the bar keeps its layout default until
		// setOptionVisible is called.
		if (showOption) {
			optionContainer.setVisibility(View.VISIBLE);
			optionDividerHeader.setVisibility(View.GONE);
		}

		shareCountText = (TextView) findViewById(R.id.feed_share_count_tv);

		View shareView = findViewById(R.id.feed_share_container);
		// The share container is wired only when the share count text exists, so the two must
		// appear together.
		if (shareCountText != null) {
			shareView.setOnClickListener(contentClickListener);
		}

		likeContainer = (LinearLayout) findViewById(R.id.feed_like_container);
		if(likeContainer!=null){
			likeContainer.setOnClickListener(likeClickListener);
		}
		likeIcon = (ImageView) findViewById(R.id.feed_like_iv);
		likeCountText = (TextView) findViewById(R.id.feed_like_count_tv);
		replyCountText = (TextView) findViewById(R.id.feed_reply_count_tv);

		View repleyView = findViewById(R.id.feed_reply_container);
		if (replyCountText != null) {
			repleyView.setOnClickListener(contentClickListener);
		}
		
		appletParent = (RelativeLayout)findViewById(R.id.rl_applet_parent);
		appletIcon = (ImageView) findViewById(R.id.iv_applet_icon);
		appletNameText = (TextView) findViewById(R.id.tv_applet_name);
		appletSubTitleText = (TextView) findViewById(R.id.tv_applet_sub_title);
		// The applet views are used without null checks here and in bindFeedContent, so both
		// layouts must contain them.
		appletParent.setOnClickListener(contentClickListener);
		appletUnknownLayout = (RelativeLayout) findViewById(R.id.rl_applet_unknown);
		appletUnknownIcon = (ImageView) findViewById(R.id.iv_applet_unknown_icon);
	}

	public ImageView getMoreOperationImageView() {
		return moreOperationView;
	}

	/**
	 * Lazily creates a sheet bound to contentClickListener so outside callers can show the same
	 * menu.
	 */
	public OperationDialogAdapter getOperationDialogAdapter() {
		if (operationDialog == null) {
			operationDialog = new OperationDialogAdapter(context, contentClickListener);
		}
		return operationDialog;
	}

	public void setOperationDialogAdapter(OperationDialogAdapter dialogAdapter) {
		operationDialog = dialogAdapter;
	}

	public void setOnFeedClickedListener(
            FeedActionListener mOnItemClickListener) {
		feedClickedListener = mOnItemClickListener;
	}

	/**
	 * Re-runs initViews with the new mode, which inflates the matching layout again.
	 */
	public void setMode(int mode) {
		this.mode = mode;
		// 重设mode，重新初始化ui
		initViews(getContext());
	}

	/**
	 * Binds a top-level feed with position 0 and no selection listener.
	 */
	public void setFeed(FeedData feed) {
		bindFeedWithListener(feed, 0, null);
	}

	public void bindFeedWithListener(FeedData feed, int position,
                                     ItemSelectListener listener) {
		bindFeedContent(false, feed, position, listener);
	}

	/**
	 * isForattachment is true when a parent binds its shared feed into this view; it changes
	 * padding only. A null feed clears feedData and returns with every view left as it was.
	 */
	public void bindFeedContent(boolean isForattachment, final FeedData feed,
                                final int position, final ItemSelectListener listener) {

		feedData = feed;

		if (feedData == null)
			return; // null value,return.

        // The stamp is reset on every bind so a reused row does not keep the previous feed's
        // marker.
        if (!TextUtils.isEmpty(feed.getFeedMarker()) && stampContainer != null){
            stampContainer.setVisibility(View.VISIBLE);
            stampText.setText(feed.getFeedMarker());
        } else if (stampContainer != null){
            stampContainer.setVisibility(View.GONE);
        }

		// 给入feed的显示与点击相关事件都在此处处理
		// feed正常的情况是id>0，或id为0时muid>0
		boolean needPaddingTop = false;
		// Valid when the id is not -1 and either the id or muid is positive: id 0 with muid 5 is
		// shown, while id -1, or id 0 with muid 0, takes the deleted branch.
		if (feedData.getId() != -1
				&& (feedData.getId() > 0 || feedData.getMuid() > 0)) {
			if (deletedText != null)
				deletedText.setVisibility(View.GONE);

			// 显示置顶
			if (topText != null && topIndicator != null) {
				// The "pinned" text appears only in selection mode; otherwise the pin icon below
				// carries that state.
				if (feedData.isTop()) {
					if (feedClickedListener != null
							&& feedClickedListener.isSelectionMode()) {
						topText.setVisibility(View.VISIBLE);

					} else {
						topText.setVisibility(View.GONE);
					}
				} else {
					topText.setVisibility(View.GONE);
				}
			}
			// 置顶图标
			if (feedClickedListener != null
					&& feedClickedListener.canLoadMore()) {
                // The else belongs to the isTop check, so both branches run only when topIcon is
                // non-null.
                if (topIcon != null)
				    if (feedData.isTop()) {// 是置顶
					    topIcon.setVisibility(View.VISIBLE);
				} else {// 不是置顶，则隐藏
					topIcon.setVisibility(View.GONE);
				}

			}
			if (avatarMask!=null){
				if (TextUtils.isEmpty(AvatarPlusImgCache.getInstance().getImgUrl(String.valueOf(feedData
						.getMuid())))){
					avatarMask.setVisibility(GONE);
				}
				else {
					String imgUrl = AvatarPlusImgCache.getInstance().getImgUrl(String.valueOf(feedData
							.getMuid()));
					avatarMask.setVisibility(VISIBLE);
					// Loads the overlay over the avatar with a transparent placeholder colour.
					ImageLoaderUtil.setProfilePhotoImageByUrl(imgUrl, avatarMask, contentText.getResources().getColor(com.galnovex.sns.im.R.color.transparent), 0, null);
				}
			}
			if (avatarView != null)
				avatarManager.loadAvatar(feedData.getUname(),
						feedData.getAvatar(), avatarView);

			if (nameText != null) {
				nameText.setVisibility(View.VISIBLE);
				nameText.setText(feedData.getUname());
			}
			// 显示时间
			if (timeText != null) {
				timeText.setVisibility(View.VISIBLE);
				timeText.setText(RelativeDateFormat.format(feedData.getCreated()));
			}
						
			if (rangeText != null) {
				rangeText.setVisibility(View.VISIBLE);
				// Range text priority: group names joined by spaces, then the feed's rangeName,
				// then an async lookup that fills the text only if a name was resolved.
				String rangeGroupName = getRangeQunzuName();
				if (StringUtil.isNotEmptyOrNull(rangeGroupName)) {
					// 显示范围
					rangeText.setText(rangeGroupName);
				}else {
					String rangeName = feedData.getRangeName();
					if (StringUtil.isNotEmptyOrNull(rangeName)) {
						rangeText.setText(rangeName);
					}else {
						// The callback reads feedData and rangeText when it fires, not when the
						// lookup began.
						JobNameResolver.getInstance().resolveRangeName(feedData, new CommonResultCallback() {
							@Override
							public void onSuccess() {
								if (StringUtil.isNotEmptyOrNull(feedData.getRangeName())) {
									rangeText.setText(feedData.getRangeName());
						        }
							}
						});
						
					}
				}
            }

			if (mode == 0) {
				// Status 1 (sending) shows only the sending label; 2 (failed) shows resend and
				// delete; any other status hides all three. rangeText is used without a null check
				// here.
				if (feed.getStatus() == 1) {
					if (timeText != null) {
						timeText.setVisibility(View.GONE);
					}
					rangeText.setVisibility(View.GONE);
					sendingText.setVisibility(View.VISIBLE);
					draftDeleteText.setVisibility(View.GONE);
					resendText.setVisibility(View.GONE);
				} else if (feed.getStatus() == 2) {
					if (timeText != null) {
						timeText.setVisibility(View.GONE);
					}
					rangeText.setVisibility(View.GONE);
					sendingText.setVisibility(View.GONE);
					draftDeleteText.setVisibility(View.VISIBLE);
					resendText.setVisibility(View.VISIBLE);
				}  else {
					sendingText.setVisibility(View.GONE);
					draftDeleteText.setVisibility(View.GONE);
					resendText.setVisibility(View.GONE);
				}
			}

			StringBuffer contentSb = new StringBuffer();

			// Child text becomes "@muid@@name: " when muid is positive, otherwise "@name: "; for
			// muid 42 and name Ann this gives "@42@@Ann: " followed by the body.
			if (mode == 1) {

				// 设置留言内容为＠某位用户:留言正文
				String atText;
				if (feedData.getMuid() > 0) {
					atText = "@" + feedData.getMuid() + "@@" + feedData.getUname()
							+  ": ";
				} else {
					atText = "@" + feedData.getUname() + ": ";
				}

				contentSb.append(atText);
			}

			// The headline, when present, replaces the body text in the main view.
			if (TextUtils.isEmpty(feedData.getHeadLineContent())) {
				contentSb.append(feedData.getContent());
			} else {
				contentSb.append(feedData.getHeadLineContent());
			}

			// A lone space counts as empty; in mode 1 the prefix makes the buffer non-empty, so
			// the child's text is always shown.
			if (TextUtils.isEmpty(contentSb.toString())
					|| contentSb.toString().equals(" ")) {
				contentText.setVisibility(View.GONE);

			} else {
                contentText.setVisibility(View.VISIBLE);
                // 仅当前圈子的feed响应话题点击
                TopicClickListener topicClickListener = null;
                // Topic tags get a click listener only for feeds from the current circle;
                // elsewhere they have no topic click.
                if (UserInfoManager.getInstance().isCurrentQz(feed.getQz_id())) {
                    topicClickListener = new TopicClickListener();
                }
                CharSequence content = ContentParser.getInstance().parsorContent(contentSb.toString(), getContext(), true,
                      new ContentParser.AtOnTextClcikedListener(), topicClickListener, new ContentParser.RULClickedListener());
                contentText.setText(content, TextView.BufferType.NORMAL);
                // Span clicks are resolved by ClickableSpanTouchListener, which fires a span only
                // on ACTION_UP.
                contentText.setOnTouchListener(new ClickableSpanTouchListener());
                // 复位
                contentText.setExpanded(feed.isExpanded());
                contentText.setOnToggleListener(new ExpandableTextView.OnToggleListener() {
                    @Override
                    public void onExpand(ExpandableTextView view) {
                        feed.setExpanded(true);
                    }

                    @Override
                    public void onCollapse(ExpandableTextView view) {
                        feed.setExpanded(false);
                    }

                    @Override
                    public void onClickCollapse(ExpandableTextView view) {
                        feed.setExpanded(false);
                        if (listener != null) {
                            listener.selectPosition(position);
                        }
                    }
                });

			}

			if (attachmentView != null) {
				// Set on every bind so the attachment view gets its file list again for the new
				// feed.
				attachmentView.setFileListNeedRequest(true);
				// 设置附件
				Files allFile = feedData.getFiles();
				if (allFile != null && allFile.hasFile()) {
					attachmentView.setVisibility(View.VISIBLE);
					needPaddingTop = true;
					attachmentView.setAllFile(allFile);
					// The circle id is passed only when it is non-empty and not the literal string
					// "null".
					if (StringUtil.isNotEmptyOrNull(feedData.getQz_id())
					        && !"null".equals(feedData.getQz_id())) {
					    attachmentView.setQz_id(JUMPHelper.safeParseInt(feedData.getQz_id()));
					}
				} else {
				    attachmentView.setVisibility(View.GONE);
				}
			}

			if (headLineView != null) {
                if (!TextUtils.isEmpty(feedData.getHeadLineContent())) {
                    headLineView.setVisibility(View.VISIBLE);
                    headLineView.setFeed(feedData);
                    if (isForattachment) {
                        // In a nested child the headline gets 3 px top and 5 dp bottom padding;
                        // top-level rows get none.
                        headLineView.setPadding(0, 3, 0, DensityUtils.dipTopx(getContext(), 5));
                    } else {
                        headLineView.setPadding(0, 0, 0, 0);
                    }
                    // needPaddingTop records that a block follows the text; it decides the
                    // description padding at the end.
                    needPaddingTop = true;
                } else {
                    headLineView.setVisibility(View.GONE);
                }
			}

			if (feedData.getSignGps() != null && !TextUtils.isEmpty(feedData.getSignGps().getAddress())) {
				addressText.setVisibility(View.VISIBLE);
				// The address is trimmed for display; an absent or empty address hides the line.
				addressText.setText(feedData.getSignGps().getAddress().trim());
				needPaddingTop = true;
			} else {
				addressText.setVisibility(View.GONE);
			}

			if (shareCountText != null) {
				if (feedData.getSNum() <= 0) {
					shareCountText.setText(getResources().getString(
							R.string.feed_share));
				} else {
					shareCountText.setText(String.valueOf(feedData.getSNum()));
				}
			}

			if (likeCountText != null) {
				if (feedData.getLikeNum() <= 0) {
					likeCountText
							.setText(getResources().getString(R.string.like));
				} else {
					likeCountText.setText(String.valueOf(feedData.getLikeNum()));
				}
			}

			if (replyCountText != null) {
				if (feedData.getReplyNum() <= 0) {
					replyCountText.setText(getResources().getString(
							R.string.feed_reply));
				} else {
					replyCountText.setText(String.valueOf(feedData
							.getReplyNum()));
				}
			}
			// likeCountText is coloured whenever likeIcon exists, so the layouts must pair the
			// two.
			if (likeIcon != null) {
				if (feedData.isLike()) {
					likeCountText.setTextColor(getResources().getColor(R.color.color_D4A));
					likeIcon.setImageResource(R.drawable.feed_like_highlight);
				} else {
					likeCountText.setTextColor(getResources().getColor(R.color.color_555));
					likeIcon.setImageResource(R.drawable.feed_like);
				}
			}
			// 设置子feed
			if (feedData.getShareId() > 0) {
				if (childFeedView == null && childLayout != null) {
					childFeedView = new FeedContentView(getContext(),
							1);
					childFeedView.setOnFeedClickedListener(feedClickedListener);
					childLayout.addView(childFeedView, -1, -1);
					childLayout.setVisibility(View.VISIBLE);
				} else {
					// Without a childLayout the child view is still created and bound, but it is
					// never attached.
					if (childFeedView == null) {
						childFeedView = new FeedContentView(getContext(),
								1);
					}
					if (childLayout != null)
						childLayout.setVisibility(View.VISIBLE);
				}
				FeedData childFeedData = feedData.getSFeed();

				// The parent's sourceId is copied to the child only when the child has a positive
				// id.
				if (childFeedData != null && childFeedData.getId() >0) {
                    childFeedData.setSourceId(feedData.getSourceId());
                }

				// The child is bound with isForattachment true, so its text gets the fixed 7 dp
				// bottom padding.
				childFeedView.bindFeedContent(true, childFeedData, position,
						listener);
				needPaddingTop = true;
			} else {
				// No shared feed: the nested area and the option header divider are hidden; the
				// divider is used without a null check.
				if (childLayout != null) {
					childLayout.setVisibility(View.GONE);
					optionDividerHeader.setVisibility(View.GONE);
				}
			}

		} else {

			// Deleted or invalid feed: author, time, range, body, attachments, address and
			// headline are hidden and the deleted notice is shown. attachmentView is used without
			// a null check here.
			if (avatarView != null)
				avatarView.setVisibility(View.GONE);
			if (nameText != null)
				nameText.setVisibility(View.GONE);
			if (timeText != null) {
                timeText.setVisibility(View.GONE);

            }
			if (rangeText != null) {
				rangeText.setVisibility(View.GONE);	
            }

			contentText.setVisibility(View.GONE);

			if (deletedText != null)
				deletedText.setVisibility(View.VISIBLE);

			attachmentView.setVisibility(View.GONE);
			addressText.setVisibility(View.GONE);
			if (headLineView != null)
				headLineView.setVisibility(View.GONE);
		}

		// Description bottom padding is 7 dp for nested children, or when an attachment, headline,
		// address or shared feed follows the text, and 0 otherwise.
		if (isForattachment) {
			contentText.getDesc().setPadding(0, 0, 0,DensityUtils.dipTopx(getContext(), 7));
		} else {
			if (!needPaddingTop) {
				contentText.getDesc().setPadding(0, 0, 0, 0);
			} else {
				contentText.getDesc().setPadding(0, 0, 0,DensityUtils.dipTopx(getContext(), 7));
			}
		}
		//解析小程序json字段
		if (StringUtil.isNotEmptyOrNull(feedData.getCustomData())) {
			try {
				JSONObject json = new JSONObject(feedData.getCustomData());
				// optString returns an empty string for a missing key, so an absent type falls to
				// the hide-both branch.
				String type = json.optString("type");
				if ("applet".equals(type)) {
					if (headLineView != null) {
						headLineView.setVisibility(View.GONE);
					}
					appletUnknownLayout.setVisibility(View.GONE);
					appletParent.setVisibility(View.VISIBLE);
					String icon = json.optString("icon");
					if (StringUtil.isNotEmptyOrNull(icon)) {
						// Universal Image Loader options that show the default applet icon when
						// loading fails.
						DisplayImageOptions options = ImageLoaderUtil
								.getFailDisplayImageOptions(R.drawable.feed_applet_head_icon);
						ImageLoader.getInstance().displayImage(icon, appletIcon, options);
					} else {
						appletIcon.setImageResource(R.drawable.feed_applet_head_icon);
					}
					String appName = json.optString("appName");
					if (StringUtil.isNotEmptyOrNull(appName)) {
						appletNameText.setVisibility(View.VISIBLE);
						appletNameText.setText(appName);
					} else {
						appletNameText.setVisibility(View.GONE);
					}
					String subTitle = json.optString("subTitle");
					if (StringUtil.isNotEmptyOrNull(subTitle)) {
						appletSubTitleText.setVisibility(View.VISIBLE);
						appletSubTitleText.setText(subTitle);
					} else {
						appletSubTitleText.setVisibility(View.GONE);
					}
				} else if (StringUtil.isNotEmptyOrNull(type)) {
					if (headLineView != null) {
						headLineView.setVisibility(View.GONE);
					}
					appletUnknownLayout.setVisibility(View.VISIBLE);
					appletParent.setVisibility(View.GONE);
					// Unknown types show only an icon, falling back to the unknown-applet
					// drawable.
					String icon = json.optString("icon");
					if (StringUtil.isNotEmptyOrNull(icon)) {
						DisplayImageOptions options = ImageLoaderUtil
								.getFailDisplayImageOptions(R.drawable.feed_applet_unknown_icon);
						ImageLoader.getInstance().displayImage(icon, appletUnknownIcon, options);
					} else {
						appletUnknownIcon.setImageResource(R.drawable.feed_applet_unknown_icon);
					}
				} else {
					appletParent.setVisibility(View.GONE);
					appletUnknownLayout.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				appletUnknownLayout.setVisibility(View.GONE);
				appletParent.setVisibility(View.GONE);
			}
		} else {
			appletUnknownLayout.setVisibility(View.GONE);
			appletParent.setVisibility(View.GONE);
		}
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Needs a shared feed to have been bound first, since childFeedView is created only then.
	 */
	public void setChildContentCilickedListener(OnClickListener listener) {
		childFeedView.setOnClickListener(listener);
	}

	/**
	 * 请求服务端删除此条feed，成功后删除本地数据库数据并通知监听者。
	 */
	private void deleteFeed() {
		HashMap<String, String> params = new HashMap<String, String>();
		// The feed id is sent as a string; the response is read only for error_code and
		// error_description.
		params.put("fid", "" + feedData.getId());

		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.FEED,
				ESNConstants.RequestInterface.INVOKE_FEED_DELETE_FEED, params,
				new MAsyncTask.OnTaskListener() {
					@Override
					public void onPreExecute(MAsyncTask.TaskMessage taskMessage,
							ESNConstants.RequestInterface method) {
					}

					@Override
					public void onPostExecute(MAsyncTask.TaskMessage taskMessage,
							ESNConstants.RequestInterface method, String result) {

						try {
							JSONObject jo = new JSONObject(result);
							int errorCode = jo.optInt("error_code", -1);
							// On success the database row is removed, the listener drops the feed,
							// and a PostedFeedOrMemailEvent with type 21 and the id and uKey is
							// posted.
							if (errorCode == 0) {
								// 删除本地数据库数据
								FeedInfo.deleteFeed(feedData.getId());
								// 处理内存中数据
								if (feedClickedListener != null) {
									feedClickedListener.onFeedDeleted(feedData);
								}
								EventBus.getDefault().post(
										new PostedFeedOrMemailEvent(
												21,
												"", feedData.getId(),
												feedData.getuKey(), 0));

							} else {
								String errorMessage = jo
										.optString("error_description");
								// Server errors show the server's error_description text;
								// unparsable responses are ignored.
								Toast.makeText(getContext(), errorMessage,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {

						}
					}
				});
	}
	
	/**
	 * Visibility classes for a feed's groups: NONE when there are no groups, EXISTPRIVATE when any
	 * group has pub 0, ALLPUBLIC otherwise.
	 */
	enum QunzuExistType {
		NONE,
		ALLPUBLIC,
		EXISTPRIVATE;
	}
	/**
	 * Bottom action sheet, full width and wrap-content height; every item forwards to the given
	 * listener. As an inner class it reads the outer feedData and feedClickedListener when its
	 * content view is built.
	 */
	public class OperationDialogAdapter extends DialogAdapter {

		private View.OnClickListener clickListener;

		public OperationDialogAdapter(Context context,
                                      OnClickListener clickListener) {
			super(context);
			this.clickListener = clickListener;
		}

		@Override
		public int getDialogTheme() {

			return R.style.action_sheet;
		}

		@Override
		public View getContentView() {
			// Items whose visibility is set only to VISIBLE here (delete, pin) keep their layout
			// default unless the condition holds; the honour item is always hidden.
			View contentView = LayoutInflater.from(getContext()).inflate(
					R.layout.dialog_feed_operation, null);
			TextView textMark = (TextView) contentView.findViewById(R.id.dialog_mark);
			textMark.setOnClickListener(clickListener);
			TextView textTop = (TextView) contentView.findViewById(R.id.dialog_top);
			textTop.setOnClickListener(clickListener);
			TextView textFav = (TextView) contentView.findViewById(R.id.dialog_fav);
			textFav.setOnClickListener(clickListener);
			contentView.findViewById(R.id.dialog_copy).setOnClickListener(
					clickListener);
			TextView textDelete = (TextView) contentView
					.findViewById(R.id.dialog_delete);
			TextView textHonour = (TextView) contentView
					.findViewById(R.id.dialog_honour);
			textDelete.setOnClickListener(clickListener);

			contentView.findViewById(R.id.dialog_share).setOnClickListener(
					clickListener);
			contentView.findViewById(R.id.dialog_cancel).setOnClickListener(
					clickListener);

			textHonour.setVisibility(View.GONE);

			if (feedData!=null) {
				String feedQzId = feedData.getQz_id();
				// An empty circle id falls back to the current user's circle for the marker
				// feature check.
				if (TextUtils.isEmpty(feedQzId)) {
					feedQzId = String.valueOf(UserInfoManager.getInstance().getQzId());
				}

				// Marking is offered only when the circle has the marker feature and the current
				// user wrote the feed; the label switches to cancel when a marker exists.
				if ((QzCacheManager.getInstance().getFeedMark(JUMPHelper.safeParseInt(feedQzId))).isIsMarker()) {
					int userId = UserInfoManager.getInstance().getMuserId();
					if (feedData.getMuid() == userId) {
						textMark.setVisibility(View.VISIBLE);
						if (TextUtils.isEmpty(feedData.getFeedMarker())) {
							textMark.setText(R.string.dialog_feed_opt_mark);
						} else {
							textMark.setText(R.string.dialog_feed_opt_mark_cancel);
						}
					} else {
						textMark.setVisibility(View.GONE);
					}
				} else {
					textMark.setVisibility(View.GONE);
				}

				// Forwarding is hidden when any target group is private, matching the toast check
				// in the share handler.
				if (getQunzuExistType(feedData)==QunzuExistType.EXISTPRIVATE) {
					contentView.findViewById(R.id.dialog_share).setVisibility(View.GONE);
				}
				// Pin is offered only while the listener has filtering enabled; the label switches
				// to unpin for a pinned feed.
				if (feedClickedListener != null
						&& feedClickedListener.isFilterEnabled()) {
					textTop.setVisibility(View.VISIBLE);
					if (feedData.isTop()) {// 是置顶
						textTop.setText(R.string.feed_cancel_top);
					}
                }

				// The favourite label switches to cancel when the feed is already a favourite.
				if (feedData.isFav()) {//收藏状态
					textFav.setText(R.string.feed_cancel_fav);
				}
		        int curUserQzId = UserInfoManager.getInstance().getQzId();
		        int feedQzIdInt;
		        if (StringUtil.isNotEmptyOrNull(feedData.getQz_id())) {
		            feedQzIdInt = JUMPHelper.safeParseInt(feedData.getQz_id());
		        } else {
		            feedQzIdInt = curUserQzId;
		        }

		        // 圈子管理员或发布者本人可以删除
		        if (QzCacheManager.getInstance().isQzAdmin(feedQzIdInt)
		                || UserInfoManager.getInstance().getMuserId() == feedData.getMuid()) {
		            textDelete.setVisibility(View.VISIBLE);
		        }

			}
			return contentView;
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
			return LayoutParams.WRAP_CONTENT;
		}

		@Override
		public int getWidth() {
			return LayoutParams.MATCH_PARENT;
		}
	}
	
	/**
	 * Requests a code for the feed's circle, then opens a URL built from the send_user address
	 * with toid, code and qzId parameters added. Both the success and error paths post to the main
	 * looper so view work runs on the UI thread.
	 */
	private void openWebWithToken() {
		ESNApiHandler.getInstacne().getCode(feedData.getQz_id(), new YYIMCallBack() {
			
			@Override
			public void onSuccess(Object yyimObj) {
				handleToken((YYEsnTokenResult) yyimObj);
			}
			
			public void handleToken(final YYEsnTokenResult mYYEsnTokenResult) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						String openUrl = appAuthorizeInfo.getSend_user();
						Map<String, String> params = new HashMap<>();
						params.put("toid", feedData.getMuid() + "");
						params.put("code", mYYEsnTokenResult.getData().getCode());
						params.put("qzId", feedData.getQz_id());
						String url = UrlUtils.plusExtendUrlParam(openUrl, params);
						RedirectHelper.startWebBrowser(context, url, false);
					}
				});

			}
			
			@Override
			public void onProgress(int p, String status) {

			}
			
			@Override
			public void onError(int code, final String message) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), message);
					}
				});

			}
		});
	}

	/**
	 * Calls onFeedEvent first, then sends status 1 (like) or 0 (unlike). A non-empty response is
	 * parsed on a pool thread; on error_code 0 the like count is saved. Any parsable response
	 * posts event type 20 with "status,likeNum", for example "1,4".
	 */
	public void sendLikeStatus(final int status) {
		if (feedClickedListener != null) {
			feedClickedListener.onFeedEvent(feedData);
		}

		Map<String, String> paramsFav = new HashMap<String, String>();
		paramsFav.put("fid", String.valueOf(feedData.getId()));
		paramsFav.put("status", String.valueOf(status));

		MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.FEED,
				ESNConstants.RequestInterface.INVOKE_FEED_LIKE, paramsFav,
				new MAsyncTask.OnTaskListener() {
					@Override
					public void onPreExecute(MAsyncTask.TaskMessage taskMessage,
							ESNConstants.RequestInterface method) {

					}

					@Override
					public void onPostExecute(MAsyncTask.TaskMessage taskMessage,
							ESNConstants.RequestInterface method, final String result) {
						// An empty response skips both the save and the event.
						if (TextUtils.isEmpty(result)) {
							return;
						}
						CommonThreadPoolExecutor.getInstance().execute(
								new Runnable() {

									@Override
									public void run() {
										JSONObject jsonObject;
										try {
											jsonObject = new JSONObject(result);
											int errCode = jsonObject.optInt("error_code", -1);
											if (errCode == 0) {
												FeedInfo.updateLikeNum(feedData.getId(),
														feedData.getLike(), feedData.getLikeNum());
											}
											String msg = status + ","
													+ feedData.getLikeNum();
											EventBus.getDefault().post(
													new PostedFeedOrMemailEvent(
															20,
															msg, feedData.getId(), feedData
																	.getuKey(), 0));
										} catch (JSONException e) {
										}
									}
								});
					}
				});
	}

	/**
	 * Scans the feed's range groups and stops at the first with pub 0; a null range or an empty
	 * group list gives NONE.
	 */
	private QunzuExistType getQunzuExistType(FeedData feedData){
		
		if (feedData.getFeedRange()==null||CollectionsUtil.isListEmpty(feedData.getFeedRange().group)) {
			return QunzuExistType.NONE;
		}else {
			boolean exitPrivateQz = false;
			for (FeedRangeRecord.Group group: feedData.getFeedRange().group) {
				if (group.pub==0) {
					exitPrivateQz = true;
					break;
				}
			}
			if (exitPrivateQz) {
				return QunzuExistType.EXISTPRIVATE;
			}else {
				return QunzuExistType.ALLPUBLIC;
			}
		}
	}
	
	/**
	 * Joins group names with spaces and trims the result: groups "Sales" and "Ops" give "Sales
	 * Ops"; no groups give an empty string.
	 */
	private String getRangeQunzuName(){
		
		StringBuffer sb = new StringBuffer();
		if (feedData.getFeedRange()!=null&&!CollectionsUtil.isListEmpty(feedData.getFeedRange().group)) {
			for (FeedRangeRecord.Group group: feedData.getFeedRange().group) {
				sb.append(group.gname);
				sb.append(" ");
			}
		}
		return sb.toString().trim();
	}
	
    /**
     * Turns a touch into a text offset and fires the ClickableSpan there. DOWN and UP on a span
     * are consumed so the view's own click does not fire; onClick runs only on UP. Other actions,
     * and touches off any span, return false.
     */
    public static class ClickableSpanTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            boolean ret = false;
            CharSequence text = null;
            TextView targetView;
            // For ExpandableTextView the layout comes from its inner description view, while spans
            // are read from the outer view's text.
            if (v instanceof ExpandableTextView) {
                ExpandableTextView exView = (ExpandableTextView) v;
                text = exView.getText();
                targetView = exView.getDescView();
            } else {
                targetView = (TextView) v;
                text = targetView.getText();
            }
            Spannable stext = Spannable.Factory.getInstance().newSpannable(text);

            ClickableSpan[] link;

            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    if (targetView.getLayout() == null) {
                        return false;
                    }

                    // Touch coordinates are moved into text space by removing the total padding
                    // and adding the scroll offset before the line and offset lookup.
                    x -= targetView.getTotalPaddingLeft();
                    y -= targetView.getTotalPaddingTop();

                    x += targetView.getScrollX();
                    y += targetView.getScrollY();

                    Layout layout = targetView.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // A zero-width range returns spans covering the touched character's offset;
                    // only the first match is used.
                    link = stext.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            link[0].onClick(targetView);
                        }

                        ret = true;
                    }

                    break;
            }

            return ret;
        }
    }

    /**
     * Opens the topic detail screen, passing the span's data as topic_name and show_header set to
     * true.
     */
    public static class TopicClickListener implements
            ContentParser.MClickableSpan.onTextClickedListener {
        @Override
        public void onClick(View view, String text, String data) {
            Intent intent = new Intent(view.getContext(), TopicDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("topic_name", data);
            bundle.putBoolean("show_header", true);
            intent.putExtras(bundle);
            view.getContext().startActivity(intent);
        }
    }

}
