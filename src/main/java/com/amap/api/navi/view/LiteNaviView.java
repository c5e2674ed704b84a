/*
 * Compact navigation panel that shows the current turn and, optionally, a second turn, writing the
 * same data into two parallel view sets. updateNaviInfo is the main entry point: it fills
 * distance, road name and turn icon, then picks the second-turn icon, then calls updateExitInfo
 * last so direction and exit names can replace the road names. setSecondActionVisible,
 * updateNaviInfo and updateSecondAction share secondActionShown and crossIconBitmap to decide
 * whether the second turn appears.
 */
package com.amap.api.navi.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.col.common.NaviGpsInfo;
import com.amap.api.col.common.NaviUtils;
import com.amap.api.col.common.ResourceUtils;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.view.statusbar.GpsStatusView;

/**
 * 精简导航信息视图，显示转向、出口信息，可选显示第二个转向
 */
public class LiteNaviView extends NaviViewBase {

    // 展开布局和未展开布局
    private RelativeLayout compactLayout;
    private RelativeLayout expandedLayout;
    // 转向信息
    private ImageView turnIconView;
    private TextView distanceText;
    private TextView nextRoadText;
    private TextView exitHintText;
    private TextView exitNameText;
    // 第二个转向信息
    private ImageView crossIconView;
    private TextView crossDistanceText;
    private TextView crossRoadText;
    private TextView secondActionView;
    private TextView crossHintText;
    private TextView crossExitNameText;
    // gps 信号
    private GpsStatusView gpsStatusView;
    // 转向图标
    private ImageView mainIconView;
    // 第二个转向图标
    private Bitmap crossIconBitmap;
    // 是否显示第二个转向View
    private boolean secondActionShown;

    // 设置导航界面是否展开模式
    public void showExpandedLayout(boolean isExpand) {
        // Exactly one layout is visible at a time; both stay filled by updateNaviInfo, so
        // switching needs no refresh.
        if (isExpand) {
            compactLayout.setVisibility(View.GONE);
            expandedLayout.setVisibility(View.VISIBLE);
        } else {
            compactLayout.setVisibility(View.VISIBLE);
            expandedLayout.setVisibility(View.GONE);
        }
    }

    // 设置GPS视图显示和隐藏
    @Override
    public void setGPSViewVisible(boolean isVisible) {
        gpsStatusView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    // 更新GPS状态
    public void updateGpsStatus(NaviGpsInfo gpsInfo) {
        gpsStatusView.updateStatus(gpsInfo);
    }

    // 设置是否显示第二个转向 view
    public void setSecondActionVisible(boolean isVisible) {
        secondActionShown = isVisible;
        updateSecondAction();
    }

    private void updateSecondAction() {
        // Shows the second turn only if it was requested and the last update found an icon.
        // Turning the flag on between updates keeps it hidden until updateNaviInfo supplies an
        // icon, because the icon was cleared while the flag was off.
        boolean shown = secondActionShown && (crossIconBitmap != null);
        crossIconView.setVisibility(shown ? View.VISIBLE : View.GONE);
        secondActionView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    // 更新导航提示转向信息
    public void updateNaviInfo(InnerNaviInfo naviInfo) {
        // 转弯信息
        {
            CharSequence rtText;
            int curStepRetainDistance = naviInfo.getCurStepRetainDistance();
            // Below 10 a fixed word replaces the distance. For example, 120 gives a distance span
            // at sizes 40 and 25, and 8 gives the word at the same sizes; the cross view uses the
            // same threshold with sizes 25 and 15.
            if (curStepRetainDistance >= 10) {
                rtText = NaviUtils.getDistanceSpan(curStepRetainDistance, 40, 25);
            } else {
                rtText = NaviUtils.getTextSpan("现在", 40, "", 25);
            }
            distanceText.setText(rtText);

            if (curStepRetainDistance >= 10) {
                rtText = NaviUtils.getDistanceSpan(curStepRetainDistance, 25, 15);
            } else {
                rtText = NaviUtils.getTextSpan("现在", 25, "", 15);
            }
            crossDistanceText.setText(rtText);

            nextRoadText.setText(naviInfo.getNextRoadName());
            crossRoadText.setText(naviInfo.getNextRoadName());

            // A bitmap supplied with the info takes priority; otherwise the icon type indexes
            // NaviIconIds.iconResIds and must be a valid index.
            Bitmap iconBitmap = naviInfo.getIconBitmap();
            if (null == iconBitmap) {
                iconBitmap = BitmapFactory.decodeResource(ResourceUtils.getResources(getContext()),
                        NaviIconIds.iconResIds[naviInfo.getIconType()]);
            }
            mainIconView.setImageBitmap(iconBitmap);
            turnIconView.setImageBitmap(iconBitmap);
        }

        // 第二个转弯信息
        {
            // Cleared on every update so a stale icon from an earlier turn cannot keep the second
            // view visible.
            crossIconBitmap = null;

            if (secondActionShown) {
                Bitmap iconBitmap = naviInfo.getCrossIconBitmap();
                // Type 0 is never looked up, so with no supplied bitmap the icon stays null and
                // the second turn hides.
                if (null == iconBitmap && naviInfo.getCrossIconType() != 0) {
                    iconBitmap = BitmapFactory.decodeResource(ResourceUtils.getResources(getContext()),
                            NaviIconIds.iconResIds[naviInfo.getCrossIconType()]);
                }
                if (null != iconBitmap) {
                    crossIconView.setImageBitmap(iconBitmap);
                    crossIconBitmap = iconBitmap;
                }
            }

            updateSecondAction();
        }

        // Runs after the road names are set, because direction text from the exit info overwrites
        // them.
        updateExitInfo(naviInfo);
    }

    // 更新高速出口信息
    private void updateExitInfo(InnerNaviInfo info) {
        // 无出口信息，显示主要路名
        exitHintText.setText("进入");
        crossHintText.setText("进入");
        // Null info is accepted here, unlike in updateNaviInfo. In that case, and when exit info
        // is missing, the hint words stay reset and both exit-name views are hidden.
        if (null == info
                || null == info.getExitDirectionInfo()) {
            exitNameText.setVisibility(View.GONE);
            crossExitNameText.setVisibility(View.GONE);
        } else {
            String dirInfo[] = info.getExitDirectionInfo().getDirectionInfo();
            String exitInfo[] = info.getExitDirectionInfo().getExitNameInfo();
            // 有方向信息显示
            if (dirInfo.length > 0) {
                // Only the first direction entry is used, and it replaces the next road name in
                // both views.
                nextRoadText.setText(dirInfo[0]);
                crossRoadText.setText(dirInfo[0]);
            }

            // 有出口信息显示
            if (exitInfo.length > 0) {
                // Only the first exit name is shown; an empty array keeps the default hint and
                // hides both exit-name views.
                exitHintText.setText("去往");
                crossHintText.setText("去往");

                exitNameText.setVisibility(View.VISIBLE);
                exitNameText.setText(exitInfo[0]);

                crossExitNameText.setVisibility(View.VISIBLE);
                crossExitNameText.setText(exitInfo[0]);
            } else {
                exitNameText.setVisibility(View.GONE);
                crossExitNameText.setVisibility(View.GONE);
            }
        }
    }

}
