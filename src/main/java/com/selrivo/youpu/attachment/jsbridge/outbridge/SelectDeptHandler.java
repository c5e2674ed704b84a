/*
 * Opens the contacts selection screen in department mode for a web page and returns the chosen
 * departments to it as JSON. handle builds an Intent for the selection UI class supplied by
 * ContactsInjectManager and starts it from the host fragment with request code 21.
 * onActivityResult picks up that code, converts the returned department JSON strings to
 * OutDeptBean objects and passes them to the bridge callback.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.data.DeptBean;
import com.galnovex.chaoke.base.esn.data.SelectGroupData;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.h5.OutDeptBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择部门
 */

public class SelectDeptHandler extends BaseJsHandler {

    public SelectDeptHandler(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(final WebBrowserView webView, final JSONObject params) {
        if (webView == null || params == null) {
            return;
        }
        boolean multiple = params.optBoolean("multiple", true);// 是否多选
        int maxCount = params.optInt("maxCount");// 最多选多少个
        params.optInt("selectedCount");// 已选中数量
        int deptType = params.optInt("deptType");
        Class<?> selectClazz = ContactsInjectManager.getInstance().getContactsSelectUIClass();
        // If no selection UI class has been injected, nothing is launched and the page never gets
        // an answer.
        if (selectClazz == null) {
            return;
        }
        Intent intent = new Intent(webView.getHostActivity(), selectClazz);
        intent.setAction("intent.action.dept");
        intent.putExtra("extra_select_group", SelectGroupData.SelectCategory.SELECT_DEPT.getIntValue());
        // 1 多选, 65536 单选
        int model = 0;
        if (multiple) {
            model = 1;
            // A missing or zero maxCount means no limit and is sent as Integer.MAX_VALUE; single
            // mode always caps the count at 1.
            if (maxCount != 0) {
                intent.putExtra("max_num", maxCount);// max_num最多能选几个，最大值2147483647
            } else {
                intent.putExtra("max_num", Integer.MAX_VALUE);
            }
        } else {
            model = 65536;
            intent.putExtra("max_num", 1);// 最多能选几个，最大值2147483647
        }

        intent.putExtra("model", model);
        String selectedList = params.optString("selectedList");// 默认选中的数据
        if (!StringUtils.isNullOrEmpty(selectedList)) {
            ArrayList<OutDeptBean> mSelectedList = null;
            try {
                // A malformed array throws, leaving mSelectedList null, so no preset extras are
                // added.
                mSelectedList = (ArrayList<OutDeptBean>) JSON.parseArray(selectedList, OutDeptBean.class);
            } catch (Exception e) {
            }
            if (mSelectedList != null && mSelectedList.size() > 0) {
                ArrayList<String> selectedData2 = new ArrayList<String>();
                for (int index = 0; index < mSelectedList.size(); index++) {
                    if (mSelectedList.get(index) != null) {
                        // Null entries are skipped; the rest are converted to DeptBean and sent as
                        // Gson JSON strings, with deselection of presets allowed.
                        selectedData2.add(GsonUtils.toJson(OutDeptBean.changeToDeptBean(mSelectedList.get(index))));
                    }
                }
                intent.putStringArrayListExtra("extra_selected_list", selectedData2);
                intent.putExtra("extra_selected_del", true);
                intent.putExtra("selected_num", mSelectedList.size());
            }
        }

        // There is no qzId parameter here; the current space from UserInfoManager is always used.
        intent.putExtra("extra_space_id", UserInfoManager.getInstance().getQzId());

        intent.putExtra("extra_dept_type", deptType);
        webView.getHostFragment().startActivityForResult(intent, 21);
    }

    @Override
    public void release() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 21 from handle is processed, and resultCode is never checked, so any
        // returned Intent becomes an answer.
        if (requestCode == 21) {
            if (data == null) {
                return;
            }
            List<String> selectedData2 = data.getStringArrayListExtra("data2");
            List<OutDeptBean> bean = new ArrayList<OutDeptBean>();
            // A missing data2 list or an unparsable entry throws inside the loop; the exception is
            // only logged, and the page still gets whatever departments were converted before it,
            // possibly none.
            try {
                for (int index = 0; index < selectedData2.size(); index++) {
                    if (!TextUtils.isEmpty(selectedData2.get(index))) {
                        bean.add(OutDeptBean.changeOutDeptBean((DeptBean) GsonUtils.toObject(selectedData2.get(index),
                                DeptBean.class)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Jmodel mJmodel = new Jmodel();
            mJmodel.setData(bean);
            if (callback != null) {
                callback.callback(GsonUtils.toJson(mJmodel));
            }
        }
    }

}
