/*
 * Builds a form for a vote with several subjects and posts it to the vote service. The votes list
 * holds the main subject at index 0 and up to nine sub-subjects after it. The adapters bind each
 * subject's title, remark and options to that list through text watchers, so submit reads typed
 * input from the model and not from views. Scope lives in VoteScopeCache. initScope fills it for a
 * chat, VoteScopeActivity fills it otherwise, refreshScope reads it back on resume and
 * aggregationRange reads it on submit; onDestroy clears it. Submitting runs validate, builds a
 * parameter map, may share the new vote into the originating chat, then finishes with RESULT_OK.
 */
package com.selrivo.youpu.app.vote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.open.utils.Util;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.vote.AddVoteActivity.VoteItem.VoteOption2;
import com.selrivo.youpu.view.ShowItemRow;
import com.selrivo.youpu.vo.AddVoteRespBean;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CollectionsUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.dialog.CommDialogAdapter;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;
import com.galnovex.chaoke.base.esn.view.dialog.TimeDialogAdapter;
import com.galnovex.chaoke.base.esn.view.dialog.model.CommDialogModel;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 选项个数不能重复
 * 范围是有  选择范围   、  避免空选项
 */
public class AddVoteActivity extends MFragmentActivity2 {

    /**
     * Chat the vote is created from, read from the launch intent. When it is empty, the scope row
     * stays editable and nothing is shared after submit.
     */
    private String chatId;
    /**
     * Sharing after submit happens only when both this and chatId are non-empty.
     */
    private String chatType;
    /**
     * Sent as crossSpaceId only when non-empty.
     */
    private String crossSpaceId;
    public ShowItemRow startTimeRow;
    private ShowItemRow endTimeRow; //结束时间
    private RecyclerView votesList;
    private VoteListAdapter votesAdapter;
    private TextView addSubjectView;
    private ShowItemRow scopeRow;
    private Switch anonymousSwitch;

    /**
     * Both times are kept as yyyy-MM-dd HH:mm strings. Every field is zero-padded and ordered from
     * year down to minute, so validate can compare them with compareTo. For example, a value
     * ending in 09:00 sorts before one ending in 10:30 on the same day, and month 03 sorts before
     * month 11.
     */
    private String startTime;
    private String endTime;
    /**
     * Sent as group_id. A null or empty value is sent as an empty string.
     */
    private String groupId = "";
    /**
     * Index 0 is the main subject, whose fields are sent at top level; indexes 1 and up become
     * sub_votes. VoteListAdapter holds this same list, so any add or remove here must be followed
     * by a notify call on it.
     */
    private List<VoteItem> votes = new ArrayList<>();
    /**
     * Bottom sheet used to delete a sub-subject. It is created in init after the first subject has
     * been added.
     */
    private ItemActionDialog itemDialog;
    private String defaultFlag = "0";
    /**
     * One time picker serves both rows. Its tag records which row opened it, so the OK handler
     * knows which time to set.
     */
    private TimeDialogAdapter timeDialog;
    private CommDialogAdapter commDialog;

