/*
 * Opens LocalFileActivity so the page can pick local files, turns the returned FileItem list into
 * OutLocalFileBean entries and sends them to the page as JSON. handle starts the picker under
 * request code 32771 and registers this handler with the bridge for that code. onActivityResult
 * acts only on that same code, so the three uses must stay equal. No answer is sent when the host
 * is incomplete, the result has no data or the returned list is empty.
 */
package com.selrivo.youpu.attachment.jsbridge.outbridge;

import android.content.Intent;

import com.selrivo.youpu.attachment.WebBrowserView;
import com.selrivo.youpu.attachment.jsbridge.BaseJsHandler;
import com.galnovex.chaoke.base.esn.attachment.WVJBWebViewClient;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.OutLocalFileBean;
import com.galnovex.chaoke.base.esn.LocalFileActivity;
import com.galnovex.sns.im.entity.FileItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LocalFilePicker extends BaseJsHandler {
    public LocalFilePicker(WVJBWebViewClient.WVJBResponseCallback callback) {
        super(callback);
    }

    @Override
    public void handle(WebBrowserView browser, JSONObject json) {
        // Values of 5 or more and of 0 or less become 5, so "3" stays 3 while "0" and "9" both
        // become 5.
        int operation = StringUtil.parseInt(json.optString("maxNumber"), 5);

        if(operation>=5||operation<=0){
            operation = 5;
        }

        if (browser.getHostActivity() == null || browser.getHostFragment() == null || browser.getJsBridge() == null) {
            return;
        }

        Intent localFileIntent = new Intent(browser.getHostActivity(), LocalFileActivity.class);
        localFileIntent.putExtra("localMaxFileSize",operation);
        browser.getHostFragment().startActivityForResult(localFileIntent, 32771);
        browser.getJsBridge().registerForResult(32771, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 32771 || data == null) {
            return;
        }

        List<FileItem> fileItems = (List<FileItem>) data.getSerializableExtra("LOCAL_FILE_LIST");
        List<OutLocalFileBean> files = new ArrayList<>();

        if (fileItems == null || fileItems.size() <= 0) {
            return;
        }

        for (FileItem fileItem : fileItems) {
            OutLocalFileBean localFileBean = new OutLocalFileBean();
            localFileBean.setFileName(fileItem.getFileName());
            localFileBean.setFilePath(fileItem.getFilePath());
            localFileBean.setFileSize(fileItem.getSize());
            files.add(localFileBean);
        }

        Jmodel localFiles = new Jmodel();

        // The reply is a Jmodel whose data is a map with the single key "localfiles" holding the
        // converted list. It is serialized with GsonUtils and passed straight to the callback
        // rather than through respond.
        Map map = new HashMap();

        map.put("localfiles", files);
        localFiles.setData(map);

        if (callback != null) {
            callback.callback(GsonUtils.toJson(localFiles));
        }

    }

    @Override
    public void release() {
    }
}
