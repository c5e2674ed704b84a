/*
 * Adds robot-bound messages to the chat behind a shared 300 ms throttle, and extracts the nested
 * intelligentResponse JSON from a message's extend string.
 */
package com.galnovex.ai.xiaoyoulibrary.util;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.adapter.ChatAdapter2;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextBean;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextModelData;
import com.galnovex.ai.xiaoyoulibrary.bean.textbean.TextShowData;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotMessageUtils {

    /**
     * Wall-clock time of the last accepted send, shared by every caller.
     */
    private static long lastSendTime=0;

    public static void sendRobotMessage(Context context, String name, int modelId, String text, String showText, JSONObject extendObject) {
        // For sends at 1000, 1200 and 1350 ms, the one at 1200 is dropped and the one at 1350
        // passes, because only accepted sends move the timestamp.
        if (System.currentTimeMillis()-lastSendTime<300){
            return;
        }
        lastSendTime=System.currentTimeMillis();
        // context must be the chat activity, or the cast throws.
        ChatAdapter2 chatAdapter = ((XYAIChatActivityNew)context).getChatController();
        BaseBean addBaseBean = new BaseBean();
        addBaseBean.setDirection(0);
        addBaseBean.setFromId(name);
        addBaseBean.setText(text);
        addBaseBean.setModelId(modelId);
        addBaseBean.setCode(1);
        addBaseBean.setMessage(extendObject);
        TextBean textBean = new TextBean();
        textBean.setShowData(new TextShowData());
        textBean.setModelData(new TextModelData());
        textBean.setCode(1);
        textBean.setModelID(modelId);
        textBean.setText(text);
        textBean.setExtendValue(showText, extendObject);
        textBean.setPid("" + System.currentTimeMillis());
        addBaseBean.setMessageBean(textBean);
        chatAdapter.addMessage(addBaseBean);
    }
    /**
     * 解析意图
     * @param messageExtend
     * @return
     */
    public static JSONObject parseIntelligentResponse(String messageExtend){
        if (TextUtils.isEmpty(messageExtend)) {
            return  null;
        }
        String intelligentResponse="";
        try {
            JSONObject extendObject = new JSONObject(messageExtend);
            intelligentResponse = extendObject.optString("intelligentResponse");

            if (TextUtils.isEmpty(intelligentResponse)) {
                return null;
            }
            return new JSONObject(intelligentResponse);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return  null;
    }
}
