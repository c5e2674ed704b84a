/*
 * Shows a pull-to-refresh list of notification messages whose query is set by the arguments bundle
 * built in newInstance. Every full refresh goes through one TaskFilter: broadcasts, the
 * presenter's view callback and the first view setup all call updateNotifyMessage, and the
 * filter's callback loads messages through the presenter and hands them to the adapter on the UI
 * thread. Pulling from the end appends the next page of 15 after the rows already shown. Messages
 * that are still pending are grouped by kind on a pool thread and their states are queried in
 * batches. The presenter, the receiver action and the pending-state step all change when the chat
 * group id equals "notify_alarm".
 */
package com.galnovex.sns.im.activity.fragment.appnotify;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.TaskFilter;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.DispatchTouchLinearLayout;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.notify.AppNotifyAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.appnotify.AppNotifyContract;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.GidMemberId;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.presenter.appnotify.AlertNotifyPresenter;
import com.galnovex.sns.im.presenter.appnotify.AppNotifyPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知类公共页面
 */
public class AppNotifyFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    private final static String TAG = "AppNotifyFragment";

    /**
     * Selects the query in getNotifyMessages: 1 loads by tab id, 3 searches by keyword, and 2 and
     * any other value load by app keys and app id.
     */
    public static final String DATA_TYPE = "DATA_TYPE";
    public static final String APP_KEYS = "APP_KEY";

    public static final String MESSAGE_TAB_ID = "MESSAGE_TAB_ID";

    public static final String MESSAGE_APP_ID = "MESSAGE_APP_ID";

    /**
     * 聊天记录的搜索关键字
     */
    public static final String SEARCH_KEY = "SEARCH_KEY";

    /**
     * Argument key under which setReadStatus stores the status, so that initView can restore it
     * from the bundle.
     */
    private static final String READ_STATUS = "READ_STATUS";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_esn_pubaccount_notify;
    }

    /**
     * One receiver instance registered for four message and user actions in initView; onDestroy
     * needs only one unregister call because Android removes every filter registered for that
     * receiver.
     */
    private NotifyChangeReveiver reveiver = new NotifyChangeReveiver();

    private PullToRefreshListView listView;


    private AppNotifyAdapter adapter;


    /**
     * Both intervals are only handed to the TaskFilter constructor in initTaskFilter.
     */
    public static final int REFRESH_MIN_INTERVAL = 1000;//刷新至少间隔的时间
    public static final int REFRESH_TIMEOUT = 10000;//刷新最长间隔的时间
    public static final int MAX_MESSAGE_PAGE_SIZE = 15;//更新消息最多条数
    /**
     * Created in initTaskFilter before any refresh is queued; updateNotifyMessage would fail on
     * null if it ran first.
     */
    private TaskFilter<Boolean> mTaskFilter;

    /**
     * Packs every query parameter into the arguments bundle, so the getters below read them back
     * rather than keeping fields.
     */
    public static AppNotifyFragment newInstance(int dataType, String messageTabId,List<String> appKeys, String chatGroupId,String appName,String searchKey,int readStatus,String messageAppId) {
        AppNotifyFragment f = new AppNotifyFragment();
        Bundle bundle = new Bundle();
        // The list travels as a Serializable, and getAppKeys casts it back, returning null if that
        // cast fails.
        bundle.putSerializable(APP_KEYS, (Serializable) appKeys);
        bundle.putString("CHAT_GROUP", chatGroupId);
        bundle.putString("app_name",appName);
        bundle.putInt(DATA_TYPE, dataType);
        bundle.putString(MESSAGE_TAB_ID, messageTabId);
        bundle.putString(MESSAGE_APP_ID, messageAppId);
        bundle.putString(SEARCH_KEY, searchKey);

        f.setArguments(bundle);
        // setReadStatus keeps the read status in a field and in the arguments bundle, and
        // initView reads it back from getArguments().
        f.setReadStatus(readStatus);

        return f;
    }

    private String mSearchKey;
    private EmptyView mEmptyView;
    private DispatchTouchLinearLayout mDispatchTouchLinearLayout;
    /**
     * 是否为一键已读模块
     * @return
     */
    private boolean isAllNotifyPage(){
        // A null or empty key list means no single app is chosen, so the page counts as the
        // all-notifications page; for example ["a"] gives false.
        List<String> appkeys = getAppKeys();
        if(appkeys == null || appkeys.size()<=0){
            return true;
        }else{
            return false;
        }
    }
    private Button mBtnAllRead;

    @Override
    protected void initView(LayoutInflater inflater, View view) {
        mSearchKey = getArguments().getString(SEARCH_KEY);
        // The field's value is the default, so a status set before arguments existed still applies
        // when the bundle has no READ_STATUS entry.
        mReadStatus = getArguments().getInt(READ_STATUS, mReadStatus);
        mDispatchTouchLinearLayout = (DispatchTouchLinearLayout) view.findViewById(R.id.ll_content);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        mBtnAllRead = (Button) view.findViewById(R.id.btn_all_read);

        // Hides the soft keyboard on every touch-down in the content area; returning false leaves
        // the event to the child views.
        mDispatchTouchLinearLayout.setDispatchTouchEventListener(new DispatchTouchLinearLayout.DispatchTouchEventListener() {
            @Override
            public boolean dispatchTouchEvent(ViewGroup view, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodUtil.hideInputMethod(getActivity());
                }
                return false;
            }
        });

        // The adapter, TaskFilter and presenter are created before updateNotifyMessage(true)
        // below, because the filter callback reads adapter.getCount() and getNotifyMessages calls
        // the presenter.
        adapter = new AppNotifyAdapter(getActivity());
        adapter.setSearchKey(mSearchKey);
        initTaskFilter();
        initPresenter();
        listView.setAdapter(adapter);

        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        // Pull only from the end, so the gesture loads more rows and never refreshes from the top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mEmptyView = (EmptyView) view.findViewById(R.id.empty_view);
        listView.setEmptyView(mEmptyView);

        // The first load passes true, so the pending states of the loaded messages are queried as
        // well.
        updateNotifyMessage(true);
        getActivity().registerReceiver(reveiver, new IntentFilter(YYIMDBNotifier.MESSAGE_CHANGE));
        getActivity().registerReceiver(reveiver, new IntentFilter(YYIMDBNotifier.MESSAGE_SINGLE_PENDING_STATE_CHANGE));
        getActivity().registerReceiver(reveiver, new IntentFilter(YYIMDBNotifier.MESSAGE_BATCH_PENDING_STATE_CHANGE));
        getActivity().registerReceiver(reveiver, new IntentFilter(YYIMDBNotifier.USER_CHANGE));



        // AntiFastClickListener filters rapid repeat taps so that only one confirm dialog opens
        // per valid click.
        mBtnAllRead.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {

                onSetAllRead();
            }
        });

        // Runs after the read status has been restored from the arguments, since the button's
        // visibility depends on it.
        setAllReadBtn();
        regisiterReceiver();
    }


    private AppNotifyContract.IPresenter mAppNotifyPresenter;

    private void initPresenter(){
        // View side given to the presenter: a refresh request becomes a cached full reload, and a
        // successful all-read shows a toast.
        AppNotifyContract.IView iView = new AppNotifyContract.IView() {
            @Override
            public void onRefresh() {
                updateNotifyMessage(true);
            }

            @Override
            public void onSetAllReadSuccess() {
                if (getActivity() == null) {
                    return;
                }

                // The toast is posted to the main handler, and the state is checked again inside
                // the Runnable because the fragment may have been detached or the activity
                // finished between the post and the run.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null
                                || getActivity().isFinishing()
                                || getActivity().isDestroyed()
                                || !isAdded()) {
                            return;
                        }

                        ToastUtil.showShortToast(getActivity(), getString(R.string.current_tab_all_set_to_read));

                    }
                });
            }
        };

        // The alarm group gets its own presenter; every other group uses the general notify
        // presenter.
        if(TextUtils.equals(getChatGroupId(),"notify_alarm")){
            //预警
            mAppNotifyPresenter = new AlertNotifyPresenter(iView);
        }else{
            mAppNotifyPresenter = new AppNotifyPresenter(iView);
        }
    }


    private BroadcastReceiver mReceiver;
    /**
     * Adds a second receiver whose action depends on the group; any broadcast on it triggers a
     * full reload that also queries pending states. onDestroy unregisters it.
     */
    private void regisiterReceiver(){
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateNotifyMessage(true);
            }
        };
        if(TextUtils.equals(getChatGroupId(),"notify_alarm")) {
            //预警
            getActivity().registerReceiver(mReceiver, new IntentFilter("notify_alert_status_change"));

        }else{
            getActivity().registerReceiver(mReceiver, new IntentFilter("notify_work_status_change"));
        }
    }

    /**
     * 设置一键已读按钮可见性
     */
    private void setAllReadBtn() {
        // Shown only on the unread view (status 0) of the all-notifications page; otherwise
        // hidden, including after refreshData when the status has changed.
        if(getReadStatus()==0 && isAllNotifyPage()){
            mBtnAllRead.setVisibility(View.VISIBLE);
        }else{
            mBtnAllRead.setVisibility(View.GONE);
        }
    }

    /**
     * 一键已读
     */
    private void onSetAllRead() {
        // Asks for confirmation first; only the positive button calls the presenter, and the
        // dialog is not cancelable.
        DialogUtil.showCustomDialog(getActivity(), null, getString(R.string.all_set_read_alert), Gravity.CENTER, null,
                null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(isAllNotifyPage()){
                            // On the all-notifications page no app name or keys are sent;
                            // otherwise the call is limited to this page's app.
                            mAppNotifyPresenter.setAllRead(getChatGroupId(),null,null);
                        }else{
                            mAppNotifyPresenter.setAllRead(getChatGroupId(),getAppName(),getAppKeys());
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, false);
    }

    @Override
    public void onDestroy() {
        // The activity can already be null here, so each unregister is guarded.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Removes all four filter registrations of this receiver at once.
            activity.unregisterReceiver(reveiver);
        }
        if (mItemOptDialog != null && mItemOptDialog.isShowing()) {
            mItemOptDialog.dismiss();
        }

        // Null until initView has run regisiterReceiver.
        if(activity!= null && mReceiver!= null){
            activity.unregisterReceiver(mReceiver);
        }
        // Stops queued refreshes so that the callback does not keep loading after destroy.
        if (mTaskFilter != null) {
            mTaskFilter.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Asks the presenter to reload with false when the page goes to the background; unlike
        // onHiddenChanged it has no null check, so the presenter must already exist.
        mAppNotifyPresenter.reloadData(false);
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden){
            if(mAppNotifyPresenter != null){
                // Reloads whenever the fragment becomes visible again, as long as initView has
                // created the presenter.
                mAppNotifyPresenter.reloadData(false);
            }
        }
        super.onHiddenChanged(hidden);
    }

    public String getChatGroupId() {
        return getArguments().getString("CHAT_GROUP");
    }

    public String getAppName(){
        return getArguments().getString("app_name");
    }

    private int mReadStatus = 0;
    public int getReadStatus(){
        return mReadStatus;
    }

    private List<String> getAppKeys(){
        List<String> appKey = null;
        try{
            // Unchecked cast of the argument back to a list; any exception leaves appKey null,
            // which isAllNotifyPage treats as the all-notifications page.
            appKey = (List<String>)getArguments().getSerializable(AppNotifyFragment.APP_KEYS);
        }catch (Exception ignored){

        }
        return appKey;
    }
    //读取不同的消息
    private List<YYMessage> getNotifyMessages(int start, int size) {
        // 阅读状态key, 0未阅读 1已阅读
        int readState = getReadStatus() == 0 ? 0 : 1;
        // Any nonzero read status is queried as 1, so for example a status of 2 also loads read
        // messages.
        YYIMLogger.d(TAG, String.format("getNotifyMessages start=%s, size=%s, status=%s", start, size, readState));
        List<YYMessage> yyMessages = null;
        // Case 1 loads by tab id with no keyword, case 3 searches by keyword, and case 2 and the
        // default branch make the same call with app keys and app id.
        switch (getArguments().getInt(DATA_TYPE)) {
            case 1:
                yyMessages = mAppNotifyPresenter.loadData(getChatGroupId(),
                        getArguments().getString(MESSAGE_TAB_ID), null, readState, start, size);
                break;
            case 2:
                yyMessages = mAppNotifyPresenter.loadData(getChatGroupId(), getAppKeys(),
                        getArguments().getString(MESSAGE_APP_ID), readState, start, size);
                break;
            case 3:
                // An empty keyword yields a null list rather than a query; the adapter is then set
                // to null and the empty view shows its default text.
                if(TextUtils.isEmpty(mSearchKey)){
                    yyMessages = null;
                }else{
                    yyMessages = mAppNotifyPresenter.loadData(getChatGroupId(),
                            "", mSearchKey, readState, start, size);
                }
                break;
            default:
                yyMessages = mAppNotifyPresenter.loadData(getChatGroupId(), getAppKeys(),
                        getArguments().getString(MESSAGE_APP_ID), readState, start, size);
                break;
        }
        return yyMessages;
    }

    private void initOperateStatus(final List<YYMessage> messages) {
        // Nothing to query for a null list or for the alarm group, whose messages are never
        // checked here.
        if (messages == null) {
            return;
        }

        if (TextUtils.equals(getChatGroupId(), "notify_alarm")) {
            return;
        }
        // Runs on the shared pool thread so the per-kind grouping and the API calls never block
        // the caller.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> tagApproveMessageIds = new ArrayList<String>();//标签审批待审批信息ID列表，处理一次可把所有同标签id的集合一块操作
                List<Integer> tagApprovfromIds = new ArrayList<Integer>();//标签审批待审批信息标签id列表，处理一次可把所有同标签id的集合一块操作

                List<String> qzMessageIds = new ArrayList<String>();//圈子请求消息ID列表，处理一次可把所有同圈子id的集合一块操作
                List<Integer> qzfromIds = new ArrayList<Integer>();//圈子待审批信息标签id列表，处理一次可把所有同圈子id的集合一块操作
                List<String> groupInviteMessageIds = new ArrayList<String>();//群邀请消息ID列表，处理一次可把所有同群id的集合一块操作
                List<String> groupApplyMessageIds = new ArrayList<String>();//群请求消息ID列表，处理一次可把所有同群id的集合一块操作
                List<Integer> groupInvitefromIds = new ArrayList<Integer>();//群待审批信息标签id列表，处理一次可把所有同群id的集合一块操作
                List<Integer> calendarfromIds = new ArrayList<Integer>();//待查询共享日历信息标签id列表，处理一次可把所有同群id的集合一块操作
                List<String> calendarMessageIds = new ArrayList<String>();//共享日历消息ID列表，处理一次可把所有同群id的集合一块操作
                List<Integer> scheduleFromids = new ArrayList<Integer>();//邀请日程时间列表
                List<String> scheduleMessageIds = new ArrayList<String>();//邀请日程消息列表，处理一次可把所有同会话id的集合一块操作
                List<String> typeDetail = new ArrayList<String>();//邀请入群和申请入群集合时的详细type，处理一次可把所有同会话id的集合一块操作
                List<GidMemberId> mGidMemberIds = new ArrayList<GidMemberId>();//请求入群是群uid的query集合
                // Only messages with pending state 0 are collected, and each message falls into at
                // most one kind because every match ends with continue.
                for (YYMessage yyMessage : messages) {
                    // A message whose content or source data is missing, or whose from_id is not a
                    // number for Integer.valueOf, throws and is skipped, while the rest are still
                    // grouped.
                    try{
                        ESNSrcData esnSrcData = yyMessage.getChatContent().getEsnSrcData();
                        // For example a tag-approval message with from_id "12" adds 12 to
                        // tagApprovfromIds and its pid to tagApproveMessageIds, at the same index.
                        if (ESNNoticeDetailEnum.TAG_REQUEST_APPROVE_NOTICE.getValue().equals(esnSrcData.getType_detail()) && yyMessage.getPendingeState() == 0) {//标签
                            tagApprovfromIds.add(Integer.valueOf(esnSrcData.getFrom_id()));
                            tagApproveMessageIds.add(yyMessage.getPid());
                            continue;
                        }

                        if (ESNNoticeDetailEnum.QZ_APPLY_NEW.getValue().equals(esnSrcData.getType_detail()) && yyMessage.getPendingeState() == 0) { //加圈子
                            qzfromIds.add(Integer.valueOf(esnSrcData.getFrom_id()));
                            qzMessageIds.add(yyMessage.getPid());
                            continue;
                        }

                        if (ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(esnSrcData.getType_detail()) && yyMessage.getPendingeState() == 0) { //邀请加群
                            groupInvitefromIds.add(Integer.valueOf(esnSrcData.getFrom_id()));
                            groupInviteMessageIds.add(yyMessage.getPid());
                            typeDetail.add(esnSrcData.getType_detail());
                            continue;
                        }

                        // Group applications are keyed by a group-id and member-id pair built from
                        // from_id and the author id, not by an integer id.
                        if (ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(esnSrcData.getType_detail()) && yyMessage.getPendingeState() == 0) {
                            //待处理加群
                            GidMemberId mGidMemberId = new GidMemberId();
                            mGidMemberId.setGid(String.valueOf(esnSrcData.getFrom_id()));
                            mGidMemberId.setMemberId(String.valueOf(esnSrcData.getAuthorid()));
                            mGidMemberIds.add(mGidMemberId);
                            groupApplyMessageIds.add(yyMessage.getPid());
                            typeDetail.add(esnSrcData.getType_detail());
                            continue;
                        }

                        // This kind takes its member id from the invited member in the nested
                        // source data, but it shares mGidMemberIds and groupApplyMessageIds with
                        // the branch above.
                        if (ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(esnSrcData.getType_detail()) && yyMessage.getPendingeState() == 0) {
                            //待处理邀请加群
                            GidMemberId mGidMemberId = new GidMemberId();
                            mGidMemberId.setGid(String.valueOf(esnSrcData.getFrom_id()));
                            mGidMemberId.setMemberId(String.valueOf(esnSrcData.getSrcData().getInvited_member_id()));
                            mGidMemberIds.add(mGidMemberId);
                            groupApplyMessageIds.add(yyMessage.getPid());
                            typeDetail.add(esnSrcData.getType_detail());
                            continue;
                        }

                        if (ESNNoticeDetailEnum.CALENDAR_SHARE_INVITE.getValue().equals(esnSrcData.getType_detail()) && yyMessage.getPendingeState() == 0) {//共享日历
                            calendarfromIds.add(Integer.valueOf(esnSrcData.getFrom_id()));
                            calendarMessageIds.add(yyMessage.getPid());
                            continue;
                        }

                        if (ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(esnSrcData.getType_detail()) && yyMessage.getPendingeState() == 0) { //邀请日程
                            scheduleFromids.add(Integer.valueOf(esnSrcData.getFrom_id()));
                            scheduleMessageIds.add(yyMessage.getPid());
                            continue;
                        }

                    }catch(Exception ignored){

                    }
                }

                // Each kind makes one batched request, and only if it has entries; all calls pass
                // the current access token and a null final argument.
                if(tagApprovfromIds.size()>0){
                    //获取所有待审批的状态
                    ESNApiHandler.getInstacne().getPendingTagRequestApprove(tagApproveMessageIds, UserInfoManager.getInstance().getAccessToken(), tagApprovfromIds, null);
                }
                if (qzfromIds.size() > 0) {
                    //获取所有待处理加圈子的状态
                    ESNApiHandler.getInstacne().getPendingQzApplyNew(qzMessageIds, UserInfoManager.getInstance().getAccessToken(), qzfromIds, null);
                }
                if (groupInvitefromIds.size() > 0) {
                    //获取所有待处理邀请加群的状态
                    ESNApiHandler.getInstacne().getPendingGroupInvite(groupInviteMessageIds, UserInfoManager.getInstance().getAccessToken(), groupInvitefromIds, typeDetail, null);
                }
                // typeDetail collects type details from the invite branch and both apply branches,
                // and the same list is passed to both group calls.
                if (mGidMemberIds.size() > 0) {
                    //获取所有待处理加群的状态
                    ESNApiHandler.getInstacne().getPendingGroupApplyNew(groupApplyMessageIds, UserInfoManager.getInstance().getAccessToken(), mGidMemberIds, typeDetail, null);
                }
                if (calendarfromIds.size() > 0) {
                    //获取所有待处理共享日历的状态
                    ESNApiHandler.getInstacne().getPendingCalendarShareInvite(calendarMessageIds, UserInfoManager.getInstance().getAccessToken(), calendarfromIds, null);
                }
                if (scheduleFromids.size() > 0) {
                    //获取所有待处理邀请日程的状态
                    ESNApiHandler.getInstacne().getPendingScheduleInvite(scheduleMessageIds, UserInfoManager.getInstance().getAccessToken(), scheduleFromids, YYIMSessionManager.getInstance().getUserId(), null);
                }


            }
        });


    }

    private void loadmore() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The next page starts at the number of rows already shown; with 30 rows it asks
                // for positions 30 to 44.
                final List<YYMessage> messags = getNotifyMessages(adapter.getCount(), MAX_MESSAGE_PAGE_SIZE);
                if (getActivity() == null) {
                    return;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any exception in this UI step is swallowed, including any from
                            // reading the item at index cnt - 1.
                            int cnt = adapter.getCount();
                            YYMessage lastMes = adapter.getItem(cnt - 1);
                            String lastMessageId = null;
                            if (lastMes != null) {
                                lastMessageId = lastMes.getPid();
                            }
                            // Appends only when the current last row has a real pid, so neither an
                            // empty string nor the literal "null" counts; the new page also has
                            // its pending states queried before it is appended.
                            if (!TextUtils.isEmpty(lastMessageId) && !"null".equals(lastMessageId)) {
                                //用户已滑到底部，在线刷新
                                initOperateStatus(messags);
                                adapter.appendMessags(messags);
                            }
                            // Ends the pull spinner whether or not rows were appended.
                            listView.onRefreshComplete();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        loadmore();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's click position is one more than the adapter index, so 1 is subtracted before
        // reading the item.
        YYMessage item = adapter.getItem(position - 1);
        mAppNotifyPresenter.onItemClick(getActivity(), item);
    }


    public void refreshData() {
        // Forces a reload through the presenter with true, then re-checks the all-read button,
        // since the read status may have changed.
        mAppNotifyPresenter.reloadData(true);
        setAllReadBtn();
    }

    private void initTaskFilter() {//定时刷新消息
        // Full-refresh callback: it reloads from the start, refreshes pending states when its
        // argument is true, and posts the list to the UI thread.
        mTaskFilter = new TaskFilter<Boolean>(REFRESH_MIN_INTERVAL, REFRESH_TIMEOUT, true, new ICallback<Boolean>() {
            @Override
            public void onResult(final Boolean isCache) {
                YYIMLogger.d(TAG, "load NotifyMessage enter");
                final List<YYMessage> messages;
                // Keeps every row already loaded: with 10 rows it asks for the first 15, with 40
                // rows it asks for all 40 from offset 0.
                if (adapter.getCount() <= MAX_MESSAGE_PAGE_SIZE) {
                    messages = getNotifyMessages(0, MAX_MESSAGE_PAGE_SIZE);
                } else {
                    //刷新当前已显示的数据
                    messages = getNotifyMessages(0, adapter.getCount());
                }
                // A null argument is treated as false, so no pending-state queries are made.
                if (isCache != null && isCache) {
                    initOperateStatus(messages);
                }
                if (getActivity() == null) {
                    return;
                }

                // The activity may be gone once the load returns, so the null check above must
                // come before posting to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(messages);
                        // With a keyword, the empty view shows the no-result message with the
                        // keyword in its HTML; without one, the tip is reset to the default.
                        if(messages == null || messages.size()<=0){
                            if(!TextUtils.isEmpty(mSearchKey)){//没有搜索结果
                                mEmptyView.setTipText(Html.fromHtml(ESNBaseApplication.getContext().getString(R.string.no_search_content, mSearchKey)));
                            }else{
                                mEmptyView.setTipText(null);
                            }
                        }

                        YYIMLogger.d(TAG, String.format("load NotifyMessage end, list.size()=%s", messages != null ? messages.size() : 0));
                    }
                });
            }
        });
    }

    /**
     * 触发任务执行刷新
     *
     * @param allowCache 是否允许使用缓存
     */

    public void updateNotifyMessage(boolean allowCache) {
        // Queues one refresh in the TaskFilter; the argument is the Boolean that the filter
        // callback receives.
        mTaskFilter.addTask(allowCache);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Search results get no menu; returning false leaves the long press unconsumed.
        if(!TextUtils.isEmpty(mSearchKey)){//搜索到的结果不需操作长按事件
            return false;
        }
        showItemOptDialog(position);
        return true;
    }

    private Dialog mItemOptDialog;


    /**
     * 显示选中item的菜单
     *
     * @param position
     */
    private void showItemOptDialog(final int position) {
        // Only one menu can be open at a time, so any open menu is closed before a new one is
        // built.
        if (mItemOptDialog != null && mItemOptDialog.isShowing()) {
            mItemOptDialog.dismiss();
        }

        // Same one-row offset as in onItemClick.
        final YYMessage item = adapter.getItem(position - 1);

        // No menu for a missing item, or for an item whose status is nonzero and that has no
        // notify id.
        if (item == null || (item.getStatus() != 0 && TextUtils.isEmpty(item.getNotifyId()))) {
            return;
        }


        List<String> items = new ArrayList<String>();
        // The menu has a single entry whose label depends on whether the status is 0.
        items.add(getString(item.getStatus() == 0 ? R.string.app_memail_mardked_as_read : R.string.app_memail_mardked_as_noread));

        mItemOptDialog = com.galnovex.sns.im.util.DialogUtil.getListDialog(getActivity(), items, 1, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Status 0 is changed to 2, and any other status is changed to 0; the presenter
                // applies the change.
                mAppNotifyPresenter.setReadStatus(item, item.getStatus() == 0 ? 2 : 0);
                mItemOptDialog.dismiss();
            }
        });
        mItemOptDialog.show();
    }

    private class NotifyChangeReveiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A single pending-state change reloads with true, so pending states are queried
            // again; general and batch changes reload with false.
            if (intent.getAction().equals(YYIMDBNotifier.MESSAGE_CHANGE)) {//新消息到来或者消息改变时会刷新会话列表
                updateNotifyMessage(false);
            } else if (intent.getAction().equals(YYIMDBNotifier.MESSAGE_SINGLE_PENDING_STATE_CHANGE)) {//新消息到来或者消息改变时会刷新会话列表
                updateNotifyMessage(true);
            } else if (intent.getAction().equals(YYIMDBNotifier.MESSAGE_BATCH_PENDING_STATE_CHANGE)) {//新消息到来或者消息改变时会刷新会话列表
                updateNotifyMessage(false);
            } else if (intent.getAction().equals(YYIMDBNotifier.USER_CHANGE)) {//用户信息改变时会刷新会话列表
                // A user-info change only redraws the rows without reloading messages.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setReadStatus(int status){
        // The field keeps the value even when arguments are not set yet.
        mReadStatus = status;
        Bundle args = getArguments();
        // Before setArguments the bundle is null, so newInstance calls this only after setting the
        // arguments.
        if (args != null) {
            args.putInt(READ_STATUS, status);
        }
    }

    public void setSearchKey(String key){
        // initView later overwrites this field from the SEARCH_KEY argument, so a key set before
        // the view is built is replaced.
        mSearchKey = key;
        // The adapter exists only after initView; before then only the field is updated.
        if(adapter != null){
            adapter.setSearchKey(mSearchKey);
        }
    }
}
