// Stand-in for the AMap navigation SDK: a group of the route's guide list (a road and its turns).
package com.amap.api.navi.model;

public class AMapNaviRouteGuideGroup {
    private int groupIconType;
    private String groupName;

    public int getGroupIconType() {
        return groupIconType;
    }

    public void setGroupIconType(int groupIconType) {
        this.groupIconType = groupIconType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
