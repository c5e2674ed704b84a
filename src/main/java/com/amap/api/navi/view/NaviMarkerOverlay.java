/*
 * Places warning markers for limit, forbidden and traffic-incident data on a map. Every marker it
 * creates goes into one list, so markers can be hidden, shown, removed one at a time or cleared
 * together. The constructor decodes all icons once; the add methods map each item's type code to
 * one of those icons and skip codes with no icon. Each marker carries its source info object,
 * which removeMarker later uses to tell limit markers from forbidden markers when matching an
 * avoided item.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;

import com.amap.api.col.common.NaviUtils;
import com.amap.api.col.common.ResourceUtils;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;
import com.amap.api.navi.model.AMapNotAvoidInfo;
import com.amap.api.navi.model.AMapTrafficIncidentInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class NaviMarkerOverlay {

    /**
     * Holds every marker added through addMarker; removing a marker from the map and from this
     * list must happen together or the list falls out of step.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    private BitmapDescriptor limitMinIcon;
    private BitmapDescriptor limitMaxIcon;
    private BitmapDescriptor noEntryIcon;
    private BitmapDescriptor noLeftTurnIcon;
    private BitmapDescriptor noRightTurnIcon;
    private BitmapDescriptor noUturnIcon;
    private BitmapDescriptor noParkingIcon;
    private BitmapDescriptor trafficIncidentIcon;
    private AMap aMap;

    public NaviMarkerOverlay(Context context, AMap amap) {
        // If decoding fails part way, the exception is printed and the later icons stay null, so
        // markers of those types are skipped by the add methods.
        try {
            aMap = amap;
            Resources resources = ResourceUtils.getResources(context);
            limitMinIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_limit_min));
            limitMaxIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_limit_max));
            noParkingIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_limit_noparking));
            noEntryIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_limit_noentry));
            noLeftTurnIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_limit_noleft));
            noRightTurnIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_limit_noright));
            noUturnIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_limit_noturn));
            trafficIncidentIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_incident_warning));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void addLimitMarkers(List<AMapNaviLimitInfo> naviLimitInfos) {
        for (int i = 0; i < naviLimitInfos.size(); i++) {
            addLimitMarker(naviLimitInfos.get(i));
        }
    }

    public void addForbiddenMarkers(List<AMapNaviForbiddenInfo> forbiddenInfos) {
        for (int i = 0; i < forbiddenInfos.size(); i++) {
            addForbiddenMarker(forbiddenInfos.get(i));
        }
    }

    public void addTrafficIncidentMarkers(List<AMapTrafficIncidentInfo> forbiddenInfos) {
        for (AMapTrafficIncidentInfo item : forbiddenInfos) {
            addTrafficIncidentMarker(item);
        }
    }

    private void addForbiddenMarker(AMapNaviForbiddenInfo info) {
        BitmapDescriptor icon = null;
        // Codes 0 to 4 each select one icon; any other code leaves the icon null, so no marker is
        // added.
        switch (info.forbiddenType) {
            case 0:
                icon = noEntryIcon;
                break;
            case 1:
                icon = noLeftTurnIcon;
                break;
            case 2:
                icon = noRightTurnIcon;
                break;
            case 3:
                icon = noUturnIcon;
                break;
            case 4:
                icon = noParkingIcon;
                break;
            default:
                break;
        }

        if (null != icon) {
            // The info is stored on the marker so removeMarker can match it later.
            addMarker(icon, new LatLng(info.latitude, info.longitude)).setObject(info);
        }
    }

    private void addLimitMarker(AMapNaviLimitInfo info) {
        BitmapDescriptor icon = null;
        // Only codes 81 and 82 have icons; every other limit type is skipped.
        switch (info.type) {
            case 81:
                icon = limitMinIcon;
                break;
            case 82:
                icon = limitMaxIcon;
                break;
            default:
                break;
        }

        if (null != icon) {
            addMarker(icon, new LatLng(info.latitude, info.longitude)).setObject(info);
        }
    }

    private void addTrafficIncidentMarker(AMapTrafficIncidentInfo info) {
        BitmapDescriptor icon = null;
        // Codes 0 to 3 share one icon and other codes get no marker. These markers carry an
        // incident object, which removeMarker never matches.
        switch (info.getType()) {
            case 0:
            case 1:
            case 2:
            case 3:
                icon = trafficIncidentIcon;
                break;
            default:
                break;
        }

        if (null != icon) {
            addMarker(icon, new LatLng(info.getLatitude(), info.getLongitude())).setObject(info);
        }
    }

    public void removeMarker(AMapNotAvoidInfo avoidInfo) {
        try {
            // Removes at most one marker: the first one in list order whose stored info matches
            // the avoided item's type and lies closer than 10 as measured by calculateDistance.
            int minIndex = -1;
            for (int i = 0; i < markers.size(); i++) {
                Marker m = markers.get(i);
                LatLng latLng = m.getPosition();
                // The distance is computed for every marker, including markers whose object type
                // cannot match.
                float dis = NaviUtils.calculateDistance(
                        new NaviLatLng(avoidInfo.coord2D.getLatitude(), avoidInfo.coord2D.getLongitude()),
                        new NaviLatLng(latLng.latitude, latLng.longitude));
                if (m.getObject() instanceof AMapNaviLimitInfo) {
                    AMapNaviLimitInfo info = (AMapNaviLimitInfo) m.getObject();
                    // Limit types are offset by 80 from the avoid type. For example, avoid type 2
                    // matches limit type 82 and avoid type 1 matches 81.
                    if (dis < 10 && info.type == avoidInfo.type + 80) {
                        m.remove();
                        minIndex = i;
                        break;
                    }
                } else if (m.getObject() instanceof AMapNaviForbiddenInfo) {
                    AMapNaviForbiddenInfo info = (AMapNaviForbiddenInfo) m.getObject();
                    if (dis < 10 && info.forbiddenType == avoidInfo.forbidType) {
                        m.remove();
                        minIndex = i;
                        break;
                    }
                }
            }

            // The list entry is dropped after the loop using the saved index, pairing the list
            // removal with the map removal done inside the loop.
            if (minIndex >= 0) {
                markers.remove(minIndex);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private Marker addMarker(BitmapDescriptor bitmap, LatLng latlng) {
        // Anchor 0.5, 0.5 centres the icon on the coordinate.
        Marker marker = aMap.addMarker(new MarkerOptions().position(latlng).anchor(0.5f, 0.5f).icon(bitmap));
        markers.add(marker);
        return marker;
    }

    /**
     * Removes every marker from the map, then empties the list; if a removal throws, the list is
     * left uncleared.
     */
    public void clearMarkers() {
        try {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Only toggles visibility and leaves the list unchanged, so hidden markers are still found by
     * removeMarker and clearMarkers.
     */
    public void setMarkersVisible(boolean visible) {
        try {
            for (Marker marker : markers) {
                marker.setVisible(visible);
            }
        } catch (Throwable exception) {
            exception.printStackTrace();
        }
    }
}
