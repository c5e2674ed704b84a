/*
 * Renders a chat card that proposes a calendar event and passes the user's choices to a host
 * JsonCallback. createView inflates and caches the views once. bindMessage (which parses the
 * message's JSON content) or bindBean then fills calendarBean, lays out either the participant
 * picker or the event details, and creates a fresh innerCallback. Each click builds a JSONObject
 * with an "action" key and hands it to the host along with innerCallback; the host's reply returns
 * through innerCallback to handleCallback, which updates calendarBean, saves it into the message
 * and redraws through onStatusChanged. The card's state lives in calendarBean's selectcomfirm,
 * clickcomfirm and clickcancel flags, so a rebound card shows the state that was last saved.
 */
package com.galnovex.xy.im.meeting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.xy.im.R;
import com.galnovex.xy.im.adapter.ParticipatesAdapter;
import com.galnovex.xy.im.callback.JsonCallback;
import com.galnovex.xy.im.callback.ResultCallback;
import com.galnovex.xy.im.bean.CalendarAttributes;
import com.galnovex.xy.im.bean.CalendarBean;
import com.galnovex.xy.im.bean.CalendarParticipates;
import com.galnovex.xy.im.bean.CalendarPersonInfos;
import com.galnovex.xy.im.bean.YouZoneMessageBean;
import com.galnovex.xy.im.util.CalendarParticipantUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleCardView implements View.OnClickListener {
    private Activity activity;
    private JsonCallback callback;
    private LinearLayout bottomLayout, todoLayout, scheduleLayout, scheduleLabelLayout, selectLayout;// 底部布局，确认布局，创建日程布局  资源布局
    private TextView doneView, labelTitleView, subjectView, timeView, actorView, negativeButton, positiveButton, selectDoneView; // 完成提示文字，标题，标题，时间，参与人，取消，确定，单选人员完成
    private View rootView, bottomDivider;
    /**
     * Parsed card model: every render reads it, and every handled reply changes it before it is
     * serialized back into the message.
     */
    private CalendarBean calendarBean;
    private YouZoneMessageBean youzoneBean = null;
    /**
     * Copies of the bean's confirm and cancel flags, refreshed by refreshDetails; onClick uses
     * them to choose between schedule_confirm_card and schedule_card.
     */
    private boolean clickConfirm, clickCancel;
    private ListView selectListView;
    private ParticipatesAdapter participatesAdapter;
    /**
     * Recreated on every bind; the host uses it to report results back to this card.
     */
    private ResultCallback innerCallback;
    /**
     * Set only by bindMessage; while it is null, saveContent persists nothing and refreshDetails
     * has no topic fallback.
     */
    private YYMessage message;

    /**
     * Only stores references; createView must run before either bind method, because both return
     * early while rootView is null.
     */
    public ScheduleCardView(Activity activity, JsonCallback callback) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * The view is inflated with a null parent, so the caller attaches the returned view; the four
     * listeners registered here all route to onClick, which tells them apart by view id.
     */
    public View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.xy_youzone_im_schedule_label, null);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        todoLayout = (LinearLayout) rootView.findViewById(R.id.ll_todo);
        doneView = (TextView) rootView.findViewById(R.id.tv_done);

        scheduleLayout = (LinearLayout) rootView.findViewById(R.id.ll_schedule);
        scheduleLabelLayout = (LinearLayout) rootView.findViewById(R.id.schedule_label);// 在单选人员确认之后，展现展示日程中的视图
        bottomDivider = rootView.findViewById(R.id.v_bottom);
        labelTitleView = (TextView) rootView.findViewById(R.id.tv_label_title);
        subjectView = (TextView) rootView.findViewById(R.id.tv_subject);
        timeView = (TextView) rootView.findViewById(R.id.tv_time);
        actorView = (TextView) rootView.findViewById(R.id.tv_actor);
        negativeButton = (TextView) rootView.findViewById(R.id.bt_negative);
        positiveButton = (TextView) rootView.findViewById(R.id.bt_positive);

        selectLayout = (LinearLayout) rootView.findViewById(R.id.schedule_select_label);
        selectListView = (ListView) rootView.findViewById(R.id.lv_select);
        selectDoneView = (TextView) rootView.findViewById(R.id.tv_select_done);

        scheduleLayout.setOnClickListener(this);
        labelTitleView.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        return rootView;
    }

    /**
     * 渲染界面
     */
    public void bindMessage(YYMessage msg, JsonCallback callback) {
        // On a JSONException calendarBean keeps whatever an earlier bind left, so rendering is
        // skipped only if no earlier bind set it.
        if (rootView == null || msg == null)
            return;
        this.callback = callback;
        this.message = msg;
        try {
            JSONObject jsonObject = new JSONObject(message.getChatContent().getYyAppBusinessEntity().getContent());
            // Content saved by saveContent is a whole serialized CalendarBean with showData at the
            // top, so wrapCalendarJson passes it through unchanged; only raw content with a
            // top-level attributes object gets wrapped.
            JSONObject wrapJsonObject = wrapCalendarJson(jsonObject);// 个人包含attributes的json
            calendarBean = new Gson().fromJson(wrapJsonObject.toString(), CalendarBean.class);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (calendarBean == null) return;
        // Order matters: updateParticipantList creates participatesAdapter, resizeListView
        // measures it, and createCallback then replaces innerCallback for the new message.
        updateParticipantList(msg.getToId());
        resizeListView();
        createCallback();
    }

    /**
     * The bean is kept even before createView, but it is only rendered once rootView exists.
     */
    public void bindBean(YouZoneMessageBean youzoneBean, JsonCallback callback) {
        this.youzoneBean = youzoneBean;

        if (null == rootView) return;

        setBeanAndRefresh(youzoneBean, callback);
    }

    public void setBeanAndRefresh(YouZoneMessageBean youzoneBean, JsonCallback msgCallback) {
        this.callback = msgCallback;
        // The bean must really be a CalendarBean at runtime or this cast throws; message is not
        // touched here, so a message bound earlier still receives saves.
        calendarBean = (CalendarBean) youzoneBean;
        updateParticipantList(youzoneBean.getToId());
        resizeListView();
        createCallback();
    }

    /**
     * 更新资源布局
     *
     * @param userId
     */
    @SuppressLint("ResourceAsColor")
    private void updateParticipantList(String userId) {
        // getShowData must be non-null; without attributes nothing is laid out, and the views stay
        // as the previous bind left them.
        CalendarAttributes calendarInfo = calendarBean.getShowData().getAttributes();
        if (calendarInfo == null) {
            return;
        }
        // The limit code decides the layout: 126 without a confirmed selection shows the picker;
        // 123, or a confirmed selection, fills in the event details; any other code with no
        // confirm shows the details container without filling it.
        int limit = CalendarParticipantUtils.getCalendarLimitCode(userId, calendarBean);
        final boolean selectConfirmClicked = calendarBean.isSelectcomfirm();
        if (limit == 126 && !selectConfirmClicked) {
            selectLayout.setVisibility(View.VISIBLE);
            //创建完日程之后，也要对选人布局可见
            if (!selectConfirmClicked) {
                scheduleLabelLayout.setVisibility(View.GONE);
            } else {
                scheduleLabelLayout.setVisibility(View.VISIBLE);
            }
            List<CalendarParticipates> calendarParticipates = calendarInfo.getParticipates();
            final List<CalendarParticipates> selectList = new ArrayList<>();
            // The adapter holds selectList itself, and its entries are the same objects as in
            // calendarBean, so edits to them appear after notifyDataSetChanged.
            participatesAdapter = new ParticipatesAdapter(activity, selectList);
            //创建所显示的selectList的内容
            for (int i = 0; i < calendarParticipates.size(); i++) {
                CalendarParticipates tmpCalendarParticipates = calendarParticipates.get(i);
                // Groups whose number is one or less need no choice and are left out. Each kept
                // group records its index in the full list: participates [a(number 1), b(3), c(2)]
                // gives selectList [b at 1, c at 2], so row 0 maps back to index 1 when replies
                // are applied.
                if (tmpCalendarParticipates.getNumber() > 1) {// 当一个集合中   参与人员数量大于1时，才会被添加进selectList
                    tmpCalendarParticipates.setParticipatesPosition(i);
                    selectList.add(tmpCalendarParticipates);
                }
            }
            //当selectList集合的size大于0时 设置ParticipatesAdapter
            if (selectList.size() > 0) { selectListView.setAdapter(participatesAdapter); }
            selectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps are ignored once the bean records a confirmed selection.
                    if (calendarBean.isSelectcomfirm()) { return; }
                    CalendarParticipates selectcalendarParticipates = selectList.get(position);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("action", "schedule_select_list_item");
                        // put stores the bean object itself. handleCallback casts selectBean and a
                        // userBean back to bean types, so the host's reply must carry objects of
                        // those types, not JSON text; a reply without userBean is ignored.
                        jsonObject.put("selectBean", selectcalendarParticipates);
                        jsonObject.put("itemposition", position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onCallback(jsonObject, innerCallback);
                }
            });
            if (!selectConfirmClicked) { //当selectConfirm 没被点击时，监听 单选人员 布局
                selectDoneView.setClickable(true);
                selectDoneView.setText(R.string.xy_ai_chat_comfirm);
                selectDoneView.setTextColor(Color.parseColor("#47BAEE"));
                selectDoneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming needs at least one checked person in every group. The check
                        // runs at the last index of each group, so for infos [false, false] it
                        // returns at j = 1 without calling the host, while a group with an empty
                        // infos list passes.
                        for (int i = 0; i < selectList.size(); i++) {
                            boolean hasChecked = false; //参与人员
                            for (int j = 0; j < selectList.get(i).getInfos().size(); j++) {
                                if (selectList.get(i).getInfos().get(j).isChecked()) { hasChecked = true; }
                                if (j == selectList.get(i).getInfos().size() - 1 && hasChecked == false) {
                                    return;
                                }
                            }
                        }
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "schedule_select_confirm");
                            // Like selectBean, the list object itself goes into the JSON, and
                            // handleCallback reads it back by casting opt("attendPerson") to a
                            // List.
                            jsonObject.put("attendPerson", selectList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onCallback(jsonObject, innerCallback);
                    }
                });
            }
        } else {//limit != 126 || selectConfirmClicked 时
            selectLayout.setVisibility(View.GONE);
            scheduleLabelLayout.setVisibility(View.VISIBLE);
        }
        // Runs after the branch above, so a confirmed selection both hides the picker and fills in
        // the details.
        if (limit == 123 || selectConfirmClicked) {// limit == 123 || selectConfirmClicked   时
            refreshDetails();
        }
    }

    /**
     * 刷新日程展示，以及卡片视图中状态
     */
    private void refreshDetails() {
        // Cancel is checked first, so a bean with both flags set shows the cancel result.
        clickCancel = calendarBean.isClickcancel();
        clickConfirm = calendarBean.isClickcomfirm();
        // The divider is shown first and hidden again only in the undecided case, where the
        // buttons occupy the bottom area.
        bottomLayout.setVisibility(View.VISIBLE);
        bottomDivider.setVisibility(View.VISIBLE);
        if (clickCancel) { //若取消按钮已被点击，则
            todoLayout.setVisibility(View.GONE);
            doneView.setVisibility(View.VISIBLE);
            doneView.setText(R.string.xy_ai_chat_cancel_result);
        } else if (clickConfirm) { //若只有 确定 按钮被点击
            todoLayout.setVisibility(View.GONE);
            doneView.setVisibility(View.VISIBLE);
            doneView.setText(R.string.xy_ai_chat_comfirm_result);
        } else {//取消与确定均没被点击，则仅展示
            bottomDivider.setVisibility(View.GONE);
            todoLayout.setVisibility(View.VISIBLE);
            doneView.setVisibility(View.GONE);
        }
        CalendarAttributes attrs = calendarBean.getShowData().getAttributes();
        String title = attrs.getTopic();
        // An empty topic falls back to the message's business title, and the fallback is written
        // into attrs so that later calendarInfo payloads carry it; with no bound message the empty
        // topic is shown.
        if (TextUtils.isEmpty(title) && this.message != null) {
            //话题默认值
            attrs.setTopic(this.message.getChatContent().getYyAppBusinessEntity().getTitle());
            subjectView.setText(this.message.getChatContent().getYyAppBusinessEntity().getTitle());
        } else {
            subjectView.setText(title);
        }

        List<CalendarParticipates> participates = attrs.getParticipates();
        if (null != participates && participates.size() > 0) {
            String participantStr = "";
            // A group with exactly one person is shown by that person's name and any other group
            // by its group name, joined by commas: a group holding only p1 plus a three-person
            // group named g gives "p1,g".
            for (int i = 0; i < participates.size(); i++) {
                CalendarParticipates tmp_calendarParticipates = participates.get(i);
                if (tmp_calendarParticipates.getInfos().size() == 1) {
                    CalendarPersonInfos infos = tmp_calendarParticipates.getInfos().get(0);
                    if (TextUtils.isEmpty(participantStr)) {
                        participantStr = infos.getName();
                    } else {
                        participantStr += "," + infos.getName();
                    }
                } else {
                    if (TextUtils.isEmpty(participantStr)) {
                        participantStr = tmp_calendarParticipates.getName();
                    } else {
                        participantStr += "," + tmp_calendarParticipates.getName();
                    }
                }
            }
            actorView.setText(participantStr);
        } else {
            actorView.setText("");
        }

        String time = attrs.getTime();
        timeView.setText(time);
    }

    @SuppressLint("ResourceAsColor")
    public void onStatusChanged(final String status) {
        // Returns if createView has not run; otherwise the update is posted to the UI thread, so
        // replies may arrive on any thread.
        if (todoLayout == null || doneView == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleStatus(status);
            }
        });
    }

    private void handleStatus(String status) {
        // status must not be null, since equals is called on it; "selectperson" only redraws the
        // picker rows from the shared objects that were already changed.
        if (status.equals("selectperson")) {       //资源状态改变时，会直接修改相应的adapter
            participatesAdapter.notifyDataSetChanged();
        } else if (status.equals("selectcomfirm")) {
            //单选确定完成时，修改日程状态为可展示
            scheduleLabelLayout.setVisibility(View.VISIBLE);
            selectDoneView.setText(R.string.xy_ai_chat_comfirm_result);
            selectDoneView.setTextColor(Color.parseColor("#999999"));
            selectDoneView.setClickable(false);
            selectLayout.setVisibility(View.GONE);
            refreshDetails();
        } else {
            // 隐藏 todoLayout，显示结果文字
            if (status.equals("comfirm")) {
                todoLayout.setVisibility(View.GONE);
                doneView.setVisibility(View.VISIBLE);
                doneView.setText(R.string.xy_ai_chat_comfirm_result);
                clickConfirm = true;
            } else {
                todoLayout.setVisibility(View.GONE);
                doneView.setVisibility(View.VISIBLE);
                doneView.setText(R.string.xy_ai_chat_cancel_result);
                clickCancel = true;
            }
            // refreshDetails re-reads both flags from calendarBean, which handleCallback has
            // already set on the way here, so the final layout follows the bean.
            refreshDetails();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        JSONObject json = new JSONObject();
        if (id == R.id.bt_positive) {
            try {
                json.put("action", "schedule_confirm");
                // Confirm and cancel both send the current attributes; the reply comes back
                // through innerCallback with a code, and a code of 0 leaves the card unchanged.
                json.put("calendarInfo", calendarBean.getShowData().getAttributes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onCallback(json, innerCallback);
        } else if (id == R.id.bt_negative) {
            try {
                json.put("calendarInfo", calendarBean.getShowData().getAttributes());
                json.put("action", "schedule_cancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onCallback(json, innerCallback);
        } else if (id == R.id.tv_label_title || id == R.id.ll_schedule) {
            try {
                // Once the card is decided, a tap asks to open the created event by its fromId and
                // qzid extend values; before that, it sends the draft attributes as schedule_card,
                // whose successful reply is handled like a confirm.
                if (clickConfirm || clickCancel) {
                    json.put("action", "schedule_confirm_card");
                    json.put("fromId", calendarBean.getExtendValue("fromId"));
                    json.put("qzid", calendarBean.getExtendValue("qzid"));
                } else {
                    json.put("action", "schedule_card");
                    json.put("calendarInfo", calendarBean.getShowData().getAttributes());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onCallback(json, innerCallback);
        }
    }

    /**
     * Sets the list's height to the sum of its rows so that every row shows without the list
     * scrolling. Each row is built and measured with an unspecified spec, and the dividers between
     * rows are added: three 40 px rows with a 2 px divider give 120 + 2 × 2 = 124 px.
     */
    public void resizeListView() {
        // Null until the picker branch of updateParticipantList has run on this instance, so cards
        // without a picker keep their layout height.
        if (participatesAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < participatesAdapter.getCount(); i++) {
            View listItem = participatesAdapter.getView(i, null, selectListView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = selectListView.getLayoutParams();
        params.height = totalHeight + (selectListView.getDividerHeight() * Math.max(0, participatesAdapter.getCount() - 1));
        selectListView.setLayoutParams(params);
    }

    private void createCallback() {
        // JSONObject results go to handleCallback and String results straight to onStatusChanged;
        // null and any other type are ignored.
        innerCallback = new ResultCallback() {
            @Override
            public void onResult(Object obj) {
                if (obj == null) {
                    return;
                }
                if (obj instanceof JSONObject) {
                    handleCallback((JSONObject) obj);
                } else if (obj instanceof String) {
                    onStatusChanged((String) obj);
                }
            }
        };
    }

    private void handleCallback(JSONObject jsonResult) {
        // For every action that checks it, a code of 0 ends processing with no change;
        // schedule_select_list_item reads no code, and schedule_confirm_card does nothing here.
        String action = jsonResult.optString("action");
        if ("schedule_cancel".equals(action)) {
            if (jsonResult.optInt("code") == 0) {
                return;
            }
            calendarBean.setClickcancel(true);
            String tmpContent = new Gson().toJson(calendarBean);
            saveContent(tmpContent);
            onStatusChanged("cancel");
        } else if ("schedule_select_confirm".equals(action)) {
            if (jsonResult.optInt("code") == 0) {
                return;
            }
            // Each attend group is mapped back to the full participant list by its stored
            // position, and that group's people are cut down to the first checked one: for [p0, p1
            // checked, p2 checked], at j = 1 the list becomes [p1], and the loop ends because its
            // size is now 1.
            List<CalendarParticipates> list = (List) (jsonResult.opt("attendPerson"));
            for (int i = 0; i < list.size(); i++) {
                List<CalendarPersonInfos> infos = calendarBean.getShowData().getAttributes().getParticipates().get(list.get(i).getParticipatesPosition()).getInfos();
                for (int j = 0; j < infos.size(); j++) {
                    if (infos.get(j).isChecked()) {
                        CalendarPersonInfos tempBean = infos.get(j);
                        infos.clear();
                        infos.add(tempBean);
                    }
                }
            }
            // The flag is set before serializing, so the saved content keeps the picker hidden on
            // the next bind.
            calendarBean.setSelectcomfirm(true);
            String tmpContent = new Gson().toJson(calendarBean);
            saveContent(tmpContent);
            onStatusChanged("selectcomfirm");
        } else if ("schedule_select_list_item".equals(action)) {
            CalendarParticipates calendarParticipates = (CalendarParticipates) jsonResult.opt("selectBean");
            CalendarPersonInfos calendarPersonInfos = (CalendarPersonInfos) jsonResult.opt("userBean");
            if (calendarPersonInfos == null) {
                return;
            }
            List<CalendarPersonInfos> infos = calendarParticipates.getInfos();
            boolean findSameMember = false;
            // The person whose memberid matches the reply's userBean becomes the only checked one;
            // if none matches, every existing entry is unchecked and userBean is appended with
            // whatever checked state it came with.
            for (int i = 0; i < infos.size(); i++) {
                if (calendarPersonInfos.getMemberid().equals(infos.get(i).getMemberid())) {
                    infos.get(i).setChecked(true);
                    findSameMember = true;
                } else {
                    infos.get(i).setChecked(false);
                }
            }
            if (!findSameMember) {
                infos.add(calendarPersonInfos);
            }
            // Writes the infos back at the group's stored position in calendarBean before saving.
            calendarBean.getShowData().getAttributes().getParticipates().get(calendarParticipates.getParticipatesPosition()).setInfos(infos);
            String tmpContent = new Gson().toJson(calendarBean);
            saveContent(tmpContent);
            onStatusChanged("selectperson");
        } else if ("schedule_confirm".equals(action)) {
            if (jsonResult.optInt("code") == 0) {
                return;
            }
            // The host's returned calendarInfo replaces the whole attributes object.
            CalendarAttributes attrs = (CalendarAttributes) (jsonResult.opt("calendarInfo"));
            calendarBean.getShowData().setAttributes(attrs);
            calendarBean.setClickcomfirm(true);
            String tmpContent = new Gson().toJson(calendarBean);
            String fromId = jsonResult.optString("fromId");
            String qzId = jsonResult.optString("qzid");
            // The ids are set on the message entity before saveContent, whose single local update
            // then stores them together with the new content.
            if (this.message != null) {
                this.message.getChatContent().getYyAppBusinessEntity().setFrom_id(fromId);
                this.message.getChatContent().getYyAppBusinessEntity().setQz_id(qzId);
            }
            saveContent(tmpContent);
            onStatusChanged("comfirm");
        } else if ("schedule_card".equals(action)) {
            if (jsonResult.optInt("code") == 0) {
                return;
            }
            // Handled exactly like schedule_confirm.
            CalendarAttributes attrs = (CalendarAttributes) (jsonResult.opt("calendarInfo"));
            calendarBean.getShowData().setAttributes(attrs);
            calendarBean.setClickcomfirm(true);
            String tmpContent = new Gson().toJson(calendarBean);
            String fromId = jsonResult.optString("fromId");
            String qzId = jsonResult.optString("qzid");
            if (this.message != null) {
                this.message.getChatContent().getYyAppBusinessEntity().setFrom_id(fromId);
                this.message.getChatContent().getYyAppBusinessEntity().setQz_id(qzId);
            }
            saveContent(tmpContent);
            onStatusChanged("comfirm");
        } else if ("schedule_confirm_card".equals(action)) {
        }
    }

    private void saveContent(String content) {
        if (this.message != null) {
            // Only messages bound through bindMessage are persisted: the entity's content becomes
            // the full CalendarBean JSON, and the local copy is updated by the message pid, which
            // is what the next bindMessage parses.
            this.message.getChatContent().getYyAppBusinessEntity().setContent(content);
            YYIMChatManager.getInstance().updateLocalBusinessMessage(this.message.getPid(), this.message.getChatContent());
        }
    }

    private JSONObject wrapCalendarJson(JSONObject orgJsonObject) {
        // Raw content with a top-level "attributes" object is wrapped into the showData envelope
        // that CalendarBean maps; anything else, including content already saved by saveContent,
        // is returned as it is.
        JSONObject showDataJsonObject = orgJsonObject.optJSONObject("attributes");
        if (showDataJsonObject == null) {
            return orgJsonObject;
        }
        JSONObject newJson = new JSONObject();
        JSONObject showDataObject = new JSONObject();
        try {
            showDataObject.put("attributes", showDataJsonObject);
            // Only showData carries the message's data; the other envelope fields are fixed
            // values.
            newJson.put("code", 1);
            newJson.put("modelID", 12);// 12 为日程
            newJson.put("modelData", new JSONObject());
            newJson.put("text", "是否创建日程？");
            newJson.put("inContext", false);
            newJson.put("showData", showDataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newJson;
    }
}
