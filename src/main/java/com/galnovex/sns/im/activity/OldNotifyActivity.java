/*
 * Shows the notification messages of one public-account chat group as a paged list, read from
 * local storage through YYIMChatManager.getMessage, and fetches older pages from the server when
 * local data runs out. The intent extras written by start (group id, notify-type ordinal, unread
 * count) drive every query. When the unread count is positive, only that many messages are shown,
 * followed by an empty YYMessage that acts as a "more" row the user taps to switch to normal
 * paging. A broadcast receiver reloads the list when the message store reports changes. Each
 * loaded batch goes to initOperateStatus, which on a background thread collects still-pending
 * invite and apply notices and asks ESNApiHandler for their status.
 */
package com.galnovex.sns.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galnovex.chaoke.base.esn.db.MailDb;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Memail;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.oldnotify.ESNNotifyEnum;
import com.galnovex.sns.im.adapter.oldnotify.OldNotifyAdapter;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.entity.GidMemberId;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.manager.ESNUIRouter;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.ui.component.topbar.ESNPubaccountNotifyRightBtn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OldNotifyActivity extends SimpleTopbarActivity implements AdapterView.OnItemClickListener , PullToRefreshBase.OnRefreshListener<ListView> {

    private PullToRefreshListView listView;
    private OldNotifyAdapter adapter;
    /**
     * Topbar right-button classes, returned as-is by getTopbarRightFuncArray.
     */
    private Class<?>[] rightFuncs = new Class<?>[] { ESNPubaccountNotifyRightBtn.class };
    public static final String CHAT_GROUP_ID = "CHAT_GROUP";
    public static final String ESN_NOTIFY_TYPE = "ESN_NOTIFY_TYPE";
    public static final String UN_READ_MESSAGE_COUNT = "UN_READ_MESSAGE_COUNT";
    /**
     * Copied from the intent in init. While it is positive, getNotifyMessages ignores its count
     * argument and pull-to-refresh is disabled. Tapping the "more" row resets it to 0.
     */
    private int unreadMessagCount = 0;

    /**
     * A single instance is registered for four actions in init and unregistered once in onDestroy.
     */
    private NotifyChangeReveiver reveiver = new NotifyChangeReveiver();
    /**
     * Serves as the page size for local reads and server fetches, and as the threshold in
     * updateNotifyMessage that decides how many rows a reload keeps.
     */
    public static final int MAX_MESSAGE_PAGE_SIZE = 15;
    /**
     * Only init reads and clears this flag.
     */
    private boolean isFirstLoadMessage = true;//是否是第一次加载聊天历史消息

    /**
     * The notify type travels as its ordinal and is turned back into an enum through
     * ESNNotifyEnum.valueOf(int), so esnNotifyType must not be null.
     */
    public static void start(Context context, String chatGroup, ESNNotifyEnum esnNotifyType,int unReadMessageCount) {
        Intent intent = new Intent(context, OldNotifyActivity.class);
        intent.putExtra(CHAT_GROUP_ID, chatGroup);
        intent.putExtra(ESN_NOTIFY_TYPE, esnNotifyType.ordinal());
        intent.putExtra(UN_READ_MESSAGE_COUNT, unReadMessageCount);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_esn_pubaccount);
        // This must come before the first getNotifyMessages call, because that method branches on
        // this field.
        unreadMessagCount = getUnReadMessageCount();

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        List<YYMessage> list = getNotifyMessages(0,MAX_MESSAGE_PAGE_SIZE);

        //本地消息为空,从服务器断拉取历史消息
        if((isFirstLoadMessage&&list.size()<=0&&unreadMessagCount<=0)||(list.size()<=1&&unreadMessagCount>0)) {
                loadHistoryMessage();
            isFirstLoadMessage = false;
        }

        // The status check runs on its own thread and touches neither the adapter nor the view, so
        // it can start before the adapter exists.
        initOperateStatus(list);
        adapter = new OldNotifyAdapter(list, ESNNotifyEnum.valueOf(getEsnNotifyType()), this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);


        //---------注册广播接收消息----------
        registerReceiver(reveiver,new IntentFilter(YYIMDBNotifier.MESSAGE_CHANGE));
        registerReceiver(reveiver,new IntentFilter(YYIMDBNotifier.MESSAGE_SINGLE_PENDING_STATE_CHANGE));
        registerReceiver(reveiver,new IntentFilter(YYIMDBNotifier.MESSAGE_BATCH_PENDING_STATE_CHANGE));
        registerReceiver(reveiver,new IntentFilter(YYIMDBNotifier.USER_CHANGE));

        // This runs after unreadMessagCount is final for this launch.
        setListViewRefreshMode();

    }


    /**
     * Pull-from-end paging is off while the unread view is shown, so older messages are reached
     * only by tapping the "more" row.
     */
    private void setListViewRefreshMode(){

        if(unreadMessagCount>0){
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }else{
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }
    }

    private void loadHistoryMessage(){
        // loadmore passes endVersion in the fourth argument, where this call passes -1. The
        // onSuccess callback ignores the returned data and re-reads the first page from local
        // storage.
        YYIMChatManager.getInstance().getMessageHistoryMessage(getChatGroupId(),"pubaccountchat", 0, -1, 0, MAX_MESSAGE_PAGE_SIZE, new YYIMCallBack<List<YYMessage>>() {
            @Override
            public void onSuccess(List<YYMessage> data) {
                final List<YYMessage> currentPageList = getNotifyMessages(0,MAX_MESSAGE_PAGE_SIZE);

                // UI changes are posted to the main thread because the thread that runs the
                // callback is not known here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setList(currentPageList);
                        initOperateStatus(currentPageList);
                    }
                });
            }

            // On error, the list simply keeps whatever was loaded from local storage.
            @Override
            public void onError(int code, String errorMsg) {

            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(reveiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Every time the activity leaves the foreground, all messages of this group are
        // batch-updated with state value 2.
        YYIMChatManager.getInstance().batchUpdateMessageState(getChatGroupId(), 2);
        super.onPause();
    }

    private int getUnReadMessageCount(){

        return this.getIntent().getIntExtra(UN_READ_MESSAGE_COUNT,0);
    }

    public String getChatGroupId(){
        return this.getIntent().getStringExtra(CHAT_GROUP_ID);
    }

    private int getEsnNotifyType(){
        // Returns -1 when the extra is absent.
        return this.getIntent().getIntExtra(ESN_NOTIFY_TYPE, -1);
    }

    /**
     * Both branches reverse the query result before returning it. In the unread branch, count is
     * ignored, unreadMessagCount rows are read, and an empty YYMessage is appended. Its empty pid
     * is how loadmore and onItemClick recognise the marker. For example, with 4 unread messages
     * this returns 4 messages plus the marker, 5 rows in total.
     */
    private List<YYMessage> getNotifyMessages(int start,int count){
        if(unreadMessagCount>0){
            //加载未读消息
            List<YYMessage> list = YYIMChatManager.getInstance().getMessage(getChatGroupId(),"pubaccountchat",start,unreadMessagCount);
            Collections.reverse(list);
            list.add(new YYMessage());//加入更多消息标识
            return list;
        }else{
            //加载历史消息
            List<YYMessage> list = YYIMChatManager.getInstance().getMessage(getChatGroupId(),"pubaccountchat",start,count);
            Collections.reverse(list);
            return list;
        }
    }

    private class  NotifyChangeReveiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the four registered actions reach here, so getAction is not null.
            if(intent.getAction().equals(YYIMDBNotifier.MESSAGE_CHANGE)){
                updateNotifyMessage(false);
            }else if(intent.getAction().equals(YYIMDBNotifier.MESSAGE_SINGLE_PENDING_STATE_CHANGE)){
                // Only a single pending-state change triggers a status re-check for the reloaded
                // rows; the other actions just reload.
                updateNotifyMessage(true);
            }else if(intent.getAction().equals(YYIMDBNotifier.MESSAGE_BATCH_PENDING_STATE_CHANGE)){
                updateNotifyMessage(false);
            }else if(intent.getAction().equals(YYIMDBNotifier.USER_CHANGE)){
                // A user change needs no reload; the existing rows are only redrawn.
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * A reload keeps at least one page and keeps the row count the user has already paged to.
         * For example, with 40 rows loaded it re-reads offsets 0 to 40; with 15 or fewer it
         * re-reads the first 15. The query runs synchronously on the thread that delivers the
         * broadcast.
         */
        private void updateNotifyMessage(boolean statusChange){
            List<YYMessage> list = null;
            if(adapter.getCount()<= MAX_MESSAGE_PAGE_SIZE){
                list = getNotifyMessages(0,MAX_MESSAGE_PAGE_SIZE);
                if(statusChange) initOperateStatus(list);
                adapter.setList(list);

            }else{
                list = getNotifyMessages(0,adapter.getCount());
                if(statusChange) initOperateStatus(list);
                adapter.setList(list);

            }
        }

    }


    /**
     * Each call starts a new thread. Only the team, space and system types issue requests; any
     * other type falls through the switch and does nothing. A message whose content cannot be read
     * throws inside the per-message try, and that message is skipped.
     */
    private void initOperateStatus(final List<YYMessage> messages){
        //线程执行，初始化消息状态（是否接受了邀请，申请）
        new Thread(new Runnable() {
            @Override
            public void run() {
                ESNNotifyEnum type = ESNNotifyEnum.valueOf(getEsnNotifyType());

                switch (type){
                    case team://群组
                        List<String> pendingGroupApproveIds = new ArrayList<String>();
                        List<String> pendingGroupRejectIds = new ArrayList<String>();
                        List<Integer> groupInviteApplyGroupIds = new ArrayList<Integer>();
                        List<String> groupInviteApplyTypeDetailList = new ArrayList<String>();
                        List<GidMemberId> pendingGroupApplyList = new ArrayList<GidMemberId>();
                        List<String> groupApplyTypeDetailList = new ArrayList<String>();
                        // The lists built here are index-aligned: entry i of the pid, id and
                        // type-detail lists all come from the same message, so an entry must be
                        // added to every list of its group or to none.
                        for(YYMessage message:messages){
                            try{
                                ESNSrcData srcData = message.getChatContent().getEsnSrcData();
                                // Only messages with pending state 0 are collected. For a group
                                // invite, from_id is taken as the group id.
                                if(ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(srcData.getType_detail())&&message.getPendingeState()==0){
                                    groupInviteApplyGroupIds.add(Integer.valueOf(srcData.getFrom_id()));
                                    pendingGroupApproveIds.add(message.getPid());
                                    groupInviteApplyTypeDetailList.add(srcData.getType_detail());
                                }else if (ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(srcData.getType_detail())&&message.getPendingeState()==0){
                                    GidMemberId gm = new GidMemberId();
                                    gm.setGid(String.valueOf(srcData.getFrom_id()));
                                    gm.setMemberId(String.valueOf(srcData.getAuthorid()));
                                    pendingGroupApplyList.add(gm);
                                    pendingGroupRejectIds.add(message.getPid());
                                    groupApplyTypeDetailList.add(srcData.getType_detail());
                                }else if (ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(srcData.getType_detail())&&message.getPendingeState()==0){
                                    GidMemberId gm = new GidMemberId();
                                    gm.setGid(String.valueOf(srcData.getFrom_id()));
                                    gm.setMemberId(String.valueOf(srcData.getSrcData().getInvited_member_id()));
                                    pendingGroupApplyList.add(gm);
                                    pendingGroupRejectIds.add(message.getPid());
                                    groupApplyTypeDetailList.add(srcData.getType_detail());
                                }
                            }catch (Exception e){
                            }
                        }
                        // Each batch request is sent only when its list is non-empty, and it is
                        // sent with a null callback.
                        if(groupInviteApplyGroupIds.size()>0) {//邀请批量初始化状态
                            ESNApiHandler.getInstacne().getPendingGroupInvite(pendingGroupApproveIds, UserInfoManager.getInstance().getAccessToken(),
                                    groupInviteApplyGroupIds, groupInviteApplyTypeDetailList, null);
                        }
                        if(pendingGroupApplyList.size()>0){//申请批量初始化状态
                            ESNApiHandler.getInstacne().getPendingGroupApplyNew(pendingGroupRejectIds,UserInfoManager.getInstance().getAccessToken(),pendingGroupApplyList,groupApplyTypeDetailList,null);
                        }
                        break;
                    // In this branch, QZ_APPLY_NEW messages are collected whatever their pending
                    // state.
                    case space://工作圈
                        List<String> pendingSpaceApproveIds = new ArrayList<String>();
                        List<Integer> pendingSpaceApplyList = new ArrayList<Integer>();
                        for(YYMessage message:messages){
                            try{
                                ESNSrcData srcData = message.getChatContent().getEsnSrcData();
                                if(ESNNoticeDetailEnum.QZ_APPLY_NEW.getValue().equals(srcData.getType_detail())){
                                    pendingSpaceApplyList.add(Integer.valueOf(srcData.getFrom_id()));
                                    pendingSpaceApproveIds.add(message.getPid());
                                }
                            }catch (Exception e){
                            }
                        }
                        if(pendingSpaceApplyList.size()>0){
                            ESNApiHandler.getInstacne().getPendingQzApplyNew(pendingSpaceApproveIds, UserInfoManager.getInstance().getAccessToken(),pendingSpaceApplyList,null);
                        }
                        break;
                    // System notices can carry all four pending kinds, so this case fills four
                    // separate sets of aligned lists and may send up to four batch requests.
                    case system://系统通知
                        List<String> pendingTagApproveIds = new ArrayList<String>();
                        List<Integer> pendingTagApplyList = new ArrayList<Integer>();

                        List<String> pendingSpaceApproveId = new ArrayList<String>();
                        List<Integer> pendingSpaceApplyId = new ArrayList<Integer>();

                        List<String> pendingGroupApproveId = new ArrayList<String>();
                        List<String> pendingGroupRejectId = new ArrayList<String>();
                        List<Integer> pendingGroupApplyId = new ArrayList<Integer>();
                        List<String> pendingGroupTypeDetailId = new ArrayList<String>();
                        List<GidMemberId> pendingGroupMemberId = new ArrayList<GidMemberId>();
                        List<String> pendingGroupApplyTypeDetailId = new ArrayList<String>();
                        for(YYMessage message:messages){
                            try{
                                ESNSrcData srcData = message.getChatContent().getEsnSrcData();
                                if(ESNNoticeDetailEnum.TAG_REQUEST_APPROVE_NOTICE.getValue().equals(srcData.getType_detail())&&message.getPendingeState()==0){
                                    pendingTagApplyList.add(Integer.valueOf(srcData.getFrom_id()));
                                    pendingTagApproveIds.add(message.getPid());
                                }else if(ESNNoticeDetailEnum.QZ_APPLY_NEW.getValue().equals(srcData.getType_detail())&&message.getPendingeState()==0){
                                    pendingSpaceApplyId.add(Integer.valueOf(srcData.getFrom_id()));
                                    pendingSpaceApproveId.add(message.getPid());
                                }else if(ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(srcData.getType_detail())&&message.getPendingeState()==0){
                                    pendingGroupApplyId.add(Integer.valueOf(srcData.getFrom_id()));
                                    pendingGroupApproveId.add(message.getPid());
                                    pendingGroupTypeDetailId.add(srcData.getType_detail());
                                }else if (ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(srcData.getType_detail())&&message.getPendingeState()==0){
                                    GidMemberId gm = new GidMemberId();
                                    gm.setGid(String.valueOf(srcData.getFrom_id()));
                                    gm.setMemberId(String.valueOf(srcData.getAuthorid()));
                                    pendingGroupMemberId.add(gm);
                                    pendingGroupRejectId.add(message.getPid());
                                    pendingGroupApplyTypeDetailId.add(srcData.getType_detail());
                                }else if (ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(srcData.getType_detail())&&message.getPendingeState()==0){
                                    GidMemberId gm = new GidMemberId();
                                    gm.setGid(String.valueOf(srcData.getFrom_id()));
                                    gm.setMemberId(String.valueOf(srcData.getSrcData().getInvited_member_id()));
                                    pendingGroupMemberId.add(gm);
                                    pendingGroupRejectId.add(message.getPid());
                                    pendingGroupApplyTypeDetailId.add(srcData.getType_detail());
                                }
                            }catch (Exception e){
                            }
                        }

                        if(pendingTagApplyList.size()>0){ //批量初始化加标签申请消息状态
                            ESNApiHandler.getInstacne().getPendingTagRequestApprove(pendingTagApproveIds, UserInfoManager.getInstance().getAccessToken(), pendingTagApplyList, null);
                        }

                        if(pendingSpaceApplyId.size()>0){ //批量初始化加工作圈申请消息状态
                            ESNApiHandler.getInstacne().getPendingQzApplyNew(pendingSpaceApproveId, UserInfoManager.getInstance().getAccessToken(),pendingSpaceApplyId,null);
                        }

                        if(pendingGroupApplyId.size()>0){ //批量初始化加群邀请消息状态
                            ESNApiHandler.getInstacne().getPendingGroupInvite(pendingGroupApproveId, UserInfoManager.getInstance().getAccessToken(), pendingGroupApplyId, pendingGroupTypeDetailId, null);
                        }

                        if(pendingGroupMemberId.size()>0){  //批量成员申请加群消息状态
                            ESNApiHandler.getInstacne().getPendingGroupApplyNew(pendingGroupRejectId,UserInfoManager.getInstance().getAccessToken(),pendingGroupMemberId,pendingGroupApplyTypeDetailId,null);
                        }
                        break;
                }
            }
        }).start();
    }


    @Override
    protected Object getTopbarTitle() {
        // Types without a case here, including moreMark and undefined, get an empty title.
        ESNNotifyEnum type = ESNNotifyEnum.valueOf(getEsnNotifyType());
        switch (type){
            case team:
                return getString(R.string.title_group_notice);
            case space:
                return getString(R.string.title_space_notice);
            case dynamic:
                return getString(R.string.title_feed_notice);
            case micropost:
                return getString(R.string.title_memail_notice);
            case system:
                return getString(R.string.title_system_notice);
        }
        return "";
    }

    @Override
    protected Class<?>[] getTopbarRightFuncArray() {
        return rightFuncs;
    }

    /**
     * Reads the next local page on a pool thread, starting at the current row count, then checks
     * the last row on the main thread. If that row is a real message, the local page is appended.
     * When the local page is empty, it instead fetches from the server the messages before the
     * last row that carries a session version, and then re-reads locally from the same offset.
     */
    private void loadmore() {
        // 异步加载新线程中查询数据，放置ANR
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // The offset is the adapter's row count, so the next page starts right after the
                // rows already shown.
                final List<YYMessage> currentPageList = getNotifyMessages(adapter.getCount(),MAX_MESSAGE_PAGE_SIZE);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int msize = adapter.getCount();

                            // An empty adapter makes this get(-1) throw. The outer catch swallows
                            // it, clears the indicator, and nothing is loaded.
                            YYMessage lastMessage = adapter.getList().get(msize- 1);

                            // A row with a real pid means the list does not end with the "more"
                            // marker.
                            if(!TextUtils.isEmpty(lastMessage.getPid())&&!"null".equals(lastMessage.getPid())){//说明当前进行的是内存消息加载
                                if(currentPageList!=null&&currentPageList.size()>0) {
                                        initOperateStatus(currentPageList);
                                        adapter.appendMessags(currentPageList);
                                        // The refresh indicator is cleared after a 200 ms delay.
                                        listView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                listView.onRefreshComplete();
                                            }
                                        }, 200);
                                }else{
                                    //查询其它历史消息
                                    if(adapter.getList()!=null&&adapter.getList().size()>0){
                                        long minVersion = 0;
                                        if(adapter.getList()!=null&&adapter.getList().size()>0){
                                            // The scan runs from the last row backwards and stops
                                            // at the first row whose session version is positive.
                                            // For example, with versions [..., 120, 0] at the end,
                                            // minVersion is 120 and endVersion is 119. If no row
                                            // has a positive version, endVersion is -1, the same
                                            // value loadHistoryMessage passes.
                                            for(int j=adapter.getList().size()-1;j>=0;j--){//依次从后往前遍历会话服务端消息版本，SessionVersion值必须大于0
                                                YYMessage message = adapter.getList().get(j);
                                                if(message.getSessionVersion()>0){
                                                    minVersion = message.getSessionVersion();
                                                    break;
                                                }
                                            }
                                        }

                                        long endVersion = minVersion-1;

                                        YYIMChatManager.getInstance().getMessageHistoryMessage(getChatGroupId(), "pubaccountchat", 0,endVersion, 0, MAX_MESSAGE_PAGE_SIZE, new YYIMCallBack<List<YYMessage>>() {
                                            @Override
                                            public void onSuccess(List<YYMessage> data) {
                                                // The local re-read is moved back onto the pool
                                                // thread, because the callback's thread is not known
                                                // and the query should stay off the main thread.
                                                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The offset is read again here, so rows added since
                                                        // the first attempt are not fetched twice.
                                                        final List<YYMessage> currentList = getNotifyMessages(adapter.getCount(),MAX_MESSAGE_PAGE_SIZE);

                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                adapter.appendMessags(currentList);
                                                                initOperateStatus(currentList);
                                                                listView.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        listView.onRefreshComplete();
                                                                    }
                                                                }, 200);
                                                            }
                                                        });
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onError(int code, String errorMsg) {
                                                // postDelayed runs the completion on the list view's
                                                // own thread, so the indicator clears even when
                                                // onError is called from a background thread.
                                                listView.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        listView.onRefreshComplete();
                                                    }
                                                }, 200);
                                            }

                                            @Override
                                            public void onProgress(int progress, String status) {

                                            }
                                        });
                                    }
                                }
                            }
                        }catch(Exception e){
                            // Any failure while appending still clears the pull indicator, so the
                            // list does not stay stuck in the refreshing state.
                            listView.onRefreshComplete();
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
        // Adapter positions are one less than list positions, because the pull-to-refresh list
        // places its header row at position 0.
        YYMessage item = (YYMessage) adapter.getItem(position - 1);

        //判断是否是分割标识
        ESNNotifyEnum type = ESNNotifyEnum.valueOf(getEsnNotifyType());

        // The "more" marker is the only row built with no pid, so an empty or "null" pid
        // identifies it.
        if(TextUtils.isEmpty(item.getPid())||"null".equals(item.getPid())){//说明是更多消息标识
            type = ESNNotifyEnum.moreMark;
        }

        try {
            ESNSrcData srcData = null;
            // Content is parsed only for real message rows.
            if(type != ESNNotifyEnum.moreMark&&type != ESNNotifyEnum.undefined ){
                srcData = item.getChatContent().getEsnSrcData();
            }
            switch (type){
                case system://系统通知
                case team://群组
                case space://工作圈
                    if(srcData == null){return;}
                    ESNUIRouter.getInstance().viewPageOnRoute(OldNotifyActivity.this,item);
                    break;
                case dynamic://动态
                    if(srcData == null){return;}
                    ESNUIRouter.getInstance().viewPageOnRoute(OldNotifyActivity.this,item);
                    break;
                case micropost://微邮
                    if(srcData == null){return;}
                    // from_id must parse as a long. If it doesn't, the exception is caught below
                    // and the click does nothing.
                    long memailId = Long.parseLong(String.valueOf(srcData.getFrom_id()).trim());
                    String sql = "SELECT * FROM Memail WHERE id=" + memailId;
                    Memail memail = (Memail) MailDb.getInstance().getObjcet(Memail.class, sql);
                    // A locally stored mail flagged "1" in is_delete shows a toast instead of
                    // opening.
                    if(memail != null && "1".equals(memail.getIs_delete())){
                        //"该微邮已经被删除"
                        ToastUtil.showToast(OldNotifyActivity.this, R.string.notice_memail_deleted_tip);
                    }else{
                        ESNUIRouter.getInstance().viewPageOnRoute(OldNotifyActivity.this,item);
                    }
                    break;
                case moreMark:
                    //加载更多消息，本地没有时从服务器拉取
                    unreadMessagCount = 0;
                    setListViewRefreshMode();
                    // Removing the marker first keeps it out of the row count, which is the offset
                    // for the next page.
                    adapter.removeMoremark();
                    List<YYMessage> list = getNotifyMessages(adapter.getCount(),MAX_MESSAGE_PAGE_SIZE);
                    // A non-empty local page is appended by querying the same range again.
                    // Otherwise loadmore runs, and because the last row is now a real message, it
                    // falls through to the server fetch.
                    if(list!=null&&list.size()>0){
                        adapter.appendMessags(getNotifyMessages(adapter.getCount(),MAX_MESSAGE_PAGE_SIZE));
                    }else{
                        loadmore();
                    }
                    break;
                default:
                    break;
            }

        }catch (Exception e){
            return;
        }
    }

}
