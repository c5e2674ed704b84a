/*
 * Shows the detail screen for one schedule. It either binds a NewScheduleData passed in the
 * launching intent or fetches the schedule by id, converts it and binds it, then loads its replies
 * page by page. loadIntentData picks the path. A successful loadSchedule stores the server
 * Schedule in schedule and its converted form in scheduleData, then calls refreshComments,
 * updateActionButtons and bindScheduleData in that order. The bottom buttons are shown according
 * to ownership, launch source and the member's status, and lead to editing, deleting, inviting,
 * replying or answering an invitation. Invitation answers go through ScheduleActionViewModel and
 * come back through LiveData observers, while activity results and EventBus events trigger reloads
 * of the shared fields.
 */
package com.selrivo.youpu.app.schedule;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.adapter.ScheduleReplyAdapter;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.api.ScheduleManager;
import com.selrivo.youpu.app.schedule.calendar.ScheduleConverter;
import com.selrivo.youpu.app.schedule.calendar.ScheduleSyncPrefs;
import com.selrivo.youpu.app.schedule.dialog.ScheduleOptionDialog;
import com.selrivo.youpu.app.schedule.viewmodel.ScheduleActionViewModel;
import com.selrivo.youpu.app.schedule.vo.newvo.CreateScheduleCommentRsp;
import com.selrivo.youpu.app.schedule.vo.newvo.ScheduleCommentListRsp;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.events.EventFactory;
import com.galnovex.chaoke.base.esn.events.ScheduleChangeEvent;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactSelectInput;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.TempDataManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CalenderUtil;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.ContentWithMutliAttachmentView;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.ExpandableHeightListView;
import com.galnovex.chaoke.base.esn.vo.EditScheduleData;
import com.galnovex.chaoke.base.esn.vo.Files;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.Member;
import com.galnovex.chaoke.base.esn.vo.NewScheduleData;
import com.galnovex.chaoke.base.esn.vo.Schedule;
import com.galnovex.chaoke.base.esn.vo.ScheduleUser;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.util.JUMPHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;

/**
 * The activity is its own reply-row click listener, pull-to-refresh listener and reply-deleted
 * listener, so those three callbacks all arrive on this instance and share its fields.
 */
public class NewScheduleDetailActivity extends MFragmentActivity2 implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView>, ScheduleReplyAdapter.OnReplyDeletedListener {
    //日程ID
    private int scheduleId;
    /**
     * Read from the intent with -1 as the default, and set to 0 when the editor reports that a
     * whole repeating series was changed.
     */
    private int scheduleSubId;
    /**
     * Defaults to the signed-in user's id when the intent lacks it, and is forwarded to the reply
     * screen as member_id.
     */
    private int currMemberId;
    /**
     * Only the values 0, 1 and 2 take part in the visibility rules of handleReplyList and
     * updateActionButtons. startWithGroup sets 1, and editSchedule copies it into create_source
     * when a group or discussion id is present.
     */
    private int typeFrom;
    /**
     * When true, updateActionButtons hides the whole bottom bar whatever the ownership or status.
     */
    private boolean isOutApp;
    /**
     * Defaults to true when the extra is missing, and is set to true again after an invitation is
     * accepted, so a typeFrom of 0 then shows replies and the non-owner action set.
     */
    private boolean isRelation;
    /**
     * When true, handleReplyList always hides the reply count and list, even when replies exist.
     */
    private boolean fromMobile;
    private boolean isShareToMe;

    /**
     * Null unless the activity was started through startDetailAt; it is sent unchanged to the
     * detail request together with the device time zone id.
     */
    private String startTime;

    /**
     * Created in init only after loadIntentData has run, so a fetch started there cannot reach the
     * view model, which is only used by respondToInvite.
     */
    private ScheduleActionViewModel viewModel;

    private TextView replyButton;
    private TextView inviteButton;
    private TextView editButton;
    private TextView deleteButton;
    private TextView denyButton;
    private TextView acceptButton;

    private PullToRefreshScrollView refreshView;
    private EmptyView emptyView;
    private TextView titleView;
    private TextView timeView;
    private TextView addressView;
    private TextView remindTimeView;
    private TextView repeatView;
    private TextView typeView;
    private LinearLayout initiatorLayout;
    private LinearLayout partLayout;
    private LinearLayout remindLayout;
    private LinearLayout repeatLayout;
    private LinearLayout typeLayout;
    private LinearLayout moreOperateLayout;  //更多操作的按钮的父层
    private TextView initiatorText;
    private TextView partText;

    private LinearLayout knowledgeLayout;
    private TextView knowledgeText;

    /**
     * Set only by updateActionButtons, which runs after a successful fetch. The edit and delete
     * clicks check it, so they do nothing before a fetch, or when the screen was opened with
     * schedule data in the intent.
     */
    private boolean isOwner;

    private ConstraintLayout partContainer;

    /**
     * Rebuilt by bindScheduleData with the initiator first, then the accepted members; waiting and
     * refused members are not added. replyToSchedule turns this list into the user list offered on
     * the reply screen.
     */
    private ArrayList<ScheduleUser> attendees = new ArrayList<ScheduleUser>();

    private TextView contentView;

    private ExpandableHeightListView replyListView;
    private TextView replyCountView;
    private ContentWithMutliAttachmentView attachmentView;
    private ScheduleReplyAdapter replyAdapter;
    /**
     * Only ever assigned null here, on reloads and refreshes.
     */
    private String requestTag;

