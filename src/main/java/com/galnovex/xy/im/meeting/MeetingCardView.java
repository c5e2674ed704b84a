/*
 * Shows a chat card for a meeting carried in an IM business message. The card lets the user pick
 * one person per participant slot, then confirm, cancel or open the meeting. createView must run
 * first. Then bindMessage parses the message content into a MeetingBean, or applyBean takes one
 * directly, and setupParticipants picks between the selection list and the details view. Each tap
 * builds a JSON request and hands it to the JsonCallback together with the shared ResultCallback2;
 * JSON replies go through handleResponse, which updates the MeetingBean, saves it into the message
 * and the local store, and posts a status string that updateStatus applies on the UI thread.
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
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.xy.im.R;
import com.galnovex.xy.im.adapter.ParticipatesAdapter;
import com.galnovex.xy.im.callback.JsonCallback;
import com.galnovex.xy.im.callback.ResultCallback2;
import com.galnovex.xy.im.bean.CalendarAttributes;
import com.galnovex.xy.im.bean.CalendarParticipates;
import com.galnovex.xy.im.bean.CalendarPersonInfos;
import com.galnovex.xy.im.bean.MeetingBean;
import com.galnovex.xy.im.bean.YouZoneMessageBean;
import com.galnovex.xy.im.util.CalendarParticipantUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance owns one inflated card and the meeting last bound to it; each new bind replaces the
 * meeting, the reply handler and the listener.
 */
public class MeetingCardView implements View.OnClickListener {
    /**
     * Null until createView runs; bindMessage, setBean and applyBean return early while it is
     * null.
     */
    private View rootView;
    private Activity activity;

    /**
     * 会议确认完成的文本显示
     */
    private TextView doneText;
    /**
     * 确认的按钮
     */
    private TextView positiveButton;
    /**
     * 取消的按钮
     */
    private TextView negativeButton;

    /**
     * 邀请人
     */
    private TextView inviterText;
    /**
     * 会议的主题
     */
    private TextView subjectText;
    /**
     * 会议的时间
     */
    private TextView timeText;
    /**
     * 会议的位置
     */
    private TextView locationText;
    /**
     * 整个布局，用与跳转卡片
     */
    private LinearLayout meetingLayout;
    /**
     * 会议的标签布局
     */
    private LinearLayout labelLayout;
    /**
     * 选择的待办布局
     */
    private LinearLayout selectLayout;
    /**
     * 会议邀请标签
     */
    private TextView labelTitle;
    /**
     * 底部的待办布局
     */
    private LinearLayout todoLayout;
    /**
     * 底部的横线
     */
    private View bottomDivider;
    /**
     * 底部布局
     */
    private LinearLayout bottomLayout;
    /**
     * 选择人员布局的listview
     */
    private ListView selectList;
    /**
     * 选择人员布局确认的文本
     */
    private TextView selectDoneText;
    /**
     * Built only in the selection branch of setupParticipants, over the filtered attendee list;
     * while it is null, resizeListView does nothing.
     */
    private ParticipatesAdapter participateAdapter;

    /**
     * Message last bound through bindMessage; the title fallback, the from and qz ids and saving
     * all use it and are skipped when it is null.
     */
    private YYMessage message;
    /**
     * Meeting state, parsed or supplied; handleResponse changes it and serializes it back into the
     * message content.
     */
    private MeetingBean meeting;
    /**
     * These mirror the meeting's clickcomfirm and clickcancel flags and are reloaded by
     * refreshDetails; onClick uses them to pick or suppress the card-tap request.
     */
    private boolean confirmed;
    private boolean cancelled;
    /**
     * Reply handler sent along with every request; it is rebuilt on each bind, and a null reply is
     * ignored.
     */
    private ResultCallback2 callback;

    /**
     * Receives every request together with callback; each bind replaces it.
     */
    private JsonCallback callbackListener;
    private YouZoneMessageBean meetingBean = null;

    /**
     * Only stores its arguments; the views exist only after createView.
     */
    public MeetingCardView(Activity activity, JsonCallback callbackListener) {
        this.activity = activity;
        this.callbackListener = callbackListener;
    }

