package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class LibraryOrgList implements Serializable {
    private Integer isSuper;

    public Integer getIsSuper() {
        return isSuper;
    }
    private int isManage;

    public int getIsManage() {
        return isManage;
    }
    private List<LibraryOrg> data;

    public List<LibraryOrg> getData() {
        return data;
    }
    private int hits;

    public int getHits() {
        return hits;
    }

    public static class LibraryOrg implements Serializable {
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
