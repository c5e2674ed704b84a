package com.galnovex.sns.im.entity.message;

import java.io.Serializable;
import java.util.List;

/**
 * 群消息已读状态接口的返回
 */
public class YYMucMessageReadStateList implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * 一条消息的已读人数
     */
    public static class ListBean implements Serializable {

        private String packetId;
        private int readCount;
        private int statRead;
        private int occupantCount;

        public String getPacketId() {
            return packetId;
        }

        public void setPacketId(String packetId) {
            this.packetId = packetId;
        }

        public int getReadCount() {
            return readCount;
        }

        public void setReadCount(int readCount) {
            this.readCount = readCount;
        }

        public int getStatRead() {
            return statRead;
        }

        public void setStatRead(int statRead) {
            this.statRead = statRead;
        }

        public int getOccupantCount() {
            return occupantCount;
        }

        public void setOccupantCount(int occupantCount) {
            this.occupantCount = occupantCount;
        }
    }
}
