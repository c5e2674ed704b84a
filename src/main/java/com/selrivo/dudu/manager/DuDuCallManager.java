/*
 * Wraps the call service's HTTP endpoints for two-party calls, multi-party calls and their member
 * management, extension lookups and soft-switch details, each sent as an asynchronous request.
 * Each method builds a request bean or map, serializes it to JSON with GsonUtils, puts the stored
 * token in an Authorization header and sends it through HttpManager. Most methods hand the raw
 * response to ResultHandler together with the data class to parse into, and pass network failures
 * to its dispatchHttpErrorOnMain. getExtension2 parses its own response instead, writes extensions
 * back into the caller's CallUser objects and may start a token refresh. The token is read again
 * from SharedPreferences on every request, so a refreshed token is used by the next call without
 * touching this singleton.
 */
package com.selrivo.dudu.manager;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selrivo.dudu.http.ResultHandler;
import com.selrivo.dudu.bean.AddUserReq;
import com.selrivo.dudu.bean.CallUser;
import com.selrivo.dudu.bean.CallerMemberIdData;
import com.selrivo.dudu.bean.ExtensionData;
import com.selrivo.dudu.bean.ExtensionReq;
import com.selrivo.dudu.bean.KickUserReq;
import com.selrivo.dudu.bean.MultCallData;
import com.selrivo.dudu.bean.MultCallReq;
import com.selrivo.dudu.bean.SoftSwitchData;
import com.selrivo.dudu.bean.SuccessData;
import com.selrivo.dudu.bean.TwoCallData;
import com.selrivo.dudu.bean.TwoCallReq;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.netlibrary.HttpParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DuDuCallManager {
    private static DuDuCallManager instance;

    private ArrayList<CallUser> callUsers = new ArrayList<>();

    private DuDuCallManager() {
    }

    /**
     * Lazily creates the single instance with a double-checked lock: the unlocked check skips
     * locking once the instance exists, and the second check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static DuDuCallManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (DuDuCallManager.class) {
            if (instance != null) {
                return instance;
            }
            instance = new DuDuCallManager();
        }

        return instance;
    }


    /**
     * Builds a fresh map per request holding only the Authorization token; the GET methods use it,
     * while the POST methods build the same map inline.
     */
    private HashMap<String, String> getAuthHeaders() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Authorization", getToken());
        return map;
    }

    /**
     * Reads the token saved under dudu_token, falling back to the empty default when none is
     * stored, so the header is always present even before a token exists.
     */
    public String getToken() {
        return SharedPreferencesUtil.getString(ESNBaseApplication.getContext(), "dudu_token", "");
    }


    /**
     * Starts a two-party call from the logged-in user to callUser; the response is parsed into
     * TwoCallData.
     */
    public void twoCall(CallUser callUser, DuDuResultCallback callback) {
        TwoCallReq req = new TwoCallReq();

        req.setCalled(callUser);


        CallUser callerUser = new CallUser();
        // The caller side is filled from UserInfoManager at the moment of the call, so it reflects
        // whoever is logged in then; String.valueOf keeps the id in the same text form that
        // getExtension2 compares member ids in.
        callerUser.setMemberId(String.valueOf(UserInfoManager.getInstance().getMuserId()));
        callerUser.setName(UserInfoManager.getInstance().getLoginInfo().getName());
        callerUser.setNumber(UserInfoManager.getInstance().getLoginInfo().getMobile());
        callerUser.setAvatar(UserInfoManager.getInstance().getLoginInfo().getAvatar());
        req.setCaller(callerUser);
        String params = GsonUtils.toJson(req);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", getToken());

        HttpParam param = new HttpParam(UrlConsts.URL_DUDU_TWO_CALL, headers,
                HttpParam.PostParamType.JSON, params, null);
        // Each request in this class gets setEnabled(false) before it is sent; new endpoints
        // should follow the same pattern.
        param.setEnabled(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                // Parsing into TwoCallData and delivery to the callback are left to ResultHandler,
                // the same path most endpoints here use.
                ResultHandler.getInstance().handleHttpResult(result, TwoCallData.class, callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                // Network-level failures take this separate route, apart from the response flags
                // that onSuccess handles.
                ResultHandler.getInstance().dispatchHttpErrorOnMain(callback, result);
            }

        });
    }


    /**
     * Starts a multi-party call to the given members with isRecord fixed at 1; unlike twoCall no
     * caller is set. The callUsers parameter shadows the field of the same name, and only the
     * parameter is used.
     */
    public void multCall(List<CallUser> callUsers, DuDuResultCallback callback) {
        MultCallReq req = new MultCallReq();

        req.setCalled(callUsers);
        req.setIsRecord(1);
        String params = GsonUtils.toJson(req);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", getToken());

        HttpParam param = new HttpParam(UrlConsts.URL_DUDU_MULT_CALL, headers,
                HttpParam.PostParamType.JSON, params, null);
        param.setEnabled(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                ResultHandler.getInstance().handleHttpResult(result, MultCallData.class, callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHandler.getInstance().dispatchHttpErrorOnMain(callback, result);
            }

        });
    }

    // 获取成员分机号并写回到对应的 CallUser
    public void getExtension2(final List<CallUser> callUsers, final DuDuResultCallback callback) {
        // A null or empty list returns at once without sending anything or calling the callback,
        // so a caller waiting on the callback gets no result in that case.
        if (callUsers == null || callUsers.size() == 0) {
            return;
        }
        // Only member ids are sent; the response pairs member ids with extensions.
        ExtensionReq req = new ExtensionReq();
        List<String> users = new ArrayList<>();
        for (CallUser callUser : callUsers) {
            users.add(callUser.getMemberId());
        }
        req.setUsers(users);
        String params = GsonUtils.toJson(req);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", getToken());

        HttpParam param = new HttpParam(UrlConsts.URL_DUDU_GET_EXTENSION, headers,
                HttpParam.PostParamType.JSON, params, null);
        param.setEnabled(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                // The body is parsed here instead of through handleHttpResult because matched
                // extensions must be written into the passed-in list before the callback runs.
                if (result != null && !TextUtils.isEmpty(result.getResult())) {
                    final ExtensionData extensionData = GsonUtils.json2Bean(result.getResult(), ExtensionData.class);

                    // A null parse result is reported as RESULT_EMPTY, not as a flag error.
                    if (extensionData == null) {
                        ResultHandler.getInstance().dispatchErrorOnMain(callback, DuDuResultCallback.ErrorState.RESULT_EMPTY, "");
                    } else if (extensionData.getFlag() == ResultHandler.successFlag) {
                        if (extensionData.getData() != null && extensionData.getData().size() > 0) {
                            // For each returned pair with both fields non-empty, only the first
                            // CallUser with an equal member id gets the extension. Example: ids
                            // [a, b, a] and data [{a, 101}] set 101 on index 0 only; index 2 and
                            // unmatched users keep their previous value.
                            for (int i = 0; i < extensionData.getData().size(); i++) {
                                String memberId = extensionData.getData().get(i).getMemberId();
                                String extension = extensionData.getData().get(i).getExtension();

                                if (!TextUtils.isEmpty(memberId) && !TextUtils.isEmpty(extension)) {
                                    for (int j = 0; j < callUsers.size(); j++) {
                                        String memberId2 = callUsers.get(j).getMemberId();
                                        if (!TextUtils.isEmpty(memberId2) && memberId2.equals(memberId)) {
                                            callUsers.get(j).setExtension(extension);

                                            break;
                                        }
                                    }
                                }

                            }
                        }
                        // The very list the caller passed, now updated, is attached to the result,
                        // so the callback can read extensions from either place.
                        extensionData.setUsers(callUsers);

                        // Success is posted to the main handler here, since this path does not go
                        // through handleHttpResult.
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(extensionData);
                            }
                        });
                    } else if (extensionData.getFlag() == ResultHandler.unauthorizedFlag) {
                        // The caller gets FLAG_ERROR right away and the request is not retried;
                        // the refresh below only serves later requests.
                        ResultHandler.getInstance().dispatchErrorOnMain(callback,
                                DuDuResultCallback.ErrorState.FLAG_ERROR, extensionData.getDesc());

                        // 只允许同时进行一次刷新
                        if (ResultHandler.getInstance().getSessionExpiring().compareAndSet(false, true)) {
                            // Only the thread whose compareAndSet wins starts a refresh; the flag
                            // lives on ResultHandler, so any code using getSessionExpiring shares
                            // it.
                            DuDuAuthManager.getInstance().refreshTokenAsync(new DuDuAuthManager.ServiceReadyCallback() {
                                @Override
                                public void onReady() {
                                    // Clearing the flag once the refresh reports ready lets a
                                    // later unauthorized response start a new refresh.
                                    ResultHandler.getInstance().getSessionExpiring().set(false);
                                }
                            });
                        }
                    } else {
                        ResultHandler.getInstance().dispatchErrorOnMain(callback,
                                DuDuResultCallback.ErrorState.FLAG_ERROR, extensionData.getDesc());
                    }

                } else {
                    // A null response or empty body is reported as RESULT_EMPTY, the same state as
                    // a body that parses to null.
                    ResultHandler.getInstance().dispatchErrorOnMain(callback, DuDuResultCallback.ErrorState.RESULT_EMPTY, "");
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHandler.getInstance().dispatchHttpErrorOnMain(callback, result);
            }

        });
    }

    /**
     * Ends a multi-party call by session id; the body is a one-key JSON object built from a map,
     * and success parses as SuccessData.
     */
    public void stopMultCall(String sessionId, final DuDuResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sessionId);
        String params = GsonUtils.toJson(map);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", getToken());

        HttpParam param = new HttpParam(UrlConsts.URL_DUDU_MULT_CALL_STOP, headers,
                HttpParam.PostParamType.JSON, params, null);
        param.setEnabled(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                ResultHandler.getInstance().handleHttpResult(result, SuccessData.class, callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHandler.getInstance().dispatchHttpErrorOnMain(callback, result);
            }

        });
    }


    // 多方通话禁言
    public void banMember(List<CallUser> users, String sessionId, DuDuResultCallback callback) {
        // The mute request reuses KickUserReq as its body; only the endpoint differs from
        // unbanMember and kickMember.
        KickUserReq req = new KickUserReq();

        req.setCalled(users);
        req.setSessionId(sessionId);
        String params = GsonUtils.toJson(req);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", getToken());

        HttpParam param = new HttpParam(UrlConsts.URL_DUDU_MULT_CALL_BANNED_MEMBER, headers,
                HttpParam.PostParamType.JSON, params, null);
        param.setEnabled(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                ResultHandler.getInstance().handleHttpResult(result, SuccessData.class, callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHandler.getInstance().dispatchHttpErrorOnMain(callback, result);
            }

        });
    }


    // 解除多方通话禁言
    public void unbanMember(List<CallUser> users, String sessionId, DuDuResultCallback callback) {
        // Same body as banMember, sent to the unmute endpoint.
        KickUserReq req = new KickUserReq();

        req.setCalled(users);
        req.setSessionId(sessionId);
        String params = GsonUtils.toJson(req);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", getToken());

        HttpParam param = new HttpParam(UrlConsts.URL_DUDU_MULT_CALL_UNBANNED_MEMBER, headers,
                HttpParam.PostParamType.JSON, params, null);
        param.setEnabled(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                ResultHandler.getInstance().handleHttpResult(result, SuccessData.class, callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHandler.getInstance().dispatchHttpErrorOnMain(callback, result);
            }

        });
    }


    // 多方通话踢人
    public void kickMember(List<CallUser> users, String sessionId, DuDuResultCallback callback) {
        // Same KickUserReq body as the mute calls; the endpoint alone selects removal.
        KickUserReq req = new KickUserReq();

        req.setCalled(users);
        req.setSessionId(sessionId);
        String params = GsonUtils.toJson(req);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", getToken());

        HttpParam param = new HttpParam(UrlConsts.URL_DUDU_MULT_CALL_KICK_MEMBER, headers,
                HttpParam.PostParamType.JSON, params, null);
        param.setEnabled(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                ResultHandler.getInstance().handleHttpResult(result, SuccessData.class, callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHandler.getInstance().dispatchHttpErrorOnMain(callback, result);
            }

        });
    }


    // 多方通话邀请成员
    public void addMember(List<CallUser> users, String sessionId, DuDuResultCallback callback) {
        // Uses AddUserReq rather than KickUserReq, but fills the same called list and session id.
        AddUserReq req = new AddUserReq();

        req.setCalled(users);
        req.setSessionId(sessionId);
        String params = GsonUtils.toJson(req);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", getToken());

        HttpParam param = new HttpParam(UrlConsts.URL_DUDU_MULT_CALL_ADD_MEMBER, headers,
                HttpParam.PostParamType.JSON, params, null);
        param.setEnabled(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                ResultHandler.getInstance().handleHttpResult(result, SuccessData.class, callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHandler.getInstance().dispatchHttpErrorOnMain(callback, result);
            }

        });
    }


    /**
     * Two-party counterpart of stopMultCall: the same sessionId body sent to a different endpoint.
     */
    public void stopTwoCall(String sessionId, final DuDuResultCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("sessionId", sessionId);
        String params = GsonUtils.toJson(map);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", getToken());

        HttpParam param = new HttpParam(UrlConsts.URL_DUDU_TWO_CALL_STOP, headers,
                HttpParam.PostParamType.JSON, params, null);
        param.setEnabled(false);
        HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                ResultHandler.getInstance().handleHttpResult(result, SuccessData.class, callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHandler.getInstance().dispatchHttpErrorOnMain(callback, result);
            }

        });
    }


    /**
     * A GET with no body, so the params argument is null; headers come from getAuthHeaders and the
     * response parses as SoftSwitchData.
     */
    public void getSoftSwitchDetail(final DuDuResultCallback callback) {
        HttpParam param = new HttpParam(UrlConsts.URL_DUDU_GET_DETAIL, getAuthHeaders(),
                HttpParam.PostParamType.JSON, null, null);
        param.setEnabled(false);
        HttpManager.doGetAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                ResultHandler.getInstance().handleHttpResult(result, SoftSwitchData.class, callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHandler.getInstance().dispatchHttpErrorOnMain(callback, result);
            }

        });
    }


    public void getMemberIdByExtension(@NonNull String extension, final DuDuResultCallback callback) {
        // The extension is substituted into the URL template with String.format, which is why it
        // is marked @NonNull; the reply parses as CallerMemberIdData.
        String url = String.format(UrlConsts.URL_DUDU_GET_MEMBERID_BY_EXT, extension);
        HttpParam param = new HttpParam(url, getAuthHeaders(),
                HttpParam.PostParamType.JSON, null, null);
        param.setEnabled(false);
        HttpManager.doGetAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {

            }

            @Override
            public void onSuccess(HttpResult result) {
                ResultHandler.getInstance().handleHttpResult(result, CallerMemberIdData.class, callback);
            }

            @Override
            public void onError(HttpExceptionResult result) {
                ResultHandler.getInstance().dispatchHttpErrorOnMain(callback, result);
            }

        });
    }


}
