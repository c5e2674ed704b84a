/*
 * Shows a route as three PoiHintView rows: the start, one combined waypoint line, and the end.
 * Each call to setPois removes the old rows and builds new ones. A missing point becomes empty
 * text, which PoiHintView shows in its prompt form.
 */
package com.amap.api.navi.view;

import android.text.TextUtils;
import android.widget.LinearLayout;

import com.amap.api.navi.model.NaviPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * Summary of route point-of-interest
 */
public class RoutePoiSummary extends LinearLayout {

    /**
     * @param start start point
     * @param end   end point
     * @param vias  waypoints
     */
    public void setPois(NaviPoi start, NaviPoi end, List<NaviPoi> vias) {

        // Clearing first stops repeated calls from stacking extra rows.
        removeAllViews();
        addView(createPoiItem(0, start));
        addView(createTextItem(2, buildViaSummary(vias)));
        addView(createPoiItem(1, end));
    }

    /**
     * Build waypoint summary
     *
     * @param vias waypoints
     */
    private String buildViaSummary(List<NaviPoi> vias) {
        // Null waypoints are dropped first. Two or more give a count followed by the names, one
        // gives just its name, and none gives an empty string. For example, three points named A,
        // B and C give "3地: A、B、C".
        ArrayList<NaviPoi> cleaned = new ArrayList<NaviPoi>();
        for (int i = 0; i < vias.size(); i++) {
            NaviPoi poi = vias.get(i);
            if (poi != null) {
                cleaned.add(poi);
            }
        }
        StringBuffer text = new StringBuffer();
        if (cleaned.size() > 1) {
            text.append(cleaned.size() + "地: ");
            int namesStart = text.length();
            for (int i = 0; i < cleaned.size(); i++) {
                NaviPoi poi = cleaned.get(i);
                if (poi == null || TextUtils.isEmpty(poi.getName())) {
                    continue;
                }
                // The separator is written only once a name follows the prefix, so skipped empty
                // names leave no doubled separators.
                if (text.length() > namesStart) {
                    text.append("、");
                }
                text.append(poi.getName());
            }
        } else if (cleaned.size() > 0) {
            text.append(cleaned.get(0).getName());
        }
        return text.toString();
    }


    public PoiHintView createPoiItem(int itemType, NaviPoi poi) {
        // A null point becomes empty text, which PoiHintView shows as its prompt.
        return createTextItem(itemType, poi != null ? poi.getName() : "");
    }


    public PoiHintView createTextItem(int itemType, String text) {
        PoiHintView item = new PoiHintView(getContext());
        item.setContent(itemType, text);
        return item;
    }

    protected RoutePoiSummary() {
        super(null);
    }
}