    public View createView() {
        // Inflated without a parent, so the caller has to attach the returned view itself.
        rootView = activity.getLayoutInflater().inflate(R.layout.xy_youzone_meeting_label, null);

        //底部的条目，确认完成以后未 gone,todo:未 visible，且不为空
        this.bottomLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom);
        this.todoLayout = (LinearLayout) rootView.findViewById(R.id.ll_todo);
        this.doneText = (TextView) rootView.findViewById(R.id.tv_done);
        //整个布局，用于点击跳转详情卡片
        this.meetingLayout = (LinearLayout) rootView.findViewById(R.id.ll_meeting);
        this.labelLayout = (LinearLayout) rootView.findViewById(R.id.meeting_label);
        //底部的横线，此处若不显示，直接在 xml 中删掉即可
        this.bottomDivider = rootView.findViewById(R.id.v_bottom);
        //会议标签
        this.labelTitle = (TextView) rootView.findViewById(R.id.tv_label_title);
        //邀请人,开始时间，主题，位置,确认按钮
        this.inviterText = (TextView) rootView.findViewById(R.id.tv_inviter);
        this.subjectText = (TextView) rootView.findViewById(R.id.tv_subject);
        this.timeText = (TextView) rootView.findViewById(R.id.tv_time);
        this.locationText = (TextView) rootView.findViewById(R.id.tv_location);
        this.positiveButton = (TextView) rootView.findViewById(R.id.bt_positive);
        this.negativeButton = (TextView) rootView.findViewById(R.id.bt_negative);

