package com.galnovex.chaoke.base.esn.vo;

import java.util.HashMap;
import java.util.List;
import java.io.Serializable;

public class SyncMessageTemplateBean implements Serializable {
    private List<Object> data;

    public List<Object> getData() {
        return data;
    }
    private String nextTs;

    public String getNextTs() {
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
        private String utime;

        public String getUtime() {
            return utime;
        }
        private String ctime;

        public String getCtime() {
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
