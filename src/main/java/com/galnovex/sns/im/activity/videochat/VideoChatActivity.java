/*
 * Runs the ringing screen for an audio or video call invite, either as the caller waiting for an
 * answer or as the callee deciding whether to accept. init reads the intent extras and registers
 * one broadcast receiver for the call-state actions before the presenter starts the call. It then
 * shows the caller or receiver controls, starts a looping ringtone and queues timed messages on
 * TipsHandler: a waiting text animated once a second, caller hints at 15 and 30 s, and auto-cancel
 * at 60 s for the caller or 65 s for the receiver. Broadcasts fill in the meeting and party ids,
 * start or stop the presenter's heartbeat and close the screen. The shared VideoChatHandler
 * meeting-status map decides whether a local prompt message is written, and each ending path then
 * marks the meeting false there.
 */
package com.galnovex.sns.im.activity.videochat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.AvatarUtil;
import com.galnovex.chaoke.base.esn.util.NetWorkUtils;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.deliver.VideoChatHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.util.CommonConstants;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * 视频聊天页面，发送视频邀请、等待对方响应，发送语音邀请、等待响应等
 */

public class VideoChatActivity extends BaseActivity implements View.OnClickListener, IVideoChatContract.View {


    /**
     * Extra key whose value is TYPE_VIDEO or TYPE_AUDIO; init and getNextMessage treat any value
     * other than TYPE_VIDEO as audio.
     */
    public static final String CHAT_MEDIA_TYPE = "chat_media_type";

    /**
     * Extra key holding TYPE_SEND or TYPE_RECEIVE; init and the timer setup treat any value other
     * than TYPE_SEND as the receiving side.
     */
    public static final String CHAT_TYPE = "chat_type";

    public static final String TYPE_VIDEO = "video";

    public static final String TYPE_AUDIO = "audio";

    public static final String TYPE_SEND = "sendType";

    public static final String TYPE_RECEIVE = "receiveType";

    public static final String USER_NAME = "userName";
    /**
     * The key text is "uerPhoto" as written, so senders must use this constant rather than retype
     * the key.
     */
    public static final String USER_PHOTO = "uerPhoto";

    public static final String SENDER_ID = "senderId";

    public static final String RECEIVE_ID = "receiverId";

    /**
     * Only the receiving side gets the meeting id here; the caller learns it later from the
     * "video_chat_created" broadcast.
     */
    public static final String MEETING_ID = "meetingId";

    /**
     * 更新Activity状态提示文字
     */
    private static final int UPDATE_TIPS = 100;
    /**
     * 更新Activity等待响应文字
     */
    private static final int UPDATE_WATING_MSG = 101;

    /**
     * Caller timeout code: sends a prompt message, cancels through the presenter and closes.
     */
    private static final int TIME_OUT_CANCEL_CHAT = 102;
    /**
     * Receiver timeout code: only closes the screen, with no cancel sent.
     */
    private static final int TIME_OUT_CANCEL_CHAT_RECEIVER = 103;
    /**
     * After 15 000 ms the caller sees the possibly-busy hint in statusTips.
     */
    private static final int SHOW_CONTINUE_CALL_DELAY = 1000 * 15;
    /**
     * After 30 000 ms the caller's hint is replaced by the not-reachable text.
     */
    private static final int SHOW_OTHERS_CELLPHONE_NOT_ASIDE_DELAY = 1000 * 30;

    /**
     * Caller auto-cancel after 60 000 ms; the receiver waits 65 000 ms, five seconds longer.
     */
    private static final int TIME_OUT_CANCEL_LENGTH = 1000 * 60;
    private static final int TIME_OUT_CANCEL_LENGTH_RECEIVER = 1000 * 65;

    /**
     * Built when the field is initialised, so it uses the looper of the thread that creates the
     * activity, and every handleMessage touches views on that thread.
     */
    private TipsHandler mTipsHandler = new TipsHandler();
    private String mMediaType;
    private String mChatType;
    private String userNameStr;
    private String userPhotoStr;
    private TextView tips;
    private TextView userName;
    private ImageView userPhoto;
    private View receiveCall;
    private View rejectCall;
    private View endCall;
    private View receiveLayout;
    private ImageView receiveImage;
    private ImageView backGroundImage;
    private TextView statusTips;

