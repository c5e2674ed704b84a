package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 动态的发布范围: 所发布到的群组。
 */
public class FeedRangeRecord implements Serializable {

    public List<Group> group;

    public static class Group implements Serializable {
        public int gid;
        public String gname;
        /** 1 公开群组 */
        public int pub;
    }
}