    /**
     * Starts as an empty object, is replaced by the intent extra (null when that extra is absent)
     * and later by each converted server response.
     */
    private NewScheduleData scheduleData = new NewScheduleData();
    private String replyCommentId = "-1"; //要回复的 跟帖id
    /**
     * Only mode 1 makes replyToSchedule attach replyCommentId, so a reply started from the bottom
     * button is never tied to an older comment id.
     */
    private int replyMode; //1:回复跟帖 5点击底部的回复按钮
    /**
     * Raw server object from the latest successful fetch. deleteSchedule returns early while it is
     * null, and inviteMembers reads its sid, so both need loadSchedule to have succeeded first.
     */
    private Schedule schedule;
    /**
     * Holds the latest reply page. Its hasMore flag drives pull-up loading, and onReplyDeleted
     * lowers its count locally without another request.
     */
    private ScheduleCommentListRsp commentListRsp;

    /**
     * 成员选择器
     */
    ContactsSelectHelper contactsHelper;
    /**
     * The picker is given this as its maximum, and the picker result is checked against it again
     * before the invite request is sent.
     */
    private final int maxSelectCount = 100;

    private int initialPage = 1;

    private int pageSize = 10;
    /**
     * Set by loadComments before each request. handleReplyList reads it to choose between
     * replacing the adapter data (page 1) and appending to it.
     */
    private int pageNo = 1;

    /**
     * deleteSchedule maps each constant to the string of the same name that is sent to the server.
     */
    enum DeleteType {
        CURRENT, AFTER, ALL,
    }