    private IVideoChatContract.Presenter mPresenter;
    private String mSenderId;
    private String mReceiverId;

    /**
     * Volatile because broadcast callbacks set it; onClick reads it so that a late accept does not
     * join a call the other side already ended.
     */
    private volatile boolean mHasEnded = false;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Set before the network check, so the early finish path still goes through onDestroy,
        // which clears it.
        CommonConstants.IN_MEETING_STATUS = true;
        // Lets the ringing screen wake the device and appear over the lock screen; onResume adds
        // the same flags again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Without connectivity the screen closes before the layout, presenter and receiver exist,
        // and onDestroy relies on that through its null checks.
        if (!NetWorkUtils.isConnectivity(this)) {
            ToastUtil.showToast(this, R.string.network_unavailable);
            finish();
            return;
        }
        setContentView(R.layout.activity_video_chat);
        mMediaType = getIntent().getStringExtra(CHAT_MEDIA_TYPE);
        mChatType = getIntent().getStringExtra(CHAT_TYPE);
        userPhotoStr = getIntent().getStringExtra(USER_PHOTO);
        userNameStr = getIntent().getStringExtra(USER_NAME);
        mSenderId = getIntent().getStringExtra(SENDER_ID);
        mReceiverId = getIntent().getStringExtra(RECEIVE_ID);
        mMeetingId = getIntent().getStringExtra(MEETING_ID);
        mSenderType = getIntent().getStringExtra("senderType");
        tips = (TextView) findViewById(R.id.tips);
        receiveLayout = findViewById(R.id.receive_layout);
        userName = (TextView) findViewById(R.id.user_name);
        userPhoto = (ImageView) findViewById(R.id.user_photo);
        receiveCall = findViewById(R.id.receive_call);
        rejectCall = findViewById(R.id.reject_call);
        endCall = findViewById(R.id.sender_end_call);
        receiveImage = (ImageView) findViewById(R.id.receive_call_image);
        backGroundImage = (ImageView) findViewById(R.id.back_ground_image);
        statusTips = (TextView) findViewById(R.id.status_tips);
        receiveCall.setOnClickListener(this);
        rejectCall.setOnClickListener(this);
        endCall.setOnClickListener(this);

        mPresenter = new VideoChatPresenter(this);
        registerReceiver(); // before the call starts: the call service's "created" (its meeting id) may come at once
        // Boolean.FALSE.equals treats a missing entry as still pending, so only an explicit false
        // stored under this meeting id closes the screen.
        if (TextUtils.equals(TYPE_RECEIVE, mChatType) && Boolean.FALSE.equals(VideoChatHandler.getMeetingStatus().get(mMeetingId))) {
            finish(); // the caller withdrew the call before this screen listened (its "cancel" came with the invite, at sign-in)
            return;
        }
        if (TextUtils.equals(TYPE_VIDEO, mMediaType)) {
            if (TextUtils.equals(TYPE_SEND, mChatType)) {
                // On the calling side the sender is always the logged-in user, overriding any
                // sender id passed in the intent.
                mSenderId = String.valueOf(UserInfoManager.getInstance().getMuserId());
                tips.setText(R.string.im_video_chat_waiting_video_response);
                endCall.setVisibility(View.VISIBLE);
                receiveLayout.setVisibility(View.GONE);
                // The meeting id is not known yet; it arrives through "video_chat_created", which
                // the receiver registered above can already catch.
                mPresenter.startVideoChat(mSenderId, mReceiverId, TYPE_VIDEO);
            } else {
                // On the receiving side the logged-in user replaces the intent's receiver id.
                mReceiverId = String.valueOf(UserInfoManager.getInstance().getMuserId());
                tips.setText(R.string.im_video_chat_inviting);
                endCall.setVisibility(View.GONE);
                receiveLayout.setVisibility(View.VISIBLE);
            }
            receiveImage.setImageResource(R.drawable.im_video_chat_recevie);
        } else {
            if (TextUtils.equals(TYPE_SEND, mChatType)) {
                mSenderId = String.valueOf(UserInfoManager.getInstance().getMuserId());
                tips.setText(R.string.im_video_chat_waiting_voice_response);
                endCall.setVisibility(View.VISIBLE);
                receiveLayout.setVisibility(View.GONE);
                mPresenter.startVideoChat(mSenderId, mReceiverId, TYPE_AUDIO);
            } else {
                mReceiverId = String.valueOf(UserInfoManager.getInstance().getMuserId());
                tips.setText(R.string.im_voice_chat_inviting);
                endCall.setVisibility(View.GONE);
                receiveLayout.setVisibility(View.VISIBLE);
            }
            receiveImage.setImageResource(R.drawable.im_icon_receive_audio_call);
        }
        // Centres the tips text: measure with unspecified specs, then margin start = (screen width
        // − text width) / 2, e.g. a 1080 px screen and a 400 px text give 340 px. getNextMessage
        // pads every frame to the same length so the text keeps a steady width.
        tips.measure(0, 0);
        int tipsWidth = tips.getMeasuredWidth();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tips.getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        layoutParams.setMarginStart((outSize.x - tipsWidth) / 2);
        userName.setText(userNameStr);
        initUserPhoto();
        // 非WLAN网络时提示
        if (NetWorkUtils.getConnectedType(context) != 1)
            showNotWLANPrompt();

