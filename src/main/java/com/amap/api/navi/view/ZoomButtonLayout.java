/*
 * Holds the map's zoom-in and zoom-out buttons; setDayMode gives each button one of two drawables
 * from gf, chosen by its flag.
 */
package com.amap.api.navi.view;

import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.amap.api.col._3n.gf;

/**
 * 地图缩放开关
 */
public class ZoomButtonLayout extends LinearLayout {
  private ImageButton zoomOutBtn;

  private ImageButton zoomInBtn;

  public ImageButton getZoomOutBtn() {
    return zoomOutBtn;
  }

  public ImageButton getZoomInBtn() {
    return zoomInBtn;
  }

  public void setDayMode(boolean enable) {
    // Both buttons must already be set, or this throws a NullPointerException.
    zoomOutBtn.setBackground(
        gf.b(getContext()).getDrawable(enable ? 2130838272
            : 2130838268));
    zoomInBtn.setBackground(
        gf.b(getContext()).getDrawable(enable ? 2130838264
            : 2130838260));
  }

  protected ZoomButtonLayout() {
    super(null);
  }
}
