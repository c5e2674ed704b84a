package com.galnovex.sns.im.activity.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.vo.AppAuthorizeData;
import com.galnovex.chaoke.base.esn.workmanager.ITask;
import com.galnovex.chaoke.base.esn.workmanager.WorkData;
import com.galnovex.chaoke.base.esn.workmanager.WorkManager;
import com.galnovex.chaoke.base.esn.workmanager.WorkType;
import com.galnovex.sns.im.adapter.chat.ChatAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.emoji.view.AppExtendLinearLayout;
import com.galnovex.sns.im.ui.view.TopAutoRefreshListView;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        PullToRefreshBase.OnRefreshListener<ListView>, VoiceRecognize.VoiceRecognizeListener,
        ChatAdapterOpertionListener {
    /* 聊天记录 */
    private TopAutoRefreshListView messageListView;
    private ChatAdapter adapter;
    private String chatgroupId = "";
    private String appType;// 小应用类型，“”表示普通聊天消息
    private boolean isLoadUpToHead = false;// 是否已经下拉加载到最上面,防止服务端没数据后又点击无限制请求
    private AppExtendLinearLayout mExtendView;// app入口扩展页面
    private volatile boolean isLoadingMessage;// 下拉获取更多消息调用逻辑
    private AppAuthorizeData.AppAuthorizeInfo appAuthorizeInfo;

    /**
     * Returns the authorised unit text, or "" when there is no authorisation info or its unit is
     * empty; it never returns null.
     */
    public String getHonourTip() {
        if (appAuthorizeInfo != null && !TextUtils.isEmpty(appAuthorizeInfo.getUnit())) {
            return appAuthorizeInfo.getUnit();
        }
        return "";
    }

    public boolean hasHonorPower() {
        boolean bPower = false;
        // The honour power only exists for the zh-CN language.
        if (!MultiLanguageUtil.getInstance().languageIsZHCN()) {
            return false;
        }

        if (appAuthorizeInfo != null && appAuthorizeInfo.getPower_qz_list() != null) {
            String[] list = appAuthorizeInfo.getPower_qz_list();
            // getQzid returns -1 when chatgroupId yields no circle id; then any non-empty power
            // list grants the honour power.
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
        onRefresh(refreshView, false);
    }

    public void onRefresh(final PullToRefreshBase<ListView> refreshView, final boolean autoRefresh) {
        if (isLoadingMessage) {
            return;
        }
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The flag is raised on the worker thread before the query, and every completion
                // path below clears it on the main thread, so a second pull is ignored while one
                // is in flight.
                isLoadingMessage = true;// 按顺序获取逻辑先执行
                // The count of messages already shown is the offset into local storage, and each
                // page is at most 15 messages.
                final int count = getRealMsgCount();
                final List<YYMessage> messages;
                // An empty appType means plain chat messages; otherwise only messages of that
                // mini-app type are queried.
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
                            restoreLocation(messages.size(), autoRefresh);
                            isLoadingMessage = false;
                        } else {
                            long startVersion = getStartVersion();
                            // For an app-type list there is no server backfill, so an empty local
                            // page turns pull-to-refresh off for good.
                            if (!TextUtils.isEmpty(appType)) {//待办列表为空的情况
                                messageListView.onRefreshComplete();
                                messageListView.setRefreshEnable(false);
                                isLoadingMessage = false;
                                return;
                            }

                            // Version 1 is the first message of the session, so nothing older
                            // exists and pulling is turned off; isLoadUpToHead stops later empty
                            // pulls from hitting the server again.
                            if (startVersion == 1 || isLoadUpToHead) {// 已经下拉加载到最上面
                                if (startVersion == 1) {
                                    isLoadUpToHead = true;
                                    messageListView.setRefreshEnable(false);
                                }
                                messageListView.onRefreshComplete();
                                isLoadingMessage = false;
                            } else {// 加载无版本信息的历史记录
                                // Asks the server for messages older than the oldest known version
                                // (e.g. start version 40 requests up to 39), 15 at a time, then
                                // re-reads the same local page once they are stored.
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
                                                // Nothing left locally even after the server fetch
                                                // means the history head was reached.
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
                                                                // After history is prepended, transcript mode is
                                                                // switched to normal so the list no longer
                                                                // auto-scrolls to the bottom.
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
        if (autoRefresh) {
            if (messageListView.getRefreshableView().getChildCount() > 3) {
                int position = messageListView.getRefreshableView().getFirstVisiblePosition();
                int top = 0;
                // When the header is the first visible child, the previously visible row sits one
                // child lower, so child 3 is used instead of child 2.
                if (position == 0) {
                    top = messageListView.getRefreshableView().getChildAt(3).getTop();
                } else {
                    top = messageListView.getRefreshableView().getChildAt(2).getTop();
                }
                // Resetting the adapter is followed by an explicit selection so the list lands on
                // the old row, e.g. 15 new messages and 1 header select position 17 with the saved
                // top offset.
                messageListView.getRefreshableView().setAdapter(adapter);
                messageListView.getRefreshableView().setSelectionFromTop(
                        (count + messageListView.getRefreshableView().getHeaderViewsCount() + 1),
                        top);// 加载之前的位置
            } else {
                // With three or fewer children, no pixel offset is kept; the first pre-existing
                // row is selected, e.g. 15 new messages plus 1 header gives position 16.
                messageListView.getRefreshableView().setSelection(
                        (count + messageListView.getRefreshableView().getHeaderViewsCount()));// 加载之前的位置
            }
        } else {
            messageListView.getRefreshableView().setSelection(
                    (count + messageListView.getRefreshableView().getHeaderViewsCount()));// 加载之前的位置
        }
    }

    /**
     * The owner/admin check runs on a worker thread and must finish before the extend view UI is
     * built on the UI thread; init additionally calls initAppExtend, and any exception while
     * queueing the work is only printed.
     */
    private void initExtendView(final boolean init) {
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
}
