package com.amap.api.navi.view;

import android.app.Activity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNaviLink;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.AMapNaviStep;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.NaviLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@Config(application = com.selrivo.youpu.YouPuApplication.class)
@RunWith(RobolectricTestRunner.class)
public class NaviMapViewTest {

    private static AMapNaviLink link(int traffic, double... latLngs) {
        AMapNaviLink link = new AMapNaviLink();
        List<NaviLatLng> coords = new ArrayList<>();
        for (int i = 0; i < latLngs.length; i += 2) {
            coords.add(new NaviLatLng(latLngs[i], latLngs[i + 1]));
        }
        link.setCoords(coords);
        link.setTrafficStatus(traffic);
        link.setRoadName("长安街");
        link.setRoadClass(1);
        return link;
    }

    @SuppressWarnings("unchecked")
    private static List<Marker> markers(NaviMarkerOverlay overlay) throws Exception {
        Field field = NaviMarkerOverlay.class.getDeclaredField("markers");
        field.setAccessible(true);
        return (List<Marker>) field.get(overlay);
    }

    @Test
    public void mapViewDrawsTheRouteByTrafficWithItsLimitMarkersAndThePassedPart() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NaviMapView view = new NaviMapView(activity);
        view.init(activity);
        view.onCreate(null);
        view.onResume();
        AMap map = view.getMap();

        // Night options switch the map to its night type and tell the view's listeners.
        List<Integer> mapTypes = new ArrayList<>();
        view.addViewListener(mapTypes::add);
        com.amap.api.navi.f options = new com.amap.api.navi.f();
        options.setNaviNight(true);
        view.setViewOptions(options);
        view.updateMapType();
        assertEquals(AMap.MAP_TYPE_NIGHT, map.getMapType());
        assertEquals(Arrays.asList(AMap.MAP_TYPE_NIGHT), mapTypes);
        view.setTrafficLine(false);
        assertFalse(map.isTrafficEnabled());

        // A route east along one street (smooth, then jammed) and north (slow), with a height
        // limit and a no-left-turn on it.
        AMapNaviStep east = new AMapNaviStep();
        east.setLinks(Arrays.asList(link(1, 39.90, 116.40, 39.90, 116.41), link(3, 39.90, 116.41, 39.90, 116.42)));
        AMapNaviStep north = new AMapNaviStep();
        north.setLinks(Arrays.asList(link(2, 39.90, 116.42, 39.91, 116.42)));
        AMapNaviPath path = new AMapNaviPath();
        path.setSteps(Arrays.asList(east, north));
        path.setStartPoint(new NaviLatLng(39.90, 116.40));
        path.setTrafficStatuses(new ArrayList<>(Arrays.asList((Object) 1)));
        AMapNaviLimitInfo limit = new AMapNaviLimitInfo();
        limit.type = 81;
        limit.latitude = 39.90;
        limit.longitude = 116.415;
        AMapNaviForbiddenInfo noLeft = new AMapNaviForbiddenInfo();
        noLeft.forbiddenType = 1;
        noLeft.latitude = 39.905;
        noLeft.longitude = 116.42;
        path.setLimitInfos(Arrays.asList(limit));
        path.setForbiddenInfos(Arrays.asList(noLeft));

        RouteOverlay route = new RouteOverlay(map, path, activity);
        route.addToMap();
        assertEquals(6, route.polylineOptions.getPoints().size());
        assertEquals(new LatLng(39.91, 116.42), route.polylineOptions.getPoints().get(5));
        // Texture per point: 1 smooth, 3 jam, 2 slow.
        assertEquals(Arrays.asList(1, 1, 3, 3, 2, 2), route.polylineOptions.getCustomTextureIndex());
        List<Marker> markers = markers(route.markerOverlay);
        assertEquals(2, markers.size());
        assertEquals(new LatLng(39.90, 116.415), markers.get(0).getPosition());
        assertEquals(noLeft, markers.get(1).getObject());

