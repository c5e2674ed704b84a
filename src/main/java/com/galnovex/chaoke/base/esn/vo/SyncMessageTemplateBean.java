package com.galnovex.chaoke.base.esn.vo;

import java.util.HashMap;
import java.util.List;
import java.io.Serializable;

public class SyncMessageTemplateBean implements Serializable {
    private List<MessageTemplateBean> data;

    public List<MessageTemplateBean> getData() {
        return data;
    }
    private long nextTs;

    public long getNextTs() {
        return nextTs;
    }

    public static class MessageTemplateBean implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
        private String origin;

        public String getOrigin() {
            return origin;
        }
        private String type;

        public String getType() {
            return type;
        }
        private long utime;

        public long getUtime() {
            return utime;
        }
        private long ctime;

        public long getCtime() {
            return ctime;
        }
        private String category;

        public String getCategory() {
            return category;
        }
        private HashMap<String, HashMap<String, String>> template;

        public HashMap<String, HashMap<String, String>> getTemplate() {
            return template;
        }
    }

}
