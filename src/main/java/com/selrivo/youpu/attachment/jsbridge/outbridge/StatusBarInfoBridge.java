/*
 * Tells a web page how much of the screen width it may use beside the applet buttons and, on API
 * 23 and above, the status bar height. handle builds a map holding leftWidthRadio, a ratio rounded
 * to two decimals, plus statusBarHeight in dp. It then replies 0 with that map.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.ContextUtils;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StatusBarInfoBridge extends BaseJsHandler {
    public StatusBarInfoBridge(WVJBWebViewClient.WVJBResponseCallback responseCallback) {
        super(responseCallback);
    }

    @Override
    public void handle(WebBrowserView webView, JSONObject object) {
        // A missing view, request or context ends the call with no reply.
        if (webView == null || object == null || webView.getContext() == null) {
            return;
        }
        String leftWidthRadio = String.valueOf(getLeftWidthRatio(webView.getContext()));
        // Capacity 1 is only a sizing hint; the map grows when statusBarHeight is added.
        Map<String, String> data = new HashMap<>(1);
        data.put("leftWidthRadio", leftWidthRadio);
        float density = webView.getContext().getResources().getDisplayMetrics().density;
        // Below API 23 the reply omits statusBarHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(webView.getContext());
            // Pixels become dp by dividing by density, so 72 px at density 3.0 gives "24.0".
            data.put("statusBarHeight",String.valueOf(statusBarHeight / density));
        }
        respond("0", "", data);
    }

    /**
     * 获取有效宽度比例
     * 计算规则：屏幕有效的宽：（屏幕宽度-{两个IV的宽度之和+分割线宽度+两个Button的间隔+两个间隔的左右边距之和}）/屏幕宽度
     * 备注：screenWidth（屏幕宽度）= 统一框架屏幕宽度
     */
    private Double getLeftWidthRatio(Context context){
        // Adds in pixels two button paddings, two icon widths, one divider, two divider margins
        // and one button margin; the cast truncates the total to an int.
        int sumWidth2 = (int) (2 * ContextUtils.getResources().getDimension(R.dimen.applet_button_padding_width) +
                2 * ContextUtils.getResources().getDimension(R.dimen.applet_iv_width) +
                ContextUtils.getResources().getDimension(R.dimen.applet_divider_width) +
                2 * ContextUtils.getResources().getDimension(R.dimen.applet_divider_margin_width)
                + ContextUtils.getResources().getDimension(R.dimen.applet_button_margin_width));
        // With a 1080 px screen and 270 px reserved, (1080 - 270) / 1080 = 0.75.
        Float left_width = (float) (DensityUtils.getScreenWidth(context) - sumWidth2)/ DensityUtils.getScreenWidth(context);
        BigDecimal bd = new BigDecimal(left_width.floatValue());
        // Rounds half up to two places, so 0.8148 becomes 0.81; the BigDecimal is built from the
        // float, so rounding acts on its exact binary value.
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }


    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

    }
}
