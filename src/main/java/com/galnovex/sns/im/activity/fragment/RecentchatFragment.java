/*
 * Shows the user's recent conversations as a vertical list plus a horizontal strip for the to-do,
 * work-notification and alarm rows, and keeps the shared navigation bar's title, spinner and icons
 * in step with the connection state. Broadcasts, network callbacks, resume and unhide all end in
 * updateChat, which throttles refreshes and runs getData on a pool thread. getRecentChatList reads
 * the database, folds grouped and assistant-collected chats into single rows, sorts, prepends a
 * to-do row and splits the result into [main list, top strip]; showData then fills both adapters
 * on the main thread and clears the refresh flag that updateChat checks. Each split result is also
 * cached per user, so initView can draw it before the first live load finishes. Subclasses must
 * assign chatHorizontalRecyclerView and onStatusChangeListener before initView and resetTitle run,
 * because both are dereferenced without null checks.
 */
package com.galnovex.sns.im.activity.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.INavBar;
import com.galnovex.chaoke.base.esn.ITopBar;
import com.galnovex.chaoke.base.esn.QzModule;
import com.galnovex.chaoke.base.esn.adapter.QuickActionPanel;
import com.galnovex.chaoke.base.esn.events.CloseCreatePluginWindowEvent;
import com.galnovex.chaoke.base.esn.events.HasNopushEvent;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.inject.CommonViewInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.IQuickActionHandler;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.TabbarUtil;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.AppNotifyActivity;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.GradeMessageActivity;
import com.galnovex.sns.im.activity.NoNetWorkErrorActivity;
import com.galnovex.sns.im.activity.OldNotifyActivity;
import com.galnovex.sns.im.activity.SilenceModeActivity;
import com.galnovex.sns.im.activity.SubRecentChatActivty;
import com.galnovex.sns.im.activity.TodoCenterActivity;
import com.galnovex.sns.im.activity.search.SearchActivity;
import com.galnovex.sns.im.adapter.RecentChatHorizontalAdapter;
import com.galnovex.sns.im.adapter.RecentchatAdapter;
import com.galnovex.sns.im.adapter.oldnotify.ESNNotifyEnum;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.message.MessageAppExtraManager;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.core.manager.todocenter.ToDoCenterHandler;
import com.galnovex.sns.im.core.manager.worknotify.AlertNotifyManager;
import com.galnovex.sns.im.core.manager.worknotify.WorkNotifyManager;
import com.galnovex.sns.im.entity.YYChatExtra;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupExtra;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.esnnotify.ESNNotice;
import com.galnovex.sns.im.entity.message.YYMessageAppExtra;
import com.galnovex.sns.im.entity.messageTemplate.MessageTemplate;
import com.galnovex.sns.im.entity.messageTemplate.WorkNotificationMessageTemplate;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.GradeMessageManager;
import com.galnovex.sns.im.manager.MessageTemplateManager;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.todo.NewTodoCenterHandler;
import com.galnovex.sns.im.presenter.RecentChatPresenter;
import com.galnovex.sns.im.ui.view.RecyclerViewSpacesItemDecoration;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.DraftRepository;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.XYUtil;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.net.INetworkListener;
import com.galnovex.sns.im.util.net.YMNetworkUtil;
import com.galnovex.sns.im.util.net.YYIMNetManager;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the recent-chat tab. It handles clicks for the nav bar, search and voice
 * buttons through onClick, and handles double taps on the host tab through onDoubleTapEvent.
 * Subclasses supply the optional banner, header and search views and the horizontal RecyclerView
 * before initView runs.
 */
public abstract class RecentchatFragment extends BaseFragment implements View.OnClickListener, QzModule.HostTabDoubleTapListener {

    /**
     * Request code passed to XYUtil.openXiaoyou; onActivityResult matches it to turn intelligent
     * mode off when the user comes back.
     */
    private static final int RESULT_CODE_AI_YOUYOU = 2;
    public static final int RESULT_CODE_BIND_PHONE = 1;
    private static final String TAG = "RecentchatFragment";
    /**
     * Inflated once in onCreateView and then reused for every later view creation.
     * loadingAnimation also uses it to post delayed spinner start and stop runnables.
     */
    private View rootView;
    /**
     * The main vertical list. Its adapter positions include the optional headView, so data indexes
     * are offset before setSelection calls.
     */
    protected ListView chatListView;
    protected RecentchatAdapter recentChatAdapter;
    /**
     * Holds the top strip built by arrangeChatList. Taps on it go to the same onItemClick routing
     * as the main list.
     */
    protected RecentChatHorizontalAdapter recentHorizontalChatAdapter;
    protected View searchView;
    protected View voiceSearch;
    private QuickActionPanel mQuickActionPanel;
    protected RecyclerView chatHorizontalRecyclerView;
    protected View emptyView;
    protected ProgressBar emptyProgressBar;
    private TextView silenceTip;

    /**
     * Banner that showNetWorkView shows only when the network is up but storage write permission
     * is missing; tapping it opens the app's system settings.
     */
    protected View sdPermissionLl;

    protected TextView emptyText;

    /**
     * Created with the fragment so that onCreate can register it for every DB and connection
     * action before any view exists.
     */
    private ChatReceiver receiver = new ChatReceiver();
    protected RecentchatItemClickListener itemClickListener = new RecentchatItemClickListener();
    protected RecentchatItemLongClickListener itemLongClickListener = new RecentchatItemLongClickListener();

    protected LinearLayout loginLL;
    protected ImageView loginNotifyIcon;
    protected TextView loginNotifyTxt;
    protected View loginDivide;
    protected View netWorkUnAvaible;
    /**
     * Dereferenced without a null check in resetTitle, toggleSilenceMode and onResume.
     * setOnStatusChangeListener must therefore supply it before the fragment resumes or any
     * connection broadcast arrives.
     */
    protected OnStatusChange onStatusChangeListener;
    /**
     * Set in onAttach only when the host activity implements INavBar; most nav bar code paths
     * check it for null first.
     */
    protected INavBar inavBar;
    protected View headView;
    /**
     * Time of the last successful cache write, set by MyITask. getRecentChatList schedules a new
     * write only when more than 60 000 ms have passed since then.
     */
    private long saveRecentChatTime = 0L;
    public static int LAST_TODO_UNREAD_COUNT = -1;
    public static int LAST_NOTI_UNREAD_COUNT = -1;
    public static int LAST_ALARM_UNREAD_COUNT = -1;

    /**
     * Reset to false at the start of every getRecentChatList and set by the checkNewGradeMessage
     * callback. setGradeMsg reads it to show or hide the red dot on the second nav button.
     */
    private boolean isGradeMessageHighLight = false;

    protected ITopBar topBar;
    private INetworkListener networkListener = new NetListener();

    /**
     * Tracks what the scroll listener last decided about the nav bar divider, so onHiddenChanged
     * can restore the same state when the tab comes back.
     */
    protected boolean showDividerLine = false;

    /**
     * Static, so it is shared by every instance in the process. Once any showData call has run,
     * later initView calls skip the cached snapshot, so stale cached rows never replace live data
     * already shown.
     */
    private static volatile boolean mHasRefreshed;

    /**
     * Both callbacks re-evaluate the network and permission banners from current state instead of
     * trusting the type of event.
     */
    private class NetListener implements INetworkListener {
        @Override
        public void onConnect(YMNetworkUtil.NetType netType) {
            showNetWorkView();
        }

        @Override
        public void onDisConnect() {
            showNetWorkView();
        }
    }

    /**
     * Whether the title spinner should currently be running. It is set by loadingAnimation and
     * read by onHiddenChanged to restore the spinner after the tab was hidden.
     */
    private volatile boolean loadingAnimation = false;
    /**
     * Moment at which the last spinner start was scheduled to fire; it can lie in the future by
     * the computed delay. It keeps spinner starts at least 1000 ms apart and keeps the spinner
     * visible for at least 750 ms before it stops.
     */
    private long lastLoadingAnimationTime = 0;

