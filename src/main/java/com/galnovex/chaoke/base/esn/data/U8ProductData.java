package com.galnovex.chaoke.base.esn.data;

import java.util.List;
import java.io.Serializable;

public class U8ProductData implements Serializable {
    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }
    private String count;

    public String getCount() {
        return count;
    }
    private String allIsum;

    public String getAllIsum() {
        return allIsum;
    }

    public static class ContentBean implements Serializable {
        private String value;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
        private String id;

        public String getId() {
            return id;
        }
        private String name;

        public String getName() {
            return name;
        }
    }
}
