package com.galnovex.sns.im.entity.message;

import com.galnovex.uap.sns.protocol.packet.message.AbstractMessagePacket;
import com.galnovex.uap.sns.protocol.packet.message.MUCMessagePacket;

/**
 * 群消息包，带撤回人（历史消息中被撤回的消息）
 */
public class YYMUCMessagePacket extends MUCMessagePacket {

    private String revokeUserId;

    public YYMUCMessagePacket(String id, String from, String to, AbstractMessagePacket.ContentType contentType, String content, boolean receipts, Long dateline) {
        super(id, from, to, contentType, content, receipts, dateline);
    }

    public String getRevokeUserId() {
        return revokeUserId;
    }

    public void setRevokeUserId(String revokeUserId) {
        this.revokeUserId = revokeUserId;
    }
}