    /**
     * Every click on this screen is dispatched here by view id. That includes the time dialog's
     * own cancel and OK buttons, because the dialog is built with this listener.
     */
    AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.tv_vote_add_start) {//开始时间
                // Created on first use and then reused. The end branch repeats this check, so
                // either row may open the picker first.
                if (timeDialog == null) {
                    timeDialog = new TimeDialogAdapter(AddVoteActivity.this, clickListener, TimeDialogAdapter.Mode.HOUR, 5);
                }
                timeDialog.setTag(R.id.tv_vote_add_start);
                timeDialog.showDialog();

            } else if (id == R.id.tv_vote_add_end) {//结束时间
                if (timeDialog == null) {
                    timeDialog = new TimeDialogAdapter(AddVoteActivity.this, clickListener, TimeDialogAdapter.Mode.HOUR, 5);
                }
                timeDialog.setTag(R.id.tv_vote_add_end);
                timeDialog.showDialog();
            } else if (id == R.id.tv_time_cancel) {
                // The cancel and OK buttons exist only inside the picker, so one of the branches
                // above has already created timeDialog.
                timeDialog.dismissDialog();
            } else if (id == R.id.tv_time_ok) {
                // A tag from the end row sets endTime. Any other tag, which here can only come
                // from the start row, sets startTime.
                if (timeDialog.getTag() == R.id.tv_vote_add_end) {
                    endTime = formatTime(timeDialog);
                    endTimeRow.setSubStr(endTime);
                } else {
                    startTime = formatTime(timeDialog);
                    startTimeRow.setSubStr(startTime);
                }
                timeDialog.dismissDialog();
            } else if (id == R.id.tv_vote_add_scope) {//范围
                // The scope is picked on a separate screen that writes VoteScopeCache. onResume
                // then calls refreshScope to show the result.
                VoteScopeActivity.start(AddVoteActivity.this, 1);
            } else if (id == R.id.nav_right_tv) {//提交
                // A failed check shows a toast and leaves the form as it is; nothing is sent.
                if (!validate()) return;
                // The main subject supplies the top-level title, remark, options and mode. The
                // start time, end time and scope apply to the whole vote.
                VoteItem item = votes.get(0);
                showProgressDialog("");
                Map<String, Object> params = new HashMap<>();
                params.put("title", item.title.toString());
                if (!StringUtil.isEmptyOrNull(item.remark))
                    params.put("remark", item.remark.toString());
                else
                    params.put("remark", "");
                params.put("start_date", startTime);
                params.put("end_date", endTime);
                if (!StringUtil.isEmptyOrNull(groupId))
                    params.put("group_id", groupId);
                else
                    params.put("group_id", "");
                // The main subject's option texts become a JSON string here. Each sub-vote keeps
                // its array unserialized, and the whole sub list is serialized once below, so each
                // array is encoded once. For options A and B this gives textOption as ["A","B"].
                params.put("textOption", GsonUtils.toJson(optionTexts(item)));
                // Carries the key chosen in showMaxSelectDialog: "0" for single choice, or the
                // maximum number of choices as text, such as "3".
                params.put("is_checkbox", item.isCheckbox);
                // The current user's id, sent as text.
                params.put("member_id", "" + UserInfoManager.getInstance().getMuserId());
                params.put("aggregation_range", aggregationRange());
                // sub_votes is added only when at least one sub-subject exists.
                if (votes.size() > 1) {
                    List<Map<String, Object>> subs = new ArrayList<>();
                    for (int i = 1; i < votes.size(); i++) {
                        HashMap<String, Object> subMap = new HashMap<>();
                        VoteItem subItem = votes.get(i);
                        subMap.put("title", subItem.title);
                        if (!StringUtil.isEmptyOrNull(subItem.remark))
                            subMap.put("remark", subItem.remark.toString());
                        else
                            subMap.put("remark", "");
                        subMap.put("textOption", optionTexts(subItem));
                        subMap.put("is_checkbox", subItem.isCheckbox);
                        subs.add(subMap);
                    }
                    params.put("sub_votes", GsonUtils.toJson(subs));
                }
                if (anonymousSwitch.isChecked()) {//开关是开的
                    params.put("is_anonymity", "1");
                } else {
                    params.put("is_anonymity", "0");
                }
                if (!StringUtil.isEmptyOrNull(crossSpaceId))
                    params.put("crossSpaceId", crossSpaceId);
                // Posts the map to the add-vote interface and parses the reply into an
                // AddVoteRespBean wrapped in a Jmodel. onPostExecute dismisses the progress dialog
                // before it checks anything, so the dialog closes on a null reply as well.
                MAsyncTask.doPost(new NewRequestModel(null, ESNConstants.InvokeRequestCategory.VOTE, ESNConstants.RequestInterface.INVOKE_VOTE_ADDVOTE, params), new CommonDataParser(AddVoteRespBean.class), new MAsyncTask.NewOnTaskListener() {
                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

                    }

                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage
                                                      taskMessage, ESNConstants.RequestInterface requestInterface, Object result) {
                        Jmodel jmodel = (Jmodel) result;
                        dismissProgressDialog();
                        if (jmodel == null) {
                            ToastUtil.showShort(context, R.string.result_is_empty);
                            return;
                        }
                        // Shows any error the reply carries. Only error_code "0" closes the
                        // screen; other codes leave the form filled in so the user can try again.
                        HttpResultUtil.showErrorByTipLevel(context, jmodel);
                        if ("0".equals(jmodel.getError_code())) {
                            AddVoteRespBean data = (AddVoteRespBean) jmodel.getData();
                            // Sharing needs the reply data plus both chatId and chatType. The team
                            // id and qzid are derived from chatId, and the feed id is parsed to
                            // int with 0 as the fallback.
                            if (data != null && !TextUtils.isEmpty(chatId)) {
                                if (!TextUtils.isEmpty(chatId)
                                        && !TextUtils.isEmpty(chatType)) {
                                    String qzid = String.valueOf(JUMPHelper.getQzid(chatId));
                                    VoteShareHelper.getInstance().shareVote(AddVoteActivity.this,
                                            "0", qzid,
                                            chatType, StringUtil.parseInt(data.getFeedId(), 0),
                                            UserInfoManager.getInstance().getLoginInfo().getName(),
                                            item.title,
                                            JUMPHelper.getTeamId(chatId), qzid);
                                }
                            }
                            // RESULT_OK tells the launching screen that the vote was created.
                            setResult(RESULT_OK);
                            finish();
                        }

                    }
                });
            } else if (id == R.id.tv_add_vote_subject) {//增加主题
                addVoteItem();
            }
        }

        // Runs checks in a fixed order and stops at the first failure with a toast. For the main
        // subject the order is: scope, at least two options, title, start and end present, start
        // before end, a mode key, no blank option, no duplicate option. Each sub-subject gets the
        // same per-subject checks but no time checks. Returns true only when every check passes.
        private boolean validate() {
            // When hasScope(0) returns true, submit is blocked with the prompt to choose a scope.
            if (VoteScopeCache.hasScope(0)) {
                ToastUtil.showLong(AddVoteActivity.this, getString(R.string.please_select_feed_one_scope));
                return false;
            }

            VoteItem item = votes.get(0);
            if (item.options == null || item.options.size() < 2) {
                ToastUtil.showLong(AddVoteActivity.this, getResources().getString(R.string.vote_tip1));
                return false;
            }
            if (StringUtil.isEmptyOrNull(item.title)) {//标题不能为空
                ToastUtil.showLong(AddVoteActivity.this, getResources().getString(R.string.vote_tip2));
                return false;
            }
            if (StringUtil.isEmptyOrNull(startTime)) {
                ToastUtil.showLong(AddVoteActivity.this, getResources().getString(R.string.start_time_not_null));
                return false;
            }
            if (StringUtil.isEmptyOrNull(endTime)) {
                ToastUtil.showLong(AddVoteActivity.this, getResources().getString(R.string.end_time_not_null));
                return false;
            }
            // String comparison works because both values share the zero-padded format. Equal
            // times also fail, so the end must be at least one minute after the start.
            if (startTime.compareTo(endTime) >= 0) {
                ToastUtil.showLong(AddVoteActivity.this, getResources().getString(R.string.end_dayu_start));
                return false;
            }

            if (StringUtil.isEmptyOrNull(item.isCheckbox)) {
                ToastUtil.showLong(AddVoteActivity.this, getResources().getString(R.string.option_not_null));
                return false;
            }
            // Collects every option text while looking for blanks, so the duplicate check runs
            // only when no option is blank. Duplicates are exact string matches: texts A, B, A
            // give a set of size 2 against a length of 3, so isOptionsUnique returns false.
            boolean isContent = false;
            String[] texts = new String[item.options.size()];
            int index = 0;
            for (VoteOption2 voteOption2 : item.options) {
                if (StringUtil.isEmptyOrNull(voteOption2.content)) {
                    isContent = true;
                }
                texts[index] = voteOption2.content;
                index++;
            }
            if (isContent) {
                ToastUtil.showLong(AddVoteActivity.this, getResources().getString(R.string.option_not_null));
                return false;
            }

            if (!isOptionsUnique(texts)) {
                ToastUtil.showLong(AddVoteActivity.this, getResources().getString(R.string.option_not_repeat));
                return false;
            }

            // Index 0 was checked above; this loop applies the per-subject checks to each
            // sub-subject in turn.
            if (votes.size() > 1) {
                for (int i = 1; i < votes.size(); i++) {
                    item = votes.get(i);
                    if (item.options == null || item.options.size() < 2) {
                        ToastUtil.showLong(AddVoteActivity.this, getResources().getString(R.string.vote_tip1));
                        return false;
                    }
                    if (StringUtil.isEmptyOrNull(item.title)) {//标题不能为空
                        ToastUtil.showLong(AddVoteActivity.this, getResources().getString(R.string.vote_tip2));
                        return false;
                    }
                    isContent = false;
                    texts = new String[item.options.size()];
                    index = 0;
                    for (VoteOption2 voteOption2 : item.options) {
                        if (StringUtil.isEmptyOrNull(voteOption2.content)) {
                            isContent = true;
                        }
                        texts[index] = voteOption2.content;
                        index++;
                    }

                    if (isContent) {
                        ToastUtil.showLong(AddVoteActivity.this, getResources().getString(R.string.option_not_null));
                        return false;
                    }
                    if (!isOptionsUnique(texts)) {
                        ToastUtil.showLong(AddVoteActivity.this, getResources().getString(R.string.option_not_repeat));
                        return false;
                    }
                }
            }
            return true;
        }

        // Copies option contents in display order. A null or empty option list gives an empty
        // array instead of failing.
        private String[] optionTexts(VoteItem item) {
            String[] texts = new String[CollectionsUtil.isListEmpty(item.options) ? 0 : item.options.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = item.options.get(i).content;
            }
            return texts;
        }

        // Builds the time from the picker's current fields through a Calendar. The month is passed
        // to Calendar.MONTH unchanged, and Calendar.MONTH counts January as 0. Seconds are not
        // set, but the pattern below drops them.
        private String formatTime(TimeDialogAdapter diaog) {
            int year = diaog.getCurrentYear();
            int month = diaog.getCurrentMonth();
            int day = diaog.getCurrentDay();
            int hour = diaog.getCurrentHour();
            int minute = diaog.getCurrentMinute();
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            long time = calendar.getTimeInMillis();
            // The result has no seconds. With hour 9 and minute 5 it ends in 09:05, keeping the
            // zero padding that validate's string comparison relies on.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
        }
    };

    /**
     * Reads the chat extras, sets default times, wires the rows and lists, adds the first subject
     * and then sets up scope. The adapter must be attached before addVoteItem, because that call
     * notifies votesAdapter.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_add_vote);
        chatId = getIntent().getStringExtra("chatId");
        chatType = getIntent().getStringExtra("chatType");
        crossSpaceId = getIntent().getStringExtra("crossSpaceId");
        startTimeRow = (ShowItemRow) findViewById(R.id.tv_vote_add_start);
        startTimeRow.setOnClickListener(clickListener);

        // The default window runs from now to 24 hours later: 24 * 60 * 60 * 1000 = 86,400,000 ms,
        // which fits in an int.
        startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        startTimeRow.setSubStr(startTime);

        endTimeRow = (ShowItemRow) findViewById(R.id.tv_vote_add_end);
        endTimeRow.setOnClickListener(clickListener);

        endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(new Date().getTime() + 24 * 60 * 60 * 1000));
        endTimeRow.setSubStr(endTime);

        scopeRow = (ShowItemRow) findViewById(R.id.tv_vote_add_scope);
        scopeRow.setOnClickListener(clickListener);

        votesList = (RecyclerView) findViewById(R.id.rv_add_vote);
        anonymousSwitch = (Switch) findViewById(R.id.switch_anonymous_vote);
        NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
        // The nav bar gets the shared listener. Its branches treat nav_left_bt as back and
        // nav_right_tv as submit.
        navBar.setOnClickListener(clickListener);
        votesAdapter = new VoteListAdapter(context, votes);
        votesList.setLayoutManager(new LinearLayoutManager(context));
        votesList.setAdapter(votesAdapter);
        // Every form starts with one main subject that has two empty options.
        addVoteItem();

        addSubjectView = (TextView) findViewById(R.id.tv_add_vote_subject);
        addSubjectView.setOnClickListener(clickListener);

        itemDialog = new ItemActionDialog(context);

        // Runs last, so scopeRow has already been found when it is read or disabled.
        initScope();
    }

    /**
     * 初始化范围
     */
    private void initScope() {
            // The stored ident sets the scope mode. "outer" selects mode 0 and clears the scope
            // text; any other value, including a missing one, selects mode 1.
            String ident = SharedPreferencesUtil.getString(YouPuApplication.getContext(), "ident", "");
            boolean isOuter = (!TextUtils.isEmpty(ident) && ident.equals("outer"));
            if (isOuter) {
                scopeRow.setSubStr("");
                VoteScopeCache.setScopeMode(0);
            } else {
                VoteScopeCache.setScopeMode(1);
            }

        // Without a chat, the scope row stays editable and the cache keeps the mode set above.
        if (TextUtils.isEmpty(chatId)) {
            return;
        }

        // A vote started from a chat is tied to that chat's group. The row is disabled and greyed,
        // and its indicator is hidden.
        scopeRow.setEnabled(false);
        scopeRow.getLabelTv().setTextColor(getResources().getColor(R.color.color_bf));
        scopeRow.getSubTextTv().setTextColor(getResources().getColor(R.color.color_bf));
        scopeRow.setIndicatorVisible(false);

        // The group lookup runs on a pool thread and fills the cache there. refreshScope is posted
        // to the main handler because it updates views.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYChatGroup mYYChatGroup = YYIMChatManager.getInstance().getChatGroupById(chatId);
                // If the chat group is not found, the cache is left as set above, and the row
                // shows whatever refreshScope finds.
                if (mYYChatGroup == null) {
                    return;
                }
                QunzuData groupData = new QunzuData();
                groupData.setGID(JUMPHelper.getTeamId(mYYChatGroup.getId()));
                groupData.setGroupName(mYYChatGroup.getChatGroupName());
                List<QunzuData> qunzuDatas = new ArrayList<>();
                qunzuDatas.add(groupData);
                VoteScopeCache.setGroups(qunzuDatas);
                // The cached single group is what refreshScope shows and what aggregationRange
                // reads on submit.
                VoteScopeCache.setScope(4);

                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        refreshScope();
                    }
                });
            }
        });
    }

    /**
     * Appends a single-choice subject with two options, labelled with the options text plus 1 and
     * plus 2, then redraws the list. Ten subjects is the limit: at that size a call only shows a
     * toast.
     */
    private void addVoteItem() {
        if (votes.size() >= 10) {
            ToastUtil.showShort(context, getResources().getString(R.string.add_vote_subject_no_more_than_10));
            return;
        }
        VoteItem item = new VoteItem();
        item.modeLabel = getResources().getString(R.string.single_check);
        item.isCheckbox = "0";//单选
        item.options = new ArrayList<>();

        // Option numbers follow the list size, so the first two labels end in 1 and 2.
        int i = item.options.size() + 1;
        String label = getString(R.string.options) + i;
        VoteOption2 option = new VoteOption2(label);
        item.options.add(option);

        i++;
        label = getString(R.string.options) + i;
        option = new VoteOption2(label);
        item.options.add(option);
        votes.add(item);
        votesAdapter.notifyDataSetChanged();
    }

    /**
     * Serializes the cached scope into a JSON object of integer id lists: users under member,
     * departments under organization, groups under group. Each key appears only when its list has
     * entries. With nothing selected it falls back to the current qzId under qz. For user ids "12"
     * and "34" alone the result is {"member":[12,34]}.
     */
    private String aggregationRange() {
        HashMap<String, Object> rangeMap = new HashMap<>();
        List<ISelectUser> users = VoteScopeCache.getUsers();
        List<DeptBean> depts = VoteScopeCache.getDepts();
        List<QunzuData> groups = VoteScopeCache.getGroups();
        try {
            if ((users != null && users.size() > 0) || (depts != null && depts.size() > 0) || (groups != null && groups.size() > 0)) {
                if (users != null && users.size() > 0) {
                    List<Integer> userList = new ArrayList<>();
                    for (int i = 0; i < users.size(); i++) {
                        ISelectUser data = users.get(i);
                        if (data != null) {
                            // Null entries are skipped, and each id is parsed from its string
                            // form.
                            int id = Util.parseIntValue(data.getId());
                            userList.add(id);
                        }
                    }
                    rangeMap.put("member", userList);
                }

                if (depts != null && depts.size() > 0) {
                    List<Integer> deptList = new ArrayList<>();
                    for (int i = 0; i < depts.size(); i++) {
                        DeptBean data = depts.get(i);
                        if (data != null) {
                            int id = Util.parseIntValue(data.getId());
                            deptList.add(id);
                        }
                    }
                    rangeMap.put("organization", deptList);
                }
                if (groups != null && groups.size() > 0) {
                    List<Integer> groupIDList = new ArrayList<>();
                    for (int i = 0; i < groups.size(); i++) {
                        QunzuData data = groups.get(i);
                        if (data != null) {
                            // Integer.valueOf throws on a non-numeric id. The catch below then
                            // lets the method return whatever keys were filled before the failure.
                            groupIDList.add(Integer.valueOf(data.getId()));
                        }
                    }
                    rangeMap.put("group", groupIDList);
                }
            } else {//空的时候按照公
                List<Integer> qzidList = new ArrayList<>();
                qzidList.add(Integer.valueOf(UserInfoManager.getInstance().getQzId()));
                rangeMap.put("qz", qzidList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return GsonUtils.toJson(rangeMap);
    }

    /**
     * Offers single choice plus maximum counts from 2 up to the smaller of the option count and 5.
     * With 2 options only single choice appears; with 4 the keys are 0, 2, 3 and 4; with 8 they
     * are 0, 2, 3, 4 and 5. The picked key becomes isCheckbox, its text becomes modeLabel, and
     * only that subject's card is rebound.
     */
    private void showMaxSelectDialog(VoteItem item, int position) {
        if (commDialog == null) {
            commDialog = new CommDialogAdapter(context);
        }
        List<CommDialogModel> lists = new ArrayList<CommDialogModel>();
        lists.add(new CommDialogModel("0", "" + getResources().getString(R.string.single_check)));
        if (item.options.size() > 2) {
            lists.add(new CommDialogModel("2", "" + String.format(getString(R.string.max_select_n), "2")));
        }
        // Starts at 3 because 2 was handled above, and stops at the option count or at 5,
        // whichever comes first.
        for (int i = 3; i <= item.options.size() && i < 6; i++) {
            lists.add(new CommDialogModel("" + i, "" + String.format(getString(R.string.max_select_n), "" + i)));
        }
        commDialog.setData(lists);
        commDialog.setCommDialogListener(new CommDialogAdapter.CommDialogListener() {
            @Override
            public void onCancel() {
                commDialog.dismissDialog();
            }

            @Override
            public void onItemClick(CommDialogModel model) {
                item.modeLabel = model.getValue();
                item.isCheckbox = model.getKey();
                votesAdapter.notifyItemChanged(position);
                commDialog.dismissDialog();
            }
        });
        commDialog.showDialog();
    }

    /**
     * Launches without extras, so chatId and chatType are null. The form then has an editable
     * scope and no share step.
     */
    public static void start(Activity from, int requestCode) {
        Intent intent = new Intent(from, AddVoteActivity.class);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
    }

    /**
     * 重复检测
     */
    public static boolean isOptionsUnique(String[] options) {
        // 创建一个 HashSet 用于存储输入字符串数组的元素，确保唯一性
        Set<String> uniqueOptions = new HashSet<>();

        // 遍历选项数组
        for (String option : options) {
            // 将字符串添加到 HashSet，如果元素已存在，则 HashSet 不会添加
            uniqueOptions.add(option);
        }

        // 比较 HashSet 中元素的数量和输入字符串数组中的元素数量
        return uniqueOptions.size() == options.length;
    }

    /**
     * VoteScopeCache is class-level state shared with the scope screen. Clearing it here lets the
     * next form start without this form's scope, and dismissing the item dialog keeps it from
     * outliving the window.
     */
    @Override
    protected void onDestroy() {
        VoteScopeCache.clear();
        itemDialog.dismissDialog();
        super.onDestroy();
    }

    /**
     * Refreshes the scope text each time the screen comes back, which picks up choices made in
     * VoteScopeActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshScope();
    }

    /**
     * Renders one card per subject. It edits the VoteItem objects in place, so the activity's
     * votes list holds the latest input without reading any views.
     */
    private class VoteListAdapter extends RecyclerView.Adapter<VoteListAdapter.VoteViewHolder> {
        private Context context;
        private LayoutInflater inflater;
        private List<VoteItem> votes;

        class VoteViewHolder extends RecyclerView.ViewHolder {
            private ShowItemRow maxOptionRow;
            TextView topicView;
            EditText titleInput;
            EditText contentInput;
            LinearLayout container;
            RecyclerView optionsList;
            private TextView addVoteLabel;
            private ImageView moreButton;

            public VoteViewHolder(View itemView) {
                super(itemView);
                topicView = itemView.findViewById(R.id.tv_app_vote_topic);
                titleInput = itemView.findViewById(R.id.et_vote_add_title);
                contentInput = itemView.findViewById(R.id.et_vote_add_content);
                container = itemView.findViewById(R.id.ll_vote_add);
                optionsList = itemView.findViewById(R.id.rv_add_vote_option);
                addVoteLabel = itemView.findViewById(R.id.tv_vote_add);
                maxOptionRow = itemView.findViewById(R.id.tv_vote_add_max_option);
                moreButton = itemView.findViewById(R.id.iv_more_operation);
            }
        }

        public VoteListAdapter(Context context, List<VoteItem> votes) {
            this.context = context;
            this.votes = votes;
            this.inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public VoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_add_vote, parent, false);
            return new VoteViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VoteViewHolder holder, final int position) {
            final VoteItem item = votes.get(position);
            if (position == 0) {
                holder.titleInput.setHint(getResources().getString(R.string.vote_20_limit));
                holder.titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                holder.topicView.setText(Html.fromHtml(getResources().getString(R.string.app_vote_topic)));
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.titleInput.setHint(getResources().getString(R.string.vote_10_limit));
                holder.titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                holder.topicView.setText(Html.fromHtml(getResources().getString(R.string.vote_subtheme)));
                holder.moreButton.setVisibility(View.VISIBLE);
            }

            // Holders are recycled, so the watcher from the previous bind is removed before
            // setText. Otherwise setText would fire that watcher and copy this item's title into
            // the item the holder showed before. The new watcher is kept in the tag for the next
            // bind.
            if (holder.titleInput.getTag() != null
                    && holder.titleInput.getTag() instanceof TextWatcher) {
                holder.titleInput.removeTextChangedListener((TextWatcher) holder
                        .titleInput.getTag());
            }
            holder.titleInput.setText(item.title);
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    item.title = s.toString();
                }
            };
            holder.titleInput.addTextChangedListener(textWatcher);
            holder.titleInput.setTag(textWatcher);

            // The same recycling guard for the remark field.
            if (holder.contentInput.getTag() != null
                    && holder.contentInput.getTag() instanceof TextWatcher) {
                holder.contentInput.removeTextChangedListener((TextWatcher) holder
                        .contentInput.getTag());
            }
            holder.contentInput.setText(item.remark);
            TextWatcher textWatcher1 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    item.remark = s.toString();
                }
            };
            holder.contentInput.addTextChangedListener(textWatcher1);
            holder.contentInput.setTag(textWatcher1);

            holder.optionsList.setLayoutManager(new LinearLayoutManager(context));
            // A new option adapter is created on each bind and uses this item's own option list,
            // so option edits go straight into the model.
            holder.optionsList.setAdapter(new OptionListAdapter(context, item.options, position));
            // The add-option area is hidden once a subject reaches ten options.
            if (item.options.size() >= 10) {
                holder.container.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.VISIBLE);
            }

            holder.addVoteLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // More than nine options means ten already exist, so the toast replaces the
                    // add. The new label uses the next number: with three options it ends in 4.
                    if (item.options != null && item.options.size() > 9) {
                        ToastUtil.showLong(context, getString(R.string.add_vote_max_option));
                        return;
                    }
                    String label2 = getString(R.string.options) + (item.options.size() + 1);

                    VoteOption2 option = new VoteOption2(label2);
                    item.options.add(option);
                    // Rebinding the subject list rebuilds the option adapter and re-runs the
                    // visibility check above. That hides the add area when the tenth option is
                    // added.
                    notifyDataSetChanged();
                }
            });

            // An empty mode label falls back to the single-choice text.
            if (TextUtils.isEmpty(item.modeLabel)) {
                holder.maxOptionRow.setSubStr(getResources().getString(R.string.single_check));
            } else {
                holder.maxOptionRow.setSubStr(item.modeLabel);
            }
            holder.maxOptionRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time. The list is rebound after each subject
                    // add or delete, which refreshes it.
                    showMaxSelectDialog(item, position);
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog keeps the index to delete, and it is set each time the dialog
                    // opens.
                    itemDialog.showDialog();
                    itemDialog.setPosition(position);
                }
            });
        }


        @Override
        public int getItemCount() {
            return votes != null ? votes.size() : 0;
        }
    }

    /**
     * Renders one subject's options and writes typed text back into each VoteOption2.
     * parentPosition is the subject's index, used to rebind that subject's card when a deletion
     * must bring back its add area.
     */
    private class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.OptionViewHolder> {

        private Context context;
        private LayoutInflater inflater;
        private List<VoteOption2> options;
        private int parentPosition;

        class OptionViewHolder extends RecyclerView.ViewHolder {
            private TextView label;
            private EditText input;
            private ImageView deleteButton;

            public OptionViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.tv_vote_option);
                input = itemView.findViewById(R.id.et_add_vote_option_content);
                deleteButton = itemView.findViewById(R.id.tv_vote_option_delete);
            }
        }

        public OptionListAdapter(Context context, List<VoteOption2> options, int parentPosition) {
            this.context = context;
            this.options = options;
            this.inflater = LayoutInflater.from(context);
            this.parentPosition = parentPosition;
        }

        @NonNull
        @Override
        public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.app_add_vote_option_item, parent, false);
            return new OptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final OptionViewHolder holder, final int position) {
            final VoteOption2 option = options.get(position);
            holder.label.setText(option.label);

            // The same recycling guard as the subject fields: the previous watcher is removed
            // before setText, so the old option is not overwritten.
            if (holder.input.getTag() != null
                    && holder.input.getTag() instanceof TextWatcher) {
                holder.input.removeTextChangedListener((TextWatcher) holder
                        .input.getTag());
            }
            holder.input.setText(option.content);
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    option.content = s.toString();
                }
            };
            holder.input.addTextChangedListener(textWatcher);
            holder.input.setTag(textWatcher);

            // Only the last option can be deleted, and only when more than two remain. This keeps
            // every subject at two or more options and keeps the numbered labels contiguous.
            if (position == options.size() - 1 && options.size() > 2) {
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else {
                holder.deleteButton.setVisibility(View.INVISIBLE);
            }
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing index 9, the tenth option, drops the count below ten, so the parent
                    // card must be rebound to show its add area again. Smaller indexes only need
                    // this list redrawn.
                    options.remove(position);
                    int index = position;
                    if (index >= 9) {//输入框取消了添加按钮，item的父布局不回刷新,
                        if (votesAdapter != null) {
                            votesAdapter.notifyItemChanged(parentPosition);
                        }
                    } else {
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return options != null ? options.size() : 0;
        }
    }


    /**
     * Model for one subject. isCheckbox holds the mode key chosen in showMaxSelectDialog, "0" for
     * single choice or a maximum count as text, and modeLabel holds the text shown for that key.
     */
    static class VoteItem {
        public String title = "";
        public String remark = "";
        public List<VoteOption2> options;

        public String modeLabel = "";
        public String isCheckbox = "0";

        /**
         * label is the fixed display name, such as the options text plus 3. content is what the
         * user typed; it starts null until the option's watcher first fires.
         */
        static class VoteOption2 {
            public String label;
            public String content;

            public VoteOption2(String label) {
                this.label = label;
            }
        }
    }

    /**
     * Shows the public-scope text when hasScope(1) is true. Otherwise it joins department, group
     * and user names with commas, in that order, and trims the final comma. A department A plus a
     * user B gives A,B; with nothing selected the text is empty.
     */
    private void refreshScope() {
        if (VoteScopeCache.hasScope(1)) {
            scopeRow.setSubText(getString(R.string.range_public), false);
        } else {
            String result = "";
            if (VoteScopeCache.getDepts() != null && VoteScopeCache.getDepts().size() > 0) {
                for (DeptBean bean : VoteScopeCache.getDepts()) {
                    result += bean.getName() + ",";
                }
            }
            if (VoteScopeCache.getGroups() != null && VoteScopeCache.getGroups().size() > 0) {
                for (QunzuData bean : VoteScopeCache.getGroups()) {
                    result += bean.getName() + ",";
                }
            }

            if (VoteScopeCache.getUsers() != null && VoteScopeCache.getUsers().size() > 0) {
                for (ISelectUser bean : VoteScopeCache.getUsers()) {
                    result += bean.getName() + ",";
                }
            }

            if (!TextUtils.isEmpty(result)) {
                result = result.substring(0, result.length() - 1);
            }
            scopeRow.setSubText(result, true);
        }
    }

    /**
     * Full-width bottom action sheet with delete and cancel. Delete removes the subject at the
     * index set by setPosition and redraws the whole list. Only sub-subjects can reach it, because
     * the main subject's more button is hidden.
     */
    public class ItemActionDialog extends DialogAdapter {
        private int position;

        private View.OnClickListener actionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.tv_delete) {
                    dismissDialog();//删除主题
                    // The dialog closes first, then the subject is removed. Rebinding gives the
                    // remaining cards their new positions.
                    votes.remove(position);
                    votesAdapter.notifyDataSetChanged();
                } else if (id == R.id.tv_cancle) {
                    dismissDialog();

                }
            }
        };


        private void setPosition(int position) {
            this.position = position;
        }

        public ItemActionDialog(Context context) {
            super(context);
        }

        @Override
        public int getDialogTheme() {
            return R.style.action_sheet;
        }

        @Override
        public View getContentView() {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_vote, null);
            TextView deleteV = contentView.findViewById(R.id.tv_delete);
            ((TextView) contentView.findViewById(R.id.tv_cancle)).setOnClickListener(actionListener);
            deleteV.setOnClickListener(actionListener);
            return contentView;
        }

        @Override
        public int getWindowAnimations() {
            return R.style.action_sheet_animation;
        }

        @Override
        public int getGravity() {
            return Gravity.BOTTOM;
        }

        @Override
        public int getHeight() {
            return WindowManager.LayoutParams.WRAP_CONTENT;
        }

        @Override
        public int getWidth() {
            return WindowManager.LayoutParams.MATCH_PARENT;
        }
    }

}
