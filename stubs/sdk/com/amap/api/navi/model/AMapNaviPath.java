// Stand-in for the AMap navigation SDK: a planned route with its steps, traffic and the limits,
// bans and incidents along it.
package com.amap.api.navi.model;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
    private List<AMapNaviStep> steps = new ArrayList<AMapNaviStep>();
    private NaviLatLng startPoint;
    private NaviLatLng carToFootPoint;
    private List<Object> trafficStatuses;
    private List<AMapNaviLimitInfo> limitInfos;
    private List<AMapNaviForbiddenInfo> forbiddenInfos;
    private List<AMapTrafficIncidentInfo> trafficIncidentInfo;

    public List<AMapNaviStep> getSteps() {
        return steps;
    }

    public void setSteps(List<AMapNaviStep> steps) {
        this.steps = steps;
    }

    public int getStepsCount() {
        return steps == null ? 0 : steps.size();
    }

    public NaviLatLng getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(NaviLatLng startPoint) {
        this.startPoint = startPoint;
    }

    public NaviLatLng getCarToFootPoint() {
        return carToFootPoint;
    }

    public void setCarToFootPoint(NaviLatLng carToFootPoint) {
        this.carToFootPoint = carToFootPoint;
    }

    public List<Object> getTrafficStatuses() {
        return trafficStatuses;
    }

    public void setTrafficStatuses(List<Object> trafficStatuses) {
        this.trafficStatuses = trafficStatuses;
    }

    public List<AMapNaviLimitInfo> getLimitInfos() {
        return limitInfos;
    }

    public void setLimitInfos(List<AMapNaviLimitInfo> limitInfos) {
        this.limitInfos = limitInfos;
    }

    public List<AMapNaviForbiddenInfo> getForbiddenInfos() {
        return forbiddenInfos;
    }

    public void setForbiddenInfos(List<AMapNaviForbiddenInfo> forbiddenInfos) {
        this.forbiddenInfos = forbiddenInfos;
    }

    public List<AMapTrafficIncidentInfo> getTrafficIncidentInfo() {
        return trafficIncidentInfo;
    }

    public void setTrafficIncidentInfo(List<AMapTrafficIncidentInfo> trafficIncidentInfo) {
        this.trafficIncidentInfo = trafficIncidentInfo;
    }
}
