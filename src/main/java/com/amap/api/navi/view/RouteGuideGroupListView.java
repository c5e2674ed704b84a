/*
 * Expandable list that shows route guidance groups framed by a start entry and an end entry;
 * setRouteGroups builds these into a RouteGuideAdapter.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.amap.api.col.common.RouteGuideAdapter;
import com.amap.api.navi.model.AMapNaviRouteGuideGroup;

import java.util.List;

/**
 * 路线列表展示
 *
 */
public class RouteGuideGroupListView extends ExpandableListView {


    /**
     * 设置要列表展示的引导信息
     *
     * @param navigation  导航触发的起始点名字
     * @param destination 导航的终点名字
     * @param routeGuidGroups 路线引导分组，首尾会插入起点和终点分组
     *
     */

    public void setRouteGroups(String navigation,String destination ,List<AMapNaviRouteGuideGroup> routeGuidGroups) {

        // The divider and group indicator are cleared on every call, even when no adapter is set.
        setDivider(null);
        setGroupIndicator(null);
        // A null or empty list leaves any previous adapter in place.
        if (routeGuidGroups != null && routeGuidGroups.size() > 0) {
            // The caller's list is changed in place: a start group with icon type -1 goes first
            // and an end group with -2 goes last, so passing the same list again adds another
            // pair.
            AMapNaviRouteGuideGroup start = new AMapNaviRouteGuideGroup();
            start.setGroupIconType(-1);
            start.setGroupName(navigation);
            routeGuidGroups.add(0, start);

            AMapNaviRouteGuideGroup end = new AMapNaviRouteGuideGroup();
            end.setGroupIconType(-2);
            end.setGroupName(destination);
            routeGuidGroups.add(routeGuidGroups.size(), end);

            RouteGuideAdapter aMapAdapter = new RouteGuideAdapter(
                    getContext(), routeGuidGroups);
            setAdapter(aMapAdapter);
        }
    }

    protected RouteGuideGroupListView() {
        super(null);
    }

    public RouteGuideGroupListView(Context context) {
        super(context);
    }

    public RouteGuideGroupListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
