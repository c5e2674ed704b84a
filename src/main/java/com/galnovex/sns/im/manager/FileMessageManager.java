package com.galnovex.sns.im.manager;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.manager.WpsManager;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.ForwardFid;
import com.galnovex.chaoke.base.esn.vo.ForwardFilesData;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.message.FileMessageHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.file.ForwardInfo;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.sns.im.core.YYIMChatDBUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 文件消息的操作：打开文档、申请编辑权限、转发时为接收方换新的文件 id（fid）
 */
public class FileMessageManager {

    /**
     * 打开文件消息的文档
     *
     * @param chatGroupId 文件所在会话 id，决定团队 id 与圈子 id；可为 null
     * @param fileUrl     文件地址（attachId）
     * @param messageId   文件消息的 pid，用来判断消息里的 fid 是否可用；可为 null 或空
     * @param isEdit      true 以编辑方式打开
     * @param content     文件消息内容
     */
    public static void openViewDoc(Context context, String chatGroupId, String fileUrl, String messageId,
                                   boolean isEdit, YYMessageContent content) {
        if (context == null || content == null) {
            return;
        }
        int fid = 0;
        YYMessage message = TextUtils.isEmpty(messageId) ? null : YYIMChatDBUtil.queryMessageByPid(messageId);
        // 旧版本的 fid 只在团队群、场景群里有效
        if (FileMessageHandler.isFidValid(message, content.getFileSysVersion())
                || (message == null && !TextUtils.isEmpty(chatGroupId)
                && (JUMPHelper.isTeamChatGroup(chatGroupId) || JUMPHelper.isSenceGroup(chatGroupId)))) {
            fid = StringUtil.parseInt(content.getFid(), 0);
        }
        int teamId = Math.max(JUMPHelper.getTeamId(chatGroupId), 0);
        int qzId = Math.max(JUMPHelper.getQzid(chatGroupId), 0);
        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openWpsViewDoc(context, fid, teamId, "",
                content.getFileSysVersion(), TextUtils.isEmpty(fileUrl) ? content.getAttachId() : fileUrl, isEdit,
                content.getFileExtension(), content.getFileName(), qzId, null, null, true);
    }

    /**
     * 向文件消息的发送者申请编辑该文件：在同一会话里发一条 applyFileMessage 业务消息，
     * 自定义数据带上文件信息与被申请人名字（群聊里显示为 @名字）
     */
    public static void sendRequestEditPermissionMsg(YYMessage msg, YYIMCallBack callBack) {
        if (msg == null || msg.getChatContent() == null) {
            return;
        }
        JSONObject customData = YYMessageContent.getFileInfo(msg.getChatContent(), false);
        try {
            customData.put("fileShareCode", msg.getChatContent().getFileShareCode());
            YYUser sender = YYIMChatManager.getInstance().queryUser(msg.getSenderId());
            customData.put("applyName", sender != null ? sender.getName() : "");
            customData.put("applyId", msg.getSenderId());
        } catch (JSONException e) {
            // 键都非空，不会发生
        }
        YYAppBusinessEntity entity = new YYAppBusinessEntity();
        entity.setExtend_type(YYAppBusinessEntity.APPLY_FILE_MESSAGE);
        entity.setTitle(msg.getChatContent().getFileName());
        entity.setContent(msg.getChatContent().getFileName());
        entity.setCustomData(customData.toString());
        YYIMChatManager.getInstance().sendBussinessMessage(msg.getChatGroupId(), msg.getChat_type(), entity, callBack);
    }

    /**
     * 转发文件消息前为接收方换新的 fid：已有 fid 的按 fid 换，没有 fid 的按文件信息换。
     * 成功时把新 fid 写回消息（合并消息写回其中的每一条）并回调该消息，失败回调 null。
     */
    public static void updateForwardFid(final ForwardInfo forwardInfo, final YYMessage message,
                                        final ICallback<YYMessage> callback) {
        JSONArray fileInfos = new JSONArray();
        for (Map.Entry<String, YYMessageContent> entry : forwardInfo.getNoFidMsgs().entrySet()) {
            JSONObject jo = YYMessageContent.getFileInfo(entry.getValue(), false);
            try {
                jo.put("id", entry.getKey());
            } catch (JSONException e) {
                // 键非空，不会发生
            }
            fileInfos.put(jo);
        }
        String fids = TextUtils.join(",", forwardInfo.getFids());
        WpsManager.getInstance().getForwardFileNewFid(fids, fileInfos.toString(), message,
                new ExecCallback<BaseObjResBean<ForwardFilesData>>() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onResult(int resultCode, BaseObjResBean<ForwardFilesData> result) {
                        if (resultCode != 1 || result == null || result.getData() == null) {
                            callback.onResult(null);
                            return;
                        }
                        applyNewFids(forwardInfo, message, result.getData());
                        callback.onResult(message);
                    }
                });
    }

    private static void applyNewFids(ForwardInfo forwardInfo, YYMessage message, ForwardFilesData data) {
        YYMessageContent content = message.getChatContent();
        if (content.getType() == 15) {
            // 合并消息：按原消息 id 找到其中的文件消息
            if (content.getMessages() == null) {
                return;
            }
            for (ForwardInfo.FidData fidData : forwardInfo.getFidData()) {
                String newFid = newFid(data, fidData.getFid());
                if (newFid == null) {
                    continue;
                }
                for (YYCombineMessage combineMessage : content.getMessages()) {
                    if (TextUtils.equals(combineMessage.getId(), fidData.getPid())
                            && combineMessage.getMessageContent() != null) {
                        combineMessage.getMessageContent().setFid(newFid);
                        combineMessage.setContent(YYMessageContent.parseContent(combineMessage.getMessageContent(), true));
                    }
                }
            }
        } else {
            String key = !forwardInfo.getFids().isEmpty() ? forwardInfo.getFids().get(0)
                    : (forwardInfo.getNoFidMsgs().isEmpty() ? null : forwardInfo.getNoFidMsgs().keySet().iterator().next());
            String newFid = newFid(data, key);
            if (newFid != null) {
                content.setFid(newFid);
            }
        }
    }

    /** 旧 fid 或无 fid 消息的临时 id 换得的新 fid，没有时为 null */
    private static String newFid(ForwardFilesData data, String key) {
        if (key == null) {
            return null;
        }
        ForwardFid forwardFid = data.getFromFidData() != null ? data.getFromFidData().get(key) : null;
        if (forwardFid == null && data.getFromUrlData() != null) {
            forwardFid = data.getFromUrlData().get(key);
        }
        return forwardFid != null ? forwardFid.getFid() : null;
    }
}
