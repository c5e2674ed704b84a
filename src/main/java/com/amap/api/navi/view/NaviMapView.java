/*
 * Wraps a TextureMapView in a FrameLayout as the base of a navigation map screen. init must run
 * first: it resolves the context, creates the map and registers this view for the map's load,
 * camera, touch, marker and polyline events. It also sets up a main-looper handler and a shared
 * time-change receiver. The host forwards its lifecycle calls, and onResume and onPause also
 * report foreground state to the navigation core. The map's type or custom style follows
 * viewOptions, and every registered view listener is told the resulting map type.
 */
package com.amap.api.navi.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.col._3n.fz;
import com.amap.api.col._3n.gb;
import com.amap.api.col._3n.ge;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.view.statusbar.TimeChangeBroadcastReceiver;
import com.autonavi.amap.navicore.AMapNaviCoreManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 导航地图自定义View
 */
public class NaviMapView extends FrameLayout
    implements View.OnClickListener, View.OnLongClickListener, AMap.OnCameraChangeListener,
    AMap.OnMapLoadedListener, AMap.OnMapTouchListener, AMap.OnMarkerClickListener,
    AMap.OnPolylineClickListener, TimeChangeBroadcastReceiver.a_2 {
  
  protected TextureMapView mapView;
  
  protected AMap aMap;
  
  protected com.amap.api.navi.a_2 naviManager;
  
  protected Activity activity;
  
  protected Context context;
  
  /**
   * Starts at 1, which init reads to choose the render rate; toggleMapShowMode turns 2 into a
   * request for 2 and any other value into a request for 3.
   */
  protected int mapShowMode = 1;
  
  protected int lastZoom = Integer.MAX_VALUE;
  
  protected int lastTilt = Integer.MAX_VALUE;
  
  protected int naviMode = 0;
  
  protected float topRatio = 0.5F;
  
  protected float bottomRatio = 0.75F;
  
  protected boolean inForeground = false;
  
  protected com.amap.api.navi.f viewOptions = new com.amap.api.navi.f();
  
  /**
   * Created in init; onDestroy removes all of its pending messages and callbacks.
   */
  protected WeakHandler2 handler;
  
  /**
   * Each listener is told the map type at the end of every updateMapType; addViewListener keeps
   * nulls and duplicates out.
   */
  protected List<com.amap.api.navi.e> viewListeners =
      new ArrayList<com.amap.api.navi.e>();
  
  protected boolean mapVisible = true;
  
  /**
   * Set by setStopped and cleared by resetStopped.
   */
  protected boolean stopped = false;
  
  /**
   * Shared instance from TimeChangeBroadcastReceiver.a(); updateMapStyle registers this view with
   * it only when no custom style path is set and viewOptions.p() holds, and its callback a()
   * reruns updateMapType.
   */
  protected TimeChangeBroadcastReceiver timeChangeReceiver;
  
  /**
   * The map reports its events to this view itself; these fields only hold whatever the matching
   * setters give them.
   */
  protected AMap.OnMarkerClickListener markerClickListener;
  
  protected AMap.OnPolylineClickListener polylineClickListener;
  
  protected AMap.OnMapLoadedListener mapLoadedListener;
  
  protected AMap.OnCameraChangeListener cameraChangeListener;
  
  protected AMap.OnMapTouchListener mapTouchListener;

  /**
   * 构造方法
   */
  public NaviMapView(Context context) {
    super(context);
 
  }
  
  /**
   * Call before the lifecycle and map methods, which use mapView and aMap without null checks; an
   * exception here is only printed and can leave later fields null.
   */
  public void init(Context context) {
    try {
      // A ge wrapper is replaced by its base context, so the activity lookup, navigation manager
      // and map all get the underlying context.
      if (context instanceof ge) {
        this.context = ((ge) context).getBaseContext();
      } else {
        this.context = context;
      }
      this.activity = gb.c(this.context);
      this.naviManager = com.amap.api.navi.a_2.a(this.context);
      handler = new WeakHandler2(this);
      timeChangeReceiver = TimeChangeBroadcastReceiver.a();
      
      mapView = new TextureMapView(this.context.getApplicationContext());
      addView(mapView);
      aMap = mapView.getMap();
      aMap.addOnMapLoadedListener(this);
      aMap.addOnCameraChangeListener(this);
      aMap.addOnMapTouchListener(this);
      aMap.addOnMarkerClickListener(this);
      aMap.addOnPolylineClickListener(this);
      // With mapShowMode at its initial 1 the map renders at 10 fps; any other mode passes -1.
      aMap.setRenderFps(1 == mapShowMode ? 10 : -1);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Without a successful init, mapView is null and the resulting error is caught and only printed.
   */
  public void onCreate(Bundle savedInstanceState) {
    try {
      mapView.onCreate(savedInstanceState);
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void onResume() {
    try {
      // The foreground flag and the core manager change only after mapView.onResume returns; if it
      // throws, both keep their old state.
      mapView.onResume();
      inForeground = true;
      AMapNaviCoreManager.setTheAppInForeground(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onPause() {
    try {
      mapView.onPause();
      inForeground = false;
      AMapNaviCoreManager.setTheAppInForeground(false);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onDestroy() {
    try {
      // Queued messages are dropped first, so none can call setMapShowMode once teardown starts;
      // then the receiver is unregistered, the children removed and the map destroyed.
      if (handler != null) {
        handler.removeCallbacksAndMessages(null);
      }
      if (timeChangeReceiver != null) {
        timeChangeReceiver.b(context, this);
      }
      removeAllViews();
      mapView.onDestroy();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void onSaveInstanceState(Bundle outState) {
    try {
      mapView.onSaveInstanceState(outState);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * 获取地图类实例
   * 
   * @return 地图类实例
   */
  public AMap getMap() {
    return aMap;
  }

  /**
   * 设置地图样式
   */
  public void updateMapStyle() {
    // A null or empty style path falls back to the built-in type chosen by updateMapType;
    // otherwise the style file at that path is enabled.
    String path = viewOptions.q();
    if (TextUtils.isEmpty(path)) {
      updateMapType();
    } else {
      aMap.setCustomMapStyle(new CustomMapStyleOptions().setEnable(true)
          .setStyleDataPath(path));
    }
    // Registration follows the same empty-path test: with the built-in style and p() true, time
    // changes rerun updateMapType; in every other case this view is unregistered.
    if (TextUtils.isEmpty(path) && viewOptions.p()) {
      timeChangeReceiver.a(context, this);
    } else {
      timeChangeReceiver.b(context, this);
    }
  }
  
  /**
   * 获取导航模式
   */
  public int getNaviMode() {
    return naviMode;
  }

  /**
   * 设置导航view配置类实例
   * 
   * @param viewOptions 配置类实例
   */
  public void setViewOptions(com.amap.api.navi.f viewOptions) {
    // A null argument is ignored, so the current options and views stay as they are.
    if (viewOptions == null) {
      return;
    }
    this.viewOptions = viewOptions;
    refreshViews();
  }
 
  public com.amap.api.navi.f getViewOptions() {
    return viewOptions;
  }
 
  /**
   * 更新地图view状态
   */
  public void updateMapType() {
    try {
      // Type 3 when o() holds; otherwise, when p() holds, 3 if fz.a() is true and 4 if not;
      // otherwise 4. For example, o() false, p() true and fz.a() false gives 4. setMapType runs
      // only when the type differs.
      if (viewOptions.o()) {
        if (aMap.getMapType() != 3) {
          aMap.setMapType(3);
        }
      } else if (viewOptions.p()) {
        if (fz.a()) {
          if (aMap.getMapType() != 3) {
            aMap.setMapType(3);
          }
        } else if (aMap.getMapType() != 4) {
          aMap.setMapType(4);
        }
      } else {
        if (aMap.getMapType() != 4) {
          aMap.setMapType(4);
        }
      }
      // Listeners are told the current type even when nothing changed.
      for (com.amap.api.navi.e listener : viewListeners) {
        listener.b_(aMap.getMapType());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * 获取锁定的放大级别
   */
  public int getLockZoom() {
    return viewOptions.I();
  }
  
  /**
   * 设置锁定的放大级别
   * 
   * @param lockZoom 锁定的放大级别
   */
  public void setLockZoom(int lockZoom) {
    // An equal value returns early, so updateLockState runs only on a real change; setLockTilt
    // follows the same rule.
    if (lockZoom == viewOptions.I()) {
      return;
    }
    viewOptions.b(lockZoom);
    updateLockState();
  }
  
  /**
   * 获取锁定的倾斜角度
   * 
   * @return 锁定的倾斜角度
   */
  public int getLockTilt() {
    return viewOptions.J();
  }
  
  /**
   * 设置锁定的倾斜角度
   * 
   * @param lockTilt 锁定的倾斜角度
   */
  public void setLockTilt(int lockTilt) {
    if (lockTilt == viewOptions.J()) {
      return;
    }
    viewOptions.c(lockTilt);
    updateLockState();
  }
  
  public void setNaviMode(int mode) {
  }

  /**
   * 屏幕朝向
   * 
   * @return 横屏为true，竖屏为false
   */
  public boolean isLandscape() {
    try {
      // Either activity check finding landscape returns true at once.
      if (this.activity != null) {
        // The requested orientation is checked before the current configuration.
        if (this.activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
          return true;
        }
        // Without an activity, the plain context's configuration decides.
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
          return true;
        }
      }
      // Reached when there is no activity or neither activity check found landscape; a null
      // context gives false.
      if (this.context != null
          && this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        return true;
      } else {
        return false;
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
    return false;
  }

  public void setTrafficLightsVisible(boolean visible) {
  }
  
  /**
   * 设置路况线条显示
   * 
   * @param enable 是否展示路况
   */
  public void setTrafficLine(boolean enable) {
    // The flag is stored in viewOptions as well as applied, so the option and the map agree.
    viewOptions.f(enable);
    aMap.setTrafficEnabled(enable);
  }

  /**
   * 设置车标
   */
  public void setCarOverlayVisible(boolean visible) {
  }

  /**
   * 设置车速view
   */
  public void setNaviSpeedView(TextView view) {
  }
  
  /**
   * 设置速度view可见状态
   */
  public void setSpeedViewVisibility(int setVisible) {
  }
  
  public void setSpeed(String speed) {
  }
  
  public void setNaviViewChangeListener(NaviViewListener listener) {
  }

  public void toggleMapShowMode() {
    // Example: from the initial mode 1 this requests 3, and from 2 it requests 2; mapShowMode
    // changes only through setMapShowMode.
    setMapShowMode((mapShowMode != 2) ? 3 : 2);
  }
  
  public void setMapShowMode(int mode) {
  }
  
  public int getMapShowMode() {
    return mapShowMode;
  }
  
  /**
   * 地图向上滑动一个级别
   */
  public void zoomIn() {
    try {
      // The mode toggle runs before the camera animation; any error, such as a null aMap, is
      // caught and printed.
      toggleMapShowMode();
      aMap.animateCamera(CameraUpdateFactory.zoomIn());
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  /**
   * 地图向下滑动一个级别
   */
  public void zoomOut() {
    try {
      toggleMapShowMode();
      aMap.animateCamera(CameraUpdateFactory.zoomOut());
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public void refresh() {
  }
  
  public boolean isStopped() {
    return stopped;
  }
  
  public void setStopped() {
    stopped = true;
  }
  
  public void resetStopped() {
    try {
      // Besides clearing the flag, the speed text is reset to "0" through setSpeed.
      stopped = false;
      setSpeed("0");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public void onClick(View v) {
  }
  
  @Override
  public boolean onLongClick(View view) {
    return false;
  }
  
  @Override
  public void onCameraChange(CameraPosition cameraPosition) {
  }
  
  @Override
  public void onCameraChangeFinish(CameraPosition cameraPosition) {
  }
  
  @Override
  public void onMapLoaded() {
  }

  @Override
  public void onTouch(MotionEvent event) {
  }

  @Override
  public void a() {
    // Callback from the time-change receiver: recomputes the map type and notifies the view
    // listeners again.
    updateMapType();
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    return false;
  }
  
  @Override
  public void onPolylineClick(Polyline polyline) {
  }
  
  public void setMapViewPadding(Rect rect) {
  }
  
  public void addViewListener(com.amap.api.navi.e listener) {
    // Duplicates are detected with equals through List.contains, so adding an equal listener twice
    // has no effect.
    if (listener != null && !viewListeners.contains(listener)) {
      viewListeners.add(listener);
    }
  }
  
  public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
    markerClickListener = listener;
  }
  
  public void setOnPolylineClickListener(AMap.OnPolylineClickListener listener) {
    polylineClickListener = listener;
  }
  
  public void setOnMapLoadedListener(AMap.OnMapLoadedListener listener) {
    mapLoadedListener = listener;
  }
  
  public void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
    cameraChangeListener = listener;
  }
  
  public void setOnMapTouchListener(AMap.OnMapTouchListener listener) {
    mapTouchListener = listener;
  }
  
  public void onLocationChanged(double latlng, double bearing) {
  }
  
  public void onCameraChanged(boolean visible, int zoom, int tilt) {
  }
  
  public void onEventChanged(e event, boolean visible) {
  }
  
  public void onGuideChanged(boolean autoZoom, boolean visible, int mode) {
  }
  
  public void onIntersectionChanged(IntersectionView view, boolean visible) {
  }
  
  public void onLaneInfoChanged(AMapLaneInfo laneInfo) {
  }
  
  public void onModeChanged(p view, boolean visible) {
  }
  
  public void onOptionsChanged(f options, boolean visible) {
  }
  
  public void onPanelChanged(y view, boolean visible) {
  }
  
  public void onProgressChanged(boolean autoZoom, boolean visible, int mode, int progress) {
  }
  
  public void onRouteChanged(boolean visible, int index, int count) {
  }
  
  public void onStateChanged(z view, boolean visible) {
  }
  
  public void onVisibilityChanged(boolean visible) {
    
  }
  
  public void onZoomButtonsChanged(ZoomButtonLayout view, boolean visible) {
  }
  
  public void refreshViews() {
  }
  
  public void updateLockState() {
  }
  
  /**
   * Runs on the main looper and holds the view only weakly, so queued messages do not keep it
   * reachable; once the view is collected, messages are ignored.
   */
  public static class WeakHandler2 extends Handler {
    private WeakReference<NaviMapView> activityRef;
    
    public WeakHandler2(NaviMapView overide) {
      super(Looper.getMainLooper());
      this.activityRef = new WeakReference<>(overide);
    }
    
    @Override
    public void handleMessage(Message msg) {
      try {
        NaviMapView aMapNaviCarView = activityRef.get();
        if (aMapNaviCarView == null) {
          return;
        }
        // What 0 restores the map show mode to 1; other codes are ignored.
        switch (msg.what) {
          case 0:
            aMapNaviCarView.setMapShowMode(1);
            break;
          default:
            break;
        }
      } catch (Throwable t) {
        t.printStackTrace();
      }
    }
  }

  public interface NaviViewListener {
    public void onSpeedChanged(boolean zoom, float speed);

    public void onStatusChanged(boolean enable);
  }
}
