package com.galnovex.sns.im.entity.message;

import java.io.Serializable;
import java.util.List;

/**
 * 一条群消息的已读、未读成员
 */
public class YYMucMessageDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String packetId;
    private List<String> readList;
    private List<String> unreadList;

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public List<String> getReadList() {
        return readList;
    }

    public void setReadList(List<String> readList) {
        this.readList = readList;
    }

    public List<String> getUnreadList() {
        return unreadList;
    }

    public void setUnreadList(List<String> unreadList) {
        this.unreadList = unreadList;
    }
}
