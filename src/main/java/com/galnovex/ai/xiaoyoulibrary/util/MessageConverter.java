/*
 * Turns IM messages into the chat list's BaseBean, and later turns a bean's stored JSON into a
 * typed message bean. toBaseBean splits on direction: direction 1 becomes a plain text item
 * carrying the sender's avatar and name from the IM user lookup, and any other direction is read
 * as a robot reply from the message's extend JSON. toMessageBean then chooses a Gson target class
 * from the model id that the reply branch stored.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import com.google.gson.Gson;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.adapter.ChatAdapter2;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarbean.ScheduleBean;
import com.galnovex.ai.xiaoyoulibrary.bean.calendarlistbean.ScheduleListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.meeting.NewMeetingBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontactsinfobean.ContactsInfoBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newcontectsbean.ContactsListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newmessagebean.NewMessageBean;
import com.galnovex.ai.xiaoyoulibrary.bean.newselectbean.SelectListBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextModelData;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;

import org.json.JSONObject;

public class MessageConverter {

    /**
     * 将YYMessage转为BaseBean
     * @param aiChatActivityNew
     * @param yyMessage
     * @return
     */
    public static BaseBean toBaseBean(XYAIChatActivityNew aiChatActivityNew, YYMessage yyMessage) {
        if (yyMessage == null) {
            return null;
        }
        BaseBean baseBean = new BaseBean();
        int direction = yyMessage.getDirection();
        String text ;
        // Model id 1002 is the id ChatItemFactory renders with the right text item.
        if (direction == 1){
            YYUser yyUser = YYIMChatManager.getInstance().queryUser(yyMessage.getFromId());
            String photo = yyUser.getAvatar();
            String name = yyUser.getName();
            text = yyMessage.getChatContent().getMessage();
            TextBean textBean=new TextBean();
            textBean.setText(text);
            textBean.setModelID(1002);
            textBean.setModelData(new TextModelData());
            baseBean.setMessageBean(textBean);
            baseBean.setPhoto(photo);
            baseBean.setName(name);
            baseBean.setText(text);
            baseBean.setModelId(1002);
        } else {
           String messageExtend=yyMessage.getChatContent().getExtend();
            JSONObject intelligentResponse= RobotMessageUtils.parseIntelligentResponse(messageExtend);
            // An extend without a usable intelligentResponse makes the whole conversion return
            // null.
            if (null==intelligentResponse){
                return null;
            }
            baseBean.setMessage(intelligentResponse);
            baseBean.setText(intelligentResponse.optString("text"));
            // A missing modelID reads as 0, which ChatItemFactory also renders as left text.
            baseBean.setModelId(intelligentResponse.optInt("modelID"));
            baseBean.setInContext(intelligentResponse.optBoolean("inContext"));
            boolean stopMicrophone = intelligentResponse.optBoolean("stopMicrophone", false);
            baseBean.setStopMicrophone(stopMicrophone);
            // Converting a reply also removes the loading message from the activity's chat
            // adapter, so this is not a side-effect-free conversion; a null message or an unusable
            // extend returns before this step runs.
            refreshChat(aiChatActivityNew);
        }
        // These fields are copied for both directions after the branch.
        baseBean.setFromId(yyMessage.getFromId());
        baseBean.set_id(yyMessage.get_id());
        baseBean.setDirection(direction);
        baseBean.setStatus(yyMessage.getStatus());
        baseBean.setPid(yyMessage.getPid());
        return baseBean;
    }
    /**
     * 删除loading
     * @param xyaiChatActivity
     */
    private static void refreshChat(final XYAIChatActivityNew xyaiChatActivity) {
       final ChatAdapter2 chatController =xyaiChatActivity.getChatController();
        chatController.removeLoadingMessage();

    }

    /**
     * Serializes the stored JSON back to text and parses it with Gson into the class for the model
     * id: 16 or 20 give ContactsInfoBean, 15 gives ContactsListBean, 17 ScheduleBean, 22
     * SelectListBean, 19 NewMeetingBean and 25 ScheduleListBean, while 18, 23 and every other id
     * give the base NewMessageBean. Every target class must be assignable to NewMessageBean.
     */
    public static NewMessageBean toMessageBean(BaseBean baseBean){
        int modelId=baseBean.getModelId();
        Gson gson = new Gson();
        if (modelId==16 || modelId==20) {
            return gson.fromJson(baseBean.getMessage().toString(), ContactsInfoBean.class);
        } else if (modelId==15){
            return gson.fromJson(baseBean.getMessage().toString(), ContactsListBean.class);
        } else if (modelId==17){
            return gson.fromJson(baseBean.getMessage().toString(), ScheduleBean.class);
        }  else if(modelId==22) {
            return gson.fromJson(baseBean.getMessage().toString(), SelectListBean.class);
        } else if (modelId==19){
            return gson.fromJson(baseBean.getMessage().toString(), NewMeetingBean.class);
        } else if (modelId==18){
            return gson.fromJson(baseBean.getMessage().toString(), NewMessageBean.class);
        } else  if (modelId==23){
            return gson.fromJson(baseBean.getMessage().toString(), NewMessageBean.class);
        } else  if (modelId==25){
            return gson.fromJson(baseBean.getMessage().toString(), ScheduleListBean.class);
        } else {
            return gson.fromJson(baseBean.getMessage().toString(), NewMessageBean.class);
        }
    }
}
