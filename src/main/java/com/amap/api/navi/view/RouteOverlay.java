/*
 * Draws a navigation route on an AMap map as one textured polyline, where each point carries a
 * texture index taken from its link's traffic status, plus start markers and the base class's
 * overlays. The constructor runs init2, which creates the polyline and pushes textures and width
 * through updateOptions; setRouteOptions swaps textures and runs updateOptions again. addToMap2
 * clears everything, refreshes traffic markers and base overlays, then rebuilds the point and
 * index lists through buildPolylines, appendPoints and appendLinkPoints. updateLocation then moves
 * the start of the polyline's show range to the car, and resetRange and setNaviRangeEnabled adjust
 * that same range.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Pair;

import com.amap.api.col._3n.gb;
import com.amap.api.col._3n.gy;
import com.amap.api.col._3n.ix;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.SpatialRelationUtil;
import com.amap.api.navi.a_2;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;

import java.util.ArrayList;
import java.util.List;

public class RouteOverlay extends BaseRouteOverlay{

    /**
     * 构造路径图层显示
     *
     * @param amap
     *            地图对象
     * @param aMapNaviPath
     *            显示的路径
     */
    public RouteOverlay(AMap amap, AMapNaviPath aMapNaviPath, Context context) {
        // Any failure during setup is only printed, so a constructed overlay may lack a polyline.
        try {
            init2(context, amap, aMapNaviPath);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void init2(Context context, AMap amap, AMapNaviPath aMapNaviPath) {
        // The base setup runs before the polyline is created, and the aMap and texture fields it
        // leaves are read below.
        super.init2(context, amap, aMapNaviPath);

        try {
            polylineOptions = new PolylineOptions();
            // Only transparency and round joins and caps are set here; textures, width and range
            // come from updateOptions.
            polylineOptions.transparency(0.95f)
                    .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
                    .lineCapType(PolylineOptions.LineCapType.LineCapRound);

            // The polyline is added with no points yet; buildPolylines fills the points later
            // through the same polylineOptions object.
            polyline = aMap.addPolyline(polylineOptions);
            updateOptions();
        } catch (Throwable e) {
            e.printStackTrace();
            ix.c(e, "RouteOverLay", "init(AMap amap, AMapNaviPath aMapNaviPath)");
        }
    }



    private void updateOptions() {

        // The list order fixes the texture indices: 0 unknown, 1 smooth, 2 slow, 3 jam, 4 very
        // jam, 5 fair-way. appendPoints and appendLinkPoints store these numbers, so reordering
        // the list changes which texture each segment shows.
        List<BitmapDescriptor> bitList = new ArrayList<BitmapDescriptor>();
        bitList.add(unknownTrafficTexture);
        bitList.add(smoothTrafficTexture);
        bitList.add(slowTrafficTexture);
        bitList.add(jamTrafficTexture);
        bitList.add(veryJamTrafficTexture);
        bitList.add(fairWayTexture);

        polylineOptions.setCustomTextureList(bitList);
        polylineOptions.width(lineWidth);
        // Turns on the show range that buildPolylines, updateLocation and resetRange set through
        // setPolylineShowRange.
        polylineOptions.showPolylineRangeEnabled(true);
        // Range erasing is turned on, with passRouteTexture as the erase texture.
        polylineOptions.setEraseTexture(true,passRouteTexture);
        // A null footprint texture turns the direction arrows off.
        polylineOptions.setFootPrintTexture(footPrintEnabled ? arrowTexture : null);

        // Pushes the edited options to the polyline already on the map.
        polyline.setOptions(polylineOptions);
    }

    /**
     * 设置路线样式
     */
    @Override
    public void setRouteOptions(RouteOverlayOptions options) {
        // A null argument keeps every current setting.
        if (options == null) {
            return;
        }
        try {
            this.options = options;
            // Each missing bitmap keeps the texture already in use, so callers may override only
            // some of them.
            if (options.getArrowOnTrafficRoute() != null) {
                arrowTexture = BitmapDescriptorFactory.fromBitmap(options.getArrowOnTrafficRoute());
            }
            if (options.getUnknownTraffic() != null) {
                unknownTrafficTexture = BitmapDescriptorFactory.fromBitmap(options.getUnknownTraffic());
            }
            if (options.getSmoothTraffic() != null) {
                smoothTrafficTexture = BitmapDescriptorFactory.fromBitmap(options.getSmoothTraffic());
            }
            if (options.getSlowTraffic() != null) {
                slowTrafficTexture = BitmapDescriptorFactory.fromBitmap(options.getSlowTraffic());
            }
            if (options.getJamTraffic() != null) {
                jamTrafficTexture = BitmapDescriptorFactory.fromBitmap(options.getJamTraffic());
            }
            if (options.getVeryJamTraffic() != null) {
                veryJamTrafficTexture = BitmapDescriptorFactory.fromBitmap(options.getVeryJamTraffic());
            }
            if (options.getPassRoute() != null) {
                passRouteTexture = BitmapDescriptorFactory.fromBitmap(options.getPassRoute());
            }
            if (options.getFairWayRes() != null) {
                fairWayTexture = BitmapDescriptorFactory.fromBitmap(options.getFairWayRes());
            }
            // A width of zero or less keeps the current width.
            if (options.getLineWidth() > 0) {
                lineWidth = options.getLineWidth();
            }
            // Unlike textures, the arrow flags and colors are copied even when unset in options.
            arrow3D = options.isTurnArrowIs3D();
            arrowColor = options.getArrowColor();
            arrowSideColor = options.getArrowSideColor();
            updateOptions();
            // The turn arrow is drawn at 70% of the line width, e.g. a width of 20 gives an arrow
            // 14 wide.
            if (arrowOverlay != null) {
                arrowOverlay.setTopColor(arrowColor);
                arrowOverlay.setSideColor(arrowSideColor);
                arrowOverlay.setWidth(lineWidth * 0.7f);
                arrowOverlay.set3DModel(arrow3D);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 将路径加到地图上显示路况线路
     */
    @Override
    public void addToMap2() {

        try {
            // Does nothing until addedToMap is set, so this only redraws an overlay that is
            // already shown.
            if (!addedToMap) {
                return;
            }
            // Removal runs first because removeMarkers empties the points and texture indices;
            // without it appendPoints would add the new route onto the old points.
            removeFromMap2();
            refresh();
            // Traffic colors are used only when showTraffic is on and the path has a non-empty
            // status list; otherwise appendPoints stores index 0, while appendLinkPoints still
            // stores index 5.
            buildPolylines(showTraffic && path.getTrafficStatuses() != null && !path.getTrafficStatuses().isEmpty());

        } catch (Throwable e) {
            e.printStackTrace();
            ix.c(e, "RouteOverLay", "addToMap()");
        }
    }

    private void refresh() {
        // Traffic markers are rebuilt, then base overlays and extras, and the current display
        // state is applied last so it covers what was just created.
        updateTrafficInfo();
        refreshBaseOverlays();
        refreshBaseExtras();
        applyDisplayState(displayState);
    }

    @Override
    public void removeFromMap2() {
        try {
            removeBaseOverlays();

            removePolylines();
            removeMarkers();
        } catch (Throwable e) {
            e.printStackTrace();
            ix.c(e, "RouteOverLay", "removeFromMap()");
        }
    }

    private void removePolylines() {
        // Null entries in polylines are skipped; the list is emptied afterwards either way.
        for (Polyline polyline : polylines) {
            if (polyline != null) {
                polyline.remove();
            }
        }
        polylines.clear();
    }

    private void removeMarkers() {
        for (Marker currentMarker : markers) {
            currentMarker.remove();
        }
        markers.clear();

        // Resetting points and texture indices together keeps both lists the same length for the
        // next build.
        if (polylineOptions != null) {
            polylineOptions.setPoints(new ArrayList<LatLng>());
            polylineOptions.setCustomTextureIndex(new ArrayList<Integer>());
            polylineOptions.visible(false);
        }

        if (polyline != null) {
            polyline.setVisible(false);
        }
    }

    /**
     * Walks every link of every step and gathers consecutive points with one traffic status in
     * latLngs, flushing the run through appendPoints when the status changes. A step whose first
     * link has type 1 gets a start marker and all its points at index 5. Leading links named as
     * internal or unnamed roads with road class 10, seen before any other link, are held in
     * innerLinks and added at index 5. Points from the car-to-foot point onward collect in
     * unUsedLatLngs and are added at index 5.
     */
    protected void buildPolylines(boolean isShowTraffic) {
        try {
            List<LatLng> latLngs = new gy<>();
            List<LatLng> unUsedLatLngs = new gy<>();

            NaviLatLng footPoint = path.getCarToFootPoint();

            List<AMapNaviStep> steps = path.getSteps();
            // -1 means no run is open; a run is flushed on a status change only when lastTraffic
            // is not -1.
            int lastTraffic = -1;
            int nextTraffic;
            List<AMapNaviLink> innerLinks = new ArrayList<>();
            // 两个标记在整条路径上只置位一次
            boolean hadFoot = false;
            // Set once the car-to-foot point is reached; from then on points go to unUsedLatLngs
            // instead of latLngs.
            boolean isFoot = false;
            for (int stepPosition = 0; stepPosition < steps.size(); stepPosition++) {
                // step上的交通情况
                AMapNaviStep step = steps.get(stepPosition);
                List<AMapNaviLink> allStepLinks = step.getLinks();
                // Reads the first link directly, so every step must have at least one link.
                if (allStepLinks.get(0).getLinkType() == 1) {
                    // 首个link类型为1时，这一段不显示路况
                    if (latLngs.size() > 1) {
                        // A single buffered point is not flushed here; it is cleared on the next
                        // line after the type-1 points are added.
                        appendPoints(latLngs, lastTraffic, isShowTraffic);
                    }
                    if (unUsedLatLngs.size() > 0) {
                        // Points past the foot point are flushed with index 5, the fair-way
                        // texture.
                        appendPoints(unUsedLatLngs, 5, isShowTraffic);
                    }
                    addStartMarker(step);
                    appendLinkPoints(allStepLinks);
                    latLngs.clear();
                    // Clearing the run makes the next regular link start a fresh traffic segment.
                    lastTraffic = -1;
                    continue;
                } else {
                    // -1 marks that the path has no foot point; the value is used only as that
                    // flag.
                    float footDis = -1f;
                    if (footPoint != null) {
                        footDis = gb.a(path.getStartPoint(), footPoint);
                    }

                    for (int linkPosition = 0; linkPosition < allStepLinks.size(); linkPosition++) {
                        AMapNaviLink link = allStepLinks.get(linkPosition);

                        // 小短路特殊处理，不显示路况数据
                        int roadClass = link.getRoadClass();
                        String roadName = link.getRoadName();
                        if (!hadFoot && ("内部道路".equals(roadName) || "无名道路".equals(roadName)) && roadClass == 10) {
                            // A skipped short link inherits the previous status, so it neither
                            // opens nor breaks a run.
                            nextTraffic = lastTraffic;
                            // 短路添加
                            innerLinks.add(link);

                        } else {
                            // 添加短路点数
                            if (!hadFoot && innerLinks.size() > 0) {
                                // Held short links are added at index 5 once the first regular
                                // link arrives, ahead of that link's own points.
                                appendLinkPoints(innerLinks);
                                innerLinks.clear();
                            }
                            nextTraffic = link.getTrafficStatus();

                            // 路况与前一段不一致，或者已经过脚点时，绘制前一段路况
                            if (latLngs.size() > 0 && lastTraffic != -1 && (lastTraffic != nextTraffic || isFoot)) {
                                appendPoints(latLngs, lastTraffic, isShowTraffic);
                            }

                            // 如果轨迹中包含脚点
                            List<NaviLatLng>  coords = link.getCoords();
                            for (int coordPosition = 0; coordPosition < coords.size(); coordPosition++) {
                                NaviLatLng naviLatLng = coords.get(coordPosition);
                                LatLng latlng = gb.a(naviLatLng, false);
                                // A coordinate matches the foot point when latitude and longitude
                                // each differ by less than 0.000005 degrees; only the first match
                                // counts.
                                if (!isFoot && footDis != -1 && (Math.abs(latlng.latitude - footPoint.getLatitude()) < 0.000005
                                        && Math.abs(latlng.longitude - footPoint.getLongitude()) < 0.000005)) {
                                    // The run before the foot point is flushed with the current
                                    // link's status, and the matching point itself goes into
                                    // unUsedLatLngs.
                                    if (latLngs.size() > 0) {
                                        appendPoints(latLngs, nextTraffic, isShowTraffic);
                                    }
                                    // isFoot is never cleared. Every later point goes to
                                    // unUsedLatLngs and is drawn with the fair-way texture when
                                    // that buffer is flushed.
                                    isFoot = true;
                                }

                                if (!isFoot) {
                                    // A point equal to the last buffered one is skipped, so shared
                                    // link ends are not stored twice.
                                    if (latLngs.isEmpty() || !latLngs.get(latLngs.size() - 1).equals(latlng)) {
                                        latLngs.add(latlng);
                                    }
                                    continue;
                                }

                                // 如果已经经过了脚点，点添加到未经过点列表中
                                if (unUsedLatLngs.isEmpty() || !unUsedLatLngs.get(unUsedLatLngs.size() - 1)
                                    .equals(latlng)) {
                                    unUsedLatLngs.add(latlng);
                                }
                            }

                            // The last link of the last step flushes both buffers, so points
                            // still pending at that moment are drawn here.
                            if ((stepPosition == steps.size() -1) && (linkPosition == allStepLinks.size() -1)) {
                                // 如果是最后一步的最后一段则全部加进来
                                if (latLngs.size() > 0) {
                                    appendPoints(latLngs, nextTraffic, isShowTraffic);
                                }
                                if (unUsedLatLngs.size() > 0) {
                                    appendPoints(unUsedLatLngs, 5, isShowTraffic);
                                }
                            }

                            // 记录已处理过非短路的link
                            hadFoot = true;
                        }
                        lastTraffic = nextTraffic;
                    }
                }
            }

            // The range spans every stored point, e.g. 120 points give 0 to 119.
            polylineOptions.setPolylineShowRange(0, polylineOptions.getPoints().size() - 1);
            polylineOptions.visible(true);
            polyline.setOptions(polylineOptions);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the current points and texture indices, then appends each point that the copied list
     * accepts together with one index, so both lists stay the same length. An index from 0 to one
     * less than the texture count is stored only when isShowTraffic is on; otherwise 0. With six
     * textures, status 3 stores 3 (jam) while 7 or -1 store 0. The input buffer is emptied, so the
     * caller's next run starts empty.
     */
    protected void appendPoints(List<LatLng> latlngOfNaviData, int traffic, boolean isShowTraffic) {

        List<BitmapDescriptor> customTextureList = polylineOptions.getCustomTextureList();
        final boolean isTextureValid = (traffic >= 0 && traffic < customTextureList.size());
        gy<LatLng> polylinePointsList = new gy<LatLng>(polylineOptions.getPoints());
        List<Integer> polylineTrafficIndex = new ArrayList<Integer>(polylineOptions.getCustomTextureIndex());

        for (LatLng latLng: latlngOfNaviData) {
            boolean isAdd = polylinePointsList.add(latLng);
            if (isAdd) {
                if (isTextureValid && isShowTraffic) {
                    polylineTrafficIndex.add(traffic);
                } else {
                    polylineTrafficIndex.add(0);
                }
            }
        }

        polylineOptions.setPoints(polylinePointsList);
        polylineOptions.setCustomTextureIndex(polylineTrafficIndex);
        latlngOfNaviData.clear();
    }

    /**
     * Flattens the links' coordinates, skipping a point equal to the one before it, and appends
     * them with texture index 5, the fair-way texture, whatever the traffic flag.
     */
    protected void appendLinkPoints(List<AMapNaviLink> naviLinks) {
        //去重
        List<LatLng> latlngOfNaviData = new ArrayList<LatLng>();
        for (AMapNaviLink link : naviLinks) {
            for (NaviLatLng latlng : link.getCoords()) {
                // These points are built with the LatLng constructor directly and not through the
                // conversion buildPolylines uses.
                LatLng latLng = new LatLng(latlng.getLatitude(), latlng.getLongitude(), false);
                if (latlngOfNaviData.isEmpty() || !latlngOfNaviData.get(latlngOfNaviData.size()-1).equals(latLng)) {
                    latlngOfNaviData.add(latLng);
                }
            }
        }

        gy<LatLng> polylinePointsList = new gy<LatLng>();
        // The list's add result below decides which points also get a texture index, keeping
        // points and indices aligned.
        polylinePointsList.addAll(polylineOptions.getPoints());

        List<Integer> polylineTrafficIndex = new ArrayList<Integer>(polylineOptions.getCustomTextureIndex());

        for (LatLng latLng: latlngOfNaviData) {
            boolean isAdd = polylinePointsList.add(latLng);
            if (isAdd) {
                polylineTrafficIndex.add(5);
            }
        }

        polylineOptions.setPoints(polylinePointsList);
        polylineOptions.setCustomTextureIndex(polylineTrafficIndex);
    }

    /**
     * Places a centered marker at the step's first coordinate, with an icon decoded from a
     * packaged resource.
     */
    private void addStartMarker(AMapNaviStep naviStep) {
        List<NaviLatLng> coords = naviStep.getCoords();
        NaviLatLng naviLatLng = coords.get(0);
        LatLng latLng = gb.a(naviLatLng, true);

        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .anchor(0.5f,0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, 2130837538)))
        );
        // Visibility follows startMarkerVisible; the marker is kept in markers so removeMarkers
        // takes it off the map.
        marker.setVisible(startMarkerVisible);
        markers.add(marker);

    }

    @Override
    public void destroy2() {
        try {
            // Map content is removed first, then the polyline itself; afterwards polyline and path
            // are null.
            removeFromMap2();
            if (polyline != null) {
                polyline.remove();
                polyline = null;
            }
            path = null;
        } catch (Throwable e) {
            e.printStackTrace();
            ix.c(e, "RouteOverLay", "destroy()");
        }
    }

    @Override
    public void setFootPrintEnabled(boolean footPrintEnabled) {
        this.footPrintEnabled = footPrintEnabled;
        // Only the stored options change here; the live polyline sees it on the next setOptions
        // push, from updateOptions or buildPolylines.
        if (polylineOptions != null) {
            polylineOptions.setFootPrintTexture(this.footPrintEnabled ? arrowTexture : null);
        }
    }

    @Override
    public void setZIndex(int zIndex) {
        try {
            if (polylineOptions != null) {
                // Both the options and the live polyline get the z-index, so later setOptions
                // pushes keep it.
                polylineOptions.zIndex(zIndex);
            }
            if (polyline != null) {
                polyline.setZIndex(zIndex);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新路况标志牌信息
     */

    public void updateTrafficInfo() {
        // Clears the marker overlay and re-adds limit, forbidden and traffic-incident markers from
        // the path, skipping each list that is null, then applies markersVisible.
        try {
            if (markerOverlay != null) {
                markerOverlay.clearMarkers();
                if (path.getLimitInfos() != null) {
                    markerOverlay.addLimitMarkers(path.getLimitInfos());
                }
                if (path.getForbiddenInfos() != null) {
                    markerOverlay.addForbiddenMarkers(path.getForbiddenInfos());
                }
                if (path.getTrafficIncidentInfo() != null) {
                    markerOverlay.addTrafficIncidentMarkers(path.getTrafficIncidentInfo());
                }
                markerOverlay.setMarkersVisible(markersVisible);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateLocation(AMapNaviLocation location) {
        try {
            // The location is stored before any check so setNaviRangeEnabled can replay it later.
            lastLocation = location;
            if (!addedToMap) {
                return;
            }
            if (!isOnRoute(location)) {
                return;
            }
            if (!naviRangeEnabled) {
                return;
            }

            // The three indices select a step, a link within it and a coordinate within that link.
            int stepIndex = location.getCurStepIndex();
            int linkGroupIndex = location.getCurLinkIndex();
            int linkIndex = location.getCurPointIndex();
            NaviLatLng curCarPoint = location.getCoord();
            NaviLatLng shortestPoint = location.getCoord();
            List<AMapNaviStep> steps = path.getSteps();
            NaviLatLng frontPoint = null;
            NaviLatLng backPoint = null;

            // Starting at the car's step, the coordinate at the car's indices becomes frontPoint
            // and the next coordinate with different latitude or longitude becomes backPoint. div
            // is the car's distance from frontPoint divided by that segment's length, e.g. 5 along
            // a segment of 20 gives 0.25.
            for (int i = stepIndex ; i < steps.size(); i++) {
                AMapNaviStep naviStep = steps.get(i);
                List<AMapNaviLink> linkGroupListList = naviStep.getLinks();
                for (int j = 0; j < linkGroupListList.size(); j++) {
                    AMapNaviLink linkGrounp1 = linkGroupListList.get(j);
                    List<NaviLatLng>  coords = linkGrounp1.getCoords();
                    for (int k = 0; k < coords.size(); k++) {
                        if (frontPoint != null) {
                            backPoint = coords.get(k);
                            if (frontPoint.getLatitude() != backPoint.getLatitude() ||
                                    frontPoint.getLongitude() != backPoint.getLongitude()) {

                                // 处理特殊情况，当小车当前所在位置与相邻规划路线的点重合时，需要过滤掉重合点

                                float distanceSum = gb.a(frontPoint, backPoint);
                                float div = gb.a(frontPoint, shortestPoint) / distanceSum;

                                // The collected list ends with frontPoint and then the car, so
                                // size minus 2 is frontPoint's position; with 11 entries the range
                                // starts at 9 + 0.25 = 9.25 and runs to the last point.
                                gy<LatLng> polylineFootPoint = collectPointsUpTo(curCarPoint, stepIndex, linkGroupIndex, linkIndex);
                                float currentTotal = polylineFootPoint.size() - 2 + div;
                                polyline.setPolylineShowRange(currentTotal, polyline.getPoints().size()-1);
                                return;

                            }

                        }
                        if (i == stepIndex && j == linkGroupIndex && k == linkIndex) {
                            frontPoint = coords.get(k);
                        }
                    }
                }
            }

            // Reached when no distinct point follows frontPoint, as at the route's end; div then
            // falls back to 0 and the range starts at frontPoint.
            float distanceSum = backPoint == null ? 0f : gb.a(frontPoint, backPoint);
            float div = distanceSum > 0 ? gb.a(frontPoint, shortestPoint) / distanceSum : 0f;

            gy<LatLng> polylineFootPoint = collectPointsUpTo(curCarPoint, stepIndex, linkGroupIndex, linkIndex);
            float currentTotal = polylineFootPoint.size() - 2 + div;
            polyline.setPolylineShowRange(currentTotal, polyline.getPoints().size()-1);

        } catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    private boolean isOnRoute(AMapNaviLocation location) {
        // The location counts as on the route only if it matches the path and its step and link
        // indices fall inside the path's lists.
        if (naviContext == null || path == null || location == null) {
            return false;
        }
        a_2 manager = a_2.a(naviContext);
        int engineType = manager.i();
        // Only when a_2's i() returns 1 or 2 does the check go on.
        if (engineType != 1 && engineType != 2) {
            return false;
        }

        if (!location.isMatchNaviPath()) {
            return false;
        }

        int stepIndex = location.getCurStepIndex();
        if (stepIndex < 0 || stepIndex >= path.getStepsCount()) {
            return false;
        }
        AMapNaviStep naviStep = path.getSteps().get(stepIndex);

        int linkIdx = location.getCurLinkIndex();
        if (naviStep == null || linkIdx < 0 ||linkIdx >= naviStep.getLinks().size()) {
            return false;
        }

        AMapNaviLink currentLink = naviStep.getLinks().get(linkIdx);
        if (currentLink == null) {
            return false;
        }

        // When h() is non-zero and the engine type is 1, the car must also lie within 0.5, as
        // measured by gb.a, of the nearest point on its current link's line.
        if ((a_2.a(naviContext).h() != 0)
                && (engineType == 1)) {
            List<LatLng> linkLatLng = new ArrayList<LatLng>();

            for (NaviLatLng latLng : currentLink.getCoords()) {
                linkLatLng.add(new LatLng(latLng.getLatitude(),latLng.getLongitude()));
            }

            LatLng latLng = new LatLng(location.getCoord().getLatitude(), location.getCoord().getLongitude());
            // pair.second holds the nearest point on the link's line.
            Pair pair = SpatialRelationUtil.calShortestDistancePoint(linkLatLng, latLng);
            float shortestDistance = gb.a(new NaviLatLng(((LatLng) pair.second).latitude, ((LatLng) pair.second).longitude), location.getCoord());
            return shortestDistance <= 0.5f;
        }

        return true;
    }

    /**
     * Builds every coordinate of earlier steps, of earlier links in the car's step and of the
     * car's link up to and including linkIndex, then appends the car's own position as the last
     * entry.
     */
    private gy<LatLng> collectPointsUpTo(
            NaviLatLng footPoint,
            int stepIndex, int linkGroupIndex,
            int linkIndex) {
        List<AMapNaviStep> steps = path.getSteps();
        gy<LatLng> latLngs = new gy<LatLng>();
        for (int i = 0; i < stepIndex; i++) {
            AMapNaviStep naviStep = steps.get(i);
            List<AMapNaviLink> linkGroups = naviStep.getLinks();
            for (int j = 0; j < linkGroups.size(); j++) {
                AMapNaviLink group = linkGroups.get(j);
                List<NaviLatLng> coords = group.getCoords();
                for (int k = 0; k < coords.size(); k++) {
                    NaviLatLng temp = coords.get(k);
                    LatLng tempLatLng = new LatLng(temp.getLatitude(), temp.getLongitude());
                    latLngs.add(tempLatLng);
                }
            }
        }

        AMapNaviStep naviStep1 = steps.get(stepIndex);
        List<AMapNaviLink> linkGroups = naviStep1.getLinks();

        // The bound on linkGroups.size() stops the loop even when linkGroupIndex is larger.
        for (int i = 0; i < linkGroupIndex && i < linkGroups.size(); i++) {
            AMapNaviLink group = linkGroups.get(i);
            List<NaviLatLng> coords = group.getCoords();
            for (int k = 0, size = coords.size(); k < size; k++) {
                NaviLatLng temp = coords.get(k);
                LatLng tempLatLng = new LatLng(temp.getLatitude(), temp.getLongitude());
                latLngs.add(tempLatLng);
            }
        }

        AMapNaviLink group = linkGroups.get(linkGroupIndex);
        List<NaviLatLng> coords = group.getCoords();
        // linkIndex + 1 coordinates are taken, so the point at linkIndex itself is included.
        for (int i = 0; i < linkIndex + 1; i++) {
            NaviLatLng temp = coords.get(i);
            LatLng tempLatLng = new LatLng(temp.getLatitude(), temp.getLongitude());
            latLngs.add(tempLatLng);
        }
        // 小车的位置
        latLngs.add(new LatLng(footPoint.getLatitude(), footPoint.getLongitude()));
        return latLngs;
    }

    @Override
    public void resetRange() {
        super.resetRange();
        // With navigation range on, the shown range shrinks to 0 to 0.
        if (naviRangeEnabled && polyline != null) {
            polyline.setPolylineShowRange(0, 0);
        }
    }

    @Override
    public void setNaviRangeEnabled(boolean enabled) {
        naviRangeEnabled = enabled;
        // Enabling replays the stored location to place the range; disabling shows every point
        // again.
        if (naviRangeEnabled) {
            updateLocation(lastLocation);
        } else if (polyline != null){
            polyline.setPolylineShowRange(0, polyline.getPoints().size()-1);
        }
    }

    @Override
    public List<String> getPolylineIds() {
        // Holds at most one id, the single route polyline's, or nothing once it is gone.
        ArrayList<String> list = new ArrayList<String>();
        if (polyline != null) {
            list.add(polyline.getId());
        }
        return list;
    }
}
