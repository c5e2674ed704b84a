/*
 * Stores a string in shared preferences for the web page or reads one back. handle takes the
 * parameters object, and saveOrLoadData either saves data under a prefixed key when type is 0 or
 * reads that key for any other type. Each path sends exactly one Jmodel to the page through the
 * callback.
 */
package com.selrivo.youpu.attachment.jsbridge.handlers;

import android.content.Intent;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessDataHandler extends BaseJsHandler {

    public AccessDataHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView view, JSONObject jsonObject) {
        JSONObject parameters = jsonObject.optJSONObject("parameters");
        // A missing parameters object becomes an empty one, so it is treated as a store with an
        // empty key and is rejected with code 4.
        saveOrLoadData(view, parameters != null ? parameters : new JSONObject());
    }

    private void saveOrLoadData(WebBrowserView view, JSONObject jsonObject) {
        Jmodel jsonModel = new Jmodel();
        int type = jsonObject.optInt("type", 0);// type=0存储，其他：取出
        String key = jsonObject.optString("key", "");
        if (type == 0) {
            String data = jsonObject.optString("data", "");
            // Storing needs both key and data non-empty; for example key "a" with no data answers
            // code 4 and saves nothing.
            if (StringUtil.isEmptyOrNull(key) || StringUtil.isEmptyOrNull(data)) {
                jsonModel.setError_code(String.valueOf(4));
                jsonModel.setError_description("参数错误");
                callback.callback(jsonModel.toJson());
                return;
            }
            // Store and read must build the key the same way; for example, key "token" is kept as
            // "accessData_token".
            String key_ = "accessData_" + key;
            SharedPreferencesUtil.saveString(YouPuApplication.getContext(), key_, data);
            jsonModel.setError_code("0");
        } else {
            if (StringUtil.isEmptyOrNull(key)) {
                jsonModel.setError_code(String.valueOf(4));
                jsonModel.setError_description("参数错误");
                callback.callback(jsonModel.toJson());
                return;
            }
            String key_ = "accessData_" + key;
            String data = SharedPreferencesUtil.getString(YouPuApplication.getContext(), key_, "");
            // An empty result means nothing is stored under this key, and the page gets code 1
            // with the not-found text.
            if (!StringUtil.isEmptyOrNull(data)) {
                jsonModel.setError_code("0");
            } else {
                jsonModel.setError_code("1");
                jsonModel.setError_description(YouPuApplication.getContext().getString(R.string.not_data));
                callback.callback(jsonModel.toJson());
                return;
            }
            jsonModel.setError_code("0");
            JSONObject dataJson = new JSONObject();
            try {
                dataJson.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The value is wrapped as {"data": value} and set on the Jmodel as a JSON string, not
            // as an object.
            jsonModel.setData(dataJson.toString());
        }
        callback.callback(jsonModel.toJson());
    }

    @Override
    public void release() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
