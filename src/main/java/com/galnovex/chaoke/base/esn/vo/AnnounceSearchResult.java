package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class AnnounceSearchResult implements Serializable {
    private List<AnnounceSearchData> data;

    public List<AnnounceSearchData> getData() {
        return data;
    }
    private String total;

    public String getTotal() {
        return total;
    }

    public static class AnnounceSearchData implements Serializable {
        private int hasRead;

        public int getHasRead() {
            return hasRead;
        }

        public void setHasRead(int hasRead) {
            this.hasRead = hasRead;
        }
        private String id;

        public String getId() {
            return id;
        }
        private String sticky;

        public String getSticky() {
            return sticky;
        }
        private String title;

        public String getTitle() {
            return title;
        }
        private String pubdate;

        public String getPubdate() {
            return pubdate;
        }
        private String classifyName;

        public String getClassifyName() {
            return classifyName;
        }
    }

}
