/*
 * Turns a received protocol message packet into a YYMessage. build first fills the fields every
 * packet shares: id, content, type, sender resource, date, the current user as recipient, incoming
 * direction and per-type resource states. It then picks a builder by sender and packet class.
 * Those builders may flip the direction, swap ids for copies of the user's own messages and set
 * isSyncMessage. Finally it chooses the status from the sync and read flags and sets the app key.
 * setReaded must be called before build, because it affects mention detection and the final
 * status.
 */
package com.galnovex.sns.im.core.manager.message;

import android.text.TextUtils;

import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.message.YYMUCMessagePacket;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MessageCarbonPacket;
import com.galnovex.uap.sns.protocol.packet.message.MessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.PubAccountMessagePacket;

import org.jump.util.StringUtils;

/**
 * <pre>
 *
 * 消息转换成YYMessage
 */
public class MessageBuild {
    /**
     * Created by the constructor and written in place by build. getMessage returns this same
     * object, not a copy.
     */
    private YYMessage message;
    // 特殊状态
    private boolean isSyncMessage = false; // 是否为同步消息
    private boolean isReaded = false; // 是否已读消息

    public MessageBuild() {
        this.message = new YYMessage();
    }

    public boolean isSyncMessage() {
        return isSyncMessage;
    }

