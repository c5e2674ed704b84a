/*
 * Composes, edits and sends feed posts, shares, replies and short notes in one screen whose
 * behaviour depends on an integer viewMode taken from the launching Intent. init reads Intent
 * extras into fields, and initViews then shapes the widgets for that mode and restores a draft.
 * Toolbar buttons, child activities returning through onActivityResult, the contact-selector
 * watcher and the voice handler all feed the EditWithAttachmentView and the shared static
 * VoteScopeCache. publish turns that state into parameter lists and a local BaseJob, records a
 * draft row and queues a background job; mode 19 instead uploads its attachments here and returns
 * them as the activity result. A Timer saves a draft every 15 seconds through uiHandler until
 * publish or onDestroy cancels it, and onDestroy also clears VoteScopeCache.
 */
package com.selrivo.youpu.feed;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.reflect.TypeToken;
import com.path.android.jobqueue.JobManager;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.vote.VoteScopeCache;
import com.selrivo.youpu.attachment.jsbridge.model.H5File;
import com.selrivo.youpu.chat.HotTopicSelectActivity;
import com.selrivo.youpu.feed.type.TypeSelectActivity;
import com.selrivo.youpu.feed.type.data.TypeModel;
import com.selrivo.youpu.map.MapChooseActivity;
import com.selrivo.youpu.util.ExpressionUtil;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.adapter.ExpressPagerAdapter;
import com.galnovex.chaoke.base.esn.attachment.MoreOptionClickListener;
import com.galnovex.chaoke.base.esn.attachment.adapter.OnAttachmentDeleteListener;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.data.GPSData;
import com.galnovex.chaoke.base.esn.data.ISelectGroup;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.data.ReplyData;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.db.DbInfo;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.draft.DraftInfo;
import com.galnovex.chaoke.base.esn.events.FailedFeedOrMemailEvent;
import com.galnovex.chaoke.base.esn.events.ShareEvent;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.jobs.AsyncAddJobCallback;
import com.galnovex.chaoke.base.esn.jobs.PostFeedOrMemailJob;
import com.galnovex.chaoke.base.esn.jobs.PostScheduleReplyJob;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.listener.VoicePanelListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactSelectManager;
import com.galnovex.chaoke.base.esn.manager.ISelectFilter;
import com.galnovex.chaoke.base.esn.manager.ISelectProcesser;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.SelectWatcher;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.model.MediaModel;
import com.galnovex.chaoke.base.esn.task.ExtraNameValuePair;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.SendMsgThread;
import com.galnovex.chaoke.base.esn.task.UrlManager;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.UrlDocmentParseUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.EditWithAttachmentView;
import com.galnovex.chaoke.base.esn.view.ExpressContainerView;
import com.galnovex.chaoke.base.esn.view.MoreOptionContainerView;
import com.galnovex.chaoke.base.esn.view.MyScrollView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.ToolsPagerView;
import com.galnovex.chaoke.base.esn.view.VoicePanelView;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.chaoke.base.esn.vo.Draft;
import com.galnovex.chaoke.base.esn.vo.FeedRangeRecord;
import com.galnovex.chaoke.base.esn.vo.FileInfo;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.FvExtData;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.MemailFile;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.RedPacketInfo;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;
import com.galnovex.sns.im.activity.CameraRecordActivity;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.log.YYIMLogger;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The implemented interfaces route editor events straight to this class: expression picks reach
 * onExpressionSelected, task results reach onPreExecute and onPostExecute, speech text reaches
 * onRecognize, and the overridden processAt, atDelete, processTopic, topicDelete and toSend handle
 * callbacks from the edit view and tools pager.
 */
