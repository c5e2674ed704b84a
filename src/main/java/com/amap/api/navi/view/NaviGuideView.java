/*
 * Full navigation guidance panel. It shows the current turn's distance, road name and icon in two
 * parallel view sets, plus remaining time, remaining distance and a simulated-speed label.
 * updateNaviInfo fills every view from one InnerNaviInfo and ends with updateExitInfo, which may
 * replace the road names with direction text and show an exit name. updateButtons takes its own
 * expanded flag and never reads the layout visibility, so it has to be given the same flag as
 * showExpandedLayout to keep the controls in step with the layout.
 */
package com.amap.api.navi.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.col.common.NaviGpsInfo;
import com.amap.api.col.common.NaviUtils;
import com.amap.api.col.common.ResourceUtils;
import com.amap.api.navi.model.InnerNaviInfo;
import com.amap.api.navi.view.statusbar.GpsStatusView;

/**
 * 导航引导信息视图，显示转向、出口、剩余时间和距离等信息
 */
public class NaviGuideView extends NaviViewBase {

    // 展开布局和未展开布局
    private RelativeLayout compactLayout;
    private LinearLayout expandedLayout;
    // 转向信息
    private ImageView turnIconView;
    private TextView distanceText;
    private TextView nextRoadText;
    private TextView exitHintText;
    private TextView exitNameText;
    // 另一组转向信息
    private ImageView crossIconView;
    private TextView crossDistanceText;
    private TextView crossRoadText;
    private TextView simSpeedText;
    private TextView crossHintText;
    private TextView crossExitNameText;
    private TextView remainDistanceText;
    private TextView etaText;
    private Button continueButton;
    // gps 信号
    private GpsStatusView gpsStatusView;

    // 设置导航界面是否展开模式
    public void showExpandedLayout(boolean isExpand) {
        // Only one layout is visible at a time; both keep their content, so switching needs no
        // data refresh.
        if (isExpand) {
            compactLayout.setVisibility(View.GONE);
            expandedLayout.setVisibility(View.VISIBLE);
        }else {
            compactLayout.setVisibility(View.VISIBLE);
            expandedLayout.setVisibility(View.GONE);
        }
    }

    // 按照展开状态和导航类型设置按钮
    public void updateButtons(boolean isExpand, int naviType) {
        // 类型 2 为模拟导航
        if (naviType == 2) {
            // In the simulated case the expanded flag is ignored: the continue button, time and
            // remaining distance hide and only the speed label shows.
            continueButton.setVisibility(View.GONE);
            etaText.setVisibility(View.GONE);
            remainDistanceText.setVisibility(View.GONE);
            simSpeedText.setVisibility(View.VISIBLE);
            return;
        }

        // Otherwise the continue button appears only when collapsed, and time and remaining
        // distance appear only when expanded.
        continueButton.setVisibility(isExpand ? View.GONE : View.VISIBLE);
        etaText.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        remainDistanceText.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        simSpeedText.setVisibility(View.GONE);
    }

    // 设置模拟导航速度
    public void setSimSpeedLevel(int level) {
        // Levels outside 1 to 3 leave the previous label text unchanged.
        switch (level) {
            case 1:
                simSpeedText.setText("低速");
                break;
            case 2:
                simSpeedText.setText("中速");
                break;
            case 3:
                simSpeedText.setText("高速");
                break;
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

    public Button getContinueButton() {
        return continueButton;
    }

    public TextView getSimSpeedButton() {
        return simSpeedText;
    }

    // 更新导航提示转向信息
    public void updateNaviInfo(InnerNaviInfo naviInfo) {
        CharSequence rtText;
        int curStepRetainDistance = naviInfo.getCurStepRetainDistance();
        // Below 10 a fixed word replaces the distance. For example, 500 yields a distance span at
        // sizes 33 and 20, and 5 yields the word at the same sizes; the cross view repeats this at
        // 28 and 18.
        if (curStepRetainDistance >= 10) {
            rtText = NaviUtils.getDistanceSpan(curStepRetainDistance, 33, 20);
        } else {
            rtText = NaviUtils.getTextSpan("现在", 33, "", 20);
        }
        distanceText.setText(rtText);
        nextRoadText.setText(naviInfo.getNextRoadName());

        if (curStepRetainDistance >= 10) {
            rtText = NaviUtils.getDistanceSpan(curStepRetainDistance, 28, 18);
        } else {
            rtText = NaviUtils.getTextSpan("现在", 28, "", 18);
        }
        crossDistanceText.setText(rtText);
        crossRoadText.setText(naviInfo.getNextRoadName());

        // Remaining path time is formatted, wrapped as HTML with both colours white, and parsed
        // into a styled span.
        Spanned spanner = Html.fromHtml(NaviUtils.getHtmlText(NaviUtils.formatTime(naviInfo.getPathRetainTime()), "#FFFFFF", "#FFFFFF"));
        etaText.setText(spanner);

        int distance = naviInfo.getPathRetainDistance();
        // Values with seven or more digits drop the size from 30 to 29. For example, 1234567 has
        // seven digits and uses 29, while 999999 uses 30.
        int textSize = String.valueOf(distance).length() >= 7 ? 29 : 30;
        CharSequence s = NaviUtils.getDistanceSpan(distance, textSize, textSize);
        remainDistanceText.setText(TextUtils.concat("剩余", s));

        // A supplied bitmap takes priority; otherwise the icon type must be a valid index into
        // NaviIconIds.iconResIds.
        Bitmap icon = naviInfo.getIconBitmap();
        if (null == icon) {
            icon = BitmapFactory.decodeResource(ResourceUtils.getResources(getContext()),
                    NaviIconIds.iconResIds[naviInfo.getIconType()]);
        }
        turnIconView.setImageBitmap(icon);
        crossIconView.setImageBitmap(icon);

        // Must come last, since direction text from the exit info overwrites the road names set
        // above.
        updateExitInfo(naviInfo);
    }

    // 更新高速出口信息
    private void updateExitInfo(InnerNaviInfo info) {
        // 无出口信息，显示主要路名
        exitHintText.setText("进入");
        crossHintText.setText("进入");
        // Null info or missing exit info leaves the hint words reset and hides both exit-name
        // views.
        if (null == info
                || null == info.getExitDirectionInfo()) {
            exitNameText.setVisibility(View.GONE);
            crossExitNameText.setVisibility(View.GONE);
        } else {
            String dirInfo[] = info.getExitDirectionInfo().getDirectionInfo();
            String exitInfo[] = info.getExitDirectionInfo().getExitNameInfo();
            // 有方向信息显示
            if (dirInfo.length > 0) {
                // Only the first direction and the first exit name are shown; empty arrays keep
                // the road names and hide the exit views.
                nextRoadText.setText(dirInfo[0]);
                crossRoadText.setText(dirInfo[0]);
            }

            // 有出口信息显示
            if (exitInfo.length > 0) {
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
