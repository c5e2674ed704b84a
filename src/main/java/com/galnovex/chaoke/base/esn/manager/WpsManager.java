/*
 * Wraps the server calls used to open documents for preview or editing, to poll for a document's
 * ready address, to read and set file permissions, to forward files, to make share codes, and to
 * list or delete recent documents. It also keeps two pieces of cached state for the signed-in
 * user. Most callback methods build query or form maps, send them through HttpManager and parse
 * the JSON reply into a typed bean for ResultHelper or the ExecCallback; two static methods return
 * RxJava Observables instead. setInitRequestData registers two boot requests: their getData reads
 * a timestamp from CacheUtil and their pushes write the cache back, so isSupportFileType and
 * hasEditPermission answer from the latest stored push.
 */
package com.galnovex.chaoke.base.esn.manager;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.http.RxHttpManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.AssetsUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ResultHelper;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.EditDocInfo;
import com.galnovex.chaoke.base.esn.vo.FilePermission;
import com.galnovex.chaoke.base.esn.vo.FilePowerRespBean;
import com.galnovex.chaoke.base.esn.vo.FileShareCode;
import com.galnovex.chaoke.base.esn.vo.FileUserAuth;
import com.galnovex.chaoke.base.esn.vo.ForwardFilesData;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.OpenPreviewInfo;
import com.galnovex.chaoke.base.esn.vo.PreviewDocInfo;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.RecentDoc;
import com.galnovex.chaoke.base.esn.vo.WpsFileInfo;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.BootRequestManager;
import com.galnovex.sns.im.util.JUMPHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 描述: 负责http请求获取预览的信息
 */
public class WpsManager {

    private static final String TAG = "WpsManager";
    /**
     * In-memory copy of the permission field of the current user's cached permission entry; only
     * initPermission and processPermissionPush write it.
     */
    private boolean mHasEditPermission;
    /**
     * Prefix of the per-user permission cache key; getUserFilePermissionCacheKey joins it to the
     * member id.
     */
    public static final String WPS_USER_FILE_PERMISSION = "wps_user_file_permission";
    /**
     * Key of the timestamp inside the stored permission push; genPermissionParams reads it from
     * the cached entry and sends it under the same name.
     */
    public static final String PERMISSION_KEY_TS = "ts";
    /**
     * Push field checked by processPermissionPush; when it is false or absent, the push is ignored
     * entirely.
     */
    public static final String PERMISSION_KEY_NEEDUPDATE = "needUpdate";
    /**
     * Boolean field read both from a fresh push and from the cached copy to set
     * mHasEditPermission.
     */
    public static final String PERMISSION_KEY_PERMISSION = "permission";

    /**
     * Cache key for the whole last file-support push that had update true; genFileSupportParams
     * reads its nextTs, and isSupportFileType reads its editList and previewList.
     */
    public static final String SUPPORT_FILE_TYPE_CACHE_KEY = "wps_support_file_type";

    /**
     * Returns the one shared manager; all instance state, mainly the edit-permission flag, lives
     * in it.
     */
    public static WpsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialised, which happens
     * on the first getInstance call, and the JVM runs that initialisation once.
     */
    private static class InstanceHolder {

        private static final WpsManager INSTANCE = new WpsManager();
    }

    /**
     * Chooses which array isSupportFileType consults: editList for Edit, previewList for Preview.
     */
    public enum WpsAbilityType{
        Preview,
        Edit
    }

    /**
     * Private so that getInstance is the only way to obtain the manager.
     */
    private WpsManager(){
    }

