/*
 * Renders one diary-style feed entry as a RelativeLayout and handles taps on it. initView inflates
 * the layout and attaches one shared click listener to the avatar, the more button, the counters
 * and the read-all toggle. setFeed then fills those views from the bound feed, casting it to
 * FeedLog for the diary-only fields. The same listener also serves the bottom action sheet built
 * by FeedOperationDialog, dispatching by view id to like, unlike, favourite, copy and delete
 * requests sent through MAsyncTask. Successful responses update the feed object, the visible
 * counters and the local FeedInfo store, and are reported to the FeedActionListener.
 */
package com.selrivo.youpu.view;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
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

import com.selrivo.youpu.R;
import com.selrivo.youpu.feed.FeedActionListener;
import com.selrivo.youpu.manager.JobNameResolver;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.InvokeRequestCategory;
import com.galnovex.chaoke.base.esn.contants.ESNConstants.RequestInterface;
import com.galnovex.chaoke.base.esn.data.DiaryContentInfo;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.interfaces.CommonResultCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.MAsyncTask.TaskMessage;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.RelativeDateFormat;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.ContentWithMutliAttachmentView;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.CustomToast;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.vo.BaseFeed;
import com.galnovex.chaoke.base.esn.vo.FeedLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic over BaseFeed, but setFeed and several click branches cast the feed to FeedLog, so the
 * bound feed is expected to be a FeedLog.
 */
@SuppressLint("NewApi")
public class FeedLogView<T extends BaseFeed> extends RelativeLayout implements AdapterView.OnItemClickListener {

    /**
     * Context captured in initView; toasts, drawables and the operation dialog use it, while other
     * calls go through getContext().
     */
    private Context context = null;

    private RelativeLayout childLayout;

    /**
     * Feed last passed to setFeed; the click listener reads it before any branch, so setFeed must
     * run before the first click.
     */
    private T feed;

    private boolean showOptions;

    private ImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView rangeView;
    private TextView contentView;
    private TextView shareCountView;
    private ImageView likeIcon;
    private TextView likeCountView;
    private TextView replyCountView;
    private LinearLayout likeContainer;

    private TextView diaryTitleView;
    private TextView diaryTimeView;
    private TextView addressView;

    private int mode;

    private FeedActionListener listener;

    private String[] clientTypes;
    /**
     * Pin badge and its indicator; setFeed shows or hides the badge only when both were found in
     * the layout.
     */
    private View topView;
    private View topIndicator;
    /**
     * True while contentView shows the full text; the read-all controller flips it on each click.
     */
    private boolean expanded = false;

    /**
     * Rebuilt on every more-button click; the dialog_* branches dismiss whichever instance that
     * click created.
     */
    private FeedOperationDialog operationDialog;
    private ImageView moreButton;
    private TextView contentController;
    private ContentWithMutliAttachmentView attachmentView;

    /**
     * Single handler for the row views and for the action-sheet buttons, dispatching on v.getId().
     * The status check below runs before every branch, so a feed whose status is not 0 only gets
     * the toast, even from inside the dialog.
     */
    private OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // 未发布成功的动态不响应操作
            if(feed.getStatus() != 0){
                ToastUtil.showToast(context,context.getString(R.string.feed_no_pub_success));
                return;
            }