    /**
     * Kept as a field so the ckd_* branches of clickListener can dismiss the option dialog opened
     * by the delete button.
     */
    private ScheduleOptionDialog operateDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_schedule_detail);
        initViews();
        loadIntentData();
        EventBus.getDefault().register(this);

        viewModel = ViewModelProviders.of(this).get(ScheduleActionViewModel.class);
        observeViewModel();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntentData();
    }

    private void loadIntentData() {
        // Each missing extra falls back to a default: -1 for both ids, 0 for type_from, true for
        // is_relation, and false for the other flags.
        scheduleId = getIntent().getIntExtra("schedule_id", -1);
        scheduleSubId = getIntent().getIntExtra("schedule_sub_id", -1);
        currMemberId = getIntent().getIntExtra("curr_member_id", UserInfoManager.getInstance().getMuserId());
        isShareToMe = getIntent().getBooleanExtra("is_share_to_me", false);
        typeFrom = getIntent().getIntExtra("type_from", 0);
        //是否独立于日程App
        isOutApp = getIntent().getBooleanExtra("is_out_app", false);
        isRelation = getIntent().getBooleanExtra("is_relation", true);
        fromMobile = getIntent().getBooleanExtra("from_mobile", false);
        startTime = getIntent().getStringExtra("start_time");
        // qz_id is later forwarded as crossSpaceId when a reply screen is opened.
        qz_id = getExtraQzId();
        scheduleData = (NewScheduleData) getIntent().getSerializableExtra("schedule_data");

        // Records a "view" event keyed by the schedule id before any data is shown.
        DataCollectionManager.getInstance().batchCollectionData("-3",
                "view", String.valueOf(scheduleId));

        //已传入日程数据时直接展示
        if (scheduleData != null) {
            // On this path no server request is made, so schedule stays null, updateActionButtons
            // never runs, and the bottom bar stays hidden.
            emptyView.setVisibility(View.GONE);
            moreOperateLayout.setVisibility(View.GONE);
            bindScheduleData();
        } else {
            // With no schedule data in the intent, the screen is filled only after the server
            // answers, and it finishes itself if the request fails.
            loadSchedule();
        }
    }

    /**
     * Marks the launch as type_from 1 and stores the group and discussion ids that editSchedule
     * later reads back from getIntent(). The caller's requestCode is used, so the caller receives
     * this activity's result.
     */
    public static void startWithGroup(Activity activity, int scheduleId, String groupId, String diId, int requestCode) {
        Intent intent = new Intent(activity, NewScheduleDetailActivity.class);
        intent.putExtra("schedule_id", scheduleId);
        intent.putExtra("curr_member_id", UserInfoManager.getInstance().getMuserId());
        intent.putExtra("type_from", 1);
        intent.putExtra("schedule_group_id", groupId);
        intent.putExtra("schedule_discussion_id", diId);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动schedule详情页
     */
    public static void startDetail(Activity activity, int scheduleId, int sub_id, int member_id, int type_from) {
        Intent intent = new Intent(activity, NewScheduleDetailActivity.class);
        intent.putExtra("schedule_id", scheduleId);
        intent.putExtra("schedule_sub_id", sub_id);
        intent.putExtra("curr_member_id", member_id);
        intent.putExtra("type_from", type_from);
        activity.startActivity(intent);
    }

    /**
     * Same as startDetail, plus start_time, which loadSchedule sends with the detail request.
     */
    public static void startDetailAt(Activity activity, int scheduleId, int sub_id, int member_id, int type_from, String startTime) {
        Intent intent = new Intent(activity, NewScheduleDetailActivity.class);
        intent.putExtra("schedule_id", scheduleId);
        intent.putExtra("schedule_sub_id", sub_id);
        intent.putExtra("curr_member_id", member_id);
        intent.putExtra("type_from", type_from);
        intent.putExtra("start_time", startTime);
        activity.startActivity(intent);
    }

    /**
     * Always asks for page 1, so handleReplyList replaces the list instead of appending to it.
     */
    private void refreshComments() {
        loadComments(false);
    }

    /**
     * 加载更多评论
     */
    private void loadComments(boolean needLoadMore) {
        if (needLoadMore) {
            pageNo = (int) Math.ceil((float) (replyAdapter.getData() != null ? replyAdapter.getData().size() : 0) / pageSize) + 1;
        } else {
            pageNo = 1;
        }
        // The reply request is keyed by the numeric scheduleId as a string. Whatever it returns
        // goes straight to handleReplyList.
        ScheduleManager.getScheduleReplyList(String.valueOf(scheduleId), pageNo, pageSize,
                new ExecCallback() {
                    @Override
                    public void onResult(int requestCode, Object args) {
                        handleReplyList(requestCode, (JavaRespBean) args);
                    }

                    @Override
                    public void onPreExecute() {
                    }
                });
    }

    /**
     * A null response returns before any refresh-complete call. A success with empty data shows a
     * toast and ends the refresh at once; every other outcome ends it after a 500 ms delay.
     */
    private void handleReplyList(int requestCode, JavaRespBean javaRespBean) {
        if (null == javaRespBean) {
            return;
        }
        // Only code 200 counts as success. Any other code just shows the server message and leaves
        // the list as it was.
        if (javaRespBean != null && 200 == javaRespBean.getCode()) {
            ScheduleCommentListRsp entity = (ScheduleCommentListRsp) javaRespBean.getData();
            if (null == entity) {
                ToastUtil.showToast(context,
                        getResources().getString(R.string.address_no_data));
                refreshView.onRefreshComplete();
                return;
            }
            commentListRsp = entity;
            List<CreateScheduleCommentRsp> list = entity.getCommentList();
            if (pageNo == 1) {
                replyAdapter.setData(list);
            } else {
                replyAdapter.addData(list);
            }
            if (null != list && list.size() > 0) {
                // Runs only when the page returned rows, so an empty later page leaves the list
                // height unchanged.
                Util.setListViewHeightBasedOnChildren(replyListView);
            }
            replyCountView.setText(String.format(getString(R.string.app_schedule_reply_num),
                    entity.getCount()));

            // Replies are shown only when the count is above zero and fromMobile is false, and
            // then only if one of three cases holds: isRelation with typeFrom 0, status 0 or 1
            // with typeFrom 1 or 2, or status 3. For example, typeFrom 2 with status 1 and 4
            // replies shows them, while typeFrom 2 with status 2 hides them.
            if (entity.getCount() > 0 && !fromMobile
                    && ((isRelation && typeFrom == 0)
                    || ((scheduleData.getMemberCurrenStatus() == 0
                    || scheduleData.getMemberCurrenStatus() == 1)
                    && (typeFrom == 1 || typeFrom == 2))
                    || scheduleData.getMemberCurrenStatus() == 3)) {
                replyCountView.setVisibility(View.VISIBLE);
                replyListView.setVisibility(View.VISIBLE);
            } else {
                replyCountView.setVisibility(View.GONE);
                replyListView.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.showToast(context,
                    javaRespBean.getMessage());
        }

        // Ends the pull-to-refresh indicator 500 ms later, on both the success path and the
        // server-error path.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
            }
        }, 500);
    }

    /**
     * Called for data from the intent and after every successful fetch, so each branch below must
     * reset or overwrite whatever the previous binding set.
     */
    private void bindScheduleData() {
        titleView.setText(scheduleData.getTitle());
        timeView.setText(ScheduleManager.formatScheduleTime(scheduleData));
        addressView.setText(scheduleData.getAddr());

        // Timed schedules get a label from NewCreateScheduleActivity. All-day schedules index the
        // daily remind array, and values of 7 or more become index 6; for example 3 picks entry 3
        // and 9 picks entry 6.
        if (scheduleData.getIs_all_day() == 0) {
            remindTimeView.setText(NewCreateScheduleActivity.getRemindLabel(
                    this, scheduleData.getRemindTime()));
        } else {
            remindTimeView.setText(getResources()
                    .getStringArray(R.array.schedule_remind_daily)[scheduleData
                    .getAll_day_remind_time() < 7 ? scheduleData
                    .getAll_day_remind_time() : 6]);
        }
        // Repeat types of 5 or more fall back to entry 0 of the repeat array; for example 7 shows
        // entry 0 and 2 shows entry 2.
        repeatView
                .setText(getResources().getStringArray(R.array.schedule_repeat)[scheduleData
                        .getRemind_type() < 5 ? scheduleData.getRemind_type() : 0]);

        contentView.setText(scheduleData.getContent());

        //从手机端采集的，不显示以下数据
        if (scheduleData.isFromPhone()) {
            initiatorLayout.setVisibility(View.GONE);
            partLayout.setVisibility(View.GONE);
            remindLayout.setVisibility(View.GONE);
            repeatLayout.setVisibility(View.GONE);
            typeLayout.setVisibility(View.GONE);
            // Phone-collected schedules cannot be pulled to refresh, which matches loadSchedule
            // returning early for them.
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        } else {
            // The type line is the category title, or empty text, followed by the public or
            // private suffix. is_public is compared with the string "1", so any other value shows
            // as private.
            String repStr = TextUtils.isEmpty(scheduleData.getCateTitle()) ? "" : scheduleData.getCateTitle();
            if ("1".equals(scheduleData.getIs_public())) {
                typeView.setText(repStr + getString(R.string.schedule_detail_public_schedule));
            } else {
                typeView.setText(repStr + getString(R.string.schedule_detail_secret_schedule));
            }

            ScheduleUser initiator = scheduleData.getInitiator();
            if (scheduleData.getPart() != null) {
                List<ScheduleUser> accept = scheduleData.getPart().getAccept();
                List<ScheduleUser> wait = scheduleData.getPart().getWait();
                List<ScheduleUser> refuse = scheduleData.getPart().getRefused();
                if (initiator != null) {
                    initiatorText.setText(initiator.getName());
                }
                int acceptSize = 0;
                if (accept != null && accept.size() > 0) {
                    acceptSize = accept.size();
                }

                // Total invited is accepted plus waiting plus refused, with null lists counted as
                // zero. For example, 3 accepted, 2 waiting and 1 refused format as 6 invited and 3
                // accepted.
                int allNumber = acceptSize + ((wait != null && wait.size() > 0) ? wait.size() : 0) + ((refuse != null && refuse.size() > 0) ? refuse.size() : 0);

                partText.setText(String.format(YouPuApplication.getContext().getString(R.string.schedule_detail_invited_people), allNumber, acceptSize));
                partText.setVisibility(View.VISIBLE);

                // The knowledge row is made visible only when a view URL exists, and it is not
                // hidden again here on a later binding.
                if (!TextUtils.isEmpty(scheduleData.getViewUrl())) {
                    knowledgeLayout.setVisibility(View.VISIBLE);
                    knowledgeText.setText(scheduleData.getViewTitle());
                }

                // The list is cleared and refilled on each binding, so repeated reloads do not add
                // the same attendees twice.
                if (attendees.size() != 0) {
                    attendees.clear();
                }
                attendees.add(initiator);

                if (scheduleData.getPart() != null) {
                    addAttendees(scheduleData.getPart().getAccept());
                }

            } else { // 对成员为空的历史日程作处理
                initiatorText.setText(UserInfoManager.getInstance().getUserName());
                partText.setText(String.format(YouPuApplication.getContext().getString(R.string.schedule_detail_invited_people), 0, 0));
            }
        }

        // Files are shown only when the data reports at least one file. A non-empty qz id is
        // parsed so that the attachment view has the space id.
        if (attachmentView != null) {
            attachmentView.setOpenUseWps(true);
            attachmentView.setFileListNeedRequest(true);
            Files files = scheduleData.getFiles();
            if (files != null && files.hasFile()) {
                if (!StringUtil.isEmptyOrNull(scheduleData.getQzId())) {
                    attachmentView.setQz_id(JUMPHelper.safeParseInt(scheduleData.getQzId()));
                }
                attachmentView.setVisibility(View.VISIBLE);
                attachmentView.setAllFile(files);
            } else {
                attachmentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in init, so no events are delivered to this activity after
        // it is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Null or empty lists are skipped, so only non-empty accepted lists add to attendees.
     */
    private void addAttendees(List<ScheduleUser> list) {
        if (list != null && list.size() != 0) {
            attendees.addAll(list);
        }
    }

    /**
     * All buttons and rows share one clickListener that dispatches by view id. The pull-to-refresh
     * listener is attached only when the data at that moment is not phone-collected.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initViews() {

        refreshView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        //非从手机端采集的，可以进行下拉刷新操作
        if (scheduleData == null || !scheduleData.isFromPhone()) {
            refreshView.setOnRefreshListener(this);
        }
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        titleView = (TextView) findViewById(R.id.schedule_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        timeView = (TextView) findViewById(R.id.tv_time);
        addressView = (TextView) findViewById(R.id.tv_address);
        remindTimeView = (TextView) findViewById(R.id.tv_remind_time);
        repeatView = (TextView) findViewById(R.id.tv_repeat);
        typeView = (TextView) findViewById(R.id.tv_type);
        initiatorLayout = (LinearLayout) findViewById(R.id.initiator_ll);
        partLayout = (LinearLayout) findViewById(R.id.part_ll);
        remindLayout = (LinearLayout) findViewById(R.id.remind_ll);
        repeatLayout = (LinearLayout) findViewById(R.id.repeat_ll);
        typeLayout = (LinearLayout) findViewById(R.id.type_ll);
        replyListView = (ExpandableHeightListView) findViewById(R.id.lv_reply);
        // The activity is passed as both constructor arguments, and the adapter reports deleted
        // replies to onReplyDeleted.
        replyAdapter = new ScheduleReplyAdapter(this, this);
        replyListView.setAdapter(replyAdapter);
        replyListView.setOnItemClickListener(this);
        initiatorText = (TextView) findViewById(R.id.tv_initiator);
        partText = (TextView) findViewById(R.id.tv_part);
        moreOperateLayout = (LinearLayout) findViewById(R.id.ll_more_operate);
        replyCountView = (TextView) findViewById(R.id.tv_reply_num);
        replyButton = (TextView) findViewById(R.id.tv_reply);
        inviteButton = (TextView) findViewById(R.id.tv_invite);
        editButton = (TextView) findViewById(R.id.tv_edit);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
        denyButton = (TextView) findViewById(R.id.tv_deny);
        acceptButton = (TextView) findViewById(R.id.tv_accept);
        knowledgeLayout = (LinearLayout) findViewById(R.id.ll_knowledge);
        knowledgeText = (TextView) findViewById(R.id.tv_knowledge);
        partContainer = (ConstraintLayout) findViewById(R.id.cl_part);
        replyButton.setOnClickListener(clickListener);
        inviteButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        denyButton.setOnClickListener(clickListener);
        acceptButton.setOnClickListener(clickListener);
        knowledgeLayout.setOnClickListener(clickListener);
        partContainer.setOnClickListener(clickListener);
        findViewById(R.id.nav_bar).setOnClickListener(clickListener);
        attachmentView = (ContentWithMutliAttachmentView) findViewById(R.id.content_with_attachment);
    }


    /**
     * The same listener is also given to ScheduleOptionDialog, which is why the dialog's ckd_*
     * choice ids are handled here alongside the screen's own buttons.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View view) {
            final int id = view.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.tv_reply) {
                replyMode = 5;
                replyToSchedule();
            } else if (id == R.id.tv_edit && isOwner) {
                editSchedule(true);
            } else if (id == R.id.tv_delete && isOwner) {
                // A schedule counts as part of a series when parent_id is neither empty nor "0".
                // For example, remind_type 0 with parent_id "0" gets a plain confirmation, while
                // parent_id "15" or any non-zero remind_type opens the three-choice dialog.
                boolean isLoopSchedule = !TextUtils.isEmpty(scheduleData.getParent_id()) && !("0".equals(scheduleData.getParent_id()));
                if (scheduleData.getRemind_type() == 0 && !isLoopSchedule) {
                    confirmDelete(false);
                } else {
                    operateDialog = new ScheduleOptionDialog(NewScheduleDetailActivity.this,
                            new String[]{getString(R.string.schedule_delete_single), getString(R.string.schedule_delete_future),
                                    getString(R.string.schedule_delete_all)},
                            this);
                    operateDialog.showDialog();
                }
            } else if (id == R.id.tv_invite) {
                // The initiator is added to the current participants, so everyone already on the
                // schedule is preselected in the picker.
                List<ScheduleUser> currentPart = scheduleData.getPart().getAllMember();
                currentPart.add(scheduleData.getInitiator());
                inviteMembers(currentPart);
            } else if (id == R.id.tv_deny) {
                respondToInvite(0);
            } else if (id == R.id.tv_accept) {
                respondToInvite(1);
            } else if (id == R.id.ckd_1) {
                if (operateDialog != null) {
                    operateDialog.dismissDialog();
                }
                deleteSchedule(DeleteType.CURRENT);
            } else if (id == R.id.ckd_2) {
                if (operateDialog != null) {
                    operateDialog.dismissDialog();
                }
                deleteSchedule(DeleteType.AFTER);
            } else if (id == R.id.ckd_3) {
                if (operateDialog != null) {
                    operateDialog.dismissDialog();
                }
                deleteSchedule(DeleteType.ALL);
            } else if (id == R.id.ckd_cancel) {
                if (operateDialog != null) {
                    operateDialog.dismissDialog();
                }
            } else if (id == R.id.ll_knowledge) {
                openKnowledge();
            } else if (id == R.id.cl_part) {
                openMemberList();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 0: //编辑日程
                if (data != null) {
                    int dataType = data.getIntExtra("schedule_edit_type", 0);
                    //修改的是重复日程的全部数据  将子sId归0
                    if (dataType == 1) {
                        scheduleSubId = 0;
                        if (scheduleData != null) {
                            scheduleData.setSubId(0);
                        }
                    }
                    // The id comes from the edited data sent back by the editor, so the reload
                    // below fetches that schedule.
                    scheduleId = ((NewScheduleData) data
                            .getSerializableExtra("schedule_data")).getId();
                }
                loadSchedule();
                break;
            case 3: // 刷新当前日程
                loadSchedule();
                break;
            default:
                break;
        }
    }

    // 知识
    private void openKnowledge() {
        if (scheduleData.getViewCode() == 1) {
            UserInfoApiManager.getCode(Integer.parseInt(scheduleData.getQzId()),
                    new RequestCallback() {
                        @Override
                        public void onResult(int requestCode, Object args) {
                            handleKnowledgeCode(requestCode, (Jmodel) args);
                        }

                        private void handleKnowledgeCode(int requestCode, Jmodel jmodel) {
                            // A failing status stops here, so no browser is opened.
                            if (!ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), requestCode, true)) {
                                return;
                            }
                            if (jmodel != null) {
                                if ("0".equals(jmodel.getError_code())) {
                                    Map map = (Map) jmodel.getData();
                                    String url = scheduleData.getViewUrl() + "&code=" + (String) map.get("code");
                                    Intent intent = new Intent(NewScheduleDetailActivity.this, WebBrowserActivity.class);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                                // Runs whenever jmodel is non-null, including after the browser
                                // has been started on success.
                                HttpResultUtil.showErrorByTipLevel(YouPuApplication.getContext(), jmodel);
                            }
                        }

                        @Override
                        public void onStart() {
                        }
                    });
        } else {
            Intent intent = new Intent(NewScheduleDetailActivity.this, WebBrowserActivity.class);
            intent.putExtra("url", scheduleData.getViewUrl());
            startActivity(intent);
        }
    }

    // 打开日程成员列表
    private void openMemberList() {
        if (scheduleData != null) {
            Intent intent = new Intent(this, ScheduleMemberActivity.class);
            intent.putExtra("extra_schedule_member", scheduleData.getPart());
            startActivity(intent);
        }
    }

    // 邀请新的成员
    private void inviteMembers(List<ScheduleUser> currentPart) {
        // 获得当前日程参与人
        List<Member> existingMembers = new ArrayList<>();
        for (ScheduleUser scheduleUser : currentPart) {
            Member member = new Member();
            member.setAvatar(scheduleUser.getAvatar());
            member.setMember_id(String.valueOf(scheduleUser.getMember_id()));
            member.setHas_read(String.valueOf(1));
            member.setName(scheduleUser.getName());
            member.setHas_read(scheduleUser.getHas_read());
            member.setRefused(scheduleUser.getRefused());
            existingMembers.add(member);
        }

        if (contactsHelper == null) {
            contactsHelper = new ContactsSelectHelper();
        }
        //打开成员选择器
        ContactSelectInput input = ContactSelectInput.newInput();
        input.navTitle = getResources().getString(R.string.select_pariticipant);
        input.navColor = Util.getMColor(getResources(), R.color.app_color_schedule);
        input.model = 1;
        input.fromType = 0;
        input.selectedDel = false;
        input.maxNum = maxSelectCount;
        input.selectSourceType = 5;
        List<ISelectUser> existingUserList = new ArrayList<>();
        for (Member memberChoosed : existingMembers) {
            UserData userData = null;
            try {
                userData = UserData.newInstance("" + memberChoosed.getMember_id(), memberChoosed.getName(), memberChoosed.getAvatar());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            existingUserList.add(userData.toISelectUser());
        }
        input.initSelectDatas = existingUserList;
        contactsHelper.startSelectUser(this, 5, 0, String.valueOf(System.currentTimeMillis())
                , 0, input, new ICallback() {
                    @Override
                    public void onResult(Object args) {
                        final List<ISelectUser> users = (List<ISelectUser>) args;
                        // The result is handled on the main thread, where the toast and the later
                        // reload also run.
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (users == null || users.size() == 0) {
                                    return;
                                }
                                List<String> ids = new ArrayList<String>();
                                for (int i = 0; i < users.size(); i++) {
                                    ISelectUser member = users.get(i);
                                    if (member == null || TextUtils.isEmpty(member.getId())) {
                                        continue;
                                    }
                                    // The cap is checked against the position in the result, not
                                    // the number of ids kept. With 101 valid users, the first 100
                                    // are added, then a toast is shown and the loop stops.
                                    if (i + 1 > maxSelectCount) {
                                        ToastUtil.showShortToast(NewScheduleDetailActivity.this,
                                                R.string.app_memail_receiver_limit);
                                        break;
                                    }
                                    ids.add(member.getId());
                                }
                                // Invites by the server-side sid of the fetched Schedule, so this
                                // path needs a successful loadSchedule.
                                ScheduleApi.inviteParticipants(schedule.getSid(), ids, new ResultCallback() {
                                    @Override
                                    public void onResult(int requestCode, Object args) {
                                        handleInviteResult(requestCode, (JavaRespBean) args);
                                    }

                                    private void handleInviteResult(int requestCode, JavaRespBean javaRespBean) {
                                        if (!ResponseHelper.checkStatusAndJavaResponse(NewScheduleDetailActivity.this, requestCode, javaRespBean,
                                                false, false)) {
                                            return;
                                        }
                                        ToastUtil.showToast(context, getString(R.string.schedule_detail_add_success));
                                        // On success the whole schedule is fetched again after 500
                                        // ms, so the participant counts show the new members.
                                        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                NewScheduleDetailActivity.this.loadSchedule();
                                            }
                                        }, 500);
                                    }
                                });


                            }
                        });
                    }
                });
    }

    /**
     * Opens the feed editor in view mode 13 for this schedule. The attendee list is handed over
     * through TempDataManager under ReplyUsers before the editor starts, and the reply list is
     * refreshed later by the mode-13 event in onEventMainThread.
     */
    private void replyToSchedule() {
        if (scheduleData == null) {
            return;
        }
        Intent intent = new Intent(context, FeedOperateActivity.class);
        intent.putExtra("KEY_SHARE_INFO", scheduleData.getId() + "");
        intent.putExtra("KEY_VIEW_MODE", 13);
        intent.putExtra("crossSpaceId", qz_id);
        intent.putExtra("member_id", currMemberId);
        if (replyMode == 1) {
            intent.putExtra("schedule_comment_rid", replyCommentId);
        }

        ArrayList<String> replyUsers = new ArrayList<String>();
        // A JSONException ends the loop, so only the users serialized before it reach the reply
        // screen.
        try {
            for (int i = 0; i < attendees.size(); i++) {
                ScheduleUser user = attendees.get(i);
                replyUsers.add(UserData.newInstance(user.getMember_id(), user.getMobile(), user.getName(), user.getAvatar()).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TempDataManager.getInstance().putData(TempDataManager.DataType.ReplyUsers, replyUsers);
        startActivityForResult(intent, 4);
    }

    /**
     * The positive button always deletes with DeleteType.CURRENT, whatever is passed as repeat.
     */
    private void confirmDelete(boolean repeat) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.delete_schedule));
        builder.setPositiveButton(R.string.ok,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteSchedule(DeleteType.CURRENT);
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The delete request uses scheduleId and the chosen type, plus the current day and repeat flag
     * taken from the fetched Schedule. It does nothing while schedule is null.
     */
    private void deleteSchedule(final DeleteType type) {
        if (schedule == null) {
            return;
        }
        String currentDay = schedule.getCurrentDay();
        boolean isRepeat = schedule.getRepeat();
        String deleteType = "CURRENT";
        if (type == DeleteType.CURRENT) {
            deleteType = "CURRENT";
        } else if (type == DeleteType.AFTER) {
            deleteType = "AFTER";
        } else {
            deleteType = "ALL";
        }


        ScheduleManager.deleteSchedule(scheduleId, deleteType, currentDay, isRepeat, new ExecCallback() {
            @Override
            public void onResult(int requestCode, Object args) {
                handleDeleteResult(requestCode, (JavaRespBean) args);
            }

            @Override
            public void onPreExecute() {
            }

            private void handleDeleteResult(int requestCode, JavaRespBean<Void> javaRespBean) {
                if (null == javaRespBean) {
                    return;
                }
                // A code of 200 counts as success. On success the screen posts
                // ScheduleChangeEvent, removes the phone-calendar copy when calendar sync is on,
                // and closes itself.
                if (javaRespBean != null && 200L == javaRespBean.getCode()) {
                    ToastUtil.showToast(context,
                            getResources().getString(R.string.delete_success));
                    EventBus.getDefault().post(new ScheduleChangeEvent());
                    if (ScheduleSyncPrefs.isSyncPhone()) {
                        // 同步删除手机日历中的日程
                        CalenderUtil.delSchedule(YouPuApplication.getContext(), scheduleId);
                    }
                    finish();
                } else {
                    ToastUtil.showToast(context,
                            javaRespBean.getMessage());
                }
            }
        });
    }

    /**
     * Value 0 sends only the id to deleteScheduleById, and value 1 sends the full converted
     * schedule to deleteSchedule. The outcome arrives through the OperationResult observer and
     * handleAcceptResult.
     */
    private void respondToInvite(int typeInt) {

        switch (typeInt) {
            case 0:
                viewModel.deleteScheduleById(scheduleId);
                break;
            case 1:
                viewModel.deleteSchedule(ScheduleConverter.fromNewScheduleData(scheduleData));
                break;
            default:
                break;
        }
    }

    /**
     * All three LiveData streams are observed with the activity as lifecycle owner, so messages,
     * status codes and operation results are delivered only while it is active.
     */
    private void observeViewModel() {
        viewModel.getState().getMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                ToastUtil.showToast(ESNBaseApplication.getContext(), message);
            }
        });
        viewModel.getState().getStatusCode().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), code);
            }
        });
        viewModel.getState().getOperationResult().observe(this, new Observer<ScheduleActionViewModel.OperationResult>() {
            @Override
            public void onChanged(ScheduleActionViewModel.OperationResult result) {
                handleAcceptResult(result.isAccepted());
            }
        });
    }

    /**
     * When not accepted, the screen shows the refusal toast, asks for calendar permissions if sync
     * is on, and goes back at once without waiting for the permission answer. When accepted, it
     * sets isRelation, reloads and shows the accept toast. Both paths then notify the
     * pending-state change.
     */
    private void handleAcceptResult(boolean isAccepted) {
        if (!isAccepted) {
            ToastUtil.showToast(NewScheduleDetailActivity.this, getString(R.string.schedule_detail_refuse));
            if (ScheduleSyncPrefs.isSyncPhone()) {
                requestPermission(1, new String[]{Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR}, new PermissionCallBack() {
                    @Override
                    public void permissionResult(String[] permissionRequest, String[] permissionResult) {
                        // The phone-calendar entry is removed only when the callback's request
                        // array holds exactly two entries.
                        if (null != permissionRequest && permissionRequest.length == 2) {
                            CalenderUtil.delSchedule(YouPuApplication.getContext(), scheduleData.getId());
                        }
                    }
                });
            }
            onBackPressed();
        } else {
            isRelation = true;
            //刷新页面
            loadSchedule();
            ToastUtil.showToast(NewScheduleDetailActivity.this, getString(R.string.schedule_detail_accept));
        }
        //小红点变化刷新
        YYIMDBNotifier.getInstance().notifyMessageSinglePendingStateChange();
    }

    /**
     * Copies the displayed data into EditScheduleData for the editor, whose result comes back as
     * request 0. The participant list is accepted plus waiting, with refused members left out.
     */
    private void editSchedule(boolean forSeries) {
        Intent intent = new Intent(this, NewCreateScheduleActivity.class);

        EditScheduleData data = new EditScheduleData();
        data.id = scheduleData.getId();
        data.subId = scheduleData.getSubId();
        //是否为周期性日程
        data.parentId = scheduleData.getParent_id();
        data.avatar = scheduleData.getAvatar();
        data.title = scheduleData.getTitle();
        data.start_time = scheduleData.getStart_time();
        data.end_time = scheduleData.getEnd_time();
        data.addr = scheduleData.getAddr();
        data.is_all_day = scheduleData.getIs_all_day();
        data.member_id = scheduleData.getMember_id();
        data.remindTime = scheduleData.getRemindTime();
        data.allDayRemindTime = scheduleData.getAll_day_remind_time();
        data.content = scheduleData.getContent();
        data.beforeId = scheduleData.getBeforeId();
        data.nextId = scheduleData.getNextId();
        //日程初创人信息
        data.initiator = scheduleData.getInitiator();
        data.cate = scheduleData.getCate();
        data.cateTitle = scheduleData.getCateTitle();
        data.cateColor = scheduleData.getCateColor();
        data.is_public = scheduleData.getIs_public();
        data.remind_type = scheduleData.getRemind_type();
        data.repeat_end_time = scheduleData.getRepeat_end_time();
        if (scheduleData.getPart() != null) {
            ArrayList<ScheduleUser> allSchedules = new ArrayList<ScheduleUser>();
            allSchedules.addAll(scheduleData.getPart().getAccept());
            allSchedules.addAll(scheduleData.getPart().getWait());
            data.part = allSchedules;
        }
        data.is_public = scheduleData.getIs_public();
        data.initiator_id = scheduleData.getInitiator_id();
        data.remind_type = scheduleData.getRemind_type();
        String groupId = getIntent().getStringExtra("schedule_group_id");
        String diId = getIntent().getStringExtra("schedule_discussion_id");
        data.groupId = groupId;
        data.discussionGroupId = diId;
        // create_source is 0 unless a group or discussion id came with the intent. A
        // startWithGroup launch therefore passes typeFrom 1.
        data.create_source = TextUtils.isEmpty(groupId) && TextUtils.isEmpty(diId) ? 0 : typeFrom;
        data.setFiles(scheduleData.getFiles());
        intent.putExtra("schedule_data", data);
        startActivityForResult(intent, 0);
    }

    /**
     * 加载日程信息
     */
    public void loadSchedule() {
        //如果当前日程是从手机采集来的日程，跳过加载日程详情
        if (scheduleData != null && scheduleData.isFromPhone()) {
            return;
        }

        ScheduleManager.getScheduleDetail(scheduleId, startTime,
                TimeZone.getDefault().getID(),
                new ExecCallback() {

                    @Override
                    public void onResult(int requestCode, Object args) {
                        handleDetailResult(requestCode, (JavaRespBean<Schedule>) args);
                    }

                    @Override
                    public void onPreExecute() {
                    }

                    private void handleDetailResult(int requestCode, JavaRespBean<Schedule> javaRespBean) {
                        // Any status or response failure closes the screen, so it is never left
                        // empty.
                        if (!ResponseHelper.checkStatusAndJavaResponse(NewScheduleDetailActivity.this, requestCode, javaRespBean, true,
                                false)) {
                            //请求失败则返回上个界面
                            NewScheduleDetailActivity.this.finish();
                            return;
                        }

                        // A successful reply without data also closes the screen after a toast.
                        schedule = (Schedule) javaRespBean.getData();
                        if (schedule == null) {
                            ToastUtil.showToast(context, getResources().getString(R.string.result_is_empty));
                            finish();
                            return;
                        }

                        emptyView.setVisibility(View.GONE);
                        requestTag = null;
                        // The converted data replaces whatever was shown. The first reply page is
                        // requested and scheduleId is set from the converted id before the buttons
                        // and views are updated.
                        scheduleData = ScheduleConverter.toNewScheduleData(schedule);

                        if (scheduleData != null) {
                            refreshComments();
                            scheduleId = scheduleData.getId();
                            if (null != replyAdapter) {
                                replyAdapter.setScheduleId(String.valueOf(scheduleId));
                            }
                            // updateActionButtons runs before bindScheduleData and reads the
                            // member status of the newly converted data.
                            updateActionButtons(scheduleData.getInitiator().getMember_id());
                            bindScheduleData();
                        }

                        YouPuApplication.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshView.onRefreshComplete();
                            }
                        }, 500);
                    }
                });
    }

    //根据是否创建人更新底部按钮
    private void updateActionButtons(int initiatorMemberId) {
        isOwner = UserInfoManager.getInstance().getMuserId() == initiatorMemberId;
        //不是从日程App外部打开时，与初创人相同则显示底部编辑按钮
        if (!isOutApp) {
            if (isOwner) {
                moreOperateLayout.setVisibility(View.VISIBLE);
                replyButton.setVisibility(View.VISIBLE);
                inviteButton.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                denyButton.setVisibility(View.GONE);
                acceptButton.setVisibility(View.GONE);
            } else {
                if ((isRelation && (typeFrom == 0))
                        || ((scheduleData.getMemberCurrenStatus() == 1)
                        && (typeFrom == 1 || typeFrom == 2))) {
                    moreOperateLayout.setVisibility(View.VISIBLE);
                    replyButton.setVisibility(View.VISIBLE);
                    inviteButton.setVisibility(View.VISIBLE);
                    editButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.GONE);
                    denyButton.setVisibility(View.VISIBLE);
                } else if (scheduleData.getMemberCurrenStatus() == 0) {
                    moreOperateLayout.setVisibility(View.VISIBLE);
                    replyButton.setVisibility(View.GONE);
                    inviteButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.VISIBLE);
                    denyButton.setVisibility(View.VISIBLE);
                } else if (scheduleData.getMemberCurrenStatus() == 3) {
                    //拒绝
                    moreOperateLayout.setVisibility(View.VISIBLE);
                    replyButton.setVisibility(View.VISIBLE);
                    inviteButton.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.GONE);
                    acceptButton.setVisibility(View.GONE);
                    denyButton.setVisibility(View.GONE);
                } else {
                    moreOperateLayout.setVisibility(View.GONE);
                }
            }
        } else {
            moreOperateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final int viewId = parent.getId();
        if (viewId == R.id.lv_reply) {
            replyCommentId = ((CreateScheduleCommentRsp) replyAdapter.getItem(position))
                    .getCommentId();
            replyMode = 1;
            replyToSchedule();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        requestTag = null;
        refreshComments();
        loadSchedule();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        if (commentListRsp != null) {
            if (!commentListRsp.isHasMore()) {
                refreshView.onRefreshComplete();
            } else {
                loadComments(true);
            }
        } else {
            refreshView.onRefreshComplete();
        }
    }

    /**
     * greenrobot EventBus delivers this on the main thread. Mode 13 while visible refreshes only
     * the replies; any other event, or mode 13 while not visible, fetches the whole schedule
     * again.
     */
    public void onEventMainThread(EventFactory.Event event) {
        //发表了回复后 刷新回复列表
        if (event.getMode() == 13 && isVisible()) {
            requestTag = null;
            refreshComments();
        } else {
            loadSchedule();
        }
    }

    @Override
    public void onReplyDeleted() {
        commentListRsp.setCount(commentListRsp.getCount() - 1);
        if (commentListRsp.getCount() <= 0) {
            replyCountView.setVisibility(View.GONE);
        } else {
            replyCountView.setText(String.format(getString(R.string.app_schedule_reply_num),
                    commentListRsp.getCount()));
        }
    }
}
