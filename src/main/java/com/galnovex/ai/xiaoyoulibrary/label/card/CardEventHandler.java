/*
 * Receives a plugin result as a String or JSONObject and, on the UI thread, updates the card bean
 * it was given. The "eventAction" field selects a meeting-order or schedule-create update. On code
 * 1 each update rewrites the bean's show data, leaves only the last operation button visible and
 * asks the chat controller to redraw. setBean must be called before a result arrives, and the bean
 * must be a NewMeetingBean or ScheduleBean to match the event, since it is cast. When needRefresh
 * is set, the chat is cleared after any parsed event, known or not.
 */
package com.galnovex.ai.xiaoyoulibrary.label.card;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarbean.ScheduleBean;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarbean.ScheduleShowData;
import com.galnovex.ai.xiaoyoulibrary.bean.meeting.MeetingShowData;
import com.galnovex.ai.xiaoyoulibrary.bean.meeting.NewMeetingBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.AppParams;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.Buttons;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.CardClickAction;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.ClickParam;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.callback.ObjectCallback;
import com.galnovex.ai.xiaoyoulibrary.util.DateUtils2;
import com.galnovex.ai.xiaoyoulibrary.util.ToastUtils2;

import java.util.List;

import org.json.JSONObject;

public class CardEventHandler implements ObjectCallback {

    private final String TAG = "HandleListenerImp";

    /**
     * Used to post work to the UI thread, reach the chat controller, show toasts and clear the
     * chat.
     */
    private XYAIChatActivityNew activity;

    /**
     * Set through setNeedRefresh; the default false keeps the chat after an event.
     */
    private boolean needRefresh = false;

    /**
     * The message whose data the handlers rewrite in place before the list is redrawn.
     */
    private NewMessageBean bean;

    public CardEventHandler(XYAIChatActivityNew activity){
        this.activity = activity;
    }

