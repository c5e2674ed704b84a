package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class DeptBean implements Serializable, Cloneable {
    private String id;

    public String getId() {
        return id;
    }
    private String name;

    public String getName() {
        return name;
    }
    private String sub_name;

    public String getSub_name() {
        return sub_name;
    }
    private int memberCount;

    public int getMemberCount() {
        return memberCount;
    }

    private String feedId;
    private int member_count;

    public DeptBean() {
    }

    public DeptBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public DeptBean(String id, String name, String sub_name, String feedId, int member_count, int memberCount) {
        this.id = id;
        this.name = name;
        this.sub_name = sub_name;
        this.feedId = feedId;
        this.member_count = member_count;
        this.memberCount = memberCount;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getMember_count() {
        return member_count;
    }

    public static DeptData toDeptData(DeptBean bean) {
        DeptData data = new DeptData();
        data.setId(Integer.parseInt(bean.getId()));
        data.setName(bean.getName());
        data.setSubName(bean.getSub_name());
        data.setMember_count(bean.getMember_count() > 0 ? bean.getMember_count() : bean.getMemberCount());
        return data;
    }

    @Override
    public DeptBean clone() {
        return new DeptBean(id, name, sub_name, feedId, member_count, memberCount);
    }
}
