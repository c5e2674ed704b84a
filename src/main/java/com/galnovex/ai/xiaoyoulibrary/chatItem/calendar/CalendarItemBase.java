/*
 * Renders a calendar message and turns schedule card actions into plugin calls. bind parses or
 * reuses the CalendarBean cached on the message, shows its text and hands the bean to a
 * ScheduleCardView, whose callback routes each action to handleAction. handleAction asks the
 * adapter's ActivityBridge to run the matching plugin; in the plugin's result it edits the shared
 * bean, flags it and reports a short tag back to the card. Confirmation results store fromId and
 * qzid on the bean, and a later schedule_confirm_card action sends them on, so that action depends
 * on a confirm having run first.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.calendar;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.callback.ActivityBridge;
import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;
import com.galnovex.ai.xiaoyoulibrary.chatItem.BaseChatItem;
import com.galnovex.ai.xiaoyoulibrary.chatItem.ChatViewHolder;
import com.galnovex.xy.im.callback.JsonCallback;
import com.galnovex.xy.im.callback.ResultCallback2;
import com.galnovex.xy.im.bean.CalendarAttributes;
import com.galnovex.xy.im.bean.CalendarBean;
import com.galnovex.xy.im.bean.CalendarParticipates;
import com.galnovex.xy.im.bean.CalendarPersonInfos;
import com.galnovex.xy.im.meeting.ScheduleCardView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CalendarItemBase extends BaseChatItem {
    /**
     * Cast from the constructor context, so this item must be built with an Activity; it is passed
     * to every plugin call and used to post reply messages to the UI thread.
     */
    private Activity activity;
    /**
     * Bean of the most recently bound message; the card callbacks read this field when they fire,
     * not when bind ran.
     */
    private CalendarBean calendarBean;
    public CalendarItemBase(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    public void bind(ChatViewHolder holder, BaseBean bean) {
        if (holder instanceof CalendarViewHolder) {
            calendarBean = getCalendarBean(bean);
            CalendarViewHolder viewHolder = (CalendarViewHolder) holder;
            String text = calendarBean.getText();
            viewHolder.textView.setText(text);
            bindCalendarView(viewHolder.calendarHelper);
        }
    }

    /**
     * Returns the bean already stored on the message and parses the raw message only the first
     * time; storing it back means the flags and selections changed by handleAction survive later
     * rebinds of the same message.
     */
    private CalendarBean getCalendarBean(BaseBean data) {
        CalendarBean calendarBean = (CalendarBean) data.getYouZoneMessageBean();
        if (calendarBean == null) {
            calendarBean = parseCalendarBean(data);
        }
        data.setYouZoneMessageBean(calendarBean);
        return calendarBean;
    }

    private CalendarBean parseCalendarBean(BaseBean data) {
        return new Gson().fromJson(data.getMessage().toString(), CalendarBean.class);
    }

    private void bindCalendarView(ScheduleCardView scheduleCardView) {
        // A card whose show data has no attributes is left unbound, so no action callback is
        // installed for it.
        if(calendarBean.getShowData().getAttributes() != null){
            scheduleCardView.bindBean(calendarBean, new JsonCallback() {
                @Override
                public void onCallback(JSONObject param, ResultCallback2 resultCallback2) {
                    if(param == null){
                        return;
                    }else {
                        handleAction(param,resultCallback2);
                    }
                }
            });
        }
    }

    /**
     * Dispatches on the action string, and unknown actions do nothing. Every branch except
     * schedule_select_confirm needs a non-null ActivityBridge from the adapter and silently does
     * nothing without one.
     */
    private void handleAction(JSONObject param,ResultCallback2  resultCallback){
        CalendarAttributes attributes = calendarBean.getShowData().getAttributes();
        String action = param.optString("action");
        ActivityBridge activityBridge = adapter.getListener();
        if("schedule_cancel".equals(action)){//不安排
            if (activityBridge != null) {
                activityBridge.invokePlugin(activity, "schedule_cancel", attributes, new ObjectCallback() {
                    @Override
                    public void onResult(Object returnObj) {
                        // A null result, or a JSONObject whose code is 0, ends here with no
                        // change; because optInt returns 0 for a missing key, a JSONObject without
                        // a code also stops here. Any other result sends the reply, flags the
                        // cancel and reports cancel to the card.
                        if (returnObj == null) {
                            return;
                        }
                        if(returnObj instanceof JSONObject && ((JSONObject) returnObj).optInt("code") == 0){
                            return;
                        }
                        sendTextMessage("好的，那我就不安排啦。");
                        calendarBean.setClickcancel(true);
                        resultCallback.onResult("cancel");
                    }
                });
            }
        }else if("schedule_select_confirm".equals(action)){

            // attendPerson must hold a Java List of CalendarParticipates, not a JSONArray; each
            // entry's participates position indexes into the bound attributes' participant list.
            List<CalendarParticipates> attendPerson = (List<CalendarParticipates>) param.opt("attendPerson");
            for (int i = 0; i < attendPerson.size(); i++) {
                CalendarParticipates calendarParticipates = attendPerson.get(i);
                CalendarParticipates calendarParticipates1 = attributes.getParticipates().get(calendarParticipates.getParticipatesPosition());
                List<CalendarPersonInfos> infos = calendarParticipates1.getInfos();
                // Narrows the participant's infos to one checked person. Once a checked entry is
                // found the list shrinks to size 1, so the loop ends: for [A, B checked, C
                // checked] the result is [B].
                for (int j = 0; j < infos.size(); j++) {
                    if(infos.get(j).isChecked()){
                        CalendarPersonInfos infos1 = infos.get(j);
                        infos.clear();
                        infos.add(infos1);
                    }
                }
            }

            // No plugin call is made here, so the flag and the selectcomfirm tag are set
            // synchronously.
            calendarBean.setSelectcomfirm(true);
            resultCallback.onResult("selectcomfirm");
        }else if("schedule_select".equals(action)){

            if (activityBridge != null) {
                // selectBean must be a CalendarParticipates object; the callback below edits its
                // infos list in place.
                final CalendarParticipates participates = (CalendarParticipates) param.opt("selectBean");
                activityBridge.invokePlugin(activity, "schedule_select", participates, new ObjectCallback() {
                    @Override
                    public void onResult(Object returnObj) {
                        if (returnObj == null) {
                            return;
                        } else {
                            // Only a CalendarPersonInfos result is applied; any other non-null
                            // result is dropped.
                            if(returnObj instanceof CalendarPersonInfos){
                                CalendarPersonInfos calendarPersonInfos = (CalendarPersonInfos) returnObj;
                                List<CalendarPersonInfos> infos = participates.getInfos();
                                boolean isContains =false;
                                for (int i = 0; i < infos.size(); i++) {
                                    //已存在相同memberid的人员则将其选中，否则追加所选人员
                                    if(calendarPersonInfos.getMemberid().equals(infos.get(i).getMemberid())){
                                        infos.get(i).setChecked(true);
                                        isContains = true;
                                    }else {
                                        infos.get(i).setChecked(false);
                                    }
                                }
                                // Example: for infos [m1, m2], picking m2 leaves m1 unchecked and
                                // m2 checked; picking m3 unchecks both and appends m3 as returned.
                                if(!isContains){
                                    infos.add(calendarPersonInfos);
                                }

                                // Writes the edited list back to the participant at the same
                                // position in the bound bean, so the card sees the selection.
                                List<CalendarParticipates> participates1 = calendarBean.getShowData().getAttributes().getParticipates();
                                CalendarParticipates calendarParticipates = participates1.get(participates.getParticipatesPosition());
                                calendarParticipates.setInfos(infos);
                                resultCallback.onResult("selectperson");
                            }
                        }
                    }
                });
            }
        }else if("schedule_confirm".equals(action)){

            if (activityBridge != null) {
                activityBridge.invokePlugin(activity, "schedule_confirm", attributes, new ObjectCallback() {
                    @Override
                    public void onResult(Object returnObj) {
                        if (returnObj == null) {
                            return;
                        }
                        // Same early exit as the cancel branch; otherwise the result is read as a
                        // JSONObject, and its fromId and qzid are kept as extend values for
                        // schedule_confirm_card.
                        if(returnObj instanceof JSONObject && ((JSONObject) returnObj).optInt("code") == 0){
                            return;
                        }
                        JSONObject result = (JSONObject) returnObj;
                        String fromId = result.optString("fromId");
                        String qzid = result.optString("qzid");
                        sendTextMessage("添加日程成功。");
                        calendarBean.setClickcomfirm(true);
                        calendarBean.setExtendValue("fromId",fromId);
                        calendarBean.setExtendValue("qzid",qzid);
                        resultCallback.onResult("comfirm");
                    }
                });
            }
        }else if("schedule_card".equals(action)){

            // The card variant is handled exactly like schedule_confirm, with the same reply,
            // flag, stored ids and comfirm tag.
            if (activityBridge != null) {
                activityBridge.invokePlugin(activity, "schedule_card", attributes, new ObjectCallback() {
                    @Override
                    public void onResult(Object returnObj) {
                        if (returnObj == null) {
                            return;
                        }
                        if(returnObj instanceof JSONObject && ((JSONObject) returnObj).optInt("code") == 0){
                            return;
                        }
                        JSONObject result = (JSONObject) returnObj;
                        String fromId = result.optString("fromId");
                        String qzid = result.optString("qzid");
                        sendTextMessage("添加日程成功。");
                        calendarBean.setClickcomfirm(true);
                        calendarBean.setExtendValue("fromId",fromId);
                        calendarBean.setExtendValue("qzid",qzid);
                        resultCallback.onResult("comfirm");
                    }
                });
            }
        }else if("schedule_confirm_card".equals(action)){

            if (activityBridge != null) {
                // Sends the fromId and qzid stored by an earlier confirm; no callback is passed,
                // so the card gets no result tag from this action.
                JSONObject json = new JSONObject();
                try {
                    json.put("fromId",calendarBean.getExtendValue("fromId"));
                    json.put("qzid",calendarBean.getExtendValue("qzid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                activityBridge.invokePlugin(activity, "schedule_confirm_card", json, null);
            }
        }
    }

    /**
     * Adds a reply as a new message, with direction 0 and code 1 on both the BaseBean and its
     * TextBean. The add is posted with runOnUiThread so the adapter changes on the main thread,
     * whichever thread the plugin callback uses.
     */
    private void sendTextMessage(final String content) {
        final BaseBean baseBean = new BaseBean();
        TextBean textBean = new TextBean();
        textBean.setText(content);
        textBean.setCode(1);

        baseBean.setDirection(0);
        baseBean.setText(content);
        baseBean.setCode(1);
        baseBean.setMessageBean(textBean);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addMessage(baseBean);
            }
        });
    }
}
