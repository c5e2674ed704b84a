/*
 * Shows two grids of schedule-sharing partners: people the current user shares their schedule with
 * (tab 0) and people who share their schedules with the user (tab 1). Each list is fetched by
 * ScheduleApi.getSharedList and gets a "+" placeholder at position 0 and, when it has members, a
 * "-" placeholder at position 1. Both lists are bound through two adapters that take turns on one
 * GridView. Tapping "+" opens a contact picker, and the users picked there become add requests on
 * tab 0 or invite requests on tab 1. Tapping "-" toggles edit mode, in which tapping a member
 * sends a remove request.
 */
package com.selrivo.youpu.app.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.constant.ShareOp;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.events.ScheduleShareEvent;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.ScheduleSharedData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * 日程分享和被分享
 *
 */
public class NewScheduleShareActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener {

    /**
     * The single grid for both tabs; switching tabs swaps its adapter rather than its views.
     */
    private GridView shareGrid;

    private TextView myShareTab;
    private TextView shareMeTab;
    /**
     * Only the adapter of the active tab is bound to the grid. The other adapter's data is cleared
     * on every tab switch.
     */
    private ScheduleShareAdapter myShareAdapter;
    private ScheduleShareAdapter shareMeAdapter;

    /**
     * 我分享至、分享给我分享数据
     */
    private List<ScheduleSharedData> myShareList = new ArrayList<>();
    /**
     * The grid position is used directly as an index into this list. That relies on it holding the
     * same two leading placeholders that insertPlaceholders gives the adapter.
     */
    private List<ScheduleSharedData> shareMeList = new ArrayList<>();

    /**
     * 当前Tab，0：我分享至，1：分享给我
     */
    private int currentTab = 1;
    /**
     * Toggled by tapping position 1. It makes bindItem show delete badges and makes a member tap
     * remove instead of open. Only switching to tab 0 or tapping "+" resets it to false.
     */
    private boolean editMode;

    private int currMemberId;
    /**
     * When non-empty, the contact-picker callback ignores the selection entirely.
     */
    private String filterKeyword;
    /**
     * Rebuilt from scratch on every contact selection. It holds only users not already in the
     * current list, and is read by both request methods and by the add reply handler.
     */
    private List<ScheduleSharedData> newShareUsers;
    /**
     * Set by successful tab-1 removals and invites, and checked when leaving the screen.
     */
    private boolean dataChanged;

