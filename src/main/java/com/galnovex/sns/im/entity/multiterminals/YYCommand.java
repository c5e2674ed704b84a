/*
 * Carries one multi-terminal command. It is filled either from the attribute map of a
 * UserOnlineDeliverPacket or through setters, and buildReplyContent turns it into a JSON object
 * for a reply. The command parameters live in an org.json object, which getParams and setParams
 * also expose as JSON text.
 */
package com.galnovex.sns.im.entity.multiterminals;

import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.common.YMStringUtils;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送多终端命令实体
 */
public class YYCommand implements Serializable
{
    private String category;//	多终端命令分类
    private String commandId;//	命令ID
    private String sourceCommandId;//	响应命令ID
    private String fromClientIdentify;//	源终端ID
    /**
     * Target client list. buildReplyContent returns null while this is null, and the packet
     * constructor never sets it.
     */
    JSONArray clientIdentifies;
    private JSONObject commandParams;
    private String commandType;
    /**
     * Defaults to 0. Only while it is 0 does the reply include sourceCommandId.
     */
    private int response = 0;

    public YYCommand() {
    }

    /**
     * The attribute values are cast directly, so a non-String id or type, or commandParams that is
     * not a fastjson JSONObject, throws ClassCastException. Neither category nor clientIdentifies
     * is read from the packet.
     */
    public YYCommand(UserOnlineDeliverPacket packet) {
        Map<String, Object> map = packet.getAttributes();
        setCommandId((String) map.get("commandId"));
        setFromClientIdentify((String) map.get("fromClientIdentify"));
        setSourceCommandId((String) map.get("sourceCommandId"));
        setCommandType((String) map.get("commandType"));
        com.alibaba.fastjson.JSONObject jsonObject = (com.alibaba.fastjson.JSONObject) map.get("commandParams");
        if(jsonObject != null) {
            JSONObject paramJo = new JSONObject();
            // Converts the fastjson map into an org.json object. Each value is stored as the
            // result of YMStringUtils.toString, so the params hold that result rather than the
            // original typed value.
            for(Map.Entry<String, Object> entry:jsonObject.entrySet()) {
                // The try sits inside the loop, so a put that throws drops only that one entry and
                // the remaining keys are still copied.
                try {
                    paramJo.put(entry.getKey(), YMStringUtils.toString(entry.getValue()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Set only when the packet carried params. Otherwise commandParams stays null, and the
            // reply's put of a null value leaves the key out.
            setCommandParams(paramJo);
        }
    }

    /**
     * Returns null when clientIdentifies is unset or a put throws. category is never written into
     * the reply.
     */
    public JSONObject buildReplyContent(){
        JSONObject object = new JSONObject();
        try {
            object.put("fromClientIdentify",fromClientIdentify);
            if(clientIdentifies == null){
                return null;
            }
            object.put("clientIdentifies",clientIdentifies);
            object.put("commandType",commandType);
            object.put("commandParams",commandParams);
            object.put("response",response);
            // For example, response 0 adds sourceCommandId, while response 1 omits it and sends
            // only commandId.
            if(response == 0){
                object.put("sourceCommandId",sourceCommandId);
            }
            object.put("commandId",commandId);
        } catch (JSONException e) {
            YYIMLogger.e("YYCommand",e.getMessage());
            return null;
         }
        return object;
    }
    public String getSourceCommandId() {
        return sourceCommandId;
    }
    public void setSourceCommandId(String sourceCommandId) {
        this.sourceCommandId = sourceCommandId;
    }

    public String getCommandId() {
        return commandId;
    }
    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }
    public void setFromClientIdentify(String fromClientIdentify) {
        this.fromClientIdentify = fromClientIdentify;
    }
    public void setCommandType(String commandType) {
        this.commandType = commandType;
    }

    public void setCommandParams(JSONObject commandParams) {
        this.commandParams = commandParams;
    }
    public void setClientIdentifies(JSONArray clientIdentifies) {
        this.clientIdentifies = clientIdentifies;
    }

    public JSONObject getCommandParams() {
        return commandParams;
    }
    public JSONArray getClientIdentifies() {
        return clientIdentifies;
    }
    public String getFromClientIdentify() {
        return fromClientIdentify;
    }
    public String getCommandType() {
        return commandType;
    }
    public int getResponse() {
        return response;
    }
    public void setResponse(int response) {
        this.response = response;
    }
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }


    /**
     * The command name, i.e. commandType; handlers are registered under it.
     */
    public String getCommand() {
        return commandType;
    }

    /**
     * commandParams as JSON text, or null when there are none.
     */
    public String getParams() {
        return commandParams == null ? null : commandParams.toString();
    }

    /**
     * Replaces commandParams with the parsed JSON text; text that is not a JSON object is
     * logged and leaves them unchanged.
     */
    public void setParams(String params) {
        try {
            // A null argument clears the params, after which getParams returns null.
            commandParams = params == null ? null : new JSONObject(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