        this.selectLayout = (LinearLayout) rootView.findViewById(R.id.meeting_select_label);
        this.selectList = (ListView) rootView.findViewById(R.id.lv_select);
        this.selectDoneText = (TextView) rootView.findViewById(R.id.tv_select_done);
        // The card body, label, confirm and cancel views share this object as their listener, and
        // onClick tells them apart by view id; the list rows and the select-done text get their
        // own listeners.
        meetingLayout.setOnClickListener(this);
        labelTitle.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);

        return rootView;
    }

    /**
     * Fills the card from a message whose business entity content holds the meeting JSON; the
     * listener passed here replaces the one given to the constructor.
     */
    public void bindMessage(YYMessage message, JsonCallback callbackListener) {

        if (rootView == null || message == null) {
            return;
        }
        this.callbackListener = callbackListener;
        this.message = message;
        JSONObject meetingContent = null;
        // Shown first, so a card hidden by an earlier failed parse appears again for valid
        // content.
        rootView.setVisibility(View.VISIBLE);
        try {
            // If parsing fails, meeting is cleared and the card is hidden, so no earlier data shows
            // or takes taps.
            meetingContent = buildShowData(new JSONObject(message.getChatContent().getYyAppBusinessEntity().getContent()));
            meeting = new Gson().fromJson(meetingContent.toString(), MeetingBean.class);
        } catch (JSONException e) {
            e.printStackTrace();
            meeting = null;
            rootView.setVisibility(View.GONE);
            return;
        }
        // The message's receiver id feeds the limit-code lookup that chooses between selection and
        // details.
        setupParticipants(message.getToId());
        resizeListView();
        createCallback();
    }

    /**
     * Keeps the bean and applies it only once createView has run; before that, only the field is
     * set.
     */
    public void setBean(YouZoneMessageBean meetingBean, JsonCallback callbackListener) {
        this.meetingBean = meetingBean;
        if (rootView == null)
            return;
        applyBean(meetingBean, callbackListener);
    }

    /**
     * The bean must be a MeetingBean because of the cast below. message is left as it was, so
     * saving and the title fallback use the message from an earlier bindMessage, or are skipped if
     * none was bound.
     */
    public void applyBean(YouZoneMessageBean bean, JsonCallback callbackListener) {

        if (rootView == null || bean == null) {
            return;
        }
        this.callbackListener = callbackListener;
        this.meeting = (MeetingBean) bean;
        // Uses the bean's own receiver id for the limit-code lookup.
        setupParticipants(meeting.getToId());
        resizeListView();
        createCallback();
    }

    private void createCallback() {
        callback = new ResultCallback2() {
            @Override
            public void onResult(Object result) {
                if (result == null) {
                    return;
                }
                // JSONObject replies are action responses that carry the request keys; String
                // replies are status words passed straight to postResult.
                if (result instanceof JSONObject) {
                    handleResponse(result);
                } else if (result instanceof String) {
                    postResult((String) result);
                }
            }
        };
    }

    /**
     * The view depends on the code from CalendarParticipantUtils and the selectcomfirm flag. Code
     * 126 with selection still open shows the selection list, and code 135 or a finished selection
     * fills in the details. Any other code with selection open shows the label layout without
     * filling the details.
     */
    @SuppressLint("ResourceAsColor")
    private void setupParticipants(String itemId) {
        CalendarAttributes calendarInfo = meeting.getShowData().getAttributes();
        // Without attributes, neither layout is touched.
        if (calendarInfo == null) {
            return;
        }

        int code = CalendarParticipantUtils.getMeetingLimitCode(itemId, meeting);
        boolean selectcomfirm = meeting.isSelectcomfirm();
        if (code == 126 && !selectcomfirm) {
            selectLayout.setVisibility(View.VISIBLE);
            // This branch already requires selectcomfirm to be false, so the label layout is
            // hidden here.
            if (!selectcomfirm) {
                labelLayout.setVisibility(View.GONE);
            } else {
                labelLayout.setVisibility(View.VISIBLE);
            }
            List<CalendarParticipates> participates = calendarInfo.getParticipates();
            // Only participants whose getNumber() is above 1 need a choice, and each keeps its
            // index in the full list so replies can write back to the right entry. Example:
            // numbers [1, 2, 3] give attendees at positions 1 and 2.
            final List<CalendarParticipates> attendees = new ArrayList<>();
            participateAdapter = new ParticipatesAdapter(activity, attendees);
            for (int i = 0; i < participates.size(); i++) {
                CalendarParticipates p = participates.get(i);
                if (p.getNumber() > 1) {
                    p.setParticipatesPosition(i);
                    attendees.add(p);
                }
            }
            // The adapter is created before the list is filled, and it is set on the ListView only
            // when at least one participant qualifies.
            if (attendees.size() > 0) {
                selectList.setAdapter(participateAdapter);
            }
            selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Once the selection is confirmed, row taps send nothing.
                    if (meeting.isSelectcomfirm()) {
                        return;
                    }
                    CalendarParticipates bean = attendees.get(position);
                    JSONObject result = new JSONObject();
                    try {
                        result.put("action", "meeting_select_list_item");
                        result.put("selectBean", bean);
                        result.put("itemposition", position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The reply has to add a userBean to this JSON; handleResponse ignores it
                    // otherwise.
                    callbackListener.onCallback(result, callback);
                }
            });
            if (!selectcomfirm) {
                selectDoneText.setClickable(true);
                selectDoneText.setText(R.string.xy_ai_chat_comfirm);
                selectDoneText.setTextColor(Color.parseColor("#47BAEE"));
                selectDoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirm is sent only when every attendee with at least one info has
                        // one checked. For example, infos [unchecked, unchecked] reach the last
                        // index with none checked, and the method returns. An attendee with no
                        // infos passes, because the inner loop never runs.
                        for (int i = 0; i < attendees.size(); i++) {
                            boolean isJudgeInfo = false;
                            for (int j = 0; j < attendees.get(i).getInfos().size(); j++) {
                                if (attendees.get(i).getInfos().get(j).isChecked()) {
                                    isJudgeInfo = true;
                                }
                                if (j == attendees.get(i).getInfos().size() - 1 && !isJudgeInfo) {
                                    return;
                                }
                            }

                        }
                        JSONObject result = new JSONObject();
                        try {
                            result.put("action", "meeting_select_confirm");
                            result.put("attendPerson", attendees);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callbackListener.onCallback(result, callback);
                    }
                });
            }
        } else {
            selectLayout.setVisibility(View.GONE);
            labelLayout.setVisibility(View.VISIBLE);
        }
        if ((code == 135) || selectcomfirm) {
            refreshDetails();
        }
    }

    private void refreshDetails() {


        // The flags are re-read from the meeting, overwriting any value updateStatus has just set;
        // cancelled takes precedence over confirmed.
        cancelled = this.meeting.isClickcancel();
        confirmed = this.meeting.isClickcomfirm();

        bottomLayout.setVisibility(View.VISIBLE);
        if (cancelled) {
            todoLayout.setVisibility(View.GONE);
            doneText.setVisibility(View.VISIBLE);
            doneText.setText(R.string.xy_ai_chat_cancel_result);
        } else if (confirmed) {
            todoLayout.setVisibility(View.GONE);
            doneText.setVisibility(View.VISIBLE);
            doneText.setText(R.string.xy_ai_chat_comfirm_result);
        } else {
            // The divider is hidden only in the pending state; the two done states leave it as the
            // layout set it.
            bottomDivider.setVisibility(View.GONE);
            todoLayout.setVisibility(View.VISIBLE);
            doneText.setVisibility(View.GONE);
        }
        CalendarAttributes calendarInfo = meeting.getShowData().getAttributes();
        String title = calendarInfo.getTopic();
        // An empty topic falls back to the business entity title, which is also written into the
        // attributes so the next serialization saves it.
        if (TextUtils.isEmpty(title) && null != message) {
            calendarInfo.setTopic(message.getChatContent().getYyAppBusinessEntity().getTitle());
            subjectText.setText(message.getChatContent().getYyAppBusinessEntity().getTitle());
        } else {
            subjectText.setText(title);
        }

        String location = calendarInfo.getLocation();
        locationText.setText(location);

        // The inviter line shows the name of the current session user from the local user store,
        // not a field of the meeting; it stays unchanged when that user is not found.
        YYUser user = YYIMChatManager.getInstance().queryUser(YYIMSessionManager.getInstance().getUserId());
        if (user != null)
            inviterText.setText(user.getName());
        String time = calendarInfo.getTime();
        timeText.setText(time);
    }

    /**
     * Returns if createView has not run yet; otherwise it moves the view change onto the UI
     * thread, whatever thread delivers the reply.
     */
    @SuppressLint("ResourceAsColor")
    public void postResult(final String status) {
        if (todoLayout == null || doneText == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateStatus(status);
            }
        });
    }

    private void updateStatus(String status) {
        // selectperson redraws the rows, selectcomfirm switches from selection to details, and
        // comfirm marks the card confirmed; any other string, such as cancel, is shown as
        // cancelled.
        if (status.equals("selectperson")) {
            participateAdapter.notifyDataSetChanged();
        } else if (status.equals("selectcomfirm")) {
            labelLayout.setVisibility(View.VISIBLE);
            selectDoneText.setText(R.string.xy_ai_chat_comfirm_result);
            selectDoneText.setTextColor(Color.parseColor("#999999"));
            selectDoneText.setClickable(false);
            selectLayout.setVisibility(View.GONE);
            refreshDetails();
        } else {
            if (status.equals("comfirm")) {
                todoLayout.setVisibility(View.GONE);
                doneText.setVisibility(View.VISIBLE);
                doneText.setText(R.string.xy_ai_chat_comfirm_result);
                confirmed = true;
            } else {
                todoLayout.setVisibility(View.GONE);
                doneText.setVisibility(View.VISIBLE);
                doneText.setText(R.string.xy_ai_chat_cancel_result);
                cancelled = true;
            }
            refreshDetails();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        JSONObject result = new JSONObject();

        // Confirm and cancel both send the current attributes, and handleResponse treats the reply
        // under the same action name.
        if (id == R.id.bt_positive) {
            try {
                result.put("action", "meeting_confirm");
                result.put("calendarInfo", meeting.getShowData().getAttributes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackListener.onCallback(result, callback);
        } else if (id == R.id.bt_negative) {
            try {
                result.put("calendarInfo", meeting.getShowData().getAttributes());
                result.put("action", "meeting_cancel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackListener.onCallback(result, callback);
        } else if (id == R.id.tv_label_title || id == R.id.ll_meeting) {
            try {
                // A cancelled card ignores taps. A confirmed one sends meeting_confirm_card with
                // fromId and qzid from the meeting's extend values; otherwise the attributes go
                // out as a meeting_card request.
                if (cancelled) {
                    return;
                }
                if (confirmed) {
                    result.put("action", "meeting_confirm_card");
                    result.put("fromId",meeting.getExtendValue("fromId"));
                    result.put("qzid",meeting.getExtendValue("qzid"));
                } else {
                    result.put("action", "meeting_card");
                    result.put("calendarInfo", meeting.getShowData().getAttributes());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            callbackListener.onCallback(result, callback);
        }
    }

    /**
     * 动态计算listview的高度
     */
    public void resizeListView() {
        // A null adapter means no selection list was built, so the height is left alone.
        if (participateAdapter == null)
            return;
        int totalHeight = 0;
        for (int i = 0; i < participateAdapter.getCount(); i++) {
            // Each row is built fresh and measured with measure(0, 0), which leaves width and
            // height unspecified, so the sum is the rows' natural content height.
            View listItem = participateAdapter.getView(i, null, selectList);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }
        // listView的总高度=子项的总高度+每条间隔的总高度
        ViewGroup.LayoutParams params = selectList.getLayoutParams();
        // Dividers sit only between rows: 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 =
        // 304 px, and zero rows give 0. The fixed height lets every row show without the list
        // scrolling.
        params.height = totalHeight + (selectList.getDividerHeight() * Math.max(0, participateAdapter.getCount() - 1));
        selectList.setLayoutParams(params);
    }

    /**
     * Applies a reply according to its action field. Keys such as calendarInfo, selectBean,
     * userBean and attendPerson are cast straight to Java types, so the reply must hold those
     * objects themselves, not nested JSON.
     */
    private void handleResponse(Object result) {
        JSONObject resultMeeting = (JSONObject) result;
        String action = resultMeeting.optString("action");
        if ("meeting_cancel".equals(action)) {
            // optInt returns 0 when code is missing or not a number, so a reply is applied only
            // when it carries a non-zero code.
            if ((result instanceof JSONObject) && resultMeeting.optInt("code") == 0) {
                return;
            }
            meeting.setClickcancel(true);
            String content = new Gson().toJson(meeting);
            saveMessageContent(content);
            postResult("cancel");
        } else if ("meeting_select_confirm".equals(action)) {
            if (result == null) {
                return;
            }
            if ((result instanceof JSONObject) && resultMeeting.optInt("code") == 0) {
                return;
            }
            List<CalendarParticipates> attendPerson = (List<CalendarParticipates>) resultMeeting.opt("attendPerson");
            for (int i = 0; i < attendPerson.size(); i++) {
                // Each attendee's stored position picks its entry in the meeting, and that entry's
                // infos are cut down to the checked one. For example, [a, b checked, c] becomes
                // [b] at j = 1, and the loop ends because the size is now 1.
                List<CalendarPersonInfos> infosList = meeting.getShowData().getAttributes().getParticipates().get(attendPerson.get(i).getParticipatesPosition()).getInfos();
                for (int j = 0; j < infosList.size(); j++) {
                    if (infosList.get(j).isChecked()) {
                        CalendarPersonInfos infos = infosList.get(j);
                        infosList.clear();
                        infosList.add(infos);
                    }
                }
            }
            meeting.setSelectcomfirm(true);
            String content = new Gson().toJson(meeting);
            saveMessageContent(content);
            postResult("selectcomfirm");
        } else if ("meeting_select_list_item".equals(action)) {
            CalendarParticipates selectParticipates = (CalendarParticipates) resultMeeting.opt("selectBean");
            CalendarPersonInfos itemClickBean = (CalendarPersonInfos) resultMeeting.opt("userBean");
            if (itemClickBean == null) {
                return;
            }
            // The tapped person becomes the only checked info of that participant, matched by
            // memberid; a person not found in the list is appended.
            boolean isExist = false;
            List<CalendarPersonInfos> infosList = selectParticipates.getInfos();
            for (int i = 0; i < infosList.size(); i++) {
                if (itemClickBean.getMemberid().equals(infosList.get(i).getMemberid())) {
                    infosList.get(i).setChecked(true);
                    isExist = true;
                } else {
                    infosList.get(i).setChecked(false);
                }
            }
            if (!isExist) {
                infosList.add(itemClickBean);
            }
            // Written back at the saved position so the serialized meeting carries the choice.
            meeting.getShowData().getAttributes().getParticipates().get(selectParticipates.getParticipatesPosition()).setInfos(infosList);
            String content = new Gson().toJson(meeting);
            saveMessageContent(content);
            postResult("selectperson");
        } else if ("meeting_confirm".equals(action)) {
            if (result == null) {
                return;
            }
            if (result instanceof JSONObject && resultMeeting.optInt("code") == 0) {
                return;
            }
            CalendarAttributes calendarAttributes = (CalendarAttributes) resultMeeting.opt("calendarInfo");
            meeting.getShowData().setAttributes(calendarAttributes);
            meeting.setClickcomfirm(true);
            // The meeting is serialized before the ids go onto the message entity;
            // saveMessageContent stores the whole chat content, so both changes reach the store
            // together.
            String content = new Gson().toJson(meeting);
            String fromId = resultMeeting.optString("fromId");
            String qzid = resultMeeting.optString("qzid");
            if (null != message) {
                message.getChatContent().getYyAppBusinessEntity().setFrom_id(fromId);
                message.getChatContent().getYyAppBusinessEntity().setQz_id(qzid);
            }
            saveMessageContent(content);
            postResult("comfirm");
        } else if ("meeting_card".equals(action)) {
            if (result == null) {
                return;
            }
            if (result instanceof JSONObject && resultMeeting.optInt("code") == 0) {
                return;
            }
            CalendarAttributes calendarAttributes = (CalendarAttributes) resultMeeting.opt("calendarInfo");
            meeting.getShowData().setAttributes(calendarAttributes);
            meeting.setClickcomfirm(true);
            String content = new Gson().toJson(meeting);
            String fromId = resultMeeting.optString("fromId");
            String qzid = resultMeeting.optString("qzid");
            if (null != message) {
                message.getChatContent().getYyAppBusinessEntity().setFrom_id(fromId);
                message.getChatContent().getYyAppBusinessEntity().setQz_id(qzid);
            }
            saveMessageContent(content);
            postResult("comfirm");
        } else if ("meeting_confirm_card".equals(action)) {
        }
    }

    //更新 message 的内容，并更新到数据库
    private void saveMessageContent(String newContent) {
        // Without a bound message, the new state stays only in memory.
        if (message != null) {
            message.getChatContent().getYyAppBusinessEntity().setContent(newContent);
            // Saved under the message's pid, so a card rebuilt from the stored message shows the
            // same state.
            YYIMChatManager.getInstance().updateLocalBusinessMessage(message.getPid(), message.getChatContent());
        }
    }

    /**
     * 构造离线数据源格式
     */
    private JSONObject buildShowData(JSONObject attributes) {
        // Content with a top-level attributes object is wrapped as {code, modelID, modelData,
        // text, inContext, showData: {attributes}}, the shape MeetingBean reads through
        // getShowData(). Content without that object is returned unchanged and parsed as it is.
        JSONObject attributeObj = attributes.optJSONObject("attributes");
        if (attributeObj == null) {
            return attributes;
        }
        JSONObject all = new JSONObject();
        JSONObject showData = new JSONObject();
        try {
            showData.put("attributes", attributeObj);
            all.put("code", 1);
            all.put("modelID", 13);
            all.put("modelData", new JSONObject());
            all.put("text", "是否创建会议？");
            all.put("inContext", false);
            all.put("showData", showData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return all;
    }
}
