// Stand-in for the AMap navigation SDK's GPS signal view in the guide panels: shows the signal as
// text.
package com.amap.api.navi.view.statusbar;

import android.content.Context;
import android.widget.TextView;

import com.amap.api.col.common.NaviGpsInfo;

public class GpsStatusView extends TextView {
    public GpsStatusView(Context context) {
        super(context);
    }

    public void updateStatus(NaviGpsInfo gpsInfo) {
        setText(gpsInfo != null && gpsInfo.fixed ? "GPS " + gpsInfo.satellites : "GPS");
    }
}
