package com.galnovex.sns.im.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.worker.lib.core.base.WorkerThread;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.chaoke.base.esn.vo.AppAuthorizeData;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.SimpleTopbarActivity;
import com.galnovex.sns.im.activity.videochat.VideoTypeChooseDialog;
import com.galnovex.sns.im.adapter.chat.ChatAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.pubaccount.YYPubAccountMenu;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.emoji.presenter.EmoticonPromptPopupPresenter;
import com.galnovex.sns.im.ui.emoji.view.AppExtendLinearLayout;
import com.galnovex.sns.im.ui.emoji.view.EmoticonKeyboard;
import com.galnovex.sns.im.ui.view.TopAutoRefreshListView;
import com.galnovex.sns.im.ui.widget.menu.ActionMenu;
import com.galnovex.sns.im.ui.widget.menu.ActionMenuItem;
import com.galnovex.sns.im.ui.widget.popupwindow.WebPagePreviewPresenter;
import com.galnovex.sns.im.ui.widget.quickaction.NewMessageNavigateAction;
import com.galnovex.sns.im.ui.widget.quickaction.RecentImageAction;
import com.galnovex.sns.im.util.DraftRepository;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ChatFragment extends BaseFragment implements
        View.OnClickListener, View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView>, VoiceRecognize.VoiceRecognizeListener,
        ChatAdapterOpertionListener
{

    /**
     * This reads its fields when it runs, not when it is posted. Set count, isLoadState and isInit
     * right before posting; because one instance is shared, the last values set are the ones used.
     */
    private class DelayRefreshRunnable implements Runnable {

        private int count;
        private boolean isInit;
        private boolean isLoadState;

        @Override
        public void run() {
            updateChat(count, isLoadState, isInit);
        }
    }

    public static final String TAG = "ChatFragment";
    private static final int MSGWHAT_MESSAGE_ADD = 0x01;
    private static final int MSGWHAT_MESSAGE_UPDATE = 0x02;
    private static final int NAVIGATE_NEW_MESSAGE = 0x07; //新消息引导条


    public static final int REQUEST_IMAGE = 1;
    public static final int REQUEST_DOCUMENT = 2;
    public static final int REQUEST_LOCAL_FILE = 3;
    public static final int REQUEST_FORWORD = 4;
    public static final int REQUEST_CHATGROUP_MEMBER = 5;
    public static final int REQUEST_CODE_SELECT_CONTACTS = 6;
    public static final int REQUEST_RECORD_VIDEO = 8;
    public static final int REQUEST_CODE_SELECT_CONTACTS_FOR_VIDEO_CHAT = 9;
    public static final int REQUEST_CODE_RELAY = 100;//消息转让时选择成员
    public static final int OPTION_ADD_LOCATION_REQUEST_CODE = 37124;

    public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
    public static final String EXTRA_CHAT_GROUP_TYPE = "EXTRA_CHAT_GROUP_TYPE";
    public static final String EXTRA_INIT_MESSAGE_DATE = "EXTRA_INIT_MESSAGE_DATE";
    public static final String EXTRA_INIT_MESSAGE_APPTYPE = "EXTRA_INIT_MESSAGE_APPTYPE";
    public static final String EXTRA_SEND_MESSAGE = "EXTRA_SEND_MESSAGE";

    public static final int MAX_TEXT_MESSAGE_LENGTH = 5000;
    public static final int MEMAIL_RECEIVERS_COUNT_LIMIT = 60;
    // 软键盘弹出时根布局高度至少减少的像素值
    public static final int MIN_KEYBOARD_HEIGHT = 150;
    public static final int REFRESH_MIN_INTERVAL = 500;
    public static final int REFRESH_TIMEOUT = 5000;

    public static final int RECORED_FAILED = 0x00;
    private static final long DEFAULT_MAX_RECORD_TIME = 60000; //最大录音时间1分钟
    private final static int CREATE_MULTI_CALL_FAILED = 0x05;
    private static final int LOCATION_MESSAGE = 6;

    private String processId;
    private String watchId;

    private AntiFastClickListener listener;

    private YYMessage mNavMessage;
    private String mNavPid;

    private TopAutoRefreshListView messageListView;

    private View messageInputView;
    private ChatContract.IPresenter mChatPresenter;//Chat presenter

    private ImageButton mExtendBtn, mSwitchBtn, mEmojiBtn; // 进入多媒体模版 ,文本输入与录音切换
    private ImageButton mSendBtn;
    private EditText mChatEditText; // 输入文本
    private View mCheatHint;
    private Button mRecordBtn; // 录音按钮

    private WindowManager.LayoutParams windowParams;
    private ImageView mRecordWave; // 声波图
    private RelativeLayout mRecordProcess; // 录音动画
    private TextView recordText;
    private TextView recordCancelText;
    private FrameLayout mRecordView;
    private VoiceRecognize mVoiceRecognize;
    private ImageView mRecordCancelImg;

    private EmoticonKeyboard mEmojiView;
    private AppExtendLinearLayout mExtendView; // 更多图片视图
    private View rlKeyboard;  //软键盘和emoji表情的容器
    private View root; // 整体界面容器
    private View mBottomContainer; // 文本输入和录音按钮的容器，条状视图
    private View menuConatiner;
    private View moreOpPanel;
    private View ivArrowUp, ivArrowDown;
    private ImageView mChatBackGround;
    private View rlMenu;
    private View saveBtn, collectBtn, transToTaskBtn, combineBtn, inputSwitchBtn, inputSwitchBtn2;
    private View mRelayAlertV;//转让消息
    private TextView saveText, collectTxt, transToTaskText, combineTxt;

    private String chatgroupId = "";
    private String chatType; //单聊还是群聊
    private long chatDate;

    private String appType; // service or public number or...

    private int mFrom;

    private String mSendMessage = "";

    private String audioFilePath;

    private boolean isRecordStart; // 录音主键的状态判断
    private boolean isCancelRecord = false; // 移动取消录音状态判断

    private float recordStartY = 0; // 录音起始时的y坐标

    private boolean mIsFaceShow = false; // 显示表情输入键盘的标识
    private boolean mIsAppShow = false; // 显示其他功能键盘的标识
    private boolean isUserClcik = false;

    private boolean mIsRecordAudioShow = false; // 语音输入和文字输入切换标识

    private boolean mIsSoftInputShow = false; // 文字输入键盘状态标识

    private InputMethodManager inputMethodManager;

    private int msgGapFromContainer = 0;

    // 发送@消息时用到的用户信息
    private Map<String, String> atUser = new HashMap<>();

    private ChatAdapter adapter;

    private boolean isLoadNewMessage = false;

    /**
     * This is the number of messages requested per page when a chat opens.
     */
    public final static int MAX_PAGE_SIZE = 15;

    private volatile boolean isFirstLoadMessage = true;
    private volatile boolean isLoadingMessage;
    private volatile long mLastRefreshBeginTime;
    private boolean mIsRefreshing;

    private Dialog imageDialog;
    private ContactsSelectHelper selectHelper;

    private RecentImageAction quickAction = null;
    private long recentImageTs = 0;

    private ActionMenu actionMenu;
    private ActionMenuItem mActionMenuItem;
    private YYPubAccountMenu pubAccountMenu;

    // 导航到新消息
    private NewMessageNavigateAction newMessageNavigateAction = null;

    private VideoTypeChooseDialog videoChatTypeChoosedialog;
    private String mMultiVideoChatMediaType;

    private boolean isShowProgress = true; //是否展示进度啊

    private ChatReceiver receiver = new ChatReceiver();

    private boolean isFirstShowMessageLoadView = false;//首次进入会话界面

    private boolean isLoadUpToHead = false;//是否已经下拉到顶部

    private boolean isShowMoreOp = false;

    private View newMessageMark; // 新消息展示View;
    private Map<String, YYMessage> map = new HashMap<>();

    private boolean isHonourRain = false;

    private final DelayRefreshRunnable mDelayRefreshRunnable = new DelayRefreshRunnable();

    //水印
    private RotateTextView watermark;

    private List<YYChatGroupMember> mAdmins;
    protected volatile boolean isAdmin = false;
    protected volatile boolean isOwner = false;

    // 组件开关信息
    private AppAuthorizeData.AppAuthorizeInfo appAuthorizeInfo;
    private boolean mCombineForward;
    EmoticonPromptPopupPresenter emoticonPromptPresenter;
    private WebPagePreviewPresenter popupWindowsPresenter;
    private boolean mDraftHasUrl = false;

    private RecyclerView mGroupTaskRv;
    private boolean mShowPrompt;

    private Disposable mDisposable;
    WorkerThread thread;
    private Timer timer;

    private ImageView mIvReplyDismiss;

    /**
     * 回复消息视图
     */
    private LinearLayout mLlReplyLayout;

    /**
     * 回复消息文字
     */
    private TextView mTvReplyMessage;

    private List<String> mediaList;

    private TransAudioController mTransAudioController = new TransAudioController();

    private boolean withoutResetInput = false;

    /**
     * 根据根布局高度变化判断软键盘的显示与隐藏
     */
    private ViewTreeObserver.OnGlobalLayoutListener rootViewGlobleListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            // The first layout pass records the full root height as the baseline, so the fragment
            // has to be laid out before the keyboard opens for detection to work.
            if (msgGapFromContainer == 0)
            {
                msgGapFromContainer = root.getHeight();
            }
            // A click sets this flag so that the next layout pass is skipped instead of being read
            // as the keyboard opening or closing; it resets after one pass.
            if (isUserClcik)
            {
                isUserClcik = false;
            } else if (root.getHeight() + MIN_KEYBOARD_HEIGHT < msgGapFromContainer)
            {
                // 软键盘弹出
                if (!mIsSoftInputShow)
                {
                    mIsSoftInputShow = true;
                    // The emoji and extension panels give way to the keyboard. Their flags stay
                    // set, so the same panel comes back when the keyboard closes.
                    if (mIsFaceShow)
                    {
                        hideFace();
                    } else if (mIsAppShow)
                    {
                        hideAppExtend();
                    }
                    if (mDraftHasUrl)
                    {
                        toggleWebPagePreviewPopWindow(mChatEditText.getText(), 600);
                    }
                }
            } else if (mIsSoftInputShow)
            {
                // 软键盘收起
                mIsSoftInputShow = false;
                // This restores whichever panel was open before the keyboard covered it. The emoji
                // panel wins if both flags are set.
                if (mIsFaceShow)
                {
                    showEmoticonKeyBoard();
                } else if (mIsAppShow)
                {
                    showAppExtend();
                }
                hideWebPageViewPopupWindow();
                if (emoticonPromptPresenter != null)
                {
                    emoticonPromptPresenter.popupWindowDismiss();
                }
            }
            ListView listView = messageListView.getRefreshableView();
            // While any input area is open, the list is pinned to the newest message. List
            // positions count header rows, so the adapter count is offset by the header count.
            if ((mIsFaceShow || mIsAppShow || mIsSoftInputShow)
                    && listView.getLastVisiblePosition() - listView.getHeaderViewsCount() < adapter.getCount())
            {
                listView.setSelection(adapter.getCount() + listView.getHeaderViewsCount());
            }
        }
    };

    /**
     * 分步转音频的控制器
     */
    private class TransAudioController{
        /**
         * 是否允许继续转音频消息
         */
        private boolean continuousTransAudio = false;

        private int mMaxIndex = 0;

        /**
         * 是否自动滚动
         */
        public boolean autoScroll = true;

        /**
         * This also sets the upper index for step-by-step conversion. start() without an argument
         * keeps the previous index, and stop() resets it to 0.
         */
        public void start(int maxIndex) {
            continuousTransAudio = true;
            mMaxIndex = maxIndex;
        }

        public void start() {
            continuousTransAudio = true;
        }

        public void stop() {
            continuousTransAudio = false;
            mMaxIndex = 0;
        }

        public boolean isTransforming() {
            return continuousTransAudio;
        }

        public int getMaxIndex() {
            return mMaxIndex;
        }
    }

    /**
     * Only the id and type go into the arguments. The date and app type stay unset, so initView
     * reads a date of 0 and loads the newest page.
     */
    public static ChatFragment newInstance(String chatgroupId, String type)
    {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_CHAT_GROUP_ID, chatgroupId);
        bundle.putString(EXTRA_CHAT_GROUP_TYPE, type);
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_chat1;
    }

    /**
     * This reuses the fragment for another conversation. Flags are reset and the adapter is
     * emptied first so rows from the previous chat are not shown while the new one loads.
     */
    public void setOnNewIntent(Bundle bundle)
    {
        isShowMoreOp = false;
        isFirstLoadMessage = true;

        chatgroupId = bundle.getString(EXTRA_CHAT_GROUP_ID);
        chatType = bundle.getString(EXTRA_CHAT_GROUP_TYPE);
        chatDate = bundle.getLong(EXTRA_INIT_MESSAGE_DATE);
        appType = bundle.getString(EXTRA_INIT_MESSAGE_APPTYPE);
        mFrom = bundle.getInt("EXTRA_FROM");

        adapter.updateData(new ArrayList<>());

        // System chats and public-account chats get no input bar. The list's touch listener is
        // only attached when input is possible.
        if (this.isSystemChat() || getChatType().equals("pubaccountchat"))
        {
            messageInputView.setVisibility(View.GONE);
        } else
        {
            messageInputView.setVisibility(View.VISIBLE);
            messageListView.getRefreshableView().setOnTouchListener(this);
        }

        // A date of 0 or less means open at the latest messages. Otherwise transcript mode is
        // disabled so automatic scrolling to the bottom does not override locating the given date.
        if (this.getChatGroupDate() <= 0)
        {
            this.updateChat(MAX_PAGE_SIZE, true);
        } else
        {
            messageListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            messageListView.getRefreshableView().setSelection(0);
            locationChat(this.getChatGroupDate());
        }

        isLoadNewMessage = false;
        if (getActivity() instanceof SimpleTopbarActivity) {
            ((SimpleTopbarActivity) getActivity()).refreshFuncView();
        }

        tryRefreshMucReadState(false);

        getAppAuthorizeInfo();
    }

    private View chatView;
    @Override
    @SuppressLint("CheckResult")
    protected void initView(LayoutInflater inflater, View view)
    {
        chatView = view;
        isLoadNewMessage = false;
        chatgroupId = getArguments().getString(EXTRA_CHAT_GROUP_ID);
        chatType = getArguments().getString(EXTRA_CHAT_GROUP_TYPE);
        chatDate = getArguments().getLong(EXTRA_INIT_MESSAGE_DATE);
        appType = getArguments().getString(EXTRA_INIT_MESSAGE_APPTYPE);
        mFrom = getArguments().getInt("EXTRA_FROM");
        mSendMessage = getArguments().getString(EXTRA_SEND_MESSAGE);
        // The list view is used right after this call, so init() has to stay ahead of it.
        this.init();
        if (this.getChatGroupDate() <= 0)
        {
            messageListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            this.updateChat(MAX_PAGE_SIZE,true, true);
        } else
        {
            messageListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            messageListView.getRefreshableView().setSelection(0);
            this.locationChat(this.getChatGroupDate());
        }

        if (mTransAudioController == null) {
            mTransAudioController = new TransAudioController();
        }

        // 监听列表滚动开始和结束事件
        messageListView.setChildScrollListener(new AbsListView.OnScrollListener() {
            boolean isTouchScroll = false; //是否是手指触摸滚动

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // Only a scroll that began with a finger turns off automatic scrolling for
                    // audio conversion. A scroll the code starts itself leaves isTouchScroll false
                    // and keeps autoScroll on.
                    case SCROLL_STATE_IDLE:
                        handleShowTransAudioBtn(true);
                        if (isTouchScroll) {
                            mTransAudioController.autoScroll = false;
                        }
                        isTouchScroll = false;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        isTouchScroll = true;
                        handleShowTransAudioBtn(false);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The new-message navigator is dismissed once the row at firstVisibleItem carries
                // the same session version as the message it points to. The position is used
                // directly as an index into the chat list and is bounds-checked first.
                if (newMessageNavigateAction == null || mNavMessage == null) return;
                if (adapter.getChatList() != null) {
                    if (adapter.getChatList().size() > firstVisibleItem) {
                        YYMessage message = adapter.getChatList().get(firstVisibleItem);
                        if (message != null) {
                            if (message.getSessionVersion() == mNavMessage.getSessionVersion()) {
                                newMessageNavigateAction.dismiss();
                                newMessageNavigateAction = null;
                                mNavMessage = null;
                            }
                        }
                    }
                }
            }
        });
        //获取草稿信息
        DraftRepository
                .getInstance()
                .getDraftReplyMessage(getChatGroupId())
                .subscribe(new Consumer<YYMessage>() {
                    @Override
                    public void accept(YYMessage yyMessage) throws Exception
                    {
                        onReply(yyMessage, false);
                    }
                });

        // Member data is only preloaded for group chats.
        if (TextUtils.equals(getChatType(), "groupchat")) {
            mChatPresenter.loadChatGroupMembersSilent(getChatGroupId());
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (getActivity() instanceof MFragmentActivity) {
            ((MFragmentActivity) getActivity()).dismissProgressDialog();
        }
        initWaterMark();
        // isLoadNewMessage is false on the first resume after initView, so this relocation only
        // happens on later resumes. It reopens the list at the date of the first message currently
        // loaded.
        if (isLoadNewMessage && adapter != null && adapter.getChatList() != null && adapter.getChatList().size() > 0)
        {
            locationChat(adapter.getChatList().get(0).getDate());
        }
        isLoadNewMessage = true;
        mChatPresenter.checkBannedState();
        if (YYIMLogger.logEnable()) {
            YYIMLogger.d(TAG, "chat version is:"+ YYIMSettings.getInstance().getChatVersion(getChatGroupId()));
        }
        // The transfer-audio button check runs 300 ms after resume instead of immediately.
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleShowTransAudioBtn(true);
            }
        }, 300);
    }

}