            int id = v.getId();
            // Content taps are only forwarded to the listener when one is set.
            if (id == R.id.feed_content_tv) {
                if (listener != null) {
                    listener.onContentClick(feed);
                }
            } else if (id == R.id.avatar) {
                // Opens the author's profile using the feed's muid and fixed default arguments.
                RedirectHelper.startUserInfo(getContext(), feed.getMuid(), false, 0, "", false);
            } else if (id == R.id.more_operation) {
                // Passes this listener into the dialog so its buttons come back to this same
                // method; the later dialog branches depend on operationDialog having been set
                // here.
                operationDialog = new FeedOperationDialog(context, this);
                operationDialog.showDialog();
            } else if (id == R.id.feed_share_count_tv) {
                if (listener != null) {
                    // Cast without a type check, so this branch requires the bound feed to be a
                    // FeedLog.
                    final FeedLog feedLog = (FeedLog) feed;
                    listener.onShareClick(feedLog);

                    // Request for the diary vote endpoint: the diary's resource id, status "2",
                    // and the qzId and member id from UserInfoManager; the like branch below sends
                    // the same keys with status "1".
                    Map<String, String> maps = new HashMap<String, String>();
                    maps.put("diaryid", String.valueOf(feedLog.getResourceId()));//日志ID
                    maps.put("status", "2");
                    maps.put("qzId", "" + UserInfoManager.getInstance().getQzId());
                    maps.put("memberId", "" + UserInfoManager.getInstance().getMuserId());
                    MAsyncTask.invokeApi(InvokeRequestCategory.DIARY,
                            RequestInterface.INVOKE_DIARY_LIKE, maps,
                            new MAsyncTask.OnTaskListener() {
                                @Override
                                public void onPreExecute(TaskMessage task,
                                                         RequestInterface request) {

                                }

                                @Override
                                public void onPostExecute(TaskMessage withTask,
                                                          RequestInterface request, String result) {

                                    // A result that is not valid JSON throws JSONException, which
                                    // is caught and ignored, leaving the feed and views unchanged.
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);

                                        // Counts change only after the server reports error_code
                                        // 0; a missing code defaults to -1 and shows the error
                                        // toast. Example: unlike count 3 with isUnLike false
                                        // becomes 4, then the flag turns true and the highlighted
                                        // icon is set.
                                        if (jsonObject.optInt("error_code", -1) == 0) {

                                            boolean isLike = feedLog.isUnLike();

                                            int likeNum = feedLog.getUnlikeNum();
                                            if (isLike) {
                                                feedLog.setUnlikeNum(likeNum - 1);

                                            } else {
                                                feedLog.setUnlikeNum(likeNum + 1);
                                            }

                                            shareCountView.setText(String.valueOf(feedLog.getUnlikeNum()));

                                            // The flag is flipped after the count so the branch
                                            // above used the old state; the local FeedInfo row is
                                            // then updated with the new flag and count.
                                            feedLog.setIsUnLike(!isLike);

                                            //图片变色
                                            if (feedLog.isUnLike()) {
                                                Util.setDrawableLeft(context, shareCountView, R.drawable.icon_unlike_click);
                                            } else {
                                                Util.setDrawableLeft(context, shareCountView, R.drawable.icon_unlike_unclick);
                                            }

                                            // 同步数据库
                                            FeedInfo.updateLogUnLikeNum(feedLog.getId(),
                                                    feedLog.getHasUnLike(),
                                                    feedLog.getUnlikeNum());

                                        } else {
                                            // Non-zero error codes show the server's
                                            // error_description and leave the counters untouched.
                                            ToastUtil.showToast(
                                                    getContext(),
                                                    jsonObject.optString("error_description"));
                                        }

                                    } catch (JSONException e) {
                                    }
                                }
                            });
                }
            } else if (id == R.id.feed_diary_content_controller) {
                //点击阅读全文
                boolean isDiary = (feed instanceof FeedLog);
                // When collapsed, the line limit is lifted so the whole text shows and the
                // controller switches to the read-part label; when expanded, it returns to the
                // 7-line ellipsized preview that setFeed also applies.
                if (!expanded) {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    contentView.requestLayout();
                    //应该展开阅读全文
                    contentController.setText(getResources().getString(R.string.feed_content_read_part));

                } else {

                    //应该闭合阅读全文
                    contentView.setMaxLines(7);
                    contentView.setEllipsize(TextUtils.TruncateAt.END);
                    contentController.setText(getResources().getString(R.string.feed_content_read_all));
                }
                // expanded flips after either branch, so consecutive clicks alternate between full
                // and preview text.
                contentView.invalidate();
                expanded = !expanded;
            } else if (id == R.id.feed_like_container) {
                // Only FeedLog feeds send a like request; for other feed types this click does
                // nothing.
                if (feed instanceof FeedLog) {
                    final FeedLog feedLog = (FeedLog) feed;
                    // The listener is told before the request is sent, so it sees the like state
                    // from before the toggle.
                    if (listener != null) {
                        listener.onLikeClick(feed);
                    }
                    Map<String, String> maps = new HashMap<String, String>();
                    maps.put("status", "1");
                    maps.put("qzId", "" + UserInfoManager.getInstance().getQzId());
                    maps.put("diaryid", String.valueOf(feedLog.getResourceId()));//日志ID
                    maps.put("memberId", "" + UserInfoManager.getInstance().getMuserId());
                    MAsyncTask.invokeApi(InvokeRequestCategory.DIARY,
                            RequestInterface.INVOKE_DIARY_LIKE, maps,
                            new MAsyncTask.OnTaskListener() {
                                @Override
                                public void onPreExecute(TaskMessage task,
                                                         RequestInterface request) {

                                }

                                @Override
                                public void onPostExecute(TaskMessage withTask,
                                                          RequestInterface request, String result) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(result);

                                        // Example: likeNum 1 with isLike true becomes 0, and since
                                        // 0 <= 0 the label shows the like string instead of a
                                        // number; likeNum 0 with isLike false becomes 1 and the
                                        // label shows "1".
                                        if (jsonObject.optInt("error_code", -1) == 0) {

                                            boolean isLike = feed.isLike();

                                            int likeNum = feed.getLikeNum();
                                            if (isLike) {
                                                feed.setLikeNum(likeNum - 1);
                                            } else {
                                                feed.setLikeNum(likeNum + 1);
                                            }

                                            if (feed.getLikeNum() <= 0) {
                                                likeCountView
                                                        .setText(getResources().getString(R.string.like));
                                            } else {
                                                likeCountView
                                                        .setText(String.valueOf(feed.getLikeNum()));
                                            }

                                            // Flag and icon are updated after the count, then
                                            // FeedInfo stores the new like state and count.
                                            feed.setIsLike(!isLike);

                                            if (feed.isLike()) {
                                                likeIcon.setImageResource(R.drawable.feed_like_highlight);
                                            } else {
                                                likeIcon.setImageResource(R.drawable.feed_like);
                                            }

                                            // 同步数据库
                                            FeedInfo.updateLogLikeNum(feed.getId(), feed.getLike(),
                                                    feed.getLikeNum());

                                        } else {
                                            ToastUtil.showToast(
                                                    getContext(),
                                                    jsonObject.optString("error_description"));
                                        }

                                    } catch (JSONException e) {
                                    }
                                }
                            });

                }
            } else if (id == R.id.feed_reply_count_tv) {
                boolean isLog = feed instanceof FeedLog;
                if (listener != null) {
                    // Reply taps only forward to the listener, with null as the second argument.
                    listener.onReplyClick(feed, null);
                }
            } else if (id == R.id.dialog_fav) {
                // The sheet closes first. The status sent is 0 when the feed is already a
                // favourite and 1 otherwise, so the request toggles it; for example isFav true
                // sends 0.
                operationDialog.dismissDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put("fid", String.valueOf(feed.getId()));
                params.put("status", String.valueOf(feed.isFav() ? 0 : 1));
                MAsyncTask.invokeApi(InvokeRequestCategory.FEED,
                        RequestInterface.INVOKE_FEED_FAVORITE, params,
                        new MAsyncTask.OnTaskListener() {
                            @Override
                            public void onPreExecute(TaskMessage task,
                                                     RequestInterface request) {

                            }

                            @Override
                            public void onPostExecute(TaskMessage task,
                                                      RequestInterface request, String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // On success the favourite count and flag toggle, a toast
                                    // confirms the direction, and onFavoriteChanged reports the
                                    // new state; a non-zero error_code leaves everything unchanged
                                    // with no message.
                                    if (jsonObject.optInt("error_code", -1) == 0) {
                                        boolean isFav = feed.isFav();

                                        int favNum = feed.getFavNum();
                                        if (isFav) {
                                            feed.setFavNum(favNum - 1);

                                            new CustomToast(getContext())
                                                    .show(getContext().getString(
                                                            R.string.feed_cancel_fav_success),
                                                            Toast.LENGTH_SHORT);
                                        } else {
                                            feed.setFavNum(favNum + 1);
                                            new CustomToast(getContext()).show(getContext()
                                                    .getString(R.string.feed_fav_success), Toast.LENGTH_SHORT);
                                        }

                                        feed.setIsFav(!isFav);
                                        if (listener != null) {
                                            listener.onFavoriteChanged(feed);
                                        }
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        });

            } else if (id == R.id.dialog_copy) {
                // Copies the displayed content text as plain text to the clipboard; this only
                // happens for FeedLog feeds on API 11 and above, and the confirmation toast
                // appears only when the context is an MFragmentActivity.
                if (feed instanceof FeedLog) {
                    operationDialog.dismissDialog();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager clipboard = (ClipboardManager) getContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = android.content.ClipData.newPlainText("simple text",
                                contentView.getText());
                        clipboard.setPrimaryClip(clip);
                        if (getContext() instanceof MFragmentActivity) {
                            new CustomToast(getContext()).show(getContext()
                                    .getString(R.string.feed_copy_success), Toast.LENGTH_SHORT);
                        }
                    }
                }
            } else if (id == R.id.dialog_delete) {

                // Asks for confirmation first. On OK, a FeedLog whose getIsDelete() is 1 gets the
                // no-permission toast and no request; any other value calls deleteFeed. Cancel
                // simply closes the dialog.
                operationDialog.dismissDialog();
                new CustomDialog.Builder(getContext())
                        .setMessage(R.string.feed_delete_title)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (((FeedLog) feed).getIsDelete() == 1) {
                                    ToastUtil.showToast(context, getContext().getString(R.string.no_power_delete_log));
                                } else {
                                    deleteFeed();
                                }
                            }

                        }).setNegativeButton(android.R.string.cancel, null).create().show();

            } else if (id == R.id.dialog_cancel) {
                operationDialog.dismissDialog();
            }
        }
    };

    /**
     * Builds the whole view tree immediately through initView.
     */
    public FeedLogView(Context context) {
        super(context);
        initView(context);
    }


    /**
     * Inflates feed_log directly into this RelativeLayout and caches its children. Listeners are
     * attached only to views that were found, except contentController, which is wired without a
     * null check.
     */
    private void initView(Context context) {
        this.context = context;
        clientTypes = context.getResources().getStringArray(R.array.feed_client_type);
        LayoutInflater.from(context).inflate(R.layout.feed_log, this, true);
        topView = findViewById(R.id.top_tv);
        topIndicator = findViewById(R.id.top_indicator);

        avatarView = (ImageView) findViewById(R.id.avatar);
        if (avatarView != null) {
            avatarView.setOnClickListener(clickListener);
        }
        nameView = (TextView) findViewById(R.id.name);
        moreButton = (ImageView) findViewById(R.id.more_operation);
        attachmentView = (ContentWithMutliAttachmentView) findViewById(R.id.content_with_attachment);
        if (moreButton != null) {
            moreButton.setOnClickListener(clickListener);
        }
        timeView = (TextView) findViewById(R.id.feed_time_tv);
        rangeView = (TextView) findViewById(R.id.tv_feed_range);

        contentView = (TextView) findViewById(R.id.feed_content_tv);

        diaryTitleView = findViewById(R.id.feed_diary_title);
        diaryTimeView = findViewById(R.id.feed_diary_time);
        contentController = findViewById(R.id.feed_diary_content_controller);
        // The read-all controller shares clickListener, which toggles expanded and the line limit.
        contentController.setOnClickListener(clickListener);
        addressView = findViewById(R.id.diary_address);

        childLayout = (RelativeLayout) findViewById(R.id.feed_child_fl);
        if (childLayout != null) {
            childLayout.setOnClickListener(clickListener);
        }

        if (showOptions) {
            findViewById(R.id.option_container).setVisibility(View.VISIBLE);
            findViewById(R.id.option_divider_header).setVisibility(View.VISIBLE);
        }

        shareCountView = (TextView) findViewById(R.id.feed_share_count_tv);
        if (shareCountView != null) {
            shareCountView.setOnClickListener(clickListener);
        }

        likeContainer = (LinearLayout) findViewById(R.id.feed_like_container);
        if (likeContainer != null) {
            likeContainer.setOnClickListener(clickListener);
        }

        likeIcon = (ImageView) findViewById(R.id.feed_like_iv);
        likeCountView = (TextView) findViewById(R.id.feed_like_count_tv);

        replyCountView = (TextView) findViewById(R.id.feed_reply_count_tv);
        if (replyCountView != null) {
            replyCountView.setOnClickListener(clickListener);
        }

    }

    /**
     * The listener receives content, like, unlike, reply, favourite and delete events and is asked
     * whether pin badges may show; every call site checks it for null.
     */
    public void setOnFeedClickedListener(FeedActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the mode and runs initView again, which inflates feed_log into this view again and
     * rebinds the cached fields and listeners.
     */
    public void setMode(int mode) {
        this.mode = mode;
        initView(getContext());
    }

    /**
     * Binds a feed to the views. A null feed is stored, but the views keep showing whatever was
     * bound before.
     */
    public void setFeed(final T feed) {
        this.feed = feed;
        if (this.feed == null) {
            return;
        }

        // id 为 -1 表示动态已被删除
        if (feed.getId() == -1) {
            // Id -1 branch: hides the header views and shows the deleted tip in place of the
            // content; the counters and diary fields keep their previous values.
            if (avatarView != null) {
                avatarView.setVisibility(View.GONE);
            }
            if (nameView != null) {
                nameView.setVisibility(View.GONE);
            }
            if (timeView != null) {
                timeView.setVisibility(View.GONE);
            }
            if (rangeView != null) {
                rangeView.setVisibility(View.GONE);
            }

            contentView.setText(R.string.feed_delete_tip);
            attachmentView.setVisibility(View.GONE);
        } else {//针对普通动态

            // The pin badge shows only when the feed is pinned and a listener exists that reports
            // isTopVisible true; in all other cases it is hidden.
            if (topView != null && topIndicator != null) {
                if (this.feed.isTop()) {
                    if (listener != null && listener.isTopVisible()) {
                        topView.setVisibility(View.VISIBLE);
                    } else {
                        topView.setVisibility(View.GONE);
                    }
                } else {
                    topView.setVisibility(View.GONE);
                }
            }

            // Attachments are hidden when the file list is null and shown otherwise; setAllFile
            // below hands the same list to the view.
            if (this.feed.getFiles() == null) {
                attachmentView.setVisibility(View.GONE);
            } else {
                attachmentView.setVisibility(View.VISIBLE);
            }

            if (avatarView != null) {
                avatarView.setVisibility(View.VISIBLE);
                LoadImageUtils.getInstance().loadAvatar(this.feed.getUname(), this.feed.getAvatar(), avatarView);
            }
            //名字
            if (nameView != null) {
                nameView.setVisibility(View.VISIBLE);
                nameView.setText(this.feed.getUname());
            }
            //日期对应的信息
            if (timeView != null) {
                timeView.setVisibility(View.VISIBLE);
                // Cast to FeedLog to read the creation time, shown as a relative time.
                FeedLog t = (FeedLog) this.feed;
                timeView.setText(RelativeDateFormat.format(t.getCreated()));
            }

            if (rangeView != null) {
                // The group name is shown only if it is non-empty. With gid > 0 the stored name is
                // used; otherwise JobNameResolver fills it asynchronously, and the callback reads
                // this view's feed at callback time, so it shows whatever feed is bound then.
                if (!TextUtils.isEmpty(this.feed.getGname())) {
                    rangeView.setVisibility(View.VISIBLE);
                    if (this.feed.getGid() > 0) {
                        rangeView.setText(this.feed.getGname());
                    } else {
                        JobNameResolver.getInstance().resolveGroupName(feed, new CommonResultCallback() {
                            @Override
                            public void onSuccess() {
                                rangeView.setText(FeedLogView.this.feed.getGname());
                            }
                        });
                    }
                } else {
                    rangeView.setVisibility(View.GONE);
                }
            }

            // Diary fields below need FeedLog; the title and an absolute creation date go in the
            // diary header.
            FeedLog feedLog = (FeedLog) this.feed;

            diaryTitleView.setText(feedLog.getTitle());
            diaryTimeView.setText(DateUtil.getDateFormat2(feed.getCreated()));

            // The address line appears only when the feed carries sign data.
            if (feedLog.getSign() == null) {
                addressView.setVisibility(View.GONE);
            } else {
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(feedLog.getSign().getAddress());
            }

            if (attachmentView != null) {
                attachmentView.setAllFile(this.feed.getFiles());
            }


            // Content is rebuilt only when the list has items. ContentParser turns them into
            // styled text carrying the three click listeners passed in, and SpanClickTouchListener
            // routes taps to those spans.
            ArrayList<DiaryContentInfo> contentList = feedLog.getContentList();
            if (contentList != null && contentList.size() > 0) {
                CharSequence message = ContentParser
                        .getInstance()
                        .parsorContent(contentList,getContext(), true,
                                new ContentParser.AtOnTextClcikedListener(),
                                new FeedContentView.TopicClickListener(),
                                new ContentParser.RULClickedListener());

                contentView.setText(message);
                contentView.setOnTouchListener(new SpanClickTouchListener());
                contentController.setVisibility(VISIBLE);
                // Each bind starts in the collapsed 7-line ellipsized state with the read-all
                // label.
                contentView.setMaxLines(7);
                contentView.setEllipsize(TextUtils.TruncateAt.END);
                contentController.setText(getResources().getString(R.string.feed_content_read_all));
                contentView.invalidate();
                contentView.setOnTouchListener(new SpanClickTouchListener());
            }

            if (shareCountView != null) {

                //图片变色
                if (feedLog.isUnLike()) {
                    Util.setDrawableLeft(context, shareCountView, R.drawable.icon_unlike_click);
                } else {
                    Util.setDrawableLeft(context, shareCountView, R.drawable.icon_unlike_unclick);
                }
                shareCountView.setText(String.valueOf(feedLog.getUnlikeNum()));
            }

            if (likeCountView != null) {
                // Example: likeNum 0 shows the like label, 5 shows "5"; the reply counter below
                // follows the same rule with its own label.
                if (this.feed.getLikeNum() <= 0) {
                    likeCountView.setText(getResources().getString(R.string.like));
                } else {
                    likeCountView.setText(String.valueOf(this.feed.getLikeNum()));
                }
            }

            if (replyCountView != null) {
                if (this.feed.getReplyNum() <= 0) {
                    replyCountView.setText(getResources().getString(R.string.feed_reply));
                } else {
                    replyCountView.setText(String.valueOf(this.feed.getReplyNum()));
                }
            }

            if (likeIcon != null) {
                if (this.feed.isLike()) {
                    likeIcon.setImageResource(R.drawable.feed_like_highlight);
                } else {
                    likeIcon.setImageResource(R.drawable.feed_like);
                }
            }
        }
    }

    /**
     * Sends the feed id to the delete endpoint. On error_code 0 the feed is removed from FeedInfo
     * and the listener is told so it can drop the row; otherwise the server's error_description is
     * shown in a toast. A result that is not valid JSON is ignored.
     */
    private void deleteFeed() {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("fid", "" + feed.getId());
        MAsyncTask.invokeApi(InvokeRequestCategory.FEED,
                RequestInterface.INVOKE_FEED_DELETE_FEED, maps, new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPreExecute(TaskMessage task, RequestInterface request) {

                    }

                    @Override
                    public void onPostExecute(TaskMessage withTask, RequestInterface request,
                                              String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            if (jsonObject.optInt("error_code", -1) == 0) {

                                FeedInfo.deleteFeed(feed.getId());

                                if (listener != null) {
                                    listener.onFeedDeleted(feed);
                                }

                            } else {
                                String errorText = jsonObject.optString("error_description");
                                Toast.makeText(getContext(), errorText, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                        }
                    }
                });
    }

    /**
     * Bottom action sheet whose buttons all report to the listener passed in, so they are handled
     * by the outer clickListener's dialog_* branches. As an inner class it reads the outer feed
     * directly.
     */
    class FeedOperationDialog extends DialogAdapter {

        private View.OnClickListener clickListener;

        public FeedOperationDialog(Context context, OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            // The share entry is always hidden; the favourite label changes to the cancel text
            // when the feed is already a favourite.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_feed_operation, null);
            TextView faveTextView = (TextView) view.findViewById(R.id.dialog_fav);
            faveTextView.setOnClickListener(clickListener);
            view.findViewById(R.id.dialog_copy).setOnClickListener(clickListener);

            TextView delete = (TextView) view.findViewById(R.id.dialog_delete);
            delete.setOnClickListener(clickListener);

            view.findViewById(R.id.dialog_cancel).setOnClickListener(clickListener);

            view.findViewById(R.id.dialog_share).setVisibility(View.GONE);

            if (feed.isFav()) {
                faveTextView.setText(R.string.feed_cancel_fav);
            }
            // 删除按钮仅对管理员或作者可见
            if (UserInfoManager.getInstance().isAdmin()
                    || UserInfoManager.getInstance().getMuserId() == feed.getMuid()) {
                // When neither condition holds, the delete button keeps the visibility given in
                // the layout.
                delete.setVisibility(View.VISIBLE);
            }
            return view;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        /**
         * Bottom gravity, full width and wrap-content height place the sheet along the bottom edge
         * of the screen.
         */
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


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Finds a ClickableSpan under the touch point and fires it on finger-up; static, so one
     * instance does not hold a FeedLogView.
     */
    public static class SpanClickTouchListener implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //这里演示 响应TextView中带有ClickSpan效果的处理
            TextView widget = (TextView) v;
            CharSequence text = widget.getText();
            // The text is wrapped in a Spannable so its spans can be queried; newSpannable keeps
            // the spans already set on the text.
            Spannable stext = Spannable.Factory.getInstance().newSpannable(
                    text);
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP
                    || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch point to layout coordinates by subtracting padding and adding
                // scroll. Example: a touch at x=60 with 12px left padding and no scroll gives
                // x=48.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                // Finds the line under y, then the character offset nearest x on that line;
                // getSpans(off, off) returns the spans covering that offset.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = stext.getSpans(off, off,
                        ClickableSpan.class);

                // Returning true on ACTION_DOWN over a span keeps the gesture, so ACTION_UP
                // arrives here too; the click fires only on UP. Touches off spans, and other
                // actions, return false and get the default handling.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }
                    return true;
                }
            }

            return false;
        }

    }

}