        // The limit the route could not avoid goes from the map.
        AMapNotAvoidInfo notAvoided = new AMapNotAvoidInfo();
        notAvoided.coord2D = new NaviLatLng(39.90, 116.415);
        notAvoided.type = 1;
        route.markerOverlay.removeMarker(notAvoided);
        assertEquals(1, markers(route.markerOverlay).size());
        assertEquals(noLeft, markers(route.markerOverlay).get(0).getObject());

        // Halfway along the jammed link the line shows from 2.5 points on: the passed part goes.
        route.setNaviRangeEnabled(true);
        AMapNaviLocation car = new AMapNaviLocation();
        car.setCoord(new NaviLatLng(39.90, 116.415));
        car.setCurStepIndex(0);
        car.setCurLinkIndex(1);
        car.setCurPointIndex(0);
        car.setMatchNaviPath(true);
        route.updateLocation(car);
        assertEquals(2.5f, route.polyline.getPolylineShownRangeBegin(), 0.01f);
        assertEquals(5f, route.polyline.getPolylineShownRangeEnd(), 0.01f);

        // Without traffic the whole line takes the unknown-traffic texture.
        route.setTrafficLine(false);
        assertEquals(Arrays.asList(0, 0, 0, 0, 0, 0), route.polylineOptions.getCustomTextureIndex());
    }

    @Test
    public void routeRulesInnerRoadsAtTheStartAndUnknownSignsAreNotTrafficOrMarkers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NaviMapView view = new NaviMapView(activity);
        view.init(activity);

        // Leaving a compound by its inner road (class 10) before joining a jammed street: the inner
        // road is drawn in the fair-way texture (5), not with traffic.
        AMapNaviLink inner = link(1, 39.90, 116.39, 39.90, 116.40);
        inner.setRoadName("内部道路");
        inner.setRoadClass(10);
        AMapNaviStep step = new AMapNaviStep();
        step.setLinks(Arrays.asList(inner, link(3, 39.90, 116.40, 39.90, 116.41)));
        AMapNaviPath path = new AMapNaviPath();
        path.setSteps(Arrays.asList(step));
        path.setStartPoint(new NaviLatLng(39.90, 116.39));
        path.setTrafficStatuses(new ArrayList<>(Arrays.asList((Object) 3)));
        // A limit of type 83 and a ban of type 7 have no sign.
        AMapNaviLimitInfo unknownLimit = new AMapNaviLimitInfo();
        unknownLimit.type = 83;
        AMapNaviForbiddenInfo unknownBan = new AMapNaviForbiddenInfo();
        unknownBan.forbiddenType = 7;
        AMapNaviForbiddenInfo noUturn = new AMapNaviForbiddenInfo();
        noUturn.forbiddenType = 3;
        noUturn.latitude = 39.90;
        noUturn.longitude = 116.41;
        path.setLimitInfos(Arrays.asList(unknownLimit));
        path.setForbiddenInfos(Arrays.asList(unknownBan, noUturn));

        RouteOverlay route = new RouteOverlay(view.getMap(), path, activity);
        route.addToMap();
        assertEquals(Arrays.asList(5, 5, 3, 3), route.polylineOptions.getCustomTextureIndex());
        List<Marker> markers = markers(route.markerOverlay);
        assertEquals(1, markers.size());
        assertEquals(noUturn, markers.get(0).getObject());

        // A ban the route could not avoid is matched by type and within 10 m only.
        AMapNotAvoidInfo elsewhere = new AMapNotAvoidInfo();
        elsewhere.coord2D = new NaviLatLng(39.91, 116.41);
        elsewhere.forbidType = 3;
        route.markerOverlay.removeMarker(elsewhere);
        assertEquals(1, markers(route.markerOverlay).size());
        AMapNotAvoidInfo here = new AMapNotAvoidInfo();
        here.coord2D = new NaviLatLng(39.90, 116.41005);
        here.forbidType = 3;
        route.markerOverlay.removeMarker(here);
        assertEquals(0, markers(route.markerOverlay).size());
    }
}
