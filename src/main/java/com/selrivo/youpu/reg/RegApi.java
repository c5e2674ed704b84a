/*
 * Static helpers that send registration requests through HttpManager and report results to an
 * ExecCallback: create a group, create a company, upgrade a group, list group admins and fetch the
 * area list. Every method follows one pattern: build a string parameter map, wrap it with the
 * endpoint in an HttpParam, and start an asynchronous request whose callback forwards each event
 * through ResponseHelper. onStartRequest reports the start, and a null HttpResult is reported as
 * an empty result. Otherwise the result string is parsed with Gson into the method's data type and
 * reported as success, and request failures go to notifyHttpException. The class keeps no state,
 * so the calls have no required order.
 */
package com.selrivo.youpu.reg;

import com.google.gson.reflect.TypeToken;
import com.selrivo.youpu.reg.entity.AreaRespBean;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.CreateCompanyResultData;
import com.galnovex.chaoke.base.esn.vo.DiworkCompanyData;
import com.galnovex.chaoke.base.esn.vo.DiworkGroupAdminData;
import com.galnovex.chaoke.base.esn.vo.GroupInfoData;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册流程中创建团队、创建企业、升级团队及获取区域列表的接口
 */
public class RegApi {

    /**
     * Sends only the group name, under the key "name", as a POST with the ONLY_NET policy, the
     * same policy used by the other creating and upgrading calls.
     */
    public static void createGroup(String company_name, final ExecCallback<GroupInfoData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("name", company_name);
        HttpParam  hp = new HttpParam(UrlConsts.DIWORK_GROUP_CREATE, params, null);
        HttpManager.doPostAsync(hp, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                // The anonymous TypeToken subclass captures the target type for Gson; whatever
                // toObject returns is handed to notifyResultOk, because only a null HttpResult
                // itself is treated as empty.
                GroupInfoData data = GsonUtils.toObject(httpResult.getResult(),
                        new TypeToken<GroupInfoData>(){}.getType());
                ResponseHelper.notifyResultOk(data, callback);
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                ResponseHelper.notifyHttpException(httpExceptionResult, callback);
            }

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }
        });

    }


    /**
     * companyName is sent twice, as companyName and as shortName, and the current access token
     * from UserInfoManager goes out as an ordinary parameter named "token".
     */
    public static void createCompany(String companyName, String industry, String companySize, String areacode, String languageCode,  final ExecCallback<CreateCompanyResultData> cb) {

        Map<String, String> param = new HashMap<>();
        param.put("companyName", companyName);
        param.put("diwork_industry", industry);
        param.put("diwork_size", companySize);
        param.put("diwork_area", areacode);
        String uc = UserInfoManager.getInstance().getAccessToken();
        param.put("token", uc);
        param.put("shortName", companyName);


        // Maps the short language code to a locale-style tenant_lang: "zh" becomes zh_CN, "tw"
        // becomes zh_TW and "en" becomes en_US. Any other code adds no tenant_lang at all. A null
        // languageCode throws NullPointerException, because a switch on a String calls hashCode on
        // it.
        switch(languageCode){
            case "zh":
                param.put("tenant_lang", "zh_CN");
                break;
            case "tw":
                param.put("tenant_lang", "zh_TW");
                break;
            case "en":
                param.put("tenant_lang", "en_US");
                break;

        }
        HttpParam hp = new HttpParam(UrlConsts.CREATE_COMPANY_URL, param, null);
        HttpManager.doPostAsync(hp, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(cb);
                    return;
                }

                CreateCompanyResultData crcr = GsonUtils.toObject(httpResult.getResult(),
                        new TypeToken<CreateCompanyResultData>(){}.getType());
                ResponseHelper.notifyResultOk(crcr, cb);

            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                ResponseHelper.notifyHttpException(httpExceptionResult, cb);

            }

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(cb);
            }
        });

    }

    /**
     * group_id is sent as diwork_qz_id. Industry, size and area use the same diwork_ keys as
     * createCompany, while the name goes out as diwork_name.
     */
    public static void upgradeGroup(String group_id, String name, String industry, String size, String areacode, final ExecCallback<DiworkCompanyData> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("diwork_qz_id", group_id);
        params.put("diwork_name", name);
        params.put("diwork_industry", industry);
        params.put("diwork_size", size);
        params.put("diwork_area", areacode);
        HttpParam  hp = new HttpParam(UrlConsts.DIWORK_GROUP_UPGRADE, params, null);
        HttpManager.doPostAsync(hp, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }
                DiworkCompanyData data = GsonUtils.toObject(httpResult.getResult(),
                        new TypeToken<DiworkCompanyData>(){}.getType());
                ResponseHelper.notifyResultOk(data, callback);
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {

                ResponseHelper.notifyHttpException(httpExceptionResult, callback);
            }

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }
        });

    }


    /**
     * The group id is sent as qz_id in a GET with the CACHE_AND_NET policy; the other calls in
     * this class use ONLY_NET or CACHE_OR_NET instead.
     */
    public static void getGroupAdmins(String qz_id, final ExecCallback<DiworkGroupAdminData> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("qz_id", qz_id);
        HttpParam hp = new HttpParam(UrlConsts.GET_DIWORK_GROUP_ADMINLIST, param, null);
        HttpManager.doGetAsync(hp, HttpManager.RequestPolicy.CACHE_AND_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult httpResult) {

                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                    return;
                }

                DiworkGroupAdminData data = GsonUtils.toObject(httpResult.getResult(),
                        new TypeToken<DiworkGroupAdminData>(){}.getType());
                ResponseHelper.notifyResultOk(data, callback);
            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {
                ResponseHelper.notifyHttpException(httpExceptionResult, callback);

            }

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }
        });
    }


    public static void getAreaList(final ExecCallback<AreaRespBean> cb) {
        // Sends no parameters and is the only call here that turns on retry for its HttpParam. It
        // is also the only one requested with CACHE_OR_NET.
        HttpParam hp = new HttpParam(UrlConsts.GET_AREA_LISTS, null, null);
        hp.setRetry(true);
        HttpManager.doGetAsync(hp, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult httpResult) {

                if (httpResult == null) {
                    ResponseHelper.notifyResultEmpty(cb);
                    return;
                }

                AreaRespBean ard = GsonUtils.toObject(httpResult.getResult(),
                        new TypeToken<AreaRespBean>(){}.getType());
                ResponseHelper.notifyResultOk(ard, cb);

            }

            @Override
            public void onError(HttpExceptionResult httpExceptionResult) {

                ResponseHelper.notifyHttpException(httpExceptionResult, cb);
            }

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(cb);

            }
        });

    }



}
