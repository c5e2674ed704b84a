/*
 * Keeps a per-user local copy of QR code data for the app whose isv_appid is "isv_openapp_hht",
 * along with that app's offline template path and a hash of the last stored data. preloadHhtQrCode
 * runs on the shared pool: it saves the template path, then calls requestOfflineQrCode. That
 * method works out a resource version and calls fetchHhtQrCode, which sends a GET with the version
 * and, when available, the stored hash, posting each outcome to the main handler. processHhtQrMsg
 * takes a decoded message map and either replaces the stored data (is_all of 1) or merges entries
 * by dcu_num. It saves the hash only after the data was stored. Every stored key ends with the
 * current qz id and muser id, so each user reads and writes separate slots.
 */
package com.selrivo.youpu.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.app.convert.GzipAppPatchUtil;
import com.selrivo.youpu.vo.AppDate;
import com.selrivo.youpu.vo.AppInfo;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.GzipApp;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App(普工)应用码预载(离线模板)
 */

public class HhtQrCodeManager {

    /**
     * Private, so the only instance is the one created in SingletonHolder.
     */
    private HhtQrCodeManager() {

    }

    /**
     * The holder class is loaded, and the instance built, on the first call; JVM class
     * initialization makes this thread-safe without locking.
     */
    public static HhtQrCodeManager getInstance() {
        return HhtQrCodeManager.SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final HhtQrCodeManager INSTANCE = new HhtQrCodeManager();
    }

