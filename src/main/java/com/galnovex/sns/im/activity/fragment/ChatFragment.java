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
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;
import com.galnovex.sns.im.adapter.chat.grouptask.GroupTaskListAdapter;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.db.entity.GroupTask;
import com.galnovex.sns.im.entity.ChatBgBean;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.presenter.ChatPresenter;
import com.galnovex.sns.im.presenter.ImSetBackGroundPresenter;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.events.BeaconEvent;
import com.galnovex.chaoke.base.esn.manager.BeaconManager;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.common.YMStringUtils;
import com.galnovex.sns.im.util.message.UrlUtils;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MotionEvent;
import android.view.ViewStub;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.events.AudioDecodeEvent;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.manager.HonorManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.sns.im.activity.ChooseMemberActivity;
import com.galnovex.sns.im.activity.RelayActivity;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.manager.relay.RelayHandler;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.util.EmojiUtil;
import com.galnovex.sns.im.ui.emoji.view.EventListener;
import com.galnovex.sns.im.util.AntiCheatManager;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;
import de.greenrobot.event.EventBus;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.Serializable;
import org.jetbrains.annotations.NotNull;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import android.Manifest;
import com.galnovex.chaoke.base.esn.ChooseFileActivity;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;
import com.galnovex.sns.im.activity.CameraRecordActivity;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.ui.emoji.view.AntiFastClickAppExtendClickedListener;
import com.galnovex.sns.im.util.AudioPlayerManager;
import java.lang.ref.WeakReference;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;
import com.galnovex.chaoke.base.esn.events.CloseContactsSelectEvent;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.MemberInfoRespBean;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.chaoke.base.esn.vo.avatar.SimpleUser;
import com.galnovex.sns.im.core.YYChatHasReadVersionManager;
import com.galnovex.sns.im.entity.YYChatGroupMemberList;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.esn.ImAppRespBean;
import com.galnovex.sns.im.entity.esn.YYEsnTokenResult;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.manager.AppBusinessUIRouter;
import com.galnovex.sns.im.provider.IEsnApiProvider;
import com.galnovex.sns.im.ui.widget.ShareDialog;
import java.net.URLEncoder;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;
import com.galnovex.sns.im.activity.videochat.VideoChatActivity;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.ui.widget.popupwindow.WebPagePreviewPopUpWindow;
import com.galnovex.sns.im.util.common.YMDbUtil;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.entity.ImEvent;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.util.common.YMStorageUtil;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;
import com.galnovex.uap.sns.protocol.util.IDMaker;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.drawable.AnimationDrawable;
import com.media.audio.recorder.mp3.AudioRecorder;
import com.galderel.http.download.DownloadFileInfo;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.sns.im.activity.videochat.VideoChatPresenter;
import com.galnovex.sns.im.core.manager.chatgroup.ChatGroupRepository;
import com.galnovex.sns.im.entity.FileItem;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.util.NickNameTextUtils;
import io.reactivex.Observer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import com.galnovex.chaoke.base.esn.events.AudioPlayEvent;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.message.YYMessageHistroy;
import com.galnovex.sns.im.manager.AudioWordsManager;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.service.AudioTaskCreator;
import com.galnovex.sns.im.util.net.YYIMNetManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import com.galnovex.chaoke.base.esn.events.SpecialFollowEvent;
import com.galnovex.chaoke.base.esn.util.EditTextUtil;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.entity.message.YYReplyMessage;
import android.content.BroadcastReceiver;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.sns.im.activity.ChatActivity;

/**
 * The fragment is itself the click, touch, pull-to-refresh, voice-recognition and
 * adapter-operation listener, so the same instance is handed to buttons, the list, VoiceRecognize
 * and ChatAdapter; onClick and onTouch tell the sources apart by view id.
 */