public class FeedOperateActivity extends MFragmentActivity2 implements ExpressPagerAdapter.OnExpressionSelectListener,
        MAsyncTask.OnTaskListener, VoiceRecognize.VoiceRecognizeListener, EditWithAttachmentView.OnContentChangeWatcher, ToolsPagerView.ToolsPagerClickListener {
    /**
     * Log tag used by isLongImage when image measuring fails.
     */
    private static final String TAG = "FeedOperateActivity";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, alongside
     * literal codes such as 1, 291, 4384 and 37121. They are final and initialised with constants,
     * so Java lets these instance fields serve as case labels in that switch.
     */
    private final int REQUEST_CODE_IMAGE_PICK = 0x1111;
    private final int REQUEST_CODE_VIDEO_PICK = 0x1112;
    private final int REQUEST_CODE_TOPIC = 0x1113;
    private final int REQUEST_CODE_AT = 0x1114;
    private final int REQUEST_CODE_ATTACHMENT = 0x1116;
    private final int REQUEST_CODE_LOCATION = 0x1117;
    private final int REQUEST_CODE_GROUP = 0x1118;
    /**
     * Space id the post targets. It defaults to the user's current qzId when the Intent lacks
     * "crossSpaceId", and publish writes a DraftInfo row and a local feed copy only when the two
     * ids are equal.
     */
    private int crossSpaceId;
    private EditWithAttachmentView editView;
    /**
     * One AntiFastClickListener shared by most buttons and dispatched on view id. init builds it
     * in initClickListener before initViews runs, because initViews attaches it to the views.
     */
    private AntiFastClickListener clickListener;

    private String content;
    /**
     * Feed being shared (mode 2) or replied to (mode 3), parsed from the KEY_SHARE_INFO JSON in
     * init. getJobKeys, buildJob and publish dereference it in those modes, so they depend on that
     * parse succeeding.
     */
    private FeedData feedData;
    /**
     * Topic titles the user has inserted as "#title#". The list is created lazily, so it stays
     * null until a topic is preset or picked.
     */
    private List<String> topics;
    /**
     * Readable address of the chosen location; sent as "address" and stored in drafts next to the
     * coordinates.
     */
    private String address;

    private ExpressContainerView expressContainer;
    private MoreOptionContainerView moreOptionContainer;
    private ImageView voiceButton;
    private ImageView expressionButton;
    private ImageView galleryButton;
    private ImageView attachmentButton;
    private VoicePanelView voicePanel;
    private VoicePanelListener voicePanelListener;
    private VoiceRecognize voiceRecognize;
    private ToolsPagerView toolsPager;

    private NavBar navBar;
    private TextView typeText;
    /**
     * Feed type chosen in TypeSelectActivity or passed as "typeModel"; its id is sent as
     * feedTypeId only when it is non-empty.
     */
    private TypeModel typeModel;
    private TextView positionText;
    private TextView selectedGroupText;
    private ImageView groupIndicator;

    /**
     * File handed to ToolsPagerView.finishPersimission when the camera permission (code 16) is
     * granted.
     */
    private File cameraFile;
    /**
     * Target id from KEY_SHARE_INFO in modes 5, 6, 7, 13, 17 and 18. buildJob and getJobKeys parse
     * it with Integer.valueOf in most of those modes, so it has to be a decimal number there.
     */
    String targetId;
    /**
     * Users allowed as @ targets when replying, taken once from TempDataManager in init and handed
     * back to the selector in processAt.
     */
    private ArrayList<String> replyUsers;
    /**
     * Feed id for mode 4 replies, read from "feed_id" with -1 as default.
     */
    int feedId;
    private String topicTitle;
    private String groupInfo;

    /**
     * Parent comment id; -1 means a top-level reply, and every path that sends or stores it first
     * checks for -1.
     */
    private int parentId;
    private String replyName;
    /**
     * Comment id passed through unchanged to PostScheduleReplyJob in mode 13.
     */
    private String scheduleCommentId;
    private TextView inputNumText;
    //选择性选人
    private String selectId;
    /**
     * selectId names this editor's selection session and selectKey the current @ request.
     * selectKey is reset to empty at the start of each processAt, and an empty key means the
     * result comes back through onActivityResult rather than the watcher.
     */
    private String selectKey;
    private ContactSelectManager contactSelectManager;
    private SelectWatcher selectWatcher;
    /**
     * Other spaces to cross-post to, parsed from the group picker result when the scope is public;
     * publish sends their qzIds joined by commas as "travel".
     */
    private List<Quanzi> travelList;
    /**
     * On leaving, the editor posts ShareEvent(-1, 1); publish posts ShareEvent(200, 1).
     */
    private boolean fromShareBridge;//标记是否从微应用跳转过来，用于事件的分发

    /**
     * Never reassigned in this class, so the group picker opens whenever shareFile is null.
     */
    private boolean groupSelectEnabled = true;

    /**
     * Mode switch read from KEY_VIEW_MODE with default 1. handleShareIntent changes it to 8 for
     * shared text and onRestoreInstanceState restores it, so code that runs later sees the updated
     * mode.
     */
    private int viewMode = 1;

    /**
     * Chosen location. It is rebuilt from the map result or a draft, with the provider string left
     * empty, and only its latitude and longitude are read.
     */
    private Location location;
    /**
     * Shared job queue from JobManagerWrapper; when it is null, publish neither queues nor reports
     * failure, but it still finishes.
     */
    private JobManager jobManager;
    /**
     * Maps an @ display name, with spaces removed, to the id sent to the server: a member id for
     * users, or a prefixed id such as "40_" plus a group id. Names are the keys, so picking two
     * entries with the same name keeps only the later id.
     */
    private Map<String, String> atUsers = new HashMap<String, String>();

    /**
     * Read when a recording finishes (message 9). Paused keeps the file for later playback or
     * sending, cancelled deletes it, and neither flag means attach it at once.
     */
    private boolean voiceRecordPaused = false, voiceRecordCancelled = false;
    /**
     * Recording length in timer seconds, keyed by file name. Message 9 stores it and message 32
     * looks it up, because message 32 only receives the file path.
     */
    private HashMap<String, Integer> voiceDurations = new HashMap<>();
    /**
     * Autosave interval in milliseconds: 15 * 1000 = 15000, used as both the first delay and the
     * repeat period.
     */
    private int pollPeriod = 15 * 1000;
    private LinearLayout contentLayout;
    /**
     * Kept in a field so onDestroy can remove the same listener instance from contentLayout.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;


    /**
     * Routes the more-options panel: "add video" opens the camera recorder, and speech input
     * starts a lazily created VoiceRecognize whose text comes back through onRecognize.
     */
    class FeedMoreOptionListener extends MoreOptionClickListener {
        public FeedMoreOptionListener(Activity context, int option) {
            super(context, option);
        }

        @Override
        public void onAddVideo() {
            // Same path as the camera button, including the runtime permission check.
            openCamera();
        }

        @Override
        public void onSpeechInput() {
            super.onSpeechInput();
            //开始语音识别
            if (voiceRecognize == null) {
                // Created on first use and reused for later requests; onDestroy stops it when it
                // exists.
                voiceRecognize = new VoiceRecognize(FeedOperateActivity.this);
                voiceRecognize.setOnRecognizeListener(FeedOperateActivity.this);
            }
            voiceRecognize.startRecognize();
        }
    }

    /**
     * Receives voice-panel and recorder messages by their what code and drives the panel state,
     * the recording file and the attachment of finished recordings. It is static and reaches the
     * activity only through a WeakReference, so queued messages do not keep a closed activity
     * alive.
     */
    public static class VoiceHandler extends Handler {
        com.f.a.a.a.a_2 recorder;
        /**
         * Send thread started by message 19; a new message 19 stops and replaces the previous
         * thread.
         */
        SendMsgThread sendThread;
        /**
         * Time of the last message 16. A new start is allowed only when more than one whole second
         * has passed, for example 2000 ms gives 2 > 1 and is accepted, while 1999 ms gives 1 and
         * is refused.
         */
        long recordStartTime;
        /**
         * Path of the current recording, passed to the panel timer by message 0.
         */
        private String recordPath = null;
        WeakReference<FeedOperateActivity> activityRef;

        public VoiceHandler(FeedOperateActivity activity) {
            this.activityRef = new WeakReference<FeedOperateActivity>(activity);
        }

        /**
         * Every branch dereferences the activity, so the method returns before any work once the
         * activity has been garbage collected.
         */
        @Override
        public void handleMessage(Message msg) {
            FeedOperateActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                // Message 4 leaves the panel idle without any recording state change.
                case 4:
                    // 没有录音权限
                    stopTimer();
                    ToastUtil.showToast(activity, R.string.record_no_permission);
                    activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
                    break;
                case 9: {
                    // 录音结束
                    activity.dismissProgressDialog();
                    stopTimer();
                    // msg.obj carries the finished file path.
                    String voicePath = (String) msg.obj;
                    // Stored under the file name so message 32 can find the length later from the
                    // path alone.
                    activity.voiceDurations.put(new File(voicePath).getName(), activity.voicePanelListener.getTime());
                    // Paused: the path and the seconds are tagged onto the play and send buttons,
                    // which is how the panel can play or send the clip later.
                    if (activity.voiceRecordPaused) {
                        View playBtn = activity.voicePanel.getPlayBtn();
                        View sendBtn = activity.voicePanel.getSendBtn();
                        if (playBtn != null) {
                            playBtn.setTag(R.id.voice_path, voicePath);
                            playBtn.setTag(R.id.voice_time, Integer.valueOf(activity.voicePanelListener.getTime()));
                        }
                        if (sendBtn != null) {
                            sendBtn.setTag(R.id.voice_path, voicePath);
                            sendBtn.setTag(R.id.voice_time, Integer.valueOf(activity.voicePanelListener.getTime()));
                        }
                    } else if (activity.voiceRecordCancelled) {
                        // Cancelled: the finished file is removed, so nothing is attached.
                        File file = new File(voicePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        // Otherwise both the timer value and the decoded length must pass.
                        int playTime = Util.getMusicLength(activity, voicePath);
                        // For example, 1 s on the timer but 900 ms of audio fails the second check
                        // and the "too short" toast shows.
                        if (activity.voicePanelListener.getTime() >= 1 && playTime > 1000) {
                            addVoiceAttachment(voicePath, activity.voicePanelListener.getTime());
                        } else {
                            //提示时间太短
                            ToastUtil.showToast(activity, R.string.record_short_tip);
                            activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
                        }
                    }
                    break;
                }
                // Starts the on-screen timer for the file that message 16 created.
                case 0:
                    activity.voicePanelListener.startTimer(activity, recordPath);
                    break;
                // Stops the 300 ms loop started by message 18.
                case 1:
                    removeMessages(18);
                    break;
                // Removing queued duplicates first means a burst of start requests is handled
                // once.
                case 16:
                    // 开始录音
                    removeMessages(16);
                    // recordStartTime starts at 0, so the first start always passes this check.
                    if ((System.currentTimeMillis() - recordStartTime) / 1000L > 1L) {
                        if (recorder != null) {
                            recorder.a();
                            recorder = null;
                        }
                        // New file under the reserved storage path for DIRECTORY_ALARMS, named by
                        // Util.createFileName(16).
                        recordPath = StorageUtil.getReservedStoragePath(Environment.DIRECTORY_ALARMS) + File.separator + Util.createFileName(16) + "";
                        recorder = new com.f.a.a.a.a_2(recordPath, 8000);
                        recorder.a(this);
                        recorder.start();
                    } else {
                        ToastUtil.showToast(activity, R.string.record_later);
                        stopTimer();
                    }
                    // Updated whether or not the start was accepted, so rapid repeated taps keep
                    // pushing the next allowed start further away.
                    recordStartTime = System.currentTimeMillis();
                    break;
                // Message 17 clears both flags, stops the timer runnable and drops pending starts;
                // the message 9 that follows then attaches the file normally.
                case 17:
                    activity.voiceRecordPaused = false;
                    activity.voiceRecordCancelled = false;
                    removeCallbacks(activity.voicePanelListener.runnable);
                    activity.voicePanelListener.runnable = null;
                    removeMessages(16);
                    if (recorder != null) {
                        recorder.a();
                    }
                    break;
                // Re-posts itself every 300 ms until message 1 removes it.
                case 18:
                    sendEmptyMessageDelayed(18, 300L);
                    break;
                case 19: {
                    //停止发送任务
                    if (sendThread != null) {
                        sendThread.stopThread();
                        sendThread = null;
                    }
                    // arg2 non-zero picks the file-message action and upload mode; arg1 and the
                    // list in obj go to the thread unchanged.
                    boolean upfiles = msg.arg2 != 0;
                    sendThread = new SendMsgThread(msg.arg1,
                            upfiles ? ESNConstants.RequestInterface.ACTION_SEND_FILE_MSG : ESNConstants.RequestInterface.ACTION_SEND_MSG,
                            upfiles, (List) msg.obj, this);
                    sendThread.start();
                    break;
                }
                case 20:
                    recorder.a(true);
                    break;
                case 21:
                    recorder.a(false);
                    break;
                // Setting the cancelled flag makes the later message 9 delete the file instead of
                // attaching it.
                case 23:
                    // 取消录音
                    removeCallbacks(activity.voicePanelListener.runnable);
                    removeMessages(16);
                    activity.voiceRecordCancelled = true;
                    if (recorder != null) {
                        recorder.a();
                    }
                    stopTimer();
                    break;
                // arg1 is the elapsed time in milliseconds, shown formatted; arg2 is the progress
                // value.
                case 24: {
                    int time = msg.arg1;
                    int progress = msg.arg2;
                    activity.voicePanel.setTime(Util.convertMilliSecondToMinute2(time));
                    activity.voicePanel.updateProgress(progress);
                    break;
                }
                // arg1 is the clip length in milliseconds; the panel returns to PAUSE with that
                // length shown.
                case 25: {
                    int duration = msg.arg1;
                    activity.voicePanel.setTime(Util.convertMilliSecondToMinute2(duration));
                    activity.voicePanel.setState(VoicePanelView.STATE.PAUSE);
                    break;
                }
                // Sends a clip that was paused earlier, using the same two length checks as
                // message 9 and the length stored in voiceDurations.
                case 32: {
                    activity.voiceRecordPaused = false;
                    activity.voiceRecordCancelled = false;
                    String voicePath = (String) msg.obj;
                    // An empty path means there is nothing to send, so the panel resets to IDLE.
                    if (TextUtils.isEmpty(voicePath)) {
                        ToastUtil.showToast(activity, R.string.record_later);
                        activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
                        return;
                    }
                    int timeLong = activity.voiceDurations.get(new File(voicePath).getName());
                    int playTime = Util.getMusicLength(activity, voicePath);
                    if (timeLong >= 1 && playTime > 1000) {
                        addVoiceAttachment(voicePath, timeLong);
                    } else {
                        //提示时间太短
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                    }
                    break;
                }
                // When the timer shows at least 1 second, recording stops and the panel waits for
                // playback; otherwise the send is cancelled as too short.
                case 33:
                    // 停止录音，进入待播放状态
                    if (activity.voicePanelListener.getTime() >= 1) {
                        activity.voicePanel.setState(VoicePanelView.STATE.PAUSE);
                        // Timer seconds to milliseconds for display, for example 7 s becomes 7000
                        // ms.
                        int time = activity.voicePanelListener.getTime() * 1000;
                        activity.voicePanel.setTime(Util.convertMilliSecondToMinute2(time));
                        activity.voiceRecordPaused = true;
                        activity.voiceRecordCancelled = false;
                        removeCallbacks(activity.voicePanelListener.runnable);
                        removeMessages(16);
                        if (recorder != null) {
                            recorder.a();
                        }
                    } else {
                        //提示时间太短
                        ToastUtil.showToast(activity, R.string.record_short_tip);
                        stopTimer();
                        activity.voicePanelListener.onCancleSend();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Removes and forgets the timer runnable. The panel returns to IDLE except while a paused
         * recording waits, so its PAUSE state survives.
         */
        public void stopTimer() {
            final FeedOperateActivity activity = activityRef.get();
            removeCallbacks(activity.voicePanelListener.runnable);
            activity.voicePanelListener.runnable = null;
            if (!activity.voiceRecordPaused)
                activity.voicePanel.setState(VoicePanelView.STATE.IDLE);
        }

        /**
         * 添加音频
         *
         * @param timeLong
         */
        private void addVoiceAttachment(String path, long timeLong) {
            // Called only from handleMessage after its activity check. The extra data marks the
            // clip as "audio" with its length, and 8 is passed to addVoice as the attachment kind.
            FvExtData extData = new FvExtData();
            extData.setType("audio");
            extData.setTimeLong(timeLong);
            activityRef.get().editView.addVoice(path, 8, extData);
        }
    }

    /**
     * Created in init before initViews, because initViews hands it to VoicePanelListener.
     */
    private VoiceHandler voiceHandler;
    private Context activityContext;
    /**
     * Whether picked images are sent at original size; set from the tools pager or the picker's
     * "is_original" extra.
     */
    private boolean original;
    /**
     * Camera photo path: saved as "photo_path" in onSaveInstanceState, and checked before
     * permission code 16 and result 37121 use it.
     */
    private String cameraPhotoPath = null;

    //如果是分享连接要用到
    private String shareLinkUrl = "";
    /**
     * Link-share fields filled by handleShareIntent from Intent extras or from the parsed page,
     * and sent by publish as url, title and img in mode 8.
     */
    private String shareLinkTitle = "";
    private String shareText;
    /**
     * String array for mode 8: buildJob uses indexes 0 to 2 as title, image and link, and publish
     * sends indexes 3 and 4 as recomid and classid.
     */
    private String[] shareInfo;
    private String shareImageUrl = "";
    /**
     * Raw JSON string from "custom_data", sent unchanged; in mode 8 its "type" decides whether the
     * applet fields are sent.
     */
    private String customData;
    /**
     * Red packet details for modes 9 and 10; its id is the draft key and the record id there, and
     * its amount fills the mode 9 text.
     */
    private RedPacketInfo redPacketInfo;
    /**
     * Cleared when the content came from a share Intent or a shared file, so autosave never writes
     * that content over a saved draft.
     */
    private boolean draftSavable = true;
    /**
     * Whether the reply box in modes 3 and 19 is expanded; flipped on each tap of the right nav
     * button and read by layoutListener.
     */
    private boolean commentExpanded = false;
    /**
     * File being shared from another screen. When set, it is added as a non-deletable attachment
     * and the scope row is locked.
     */
    private FileModel shareFile;
    /**
     * Timer ticks arrive on the Timer thread; message 1 moves the save onto this handler's thread,
     * where saveDraft can read the views.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                saveDraft();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Started in init and cancelled by publish or onDestroy; a cancelled Timer cannot be scheduled
     * again.
     */
    Timer pollTimer = new Timer();
    TimerTask pollTask = new TimerTask() {
        @Override
        public void run() {
            try {
                uiHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * Last height difference between the root view and the window root, measured on each layout
     * pass.
     */
    private int keyboardHeight;
    /**
     * True while that difference is over 100 px.
     */
    private boolean keyboardShown;
    private boolean needScroll = true;//窗口得到焦点后滑动一次
    /**
     * Group situation computed once in initViews; it decides whether the scope row can be tapped
     * and what the picker is told about saving.
     */
    private QunzuExistType existType;
    /**
     * Origin code from "from_type": 4 hides the toolbar, adds dataType and skips the local feed
     * copy, and 2 sends the shared file's cid.
     */
    private int fromType;
    /**
     * Set when one upload fails; every upload loop checks it before each file, so the remaining
     * files are skipped.
     */
    private boolean uploadCancelled;
    /**
     * Successful uploads across all four kinds; when it reaches the total attachment count the
     * activity finishes with the results.
     */
    private int uploadedCount = 0;

    /**
     * Override of the base activity's init hook. Intent extras are read into fields per viewMode
     * before initViews, because initViews and loadDraft depend on feedData, shareInfo,
     * redPacketInfo, topics and shareFile. It then starts autosave, registers the contact watcher
     * and installs a keyboard detector.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        activityContext = this;
        voiceHandler = new VoiceHandler(this);
        this.viewMode = getIntent().getIntExtra("KEY_VIEW_MODE", 1);
        setContentView(R.layout.activity_feed_operator_new);
        // Asks the content's parent not to intercept touch events, so touches in the content are
        // not taken over by it.
        findViewById(R.id.ll_feed_content).getParent().requestDisallowInterceptTouchEvent(true);
        // A tap on the root outside the content saves a draft and leaves, through exitEditor.
        findViewById(R.id.ll_feed_root).setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                exitEditor();
            }
        });
        // A wrong extra type throws ClassCastException here; it is caught, so typeModel simply
        // stays null.
        try {
            typeModel = (TypeModel) getIntent().getSerializableExtra("typeModel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        fromShareBridge = getIntent().getBooleanExtra("is_from_share_bridge", false);
        this.parentId = getIntent().getIntExtra("", -1);
        scheduleCommentId = getIntent().getStringExtra("schedule_comment_rid");
        // Defaults to the current space so posts without an explicit target go to the user's own
        // space.
        crossSpaceId = getIntent().getIntExtra("crossSpaceId", UserInfoManager.getInstance().getQzId());
        replyName = getIntent().getStringExtra("rname");
        editView = (EditWithAttachmentView) findViewById(R.id.content_with_attachment);
        // Character counter placed after the editor content; updateTextCount updates it.
        inputNumText = (TextView) View.inflate(this, R.layout.layout_feed_input_num, null);
        editView.addCustomViewAtLast(inputNumText);

        customData = getIntent().getStringExtra("custom_data");
        // Must run before initViews, which attaches clickListener to many views.
        initClickListener();

        // Any failure while reading mode extras is printed and skipped, leaving those fields at
        // their defaults.
        try {
            // takeData hands over the list TempDataManager holds for ReplyUsers; processAt passes
            // it back to the selector.
            if (viewMode == 5 || viewMode == 6 || viewMode == 7 || viewMode == 13) {
                replyUsers = (ArrayList<String>) TempDataManager
                        .getInstance().takeData(TempDataManager.DataType.ReplyUsers);
            }

            if (viewMode == 4) {
                feedId = getIntent().getIntExtra("feed_id", -1);
            }

            if (viewMode == 7) {
                targetId = getIntent().getStringExtra("KEY_SHARE_INFO");
            } else if (viewMode == 5 || viewMode == 6 || viewMode == 13 || viewMode == 17 || viewMode == 18) {
                targetId = getIntent().getStringExtra("KEY_SHARE_INFO");
            } else if (viewMode == 3 || viewMode == 2) {
                // Share and reply modes parse the feed JSON. If its range has exactly one group,
                // that group is preset in VoteScopeCache, so the scope row shows it and cannot be
                // changed when the group is private.
                feedData = (FeedData) GsonUtils.toObject(getIntent()
                        .getStringExtra("KEY_SHARE_INFO"), FeedData.class);
                if (feedData != null
                        && feedData.getFeedRange() != null
                        && !CollectionsUtil.isListEmpty(feedData.getFeedRange().group)
                        && feedData.getFeedRange().group.size() == 1) {
                    List<QunzuData> groups = new ArrayList<>();
                    FeedRangeRecord.Group group = feedData.getFeedRange().group.get(0);
                    if (group != null) {
                        groups.add(QunzuData.newInstance(group.gid, group.gname, null, group.pub));
                        VoteScopeCache.setGroups(groups);
                    }
                }
            } else if (viewMode == 1) {
                topicTitle = getIntent().getStringExtra("extra_topic_title");
                groupInfo = getIntent().getStringExtra("group_info");
                // A group passed in by the caller becomes the only preset scope group; initViews
                // then leaves the scope row without a listener unless every preset group is
                // public.
                if (groupInfo != null) {
                    QunzuData qunzuData = QunzuData.newInstance(getIntent().getStringExtra("group_info"));
                    if (qunzuData != null) {
                        List<QunzuData> groups = new ArrayList<>();
                        groups.add(qunzuData);
                        VoteScopeCache.setGroups(groups);
                    }
                }
                // Preset topic; initViews inserts it as "#title# ", and its presence also stops
                // drafts from loading or saving.
                if (!TextUtils.isEmpty(topicTitle)) {
                    if (topics == null) {
                        topics = new ArrayList<>();
                    }
                    topics.add(topicTitle);
                }
                fromType = getIntent().getIntExtra("from_type", 0);
                shareFile = (FileModel) getIntent().getSerializableExtra("file_model");
            } else if (viewMode == 8) {
                // Mode 8 shows the share card; the title, image and ids come from the string
                // array.
                editView.setShareInfoVisiable(View.VISIBLE);
                shareInfo = getIntent().getStringArrayExtra("KEY_SHARE_INFO");
            } else if (viewMode == 9) {
                editView.setShareInfoVisiable(View.VISIBLE);
                String redPacketInfoStr = getIntent().getStringExtra("KEY_SHARE_INFO");
                if (!TextUtils.isEmpty(redPacketInfoStr)) {
                    redPacketInfo = (RedPacketInfo) GsonUtils.toObject(redPacketInfoStr, RedPacketInfo.class);
                }
            } else if (viewMode == 10) {
                // Mode 10 hides the gallery and camera buttons before initViews adjusts the rest.
                findViewById(R.id.btn_gal).setVisibility(View.GONE);
                findViewById(R.id.btn_camera).setVisibility(View.GONE);
                String redPacketInfoStr = getIntent().getStringExtra("KEY_SHARE_INFO");
                if (!TextUtils.isEmpty(redPacketInfoStr)) {
                    redPacketInfo = (RedPacketInfo) GsonUtils.toObject(redPacketInfoStr, RedPacketInfo.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initViews must run after the extras above are read; the autosave timer then fires first
        // after 15 s and every 15 s after that.
        initViews();
        // 草稿自动保存
        pollTimer.schedule(pollTask, pollPeriod, pollPeriod);

        // Fetched after initViews, so nothing in view setup may rely on it; only publish reads it.
        jobManager = JobManagerWrapper.getInstance().getJobManager();
        setupContactSelector();
        // Keyboard detector on the root: the height difference is the space taken by the keyboard
        // and system bars.
        final View root = findViewById(R.id.ll_feed_root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a root view 1920 px tall with the content root at 1200 px gives 720
                // px, which counts as keyboard shown.
                int softheight = root.getRootView().getHeight() - root.getHeight();
                keyboardHeight = softheight;
                if (softheight > 100) {
                    keyboardShown = true;
                    // If a panel is open when the keyboard appears, the keyboard is closed so the
                    // two never overlap.
                    if (voicePanel.getVisibility() == View.VISIBLE || moreOptionContainer.getVisibility() == View.VISIBLE || expressContainer.getVisibility() == View.VISIBLE) {
                        hideKeyboard();
                    }
                } else {
                    keyboardShown = false;
                }
            }
        });
    }

    @Override
    protected void setStatusBar() {
        // Modes 3 and 19 draw under a translucent status bar with fitsSystemWindows on the root;
        // other modes keep the base style.
        if (this.viewMode == 3 || this.viewMode == 19) {
            findViewById(R.id.ll_feed_root).setFitsSystemWindows(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } else {
            super.setStatusBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // All bottom panels are closed on pause, so the editor reopens without a panel.
        toolsPager.setVisibility(View.GONE);
        expressContainer.setVisibility(View.GONE);
        voicePanel.setVisibility(View.GONE);
        // Transition animation set to none.
        overridePendingTransition(0, 0);
    }

    /**
     * Registers a SelectWatcher with ContactSelectManager under a time-based selectId. processAt
     * starts selections with that selectId and a fresh selectKey, and picks arrive in process();
     * onDestroy unregisters the watcher.
     */
    private void setupContactSelector() {
        selectId = String.valueOf(System.currentTimeMillis());
        contactSelectManager = ContactSelectManager.getInstance();
        selectWatcher = SelectWatcher.newInstance(selectId);
        selectWatcher.setFilter(new ISelectFilter() {

            @Override
            public boolean filt(String key, String selecterId) {
                return selectId == selecterId;
            }
        });
        selectWatcher.setProcesser(new ISelectProcesser() {


            @Override
            public void process(ISelectUser data, boolean selected, String key) {

                // Picks carrying an older key are ignored, so a previous @ session cannot insert
                // text.
                if (key.equals(selectKey)) {
                    String contentStr = editView.getContent().toString();
                    String name = "";
                    // Users: spaces are removed from the name, for example "Li Lei" becomes
                    // "LiLei", mapped to the user id, and inserted as "@LiLei ".
                    if (data.getType() == ISelectUser.MType.USER) {
                        if (!TextUtils.isEmpty(data.getName())) {
                            name = data.getName().replaceAll(" ", "");
                        }
                        atUsers.put(name, data.getId());
                        editView.insertTextInEditor("@" + name + " ");
                        return;
                    }

                    // Groups, departments and labels: the name loses spaces, and mentions of the
                    // same kind still present in the text are counted against a limit.
                    ISelectGroup group = (ISelectGroup) data;
                    name = group.getName().replaceAll(" ", "");
                    String prefix = "";
                    // 内容中已@的同类群组个数
                    int sameTypeCount = 0;
                    Set<Map.Entry<String, String>> entrySet = atUsers.entrySet();
                    switch (group.getGroupType()) {
                        case TYPE_GROUP: {
                            // The prefix marks the stored id as this kind, so the count below can
                            // tell it apart from "195_" and "208_" entries.
                            prefix = "40_";
                            for (Map.Entry<String, String> entry : entrySet) {
                                // Only names still present in the text count, so a mention the
                                // user deleted no longer counts toward the limit.
                                if (contentStr.contains("@" + entry.getKey())) {
                                    if (entry.getValue().startsWith(prefix)) {
                                        sameTypeCount++;
                                    }
                                }
                            }
                            // Five mentions of one kind are the maximum: with five already present
                            // the count is 5 and the new pick is refused with a toast.
                            if (sameTypeCount >= 5) {
                                ToastUtil.showToast(FeedOperateActivity.this, R.string.feed_select_contacts_alert);
                                return;
                            }
                            atUsers.put(name, prefix + group.getId());
                            break;
                        }
                        case TYPE_DEPT: {
                            prefix = "195_";
                            for (Map.Entry<String, String> entry : entrySet) {
                                if (contentStr.contains("@" + entry.getKey())) {
                                    if (entry.getValue().startsWith(prefix)) {
                                        sameTypeCount++;
                                    }
                                }
                            }
                            if (sameTypeCount >= 5) {
                                ToastUtil.showToast(FeedOperateActivity.this, R.string.feed_select_contacts_alert);
                                return;
                            }
                            atUsers.put(name, prefix + group.getId());
                            break;
                        }
                        case TYPE_LABEL: {
                            prefix = "208_";
                            for (Map.Entry<String, String> entry : entrySet) {
                                if (contentStr.contains("@" + entry.getKey())) {
                                    if (entry.getValue().startsWith(prefix)) {
                                        sameTypeCount++;
                                    }
                                }
                            }
                            if (sameTypeCount >= 5) {
                                ToastUtil.showToast(FeedOperateActivity.this, R.string.feed_select_contacts_alert);
                                return;
                            }
                            atUsers.put(name, prefix + group.getId());
                            break;
                        }
                        // Any other group type gets no atUsers entry, but its name is still
                        // inserted as text below.
                        default:
                            break;
                    }
                    // Inserted only after the limit check passed and the id was stored.
                    editView.insertTextInEditor("@" + name + " ");
                }
            }


        });
        // Registered once per activity; onDestroy unregisters it.
        contactSelectManager.regist(selectWatcher);
    }

    /**
     * Confirm action of the tools pager: the selected media URLs become image attachments, and the
     * original flag comes from the pager.
     */
    @Override
    public void toSend() {
        original = toolsPager.isOriginal();
        List<MediaModel> selectedMedia = toolsPager.getSelectedMedia();
        String[] ss = new String[selectedMedia.size()];
        int index = 0;
        for (MediaModel mediaModel : selectedMedia) {
            ss[index++] = mediaModel.getUrl();
        }
        editView.addImages(ss, original);
        // Sends the new image count back so the pager's count matches the editor.
        toolsPager.setSelectListSize(editView.getImages().size());
    }

    /**
     * Binds views and shapes them for viewMode, then loads a draft, installs the publish-button
     * watcher and the height listener, and decides what the scope row shows and whether it can be
     * tapped. Needs clickListener and the fields init reads to be set first.
     */
    private void initViews() {
        ((MyScrollView) findViewById(R.id.scroll_containr)).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the scroll area closes the keyboard and every panel; returning false
                // lets the scroll view still handle the touch.
                hideKeyboard();
                toolsPager.setVisibility(View.GONE);
                moreOptionContainer.setVisibility(View.GONE);
                expressContainer.setVisibility(View.GONE);
                voicePanel.setVisibility(View.GONE);
                return false;
            }
        });
        toolsPager = (ToolsPagerView) findViewById(R.id.tools_pager);
        toolsPager.setToolsPagerClickListener(this);
        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setRightText(true, getResources().getColor(
                R.color.color_888));
        navBar.setLeftTvColor(ContextCompat.getColor(this, R.color.color_26));
        View feedItemView = View.inflate(this, R.layout.layout_create_feed_item, null);
        editView.addCustomViewAtLast(feedItemView);
        //将导航底部的线隐藏掉
        navBar.setDividerVisibility(android.view.View.GONE);

        //反馈类型选择
        typeText = (TextView) findViewById(R.id.selected_type);

        updateTypeText();
        LinearLayout positionItem = (LinearLayout) findViewById(R.id.position_item);
        LinearLayout selectedGroupItem = (LinearLayout) findViewById(R.id.selected_group_item);

        navBar.setOnClickListener(clickListener);
        voiceButton = (ImageView) findViewById(R.id.voice);
        expressionButton = (ImageView) findViewById(R.id.expression);
        galleryButton = (ImageView) findViewById(R.id.btn_gal);
        ImageView cameraButton = (ImageView) findViewById(R.id.btn_camera);
        attachmentButton = (ImageView) findViewById(R.id.attachment);
        this.toolsPager.setSendText(R.string.ok);

        // Modes 3 and 19 use an expand/collapse drawable on the right button, which the
        // nav_right_bt case toggles.
        if (viewMode == 3 || viewMode == 19) {
            navBar.setRight2Text(false, getResources().getColor(
                    R.color.color_888));
            navBar.setRightDrawable(R.drawable.icon_feed_comment_unexpend);
            navBar.setRightMode(NavBar.RightMode.BUTTONTEXT);
        }
        //编辑内容剩余个数
        editView.setiEditTextNumLister(new EditWithAttachmentView.IEditTextNumLister() {
            // Remaining-character count from the editor; a negative number turns the counter red.
            @Override
            public void onTextNumChange(int num) {
                updateTextCount(num);
            }

            @Override
            public void textNumShow(int visible) {
                inputNumText.setVisibility(visible);
            }
        });
        editView.setiChooseImage(new EditWithAttachmentView.IChooseImage() {
            @Override
            public void chooseImage() {
                //打开相册
                openAlbum();
            }
        });
        // Lets the editor call processAt, atDelete, processTopic and topicDelete on this activity.
        editView.setOnContentChangeWatcher(this);
        editView.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                expressContainer.setVisibility(View.GONE);
            }
        });
        editView.setOnAttachmentDeleteListener(new OnAttachmentDeleteListener() {

            @Override
            public void onAttachmentDelete(int type, int position, View mediaView) {
                // For attachment type 1 the pager's selected count is resynced with the editor's
                // image list.
                if (type == 1) {
                    // 删除行为
                    toolsPager.setSelectListSize(editView.getImages().size());
                }
            }
        });
        // A preset topic is written into the text at once, with a trailing space.
        if (topics != null && topics.size() > 0) {
            editView.insertTextInEditor("#" + topics.get(0) + "# ");
        }

        // Mode 1 starts with the keyboard closed; every other mode focuses the text field and
        // opens the keyboard.
        if (viewMode == 1) {
            Util.hideInputMethod(this);
        } else {
            final EditText editText = editView.getEditText();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            Util.openInputMethod(editText);
        }

        positionText = (TextView) findViewById(R.id.position);
        positionItem.setOnClickListener(clickListener);
        selectedGroupText = (TextView) findViewById(R.id.selected_group);
        groupIndicator = (ImageView) findViewById(R.id.group_indicator);
        // The shared file cannot be removed by the user, and the scope row shows the file's cname
        // with its arrow hidden.
        if (shareFile != null) {
            MemailFile fb = new MemailFile(shareFile.getFid(), shareFile.getFilename(), shareFile.getFileDownUrl(), shareFile.getFileSize(), shareFile.getFileext());
            fb.setDeletable(false);
            editView.addAttachment(fb);
            selectedGroupText.setText(shareFile.getCname());
            groupIndicator.setVisibility(View.GONE);
        }
        attachmentButton.setOnClickListener(clickListener);
        voicePanel = (VoicePanelView) findViewById(R.id.voice_panel);
        // The panel listener and the activity share voiceHandler, so panel actions and recorder
        // events go through the same message queue.
        voicePanelListener = new VoicePanelListener(voicePanel, this, voiceHandler);
        voicePanel.setClickListener(voicePanelListener);
        findViewById(R.id.at).setOnClickListener(clickListener);
        View topicView = findViewById(R.id.topic);
        topicView.setOnClickListener(clickListener);
        // The topic button is shown for every mode except 4; later branches hide it again for
        // several reply and share modes.
        if (viewMode != 4) {
            topicView.setVisibility(View.VISIBLE);
        }
        voiceButton.setOnClickListener(clickListener);
        cameraButton.setOnClickListener(clickListener);
        expressContainer = (ExpressContainerView) findViewById(R.id.express_lt);
        expressContainer.setOnExpressionSelectListener(this);
        attachmentButton.setOnClickListener(clickListener);
        moreOptionContainer = (MoreOptionContainerView) findViewById(R.id.more_option_container);
        FeedMoreOptionListener moreOptionListener = new FeedMoreOptionListener(this, moreOptionContainer.getOptionMode());
        moreOptionContainer.setOnMoreOptionClickListener(moreOptionListener);
        // A shared file also hides the attachment option; when it comes from origin 4 the whole
        // toolbar is hidden.
        if (shareFile != null) {
            moreOptionContainer.setAttachmentLtVisibility(View.GONE);
            if (fromType == 4) {
                findViewById(R.id.toolbar).setVisibility(View.GONE);
            }
        }
        expressionButton.setOnClickListener(clickListener);
        galleryButton.setOnClickListener(clickListener);

        if (viewMode == 2) {
            voiceButton.setVisibility(View.GONE);
        } else {
            voiceButton.setVisibility(View.VISIBLE);
        }
        // Mode 1, a new post: the feed item and scope rows are shown and the title text is kept
        // invisible.
        if (viewMode == 1) {
            feedItemView.setVisibility(View.VISIBLE);
            selectedGroupItem.setVisibility(View.VISIBLE);
            editView.setShareInfoVisiable(View.GONE);
            //设置是集客的时候才要显示反馈类型
            if (QzCacheManager.getInstance().isFeedType(crossSpaceId)) {
                // The feed-type row appears only when QzCacheManager reports feed types for the
                // target space.
                findViewById(R.id.selected_type_item).setVisibility(View.VISIBLE);
                findViewById(R.id.selected_type_item).setOnClickListener(clickListener);
            } else {
                findViewById(R.id.selected_type_item).setVisibility(View.GONE);
            }
            //GPS信息显示
            if (shareFile != null) {
                navBar.setTitle(getString(R.string.share));
                positionItem.setVisibility(View.GONE);
            } else {
                navBar.setTitle(getString(R.string.write_speech));
                positionItem.setVisibility(View.VISIBLE);
            }
            navBar.setRightText(getResources().getString(R.string.feed_publish));
            navBar.getTitleTv().setVisibility(View.INVISIBLE);
        } else if (viewMode == 2) {
            editView.setMaxLength(210);
            feedItemView.setVisibility(View.VISIBLE);
            moreOptionContainer.goneLog();
            galleryButton.setVisibility(View.GONE);
            cameraButton.setVisibility(View.GONE);
            editView.setShareInfoVisiable(View.VISIBLE);
            findViewById(R.id.voice).setVisibility(View.GONE);
            editView.hideAllAttachmentView();

            // A forwarded feed with an inner feed whose id is above 0 previews that inner feed;
            // otherwise the feed itself is previewed.
            FeedData realFeed = null;
            if (feedData.getSFeed() != null && feedData.getSFeed().getId() > 0) {
                realFeed = feedData.getSFeed();
            } else {
                realFeed = feedData;
            }
            if (realFeed.getFiles() != null && realFeed.getFiles().getImage() != null && realFeed.getFiles().getImage().size() > 0) {
                String path = ((MemailFile) realFeed.getFiles().getImage().get(0))
                        .getFilepath();
                editView.setShareImage(path);
            } else {
                editView.setShareAvatar(feedData);
            }

            editView.setShareTitle(realFeed.getUname());
            if (TextUtils.isEmpty(realFeed.getHeadLineContent())) {
                CharSequence parsorContent = ContentParser.getInstance().parsorContent(realFeed.getContent(), this, true, null, null, null);
                editView.setShareContent(parsorContent);
            } else {
                editView.setShareContent(realFeed.getHeadLineContent());
            }
            navBar.setTitle(getString(R.string.feed_share));
            positionItem.setVisibility(View.GONE);
            selectedGroupItem.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(this, 45));
            params.setMargins(0, 0, 0, 0);
            selectedGroupItem.setLayoutParams(params);
            findViewById(R.id.attachment).setVisibility(View.GONE);
            editView.hideAllAttachmentView();
            // Forwarding a forward prefills the text with the forwarder's words, built as "//@" +
            // uid + "@@" + name + " " + content, for example "//@12@@Ann hi".
            if (feedData.getSFeed() != null && feedData.getSFeed().getId() > 0) {
                int targetUid = feedData.getMuid();
                String targetUn = feedData.getUname();
                String targetContent = feedData.getContent();
                ContentParser cp = ContentParser.getInstance();
                //转发加入原微博引用
                CharSequence twitter = ContentParser.atToStrAndIds("//@" +
                        targetUid + "@@" + targetUn + " " + targetContent, atUsers);
                // The built text is passed with atUsers through ContentParser.atToStrAndIds and
                // then parsed for display.
                CharSequence contentStr = cp.parsorContent(twitter, this, false, null, null, null);
                editView.setContent(contentStr);
            }
        } else if (viewMode == 3 || viewMode == 19) {
            editView.setMaxLength(1000);
            moreOptionContainer.goneLog();
            if (parentId != -1) {
                editView.setContentHint(getString(R.string.feed_answer) + (TextUtils.isEmpty(replyName) ? "" : replyName) + "...");
                navBar.getTitleTv().setVisibility(View.INVISIBLE);
            } else {
                if (viewMode == 19) {
                    editView.setContentHint(getString(R.string.feed_answer) + (TextUtils.isEmpty(replyName) ? "" : replyName) + "...");
                } else {
                    editView.setHint(getString(R.string.feed_write_something));
                }
                navBar.getTitleTv().setVisibility(View.INVISIBLE);
            }
            navBar.getTitleTv().setVisibility(View.INVISIBLE);
            navBar.setRightText(getResources().getString(R.string.feed_publish));
            navBar.setRight2Text(false, getResources().getColor(
                    R.color.color_888));
            editView.setShareInfoVisiable(View.GONE);
            positionItem.setVisibility(View.GONE);
            selectedGroupItem.setVisibility(View.GONE);
            if (feedData != null) {
                editView.setShareAvatar(feedData);
                editView.setShareTitle(feedData.getUname());
                if (!TextUtils.isEmpty(feedData.getContent())) {
                    CharSequence parsorContent = ContentParser.getInstance().parsorContent(feedData.getContent(), this, true, null, null, null);
                    editView.setShareContent(parsorContent);
                }
            }
            // The @ button is hidden only when the caller allows it and no users are in the scope.
            if (getIntent().getBooleanExtra("extra_is_can_hide_at", false)
                    && CollectionsUtil.isListEmpty(VoteScopeCache.getUsers())) {
                findViewById(R.id.at).setVisibility(View.GONE);
            } else {
                findViewById(R.id.at).setVisibility(View.VISIBLE);
            }
        } else if (viewMode == 4) {
        } else if (viewMode == 5 || viewMode == 13 || viewMode == 17 || viewMode == 18) {
            moreOptionContainer.goneLog();
            navBar.setTitle(getString(R.string.reply));
            editView.setMaxLength(1000);
            editView.setShareInfoVisiable(View.GONE);
            topicView.setVisibility(View.GONE);
            navBar.setTitle(getString(R.string.reply));
            positionItem.setVisibility(View.GONE);
            selectedGroupItem.setVisibility(View.GONE);
            editView.setShareInfoVisiable(View.GONE);
        } else if (viewMode == 19) {
            moreOptionContainer.goneLog();
            navBar.setTitle(TextUtils.isEmpty(getIntent().getStringExtra("extra_nav_title"))
                    ? getString(R.string.reply2) : getIntent().getStringExtra("extra_nav_title"));
            editView.setMaxLength(1000);
            editView.setContentHint(getResources().getString(R.string.reply) + (TextUtils.isEmpty(replyName) ? "" : replyName) + "...");
            editView.setShareInfoVisiable(View.GONE);
            positionItem.setVisibility(View.GONE);
            selectedGroupItem.setVisibility(View.GONE);
        } else if (viewMode == 6) {
            navBar.setTitle(getString(R.string.app_announc_reply));
            moreOptionContainer.goneLog();
            editView.setShareInfoVisiable(View.GONE);
            topicView.setVisibility(View.GONE);
            navBar.setTitle(getString(R.string.reply));
            positionItem.setVisibility(View.GONE);
            selectedGroupItem.setVisibility(View.GONE);
        } else if (viewMode == 7) {
            moreOptionContainer.goneLog();
            navBar.setTitle(getString(R.string.app_memail_addto));
            editView.setShareInfoVisiable(View.GONE);
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            editView.hideAllAttachmentView();
            topicView.setVisibility(View.GONE);
            positionItem.setVisibility(View.GONE);
            selectedGroupItem.setVisibility(View.GONE);
        } else if (viewMode == 8) {
            //分享资讯
            moreOptionContainer.goneLog();

            selectedGroupItem.setVisibility(View.VISIBLE);
            feedItemView.setVisibility(View.VISIBLE);
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            topicView.setVisibility(View.GONE);
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            editView.hideAllAttachmentView();

            // Mode 8 with data: index 0 titles the card and index 1 supplies its image; the scope
            // row keeps a fixed 45 dp height.
            if (shareInfo != null && shareInfo.length != 0) {
                String title = shareInfo[0];
                String linkImg = shareInfo[1];
                if (!TextUtils.isEmpty(title)) {
                    editView.setShareTitle(title);
                }
                editView.setShareInfoVisiable(View.GONE);
                positionItem.setVisibility(View.GONE);

                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(this, 45));
                params.setMargins(0, 0, 0, 0);
                selectedGroupItem.setLayoutParams(params);
                editView.setShareImage(linkImg);
                editView.setHint(getString(R.string.feed_say_share_experiences));
                navBar.setTitle(getString(R.string.toutiao_share));
            }

        } else if (viewMode == 9) {
            // 分享收到的红包
            moreOptionContainer.goneLog();
            feedItemView.setVisibility(View.VISIBLE);
            positionItem.setVisibility(View.VISIBLE);//分享红包的时候是带位置的
            selectedGroupItem.setVisibility(View.VISIBLE);
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            navBar.setTitle(getString(R.string.share));

            // Mode 9 prefills the text with the received amount formatted into the share string.
            editView.setContent(String.format(getString(R.string.feed_share_received_red_packet), Util
                    .formatAmount(redPacketInfo.getAmount())));
            editView.setShareInfoVisiable(View.GONE);
            navBar.setTitle(getString(R.string.feed_flaunt));
        } else if (viewMode == 10) {
            //审批-添加便签

            moreOptionContainer.goneLog();
            getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            findViewById(R.id.voice).setVisibility(View.GONE);
            topicView.setVisibility(View.GONE);
            // Mode 10 limits the note to 15 characters, shows the counter and hides attachments
            // and @.
            editView.setMaxLength(15);
            editView.showTextNumIndicator(true);
            positionItem.setVisibility(View.GONE);
            selectedGroupItem.setVisibility(View.GONE);
            editView.setShareInfoVisiable(View.GONE);
            findViewById(R.id.attachment).setVisibility(View.GONE);
            editView.hideAllAttachmentView();
            findViewById(R.id.at).setVisibility(View.GONE);
            navBar.setTitle(getString(R.string.feed_leave_word));

        }
        // Runs after the mode setup; in mode 1 it may also apply a share Intent, which changes
        // viewMode and the visible views.
        loadDraft();
        // The publish-button watcher is skipped only for a shared file from origin 4.
        if (shareFile == null || fromType != 4) {
            editView.setContentTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updatePublishButton(s);
                }
            });
        }
        editView.getEditText().setOnClickListener(clickListener);
        // Sets the initial button state from the text that the draft or share left in the editor.
        updatePublishButton(editView.getContent());
        contentLayout = (LinearLayout) findViewById(R.id.ll_feed_content);
        // Outside modes 3 and 19 it runs once and removes itself, setting the editor height to the
        // base height plus the content's offset from the root; in modes 3 and 19 it stays and only
        // grows the editor while expanded.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 动态计算输入框的初始高度
                if (viewMode != 3 && viewMode != 19) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        contentLayout.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                    } else {
                        contentLayout.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                    // For example, a 120 px base height with the content 300 px below the root
                    // gives an editor 420 px tall.
                    int initHeight = getResources().getDimensionPixelSize(
                            R.dimen.global_comment_input_height);
                    int diff = findViewById(R.id.ll_feed_content).getTop()
                            - findViewById(R.id.ll_feed_root).getTop();
                    ViewGroup.LayoutParams params = editView.getLayoutParams();
                    params.height = initHeight + diff;
                    editView.setLayoutParams(params);
                } else if (commentExpanded) {
                    // While expanded, the offset minus the status bar height is added to the
                    // current height, and only when positive, so layout passes after the box fills
                    // the screen add nothing.
                    int diff = findViewById(R.id.ll_feed_content).getTop()
                            - findViewById(R.id.ll_feed_root).getTop()
                            - StatusBarUtil.getStatusBarHeight(activityContext);
                    if (diff > 0) {
                        ViewGroup.LayoutParams params = editView
                                .getLayoutParams();
                        params.height += diff;
                        editView.setLayoutParams(params);
                    }
                }
            }
        };
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                layoutListener);
        //选择群组

        //如果存在私有群组，则不可选择群组范围
        existType = getQunzuExistType();
        // Preset groups make the scope fixed: their names are joined and scope mode 4 is set.
        // Otherwise new posts check the "ident" preference, where "outer" gets an empty scope
        // (mode 0) and everyone else the public default (mode 1), before stored selections are
        // applied.
        if (existType != QunzuExistType.NONE) {
            String groupName = "";
            if (VoteScopeCache.getGroups() != null && VoteScopeCache.getGroups().size() > 0) {
                for (QunzuData qunzuData : VoteScopeCache.getGroups()) {
                    groupName = groupName + qunzuData.getName() + ",";
                }
            }

            if (!TextUtils.isEmpty(groupName)) {
                // Drops the trailing comma, for example "A,B," becomes "A,B".
                groupName = groupName.substring(0, groupName.length() - 1);
            }
            selectedGroupText.setText(groupName);
            VoteScopeCache.setScopeMode(4);
        } else {
            if (viewMode == 1 || viewMode == 2 || viewMode == 8 || viewMode == 9) {
                String ident = SharedPreferencesUtil.getString(YouPuApplication
                        .getContext(), "ident", "");
                // Only the exact value "outer" counts; an empty or missing preference means
                // public.
                boolean isForeign = !TextUtils.isEmpty(ident) && ident.equals("outer");
                if (isForeign) {//判断是否是外部人员
                    selectedGroupText.setText("");
                    VoteScopeCache.setScopeMode(0);
                } else {
                    selectedGroupText.setText(getString(R.string.is_public));
                    VoteScopeCache.setScopeMode(1);
                }
            } else {
                selectedGroupText.setText(getString(R.string.is_public));
                VoteScopeCache.setScopeMode(1);
            }
            updateSelectedRangeText();
        }
        // With a private preset group, tapping the row only explains that the scope cannot change.
        if (existType == QunzuExistType.EXISTPRIVATE) {
            selectedGroupItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(FeedOperateActivity.this, R.string.feed_private_not_share, Toast.LENGTH_SHORT).show();
                }
            });
        } else if (groupInfo == null || existType == QunzuExistType.ALLPUBLIC) {
            // The picker opens when no group was passed in or every preset group is public; a
            // group passed in that produced no preset leaves the row without a listener.
            selectedGroupItem.setOnClickListener(clickListener);
        }

    }

    /**
     * Reloads depts, groups and (when empty) users from VoteScopeCache's stored lists and sets
     * scope mode 2, 4 and 8 in that order, so the last non-empty kind decides. For example, depts
     * plus users ends in mode 8 with text "Dept,Ann". Entries that are null are skipped, and the
     * row keeps its text when nothing was found.
     */
    private void updateSelectedRangeText() {
        String groupName = "";
        List<DeptBean> depts = VoteScopeCache.loadDepts();
        VoteScopeCache.setDepts(depts);
        if (VoteScopeCache.getDepts() != null && VoteScopeCache.getDepts().size() > 0) {
            VoteScopeCache.setScopeMode(2);
            for (DeptBean deptBean : VoteScopeCache.getDepts()) {
                if (deptBean != null) {
                    groupName = groupName + deptBean.getName() + ",";
                }
            }
        }

        List<QunzuData> qunzus = VoteScopeCache.loadGroups();
        VoteScopeCache.setGroups(qunzus);
        if (VoteScopeCache.getGroups() != null && VoteScopeCache.getGroups().size() > 0) {
            VoteScopeCache.setScopeMode(4);
            for (QunzuData qunzuData : VoteScopeCache.getGroups()) {
                if (qunzuData != null) {
                    groupName = groupName + qunzuData.getName() + ",";
                }
            }
        }

        // Stored users are loaded only when the cache holds none, so users already in memory are
        // kept.
        if (CollectionsUtil.isListEmpty(VoteScopeCache.getUsers())) {
            List<ISelectUser> contacts = VoteScopeCache.loadUsers();
            if (!CollectionsUtil.isListEmpty(contacts)) {
                VoteScopeCache.setUsers(contacts);
            }
        }

        if (VoteScopeCache.getUsers() != null && VoteScopeCache.getUsers().size() > 0) {
            VoteScopeCache.setScopeMode(8);
            for (ISelectUser user : VoteScopeCache.getUsers()) {
                if (user != null) {
                    groupName = groupName + user.getName() + ",";
                }
            }
        }

        if (!TextUtils.isEmpty(groupName)) {
            groupName = groupName.substring(0, groupName.length() - 1);
            selectedGroupText.setText(groupName);
        }
    }

    /**
     * NONE means no preset groups, ALLPUBLIC means every preset group is public, and EXISTPRIVATE
     * means at least one is not.
     */
    enum QunzuExistType {
        NONE, ALLPUBLIC, EXISTPRIVATE;
    }


    /**
     * Stops at the first non-public group.
     */
    private QunzuExistType getQunzuExistType() {
        if (!CollectionsUtil.isListEmpty(VoteScopeCache.getGroups())) {
            boolean hasPrivate = false;
            for (QunzuData qunzuData : VoteScopeCache.getGroups()) {
                if (!qunzuData.isPub()) {
                    hasPrivate = true;
                    break;
                }
            }
            if (hasPrivate) {
                return QunzuExistType.EXISTPRIVATE;

            } else {
                return QunzuExistType.ALLPUBLIC;

            }
        } else {
            return QunzuExistType.NONE;

        }
    }

    /**
     * Restyles the publish button from the trimmed text length against the mode's limit: 1000 for
     * modes 3 and 19 (second right button), 210 for mode 2, 15 for mode 10 and 1000 otherwise. For
     * example, 1001 characters in mode 1 disables it.
     */
    private void updatePublishButton(Editable s) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) navBar.getRightTv().getLayoutParams();
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.setMargins(0, 0, Util.dip2px(this, 10), 0);
        navBar.getRightTv().setLayoutParams(params);

        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) navBar.getRightTv2().getLayoutParams();
        params2.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params2.setMargins(0, 0, Util.dip2px(this, 10), 0);
        navBar.getRightTv().setLayoutParams(params);
        // Leading and trailing whitespace is not counted, so text made only of spaces counts as 0.
        int value = s == null ? 0 : TextUtils.getTrimmedLength(s.toString());
        // Empty text keeps the button clickable but shows the disabled background; publish itself
        // rejects empty text.
        if (viewMode == 3 || viewMode == 19) {
            if (value > 0) {
                if (value > 1000) {
                    navBar.setRight2TextBackgroud(false, getResources().getColor(
                            R.color.white), getResources().getDrawable(R.drawable.button_feed_publish_unenable_bg));
                } else {
                    navBar.setRight2TextBackgroud(true, getResources().getColor(
                            R.color.white), getResources().getDrawable(R.drawable.button_feed_publish_bg));
                }
            } else {
                navBar.setRight2TextBackgroud(true, getResources().getColor(
                        R.color.white), getResources().getDrawable(R.drawable.button_feed_publish_unenable_bg));
            }
        } else if (viewMode == 2) {
            // Mode 2 is styled enabled even when empty, since publish sends a default share text
            // in that case.
            if (value <= 210) {
                navBar.setRightTextBackgroud(true, getResources().getColor(
                        R.color.white), getResources().getDrawable(R.drawable.button_feed_publish_bg));
            } else {
                navBar.setRightTextBackgroud(false, getResources().getColor(
                        R.color.white), getResources().getDrawable(R.drawable.button_feed_publish_unenable_bg));
            }
        } else if (viewMode == 10) {
            if (value > 0) {
                if (value > 15) {
                    navBar.setRightTextBackgroud(false, getResources().getColor(
                            R.color.white), getResources().getDrawable(R.drawable.button_feed_publish_unenable_bg));
                } else {
                    navBar.setRightTextBackgroud(true, getResources().getColor(
                            R.color.white), getResources().getDrawable(R.drawable.button_feed_publish_bg));
                }
            } else {
                navBar.setRightTextBackgroud(true, getResources().getColor(
                        R.color.white), getResources().getDrawable(R.drawable.button_feed_publish_unenable_bg));
            }
        } else {
            if (value > 0) {
                if (value > 1000) {
                    navBar.setRightTextBackgroud(false, getResources().getColor(
                            R.color.white), getResources().getDrawable(R.drawable.button_feed_publish_unenable_bg));
                } else {
                    navBar.setRightTextBackgroud(true, getResources().getColor(
                            R.color.white), getResources().getDrawable(R.drawable.button_feed_publish_bg));
                }
            } else {
                navBar.setRightTextBackgroud(true, getResources().getColor(
                        R.color.white), getResources().getDrawable(R.drawable.button_feed_publish_unenable_bg));
            }
        }

    }

    /**
     * Opens the album with the current images preselected; request code 1 is handled in
     * onActivityResult, which clears the images and re-adds the returned selection. Image ids that
     * do not parse become 0.
     */
    private void openAlbum() {
        Intent intent = new Intent(context, AlbumPhotoActivity.class);
        List<MemailFile> images = editView.getImages();
        if (images != null && images.size() > 0) {
            ArrayList<YYMediaItem> yyMediaItems = new ArrayList<>();
            for (MemailFile memailFile : images) {
                int photoId = StringUtil.parseInt(memailFile.getId(), 0);
                YYMediaItem yyMediaItem = new YYMediaItem(photoId, memailFile.getFilepath(), 0L, "", false);
                yyMediaItems.add(yyMediaItem);
            }
            intent.putExtra("EXTRA_SELECTED_ALBUM_LIST", yyMediaItems);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Restores the draft stored under getJobKeys. In mode 1 a share Intent or shared file takes
     * its place and turns autosave off; a preset topic also keeps the draft from loading.
     */
    private void loadDraft() {
        int[] keys = getJobKeys();
        if (this.viewMode == 1 && (handleShareIntent() || shareFile != null)) {
            draftSavable = false;
            return;
        }
        BaseJob job = DbInfo.JobStateDraft.queryJob(keys[0], keys[1],
                FeedData.class);
        if (job != null && TextUtils.isEmpty(topicTitle)) {
            applyDraft(job.getContent(), job.getFiles(), job.getExtra());
        }
    }

    /**
     * Applies an incoming ACTION_SEND or ACTION_SEND_MULTIPLE Intent and returns true when text or
     * files were found. Shared text turns the editor into a mode 8 link share, while streams
     * become attachments by their mime prefix.
     */
    private boolean handleShareIntent() {
        boolean isShare = false;
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Files files = null;
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            findViewById(R.id.selected_type_item).setVisibility(View.GONE);
            shareText = intent.getStringExtra(Intent.EXTRA_TEXT);
            // A shared group id and name preset the scope; a non-numeric id throws
            // NumberFormatException, which is caught, so no group is preset.
            String gid = intent.getStringExtra("extra_share_gid");
            String gname = intent.getStringExtra("extra_share_gname");
            if (StringUtil.isNotEmptyOrNull(gid) && StringUtil.isNotEmptyOrNull(gname)) {
                try {
                    QunzuData qunzuData = QunzuData.newInstance(Integer.valueOf(gid).intValue(), gname, null, 0);
                    if (qunzuData != null) {
                        List<QunzuData> groups = new ArrayList<>();
                        groups.add(qunzuData);
                        VoteScopeCache.setGroups(groups);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (type.startsWith("text/") || StringUtil.isNotEmptyOrNull(shareText)) {
                //通过第三方图文
                findViewById(R.id.topic);
                NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
                View ll_location = findViewById(R.id.ll_location);
                LinearLayout positionItem = (LinearLayout) findViewById(R.id.position_item);
                LinearLayout selectedGroupItem = (LinearLayout) findViewById(R.id.selected_group_item);

                viewMode = 8;
                shareLinkUrl = intent.getStringExtra("share_url");
                // Without "share_url", the first URL found in the text becomes the link and the
                // text is cut before it: "Read this <url> now" keeps "Read this ".
                if (StringUtil.isEmptyOrNull(shareLinkUrl) && StringUtil.isNotEmptyOrNull(shareText)) {
                    Matcher m = Util.isContaintUrl(shareText);
                    if (m.find()) {
                        shareLinkUrl = shareText.subSequence(m.start(), m.end())
                                .toString();
                        shareText = shareText.substring(0, m.start());
                    }
                }
                shareLinkTitle = intent.getStringExtra("share_img_title");

                // The title falls back to the remaining shared text.
                if (StringUtil.isEmptyOrNull(shareLinkTitle)) {
                    shareLinkTitle = shareText;
                }

                moreOptionContainer.goneLog();
                selectedGroupItem.setVisibility(View.VISIBLE);
                ll_location.setVisibility(View.VISIBLE);
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                editView.setShareInfoVisiable(View.VISIBLE);
                findViewById(R.id.btn_camera).setVisibility(View.GONE);
                positionItem.setVisibility(View.GONE);
                selectedGroupItem.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(this, 45));
                params.setMargins(0, 0, 0, 0);
                selectedGroupItem.setLayoutParams(params);
                findViewById(R.id.btn_gal).setVisibility(View.GONE);
                findViewById(R.id.voice).setVisibility(View.GONE);
                findViewById(R.id.attachment).setVisibility(View.GONE);

                shareImageUrl = intent.getStringExtra("share_img_url");

                String imgPath = shareImageUrl;
                if (!TextUtils.isEmpty(shareLinkTitle)) {
                    editView.setShareTitle(shareLinkTitle);
                }
                editView.setShareImage(imgPath);
                navBar.setTitle(getString(R.string.toutiao_share));

                // The page is parsed on a pool thread, and the results go back to the UI thread,
                // where they only fill fields still empty.
                showProgressDialog("");
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        final UrlDocmentParseUtils.ShareModle m = UrlDocmentParseUtils.parse(shareLinkUrl);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (m != null && TextUtils.isEmpty(shareLinkTitle)
                                        && StringUtil.isNotEmptyOrNull(m.getTitle())) {
                                    editView.setShareTitle(m.getTitle());
                                    shareLinkTitle = m.getTitle();
                                }

                                if (m != null && (TextUtils.isEmpty(shareImageUrl))
                                        && !(TextUtils.isEmpty(m.getImgUrl()))) {
                                    shareImageUrl = m.getImgUrl();
                                    editView.setShareImage(shareImageUrl);
                                }

                                if (m != null && StringUtil.isEmptyOrNull(shareText)
                                        && StringUtil.isNotEmptyOrNull(m.getContent())) {
                                    shareText = m.getContent();
                                }

                                // If the page gave no text either, the title is used as the post
                                // text before it is applied.
                                if (StringUtil.isEmptyOrNull(shareText)
                                        && StringUtil.isNotEmptyOrNull(shareLinkTitle)) {
                                    shareText = shareLinkTitle;
                                }
                                applyDraft(shareText, null, null);
                            }
                        });
                    }
                });
            } else if (type.startsWith("image/")) {
                // Single image, audio or video streams are turned into Files by their mime prefix.
                files = FileUtil.createFiles(getApplicationContext(),
                        7,
                        (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
            } else if (type.startsWith("audio/")) {
                files = FileUtil.createFiles(getApplicationContext(),
                        8,
                        (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
            } else if (type.startsWith("video/")) {
                files = FileUtil.createFiles(getApplicationContext(),
                        6,
                        (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                files = FileUtil.createFiles(getApplicationContext(),
                        7,
                        intent
                                .getParcelableArrayListExtra(Intent.EXTRA_STREAM)
                                .toArray(new Uri[]{}));
            }
        }
        // Text or files are applied at once; for link shares the parse callback applies the text
        // again when it finishes.
        if (!TextUtils.isEmpty(shareText) || files != null) {
            editView.setShareContent(shareText);
            applyDraft(shareText, files, null);
            isShare = true;
        }
        return isShare;
    }

    /**
     * Writes content, files and extras into the editor from a draft or share. content is rebuilt
     * with expression spans, the cursor is moved to the end, and all files are replaced. A
     * FeedData extra also restores location, address and the @ map.
     */
    private void applyDraft(String content, Files files, Object data) {
        try {
            SpannableString spannableString = ExpressionUtil.buildExpressionText(context,
                    content, "");
            editView.setContent(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cursor to the end so typing continues after the restored text.
        if (!TextUtils.isEmpty(editView.getEditText().getText())) {
            editView.getEditText().setSelection(editView.getEditText().length());
        }
        editView.setAllFiles(files);
        if (data != null && data instanceof FeedData) {
            FeedData feedData = (FeedData) data;
            if (feedData.getSignGps() != null) {
                GPSData gps = feedData.getSignGps();
                this.location = new Location("");
                this.location.setLatitude(gps.getLat());
                this.location.setLongitude(gps.getLon());
                address = feedData.getSignGps().getAddress();
                positionText.setText(address);
            }
            // Replaces the map object itself, so later mentions are added to the draft's map.
            atUsers = feedData.getAtUsers();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first gain of focus scrolls, after 200 ms, to the end of the content;
        // needScroll is then cleared.
        if (hasFocus && needScroll) {
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    editView.scrollToBottom();
                    needScroll = false;
                }
            }, 200);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle instanceState) {
        super.onRestoreInstanceState(instanceState);
        // Reads the keys written by onSaveInstanceState; a missing mode (-1) keeps the one from
        // the Intent.
        int mode = instanceState.getInt("model", -1);
        if (mode != -1) {
            this.viewMode = mode;
        }
        String contentStr = instanceState.getString("content");
        if (!TextUtils.isEmpty(contentStr)) {
            CharSequence charSequence = ContentParser.getInstance().parsorContent(contentStr, this, false, null, null, null);
            editView.setContent(charSequence);
        }

        List<String> atNames = instanceState.getStringArrayList("at_member_names");
        List<String> atIds = instanceState.getStringArrayList("at_member_ids");
        // Names and ids are paired by position, matching the order in which onSaveInstanceState
        // wrote them.
        if (atNames != null && atIds != null) {
            for (int i = 0; i < atNames.size(); i++) {
                atUsers.put(atNames.get(i), atIds.get(i));
            }
        }

        String[] topicStrings = instanceState.getStringArray("topics");
        if (topicStrings != null) {
            List<String> temp = Arrays.asList(topicStrings);
            if (temp != null) {
                topics = new ArrayList<>(temp);
            }
        }

        Files files = (Files) instanceState.getSerializable("files");
        editView.setAllFiles(files);

        String photoPath = instanceState.getString("photo_path");
        if (photoPath != null) {
            editView.addImage(photoPath);
            toolsPager.setSelectListSize(editView.getImages().size());
        }
    }

    /**
     * The keyboard is closed first and the panel appears 200 ms later, so the panel and keyboard
     * never show together.
     */
    void showExpressionPanel() {
        hideKeyboard();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toolsPager.setVisibility(View.GONE);
                moreOptionContainer.setVisibility(View.GONE);
                expressContainer.setVisibility(View.VISIBLE);
                voicePanel.setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * Same 200 ms delay as the expression panel, for the same reason.
     */
    void showMoreOptions() {
        hideKeyboard();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toolsPager.setVisibility(View.GONE);
                moreOptionContainer.setVisibility(View.VISIBLE);
                expressContainer.setVisibility(View.GONE);
                voicePanel.setVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * Opening the voice panel closes the keyboard and the other panels and resets their icons;
     * closing it only hides the panel.
     */
    private void toggleVoicePanel() {
        if (voicePanel.getVisibility() == View.GONE) {
            Util.hideInputMethod(this);
            voicePanel.setVisibility(View.VISIBLE);
            moreOptionContainer.setVisibility(View.GONE);
            expressContainer.setVisibility(View.GONE);
            toolsPager.setVisibility(View.GONE);
            voiceButton.setImageResource(R.drawable.icon_tools_speak_down);
            galleryButton.setImageResource(R.drawable.icon_tools_picture);
            expressionButton.setImageResource(R.drawable.icon_tools_expression);
            attachmentButton.setImageResource(R.drawable.icon_tools_more);
        } else {
            voiceButton.setImageResource(R.drawable.icon_tools_speak);
            voicePanel.setVisibility(View.GONE);


        }
    }

    private void hideKeyboard() {
        Util.hideInputMethod(this);
    }

    /**
     * Builds the shared click handler, which dispatches on view id. Anti-fast-click filtering
     * means rapid repeated taps reach onValidClick only when the base class allows them.
     */
    private void initClickListener() {
        clickListener = new AntiFastClickListener() {
            @Override
            public void onValidClick(View v) {
                switch (v.getId()) {
                    // Expand animates the editor from the base height to the content's top minus
                    // the status bar plus the base height, for example 200 + 800 - 60 = 940 px;
                    // collapse animates from the current height back to the base height.
                    case R.id.nav_right_bt://弹出回复框的操作
                        if (viewMode == 3 || viewMode == 19) {
                            // 动画展开
                            ValueAnimator animator = null;
                            int initHeight = getResources().getDimensionPixelSize(R.dimen.global_comment_input_height);
                            if (commentExpanded) {
                                animator = ValueAnimator.ofFloat(editView.getHeight(), initHeight);
                                navBar.setRightDrawable(R.drawable.icon_feed_comment_unexpend);
                            } else {
                                animator = ValueAnimator.ofFloat(initHeight, findViewById(R.id.ll_feed_content).getTop() - StatusBarUtil.getStatusBarHeight(activityContext) + initHeight);
                                navBar.setRightDrawable(R.drawable.icon_feed_comment_expend);
                            }
                            animator.setDuration(200);
                            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    ViewGroup.LayoutParams params = editView.getLayoutParams();
                                    params.height = (int) ((Float) animation.getAnimatedValue()).floatValue();
                                    editView.setLayoutParams(params);
                                }
                            });
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    if (commentExpanded) {
                                        navBar.getTitleTv().setVisibility(View.VISIBLE);
                                        setStatusBarMode(false);
                                    } else {
                                        navBar.getTitleTv().setVisibility(View.INVISIBLE);
                                        setStatusBarMode(true);
                                    }
                                }
                            });
                            animator.start();
                            // Flipped right after start, so onAnimationEnd sees the new state and
                            // shows the title only when expanded.
                            commentExpanded = !commentExpanded;
                        }
                        break;
                    // Request code 4384 brings the chosen type back to onActivityResult.
                    case R.id.selected_type_item: {
                        Intent typeIntent = new Intent(FeedOperateActivity.this, TypeSelectActivity.class);
                        typeIntent.putExtra("selectTypeMode", typeModel);
                        typeIntent.putExtra("crossSpaceId", crossSpaceId);
                        startActivityForResult(typeIntent, 4384);

                    }

                    break;
                    // Back in the nav bar tells the bridge the share was cancelled, then saves the
                    // draft and leaves.
                    case R.id.nav_left_tv:
                        if (fromShareBridge) {//如果是从微应用跳转过来，返回的时候要通知微应用
                            EventBus.getDefault().post(new ShareEvent(-1, 1));
                        }
                        exitEditor();
                        break;

                    case R.id.nav_right_tv2:
                    case R.id.nav_right_tv:
                        publish();
                        break;
                    case R.id.btn_camera:
                        openCamera();
                        break;
                    case R.id.btn_gal:
                        openAlbum();
                        break;

                    case R.id.expression:
                        if (expressContainer.getVisibility() == View.GONE) {
                            attachmentButton.setImageResource(R.drawable.icon_tools_more);
                            galleryButton.setImageResource(R.drawable.icon_tools_picture);
                            voiceButton.setImageResource(R.drawable.icon_tools_speak);
                            expressionButton.setImageResource(R.drawable.icon_tools_expression_down);
                            showExpressionPanel();
                        } else {
                            expressionButton.setImageResource(R.drawable.icon_tools_expression);
                            expressContainer.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.voice:
                        hideKeyboard();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toggleVoicePanel();
                            }
                        }, 200);
                        break;
                    case R.id.position_item://点击进入地图
                        Intent intent = new Intent();
                        intent.setClass(context, MapChooseActivity.class);
                        intent.putExtra("option_mode", 18);
                        startActivityForResult(intent, REQUEST_CODE_LOCATION);
                        break;
                    // A shared file locks the scope. With preset groups the picker is told not to
                    // save its choice locally.
                    case R.id.selected_group_item:
                        if (shareFile != null) {
                            return;
                        }
                        if (groupSelectEnabled) {
                            Intent selectIntent = new Intent(FeedOperateActivity.this, ContactsQunzuSelectActivity.class);
                            if (existType != null && existType != QunzuExistType.NONE) {
                                selectIntent.putExtra("isSaveLocal", false);
                            } else {
                                selectIntent.putExtra("isSaveLocal", true);
                            }
                            if (viewMode == 1) {
                                selectIntent.putExtra("crossSpaceId", crossSpaceId);
                                if (travelList != null) {
                                    selectIntent.putExtra("", GsonUtils.toJson(travelList));
                                }
                                startActivityForResult(selectIntent, REQUEST_CODE_GROUP);
                            } else if (viewMode == 8) {
                                selectIntent.putExtra("crossSpaceId", crossSpaceId);
                                selectIntent.putExtra("EXTRA_SHARE", true);
                                startActivityForResult(selectIntent, REQUEST_CODE_GROUP);
                            } else {
                                selectIntent.putExtra("crossSpaceId", crossSpaceId);
                                selectIntent.putExtra("EXTRA_SHARE", true);
                                startActivityForResult(selectIntent, REQUEST_CODE_GROUP);
                            }
                        }
                        break;
                    case R.id.attachment://点击更多是弹出更多选项
                        if (moreOptionContainer.getVisibility() == View.VISIBLE) {
                            moreOptionContainer.setVisibility(View.GONE);
                            attachmentButton.setImageResource(R.drawable.icon_tools_more);
                        } else {
                            showMoreOptions();
                            attachmentButton.setImageResource(R.drawable.icon_tools_more_down);
                            voiceButton.setImageResource(R.drawable.icon_tools_speak);
                            galleryButton.setImageResource(R.drawable.icon_tools_picture);
                            expressionButton.setImageResource(R.drawable.icon_tools_expression);
                        }
                        break;
                    case R.id.at:
                        processAt();
                        break;
                    case R.id.topic:
                        processTopic();
                        break;
                    case R.id.content:
                        attachmentButton.setImageResource(R.drawable.icon_tools_more);
                        voiceButton.setImageResource(R.drawable.icon_tools_speak);
                        galleryButton.setImageResource(R.drawable.icon_tools_picture);
                        expressionButton.setImageResource(R.drawable.icon_tools_expression);
                        toolsPager.setVisibility(View.GONE);
                        voicePanel.setVisibility(View.GONE);
                        moreOptionContainer.setVisibility(View.GONE);
                        expressContainer.setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    /**
     * Validates the scope and text, stops autosave and deletes the draft, builds feedParam and the
     * upload list for the mode, then builds the local job, records a draft row and queues a
     * background job (or reports failure when offline). Unless a check returns early, it finishes
     * with RESULT_OK.
     */
    private void publish() {
        if (fromShareBridge) {
            EventBus.getDefault().post(new ShareEvent(200, 1));
        }
        // Publishing is blocked while VoteScopeCache.hasScope(0) is true; scope mode 0 is what
        // "outer" users get in initViews until they pick a range.
        if (VoteScopeCache.hasScope(0)) {
            ToastUtil.showLowToast(context, getString(R.string.please_select_feed_one_scope));
            return;
        }

        hideKeyboard();
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        // The draft is removed before the later checks, so an early return after this point leaves
        // the text only in the editor, until exit saves it again.
        int[] keys = getJobKeys();
        DbInfo.JobStateDraft.deleteJob(keys[0], keys[1]);
        List<List<ExtraNameValuePair>> postDataList = null;
        this.content = null;
        // Modes 1, 2, 3, 19 and 5 replace @names with member ids through atUsers; the other modes
        // send the raw text.
        if (viewMode != 1 && viewMode != 2 && viewMode != 3 && viewMode != 19 && viewMode != 5) {
            this.content = editView.getContent().toString();
        } else {
            this.content = ContentParser.atToStrWithMemberId(editView.getContent().toString(), atUsers).toString();
        }
        if (TextUtils.isEmpty(content)) {
            if (viewMode == 2) {
                content = getString(R.string.feed_share);
            } else if (viewMode != 6 && viewMode != 5 || editView.getAllAttachmentsCount() == 0) {
                // Empty text is allowed in modes 5 and 6 only when attachments exist; mode 2 uses
                // the default share text instead.
                ToastUtil.showToast(activityContext, getString(R.string.feed_has_no_write));
                return;
            }
        }
        // Mode 19 does not queue a job; it returns its content and uploaded files to the caller.
        if (viewMode == 19) {
            submitWithAttachments();
            return;
        }
        String action = "";
        List<ExtraNameValuePair> feedParam = new ArrayList<ExtraNameValuePair>();
        feedParam.add(new ExtraNameValuePair("qzid", String.valueOf(UserInfoManager.getInstance().getQzId())));
        feedParam.add(new ExtraNameValuePair("crossSpaceId", "" + crossSpaceId));
        if (typeModel != null && StringUtil.isNotEmptyOrNull(typeModel.getId())) {
            feedParam.add(new ExtraNameValuePair("feedTypeId", typeModel.getId()));
        }
        feedParam.add(new ExtraNameValuePair("content", content));
        // Ids joined by commas in map order, for example "7,40_3". An empty id is skipped but
        // still gets a separating comma.
        StringBuilder sb = new StringBuilder();
        Iterator<Map.Entry<String, String>> it1 = atUsers.entrySet().iterator();
        while (it1.hasNext()) {
            String atId1 = it1.next().getValue();
            if (!TextUtils.isEmpty(atId1)) {
                sb.append(atId1);
            }

            if (it1.hasNext()) {
                sb.append(",");
            }
        }
        feedParam.add(new ExtraNameValuePair("users", sb.toString()));
        String requestFileMethod = "";
        // Except in modes 13, 1 and 17, attachments are added to the request itself, each named
        // with a "_listType_" kind suffix: 1 for images, 3 for videos, 4 for voice and 2 for
        // files, for example "a.jpg_listType_1_".
        if (viewMode != 13 && viewMode != 1 && viewMode != 17) {
            List<MemailFile> images = editView.getImages();
            for (int i = 0; i < images.size(); i++) {
                feedParam.add(new ExtraNameValuePair("attachment_image", images
                        .get(i).getFilepath(), images.get(i).getName() + "_listType_" + 1 + "_", images.get(i).isOriginal() ? "1" : "0"));
            }
            List<MemailFile> videos = editView.getVideos();
            for (int i = 0; i < videos.size(); i++) {
                feedParam.add(new ExtraNameValuePair("attachment_file", videos
                        .get(i).getFilepath(), videos.get(i).getName() + "_listType_" + 3 + "_"));
            }
            List<MemailFile> voices = editView.getVoices();
            for (int i = 0; i < voices.size(); i++) {
                feedParam.add(new ExtraNameValuePair("attachment_file", voices.get(i)
                        .getFilepath(), voices.get(i).getName() + "_listType_" + 4 + "_"));
            }
            List<MemailFile> attachments = editView.getAttachments();
            for (int i = 0; i < attachments.size(); i++) {
                feedParam.add(new ExtraNameValuePair("attachment_file", attachments.get(i)
                        .getFilepath(), attachments.get(i).getName() + "_listType_" + 2 + "_", attachments.get(i).isOriginal() ? "1" : "0"));
            }
        }
        Files files = new Files();
        files.setImage(editView.getImages());
        files.setVideos(editView.getVideos());
        files.setAudios(editView.getVoices());
        files.setFile(editView.getAttachments());

        // One attachment in the image list that is not an image stops publishing with a toast.
        List<MemailFile> imgs = editView.getImages();
        if (imgs != null) {
            for (MemailFile file : imgs) {
                if (file == null || FileUtil.isImage(file.getFilepath())) {
                    continue;
                }
                ToastUtil.showToast(activityContext, getString(R.string.select_correct_images));
                return;
            }
        }
        // Origin 4 tags the post with dataType 280 and the shared file's cid; origin 2 sends the
        // cid on its own.
        if (fromType == 4) {
            feedParam.add(new ExtraNameValuePair("dataType", "280"));
            if (shareFile != null) {
                feedParam.add(new ExtraNameValuePair("dataObjectId", String.valueOf(shareFile.getCid())));
            }
        } else if (fromType == 2) {
            if (shareFile != null) {
                feedParam.add(new ExtraNameValuePair("", String.valueOf(shareFile.getCid())));
            }
        }
        if (location != null) {
            feedParam.add(new ExtraNameValuePair("lon", String.valueOf(location.getLongitude())));
            feedParam.add(new ExtraNameValuePair("lat", String.valueOf(location.getLatitude())));
            feedParam.add(new ExtraNameValuePair("address", address));

        }
        //添加聚合范围
        String rangeJson = buildAggregationRange();
        // Sent only when the helper returned a non-empty string.
        if (StringUtil.isNotEmptyOrNull(rangeJson)) {
            feedParam.add(new ExtraNameValuePair("aggregation_range", rangeJson));
        }

        //转发其他圈子
        if (travelList != null) {
            StringBuilder builder = new StringBuilder();
            for (Quanzi quanzi : travelList) {
                if (!TextUtils.isEmpty(builder.toString())) {
                    builder.append(",");
                }
                builder.append(quanzi.getQzId());
            }
            feedParam.add(new ExtraNameValuePair("travel", builder.toString()));
        }

        if (!StringUtil.isEmptyOrNull(customData)) {
            feedParam.add(new ExtraNameValuePair("custom_data", customData));
        }

        // Each mode chooses its action URL and whether attachments go through a separate upload
        // request (postDataList and requestFileMethod).
        if (viewMode == 2) {
            int sourceId = feedData.getId();
            feedParam.add(new ExtraNameValuePair("", String.valueOf(sourceId)));
            int fid = feedData.getSourceId();
            feedParam.add(new ExtraNameValuePair("fromid", String.valueOf(fid)));
            action = MAsyncTask.createInvokeUrl(
                    ESNConstants.InvokeRequestCategory.FEED,
                    ESNConstants.RequestInterface.INVOKE_FEED_SHARE, null);
            postDataList = null;
        } else if (viewMode == 1 || viewMode == 17) {
            // When files exist, the upload URL for crossSpaceId and the editor's attachment
            // parameter lists are prepared for a two-request job.
            if (files.hasFile()) {
                requestFileMethod = MAsyncTask.createInvokeUrlWithQzId(
                        ESNConstants.InvokeRequestCategory.FILESYS,
                        ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, crossSpaceId, null);
                postDataList = editView.getAttachParamList();
            } else {
                requestFileMethod = "";
                postDataList = null;
            }
            if (viewMode == 1) {
                action = MAsyncTask.createInvokeUrl(
                        ESNConstants.InvokeRequestCategory.AGGREGATION,
                        ESNConstants.RequestInterface.INVOKE_FEED_SPEECH, null);
            } else {
                feedParam.add(new ExtraNameValuePair("", "" + parentId));
                feedParam.add(new ExtraNameValuePair("task_id", targetId));
                action = MAsyncTask.createInvokeUrl(
                        ESNConstants.InvokeRequestCategory.TASK,
                        ESNConstants.RequestInterface.INVOKE_TASK_REPLY, null);
            }
        } else if (viewMode == 3) {
            if (files.hasFile()) {
                requestFileMethod = MAsyncTask.createInvokeUrlWithQzId(
                        ESNConstants.InvokeRequestCategory.FILESYS,
                        ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, crossSpaceId, null);
                postDataList = editView.getAttachParamList();
            } else {
                requestFileMethod = "";
                postDataList = null;
            }
            feedParam.add(new ExtraNameValuePair("", String.valueOf(feedData.getId())));
            if (parentId != -1) {
                feedParam.add(new ExtraNameValuePair("", String.valueOf(parentId)));
            }
            action = MAsyncTask.createInvokeUrl(
                    ESNConstants.InvokeRequestCategory.FEED,
                    ESNConstants.RequestInterface.INVOKE_FEED_REPLY, null);
        } else if (viewMode == 4) {
            feedParam.add(new ExtraNameValuePair("", String.valueOf(feedId)));
            if (parentId != -1) {
                feedParam.add(new ExtraNameValuePair("", String.valueOf(parentId)));
            }
            action = MAsyncTask.createInvokeUrl(
                    ESNConstants.InvokeRequestCategory.FEED,
                    ESNConstants.RequestInterface.INVOKE_FEED_REPLY, null);
            postDataList = null;
        } else if (viewMode == 7) {
            feedParam.add(new ExtraNameValuePair("", targetId));
            action = MAsyncTask.createInvokeUrl(
                    ESNConstants.InvokeRequestCategory.MESSAGE,
                    ESNConstants.RequestInterface.INVOKE_MESSAGE_ADDITIONMESSAGE, null);
            postDataList = null;
        } else if (viewMode == 5 || viewMode == 6) {
            if (files.hasFile()) {
                requestFileMethod = MAsyncTask.createInvokeUrlWithQzId(
                        ESNConstants.InvokeRequestCategory.FILESYS,
                        ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, qz_id, null);
                postDataList = editView.getAttachParamList();
            } else {
                requestFileMethod = "";
                postDataList = null;
            }
            if (parentId != -1) {
                feedParam.add(new ExtraNameValuePair("", "" + parentId));
            }
            feedParam.add(new ExtraNameValuePair("", targetId));
            action = MAsyncTask.createInvokeUrl(
                    ESNConstants.InvokeRequestCategory.MESSAGE,
                    ESNConstants.RequestInterface.INVOKE_MESSAGE_REPLYMESSAGE, null);
        } else if (viewMode == 13) {//回复日程
            if (files.hasFile()) {
                requestFileMethod = MAsyncTask.createInvokeUrlWithQzId(
                        ESNConstants.InvokeRequestCategory.FILESYS,
                        ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, crossSpaceId, null);
                postDataList = editView.getAttachParamList();
            } else {
                requestFileMethod = "";
            }
            feedParam.add(new ExtraNameValuePair("", "" + parentId));
            feedParam.add(new ExtraNameValuePair("scheduleId", targetId));
            feedParam.add(new ExtraNameValuePair("member_id", "" + getIntent().getIntExtra("member_id", UserInfoManager.getInstance().getMuserId())));
            action = String.format(UrlConsts.URL_REPLY_SCHEDULE, targetId);
        } else if (viewMode == 8) {
            if (files.hasFile()) {
                requestFileMethod = MAsyncTask.createInvokeUrlWithQzId(
                        ESNConstants.InvokeRequestCategory.FILESYS,
                        ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, crossSpaceId, null);
                postDataList = editView.getAttachParamList();
            } else {
                requestFileMethod = "";
                postDataList = null;
            }

            // Index 3 and 4 of the share array are sent as recomid and classid.
            if (shareInfo != null && shareInfo.length > 0) {
                feedParam.add(new ExtraNameValuePair("recomid", shareInfo[3]));
                feedParam.add(new ExtraNameValuePair("classid", "" + shareInfo[4]));
            }
            feedParam.add(new ExtraNameValuePair("muid", ""
                    + UserInfoManager.getInstance().getMuserId()));
            // The post counts as an applet share only when customData parses as JSON with "type"
            // equal to "applet"; malformed JSON counts as a normal link share.
            boolean isApplet = false;
            if (StringUtil.isNotEmptyOrNull(customData)) {
                try {
                    isApplet = "applet".equals(new JSONObject(customData).optString("type"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    isApplet = false;
                }
            }
            // Applet shares send the title, the applet icon and a mini-page URL built from the
            // public-account base URL, the appId and the entrance value.
            if (isApplet) {
                try {
                    JSONObject jsonObject = new JSONObject(customData);
                    String appletIcon = jsonObject.optString("icon");
                    String appletAppId = jsonObject.optString("appId");
                    String appletEntrance = jsonObject.optString("");
                    feedParam.add(new ExtraNameValuePair("title", "" + shareLinkTitle));
                    feedParam.add(new ExtraNameValuePair("img", appletIcon));
                    String url = YYIMSettings.getInstance().getESNPubaccountUrl() + "/upesnpub/web/assets/html/mini.html?appId=" + appletAppId + "" + appletEntrance;
                    feedParam.add(new ExtraNameValuePair("url", url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                //回传相关链接及标题以及图片
                if (StringUtil.isNotEmptyOrNull(shareLinkUrl)) {
                    // Normal shares send the link only when present, and always send a title.
                    feedParam.add(new ExtraNameValuePair("url", "" + shareLinkUrl));
                }
                feedParam.add(new ExtraNameValuePair("title", "" + shareLinkTitle));

                if (StringUtil.isNotEmptyOrNull(shareImageUrl)) {
                    // Only http(s) image URLs are sent; a local path is replaced by an empty img
                    // value.
                    if (shareImageUrl.startsWith("http")) {
                        feedParam.add(new ExtraNameValuePair("img", "" + shareImageUrl));
                    } else {
                        feedParam.add(new ExtraNameValuePair("img", ""));
                    }
                }
            }
            action = MAsyncTask.createInvokeUrl(
                    ESNConstants.InvokeRequestCategory.TOUTIAO,
                    ESNConstants.RequestInterface.INVOKE_TOUTIAO_SAVESHARE, null);
        } else if (viewMode == 9 || viewMode == 10 || viewMode != 18) {
            // Modes 9 and 10 leave action empty here, so nothing is queued below and publish just
            // finishes.
            postDataList = null;
        } else {
            //回复审批
            if (files.hasFile()) {
                // Approval replies use the same two-request upload as the other reply modes.
                requestFileMethod = MAsyncTask.createInvokeUrlWithQzId(
                        ESNConstants.InvokeRequestCategory.FILESYS,
                        ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, crossSpaceId, null);
                postDataList = editView.getAttachParamList();
            } else {
                requestFileMethod = "";
                postDataList = null;
            }
            feedParam.add(new ExtraNameValuePair("", "" + parentId));
            feedParam.add(new ExtraNameValuePair("approval_id", targetId));
            action = MAsyncTask.createInvokeUrl(
                    ESNConstants.InvokeRequestCategory.APPROVAL,
                    ESNConstants.RequestInterface.INVOKE_APPROVAL_REPLY, null);
        }

        if (!TextUtils.isEmpty(action)) {
            // The limit is 104857600 bytes, which is 100 × 1024 × 1024.
            if (files.getTotalSize() > 104857600L) {
                ToastUtil.showToast(this, getString(R.string.feed_file_passed_mac));
                return;
            }
            // buildJob also writes the local copy shown before the server answers; a mode without
            // a job stops here.
            BaseJob job = buildJob(files);
            if (job == null) {
                return;
            }
            String feedJson = "";
            // Mode 7 stores only the text in the draft row; other modes store the whole job as
            // JSON.
            if (viewMode == 7) {
                feedJson = job.getContent();
            } else {
                feedJson = GsonUtils.toJson(job);
            }
            List<String> paramsList = new ArrayList<String>();
            List<String> typeList = new ArrayList<String>();
            String params1 = null;
            // Modes outside the list send one request with feedParam as JSON. Listed modes send
            // parallel lists, the upload request first when there are files, so action becomes a
            // JSON array such as ["uploadUrl","actionUrl"].
            if (viewMode != 13 && viewMode != 1 && viewMode != 17 && viewMode != 10 && viewMode != 9 && viewMode != 8
                    && viewMode != 5 && viewMode != 6 && viewMode != 3 && viewMode != 18) {
                params1 = GsonUtils.toJson(feedParam);
            } else {
                if (postDataList != null && postDataList.size() > 0) {
                    paramsList.add(GsonUtils.toJson(postDataList));
                    typeList.add(requestFileMethod);
                }
                paramsList.add(GsonUtils.toJson(feedParam));
                typeList.add(action);
                params1 = GsonUtils.toJson(paramsList);
                action = GsonUtils.toJson(typeList);
            }

            // The current time is the fallback id; a DraftInfo row, and its real id, exist only
            // for the current space.
            long draftId = new Date().getTime();
            if (crossSpaceId == UserInfoManager.getInstance().getQzId()) {// 当前圈子的草稿
                draftId = DraftInfo.insertDraft(viewMode, job.getuKey(),
                        System.currentTimeMillis(), 0L, feedJson, action, params1, 0);
            }
            // Offline: a JOB_FAIL broadcast and a FailedFeedOrMemailEvent report the failure, the
            // draft row is updated with 1, and no job is queued.
            if (!NetWorkUtils.isConnectivity(this)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.JOB_FAIL");
                intent.putExtra("error", Draft.getTypeDescFail(viewMode));
                intent.putExtra("", draftId);
                intent.putExtra("mode", viewMode);
                YouPuApplication.getInstance().getBaseContext().sendBroadcast(intent);
                DraftInfo.updateDraft(draftId, 1);
                EventBus.getDefault().post(new FailedFeedOrMemailEvent(job.getuKey(), viewMode, draftId));
            } else if (jobManager != null) {
                // The callback carries the draft id so the queued job can be tied back to its row.
                AsyncAddJobCallback callback = new AsyncAddJobCallback(draftId);
                // Schedule replies use their own job type, which also receives the content, the
                // comment id and the member id.
                if (viewMode == 13) {
                    String memberId = String.valueOf(getIntent().getIntExtra("member_id", UserInfoManager.getInstance().getMuserId()));
                    jobManager.addJobInBackground(
                            new PostScheduleReplyJob(viewMode, "post_reply", job
                                    .getuKey(), draftId, action, params1, content
                                    , scheduleCommentId, memberId), callback);
                } else if (viewMode == 1) {
                    PostFeedOrMemailJob postFeedOrMemailJob = new PostFeedOrMemailJob(
                            viewMode, "", job.getuKey(), draftId,
                            action, params1, DbInfo.File.getMaxId());
                    // A shared file's id, parsed with 0 as fallback, is attached to the mode 1
                    // job.
                    if (shareFile != null) {
                        postFeedOrMemailJob.setShareFileId(StringUtil.parseInt(shareFile.getFid(), 0));
                    }
                    jobManager.addJobInBackground(postFeedOrMemailJob, callback);
                } else {
                    int maxId = DbInfo.File.getMaxId();
                    jobManager.addJobInBackground(
                            new PostFeedOrMemailJob(feedData, viewMode,
                                    "", job.getuKey(), draftId, action,
                                    params1, maxId), callback);
                }
            }
        }
        // Reached after queuing and also when no action was set, so the activity always closes on
        // this path.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Builds the aggregation_range JSON from VoteScopeCache. When VoteScopeCache.hasScope(1) is
     * true it holds one list containing the current qzId; otherwise it has "member",
     * "organization" and "group" lists of ids for the non-empty kinds. An exception stops filling,
     * and whatever was added is still serialised.
     */
    private String buildAggregationRange() {
        Map<String, List<Integer>> aggregationRangeMap = new HashMap<>();
        List<ISelectUser> persons = VoteScopeCache.getUsers();
        //部门范围
        List<DeptBean> depts = VoteScopeCache.getDepts();
        List<QunzuData> groups = VoteScopeCache.getGroups();
        try {
            if (VoteScopeCache.hasScope(1)) {
                List<Integer> allList = new ArrayList<>();
                allList.add(UserInfoManager.getInstance().getQzId());
                aggregationRangeMap.put("", allList);
            } else {
                // Null entries are skipped in each list.
                if (persons != null && persons.size() > 0) {
                    List<Integer> personList = new ArrayList<>();
                    for (int i = 0; i < persons.size(); i++) {
                        ISelectUser nvp = persons.get(i);
                        if (nvp != null) {
                            personList.add(com.tencent.open.utils.Util.parseIntValue(nvp.getId()));
                        }
                    }
                    aggregationRangeMap.put("member", personList);
                }

                if (depts != null && depts.size() > 0) {
                    List<Integer> deptList = new ArrayList<>();
                    for (int i = 0; i < depts.size(); i++) {
                        DeptBean deptBean = depts.get(i);
                        if (deptBean != null) {
                            deptList.add(com.tencent.open.utils.Util.parseIntValue(deptBean.getId()));
                        }
                    }
                    aggregationRangeMap.put("organization", deptList);
                }

                if (groups != null && groups.size() > 0) {
                    List<Integer> groupList = new ArrayList<>();
                    for (int i = 0; i < groups.size(); i++) {
                        QunzuData group = groups.get(i);
                        if (group != null) {
                            groupList.add(group.getId());
                        }
                    }
                    aggregationRangeMap.put("group", groupList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return GsonUtils.toJson(aggregationRangeMap);
    }

    /**
     * Saves before closing the keyboard and going back, so leaving by tap or nav button keeps a
     * draft.
     */
    private void exitEditor() {
        saveDraft();
        hideKeyboard();
        onBackPressed();
    }

    /**
     * 提交带附件的内容
     */
    private void submitWithAttachments() {
        // With no attachments the text returns at once with null files; otherwise the files are
        // uploaded first.
        if (editView.getAllAttachmentsCount() == 0) {
            finishWithResult(content, null);
        } else {
            uploadAttachments();
        }
    }

    /**
     * 完成输入，返回结果
     */
    private void finishWithResult(String content, Map files) {
        // The result is a Jmodel whose data map holds "content" and "files", stored as JSON under
        // the "content" extra.
        Intent data = new Intent();
        Map<String, Object> extraMap = new HashMap<String, Object>();
        extraMap.put("content", content);
        extraMap.put("files", files);
        Jmodel model = new Jmodel();
        model.setData(extraMap);
        data.putExtra("content", model.toJson());
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 上传文件
     */
    private void uploadAttachments() {
        // Each of the four kinds uploads on its own pool task, and results are collected under
        // "img", "audio", "video" and "file". uploadedCount is not reset here.
        showProgressDialog("");
        uploadCancelled = false;
        String action = MAsyncTask.createInvokeUrlWithQzId(
                ESNConstants.InvokeRequestCategory.FILESYS,
                ESNConstants.RequestInterface.ACTION_UPLOAD_FILE, crossSpaceId, null);
        final Map<String, List> files = new HashMap<String, List>();

        uploadAttachmentGroup(files, "img", action, editView.getImageAttachParamList());
        uploadAttachmentGroup(files, "audio", action, editView.getVoiceAttachParamList());
        uploadAttachmentGroup(files, "video", action, editView.getVideoAttachParamList());
        uploadAttachmentGroup(files, "file", action, editView.getFileAttachParamList());
    }

    /**
     * 上传一组文件
     */
    private void uploadAttachmentGroup(final Map resultMap, final String type, final String url, final List<List<ExtraNameValuePair>> groups) {
        // Uploads one kind's files one after another on a pool thread and handles each server
        // reply on the main thread. The first failure sets uploadCancelled, which stops the
        // remaining files of every kind.
        if (groups == null || groups.size() == 0 || uploadCancelled) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final List fileList = new ArrayList<H5File>();
                for (final List<ExtraNameValuePair> group : groups) {
                    if (uploadCancelled) {
                        break;
                    }
                    // The local size comes from the "file_upload" entry; for audio the
                    // "timeLength" entry supplies the length.
                    long size = 0;
                    long timeLength = 0;
                    int index = 0;
                    //获取文件的大小
                    for (int i = 0; i < group.size(); i++) {
                        ExtraNameValuePair valuePair = group.get(i);
                        if ("file_upload".equals(valuePair.getName())) {
                            size = FileUtil.getFileLongSize(valuePair.getValue());
                        }
                        if ("audio".equals(type) && "timeLength".equals(valuePair.getName())) {
                            timeLength = Long.parseLong(valuePair.getValue());
                            index = i;
                        }

                    }
                    // index stays 0 when no "timeLength" entry was found, so only an entry found
                    // after position 0 is removed before sending.
                    if ("audio".equals(type)) {
                        if (index != 0) {
                            group.remove(index);
                        }
                    }

                    final long finalSize = size;
                    final long finalTimeLength = timeLength;
                    // Blocking multipart post, which is why it runs on the pool thread.
                    String result = UrlManager.doMultiPost(url, group);
                    // 解析json
                    final Jmodel model = GsonUtils.getJmodel(result, FileInfo.class);
                    // 单个文件上传失败后不再上传其它文件
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        // Runs on the main thread, so uploadedCount and the result map are only
                        // changed there.
                        @Override
                        public void run() {
                            // Success means error_code "0"; any other result, including an
                            // unparsable one, cancels further uploads.
                            if (model != null && "0".equals(model.getError_code())) {
                                uploadedCount++;
                                addUploadedFile(fileList, model, finalSize, finalTimeLength);
                                // The kind's list is stored once it holds one entry per file, for
                                // example after the third of three images.
                                if (fileList.size() == groups.size()) {
                                    resultMap.put(type, fileList);
                                }
                                // Finishes when successes across all kinds equal the editor's
                                // total attachment count.
                                if (uploadedCount == editView.getAllAttachmentsCount()) {
                                    dismissProgressDialog();
                                    finishWithResult(content, resultMap);
                                }
                            } else {
                                uploadCancelled = true;
                                dismissProgressDialog();
                                HttpResultUtil.showErrorByTipLevel(getApplicationContext(), model);
                            }
                        }
                    });
                }
            }
        };
        CommonThreadPoolExecutor.getInstance().execute(runnable);
    }

    private List addUploadedFile(List fileList, Jmodel model, long size, long timeLong) {
        // The locally measured size overwrites the server's filesize before conversion; a reply
        // without data adds nothing.
        FileInfo fileInfo = (FileInfo) model.getData();
        if (fileInfo != null) {
            fileInfo.setFilesize(size);
            fileList.add(toH5File(fileInfo, timeLong));
        }
        return fileList;
    }

    private H5File toH5File(FileInfo fileInfo, long timeLong) {
        // Copies the server file fields into the shape returned to the caller, plus the audio
        // length.
        H5File file = new H5File();
        file.setFileSize(fileInfo.getFilesize());
        file.setFid(String.valueOf(fileInfo.getFid()));
        file.setFileName(fileInfo.getFname());
        file.setFileUrl(fileInfo.getPath());
        file.setTimeLength(timeLong);
        return file;
    }

    @Override
    protected void onDestroy() {
        // Speech recognition and the selection watcher are released first, then the height
        // listener is removed.
        if (voiceRecognize != null) {
            voiceRecognize.stopRecognize();
        }
        if (contactSelectManager != null) {
            contactSelectManager.unregist(selectWatcher);
        }
        if (layoutListener != null && contentLayout != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else {
                contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            }
        }
        super.onDestroy();
        pollTimer.cancel();
        pollTask.cancel();
        // The static scope cache is cleared so the next editor starts without this editor's range.
        VoteScopeCache.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermission = true;
        switch (requestCode) {
            // Code 16: on grant the camera is started for cameraFile with request 37121, but only
            // when a photo path exists.
            case 16:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //跳系统摄像头
                    if (TextUtils.isEmpty(cameraPhotoPath)) return;
                    ToolsPagerView.finishPersimission(this, cameraFile, 37121);

                } else {
                    ToolsPagerView.showSettingDialog(FeedOperateActivity.this);
                }
                break;
            // Code 18: every requested permission must be granted before the recorder opens;
            // otherwise the settings dialog is shown.
            case 18:
                if (grantResults != null && grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            hasPermission = false;
                            break;
                        }
                    }
                    if (hasPermission) {
                        openCameraRecord();
                    } else {
                        ToolsPagerView.showSettingDialog(this);
                    }
                } else {
                    ToolsPagerView.showSettingDialog(this);
                }
                break;
        }
    }

    public void openCamera() {
        // From API 23 both camera and record-audio permissions must be granted before the recorder
        // opens; otherwise a request with code 18 is made and its answer handled in
        // onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                openCameraRecord();
            } else {
                ActivityCompat
                        .requestPermissions(FeedOperateActivity.this,
                                new String[]{
                                }, 18);
            }
        } else {
            openCameraRecord();
        }
    }

    private void saveDraft() {

        // Mode 19 never keeps drafts.
        if (this.viewMode == 19) {
            return;
        }
        //话题发文不保存草稿
        try {
            // Posts started from a topic keep no draft.
            if (!TextUtils.isEmpty(topicTitle)) {
                return;
            }

            if (!draftSavable) {
                return;
            }
            // The draft stores the raw text, all four file lists and, inside a FeedData extra, the
            // location and the @ map, all under getJobKeys.
            BaseJob job = new BaseJob();
            job.setContent(editView.getContent().toString());
            Files files = new Files();
            files.setImage(editView.getImages());
            files.setVideos(editView.getVideos());
            files.setAudios(editView.getVoices());
            files.setFile(editView.getAttachments());
            job.setFiles(files);
            FeedData feedData = new FeedData();
            if (this.location != null) {
                GPSData gps = new GPSData();
                gps.setLon(location.getLongitude());
                gps.setLat(location.getLatitude());
                gps.setAddress(address);
                feedData.setSignGps(gps);
            }
            feedData.setAtUsers(atUsers);
            job.setExtra(feedData);
            int[] keys = getJobKeys();
            DbInfo.JobStateDraft.insertJob(keys[0], keys[1], job);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the local object for the mode: ReplyData for reply modes, FeedData for post and share
     * modes, and a plain BaseJob for mode 7. Other modes return null, which makes publish stop.
     * Reply and feed objects are also written to the local database so they appear before the
     * server confirms.
     */
    private BaseJob buildJob(Files files) {
        // UUID without dashes, a 32-character hex key that identifies the job and its local copy.
        String uKey = UUID.randomUUID().toString().replaceAll("-", "");
        String contentStr = editView.getContent().toString();

        // 构建动态和私信引用中的@部分
        String NEWSTR = ContentParser.atToStrWithMemberId(contentStr, atUsers).toString();

        BaseJob job = null;
        // Reply modes share one ReplyData setup; the inner switch sets the target id, parent id
        // and type code per mode.
        switch (viewMode) {
            case 3:
            case 4:
            case 13:
            case 5:
            case 6:
            case 10:
            case 17:
            case 18: {
                ReplyData replyData = new ReplyData();
                replyData.setId(0);
                replyData.setuKey(uKey);
                replyData.setMuid(UserInfoManager.getInstance().getUserInfo().getMuid());
                replyData.setUname(UserInfoManager.getInstance().getUserInfo().getName());
                // The first avatar of the current user is used.
                String userAvatar = UserInfoManager.getInstance().getUserInfo().getAvatars()[0];
                replyData.setAvatar(userAvatar);
                replyData.setClientType(4);
                replyData.setContent(NEWSTR);
                replyData.setCreated(System.currentTimeMillis());
                replyData.setIsLocal(1);
                replyData.setFiles(files);
                switch (viewMode) {
                    case 10:
                        replyData.setFid(redPacketInfo.getId());
                        replyData.setType(81);
                        break;
                    case 13:
                        replyData.setFid(Integer.valueOf(targetId));
                        if (parentId != -1) {
                            replyData.setPrid(parentId);
                        }
                        replyData.setType(82);
                        break;
                    case 3:
                        replyData.setFid(feedData.getId());
                        if (parentId != -1) {
                            replyData.setPrid(parentId);
                            // A reply to a comment stores the localized answer prefix, the replied
                            // name and the text.
                            replyData.setContent(getString(R.string.feed_answer_space) + (TextUtils.isEmpty(replyName) ? "" : replyName) + "" + NEWSTR);
                        } else {
                            replyData.setContent(NEWSTR);
                        }
                        replyData.setType(16);
                        break;
                    case 4:
                        replyData.setFid(feedId);
                        if (parentId != -1) {
                            replyData.setPrid(parentId);
                        }
                        replyData.setType(17);
                        break;
                    case 5:
                        replyData.setFid(Integer.valueOf(targetId));
                        if (parentId != -1) {
                            replyData.setPrid(parentId);
                        }
                        replyData.setType(80);
                        break;
                    case 6:
                        replyData.setFid(Integer.valueOf(targetId));
                        if (parentId != -1) {
                            replyData.setPrid(parentId);
                        }
                        replyData.setType(81);
                        break;
                    case 17:
                    case 18:
                        replyData.setFid(Integer.valueOf(targetId));
                        if (parentId != -1) {
                            replyData.setPrid(parentId);
                        }
                        break;
                    default:
                        break;
                }

                replyData.setStatus(1);
                replyData.setMoreId(-1);
                // In mode 3 offline, a toast explains the situation and the local reply is not
                // inserted.
                if (!NetWorkUtils.isConnectivity(this) && 3 == viewMode) {
                    ToastUtil.showToast(context, context.getString(R.string.feed_reply_tip));
                } else {
                    DbInfo.Reply.insertReply(replyData.getFid(), 16, replyData);
                }
                job = replyData;
                break;

            }
            case 1:
            case 2:
            case 8:
            case 9: {
                FeedData feedData = new FeedData();
                feedData.setuKey(uKey);
                feedData.setContent(NEWSTR);
                FeedData sourceFeedData = null;
                // Sharing counts on the source: a forwarded feed's inner feed when its id is above
                // 0, otherwise the feed itself; its share count is increased by one on that
                // object.
                if (viewMode == 2) {
                    if (this.feedData.getSFeed() != null
                            && this.feedData.getSFeed().getId() > 0) {
                        sourceFeedData = this.feedData.getSFeed();
                    } else {
                        sourceFeedData = this.feedData;
                    }
                    sourceFeedData.setSNum(sourceFeedData.getSNum() + 1);
                    feedData.setSourceId(sourceFeedData.getSourceId());
                    feedData.setSFeed(sourceFeedData);
                } else if (viewMode == 8) {
                    if (shareInfo != null && shareInfo.length >= 3) {
                        feedData.setHeadLineTitle(shareInfo[0]);
                        feedData.setHeadLineContent(NEWSTR);
                        feedData.setHeadLineImage(shareInfo[1]);
                        feedData.setHeadLineUrl(shareInfo[2]);
                    }
                } else if (viewMode == 9) {
                    feedData.setId(redPacketInfo.getId());
                }
                feedData.setCreated(System.currentTimeMillis());
                feedData.setClientType(4);
                feedData.setMuid(UserInfoManager.getInstance().getLoginInfo().getMuid());
                feedData.setUname(UserInfoManager.getInstance().getLoginInfo().getName());
                feedData.setAvatar(UserInfoManager.getInstance().getLoginInfo().getAvatar());
                feedData.setDeptname(UserInfoManager.getInstance().getLoginInfo().getQzName());
                feedData.setFiles(files);
                if (this.location != null) {
                    GPSData gps = new GPSData();
                    gps.setLon(location.getLongitude());
                    gps.setLat(location.getLatitude());
                    gps.setAddress(address);
                    feedData.setSignGps(gps);
                }
                feedData.setStatus(1);
                feedData.setMoreId(-100);
                //添加feed范围记录
                addFeedRange(feedData);

                // The local feed copy is written only for the current space and not for origin 4.
                if (fromType != 4 && crossSpaceId == UserInfoManager.getInstance().getQzId()) {
                    int sourceId = this.feedData != null ? this.feedData.getId() : 0;
                    FeedInfo.insertFeed(feedData, -1, 8, sourceId);
                }
                job = feedData;
                break;
            }
            case 7: {
                job = new BaseJob();
                job.setuKey(uKey);
                job.setContent(NEWSTR);
                break;
            }
            default:
                break;
        }
        return job;
    }

    /**
     * Returns {mode, target id} as the draft key, for example mode 3 on feed 123 gives {3, 123}.
     * Mode 1 always uses target 0, so new posts share one draft slot; modes not listed get {0, 0}.
     */
    public int[] getJobKeys() {
        int[] keys = new int[2];
        switch (viewMode) {
            case 1:
                keys[0] = 1;
                keys[1] = 0;
                break;
            case 2:
                keys[0] = 2;
                keys[1] = feedData.getId();
                break;
            case 3:
                keys[0] = 3;
                keys[1] = feedData.getId();
                break;
            case 4:
                keys[0] = 4;
                keys[1] = feedId;
                break;
            case 5:
                keys[0] = 5;
                keys[1] = Integer.valueOf(targetId);
                break;
            case 6:
                keys[0] = 6;
                keys[1] = Integer.valueOf(targetId);
                break;
            // Mode 8 parses index 3 only when the array has more than four entries; otherwise the
            // target stays 0.
            case 8:
                keys[0] = 8;
                if (shareInfo != null && shareInfo.length > 4) {
                    keys[1] = Integer.valueOf(shareInfo[3]);
                }
                break;
            case 9:
                keys[0] = 9;
                keys[1] = redPacketInfo.getId();
                break;
            case 10:
                keys[0] = 10;
                keys[1] = redPacketInfo.getId();
                break;
            case 13:
                keys[0] = 13;
                keys[1] = Integer.valueOf(targetId);
                break;
            default:
                break;
        }
        return keys;
    }

    /**
     * Opens the contact selector for an @ mention. With no depts or users and fewer than two
     * groups, the full picker opens, sometimes in group mode; otherwise only the local scope data
     * is offered. Results come back through the watcher when selectKey is set, else through
     * onActivityResult.
     */
    @Override
    public void processAt() {
        selectKey = "";

        int deptCount = CollectionsUtil.isListEmpty(VoteScopeCache.getDepts()) ? 0 : VoteScopeCache.getDepts().size();
        int userCount = CollectionsUtil.isListEmpty(VoteScopeCache.getUsers()) ? 0 : VoteScopeCache.getUsers().size();
        int groupCount = CollectionsUtil.isListEmpty(VoteScopeCache.getGroups()) ? 0 : VoteScopeCache.getGroups().size();

        Class selectActivity = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        if (selectActivity == null) {
            return;
        }

        int qzId = crossSpaceId;
        // For example, one preset group and no users or depts takes this path, with that group as
        // the group target.
        if (deptCount + userCount == 0 && groupCount < 2) {
            //这里需要查找通讯录，同时加一个群组选项
            QunzuData toQunzuData = null;
            if (groupCount > 0) {
                toQunzuData = VoteScopeCache.getGroups().get(0);
            }
            Intent intent = new Intent(this, selectActivity);
            intent.putExtra("nav_title", getString(R.string.select_contact));
            intent.putExtra("extra_scope", 3);
            intent.putExtra("extra_space_id", qzId);
            // The same model value, 1 << 16 (65536), is passed in every path and to the watcher
            // input.
            intent.putExtra("model", 1 << 16);
            intent.putExtra("from_feed", true);
            boolean putGroup = false;
            if (viewMode == 5) {
                putGroup = true;
            }
            QunzuExistType currentExistType = getQunzuExistType();
            // Group mode is used for mode 5, or when the scope row is visible and groups are
            // preset.
            if (selectedGroupText.getVisibility() == View.VISIBLE && currentExistType != QunzuExistType.NONE) {
                putGroup = true;
            }
            // Modes 1, 2 and 3 outside group mode start a watcher session with a new selectKey, so
            // picks come back through process().
            if (!putGroup && (viewMode == 1 || viewMode == 2 || viewMode == 3)) {
                ContactSelectInput input = ContactSelectInput.newInput();
                input.isAtAll = true;
                input.model = 1 << 16;
                selectKey = String.valueOf(System.currentTimeMillis());
                contactSelectManager.startSelect(selectId, selectKey, input);
                intent.putExtra("extra_selector_id", selectKey);
            }
            if (putGroup) {
                //这里人员范围上选择群组
                intent.setAction("intent.action.group.transfer");
                intent.putExtra("group_show_mode", 3);
                // The group id comes from the first preset group, then from the feed, otherwise 0.
                int groupid = 0;
                if (toQunzuData != null) {
                    groupid = toQunzuData.getId();
                } else if (feedData != null) {
                    groupid = feedData.getGid();
                }
                intent.putExtra("groupid", groupid);
            }
            // Reply modes limit the choices to the users handed over in init.
            switch (viewMode) {
                case 5:
                case 6:
                case 7:
                case 13:
                    TempDataManager.getInstance().putData(
                            TempDataManager.DataType.SelectableContacts, replyUsers);
                    break;
                default:
                    break;
            }
            //如果设置了显示所有人的标志，加上显示所有人的param
            if (isShowAllAtExtra()) {
                intent.putExtra("extra_show_all_people", true);
            }
            startActivityForResult(intent, REQUEST_CODE_AT);
        } else {
            selectKey = "";
            Intent intent = new Intent(this, selectActivity);
            intent.putExtra("nav_title", getString(R.string.lianxiren));
            intent.setAction("intent.action.use_local_data");
            intent.putExtra("model", 1 << 16);
            //如果设置了显示所有人的标志，加上显示所有人的param
            if (isShowAllAtExtra()) {
                intent.putExtra("extra_show_all_people", true);
            }
            startActivityForResult(intent, REQUEST_CODE_AT);
        }
    }

    private boolean isShowAllAtExtra() {
        return getIntent().getBooleanExtra("extra_is_show_all_at", false);
    }

    /**
     * Keeps atUsers in step when the editor deletes a mention, so the removed name's id is no
     * longer sent.
     */
    @Override
    public void atDelete(String name) {
        atUsers.remove(name);
    }

    @Override
    public void processTopic() {
        Intent intent = new Intent(this, HotTopicSelectActivity.class);
        intent.putExtra("crossSpaceId", crossSpaceId);
        startActivityForResult(intent, REQUEST_CODE_TOPIC);
    }

    /**
     * An index at or beyond the list size is ignored.
     */
    @Override
    public void topicDelete(int index) {
        if (topics != null && topics.size() > index) {
            topics.remove(index);
        }
    }

    /**
     * For example, with 21 items per page, position 20 deletes a character and positions 0–19
     * insert their symbol.
     */
    @Override
    public void onExpressionSelected(int position, int pageSize, String symbol,
                                     String label) {
        // 每页最后一项为删除键
        if (position != pageSize - 1) {
            editView.insertTextInEditor("" + symbol);
        } else {
            editView.deleteEditTextCharSequence();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled topic pick calls addTopicString, and a cancelled @ pick falls through to the
        // switch, where addAtString runs; other cancels are ignored.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE_TOPIC) {
            editView.addTopicString();
            return;
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode != REQUEST_CODE_AT) {
            return;
        }
        switch (requestCode) {
            case 1: {
                if (data == null || "".equals(data)) {
                    return;
                }

                // Case 1 answers openAlbum: the album returns the whole selection, so images are
                // cleared before the returned ones are added.
                editView.getImages().clear();

                // Result 99 brings one camera photo and clears videos; result 1 brings a video and
                // clears both images and videos.
                if (99 == resultCode) {
                    if (editView.getImages() != null && editView.getImages().size() >= 9) {
                        ToastUtil.showToast(context, getString(R.string.feed_pic_max_nine));
                        return;
                    }
                    editView.getVideos().clear();
                    editView.notifyDataSetChangedVideo();

                    boolean isOriginal = data.getBooleanExtra("IS_ORIGINAL", false);
                    String path = data.getStringExtra("CAMERA_FILE_PATH");
                    editView.addImages(path, isOriginal);

                } else if (1 == resultCode) {
                    editView.getImages().clear();
                    editView.notifyDataSetChangedImg();
                    editView.getVideos().clear();
                    editView.notifyDataSetChangedVideo();

                    String path = data.getStringExtra("EXTRA_VIDEO_PATH");
                    data.getLongExtra("EXTRA_VIDEO_DURITION", -1L);
                    if (!TextUtils.isEmpty(path)) {
                        editView.addVideos(path);
                    }
                } else {
                    editView.getVideos().clear();
                    editView.notifyDataSetChangedVideo();

                    // Album result: each photo is re-added with its id and a long-image flag.
                    ArrayList<YYMediaItem> yyMediaItems = (ArrayList<YYMediaItem>) data.getSerializableExtra("ALBUM_PHOTOS");
                    for (YYMediaItem yyMediaItem : yyMediaItems) {
                        boolean longImage = isLongImage(yyMediaItem.getMediaPath());
                        editView.addImages(yyMediaItem.getMediaPath(), longImage, "" + yyMediaItem.getPhotoId());
                    }
                }
                break;
            }
            // Answer from openCameraRecord (291): media_type 1 replaces all images and videos with
            // the clip, and anything else is a photo added to the gallery and attached.
            case 291: {
                // 拍摄动作
                int mediaType = data.getIntExtra("media_type", 0);
                String mediaPath = data.getStringExtra("media_path");
                if (StringUtil.isEmptyOrNull(mediaPath)) return;
                // Video branch: images are cleared, since a video replaces them.
                if (mediaType == 1) {
                    //视频
                    editView.getImages().clear();
                    editView.notifyDataSetChangedImg();

                    editView.getVideos().clear();
                    editView.addVideos(mediaPath);
                } else {
                    //图片，刷新相册
                    BitmapUtils.insertImageFileToMedia(this, mediaPath, "image/jpeg");
                    if (editView.getImages() != null && editView.getImages().size() >= 9) {
                        ToastUtil.showToast(context, R.string.feed_pic_max_nine);
                        return;
                    }
                    editView.getVideos().clear();
                    editView.notifyDataSetChangedVideo();
                    editView.addImage(mediaPath);
                    toolsPager.setSelectListSize(editView.getImages().size());
                }
                break;
            }
            // Picker results replace videos with images, and the pager count is resynced
            // afterward.
            case 4097: {
                String[] paths = data.getStringArrayExtra("all_path");
                original = data.getBooleanExtra("is_original", false);
                editView.getVideos().clear();
                editView.notifyDataSetChangedVideo();
                editView.addImages(paths, original);
                toolsPager.setSelectListSize(editView.getImages().size());
                break;
            }
            case 4384:
                typeModel = (TypeModel) data.getSerializableExtra("data");
                updateTypeText();
                break;
            // Without paths the pager receives the selection list; with paths they are added as
            // images.
            case 12544:
                if (Activity.RESULT_OK == resultCode) {
                    String[] paths = data.getStringArrayExtra("all_path");
                    if (paths == null) {
                        ArrayList selectedList = (ArrayList) data.getSerializableExtra("selectedlist");
                        if (selectedList != null) {
                            toolsPager.setSelectedMedia(selectedList);
                            toolsPager.updateMediaModels();
                        }
                    } else {
                        editView.addImages(paths, original);
                        toolsPager.setSelectListSize(editView.getImages().size());
                    }
                }
                break;
            case 4099: {
                ArrayList<String> results = data
                        .getStringArrayListExtra("data");
                editView.setImages(results);
                toolsPager.setSelectListSize(editView.getImages().size());
                break;
            }
            case 4100: {
                String[] paths = data.getStringArrayExtra("all_path");
                int[] ids = data.getIntArrayExtra("ids");
                editView.addVideos(ids, paths);
                break;
            }
            case REQUEST_CODE_TOPIC: {
                String topic = data.getStringExtra("KEY_MODEL_TOPIC");
                editView.insertTextInEditor("#" + topic + "# ");
                if (topics == null) {
                    topics = new ArrayList<String>();
                }
                topics.add(topic);
                break;
            }
            // An @ result inserts "@name " with spaces removed and maps it to result_id, for
            // example "Li Lei" with id 42 gives "@LiLei " and LiLei → "42"; a cancel or an empty
            // answer puts the "@" back through addAtString.
            case REQUEST_CODE_AT:
                if (resultCode == Activity.RESULT_CANCELED) {
                    editView.addAtString();
                } else if (!TextUtils.isEmpty(selectKey)) {
                    // 已通过选人回调处理
                } else if (data == null) {
                    editView.addAtString();
                } else {
                    String at = data.getStringExtra("result_name");
                    if (TextUtils.isEmpty(at)) {
                        editView.addAtString();
                    } else {
                        at = at.replaceAll(" ", "");
                        editView.insertTextInEditor("@" + at + " ");
                        atUsers.put(at, String.valueOf(data.getIntExtra("result_id", 0)));
                    }

                }
                break;
            case REQUEST_CODE_ATTACHMENT: {
                List<String> paths2 = data.getStringArrayListExtra("data");
                editView.addAttachment(paths2.toArray(new String[0]), 7);
                break;
            }
            // The map screen answers here; a missing latitude or longitude reads as 0.
            case REQUEST_CODE_LOCATION://返回选定的位置信息
            case 37124:
                if (data != null) {
                    address = data.getStringExtra("addrstr");
                    double latitude = data.getDoubleExtra("latitude", 0);
                    double longitude = data.getDoubleExtra("longitude", 0);
                    this.location = new Location("");
                    location.setLongitude(longitude);
                    location.setLatitude(latitude);
                    positionText.setText(address);
                }
                break;
            // A public scope may return other spaces to cross-post to; their names replace the row
            // text, or "public" shows when none came back.
            case REQUEST_CODE_GROUP://返回群组信息或参与的圈子的信息
                if (VoteScopeCache.hasScope(1)) {
                    if (data != null) {
                        String travelInfo = data.getStringExtra("");
                        if (!TextUtils.isEmpty(travelInfo)) {
                            travelList = (List<Quanzi>) GsonUtils.toObject(travelInfo, new TypeToken<List<Quanzi>>() {
                            }.getType());
                            StringBuilder sb = new StringBuilder();
                            for (Quanzi quanzi : travelList) {
                                sb.append(quanzi.getQzName() + ",");
                            }
                            String groupName = "";
                            if (!TextUtils.isEmpty(sb)) {
                                groupName = sb.substring(0, sb.length() - 1).toString();
                            }
                            if (!StringUtil.isEmptyOrNull(groupName)) {
                                selectedGroupText.setText(groupName);
                            } else {
                                selectedGroupText.setText(getResources().getString(
                                        R.string.range_public));
                            }
                        } else {
                            selectedGroupText.setText(getResources().getString(
                                    R.string.range_public));
                        }
                    } else {
                        selectedGroupText.setText(getResources().getString(
                                R.string.range_public));
                    }
                } else {
                    // Any other scope drops cross-posting and lists dept, group and user names,
                    // joined by commas.
                    travelList = null;
                    String allStr = "";
                    if (VoteScopeCache.getDepts() != null && VoteScopeCache.getDepts().size() > 0) {
                        for (DeptBean dept : VoteScopeCache.getDepts()) {
                            allStr = allStr + dept.getName() + ",";
                        }
                    }

                    if (VoteScopeCache.getGroups() != null && VoteScopeCache.getGroups().size() > 0) {
                        for (QunzuData group : VoteScopeCache.getGroups()) {
                            allStr = allStr + group.getName() + ",";
                        }
                    }

                    if (VoteScopeCache.getUsers() != null && VoteScopeCache.getUsers().size() > 0) {
                        for (ISelectUser user : VoteScopeCache.getUsers()) {
                            allStr = allStr + user.getName() + ",";
                        }
                    }

                    if (!TextUtils.isEmpty(allStr)) {
                        allStr = allStr.substring(0, allStr.length() - 1);
                    }

                    selectedGroupText.setText(allStr);
                }
                break;
            case 37120: {
                String[] paths = data.getStringArrayExtra("all_path");
                original = data.getBooleanExtra("is_original", false);
                editView.addImages(paths, original);
                toolsPager.setSelectListSize(editView.getImages().size());
                break;
            }
            // Only when a photo path was recorded is the photo added to the gallery and attached,
            // replacing videos.
            case 37121:
                if (cameraPhotoPath == null) {
                    return;
                }
                BitmapUtils.insertImageFileToMedia(this, cameraPhotoPath, "image/jpeg");
                editView.getVideos().clear();
                editView.notifyDataSetChangedVideo();
                editView.addImage(cameraPhotoPath);
                toolsPager.setSelectListSize(editView.getImages().size());
                break;
            // The picked file is attached with no id, using its name, size and detected type.
            case 37122: {
                //选文件
                String filePath = data.getExtras().getString("filePath");
                if (TextUtils.isEmpty(filePath)) {
                    Toast.makeText(this, R.string.feed_file_path_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = new File(filePath);
                MemailFile forwardBean = new MemailFile(null, file.getName(), filePath, file.length(), FileUtil.getFileType(filePath));
                editView.addAttachment(forwardBean);
                break;
            }
            case 37123: {
                String[] paths = data.getStringArrayExtra("all_path");
                int[] ids = data.getIntArrayExtra("ids");
                editView.addVideos(ids, paths);
                break;
            }
            // A recorded voice clip is attached as kind 8 with its length.
            case 37125:
                if (data != null) {
                    String voicePath = data.getStringExtra("voicePath");
                    long voiceTime = data.getLongExtra("voicetime", 0L);
                    FvExtData extData = new FvExtData();
                    extData.setTimeLong(voiceTime);
                    editView.addAttachment(voicePath, 8, extData);
                }
                break;
            default:
                break;
        }
    }


    /**
     * True when the picture is at least three times taller than wide, for example 1000 × 3000. A
     * missing file, an empty path or a failure to measure gives false.
     */
    private boolean isLongImage(String path) {
        if (StringUtil.isEmptyOrNull(path)) {
            return false;
        }
        boolean isLongImage = false;
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            Rect rect = BitmapUtils.getImageRect(path);
            if (rect.height() >= 3 * rect.width()) {
                isLongImage = true;
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, e);
        }
        return isLongImage;
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

    }

    /**
     * Handles direct task replies: error_code 0 shows a success dialog for the interface and
     * closes after 1 s, and a new post also deletes its draft; other codes show error_description,
     * and a reply that is not JSON is shown raw.
     */
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface invokeInterface,
                              String result) {
        dismissProgressDialog();
        try {
            JSONObject json = new JSONObject(result);
            int errorCode = json.optInt("error_code", -1);
            if (errorCode == 0) {
                switch (invokeInterface) {
                    case INVOKE_FEED_SPEECH:
                        showCustomDialog(getString(R.string.feed_create_success), 1000);
                        //发送成功后删除草稿
                        int[] keys = getJobKeys();
                        DbInfo.JobStateDraft.deleteJob(keys[0], keys[1]);
                        break;
                    case INVOKE_FEED_REPLY:
                        showCustomDialog(getString(R.string.feed_answer_success), 1000);
                        break;
                    case INVOKE_FEED_SHARE:
                        showCustomDialog(getString(R.string.feed_share_success), 1000);
                        break;
                    case INVOKE_MESSAGE_REPLYMESSAGE:
                        showCustomDialog(getString(R.string.feed_answer_success), 1000);
                        break;
                    case INVOKE_MESSAGE_ADDITIONMESSAGE:
                        showCustomDialog(getString(R.string.feed_added_sucess), 1000);
                        break;
                    case INVOKE_TOUTIAO_SAVESHARE:
                        showCustomDialog(getString(R.string.feed_share_success), 1000);
                        break;
                    default:
                        break;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }, 1000);
            } else {
                ToastUtil.showToast(activityContext, json.optString("error_description"));
            }
        } catch (Exception e) {
            MLog.e(TAG, result);
            ToastUtil.showToast(activityContext, result);
        }
    }

    /**
     * Writes the mode, the text, the @ map as parallel name and id lists, the topics, the four
     * file lists and the photo path; onRestoreInstanceState reads the same keys.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before views exist there is nothing to save beyond the base state.
        if (editView == null) {
            return;
        }
        outState.putInt("model", viewMode);
        outState.putString("content", editView.getContent().toString());
        if (atUsers != null) {
            ArrayList<String> atNames = new ArrayList<String>();
            ArrayList<String> atIds = new ArrayList<String>();
            for (Map.Entry<String, String> at : atUsers.entrySet()) {
                atNames.add(at.getKey());
                atIds.add(at.getValue());
            }
            outState.putStringArrayList("at_member_names", atNames);
            outState.putStringArrayList("at_member_ids", atIds);
        }

        if (topics != null) {
            outState.putStringArray("topics", topics.toArray(new String[0]));
        }
        Files files = new Files();
        files.setImage(editView.getImages());
        files.setVideos(editView.getVideos());
        files.setAudios(editView.getVoices());
        files.setFile(editView.getAttachments());
        outState.putSerializable("files", files);

        outState.putString("photo_path", cameraPhotoPath);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves a draft and tells the bridge, but the key still goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveDraft();
            if (fromShareBridge) {//如果是微应用跳转过来的，通知微应用
                EventBus.getDefault().post(new ShareEvent(-1, 1));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRecognize(String text) {
        // Recognized speech is inserted through the editor.
        editView.insertText(text);
    }


    /**
     * The recorder answers with request code 291 and slides in from the bottom.
     */
    private void openCameraRecord() {
        Intent intent = new Intent(this, CameraRecordActivity.class);
        startActivityForResult(intent, 291);
        overridePendingTransition(R.anim.activity_in_bottom, 0);
    }

    private void updateTextCount(int num) {
        inputNumText.setText("" + num);
        // A negative count means the text is over the limit, shown in red.
        if (num < 0) {//超出字数时
            inputNumText.setTextColor(getResources()
                    .getColor(com.galnovex.chaoke.base.esn.R.color.color_fa4f52));
        } else {
            inputNumText.setTextColor(getResources()
                    .getColor(com.galnovex.chaoke.base.esn.R.color.color_c2));
        }

    }

    /**
     * Only from API 23. Expanded uses dark status-bar mode with a half-transparent root; otherwise
     * light mode with a white root.
     */
    protected void setStatusBarMode(boolean isExpand) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isExpand) {
                StatusBarUtil.setDarkMode(this, false);
                findViewById(R.id.ll_feed_root).setBackgroundResource(R.color.color_half_transparent);
            } else {
                StatusBarUtil.setLightMode(this, false);
                findViewById(R.id.ll_feed_root).setBackgroundResource(R.color.white);
            }
        }
    }

    /**
     * 添加feed的范围
     */
    private void addFeedRange(FeedData feedData) {
        // Records only groups in the feed range; users and depts only decide the early return,
        // when all three kinds are empty.
        List<QunzuData> groups = VoteScopeCache.getGroups();
        List<ISelectUser> users = VoteScopeCache.getUsers();
        List<DeptBean> depts = VoteScopeCache.getDepts();
        if (CollectionsUtil.isListEmpty(groups) && CollectionsUtil.isListEmpty(users)
                && CollectionsUtil.isListEmpty(depts)) {
            return;
        }
        FeedRangeRecord feedRangeRecord = new FeedRangeRecord();

        //添加群组范围
        if (!CollectionsUtil.isListEmpty(groups)) {
            feedRangeRecord.group = new ArrayList<>();
            for (int i = 0; i < groups.size(); i++) {
                QunzuData qunzu = groups.get(i);
                if (qunzu != null) {
                    FeedRangeRecord.Group group = new FeedRangeRecord.Group();
                    // The public flag is stored as 1 or 0 with the group id and name.
                    group.pub = qunzu.isPub() ? 1 : 0;
                    group.gid = qunzu.getId();
                    group.gname = qunzu.getName();
                    feedRangeRecord.group.add(group);
                }
            }
            feedData.setFeedRange(feedRangeRecord);
        }

    }

    /**
     * 按当前语言显示反馈类型
     */
    private void updateTypeText() {
        // Chooses the simplified, traditional or English title by the app language and falls back
        // to the simplified title when the chosen one is empty.
        Locale local = MultiLanguageUtil.getInstance().getLanguageLocale();
        if (typeModel != null) {
            String lanuageShowName = "";
            if (local == Locale.SIMPLIFIED_CHINESE) {
                lanuageShowName = typeModel.getTitle();
            } else if (local == Locale.TRADITIONAL_CHINESE) {
                lanuageShowName = typeModel.getTwTitle();
            } else {
                lanuageShowName = typeModel.getEnTitle();
            }
            if (StringUtil.isEmptyOrNull(lanuageShowName)) {
                lanuageShowName = typeModel.getTitle();
            }
            typeText.setText(lanuageShowName);
        }
    }

}
