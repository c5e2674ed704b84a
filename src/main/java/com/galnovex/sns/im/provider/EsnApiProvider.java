/*
 * Supplies default answers for the ESN API hooks: void hooks do nothing, boolean checks return
 * false, string getters return empty strings, getAppType returns 0, and autoAppendEsnParams
 * returns the same map it received.
 */
package com.galnovex.sns.im.provider;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.BootRequestBean;
import com.galnovex.sns.im.entity.file.UploadFileParams;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;

import java.io.File;
import java.util.Map;

/**
 * 对esn的某些接口提供空实现
 */
public class EsnApiProvider extends IESNApiProvider {
    @Override
    public boolean batchUpdateContains(String url) {
        return false;
    }

    @Override
    public void doAfterIMLogin(){

    }

    @Override
    public void loadApp(String appId) {
    }

    @Override
    public void batchUpdate(boolean applyUpdate,YYIMCallBack<BootRequestBean> callBack) {

    }

    @Override
    public Map<String, String> autoAppendEsnParams(Map<String, String> paramsMap) {
        // The same map instance is returned with no entries added.
        return paramsMap;
    }

    @Override
    public void setIMOffLineLanguage() {

    }

    @Override
    public void fireBatchEvent(String eventName, Map<String, Object> paramsMap){

    }

    @Override
    public boolean uploadFileToLibrary(File selectFile, UploadFileParams params, MessageResUploadTask.MediaType type,
                                       ResHttpCallBack.ResUploadCallBack back) {
        // Returns false without reading the file or ever calling the upload callback.
        return false;
    }

    @Override
    public String getAccessToken() {
        return "";
    }

    @Override
    public String getQzid() {
        return "";
    }

    @Override
    public String getVersion() {
        return "";
    }

    @Override
    public int getAppType() {
        return 0;
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