        // The ringtone loops on the ring stream; any failure is only logged, and onPause wraps its
        // stop and release in its own try/catch.
        try {
            Uri newSoundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.videochat);
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(this, newSoundUri);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        }catch (Exception e){
            e.printStackTrace();
        }

        // Starts the waiting animation at code 0; each frame schedules the next one.
        mTipsHandler.sendMessage(getNextMessage(0));
        // Caller timeline: hint at 15 s, second hint at 30 s, auto-cancel at 60 s. The two hints
        // share UPDATE_TIPS, so one removeMessages call drops both.
        if (TextUtils.equals(TYPE_SEND, mChatType)) {
            Message msg = mTipsHandler.obtainMessage(UPDATE_TIPS);
            msg.obj = getString(R.string.im_video_chat_mabye_busy);
            mTipsHandler.sendMessageDelayed(msg, SHOW_CONTINUE_CALL_DELAY);
            Message msg1 = mTipsHandler.obtainMessage(UPDATE_TIPS);
            msg1.obj = getString(R.string.im_video_chat_others_cellphone_cannot_touched);
            mTipsHandler.sendMessageDelayed(msg1, SHOW_OTHERS_CELLPHONE_NOT_ASIDE_DELAY);
            mTipsHandler.sendEmptyMessageDelayed(TIME_OUT_CANCEL_CHAT, TIME_OUT_CANCEL_LENGTH);
        } else {
            // The receiver only closes when no answer comes, sending no cancel or prompt message.
            mTipsHandler.sendEmptyMessageDelayed(TIME_OUT_CANCEL_CHAT_RECEIVER, TIME_OUT_CANCEL_LENGTH_RECEIVER);
        }
    }

    /**
     * Loads the square avatar (radius 0, default user icon) into userPhoto, then sets the
     * full-screen background from the same photo URL or from a generated default.
     */
    private void initUserPhoto() {
        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarBuild.setDefaultUserIcon()
                .setAvatarRadius(0);
        avatarBuild.build().loadAvatarOnRoute(new IUser() {
            @Override
            public String getName() {
                return userNameStr;
            }

            @Override
            public String getIcon() {
                return userPhotoStr;
            }

            @Override
            public String getId() {
                // No id is supplied; the avatar is resolved from name and icon only.
                return null;
            }
        }, AvatarType.user, userPhoto, false);
        // With no photo URL the generated default background is used at once. Otherwise Glide
        // delivers the image bytes asynchronously, and a failed load falls back to the default.
        if (TextUtils.isEmpty(userPhotoStr))
            setChatBg(null);
        else
            Glide.with(ESNBaseApplication.getContext()).load(userPhotoStr).asBitmap().toBytes().into(new SimpleTarget<byte[]>() {
                @Override
                public void onResourceReady(byte[] bitmap, GlideAnimation<? super byte[]> glideAnimation) {
                    setChatBg(bitmap);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    setChatBg(null);
                }
            });
    }

    /**
     * Fits the background to the full screen height and centres it horizontally. Example: a
     * 500×800 image, a 1920 px display plus an 80 px status bar gives height 2000 and scale 2.5.
     * That makes the image 1250 px wide, so on a 1080 px screen it shifts left by (1250 − 1080) /
     * 2 = 85 px.
     */
    private void setChatBg(byte[] userDefaultBack) {
        // Glide may call back after the screen has finished or been destroyed, so late results are
        // dropped.
        if (isFinishing() || isDestroyed())
            return;
        // null means use the avatar bitmap generated from the user name, encoded as PNG so both
        // cases continue from the same byte array.
        if (userDefaultBack == null) {
            Bitmap bitmap1 = AvatarUtil.createDefaultUserBitmap(userNameStr);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap1.compress(Bitmap.CompressFormat.PNG, 100, baos);
            userDefaultBack = baos.toByteArray();
        }
        backGroundImage.setScaleType(ImageView.ScaleType.MATRIX);
        Bitmap bitmap = BitmapFactory.decodeByteArray(userDefaultBack, 0, userDefaultBack.length);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        wm.getDefaultDisplay().getSize(outSize);
        int height = outSize.y;
        // On API 23+ the status bar height is added, matching setStatusBar, which makes the bar
        // transparent on the same levels, so the image also covers that strip.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Resources resources = getResources();
                int id = resources.getIdentifier("status_bar_height", "dimen", "android");
                int result = resources.getDimensionPixelSize(id);
                height += result;
            } catch (Exception e) {
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without building a second bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(userDefaultBack, 0, userDefaultBack.length, options);
        // 1.0f forces float division; integer division would truncate the scale, e.g. 2000/800
        // would give 2 instead of 2.5.
        float scale = 1.0f * height / options.outHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(-((options.outWidth * scale - outSize.x) / 2), 0);
        backGroundImage.setImageMatrix(matrix);
        backGroundImage.setImageBitmap(bitmap);
    }

    @Override
    public void afterOnCreate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    /**
     * Posted to the main handler so the view changes run on the UI thread. It stops the waiting
     * animation and the pending hints, shows the low-version text and closes after 1.5 s.
     */
    @Override
    public void onOtherSideLowVersion() {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTipsHandler.removeMessages(UPDATE_TIPS);
                mTipsHandler.removeMessages(UPDATE_WATING_MSG);
                statusTips.setVisibility(View.VISIBLE);
                statusTips.setText(R.string.im_videochat_low_version);
                finishDelay();
            }
        });
    }

    @Override
    public void onStartChatError() {
        finish();
    }

    /**
     * Builds the next waiting-text frame; code is the previous frame's arg1. Codes 0→1→2→3 add "
     * ", ".  ", ".. " and "...", and arg1 becomes 1, 2, 3 and 0, so the dots cycle every four
     * seconds. Any other code leaves arg1 at 0 and adds no suffix.
     */
    private Message getNextMessage(int code) {
        Message msg = mTipsHandler.obtainMessage(UPDATE_WATING_MSG);
        String base;
        if (TextUtils.equals(TYPE_SEND, mChatType)) {
            if (TextUtils.equals(TYPE_VIDEO, mMediaType)) {
                base = getString(R.string.im_video_chat_waiting_video_response);
            } else {
                base = getString(R.string.im_video_chat_waiting_voice_response);
            }
        } else {
            if (TextUtils.equals(TYPE_VIDEO, mMediaType)) {
                base = getString(R.string.im_video_chat_inviting);
            } else {
                base = getString(R.string.im_voice_chat_inviting);
            }
        }
        if (code == 0) {
            msg.arg1 = 1;
            base += "   ";
        } else if (code == 1) {
            msg.arg1 = 2;
            base += ".  ";
        } else if (code == 2) {
            msg.arg1 = 3;
            base += ".. ";
        } else if (code == 3) {
            msg.arg1 = 0;
            base += "...";
        }
        msg.obj = base;
        return msg;
    }


    /**
     * Runs the timed UI steps queued by init on the activity's handler.
     */
    private class TipsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TIPS:
                    statusTips.setVisibility(View.VISIBLE);
                    statusTips.setText((String) msg.obj);
                    break;
                case UPDATE_WATING_MSG:
                    tips.setText((String) msg.obj);
                    // arg1 of 3 marks the ".. " frame, so the receiving side vibrates for 1000 ms
                    // once in each four-second cycle.
                    if (msg.arg1 == 3 && TextUtils.equals(TYPE_RECEIVE, mChatType)) {
                        Util.vibrate(1000);
                    }
                    // Reschedules itself every second; the loop ends only when UPDATE_WATING_MSG
                    // messages are removed, as the end paths and onDestroy do.
                    mTipsHandler.sendMessageDelayed(getNextMessage(msg.arg1), 1000);
                    break;
                case TIME_OUT_CANCEL_CHAT:
                    // mMeetingId is still null here if "video_chat_created" never arrived.
                    sendPromptMessage(mReceiverId, 122, mReceiverId, mReceiverId);
                    mPresenter.cancelChat(mSenderId, mReceiverId, mMeetingId);
                    finish();
                    break;
                case TIME_OUT_CANCEL_CHAT_RECEIVER:
                    finish();
                    break;
            }
        }
    }

    /**
     * Created and started in init; it stays null if init closed early for lack of network.
     */
    MediaPlayer mMediaPlayer;

    /**
     * The ringtone is stopped and released on the first pause and onResume never restarts it. The
     * catch also covers a null player left by the early finish in init.
     */
    @Override
    public void onPause() {
        try {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
            mMediaPlayer.release();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    /**
     * Filled from broadcasts and passed to startZHUMUVideoChat.
     */
    private String mAccountName;

    /**
     * 创建视频会议的时候生成
     */
    private String mMeetingId;
    /**
     * Starts from the intent's "senderType" extra and can be replaced by broadcasts; "group"
     * suppresses local prompt messages and changes the arguments in rejectCall.
     */
    private String mSenderType;

    /**
     * One receiver handles all seven registered actions; anything arriving after the screen starts
     * finishing is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction()) || isDestroyed() || isFinishing())
                return;
            String meetingId = intent.getStringExtra("meetingId");
            String senderId = intent.getStringExtra("senderId");
            String receiverId = intent.getStringExtra("receiverId");
            String accountName = intent.getStringExtra("accountName");
            String senderType = intent.getStringExtra("senderType");
            // Only non-empty extras overwrite the fields, so a broadcast lacking them keeps
            // earlier values.
            if (!TextUtils.isEmpty(accountName)) {
                mAccountName = accountName;
            }
            if (!TextUtils.isEmpty(senderType)) {
                mSenderType = senderType;
            }
            switch (intent.getAction()) {
                case "video_chat_busy":
                    mHasEnded = true;
                    // The heartbeat is stopped for the logged-in user's id, not for the
                    // broadcast's sender.
                    mPresenter.stopHeatBeatPacket(String.valueOf(UserInfoManager.getInstance().getMuserId()));
                    // A local message of type 120 is stored only while the meeting is still marked
                    // active; the meeting is then marked false.
                    if (meetingActive()) {
                        YYMessage message = new YYMessage();
                        YYMessageContent messageContent = new YYMessageContent("", 1001);
                        messageContent.setOppId(receiverId);
                        message.initVideoChatMessage(YYMessageContent.parseContent(messageContent), receiverId, receiverId,
                                120, "chat", System.currentTimeMillis() + YYIMSettings.getInstance().getServerDiffLoacalTime());
                        YYIMChatDBUtil.addMessageToDB(message, true);

                    }
                    VideoChatHandler.getMeetingStatus().put(mMeetingId, false);
                    mTipsHandler.removeMessages(UPDATE_TIPS);
                    mTipsHandler.removeMessages(UPDATE_WATING_MSG);
                    statusTips.setVisibility(View.VISIBLE);
                    statusTips.setText(R.string.im_video_chat_others_busy);
                    finishDelay();
                    break;
                case "video_chat_created":
                    // Takes the ids the call service assigned and starts the heartbeat for this
                    // meeting.
                    mMeetingId = meetingId;
                    mSenderId = senderId;
                    mReceiverId = receiverId;
                    mPresenter.sendHeatBeatPacket(senderId, receiverId, meetingId);
                    break;
                // Registered but deliberately handled with no action here.
                case "video_chat_keep":

                    break;
                // The other side accepted: stop the heartbeat, start the meeting with the account
                // name received so far and close after 1.5 s.
                case "video_chat_received":
                    mPresenter.stopHeatBeatPacket(senderId);
                    mPresenter.startZHUMUVideoChat(meetingId, null, mAccountName);
                    finishDelay();
                    break;
                case "video_chat_reject":
                    mPresenter.stopHeatBeatPacket(senderId);
                    mTipsHandler.removeMessages(UPDATE_TIPS);
                    mTipsHandler.removeMessages(UPDATE_WATING_MSG);
                    statusTips.setVisibility(View.VISIBLE);
                    statusTips.setText(R.string.im_videochat_reject_request);
                    finishDelay();
                    break;
                // mHasEnded makes a later accept tap skip joinZHUMUVideoChat.
                case "video_chat_cancel":
                    mHasEnded = true;
                    mPresenter.stopHeatBeatPacket(senderId);
                    mTipsHandler.removeMessages(UPDATE_TIPS);
                    mTipsHandler.removeMessages(UPDATE_WATING_MSG);
                    statusTips.setVisibility(View.VISIBLE);
                    statusTips.setText(R.string.im_video_chat_others_finished);
                    finishDelay();
                    break;
                case "video_chat_multi_created":
                    mPresenter.stopHeatBeatPacket(senderId);
                    mPresenter.startZHUMUVideoChat(meetingId, null, mAccountName);
                    finishDelay();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 在本地保存一条视频通话提示消息，群聊不保存
     */
    private void sendPromptMessage(String oppId, int msgType, String receiverId, String lastAccountNo) {
        // The content object is built before the group check, but nothing is stored for groups.
        YYMessage message = new YYMessage();
        YYMessageContent messageContent = new YYMessageContent("", 1001);
        messageContent.setOppId(oppId);
        if (TextUtils.equals(mSenderType, "group")) {
            return;
        }
        String content = YYMessageContent.parseContent(messageContent);
        long sendTime = System.currentTimeMillis();
        // The timestamp is local time shifted by the stored server-local difference, putting it in
        // server time.
        message.initVideoChatMessage(content, receiverId, lastAccountNo, msgType, "chat", sendTime + YYIMSettings.getInstance().getServerDiffLoacalTime());
        YYIMChatDBUtil.addMessageToDB(message, true);
    }

    /**
     * Closes after 1500 ms so the status text stays readable; the runnable is not cancelled in
     * onDestroy.
     */
    private void finishDelay() {
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1500);
    }

    /**
     * Each action gets its own filter on the same receiver. Exceptions are swallowed, so a failed
     * registration leaves the screen without call-state updates.
     */
    private void registerReceiver() {
        try {
            registerAppReceiver(new IntentFilter("video_chat_busy"));
            registerAppReceiver(new IntentFilter("video_chat_keep"));
            registerAppReceiver(new IntentFilter("video_chat_created"));
            registerAppReceiver(new IntentFilter("video_chat_received"));
            registerAppReceiver(new IntentFilter("video_chat_reject"));
            registerAppReceiver(new IntentFilter("video_chat_cancel"));
            registerAppReceiver(new IntentFilter("video_chat_multi_created"));
        } catch (Exception e) {
        }
    }

    /**
     * On API 33+ the receiver is not exported; on older levels senders must hold the permission
     * returned by PermissionManager.
     */
    private void registerAppReceiver(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter, getLocalBroadcastPermission(), null);
        }
    }

    private String getLocalBroadcastPermission() {
        return PermissionManager.getInstance().getPermissionPush();
    }

    /**
     * OK only dismisses the dialog. Cancel ends the call: the caller may store a 112 or 113
     * prompt, marks the meeting false and cancels once a meeting id is known, while the receiver
     * rejects. Both sides then close.
     */
    private void showNotWLANPrompt() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.im_video_chat_not_wlan)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (TextUtils.equals(mChatType, TYPE_SEND)) {
                            if (meetingActive()) {
                                int type = TextUtils.equals(mMediaType, TYPE_AUDIO) ? 113 : 112;
                                if (TextUtils.equals(mSenderType, "group")) {
                                    sendPromptMessage(mSenderId, type, mReceiverId, mReceiverId);
                                } else {
                                    sendPromptMessage(mSenderId, type, mReceiverId, mReceiverId);
                                }
                            }
                            VideoChatHandler.getMeetingStatus().put(mMeetingId, false);
                            // The caller may press cancel before "video_chat_created" has supplied
                            // a meeting id.
                            if (!TextUtils.isEmpty(mMeetingId))
                                mPresenter.cancelChat(mSenderId, mReceiverId, mMeetingId);
                        } else {
                            rejectCall();
                        }
                        finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * Accept reports through receiveChat with an empty callback, closes after 1.5 s and joins the
     * meeting unless a busy or cancel broadcast already set mHasEnded.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.receive_call) {
            mPresenter.receiveChat(mReceiverId, mSenderId, mMeetingId, mSenderType, new YYIMCallBack() {
                @Override
                public void onSuccess(Object o) {
                }

                @Override
                public void onError(int errorcode, String msg) {
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
            finishDelay();
            if (!mHasEnded) {
                mPresenter.joinZHUMUVideoChat(mMeetingId, null);
            }
        } else if (view.getId() == R.id.reject_call) {
            rejectCall();
        } else if (view.getId() == R.id.sender_end_call) {
            cancelCall();
        }
    }

    /**
     * True only when the map holds an explicit true for mMeetingId; a null map, a missing entry or
     * a false value all give false.
     */
    private boolean meetingActive() {
        HashMap<String, Boolean> meetings = VideoChatHandler.getMeetingStatus();
        return meetings != null && meetings.get(mMeetingId) != null && meetings.get(mMeetingId);
    }

    /**
     * Group calls store the prompt with this user as receiver and the sender as last account,
     * while private calls pass the sender for both. The message type is 116 for audio and 117
     * otherwise.
     */
    private void rejectCall() {
        mPresenter.rejectChat(mReceiverId, mSenderId, mMeetingId, mSenderType);
        if (meetingActive()) {
            VideoChatHandler.getMeetingStatus().put(mMeetingId, false);
            int type = TextUtils.equals(mMediaType, TYPE_AUDIO) ? 116 : 117;
            if (TextUtils.equals(mSenderType, "group")) {
                sendPromptMessage(mReceiverId, type, mReceiverId, mSenderId);
            } else {
                sendPromptMessage(mReceiverId, type, mSenderId, mSenderId);
            }
        }
        // Marks the meeting false even when it was not active, so later meetingActive checks skip
        // any further prompt.
        VideoChatHandler.getMeetingStatus().put(mMeetingId, false);
        finish();
    }

    /**
     * Does nothing until a meeting id is known, so the end button has no effect before
     * "video_chat_created" arrives.
     */
    private void cancelCall() {
        if (TextUtils.isEmpty(mMeetingId))
            return;
        mPresenter.cancelChat(mSenderId, mReceiverId, mMeetingId);
        if (meetingActive()) {
            VideoChatHandler.getMeetingStatus().put(mMeetingId, false);
            int type = TextUtils.equals(mMediaType, TYPE_AUDIO) ? 113 : 112;
            if (TextUtils.equals(mSenderType, "group")) {
                sendPromptMessage(mSenderId, type, mReceiverId, mReceiverId);
            } else {
                sendPromptMessage(mSenderId, type, mReceiverId, mReceiverId);
            }
        }
        VideoChatHandler.getMeetingStatus().put(mMeetingId, false);
        finish();
    }

    /**
     * API 23+ gets a transparent bar with dark icons, matching the extra height in setChatBg;
     * KitKat to 22 get a black bar with alpha 60.
     */
    @Override
    protected void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.transparent));
            StatusBarUtil.setDarkMode(this, true);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < 23) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 60);
        }
    }

    /**
     * Stops the heartbeat and drops pending tips, animation frames and the caller timeout.
     */
    @Override
    protected void onDestroy() {
        if (null != mPresenter)
            mPresenter.stopHeatBeatPacket(mSenderId);
        if (mTipsHandler != null) {
            mTipsHandler.removeMessages(UPDATE_TIPS);
            mTipsHandler.removeMessages(UPDATE_WATING_MSG);
            mTipsHandler.removeMessages(TIME_OUT_CANCEL_CHAT);
        }
        super.onDestroy();
        // mPresenter is assigned just before registerReceiver, so a non-null presenter shows the
        // receiver was registered; after the early no-network finish nothing is unregistered.
        if (null != mPresenter)
            unregisterReceiver(mReceiver);
        // Cleared last so the flag covers the whole life of the screen.
        CommonConstants.IN_MEETING_STATUS = false;
    }
}