    /**
     * 获取预览或编辑的文件信息
     * @param fid  为0时不传
     * @param isEdit  true取编辑信息，false取预览信息
     */
    public void getPreviewFileInfo(int fid,
                                   String fileUrl,
                                   int fileSysVersion,
                                   int groupId,
                                   boolean isEdit,
                                   String fileName,
                                   String shareCode,
                                   String serverType,
                                   ExecCallback<JavaRespBean> callback){

        // Builds one GET whose target depends on isEdit: the edit-info URL or the preview-info
        // URL. fid is omitted when it is 0, and fileUrl and fileName are URL-encoded and added
        // only when non-empty. shareCode and serverType are put even when null or empty. The same
        // isEdit flag decides the generic type Gson parses the reply into, EditDocInfo or
        // PreviewDocInfo.
        Map<String, String> queryParams = new ArrayMap<>();
        if (fid != 0) {
            queryParams.put("fid", String.valueOf(fid));
        }
        // Member id and access token come from UserInfoManager at call time, so a request reflects
        // whoever is signed in then.
        queryParams.put("memberId", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        queryParams.put("fileSysVersion", String.valueOf(fileSysVersion));
        queryParams.put("groupId", String.valueOf(groupId));
        queryParams.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        if (!TextUtils.isEmpty(fileUrl)) {
            try {
                // Encoded before being put into the map. If UTF-8 were rejected, the catch leaves
                // fileUrl as it was and the raw value is still sent. Example: a url containing
                // a=1&b=2 is sent with the ampersand as %26 and the equals sign as %3D.
                fileUrl = URLEncoder.encode(fileUrl, "UTF-8"); //进行转码防止&等其他字符出现
            } catch (UnsupportedEncodingException e) {
            }
            queryParams.put("fileUrl", fileUrl);
        }
        if(!TextUtils.isEmpty(fileName)) {
            try {
                fileName = URLEncoder.encode(fileName, "UTF-8"); //进行转码防止&等其他字符出现
            } catch (UnsupportedEncodingException e) {
            }
            // Sent under the lower-case key filename, unlike the fileName key in
            // getOpenPreviewFileInfo.
            queryParams.put("filename", fileName);
        }
        queryParams.put("shareCode", shareCode);
        queryParams.put("serverType", serverType);

        String url;
        if (isEdit) {
            url = UrlConsts.getWpsEditInfoUrl();
        } else {
            url = UrlConsts.getWpsPreviewInfoUrl();
        }
        HttpParam httpParam = new HttpParam(url, queryParams, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET,
            new HttpRequestCallback() {
                @Override
                public void onStartRequest() {
                    ResultHelper.onStartRequest(callback);
                }

                @Override
                public void onSuccess(HttpResult result) {
                    if (result == null) {
                        ResultHelper.onResultEmpty(callback);
                    }else {
                        JavaRespBean javaRespBean;
                        // The raw JavaRespBean type lets one variable hold either parse; callers
                        // must treat getData as EditDocInfo or PreviewDocInfo according to the
                        // isEdit they passed.
                        if (isEdit) {
                            javaRespBean = GsonUtils.toObject(result.getResult(), new TypeToken<JavaRespBean<EditDocInfo>>(){}.getType());
                        } else {
                            javaRespBean = GsonUtils.toObject(result.getResult(), new TypeToken<JavaRespBean<PreviewDocInfo>>(){}.getType());
                        }
                        ResultHelper.onResultOk(javaRespBean, true, callback);
                    }
                }

                @Override
                public void onError(HttpExceptionResult result) {
                    ResultHelper.onHttpException(result, callback);
                }
            });
    }

    /**
     * Requests preview data for a file identified by appId. With no callback, nothing happens. A
     * missing appId, fileUrl or fileName returns code 2 with null data at once, before any network
     * call. appId travels in the query map and everything else in the form map. uniqueId and
     * version are added only when positive. Example: uniqueId 0 and version 3 send version=3 but
     * no uniqueId.
     */
    public void getOpenPreviewFileInfo(String appId, int uniqueId, String fileUrl, int version, String fileName, String serverType, ExecCallback<JavaRespBean<OpenPreviewInfo>> callback){

        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(fileName)) {
            callback.onResult(2, null);
            return;
        }

        Map<String, String> queryParams = new ArrayMap<>();
        queryParams.put("appId", appId);

        Map<String, String> formParams = new ArrayMap<>();
        if (0 < uniqueId) {
            formParams.put("uniqueId", String.valueOf(uniqueId));
        }
        if (!TextUtils.isEmpty(fileUrl)) {
            try {
                fileUrl = URLEncoder.encode(fileUrl, "UTF-8"); //进行转码防止&等其他字符出现
            } catch (UnsupportedEncodingException e) {
            }
            formParams.put("fileUrl", fileUrl);
        }

        if (0 < version) {
            formParams.put("version", String.valueOf(version));
        }
        if (!TextUtils.isEmpty(fileName)) {
            try {
                fileName = URLEncoder.encode(fileName, "UTF-8"); //进行转码防止&等其他字符出现
            } catch (UnsupportedEncodingException e) {
            }
            formParams.put("fileName", fileName);
        }
        formParams.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        // fromType is fixed to mobile for every call; serverType is put even when null.
        formParams.put("fromType", "mobile");
        formParams.put("serverType", serverType);

        String url = UrlConsts.getOpenWpsPreviewInfoUrl();

        // This four-argument HttpParam carries the query and form maps separately, yet the request
        // still goes out through doGetAsync.
        HttpParam httpParam = new HttpParam(url, queryParams, formParams, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {
                        ResultHelper.onStartRequest(callback);
                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result == null) {
                            ResultHelper.onResultEmpty(callback);
                        }else {
                            JavaRespBean<OpenPreviewInfo> javaRespBean;
                            javaRespBean = GsonUtils.toObject(result.getResult(), new TypeToken<JavaRespBean<OpenPreviewInfo>>(){}.getType());
                            ResultHelper.onResultOk(javaRespBean, true, callback);
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        ResultHelper.onHttpException(result, callback);
                    }
                });
    }

    /**
     * 等待waitTime后请求url，取得实际地址；需要等待时递归重试
     */
    public void getRealUrl(final boolean isEdit, final long waitTime, String url, final boolean hasPowerEditPermission, final ExecCallback<String> callback){

        // Polls url until the server reports a final address, first sleeping waitTime milliseconds
        // on the calling thread; the recursive calls sleep on the thread that delivers onSuccess.
        // An interruption ends polling with code 0 and an empty string. Codes the callback can see
        // from this method: 1 with the address, 0 on interruption or unparsable JSON, 104 when
        // edit data is missing, and whatever ResultHelper sends for null results and HTTP errors.
        try {
            Thread.sleep(waitTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
            callback.onResult(0, "");
            return;
        }
        HttpParam httpParam = new HttpParam(url, null, null);
        httpParam.setEnabled(false);
        //不显示Loading
        httpParam.setShowLoading(false);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET,
            new HttpRequestCallback() {
                @Override
                public void onStartRequest() {
                    ResultHelper.onStartRequest(callback);
                }

                @Override
                public void onSuccess(HttpResult result) {
                    if (result == null) {
                        ResultHelper.onResultEmpty(callback);
                    } else {

                        // Edit polling is used only when both isEdit and hasPowerEditPermission
                        // are true; any other combination reads the reply as plain JSON with code
                        // and path.
                        if (isEdit && hasPowerEditPermission) {
                            JavaRespBean<EditDocInfo> javaRespBean = GsonUtils.toObject(result.getResult(), new TypeToken<JavaRespBean<EditDocInfo>>(){}.getType());
                            EditDocInfo editDocInfo = javaRespBean.getData();
                            // A reply with no EditDocInfo ends polling with code 104 and an empty
                            // URL.
                            if (editDocInfo == null) {
                                callback.onResult(104, "");
                                return;
                            }

                            // When needWait is false, editUrl is final. Otherwise the next poll
                            // goes to statusUrl after the server-given waitTime. Example: a reply
                            // with needWait true and waitTime 2000 sleeps 2000 ms and then
                            // requests its status URL; a later reply with needWait false delivers
                            // its editUrl with code 1.
                            boolean needWait = editDocInfo.isNeedWait();
                            if (!needWait) {
                                callback.onResult(1, editDocInfo.getEditUrl());
                            } else {
                                // WpsManager.this is required because this, inside the anonymous
                                // callback, is the callback itself.
                                WpsManager.this.getRealUrl(isEdit, editDocInfo.getWaitTime(), editDocInfo.getStatusUrl(), hasPowerEditPermission, callback);
                            }
                        } else {
                            String strjson = result.getResult();
                            JSONObject json;
                            try {
                                json = new JSONObject(strjson);
                                int code = json.optInt("code");
                                // Code 0 delivers path with code 1. optInt returns 0 when code is
                                // absent, so a reply with no code also counts as finished. Any
                                // other code repeats the same url after the same waitTime, with no
                                // count kept between rounds.
                                if (0 == code) {
                                    String path = json.optString("path");
                                    callback.onResult(1, path);
                                }else {
                                    WpsManager.this.getRealUrl(isEdit, waitTime, url, hasPowerEditPermission, callback);
                                }
                            } catch (JSONException e) {
                                // Unparsable JSON stops polling with code 0 and an empty string.
                                callback.onResult(0, "");
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onError(HttpExceptionResult result) {
                    ResultHelper.onHttpException(result, callback);
                }
            });
    }

    /**
     * Fetches the details of one file by fid and gid. Success needs a parsed Jmodel whose
     * error_code is the string 0 and whose data and data file are both non-null; only then does
     * the callback get code 1 with the WpsFileInfo. Every other outcome, a non-zero error_code
     * included, becomes onResultEmpty, so callers cannot tell these cases apart.
     */
    public void getOneFileInfo(int fid, int gid, final ExecCallback<WpsFileInfo> callback) {
        Map<String, String> queryParams = new ArrayMap<>();
        queryParams.put("fid", String.valueOf(fid));
        queryParams.put("gid", String.valueOf(gid));

        HttpParam httpParam = new HttpParam(UrlConsts.getWpsFileInfo(), queryParams, null);

        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onStartRequest() {
                ResultHelper.onStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResultHelper.onResultEmpty(callback);
                }else {
                    Jmodel<WpsFileInfo> jmodel = GsonUtils.getJmodel(result.getResult(), WpsFileInfo.class);
                    if(jmodel==null) { ResultHelper.onResultEmpty(callback); return; }
                    if("0".equals(jmodel.getError_code())) {
                        WpsFileInfo wpsFileInfo = jmodel.getData();
                        if(wpsFileInfo==null) { ResultHelper.onResultEmpty(callback); return; }
                        if(wpsFileInfo.getFile()==null) { ResultHelper.onResultEmpty(callback); return; }

                        callback.onResult(1, wpsFileInfo);
                    } else {
                        ResultHelper.onResultEmpty(callback);
                    }
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHelper.onHttpException(result, callback);
            }
        });
    }

    /**
     * 初始化请求文件属性、权限
     */
    public void setInitRequestData() {
        // Registers the file-support request first, then the edit-permission request, each under
        // its own boot key and cache entry.
        setFileSupportParams();
        setPermissionParams();
    }

    /**
     * 设置boot-reg参数，初始化文件支持列表
     */
    public void setFileSupportParams() {

        // getData supplies the request body under the key wpsFileSupport. The push handler takes
        // the map entry businessObj, casts it to a fastjson JSONObject and passes it on; a null
        // map or a missing entry is ignored.
        BootRequestManager.getInstance().addBootRequest(new BootRequestManager.IGetRequestData() {

            @Override
            public org.json.JSONObject getData() {
                return genFileSupportParams();
            }

            @Override
            public String getKey() {
                return "wpsFileSupport";
            }
        }, false, new BootRequestManager.IFireEvent() {
            @Override
            public void onEvent(Map<String, Object> businessObj) {
                if (businessObj != null && businessObj.get("businessObj") != null) {
                    processFileSupportPush((com.alibaba.fastjson.JSONObject)businessObj.get("businessObj"));
                }
            }
        });
    }

    /**
     * Returns {} when nothing is cached; otherwise returns {"ts": nextTs} taken from the stored
     * push. optLong gives 0 when nextTs is missing, and a broken cached string is logged and also
     * yields {}. Example: cached {"update":true,"nextTs":5000} produces {"ts":5000}.
     */
    private org.json.JSONObject genFileSupportParams() {
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        CacheUtil cacheUtil = CacheUtil.newInstance(ESNBaseApplication.getContext());
        String fileTypeJsonStr = cacheUtil.get(SUPPORT_FILE_TYPE_CACHE_KEY);

        if (TextUtils.isEmpty(fileTypeJsonStr)) {
            return jsonObject;
        }

        try {
            org.json.JSONObject supportObj = new org.json.JSONObject(fileTypeJsonStr);
            jsonObject.put("ts", supportObj.optLong("nextTs"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Stores the entire push, not only its lists, and only when update is true. getBooleanValue
     * gives false for a missing field, so such a push leaves the cache untouched.
     */
    private void processFileSupportPush(com.alibaba.fastjson.JSONObject businessObj) {

        if (businessObj == null) {
            return;
        }

        boolean update = businessObj.getBooleanValue("update");

        if (!update) {
            return;
        }

        CacheUtil cacheUtil = CacheUtil.newInstance(ESNBaseApplication.getContext());
        // toJSONString stores the fastjson object as text, so genFileSupportParams and
        // isSupportFileType can parse it back with org.json.
        cacheUtil.put(SUPPORT_FILE_TYPE_CACHE_KEY, businessObj.toJSONString());
    }

    /**
     * Loads the per-user cached entry into mHasEditPermission. An empty cache leaves the flag
     * unchanged, and so does an unparsable string, which is logged. A cached entry without
     * permission sets the flag to false through optBoolean.
     */
    private void initPermission() {
        org.json.JSONObject permissionObj = new org.json.JSONObject();
        String userId = getUserFilePermissionCacheKey();

        CacheUtil cacheUtil = CacheUtil.newInstance(ESNBaseApplication.getContext());
        String permission = cacheUtil.get(userId);
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        try {
            permissionObj = new org.json.JSONObject(permission);
            mHasEditPermission = permissionObj.optBoolean(PERMISSION_KEY_PERMISSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置boot-reg参数，初始化 编辑权限
     */
    public void setPermissionParams() {
        // Same pattern as setFileSupportParams, under the key userWpsEditAuth; pushes go to
        // processPermissionPush.
        BootRequestManager.getInstance().addBootRequest(new BootRequestManager.IGetRequestData() {

            @Override
            public org.json.JSONObject getData() {
            return genPermissionParams();
        }

            @Override
            public String getKey() {
                return "userWpsEditAuth";
            }
        }, false, new BootRequestManager.IFireEvent() {
            @Override
            public void onEvent(Map<String, Object> businessObj) {
                if (businessObj != null && businessObj.get("businessObj") != null) {
                    processPermissionPush((com.alibaba.fastjson.JSONObject)businessObj.get("businessObj"));
                }
            }
        });
    }

    /**
     * Builds the userWpsEditAuth body: {} when this user has no cached entry, otherwise {"ts":
     * stored ts}, with 0 when ts is absent. initPermission runs first, so every time the body is
     * built the flag is reloaded from the same entry.
     */
    private org.json.JSONObject genPermissionParams() {
        // The server answers no update for the cached ts, so the flag is loaded from the cache here.
        initPermission();
        org.json.JSONObject jsonObject = new org.json.JSONObject();
        String userId = getUserFilePermissionCacheKey();

        CacheUtil cacheUtil = CacheUtil.newInstance(ESNBaseApplication.getContext());
        String fileTypeJsonStr = cacheUtil.get(userId);

        if (TextUtils.isEmpty(fileTypeJsonStr)) {
            return jsonObject;
        }

        try {
            org.json.JSONObject supportObj = new org.json.JSONObject(fileTypeJsonStr);
            jsonObject.put(PERMISSION_KEY_TS, supportObj.optLong(PERMISSION_KEY_TS));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Builds the per-user key with String.format. Example: member id 42 gives
     * wps_user_file_permission-42, so a different signed-in user reads and writes a different
     * entry.
     */
    private String getUserFilePermissionCacheKey() {
        String userId = String.format("%s-%s", WPS_USER_FILE_PERMISSION, UserInfoManager.getInstance().getMuserId());
        return userId;
    }

    /**
     * Handles the "userWpsEditAuth" boot push. With needUpdate false, the cached entry stays as it
     * is, and the in-memory flag keeps what genPermissionParams loaded from it.
     */
    private void processPermissionPush(com.alibaba.fastjson.JSONObject businessObj) {

        // When needUpdate is true, the flag takes the push's permission value (false when absent),
        // and the whole push is stored under the current user's key. Its ts is then what
        // genPermissionParams sends next time.
        if (businessObj == null) {
            return;
        }

        // 是否需要更新，true，更新本地；false，不需要
        Boolean needUpdate = businessObj.getBooleanValue(PERMISSION_KEY_NEEDUPDATE);
        if (!needUpdate) {
            return;
        }

        // 是否有权限，true，有；false，没有
        mHasEditPermission = businessObj.getBooleanValue(PERMISSION_KEY_PERMISSION);

        CacheUtil cacheUtil = CacheUtil.newInstance(ESNBaseApplication.getContext());
        cacheUtil.put(getUserFilePermissionCacheKey(), businessObj.toJSONString());
    }

    /**
     * Answers whether fileName appears in editList or previewList of the stored support data. The
     * cached push wins; the asset wps_supported_file_type.json is read only when the cache is
     * empty, and false is returned if both are empty. Matching compares the whole string
     * case-insensitively with each entry, so the caller must pass the same form the lists hold.
     * Example: with previewList ["docx","pdf"] and Preview, the name PDF gives true, but a.pdf
     * gives false.
     */
    public boolean isSupportFileType(String fileName, WpsAbilityType abilityType) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }

        //先取缓存，缓存为空时再取assets中的默认列表
        CacheUtil cacheUtil = CacheUtil.newInstance(ESNBaseApplication.getContext());
        String fileTypeJsonStr = cacheUtil.get(SUPPORT_FILE_TYPE_CACHE_KEY);

        if (TextUtils.isEmpty(fileTypeJsonStr)) {
            EsnLogger.w(TAG, "isSupportFileType, cache support file is empty");
            // 取assets
            fileTypeJsonStr = AssetsUtils.getAssetContent(ESNBaseApplication.getContext(), "wps_supported_file_type.json");
            if (TextUtils.isEmpty(fileTypeJsonStr)) {
                EsnLogger.w(TAG, "isSupportFileType, local support file is empty");
                return false;
            }
        }

        try {
            org.json.JSONObject supportObj = new org.json.JSONObject(fileTypeJsonStr);
            org.json.JSONArray typeArray = null;
            // A null abilityType leaves typeArray null, which returns false; so does a stored
            // object that lacks the chosen list.
            if(abilityType==WpsAbilityType.Edit){
                typeArray = supportObj.optJSONArray("editList");
            }else if(abilityType==WpsAbilityType.Preview){
                typeArray = supportObj.optJSONArray("previewList");
            }

            if(typeArray==null) return false;
            for (int i = 0; i < typeArray.length(); i++) {
                if(fileName.equalsIgnoreCase(typeArray.optString(i)))
                    return true;
            }
        } catch (JSONException e) {
            // Malformed JSON, whether cached or from assets, is logged and reported as
            // unsupported.
            YYIMLogger.e(TAG, "isSupport error", e);
            return false;
        }
        return false;
    }

    /**
     * 是否支持wps在线编辑：圈子开启了在线编辑，且是团队群
     */
    public boolean isSupportWpsEdit(String chatGroupId,String fid) {

        // Returns true only when fid is non-empty, the Quanzi found for the qzid of chatGroupId is
        // in QzCacheManager, its online-edit flag equals 1, and the group is a team chat group.
        // fid is checked only for emptiness and takes no other part.
        if(TextUtils.isEmpty(fid)) return false;

        int qzid = JUMPHelper.getQzid(chatGroupId);
        Quanzi q = QzCacheManager.getInstance().getQz(qzid);
        if (null == q) {
            return false;
        }

        //圈子是否开启在线编辑，1、是
        if (q.getOnlineEditIsopen() != 1) {
            return false;
        }

        //是团队群
        return JUMPHelper.isTeamChatGroup(chatGroupId);
    }


    /**
     * Stays false until a permission push arrives or a cached one is loaded, and it is never reset
     * on account switch in this class.
     */
    public boolean hasEditPermission() {
        // Returns the in-memory flag only; it starts no cache read and no request.
        return mHasEditPermission;
    }


    /**
     * 获取文件的权限数据 协作空间
     */
    public static Observable<BaseObjResBean<FilePermission>> getGroupFilePermission(int fid,int qzId) {
        // POSTs fid and qz_id. observeOn(io) runs the Gson parse on the io scheduler. A non-zero
        // error code becomes a DataException carrying the server's description, so subscribers
        // receive it in onError. The result is then observed on the main thread.
        Map<String, String> formParams = new ArrayMap<>();
        formParams.put("fid", String.valueOf(fid));
        formParams.put("qz_id",String.valueOf(qzId));
        HttpParam httpParam = new HttpParam(UrlConsts.getGroupFilePermissionUrl(),  formParams, null);
        httpParam.setShowLoading(false);
        return RxHttpManager.doPost(httpParam, HttpManager.RequestPolicy.ONLY_NET)
            .observeOn(Schedulers.io())
            .map(new Function<HttpResult, BaseObjResBean<FilePermission>>() {
                @Override
                public BaseObjResBean<FilePermission> apply(@NonNull HttpResult httpResult) throws Exception {


                    BaseObjResBean<FilePermission> baseObjResBean = GsonUtils.toObject(httpResult.getResult(),
                            new TypeToken<BaseObjResBean<FilePermission>>() {
                            }.getType());
                    if (baseObjResBean != null && baseObjResBean.getErrorCode() != 0) {
                        throw new RxHttpManager.DataException(baseObjResBean.getErrorDescription());
                    }

                    return baseObjResBean;
                }
            })
            .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 获取文件的权限数据 协作空间
     */
    public static void getGroupFilePermission(int groupId,int fid, final int qzId ,
                                              final ExecCallback<BaseObjResBean<FilePermission>> callback) {
        // Callback form of the same POST with the same fid and qz_id fields. The parsed bean goes
        // to ResultHelper; this method makes no error-code check, unlike the Observable form.
        Map<String, String> formParams = new ArrayMap<>();
        formParams.put("fid", String.valueOf(fid));
        formParams.put("qz_id",String.valueOf(qzId));
        HttpParam httpParam = new HttpParam(UrlConsts.getGroupFilePermissionUrl(),  formParams, null);
        httpParam.setShowLoading(false);
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
                ResultHelper.onStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResultHelper.onResultEmpty(callback);
                } else {
                    BaseObjResBean<FilePermission> baseObjResBean = GsonUtils.toObject(result.getResult(),
                            new TypeToken<BaseObjResBean<FilePermission>>() {}.getType());
                    ResultHelper.onResultOk(baseObjResBean, callback);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHelper.onHttpException(result, callback);
            }
        });
    }

    /**
     * 设置权限数据
     *
     * @param isShareTrans 是否允许分享
     */
    public static Observable<BaseRespBean> setGroupFilePermission(int fid,int qzId,int isShareTrans,FilePermission.AggregationRangeParams params){

        // Posts the share flag and the aggregation range, which GsonUtils.toJson serialises whole
        // into a single form field, to the auth URL. The reply is mapped to a plain BaseRespBean;
        // subscribeOn asks for the io scheduler, and results are observed on the main thread.
        // Example: isShareTrans 1 is sent as is_share=1.
        Map<String, String> formParams = new ArrayMap<>();
        formParams.put("qz_id",String.valueOf(qzId));
        formParams.put("fid",String.valueOf(fid));
        formParams.put("aggregation_range",GsonUtils.toJson(params));
        formParams.put("is_share",String.valueOf(isShareTrans));

        HttpParam httpParam = new HttpParam(UrlConsts.getAuthGroupFileUrl(),  formParams, null);
        httpParam.setShowLoading(false);
        return RxHttpManager.doPost(httpParam, HttpManager.RequestPolicy.ONLY_NET)
                .map(new Function<HttpResult, BaseRespBean>() {
                    @Override
                    public BaseRespBean apply(@NonNull HttpResult httpResult) throws Exception {
                        return GsonUtils.toObject(httpResult.getResult(), BaseRespBean.class);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置权限数据
     */
    public static void setGroupFilePermission(final int groupId,int fid,final int qzId , int all_edit,int all_down,
                                              final ExecCallback<String> callback ) {
        // Callback variant that sends all_edit and all_down instead of the share and range fields.
        // The raw response string, not a parsed bean, goes to ResultHelper.onResultOk.
        Map<String, String> formParams = new ArrayMap<>();
        formParams.put("qz_id",String.valueOf(qzId));
        formParams.put("fid",String.valueOf(fid));
        formParams.put("all_edit",String.valueOf(all_edit));
        formParams.put("all_down",String.valueOf(all_down));
        HttpParam httpParam = new HttpParam(UrlConsts.getAuthGroupFileUrl(),  formParams, null);
        httpParam.setShowLoading(false);
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
                ResultHelper.onStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResultHelper.onResultEmpty(callback);
                } else {
                    ResultHelper.onResultOk(result.getResult(), callback);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHelper.onHttpException(result, callback);
            }
        });
    }

    /**
     * 获取转发文件的新fid，来源信息取自消息
     *
     * @param gid 文件fid
     * @param fileInfo file_infos
     * @param message 被转发的消息
     */
    public void getForwardFileNewFid(final String gid, final String fileInfo, final YYMessage message,
                                     final ExecCallback<BaseObjResBean<ForwardFilesData>> callback) {
        // Derives the forward-source fields from the message, then calls the overload. groupId is
        // the team id when it is positive, else 0. Team and scene groups supply qzid and leave
        // from_type and from_id empty; otherwise chat type chat maps to 91 and groupchat to 92,
        // with the chat group id as from_id. Example: a groupchat message outside team and scene
        // groups, with team id 0, sends groupId 0, from_type 92, and no qz_id.
        String groupId = "0";
        int teamId = JUMPHelper.getTeamId(message.getChatGroupId());
        if (teamId > 0)
            groupId = String.valueOf(teamId);
        // applyId is passed on and sent as project_id.
        String applyId = JUMPHelper.getSgroupApplyId(message.getChatGroupId());
        String chatType = "";
        String id = "";
        int qzid = 0;

        // The branches are tried in order, so a team group never reaches the chat-type checks; any
        // other chat type leaves qzid 0 and both strings empty.
        if (JUMPHelper.isTeamChatGroup(message.getChatGroupId())) {
            qzid = JUMPHelper.getQzid(message.getChatGroupId());
        } else if (JUMPHelper.isSenceGroup(message.getChatGroupId())) {
            qzid = JUMPHelper.getQzid(message.getChatGroupId());
        } else if (TextUtils.equals("chat", message.getChat_type())) {
            chatType = "91";
            id = message.getChatGroupId();
        } else if (TextUtils.equals("groupchat", message.getChat_type())) {
            chatType = "92";
            id = message.getChatGroupId();
        }

        getForwardFileNewFid(groupId, gid, applyId, qzid, chatType, id, fileInfo, callback);
    }

    /**
     * 获取转发文件的新fid
     *
     * @param fid groupId
     * @param gid 文件fid
     * @param project_id project_id
     * @param qz_id 大于0时才传
     * @param from_type from_type 来源类型
     * @param from_id from_id 来源id
     * @param file_info file_infos
     */
    public void getForwardFileNewFid(final String fid,final String gid,
                                     final String project_id, final int qz_id, final String from_type,final String from_id,
                                     final String file_info, final ExecCallback<BaseObjResBean<ForwardFilesData>> callback) {
        // The fid argument is sent as groupId and gid as fid, so callers must pass them in this
        // order. qz_id is added only when positive; the other values are put even when empty.
        // Every ResultHelper call here passes false.
        Map<String, String> formParams = new ArrayMap<>();
        formParams.put("groupId",fid);
        formParams.put("fid", gid);
        formParams.put("project_id", project_id);
        formParams.put("from_type", from_type);
        formParams.put("from_id", from_id);
        formParams.put("file_infos", file_info);
        if(qz_id>0)
            formParams.put("qz_id", String.valueOf(qz_id));

        HttpParam httpParam = new HttpParam(UrlConsts.getForwardFileInfoUrl(),  formParams, null);
        httpParam.setShowLoading(false);
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
                ResultHelper.onStartRequest(false, callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResultHelper.onResultEmpty(false, callback);
                } else {
                    BaseObjResBean<ForwardFilesData> baseObjResBean = GsonUtils.toObject(result.getResult(),
                        new TypeToken<BaseObjResBean<ForwardFilesData>>() {
                        }.getType());
                    ResultHelper.onResultOk(baseObjResBean, false, callback);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHelper.onHttpException(result, false, callback);
            }
        });
    }

    //生成文件分享码
    public void getFileShareCode(String fid, String timeout, final ExecCallback<JavaRespBean<FileShareCode>> callback){
        // Asks for a share code for fid. The timeout string is sent unchanged together with the
        // access token, and every ResultHelper call passes false.
        Map<String, String> queryParams = new ArrayMap<>();
        queryParams.put("fid", fid);
        queryParams.put("timeout", timeout);
        queryParams.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        String fileShareCodeUrl = UrlConsts.getFileShareCodeUrl();
        HttpParam httpParam = new HttpParam(fileShareCodeUrl, queryParams, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET,
                new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {
                        ResultHelper.onStartRequest(false, callback);
                    }

                    @Override
                    public void onSuccess(HttpResult result) {
                        if (result == null) {
                            ResultHelper.onResultEmpty(false, callback);
                        }else {
                            JavaRespBean<FileShareCode> javaRespBean = GsonUtils.toObject(result.getResult(),
                                new TypeToken<JavaRespBean<FileShareCode>>(){}.getType());
                            ResultHelper.onResultOk(javaRespBean, false, callback);
                        }
                    }

                    @Override
                    public void onError(HttpExceptionResult result) {
                        ResultHelper.onHttpException(result, false, callback);
                    }
                });
    }

    /**
     * 获取我的最近文档列表接口
     * @param keyword   否   查询关键字
     * @param pageNo    否   当前第几页
     * @param pageSize  否   每页数量
     */
    public void getRecentDoc(String keyword, int pageNo, int pageSize, ExecCallback<Object> callback){

        // Lists recent documents; nothing is sent when there is no callback. pageNo and pageSize
        // are added only when positive, and the keyword, as wd, only when non-empty, so
        // getRecentDoc(null, 0, 0, cb) asks with no paging or filter. The token travels in the map
        // passed ahead of the query map.
        if (callback == null) {
            return;
        }

        Map<String, String> headerParams = new ArrayMap<>();
        headerParams.put("accessToken", UserInfoManager.getInstance().getAccessToken());

        Map<String, String> queryParams = new ArrayMap<>();
        if (0 < pageNo) {
            queryParams.put("pageNo", String.valueOf(pageNo));
        }
        if (!TextUtils.isEmpty(keyword)) {
            queryParams.put("wd", keyword);
        }
        if (0 < pageSize) {
            queryParams.put("pageSize", String.valueOf(pageSize));
        }

        HttpParam httpParam = new HttpParam(UrlConsts.getMyRecentDocUrl(), headerParams, queryParams, null);


        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
                ResultHelper.onStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResultHelper.onResultEmpty(callback);
                }else {
                    JavaRespBean<RecentDoc> javaRespBean = GsonUtils.toObject(result.getResult(),
                        new TypeToken<JavaRespBean<RecentDoc>>(){}.getType());
                    ResultHelper.onResultOk(javaRespBean, true, callback);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHelper.onHttpException(result, callback);
            }
        });
    }

    // 删除我的最近文档列表接口
    public void deleteRecentDoc(ArrayList<String> ids, ExecCallback<Object> callback){

        // Deletes recent documents by id with a PATCH whose JSON body is {"ids":[...]}; an empty
        // list sends {"ids":[]}. Nothing is sent when there is no callback. If building the JSON
        // throws, the error is only logged and the callback is never invoked.
        if (callback == null) {
            return;
        }

        Map<String, String> headerParams = new ArrayMap<>();
        headerParams.put("accessToken", UserInfoManager.getInstance().getAccessToken());

        JSONArray idsArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        try {
            // Ids are copied in list order, and duplicates are kept.
            for (String id : ids) {
                String idForJson = id;
                idsArray.put(idForJson);
            }
            jsonObject.put("ids", idsArray);

            // PostParamType.JSON makes jsonObject.toString() the request body, and the token goes
            // in the map passed before it.
            HttpParam httpParam = new HttpParam(UrlConsts.deleteMyRecentDocUrl(), headerParams, HttpParam.PostParamType.JSON, jsonObject.toString(), null);
            HttpManager.doPatchAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                @Override
                public void onStartRequest() {
                    ResultHelper.onStartRequest(callback);
                }

                @Override
                public void onSuccess(HttpResult result) {
                    if (result == null) {
                        ResultHelper.onResultEmpty(callback);
                    }else {
                        JavaRespBean<String> javaRespBean = GsonUtils.toObject(result.getResult(),
                            new TypeToken<JavaRespBean<String>>(){}.getType());
                        ResultHelper.onResultOk(javaRespBean, true, callback);
                    }
                }

                @Override
                public void onError(HttpExceptionResult result) {
                    ResultHelper.onHttpException(result, callback);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 获取用户跟文件有关的权限
    // 参数fid 文件ID
    // 参数serverType 服务类型
    // 参数shareCode
    public void getFileUserAuth(String fid, String shareCode, String serverType, ExecCallback<JavaRespBean<FileUserAuth>> callback){

        // Reads the user's rights on one file. fid, shareCode, the token and serverType all go in
        // the query map, even when null. Every ResultHelper call here passes true.
        Map<String, String> queryParams = new ArrayMap<>();
        queryParams.put("fid", fid);
        queryParams.put("shareCode", shareCode);
        queryParams.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        queryParams.put("serverType", serverType);

        HttpParam httpParam = new HttpParam(UrlConsts.getFileUserAuthUrl(), queryParams, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
                ResultHelper.onStartRequest(true, callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResultHelper.onResultEmpty(true, callback);
                }else {
                    JavaRespBean<FileUserAuth> javaRespBean = GsonUtils.toObject(result.getResult(),
                        new TypeToken<JavaRespBean<FileUserAuth>>(){}.getType());
                    ResultHelper.onResultOk(javaRespBean, true, callback);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHelper.onHttpException(result, true, callback);
            }
        });
    }

    // 根据fid批量获取文件的权限
    // 参数fids 文件fid，为空时直接回调参数错误
    // 参数powers 查的权限，为空时不传
    public void batchGetPowersByFids(String fids, String powers, ExecCallback<BaseObjResBean<Map<String, FilePowerRespBean>>> callback){

        // An empty fids string returns code 2 with null data before any request, and only when a
        // callback exists; powers is added only when non-empty. The reply is parsed as a map from
        // string keys to FilePowerRespBean values, and every ResultHelper call passes true.
        if (TextUtils.isEmpty(fids)) {
            if (callback != null) {
                callback.onResult(2, null);
            }
            return;
        }

        Map<String, String> queryParams = new ArrayMap<>();
        queryParams.put("fids", fids);
        if (!TextUtils.isEmpty(powers)) {
            queryParams.put("powers", powers);
        }

        HttpParam httpParam = new HttpParam(UrlConsts.batchGetPowersByFidsUrl(), queryParams, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
                ResultHelper.onStartRequest(true, callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResultHelper.onResultEmpty(true, callback);
                }else {
                    BaseObjResBean<Map<String, FilePowerRespBean>> javaRespBean = GsonUtils.toObject(result.getResult(),
                        new TypeToken<BaseObjResBean<Map<String, FilePowerRespBean>>>(){}.getType());
                    ResultHelper.onResultOk(javaRespBean, true, callback);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHelper.onHttpException(result, true, callback);
            }
        });
    }

}
