/*
 * Wraps the IM-side HTTP calls behind one lazily created singleton. Each GET method puts its
 * arguments into a parameter map, builds an HttpParam with the loading display off, and hands it
 * to HttpManager asynchronously. The GET methods pass the HttpManager callback stages to the
 * caller's ExecCallback through ResponseHelper: a null HttpResult is reported as an empty result,
 * and the raw or Gson-parsed body is reported as the success value. setIMLanguage first obtains a
 * session token and only then posts the language setting. getFriendshipStatus works out relations
 * from the local roster database rather than from the network.
 */
package com.galnovex.sns.im.manager;

import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.TeamSizeUpdateStateData;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMRosterDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.YYRoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatIMApiManager {
    private static final String TAG = ChatIMApiManager.class.getSimpleName();

    private ChatIMApiManager() {

    }

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ChatIMApiManager ciManager = null;

    public static ChatIMApiManager getInstance() {
        // The first check skips locking once the instance exists; the second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (ciManager == null) {
            synchronized (ChatIMApiManager.class) {
                if (ciManager == null) {
                    ciManager = new ChatIMApiManager();
                }
            }
        }
        return ciManager;
    }

    /**
     * 获取最新的场景信息（优先使用缓存）
     */
    public void getNewSenceInfo(String accessToken, final ExecCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        // saveNewSenceInfoCache requests this same URL under the SAVE_CACHE policy with an
        // explicit cache key, whereas this read uses CACHE_OR_NET.
        HttpParam get = new HttpParam(UrlConsts.GET_IM_SCENEINFO, params, null);
        get.setShowLoading(false);
        get.setRetry(true);
        HttpManager.doGetAsync(get, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult result) {
                ResponseHelper.notifyHttpException(result, callback);
            }

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                // A null HttpResult goes to the caller as an empty result rather than as an error,
                // so callers must handle both paths.
                if (result == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                } else {
                    ResponseHelper.notifyResultOk(result.getResult(), callback);
                }
            }

        });
    }

    /**
     * Fetches the IM group application list in the same way as getNewSenceInfo: the access token
     * is the only parameter, the policy is CACHE_OR_NET, and the raw body string is passed to the
     * callback.
     */
    public void getImGroupAppList(String accessToken, final ExecCallback<String> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        HttpParam get = new HttpParam(UrlConsts.getImGroupAppListUrl(), params, null);
        get.setShowLoading(false);
        get.setRetry(true);
        HttpManager.doGetAsync(get, HttpManager.RequestPolicy.CACHE_OR_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult result) {
                ResponseHelper.notifyHttpException(result, callback);
            }

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                } else {
                    ResponseHelper.notifyResultOk(result.getResult(), callback);
                }
            }

        });
    }

    /**
     * 更新场景信息缓存
     */
    public void saveNewSenceInfoCache(String accessToken, String key) {
        // All three callback stages are empty, so the caller learns nothing about success or
        // failure; the key passed in is set as this request's cache key.
        Map<String, String> params = new HashMap<String, String>();
        params.put("accessToken", accessToken);
        HttpParam get = new HttpParam(UrlConsts.GET_IM_SCENEINFO, params, null);
        get.setShowLoading(false);
        get.setRetry(true);
        get.setCacheKey(key);
        HttpManager.doGetAsync(get, HttpManager.RequestPolicy.SAVE_CACHE, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult result) {

            }

            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {

            }

        });
    }

    /**
     * 获取群成员扩容申请的状态
     */
    public void getTeamSizeUpdateApplyState(String gid, final ExecCallback<TeamSizeUpdateStateData> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", gid);
        HttpParam get = new HttpParam(UrlConsts.TEAM_SIZE_UPDATE_STATE, params, null);
        get.setShowLoading(false);
        // Unlike the other calls, retry is off here, and the policy is ONLY_NET rather than
        // CACHE_OR_NET.
        get.setRetry(false);
        HttpManager.doGetAsync(get, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult result) {
                ResponseHelper.notifyHttpException(result, callback);
            }

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                } else {
                    // The body is parsed into TeamSizeUpdateStateData before delivery; this
                    // notifyResultOk overload takes an extra true flag that the other calls do not
                    // pass.
                    ResponseHelper.notifyResultOk(
                            GsonUtils.toObject(result.getResult(), TeamSizeUpdateStateData.class), true, callback);
                }
            }

        });
    }

    /**
     * Sends the current user's group-size expansion request for gid. member_id is read from the
     * session at call time, and isApply is encoded as "1" or "0", so isApply=false sends
     * is_apply=0.
     */
    public void getTeamSizeUpdateApply(String gid, boolean isApply, final ExecCallback<BaseRespBean> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("member_id", YYIMSessionManager.getInstance().getUserId());
        params.put("gid", gid);
        if (isApply) {
            params.put("is_apply", "1");
        } else {
            params.put("is_apply", "0");
        }
        HttpParam get = new HttpParam(UrlConsts.TEAM_APPLY_NUM_EXPAND, params, null);
        get.setShowLoading(false);
        get.setRetry(true);
        HttpManager.doGetAsync(get, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onError(HttpExceptionResult result) {
                ResponseHelper.notifyHttpException(result, callback);
            }

            @Override
            public void onStartRequest() {
                ResponseHelper.notifyStartRequest(callback);
            }

            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ResponseHelper.notifyResultEmpty(callback);
                } else {
                    // Unlike the scene calls, the body is parsed into a BaseRespBean rather than
                    // passed on as a string.
                    ResponseHelper.notifyResultOk(
                            GsonUtils.toObject(result.getResult(), BaseRespBean.class), callback);
                }
            }

        });
    }

    /**
     * Updates the current user's IM language on the server: it obtains a token first, then posts
     * JSON such as {"language":1} with the token as the Authorization header.
     */
    public void setIMLanguage() {
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", token);
                // Any language other than zh, en or tw falls through the switch, which has no
                // default, and stays 0, so an unrecognized language is sent the same as zh.
                int language = 0;//zh,en,tw
                switch (MultiLanguageUtil.getInstance().getCurrentLanguage()) {
                    case "zh":
                        language = 0;
                        break;
                    case "en":
                        language = 1;
                        break;
                    case "tw":
                        language = 2;
                        break;
                }
                String userId = YYIMSessionManager.getInstance().getUserId();
                String serviceTree = YYIMChatManager.getInstance().getYmSettings().getEtpKey();
                String etpTree = YYIMChatManager.getInstance().getYmSettings().getAppKey();
                String memberID = YYIMSessionManager.getInstance().getUserId();

                // JSONObject.put can throw JSONException; that exception, and any failure while
                // building or posting the request, is caught here and only printed.
                try {
                    JSONObject object = new JSONObject();
                    object.put("language",language);
                    HttpParam post = new HttpParam(YYIMSettings.getInstance().getSetLanguageUrl(serviceTree, etpTree, memberID), headers, HttpParam.PostParamType.JSON,object.toString(), null);
                    HttpManager.doPostAsync(post, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

                        @Override
                        public void onStartRequest() {

                        }

                        @Override
                        public void onSuccess(HttpResult result) {
                            if (result != null) {
                                EsnLogger.d(TAG, "set im language success：" + result.getResult());
                            }
                            EsnLogger.d(TAG, "set im language success");
                        }

                        @Override
                        public void onError(HttpExceptionResult result) {
                            EsnLogger.d(TAG, "net error:" + result.getException());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If no token is obtained, the language update is dropped and nothing is logged.
            @Override
            public void onError(int errCode, String reason) {

            }

            @Override
            public void onProgress(int progress, String rate) {

            }
        });
    }

    /**
     * 获取用户之间是否有好友关系
     */
    public static List<FriendData> getFriendshipStatus(List<FriendData> datas){
        // Gathers the member IDs as strings so that one roster database query covers the whole
        // list; the lookups below use the same String.valueOf form, so the returned map must be
        // keyed that way.
        List<String> ids = new ArrayList<String>();
        for (FriendData data : datas) {
            ids.add(String.valueOf(data.getMemberID()));
        }
        Map<String,YYRoster> rosterMap = YYIMRosterDBUtil.getFriendShip(ids);
        for (FriendData data : datas) {
            String id = String.valueOf(data.getMemberID());
            // Subscription is checked first, so an entry with subscription 1 is FRIEND whatever
            // its type. Otherwise type 1 gives SEND_REQUEST and type 0 gives RECEIVE_REQUEST; for
            // example, subscription 0 with type 1 yields SEND_REQUEST. Any other type leaves the
            // member's existing relation unchanged.
            if(rosterMap.containsKey(id)){
                YYRoster roster = rosterMap.get(id);
                //成为好友关系
                if(roster.getSubscription() == 1){
                    data.setRelation(FriendData.RelationShip.FRIEND);
                    //对该用户发出了好友邀请
                }else if(roster.getType() == 1){
                    data.setRelation(FriendData.RelationShip.SEND_REQUEST);
                    //该用户主动发出好友申请
                }else if(roster.getType() == 0){
                    data.setRelation(FriendData.RelationShip.RECEIVE_REQUEST);
                }
            }else{
                // Members with no roster entry are marked UN_RELATION.
                data.setRelation(FriendData.RelationShip.UN_RELATION);
            }
        }
        // The same list is returned with its elements changed in place, so a caller holding the
        // argument already sees the relations.
        return datas;
    }
}