    /**
     * Captures the optional host interfaces. If the activity implements neither, inavBar and
     * topBar stay null and the nav bar configuration throughout the class is skipped.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof INavBar) {
            this.inavBar = (INavBar) activity;
        }
        if (activity instanceof ITopBar) {
            this.topBar = (ITopBar) activity;
        }
    }

    /**
     * Registers one receiver for all of these actions. The activity context is used, so broadcasts
     * still arrive while the tab is hidden; onDestroy unregisters the receiver once. Both adapters
     * are created here because initView, which runs later from onCreateView, attaches them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each call adds another filter to the same receiver object, and ChatReceiver tells the
        // actions apart by intent.getAction().
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.RECENT_CHAT_CHANGE));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.CHAT_GROUP_CHANGE));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.USER_CHANGE));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MEMBER_CHANGE));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.PUB_ACCOUNT_CHANGE));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.SILENCE_MODE_INIT));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MULTI_NO_PUSH));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.TODO_CENTER_CHANGE));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.TODO_CENTER_STATE_CHANGE));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_TASK_CHANGE));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_TASK_CREATE));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_TASK_REVOKE));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_TASK_COMPLETE));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter("NEW_GRADE_MSG_COUNT_CHANGED"));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(CommonConstants.JUMP_AUTHED));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(CommonConstants.JUMP_DISCONNECT));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(CommonConstants.JUMP_WILL_CONNECT));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(CommonConstants.JUMP_LOADDATA_START));
        getFragmentActivity().registerReceiver(receiver, new IntentFilter(CommonConstants.JUMP_LOADDATA_END));
        recentChatAdapter = new RecentchatAdapter(getFragmentActivity(), false);
        recentHorizontalChatAdapter = new RecentChatHorizontalAdapter();
    }

    /**
     * Wires the list, the empty view, the optional banners and the horizontal strip, then draws
     * the cached snapshot if no live load has happened yet. Finally it hooks up the network
     * listener and EventBus. Because onCreateView reuses rootView, this runs once per fragment
     * instance.
     */
    @Override
    protected void initView(LayoutInflater inflater, View view) {
        chatListView = view.findViewById(R.id.recent_listview);
        registerListviewScoll();
        emptyView = view.findViewById(R.id.recent_empty_view);
        silenceTip = view.findViewById(R.id.silence_mode_text);
        emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyProgressBar = (ProgressBar) emptyView.findViewById(R.id.loading);
        // The spinner stays visible in the empty view until showData decides that digest loading
        // is not needed or has finished, and then switches it to the "no message" text.
        emptyProgressBar.setVisibility(View.VISIBLE);
        chatListView.setOnItemClickListener(itemClickListener);
        chatListView.setOnItemLongClickListener(itemLongClickListener);
        recentHorizontalChatAdapter.setOnItemClickListener(recentChat -> onItemClick(recentChat));
        // The ListView itself toggles emptyView against the list, so showing the empty state needs
        // no extra code.
        chatListView.setEmptyView(emptyView);
        if (null != loginDivide) {
            loginDivide.setVisibility(View.GONE);
        }
        if (null != loginLL) {
            loginLL.setOnClickListener(this);
            loginLL.setVisibility(View.GONE);
        }

        if (null != netWorkUnAvaible) {
            netWorkUnAvaible.setVisibility(View.GONE);
            netWorkUnAvaible.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NoNetWorkErrorActivity.start(getActivity());
                }
            });
        }

        if (null != sdPermissionLl) {
            sdPermissionLl.setVisibility(View.GONE);
            sdPermissionLl.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    SystemUtil.startAppSettings(getActivity());
                }
            });
        }

        if (null != searchView) {
            searchView.setVisibility(View.VISIBLE);
            searchView.setOnClickListener(this);
        }
        if (voiceSearch != null) {
            voiceSearch.setVisibility(View.VISIBLE);
            voiceSearch.setOnClickListener(this);
        }
        // The header is added before setAdapter because ListView only accepted headers before the
        // adapter was set on platform versions before KitKat.
        if (null != headView) {
            chatListView.addHeaderView(headView);
            // Posted so that getTop is read after the first layout pass. getScrollY measures the
            // header's movement from this baseline.
            chatListView.post(new Runnable() {
                @Override
                public void run() {
                    mHeadViewInitTop = headView.getTop();
                }
            });
        }
        chatListView.setAdapter(recentChatAdapter);

        // Horizontal, not reversed, so the strip shows to-do, work notification and alarm from
        // left to right, in the order arrangeChatList built them.
        chatHorizontalRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        int dimenPixelSize_8 = getResources().getDimensionPixelSize(R.dimen.dimen_8);
        int dimenPixelSize_2 = getResources().getDimensionPixelSize(R.dimen.dimen_2);
        chatHorizontalRecyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(dimenPixelSize_8, dimenPixelSize_2));

        chatHorizontalRecyclerView.setAdapter(recentHorizontalChatAdapter);

        // Reads the snapshot that MyITask wrote. The key carries the user id, so one user's cached
        // rows are never shown to another user who signs in on the same device.
        try {
            String key = "recentChatList" + UserInfoManager.getInstance().getMuserId();
            List<List<YYRecentChat>> recent_chat_list = null;
            Object data = CacheUtil.newInstance(getActivity()).getAsObject(key);
            // The cast is unchecked; showData checks the two-list shape again before using the
            // data, and any exception here is only logged.
            if (data != null && data instanceof List) {
                recent_chat_list = (List<List<YYRecentChat>>) data;
            }
            // Skipped once mHasRefreshed is true, so a recreated fragment keeps live data instead
            // of falling back to the older snapshot.
            if (recent_chat_list != null && !mHasRefreshed) {
                YYIMLogger.i(TAG, String.format("initView cache exists, size=%s", recent_chat_list.size()));
                showData(this, recent_chat_list);
            }
        } catch (Exception e) {
            YYIMLogger.e(TAG, "initView error", e);
        }

        // Paired with unregisterHandlerAndStop in onDestroy. networkListener refreshes the banners
        // on every connect and disconnect.
        YYIMNetManager.getInstance().registerHandlerAndRun(networkListener);
        // The registration is what delivers CloseCreatePluginWindowEvent to onEventMainThread. Any
        // exception it throws is ignored so that view setup still finishes.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
    }

    /**
     * Shows the nav bar divider as soon as the list content slides under it. Example: first
     * visible item 0 with child top at -12 means the header is partly scrolled away, so the
     * divider appears; a child top of exactly 0 hides it again.
     */
    private void registerListviewScoll() {
        if (chatListView == null) return;
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem != 0) { //第一个适配器的item滚动出去，则显示分割线
                    showDividerLine = true;
                    inavBar.getNavBar().setDividerVisibility(View.VISIBLE);
                } else {
                    View v = view.getChildAt(0);
                    if (v != null && v.getTop() == 0) { //整个hearderview完全展现的时候，去掉分割线
                        showDividerLine = false;
                        inavBar.getNavBar().setDividerVisibility(View.GONE);
                    } else {
                        showDividerLine = true;
                        inavBar.getNavBar().setDividerVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Puts the shared nav bar into this tab's layout: the @ and add buttons, a calendar badge with
     * today's day of month, for example "7", the assistant button only when the language check
     * passes, and the second left icon only when no Me tab exists. It then refreshes the title and
     * shows the schedule guide anchored on the calendar badge.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (inavBar != null && inavBar.getNavBar() != null) {
            inavBar.getNavBar().setVisibility(View.VISIBLE);
            inavBar.getNavBar().setRightMode(NavBar.RightMode.BUTTON);
            inavBar.getNavBar().setRightDrawable2(R.drawable.icon_at);
            inavBar.getNavBar().setRightDrawable3(R.drawable.icon_add);
            inavBar.getNavBar().setDividerVisibility(View.GONE);
            inavBar.getNavBar().hideTitleIndicator();
            inavBar.getNavBar().setRightMiddleTextBackgroud(true, getResources().getColor(R.color.main_text_color), R.drawable.icon_calendar);
            inavBar.getNavBar().setRightMiddleText(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
            if (MultiLanguageUtil.getInstance().languageIsZHCN()) {
                inavBar.getNavBar().setRightDrawable(R.drawable.icon_xiaoyou);
            } else {
                inavBar.getNavBar().hideRightBt();
            }
            if (!TabbarUtil.isMeTabExist()) {
                inavBar.getNavBar().getTitleLeftIv2().setVisibility(View.VISIBLE);
            } else {
                inavBar.getNavBar().getTitleLeftIv2().setVisibility(View.GONE);
            }
            if (topBar != null && topBar.getTopBar() != null) {
                SkinManager.getInstance().applyNavBarWithIcon(inavBar.getNavBar(), getActivity(), topBar.getTopBar());
            }
        }
        // Runs even when inavBar was null; resetTitle then only logs, apart from the silence and
        // multi-login icons it updates first.
        resetTitle();
        YYIMUIProviderHandler.getInstance().getEsnPageProvider().showScheduleGuide(getContext(), inavBar.getNavBar().getRightTvMiddleContainer());
    }

    /**
     * Plain refresh with no data-loading phase, so in the connected state the spinner stops and
     * the title is cleared.
     */
    public void resetTitle() {
        resetTitle(DataCollectStatus.None);
    }

    /**
     * Start time of the last refresh that actually ran. updateChat reads and writes it only while
     * holding the mDelayRefreshRunnable lock.
     */
    private long mLastRefreshBeginTime;
    /**
     * True from the start of a refresh until showData accepts a valid result. updateChat uses it
     * to delay new refreshes while one is still running.
     */
    private boolean mIsRefreshing;
    /**
     * Header top measured right after the first layout, and the baseline for getScrollY.
     */
    private int mHeadViewInitTop;
    /**
     * True while a delayed spinner stop is pending, so repeated stop requests do not queue more
     * stop runnables.
     */
    private boolean mHideAnimationWatingToLoad = false;

    // 关于load集齐数据 的节点
    private enum DataCollectStatus {
        /**
         * None is an ordinary refresh. Begin and End come from the JUMP_LOADDATA_START and
         * JUMP_LOADDATA_END broadcasts and drive the spinner while data is being loaded in bulk.
         */
        None, Begin, End
    }

    /**
     * Maps the connection state and the system network state to a title and a spinner.
     * Disconnected with no network gives the disconnect string and no spinner. Disconnected with
     * network gives an empty title. Connecting shows the spinner. Connected or authed shows the
     * spinner only for Begin. Any other state keeps the empty title and leaves the spinner
     * untouched. The silence and multi-login icons are refreshed first, even if the activity is
     * finishing.
     */
    public void resetTitle(DataCollectStatus dataCollectStatus) {
        toggleSilenceMode();
        showMultiLogin();
        String title = "";
        if (inavBar != null && inavBar.getNavBar() != null) {
            JUMPManager.ConnectState state = JUMPManager.getInstance().getState();
            // Activity已经被销毁，不需要再继续处理
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // isDestroyed() requires API 17
            if ((Build.VERSION.SDK_INT > 16) && (getActivity().isDestroyed())) {
                return;
            }
            // isConnectedOrConnecting counts a network that is still coming up as available, so
            // the disconnect title appears only when no network exists at all.
            ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            boolean network = info != null && info.isConnectedOrConnecting();
            if (state.equals(JUMPManager.ConnectState.disconnect) && !network) {
                title = YYIMChat.getInstance().getAppContext().getString(R.string.im_nav_disconnect);
                YYIMLogger.d(TAG, "reset title and title is:" + title);
                loadingAnimation(false);
            } else if (state.equals(JUMPManager.ConnectState.disconnect) && network) {
                title = "";
                YYIMLogger.d(TAG, "reset title and title is:" + title);
                loadingAnimation(false);
            } else if (state.equals(JUMPManager.ConnectState.connecting)) {
                title = "";
                YYIMLogger.d(TAG, "reset title and title is:" + title);
                loadingAnimation(true);
            } else if (state.equals(JUMPManager.ConnectState.connected) || state.equals(JUMPManager.ConnectState.authed)) {
                YYIMLogger.d(TAG, "reset title and title is: dataCollectStatus is:" + dataCollectStatus.name());
                // In the Begin case the title keeps its initial empty value; only the spinner
                // changes.
                switch (dataCollectStatus) {
                    case None:
                        loadingAnimation(false);
                        title = "";
                        break;
                    case Begin:
                        loadingAnimation(true);
                        break;
                    case End:
                        loadingAnimation(false);
                        title = "";
                        break;
                }
            }
            // The host receives the computed title through the listener and decides how to display
            // it.
            onStatusChangeListener.onStatusChange(title);
        } else {
            YYIMLogger.d(TAG, "reset title and inavbar is null");
        }
    }

    /**
     * Starts or stops the title spinner with minimum spacing between starts and a minimum visible
     * time. Calls made while the fragment is not visible are ignored entirely, including the flag
     * update, and onHiddenChanged calls resetTitle again when the tab comes back.
     */
    private void loadingAnimation(boolean startLoading) {
        if (!isVisible())
            return;
        if (startLoading) {
            // A start request while the spinner already runs only keeps the flag true and
            // schedules nothing new.
            if (!loadingAnimation) {
                // On the very first start the last time is backdated by 1000 ms, so the computed
                // delay is 0 and the spinner starts at once.
                lastLoadingAnimationTime = lastLoadingAnimationTime == 0 ? System.currentTimeMillis() - 1000 : lastLoadingAnimationTime;
                inavBar.getNavBar().setTitleLoadingImage(R.drawable.icon_loading);
                // Keeps starts at least 1000 ms apart. Example: the previous start was scheduled
                // for time T and a new request comes at T+300, so the delay is 700 ms.
                long delay = System.currentTimeMillis() - lastLoadingAnimationTime;
                if (delay < 1000)
                    delay = 1000 - delay;
                else
                    delay = 0;
                // Records the moment the start will actually fire, not the moment it was
                // requested; the stop logic measures the visible time from this value.
                lastLoadingAnimationTime = System.currentTimeMillis() + delay;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        inavBar.getNavBar().startTitleLoading();
                    }
                }, delay);
            }
            loadingAnimation = true;

        } else {
            // Ignored when the spinner is not flagged as running, or when a stop is already
            // pending.
            if (loadingAnimation && !mHideAnimationWatingToLoad) {
                // Keeps the spinner visible for at least 750 ms. Example: it started 200 ms ago,
                // so the stop waits 550 ms. If the start is still 400 ms in the future, the
                // difference is -400 and the stop waits 1150 ms, so it always runs after the
                // delayed start.
                long delay = System.currentTimeMillis() - lastLoadingAnimationTime;
                if (delay < 750)
                    delay = 750 - delay;
                else
                    delay = 0;
                mHideAnimationWatingToLoad = true;
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mHideAnimationWatingToLoad = false;
                        inavBar.getNavBar().stopTitleLoading();
                    }
                }, delay);
            }
            // Cleared at once even though the visible stop is delayed, so a start request arriving
            // in the meantime schedules a new start.
            loadingAnimation = false;
        }
        YYIMLogger.d(TAG, "title bar loading animation,start:" + startLoading);
    }

    /**
     * Shows the silence icon in the title only while this tab is the current one, so hidden tabs
     * never change the shared nav bar.
     */
    private void toggleSilenceMode() {
        if (onStatusChangeListener.isCurrentFragment() && inavBar != null && inavBar.getNavBar() != null) {
            if (YYIMSettings.getInstance().isSilenceMode()) {
                inavBar.getNavBar().getTitleRightIv2().setVisibility(View.VISIBLE);
                inavBar.getNavBar().getTitleRightIv2().setImageDrawable(getResources().getDrawable(R.drawable.icon_silence_title));
                // The fragment is the click listener; onClick picks the action from the view id.
                inavBar.getNavBar().getTitleRightIv2().setOnClickListener(this);
            } else {
                inavBar.getNavBar().getTitleRightIv2().setVisibility(View.GONE);
            }
        }
    }

    /**
     * The nav bar is shared by all tabs, so showing this tab rebuilds its whole configuration and
     * restores the divider and spinner state it remembered. Hiding the tab removes everything this
     * tab added, including the calendar text. Becoming visible also forces a data refresh through
     * updateChat.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            YYIMLogger.d(TAG, "RecentChatFragment is visible");
            if (inavBar != null && inavBar.getNavBar() != null) {
                inavBar.getNavBar().setVisibility(View.VISIBLE);
                inavBar.getNavBar().setRightMode(NavBar.RightMode.BUTTON);
                inavBar.getNavBar().setRightDrawable2(R.drawable.icon_at);
                inavBar.getNavBar().setRightDrawable3(R.drawable.icon_add);
                inavBar.getNavBar().hideTitleIndicator();
                inavBar.getNavBar().setDividerVisibility(View.GONE);
                inavBar.getNavBar().setRightMiddleTextBackgroud(true, getResources().getColor(R.color.main_text_color), R.drawable.icon_calendar);
                inavBar.getNavBar().setRightMiddleText(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
                if (MultiLanguageUtil.getInstance().languageIsZHCN()) {
                    inavBar.getNavBar().setRightDrawable(R.drawable.icon_xiaoyou);
                } else {
                    inavBar.getNavBar().hideRightBt();
                }
                // Uses the value the scroll listener last stored, because the list may have been
                // left scrolled while the tab was hidden.
                if (showDividerLine) {
                    inavBar.getNavBar().setDividerVisibility(View.VISIBLE);
                } else {
                    inavBar.getNavBar().setDividerVisibility(View.GONE);
                }
                if (!TabbarUtil.isMeTabExist()) {
                    inavBar.getNavBar().getTitleLeftIv2().setVisibility(View.VISIBLE);
                } else {
                    inavBar.getNavBar().getTitleLeftIv2().setVisibility(View.GONE);
                }
            }

            // Restores a spinner that was running when the tab was hidden, because
            // loadingAnimation ignores calls while the fragment is not visible.
            if (loadingAnimation) {
                inavBar.getNavBar().setTitleLoadingVisibility(View.VISIBLE);
                inavBar.getNavBar().showTitleLoadingView();
            }

            if (topBar != null && topBar.getTopBar() != null) {
                SkinManager.getInstance().applyNavBarWithIcon(inavBar.getNavBar(), getActivity(), topBar.getTopBar());
            }
            resetTitle();
            // Sets the adapter's static force-update flag before the refresh below produces new
            // strip data.
            RecentChatHorizontalAdapter.setForceUpdate(true);
            updateChat();
        } else {
            // Removes the title icons, the spinner and the calendar badge this tab added, so the
            // next tab starts from a neutral nav bar.
            YYIMLogger.d(TAG, "RecentChatFragment is invisible");
            if (inavBar != null && inavBar.getNavBar() != null) {
                inavBar.getNavBar().setMiddleDrawable(null);
                inavBar.getNavBar().getTitleRightIv().setVisibility(View.GONE);
                inavBar.getNavBar().getTitleRightIv2().setVisibility(View.GONE);
                inavBar.getNavBar().setDividerVisibility(View.GONE);
                inavBar.getNavBar().setTitleLoadingVisibility(View.GONE);
                inavBar.getNavBar().getTitleLeftIv2().setVisibility(View.GONE);
                inavBar.getNavBar().getRightTvMiddleContainer().setVisibility(View.GONE);
                inavBar.getNavBar().setRightMiddleText("");
            }

        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Undoes the registrations done in onCreate and initView. EventBus and the network listener
     * were registered once per instance in initView, so a single unregister balances them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        YYIMNetManager.getInstance().unregisterHandlerAndStop(networkListener);
        getFragmentActivity().unregisterReceiver(receiver);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recentchat;
    }

    /**
     * Inflates once and caches the view, so initView and its registrations run only once per
     * fragment instance even if the view is requested again. A layout id of 0 means the fragment
     * has no view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return null;
        }
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(inflater, rootView);
        }
        return rootView;
    }


    /**
     * Only the current tab refreshes here; a hidden tab catches up in onHiddenChanged(false) when
     * it is shown.
     */
    @Override
    public void onResume() {
        if (onStatusChangeListener.isCurrentFragment()) {
            showNetWorkView();
            resetTitle();
            updateChat();
        }
        super.onResume();
    }

    /**
     * The request code lets onActivityResult recognise the return from the assistant screen.
     */
    private void openAIXiaoYou() {
        XYUtil.openXiaoyou(getActivity(), true, RESULT_CODE_AI_YOUYOU, "");
    }

    /**
     * Dispatches by view id across the nav bar buttons, the search layout and the voice button.
     * The first two branches also send the click codes to analytics.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_right_bt) { //点击AI小优按钮
            openAIXiaoYou();
            AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "home_page", "-112");
            DataCollectionManager.getInstance().batchCollectionData("-112", "click", "", "xiaoyou|im_nav");
        } else if (v.getId() == R.id.nav_right_bt2) {
            GradeMessageActivity.start(getFragmentActivity());
            DataCollectionManager.getInstance().batchCollectionData("-113", "click", "");
        } else if (v.getId() == R.id.search_layout) {
            getFragmentActivity().startActivity(new Intent(getFragmentActivity(), SearchActivity.class));
        } else if (v.getId() == R.id.nav_title_right_iv2) {
            SilenceModeActivity.start(getFragmentActivity());
        } else if (v.getId() == R.id.nav_right_bt3) {
            AnalysysManager.getInstance().trackButtonClick(ESNBaseApplication.getContext(), "im_nav", "add_nav", "add_nav");
            showQuickActionPanel();
            // Opening the add panel clears the first-view preference and removes the "new" sign
            // from the add button, so the hint shows only until the first use.
            YYIMPreferenceConfig.getInstance().setBoolean(getString(R.string.im_first_view_silence), false);
            inavBar.getNavBar().setNavNewsRightSign(false);
        } else if (v.getId() == R.id.nav_right_tv_middle_container) {
            //埋点
            AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "im_nav", "25");
            // Opens the schedule page for the current user id and the QzId from UserInfoManager.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewScheduleMainPage(getContext(), UserInfoManager.getInstance().getMuserId(), UserInfoManager.getInstance().getQzId());
        } else if (v.getId() == R.id.record_voice_btn) {
            // Same search screen as the search layout, with VOICE_SEARCH set to true in the
            // intent.
            Intent intent = new Intent(getFragmentActivity(), SearchActivity.class);
            intent.putExtra("VOICE_SEARCH", true);
            getFragmentActivity().startActivity(intent);
        }
    }

    /**
     * The handler passed in gives the panel the silence tip view and refreshes the title when
     * silence mode is toggled. It keeps the panel in mQuickActionPanel so onEventMainThread can
     * dismiss it, and returns the add button as anchor, or null when there is no nav bar.
     */
    public void showQuickActionPanel() {
        CommonViewInjectManager.getInstance().showQuickActionPanel(getActivity(), getView(), new IQuickActionHandler<QuickActionPanel>() {
            @Override
            public TextView getSilenceTipView() {
                return silenceTip;
            }

            @Override
            public void onSilenceModeToggle() {
                resetTitle();
            }

            @Override
            public void onResult(QuickActionPanel quickActionPanel) {
                mQuickActionPanel = quickActionPanel;
            }

            @Override
            public View getAddBtn() {
                if (inavBar == null || inavBar.getNavBar() == null) {
                    return null;
                }
                return inavBar.getNavBar().findViewById(R.id.nav_right_bt3);
            }
        });
    }

    /**
     * EventBus calls methods with this name on the main thread, so the panel can be dismissed
     * directly here.
     */
    public void onEventMainThread(CloseCreatePluginWindowEvent event) {
        if (mQuickActionPanel != null) {
            mQuickActionPanel.dismiss();
        }
    }

    /**
     * Any return from the request code, whatever the result code, turns intelligent mode off and
     * calls batchUpdateMessageState with state 2 for the assistant chat id, the same state
     * onItemClick uses when opening an app account.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_CODE_AI_YOUYOU) {
            YYIMChatManager.getInstance().setIntelligentAble(false, new YYIMSimpleCallBack<>());
            YYIMChatManager.getInstance().batchUpdateMessageState("xiaoyou_ai_bot_pre", 2);
        }
    }


    /**
     * True when any strip entry that is not muted has unread messages. Example: [to-do 0, work 2
     * muted, alarm 1] returns true because of the alarm.
     */
    private boolean horizontalListHasUnreadItem() {
        if (recentHorizontalChatAdapter != null && recentHorizontalChatAdapter.getRecentChatList() != null) {
            for (int position = 0; position < recentHorizontalChatAdapter.getItemCount(); position++) {
                YYRecentChat recentChat = (YYRecentChat) recentHorizontalChatAdapter.getRecentChatList().get(position);
                if (recentChat == null)
                    continue;
                if (recentChat != null && !recentChat.isNodisTub() && recentChat.getNewmsg_count() > 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * True only when some muted strip entry has unread messages and no unmuted entry does; the
     * first unmuted unread entry returns false at once. Example: [muted 3, plain 0] returns true,
     * and [muted 3, plain 1] returns false.
     */
    private boolean horizontalListHasUnreadItemUnDisturb() {
        boolean hasUnDisturbUnread = false;
        if (recentHorizontalChatAdapter != null && recentHorizontalChatAdapter.getRecentChatList() != null) {
            for (int position = 0; position < recentHorizontalChatAdapter.getItemCount(); position++) {
                YYRecentChat recentChat = (YYRecentChat) recentHorizontalChatAdapter.getRecentChatList().get(position);
                if (recentChat == null)
                    continue;
                //已设置免打扰的群组
                if (recentChat != null && recentChat.isNodisTub() && recentChat.getNewmsg_count() > 0)
                    hasUnDisturbUnread = true;
                //未设置免打扰的群组，直接退出，返回false
                else if (recentChat != null && !recentChat.isNodisTub() && recentChat.getNewmsg_count() > 0)
                    return false;
            }
        }
        return hasUnDisturbUnread;
    }

    //双击tab后，跳转到未处理消息
    @Override
    public void onDoubleTapEvent() {
        // Handles a double tap on the host tab by jumping to the next chat that needs attention.
        jumpToUnDealMessage();
    }

    /**
     * Runs on the main thread and scrolls the list to the next place that needs attention.
     * Priority order: the pinned strip if it has unread items, then unread to-dos, then the first
     * ordinary unread chat that is neither muted nor folded. Failing those, it goes to the first
     * muted or folded unread chat. Every scroll is posted back to the UI thread.
     */
    private void jumpToUnDealMessage() {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Nothing to scan when the adapter holds no rows.
                if (recentChatAdapter == null || recentChatAdapter.getRecentChatList() == null || recentChatAdapter.getRecentChatList().size() <= 0) {
                    return;
                }
                // The negated item id of adapter position 0 is added to data indexes before
                // setSelection. Its sign also decides whether the scan start below is shifted by
                // one.
                int headerId = -(int) chatListView.getAdapter().getItemId(0); //headerView的id取反
                // Fallback target, used only when the scan found no direct jump target.
                int jumpLaskMessageIndex = -1; //遍历结束后需要定位的会话
                // First muted or folded unread index found. Integer.MAX_VALUE stands for the top
                // of the list.
                int jumpNoDisTubMessageIndex = -1;
                // Becomes false once a direct jump has been posted; the fallback is then skipped.
                boolean finishing = true;
                for (int position = 0; position < recentChatAdapter.getRecentChatList().size() && recentChatAdapter.getRecentChatList().size() != 0; position++) {
                    // Wraps modulo the list size so that the scan starts near the first visible
                    // row and visits every chat once. Example: size 10, first visible 7 and a
                    // positive header id give indexes 7, 8, 9, 0, ..., 6; with a non-positive
                    // header id the scan starts at 8.
                    int index = (position + chatListView.getFirstVisiblePosition() + (headerId > 0 ? 0 : 1)) % recentChatAdapter.getRecentChatList().size();
                    YYRecentChat chat = (YYRecentChat) recentChatAdapter.getRecentChatList().get(index);
                    try {
                        //如果置顶区有未读消息，则定位到最上面
                        if (index == 0 && horizontalListHasUnreadItem()) {
                            // Jumps to the top only when the list is not already aligned there,
                            // that is, not at row 0 or with the search view still partly visible.
                            // setSelectionFromTop with minus the search height puts the search
                            // view just above the screen.
                            if (chatListView.getFirstVisiblePosition() != 0 || chatListView.getFirstVisiblePosition() == 0 && chatListView.getChildAt(0).getTop() > -searchView.getMeasuredHeight()) {
                                finishing = false;
                                getFragmentActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        chatListView.setSelectionFromTop(0, -searchView.getMeasuredHeight());
                                    }
                                });
                                break;
                            }
                        }
                        //如果有待办中心未读，则定位到待办
                        if (chat.getChatGroupId().equals("todo_center_message_id") && chat.getNewmsg_count() > 0) {
                            // A to-do row with unread items beats every ordinary chat that comes
                            // later in the scan.
                            finishing = false;
                            getFragmentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chatListView.setSelection(index + headerId);
                                }
                            });
                            break;
                        }

                        //群消息，有未读消息，但不是消息助手中的群，不包括群应用
                        if (chat.getNewmsg_count() > 0 && !chat.isNodisTub() && TextUtils.isEmpty(chat.getGroup()) && !chat.isCollectToAssistant()) {
                            // Plain unread chats must be unmuted, outside any group and not
                            // collected into the assistant; folded chats are handled only by the
                            // fallback.
                            finishing = false;
                            getFragmentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    chatListView.setSelection(index + headerId);
                                }
                            });
                            break;
                        }
                        //记录第一个免打扰或折叠的未读会话
                        if (index == 0 && horizontalListHasUnreadItemUnDisturb() && (chatListView.getFirstVisiblePosition() != 0 || (chatListView.getFirstVisiblePosition() == 0 && chatListView.getChildAt(0).getTop() > -searchView.getMeasuredHeight()))) {
                            // The top of the list counts as a fallback when the strip holds only
                            // muted unread items; the later check in run turns MAX_VALUE into a
                            // scroll to the top.
                            if (jumpNoDisTubMessageIndex < 0) {
                                jumpNoDisTubMessageIndex = Integer.MAX_VALUE;
                            }
                        } else if ((chat.getNewmsg_count() > 0 && chat.isNodisTub()) || (chat.getChat_type().equals("pubaccountchat") && (!TextUtils.isEmpty(chat.getGroup()) && !YYIMChatManager.getInstance().getGroupPubaccountReaded(chat.getGroup())))) { //设置免打扰
                            // Keeps the first match in scan order. Public accounts in a group
                            // whose folder is not marked read qualify even with zero unread.
                            if (jumpNoDisTubMessageIndex < 0)
                                jumpNoDisTubMessageIndex = index;
                        } else if ((chat.getNewmsg_count() > 0 && chat.isNodisTub()) || (chat.getChat_type().equals("groupchat") && chat.isCollectToAssistant() && !YYIMChatManager.getInstance().getGroupAssistantReaded())) { //设置免打扰
                            // Group chats collected into the assistant qualify while the assistant
                            // is not marked read.
                            if (jumpNoDisTubMessageIndex < 0)
                                jumpNoDisTubMessageIndex = index;
                        }
                    } catch (Exception e) {
                    }
                }

                //只有遍历完且未直接定位时，才定位到免打扰的未读会话
                if (finishing) {
                    // The fallback applies only when the whole list was scanned without a direct
                    // jump.
                    jumpLaskMessageIndex = jumpNoDisTubMessageIndex;
                }

                // An unread strip wins over a fallback chat, so the list scrolls to the top.
                if (jumpLaskMessageIndex >= 0 && horizontalListHasUnreadItem()) {
                    getFragmentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatListView.setSelectionFromTop(0, -searchView.getMeasuredHeight());
                        }
                    });
                    return;
                }
                if (jumpLaskMessageIndex >= 0) {
                    // Copied into an effectively final local so the inner Runnable can capture it.
                    int finalJumpNoDisTubMessageIndex = jumpLaskMessageIndex;
                    getFragmentActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The sentinel means the top of the list rather than a row index.
                            if (finalJumpNoDisTubMessageIndex == Integer.MAX_VALUE) {
                                chatListView.setSelectionFromTop(0, -searchView.getMeasuredHeight());
                            } else {
                                chatListView.setSelection(finalJumpNoDisTubMessageIndex + headerId);
                            }
                        }
                    });
                    return;
                }
            }
        });
    }

    /**
     * Runs on a pool thread. It loads only once the first sync has finished or timed out, or once
     * this user has loaded the digest before. Otherwise it does nothing and mIsRefreshing stays
     * true, so updateChat waits up to REFRESH_TIMEOUT before starting a new refresh.
     */
    private Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            if (YYIMChatManager.getInstance().isFirstLoadTimeOut()) {
                getData();
            } else if (YYIMChatManager.getInstance().isFirstLoaded()
                    || YYIMSettings.getInstance().getUserHasLoadDigest(YYIMSessionManager.getInstance().getUserId())) {
                getData();
            }
        }
    };
    // 两次刷新的最小间隔
    public static final int REFRESH_MIN_INTERVAL = 500;
    // 超时保护 ，5秒后如果无响应，会自动更新
    public static final int REFRESH_TIMEOUT = 5000;

    /**
     * Throttles refreshes. Example: the last refresh began at t=1000. A call at 1200 is postponed
     * by 300 ms. A call at 1600 while still refreshing is retried in 500 ms. A call at 6100 is
     * past the 5000 ms timeout and starts a new refresh even if the old one has not finished. A
     * begin time in the future, for example after a clock change, skips the checks and starts at
     * once.
     */
    private void updateChat() {
        // Locks on the final runnable that showData also locks on when it clears mIsRefreshing, so
        // the flag and the start time change together.
        synchronized (mDelayRefreshRunnable) {
            if (mLastRefreshBeginTime <= System.currentTimeMillis()) {
                long timeTillRefresh = mLastRefreshBeginTime + REFRESH_MIN_INTERVAL - System.currentTimeMillis();
                long timeTillTimeout = mLastRefreshBeginTime + REFRESH_TIMEOUT - System.currentTimeMillis();
                if (timeTillRefresh > 0) {
                    setRefresh(timeTillRefresh);
                    return;
                } else if (mIsRefreshing && timeTillTimeout > 0) {
                    // While a refresh is still running, the delay is simply the minimum interval,
                    // so the check repeats every 500 ms until showData finishes or the timeout
                    // passes.
                    setRefresh(REFRESH_MIN_INTERVAL);
                    return;
                }
            }
            mLastRefreshBeginTime = System.currentTimeMillis();
            mIsRefreshing = true;
        }
        // Submitted outside the lock, so the slow database work never blocks callers on the main
        // thread.
        IMThreadPoolExecutor.getInstance().execute(updateRunnable);
    }

    /**
     * Calls updateChat again after the delay, so the throttle rules are checked again instead of
     * refreshing blindly.
     */
    private final Runnable mDelayRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            updateChat();
        }
    };

    /**
     * Removing the runnable first keeps at most one delayed refresh pending; a burst of broadcasts
     * collapses into a single later refresh.
     */
    private void setRefresh(long delay) {
        ESNBaseApplication.getMainHandler().removeCallbacks(mDelayRefreshRunnable);
        ESNBaseApplication.getMainHandler().postDelayed(mDelayRefreshRunnable, delay);
    }

    // 在后台线程加载会话列表，再回到主线程显示
    private void getData() {
        // Does the database and network lookups on the calling pool thread. Only the adapter
        // update is posted to the main thread.
        final List<List<YYRecentChat>> recentChatList = getRecentChatList();
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showData(RecentchatFragment.this, recentChatList);
            }
        });
    }

    /**
     * Builds the display data on a background thread. It loads the recent chats and adds work
     * status for one-to-one peers. Each row is rewritten as needed: notify rows, system prompts,
     * drafts. Grouped and assistant-collected chats are folded into one row each, then the rows
     * are sorted, a to-do row is prepended and the list is split by arrangeChatList. It also
     * schedules the cache write and the grade-message check.
     */
    private List<List<YYRecentChat>> getRecentChatList() {
        //查询数据库
        long loadRecentChat_starttime = System.currentTimeMillis();
        YYIMLogger.i("perftrace", "begin load recentChat " + loadRecentChat_starttime);
        List<YYRecentChat> recentChatList = YYIMChatManager.getInstance().getRecentChat(IMHelper.getSpecialMembers());
        List<String> userIds = new ArrayList<String>();
        // Collects only one-to-one peers, because work status applies to users, not groups or
        // accounts.
        for (YYRecentChat item : recentChatList) {
            if (TextUtils.equals(item.getChat_type(), "chat")) {
                userIds.add(item.getOppoId());
            }
        }
        Map<String, String> workStatusWithCache = YYIMProviderHandler.getInstance().getEsnApiProvider().getWorkStatus(userIds);
        // A null or empty map leaves every row's work status unchanged; the current user's own row
        // is always skipped.
        if (workStatusWithCache != null && workStatusWithCache.size() > 0) {
            for (YYRecentChat item : recentChatList) {
                if (JUMPHelper.isOwn(item.getOppoId()) || !TextUtils.equals(item.getChat_type(), "chat")) {
                    continue;
                }
                if (workStatusWithCache.containsKey(item.getOppoId())) {
                    item.setWorkStatus(workStatusWithCache.get(item.getOppoId()));
                }
            }
        }
        // Maps each group name to the single row that represents it; those rows are appended after
        // the loop.
        Map<String, YYRecentChat> groupAssistantChatMap = new HashMap<String, YYRecentChat>();
        isGradeMessageHighLight = false;
        YYRecentChat assistantChat = null;
        // Counts assistant-collected chats that have unread messages, not the total message count.
        // Example: three collected chats with 0, 4 and 1 unread give 2.
        int assistantIndex = 0;
        // Comma-joined jids of every folded chat, both grouped and assistant-collected. It is
        // stored on each merged row, and a long press splits it to delete them all.
        String assistantId = "";
        for (int i = 0; i < recentChatList.size(); i++) {
            YYRecentChat chat = recentChatList.get(i);
            // Stores a boolean flag for rows that have any special-follow count.
            chat.setExtendValue("recent_special_message", chat.getSpecialFollowCount() > 0);
            // The work-notification row shows the latest unread notice instead of the stored
            // message. Its unread count comes from the settings counter, not the database.
            if (chat.getChat_type().equals("pubaccountchat") && chat.getChatGroupId().equals("notify_app")) {
                YYMessage unreadNotify = WorkNotifyManager.getInstance().getLastUnreadNotify();
                // With an unread notice, the preview is the app name in brackets followed by the
                // notice text, for example "[HR]" plus the text. A template digest, when present,
                // replaces the display text. Any exception leaves the raw replaced message.
                if (unreadNotify != null) {
                    chat.setMessage(unreadNotify.getMessage());
                    chat.setChatContent(null);
                    try {
                        YYMessageAppExtra app = MessageAppExtraManager.getInstance().queryApp(chat.getAppKey());
                        String appName = "";
                        if (app != null && !TextUtils.isEmpty(app.getAppName()))
                            appName = "[" + app.getAppName() + "]";
                        ESNNotice notice = chat.getChatContent().getEsnNotice();
                        if (!TextUtils.isEmpty(notice.getTemplateId())) {
                            MessageTemplate template = MessageTemplateManager.getMessageTemplate(notice.getTemplateId());
                            if (template instanceof WorkNotificationMessageTemplate) {
                                String showWords = ((WorkNotificationMessageTemplate) template).getDigest();
                                showWords = MessageTemplateManager.buildDisplayWords(showWords, notice.getI18nData());
                                if (!TextUtils.isEmpty(showWords)) {
                                    notice.setDisplayText(showWords);
                                }
                            }
                        }
                        chat.getChatContent().setMessage(appName + notice.getDisplayText());
                    } catch (Exception e) {
                    }
                } else {
                    // Without an unread notice, the message becomes a JSON object whose "content"
                    // key holds the localized "no unread notify" text.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("content", YYIMChat.getInstance().getAppContext().getString(R.string.no_unread_notify));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    chat.setMessage(json.toString());
                    chat.setChatContent(null);
                }
                chat.setNewmsg_count(YYIMSettings.getInstance().getWorkNotifyUnreadCount());
            } else if (chat.getChat_type().equals("pubaccountchat") && chat.getChatGroupId().equals("notify_alarm")) {
                // The alarm row mirrors the work-notification handling, using the alert manager,
                // the alert string and the alert unread counter.
                YYMessage unreadNotify = AlertNotifyManager.getInstance().getLastUnreadNotify();
                if (unreadNotify != null) {
                    chat.setMessage(unreadNotify.getMessage());
                    chat.setChatContent(null);
                    try {
                        YYMessageAppExtra app = MessageAppExtraManager.getInstance().queryApp(chat.getAppKey());
                        String appName = "";
                        if (app != null && !TextUtils.isEmpty(app.getAppName()))
                            appName = "[" + app.getAppName() + "]";
                        ESNNotice notice = chat.getChatContent().getEsnNotice();
                        if (!TextUtils.isEmpty(notice.getTemplateId())) {
                            MessageTemplate template = MessageTemplateManager.getMessageTemplate(notice.getTemplateId());
                            if (template instanceof WorkNotificationMessageTemplate) {
                                String showWords = ((WorkNotificationMessageTemplate) template).getDigest();
                                showWords = MessageTemplateManager.buildDisplayWords(showWords, notice.getI18nData());
                                if (!TextUtils.isEmpty(showWords)) {
                                    notice.setDisplayText(showWords);
                                }
                            }
                        }
                        chat.getChatContent().setMessage(appName + notice.getDisplayText());
                    } catch (Exception e) {
                    }
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("content", YYIMChat.getInstance().getAppContext().getString(R.string.no_unread_alert));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    chat.setMessage(json.toString());
                    chat.setChatContent(null);
                }
                chat.setNewmsg_count(YYIMSettings.getInstance().getAlertNotifyUnreadCount());
            }else if (chat.getChat_type().equals("pubaccountchat") && chat.getChatGroupId().equals("notify_vmail")) {
                ESNNotice notice = chat.getChatContent().getEsnNotice();
                if (notice != null && !TextUtils.isEmpty(notice.getTemplateId())) {
                    MessageTemplate template = MessageTemplateManager.getMessageTemplate(notice.getTemplateId());
                    if (template != null && template instanceof WorkNotificationMessageTemplate) {
                        String showWords = ((WorkNotificationMessageTemplate) template).getDigest();
                        showWords = MessageTemplateManager.buildDisplayWords(showWords, notice.getI18nData());
                        if (!TextUtils.isEmpty(showWords)) {
                            notice.setDisplayText(showWords);
                        }
                    }
                }
                if (notice != null) {
                    chat.getChatContent().setMessage(notice.getDisplayText());
                }
            }

            // Groups without a name get a default name built from the group id, so the list never
            // shows a blank title.
            if (null != chat.getYyChatGroup() && TextUtils.isEmpty(chat.getYyChatGroup().getName())) {
                String groupName = YYChatGroup.buildDefaultGroupName("", chat.getYyChatGroup().getId());
                chat.getYyChatGroup().setChatGroupName(groupName);
            }
            // The peer or session id depends on direction: 0 uses fromId, anything else uses toId.
            // It keys the draft lookup, the prompt text and the jids.
            String sessionId;
            if (chat.getDirection() == 0) {
                sessionId = chat.getFromId();
            } else {
                sessionId = chat.getToId();
            }
            // 系统消息
            if (chat.getType().equals(1001)) {
                // For system prompts the actor name is the localized "you" when the sender is the
                // current user, and the user's name otherwise; the built text is stored under
                // promitMessage.
                String fromName = "";
                YYUser user = chat.getUser();
                if (user != null && !TextUtils.isEmpty(user.getId())) {
                    if (user.getId().equals(YYIMSessionManager.getInstance().getUserId())) {
                        if (getActivity() != null) {
                            fromName = YYIMChat.getInstance().getAppContext().getString(R.string.im_you);
                        }
                    } else {
                        fromName = user.getName();
                    }
                }
                String extraData = IMMessageUtil.genPromitMessage(sessionId, fromName, chat.getChatContent(), chat.getSpecificState());
                chat.setExtendValue("promitMessage", extraData);
            }
            //草稿
            String draftString = DraftRepository.getInstance().getDraft(sessionId);
            // A saved draft is attached under the session id, and a newer draft time raises the
            // row's date. Example: chat date 1000 and draft time 1500 give 1500, so the row sorts
            // higher.
            if (!TextUtils.isEmpty(draftString)) {
                chat.setExtendValue(sessionId, DraftRepository.getInstance().safeGetDraftContent(draftString));
                long draftTime = DraftRepository.getInstance().safeGetDraftTime(draftString);
                if (chat.getDate() < draftTime) {
                    chat.setDate(draftTime);
                }
            }
            // 有分组的会话合并为一条
            if (!TextUtils.isEmpty(chat.getGroup())) {
                // The first chat of a group becomes its row with no-disturb and top turned off. A
                // later chat with a newer date replaces it, and the unread counts are summed.
                // Example: A(date 5, 2 unread) then B(date 9, 3 unread) gives B with 5.
                YYRecentChat tempRecentChat = groupAssistantChatMap.get(chat.getGroup());
                if (TextUtils.isEmpty(assistantId)) {
                    assistantId += JUMPHelper.produceJid(sessionId, chat.getChat_type());
                } else {
                    assistantId += "," + JUMPHelper.produceJid(sessionId, chat.getChat_type());
                }
                if (null == tempRecentChat) {
                    chat.setIsNoDisTub(YYChatExtra.SETTING_OFF);
                    chat.setTop(YYChatExtra.SETTING_OFF);
                    groupAssistantChatMap.put(chat.getGroup(), chat);
                } else {
                    int newMsgCount = tempRecentChat.getNewmsg_count();
                    if (chat.getDate() > tempRecentChat.getDate()) {
                        chat.setIsNoDisTub(YYChatExtra.SETTING_OFF);
                        chat.setTop(YYChatExtra.SETTING_OFF);
                        groupAssistantChatMap.put(chat.getGroup(), chat);
                    }
                    // Runs after a possible replacement, so the sum lands on whichever chat now
                    // represents the group.
                    groupAssistantChatMap.get(chat.getGroup()).setNewmsg_count(newMsgCount + chat.getNewmsg_count());
                }
                // Decrementing i after remove keeps the next element from being skipped.
                recentChatList.remove(i);
                i--;
                continue;

            } else if (chat.isCollectToAssistant()) {

                // A mention newer than the last read version takes the chat out of the assistant
                // for this load, by clearing the flag on this object, so it stays a normal row and
                // the mention stays visible.
                if (chat.getLastReadedSessionVersion() < chat.getLastAtSessionVersion()) {
                    chat.setCollectToAssistant(YYChatGroupExtra.SETTING_OFF);
                } else {

                    if (TextUtils.isEmpty(assistantId)) {
                        assistantId += JUMPHelper.produceJid(sessionId, chat.getChat_type());
                    } else {
                        assistantId += "," + JUMPHelper.produceJid(sessionId, chat.getChat_type());
                    }
                    if (chat.getNewmsg_count() > 0) {
                        assistantIndex++;
                    }
                    // Same representative rule as for grouped chats: the newest chat stands for
                    // the assistant row and carries the summed unread count.
                    if (null == assistantChat) {
                        chat.setIsNoDisTub(YYChatExtra.SETTING_OFF);
                        chat.setTop(YYChatExtra.SETTING_OFF);
                        assistantChat = chat;
                    } else {
                        int newMsgCount = assistantChat.getNewmsg_count();
                        if (chat.getDate() > assistantChat.getDate()) {
                            chat.setIsNoDisTub(YYChatExtra.SETTING_OFF);
                            chat.setTop(YYChatExtra.SETTING_OFF);
                            assistantChat = chat;
                        }
                        assistantChat.setNewmsg_count(newMsgCount + chat.getNewmsg_count());
                    }
                    recentChatList.remove(i);
                    i--;
                    continue;
                }
            }
            // 设置订阅号 详情
            if (chat.getChat_type().equals("pubaccountchat")
                    && (chat.getYyPubAccount() == null || TextUtils.isEmpty(chat.getYyPubAccount().getName()))) {
                // Public accounts without a name trigger a background load of the account info;
                // this pass still uses whatever is present now.
                MessageHandler.getInstance().loadPubAccountInfo(sessionId);
            }
            chat.getChatContent();
            //AI小优的最近会话消息
            if (chat.getChatGroupId().equals("xiaoyou_ai_bot_pre")) {
                // Marks the AI assistant row with a fixed label under AI_XIAOYOU_MESSAGE for the
                // adapter.
                chat.setExtendValue("AI_XIAOYOU_MESSAGE", "智能感知");
            }
        }

        // Folded rows are added back after the loop. Each gets the joined jid list, and the
        // assistant row also gets its unread-chat count. Exceptions here are ignored, so a failure
        // only drops these extras.
        try {
            for (YYRecentChat chat : groupAssistantChatMap.values()) {
                chat.setExtendValue(YYIMChat.getInstance().getAppContext().getString(R.string.im_recentchat_assistant_ids_mark), assistantId);
                recentChatList.add(chat);
            }
            if (null != assistantChat) {
                assistantChat.setExtendValue(YYIMChat.getInstance().getAppContext().getString(R.string.im_recentchat_assistant_ids_mark), assistantId);
                assistantChat.setExtendValue(YYIMChat.getInstance().getAppContext().getString(R.string.im_group_assistant_mark), assistantIndex);
                recentChatList.add(assistantChat);
            }
        } catch (Exception e) {
        }

        // Pinned rows come first and each part is ordered newest first. Example: pinned(3),
        // plain(9), pinned(7) sort to pinned(7), pinned(3), plain(9). Long.compare avoids the
        // overflow that subtracting dates could cause.
        Collections.sort(recentChatList, new Comparator<YYRecentChat>() {

            @Override
            public int compare(YYRecentChat lhs, YYRecentChat rhs) {
                if (lhs.isTop()) { // true < false
                    if (rhs.isTop() == true) {
                        return Long.compare(rhs.getDate(), lhs.getDate());
                    } else {
                        return -1;
                    }
                } else if (rhs.isTop()) {
                    return 1;
                } else {
                    return Long.compare(rhs.getDate(), lhs.getDate());
                }
            }

        });

        //在这里增加待办中心消息。
        YYTodoItem todoItem = ToDoCenterHandler.getInstance().getLastTodoItem(0);
        // A localized copy of the to-do item replaces the original when one can be built.
        YYTodoItem multiLanguageTodoItem = MessageTemplateManager.buildMultiLanguageTodoItem(todoItem);
        if (multiLanguageTodoItem != null) {
            todoItem = multiLanguageTodoItem;
        }
        // The to-do row is built fresh on every load and inserted at index 0 after sorting;
        // arrangeChatList depends on it being first.
        YYRecentChat todorecentchat = new YYRecentChat();
        todorecentchat.setFromId("todo_center_message_id");
        todorecentchat.setDirection(0);
        // Date 0 stands unless a pending to-do provides its creation time below.
        todorecentchat.setDate(0L);
        todorecentchat.setNewmsg_count(0);
        todorecentchat.setIsNoDisTub(YYIMSettings.getInstance().isTodoNodisturb() ? YYChatExtra.SETTING_ON : YYChatExtra.SETTING_OFF);
        todorecentchat.setMessage(YYIMChat.getInstance().getAppContext().getString(R.string.im_empty_todo));
        int todoCount = NewTodoCenterHandler.getInstance().getNeedTodoCount();
        // With pending to-dos the preview is the formatted count followed by the latest item's
        // content. Otherwise the empty to-do text stays.
        if (todoItem != null && todoCount > 0) {
            todorecentchat.setMessage(String.format(YYIMChat.getInstance().getAppContext().getString(R.string.todo_item_count), String.valueOf(todoCount)) + " " + todoItem.getContent());
            todorecentchat.setDate(todoItem.getCreateTime());
        }
        // The unread badge uses the unread to-do count, which is separate from the pending count
        // shown in the preview.
        todorecentchat.setNewmsg_count(NewTodoCenterHandler.getInstance().getUnReadTodoNum());
        recentChatList.add(0, todorecentchat);
        List<List<YYRecentChat>> list = arrangeChatList(recentChatList);
        // Cache writes run at most about once a minute; MyITask records the time only after a
        // successful put, so a failed write is retried on the next load.
        if (System.currentTimeMillis() - saveRecentChatTime > 60 * 1000) {
            try {
                WorkManager.getInstance().beginWith(WorkType.WORK_THREAD, new MyITask(this, list), 8000L).enqueue();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Asynchronous. It resets nothing here and only updates the red dot when the result
        // arrives.
        checkNewGradeMessage();
        YYIMLogger.d(TAG, "load recent message and size is:" + ((list != null && list.get(0) != null) ? list.get(0).size() : "0"));
        YYIMLogger.i("perftrace", "end load recentChat " + (System.currentTimeMillis() - loadRecentChat_starttime));
        return list;
    }

    private List<List<YYRecentChat>> arrangeChatList(List<YYRecentChat> sourceList) {
        List<List<YYRecentChat>> result = new ArrayList<>(2);
        if (sourceList == null || sourceList.size() == 0) {
            result.add(sourceList);
            result.add(new ArrayList<>(0));
            return result;
        }
        List<YYRecentChat> top = new ArrayList<>(3);
        YYRecentChat first = sourceList.get(0);
        YYRecentChat workNotify = null, alarmNotify = null;
        // The strip is built only when the to-do row leads the list, which getRecentChatList
        // guarantees.
        if (first != null && !TextUtils.isEmpty(first.getChatGroupId()) &&
                first.getChatGroupId().equals("todo_center_message_id")) {
            top.add(first);
            Iterator<YYRecentChat> iterator = sourceList.iterator();
            // Scans the whole list; the to-do row at index 0 does not match the notify filter, so
            // it stays at index 0 for the remove below.
            while (iterator.hasNext()) {
                YYRecentChat temp = iterator.next();
                if (temp != null && !TextUtils.isEmpty(temp.getChat_type())
                        && ((temp.getChat_type().equals("pubaccountchat") && temp.getChatGroupId().equals("notify_app"))
                        || (temp.getChat_type().equals("pubaccountchat") && temp.getChatGroupId().equals("notify_alarm")))) {
                    if (temp.getChat_type().equals("pubaccountchat") && temp.getChatGroupId().equals("notify_app")) {
                        iterator.remove();
                        workNotify = temp;
                    } else if (temp.getChat_type().equals("pubaccountchat") && temp.getChatGroupId().equals("notify_alarm")) {
                        iterator.remove();
                        alarmNotify = temp;
                    }
                }
            }
        }
        if (top.size() > 0) {
            sourceList.remove(0);
            result.add(sourceList);
            // The strip always gets a work-notification slot, so with a to-do row it has at least
            // two entries and showData displays it.
            top.add(workNotify != null ? workNotify : genDefaultWorkNotify());
            if (alarmNotify != null) {
                top.add(alarmNotify);
            }
            result.add(top);
        } else {
            result.add(sourceList);
            result.add(new ArrayList<>(0));
        }
        return result;
    }

    /**
     * Placeholder work-notification row with the same "no unread notify" JSON message as a real
     * row without unread notices. Its no-disturb state follows the stored setting for notify_app.
     */
    private YYRecentChat genDefaultWorkNotify() {
        YYRecentChat workNotifyChat = new YYRecentChat();
        workNotifyChat.setFromId("notify_app");
        workNotifyChat.setDirection(0);
        workNotifyChat.setChat_type("pubaccountchat");
        workNotifyChat.setType(2);
        workNotifyChat.setStatus(2);
        workNotifyChat.setDate(0L);
        workNotifyChat.setNewmsg_count(0);
        workNotifyChat.setIsNoDisTub(YYIMChatManager.getInstance().IsChatGroupMsgNoDistub("notify_app") ? YYChatExtra.SETTING_ON : YYChatExtra.SETTING_OFF);
        JSONObject json = new JSONObject();
        try {
            json.put("content", YYIMChat.getInstance().getAppContext().getString(R.string.no_unread_notify));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        workNotifyChat.setMessage(json.toString());
        workNotifyChat.setChatContent(null);
        return workNotifyChat;
    }

    /**
     * Asks GradeMessageManager for the new grade-message count. Success stores whether it is above
     * zero and applies it on the main thread. Errors keep the current value, which
     * getRecentChatList has just reset to false.
     */
    private void checkNewGradeMessage() {
        GradeMessageManager.getInstance().loadData(new YYIMCallBack<Integer>() {

            @Override
            public void onSuccess(Integer data) {
                isGradeMessageHighLight = data > 0;
                // setGradeMsg touches views, so the result is applied through the main handler.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setGradeMsg(RecentchatFragment.this);
                    }
                });
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onProgress(int code, String message) {

            }
        });
    }

    /**
     * Static and holding only a weak reference, so a queued cache write does not keep a destroyed
     * fragment alive.
     */
    private static class MyITask implements ITask {

        private WeakReference<RecentchatFragment> fragmentWeakReference;
        /**
         * The same split result that showData receives; it is cast to Serializable when stored.
         */
        private List<List<YYRecentChat>> resultList;

        public MyITask(RecentchatFragment fragment, List<List<YYRecentChat>> resultList) {
            fragmentWeakReference = new WeakReference<RecentchatFragment>(fragment);
            this.resultList = resultList;
        }

        @Override
        public WorkData run(WorkData param) {
            try {
                // A fragment that has been collected turns the task into a no-op. Any exception
                // from the cache write is ignored.
                RecentchatFragment fragment = fragmentWeakReference.get();
                if (fragment != null) {
                    // Uses the same per-user key that initView reads.
                    CacheUtil.newInstance(fragment.getActivity()).put("recentChatList" + UserInfoManager.getInstance().getMuserId(), (Serializable) resultList);
                    fragment.saveRecentChatTime = System.currentTimeMillis();
                }
            } catch (Exception e) {

            }
            return null;
        }
    }

    /**
     * Reads the current top and no-disturb state on a pool thread, then builds the long-press
     * dialog on the UI thread. groupId holds a comma-separated jid list for merged rows and is
     * empty for single chats.
     */
    private void showChatGroupMore(final String chatType, final String chatGroupId, String chatGroupName, final String groupId,
            final boolean isShowPush, final boolean isShowNoDisturb) {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Precedence makes this (group chat and group top) or one-to-one top. Other chat
                // types are checked only with the one-to-one query.
                boolean isTop = chatType.equals("groupchat") && YYIMChatManager.getInstance().IsChatGroupMsgTop(chatGroupId)
                        || YYIMChatManager.getInstance().IsChatMsgTop(chatGroupId);
                boolean isNoDisturb = chatType.equals("groupchat") && YYIMChatManager.getInstance().IsChatGroupMsgNoDistub(chatGroupId)
                        || YYIMChatManager.getInstance().IsChatMsgNoDistub(chatGroupId);
                getFragmentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final Dialog dialog = new Dialog(getFragmentActivity(), R.style.DialogStyle);
                        View contentView = LayoutInflater.from(getFragmentActivity()).inflate(R.layout.chatgroup_more_op, null);
                        dialog.setContentView(contentView);
                        // 删除会话，工作通知和提醒不可删除
                        View deleteView = contentView.findViewById(R.id.delete);
                        // Work and alert notifications cannot be deleted; for them the delete
                        // entry is hidden.
                        if (!JUMPHelper.isWorkNotify(chatGroupId) && !JUMPHelper.isAlertNotify(chatGroupId)) {
                            deleteView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(groupId)) {
                                        MessageHandler.getInstance().removeRecentChat(chatGroupId, chatType, null);
                                    } else {
                                        // Merged rows remove every folded chat. Example: "a,b"
                                        // removes both a and b.
                                        MessageHandler.getInstance().removeRecentChat(groupId.split(","), null);
                                    }
                                    dialog.dismiss();
                                }
                            });
                            deleteView.setVisibility(View.VISIBLE);
                        } else {
                            deleteView.setVisibility(View.GONE);
                        }
                        // 置顶
                        View pushView = contentView.findViewById(R.id.push_room);
                        TextView pushText = (TextView) contentView.findViewById(R.id.push_room_text);
                        // isShowPush and isShowNoDisturb are true only for single rows, as set by
                        // the long-click listener.
                        if (!isShowPush) {
                            pushView.setVisibility(View.GONE);
                        } else {
                            pushView.setVisibility(View.VISIBLE);
                        }
                        if (isTop) {
                            pushText.setText(R.string.room_info_list_push_room_cancel);
                        } else {
                            pushText.setText(R.string.room_info_list_push_room);
                        }
                        pushView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Toggles the state read above. Unknown chat types fall back to
                                // the one-to-one setter.
                                if (chatType.equals("chat")) {
                                    YYIMChatManager.getInstance().setChatMsgTop(chatGroupId, !isTop, null);
                                } else if (chatType.equals("groupchat")) {
                                    YYIMChatManager.getInstance().setChatGroupMsgTop(chatGroupId, !isTop, null);
                                } else if (chatType.equals("pubaccountchat")) {
                                    YYIMChatManager.getInstance().setPubAccountTop(chatGroupId, !isTop, null);
                                } else {
                                    YYIMChatManager.getInstance().setChatMsgTop(chatGroupId, !isTop, null);
                                }
                                dialog.dismiss();
                            }
                        });
                        // 免打扰
                        View noDisturbView = contentView.findViewById(R.id.st_message_no_disturb);
                        TextView noDisturbText = (TextView) contentView.findViewById(R.id.st_message_no_disturb_text);
                        if (!isShowNoDisturb) {
                            noDisturbView.setVisibility(View.GONE);
                        } else {
                            noDisturbView.setVisibility(View.VISIBLE);
                        }
                        if (isNoDisturb) {
                            noDisturbText.setText(R.string.im_recent_chat_close_disturb);
                        } else {
                            noDisturbText.setText(R.string.im_recent_chat_disturb);
                        }
                        // Same dispatch by chat type as the top toggle, flipping the no-disturb
                        // state.
                        noDisturbView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (chatType.equals("chat")) {
                                    YYIMChatManager.getInstance().setChatMsgDistub(chatGroupId, !isNoDisturb, null);
                                } else if (chatType.equals("groupchat")) {
                                    YYIMChatManager.getInstance().setChatGroupMsgDistub(chatGroupId, !isNoDisturb, null);
                                } else if (chatType.equals("pubaccountchat")) {
                                    YYIMChatManager.getInstance().setPubAccountDistub(chatGroupId, !isNoDisturb, null);
                                } else {
                                    YYIMChatManager.getInstance().setChatMsgDistub(chatGroupId, !isNoDisturb, null);
                                }
                                dialog.dismiss();
                            }
                        });
                        Window window = dialog.getWindow();
                        window.setGravity(Gravity.CENTER);
                        // The dialog width is 70 percent of the screen. Example: 1080 px gives 756
                        // px.
                        window.getAttributes().width = (int) (DensityUtils.getScreenWidth(getFragmentActivity()) * 0.7);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();
                    }
                });
            }
        });
    }

    /**
     * Static and given the fragment explicitly, because it is called both from initView with
     * cached data and from the main-thread post in getData. It clears mIsRefreshing only when the
     * data has the expected two-list shape.
     */
    private static void showData(RecentchatFragment fragment, List<List<YYRecentChat>> resultList) {
        // Reset before the null check, so the presenter flags are true only when this result's
        // strip actually contains those rows.
        RecentChatPresenter.setWorkNotifyAtTop(false);
        RecentChatPresenter.setAlertNotifyAtTop(false);
        if (fragment == null) {
            return;
        }
        // Marks that data has been shown in this process, so later initView calls skip the cached
        // snapshot.
        mHasRefreshed = true;
        YYIMLogger.d(TAG, "update recent chat list");
        // Swaps the loading spinner for the "no message" text once the digest is not needed or has
        // already loaded.
        if (!YYIMSettings.getInstance().getUserNeedLoadDigest(YYIMSessionManager.getInstance().getUserId())
                || YYIMSettings.getInstance().getUserHasLoadDigest(YYIMSessionManager.getInstance().getUserId())) {
            fragment.emptyText.setText(R.string.im_no_message);
            fragment.emptyProgressBar.setVisibility(View.GONE);

        }
        // Also guards against a malformed cached object from CacheUtil; such data leaves both
        // adapters and mIsRefreshing unchanged.
        if (null != resultList && resultList.size() >= 2 && resultList.get(0) instanceof List && resultList.get(1) instanceof List) {
            List<YYRecentChat> resultList1 = resultList.get(0);
            List<YYRecentChat> horizontalChatList = resultList.get(1);
            // The strip appears only with more than one entry; a missing or single-entry strip
            // hides it and tells the main adapter there are no headers.
            if (horizontalChatList != null && horizontalChatList.size() > 1) {
                fragment.recentHorizontalChatAdapter.setData(horizontalChatList);
                fragment.recentHorizontalChatAdapter.notifyDataSetChanged();
                fragment.chatHorizontalRecyclerView.setVisibility(View.VISIBLE);
                fragment.recentChatAdapter.setHeadersEmpty(false);
                for (YYRecentChat chat : horizontalChatList) {
                    if (chat == null)
                        continue;
                    if (TextUtils.equals(chat.getChat_type(), "pubaccountchat") && TextUtils.equals(chat.getChatGroupId(), "notify_app")) {
                        RecentChatPresenter.setWorkNotifyAtTop(true);
                    }
                    if (TextUtils.equals(chat.getChat_type(), "pubaccountchat") && TextUtils.equals(chat.getChatGroupId(), "notify_alarm")) {
                        RecentChatPresenter.setAlertNotifyAtTop(true);
                    }
                }
            } else {
                fragment.chatHorizontalRecyclerView.setVisibility(View.GONE);
                fragment.recentChatAdapter.setHeadersEmpty(true);
            }
            fragment.recentChatAdapter.setRecentChatList(resultList1);
            fragment.recentChatAdapter.notifyDataSetChanged();
            setGradeMsg(fragment);
            // Same lock as updateChat, so the refresh flag and the start time change together.
            synchronized (fragment.mDelayRefreshRunnable) {
                fragment.mIsRefreshing = false;
            }
        }
    }

    /**
     * Does nothing while the fragment is hidden; the next showData after the tab returns applies
     * the current value.
     */
    private static void setGradeMsg(RecentchatFragment fragment) {
        if (fragment.inavBar != null && !fragment.isHidden()) {
            if (fragment.isGradeMessageHighLight) {
                fragment.inavBar.getNavBar().getRightBt2RedDot().setVisibility(View.VISIBLE);
            } else {
                fragment.inavBar.getNavBar().getRightBt2RedDot().setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置状态改变监听
     */
    protected void setOnStatusChangeListener(OnStatusChange onStatusChangeListener) {
        this.onStatusChangeListener = onStatusChangeListener;
    }

    /**
     * Implemented by the host. resetTitle passes the computed title through onStatusChange, and
     * isCurrentFragment gates onResume and toggleSilenceMode.
     */
    public interface OnStatusChange {
        /**
         * 状态改变
         *
         * @param status 状态
         */
        void onStatusChange(String status);

        /**
         * 是否是当前的Fragment
         */
        boolean isCurrentFragment();

        /**
         * 是否是main界面
         *
         * @return true:main界面；false：非main界面
         */
        boolean isFirstTab();
    }

    /**
     * 判断当前用户是否是多点登录用户
     */
    protected void showMultiLogin() {
        // loginLL is always hidden; multi-login is shown only as the computer icon in the title,
        // which this fragment handles through onClick.
        boolean isMultiLoginStatus = UserInfoManager.getInstance().getMultiLoginStatus();
        if (null != loginLL) {
            loginLL.setVisibility(View.GONE);
        }
        if (inavBar != null && inavBar.getNavBar() != null) {
            if (isMultiLoginStatus) {
                inavBar.getNavBar().getTitleRightIv().setVisibility(View.VISIBLE);
                inavBar.getNavBar().getTitleRightIv().setImageDrawable(getResources().getDrawable(R.drawable.icon_computer_small2));
                inavBar.getNavBar().getTitleRightIv().setOnClickListener(this);
            } else {
                inavBar.getNavBar().getTitleRightIv().setVisibility(View.GONE);
            }

        }
    }

    /**
     * 显示没网页面
     */
    private void showNetWorkView() {

        // Posts to the UI thread because the network listener can call this from other threads.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Three outcomes: no network shows only the network banner; network without
                // storage permission shows only the permission banner; otherwise both are hidden.
                if (YYIMNetManager.getInstance().isNetworkAvailable()) {
                    if (androidx.core.content.ContextCompat.checkSelfPermission(ESNBaseApplication.getContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        netWorkUnAvaible.setVisibility(View.GONE);
                        sdPermissionLl.setVisibility(View.GONE);
                    } else {
                        netWorkUnAvaible.setVisibility(View.GONE);
                        sdPermissionLl.setVisibility(View.VISIBLE);
                    }

                } else {
                    netWorkUnAvaible.setVisibility(View.VISIBLE);
                    sdPermissionLl.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Resolves the row through the parent's adapter, so header positions return the header's data
     * object, which is null for a header added without data, and onItemClick then ignores the tap.
     */
    private class RecentchatItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            YYRecentChat recentChat = (YYRecentChat) parent.getAdapter().getItem(position);
            RecentchatFragment.this.onItemClick(recentChat);
        }
    }

    /**
     * Routes a tap by checking group, assistant, to-do, app account, the notify ids and the AI
     * assistant in that order, and opens a normal chat otherwise. The order matters: a public
     * account inside a group opens the group list, not the account. The chat id is toId for
     * direction 1 and fromId otherwise.
     */
    public void onItemClick(YYRecentChat recentChat) {
        if (recentChat == null) {
            return;
        }
        String chatgroupId = "";
        if (recentChat.getDirection() == 1) {
            chatgroupId = recentChat.getToId();
        } else {
            chatgroupId = recentChat.getFromId();
        }
        if (!TextUtils.isEmpty(recentChat.getGroup())) { //如果是订阅号

            String groupName = recentChat.getGroup();
            // A group stored under this fixed name is shown with the localized
            // contacts_subscribe_account title.
            if (TextUtils.equals(groupName, "订阅号")) {
                groupName = getString(R.string.contacts_subscribe_account);
            }
            SubRecentChatActivty.start(getFragmentActivity(), recentChat.getGroup(), groupName);
        } else if (recentChat.getCollectToAssistant() == YYChatGroupExtra.SETTING_ON) { //合并在消息助手中

            // Opens the sub-list in assistant mode, passing 1.
            SubRecentChatActivty.start(getFragmentActivity(), 1);
        } else if (chatgroupId.equals("todo_center_message_id")) {//待办中心
            TodoCenterActivity.start(getActivity(), 0);
        } else if (recentChat.getChat_type().equals("pubaccountchat") && recentChat.getYyPubAccount() != null && !TextUtils.isEmpty(recentChat.getYyPubAccount().getBusinessId())) { //应用号专用
            String finalChatgroupId1 = chatgroupId;
            // Marking read and preloading the first 15 messages run on a pool thread while the app
            // page opens immediately.
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    YYIMChatManager.getInstance().batchUpdateMessageState(finalChatgroupId1, 2);
                    // 加载消息到UI
                    YYIMChatManager.getInstance().getMessage(finalChatgroupId1, "pubaccountchat", 0, 15);
                }
            });
            // The QzId is taken from the chat id and passed as a string, along with the account's
            // business id.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewAppPage(getFragmentActivity(), recentChat.getYyPubAccount().getBusinessId(), String.valueOf(JUMPHelper.getQzid(chatgroupId)), "messages");
            DataCollectionManager.getInstance().collectionData(recentChat.getYyPubAccount().getBusinessId(), "click", "0");
        } else if (chatgroupId.equals("notify_app")) { // 进入应用通知
            AppNotifyActivity.start(getContext(), chatgroupId);
        } else if (chatgroupId.equals("notify_alarm")) { // 进入提醒通知
            AppNotifyActivity.start(getContext(), chatgroupId);
        } else if (chatgroupId.equals("notify_vmail")) { // 动态通知
            // Opens the older notify screen in micropost mode with the current unread count.
            OldNotifyActivity.start(getContext(), chatgroupId, ESNNotifyEnum.micropost, recentChat.getNewmsg_count());
        } else if (chatgroupId.equals("xiaoyou_ai_bot_pre")) {
            openAIXiaoYou();
            DataCollectionManager.getInstance().batchCollectionData("-112", "click", "", "xiaoyou|im_message");
        } else {
            // Any other chat opens ChatActivity with the resolved id and the chat type.
            Intent intent = new Intent(getFragmentActivity(), ChatActivity.class);
            intent.putExtra("EXTRA_CHAT_GROUP_ID", chatgroupId);
            intent.putExtra("EXTRA_CHAT_GROUP_TYPE", recentChat.getChat_type());
            startActivity(intent);
        }
    }

    /**
     * Gathers the title and the merged jid list for the long-pressed row and opens
     * showChatGroupMore. Returning true consumes the long press, so no normal click follows.
     */
    private class RecentchatItemLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                YYRecentChat recentChat = (YYRecentChat) parent.getAdapter().getItem(position);
                if (recentChat == null) {
                    return true;
                }
                String toId = "";
                if (recentChat.getDirection() == 1) {
                    toId = recentChat.getToId();
                } else {
                    toId = recentChat.getFromId();
                }
                String chatGroupName = "";
                String groupId = "";
                // A null chat type throws inside the switch and is swallowed by the catch below,
                // so the dialog is simply not shown.
                switch (recentChat.getChat_type()) {
                    case "groupchat":
                        // The assistant row uses the joined jid list and the localized assistant
                        // title; other groups use the stored group name.
                        if (recentChat.isCollectToAssistant()) {
                            groupId = (String) recentChat.getExtendValue(getString(R.string.im_recentchat_assistant_ids_mark));
                            chatGroupName = getResources().getString(R.string.im_group_assistant);
                        } else {
                            YYChatGroup yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(toId);
                            if (yyChatGroup != null) {
                                chatGroupName = yyChatGroup.getName();
                            }
                        }
                        break;
                    case "pubaccountchat":
                        YYPubAccount yyPubAccount = recentChat.getYyPubAccount();
                        // A grouped public account takes the folder's jid list; the account name
                        // then replaces the folder name whenever an account exists.
                        if (yyPubAccount != null && !TextUtils.isEmpty(yyPubAccount.getGroup())) {
                            groupId = (String) recentChat.getExtendValue(getString(R.string.im_recentchat_assistant_ids_mark));
                            chatGroupName = yyPubAccount.getGroup();
                        }
                        if (yyPubAccount != null) {
                            chatGroupName = yyPubAccount.getName();
                        }
                        break;
                    case "systemchat":
                        chatGroupName = getResources().getString(R.string.systeminfo_title);
                        break;
                    default:
                        if (recentChat.getUser() != null) {
                            chatGroupName = recentChat.getUser().getName();
                        }
                        break;
                }
                // An empty name falls back to the generic group string.
                if (TextUtils.isEmpty(chatGroupName)) {
                    chatGroupName = getString(R.string.im_group);
                }
                boolean isShowPush = false;
                boolean isShowNoDisturb = false;
                // Top and no-disturb options are offered only for single rows, never for merged
                // ones.
                if (TextUtils.isEmpty(groupId)) {
                    isShowPush = true;
                    isShowNoDisturb = true;
                }
                showChatGroupMore(recentChat.getChat_type(), toId, chatGroupName, groupId, isShowPush, isShowNoDisturb);
            } catch (Exception e) {

            }
            return true;
        }
    }

    /**
     * Decides per action whether only the title changes or the list must reload. Connection,
     * loading, silence, no-push and grade actions return early. Member changes and every other
     * registered action fall through to updateChat.
     */
    private class ChatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            YYIMLogger.d(TAG, "ChatReceiver action name is:" + intent.getAction());
            // 头像修改
            if (intent.getAction().equals(YYIMDBNotifier.MEMBER_CHANGE)
                    && intent.getStringExtra(intent.getAction()) != null) {
                // An avatar change, carried as a URL in the extra named after the action, evicts
                // that image from ImageLoader's memory and disk caches. The key is built from the
                // URL and a square of menu_avatar_width, with a "4.0_" prefix, and must match the
                // key used when the avatar was cached.
                final int size = (int) context.getResources().getDimension(R.dimen.menu_avatar_width);
                String memberImageUrl = intent.getStringExtra(intent.getAction());
                String memberKey = "4.0_" + com.nostra13.universalimageloader.utils.MemoryCacheUtils.generateKey(memberImageUrl, new ImageSize(size, size));
                ImageLoader.getInstance().getMemoryCache().remove(memberKey);
                ImageLoader.getInstance().getDiskCache().remove(memberKey);
            } else if (intent.getAction().equals(CommonConstants.JUMP_WILL_CONNECT)
                    || intent.getAction().equals(CommonConstants.JUMP_AUTHED)
                    || intent.getAction().equals(CommonConstants.JUMP_DISCONNECT)) {
                // Connection changes only update the title and spinner, not the list.
                resetTitle();
                return;
            } else if (intent.getAction().equals(CommonConstants.JUMP_LOADDATA_START)) {
                resetTitle(DataCollectStatus.Begin);
                return;
            } else if (intent.getAction().equals(CommonConstants.JUMP_LOADDATA_END)) {
                resetTitle(DataCollectStatus.End);
                return;
            } else if (intent.getAction().equals(YYIMDBNotifier.SILENCE_MODE_INIT)) {
                resetTitle();
                return;
            } else if (intent.getAction().equals(YYIMDBNotifier.MULTI_NO_PUSH)) {
                // Forwards the current no-push setting to EventBus subscribers.
                EventBus.getDefault().post(new HasNopushEvent(YYIMSettings.getInstance().isNoPushMessage()));
                return;
            } else if (intent.getAction().equals("NEW_GRADE_MSG_COUNT_CHANGED")) {
                checkNewGradeMessage();
                return;
            }
            // Reached by member changes and every registered action not handled above; the
            // throttling in updateChat collapses bursts.
            updateChat();
        }

    }

    /**
     * Distance the header has moved since its first layout; it is negative when scrolled up.
     * Example: a baseline of 0 and a current top of -120 give -120. Without a header the result is
     * 0.
     */
    public int getScrollY() {
        if (headView == null)
            return 0;
        return headView.getTop() - mHeadViewInitTop;
    }
}