    @Override
    public void onResult(Object obj) {

        // Any other result type leaves json null, and handleEvent then returns without clearing
        // the chat, even when needRefresh is set.
        JSONObject json = null;
        try {

            if(obj instanceof String){
                // Text that is not valid JSON throws here; the catch below logs it and nothing is
                // posted.
                json = new JSONObject((String) obj);
            }else if(obj instanceof JSONObject){
                json = (JSONObject) obj;
            }

            // Copied to a local that is assigned once, because the anonymous Runnable can only
            // capture effectively final variables.
            JSONObject finalJson = json;

            // The bean edits and the redraw run on the UI thread, whatever thread calls onResult.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleEvent(finalJson);
                }
            });

        } catch (Exception e) {

            Log.d(TAG, e.getMessage());
        }
    }

    private void handleEvent(JSONObject json){

        if(json == null){
            return;
        }

        // optString gives an empty string when the key is absent, so neither branch matches but
        // the refresh check below still runs.
        String action = json.optString("eventAction");

        if(action.equals("ROBOT_PAGE_ORDER_CONFERENCE")){ //创建会议成功将消息卡片UI替换 更新点击链接 发起下次会议为详情

            handleMeetingOrder(json);

        }else if(action.equals("robotschedulecreate")){//创建日程成功,更新UI
            handleScheduleCreate(json);

        }

        // Runs after either handler and also for unknown actions.
        if(needRefresh){
            activity.clearChat();
        }
    }

    private void handleScheduleCreate(JSONObject json){

        // optInt gives 0 when the key is missing; only 1 counts as success, and other codes leave
        // the card unchanged with no message.
        int code = json.optInt("code");
        if(code == 1){
            String scheduleId = json.optString("scheduleId");
            String topic = json.optString("topic");
            String startTime = json.optString("startTime");
            ScheduleShowData scheduleShowData = ((ScheduleBean) bean).getContent().getShowData();
            scheduleShowData.setTopic(topic);
            scheduleShowData.setTime(startTime);
            // The operation buttons belong to the generic message, so they are read without the
            // cast.
            List<Buttons> buttonGroups = bean.getOperation().getButtons();

            if(buttonGroups != null && buttonGroups.size()>0){

                for (int i = 0; i<buttonGroups.size(); i++){

                    // Only the last button stays visible and receives the scheduleId; with three
                    // buttons, indices 0 and 1 are hidden and index 2 is shown.
                    if(i == buttonGroups.size()-1){
                        buttonGroups.get(i).setVisible(true);

                        JsonObject params = buttonGroups.get(i).getParam().getAppParams().getParams();

                        // Params are created when absent and written back below, so the new object
                        // is stored on the button.
                        if(params == null){
                            params = new JsonObject();
                        }

                        params.addProperty("scheduleId",scheduleId);

                        buttonGroups.get(i).getParam().getAppParams().setParams(params);
                    }else{
                        buttonGroups.get(i).setVisible(false);
                    }

                }

            }

            // Removes the card's click action from the bean after a schedule is created.
            bean.setCardClickAction(null);

            // Redraws the chat list so the edited bean is shown.
            activity.getChatController().notifyDataSetChanged();//通知UI刷新
        }
    }

    private void handleMeetingOrder(JSONObject json){

        int code = json.optInt("code");

        if(code ==1){

            JSONObject params = json.optJSONObject("params");
            // The meeting data sits under params.objectEntity; startTime is read as a long and
            // formatted with DateUtils2.
            JSONObject objectEntity = params.optJSONObject("objectEntity");
            long startTime = objectEntity.optLong("startTime");
            String subject = objectEntity.optString("subject");
            String meetingRoomName = objectEntity.optString("meetingRoomName");

            MeetingShowData info = ((NewMeetingBean)bean).getContent().getShowData();
            info.setLocation(meetingRoomName);
            info.setTopic(subject);
            String timeString = DateUtils2.formatDateTime(startTime);
            info.setTime(timeString);

            List<Buttons> buttonGroups = bean.getOperation().getButtons();

            if(buttonGroups != null && buttonGroups.size()>0){

                for (int i = 0; i<buttonGroups.size(); i++){

                    // The same last-button-visible rule as for schedules, without adding any
                    // params.
                    if(i == buttonGroups.size()-1){
                        buttonGroups.get(i).setVisible(true);
                    }else{
                        buttonGroups.get(i).setVisible(false);
                    }

                }

            }

            CardClickAction action = bean.getCardClickAction();
            if(action != null){

                ClickParam param = action.getParam();

                if(param != null){

                    AppParams appParams = param.getAppParams();
                    if(appParams != null){

                        JsonObject appParams2 = appParams.getParams();

                        JsonElement url2 = appParams2.get("url");

                        String url = url2.getAsString();

                        // Only the actionCode value changes: for example,
                        // "...actionCode=ROBOT_PAGE_ORDER_CONFERENCE&x=1" becomes
                        // "...actionCode=ROBOT_PAGE_MEETING_DETAIL&x=1".
                        url = url.replace("actionCode=ROBOT_PAGE_ORDER_CONFERENCE","actionCode=ROBOT_PAGE_MEETING_DETAIL");

                        appParams2.addProperty("url",url);
                        // The action was edited in place and is stored back on the bean.
                        bean.setCardClickAction(action);
                    }

                }

            }

            activity.getChatController().notifyDataSetChanged();//通知UI刷新
        }else{
            // Any code other than 1 shows a short failure toast and leaves the bean untouched.
            ToastUtils2.showShortToast(activity,"创建失败");
        }
    }

    public void setNeedRefresh(boolean needRefresh) {
        // Read in handleEvent after each parsed event.
        this.needRefresh = needRefresh;
    }

    public void setBean(NewMessageBean bean) {
        // Must be set before onResult runs, because both event handlers cast and edit this bean.
        this.bean = bean;
    }

}