public class ChatFragment extends BaseFragment implements
        View.OnClickListener, View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView>, VoiceRecognize.VoiceRecognizeListener,
        ChatAdapterOpertionListener
{

    /**
     * This reads its fields when it runs, not when it is posted. Set count, isLoadState and isInit
     * right before posting; because one instance is shared, the last flags set are the ones used.
     * Its count only grows (see setRefresh), and it loads no fewer rows than are shown when it runs.
     */
    private class DelayRefreshRunnable implements Runnable {

        private int count;
        private boolean isInit;
        private boolean isLoadState;

        @Override
        public void run() {
            // getRealMsgCount leaves out the unread divider row, so a pending count of 15 with 20
            // real rows on screen reloads 20 rows, and a count of 25 with 20 rows on screen
            // reloads 25.
            updateChat(Math.max(count, getRealMsgCount()), isLoadState, isInit);
        }
    }

    public static final String TAG = "ChatFragment";
    private static final int MSGWHAT_MESSAGE_ADD = 0x01;
    private static final int MSGWHAT_MESSAGE_UPDATE = 0x02;
    private static final int NAVIGATE_NEW_MESSAGE = 0x07; //新消息引导条


    /**
     * Request codes for startActivityForResult. onActivityResult switches on the same literal
     * values (1 images, 2 documents, 3 local files, 4 forward, 5 @ member, 6 multi-call contacts,
     * 8 camera, 9 video-chat members), so any change here must also be made there and at every
     * launch site that uses a literal.
     */
    public static final int REQUEST_IMAGE = 1;
    public static final int REQUEST_DOCUMENT = 2;
    public static final int REQUEST_LOCAL_FILE = 3;
    public static final int REQUEST_FORWORD = 4;
    public static final int REQUEST_CHATGROUP_MEMBER = 5;
    public static final int REQUEST_CODE_SELECT_CONTACTS = 6;
    public static final int REQUEST_RECORD_VIDEO = 8;
    public static final int REQUEST_CODE_SELECT_CONTACTS_FOR_VIDEO_CHAT = 9;
    /**
     * RelayActivity.start receives 100 both from the relay banner in checkRelay and from the RELAY
     * extension item; a RESULT_OK for this code clears the input box.
     */
    public static final int REQUEST_CODE_RELAY = 100;//消息转让时选择成员
    /**
     * The GPS extension item launches the map picker with the literal 37124, and onActivityResult
     * turns the returned address, coordinates and zoom into a location message.
     */
    public static final int OPTION_ADD_LOCATION_REQUEST_CODE = 37124;

    /**
     * Argument keys read by initView and setOnNewIntent. newInstance fills only the id and the
     * type, so the date falls back to the Bundle default of 0, which selects the normal load from
     * the newest messages.
     */
    public static final String EXTRA_CHAT_GROUP_ID = "EXTRA_CHAT_GROUP_ID";
    public static final String EXTRA_CHAT_GROUP_TYPE = "EXTRA_CHAT_GROUP_TYPE";
    public static final String EXTRA_INIT_MESSAGE_DATE = "EXTRA_INIT_MESSAGE_DATE";
    public static final String EXTRA_INIT_MESSAGE_APPTYPE = "EXTRA_INIT_MESSAGE_APPTYPE";
    public static final String EXTRA_SEND_MESSAGE = "EXTRA_SEND_MESSAGE";

    /**
     * checkUrlAndSendMessage and sendXyMessage compare against the literal 5000; text of that
     * length or longer shows a too-long toast and is not sent.
     */
    public static final int MAX_TEXT_MESSAGE_LENGTH = 5000;
    /**
     * sendMemail fetches at most 60 members by literal and asks for confirmation first when the
     * group's member count is above 60.
     */
    public static final int MEMAIL_RECEIVERS_COUNT_LIMIT = 60;
    // 软键盘弹出时根布局高度至少减少的像素值
    public static final int MIN_KEYBOARD_HEIGHT = 150;
    /**
     * Minimum spacing between refresh starts in updateChat. A call 200 ms after the last start is
     * deferred by the remaining 300 ms.
     */
    public static final int REFRESH_MIN_INTERVAL = 500;
    public static final int REFRESH_TIMEOUT = 5000;

    public static final int RECORED_FAILED = 0x00;
    /**
     * The same one-minute cap also appears as literals in the press-to-talk timer in onTouch and
     * in AudioRecorder.setMaxDuration inside startVoice.
     */
    private static final long DEFAULT_MAX_RECORD_TIME = 60000; //最大录音时间1分钟
    private final static int CREATE_MULTI_CALL_FAILED = 0x05;
    private static final int LOCATION_MESSAGE = 6;

    /**
     * Selector request id taken from the current time in selectUserAndSendCard; the same value is
     * put in the picker bundle and passed to ContactsSelectHelper.startSingleSelectUser.
     */
    private String processId;
    /**
     * Second time-based id passed to startSingleSelectUser next to processId; a new value is made
     * on each card selection.
     */
    private String watchId;

    /**
     * Built once by checkAndOpenHonourPage and then reused for every tap on the honour items, so
     * its click filtering carries over between taps instead of starting fresh each time.
     */
    private AntiFastClickListener listener;

    /**
     * Message that the navigation bubble points at. The scroll listener dismisses the bubble once
     * a row with the same session version becomes the first visible item, and the bubble's dismiss
     * listener sets this back to null.
     */
    private YYMessage mNavMessage;
    /**
     * Pid of the last navigation target. Together with mShowPrompt it decides whether
     * tryAddMessageMark inserts the unread divider and whether getRealMsgCount subtracts one row
     * for it.
     */
    private String mNavPid;

    private TopAutoRefreshListView messageListView;

    private View messageInputView;
    private ChatContract.IPresenter mChatPresenter;//Chat presenter

    private ImageButton mExtendBtn, mSwitchBtn, mEmojiBtn; // 进入多媒体模版 ,文本输入与录音切换
    private ImageButton mSendBtn;
    private EditText mChatEditText; // 输入文本
    private View mCheatHint;
    private Button mRecordBtn; // 录音按钮

    /**
     * Window attributes read once in init; the input box's back-key handler checks their
     * softInputMode.
     */
    private WindowManager.LayoutParams windowParams;
    private ImageView mRecordWave; // 声波图
    private RelativeLayout mRecordProcess; // 录音动画
    private TextView recordText;
    private TextView recordCancelText;
    private FrameLayout mRecordView;
    /**
     * Created on demand by the voice-input and file-transfer talk items and set to null by
     * stopVoiceRecognize, so each start after a stop builds a new recognizer.
     */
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

    /**
     * Starts empty rather than null. It can still become null when the bundle lacks the key;
     * getChatGroupId turns null or empty into "".
     */
    private String chatgroupId = "";
    /**
     * Compared with "chat", "groupchat", "pubaccountchat" and "systemchat" throughout the class;
     * read it through getChatType, which turns null into an empty string.
     */
    private String chatType; //单聊还是群聊
    /**
     * A positive value means the screen was opened at a point in history; the first load then
     * locates around this date instead of loading the newest page.
     */
    private long chatDate;

    /**
     * When non-empty, every local query passes it as an extra filter, and an empty pull-up result
     * turns refreshing off instead of asking the server for history.
     */
    private String appType; // service or public number or...

    /**
     * Read from "EXTRA_FROM". A value of 1 keeps group chats from showing the new-message, @ and
     * special-follow bubbles.
     */
    private int mFrom;

    /**
     * Text from EXTRA_SEND_MESSAGE. sendXyMessage sends it once at the end of init and then sets
     * it to null.
     */
    private String mSendMessage = "";

    /**
     * Path of the recording in progress. startVoice picks a fresh random .mp3 name each time, and
     * sendAudioMessage uploads whatever path is here when stopRecordInner runs.
     */
    private String audioFilePath;

    /**
     * True from a press on the record button until its release or the one-minute timer, so a
     * second ACTION_DOWN cannot start another recording.
     */
    private boolean isRecordStart; // 录音主键的状态判断
    /**
     * Set while the finger is more than the button's height above the press point; stopRecordInner
     * skips sending while it is true.
     */
    private boolean isCancelRecord = false; // 移动取消录音状态判断

    private float recordStartY = 0; // 录音起始时的y坐标

    /**
     * onClick sets the face or app flag before hiding the keyboard, so the layout listener opens
     * that panel once the keyboard is gone. When the keyboard appears, the listener hides the
     * panel and clears its flag through hideFace or hideAppExtend.
     */
    private boolean mIsFaceShow = false; // 显示表情输入键盘的标识
    private boolean mIsAppShow = false; // 显示其他功能键盘的标识
    /**
     * Set when a button opens or closes the keyboard or a panel itself, so the next layout pass
     * only clears it instead of treating the height change as a keyboard event.
     */
    private boolean isUserClcik = false;

    private boolean mIsRecordAudioShow = false; // 语音输入和文字输入切换标识

    private boolean mIsSoftInputShow = false; // 文字输入键盘状态标识

    private InputMethodManager inputMethodManager;

    /**
     * Root height taken on the first layout pass and used from then on as the keyboard-closed
     * baseline; it is never updated afterwards.
     */
    private int msgGapFromContainer = 0;

    // 发送@消息时用到的用户信息
    private Map<String, String> atUser = new HashMap<>();

    private ChatAdapter adapter;

    /**
     * False until the first onResume finishes, so only later resumes re-locate the list at the
     * date of its first row.
     */
    private boolean isLoadNewMessage = false;

    /**
     * Page size for the first load; onRefresh, refresh fallbacks and history loads use the literal
     * 15.
     */
    public final static int MAX_PAGE_SIZE = 15;

    /**
     * Consumed by the first RefreshRunnable: an empty first result shows the pull-to-refresh
     * spinner, otherwise the version check runs; either way it is cleared. setOnNewIntent sets it
     * again for the new chat.
     */
    private volatile boolean isFirstLoadMessage = true;
    /**
     * Guards pull-up paging, navigation loads and history loads. While it is set, MESSAGE_UPDATE
     * and USER_CHANGE broadcasts skip their own refresh.
     */
    private volatile boolean isLoadingMessage;
    /**
     * Start time of the last immediate refresh. updateChat reads and writes it only while holding
     * the mDelayRefreshRunnable lock.
     */
    private volatile long mLastRefreshBeginTime;
    /**
     * True from an immediate refresh start until its RefreshRunnable ends. Every exit from run
     * clears it under the same lock.
     */
    private boolean mIsRefreshing;

    private Dialog imageDialog;
    private ContactsSelectHelper selectHelper;

    private RecentImageAction quickAction = null;
    /**
     * Newest DATE_ADDED value, in seconds, that has already been offered; only a photo added later
     * than this can show the quick-send popup.
     */
    private long recentImageTs = 0;

    private ActionMenu actionMenu;
    private ActionMenuItem mActionMenuItem;
    private YYPubAccountMenu pubAccountMenu;

    // 导航到新消息
    private NewMessageNavigateAction newMessageNavigateAction = null;

    private VideoTypeChooseDialog videoChatTypeChoosedialog;
    /**
     * "video" or "audio", saved by startVideoChat for group chats and read again when request code
     * 9 returns the chosen members.
     */
    private String mMultiVideoChatMediaType;

    /**
     * Cleared when opening the honour page fails, so the progress dialog scheduled 500 ms after
     * the tap does not appear.
     */
    private boolean isShowProgress = true; //是否展示进度啊

    /**
     * One instance serves every action registered in registerChatReceiver; onDestroy unregisters
     * it.
     */
    private ChatReceiver receiver = new ChatReceiver();

    /**
     * Set when the first load finds no rows and the spinner is shown; loadHistoryMessage ends the
     * spinner once and then clears it.
     */
    private boolean isFirstShowMessageLoadView = false;//首次进入会话界面

    /**
     * Set once paging reaches version 1 or the server returns no older rows; after that, empty
     * pages stop without another server request.
     */
    private boolean isLoadUpToHead = false;//是否已经下拉到顶部

    private boolean isShowMoreOp = false;

    private View newMessageMark; // 新消息展示View;
    /**
     * Messages picked in multi-select mode, keyed by pid. It is cleared when the mode is entered
     * or left, and replaced by a permission-filtered map after a forward check.
     */
    private Map<String, YYMessage> map = new HashMap<>();

    private boolean isHonourRain = false;

    /**
     * Also serves as the lock for mLastRefreshBeginTime and mIsRefreshing in updateChat and
     * RefreshRunnable.
     */
    private final DelayRefreshRunnable mDelayRefreshRunnable = new DelayRefreshRunnable();

    //水印
    private RotateTextView watermark;

    /**
     * Filled by isOwnerOrAdmin from a member query on a worker thread and returned by getAdmins.
     */
    private List<YYChatGroupMember> mAdmins;
    /**
     * Written on a worker thread in isOwnerOrAdmin and read on the UI thread when the extension
     * panel and the group task adapter are built, hence volatile.
     */
    protected volatile boolean isAdmin = false;
    protected volatile boolean isOwner = false;

    // 组件开关信息
    private AppAuthorizeData.AppAuthorizeInfo appAuthorizeInfo;
    /**
     * Records the forward mode the user picked before the permission check; onGetFilePowerResult
     * reads it to choose between combined and one-by-one sharing.
     */
    private boolean mCombineForward;
    EmoticonPromptPopupPresenter emoticonPromptPresenter;
    private WebPagePreviewPresenter popupWindowsPresenter;
    /**
     * Set when the restored draft contains a link and cleared by every preview toggle. While set,
     * the first layout pass that sees the keyboard open shows the link preview again after 600 ms.
     */
    private boolean mDraftHasUrl = false;

    private RecyclerView mGroupTaskRv;
    private boolean mShowPrompt;

    /**
     * Holds the most recent relay-check subscription; each checkRelay call replaces it, and
     * onDestroy disposes whatever it holds then.
     */
    private Disposable mDisposable;
    /**
     * One-minute auto-stop timer for the current recording; each press of the record button
     * creates a new Timer.
     */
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

    /**
     * Paths sent from the camera screen; tryShowRecentImage does not offer a photo that is already
     * in this list.
     */
    private List<String> mediaList;

    private TransAudioController mTransAudioController = new TransAudioController();

    /**
     * Set by onAtMember so the list touch that led to the @ does not close panels or the keyboard;
     * that touch's ACTION_UP clears it.
     */
    private boolean withoutResetInput = false;

    /**
     * 根据根布局高度变化判断软键盘的显示与隐藏
     */
    private ViewTreeObserver.OnGlobalLayoutListener rootViewGlobleListener = new ViewTreeObserver.OnGlobalLayoutListener()
    {
        @Override
        public void onGlobalLayout()
        {
            // The first pass records the height before any keyboard is shown; every later
            // comparison uses this value.
            if (msgGapFromContainer == 0)
            {
                msgGapFromContainer = root.getHeight();
            }
            // A button already set the panels and keyboard state itself, so this pass only clears
            // the marker and skips the keyboard test.
            if (isUserClcik)
            {
                isUserClcik = false;
            } else if (root.getHeight() + MIN_KEYBOARD_HEIGHT < msgGapFromContainer)
            {
                // 软键盘弹出
                if (!mIsSoftInputShow)
                {
                    mIsSoftInputShow = true;
                    // The keyboard took over the bottom of the screen, so whichever panel was open
                    // is closed and its flag cleared.
                    if (mIsFaceShow)
                    {
                        hideFace();
                    } else if (mIsAppShow)
                    {
                        hideAppExtend();
                    }
                    // A draft that contained a link gets its preview back once the keyboard is up;
                    // the 600 ms delay lets the layout settle first.
                    if (mDraftHasUrl)
                    {
                        toggleWebPagePreviewPopWindow(mChatEditText.getText(), 600);
                    }
                }
            } else if (mIsSoftInputShow)
            {
                // 软键盘收起
                mIsSoftInputShow = false;
                // The keyboard has closed; if onClick set a panel flag before hiding the keyboard,
                // that panel now opens in its place.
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
            // With the keyboard or a panel open, the list jumps to its end whenever the last
            // visible data index is below the row count, so the newest rows stay above the input
            // area.
            ListView listView = messageListView.getRefreshableView();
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

        /**
         * Last adapter index the run may convert. start() without an argument keeps the previous
         * bound.
         */
        private int mMaxIndex = 0;

        /**
         * 是否自动滚动
         */
        public boolean autoScroll = true;

        public void start(int maxIndex) {
            continuousTransAudio = true;
            mMaxIndex = maxIndex;
        }

        /**
         * Used for conversions chained from a previous one, so the bound set by the user's start
         * stays in force.
         */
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

    public static ChatFragment newInstance(String chatgroupId, String type)
    {
        // Only the chat id and type go into the arguments; the history date, app type, source and
        // preset text stay unset.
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

    public void setOnNewIntent(Bundle bundle)
    {
        // Re-targets an already created fragment to another conversation. It resets multi-select
        // and first-load state, empties the adapter, then loads the newest page or the part around
        // the given date. init is not run again, so receivers, the presenter and the view bindings
        // stay as set up for the first conversation.
        isShowMoreOp = false;
        isFirstLoadMessage = true;

        chatgroupId = bundle.getString(EXTRA_CHAT_GROUP_ID);
        chatType = bundle.getString(EXTRA_CHAT_GROUP_TYPE);
        chatDate = bundle.getLong(EXTRA_INIT_MESSAGE_DATE);
        appType = bundle.getString(EXTRA_INIT_MESSAGE_APPTYPE);
        mFrom = bundle.getInt("EXTRA_FROM");

        // The adapter is emptied first so getRealMsgCount starts from 0 for the new chat.
        adapter.updateData(new ArrayList<>());

        // System and public-account chats hide the input bar and do not get the list touch handler
        // that closes the keyboard.
        if (this.isSystemChat() || getChatType().equals("pubaccountchat"))
        {
            messageInputView.setVisibility(View.GONE);
        } else
        {
            messageInputView.setVisibility(View.VISIBLE);
            messageListView.getRefreshableView().setOnTouchListener(this);
        }

        if (this.getChatGroupDate() <= 0)
        {
            this.updateChat(MAX_PAGE_SIZE, true);
        } else
        {
            // Transcript mode is turned off so the located messages are not pushed to the bottom
            // of the list when they arrive.
            messageListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            messageListView.getRefreshableView().setSelection(0);
            locationChat(this.getChatGroupDate());
        }

        isLoadNewMessage = false;
        if (getActivity() instanceof SimpleTopbarActivity) {
            ((SimpleTopbarActivity) getActivity()).refreshFuncView();
        }

        // Passing false means the full group read-state load runs only if it has not run for this
        // chat before.
        tryRefreshMucReadState(false);

        getAppAuthorizeInfo();
    }

    /**
     * Root view received by initView; init and later lookups, such as the relay ViewStub and the
     * public-account menu, search for views inside it.
     */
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
        // init has to run before the load below, because it creates the adapter and the list that
        // updateChat and locationChat use.
        this.init();
        if (this.getChatGroupDate() <= 0)
        {
            messageListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            // isInit is passed as true for this first load.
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
            // Records that the current scroll began with a finger, so reaching idle turns off
            // auto-scroll for voice conversions; scrolls not begun by a finger, such as
            // smoothScrollBy, leave autoScroll unchanged.
            boolean isTouchScroll = false; //是否是手指触摸滚动

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // The button is hidden while a finger drags the list and recomputed for
                        // the new visible rows once scrolling stops.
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
                // Nothing to check unless a navigation bubble is showing for a target message.
                if (newMessageNavigateAction == null || mNavMessage == null) return;
                if (adapter.getChatList() != null) {
                    if (adapter.getChatList().size() > firstVisibleItem) {
                        YYMessage message = adapter.getChatList().get(firstVisibleItem);
                        if (message != null) {
                            // Matching is by session version; when the target row becomes the top
                            // visible row, the bubble has done its job and is removed.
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
                        // Restores a saved reply target with isAt false, so no @ mention is
                        // inserted and onReply only opens the keyboard.
                        onReply(yyMessage, false);
                    }
                });

        // Group chats load their member list quietly in the background.
        if (TextUtils.equals(getChatType(), "groupchat")) {
            mChatPresenter.loadChatGroupMembersSilent(getChatGroupId());
        }
    }

    @Override
    public void onResume()
    {
        // Hides any leftover progress dialog, refreshes the watermark and re-checks the banned
        // state, then recomputes the voice-to-text button 300 ms later once rows are laid out.
        // From the second resume on, it re-locates the list at the date of its first loaded
        // message.
        super.onResume();
        if (getActivity() instanceof MFragmentActivity) {
            ((MFragmentActivity) getActivity()).dismissProgressDialog();
        }
        initWaterMark();
        // The first resume skips this because initView has just started its own load.
        if (isLoadNewMessage && adapter != null && adapter.getChatList() != null && adapter.getChatList().size() > 0)
        {
            locationChat(adapter.getChatList().get(0).getDate());
        }
        isLoadNewMessage = true;
        mChatPresenter.checkBannedState();
        if (YYIMLogger.logEnable()) {
            YYIMLogger.d(TAG, "chat version is:"+ YYIMSettings.getInstance().getChatVersion(getChatGroupId()));
        }
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleShowTransAudioBtn(true);
            }
        }, 300);
    }


    // ---- members from ChatFragment.2.java ----














    private void init() {
        // Binds every view of fragment_chat1, makes this fragment their listener and runs the
        // sub-initialisers in a fixed order. initPresenter comes before the extension, menu and
        // input setup because they call into mChatPresenter, and initInputView relies on
        // emoticonPromptPresenter, which initPresenter creates.
        inputMethodManager = (InputMethodManager) getFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        windowParams = getFragmentActivity().getWindow().getAttributes();
        newMessageMark = chatView.findViewById(R.id.new_message_mark);
        root = chatView.findViewById(R.id.root);
        // The root layout listener is what detects the keyboard opening and closing; see
        // rootViewGlobleListener.
        root.getViewTreeObserver().addOnGlobalLayoutListener(rootViewGlobleListener);
        messageListView = (TopAutoRefreshListView) chatView.findViewById(R.id.chat_message_list);
        messageListView.setOnRefreshListener(this);
        // The inner ListView gets the chat_list id so onTouch can recognise touches on it.
        messageListView.getRefreshableView().setId(R.id.chat_list);

        adapter = new ChatAdapter(getFragmentActivity());
        messageListView.setAdapter(adapter);
        adapter.setChatAdapterOpertionListener(this);
        messageInputView = chatView.findViewById(R.id.chat_option_view);
        mSwitchBtn = (ImageButton) chatView.findViewById(R.id.chat_switch_btn);
        mSwitchBtn.setOnClickListener(this);
        mSendBtn = (ImageButton) chatView.findViewById(R.id.chat_send_btn);
        mSendBtn.setOnClickListener(this);

        mExtendBtn = (ImageButton) chatView.findViewById(R.id.chat_extend_btn);
        mExtendBtn.setOnClickListener(this);
        mExtendView = (AppExtendLinearLayout) chatView.findViewById(R.id.chat_extend_view);

        mExtendView.setVisibility(View.GONE);
        watermark = (RotateTextView) chatView.findViewById(R.id.chat_watermark);
        inputSwitchBtn = chatView.findViewById(R.id.switch_keyboard);
        inputSwitchBtn.setOnClickListener(this);
        ivArrowDown = chatView.findViewById(R.id.iv_arrow_down);
        rlMenu = chatView.findViewById(R.id.rl_menu);

        inputSwitchBtn2 = chatView.findViewById(R.id.switch_keyboard2);
        inputSwitchBtn2.setOnClickListener(this);
        ivArrowUp = chatView.findViewById(R.id.iv_arrow_up);
        rlKeyboard = chatView.findViewById(R.id.rl_keyboard);

        menuConatiner = chatView.findViewById(R.id.pubaccount_menu_view);

        combineBtn = chatView.findViewById(R.id.combine_btn);
        combineTxt = (TextView) chatView.findViewById(R.id.combine_btn_text);
        combineBtn.setOnClickListener(this);

        collectBtn = chatView.findViewById(R.id.collect_btn);
        collectTxt = (TextView) chatView.findViewById(R.id.collect_btn_text);
        collectBtn.setOnClickListener(this);

        moreOpPanel = chatView.findViewById(R.id.more_op_panel);

        saveBtn = chatView.findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        saveText = (TextView) chatView.findViewById(R.id.save_btn_text);

        transToTaskBtn = chatView.findViewById(R.id.trans_to_task_btn);
        transToTaskBtn.setOnClickListener(this);
        transToTaskText = (TextView) chatView.findViewById(R.id.trans_to_task_btn_text);

        mChatBackGround = (ImageView) chatView.findViewById(R.id.chat_background);
        mBottomContainer = chatView.findViewById(R.id.chat_view_bottom_container);
        // An English interface uses a separate cheat-hint layout; every other language uses the
        // normal one.
        if (TextUtils.equals(LanguageUtil.getLanguageString(), "en")) {
            //英文版使用单独的作弊提示布局
            mCheatHint = chatView.findViewById(R.id.cheat_hint_layout);
        } else {
            mCheatHint = chatView.findViewById(R.id.cheat_hint_layout_normal);
        }

        mGroupTaskRv = (RecyclerView) chatView.findViewById(R.id.group_task_rv);

        mLlReplyLayout = (LinearLayout) chatView.findViewById(R.id.ll_chat_reply_layout);
        mTvReplyMessage = (TextView) chatView.findViewById(R.id.tv_chat_reply_text);
        mIvReplyDismiss = (ImageView) chatView.findViewById(R.id.iv_chat_reply_dismiss);
        mTvReplyMessage.setOnClickListener(this);
        mIvReplyDismiss.setOnClickListener(this);

        // Order matters: initPresenter must run before initExtendView, whose UI step asks the
        // presenter which apps to show.
        initBackground();
        initPresenter();
        initEmojiView();
        initRecordView();
        initExtendView(false);
        initPubaccountMenu();
        initInputView();
        initAntiCheat();
        // Waits 500 ms so the first page has a chance to fill the adapter before the bubble logic
        // reads its rows.
        newMessageMark.postDelayed(new Runnable() {
            @Override
            public void run() {
                strategyShowMessageNavigate();
            }
        }, 500);

        getAppAuthorizeInfo();
        tryRefreshMucReadState(false);

        if (isSystemChat() || getChatType().equals("pubaccountchat")) {
            messageInputView.setVisibility(View.GONE);
        } else {
            messageInputView.setVisibility(View.VISIBLE);
            messageListView.getRefreshableView().setOnTouchListener(this);
        }

        // In multi-select mode a tap on a shareable row toggles its selection; the list position
        // is shifted by the header count to get the adapter index.
        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag();
                if (tag != null && ((BaseRowViewHolder) tag).canShare) {
                    if (isShowMoreOp()) {
                        YYMessage msg = adapter.getChatList().get(position - ((ListView) messageListView.getRefreshableView())
                                .getHeaderViewsCount());
                        onMoreSelected(msg, !isMoreSelected(msg));
                    }
                }
            }
        });

        // The automatic top refresh pages older messages with autoRefresh true, which makes
        // restoreLocation keep the pixel offset.
        messageListView.setOnTopRefreshListener(new TopAutoRefreshListView.OnTopRefreshListener() {
            @Override
            public void onTopRefresh() {
                onRefresh(messageListView, true);
            }
        });
        // Event-bus registration is done on a pool thread, so it may finish after init returns.
        registerEventBus();
        registerChatReceiver();
        /**
         * 自动打开访客向导
         */
        mChatPresenter.autoOpenVisitGuide();
        mChatPresenter.loadGroupTasks(true);
        // Sends any text passed in EXTRA_SEND_MESSAGE as soon as the screen is built.
        sendXyMessage(mSendMessage);
    }

    public void sendXyMessage(String message) {
        // Sends text supplied from outside. Empty or null text does nothing; text of 5000
        // characters or more only shows a toast and is kept in mSendMessage.
        if (StringUtil.isEmptyOrNull(message)) {
            return;
        }
        if (message.length() >= 5000) {
            com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(getFragmentActivity(), getString(R.string.im_text_message_too_long));
            return;
        } else {
            sendTextMessage(message);
            mSendMessage = null;
        }
    }

    private void initBackground() {
        // Shows the default page colour first, then asks for this chat's saved background. Only a
        // non-null result is applied, through fillBg on the main thread; errors keep the default.
        messageListView.setBackgroundResource(R.color.main_page_bg);
        ImSetBackGroundPresenter.getChatBg(String.valueOf(ChatFragment.this.getChatGroupId()),
                ChatFragment.this.getChatType(),
                new YYIMCallBack<ChatBgBean>() {
                    @Override
                    public void onSuccess(ChatBgBean object) {
                        if (object == null) {
                            messageListView.setBackgroundResource(R.color.main_page_bg);
                            return;
                        }
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                fillBg(object);
                            }
                        });
                    }

                    @Override
                    public void onError(int errCode, String des) {

                    }

                    @Override
                    public void onProgress(int progress, String des) {

                    }
                });

    }

    private void fillBg(ChatBgBean chatBgBean) {
        // A built-in background (type 0 with a name) maps the name to a drawable; otherwise a URL
        // is loaded into mChatBackGround. The list turns transparent so the image shows behind it.
        // Anything else, or backgroundEnable false, restores the plain colour, and
        // setSetCusBackground tells the adapter which case applies.
        if (chatBgBean == null) return;
        if (chatBgBean.backgroundEnable) {
            mChatBackGround.setVisibility(View.VISIBLE);
            messageListView.setBackgroundResource(R.color.transparent);
            if (chatBgBean.backgroundType == 0 && !TextUtils.isEmpty(chatBgBean.builtInName)) {
                mChatBackGround.setImageResource(ImSetBackGroundPresenter.nameToResourceId(chatBgBean.builtInName));
                adapter.setSetCusBackground(true);
            } else if (!TextUtils.isEmpty(chatBgBean.backgroundUrl)) {
                Glide.with(ESNBaseApplication.getContext()).load(chatBgBean.backgroundUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mChatBackGround);
                adapter.setSetCusBackground(true);
            } else {
                messageListView.setBackgroundResource(R.color.main_page_bg);
                mChatBackGround.setVisibility(View.GONE);
                adapter.setSetCusBackground(false);
            }
        } else {
            messageListView.setBackgroundResource(R.color.main_page_bg);
            mChatBackGround.setVisibility(View.GONE);
            adapter.setSetCusBackground(false);
        }

    }

    private void initPresenter() {
        // Creates the presenter with an anonymous view that forwards its callbacks to this
        // fragment. Most callbacks post their UI work to the main handler before touching views.
        mChatPresenter = new ChatPresenter(new ChatContract.IView() {
            @Override
            public void onGetImAppList() {
                initExtendView(true);
            }

            @Override
            public String getCurrentChatId() {
                return chatgroupId;
            }

            @Override
            public String getChatGroupQzid() {
                return ChatFragment.this.getChatGroupQzid();
            }

            @Override
            public void onGetBannedState(final boolean banned) {
                // Ignores the result once the activity is gone or closing.
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing())
                    return;
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Banned: stops any recording and recognition, hides the keyboard and
                        // panels, clears the text and the reply, and disables every input control
                        // with a muting hint. Unbanned: enables them again and removes the hint
                        // only if it is still the muting one.
                        if (banned) {
                            stopVoice(false);
                            stopVoiceRecognize();
                            InputMethodUtil.hideInputMethod(ChatFragment.this.getActivity());
                            hideExtendField();
                            mChatEditText.setHint(R.string.im_muting);
                            mChatEditText.setEnabled(false);
                            mChatEditText.setText("");
                            mSendBtn.setEnabled(false);
                            mEmojiBtn.setImageResource(R.drawable.selector_icon_emoji);
                            mEmojiBtn.setEnabled(false);
                            mSwitchBtn.setEnabled(false);
                            mExtendBtn.setBackgroundResource(R.drawable.im_plus_function_drawable);
                            mExtendBtn.setEnabled(false);
                            mEmojiView.setEnabled(false);
                            mExtendView.setEnabled(false);
                            mRecordBtn.setEnabled(false);
                            resetReply();
                        } else {
                            if (TextUtils.equals(mChatEditText.getHint(), ESNBaseApplication.getContext().getString(R.string.im_muting))) {
                                mChatEditText.setHint("");
                            }
                            mChatEditText.setEnabled(true);
                            mSendBtn.setEnabled(true);
                            mEmojiBtn.setEnabled(true);
                            mSwitchBtn.setEnabled(true);
                            mExtendBtn.setEnabled(true);
                            mEmojiView.setEnabled(true);
                            mExtendView.setEnabled(true);
                            mRecordBtn.setEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void openHonourUrl(final String url) {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The URL is checked on the main thread; an empty URL shows no_data
                        // instead of opening a browser.
                        FragmentActivity activity = getActivity();
                        if (null == activity) {
                            return;
                        }
                        if (TextUtils.isEmpty(url)) {
                            com.galnovex.sns.im.util.common.ToastUtil.showShort(activity, R.string.no_data);
                            return;
                        }
                        RedirectHelper.startWebBrowser(activity, url, false);
                    }
                });
            }

            @Override
            public void bannedWhenSend() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), R.string.im_muting_not_send);
                    }
                });
            }

            @Override
            public MFragmentActivity getMFragmentActivity() {
                return (MFragmentActivity) getActivity();
            }

            @Override
            public void onOpenVisitGuide() {
                ((MFragmentActivity) getActivity()).showProgressDialog(R.string.please_wait);
            }

            @Override
            public void onBluetoothCannotOpen() {
                com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), ESNBaseApplication.getContext().getString(R.string.please_open_bluetooth));
            }

            @Override
            public void onMissingVisitGuidePermission() {
                permissionNotify();
            }

            @Override
            public void onInvalidMsgTypeToTask() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), ESNBaseApplication.getContext().getString(R.string.only_text_and_image));
                    }
                });
            }

            @Override
            public void onImageExceedLimtToTask() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), ESNBaseApplication.getContext().getString(R.string.feed_pic_max_nine));
                    }
                });
            }

            @Override
            public void onStartRequest() {
                final MFragmentActivity mFragmentActivity = (MFragmentActivity) getActivity();
                // Skipped when the fragment is detached or its activity is closing, so no dialog
                // is shown over a dying screen.
                if (!ChatFragment.this.isAdded() || mFragmentActivity == null || mFragmentActivity.isFinishing())
                    return;
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mFragmentActivity.showProgressDialog(R.string.loading);
                    }
                });
            }

            @Override
            public void onEndRequest() {
                final MFragmentActivity mFragmentActivity = (MFragmentActivity) getActivity();
                if (!ChatFragment.this.isAdded() || mFragmentActivity == null || mFragmentActivity.isFinishing())
                    return;
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mFragmentActivity.dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onRequestError(final int statusCode) {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), statusCode);
                    }
                });
            }

            @Override
            public void onGetUncompletedTasks(List<GroupTask> taskList, String type) {
                // MEMBER_ADD reloads the shown rows (15 when the list is empty); MEMBER_DEL
                // re-reads group read states with cacheFirst true.
                if (TextUtils.equals(type, YYIMDBNotifier.MEMBER_ADD)) {
                    int realMsgCount = getRealMsgCount();
                    updateChat(realMsgCount <= 0 ? 15 : realMsgCount, true);
                } else if (TextUtils.equals(type, YYIMDBNotifier.MEMBER_DEL)) {
                    tryRefreshMucReadState(true);
                }

                // A non-empty task list rebuilds the horizontal task strip with a new adapter each
                // time; an empty or null list hides it.
                if (taskList != null && taskList.size() > 0) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    mGroupTaskRv.setLayoutManager(layoutManager);
                    GroupTaskListAdapter groupTaskAdapter = new GroupTaskListAdapter();
                    groupTaskAdapter.setContext(getContext());
                    groupTaskAdapter.setList(taskList);
                    groupTaskAdapter.setChatGroupId(getChatGroupId());
                    groupTaskAdapter.setAdmin(isAdmin);
                    mGroupTaskRv.setAdapter(groupTaskAdapter);
                    groupTaskAdapter.notifyDataSetChanged();
                    mGroupTaskRv.setVisibility(View.VISIBLE);
                } else {
                    mGroupTaskRv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGetFilePowerResult(Map<String, YYMessage> filePowerResultMap, boolean isAllFilePower) {
                // Continues a forward after the presenter has checked file permissions. An empty
                // result means nothing may be forwarded: an error dialog is shown and the
                // selection is cleared. When isAllFilePower is true, combined forwarding shares
                // the map after setNoPowerInfo merges in the result, while one-by-one forwarding
                // narrows the selection to the returned map and asks for confirmation first. When
                // it is false, the current selection is shared as it is.
                Activity act = getActivity();
                if (act == null) {
                    return;
                }
                if (filePowerResultMap == null || filePowerResultMap.size() <= 0) {
                    // The dialog text depends on whether exactly one message or several messages
                    // were selected.
                    String tip = map.size() == 1 ? act.getString(R.string.no_forward_permission_for_this_file) : act.getString(R.string.no_all_file_forward_permission);
                    DialogUtil.showDialog(act, act.getString(R.string.forward_failed), tip, null, true);
                    map.clear();
                    switchMoreBtnState();
                    adapter.notifyDataSetChanged();
                    return;
                }
                if (isAllFilePower) {
                    if (mCombineForward) {
                        map = mChatPresenter.setNoPowerInfo(map, filePowerResultMap);
                        shareCombineMessage(false, map);
                    } else {
                        map = filePowerResultMap;
                        switchMoreBtnState();
                        adapter.notifyDataSetChanged();
                        String title = act.getString(R.string.forward_alert);
                        String tips = act.getString(R.string.no_part_file_forward_permission_tips);
                        String continueStr = act.getString(R.string.continue_forward);
                        String cancelStr = act.getString(R.string.cancel);
                        DialogUtil.showCustomDialog(act, title, tips,
                                3, continueStr, cancelStr, new AntiDialogFastClickListener() {

                                    @Override
                                    protected void onValidClick(DialogInterface dialog, int which) {
                                        shareOneByOneMessage(map);
                                    }
                                }, null, true);
                    }
                } else {
                    if (mCombineForward) {
                        shareCombineMessage(false, map);
                    } else {
                        shareOneByOneMessage(map);
                    }
                }
            }
        });
        // Created once; tapping a suggested sticker clears the typed text and sends the sticker in
        // its place.
        if (emoticonPromptPresenter == null) {
            emoticonPromptPresenter = new EmoticonPromptPopupPresenter();
            emoticonPromptPresenter.setEmoticonClickCallBack(new ICallback<EmoticonEntity>() {
                @Override
                public void onResult(EmoticonEntity emoticonEntity) {
                    if (null != emoticonEntity) {
                        mChatEditText.setText("");
                        sendEmoticon(emoticonEntity);
                    }
                }
            });
        }
    }


    // ---- members from ChatFragment.3.java ----





















  private void tryRefreshMucReadState(boolean cacheFirst) {
    // Only group chats track read states. With cacheFirst true, the full reload is called with
    // that flag. Otherwise the first call for a chat does a full load, and later calls reload only
    // the 75 session versions below the latest. Example: latest version 200 reloads versions 125
    // to 200.
    if (!getChatType().equals("groupchat")) {
      return;
    }
    if (cacheFirst) {
      MessageHandler.getInstance().loadMucMsgReadStateAll(getChatGroupId(), cacheFirst);
      return;
    }
    if (!MessageHandler.getInstance().hasLoadAllReadState(getChatGroupId())) {
      MessageHandler.getInstance().loadMucMsgReadStateAll(getChatGroupId(), false);
    } else {
      YYRecentChat chatGroupMessage =
          YYIMChatManager.getInstance().getRecentChatById(getChatGroupId());
      if (chatGroupMessage == null) {
        return;
      }
      long msgVersion = chatGroupMessage.getSessionVersion();
      long offset = 75;
      long fromVersion = msgVersion - offset;
      MessageHandler.getInstance().loadMucMsgReadStateByVersionRange(getChatGroupId(), fromVersion,
          chatGroupMessage.getSessionVersion());
    }
  }


  /**
   * Group chats look up the group and the current user on the pool, then on the UI thread show a
   * watermark of the user's name plus IMHelper.getPreText of mobile and email, but only when the
   * group's isSafeMode() is true. Every other case hides the watermark.
   */
  private void initWaterMark() {

    if (getChatType().equals("groupchat")) {


      IMThreadPoolExecutor.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          final YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
          final UserData user = UserInfoManager.getInstance().getUserInfo();
          // The activity may be gone by the time the lookup finishes; without it there is no UI
          // thread to post to.
          if (getActivity() == null) {
            return;
          }
          getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              if (user == null || chatGroup == null || !chatGroup.isSafeMode() || watermark == null) {
                if (watermark != null) {
                  watermark.setVisibility(View.GONE);
                }
                return;
              }
              watermark.setText(user.getName() + IMHelper.getPreText(user.getMobile(), user.getEmail()));
              watermark.setVisibility(View.VISIBLE);
            }
          });
        }
      });
    } else {
      if (watermark != null) {
        watermark.setVisibility(View.GONE);
      }
    }
  }

  private void initPubaccountMenu() {
    // Public-account chats read the cached menu on the pool and lay out the bottom bar, then ask
    // the server for a newer menu. With a non-empty menu, the menu bar shows unless a draft
    // exists, and the keyboard/menu switch buttons appear only when getMessageModel() is not 0.
    // Without a menu, a non-zero model shows the plain input bar.
    if (getChatType().equals("pubaccountchat")) {

      IMThreadPoolExecutor.getInstance().execute(new Runnable() {
        @Override
        public void run() {
          try {
            pubAccountMenu = YYIMChatManager.getInstance().queryPubAccountMenu(getChatGroupId());
            if (getActivity() == null) {
              return;
            }
            getActivity().runOnUiThread(new Runnable() {
              @Override
              public void run() {
                if (pubAccountMenu != null && pubAccountMenu.getMenu() != null
                    && pubAccountMenu.getMenu().size() > 0) {
                  actionMenu = (ActionMenu) chatView.findViewById(R.id.pubaccount_menu);


                  // A pending draft means the user was typing, so the input bar is shown instead
                  // of the menu.
                  if (TextUtils.isEmpty(DraftRepository.getInstance().getDraft(getChatGroupId()))) {

                    messageInputView.setVisibility(View.GONE);
                    menuConatiner.setVisibility(View.VISIBLE);
                  } else {

                    messageInputView.setVisibility(View.VISIBLE);
                    menuConatiner.setVisibility(View.GONE);
                  }
                  if (pubAccountMenu.getMessageModel() != 0) {
                    inputSwitchBtn2.setVisibility(View.VISIBLE);
                    ivArrowUp.setVisibility(View.VISIBLE);
                    rlKeyboard.setVisibility(View.VISIBLE);
                    inputSwitchBtn.setVisibility(View.VISIBLE);
                    ivArrowDown.setVisibility(View.VISIBLE);
                    rlMenu.setVisibility(View.VISIBLE);
                  } else {
                    inputSwitchBtn.setVisibility(View.GONE);
                    ivArrowDown.setVisibility(View.GONE);
                    rlMenu.setVisibility(View.GONE);
                    inputSwitchBtn2.setVisibility(View.GONE);
                    ivArrowUp.setVisibility(View.GONE);
                    rlKeyboard.setVisibility(View.GONE);
                  }
                  // Menu callbacks give indexes only; they are mapped back into pubAccountMenu to
                  // get the clicked item.
                  actionMenu.addMenuEventListener(new ActionMenu.MenuEvent() {
                    @Override public void onSecondLevelItemClick(int firstMenuIndex, int secondMenuIndex, ActionMenuItem actionMenuItem) {
                      YYPubAccountMenu.MenuBean menuBean = pubAccountMenu.getMenu().get(firstMenuIndex).getMenuItem().get(secondMenuIndex);
                      processMenuClick(menuBean, actionMenuItem);
                    }

                    @Override public void onFirstLevelItemClick(int firstMenuIndex, ActionMenuItem actionMenuItem) {
                      YYPubAccountMenu.MenuBean menuBean = pubAccountMenu.getMenu().get(firstMenuIndex);
                      processMenuClick(menuBean, actionMenuItem);
                    }

                    // The "_switch_" item's title reflects whether the visit guide is open at the
                    // moment it is added.
                    @Override public void onAddView(int firstMenuIndex, YYPubAccountMenu.MenuBean menuBean, ActionMenuItem actionMenuItem) {
                      if (menuBean != null && TextUtils.equals("_switch_", menuBean.getKey())) {
                        mActionMenuItem = actionMenuItem;
                        showVisitGuideStatus(mActionMenuItem);
                      }
                    }
                  });
                  actionMenu.setYyPubAccountMenu(pubAccountMenu);

                  ((ListView)messageListView.getRefreshableView()).setOnTouchListener(ChatFragment.this);
                  return;
                }

                // Without a usable menu, a non-zero model still lets the user type, so the input
                // bar shows and the switch buttons are hidden.
                if (pubAccountMenu != null && pubAccountMenu.getMessageModel() != 0) {
                  messageInputView.setVisibility(View.VISIBLE);
                  menuConatiner.setVisibility(View.GONE);
                  inputSwitchBtn.setVisibility(View.GONE);
                  ivArrowDown.setVisibility(View.GONE);
                  rlMenu.setVisibility(View.GONE);
                  ((ListView)messageListView.getRefreshableView()).setOnTouchListener(ChatFragment.this);
                }
              }
            });

          } catch (Exception e) {
            return;
          }
        }
      });

      // Drop the draft when the account switches to a menu-only mode
      YYIMCallBack<YYPubAccountMenu> callback = new YYIMCallBack<YYPubAccountMenu>() {
        // The draft is deleted only when the cached model is 1 or no menu is cached yet, and the
        // fresh menu's model is 0.
        @Override public void onSuccess(YYPubAccountMenu obj) {
          if (pubAccountMenu != null && pubAccountMenu.getMessageModel() != 1) {
            return;
          }

          if (obj == null || obj.getMessageModel() != 0) {
            return;
          }
          DraftRepository.getInstance().delDraft(getChatGroupId());
        }

        @Override public void onError(int code, String desc) {
        }

        @Override public void onProgress(int progress, String status) {
        }
      };
      // The cached menu loads on the pool, so pubAccountMenu may still be null here; in that case
      // -1 is sent as the timestamp.
      long ts = -1;
      if (pubAccountMenu != null) {
        ts = pubAccountMenu.getTs();
      }
      YYIMChatManager.getInstance().getPubAccountMenu(getChatGroupId(), ts, callback);
    }
  }

  private void processMenuClick(final YYPubAccountMenu.MenuBean menuBean, ActionMenuItem actionMenuItem) {
    // An empty or unrecognised type opens the item's URL. "app" opens an app page and records
    // click and view data. "click" toggles the visit guide for the "_switch_" key and otherwise
    // passes the click to triggerPubAccountMenuEvent.
    String type = menuBean.getType();

    if (TextUtils.isEmpty(type)) {
      openWebPage(menuBean);
    } else {
      switch (type) {
        case "app":
          YYIMUIProviderHandler.getInstance().getEsnPageProvider()
              .viewAppPage(getFragmentActivity(), menuBean.getKey(), getChatGroupQzid(), "im");
          DataCollectionManager.getInstance().collectionData(menuBean.getKey(), "click", "0");
          DataCollectionManager.getInstance().collectionData(menuBean.getKey(), "view", "0");
          break;
        case "click":
          if (TextUtils.equals("_switch_", menuBean.getKey())) {
            mActionMenuItem = actionMenuItem;
            mChatPresenter.switchVisitGuide();
          } else {
            YYIMChatManager.getInstance().triggerPubAccountMenuEvent(getChatGroupId(), menuBean.getType(), menuBean.getKey(), menuBean.getName(), null);
          }
          break;
        default:
          openWebPage(menuBean);
          break;
      }
    }
  }

  private void openWebPage(YYPubAccountMenu.MenuBean menuBean) {
    // Does nothing without a URL. Otherwise the URL is resolved through getThridAppUrl, gets one
    // extra query parameter set to 1, and opens in the public-account web view; errors are
    // ignored.
    if (TextUtils.isEmpty(menuBean.getUrl())) {
      return;
    }
    ESNUIRouter.getInstance().getThridAppUrl(getChatGroupQzid(), menuBean.getUrl(), getChatGroupId(), getChatType(), new YYIMCallBack<String>() {
      @Override public void onSuccess(String obj) {
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("isesnprivate", "1");
        YYMessagePubContent yyMessagePubContent = new YYMessagePubContent();
        String contentSourceUrl = UrlUtils.plusExtendUrlParam(obj, urlParams);
        yyMessagePubContent.setContentSourceUrl(contentSourceUrl);
        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openPubAccountWebView(getFragmentActivity(),
            yyMessagePubContent.getTitle(), yyMessagePubContent.getContentSourceUrl(), getChatGroupId(), getChatGroupId(), getChatType(), "",
            yyMessagePubContent);
      }

      @Override public void onError(int code, String desc) {

      }

      @Override public void onProgress(int progress, String status) {

      }
    });
  }

  public void onEventMainThread(BeaconEvent event) {
    // Either open-success or close marks the first-open prompt as done for this chat. Any non-null
    // state then dismisses the progress dialog started by onOpenVisitGuide and switches the
    // "_switch_" item's title to match. State names are used as written, including COLSE.
    if (event == null) {
      return;
    }
    BeaconEvent.BeaconState state = event.getBeaconState();
    if (state == null) {
      return;
    }

    if (state == BeaconEvent.BeaconState.OPEN_SUCCEED || state == BeaconEvent.BeaconState.COLSE) {
      YYIMSettings.getInstance().setIsFirstOpenVisitGuide(getChatGroupId(), false);
    }
    if (getActivity() == null) {
      return;
    }
    ((MFragmentActivity) getActivity()).dismissProgressDialog();
    if (mActionMenuItem != null) {
      if (state == BeaconEvent.BeaconState.OPEN_SUCCEED) {
        mActionMenuItem.setTitleText(ESNBaseApplication.getContext().getString(R.string.close_visit_guide));
      } else if (state == BeaconEvent.BeaconState.COLSE) {
        mActionMenuItem.setTitleText(ESNBaseApplication.getContext().getString(R.string.open_visit_guide));
      }
    }
  }

  private void showVisitGuideStatus(ActionMenuItem actionMenuItem) {
    // The title offers to close the guide while the beacon is open and to open it otherwise.
    if (actionMenuItem == null) {
      return;
    }
    if (BeaconManager.getInstance().beaconIsOpen(ESNBaseApplication.getContext())) {
      actionMenuItem.setTitleText(ESNBaseApplication.getContext().getString(R.string.close_visit_guide));
    } else {
      actionMenuItem.setTitleText(ESNBaseApplication.getContext().getString(R.string.open_visit_guide));
    }
  }

  private void permissionNotify() {
    // Shows a one-button explanation when the visit guide lacks a permission; nothing is shown
    // without an activity.
    if (getActivity() == null) {
      return;
    }
    CustomDialog.Builder dialog = new CustomDialog.Builder(getActivity());
    dialog.setTitle(getString(R.string.permission_title))
        .setMessage(getString(R.string.visit_guide_permission_message))
        .setGrivty(Gravity.LEFT)
        .setPositiveButton(R.string.ok, new AntiDialogFastClickListener() {

          @Override
          public void onValidClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        }).create().show();
  }

  public String getPermissionMessage(int requestCode, String permission) {
    // For request code 1, Bluetooth and location permissions get the visit-guide explanation;
    // every other request code or permission gets the generic message.
    if (requestCode == 1) {

      if (TextUtils.equals("android.permission.BLUETOOTH", permission) || TextUtils.equals("android.permission.BLUETOOTH_ADMIN", permission)) {
        return getResources().getString(R.string.visit_guide_permission_message);
      } else if (TextUtils.equals("android.permission.ACCESS_FINE_LOCATION", permission) || TextUtils.equals("android.permission.ACCESS_COARSE_LOCATION", permission)) {
        return getResources().getString(R.string.visit_guide_permission_message);
      }
    }
    return getResources().getString(R.string.permission_message);
  }

  private void initInputView() {
    // Restores the draft text, @ map and link flag, then installs the key and text listeners that
    // keep the draft, the send button, the @ picker, the link preview and the relay banner in step
    // with what is typed.
    mChatEditText = (EditText) chatView.findViewById(R.id.chat_edit_text);
    mChatEditText.setOnTouchListener(this);

    String draftContent = DraftRepository.getInstance().safeGetDraftContent(DraftRepository.getInstance().getDraft(getChatGroupId()));
    // A restored draft shows the send button instead of the extend button, takes focus and places
    // the cursor at its end.
    if (!TextUtils.isEmpty(draftContent)) {
      mChatEditText.setText(draftContent);
      checkRelay(draftContent);
      mSendBtn.setVisibility(View.VISIBLE);
      mExtendBtn.setVisibility(View.GONE);
      mChatEditText.requestFocus();
      Selection.setSelection(mChatEditText.getText(), draftContent.length());

      // A link in the draft sets mDraftHasUrl, so the preview reappears when the keyboard next
      // opens.
      String draftUrl = IMMessageUtil.stringToUrl(draftContent);
      if (!TextUtils.isEmpty(draftUrl)) {
        mDraftHasUrl = true;
      }
    }
    // Restores the mention map saved with the draft so the restored @ names still resolve to ids
    // when sent.
    atUser = DraftRepository.getInstance().getDraftAtUser(DraftRepository.getInstance().getDraft(getChatGroupId()));
    mChatEditText.setOnKeyListener(new View.OnKeyListener() {
      @Override
      public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Back is consumed to close the emoji panel when it is open or the window asks for a
        // visible keyboard; in any other case it is left to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
            && (windowParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE || mIsFaceShow)) {
          mEmojiView.setVisibility(View.GONE);
          mIsFaceShow = false;
          mEmojiBtn.setImageResource(R.drawable.selector_icon_emoji);
          return true;
        }
        return false;
      }
    });
    mChatEditText.addTextChangedListener(new TextWatcher() {

      // Line and character counts from the previous edit; a change in line count, or an empty text
      // before or after, forces a decor relayout so the input bar resizes.
      private int lineCount = 0;
      private int wordsCount = 0;

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        toggleWebPagePreviewPopWindow(s);
        // Only a single typed character with nothing removed is examined. An @ in a group chat
        // opens the member picker when it starts the text, or when YMStringUtils.notNumberOrLetter
        // accepts the character before it.
        if (before <= 0 && s != null && (start < s.length()) && count == 1) {
          String mAtAddChar = String.valueOf(s.charAt(start));
          if (mAtAddChar.equals("@") && getChatType().equals("groupchat")) {
            if (start > 0) {
              String preText = String.valueOf(s.charAt(start - 1));
              if (YMStringUtils.notNumberOrLetter(preText)) {
                openAtChatGroupMemberPage();
              }
            } else {
              openAtChatGroupMemberPage();
            }
          }
        }
      }

      // Deleting the space after an @mention removes the whole mention
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Handles a pure deletion whose first removed character is a space in a group chat. The
        // text from the last @ before that space up to the space is taken as the mention; if it is
        // a key in atUser, the text is rebuilt without it and the cursor goes where the mention
        // began. Example: deleting the space at 7 in "hi @Tom x" (@ at 3) builds "hi " plus " x"
        // and puts the cursor at 3.
        if (after <= 0 && (start < s.length())) {
          String mAtDeleteChar = String.valueOf(s.charAt(start));


          if (mAtDeleteChar.equals(" ")) {
            if (getChatType().equals("groupchat")) {
              String mEditText = String.valueOf(s);
              String mAtEditText = String.valueOf(s).substring(0, start);
              String patten = "@";
              String mAtAddChar = "";

              int mIndex = mAtEditText.lastIndexOf(patten);
              if (mIndex >= 0) {
                mAtAddChar = mEditText.substring(mIndex, start);

                // Text after an @ that is not a stored mention is plain text, so the space is
                // deleted normally.
                if (!atUser.containsKey(mAtAddChar)) {
                  return;
                }
                String mReString = null;
                int mSelectionIndex = 0;

                if (mIndex + mAtAddChar.length() < mEditText.length() - 1) {
                  mReString = mEditText.substring(0, mIndex);
                  mSelectionIndex = mReString.length();
                  mReString += mEditText.substring(mIndex + mAtAddChar.length());
                } else {
                  mReString = mEditText.substring(0, mIndex);
                  mSelectionIndex = mReString.length();
                }

                // The id mapping is kept while another copy of the same mention remains in the
                // text.
                if (!mReString.contains(mAtAddChar)) {
                  atUser.remove(mAtAddChar);
                }
                mChatEditText.setText(mReString);
                mChatEditText.setSelection(mSelectionIndex);

                // Saved right away because setText replaced the text outside the normal typing
                // path.
                DraftRepository.getInstance().saveToDraft(getChatGroupId(), mReString, System.currentTimeMillis(), atUser);

              }
            }
          }

        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Every edit, including the clearing after a send, is written to the draft together with
        // the current mention map.
        DraftRepository.getInstance().saveToDraft(getChatGroupId(), String.valueOf(mChatEditText.getText()), System.currentTimeMillis(), atUser);

        // The send button appears only when the text has non-whitespace content; otherwise the
        // extend button comes back.
        if (s != null && !TextUtils.isEmpty(s.toString()) && s.toString().trim().length() > 0
            && (!TextUtils.isEmpty(StringUtil.trim(String.valueOf(mChatEditText.getText()))))) {
          mSendBtn.setVisibility(View.VISIBLE);
          mExtendBtn.setVisibility(View.GONE);
        } else {
          mSendBtn.setVisibility(View.GONE);
          mExtendBtn.setVisibility(View.VISIBLE);
        }

        // Empty text closes the sticker suggestion popup; any other text asks the presenter for
        // matching suggestions above the input bar.
        if (TextUtils.isEmpty(s)) {

          if (emoticonPromptPresenter != null) {

            emoticonPromptPresenter.popupWindowDismiss();
          }
        } else {

          // emoticonPromptPresenter is never null here, because initPresenter runs before
          // initInputView in init.
          emoticonPromptPresenter.showEmoticonPopup(getActivity(), s.toString(), mBottomContainer);
        }

        int wordsCount = 0;
        if (mChatEditText.getText() != null) {
          wordsCount = mChatEditText.getText().length();
        }


        int lineCount = mChatEditText.getLineCount();
        if (this.lineCount != lineCount || 0 == wordsCount || 0 == this.wordsCount) {
          if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
            YYIMLogger.e("ChatFragment", "force request all layout");
            getActivity().getWindow().getDecorView().requestLayout();
          }
        }
        this.wordsCount = wordsCount;
        this.lineCount = lineCount;
        // Each edit re-checks whether the text looks like a relay post.
        checkRelay(s.toString());
      }
    });
  }


    // ---- members from ChatFragment.4.java ----














    /**
     * 回复及转发的消息判断，仅针对群聊
     * @param msg 消息内容
     */
    private void checkRelay(String msg){
        // Group chats only. Empty text hides the relay banner. Otherwise RelayHandler.checkRelay
        // runs on the common pool, and on the main thread the banner is shown or hidden, with its
        // ViewStub inflated on first use. Tapping the banner opens RelayActivity with the current
        // text under request code 100 and hides the banner.
        if(!getChatType().equals("groupchat")) return;

        if(TextUtils.isEmpty(msg)){
            if(mRelayAlertV!=null) mRelayAlertV.setVisibility(View.GONE);
            return;
        }

        // Each call starts a new check and stores the latest subscription here.
        mDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<Boolean> emitter){
                emitter.onNext(RelayHandler.checkRelay(msg));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(CommonThreadPoolExecutor.getInstance().getExecutor()))
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isRelay) throws Exception{
                if(!isRelay) {
                    if(mRelayAlertV!=null) mRelayAlertV.setVisibility(View.GONE);
                    return;
                }

                // The ViewStub can be inflated only once, so the inflated view is kept and reused
                // afterwards.
                if(mRelayAlertV==null){
                    ViewStub stub = (ViewStub) chatView.findViewById(R.id.relay_alert_vs);
                    mRelayAlertV = stub.inflate();
                }

                mRelayAlertV.setOnClickListener(new AntiFastClickListener() {
                    @Override
                    protected void onValidClick(View view){
                        RelayActivity.start(getActivity(), ChatFragment.this,
                                getChatGroupId(), null, 1, mChatEditText.getText().toString(), true, 100);
                        mRelayAlertV.setVisibility(View.GONE);
                    }
                });
                mRelayAlertV.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean isOwnerOrAdmin(){
        // Runs on a worker thread from initExtendView. Both flags are reset, then the members
        // returned by getChatGroupMembers(..., false, -1) are scanned for the current user: a
        // match sets isAdmin, and a match whose isOwner() is true also sets isOwner. The result is
        // isAdmin || isOwner.
        isAdmin = false;
        isOwner = false;

        // The same list is kept in mAdmins for getAdmins.
        mAdmins = YYIMChatManager.getInstance().getChatGroupMembers(getChatGroupId(),false, -1);

        for(YYChatGroupMember member:mAdmins){
            if(member.getId().equals(YYIMSessionManager.getInstance().getUserId())){
                isAdmin = true;
                if(member.isOwner()){
                    isOwner = true;
                }
            }
        }

        return isAdmin || isOwner;
    }


    @Override
    public List<YYChatGroupMember> getAdmins(){
        return mAdmins;
    }

    @Override
    public boolean useCustomBg() {
        // False until the adapter exists; afterwards it reflects the last background applied by
        // fillBg.
        return adapter != null && adapter.isSetCusBackground();
    }

    @Override
    public void showLoadingDialog(){
        ((MFragmentActivity) getActivity()).showProgressDialog("");
    }

    @Override
    public void dismissLoadingDialog() {
        ((MFragmentActivity) getActivity()).dismissProgressDialog();
    }

    @Override
    public void startTransAudio(YYMessage msg) {
        // A conversion the user asked for turns auto-scroll back on before starting.
        mTransAudioController.autoScroll = true;//用户手动领取到语音，应该自动滚动
        startTransAudio(msg, true);
    }

    public void startTransAudio(final YYMessage yyMessage, boolean fromUser) {
        // For a user start, the run's bound is the index of the last message in the unbroken block
        // of type-64, direction-0 messages after it; if the message is not in the adapter, the
        // bound is the last visible row. Example: rows 4, 5, 6 qualify and row 7 does not, so
        // tapping row 4 bounds the run at 6. A type 1 AudioDecodeEvent then starts the conversion.
        if (adapter == null) {
            return;
        }

        if (fromUser) {
            int index = adapter.indexOf(yyMessage);
            if (index == -1) {
                index = messageListView.getRefreshableView().getLastVisiblePosition() - messageListView.getRefreshableView().getHeaderViewsCount();
            } else {
                for (int i = index + 1; adapter.getChatList() != null && i < adapter.getChatList().size(); i++) {
                    YYMessage msg = adapter.getChatList().get(i);
                    if (msg != null) {
                        if (msg.getType() != 64 || msg.getDirection() != 0) {
                            break;
                        }
                        // index is the last of the following voice messages
                        index = i;
                    }
                }
            }
            // 设置 controller
            mTransAudioController.start(index);
        } else {
            // Chained conversions keep the bound set by the user's start.
            mTransAudioController.start();
        }
        AudioDecodeEvent quickVoiceEvent = new AudioDecodeEvent(1, yyMessage);
        EventBus.getDefault().post(quickVoiceEvent);

        // 设置语音已读
        if (yyMessage.getSpecific_status() == 0) {
            // Marked read on the pool only when specific_status is still 0.
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    YYIMChatManager.getInstance().updateAudioReaded(yyMessage.get_id());
                }
            });
        }
    }

    private boolean startNextTransAudio(YYMessage msg) {
        // Scans from the finished message's own index up to the run bound, capped at the last row,
        // for the first message shouldShowTransAudioBtn still accepts, and converts it with
        // fromUser false. Returns false when the message is gone from the adapter or nothing
        // qualifies.
        if (msg == null) {
            return false;
        }
        int index = adapter.indexOf(msg);

        if (index == -1) {
            return false;
        }

        int end = Math.min(mTransAudioController.getMaxIndex(), adapter.getChatList().size() - 1);
        for (int i = index; i <= end; i++) {
            YYMessage message = adapter.getChatList().get(i);
            if (message != null && shouldShowTransAudioBtn(message)) {
                startTransAudio(message, false);
                return true;
            }
        }

        return false;
    }

    private void toggleWebPagePreviewPopWindow(CharSequence s){
        // A change while typing shows or hides the preview immediately.
        toggleWebPagePreviewPopWindow(s, 0L);
    }

    private void toggleWebPagePreviewPopWindow(CharSequence s, long delay){
        // Shows a link preview above the input when the trimmed text holds a URL according to
        // IMMessageUtil.stringToUrl; texts containing one particular meeting-join path are
        // skipped. Empty text dismisses the preview. The flag for a draft link is cleared on every
        // call.
        mDraftHasUrl = false;
        if (s != null && !TextUtils.isEmpty(s.toString())) {
            final String msg = s.toString().trim();
            if (msg.contains("meeting/rest/meeting/join/zhumuMeeting")) {
                return;
            }
            //检查输入的文本中是否含有链接
            final String urlString = IMMessageUtil.stringToUrl(msg);
            if (TextUtils.isEmpty(urlString)) {
                return;
            }
            // Created on first use; its send action posts the link as a share message and closes
            // the preview.
            if (popupWindowsPresenter == null) {
                popupWindowsPresenter = new WebPagePreviewPresenter(getContext());
            }
            // With the reply bar open, showing is posted so the bar's measured height can be
            // passed as an extra offset; otherwise the offset is 0.
            if(mChatPresenter.getReplyYYMessage()!=null){
                mLlReplyLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        popupWindowsPresenter.show(mChatEditText, urlString,delay,mLlReplyLayout.getHeight());
                    }
                });

            }else {
                popupWindowsPresenter.show(mChatEditText, urlString,delay,0);
            }

            popupWindowsPresenter.setClickListener(new WebPagePreviewPresenter.IPreViewClick() {
                @Override
                public void sendMessage(WebPagePreviewPresenter.WebPageInfo webPageInfo) {
                    sendBusinessShareMessage(webPageInfo.getUrl(), webPageInfo.getIcon(), webPageInfo.getTitle(), webPageInfo.getDescription());
                    popupWindowsPresenter.dismiss();
                }
            });
        }else{
            if(popupWindowsPresenter != null && popupWindowsPresenter.isShowing()){
                popupWindowsPresenter.dismiss();
            }
        }
    }

    /**
     * 处理@人员界面
     */
    private void openAtChatGroupMemberPage()  {
        // Builds the picker intent on the pool, hiding the current user and offering @all only
        // when the group allows it. The result returns under request code 5 and is handled in
        // onActivityResult.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYChatGroup tmp = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
                Intent intent = new Intent(getFragmentActivity(), ChooseMemberActivity.class);
                intent.putExtra("EXTRA_CHAT_GROUP_ID", getChatGroupId());
                intent.putExtra("EXTRA_TOKEN", "at_member");
                intent.putExtra("EXTRA_CAN_AT_ALL", tmp != null && tmp.isIsmemberAtAll());
                List<String> userIds = new ArrayList<>();
                userIds.add(YYIMSessionManager.getInstance().getUserId());
                intent.putExtra("EXTRA_HIDDEN_USER", (Serializable)userIds);
                try {
                    startActivityForResult(intent, 5);
                } catch (Exception e) {
                    YYIMLogger.e("ChatFragment", "openAtChatGroupMemberPage error", e);
                }
            }
        });
    }

    private void initEmojiView() {
        mEmojiBtn = (ImageButton) chatView.findViewById(R.id.chat_emoji_btn);
        mEmojiBtn.setOnClickListener(this);

        mEmojiView = (EmoticonKeyboard) chatView.findViewById(R.id.chat_emoji_view);
        mEmojiView.setVisibility(View.GONE);
        // Emoji characters and backspace edit the input box in place; a sticker is sent right away
        // as its own message.
        mEmojiView.setEventListener(new EventListener() {
            @Override
            public void onEmojiSelected(String text) {

                EmojiUtil.input(mChatEditText, text);
            }

            @Override
            public void onBackspace() {

                EmojiUtil.backspace(mChatEditText);
            }

            @Override
            public void onEmoticonSelected(EmoticonEntity entity) {

                sendEmoticon(entity);
            }
        });
    }

    private void sendEmoticon(EmoticonEntity entity) {

        // Only stickers already on disk are sent; an empty local path shows the
        // is_download_please_later toast instead.
        String url = EmoticonManager.getInstance().getEmoticonPath(entity);//本地路径

        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort(getContext(), R.string.is_download_please_later);
        } else {
            YYIMChatManager.getInstance().sendEmoticonMessage(getChatGroupId(), url, getChatType(), entity.getAlbumId(), entity.getName(), entity.getId(), null);
        }

    }

    private void initRecordView() {
        // Binds the recording popup and the press-to-talk button; the popup stays hidden until
        // startVoice shows it.
        mRecordProcess = (RelativeLayout) chatView.findViewById(R.id.chat_record_pop);
        mRecordWave = (ImageView) mRecordProcess.findViewById(R.id.chat_record_pop_mike);
        mRecordCancelImg = (ImageView) mRecordProcess.findViewById(R.id.chat_record_pop_cancel);
        recordText = (TextView) mRecordProcess.findViewById(R.id.point_text);
        recordCancelText = (TextView) mRecordProcess.findViewById(R.id.point_cancel_text);

        mRecordView = (FrameLayout) chatView.findViewById(R.id.chat_record_view);
        mRecordBtn = (Button) chatView.findViewById(R.id.chat_record_btn);

        mRecordProcess.setVisibility(View.GONE);


        mRecordBtn.setOnTouchListener(this);


        // Hover enter and exit switch isCancelRecord off and on and show short "in"/"out" toasts.
        mRecordBtn.setOnHoverListener(new View.OnHoverListener() {

            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        ToastUtil.showShort(getFragmentActivity(), "in");
                        isCancelRecord = false;
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        ToastUtil.showShort(getFragmentActivity(), "out");
                        isCancelRecord = true;
                        break;
                }
                return true;
            }

        });
    }

    private void initAntiCheat(){
        // Shows the cheat warning only when AntiCheatManager's list contains this chat id. One
        // listener routes by view id: detail opens the user page, report builds report parameters
        // on the pool (group name, or user name and mobile) and opens the report URL, and close
        // hides the warning and removes the id from the list.
        if(!AntiCheatManager.getInstance().getCheatMemberList().contains(getChatGroupId())){
            mCheatHint.setVisibility(View.GONE);
            return;
        }

        mCheatHint.setVisibility(View.VISIBLE);
        View detailButton = mCheatHint.findViewById(R.id.cheat_detail);
        View reportButton = mCheatHint.findViewById(R.id.cheat_report);
        View closeButton = mCheatHint.findViewById(R.id.cheat_hint_close);

        AntiFastClickListener l = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View view) {
                if(view.getId()==R.id.cheat_detail){
                    RedirectHelper.startUserInfo(getActivity(), JUMPHelper.safeParseInt(getChatGroupId()), true);
                }else if(view.getId()==R.id.cheat_report){
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run(){
                            Map<String, String> map = new HashMap<String, String>();
                            if("groupchat".equals(chatType)){
                                map.put("source", "fraudGroupChat");
                                map.put("groupId", getChatGroupId());

                                YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
                                map.put("groupName", chatGroup == null ? "" : chatGroup.getChatGroupName());
                            }else if("chat".equals(chatType)){
                                map.put("source", "fraudChat");
                                map.put("userId", getChatGroupId());

                                YYUser user = YYIMChatManager.getInstance().queryUser(getChatGroupId());
                                map.put("userName", user == null ? "" : user.getName());
                                map.put("mobile", user == null ? "" : user.getMobile());
                            }

                            String hollywoodUrl = UrlConsts.getReportUrl(map);

                            RedirectHelper.startWebBrowser(getActivity(),
                                    hollywoodUrl, false);
                        }
                    });
                }else if(view.getId()==R.id.cheat_hint_close){
                    mCheatHint.setVisibility(View.GONE);
                    AntiCheatManager.getInstance().deleteCheatMember(getChatGroupId());
                }
            }
        };
        detailButton.setOnClickListener(l);
        reportButton.setOnClickListener(l);
        closeButton.setOnClickListener(l);

    }

    /**
     * 注册消息广播
     */
    private void registerChatReceiver() {
        // Registers the single receiver once per action. Member add and delete are registered only
        // for group chats. Any exception is swallowed, so the registrations made before the
        // failing one stay in place.
        try {
            // 注册一个新消息的Receiver
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MESSAGE_UPDATE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MESSAGE_ADD));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.USER_CHANGE));
            if (getChatType().equals("groupchat")) {
                getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MEMBER_ADD));
                getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MEMBER_DEL));
            }
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.CHAT_GROUP_CHANGE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MESSAGE_SINGLE_PENDING_STATE_CHANGE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MESSAGE_BATCH_PENDING_STATE_CHANGE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_MESSAGE_STATE_CHANGE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("banned_balck"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("banned_white"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MEMBER_CHANGE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("update_emoticon_list"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("update_chat_bg"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("cheat_member_list_change"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("video_meeting_hide_loading"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("video_meeting_show_loading"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_TASK_CREATE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_TASK_REVOKE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_TASK_COMPLETE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_TASK_PROCESSING));
        }catch (Exception e){
        }
    }

    /**
     * @return 是否为多人聊天
     */
    public boolean isTeamChatGroup(){
        // A team group is recognised only by the "group" prefix on the chat id.
        return chatgroupId.startsWith("group");
    }

    public boolean isSenceGroup(){
        return JUMPHelper.isSenceGroup(getChatGroupId());
    }

    public boolean isFileTransferAssistant(){
        return IMHelper.isOwn(getChatGroupId());
    }

    private void getAppAuthorizeInfo() {
        // Fetches the honour-coin authorisation. On a valid response, both branches set hasPower
        // to 1 before caching the data and rebuilding the extension panel.
        HonorManager.getAppAuthorizeInfo(getActivity(), ESNConstants.HONOR_COIN,
                false, new ResultCallback<AppAuthorizeData>() {
                    @Override
                    public void onResult(int i, AppAuthorizeData group) {
                        try {
                            if (!ResponseHelper.checkStatusAndResponse(getContext(), i, group, true)) return;
                            if (getChatType().equals("groupchat")) {
                                group.getData().setHasPower(1);
                                saveHonourInfoAndInitView(group);
                            } else {
                                group.getData().setHasPower(1);
                                saveHonourInfoAndInitView(group);
                            }
                        } catch (Exception e) {
                        }

                    }
                });
    }

    private void saveHonourInfoAndInitView(final AppAuthorizeData group) {
        // Caches the unit label under "honour_tip" plus the qz id, then keeps the data for the
        // honour items and rebuilds the extension panel on the UI thread.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CacheUtil.newInstance(getContext()).put("honour_tip" + UserInfoManager.getInstance().getQzId(),
                            group.getData().getUnit());
                } catch (Exception e) {
                }
                appAuthorizeInfo = group.getData();
                initExtendView(true);
            }
        });
    }

    // ---- members from ChatFragment.5.java ----

    /* 聊天记录 */

    public String getHonourTip() {
        // Label for the honour red-packet item; empty until authorisation data with a unit has
        // arrived.
        if (appAuthorizeInfo != null && !TextUtils.isEmpty(appAuthorizeInfo.getUnit())) {
            return appAuthorizeInfo.getUnit();
        }
        return "";
    }

    public boolean hasHonorPower() {
        // Only for a zh-CN interface. When the chat id carries a qz id, the power list must
        // contain it; otherwise any non-empty list grants power. Example: list ["12","34"] gives
        // true for qz id 34 and false for 56.
        boolean bPower = false;
        if (!MultiLanguageUtil.getInstance().languageIsZHCN()) {
            return false;
        }

        if (appAuthorizeInfo != null && appAuthorizeInfo.getPower_qz_list() != null) {
            String[] list = appAuthorizeInfo.getPower_qz_list();
            int qzId = JUMPHelper.getQzid(chatgroupId);
            if (qzId != -1) {
                bPower = Arrays.asList(list).contains(String.valueOf(qzId));
            } else {
                bPower = (list.length > 0);
            }
        }
        return bPower;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A manual pull uses the plain selection restore, without keeping the pixel offset.
        onRefresh(refreshView, false);
    }

    public void onRefresh(final PullToRefreshBase<ListView> refreshView, final boolean autoRefresh) {
        // Pages older messages. It first reads the store with the current real row count and a
        // page of 15. If that is empty and no appType is set, it either stops at the head (version
        // 1 or isLoadUpToHead) or asks the server for versions below the first versioned row,
        // reads the store again, drops pids already shown and adds the rest.
        if (isLoadingMessage) {
            return;
        }
        isLoadingMessage = true;
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The flag is raised on the UI thread before the work is queued, and every
                // completion path below clears it on the main thread, so a second pull is ignored
                // while one is in flight.
                isLoadingMessage = true;// 按顺序获取逻辑先执行
                // The count is taken before anything is added, so the server path's second read
                // uses the same starting point as the first.
                final int count = getRealMsgCount();
                final List<YYMessage> messages;
                if (TextUtils.isEmpty(appType)) {
                    messages = YYIMChatManager.getInstance().getMessage(getChatGroupId(),
                            getChatType(), count, 15);
                } else {
                    messages = YYIMChatManager.getInstance().getMessage(getChatGroupId(),
                            getChatType(), appType, count, 15);
                }
                YYIMLogger.d("chatFragment", "onRefresh get message list and size is:"
                        + (messages == null ? 0 : messages.size()));
                processSpecialFollow(messages);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != messages && messages.size() > 0) {
                            adapter.loadMessage(messages);
                            loadMessageState(messages);
                            messageListView.onRefreshComplete();
                            // Keeps the reader on the row that was first before the older rows
                            // were added.
                            restoreLocation(messages.size(), autoRefresh);
                            isLoadingMessage = false;
                        } else {
                            long startVersion = getStartVersion();
                            if (!TextUtils.isEmpty(appType)) {//待办列表为空的情况
                                messageListView.onRefreshComplete();
                                messageListView.setRefreshEnable(false);
                                isLoadingMessage = false;
                                return;
                            }

                            // Version 1 is the first message of the chat, so refreshing is turned
                            // off for good.
                            if (startVersion == 1 || isLoadUpToHead) {// 已经下拉加载到最上面
                                if (startVersion == 1) {
                                    isLoadUpToHead = true;
                                    messageListView.setRefreshEnable(false);
                                }
                                messageListView.onRefreshComplete();
                                isLoadingMessage = false;
                            } else {// 加载无版本信息的历史记录
                                // Asks for history ending just below the first versioned row; for
                                // example, first version 120 requests versions up to 119.
                                YYIMChatManager.getInstance().getMessageHistoryMessage(
                                        getChatGroupId(), getChatType(), 0, startVersion - 1, 0, 15,
                                        new YYIMCallBack<List<YYMessage>>() {

                                            @Override
                                            public void onSuccess(List<YYMessage> o) {
                                                final List<YYMessage> messages = YYIMChatManager.getInstance()
                                                        .getMessage(getChatGroupId(), getChatType(), count, 15);
                                                YYIMLogger.d("chatFragment",
                                                        "load message from server, get message list and size is:"
                                                                + (messages == null ? 0
                                                                : messages.size()));
                                                // An empty second read means the server had nothing
                                                // older either.
                                                if (messages != null && messages.size() == 0) {// 已经下拉加载到最上面
                                                    isLoadUpToHead = true;
                                                    messageListView.setRefreshEnable(false);
                                                }
                                                processSpecialFollow(messages);
                                                // 再次数据版本校验，防止重复
                                                final List<YYMessage> checkTemp = checkDuplicateVersion(messages);
                                                ESNBaseApplication.getMainHandler().post(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                adapter.loadMessage(checkTemp);
                                                                loadMessageState(checkTemp);
                                                                messageListView.onRefreshComplete();
                                                                restoreLocation(checkTemp.size(), autoRefresh);
                                                                isLoadingMessage = false;
                                                                // Transcript mode goes back to NORMAL after any
                                                                // disabled or always-scroll mode set by the first
                                                                // load or a navigation.
                                                                if (messageListView
                                                                        .getRefreshableView()
                                                                        .getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
                                                                    messageListView.getRefreshableView()
                                                                            .setTranscriptMode(
                                                                                    ListView.TRANSCRIPT_MODE_NORMAL);
                                                                }
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void onProgress(int i, String s) {
                                            }

                                            @Override
                                            public void onError(int i, String s) {
                                                ESNBaseApplication.getMainHandler().post(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                messageListView.onRefreshComplete();
                                                                isLoadingMessage = false;
                                                            }
                                                        });
                                            }

                                        });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取消息列表的起始版本号（第一条带版本号的消息的版本号）
     */
    private long getStartVersion() {
        // Returns the session version of the first row, from the top, whose version is positive; 0
        // when no row has one. Example: versions [0, 0, 57, 58] give 57.
        long startVersion = 0;
        if (adapter.getChatList() != null & adapter.getChatList().size() > 0) {// 消息版本号
            for (YYMessage message : adapter.getChatList()) {
                if (message.getSessionVersion() <= 0)
                    continue;
                startVersion = message.getSessionVersion();
                break;
            }
        }
        return startVersion;
    }

    /**
     * 无版本信息的历史记录，回溯加载到最上面，可能会有重复，需要再次过滤
     */
    private List<YYMessage> checkDuplicateVersion(List<YYMessage> messages) {
        // Removes, in place, every row whose pid is already in the adapter. A null list, or an
        // empty adapter, returns the input unchanged.
        if (messages == null || adapter == null
                || (adapter.getChatList() != null && adapter.getChatList().size() == 0)) {
            return messages;
        }
        Set<String> pids = new HashSet<String>();// 已有的消息id
        for (YYMessage yy : adapter.getChatList()) {
            pids.add(yy.getPid());
        }
        Iterator<YYMessage> iterator = messages.iterator();
        while (iterator.hasNext()) {
            YYMessage m = iterator.next();
            if (pids.contains(m.getPid())) {
                iterator.remove();
            }
        }

        return messages;
    }

    /**
     * 是否还有更多消息
     */
    private boolean isLoadMoreEnable() {
        // More history exists unless the first versioned row is version 1.
        boolean moreEnable = true;
        if (getStartVersion() == 1) {
            moreEnable = false;
        }
        return moreEnable;
    }

    /**
     * 恢复上一条位置
     */
    private void restoreLocation(int count, boolean autoRefresh) {
        // Keeps the reading position after rows are added on top. For the automatic top refresh
        // with more than 3 children, it reads the pixel top of child 3 (or of child 2 when the
        // first visible position is not 0), resets the adapter, and selects count + headers + 1 at
        // that offset. Otherwise it selects count + headers, e.g. row 16 for 15 new rows and 1
        // header.
        if (autoRefresh) {
            if (messageListView.getRefreshableView().getChildCount() > 3) {
                int position = messageListView.getRefreshableView().getFirstVisiblePosition();
                int top = 0;
                if (position == 0) {
                    top = messageListView.getRefreshableView().getChildAt(3).getTop();
                } else {
                    top = messageListView.getRefreshableView().getChildAt(2).getTop();
                }
                messageListView.getRefreshableView().setAdapter(adapter);
                messageListView.getRefreshableView().setSelectionFromTop(
                        (count + messageListView.getRefreshableView().getHeaderViewsCount() + 1),
                        top);// 加载之前的位置
            } else {
                messageListView.getRefreshableView().setSelection(
                        (count + messageListView.getRefreshableView().getHeaderViewsCount()));// 加载之前的位置
            }
        } else {
            messageListView.getRefreshableView().setSelection(
                    (count + messageListView.getRefreshableView().getHeaderViewsCount()));// 加载之前的位置
        }
    }

    private void initExtendView(final boolean init) {
        // Runs isOwnerOrAdmin on a worker thread, then rebuilds the extension panel on the UI
        // thread, so admin-only items reflect the fresh role; with init true the panel is also
        // initialised again.
        try {
            WorkManager.getInstance()
                    .beginWith(WorkType.WORK_THREAD, new ITask() {

                        @Override
                        public WorkData run(WorkData input) {
                            isOwnerOrAdmin();
                            return null;
                        }

                    })
                    .then(WorkType.UI_THREAD, new ITask() {

                        @Override
                        public WorkData run(WorkData input) {
                            initExtendViewUI();
                            if (init) {
                                mExtendView.initAppExtend();
                            }
                            return null;
                        }

                    }).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- members from ChatFragment.6.java ----











    private void initExtendViewUI() {
        // Builds the extension panel's items. Public-account chats get image and location; the
        // file-transfer chat gets image, video and file; every other chat gets the full set, with
        // training tools, honour items, dudu calls, group schedule, meeting and task, team e-mail
        // and vote added when their conditions hold. Each item is a map of type, icon and label,
        // and the click listener switches on the type.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        //公众号、服务号会话的特殊处理--只显示图片、地理位置两项;
        if (getChatType().equals("pubaccountchat")) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_IMG);
            map.put("chat_extend_icon", R.drawable.chat_application_album);
            map.put("chat_extend_name", getResources().getString(R.string.chat_extend_image));
            lstImageItem.add(map);

            HashMap<String, Object> map1 = new HashMap<>();
            map1.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_GPS);
            map1.put("chat_extend_icon", R.drawable.chat_application_location);
            map1.put("chat_extend_name", getResources().getString(R.string.chat_extend_location));
            lstImageItem.add(map1);
        } else { //文件传输助手;
            if (JUMPHelper.isOwn(getChatGroupId())) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_IMG);
                map.put("chat_extend_icon", R.drawable.chat_application_album);
                map.put("chat_extend_name", getResources().getString(R.string.chat_extend_image));
                lstImageItem.add(map);

                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_VIDEO);
                map1.put("chat_extend_icon", R.drawable.chat_application_camera);
                map1.put("chat_extend_name", getString(R.string.im_record));
                lstImageItem.add(map1);

                HashMap<String, Object> map2 = new HashMap<>();
                map2.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_FILE);
                map2.put("chat_extend_icon", R.drawable.chat_application_file);
                map2.put("chat_extend_name", getResources().getString(R.string.chat_extend_appendix));
                lstImageItem.add(map2);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_IMG);
                map.put("chat_extend_icon", R.drawable.chat_application_album);
                map.put("chat_extend_name", getResources().getString(R.string.chat_extend_image));
                lstImageItem.add(map);

                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_VIDEO);
                map1.put("chat_extend_icon", R.drawable.chat_application_camera);
                map1.put("chat_extend_name", getString(R.string.im_record));
                lstImageItem.add(map1);

                HashMap<String, Object> map2 = new HashMap<>();
                map2.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_VIDEO_CHAT);
                map2.put("chat_extend_icon", R.drawable.chat_application_video_chat);
                map2.put("chat_extend_name", getString(R.string.chat_extend_video_chat));
                lstImageItem.add(map2);

                HashMap<String, Object> map3 = new HashMap<>();
                map3.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_FILE);
                map3.put("chat_extend_icon", R.drawable.chat_application_file);
                map3.put("chat_extend_name", getResources().getString(R.string.chat_extend_appendix));
                lstImageItem.add(map3);

                HashMap<String, Object> map4 = new HashMap<String, Object>();
                map4.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_CARD);
                map4.put("chat_extend_icon", R.drawable.chat_application_card);
                map4.put("chat_extend_name",
                        getResources().getString(R.string.chat_extend_card));
                lstImageItem.add(map4);

                //因为文件助手没有这个功能，故放到else里面
                if (JUMPHelper.isTrainGroup(chatgroupId) && (isAdmin || isOwner)) {
                    HashMap<String, Object> map5 = new HashMap<String, Object>();
                    map5.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_DRAW);
                    map5.put("chat_extend_icon", R.drawable.chat_application_draw);
                    map5.put("chat_extend_name",
                            getString(R.string.train_group_draw));
                    lstImageItem.add(map5);

                    HashMap<String, Object> map6 = new HashMap<String, Object>();
                    map6.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_ANSWER);
                    map6.put("chat_extend_icon", R.drawable.chat_application_answer);
                    map6.put("chat_extend_name",
                            getString(R.string.train_group_answer));
                    lstImageItem.add(map6);

                    HashMap<String, Object> map7 = new HashMap<String, Object>();
                    map7.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_CHOOSE);
                    map7.put("chat_extend_icon", R.drawable.chat_application_choose);
                    map7.put("chat_extend_name",
                            getString(R.string.train_group_select));
                    lstImageItem.add(map7);

                    HashMap<String, Object> map8 = new HashMap<String, Object>();
                    map8.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_NOTE);
                    map8.put("chat_extend_icon", R.drawable.chat_application_note);
                    map8.put("chat_extend_name", getString(R.string.train_group_notes));
                    lstImageItem.add(map8);
                }

                // The red packet and the warm item need the same power; their positions in the
                // list differ.
                if (hasHonorPower()) {
                    HashMap<String, Object> honour_packet = new HashMap<>();
                    honour_packet.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_HONOUR_REDPACKET);
                    honour_packet.put("chat_extend_icon", R.drawable.honor_default);
                    honour_packet.put("chat_extend_name", getHonourTip());
                    lstImageItem.add(honour_packet);
                }

                HashMap<String, Object> map9 = new HashMap<>();
                map9.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_GPS);
                map9.put("chat_extend_icon", R.drawable.chat_application_location);
                map9.put("chat_extend_name", getResources().getString(R.string.chat_extend_location));
                lstImageItem.add(map9);

                HashMap<String, Object> map10 = new HashMap<>();
                map10.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_AUTO_INPUT);
                map10.put("chat_extend_icon", R.drawable.chat_application_audio_input);
                map10.put("chat_extend_name", getResources().getString(R.string.chat_extend_audio));
                lstImageItem.add(map10);

                if (getChatType().equals("groupchat")) {
                    HashMap<String, Object> relay = new HashMap<>();
                    relay.put("chat_extend_type", ChatExtendType.RELAY);
                    relay.put("chat_extend_icon", R.drawable.chat_application_relay);
                    relay.put("chat_extend_name", getResources().getString(R.string.relay));
                    lstImageItem.add(relay);
                }

                if (hasHonorPower()) {
                    HashMap<String, Object> honour_warm = new HashMap<>();
                    honour_warm.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_WARM);
                    honour_warm.put("chat_extend_icon", R.drawable.chat_application_warm);
                    honour_warm.put("chat_extend_name", getResources().getString(R.string.chat_extend_warm));
                    lstImageItem.add(honour_warm);
                }

                if (isDuduShow()) {
                    HashMap<String, Object> map11 = new HashMap<>();
                    map11.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_TAlk);
                    map11.put("chat_extend_icon", R.drawable.chat_application_phone);
                    map11.put("chat_extend_name", getResources().getString(R.string.chat_extend_phone));
                    lstImageItem.add(map11);
                }

                if (getChatType().equals("groupchat")) {
                    HashMap<String, Object> mapSchedule = new HashMap<String, Object>();
                    mapSchedule.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_SCHEDULE);
                    mapSchedule.put("chat_extend_icon", R.drawable.chat_application_schedule);
                    mapSchedule.put("chat_extend_name", getResources().getString(R.string.chat_extend_schedule));
                    lstImageItem.add(mapSchedule);

                    // Meeting and task items need both the presenter's app flag and a team group
                    // id.
                    if (mChatPresenter.isShowMeetingApp() && isTeamChatGroup()) {
                        HashMap<String, Object> meeting = new HashMap<>();
                        meeting.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_MEETING);
                        meeting.put("chat_extend_icon", R.drawable.chat_application_meeting);
                        meeting.put("chat_extend_name", getResources().getString(R.string.chat_extend_meeting));
                        lstImageItem.add(meeting);
                    }
                    if (mChatPresenter.isShowTaskApp() && isTeamChatGroup()) {
                        HashMap<String, Object> task = new HashMap<>();
                        task.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_TASK);
                        task.put("chat_extend_icon", R.drawable.chat_application_task);
                        task.put("chat_extend_name", getResources().getString(R.string.app_task));
                        lstImageItem.add(task);
                    }


                }

                if (isTeamChatGroup()) {
                    HashMap<String, Object> map12 = new HashMap<String, Object>();
                    map12.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_EMAIL);
                    map12.put("chat_extend_icon", R.drawable.chat_application_memail);
                    map12.put("chat_extend_name",
                            getString(R.string.chat_extend_memail));
                    lstImageItem.add(map12);
                }

                if (mChatPresenter.isShowVoteApp() && isTeamChatGroup()) {
                    HashMap<String, Object> vote = new HashMap<>();
                    vote.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_VOTE);
                    vote.put("chat_extend_icon", R.drawable.chat_application_vote);
                    vote.put("chat_extend_name", getResources().getString(R.string.app_vote));
                    lstImageItem.add(vote);
                }
            }
        }
        mExtendView.setLstImageItem(lstImageItem);


        // Replaces any earlier listener on each rebuild, so the switch always reads the current
        // item maps.
        mExtendView.setOnItemClickedListener(new AntiFastClickAppExtendClickedListener() {
            @Override
            public void onValidClick(AdapterView<?> parent,
                                     View v, int position, long id) {
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
                String redirectUrl = null;

                // The item's enum value, stored under "chat_extend_type", selects the action.
                switch ((ChatExtendType) map.get("chat_extend_type")) {
                    case CHAT_EXTEND_IMG: {
                        // The album opens only when the storage read permission check passes;
                        // results return under request code 1.
                        if (checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                            Intent intent = new Intent(getFragmentActivity(), AlbumPhotoActivity.class);
                            intent.putExtra("IS_SHOWEDIT", true);
                            startActivityForResult(intent, 1);
                        }
                    }
                    break;
                    case CHAT_EXTEND_VIDEO:
                        //拍摄小视频
                        startActivityForResult(new Intent(getActivity(), CameraRecordActivity.class), 8);
                        getActivity().overridePendingTransition(R.anim.activity_in_bottom, 0);
                        break;
                    case CHAT_EXTEND_CARD: {
                        selectUserAndSendCard();
                    }
                    break;
                    case CHAT_EXTEND_VIDEO_CHAT: {
                        // Created once with this fragment as its click listener, so its buttons
                        // arrive in onClick as video_chat and voice_chat.
                        if (videoChatTypeChoosedialog == null) {
                            videoChatTypeChoosedialog = new VideoTypeChooseDialog(getActivity(), ChatFragment.this);
                        }
                        videoChatTypeChoosedialog.showDialog();
                        hideAppExtend();
                    }
                    break;
                    case CHAT_EXTEND_FILE: {
                        Intent intent = new Intent(getFragmentActivity(), ChooseFileActivity.class);
                        startActivityForResult(intent, 3);
                    }
                    break;
                    case CHAT_EXTEND_GPS: {
                        // The build flag ISYINGXIAO decides which mode extra the map picker gets;
                        // the result returns under 37124.
                        Bundle bundle = new Bundle();
                        if (ESNUrlConstants.ISYINGXIAO)
                            bundle.putString("PersonalLetter", "chat");
                        else
                            bundle.putInt("option_mode", 1);

                        DispatchManager.getInstance().dispatchEvent(DispatchAction.CHOOSE_MAP, getFragmentActivity(), bundle, new IJumpCallBack() {
                            @Override
                            public void onJump(Intent intent) {
                                startActivityForResult(intent, 37124);
                            }
                        });
                    }
                    break;
                    case CHAT_EXTEND_ACT: {
                        // Without authorisation data, the tap does nothing.
                        if (appAuthorizeInfo == null) {
                            return;
                        }
                        mChatPresenter.onOpenHonourUrl(appAuthorizeInfo.getActDetail(), getChatType(), getChatGroupQzid(), getChatGroupId());
                    }
                    break;
                    case CHAT_EXTEND_WARM: {
                        if (appAuthorizeInfo == null) {
                            return;
                        }
                        mChatPresenter.onOpenHonourUrl(appAuthorizeInfo.getWarmDetail(), getChatType(), getChatGroupQzid(), getChatGroupId());
                    }
                    break;
                    // The red packet and the rain share one flow; isHonourRain tells
                    // openHonourPage which URL to use.
                    case CHAT_EXTEND_HONOUR_REDPACKET:
                        isHonourRain = false;
                        checkAndOpenHonourPage(v);
                        break;
                    case CHAT_EXTEND_HONOUR_RAIN:
                        isHonourRain = true;
                        checkAndOpenHonourPage(v);
                        break;
                    case CHAT_EXTEND_MEETING: {
                        openMeeting();
                        DataCollectionManager.getInstance().batchCollectionData("1002", "click", "", "meeting|chat_more");
                    }
                    break;
                    case CHAT_EXTEND_TASK: {
                        openTask();
                        DataCollectionManager.getInstance().batchCollectionData("1046", "click", "", "task|chat_more");
                        DataCollectionManager.getInstance().batchCollectionData("1046", "view", "", "task|chat_more");

                    }
                    break;
                    case CHAT_EXTEND_VOTE:
                        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openVotePage(getActivity(), mChatPresenter.getVoteApp(), getChatGroupId());
                        break;
                    case CHAT_EXTEND_TAlk:
                        // In the file-transfer chat the talk item starts voice recognition;
                        // elsewhere it starts a voice call.
                        if (isFileTransferAssistant()) {
                            if (checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
                                // 停止播放
                                AudioPlayerManager.getInstance().stop();

                                if (mVoiceRecognize == null) {
                                    mVoiceRecognize = new VoiceRecognize(getFragmentActivity());
                                    mVoiceRecognize.setOnRecognizeListener(ChatFragment.this);
                                }

                                mVoiceRecognize.startRecognize();
                            }
                        } else {
                            startMultiCall();
                        }
                        break;
                    case CHAT_EXTEND_AUTO_INPUT: {
                        // Stops audio playback first, then reuses or creates the recognizer; its
                        // text comes back in onRecognize.
                        if (checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
                            // 停止播放
                            AudioPlayerManager.getInstance().stop();

                            if (mVoiceRecognize == null) {
                                mVoiceRecognize = new VoiceRecognize(getFragmentActivity());
                                mVoiceRecognize.setOnRecognizeListener(ChatFragment.this);
                            }

                            mVoiceRecognize.startRecognize();
                        }
                    }
                    break;
                    case CHAT_EXTEND_EMAIL: {
                        sendMemail();
                    }
                    break;
                    case CHAT_EXTEND_CHOOSE:
                        // Each training tool opens only when the presenter has its app with a
                        // non-empty redirect URL.
                        if (mChatPresenter.getChoiceApp() != null) {
                            redirectUrl = mChatPresenter.getChoiceApp().getRedirectUrl();
                        }
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            mChatPresenter.openTrainGroupApp(new WeakReference<>(getActivity()),
                                    getChatGroupQzid(),
                                    getChatGroupId(),
                                    redirectUrl);
                        }
                        break;
                    case CHAT_EXTEND_ANSWER:
                        if (mChatPresenter.getAnswerApp() != null) {
                            redirectUrl = mChatPresenter.getAnswerApp().getRedirectUrl();
                        }
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            mChatPresenter.openTrainGroupApp(new WeakReference<>(getActivity()),
                                    getChatGroupQzid(),
                                    getChatGroupId(),
                                    redirectUrl);
                        }
                        break;
                    case CHAT_EXTEND_DRAW:
                        if (mChatPresenter.getDrawApp() != null) {
                            redirectUrl = mChatPresenter.getDrawApp().getRedirectUrl();
                        }
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            mChatPresenter.openTrainGroupApp(new WeakReference<>(getActivity()),
                                    getChatGroupQzid(),
                                    getChatGroupId(),
                                    redirectUrl);
                        }
                        break;
                    case CHAT_EXTEND_NOTE:
                        if (mChatPresenter.getNoteApp() != null) {
                            redirectUrl = mChatPresenter.getNoteApp().getRedirectUrl();
                        }

                        if (!TextUtils.isEmpty(redirectUrl)) {
                            mChatPresenter.openTrainGroupApp(new WeakReference<>(getActivity()),
                                    getChatGroupQzid(),
                                    getChatGroupId(),
                                    redirectUrl);
                        }
                        break;
                    case RELAY:
                        // Opens the relay editor with a preset opening text; request code 100
                        // clears the input box on success.
                        RelayActivity.start(getActivity(), ChatFragment.this, getChatGroupId(), null, 1, "#接龙\n", false, 100);
                        break;
                    case CHAT_EXTEND_SCHEDULE:
                        DataCollectionManager.getInstance().batchCollectionData("-3", "click", "", "schedule|chat_more");
                        // 创建日程
                        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openCreateSchedulePage(getFragmentActivity(), "", 0L, null, getChatGroupId(), 1, 2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private boolean isDuduShow() {
        // False outside zh-CN, for the file-transfer chat, or in the free version. Team, scene and
        // training groups then need the presenter's dudu flag; any other chat needs app 185 to be
        // known to the API provider.
        if (!MultiLanguageUtil.getInstance().languageIsZHCN() || isFileTransferAssistant() || ESNApiHandler.getInstacne().isFreeVersion()) {
            return false;
        } else {
            if (isTeamChatGroup() || JUMPHelper.isSenceGroup(chatgroupId) || JUMPHelper.isTrainGroup(chatgroupId)) {
                if (MultiLanguageUtil.getInstance().languageIsZHCN() && !isFileTransferAssistant() && !ESNApiHandler.getInstacne().isFreeVersion()) {
                    if (mChatPresenter.isShowDuduApp()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return YYIMUIProviderHandler.getInstance().getEsnApieProvider().queryAppById(String.valueOf(185)) != null ? true : false;
            }
        }
    }


    // ---- members from ChatFragment.7.java ----

    // 选人的唯一id
    /**
     * Created with the fragment so onDestroy always has an instance to unregister.
     */
    //显示小键盘按钮
    //输入框
    //小键盘View

    // 是否显示表情
    // 是否显示应用
    // 是否显示语音

    /**
     * 打开会议
     */
    private void openMeeting() {
        // Gets a code for the chat's qz id, then on the UI thread builds the meeting URL from the
        // presenter's meeting app, the code, the chat id and the qz id. A missing app, result or
        // data shows no_data; an error shows the server's message.
        ESNApiHandler.getInstacne().getCode(getChatGroupQzid(), new YYIMCallBack<YYEsnTokenResult>() {
            @Override
            public void onSuccess(final YYEsnTokenResult object) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImAppRespBean meetingApp = mChatPresenter.getMeetingApp();
                        if ((null == meetingApp) || (null == object) || (null == object.getData())) {
                            ToastUtil.showShort(getFragmentActivity(), R.string.no_data);
                            return;
                        }
                        String url = AppBusinessUIRouter.getInstance().buildMeetingUrl(meetingApp.getRedirectUrl(), object.getData().getCode(), getChatGroupId(), getChatGroupQzid());
                        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openBusinessWebViewAndNoShareMenu(getFragmentActivity(), "", url, null);
                    }
                });
            }

            @Override
            public void onError(int errcode, final String errmsg) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getContext(), errmsg);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 打开任务
     */
    private void openTask() {
        // Opens the task web page from the presenter's task app; without that app, a no_data toast
        // is shown.
        ImAppRespBean taskApp = mChatPresenter.getTaskApp();
        if (null == taskApp) {
            ToastUtil.showShort(getFragmentActivity(), R.string.no_data);
            return;
        }
        String taskUrl = AppBusinessUIRouter.getInstance().buildTaskUrl(taskApp.getRedirectUrl(), getChatGroupId(), getChatGroupQzid());

        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openBusinessWebViewAndNoShareMenu(getFragmentActivity(), "", taskUrl, null);
    }

    /**
     * 选择人并发送名片
     */
    private void selectUserAndSendCard() {
        // Opens a single-contact picker and listens for its result through ContactsSelectHelper.
        // When a user is chosen, the ban is checked again, the chat's target (group or user) is
        // looked up, and a confirm dialog is shown on the picker's own activity. Confirming sends
        // a card message with the dialog's extra text and posts CloseContactsSelectEvent.
        processId = String.valueOf(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        // 在已选列表中是否可以删掉已选
        bundle.putBoolean("extra_selected_del", false);
        //model
        bundle.putInt("model", 65536);
        // 完成后是否自动finish
        bundle.putBoolean("extra_auto_finish", false);
        // 可以选择的功能，0代表全部
        bundle.putInt("extra_scope", 0);
        // 本次选人请求的唯一id
        bundle.putString("extra_selector_id", processId);
        // 本次选人请求的来源
        bundle.putInt("extra_select_source_type", 4);
        if (selectHelper == null) {
            selectHelper = new ContactsSelectHelper();
        }
        watchId = String.valueOf(System.currentTimeMillis());
        // 监听本次选人结果
        selectHelper.startSingleSelectUser(
                4, processId, watchId,
                null, new ICallback<List<ISelectUser>>() {
                    @Override
                    public void onResult(List<ISelectUser> users) {
                        if (checkBanned()) {
                            // 被禁言了
                            return;
                        }
                        if (users == null || users.size() <= 0) {
                            return;
                        }
                        final IUser user = new SimpleUser(users.get(0));

                        Activity activity = null;
                        // Only a SimpleSelectUser carries the picker activity; without it no
                        // dialog can be shown, so the selection is dropped.
                        if (users.get(0) instanceof SimpleSelectUser) {
                            activity = ((SimpleSelectUser) users.get(0))
                                    .getActivity();
                        }
                        if (activity == null) {
                            return;
                        }
                        final Activity finalActivity = activity;

                        // Resolved in the callback before switching to the UI thread, so the
                        // dialog can show who will receive the card.
                        final IUser targetUser = getChatType().equals("groupchat")
                                ? YYIMChatManager.getInstance().getChatGroupById(getChatGroupId())
                                : YYIMChatManager.getInstance().queryUser(getChatGroupId());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 确认后发送名片
                                showTextConfirmDialog(targetUser, getString(R.string.recent_card) + user.getName(), finalActivity, new ShareDialog.OnCustomDialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, String result) {
                                        if (checkBanned()) {
                                            return;
                                        }
                                        YYAppBusinessEntity entity = new YYAppBusinessEntity();
                                        entity.setTitle(user.getName());
                                        entity.setIcon(user.getIcon());
                                        entity.setFrom_id(user.getId());
                                        entity.setExtend_type("cardMessage");
                                        entity.setContent(user.getName());
                                        YYIMChatManager.getInstance().sendBussinessMessage(getChatGroupId(), getChatType(), entity, result, null);
                                        // 发送后关闭选人界面
                                        EventBus.getDefault().post(new CloseContactsSelectEvent());
                                    }
                                });
                            }
                        });
                    }
                });

        DispatchManager.getInstance().dispatchEvent(
                DispatchAction.SELECT_CONTACTS, getActivity(), bundle,
                new IJumpCallBack() {

                    @Override
                    public void onJump(Intent intent) {
                        startActivity(intent);
                    }
                });
    }
    /**
     * 检查并打开光荣榜界面
     *
     * @param view 点击的View
     */
    private void checkAndOpenHonourPage(final View view) {
        // Routes the tap through the reused listener, which does nothing without authorisation
        // data, schedules a progress dialog 500 ms later, and calls openHonourPage; isShowProgress
        // lets a quick failure cancel that dialog.
        if (listener == null) {
            listener = new AntiFastClickListener() {
                @Override
                protected void onValidClick(View clickedView) {
                    if (null == appAuthorizeInfo) {
                        return;
                    }
                   isShowProgress = true;

                    // 延时500毫秒后显示进度框
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowProgress && null != getActivity() && getActivity() instanceof MFragmentActivity) {
                                ((MFragmentActivity) getActivity()).showProgressDialog("");
                            }
                        }
                    }, 500);
                    openHonourPage();
                }
            };
        }
        listener.onClick(view);

    }

    /**
     * 打开荣耀界面
     */
    private void openHonourPage() {
        // Gets a code, then builds the honour URL: the rain URL when isHonourRain, otherwise the
        // group or user send URL, plus toid, code and the URL-encoded group name. Any exception,
        // such as missing authorisation data or result, clears isShowProgress, hides the dialog
        // and shows no_data.
        ESNApiHandler.getInstacne().getCode(getChatGroupQzid(), new YYIMCallBack<YYEsnTokenResult>() {
            @Override
            public void onSuccess(final YYEsnTokenResult object) {
                if (getActivity() == null) {
                    return;
                }
                final YYChatGroup group = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (checkBanned()) {
                            return;
                        }
                        String url;

                        try {
                            url =isHonourRain ?appAuthorizeInfo.getRain_tosend():  getChatType().equals("groupchat") ?
                                    appAuthorizeInfo.getSend_group():
                                    appAuthorizeInfo.getSend_user();

                            Map<String, String> map = new HashMap<>();
                            map.put("toid", getChatGroupId());
                            map.put("code", object.getData().getCode());
                            map.put("name", URLEncoder.encode(group != null ? group.getName() : ""));
                            String plusExtendUrlParam = UrlUtils.plusExtendUrlParam(url, map);
                            RedirectHelper.startWebBrowser(getActivity(), plusExtendUrlParam, false);
                        } catch (Exception e) {
                            isShowProgress = false;
                            if (getActivity() instanceof MFragmentActivity) {
                                ((MFragmentActivity) getActivity()).dismissProgressDialog();
                            }
                            ToastUtil.showShort(getContext(), R.string.no_data);
                        }
                    }
                });
            }

            @Override
            public void onError(int errcode, final String errmsg) {
                if (null == getActivity()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getContext(),errmsg);
                        isShowProgress = false;
                        ((MFragmentActivity)getActivity()).dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    private void sendMemail() {
        // On the pool, collects up to 60 members other than the current user as UserData strings
        // with id, name, avatar and e-mail. On the UI thread, a group of more than 60 gets a
        // confirmation first, because only 60 receivers were collected.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> groupMembers = new ArrayList<String>();
                List<YYChatGroupMember> membersList;
                YYChatGroupMemberList users = YYIMChatManager.getInstance().getChatGroupMemberByid(getChatGroupId(), 60);
                membersList = users != null ? users.getUsers() : new ArrayList<YYChatGroupMember>();
                UserData data;
                for (YYChatGroupMember member : membersList) {
                    // Member ids are parsed as integers to compare with the current user and to
                    // fill the mail address data.
                    if (Integer.parseInt(member.getId()) != UserInfoManager.getInstance().getMuserId()) {
                        data = new UserData();
                        data.setMuid(Integer.parseInt(member.getId()));
                        data.setName(member.getName());
                        data.setAvatars(member.getIcon());
                        data.setEmail(member.getUser() != null ? member.getUser().getEmail() : "");
                        groupMembers.add(data.toString());
                    }
                }
                YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
                final int memberCount = chatGroup != null ? chatGroup.getMemberCount() : 0;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (checkBanned()) {
                                return;
                            }
                            if (memberCount > 60) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                                builder.setMessage(R.string.group_sendemail_receivers_limit);
                                builder.setPositiveButton(ChatFragment.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        RedirectHelper.sendMemail(getContext(), Integer.valueOf(getChatGroupQzid()), groupMembers, false);
                                    }
                                });
                                builder.setNegativeButton(ChatFragment.this.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            } else {
                                RedirectHelper.sendMemail(getContext(), Integer.valueOf(getChatGroupQzid()), groupMembers, false);
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding the fragment also closes the navigation bubble.
        if (hidden) {
            if (newMessageNavigateAction != null) {
                newMessageNavigateAction.dismiss();
            }
        }
    }
    /**
     * 发起语音或者视频或者多方通话
     */
    private void startMultiCall() {
        // Single chats call the peer directly, taking the contact from the local contacts store
        // or, failing that, from batchGetMemberInfos; every other chat type opens the multi-call
        // picker.
        if (checkBanned()) {
            return;
        }

        if (getChatType().equals("chat")) {
            int userId = JUMPHelper.safeParseInt(getChatGroupId());
                UserData user = ESNContactsInfo.queryUserById(userId);
                if(null != user){
                    startSingleTalk(user);
                } else {
                    IEsnApiProvider iEsnApiProvider = YYIMUIProviderHandler.getInstance().getEsnApieProvider();
                    if (iEsnApiProvider == null) {
                        return;
                    }
                   // The id is sent followed by a comma; only the first returned member is used.
                   iEsnApiProvider.batchGetMemberInfos(userId + ",", new ExecCallback<BaseListResBean<MemberInfoRespBean>>() {
                        @Override
                        public void onResult(int reslutCode, BaseListResBean<MemberInfoRespBean> esnResultBean) {
                            if (!ResponseHelper.checkStatusAndResponse(getContext(), reslutCode, esnResultBean)) {
                                return;
                            }
                            List<MemberInfoRespBean> data = esnResultBean.getData();
                            if (data == null || data.size() == 0) {
                                return;
                            }
                            MemberInfoRespBean memberInfoRespBean = data.get(0);
                            if (memberInfoRespBean == null) {
                                return;
                            }
                            UserData user = new UserData();
                            user.setMuid(memberInfoRespBean.getMemberId());
                            user.setMobilePhone(memberInfoRespBean.getPhone());
                            user.setName(memberInfoRespBean.getUserName());
                            user.setAvatars(memberInfoRespBean.getAvatar());
                            startSingleTalk(user);

                        }

                        @Override
                        public void onPreExecute() {
                        }

                    });
                }
        } else {
            openMultiCallSelectPage();
        }
    }

    /**
     * 单人语音或者视频
     */
    private void startSingleTalk(UserData userData) {
       // A number is required; without one, what code 5 posts the empty-phone message to
       // processResultOnUiThread, which shows it as a long toast.
       if(null ==  userData || TextUtils.isEmpty( userData.getMobile())){
           processResultOnUiThread(5, getString(R.string.im_empty_phone_num));;
           return;
       }
        ArrayList<TalkMember> list = new ArrayList<>();
        TalkMember member = new TalkMember();
        member.setId(userData.getMuid());
        member.setName(userData.getName());
        member.setAvatar(userData.getAvatar());
        member.setPhone(userData.getMobile());
        member.setMemberType(0);
        list.add(member);
        RedirectHelper.startTalkCall(getFragmentActivity(), 1, list);
    }

    /**
     * 打开多方通话选人页面
     */
    private void openMultiCallSelectPage() {
        // A bound phone is required; otherwise the bind-phone screen opens with request code 6.
        // With a phone and ISYINGXIAO off, the picker opens with the current user preselected and
        // fixed, up to 9 people, and its result also returns under request code 6.
        UserData userInfo = UserInfoManager.getInstance().getUserInfo();
        if (userInfo == null || !userInfo.isPhoneBind()) {
            RedirectHelper.startBindPhoneForResult(getActivity()
                    , (userInfo != null && userInfo.isPhoneBind())
                    , (userInfo != null ? userInfo.getMobilePhone() : null)
                    , 6);
        } else {
            Bundle bundle = new Bundle();
            if (!ESNUrlConstants.ISYINGXIAO) {
                bundle.putString("discussid", getChatGroupId());
                bundle.putInt("model", 1);
                bundle.putString("nav_title", getString(R.string.select_contact));
                bundle.putInt("selected_num", 1);
                bundle.putInt("max_num", 9);
                bundle.putInt("extra_select_type", 1);
                // 约定传for_dudu参数
                bundle.putBoolean("extra_for_dudu", true);
                ArrayList<String> selectedId = new ArrayList<String>();
                selectedId.add(UserInfoManager.getInstance().getUserInfo().toString());
                bundle.putStringArrayList("extra_selected_list", selectedId);
                // 在已选列表中是否可以移除已选项
                bundle.putBoolean("extra_selected_del", false);

                DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS,
                        getActivity(), bundle, new IJumpCallBack() {
                            @Override
                            public void onJump(Intent intent) {
                                intent.putExtra("for_dudu", true); // 真正的 for_dudu参数
                                intent.setAction("intent.action.discuss");
                                startActivityForResult(intent, 6);
                            }
                        });
            }
        }
    }

    @Override
    public void onPause() {
        // Releases playback, updates this chat's message state to 2 through
        // batchUpdateMessageState, hides the keyboard for team groups and closes the link preview
        // before the fragment pauses.
        AudioPlayerManager.getInstance().release(getFragmentActivity());
        // 消除最近联系人未读消息数
        YYIMChatManager.getInstance().batchUpdateMessageState(getChatGroupId(), 2);
        if (isTeamChatGroup()) {
            if (inputMethodManager != null && mChatEditText != null) {
                inputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
            }
        }
        // 关闭网页预览弹窗
        hideWebPageViewPopupWindow();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in init: the receiver, the event-bus subscription and the
        // contact selector; then stops recognition and closes popups.
        getFragmentActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        if (selectHelper != null) {
            selectHelper.clear();
            selectHelper = null;
        }
        stopVoiceRecognize();
        if (inputMethodManager != null) {
            inputMethodManager = null;
        }
        if (quickAction != null && isAdded()) {
            quickAction.dismiss();
        }

        if(null!= emoticonPromptPresenter ){
            emoticonPromptPresenter.onDestroy();
        }
        YYChatHasReadVersionManager.getInstance().clearHasRead(String.valueOf(UserInfoManager.getInstance().getMuserId()), getChatGroupId());
        // 已经没有输入字符并且存在被引用的消息才需要删除草稿
        if (TextUtils.isEmpty(mChatEditText.getText()) && null != mChatPresenter.getReplyYYMessage()) {
            DraftRepository.getInstance().deleteReplyMessageDraft(getChatGroupId());
        }
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroy();
    }

    private void stopVoiceRecognize() {
        if (mVoiceRecognize != null) {
            mVoiceRecognize.stopRecognize();
            mVoiceRecognize = null;
        }
    }

    /**
     * 显示表情键盘
     */
    private void showEmoticonKeyBoard(){
        // Emoji data is loaded the first time the panel opens. Showing it makes emoji the active
        // panel and hides the extension panel and the recorder.
        if (!mEmojiView.isInitalized()){
            mEmojiView.initData();
        }
        mIsFaceShow = true;
        mIsAppShow = false;
        mIsRecordAudioShow = false;
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiBtn.setImageResource(R.drawable.selector_icon_emoji);
        hideAppExtend();
        hideRecored();
    }



    // ---- members from ChatFragment.8.java ----





    // store used images path





    private void hideFace() {
        // Also closes the sticker suggestion popup, which belongs to the emoji input.
        mIsFaceShow = false;
        mEmojiView.setVisibility(View.GONE);
        mEmojiBtn.setImageResource(R.drawable.selector_icon_emoji);
        if (emoticonPromptPresenter != null) {
            emoticonPromptPresenter.popupWindowDismiss();
        }
    }

    private void tryShowNewMessageNavigate(final YYRecentChat recentChat) {
        // Group chats opened with mFrom 1 never show this bubble.
        if (mFrom == 1 && TextUtils.equals(getChatType(), "groupchat")) {
            return;
        }
        // The first unread version is latest − unread + 1; for example, version 120 with 12 unread
        // gives 109.
        long nextUnreadMessageSessionVersion = recentChat.getSessionVersion() - recentChat.getNewmsg_count() + 1;
        int firstVisiblePosition = messageListView.getRefreshableView().getFirstVisiblePosition() - messageListView.getRefreshableView().getHeaderViewsCount();
        if (firstVisiblePosition <= 0) {
            firstVisiblePosition = 0;
        }
        // Shown only for at least 10 unread messages when the first unread one is above the first
        // visible row; counts above 9999 show as "9999+", and a tap jumps there with the unread
        // divider.
        if (recentChat.getNewmsg_count() >= 10 && adapter.getChatList().get(
                firstVisiblePosition).getSessionVersion() > nextUnreadMessageSessionVersion) {
            final YYMessage message = YYIMChatManager.getInstance().getMessageBySessionVersion(recentChat.getChatGroupId(), nextUnreadMessageSessionVersion);
            if (message != null && newMessageNavigateAction == null) {
                if (getActivity() == null) {
                    return;
                }
                String countStr = recentChat.getNewmsg_count() > 9999 ? "9999+" : String.valueOf(recentChat.getNewmsg_count());
                tryShowMessageNavigate(message, getString(R.string.im_new_message_navigate, countStr),
                        new YYIMSimpleCallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                super.onSuccess(response);
                                navigateToMessage(message.getPid(), message.getDate(), true, false);
                            }
                        });
            }
        }
    }

    private void tryShowSpecialMessageNavigate(final String chatId, final long sessionVersion) {
        // A null message for the version is possible; tryShowMessageNavigate then shows nothing.
        if (getActivity() == null) {
            return;
        }
        String text = getString(R.string.im_nav_import);
        final YYMessage message = YYIMChatManager.getInstance().getMessageBySessionVersion(chatId, sessionVersion);
        tryShowMessageNavigate(message, text, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                navigateToMessage(message.getPid(), message.getDate(), false, false);
            }
        });
    }

    private void tryShowAtMessageNavigate(final YYMessage message) {
        // A tap jumps to the @ message without the unread divider or the blink.
        if (getActivity() == null) {
            return;
        }
        tryShowMessageNavigate(message, getString(R.string.im_nav_at_me),
                new YYIMSimpleCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        super.onSuccess(response);
                        navigateToMessage(message.getPid(), message.getDate(), false, false);
                    }
                });
    }

    private void tryShowMessageNavigate(final YYMessage message, final String text, final YYIMCallBack yyimCallBack) {
        // Shows one bubble at a time: a null message or an existing bubble is ignored. The bubble
        // is built on the UI thread and anchored to newMessageMark; a tap runs the callback and
        // dismissing clears mNavMessage. Exceptions while showing are swallowed.
        if (message != null && newMessageNavigateAction == null) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mNavMessage = message;
                        newMessageNavigateAction = new NewMessageNavigateAction(getActivity());
                        newMessageNavigateAction.addActionItem(new ActionItem(1, text, null));
                        newMessageNavigateAction.setAlign(1);
                        newMessageNavigateAction.setAnimStyle(5);
                        newMessageNavigateAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                            @Override
                            public void onItemClick(QuickAction source, int pos, int actionId) {
                                if (yyimCallBack != null) yyimCallBack.onSuccess(null);

                            }
                        });
                        newMessageNavigateAction.setOnDismissListener(new QuickAction.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                mNavMessage = null;
                            }
                        });
                        newMessageNavigateAction.show(newMessageMark);
                    } catch (Exception e) {
                    }
                }
            });

        }
    }


    /**
     * 实现策略展示未读消息提示
     * <p/>
     * 1 显示 聊天记录未读
     * 2 显示 @我 未读
     * 3 显示 特别关注成员消息 未读
     */
    private void strategyShowMessageNavigate() {
        // Chooses one bubble on the pool, in this order: the first unread @ message, then the
        // first unread message from a specially followed member, then the new-message bubble. The
        // first two need the target above the first visible row, mFrom other than 1 and a chat
        // type other than "chat", so single chats always end at the new-message bubble.
        if (getChatType().equals("chat") || getChatType().equals("groupchat")) {
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        YYRecentChat recentChat = YYIMChatManager.getInstance().getRecentChatById(getChatGroupId());
                        List<String> specialUserList = IMHelper.getSpecialMembers();

                        long specialMessageSessionVer = 0l;

                        if (specialUserList != null
                                && recentChat != null) {
                            // Special-follow checking only happens when there are unread messages.
                            if (specialUserList.size() > 0
                                    && recentChat.getSessionVersion() > recentChat.getLastReadedSessionVersion()) {
                                if (recentChat.getChat_type().equals("chat")) {
                                    for (String name : specialUserList) {
                                        if (name.equals(recentChat.getChatGroupId())) {
                                            specialMessageSessionVer = recentChat.getLastReadedSessionVersion();
                                            break;
                                        }
                                    }
                                } else if (recentChat.getChat_type().equals("groupchat")) {
                                    YYMessage message = IMHelper.getFirstSpecialMessage(recentChat.getChatGroupId(), recentChat.getLastReadedSessionVersion(), specialUserList);

                                    if (message != null) {
                                        specialMessageSessionVer = message.getSessionVersion();
                                    }
                                }
                            }
                        }

                        int firstVisiblePosition = messageListView.getRefreshableView().getFirstVisiblePosition() - messageListView.getRefreshableView().getHeaderViewsCount();
                        if (firstVisiblePosition <= 0) {
                            firstVisiblePosition = 0;
                        }
                        // An @ newer than the last read version takes priority, provided its
                        // message is found and is above the screen.
                        if (recentChat.getLastAtSessionVersion() > recentChat.getLastReadedSessionVersion()) {
                            YYMessage firstAtMeMessage = YYIMChatManager.getInstance().getFirstUnreadAtMessage(getChatGroupId(), recentChat.getLastReadedSessionVersion());
                            if (firstAtMeMessage != null && firstAtMeMessage.getSessionVersion() < adapter.getChatList().get(
                                    firstVisiblePosition).getSessionVersion() && mFrom != 1 && !TextUtils.equals(getChatType(), "chat")) {
                                tryShowAtMessageNavigate(firstAtMeMessage);
                            } else if (specialMessageSessionVer > 0
                                    && specialMessageSessionVer < adapter.getChatList().get(
                                    firstVisiblePosition).getSessionVersion() && mFrom != 1 && !TextUtils.equals(getChatType(), "chat")) {
                                tryShowSpecialMessageNavigate(recentChat.getChatGroupId(), specialMessageSessionVer);
                            } else {
                                tryShowNewMessageNavigate(recentChat);
                            }
                        } else {
                            if (specialMessageSessionVer > 0
                                    && specialMessageSessionVer < adapter.getChatList().get(
                                    firstVisiblePosition).getSessionVersion() && mFrom != 1 && !TextUtils.equals(getChatType(), "chat")) {
                                tryShowSpecialMessageNavigate(recentChat.getChatGroupId(), specialMessageSessionVer);
                            } else {
                                tryShowNewMessageNavigate(recentChat);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Show recent image in quick action.
     */
    private void tryShowRecentImage() {
        // Offers the newest gallery photo as a quick-send popup when it was added within the last
        // 30 seconds, is newer than recentImageTs, differs from the path saved in preferences and
        // was not just sent from the camera. The popup closes after 10 seconds, and the path is
        // saved so the photo is offered only once.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = null;
                    String filePath = "";
                    long dateTakenTmp = 0;
                    // sp to store used images
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getContext());
                    String lastImagePath = sp.getString("im_pop_up_send_picture_url", "");

                    try {
                        cursor = MediaStore.Images.Media.query(getFragmentActivity()
                                        .getContentResolver(),
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{
                                        MediaStore.Images.ImageColumns._ID,
                                        MediaStore.Images.ImageColumns.DATA,
                                        MediaStore.Images.ImageColumns.DATE_ADDED},
                                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                        if (cursor != null && cursor.moveToFirst()) {
                            dateTakenTmp = YMDbUtil.getLong(cursor, MediaStore.Images.ImageColumns.DATE_ADDED);
                            // DATE_ADDED is in seconds, so the clock is divided by 1000; for
                            // example, 25 seconds since the photo was added passes the test.
                            long interval = System.currentTimeMillis() / 1000 - YMDbUtil.getLong(cursor, MediaStore.Images.ImageColumns.DATE_ADDED);
                            if (interval <= 30) {
                                filePath = YMDbUtil.getString(cursor, MediaStore.Images.ImageColumns.DATA);
                            }

                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // if no picture added in the last 30 seconds, then not show
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }

                    // image already offered is not shown again
                    if (filePath.equalsIgnoreCase(lastImagePath)) {
                        return;
                    }

                    // Updating recentImageTs before the camera-list check means a photo skipped
                    // there is not considered again.
                    if (recentImageTs < dateTakenTmp && !TextUtils.isEmpty(filePath)) {
                        recentImageTs = dateTakenTmp;
                        if (mediaList != null && mediaList.contains(filePath)) {
                            return;
                        }

                        if (getActivity() == null) {
                            return;
                        }

                        final String finalFilePath = filePath;
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                quickAction = new RecentImageAction(getActivity());
                                ActionItem sampleItem = new ActionItem(1, "", null);
                                sampleItem.setPath(finalFilePath);
                                quickAction.addActionItem(sampleItem);
                                quickAction.setAlign(1);
                                quickAction.setOffset(-(int) getResources()
                                        .getDimension(R.dimen.margin_3));
                                quickAction.setAnimStyle(5);
                                quickAction
                                        .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                                            @Override
                                            public void onItemClick(QuickAction source, int pos, int actionId) {
                                                YYIMChatManager.getInstance()
                                                        .sendImageMessage(getChatGroupId(), new String[]{finalFilePath},
                                                                getChatType(), false, null);
                                            }
                                        });
                                messageInputView.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (quickAction != null && isAdded()) {
                                            quickAction.dismiss();
                                        }
                                    }
                                }, 10000);
                                quickAction.showWindow(messageInputView);
                            }
                        });
                        // Saved once the popup has been scheduled, so the same photo is not
                        // offered on the next opening of the panel.
                        sp.edit().putString("im_pop_up_send_picture_url", filePath).apply();
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows the extension panel, hides emoji and the recorder, and asks for the app list if the
     * presenter has not loaded it yet: team and scene groups pass 0, training groups pass 1. After
     * 300 ms it checks for a recent photo.
     */
    private void showAppExtend() {
        if (!mExtendView.isInit()) {
            mExtendView.initAppExtend();
        }
        mExtendView.setVisibility(View.VISIBLE);
        mExtendBtn.setBackgroundResource(R.drawable.im_plus_btn_enable);
        mIsAppShow = true;
        hideFace();
        hideRecored();
        if (!mChatPresenter.hasGetImAppList()) {
            if (isTeamChatGroup()) {
                mChatPresenter.getImAppList(getChatGroupQzid(), 0);
            } else if (JUMPHelper.isTrainGroup(chatgroupId)) {
                mChatPresenter.getImAppList(getChatGroupQzid(), 1);
            } else if (JUMPHelper.isSenceGroup(getChatGroupQzid())) {
                mChatPresenter.getImAppList(getChatGroupQzid(), 0);
            }
        }

        mExtendBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryShowRecentImage();
            }
        }, 300);
    }

    private void hideAppExtend() {
        // Also restores the plus icon that showAppExtend swapped out.
        mExtendBtn.setBackgroundResource(R.drawable.im_plus_function_drawable);
        mExtendView.setVisibility(View.GONE);
        mIsAppShow = false;
    }

    private void showRecored() {
        // Voice mode hides the text box and swaps the switch icon to the keyboard.
        mRecordView.setVisibility(View.VISIBLE);
        mSwitchBtn.setImageResource(R.drawable.selector_icon_keyboard);
        mChatEditText.setVisibility(View.GONE);
        mIsRecordAudioShow = true;
        hideFace();
        hideAppExtend();
    }

    private void hideRecored() {
        mRecordView.setVisibility(View.GONE);
        mChatEditText.setVisibility(View.VISIBLE);
        mSwitchBtn.setImageResource(R.drawable.selector_icon_record);
        mIsRecordAudioShow = false;
    }

    private void hideExtendField() {
        // Closes every bottom area except the keyboard.
        hideFace();
        hideAppExtend();
        hideRecored();
    }

    @Override
    public void onClick(View v) {
        // Taps are routed by view id. The emoji and extend buttons have three cases: panel open,
        // close it and raise the keyboard; keyboard open, set the panel flag and hide the
        // keyboard, leaving the layout listener to open the panel; neither, open the panel
        // directly. isUserClcik marks the two direct cases so the next layout pass ignores them.
        if (v.getId() == R.id.chat_emoji_btn) {
            mIsAppShow = false;
            mIsRecordAudioShow = false;
            if (mIsFaceShow) {
                isUserClcik = true;
                hideFace();
                Util.showInputMethod(getActivity());
                mIsSoftInputShow = true;
            } else if (mIsSoftInputShow) {
                mIsFaceShow = true;
                inputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(),
                        0);
            } else {
                isUserClcik = true;
                showEmoticonKeyBoard();
            }
            hideWebPageViewPopupWindow();
        } else if (v.getId() == R.id.chat_send_btn) {
            YYIMLogger.d("ChatFragment", "click send button");
            checkUrlAndSendMessage();
            hideWebPageViewPopupWindow();
        } else if (v.getId() == R.id.chat_switch_btn) {
            mIsFaceShow = false;
            mIsAppShow = false;
            if (!mIsRecordAudioShow) {
                Util.hideInputMethod(getActivity());
                showRecored();
            } else {
                hideRecored();
                Util.showInputMethod(getActivity());
                mChatEditText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Editable etext = mChatEditText.getEditableText();
                        Selection.setSelection(etext, etext.length());
                        mChatEditText.requestFocus();
                    }
                }, 100);
            }
        } else if (v.getId() == R.id.chat_extend_btn) {
            mIsRecordAudioShow = false;
            mIsFaceShow = false;
            if (mIsAppShow) {
                isUserClcik = true;
                hideAppExtend();
                Util.showInputMethod(getActivity());
                mIsSoftInputShow = true;
            } else if (mIsSoftInputShow) {
                mIsAppShow = true;
                inputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(),
                        0);
            } else {
                isUserClcik = true;
                showAppExtend();
            }
        } else if (v.getId() == R.id.switch_keyboard || v.getId() == R.id.switch_keyboard2) {
            switchInput();

        } else if (v.getId() == R.id.combine_btn) {
            // The multi-select actions all work on map, the current selection.
            showCombineMessageDialog(map);
        } else if (v.getId() == R.id.collect_btn) {
            shareCombineMessage(true, map);
        } else if (v.getId() == R.id.save_btn) {
            saveMessageRes();
        } else if (v.getId() == R.id.trans_to_task_btn) {
            mChatPresenter.transToTask(map);
        } else if (v.getId() == R.id.video_chat) {
            startVideoChat("video");
            if(videoChatTypeChoosedialog != null && videoChatTypeChoosedialog.isShow()) {
                videoChatTypeChoosedialog.dismissDialog();
            }
        } else if (v.getId() == R.id.voice_chat) {
            startVideoChat("audio");
            if(videoChatTypeChoosedialog != null && videoChatTypeChoosedialog.isShow()) {
                videoChatTypeChoosedialog.dismissDialog();
            }
        } else if (v.getId() == R.id.tv_chat_reply_text) {
            // Tapping the quoted text jumps to the quoted message and makes it blink.
            if (mChatPresenter.getReplyYYMessage() != null)
                navigateToMessage(mChatPresenter.getReplyYYMessage().getPid(), mChatPresenter.getReplyYYMessage().getDate(), false, true);
        } else if (v.getId() == R.id.iv_chat_reply_dismiss) {
            // Closing the reply bar changes the input's position, so an open link preview is moved
            // to match.
            resetReply();
            if (popupWindowsPresenter != null && popupWindowsPresenter.isShowing()) {
                WebPagePreviewPopUpWindow.LocationAndSize locationAndSize = popupWindowsPresenter.getView().getLocationAndSize(mChatEditText);
                popupWindowsPresenter.getView().update(locationAndSize.x, locationAndSize.y, -1, -1);
            }
        }
    }

    private void startVideoChat(String mediaType) {
        // Single chats start VideoChatActivity directly with the peer's name and photo. Group
        // chats open a member picker (up to 99, self hidden) under request code 9 and keep the
        // media type for when it returns.
        if (TextUtils.equals(getChatType(), "chat")) {
            Intent intent = new Intent(getActivity(), VideoChatActivity.class);
            YYUser user = YYIMChatManager.getInstance().queryUser(getChatGroupId());
            intent.putExtra("userName", user != null ? user.getName() : "");
            intent.putExtra("uerPhoto", user != null ? user.getAvatar() : null);
            intent.putExtra("chat_media_type", mediaType);
            intent.putExtra("chat_type", "sendType");
            intent.putExtra("senderType", "personal");
            intent.putExtra("senderId", UserInfoManager.getInstance().getMuserId());
            intent.putExtra("receiverId", getChatGroupId());
            startActivity(intent);
        } else {
            //多人消息
            mMultiVideoChatMediaType = mediaType;
            Intent intent = new Intent(getActivity(), ChooseMemberActivity.class);
            List<String> result = new ArrayList<>();
            result.add(String.valueOf(UserInfoManager.getInstance().getMuserId()));//使已选视频列表中不出现自己
            intent.putExtra("EXTRA_HIDDEN_USER", (Serializable) result);
            intent.putExtra("EXTRA_CHAT_GROUP_ID", getChatGroupId());
            intent.putExtra("EXTRA_SELECTED_MAX_NUM", 99);
            intent.putExtra("EXTRA_TOKEN", "honour_select_members");
            startActivityForResult(intent, 9);
        }
    }

    // ---- members from ChatFragment.9.java ----





    /**
     * 聊天会话id(如果是一对一的，这个也是对端用户的id)
     */
    /**
     * 聊天会话类型
     */



    private void hideWebPageViewPopupWindow() {
        // 处理popupwindow页面
        if (popupWindowsPresenter != null && popupWindowsPresenter.isShowing()) {
            // Only closes the preview when it exists and is showing.
            popupWindowsPresenter.dismiss();
        }
    }

    /**
     * 保存图片和视频等消息到本地
     */
    private void saveMessageRes() {
        // Saves selected image and video messages to the gallery on the pool. Type 8 rows count
        // unless they are GIFs or stickers; type 10 rows always count. Each uses the original
        // local file when known, else the local file, and downloads it first when missing. The
        // success toast and the exit from multi-select (ImEvent 1) are posted once the loop has
        // started every save, not after downloads end.
        if (map.size() > 0) {
            ((MFragmentActivity) getActivity()).showProgressDialog("");
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<YYMessage> sticker = new ArrayList<>();
                    for (final YYMessage message : map.values()) {
                        if (message.getType() == 8) {
                            if (!JUMPHelper.isGif(message.getChatContent().getFileExtension())) {
                                if (!message.getChatContent().isSticker()) {
                                    sticker.add(message);
                                }
                            }
                        } else if (message.getType() == 10) {
                            sticker.add(message);
                        }
                    }
                    if (sticker.size() > 0) {
                        for (YYMessage item : sticker) {
                            String path;
                            if (TextUtils.isEmpty(item.getRes_original_local())) {
                                path = item.getRes_local();
                            } else {
                                path = item.getRes_original_local();
                            }
                            // Type 10 rows are saved as videos and use the video download mark;
                            // the others use the compressed-image mark.
                            final boolean isVideo = item.getType() == 10;
                            if (YMStorageUtil.isFileExist(path)) {
                                IMHelper.saveImage(getActivity(), new File(path), isVideo, false);
                            } else { //文件不存在，就执行下载
                                int downloadMark;
                                if (isVideo) {
                                    downloadMark = MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO.ordinal();
                                } else {
                                    downloadMark = MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal();
                                }
                                MessageResDownloadTask.getInstance().doDownLoad(item, downloadMark, new ResHttpCallBack.ResDownloadCallBack() {
                                    @Override
                                    public void onSuccess(String path) {
                                        IMHelper.saveImage(getActivity(), new File(path), isVideo, false);
                                    }

                                    @Override
                                    public void onFailure(Request request, Throwable e) {

                                    }

                                    @Override
                                    public void onProgress(int progress, int total) {

                                    }
                                });
                            }
                        }
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((MFragmentActivity) getActivity()).dismissProgressDialog();
                                    EventBus.getDefault().post(new ImEvent(1, false));
                                    com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), getActivity().getString(R.string.im_has_saved_to) + YMStorageUtil.getExternalImagePath());
                                }
                            });
                        }
                    } else {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((MFragmentActivity) getActivity()).dismissProgressDialog();
                                    com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), getActivity().getString(R.string.im_save_file_types_warining));
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 消息批量收藏
     */
    private void combineCollect(final String title, final String content, final List<YYMessage> list) {
        //消息内容
        YYMessage message = new YYMessage();
        // Wraps the selected messages in a combined message of type 15 built by genCombineContent
        // and adds it to favourites. fromId is the peer id in single chats and the current user
        // otherwise. A toast confirms success on the UI thread.
        message.setMessage(YYMessageContent.parseContent(YYIMChatManager.getInstance().genCombineContent(IDMaker.makeId(), title, content, list,null)));
        message.setType(15);
        message.setChat_type(getChatType());
        message.setFromId(getChatGroupId());
        message.setDirection(0);
        message.setFromId(getChatGroupId());

        int groupType = YYIMUIProviderHandler.getInstance().getEsnApieProvider().getFavoriteType(message);
        String groupExtra = YYIMUIProviderHandler.getInstance().getEsnApieProvider().genMessageExtra(message);
        int fromType = 170;
        int userId = UserInfoManager.getInstance().getMuserId();
        int fromId = getChatType().equals("chat") ? JUMPHelper.safeParseInt(getChatGroupId()) : userId;
        YYIMUIProviderHandler.getInstance().getEsnApieProvider().addFavorite(
                fromId,
                message.buildKeyInfo(), fromType, message.getPid(), groupType,
                groupExtra, new YYIMSimpleCallBack<BaseRespBean>() {
                    @Override
                    public void onSuccess(final BaseRespBean baseRespBean) {
                        super.onSuccess(baseRespBean);
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(getContext(), getString(R.string.collect_success), Gravity.CENTER, 0, (int) getResources().getDimension(com.galnovex.sns.im.R.dimen.nav_height));
                                }
                            }
                        });
                    }

                });
        // Leaves multi-select as soon as the favourite request has been made.
        EventBus.getDefault().post(new ImEvent(1, false));
    }

    /**
     * 显示是一条一条转发还是合并转发
     */
    private void showCombineMessageDialog(final Map<String, YYMessage> msgMap) {
        // Offers one-by-one or combined forwarding. Either choice records mCombineForward and
        // starts the presenter's file-permission check, whose result comes back in
        // onGetFilePowerResult. The choice is recognised by comparing label text.
        if (msgMap.size() <= 0) return;
        final List<String> list = new ArrayList<>();
        list.add(getString(R.string.im_one_by_one_forword));
        list.add(getString(R.string.im_combine_forword));
        imageDialog = com.galnovex.sns.im.util.DialogUtil.getListDialog(getContext(), list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imageDialog.dismiss();
                if (list.get(position).equals(getContext().getString(R.string.im_one_by_one_forword))) {
                    mCombineForward = false;//一条条转发
                    mChatPresenter.checkFileForwardPower(msgMap);
                } else if (list.get(position).equals(getContext().getString(R.string.im_combine_forword))) {
                    mCombineForward = true;//合并转发
                    mChatPresenter.checkFileForwardPower(msgMap);
                }
            }
        });
        if (!imageDialog.isShowing()) {
            imageDialog.show();
        }
    }

    /**
     * 一条条转发消息
     */
    private void shareOneByOneMessage(final Map<String, YYMessage> msgMap) {
        // Copies the selection into a list sorted by date, filling an empty res_local from the
        // original path on the messages themselves, then opens ShareActivity with that list.
        if (null == msgMap || msgMap.size() <= 0) {
            return;
        }

        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<YYMessage> arrayList = new ArrayList<>();
                for (YYMessage item : msgMap.values()) {
                    item.setRes_local(TextUtils.isEmpty(item.getRes_local()) ? item.getRes_original_local() : item.getRes_local());
                    arrayList.add(item);
                }
                Collections.sort(arrayList, new Comparator<YYMessage>() {
                    @Override
                    public int compare(YYMessage o1, YYMessage o2) {
                        return Long.compare(o1.getDate(), o2.getDate());
                    }
                });
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), ShareActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ONE_BY_ONE_MESSAGE_ENTITY_MARK", (Serializable) arrayList);
                        bundle.putInt("SHARE_MARK", 1);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });

            }
        });
    }

    /**
     * 合并转发消息
     *
     * @param isCollect 是收藏还是合并转发
     */
    private void shareCombineMessage(final boolean isCollect, final Map<String, YYMessage> msgMap) {

        // Builds a combined title (own name for public accounts, a group label, or "self and peer"
        // for single chats) and a body of "name:content" lines in date order. Direction-0 rows are
        // named as the system chat, the account or the sender; others as the current user.
        // Collecting calls combineCollect on this worker thread; forwarding opens ShareActivity on
        // the UI thread.
        if (null == msgMap || msgMap.size() <= 0) {
            return;
        }
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                String title = "";
                YYUser yyUser = YYIMChatManager.getInstance().queryUser(YYIMSessionManager.getInstance().getUserId());
                if (getChatType().equals("pubaccountchat")) {
                    if (yyUser != null) {
                        title = getString(R.string.im_combine_title, yyUser.getName());
                    }
                } else if (getChatType().equals("groupchat")) {
                    title = getString(R.string.im_combine_title, getString(R.string.im_chatgroup));
                } else {
                    //单聊
                    YYUser Friendyyueser = YYIMChatManager.getInstance().queryUser(getChatGroupId());
                    String fromUser = "";
                    String toUser = "";
                    if (yyUser != null) {
                        fromUser = yyUser.getName();
                    }
                    if (Friendyyueser != null) {
                        toUser = Friendyyueser.getName();
                    }
                    title = getString(R.string.im_combine_title, fromUser + getString(R.string.im_and) + toUser);
                }
                final String finalTitle = title;
                final List<YYMessage> arrayList = new ArrayList<>();
                for (YYMessage item : msgMap.values()) {
                    item.setRes_local(TextUtils.isEmpty(item.getRes_local()) ? item.getRes_original_local() : item.getRes_local());
                    arrayList.add(item);
                }
                Collections.sort(arrayList, new Comparator<YYMessage>() {
                    @Override
                    public int compare(YYMessage o1, YYMessage o2) {
                        return Long.compare(o1.getDate(), o2.getDate());
                    }
                });
                String msgContent = "";
                String name = "";
                for (YYMessage item : arrayList) {
                    name = "";
                    if (item.getDirection() == 0) {
                        if (IMHelper.isSystemChat(item.getOppoId())) {
                            name = getString(R.string.im_system_chat);
                        } else if ("pubaccountchat".equals(item.getChat_type())) {
                            name = yyUser != null ? yyUser.getName() : "";
                        } else {
                            YYUser user = item.getUser();
                            if (user != null) {
                                name = user.getName();
                            }
                        }
                    } else {
                        if (yyUser != null) {
                            name = yyUser.getName();
                        }
                    }
                    // Lines are joined with a newline and none is added before the first.
                    if (!TextUtils.isEmpty(msgContent)) {
                        msgContent += "\n";
                    }
                    msgContent += name + ":" + IMMessageUtil.genChatContent(getActivity(), item.getChatContent(), "", false, 0, -1);
                }

                if (getActivity() == null) {
                    return;
                }
                if (isCollect) {
                    combineCollect(finalTitle, msgContent, arrayList);
                } else {
                    final String finalMsgContent = msgContent;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), ShareActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("COMBINE_ENTITY_MARK", (Serializable) arrayList);
                            bundle.putSerializable("COMBINE_TITLE_MARK", finalTitle);
                            bundle.putSerializable("COMBINE_CONTENT_MARK", finalMsgContent);
                            bundle.putInt("SHARE_MARK", 1);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    });
                }

            }
        });
    }

    /**
     * 切换输入框布局
     */
    private void switchInput() {
        // Swaps the public-account bar between the input box and the menu by flipping both views'
        // visibility, after closing panels and the keyboard.
        hideExtendField();
        Util.hideInputMethod(getActivity());
        if (messageInputView.getVisibility() == View.VISIBLE) {
            messageInputView.setVisibility(View.GONE);
        } else {
            messageInputView.setVisibility(View.VISIBLE);
        }
        if (menuConatiner.getVisibility() == View.VISIBLE) {
            menuConatiner.setVisibility(View.GONE);
        } else {
            menuConatiner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送输入框中的文本消息
     */
    private void checkUrlAndSendMessage() {
        // Blank text is ignored. Text of 5000 characters or more only shows a toast and stays in
        // the box. After a send the box is cleared, which also clears the draft through
        // afterTextChanged.
        String message = mChatEditText.getText().toString();
        if (TextUtils.isEmpty(message.trim())) {
            return;
        }
        //文字长度控制
        if (message.length() >= 5000) {
            com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(getFragmentActivity(), getString(R.string.im_text_message_too_long));
        } else {
            sendTextMessage(message);
            mChatEditText.setText("");
            mSendBtn.setVisibility(View.GONE);
            mExtendBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送分享消息
     */
    private void sendBusinessShareMessage(String url, String imgUrl, String title, String message) {
        // Sends the previewed link as a share message with zero from fields and the current user
        // and qz ids, then clears the box as a text send does.
        if (checkBanned()) {
            return;
        }
        YYAppBusinessEntity bussinessEntity = new YYAppBusinessEntity();
        bussinessEntity.setExtend_type("urlMessage");
        bussinessEntity.setUrl(url);
        bussinessEntity.setIcon(imgUrl);
        bussinessEntity.setTitle(title);
        bussinessEntity.setContent(message);
        bussinessEntity.setQz_id(String.valueOf(UserInfoManager.getInstance().getQzId()));
        bussinessEntity.setFrom_id("0");
        bussinessEntity.setFrom_type("0");
        bussinessEntity.setUserid(String.valueOf(UserInfoManager.getInstance().getMuserId()));
        YYIMChatManager.getInstance().sendBussinessMessage(getChatGroupId(), getChatType(), bussinessEntity, null);
        mChatEditText.setText("");
        mSendBtn.setVisibility(View.GONE);
        mExtendBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 发送文本消息
     */
    private void sendTextMessage(String message) {
        // Single chats send a reply-aware message when a reply is pending (and then drop the
        // reply) or a plain text otherwise. Group chats always use sendIntelligentMessage with a
        // JSON of tenant details and the ids of mentions still present in the text, then drop the
        // reply.
        if (TextUtils.isEmpty(message.trim())) {
            return;
        }
        if (checkBanned()) {
            return;
        }
        if (TextUtils.equals(getChatType(), "chat")) {
            if (mChatPresenter.getReplyYYMessage() != null) {
                YYIMChatManager.getInstance().sendIntelligentMessage(getChatGroupId(), message, getChatType(), null, null, mChatPresenter.getReplyYYMessage(), null);
                resetReply();
            } else {
                YYIMChatManager.getInstance().sendTextMessage(getChatGroupId(), message, getChatType(), null);
            }
        } else {
            //群消息
            JSONObject jsObj = new JSONObject();
            try {
                jsObj.put("enterpriseid", String.valueOf(UserInfoManager.getInstance().getQzId()));
                jsObj.put("uid", String.valueOf(UserInfoManager.getInstance().getMuserId()));
                jsObj.put("appcode", "diwork");
                int qzId = JUMPHelper.getQzid(getChatGroupId());
                Quanzi quanzi = QzCacheManager.getInstance().getQz(qzId);
                if (quanzi != null) {
                    jsObj.put("tenantid", quanzi.getTenantId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<String> list = new ArrayList<>();
            // Example: atUser {"@Tom": "42"} with the message "hi @Tom" sends ["42"]; a mention
            // deleted from the text is left out. The map is cleared afterwards.
            if (atUser.size() > 0) {
                for (String userId : atUser.keySet()) {
                    if (message.contains(userId)) {
                        list.add(atUser.get(userId));
                    }
                }
                atUser.clear();
            }
            YYIMChatManager.getInstance().sendIntelligentMessage(getChatGroupId(), message, getChatType(), list, jsObj, mChatPresenter.getReplyYYMessage(), null);
            resetReply();
        }
    }

    /**
     * 结束回复对话，文字恢复初始状态
     */
    private void resetReply() {
        // Clears the presenter's reply, hides the bar and deletes the reply draft; skipped once
        // the activity is gone.
        if (getActivity() == null) {
            return;
        }
        mChatPresenter.setReplyYYMessage(null);
        mLlReplyLayout.setVisibility(View.GONE);
        DraftRepository.getInstance().deleteReplyMessageDraft(getChatGroupId());
    }

    public boolean isSystemChat() {
        return "systemchat".equals(getChatType());
    }

    /**
     * 获取聊天会话Id(如果是一对一的，这个也是对端用户的id)
     */
    public String getChatGroupId() {
        // Null and empty both become "", so callers can compare and concatenate without null
        // checks.
        return TextUtils.isEmpty(chatgroupId) ? "" : chatgroupId;
    }

    /**
     * 获取聊天会话QzId
     */
    public String getChatGroupQzid() {
        // Uses the qz id parsed from the chat id, and falls back to the current user's qz id when
        // the id has none (-1).
        int qzId = JUMPHelper.getQzid(getChatGroupId());
        qzId = qzId == -1 ? UserInfoManager.getInstance().getQzId() : qzId;
        return String.valueOf(qzId);
    }

    /**
     * 获取聊天会话类型
     */
    public String getChatType() {
        return TextUtils.isEmpty(chatType) ? "" : chatType;
    }

    public long getChatGroupDate() {
        return chatDate;
    }

    /**
     * Always returns false so views keep their own touch handling. A touch on the list closes
     * panels and the keyboard unless an @ was just added; a touch on the text box shows the
     * keyboard and closes panels; the record button runs press-to-talk.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.chat_list) {
            if (!withoutResetInput) {
                hideFace();
                hideAppExtend();
                inputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (withoutResetInput) {
                    withoutResetInput = false;
                }
            }
        } else if (v.getId() == R.id.chat_edit_text) {
            inputMethodManager.showSoftInput(mChatEditText, 0);
            hideExtendField();
        } else if (v.getId() == R.id.chat_record_btn) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    {
                        // A press starts recording and a one-minute auto-stop timer; a second
                        // press during a recording is ignored.
                        if (!isRecordStart) {
                            recordText.setText(getResources().getString(R.string.record_move_up));
                            mRecordBtn.setText(R.string.record_move_down_edit_text);
                            recordStartY = event.getY();
                            isRecordStart = true;
                            startVoice();
                            timer = new Timer();
                            // 录音满一分钟后自动停止
                            timer.schedule(new TimerTask() {
                                @Override public void run() {
                                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                                        @Override public void run() {
                                            YYIMLogger.d("ChatFragment", "stop record auto");
                                            // After 60 s this stops with stopVoice(true) and
                                            // clears both flags. Cleanup then waits for the
                                            // recorder's callback, by which time isCancelRecord is
                                            // false, so the recording is still sent.
                                            timer.cancel();
                                            stopVoice(true);
                                            isRecordStart = false;
                                            isCancelRecord = false;
                                        }
                                    });
                                }
                            }, 60000);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (isRecordStart) {
                        // Example: with a 120 px button pressed at y = 100, moving to y = -21
                        // gives 121 > 120 and shows the release-to-cancel state; moving back below
                        // restores it.
                        if (recordStartY - event.getY() > v.getMeasuredHeight()) {
                            recordText.setText(getResources().getString(R.string.record_move_down));
                            mRecordCancelImg.setVisibility(View.VISIBLE);
                            recordCancelText.setVisibility(View.VISIBLE);
                            mRecordWave.setVisibility(View.GONE);
                            recordText.setVisibility(View.GONE);
                            isCancelRecord = true;
                        } else {
                            recordText.setText(getResources().getString(R.string.record_move_up));
                            mRecordCancelImg.setVisibility(View.GONE);
                            recordCancelText.setVisibility(View.GONE);
                            mRecordWave.setVisibility(View.VISIBLE);
                            recordText.setVisibility(View.VISIBLE);
                            isCancelRecord = false;
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    mRecordBtn.setText(R.string.aio_press_speak_label);
                    // stopVoice(false) runs stopRecordInner before the flags are reset, so the
                    // drag-cancel state decides whether the recording is sent.
                    if (isRecordStart) {
                        mRecordCancelImg.setVisibility(View.GONE);
                        recordCancelText.setVisibility(View.GONE);
                        mRecordWave.setVisibility(View.VISIBLE);
                        recordText.setVisibility(View.VISIBLE);
                        stopVoice(false);
                        isRecordStart = false;
                        isCancelRecord = false;
                        timer.cancel();
                    }
                }
                break;
            default:
                break;
            }
        }
        return false;
    }


    // ---- members from ChatFragment.10.java ----


    AudioRecorder thread;




    /**
     * Shows the share-style confirm dialog on the given activity; the positive button receives the
     * extra text typed in the dialog.
     */
    private void showTextConfirmDialog(final IUser user , CharSequence content, final Activity activity, final ShareDialog.OnCustomDialogClickListener onCustomDialogClickListener) {
        final ShareDialog.ShareDialogBuild textDialogBuild = new ShareDialog.ShareDialogBuild(activity);
        textDialogBuild.setContent(content).setPositiveButtonClickListener(onCustomDialogClickListener).setUser(user);
        textDialogBuild.createTextShare().show();
    }

    private void addAtTextToEdit(IUser user , String flag){
        String content = user.getName();
        if (user instanceof YYUser) {
            content = NickNameTextUtils.joinNameWithNickName(user.getName(), ((YYUser) user).getNickName());
        }
        if (!TextUtils.isEmpty(flag) && flag.equals("@")) {
            addAt(content, user.getId());
        }
        StringBuilder sb = new StringBuilder(mChatEditText.getText());
        content = flag + content + " ";
        int index = mChatEditText.getSelectionStart();
        sb.insert(index, content);
        mChatEditText.setText(sb);
        mChatEditText.setSelection(index + content.length());
        if (!InputMethodUtil.isKeyBoardShown(getView())) {
            InputMethodUtil.openInputMethod(mChatEditText);
        }
        mChatEditText.requestFocus();
    }

    /**
     * Keys are stored with the "@" prefix so they match the text that sendTextMessage and the
     * deletion handler look for.
     */
    private void addAt(String atUserName, String atUserId){
        atUser.put("@" + atUserName, atUserId);
    }

    private void addRevokeTextToEdit(YYMessage msg){
        final String appendContent = msg.getChatContent().getMessage();
        StringBuilder sb = new StringBuilder(mChatEditText.getText());
        final int index = mChatEditText.getSelectionStart();
        sb.insert(index, appendContent);
        mChatEditText.setText(sb);
        mChatEditText.setSelection(appendContent.length() + index);
        if (!mIsSoftInputShow) {
            Util.showInputMethod(getActivity());
        }
        hideExtendField(); // 撤回消息时隐藏拓展区

        // 从撤回的消息中获取@的人
        List<String> atUsers = msg.getChatContent().getAtUser();
        if (atUsers == null || atUsers.isEmpty()){
            return;
        }
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<String> emitter) throws Exception {
                for (String id : atUsers) {
                    // 查找@的人的具体信息
                    if (TextUtils.equals(id, "im_atall")){
                        atUser.put("@"+getString(R.string.all_people), id);
                        emitter.onNext(getString(R.string.all_people));
                        continue;
                    }
                    YYUser yyUser = YYIMChatManager.getInstance().queryUser(id);
                    // An unknown user ends the whole stream, so mentions after it are not
                    // restored.
                    if (yyUser == null){
                        emitter.onComplete();
                        return;
                    }
                    String content = yyUser.getName();
                    // 获取用户的群昵称
                    YYChatGroupMember ym = ChatGroupRepository.getInstance().getChatGroupMemberById(getChatGroupId(), yyUser.getUserId());
                    if (ym != null){
                        content = NickNameTextUtils.joinNameWithNickName(content, ym.getNickName());
                    }
                    atUser.put("@" + content, id);
                    emitter.onNext(content);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(@NotNull Disposable d) {

            }

            @Override
            public void onNext(@NotNull String content) {
                // 重新定位编辑器中的光标位置
                int position = index + appendContent.indexOf("@"+ content + " ") + content.length() + 2;
                mChatEditText.setSelection(position);
            }

            @Override
            public void onError(@NotNull Throwable e) {
                mChatEditText.setSelection(index + appendContent.length());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Requires the record permission and no recorder already running. It stops playback, creates a
     * random .mp3 in the chat's cache folder, starts AudioRecorder with 8000 and a 60 s cap, and
     * shows the recording popup with its animation.
     */
    private void startVoice(){
        YYIMLogger.d("ChatFragment", "start to record");
        if(!checkPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO})){
            return;
        }
        if (thread != null){
            return;
        }
        AudioPlayerManager.getInstance().stop();
        audioFilePath = YMStorageUtil.getCachePath(64, getChatGroupId()) + File.separator + UUID.randomUUID().toString() + ".mp3";
        thread = new AudioRecorder(audioFilePath, 8000);
        thread.setMaxDuration(60*1000);
        thread.start();
        mRecordProcess.setVisibility(View.VISIBLE);
        ((AnimationDrawable)mRecordWave.getDrawable()).start();
    }

    private void stopVoice(boolean isCanceled){
        // The button label is restored even when there is no recorder to stop.
        mRecordBtn.setText(R.string.aio_press_speak_label);
        if (thread == null){
            return;
        }
        try {
            thread.stopRecording(isCanceled, new YYIMCallBack() {
                @Override
                public void onSuccess(Object data) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            stopRecordInner();
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onProgress(int progress, String msgId) {

                }
            });
        } catch (Exception e) {
            YYIMLogger.e("ChatFragment", "stopVoice error", e);
        }

        // For a stop that is not canceled, cleanup runs only here, right away. For a canceled
        // stop, it runs only when the recorder's success callback is posted to the main thread.
        if (!isCanceled){
            stopRecordInner();
        }
    }

    /**
     * Clearing the recorder lets the next press start a new one; the file is sent unless the user
     * dragged to cancel.
     */
    private void stopRecordInner(){
        thread = null;
        mRecordProcess.setVisibility(View.GONE);
        ((AnimationDrawable)mRecordWave.getDrawable()).stop();
        if (!isCancelRecord){
            sendAudioMessage();
        }

    }


    /**
     * Handles each picker result by request code. Most senders first close panels and check the
     * ban again; when banned, the result is dropped with a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A relay that was sent means the typed relay text is no longer needed.
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    mChatEditText.setText("");
                }
                break;
            // A zoom of 11 is used when the picker returns none.
            case 37124://发送位置
                if (null != data) {
                    hideExtendField();
                    if (checkBanned()) {
                        return;
                    }
                    String address = data.getStringExtra("addrstr");
                    double latitude = data.getDoubleExtra("latitude", -1.0);
                    double longitude = data.getDoubleExtra("longitude", -1.0);
                    int zoom = (int) data.getFloatExtra("zoom", 11.0F);
                    String subAddress = data.getStringExtra("subAddress");
                    YYIMChatManager.getInstance().sendLocationMessage(getChatGroupId(), "", address, subAddress, latitude, longitude, zoom, getChatType());
                }
                break;
            // Request code 2 forwards a cloud document together with its local file.
            case 2:
                if (null != data) {
                    hideExtendField();
                    if (checkBanned()) {
                        return;
                    }

                    //发送本地文档
                    YYFile fileModel = (YYFile) data.getSerializableExtra("LOCAL_WORK_DOC");
                    File file = new File(fileModel.getFilePath());
                    YYIMChatManager.getInstance().forwardCloudFile(getChatGroupId(), getChatType(), fileModel.getFileUrl(), file);
                }
                break;
            // Request code 3 sends each chosen local file, then forwards each external file by
            // URL, falling back to the file path when a FileModel has no URL.
            case 3:
                if (null != data) {
                    hideExtendField();
                    if (checkBanned()) {
                        return;
                    }

                    //本地文件
                    List<FileItem> lfileList = (List<FileItem>) data.getSerializableExtra("LOCAL_FILE_LIST");
                    if (lfileList != null && lfileList.size() > 0) {
                        // Shared by every callback of this batch, so only the first error 1100
                        // shows the size toast, even when callbacks arrive on different threads.
                        final AtomicBoolean hasExceedLimitSizeFile = new AtomicBoolean(false);
                        for (FileItem model : lfileList) {
                            YYIMChatManager.getInstance().sendFileMessage(getChatGroupId(), model.getFilePath(), getChatType(), new YYIMCallBack() {
                                @Override
                                public void onSuccess(Object data) {

                                }

                                @Override
                                public void onError(int code, String message) {
                                    if (code == 1100) {
                                        if (!hasExceedLimitSizeFile.compareAndSet(false, true)) {
                                            return;
                                        }
                                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showLong(getContext(), R.string.file_size_exceed_limit_alert);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onProgress(int progress, String msgId) {

                                }
                            });
                        }
                    }

                    //从外部获取文档
                    ArrayList<DownloadFileInfo> models = (ArrayList<DownloadFileInfo>) data.getSerializableExtra("select_model");
                    if (models != null && models.size() > 0) {
                        for (DownloadFileInfo model : models) {
                            if (model == null) {
                                continue;
                            }
                            String downUrl = "";
                            if (model instanceof FileModel) {
                                if (!TextUtils.isEmpty(model.getDownUrl())){
                                    downUrl = model.getDownUrl();
                                } else {
                                    downUrl = ((FileModel)model).getFilepath();
                                }
                            } else {
                                downUrl = model.getDownUrl();
                            }
                            YYIMChatManager.getInstance().forwardFile(getChatGroupId(), chatType, downUrl, model.getName(), model.getExt(), model.getSize(), "", model.getFid());
                        }

                    }
                }
                break;
            // Members come either as serialised UserData strings in data2 or as TalkMember
            // parcelables in members; the first avatar is used, and any member type other than 0
            // becomes 1.
            case 6:
                try{
                    if(null == data){
                        return;
                    }
                    if (checkBanned()) {
                        return;
                    }
                    final List<String> datas = data.getStringArrayListExtra("data2");
                    if (datas != null && datas.size() > 0) {
                        ArrayList<TalkMember> talkMemberList = new ArrayList<>();
                        for(String item : datas) {
                            TalkMember tm = new TalkMember();
                            UserData userData = UserData.newInstance(item);
                            tm.setId(userData.getId());
                            tm.setName(userData.getName());
                            tm.setAvatar(userData.getAvatars()[0]);
                            tm.setPhone(userData.getMobilePhone());
                            if(userData.getMemberType() == 0){
                                tm.setMemberType(0);
                            }else {
                                tm.setMemberType(1);
                            }
                            talkMemberList.add(tm);
                        }
                        if (talkMemberList.size() == 0) {
                            return;
                        }

                        RedirectHelper.startTalkCall(getActivity(), 1, talkMemberList);

                    } else {
                        ArrayList<TalkMember> members = data.getParcelableArrayListExtra("members");
                        if (members != null && members.size() > 0) {
                            RedirectHelper.startTalkCall(getActivity(), 1, members);
                        }
                    }
                }catch (JSONException e){
                    // 成员数据解析失败时忽略
                }
                break;
            // The chosen user's name, joined with the group nickname when the member is found, is
            // resolved on the io scheduler and then inserted at the cursor with a trailing space
            // and recorded in atUser.
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    if (checkBanned()) {
                        return;
                    }
                    final IUser user = (IUser) data.getSerializableExtra("result_user_at_entity");
                    if (user == null) {
                        return;
                    }
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(@NotNull ObservableEmitter<String> emitter) throws Exception {
                            String content = user.getName();
                            YYChatGroupMember ym = ChatGroupRepository.getInstance().getChatGroupMemberById(getChatGroupId(), user.getId());
                            if (ym == null){
                                emitter.onNext(content  + " ");
                                emitter.onComplete();
                                return;
                            }
                            content = NickNameTextUtils.joinNameWithNickName(content, ym.getNickName());
                            content = content + " ";
                            emitter.onNext(content);
                            emitter.onComplete();

                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String content) throws Exception {
                            StringBuilder sb = new StringBuilder(mChatEditText.getText());
                            int index = mChatEditText.getSelectionStart();
                            sb.insert(index, content);
                            addAt(content.trim(), user.getId());
                            mChatEditText.setText(sb);
                            mChatEditText.setSelection(index + content.length());
                            if (!InputMethodUtil.isKeyBoardShown(getView())) {
                                InputMethodUtil.openInputMethod(mChatEditText);
                            }
                        }
                    });
                }
                break;
            // Request code 8: media type 1 is sent as a video with its duration; anything else is
            // sent as an image and its path recorded in mediaList.
            case 8:
                if (data == null) {
                    return;
                }
                if (Activity.RESULT_OK == resultCode) {
                    if (checkBanned()) {
                        return;
                    }
                    final int mediaType = data.getIntExtra("media_type", -1);
                    String mediaPath = data.getStringExtra("media_path");
                    final AtomicBoolean hasExceedLimitSizeFile = new AtomicBoolean(false);
                    YYIMCallBack callback = new YYIMCallBack() {
                        @Override
                        public void onSuccess(Object data) {

                        }

                        @Override
                        public void onError(int code, String message) {
                            if (code == 1100) {
                                if (!hasExceedLimitSizeFile.compareAndSet(false, true)) {
                                    return;
                                }
                                ESNBaseApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showLong(getContext(), ESNBaseApplication.getContext().getString(R.string.media_size_exceed_limit_alert, 100));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgress(int progress, String msgId) {

                        }
                    };
                    if (mediaType == 1) {
                        long mediaDuration = data.getLongExtra("video_duration", 0);
                        YYIMChatManager.getInstance().sendVideoMessage(getChatGroupId(), mediaPath, getChatType(), true, mediaDuration, callback);
                    } else {
                        if (mediaList == null) {
                            mediaList = new ArrayList<>();
                        }
                        mediaList.add(mediaPath);
                        YYIMChatManager.getInstance().sendImageMessage(getChatGroupId(), new String[]{mediaPath}, getChatType(), false, callback);
                    }
                }
                break;
            // Request code 1: resultCode 1 carrying EXTRA_VIDEO_PATH sends one video; otherwise
            // the album photos are sent together, in original quality when IS_ORIGANL is set.
            case 1://选择图片
                if (null == data) {
                    YYIMLogger.d("ChatFragment", "selected image data is null");
                    return;
                }
                hideExtendField();

                if (checkBanned()) {
                    return;
                }

                if (1 == resultCode) {
                    String mVideoPath = data.getStringExtra("EXTRA_VIDEO_PATH");
                    long mVideoTime = data.getLongExtra("EXTRA_VIDEO_DURITION", -1);
                    if (!TextUtils.isEmpty(mVideoPath)) {
                        final AtomicBoolean hasExceedLimitSizeFile = new AtomicBoolean(false);
                        YYIMChatManager.getInstance().sendVideoMessage(getChatGroupId(), mVideoPath,
                                getChatType(), true, mVideoTime, new YYIMCallBack() {
                                    @Override
                                    public void onSuccess(Object data) {

                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        if (code == 1100) {
                                            if (!hasExceedLimitSizeFile.compareAndSet(false, true)) {
                                                return;
                                            }
                                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showLong(getContext(), ESNBaseApplication.getContext().getString(R.string.media_size_exceed_limit_alert, 100));
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onProgress(int progress, String msgId) {

                                    }
                                });
                    }

                    break;
                }

                ArrayList<YYMediaItem> models = (ArrayList<YYMediaItem>) data.getSerializableExtra("ALBUM_PHOTOS");
                YYIMLogger.d("ChatFragment", "selected image data is:" + models);
                boolean isOriginal = data.getBooleanExtra("IS_ORIGANL", false);
                final List<String> pathList = new ArrayList<>();
                for (YYMediaItem mediaItem : models) {
                    pathList.add(mediaItem.getMediaPath());
                }
                final AtomicBoolean hasExceedLimitSizeFile = new AtomicBoolean(false);
                YYIMChatManager.getInstance().sendImageMessage(getChatGroupId(), pathList.toArray(new String[pathList.size()]), getChatType(), isOriginal, new YYIMCallBack() {

                    // Counts results per callback so the summary is logged once every path has
                    // reported, e.g. 3 successes and 1 failure for 4 photos.
                    private int successCount = 0;
                    private int failedCount = 0;

                    @Override
                    public void onSuccess(Object data) {
                        successCount++;
                        log();
                    }

                    @Override
                    public void onError(int code, String message) {
                        failedCount++;
                        log();
                        if (code == 1100) {
                            if (!hasExceedLimitSizeFile.compareAndSet(false, true)) {
                                return;
                            }
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showLong(getContext(), ESNBaseApplication.getContext().getString(R.string.media_size_exceed_limit_alert, 100));
                                }
                            });
                        }
                    }

                    private void log() {
                        if (successCount + failedCount == pathList.size()) {
                            YYIMLogger.i("ChatFragment", String.format("send image result successCount=%d, errorCount=%d", successCount, failedCount), true);
                        }
                    }

                    @Override
                    public void onProgress(int progress, String msgId) {

                    }
                });
                break;
            // The forward screen only confirms success here; the messages themselves are sent
            // elsewhere.
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtil.showShort(getFragmentActivity(), getString(R.string.im_forword_success));
                }
                break;
            // Request code 9 starts a multi-person call with the chosen ids and the media type
            // kept by startVideoChat; a failure shows request_failed.
            case 9:
                try {
                    if(null == data){
                        return;
                    }
                    final List<IUser> selectInvite = (List<IUser>) data.getSerializableExtra("selectUsers");
                    if (selectInvite != null && selectInvite.size() > 0) {

                        ArrayList<String> userList = new ArrayList<>();
                        for(IUser tm: selectInvite) {
                            userList.add(String.valueOf(tm.getId()));
                        }

                        if (userList.size() == 0) {
                            return;
                        }
                        VideoChatPresenter.startMultiVideoChat(getChatGroupId(), mMultiVideoChatMediaType, userList, new YYIMCallBack() {
                            @Override
                            public void onSuccess(Object data) {

                            }

                            @Override
                            public void onError(int code, String message) {
                                ESNBaseApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(ESNBaseApplication.getContext(), R.string.request_failed);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress, String msgId) {

                            }
                        });

                    } else {
                        ArrayList<android.os.Parcelable> members = data.getParcelableArrayListExtra("members");
                        if (members != null && members.size() > 0) {
                        }
                    }
                }catch (Exception e){}
                break;
            default:
                break;
        }
    }


    /**
     * 判断用户是否被禁言
     */
    public boolean checkBanned() {
        // Returns true and shows the muting toast when the presenter reports a ban; send paths
        // call it just before sending.
        if (mChatPresenter.isBanned()) {
            ToastUtil.showShort(getContext(), R.string.im_muting_not_send);
            return true;
        }
        return false;
    }

    // ---- members from ChatFragment.11.java ----

	private static final String LOG_TAG = "ChatFragment";

	/* 常量 */
	private static final int MAX_REFRESH_INTERVAL = 5000;
	/**
	 * Retry delay used by updateChat while an earlier refresh is still running within
	 * MAX_REFRESH_INTERVAL of its start.
	 */
	private static final int REFRESH_DELAY_INTERVAL = 500;
	/**
	 * What code used by locationChat; processResultOnUiThread's case 6 replaces the adapter data.
	 */
	private static final int PROCESS_RESULT_ON_UI_THREAD_WHAT_ADD_MESSAGE = 6;

	/* 控件 */





	/**
	 * 发送音频消息
	 */
	private void sendAudioMessage() {
		// Uploads audioFilePath. Error 1002 shows the too-short message as a long toast through
		// processResultOnUiThread, and error 1100 shows the size toast once.
		if (checkBanned()) {
			return;
		}

		final AtomicBoolean hasExceedLimitSizeFile = new AtomicBoolean(false);
		YYIMChatManager.getInstance().sendAudioMessage(getChatGroupId(), audioFilePath,
				getChatType(), new YYIMCallBack() {
					@Override
					public void onSuccess(Object result) {
					}

					@Override
					public void onError(int code, String errorMsg) {
						if (1002 == code) { // 语音过短
							processResultOnUiThread(0, getResources()
									.getString(R.string.chat_audio_too_short));
						} else if (1100 == code) { // 限制文件上传
							if (!hasExceedLimitSizeFile.compareAndSet(false, true)) {
								return;
							}
							ESNBaseApplication.getMainHandler().post(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.showLong(getContext(), R.string.file_size_exceed_limit_alert);
								}
							});
						}
					}

					@Override
					public void onProgress(int pro, String msg) {
					}
				});
	}

	/**
	 * 音频播放事件监听器
	 * @param event
	 */
	public void onEventMainThread(AudioPlayEvent event) {
		// Type 1 starts a conversion run bounded by the last visible row; type 2 ends the run when
		// there is no next message. Both recompute the voice-to-text button.
		switch (event.type) {
			case 1:
				int position = messageListView.getRefreshableView().getLastVisiblePosition() - messageListView.getRefreshableView().getHeaderViewsCount();
				mTransAudioController.start(position);
				handleShowTransAudioBtn(true);
				break;
			case 2:
				if (event.nextMessage == null) {
					mTransAudioController.stop();
				}

				handleShowTransAudioBtn(true); // 显示按钮
				break;
			default:
				break;
		}
	}

	/**
	 * 音频解码消息回调监听器 解码后保存解码的文字结果
	 * @param event
	 */
	public void onEventMainThread(final AudioDecodeEvent event) {
		// Drives voice-to-text. Type 1 reuses saved words, refuses when offline, or marks the row
		// as converting (status 1) and queues a cut-audio task. Type 2 stores the result (status
		// 2) or folds the row with a failure toast (status 0), may scroll, then starts the next
		// voice message in the run. Type 3 fails and ends the run; type 4 folds the row with empty
		// text.
		final YYMessage message = event.message;
		int scrollFlag = 0;

		switch (event.type) {
			case 1: {
				if (message != null && !TextUtils.isEmpty(message.getRes_local())) {

					if (AudioWordsManager.getInstance().hasWords(getContext(), message.getPid())) {
						String audioText = AudioWordsManager.getInstance().getWordsByPid(
								getContext(), message.getPid());
						updateAudioText(false, 2, audioText, message);
					} else if (!YYIMNetManager.getInstance().isNetworkAvailable()) {
						ToastUtil.showShort(getContext(), R.string.no_net_cannot_trans);
					} else {
						updateAudioText(false, 1, null, message);
						AudioTaskCreator.createCutAudioTask(getContext(), message);
					}
				}
			}
				break;
			case 2: {
				final String audioWords = event.audioWords;
				boolean emptyWords = TextUtils.isEmpty(audioWords);
				updateAudioText(emptyWords, emptyWords ? 0 : 2, audioWords, message);
				if (!TextUtils.isEmpty(audioWords)) {
					AudioWordsManager.getInstance().saveWords(getContext(), message.getPid(), audioWords);
				} else {
					ToastUtil.showShort(getContext(), R.string.trans_failed);
				}

				// When auto-scroll is on and the list is not at the bottom, a result within two
				// rows of the bottom edge scrolls a third of the list height plus 100 px over 500
				// ms. Example: last visible 20, one header, so index 18 passes 18 > 17 and
				// scrolls.
				if (mTransAudioController.autoScroll) {
					int lastPosition = adapter.indexOf(event.message);
					if (lastPosition != -1 && adapter.getChatList() != null && !isListViewAtBottom()) {
						int offset = 2;
						int headerCount = messageListView.getRefreshableView().getHeaderViewsCount();
						if (lastPosition > messageListView.getRefreshableView().getLastVisiblePosition() - headerCount - offset) {
							messageListView.getRefreshableView().smoothScrollBy((messageListView.getRefreshableView().getMeasuredHeight() / 3) + 100, 500);
							scrollFlag = 1;
						}
					}
				}

				// After a scroll the next conversion waits 800 ms instead of 300, longer than the
				// 500 ms scroll.
				ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mTransAudioController.isTransforming()) {
							if (!startNextTransAudio(event.message)) { // 没有下一条语音消息了
                                mTransAudioController.stop();
                            }
						}
					}
				}, scrollFlag == 1 ? 800 : 300);
			}
				break;
			case 3: {
				ToastUtil.showShort(getContext(), R.string.trans_failed);
				updateAudioText(false, 0, null, message);
				mTransAudioController.stop();
			}
				break;
			case 4: {
				updateAudioText(true, 0, "", message);
			}
				break;
			default:
				break;
		}
	}
	public void updateAudioText(boolean isFold, int transStatus, String audioText, YYMessage message) {
		// Only forwards to the adapter, which stores the status and text on the row.
		adapter.updateAfterAudioTrans(isFold, transStatus, audioText, message);
	}


	@Override
	public void onResendMessage(int msgId) {
		// A banned user cannot resend; the toast comes from checkBanned.
		if (checkBanned()) {
			return;
		}

		YYIMChatManager.getInstance().resendMessage(msgId);
	}

	/** 刷新聊天列表 */
	public void updateChat(int page, boolean isLoadState) {
		// isInit defaults to false for every caller except the first load in initView.
		updateChat(page, isLoadState, false);
	}

	/** 刷新聊天列表，刷新过于频繁时延迟执行 */
	public void updateChat(int page, boolean isLoadState, boolean isInit) {
		// Spaces out list reloads. A call within 500 ms of the last start is deferred by the
		// remainder; a call while a refresh runs and the last start is under 5 s old is deferred
		// by 500 ms; otherwise it records a new start and runs a fresh RefreshRunnable. Example:
		// start at t=1000; t=1200 waits 300 ms; t=2000 while running waits 500 ms; t=6500 runs
		// anyway.
		synchronized (mDelayRefreshRunnable) {
			// 距离上次刷新不足最小时间间隔时，延迟刷新。
			if (mLastRefreshBeginTime <= System.currentTimeMillis()) {
				final long intervalTime = mLastRefreshBeginTime + REFRESH_MIN_INTERVAL
						- System.currentTimeMillis();
				final long leftTime = mLastRefreshBeginTime + MAX_REFRESH_INTERVAL
						- System.currentTimeMillis();
				if (intervalTime > 0) {
					setRefresh(page, isLoadState, isInit, intervalTime);
					return;
					// 如果当前有刷新任务 && 上一个任务在指定最大时间间隔内未执行完毕，那么延迟刷新，以免并发操作。
				} else if (mIsRefreshing && leftTime > 0) {
					setRefresh(page, isLoadState, isInit, REFRESH_DELAY_INTERVAL);
					return;
				}
			}
			mLastRefreshBeginTime = System.currentTimeMillis();
			mIsRefreshing = true;
		}
		// Each immediate reload gets its own runnable, so its parameters cannot be changed by
		// later calls.
		RefreshRunnable mRefreshRunnable = new RefreshRunnable();
		mRefreshRunnable.count = page;
		mRefreshRunnable.isLoadState = isLoadState;
		mRefreshRunnable.isInit = isInit;

		IMThreadPoolExecutor.getInstance().execute(mRefreshRunnable);
	}

	/** 延迟刷新 */
	private void setRefresh(int page, boolean isLoadState, boolean isInit, long time) {
		// There is one shared delayed runnable. Removing it first means a burst of calls leaves a
		// single pending refresh with the last call's flags and the largest count asked for, so an
		// update counted before a new message was shown (a send's receipt) doesn't drop it.
		ESNBaseApplication.getMainHandler().removeCallbacks(mDelayRefreshRunnable);
		mDelayRefreshRunnable.count = Math.max(page, mDelayRefreshRunnable.count);
		mDelayRefreshRunnable.isLoadState = isLoadState;
		mDelayRefreshRunnable.isInit = isInit;

		ESNBaseApplication.getMainHandler().postDelayed(mDelayRefreshRunnable, time);
	}

	/**
	 * 获取本地数据库中连续消息的最大版本号，消息不连续时清空历史消息并重新拉取
	 * 
	 * @param beforeVersion 上一次检查时使用的版本号
	 */
	public long getChatMaxSerialVersion(String chatId, long beforeVersion) {
		// Checks the stored chat version against the max, min and count returned for local
		// messages. A contiguous range (max − min + 1 == count) is trusted, lowering the stored
		// version to max when it is larger. A gap or duplicate mostly wipes local messages, resets
		// the version to 0 and reloads history. Example: versions 5..9 in 5 rows are contiguous;
		// in 4 rows there is a gap.
		YYIMLogger.i(LOG_TAG,
				String.format("getChatMaxSerialVersion chatId=%s, beforeVersion=%s", chatId, String.valueOf(beforeVersion)));
		long totalVersion = YYIMSettings.getInstance().getChatVersion(chatId);
		try {
			long[] params = YYIMChatDBUtil.getChatMaxMinVersionAndMessageCount(chatId, beforeVersion);
			long maxServerVersion = params[0];
			long minServerVersion = params[1];
			long count = params[2];
			// No local rows means there is nothing to compare, so the stored version is returned
			// as it is.
			if (count == 0) {
				return totalVersion;
			}
			if ((maxServerVersion - minServerVersion + 1) == count) {
				YYIMLogger.i(LOG_TAG,
						String.format("最大版本号 减去 最小版本号 加一 等于 消息数量的情况，此时数据库中的消息是连续的, chatId=%s", chatId));
				// Contiguous rows with no stored version fetch the newest history once, then carry
				// on with the comparison.
				if (count > 0 && totalVersion <= 0) {
					YYIMLogger.i(LOG_TAG,
							String.format("当recordVersion <= 0 并且数据库有消息时，拉取一次最新的消息, chatId=%s", chatId), true);
					loadHistoryMessage();
				}
				if (maxServerVersion == totalVersion) {
					YYIMLogger.i(LOG_TAG,
							String.format("最大版本号和记录的版本号一致，此时一切正常，返回记录的版本号即可, chatId=%s", chatId));
					return totalVersion;
				} else if (maxServerVersion > totalVersion) {
					YYIMLogger
							.i(LOG_TAG,
									String.format(
											"此时连续的最大版本号大于记录的版本号 应该把记录的版本号修改为最大版本号并返回 为了保险 仍然使用记录的版本号, chatId=%s",
											chatId));
					return totalVersion;
				} else if (maxServerVersion < totalVersion) {
					YYIMLogger.i(LOG_TAG,
							String.format("此时 记录的版本号偏大，应该为历史消息中的最大版本号才对, chatId=%s", chatId));
					YYIMSettings.getInstance().setChatVersion(chatId, maxServerVersion);
					totalVersion = maxServerVersion;
					return totalVersion;
				}

			} else if ((maxServerVersion - minServerVersion + 1) > count) {
				// A gap that ends at the stored version wipes local messages and reloads history
				// from scratch.
				if (maxServerVersion == totalVersion) {
					YYIMChatDBUtil.deleteChatMessage(chatId);
					YYIMLogger.i(LOG_TAG,
							String.format("历史消息有断层，将历史消息清空重新拉取 chatId=%s", chatId), true);
					totalVersion = 0;
					YYIMSettings.getInstance().setChatVersion(chatId, totalVersion);
					loadHistoryMessage();
					return totalVersion;
				} else if (maxServerVersion > totalVersion) {
					if (totalVersion <= 0) {
						YYIMChatDBUtil.deleteChatMessage(chatId);
						YYIMLogger
								.i(LOG_TAG,
										String.format(
												"此种情况较常见，可能是维拉去历史消息时，收到透传消息导致，检查recordVersion之前是连续的就好，不连续的话 就清空历史消息，重新拉取 chatId=%s",
												chatId), true);
						totalVersion = 0;
						YYIMSettings.getInstance().setChatVersion(chatId, totalVersion);
						loadHistoryMessage();
						return totalVersion;
					} else if (beforeVersion == totalVersion) {
						YYIMChatDBUtil.deleteChatMessage(chatId);
						totalVersion = 0;
						YYIMSettings.getInstance().setChatVersion(chatId, totalVersion);
						loadHistoryMessage();
						return totalVersion;
					} else {
						// Checks again with the stored version as beforeVersion; if the stored
						// version is unchanged, the next pass cannot recurse again, because
						// beforeVersion then equals it.
						return getChatMaxSerialVersion(chatId, totalVersion);
					}
				} else if (maxServerVersion < totalVersion) {
					YYIMChatDBUtil.deleteChatMessage(chatId);
					YYIMLogger.i(LOG_TAG,
							String.format("说明历史消息头部，清空历史消息，重新拉取 chatId=%s", chatId), true);
					totalVersion = 0;
					YYIMSettings.getInstance().setChatVersion(chatId, totalVersion);
					loadHistoryMessage();
					return totalVersion;
				}
			} else if ((maxServerVersion - minServerVersion + 1) < count) {
				YYIMChatDBUtil.deleteChatMessage(chatId);
				YYIMLogger.i(LOG_TAG,
						String.format("不太可能出现此情况 说明有重复消息 chatId=%s", chatId), true);
				totalVersion = 0;
				YYIMSettings.getInstance().setChatVersion(chatId, totalVersion);
				loadHistoryMessage();
				return totalVersion;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return totalVersion;
	}

	/**
	 * 拉取丢失的消息，完成后刷新聊天列表
	 */
	private void checkChatVersion(long chatVersion) {
		// A version of 0 or less, including the 0 returned after a wipe, skips the check. On
		// success the shown rows (15 when empty) are reloaded on the UI thread; on error only the
		// progress dialog is dismissed.
		if (chatVersion <= 0) {
			return;
		}
		MessageHandler.getInstance().checkChatVersion(getChatGroupId(), getChatType(),
				chatVersion, new YYIMSimpleCallBack<YYMessageHistroy>() {
					@Override
					public void onProgress(int pro, String msg) {
						super.onProgress(pro, msg);
					}

					@Override
					public void onSuccess(YYMessageHistroy result) {
						super.onSuccess(result);

						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									int count = getRealMsgCount();
									updateChat(count <= 0 ? 15 : count, false);
								}
							});
						}
					}

					@Override
					public void onError(int errorCode, String errorMsg) {
						super.onError(errorCode, errorMsg);
						if (getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (getActivity() != null) {
										((MFragmentActivity) getActivity()).dismissProgressDialog();
									}
								}
							});
						}
					}

				});
	}

	/** 获取待处理邀请通知的状态 */
	public void loadMessageState(List<YYMessage> total2) {
		// Only for the notify_app and notify_alarm chats. It collects pending (state 0)
		// calendar-share and schedule invitations as sender id plus pid and asks the API handler
		// for their current state; rows that fail to parse are skipped.
		if (getChatGroupId().equals("notify_app") || getChatGroupId().equals("notify_alarm")) {
			List<Integer> calulist = new ArrayList<Integer>();// 未处理的日历共享邀请 发送者id
			List<String> calenlist = new ArrayList<String>();// 未处理的日历共享邀请 pid
			List<Integer> fromidlist = new ArrayList<Integer>();// 未处理的日程邀请 发送者id
			List<String> pidlist = new ArrayList<String>();// 未处理的日程邀请 pid
			for (YYMessage message : total2) {
				try {
					ESNSrcData esnSrcData = message.getChatContent().getEsnSrcData();
					if (ESNNoticeDetailEnum.CALENDAR_SHARE_INVITE.getValue().equals(
							esnSrcData.getType_detail())) {
						if (message.getPendingeState() == 0) {
							calulist.add(Integer.valueOf(esnSrcData.getFrom_id()));
							calenlist.add(message.getPid());
						}
					} else if (ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(
							esnSrcData.getType_detail())) {
						if (message.getPendingeState() == 0) {
							fromidlist.add(Integer.valueOf(esnSrcData.getFrom_id()));
							pidlist.add(message.getPid());
						}
					}
				} catch (Exception esre) {
				}

			}
			if (calulist.size() > 0) {
				ESNApiHandler.getInstacne().getPendingCalendarShareInvite(calenlist,
						UserInfoManager.getInstance().getAccessToken(), calulist, null);
			}
			if (fromidlist.size() > 0) {
				ESNApiHandler.getInstacne().getPendingScheduleInvite(
						pidlist,
						UserInfoManager.getInstance().getAccessToken(),
						fromidlist,
						YYIMSessionManager.getInstance().getUserId(),
						null);
			}
		}

	}

	/** 根据时间定位聊天记录位置 */
	private void locationChat(final long date) {
		// Loads messages by date on the pool, tags special-follow senders, adds the unread divider
		// when due and hands the list to what code 6, which replaces the adapter data.
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				List<YYMessage> msgList = YYIMChatManager.getInstance().getMessage(getChatGroupId(),
						getChatType(), date);
				processSpecialFollow(msgList);
				processResultOnUiThread(
						PROCESS_RESULT_ON_UI_THREAD_WHAT_ADD_MESSAGE,
						tryAddMessageMark(msgList));
			}
		});
	}

	private void navigateToMessage(final String pid, final long date, final boolean showPrompt, final boolean showAnim) {
		// Stored before loading so tryAddMessageMark and startMsgAnim can find the target.
		mNavPid = pid;
		mShowPrompt = showPrompt;
		InputMethodUtil.hideInputMethod(getActivity());
		List<YYMessage> list = adapter.getChatList();
		int index;
		// A loaded target is selected directly and may blink; GIF rows never blink.
		if ((index = getIndex(list, pid)) >= 0) {
			int position = index + messageListView.getRefreshableView().getHeaderViewsCount();
			messageListView.getRefreshableView().setSelection(position);
			if (showAnim && !isGif(index)) {
				startMsgAnimDelay(index, 200);
			}
		} else {
			// Otherwise the list loads from the target's date on the pool. It stops if the pid is
			// not among the results; else it replaces the data, selects row 0 and restores NORMAL
			// transcript mode 500 ms later.
			messageListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
			IMThreadPoolExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// Set on the worker so broadcast refreshes skip while the navigation load
					// runs; every exit clears it.
					isLoadingMessage = true;
					List<YYMessage> msgList = YYIMChatManager.getInstance().getMessage(getChatGroupId(),
							getChatType(), date);
					if (msgList != null && msgList.size() > 0) {
						if (getIndex(msgList, pid) < 0) {
							resetLoadState();
							return;
						}
						processSpecialFollow(msgList);

						final List<YYMessage> markedMsgList = tryAddMessageMark(msgList);
						ESNBaseApplication.getMainHandler().post(new Runnable() {

							@Override
							public void run() {
								adapter.updateData(markedMsgList);
								isLoadingMessage = false;
								messageListView.getRefreshableView().setSelection(0);

								ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if (messageListView.getRefreshableView().getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
											messageListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
										}
									}
								}, 500);

								if (showAnim && !isGif(0)) {
									startMsgAnimDelay(0, 300);
								}
							}
						});

					} else {
						resetLoadState();
					}
				}
			});
		}
	}
	
	private boolean isGif(int position) {
		// Used to keep the fade animation off animated GIF rows.
		int type = MessageEnum.getMessageType(adapter.getChatList().get(position));
		return type == MessageEnum.GIF_IMAGE_LEFT_ENUM.ordinal() || type == MessageEnum.GIF_IMAGE_RIGHT_ENUM.ordinal();
	}

	private int getIndex(List<YYMessage> list, String pid) {
		// Returns the first index whose pid matches, or -1 for a null list, an empty pid or no
		// match.
		if (list == null || TextUtils.isEmpty(pid)) {
			return -1;
		}
		for (int i = 0; i < list.size(); i++) {
			YYMessage message = list.get(i);
			if (message != null && TextUtils.equals(pid, message.getPid())) {
				return i;
			}
		}
		return -1;
	}

	private void resetLoadState() {
		// Clears the loading flag and restores NORMAL transcript mode when a navigation load finds
		// nothing.
		isLoadingMessage = false;
		if (messageListView.getRefreshableView().getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
			messageListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		}
	}
	
	private void processSpecialFollow(List<YYMessage> msgList) {
		// Tags each message from a specially followed member in chats other than single chats; the
		// list passed in must not be null.
		if (!TextUtils.equals(getChatType(), "chat")) {
			List<String> specialMembers = IMHelper.getSpecialMembers();
			for (YYMessage val : msgList) {
				IMHelper.appendMessageSpecial(val, specialMembers);
			}
		}
	}

    // ---- members from ChatFragment.12.java ----












    // 添加一个消息分割线, 返回数据根据时间从小到大排序
    private List<YYMessage> tryAddMessageMark(List<YYMessage> list){
        // When a prompt is due, inserts one synthetic message with content code 1001 just before
        // the navigation target, dated one unit earlier, and returns the same list. A list without
        // the target comes back unchanged. Because of this extra row, getRealMsgCount subtracts
        // one while the prompt is active.
        if (list == null)return null;
        // 需要显示未读信息提示
        if (!shouldShowPrompt()) return list;

        for (int i = 0; i < list.size(); i++) {
            YYMessage innerMessage = list.get(i);
            if (innerMessage == null) continue;
            // 找到定位的消息
            if (innerMessage.getPid().equals(mNavPid)){
                YYMessage newMessage = new YYMessage();
                newMessage.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(new YYMessageContent("", 1001)), getChatGroupId(), "", 1, innerMessage.getDate() - 1);
                list.add(i, newMessage);
                break;
            }

        }
        return list;
    }

    // 语音识别返回的结果
    @Override
    public void onRecognize(String shibie) {
        // Recognised speech is inserted into the input box, or dropped when banned.
        if(checkBanned())return;
        EditTextUtil.insertExpressionText(getFragmentActivity(), this.mChatEditText, shibie);
    }

    @Override
    public void onAtMember(IUser user) {
        // Group chats insert "@name " and record the mention; single chats insert the name without
        // @ and record nothing.
        withoutResetInput = true;
        if ("groupchat".equals(getChatType())) {
            if (null != user) {
                addAtTextToEdit(user, "@");
            }
        }
        else if ("chat".equals(getChatType())) {
            if (null != user) {
                addAtTextToEdit(user, "");
            }
        }
    }

    @Override
    public void onReEditRovoke(YYMessage message) {
        // Recalled text can be edited again only when not banned and the message has text.
        if (mChatPresenter.isBanned())return;
        if (message == null || message.getChatContent() == null || TextUtils.isEmpty(message.getChatContent().getMessage())) {
            return;
        }
        addRevokeTextToEdit(message);
    }

    @Override
    public void onPlayAudio(String pid) {
        // Playback is given the whole chat list and the list view, so the player can find the row
        // and its neighbours.
        AudioPlayerManager.getInstance().play(getFragmentActivity(), adapter.getChatList(), pid, messageListView.getRefreshableView());
    }

    @Override
    public void onStopPlayAudio(String pid) {
        AudioPlayerManager.getInstance().stopPlay(adapter.getChatList(), pid);
    }

    @Override
    public void onDrawablePlayChange(ImageView imageView, int resId, boolean reset) {
        AudioPlayerManager.getInstance().onDrawableChanged(imageView, resId, reset);
    }

    @Override
    public boolean isPlaying(String pid) {
        return !TextUtils.isEmpty(AudioPlayerManager.getInstance().getCurPid()) && AudioPlayerManager.getInstance().getCurPid().equals(pid);
    }

    public void onEventMainThread(ImEvent imEvent) {
        if (null == imEvent) {
            return;
        }
        int action = imEvent.getAction();
        // Action 1 sets multi-select mode from the event's data and clears any selection.
        if (action == 1) {
            isShowMoreOp = (Boolean) imEvent.getData();
            if (null != map) {
                map.clear();
            }
            switchMoreOp();
        }
    }

    public void onEventMainThread(SpecialFollowEvent event) {
        if (null == event) {
            return;
        }
        // Type 1 reloads the shown rows (15 when empty) so the special-follow tags are refreshed.
        if (event.getType() == 1) {
            int realCount = getRealMsgCount();
            updateChat(realCount <= 0 ? 15 : realCount, false);
        }
    }

    private void switchMoreOp() {
        // Shows or hides the action panel, updates its buttons and redraws rows for their
        // checkboxes; the cast assumes the host is a SimpleTopbarActivity.
        if (isShowMoreOp) {
            moreOpPanel.setVisibility(View.VISIBLE);
        }
        else {
            moreOpPanel.setVisibility(View.GONE);
        }
        switchMoreBtnState();
        adapter.notifyDataSetChanged();
        ((SimpleTopbarActivity) getActivity()).refreshFuncView();
    }

    /**
     * Leaving multi-select always drops the selection.
     */
    public void cancelMoreOp() {
        isShowMoreOp = false;
        if (null != map) {
            map.clear();
        }
        switchMoreOp();
    }

    @Override
    public void startMoreOp() {
        // Entering multi-select always starts with an empty selection.
        isShowMoreOp = true;
        if (null != map) {
            map.clear();
        }
        switchMoreOp();
    }


    @Override
    public ChatContract.IPresenter getChatPresenter() {
        return mChatPresenter;
    }

    @Override
    public void onReply(YYMessage data) {
        // A reply chosen from a message inserts an @ mention when allowed.
        onReply(data, true);
    }

    public void onReply(YYMessage yyMessage, boolean isAt) {
        // Enters reply mode: leaves voice mode, focuses the box, stores the target in the
        // presenter and shows the reply bar. The quoted name, with group nickname, is resolved on
        // the io scheduler; the bar then reads "name : picture" for type 8 or "name : text" for
        // type 2. With isAt in a group chat for someone else's message, an @ mention is inserted.
        // The target is saved to the draft.
        if (mIsRecordAudioShow) {
            hideRecored();
        }
        mChatEditText.requestFocus();
        mChatPresenter.setReplyYYMessage(yyMessage);
        mLlReplyLayout.setVisibility(View.VISIBLE);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<String> e) throws Exception {
                String replyName = "";
                String replyUserId = "";
                if (YYIMChatManager.getInstance().isReplySelfOnSend(yyMessage)) {
                    replyUserId = UserInfoManager.getInstance().getUserInfo().getStrId();
                    replyName = UserInfoManager.getInstance().getUserInfo().getName();
                } else if (yyMessage.getUser() != null) {
                    replyUserId = yyMessage.getUser().getUserId();
                    replyName = yyMessage.getUser().getName();
                }
                YYChatGroupMember member = ChatGroupRepository.getInstance().getChatGroupMemberById(getChatGroupId(), replyUserId);
                e.onNext(member != null ? NickNameTextUtils.joinNameWithNickName(replyName, member.getNickName()) : replyName);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        if (yyMessage.getChatContent().getType() == 8) {
                            mTvReplyMessage.setText(String.format("%s : %s", s, getString(R.string.chat_type_picture)));
                        } else if (yyMessage.getChatContent().getType() == 2) {
                            mTvReplyMessage.setText(String.format("%s : %s", s, yyMessage.getChatContent().getMessage()));
                        }
                        if (isAt) {
                            if ("groupchat".equals(getChatType()) && !YYIMChatManager.getInstance().isReplySelfOnSend(yyMessage)) {
                                addAtTextToEdit(yyMessage.getUser(), "@");
                            } else {
                                if (!InputMethodUtil.isKeyBoardShown(getView())) {
                                    InputMethodUtil.showInputMethod(getContext());
                                }
                            }
                        } else {
                            if (!InputMethodUtil.isKeyBoardShown(getView())) {
                                InputMethodUtil.showInputMethod(getContext());
                            }
                        }
                        DraftRepository.getInstance().saveReplyMessageToDraft(getChatGroupId(), yyMessage);
                    }
                });

    }


    // 设置回复模式下的提示样式
    private void setInputTextHint(YYMessage data) {
        // Own messages get "reply:"; others get the sender's name, with @ outside single chats.
        String hint = "";
        if (YYIMChatManager.getInstance().isReplySelfOnSend(data)) {
            hint = getString(R.string.reply) + ":";
        } else if (TextUtils.equals(data.getChat_type(), "chat")) {
            hint = String.format("%s%s:", getString(R.string.reply), data.getUser() != null ? data.getUser().getName() : "");
        } else {
            hint = String.format("%s@%s:", getString(R.string.reply), data.getUser() != null ? data.getUser().getName() : "");
        }
        mChatEditText.setHint(hint);
    }

    @Override
    public void onNavReply(YYReplyMessage replyMessage) {
        // A tap while the keyboard is open only closes it; a second tap navigates.
        if (mIsSoftInputShow) {
            InputMethodUtil.hideInputMethod(getActivity());
            return;
        }
        navigateToMessage(replyMessage.getId(), replyMessage.getDate(), false, true);
    }

    @Override
    public boolean isOwner() {
        return isOwner;
    }

    @Override
    public boolean isAdmin() {
        return isAdmin;
    }

    private void registerEventBus() {
        // Registration runs on a pool thread, so events posted immediately after init may come
        // before it completes.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().register(ChatFragment.this);
            }
        });
    }

    @Override
    public boolean isShowMoreOp() {
        return isShowMoreOp;
    }

    @Override
    public void onMoreSelected(YYMessage message, boolean checked) {
        // Adds or removes the message by pid and updates the buttons. For messages of private-mode
        // groups, the combine and collect buttons are hidden and stay hidden for the rest of this
        // selection mode.
        if (!isShowMoreOp()) {
            return;
        }
        if (null == map) {
            this.map = new HashMap<>();
        }
        if (checked) {
            map.put(message.getPid(), message);
        }
        else {
            map.remove(message.getPid());
        }
        switchMoreBtnState();
        adapter.notifyDataSetChanged();

        if (!message.isGroupChat()) {
            return;
        }
        YYChatGroup yyChatGroup = message.getYyChatGroup();
        if (yyChatGroup == null) {
            yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(message.getChatGroupId());
        }
        if (yyChatGroup != null && yyChatGroup.isPrivateMode()) {
            combineBtn.setVisibility(View.GONE);
            combineTxt.setVisibility(View.GONE);
            collectBtn.setVisibility(View.GONE);
            collectTxt.setVisibility(View.GONE);
        }
    }

    private void switchMoreBtnState() {
        // Action buttons are enabled and dark while anything is selected, and disabled and grey
        // otherwise; in multi-select mode the input panels are also closed.
        if (null != map && map.size() > 0) {
            // 表示已经点击一个 需要把所有的操作按钮点亮
            combineTxt.setEnabled(true);
            combineTxt.setTextColor(getResources().getColor(R.color.black_26));
            collectTxt.setEnabled(true);
            collectTxt.setTextColor(getResources().getColor(R.color.black_26));
            saveText.setEnabled(true);
            saveText.setTextColor(getResources().getColor(R.color.black_26));
            transToTaskText.setEnabled(true);
            transToTaskText.setTextColor(getResources().getColor(R.color.black_26));
        }
        else {
            // 还原成未使用的颜色 并不能使用
            combineTxt.setEnabled(false);
            combineTxt.setTextColor(getResources().getColor(R.color.color_ccc));
            collectTxt.setEnabled(false);
            collectTxt.setTextColor(getResources().getColor(R.color.color_ccc));
            saveText.setEnabled(false);
            saveText.setTextColor(getResources().getColor(R.color.color_ccc));
            transToTaskText.setEnabled(false);
            transToTaskText.setTextColor(getResources().getColor(R.color.color_ccc));
        }
        if (isShowMoreOp()) {
            hideExtendField();
        }
    }

    @Override
    public boolean isMoreSelected(YYMessage message) {
        // Selection is looked up by pid, so a refreshed copy of the same message still counts as
        // selected.
        return null != map && null != map.get(message.getPid());
    }

    private boolean checkDupMessage(YYMessage message) {
        // Compares pids with every row; used to keep a pushed message from being added twice.
        List<YYMessage> list = adapter.getChatList();
        for (YYMessage o笔者msg : list) {
            if (message.getPid().equals(o笔者msg.getPid())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断listview是否在最底部
     * @return
     */
    private boolean isListViewAtBottom(){
        // True only when the last data row is visible and its view's bottom is not below the
        // list's bottom edge. Example: 20 rows, no footers, last visible position 19, so 19 + 1 >=
        // 20.
        int lastItemIndex = messageListView.getRefreshableView().getLastVisiblePosition() + 1;
        boolean lastItemVisible = (lastItemIndex >= messageListView.getRefreshableView().getCount() - messageListView.getRefreshableView().getFooterViewsCount());
        boolean lastViewHide = false;
        if (messageListView.getRefreshableView().getChildCount() > 0) {
            View lastChildView = messageListView.getRefreshableView().getChildAt(messageListView.getRefreshableView().getChildCount() - 1);
            if (lastItemVisible && lastChildView != null && lastChildView.getBottom() <= messageListView.getRefreshableView().getBottom()) {
                lastViewHide = true;
            }
        }

        return lastViewHide;
    }


    /**
     * Runs result handling on the main handler by code: 0 and 5 show a long toast, 1 appends one
     * new message unless its pid is already shown, 2 (MSG_REFRESH_DATA) replaces the list after a
     * refresh, and 6 replaces it for a located view.
     */
    private void processResultOnUiThread(final int what, final Object obj) {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            public void run() {
                switch (what) {
                    case 0:
                        com.galnovex.sns.im.util.common.ToastUtil.showLong(getFragmentActivity(), obj.toString());
                        break;
                    case 1:
                        if (checkDupMessage((YYMessage)obj)) {
                            return;
                        }
                        YYMessage msg = (YYMessage) obj;
                        if (!TextUtils.equals(getChatType(), "chat")) {
                            IMHelper.appendMessageSpecial(msg, IMHelper.getSpecialMembers());
                        }
                        adapter.addToData(msg);
                        // 滚动到底部
                        if (messageListView.getRefreshableView().getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
                            messageListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                            if (messageListView.getRefreshableView().getLastVisiblePosition() - messageListView.getRefreshableView().getHeaderViewsCount() < adapter.getCount()) {
                                int position = adapter.getCount() + messageListView.getRefreshableView().getHeaderViewsCount();
                                messageListView.getRefreshableView().setSelection(position);

                            }
                        } else {
                            // Only one visible row, such as a nearly empty chat, also jumps to the
                            // end.
                            if (messageListView.getRefreshableView().getFirstVisiblePosition() == messageListView.getRefreshableView().getLastVisiblePosition()) {
                                int position = adapter.getCount() + messageListView.getRefreshableView().getHeaderViewsCount();
                                messageListView.getRefreshableView().setSelection(position);

                            }
                        }
                        handleShowTransAudioBtn(true);

                        break;
                    case 2:
                        List messageList = (List) obj;
                        if (messageList == null) {
                            messageList = new ArrayList();
                        }
                        // Taken before the update, so a list that was at the bottom stays there
                        // after new rows arrive.
                        boolean isListViewAtBottom=isListViewAtBottom();
                        adapter.updateData(messageList);
                        // At version 1 there is nothing older to pull.
                        if (!isLoadMoreEnable()) {
                            messageListView.setRefreshEnable(false);
                        }

                        if (messageListView.getRefreshableView().getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
                            messageListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                            // Only a chat opened without a target date jumps to the end on this
                            // first switch.
                            if (messageListView.getRefreshableView().getLastVisiblePosition() - messageListView.getRefreshableView().getHeaderViewsCount() < adapter.getCount() && getChatGroupDate() <= 0) {
                                int position = adapter.getCount() + messageListView.getRefreshableView().getHeaderViewsCount();
                                messageListView.getRefreshableView().setSelection(position);
                            }
                        }
                        if(isListViewAtBottom){//判断列表在底部时，更新后，自动滚动至底部
                            messageListView.getRefreshableView().setSelection(adapter.getCount() + messageListView.getRefreshableView().getHeaderViewsCount());
                        }

                        handleShowTransAudioBtn(true);

                        break;
                    case 5:
                        com.galnovex.sns.im.util.common.ToastUtil.showLong(getFragmentActivity(), obj.toString());
                        break;
                    case 6:
                        List<YYMessage> dataList = (List<YYMessage>) obj;
                        adapter.updateData(dataList);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends any conversion run.
        mTransAudioController.stop();
    }

    /**
     * 判断某条消息是否应该显示语音转文字的按钮
     */
    public boolean shouldShowTransAudioBtn(YYMessage message) {
        // 只有语音消息才提供语音转文字功能
        if (message.getType().intValue() != 64) return false;
        // Direction 0 and specific_status 0 are also required; intValue() expects these boxed
        // values to be non-null.
        if (message.getDirection().intValue() != 0) return false;
        if (message.getSpecific_status().intValue() != 0) return false;
        // 转写状态为 1 或 2 的，不显示转文字按钮
        if (message.getTransStatus() == 1) return false;
        if (message.getTransStatus() == 2) return false;
        return true;
    }

    /**
     * 设置消息是否需要显示语音转文字的按钮：
     * 1、只给可见范围内第一个满足条件的语音消息显示
     * 2、若该消息是第一个可见项且气泡顶部被列表顶部遮挡，则不显示
     * 3、当前在转写中时不做处理
     */
    public void handleShowTransAudioBtn(boolean shouldShow) {
        // Walks the visible data rows and flags only the first eligible voice message for the
        // button; shouldShow false clears every visible flag. For the first visible row, the
        // button is skipped when its bubble's top is at or above the list's top. Ends with a full
        // adapter redraw.
        if (mTransAudioController.isTransforming()) return;   // 当前在转写中，没必要显示任何按钮
        int headerCount = messageListView.getRefreshableView().getHeaderViewsCount();
        int first = messageListView.getRefreshableView().getFirstVisiblePosition() - headerCount;
        int last = messageListView.getRefreshableView().getLastVisiblePosition() - headerCount;
        first = Math.max(0, first);
        last = Math.min(last, adapter.getChatList().size());

        boolean findLastTransAudioMessage = false;
        for (int i=first; i<last; i++){
            YYMessage message = adapter.getChatList().get(i);
            if(message == null)continue;
            if(!shouldShow){
                message.setShowTransBtn(false);
                continue;
            }
            // 仅处理第一个满足条件的语音消息
            if (findLastTransAudioMessage || !shouldShowTransAudioBtn(message)){
                message.setShowTransBtn(false);
                continue;
            }
            // 第一个可见项需判断气泡是否被列表顶部遮挡
            if (i == first) {
                View itemView = null;
                // The first child with a tag is taken as the view of the first visible data row.
                for(int j=0; j< messageListView.getRefreshableView().getChildCount(); j++){
                    View view = messageListView.getRefreshableView().getChildAt(j);
                    if(view!=null && view.getTag()!=null){
                        itemView = view;
                        break;
                    }
                }
                if(itemView == null)continue;
                View bubbleView = itemView.findViewById(R.id.chat_item_frame);
                if (bubbleView == null)continue;
                // 气泡顶部不低于列表顶部时不显示
                int[] listPos = new int[2];
                int[] itemPos = new int[2];
                messageListView.getLocationInWindow(listPos);
                bubbleView.getLocationInWindow(itemPos);
                if (itemPos[1] <= listPos[1]) {
                    continue;
                }
            }
            message.setShowTransBtn(true);
            findLastTransAudioMessage = true;
        }
        adapter.notifyDataSetChanged();
    }

    private void startMsgAnimDelay(final int position, long delay){
        // Delayed so the row has been laid out after the selection before the blink starts.
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMsgAnim(position);
            }
        }, delay);
    }

    private void startMsgAnim(int position){
        // Finds the row by the nav tag of mNavPid rather than by position, then fades it from 1 to
        // 0 over one second, repeated twice for three runs in total.
        View view = messageListView.findViewWithTag(BaseMessageRow.getNavTag(mNavPid));
        if(view==null)return;
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        animation.setRepeatCount(2);
        view.setAnimation(animation);
        view.startAnimation(animation);
    }

    private boolean shouldShowPrompt(){
        // A prompt needs both a request and a target pid.
        return mShowPrompt && !TextUtils.isEmpty(mNavPid);
    }

    private int getRealMsgCount(){
        // Example: 16 rows with the divider shown gives 15 real rows; without a prompt, the
        // adapter count is returned as it is.
        if (!shouldShowPrompt()){
            return adapter.getCount();
        }else{
            return adapter.getCount() - 1;
        }
    }

    public void refreshData() {
        if (adapter != null) {
            // Redraws rows from the current data without reloading from the store.
            adapter.notifyDataSetChanged();
        }
    }
    public void loadHistoryMessage() {
        // The default load also scrolls to the newest row when done.
        loadHistoryMessage(true);
    }

    // ---- members from ChatFragment.13.java ----







	

	public void loadHistoryMessage(final boolean setSelection) {
		// Set before the query so that the MESSAGE_UPDATE and USER_CHANGE broadcasts skip their
		// own refresh while this load runs. It is cleared on the main thread at the end of the
		// success path or when the load fails.
		isLoadingMessage = true;
		// Fetches the newest page from the server, then reloads the larger of the shown row count
		// and 15 from the store, so rows added meanwhile still appear. Example: 40 rows shown
		// reloads 40; 3 shown reloads 15.
		YYIMChatManager.getInstance().getMessageHistoryMessage(getChatGroupId(), getChatType(), 0, -1, 0, 15, new YYIMCallBack<List<YYMessage>>() {

			@Override
			public void onSuccess(List<YYMessage> obj) {
				final List<YYMessage> msgs;

				// 需要查询本次新增加的消息也可以显示出来，数量取listview之前的数量和15中大的一个
				int msgCount = Math.max(adapter.getCount(), 15);

				if (TextUtils.isEmpty(appType)) {
					msgs = YYIMChatManager.getInstance().getMessage(getChatGroupId(), getChatType(), 0, msgCount);
				} else {
					msgs = YYIMChatManager.getInstance().getMessage(getChatGroupId(), getChatType(), appType, 0, msgCount);
				}

				YYIMLogger.d(TAG, "loadHistoryMessage, get message list and size is:" + (msgs == null ? 0 : msgs.size()));
				processSpecialFollow(msgs);

				ESNBaseApplication.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						adapter.updateData(msgs);
						loadMessageState(msgs);

						if (messageListView.getRefreshableView().getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
							messageListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
						}
						// Ends the spinner that the empty first load started, once.
						if (isFirstShowMessageLoadView) {
							messageListView.onRefreshComplete();
							isFirstShowMessageLoadView = false;
						}

						if (setSelection) {
							messageListView.getRefreshableView().setSelection(adapter.getCount() + messageListView.getRefreshableView().getHeaderViewsCount());
						}
						isLoadingMessage = false;
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String error) {
				ESNBaseApplication.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						if (isFirstShowMessageLoadView) {
							messageListView.onRefreshComplete();
						}
						isLoadingMessage = false;
					}
				});
			}
		});
	}

	/**
	 * Same value as case 2 in processResultOnUiThread.
	 */
	private static final int MSG_REFRESH_DATA = 2;

	private class ChatReceiver extends BroadcastReceiver {

		/**
		 * Maps each registered action to a reload or a UI update. The reload size is the real row
		 * count, or 15 when that is 0 or less.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			int realCount = getRealMsgCount();
			int refreshCount = realCount <= 0 ? 15 : realCount;
			String action = intent.getAction();

			if (YYIMDBNotifier.MESSAGE_UPDATE.equals(action) || YYIMDBNotifier.USER_CHANGE.equals(action)) {
				// Skipped while a paging, navigation or history load is running; that load
				// refreshes the list itself.
				if (!isLoadingMessage) {
					updateChat(refreshCount, false);
				}
			} else if (YYIMDBNotifier.MESSAGE_ADD.equals(action)) {
				// The extra is keyed by chat id, so only messages for this chat are handled. A
				// direction-1 message first jumps to the bottom, and the reload asks for one more
				// row than shown so the new message appears.
				Serializable extra = intent.getSerializableExtra(getChatGroupId());
				if (extra != null) {
					// 自己发出的消息滚动到底部
					if (((YYMessage) extra).getDirection().equals(1)) {
						messageListView.getRefreshableView().setSelection(adapter.getCount() + messageListView.getRefreshableView().getHeaderViewsCount());
					}
					updateChat(realCount >= 0 ? realCount + 1 : 15, false);
				}
			} else if (YYIMDBNotifier.MESSAGE_SINGLE_PENDING_STATE_CHANGE.equals(action)) {
				// A single pending-state change also refreshes invitation states; a batch change
				// does not.
				updateChat(refreshCount, true);
			} else if (YYIMDBNotifier.MESSAGE_BATCH_PENDING_STATE_CHANGE.equals(action)) {
				updateChat(refreshCount, false);
			} else if (YYIMDBNotifier.CHAT_GROUP_CHANGE.equals(action)) {
				initWaterMark();
				mChatPresenter.checkBannedState();
			} else if (getChatType().equals("groupchat")
					&& YYIMDBNotifier.MUC_MESSAGE_STATE_CHANGE.equals(action)) {
				updateChat(refreshCount, true);
			} else if (getChatType().equals("groupchat")
					&& YYIMDBNotifier.MEMBER_ADD.equals(action)
					&& getChatGroupId().equals(intent.getStringExtra(YYIMDBNotifier.MEMBER_ADD))) {
				// Member changes count only when the broadcast names this chat.
				mChatPresenter.requestGroupTasks(YYIMDBNotifier.MEMBER_ADD);
			} else if (getChatType().equals("groupchat")
					&& YYIMDBNotifier.MEMBER_DEL.equals(action)
					&& getChatGroupId().equals(intent.getStringExtra(YYIMDBNotifier.MEMBER_DEL))) {
				mChatPresenter.requestGroupTasks(YYIMDBNotifier.MEMBER_DEL);
			} else if ("banned_balck".equals(action) || "banned_white".equals(action)) {
				mChatPresenter.checkBannedState();
			} else if (YYIMDBNotifier.MEMBER_CHANGE.equals(action)) {
				if (JUMPHelper.isTrainGroup(chatgroupId)) {
					initExtendView(true);
				}
			} else if (TextUtils.equals("update_emoticon_list", action)) {
				if (mEmojiView != null) {
					mEmojiView.update();
				}
			} else if (TextUtils.equals("update_chat_bg", action)
					&& TextUtils.equals(intent.getStringExtra("teamId"), String.valueOf(getChatGroupId()))) {
				String background = intent.getStringExtra("BACK_GROUND");
				if (!TextUtils.isEmpty(background)) {
					try {
						ChatBgBean bean = (ChatBgBean) GsonUtils.toObject(background, ChatBgBean.class);
						fillBg(bean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (TextUtils.equals("cheat_member_list_change", action)) {
				initAntiCheat();
			} else if (TextUtils.equals("video_meeting_show_loading", action)) {
				// Meeting loading keeps the dialog from closing on its own until the hide
				// broadcast arrives.
				if (getActivity() instanceof ChatActivity) {
					((ChatActivity) getActivity()).setAutoDismissProgressDialog(false);
					((MFragmentActivity) getActivity()).showProgressDialog(R.string.ckp_text_loading);
				}
			} else if (TextUtils.equals("video_meeting_hide_loading", action)) {
				if (getActivity() instanceof ChatActivity) {
					((ChatActivity) getActivity()).setAutoDismissProgressDialog(true);
					((MFragmentActivity) getActivity()).dismissProgressDialog();
				}
			} else if (TextUtils.equals(YYIMDBNotifier.MUC_TASK_CREATE, action)
					|| TextUtils.equals(YYIMDBNotifier.MUC_TASK_REVOKE, action)
					|| TextUtils.equals(YYIMDBNotifier.MUC_TASK_COMPLETE, action)) {
				// Task creation, revocation and completion reload rows and the task strip;
				// processing reloads only the strip.
				updateChat(refreshCount, true);
				mChatPresenter.loadGroupTasks(false);
			} else if (TextUtils.equals(YYIMDBNotifier.MUC_TASK_PROCESSING, action)) {
				mChatPresenter.loadGroupTasks(false);
			}
		}
	}

	/**
	 * Does the actual reload on the pool: reads the newest count rows, handles the first load,
	 * then tags, marks and copies nicknames into the adapter and posts the list as
	 * MSG_REFRESH_DATA. Every exit clears mIsRefreshing under the lock so updateChat can start the
	 * next one.
	 */
	private class RefreshRunnable implements Runnable {

		private int count;
		private boolean isInit;
		private boolean isLoadState;

		@Override
		public void run() {
			List<YYMessage> msgs;
			// A group chat whose group is not stored yet is not loaded.
			if (getChatType().equals("groupchat")
					&& YYIMChatManager.getInstance()
					.getChatGroupById(getChatGroupId()) == null) {
				synchronized (mDelayRefreshRunnable) {
					mIsRefreshing = false;
				}
				return;
			}
			if (TextUtils.isEmpty(appType)) {
				msgs = YYIMChatManager.getInstance().getMessage(getChatGroupId(), getChatType(), 0, count);
			} else {
				msgs = YYIMChatManager.getInstance().getMessage(getChatGroupId(), getChatType(), appType, 0, count);
			}

			YYIMLogger.d(TAG, "RefreshRunnable run, get message list and size is:" + (msgs == null ? 0 : msgs.size()));

			// An empty first result shows the pull-to-refresh spinner, to be ended by
			// loadHistoryMessage.
			if (isFirstLoadMessage && msgs != null && msgs.size() <= 0) {
				if (getActivity() != null)
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							messageListView.setRefreshing();
							isFirstShowMessageLoadView = true;
						}
					});
				isFirstLoadMessage = false;
				synchronized (mDelayRefreshRunnable) {
					mIsRefreshing = false;
				}
				return;
			}

			// The first non-empty result checks version continuity on another pool task and marks
			// the newest received single-chat message as read.
			if (isFirstLoadMessage) {
				IMThreadPoolExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						checkChatVersion(getChatMaxSerialVersion(getChatGroupId(), 0));
					}
				});

				//更新当前视图的最后一条单聊消息为已读
				if (TextUtils.equals(getChatType(), "chat") && !CollectionsUtil.isListEmpty(msgs)) {
					// Scans from the newest row backwards, so only the latest received message is
					// reported.
					for (int i = msgs.size() - 1; i >= 0; i--) {
						YYMessage msg = msgs.get(i);
						if (msg.getChat_type().equals("chat") && msg.getDirection().equals(0)) {
							MessageHandler.getInstance().updateHasReadStatus(msg.getChatGroupId(), msg.getSessionVersion());
							break;
						}
					}
				}
				isFirstLoadMessage = false;
			}

			if (isLoadState) {
				loadMessageState(msgs);
			}

			processSpecialFollow(msgs);
			// The divider is added after tagging, so getRealMsgCount stays one lower than the
			// adapter count while it is shown.
			msgs = tryAddMessageMark(msgs);
			if (adapter != null && msgs != null) {
				for (YYMessage msg : msgs) {
					if (msg == null) continue;
					// Nicknames from every loaded message are merged into the adapter's shared map
					// before the rows are shown.
					adapter.getNicknameMap().putAll(msg.getNickNameMap());
				}
			}
			if (msgs != null) {
				processResultOnUiThread(MSG_REFRESH_DATA, msgs);
			}

			synchronized (mDelayRefreshRunnable) {
				mIsRefreshing = false;
			}
		}
	}

    


	/**
	 * Item kinds stored under "chat_extend_type" in each extension-panel map; the click listener
	 * in initExtendViewUI switches on them.
	 */
	private enum ChatExtendType {
		CHAT_EXTEND_IMG, // 图片
		CHAT_EXTEND_VIDEO, // 小视频
		CHAT_EXTEND_VIDEO_CHAT, // 视频对话
		CHAT_EXTEND_FILE, // 文件
		CHAT_EXTEND_CARD, // 名片
		CHAT_EXTEND_GPS, // 位置
		CHAT_EXTEND_TAlk, // 直接语音
		CHAT_EXTEND_AUTO_INPUT, // 自动输入
		CHAT_EXTEND_EMAIL, // 发送邮件
		CHAT_EXTEND_SCHEDULE, // 日程
		CHAT_EXTEND_REDPACKET, // 红包
		CHAT_EXTEND_HONOUR_REDPACKET, // 荣耀红包
		CHAT_EXTEND_HONOUR_RAIN, // 荣耀红包雨
		CHAT_EXTEND_MEETING, // 发起视频会议
		CHAT_EXTEND_TASK, // 新建任务
		CHAT_EXTEND_ACT, // 新建活动
		CHAT_EXTEND_WARM, // 新建暖心APP
		CHAT_EXTEND_DRAW, // 微抽奖
		CHAT_EXTEND_CHOOSE,
		CHAT_EXTEND_ANSWER,
		CHAT_EXTEND_NOTE,
		CHAT_EXTEND_VOTE,	//发起投票
		RELAY,	//【转发】
	}
}
