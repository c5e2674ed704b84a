/*
 * Shows a province and city picker dialog and returns the chosen pair to the page. handle creates
 * a new CityDialogAdapter tied to the shared click listener. It can preselect a province named in
 * "province" and then shows the dialog. The listener tells the buttons apart by view id. OK
 * dismisses the dialog, reads the current province and city, and responds "0" with both, while
 * cancel only dismisses, so the page gets no reply.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.view.View;

import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.dialog.CityDialogAdapter;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 城市选择器
 */
public class CitySelectBridge extends BaseJsHandler {
    private CityDialogAdapter cityDialog;
    /**
     * Only clicks that the anti-fast-click base class passes on reach onValidClick. The listener
     * reads the cityDialog field, so it always acts on the dialog from the latest handle call.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View view) {
            // The map is built for every click but is filled and sent only on OK; other view ids
            // do nothing.
            HashMap<String, Object> value = new HashMap<>();
            switch (view.getId()) {
                case R.id.tv_city_cancel:
                    cityDialog.dismissDialog();
                    break;
                case R.id.tv_city_ok:
                    cityDialog.dismissDialog();
                    String provinceStr = cityDialog.getCurrentProvince();
                    String cityStr = cityDialog.getCurrentCity();
                    value.put("province", provinceStr);
                    value.put("city", cityStr);
                    respond("0", "", value);
                    break;
            }
        }
    };

    public CitySelectBridge(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject object) {
        // Each call replaces the previous dialog instance held in cityDialog.
        cityDialog = new CityDialogAdapter(view.getHostActivity(), clickListener);
        //若传入province则弹出框会显示所传省份
        if (object != null && !object.optString("province").isEmpty()) {
            String currentProvince = object.optString("province");
            int currentProvinceIndex = cityDialog.getProvinceIndex(currentProvince);
            // A negative index counts as an unknown province: the dialog is not shown and "400" is
            // sent with the param_invalid string.
            if (currentProvinceIndex >= 0) {
                cityDialog.showDialog();
                // The province is selected after showDialog has been called.
                cityDialog.setCurrentProvince(currentProvinceIndex);
            } else {
                respond("400", ESNBaseApplication.getContext().getResources().getString(R.string.param_invalid), null);
            }
        } else {
            cityDialog.showDialog();
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