    public MessageBuild setSyncMessage(boolean isSyncMessage) {
        this.isSyncMessage = isSyncMessage;
        return this;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public MessageBuild setReaded(boolean isReaded) {
        this.isReaded = isReaded;
        return this;
    }

    public YYMessage getMessage() {
        return message;
    }


    public void setMessage(YYMessage message) {
        this.message = message;
    }

    /**
     * The order matters. buildCommonMessage sets defaults (direction 0, toId self, oppoId sender)
     * that the type builders then override. The status choice at the end of strategyBuildMessage
     * reads isSyncMessage, which those builders set.
     */
    public MessageBuild build(AbstractMessagePacket packet) {
        buildCommonMessage(packet);
        strategyBuildMessage(packet);
        JUMPHelper.setMessageAppKey(message);
        return this;
    }


    //--------------------------------------------------------------
    // 构建Message
    //--------------------------------------------------------------
    private void buildCommonMessage(AbstractMessagePacket packet) {
        String content = packet.getContent();
        YYMessageContent messageContent = YYMessageContent
                .parseMessage(content, packet.getContentType());
        message.setPid(packet.getId());
        message.setMessage(content);
        message.setType(messageContent.getType());
        message.setRes(StringUtils.parseResource(packet.getFrom()));
        message.setDate(packet.getDateline());
        message.setToId(YYIMSessionManager.getInstance().getUserId());
        message.setDirection(0);
        message.setOppoId(JUMPHelper.getBareId(packet.getFrom()));
        message.setSessionVersion(packet.getSessionVersion());
        // A message already marked read is never flagged as a mention. The check is a substring
        // match, so any @ entry containing the user id or "im_atall" sets at to 1, and the first
        // hit ends the loop.
        if (messageContent.getAtUser() != null && !isReaded) {
            for (String atUserId : messageContent.getAtUser()) {
                if (atUserId.contains(YYIMSessionManager.getInstance().getUserId())
                        || atUserId.contains("im_atall")) {
                    message.setAt(1);
                    break;
                }
            }
        }
        // Sets the starting resource state per content type; types not listed keep the YYMessage
        // defaults. For example, voice (64) gets specific status 0 and resource status 3.
        switch (messageContent.getType()) {
            case 8://图片
                message.setRes_status(3);
                break;
            case 4://文件
                message.setRes_status(0);
                break;
            case 64://声音
                message.setSpecific_status(0);
                message.setRes_status(3);
                break;
            case 512://自定义
                message.setCusContentType(messageContent.getCustomType());
                break;
            case 2048://voip
                // A voip message whose notify content has type "end" gets specific status 300. A
                // missing notify content or any other type gives 0.
                if (messageContent.getYyVoipNotifyContent() != null && messageContent.getYyVoipNotifyContent().getContent().getType().equals("end")) {
                    message.setSpecific_status(300);
                } else {
                    message.setSpecific_status(0);
                }
                break;
        }

    }

    /**
     * 构建不同类型的消息
     */
    private void strategyBuildMessage(AbstractMessagePacket packet) {
        // System senders are checked first, so a system packet is built as a system message
        // whatever its class. A packet of none of the listed classes keeps only the common fields.
        String fromId = JUMPHelper.getBareId(packet.getFrom());
        if (JUMPHelper.isSystemChat(fromId)) {
            buildSystemMessage(packet);
        } else if (packet instanceof MessagePacket) {
            buildSingleMessage(packet);
        } else if (packet instanceof MUCMessagePacket) {
            buildMucMessage(packet);
        } else if (packet instanceof PubAccountMessagePacket) {
            buildPubaccountMessage(packet);
        } else if (packet instanceof MessageCarbonPacket) {
            buildCarbonMessage(packet);
        }
        // Synced and read gives 4, synced only gives 2, the sender "xiaoyou_ai_bot_pre" gives 4,
        // and anything else gives 0.
        if(isSyncMessage && isReaded){
            message.setStatus(4);//状态是已读
        }else if(isSyncMessage){
            message.setStatus(2);
        }else if (fromId.equals("xiaoyou_ai_bot_pre")) {
            message.setStatus(4);
        }else {
            message.setStatus(0);
        }
    }

    private void buildCarbonMessage(AbstractMessagePacket packet) {
        String res = StringUtils.parseResource(packet.getFrom());
        message.setFromId(JUMPHelper.getBareId(packet.getFrom()));
        if (packet.getType().equals(AbstractMessagePacket.Type.chat)) {
            message.setChat_type("chat");
        } else if (packet.getType().equals(AbstractMessagePacket.Type.groupchat)) {
            message.setChat_type("groupchat");
        } else if (packet.getType().equals(AbstractMessagePacket.Type.pubaccount)) {
            message.setChat_type("pubaccountchat");
        }
        // For a carbon copy, the receiver's bare id replaces the self id set earlier and later
        // also becomes oppoId.
        message.setToId(JUMPHelper.getBareId(((MessageCarbonPacket) packet).getReceiver()));
        // The direction stays incoming only when the resource is non-empty, contains neither "ios"
        // nor "android", and the receiver is the own account. A resource of "android" therefore
        // yields direction 1.
        if (!TextUtils.isEmpty(res) && !res.contains("ios")
                && !res.contains("android") && JUMPHelper.isOwn(message.getToId())) {
            message.setDirection(0);
        } else {
            message.setDirection(1);
        }
        message.setOppoId(message.getToId());
        // Carbon copies are always sync messages, so their status ends up as 2 or 4.
        isSyncMessage = true;
    }

    private void buildPubaccountMessage(AbstractMessagePacket packet) {
        // 公众号
        message.setFromId(JUMPHelper.getBareId(packet.getFrom()));
        // The resource part of the sender address is taken as the counterpart. When it equals the
        // current user, the message is the user's own: from and to are swapped and it is marked as
        // synced.
        String oppoId = JUMPHelper.getBareId(StringUtils.parseResource(packet
                .getFrom()));
        if (!TextUtils.isEmpty(oppoId)) {
            message.setOppoId(oppoId);
            if (oppoId.equals(YYIMSessionManager.getInstance().getUserId())) {
                // resource是自己，转成发送消息
                message.setDirection(1);
                message.setFromId(oppoId);
                message.setToId(JUMPHelper.getBareId(packet.getFrom()));
                isSyncMessage = true;
            }
        }
        message.setChat_type("pubaccountchat");
    }

    private void buildMucMessage(AbstractMessagePacket packet) {
        // 群聊
        message.setFromId(JUMPHelper.getBareId(packet.getFrom()));
        //resource可能是个序列，包含设备类型
        message.setChat_type("groupchat");
        String resource = StringUtils.parseResource(packet.getFrom());
        // "selfPhone.deviceType"
        int pos = resource.indexOf(".");
        if (pos > 0) {
            resource = resource.substring(0, pos);//获取resource的前半段
        }
        String self = YYIMSessionManager.getInstance().getUserId();
        // A match means the room echoed the user's own message. Swapping ids makes fromId the user
        // and toId the room's bare id, which was set as fromId above.
        if (self.equals(resource)
                || YYIMSessionManager.getInstance().getFullUserId().equals(resource)
                || YYIMSessionManager.getInstance().getUserId().equals(resource)) {
            //resource是自己，表明此消息是自己发送产生的
            message.setDirection(1);
            String temp = message.getFromId();
            message.setFromId(message.getToId());
            message.setToId(temp);
            isSyncMessage = true;
        }
        // oppoId becomes the trimmed resource, the member within the room, replacing the sender
        // bare id from the common step.
        message.setOppoId(resource);
        // The revoke user id exists only on the YYMUCMessagePacket subtype.
        if(packet instanceof YYMUCMessagePacket){
            message.setRevokeUserId(((YYMUCMessagePacket) packet).getRevokeUserId());
        }
    }

    private void buildSingleMessage(AbstractMessagePacket packet) {
        //单聊
        message.setFromId(JUMPHelper.getBareId(packet.getFrom()));
        message.setChat_type("chat");

    }

    private void buildSystemMessage(AbstractMessagePacket packet) {
        // System chats always get "IM" as fromId, whatever address sent them.
        message.setFromId("IM");
        message.setChat_type("systemchat");
    }

}
