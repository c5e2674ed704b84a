package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class GuideData implements Serializable {
    private int timestamp;

    public int getTimestamp() {
        return timestamp;
    }
    private Config config;

    public Config getConfig() {
        return config;
    }
    private String boothId;

    public String getBoothId() {
        return boothId;
    }
    private String boothDialogImg;

    public String getBoothDialogImg() {
        return boothDialogImg;
    }
    private String boothName;

    public String getBoothName() {
        return boothName;
    }
    private Message message;

    public Message getMessage() {
        return message;
    }
    private String macId;

    public String getMacId() {
        return macId;
    }

    /** 展位配置: distance 为触发半径 (米) */
    public static class Config implements Serializable {
        private String distance;

        public String getDistance() {
            return distance;
        }
    }

    /** 展位推送的公众号图文消息 */
    public static class Message implements Serializable {
        private String title;
        private String thumbId;
        private String contentSourceUrl;
        private String digest;

        public String getTitle() {
            return title;
        }

        public String getThumbId() {
            return thumbId;
        }

        public String getContentSourceUrl() {
            return contentSourceUrl;
        }

        public String getDigest() {
            return digest;
        }
    }
}