    /**
     * 预载应用码
     *
     * @param hhtAppInfoList  普工应用信息
     * @param onlyHasHhtApply 是否要有普工应用才加载
     */
    public void requestOfflineQrCode(final List<AppInfo> hhtAppInfoList, boolean onlyHasHhtApply) {
        // When onlyHasHhtApply is false the list is never examined, which is why preloadHhtQrCode
        // can pass null.
        if (onlyHasHhtApply && !hasHhtApp(hhtAppInfoList)) {
            EsnLogger.i("HhtManager", String.format("requestOfflineQrCode no hht"));
            return;
        }
        // The work runs on the pool because getResVersion reads the database and checks the file
        // system.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // May be null when no App row or gzip entry exists; fetchHhtQrCode then leaves
                // resVersion out of the request.
                final String resVersion = getResVersion();
                //获取普工二维码
                fetchHhtQrCode(null, null, resVersion,
                        new ExecCallback<String>() {
                            @Override
                            public void onPreExecute() {

                            }

                            @Override
                            public void onResult(int code, String obj) {
                                // code is 1 with the raw response body on success, 4 for a null
                                // result, 5 for an error without an exception, or otherwise the
                                // exception's error code with null data.
                                handleResult(code, obj);
                            }

                            public void handleResult(int code, String result) {
                            }
                        });
            }
        });
    }

    /**
     * Chooses between two sources: with no valid local template it returns "app-" followed by the
     * installed version name; otherwise it returns the gzip resource version of the stored
     * template app.
     */
    private String getResVersion() {
        if (TextUtils.isEmpty(getValidLocalPath())) {
            //无离线模板，拼接Android版本号
            return "app-" + Util.getVersionName(ESNBaseApplication.getContext());
        }
        //获取离线模板版本号
        App info = AppDb.getInstance().query(App.class, "isv_appid", "isv_openapp_hht");
        // No template row means no version, so the request goes out without resVersion.
        if (info == null) return null;
        GzipApp gzipApp = GzipAppPatchUtil.getGzipAppForResource(info.getId(), "");
        return gzipApp == null ? null : gzipApp.getVersion();
    }

    /**
     * 获取离线模板地址
     *
     * @return
     */
    public String getValidLocalPath() {
        // The stored value is a URI string, and an empty value skips the file check entirely.
        String localPath = HhtQrCodeManager.getInstance().getLocalPath();
        if (!TextUtils.isEmpty(localPath)) {
            try {
                // Uri.getPath() drops the scheme, so the existence check runs against a plain
                // file-system path.
                if (FileUtil.checkFileExist(Uri.parse(localPath).getPath())) {
                    return localPath;
                }
            } catch (Exception ex) {
                // A parse or check failure is treated the same as a missing file.
                ex.printStackTrace();
            }
        }
        // Returns null, never the empty string, for both "nothing stored" and "file gone".
        return null;
    }

    //保存hash
    private void saveHhtHash(String hhtHash) {
        // Read back by fetchHhtQrCode to decide whether to send hht_hash.
        SharedPreferencesUtil.saveString(YouPuApplication.getContext(), getHhtHashKey(), hhtHash);
    }

    //获取本地hash
    private String getHhtHash() {
        // The "" default means no hash is sent on the next fetch.
        return SharedPreferencesUtil.getString(YouPuApplication.getContext(), getHhtHashKey(), "");
    }

    //获取保存在SP中Hht_hash的key
    private String getHhtHashKey() {
        // With qz id 12 and muser id 34 the key is the hash prefix followed by "_12_34", so
        // signing in as another user reads a different value.
        return ESNConstants.PrefsConfig.PREFS_KEY_HHT_HASH + "_" +
                UserInfoManager.getInstance().getQzId() + "_" + UserInfoManager.getInstance().getMuserId();
    }

    //获取本地保存的应用码列表
    public String getQrCodeList() {
        // fetchHhtQrCode sends the stored hash only when this returns a non-empty value.
        return CacheUtil.newInstance(YouPuApplication.getContext())
                .get(getQrCodeListKey());
    }

    //清除本地应用码列表
    private void clearQrCodeList() {
        // Removes both the list entry and the data entry written by saveDataCache. processHhtQrMsg
        // calls it only for a full update that carries no entries.
        CacheUtil.newInstance(YouPuApplication.getContext())
                .remove(getQrCodeListKey());
        CacheUtil.newInstance(YouPuApplication.getContext())
                .remove(getDataCacheKey());
    }

    //获取保存在Cache中二维码列表的key
    private String getQrCodeListKey() {
        return ESNConstants.PrefsConfig.PREFS_KEY_HHT_QR_CODE_LIST +
                "_" + UserInfoManager.getInstance().getQzId() + "_" + UserInfoManager.getInstance().getMuserId();
    }

    //将应用码数据缓存
    private boolean saveDataCache(String data) {
        // Returns CacheUtil's put result; processHhtQrMsg stores the new hash only when this is
        // true.
        return CacheUtil.newInstance(YouPuApplication.getContext()).put(
                getDataCacheKey(), data);
    }

    //获取普工数据缓存
    public String getDataCache() {
        // Holds the JSON form of a whole message map, whose "list" value is itself a JSON array
        // string that the incremental merge parses again.
        return CacheUtil.newInstance(YouPuApplication.getContext())
                .get(getDataCacheKey());
    }

    //获取普工数据Key
    private String getDataCacheKey() {
        return ESNConstants.PrefsConfig.PREFS_KEY_HHT_DATA_CACHE +
                "_" + UserInfoManager.getInstance().getQzId() + "_" + UserInfoManager.getInstance().getMuserId();
    }

    //保存离线应用地址
    public void saveLocalPath(String localPath) {
        // Stored raw; getValidLocalPath checks that the file exists before the path is used.
        SharedPreferencesUtil.saveString(YouPuApplication.getContext(), getLocalPathKey(), localPath);
    }

    //获取离线模板地址
    public String getLocalPath() {
        return SharedPreferencesUtil.getString(YouPuApplication.getContext(), getLocalPathKey(), "");
    }

    //获取保存在SP中LocalPath的key
    private String getLocalPathKey() {
        return ESNConstants.PrefsConfig.PREFS_KEY_HHT_LOCAL_PATH + "_" +
                UserInfoManager.getInstance().getQzId() + "_" + UserInfoManager.getInstance().getMuserId();
    }

    //获取普工二维码
    private void fetchHhtQrCode(final String code, String payCodeNo,
                                String resVersion, final ExecCallback<String> callback) {
        // Without a callback no request is made at all.
        if (callback == null) return;
        Map<String, String> params = new HashMap<String, String>();
        //code
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        //payCodeNo
        if (!TextUtils.isEmpty(payCodeNo)) {
            params.put("payCodeNo", payCodeNo);
        }
        //resVersion
        if (!TextUtils.isEmpty(resVersion)) {
            params.put("resVersion", resVersion);
        }
        //hht_hash
        String local_hash = getHhtHash();
        // The hash is sent only when a local list also exists. The hash alone is not enough, so
        // the request has no hht_hash if the list entry was cleared.
        if (!TextUtils.isEmpty(local_hash)
                && !TextUtils.isEmpty(getQrCodeList())) {
            params.put("hht_hash", local_hash);
        }
        Map<String, String> dynamicPlaceHolder = new HashMap<String, String>();
        // Maps the mobileAuth placeholder name to HHT_MOBILE_OAUTH for HttpParam to use alongside
        // the QR code URL.
        dynamicPlaceHolder.put("mobileAuth",
                ESNUrlConstants.HHT_MOBILE_OAUTH);

        HttpParam httpParam = new HttpParam(UrlConsts.getHhtQrCodeUrl(),
                dynamicPlaceHolder, params, null);

        // Every outcome below, including the start notice, is posted to the main handler, so the
        // callback runs there in the order the posts are queued.
        HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {

                    @Override
                    public void onSuccess(final HttpResult result) {
                        // A null result is reported as code 4 with no data.
                        if (result == null) {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                public void run() {
                                    callback.onResult(4, null);
                                }
                            });
                            return;
                        }
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            public void run() {
                                callback.onResult(1, result.getResult());
                            }
                        });
                    }

                    @Override
                    public void onError(final HttpExceptionResult exceptionResult) {
                        // An error with no exception is reported as code 5.
                        if (exceptionResult == null || exceptionResult.getException() == null) {
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                public void run() {
                                    callback.onResult(5, null);
                                }
                            });
                            return;
                        }
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            public void run() {
                                // The exception's own error code is passed through, with null
                                // data.
                                callback.onResult(exceptionResult.getException().getErrorCode(), null);
                            }
                        });
                    }

                    @Override
                    public void onStartRequest() {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            public void run() {
                                callback.onPreExecute();
                            }
                        });
                    }
                });
    }

    //处理普工二维码
    public void processHhtQrMsg(Map<String, Object> attributes) {
        // Null input changes nothing, so the stored hash and data stay as they were.
        if (attributes == null) {
            EsnLogger.i("HhtManager", String.format("processHhtQrMsg, attributes is null"));
            return;
        }
        //hhtHash
        String hhtHash = (String) attributes.get("hht_hash");
        //是否全量 1全量  0增量
        int isAll = StringUtil.parseInt((String) attributes.get("is_all"), 0);
        //获取二维码列表字符串
        String listStr = (String) attributes.get("list");
        // With no list, only a full message clears the stored data and records its hash. An
        // incremental message leaves everything untouched, including the hash.
        if (TextUtils.isEmpty(listStr)) {
            EsnLogger.i("HhtManager", String.format("processHhtQrMsg, listStr is empty"));
            if (isAll == 1) {//为全量，更新数据后储存Hash
                clearQrCodeList();
                saveHhtHash(hhtHash);
                EsnLogger.i("HhtManager", String.format("processHhtQrMsg, listStr is empty, clear local cache"));
            }
            return;
        }
        //解析更新列表
        JSONArray updateArray = JsonUtil.getJsonArray(listStr);
        // An unparseable or empty list goes to the final else branch, which treats it like the
        // empty-list case above.
        if (updateArray != null && updateArray.length() > 0) {
            boolean isSaveSucceed = false;
            if (isAll == 1) {//为全量
                // Stores the whole map, so hht_hash, is_all and list are all kept together.
                String updateList = GsonUtils.toJson(attributes);
                EsnLogger.i("HhtManager", String.format("processHhtQrMsg, " +
                        "isAll is true, replace local cache, updateList=%s", updateList));
                isSaveSucceed = saveDataCache(updateList);
            } else {//为增量
                // The previous list is recovered from the stored map's "list" string; missing or
                // unreadable data gives a null localArray.
                String cache = getDataCache();
                JSONArray localArray = null;
                if (!TextUtils.isEmpty(cache)) {
                    Map<String, Object> localMaps = GsonUtils.getMapForJson(cache);
                    if (localMaps != null) {
                        localArray = JsonUtil.getJsonArray((String) localMaps.get("list"));
                    }
                }
                if (localArray != null && localArray.length() > 0) {//本地数据不为空，合并去重
                    EsnLogger.i("HhtManager", String.format("processHhtQrMsg, " +
                            "begin update local cache, cacheList=%s, updateList=%s",
                            GsonUtils.toJson(localArray), GsonUtils.toJson(updateArray)));
                    //合并去重
                    //遍历本地缓存列表
                    for (int i = 0; i < localArray.length(); i++) {
                        JSONObject localJson = null;
                        try {
                            localJson = localArray.getJSONObject(i);
                        } catch (JSONException e) {
                            EsnLogger.e("HhtManager", "processHhtQrMsg localJson error", e);
                        }
                        // Entries that are not JSON objects are skipped and stay in the list
                        // unchanged.
                        if (localJson == null) continue;
                        //遍历本地缓存列表与更新列表比较
                        for (int j = 0; j < updateArray.length(); j++) {
                            JSONObject updateJson = null;
                            try {
                                updateJson = updateArray.getJSONObject(j);
                            } catch (JSONException e) {
                                EsnLogger.e("HhtManager", "processHhtQrMsg updateArray error", e);
                            }
                            if (updateJson == null) continue;
                            //dcu_num
                            String DcuNum = updateJson.optString("dcu_num");
                            String localDcuNum = localJson.optString("dcu_num");
                            // Entries lacking dcu_num never match: local ones stay as they were,
                            // and update ones are appended by the merge step.
                            if (TextUtils.isEmpty(DcuNum) || TextUtils.isEmpty(localDcuNum))
                                continue;
                            if (StringUtil.equals(DcuNum, localDcuNum)) {//相同项，更新
                                //修改
                                try {
                                    localArray.put(i, updateJson);//使用新项覆盖原先值
                                } catch (JSONException e) {
                                    EsnLogger.e("HhtManager", "processHhtQrMsg localArray error", e);
                                }
                                // Removing the matched entry stops it from being appended again.
                                // The break right after means the shifted indexes are never walked
                                // in this pass.
                                updateArray.remove(j);//从更新列表中移除
                                EsnLogger.i("HhtManager", String.format("processHhtQrMsg, " +
                                        "remove same card, index=%s, DcuNum=%s", j, DcuNum));
                                // Each update entry replaces at most one local entry. If two local
                                // entries share a dcu_num, only the first is replaced.
                                break;
                            }
                        }
                    }
                    //合并本地缓存和更新列表
                    JSONArray lastArray = localArray;
                    // If every update matched an existing entry, localArray already holds the
                    // replacements and no merge is needed.
                    if (updateArray.length() > 0) {
                        lastArray = JsonUtil.mergeJSONArray(localArray, updateArray);
                    }
                    //保存
                    attributes.put("list", lastArray.toString());
                    String listAppsStr = GsonUtils.toJson(attributes);
                    isSaveSucceed = saveDataCache(listAppsStr);
                    EsnLogger.i("HhtManager", String.format("processHhtQrMsg, save cache, data=%s",
                            listAppsStr));
                } else {//无本地数据
                    // With no usable local data, the incremental list is stored as if it were
                    // full.
                    String updateList = GsonUtils.toJson(attributes);
                    EsnLogger.i("HhtManager", String.format("processHhtQrMsg, " +
                            "local cacheList is empty, replace local cache, updateList=%s", updateList));
                    isSaveSucceed = saveDataCache(updateList);
                }
            }
            //若数据存储成功，保存Hash
            if (isSaveSucceed) {
                saveHhtHash(hhtHash);
                EsnLogger.i("HhtManager", String.format("processHhtQrMsg, save qrcode succeed,"
                        + " save hash, hhtHash=%s", hhtHash));
            } else {
                EsnLogger.i("HhtManager", String.format("processHhtQrMsg, save qrcode failed,"
                        + " don't save hash, hhtHash=%s", hhtHash));
            }
        } else {//数组为空，无需更新数据
            EsnLogger.i("HhtManager", String.format("processHhtQrMsg, updateArray is empty"));
            // Same handling as an empty list string: only a full message clears and records the
            // hash.
            if (isAll == 1) {//为全量，更新数据后储存Hash
                clearQrCodeList();
                saveHhtHash(hhtHash);
                EsnLogger.i("HhtManager", String.format("processHhtQrMsg, updateArray is empty, clear local cache"));
            }
        }
    }

    //是否为普工应用
    private boolean isHhtApp(AppDate appData) {
        // Requires an exact match on the isv appid "isv_openapp_hht".
        if (appData == null) return false;
        return TextUtils.equals(appData.getIsvAppid(), "isv_openapp_hht") ? true : false;
    }

    //是否有普工应用
    private boolean hasHhtApp(List<AppInfo> appList) {
        // A null or empty list, null items and null app data lists all count as "no app". The
        // loops stop at the first match.
        if (appList == null || appList.size() <= 0) return false;
        for (AppInfo appInfo : appList) {
            if (appInfo == null) continue;
            List<AppDate> appDatas = appInfo.getApp_datas();
            if (appDatas == null) continue;
            for (AppDate appData : appDatas) {
                if (isHhtApp(appData))
                    return true;
            }
        }
        return false;
    }

    /**
     * 预加载普工应用码和离线模版
     */
    public void preloadHhtQrCode() {
        // The path is saved before requestOfflineQrCode queues its own task, so that task's
        // getResVersion sees the new path. openIsvHhtApp is then called without waiting for the
        // fetch.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String localPath = AppManager.getInstance().getIsvAppUrl("isv_openapp_hht");
                if (!TextUtils.isEmpty(localPath)) {
                    HhtQrCodeManager.getInstance().saveLocalPath(localPath);
                }
                //拉取普工应用码
                HhtQrCodeManager.getInstance().requestOfflineQrCode(null, false);
                //预加载普工资源包
                AppManager.getInstance().openIsvHhtApp();
            }
        });
    }
}