    /**
     * Tapping the tab that is already active returns early, so it causes no reload.
     */
    private AntiFastClickListener tabClickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_my_share) {
                if (currentTab == 0)
                    return;
                // Clears the tab being left, so its old rows are not shown for a moment when the
                // user comes back before the reload answers.
                shareMeAdapter.setData(null);
                currentTab = 0;
                editMode = false;
                shareGrid.setAdapter(myShareAdapter);
                shareMeTab.setSelected(false);
                myShareTab.setSelected(true);
                // Called after currentTab is changed, so both the request and its tab guard in
                // loadShareData see the new tab.
                loadShareData();
            } else if (id == R.id.tv_share_me) {
                if (currentTab == 1)
                    return;
                myShareAdapter.setData(null);
                currentTab = 1;
                shareGrid.setAdapter(shareMeAdapter);
                shareMeTab.setSelected(true);
                myShareTab.setSelected(false);
                loadShareData();
            } else if (id == R.id.nav_left_bt) {
                onBackPressed();
            }
        }
    };
    
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_schedule_share);
        // Defaults to -1 when the caller passes no member id.
        currMemberId = this.getIntent().getIntExtra("curr_member_id", -1);
        qz_id = getExtraQzId();
        initViews();
    }

    private void initViews() {

        myShareTab = (TextView) findViewById(R.id.tv_my_share);
        shareMeTab = (TextView) findViewById(R.id.tv_share_me);
        shareMeTab.setSelected(true);
        shareGrid = (GridView) findViewById(R.id.gv_share);

        myShareTab.setOnClickListener(tabClickListener);
        shareMeTab.setOnClickListener(tabClickListener);
        shareGrid.setOnItemClickListener(this);

        myShareAdapter =
                new ScheduleShareAdapter(NewScheduleShareActivity.this, R.layout.schedule_share_item);
        shareMeAdapter =
                new ScheduleShareAdapter(NewScheduleShareActivity.this, R.layout.schedule_share_item);
        // Tab 1 is shown first, matching the initial currentTab of 1 and the selected state set on
        // shareMeTab above.
        shareGrid.setAdapter(shareMeAdapter);

        loadShareData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are the "+" and "-" placeholders, and members start at 2. For example,
        // with [+, -, A, B] in edit mode on tab 1, tapping position 2 removes A.
        if (position == 0) {
            editMode = false;
            chooseShareUsers();
        } else if (position == 1) {
            editMode = !editMode;
            if (currentTab == 0) {
                myShareAdapter.notifyDataSetChanged();
            } else {
                shareMeAdapter.notifyDataSetChanged();
            }
        } else {
            if (currentTab == 0) {
                if (editMode) {
                    // Type 1 asks addOrRemoveShare for a remove request on the member at this grid
                    // position.
                    addOrRemoveShare(1, position);
                }
            } else if (currentTab == 1) {
                if (editMode) {
                    removeOtherShare(position);
                    // The row leaves the grid right away, without waiting for the server reply.
                    shareMeAdapter.deleteItem(position);
                    // If only "+" and "-" remain, the "-" at index 1 is dropped too. For example,
                    // [+, -, A] minus A gives [+, -], size 2, which leaves [+].
                    if (shareMeAdapter.getData().size() <= 2) {
                        shareMeAdapter.deleteItem(1);
                    }
                } else {
                    openOtherSchedule(position);
                }
            }
        }
    }

    /**
     * 删除ta分享给我的日程
     */
    private void removeOtherShare(int position) {
        int other_member_id = shareMeList.get(position).getOther_member_id();
        List<Integer> otherIds = new ArrayList<Integer>(1);
        otherIds.add(other_member_id);
        // The remove request carries a one-element id list.
        ScheduleApi.updateShareUsers(ShareOp.REMOVE_OTHER_SHARE_SCHEDULE_TO_ME, otherIds,
                new ResultCallback() {
                    @Override
                    public void onResult(int status, Object resultData) {
                        handleResult(status, (JavaRespBean) resultData);
                    }

                    public void handleResult(int status, JavaRespBean javaRespBean) {
                        if (!ResponseHelper.checkStatusAndJavaResponse(NewScheduleShareActivity.this, status, javaRespBean, false, false))
                            return;
                        // Set only after ResponseHelper accepts the status and response, so failed
                        // removals trigger no event on back.
                        dataChanged = true;
                        ToastUtil.showToast(NewScheduleShareActivity.this, getResources()
                                .getString(R.string.delete_success));
                    }
                });
    }

    /**
     * 打开ta的日程
     */
    private void openOtherSchedule(int position) {
        Intent intent = new Intent(this, NewScheduleActivity.class);
        intent.putExtra("other_member_id", shareMeList.get(position).getOther_member_id());
        // Request code 16 is matched in onActivityResult, which reloads the current tab when the
        // opened screen returns RESULT_OK.
        startActivityForResult(intent, 16);
    }

    ContactsSelectHelper contactSelectHelper;
    /**
     * Caps both the picker's maximum and the number of picked users handled in the callback.
     */
    final private int maxSelectCount = 100;

    private void chooseShareUsers() {
        
        // Created lazily on the first "+" tap and reused afterwards.
        if(contactSelectHelper == null){//未初始化类实例需要先初始化
            contactSelectHelper = new ContactsSelectHelper();
        }
        //获取输入对象ContactSelectInput实例并设置输入数据
        ContactSelectInput selectInput = ContactSelectInput.newInput(); 
        //   导航栏标题
        selectInput.navTitle = getResources().getString(R.string.select_share);
        //  导航颜色
        selectInput.navColor = Util.getMColor(getResources(), R.color.app_color_schedule);
        //  选人类型
        selectInput.model = 1;
        //  输入类型
        selectInput.fromType = 0;
        //  是否可点击删除已选中用户
        selectInput.selectedDel = false;
        //  最多可选人数
        selectInput.maxNum = maxSelectCount;
        //  选择数据源类型
        selectInput.selectSourceType = 5;
        //  初始化选择的人员
        List<ISelectUser> users = new ArrayList<ISelectUser>();
        List<ScheduleSharedData> shareData = null;
        
        switch (currentTab) {
        case 0:
            shareData = myShareAdapter.getData();
            break;
        case 1:
            shareData = shareMeAdapter.getData();
            break;
        default:
            shareData = null;
            break;
        }
        
        for(ScheduleSharedData ssd :shareData){
            // Placeholders carry ids -1 and -2, so only real members (id > 0) are preselected in
            // the picker.
            if(ssd.getOther_member_id() > 0 ){ //默认的增加，删除图片padding
                UserData sud = null;
                try {
                    sud = UserData.newInstance(ssd.getOther_member_id() + "", ssd.getName(), ssd.getAvatar());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                users.add(sud.toISelectUser());
            }
        }
        selectInput.initSelectDatas = users;
        
        // The picker answers through callback below, not through onActivityResult.
        contactSelectHelper.startSelectUser(this, 5, qz_id, String.valueOf(System.currentTimeMillis()), 0, selectInput, callback);
    }
    
    /**
     * Turns the picker's selection into newShareUsers, then adds on tab 0 or invites on tab 1.
     */
    private ICallback callback = new ICallback() {
        
        @SuppressWarnings("unchecked")
        @Override
        public void onResult(Object data) {
            onUsersSelected((List<ISelectUser>) data);
        }
        
        private void onUsersSelected(final List<ISelectUser> selectedUsers) {
            // Posting to the main handler makes the adapter reads, toasts and follow-up requests
            // run on the UI thread, whichever thread calls onResult.
            ESNBaseApplication.getMainHandler().post(new Runnable(){
                @Override
                public void run() {
                    if(selectedUsers == null || !TextUtils.isEmpty(filterKeyword)){
                        return;
                    }            
                    try {
                        // Reset before the scan, so a warning from an earlier selection cannot
                        // carry over into this one.
                        alreadyHasFlag = false;
                        newShareUsers = new ArrayList<ScheduleSharedData>();
                        List<ScheduleSharedData> datas = null;
                        switch (currentTab) {
                        case 0:
                            datas = myShareAdapter.getData();
                            break;
                        case 1:
                            datas = shareMeAdapter.getData();
                            break;
                        default:
                            break;
                        }
                        for(int i = 0 ; i < selectedUsers.size(); i++){
                            boolean hasFlag = false;
                            ISelectUser u = selectedUsers.get(i);
                            if (u == null || TextUtils.isEmpty(u.getId()))
                                continue;
                            
                            // The index counts skipped null entries too. The loop stops at the
                            // 101st entry and shows the limit toast.
                            if((i + 1) > maxSelectCount){
                                ToastUtil.showShortToast(NewScheduleShareActivity.this, R.string.app_memail_receiver_limit);
                                break;
                            }

                            // A non-numeric id throws here, and the outer catch then abandons the
                            // whole selection.
                            int uId = Integer.parseInt(u.getId());

                            if (!CollectionsUtil.isListEmpty(datas)) {
                                for (int j = 0; j < datas.size(); j++) {
                                    // The scan does not stop at a match. The own-id test alone
                                    // sets hasFlag but not alreadyHasFlag. For example, with list
                                    // [+, -, A(7)], own id 3 and picks 7, 9 and 3: 7 is skipped
                                    // with the "has shared" toast, 9 is new, and 3 is skipped
                                    // silently.
                                    if (datas.get(j).getOther_member_id() == uId
                                            || uId == UserInfoManager.getInstance().getMuserId()) {
                                        hasFlag = true;
                                        if (datas.get(j).getOther_member_id() == uId) {
                                            alreadyHasFlag = true;
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                            }
                            if (!hasFlag) {
                                ScheduleSharedData ssd = new ScheduleSharedData(Integer.parseInt(u.getId()), u.getName(), u.getAvatar(), 0);
                                newShareUsers.add(ssd);
                            }
                        }
                        // alreadyHasFlag is read again when the invite request replies, so
                        // its value must stay set until that reply.
                        if (alreadyHasFlag) {
                            ToastUtil.showToast(NewScheduleShareActivity.this, getString(R.string.has_shared));
                        }
                        switch (currentTab) {
                        case 0:
                            // On tab 0 nothing is sent when every pick was already listed. On tab
                            // 1, inviteShareUsers makes the same empty check itself.
                            if (newShareUsers == null || newShareUsers.size() == 0)
                                return;
                            addOrRemoveShare(0, 0);
                            break;
                        case 1:
                            inviteShareUsers();
                            break;
                        default:
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }});
            
        }
        
    };

    /**
     * RESULT_OK for request 16 reloads the list. Any other request code with RESULT_OK is read as
     * a contact list in the "data2" string extra and goes through the same dedupe-then-add/invite
     * steps as the callback.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the lists and newShareUsers untouched.
        if (resultCode != Activity.RESULT_OK)
            return;
        try {
            switch (requestCode) {
            case 16:
                loadShareData();
                break;
            default:
                // 选择联系人回调
                alreadyHasFlag = false;
                List<String> spIds = data.getStringArrayListExtra("data2");
                Iterator<String> it = spIds.iterator();
                newShareUsers = new ArrayList<ScheduleSharedData>();
                List<ScheduleSharedData> datas = null;
                switch (currentTab) {
                case 0:
                    datas = myShareAdapter.getData();
                    break;
                case 1:
                    datas = shareMeAdapter.getData();
                    break;
                default:
                    break;
                }
                // With no adapter data nothing is collected, so tab 0 returns below and tab 1's
                // invite does nothing.
                if (datas != null) {
                    while (it.hasNext()) {
                        String s = it.next();
                        boolean hasFlag = false;
                        // Each entry is parsed by UserData.newInstance. A parse exception lands in
                        // the outer catch and stops all further handling.
                        UserData sud = UserData.newInstance(s);
                        for (int j = 0; j < datas.size(); j++) {
                            if (datas.get(j).getOther_member_id() == sud.getMuid()
                                    || sud.getMuid() == UserInfoManager.getInstance().getMuserId()) {
                                hasFlag = true;
                                if (datas.get(j).getOther_member_id() == sud.getMuid()) {
                                    alreadyHasFlag = true;
                                }
                                // Unlike the callback path, the scan stops at the first match.
                                break;
                            } else {
                                continue;
                            }
                        }
                        if (!hasFlag) {
                            // Only the first avatar of the parsed user is kept.
                            ScheduleSharedData ssd = new ScheduleSharedData(sud.getMuid(), sud.getName(), sud.getAvatars()[0], 0);
                            newShareUsers.add(ssd);
                        }
                    }
                }
                if (alreadyHasFlag) {
                    ToastUtil.showToast(NewScheduleShareActivity.this, getString(R.string.has_shared));
                }
                switch (currentTab) {
                case 0:
                    if (newShareUsers == null || newShareUsers.size() == 0)
                        return;
                    addOrRemoveShare(0, 0);
                    break;
                case 1:
                    inviteShareUsers();
                    break;
                default:
                    break;
                }
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the collected users as an invite for them to share their schedules with the current
     * user. The list on screen is not changed here.
     */
    private void inviteShareUsers() {
        if (newShareUsers == null || newShareUsers.size() == 0)
            return;

        List<Integer> otherIds = new ArrayList<Integer>();
        for (int i = 0; i < newShareUsers.size(); i++) {
            // Null entries and ids of 0 or less are left out of the request.
            if (newShareUsers.get(i) == null || newShareUsers.get(i).getOther_member_id() <= 0)
                continue;
            otherIds.add(newShareUsers.get(i).getOther_member_id());
        }
        ScheduleApi.updateShareUsers(ShareOp.INVITE_OTHER_SHARE_SCHEDULE_TO_ME, otherIds,
                new ResultCallback() {
                    @Override
                    public void onResult(int status, Object resultData) {
                        handleResult(status, (JavaRespBean) resultData);
                    }

                    public void handleResult(int status, JavaRespBean javaRespBean) {
                        if (!ResponseHelper.checkStatusAndJavaResponse(NewScheduleShareActivity.this, status, javaRespBean, false, false))
                            return;
                        dataChanged = true;
                        // When some picks were already listed, the "has shared" toast has been
                        // shown, so the success toast is suppressed. This is why alreadyHasFlag
                        // must still hold the scan's value.
                        if (alreadyHasFlag) {
                            return;
                        }
                        ToastUtil.showToast(NewScheduleShareActivity.this, getString(R.string.invite_share_success));
                    }
                });
    }

    /**
     * Type 0 sends all of newShareUsers as an add. Type 1 sends the single member at the given
     * grid position of myShareAdapter as a remove. Any other type returns before a request is
     * made.
     */
    private void addOrRemoveShare(int type, int position) {
        List<Integer> otherIds = new ArrayList<Integer>();
        if (type == 0) {
            for (ScheduleSharedData data : newShareUsers) {
                // Entries with id 0 are not sent. The add reply still appends the whole
                // newShareUsers to the grid.
                if (data == null || data.getOther_member_id() == 0) {
                    continue;
                }
                otherIds.add(data.getOther_member_id());
            }
        } else {
            List<ScheduleSharedData> datas = myShareAdapter.getData();
            // An empty list or an out-of-range position sends nothing.
            if (datas == null || datas.size() == 0 || datas.size() <= position)
                return;
            otherIds.add(datas.get(position).getOther_member_id());
        }

        ShareOp shareOp = null;
        if (type == 0) {
            shareOp = ShareOp.ADD_USER_TO_SHARE_SCHEDULE;
        } else if (type == 1) {
            shareOp = ShareOp.REMOVE_USER_TO_SHARE_SCHEDULE;
        }
        if (shareOp == null) {
            return;
        }

        ScheduleApi.updateShareUsers(shareOp, otherIds, new ResultCallback() {
            @Override
            public void onResult(int status, Object resultData) {
                handleResult(status, (JavaRespBean) resultData);
            }

            public void handleResult(int status, JavaRespBean javaRespBean) {
                if (!ResponseHelper.checkStatusAndJavaResponse(NewScheduleShareActivity.this, status, javaRespBean, false, false))
                    return;
                // The reply re-reads the adapter, because its contents may have changed while the
                // request was pending.
                List<ScheduleSharedData> datas = myShareAdapter.getData();
                if (datas == null || datas.size() == 0)
                    return;
                if (type == 0) {
                    // If only "+" is present, "-" is inserted at index 1 first so members start at
                    // position 2. For example, [+] becomes [+, -], then adding A and B gives [+,
                    // -, A, B].
                    if (myShareAdapter.getData().size() <= 1) {
                        ScheduleSharedData data1 = new ScheduleSharedData();
                        data1.setOther_member_id(-2);
                        List<ScheduleSharedData> list = new ArrayList<ScheduleSharedData>(myShareAdapter.getData());
                        list.add(1, data1);
                        myShareAdapter.setData(list);
                    }
                    myShareAdapter.addData(newShareUsers);
                    ToastUtil.showToast(NewScheduleShareActivity.this, getResources().getString(R.string.text_home_add_success));
                } else {
                    // The position is checked again against the current data before deleting.
                    if (datas.size() <= position)
                        return;
                    myShareAdapter.deleteItem(position);
                    // Same rule as on tab 1: once only "+" and "-" are left, "-" is removed as
                    // well.
                    if (myShareAdapter.getData() != null && myShareAdapter.getData().size() <= 2) {
                        myShareAdapter.deleteItem(1);
                    }
                    ToastUtil.showToast(NewScheduleShareActivity.this, getResources()
                            .getString(R.string.delete_success));
                }
            }
        });
    }
    /**
     * Set by the selection handling and read in the reply callback of the invite
     * request.
     */
    private boolean alreadyHasFlag;

    /**
     * Captures the tab at request time. getSharedList receives true for the "shared by me" list of
     * tab 0.
     */
    public void loadShareData() {
        final int requestTab = currentTab;
        ScheduleApi.getSharedList(currentTab == 0, new ResultCallback(){

            @SuppressWarnings("unchecked")
            @Override
            public void onResult(int status, Object resultData) {
                handleLoadResult(status, (List<ScheduleSharedData>)resultData);
            }

            public void handleLoadResult(int status, List<ScheduleSharedData> scheduleSharedDatas) {
                // A reply that arrives after the user switched tabs is dropped, so it cannot fill
                // the wrong adapter.
                if (requestTab != currentTab)
                    return;
                // Status 1 with a non-null list counts as success. Anything else shows the
                // network-error toast.
                if (status == 1 && scheduleSharedDatas != null) {
                    if (currentTab == 0) {
                        myShareList = scheduleSharedDatas;
                        if (myShareList == null)
                            myShareList = new ArrayList<ScheduleSharedData>();
                        insertPlaceholders();
                        myShareAdapter.setData(myShareList);

                    } else {
                        shareMeList = scheduleSharedDatas;
                        if (shareMeList == null)
                            shareMeList = new ArrayList<>();
                        for (int i = 0; i < shareMeList.size(); i++) {
                            if (shareMeList.get(i) != null) {
                                // Every received tab-1 entry gets share_state 1, the same value
                                // insertPlaceholders gives the tab-1 placeholders.
                                shareMeList.get(i).setShare_state(1);
                            }
                        }
                        // insertPlaceholders picks its list by currentTab, which the tab guard
                        // above keeps equal to the tab just loaded.
                        insertPlaceholders();
                        shareMeAdapter.setData(shareMeList);
                    }
                } else {
                    ToastUtil.showShortToast(context, getResources().getString(R.string.net_error));
                }
            }});
    }

    /**
     * Shows the loading dialog for base-class async tasks, and onPostExecute closes it.
     */
    @Override
    public void onPreExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface ri) {
        showProgressDialog(getString(R.string.load_data));
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface ri, String result) {
        // Closed before the result is inspected, so it also closes when the marker string is
        // returned.
        dismissProgressDialog();
        try {
            // The "API METHOD ERROR" marker ends handling with no message to the user.
            if (result.equals("API METHOD ERROR"))// 一些解析出错的情况
                return;
            switch (ri) {
            default:
                break;
            }
        } catch (Resources.NotFoundException e) {
            ToastUtil.showToast(this, getString(R.string.interface_error));
        }
    }

    /**
     * 添加‘+’、‘-’占位Item
     */
    private void insertPlaceholders() {
        // "+" gets id -1 and always goes to index 0. "-" gets id -2 at index 1 only if members
        // exist. For example, [A] becomes [+, A] and then [+, -, A], while [] becomes just [+].
        ScheduleSharedData data = new ScheduleSharedData();
        data.setOther_member_id(-1);
        // Placeholders carry the tab number as their share_state.
        data.setShare_state(currentTab);
        if (currentTab == 0) {
            myShareList.add(0, data);
            if (myShareList.size() > 1) {
                ScheduleSharedData data1 = new ScheduleSharedData();
                data1.setOther_member_id(-2);
                data1.setShare_state(currentTab);
                myShareList.add(1, data1);
            }
        } else {
            shareMeList.add(0, data);
            if (shareMeList.size() > 1) {
                ScheduleSharedData data1 = new ScheduleSharedData();
                data1.setOther_member_id(-2);
                data1.setShare_state(currentTab);
                shareMeList.add(1, data1);
            }
        }
    }

    
    @Override
    public void onBackPressed() {
        // The event is posted only when a tab-1 removal or an invite succeeded.
        super.onBackPressed();
        if (dataChanged)
            EventBus.getDefault().post(new ScheduleShareEvent());
    }
    
    /**
     * Binds rows by fixed position roles: 0 is "+", 1 is "-", and 2 onward are members drawn
     * according to currentTab and editMode.
     */
    private class ScheduleShareAdapter extends CommonAdapter {

        /**
         * Reassigned on every bind and used only within that bind.
         */
        private View deleteButton, unreadView;

        public ScheduleShareAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
		public void convert(ViewHolder holder, Object o, int position) {
        	bindItem(holder, (ScheduleSharedData)o, position);
		}

		public void bindItem(ViewHolder viewHolder, ScheduleSharedData data, int position) {
            // 初始化item
            deleteButton = viewHolder.getView(R.id.iv_delete);
            unreadView = viewHolder.getView(R.id.tv_unread);
            // Both badges are hidden first, because item views are reused and could still show an
            // earlier row's state.
            deleteButton.setVisibility(View.GONE);
            unreadView.setVisibility(View.GONE);

            // On tab 0 the "+" label reads "add", and on tab 1 it reads "invite".
            if (position == 0) {
                viewHolder.setImageResource(R.id.iv_avatar, R.drawable.setting_add);
                if (currentTab == 0) {
                    viewHolder.setText(R.id.tv_name, mContext.getString(R.string.add));
                } else {
                    viewHolder.setText(R.id.tv_name, mContext.getString(R.string.invite));
                }
            } else if (position == 1) {
                viewHolder.setImageResource(R.id.iv_avatar, R.drawable.setting_remove);
                viewHolder.setText(R.id.tv_name, mContext.getString(R.string.group_member_del));
            } else {
                if (currentTab == 0) {
                    LoadImageUtils.getInstance().loadAvatar(data.getName(), data.getAvatar(), (ImageView) viewHolder.getView(R.id.iv_avatar));
                    viewHolder.setText(R.id.tv_name, data.getName());
                    if (editMode) {
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        // On tab 0 the delete badge is INVISIBLE rather than GONE outside edit
                        // mode.
                        deleteButton.setVisibility(View.INVISIBLE);
                    }

                } else if (currentTab == 1) {
                    // The unread badge shows only outside edit mode. In edit mode the delete badge
                    // replaces it.
                    if (data.getUnread_num() > 0 && !editMode) {
                        unreadView.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.GONE);
                    } else if (editMode) {
                        unreadView.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.VISIBLE);
                    } else {
                        unreadView.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                    }
                    // The count text is set even when the unread badge is hidden.
                    viewHolder.setText(R.id.tv_unread, "" + data.getUnread_num());
                    viewHolder.setText(R.id.tv_name, data.getName());
                    LoadImageUtils.getInstance().loadAvatar(data.getName(), data.getAvatar(), (ImageView) viewHolder.getView(R.id.iv_avatar));
                }
            }

        }
    }

}
