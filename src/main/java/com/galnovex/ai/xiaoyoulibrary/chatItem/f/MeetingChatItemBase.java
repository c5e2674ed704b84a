/*
 * Binds a meeting message into a MeetingViewHolder and turns the meeting card's actions into
 * plugin calls through the adapter's ActivityBridge. bind gets a MeetingBean from the BaseBean,
 * which is cached on the BaseBean after the first Gson parse, shows its text, and hands the bean
 * and a JsonCallback to the MeetingCardView. When the card fires, the callback puts that bean back
 * into the shared meetingBean field. handleMeetingAction then switches on the "action" string: it
 * edits the bean's calendar attributes or flags, may post a reply message to the adapter on the UI
 * thread, and reports a result tag through ResultCallback2. The meetingBean field is rewritten on
 * every bind and every card event, so handleMeetingAction copies it into a local before
 * registering plugin callbacks.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.f;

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
import com.galnovex.xy.im.bean.CalendarParticipates;
import com.galnovex.xy.im.bean.CalendarPersonInfos;
import com.galnovex.xy.im.bean.MeetingBean;
import com.galnovex.xy.im.meeting.MeetingCardView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MeetingChatItemBase extends BaseChatItem {

    private MeetingBean meetingBean;
    /**
     * Set from the constructor context by a cast, so this item must be created with an Activity;
     * replies and plugin calls both use it.
     */
    private Activity activity;

    public MeetingChatItemBase(Context context) {
        super(context);
        activity = (Activity) context;
    }

    @Override
    public void bind(ChatViewHolder holder, BaseBean baseBean) {
        // A holder of any other type is ignored and nothing is bound.
        if(holder instanceof MeetingViewHolder){
            // 解析消息体
            meetingBean = resolveMeetingBean(baseBean);
            MeetingViewHolder holder1 = (MeetingViewHolder) holder;
            String txtMessage = meetingBean.getText();
            holder1.chatText.setText(txtMessage);
            showMeeting(meetingBean, holder1.meetingView);
        }
    }

    /**
     * Reuses the MeetingBean already stored on the BaseBean and parses only when none is there. It
     * then stores the bean back, so later binds of the same message skip Gson and keep flags such
     * as clickcancel set by earlier actions.
     */
    private MeetingBean resolveMeetingBean(BaseBean baseBean) {
        MeetingBean meetingBean = (MeetingBean) baseBean.getYouZoneMessageBean();
        if(meetingBean == null) {
            meetingBean = parseMeetingBean(baseBean);
        }
        baseBean.setYouZoneMessageBean(meetingBean);
        return meetingBean;
    }

    private MeetingBean parseMeetingBean(BaseBean baseBean) {
        // Parses the message's toString() text as JSON into a MeetingBean; Gson throws
        // JsonSyntaxException when the text is not valid JSON.
        return new Gson().fromJson(baseBean.getMessage().toString(), MeetingBean.class);
    }

    /***
     * 展示会议视图
     */
    private void showMeeting(MeetingBean singaleSchedule, MeetingCardView meetingView){
        // Without calendar attributes there is nothing to show, so the card view gets neither the
        // bean nor an action callback.
        if (singaleSchedule.getShowData().getAttributes() == null) {
            return;
        }
        // 会议行为处理事件
        meetingView.setBean(singaleSchedule, new JsonCallback() {
            @Override
            public void onCallback(JSONObject data, ResultCallback2 callback) {
                if(data == null){
                    return;
                }
                // A later bind may have replaced the field with another message's bean, so the
                // bean this card was built with is restored before dispatching.
                meetingBean = singaleSchedule;
                handleMeetingAction(data, callback);
            }
        });
    }

    /**
     * Switches on data's "action" string, and an unknown action does nothing. Every branch except
     * meeting_select_confirm needs a non-null ActivityBridge from the adapter and does nothing
     * without one.
     */
    private void handleMeetingAction(JSONObject data, ResultCallback2 callback){
        // Copied into a final local so the plugin callbacks act on this bean even if the field
        // changes before they run.
        final MeetingBean meetingBean = this.meetingBean;

        // Passed to most plugins; the two selection branches edit the participant lists under it
        // in place.
        final CalendarAttributes attributes = meetingBean.getShowData().getAttributes();

        String action = data.optString("action");
        ActivityBridge activityBridge = adapter.getListener();

        if("meeting_cancel".equals(action)){// 取消
            if(activityBridge != null) {
                // A null result, or a JSONObject whose code is 0, stops here; optInt also gives 0
                // when "code" is missing. Any other result marks the bean cancelled, posts the
                // reply and reports "cancel".
                activityBridge.invokePlugin(activity, "meeting_cancel", attributes, new ObjectCallback() {
                    @Override
                    public void onResult(Object data) {
                        if(data == null){
                            return;
                        }
                        if((data instanceof JSONObject) && ((JSONObject) data).optInt("code") == 0) {
                            return;
                        }
                        meetingBean.setClickcancel(true);
                        sendReply("好的，那我就不安排啦。");
                        callback.onResult("cancel");
                    }
                });
            }
        }else if("meeting_select_confirm".equals(action)){// 直接选择完成
            // opt returns the stored object as it is, so the card view has to put a List of
            // CalendarParticipates under "attendPerson".
            List<CalendarParticipates>
                    attendPerson = (List<CalendarParticipates>) data.opt("attendPerson");

            for (int i = 0; i < attendPerson.size(); i++) {
                CalendarParticipates calendarParticipates = attendPerson.get(i);
                // participatesPosition indexes the matching group in attributes.getParticipates(),
                // so the edit lands on the bean's own data rather than on the entry passed in.
                int position = calendarParticipates.getParticipatesPosition();
                CalendarParticipates participates = (CalendarParticipates) attributes.getParticipates().get(position);
                List<CalendarPersonInfos> infos = participates.getInfos();

                for (int j = 0; j < infos.size(); j++) {
                    CalendarPersonInfos infos1 = infos.get(j);

                    // When an entry is checked, the group's list is cleared and refilled with just
                    // that entry, which drops the unchecked people.
                    if (infos1.isChecked()) {
                        // 去除未选人员信息
                        CalendarPersonInfos infos2 = infos1;
                        infos.clear();
                        infos.add(infos2);
                    }
                }
            }
            // The flag is set on the bean cached in the BaseBean, so it remains after the message
            // is bound again.
            meetingBean.setSelectcomfirm(true);
            callback.onResult("selectcomfirm");
        }else if("meeting_select_list_item".equals(action)){// 选择人\会议室\时间
            if(activityBridge != null) {
                // The group being edited comes from the card view; it goes to the plugin, and its
                // infos list is updated when a person comes back.
                final CalendarParticipates participates = (CalendarParticipates) data.opt("selectBean");
                data.optInt("itemposition");

                activityBridge.invokePlugin(activity, "meeting_select_list_item", participates, new ObjectCallback() {
                    @Override
                    public void onResult(Object data) {
                        if(data == null){
                            return;
                        }
                        // Only a CalendarPersonInfos result is handled, and it is matched by
                        // memberid. The match becomes the only checked entry. If nothing matches,
                        // every existing entry is unchecked and the returned person is appended.
                        // For example, [A checked, B] with B returned gives [A, B checked]; with C
                        // returned it gives [A, B, C].
                        if(data instanceof CalendarPersonInfos) {
                            // 返回时处理
                            CalendarPersonInfos infos = (CalendarPersonInfos) data;
                            List<CalendarPersonInfos> lc = participates.getInfos(); // 原始数据
                            boolean isSelected = false;
                            for (int i = 0; i < lc.size(); i++) {
                                if (infos.getMemberid().equals(lc.get(i).getMemberid())) {
                                    isSelected = true;
                                    lc.get(i).setChecked(true);
                                } else {
                                    lc.get(i).setChecked(false);
                                }
                            }
                            if(isSelected == false) {
                                lc.add(infos);
                            }
                            ((CalendarParticipates) meetingBean.getShowData().getAttributes().getParticipates()
                                    .get(participates.getParticipatesPosition())).setInfos(lc);// 赋值给原始数据
                            // The list has just been written back to the bean's group at
                            // participatesPosition, so whatever the card does on "selectperson"
                            // reads the updated data.
                            callback.onResult("selectperson");
                        }
                    }
                });
            }
        }else if("meeting_confirm".equals(action)){// 创建会议

            if(activityBridge != null) {
                // As with cancel, null or code 0 stops. Otherwise fromId and qzid from the result
                // are kept as extend values on the bean, so a later meeting_confirm_card can send
                // them back. optString gives an empty string for a missing key.
                activityBridge.invokePlugin(activity, "meeting_confirm", attributes, new ObjectCallback() {
                    @Override
                    public void onResult(Object data) {
                        if(data == null){
                            return;
                        }
                        if((data instanceof JSONObject) && ((JSONObject) data).optInt("code") == 0) {
                            return;
                        }
                        JSONObject data1 = (JSONObject) data;
                        String fromId = data1.optString("fromId");
                        String qzid = data1.optString("qzid");

                        meetingBean.setClickcomfirm(true);
                        meetingBean.setExtendValue("fromId", fromId);
                        meetingBean.setExtendValue("qzid", qzid);

                        sendReply("创建会议成功。");
                        callback.onResult("comfirm");
                    }
                });
            }
        }else if("meeting_card".equals(action)){// 点击卡片事件
            if(activityBridge != null) {
                // Handled exactly as meeting_confirm: it marks the bean confirmed, stores fromId
                // and qzid, posts the same reply and reports "comfirm".
                activityBridge.invokePlugin(activity, "meeting_card", attributes, new ObjectCallback() {
                    @Override
                    public void onResult(Object data) {
                        if(data == null){
                            return;
                        }

                        if((data instanceof JSONObject) && ((JSONObject) data).optInt("code") == 0) {
                            return;
                        }
                        JSONObject data1 = (JSONObject) data;
                        String fromId = data1.optString("fromId");
                        String qzid = data1.optString("qzid");

                        meetingBean.setClickcomfirm(true);
                        meetingBean.setExtendValue("fromId", fromId);
                        meetingBean.setExtendValue("qzid", qzid);

                        sendReply("创建会议成功。");
                        callback.onResult("comfirm");
                    }
                });
            }
        }else if("meeting_confirm_card".equals(action)){// 会议卡片点击事件
            if(activityBridge != null){

                // Sends back the fromId and qzid stored by an earlier meeting_confirm or
                // meeting_card result. No callback is passed, so nothing is reported to the card.
                JSONObject objectData = new JSONObject();
                try {
                    objectData.put("fromId", meetingBean.getExtendValue("fromId"));
                    objectData.put("qzid", meetingBean.getExtendValue("qzid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                activityBridge.invokePlugin(activity, "meeting_confirm_card", objectData, null);
            }
        }
    }

    // 发送回复消息
    private void sendReply(String text){
        // Builds a text message with code 1 and direction 0, setting the text on both the TextBean
        // and the BaseBean that wraps it.
        final BaseBean textBean = new BaseBean();
        TextBean messageBean = new TextBean();
        messageBean.setText(text);
        messageBean.setCode(1);

        textBean.setDirection(0);
        textBean.setText(text);
        textBean.setCode(1);
        textBean.setMessageBean(messageBean);// 文本数据

        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise. This keeps adapter changes on the UI thread whichever thread the plugin calls
        // back on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.addMessage(textBean);
            }
        });
    }
}
