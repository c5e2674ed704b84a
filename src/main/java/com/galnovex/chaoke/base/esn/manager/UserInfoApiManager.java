/*
 * Static helpers that fetch and update user-related data from the server and hand the results to
 * caller callbacks. Most methods build a parameter map from their arguments and from the
 * UserInfoManager singleton (current space id, member id, access token), send it through
 * HttpManager, parse the JSON body with GsonUtils and post the outcome through the application's
 * main handler. Results arrive as an int code plus a model: 1 with the parsed data on success, the
 * HttpException's error code with null on transport failure, and fixed codes such as 5 or 3 on
 * some other paths. The Yht user methods share a per-space cache in BaseDataManager and also set
 * the tenant id on UserInfoManager. One of them runs a blocking request on a thread pool under a
 * timeout.
 */
package com.galnovex.chaoke.base.esn.manager;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.CacheManager;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallbackWithIsCache;
import com.galnovex.chaoke.base.esn.interfaces.ISignCallback;
import com.galnovex.chaoke.base.esn.interfaces.RequestCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.NetCheckUtils;
import com.galnovex.chaoke.base.esn.util.ResultHelper;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.MemberInQzEntity;
import com.galnovex.chaoke.base.esn.vo.QrcodeConfiguredParams;
import com.galnovex.chaoke.base.esn.vo.Team;
import com.galnovex.chaoke.base.esn.vo.User;
import com.galnovex.chaoke.base.esn.vo.UserCareerList;
import com.galnovex.chaoke.base.esn.vo.UserDetailInfo;
import com.galnovex.chaoke.base.esn.vo.UserEducationList;
import com.galnovex.chaoke.base.esn.vo.YhtUserInfo;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 获取用户信息管理类
 */
public class UserInfoApiManager{

    /**
     * 获取当前用户在当前空间的个人信息
     */
    public static void requestUserInfo(final MAsyncTask.NewOnTaskListener iReload) {
        // The space id and member id are read from UserInfoManager when this runs, so the request
        // always targets whichever space and member are current at call time. Delivery of the
        // result is left entirely to MAsyncTask.doPost and the given listener.
        Map<String, String> paramterMap = new HashMap<>();
        paramterMap.put("qzid", String.valueOf(UserInfoManager.getInstance().getQzId()));
        paramterMap.put("id", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        paramterMap.put("idtype", "id");
        MAsyncTask.doPost(new NewRequestModel(null, ESNConstants.InvokeRequestCategory.USER, ESNConstants.RequestInterface.INVOKE_USER_GET_USER_INFO_IN_QZ, paramterMap), iReload);
    }

    /**
     * 获取他人基本信息
     * @param userID 他人ID
     * @param callback 消息回调
     */
    public static void getHisBaseInfo(int userID, final RequestCallback<Jmodel> callback) {
        // The member id is sent as a decimal string under "member_id"; for example, userID 1024
        // sends member_id=1024.
        Map<String, String> paramterMap = new HashMap<>();
        paramterMap.put("member_id", String.valueOf(userID));
        final HttpParam httpParam = new HttpParam(UrlConsts.GET_HIS_BASE_MEMBER_INFO, paramterMap, null);
        // With the ONLY_NET policy each call goes to the network. Both outcomes are posted through
        // the main handler, so the caller's onResult runs on that handler's thread and not on the
        // thread that delivered the HTTP callback.
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object extra) {
                // Parsing happens before the callback check, so the body is parsed even when no
                // one listens. The Jmodel wraps the response with its data typed as User.
                final Jmodel model = GsonUtils.getJmodel(result, User.class);
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Code 1 is sent whether or not parsing produced a model, so a caller
                            // may receive 1 together with null.
                            callback.onResult(1, model);
                        }
                    });

                }
            }

            // A failure forwards the HttpException's own error code with a null model. Callers
            // tell this apart from success by the code and the missing model.
            @Override
            public void onError(HttpException e, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 从服务器获取他人基本信息
     * @param userID 他人ID
     * @param callback 消息回调
     */
    private static void getHisBaseInfoFromNet(int userID, final RequestCallback<Jmodel> callback) {
        Map<String, String> paramterMap = new HashMap<>();
        paramterMap.put("member_id", String.valueOf(userID));
        final HttpParam httpParam = new HttpParam(UrlConsts.GET_HIS_BASE_MEMBER_INFO, paramterMap, null);
        // Same request and result handling as getHisBaseInfo. The only difference is the
        // NET_AND_SAVE_CACHE policy passed to HttpManager in place of ONLY_NET.
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.NET_AND_SAVE_CACHE, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object extra) {
                final Jmodel model = GsonUtils.getJmodel(result, User.class);
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, model);
                        }
                    });

                }
            }

            @Override
            public void onError(HttpException e, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取他人详细信息
     * @param userID 他人ID
     * @param callback 消息回调
     */
    public static void getHisDetailInfo(int userID, final RequestCallback<UserDetailInfo> callback) {
        Map<String, String> paramterMap = new HashMap<>();
        paramterMap.put("member_id", String.valueOf(userID));
        final HttpParam httpParam = new HttpParam(UrlConsts.GET_HIS_DETAIL_MEMBER_INFO, paramterMap, null);
        // Sends the same member_id parameter as the base-info call, but to the detail endpoint.
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object extra) {
                // toObject returns Object, so the result is cast. Here the whole body becomes a
                // UserDetailInfo rather than being wrapped in a Jmodel, and code 1 is still sent
                // if that parse yields null.
                final UserDetailInfo model = (UserDetailInfo)GsonUtils.toObject(result, UserDetailInfo.class);
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, model);
                        }
                    });

                }
            }

            @Override
            public void onError(HttpException e, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取他人工作经历列表
     * @param userID 他人ID
     * @param callback 消息回调
     */
    public static void getHisCareerList(int userID, final RequestCallback<UserCareerList> callback) {
        // onStart is called synchronously on the caller's thread before the request is queued,
        // while onResult is always posted later through the main handler. Any UI setup done in
        // onStart therefore happens before any result can arrive.
        if (callback != null) {
            callback.onStart();
        }
        Map<String, String> paramterMap = new HashMap<>();
        paramterMap.put("member_id", String.valueOf(userID));
        final HttpParam httpParam = new HttpParam(UrlConsts.GET_HIS_CAREER_LIST, paramterMap, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object extra) {
                // The body is mapped directly onto UserCareerList. Code 1 accompanies whatever
                // toObject returns, including null.
                final UserCareerList model = (UserCareerList)GsonUtils.toObject(result, UserCareerList.class);
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, model);
                        }
                    });

                }
            }

            @Override
            public void onError(HttpException e, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取他人教育经历列表
     * @param userID 他人ID
     * @param callback 消息回调
     */
    public static void getHisEducationList(int userID, final RequestCallback<UserEducationList> callback) {
        // As in getHisCareerList, onStart runs immediately on the calling thread, ahead of the
        // posted onResult.
        if (callback != null) {
            callback.onStart();
        }
        Map<String, String> paramterMap = new HashMap<>();
        paramterMap.put("member_id", String.valueOf(userID));
        final HttpParam httpParam = new HttpParam(UrlConsts.GET_HIS_EDUCATION_LIST, paramterMap, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object extra) {
                // The body is mapped directly onto UserEducationList, with the same
                // code-1-even-if-null behaviour as the other direct parses.
                final UserEducationList model = (UserEducationList)GsonUtils.toObject(result, UserEducationList.class);
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, model);
                        }
                    });

                }
            }

            @Override
            public void onError(HttpException e, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取他人所有群列表
     * @param userID 他人ID
     * @param start 开始index
     * @param count 总数
     * @param callback 消息回调
     */
    public static void getHisGroupList(int userID, int start, int count, final RequestCallback<Jmodel> callback) {
        // onStart fires synchronously before the request is built, matching the career and
        // education list calls.
        if (callback != null) {
            callback.onStart();
        }
        Map<String, String> paramterMap = new HashMap<>();
        paramterMap.put("member_id", String.valueOf(userID));
        // start and count are passed through unchanged as paging parameters; for example, start 20
        // and count 10 sends start=20 and count=10, with no range check here.
        paramterMap.put("start", String.valueOf(start));
        paramterMap.put("count", String.valueOf(count));
        final HttpParam httpParam = new HttpParam(UrlConsts.GET_HIS_GROUP_LIST, paramterMap, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object extra) {
                // The anonymous TypeToken subclass keeps the generic type List<Team> at runtime,
                // so the Jmodel's data is parsed into Team objects and not into untyped maps.
                final Jmodel model = GsonUtils.getJmodel(result, new TypeToken<List<Team>>() {}.getType());
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, model);
                        }
                    });

                }
            }

            @Override
            public void onError(HttpException e, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取手机绑定验证码
     *
     * @param callback 消息回调
     */
    public static void getCode(final RequestCallback callback) {
        // Delegates with esMid 0, so both space keys in the request are sent as "0".
        getCode(0, callback);
    }

    /**
     * 获取手机绑定验证码
     *
     * @param callback 消息回调
     */
    public static void getCode(int esMid, final RequestCallback callback) {
        // The one esMid value is written under two keys; for example, esMid 42 sends qz_id=42 and
        // crossSpaceId=42.
        Map<String, String> map = new HashMap<>();
        map.put("qz_id", String.valueOf(esMid));
        map.put("crossSpaceId", String.valueOf(esMid));
        final HttpParam httpParam = new HttpParam(UrlConsts.GET_CODE, map, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(final String result, Object extra) {
                // The raw response body is logged before parsing, so anything the server returns
                // here ends up in EsnLogger's output.
                EsnLogger.i("UserInfoApiManager", ">>>>>>>getCode onSuccess:"+result, true);
                // The payload is parsed as a string-to-string map inside the Jmodel; callers read
                // the returned fields from that map.
                final Jmodel model = GsonUtils.getJmodel(result, new TypeToken<Map<String, String>>() {}.getType());
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, model);
                        }
                    });

                }
            }

            @Override
            public void onError(HttpException e, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取互联APP信息
     * @param appId APPID
     * @param uid URL交换码
     * @param code Token交换码
     * @param callback 消息回调
     */
    public static void getAppInfo(String appId, String pwerQzId, String uid, String code, final RequestCallback callback){
        // power_qz_list carries pwerQzId unchanged. qzId always comes from UserInfoManager's
        // current space, never from the arguments.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("code", code);
        map.put("power_qz_list", pwerQzId);
        map.put("qzId", String.valueOf(UserInfoManager.getInstance().getQzId()));
        // appId is given to HttpParam in the URL position where other methods pass a UrlConsts
        // constant, so the caller decides the endpoint. CACHE_OR_NET lets HttpManager answer from
        // its cache when it can.
        HttpParam httpParam = new HttpParam(appId, map, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.CACHE_OR_NET, new IHttpCallback() {
            @Override
            public void onSuccess(final String result, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The raw response string is returned unparsed with code 1. Parsing is
                            // left to the caller.
                            callback.onResult(1, result);
                        }
                    });

                }
            }

            @Override
            public void onError(HttpException e, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }
    /**
     * 获取互联APP信息
     * @param appId APPID
     * @param uid URL交换码
     * @param code Token交换码
     * @param callback 消息回调
     */
    public static void getAppInfo(String appId, String uid, String code, final RequestCallback callback){
        // Same as the overload above, minus the power_qz_list parameter. qzId is again taken from
        // the current space.
        Map<String, String> map = new HashMap<>();
        map.put("uid", uid);
        map.put("code", code);
        map.put("qzId", String.valueOf(UserInfoManager.getInstance().getQzId()));
        HttpParam httpParam = new HttpParam(appId, map, null);
        // Uses the same CACHE_OR_NET policy, so repeated calls with the same arguments may be
        // answered from HttpManager's cache.
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.CACHE_OR_NET, new IHttpCallback() {
            @Override
            public void onSuccess(final String result, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, result);
                        }
                    });

                }
            }

            @Override
            public void onError(HttpException e, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    public static void initIm(final MAsyncTask.NewOnTaskListener iReload){
    }

    public static void getMemberInQz(String memberId, String qzId, final ResultCallback<MemberInQzEntity> callback){
        // qzId and memberId are inserted as given, without conversion or validation, under qz_id
        // and member_id.
        Map<String, String> map = new HashMap<>();
        map.put("qz_id", qzId);
        map.put("member_id", memberId);
        HttpParam httpParam = new HttpParam(UrlConsts.GET_MEMBER_IN_QZ, map, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object extra) {
                // The body is mapped onto MemberInQzEntity. The listener gets code 1 with that
                // entity, even when the parse returns null.
                final MemberInQzEntity entity = (MemberInQzEntity) GsonUtils.toObject(result, MemberInQzEntity.class);
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, entity);
                        }
                    });

                }
            }

            @Override
            public void onError(HttpException e, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Unlike the other methods, the caller chooses the RequestPolicy. The HttpRequestCallback used
     * here exposes an HttpResult whose isFromCache flag is passed to the callback as a third
     * argument. setRetry(true) asks HttpParam to allow retries for this request.
     */
    public static void getUserFollowGroup(HttpManager.RequestPolicy policy, String getUserNum, final IRequestCallbackWithIsCache<Jmodel> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("getUserNum", getUserNum);
        HttpParam param = new HttpParam(UrlConsts.URL_GET_USER_FOLLOW_GROUP_NEW, params, null);
        param.setRetry(true);
        HttpManager.doGetAsync(param, policy, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                // With no callback the method returns before parsing, so no work is done on the
                // result.
                if (callback == null) {
                    return;
                }
                // The data part of the body is parsed as a raw Gson JsonArray, leaving element
                // handling to the caller.
                final Jmodel groupList = GsonUtils.getJmodel(httpResult.getResult(), JsonArray.class);
                if (httpResult == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, groupList, false);
                        }
                    });
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Passes through whether HttpManager served this result from its
                            // cache, so the caller can tell cached data from fresh data.
                            callback.onResult(1, groupList, httpResult.isFromCache());
                        }
                    });
                }
            }

            @Override
            public void onError(HttpExceptionResult exceptionResult) {
                if (callback == null) {
                    return;
                }
                // When no HttpException is available, the fixed code 5 is reported instead of
                // reading a code from a missing object. The cache flag is always false on errors.
                if (exceptionResult == null || exceptionResult.getException() == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null, false);
                        }
                    });
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Otherwise the exception's own error code is forwarded with a null
                            // model.
                            callback.onResult(exceptionResult.getException().getErrorCode(), null, false);
                        }
                    });
                }
            }

            // onStart is posted through the main handler here, so unlike getHisCareerList it runs
            // on that handler's thread and may run after this method returns.
            @Override
            public void onStartRequest() {
                if (callback == null) {
                    return;
                }
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
            }
        });
    }

    public static void toggleSpcacialFocus(int userId, final RequestCallback callback){
        Map<String, String> map = new HashMap<>();
        // The user id is sent under the key "esMid"; for example, userId 7 sends esMid=7.
        map.put("esMid", String.valueOf(userId));
        final HttpParam httpParam = new HttpParam(UrlConsts.TOGGLE_SPCACIAL_FOCUS, map, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object extra) {
                // The response data is parsed as a map from String to Object, so numeric JSON
                // values arrive as whatever Gson chooses for untyped numbers.
                final Jmodel model = GsonUtils.getJmodel(result, new TypeToken<Map<String, Object>>() {}.getType());
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, model);
                        }
                    });

                }
            }

            @Override
            public void onError(HttpException e, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * url,图片文件名前缀、添加参数等入口
     * @param callback
     */
    public static void getQrcodeConfiguredParams(final RequestCallback<QrcodeConfiguredParams.ParamsData> callback){
        // The request has no parameters; the empty map only satisfies HttpParam's constructor.
        HashMap<String,String> hashMap = new HashMap<>();
        HttpParam httpParam = new HttpParam(UrlConsts.GET_CONFIGURED_PARAMS,hashMap,null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object extra) {
                // Success here means the body parsed and its errorCode is exactly 0. Any other
                // errorCode, or a failed parse, counts as failure.
                final QrcodeConfiguredParams params = (QrcodeConfiguredParams) GsonUtils.toObject(result, QrcodeConfiguredParams.class);
                if (params != null && params.getErrorCode() == 0) {
                    /**
                     * 保存到缓存中
                     * */
                    BaseDataManager.getInstance().setQrcodeConfiguredParams(params.getData());
                    // The persisted text is whatever QrcodeConfiguredParams.toString produces,
                    // stored under the key "qrcode_config". Changing that toString changes what is
                    // cached.
                    CacheManager.writeToCache("qrcode_config",params.toString());
                }
                // The post is made even when callback is null; the null check runs inside the
                // Runnable. Code 5 means the parse failed or errorCode was not 0.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(callback!=null){
                            if (params != null && params.getErrorCode() == 0) {
                                callback.onResult(1,params.getData());
                            } else {
                                callback.onResult(5,null);
                            }
                        }
                    }
                });

            }

            @Override
            public void onError(HttpException e, Object extra) {
                if(callback!=null){
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(),null);
                        }
                    });
                }
            }
        });
    }

    public static void getYhtUserIdAndToken(final boolean forceNet, final int qzId, final ResultCallback<YhtUserInfo.DataBean> callback) {
        // Unless forceNet is set, a cached DataBean for this space is returned at once with code
        // 1. That shortcut calls onResult synchronously on the caller's thread, while the network
        // path posts through the main handler.
        if (!forceNet) {
            YhtUserInfo.DataBean dataBean = BaseDataManager.getInstance().getYhtUserInfo(qzId);
            if (dataBean != null) {
                if (callback != null) {
                    callback.onResult(1, dataBean);
                }
                return;
            }
        }

        Map<String, String> map = new HashMap<>();
        // The space id travels as crossSpaceId; for example, qzId 3 sends crossSpaceId=3.
        map.put("crossSpaceId", String.valueOf(qzId));
        final HttpParam httpParam = new HttpParam(UrlConsts.GET_YHT_USERID_AND_TOKEN, map, null);
        HttpManager.doGetAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new IHttpCallback() {
            @Override
            public void onSuccess(String result, Object extra) {
                final YhtUserInfo yhtUserInfo = (YhtUserInfo) GsonUtils.toObject(result, YhtUserInfo.class);
                // Only a parsed body with errorCode 0 is treated as success; every other case ends
                // in code 5, or in nothing if callback is null.
                if (yhtUserInfo != null && yhtUserInfo.getErrorCode() == 0) {
                    if (yhtUserInfo.getData() != null) {
                        // The tenant id on UserInfoManager is updated only when data is present.
                        // The next line stores getData() for this space even when it is null, and
                        // a null entry makes the next non-forced call go to the network again.
                        UserInfoManager.getInstance().setTenantId(yhtUserInfo.getData().getTenant_id());
                    }
                    BaseDataManager.getInstance().putYhtUserInfo(qzId, yhtUserInfo.getData());
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(1, yhtUserInfo.getData());
                            }
                        }
                    });
                } else if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onError(HttpException e, Object extra) {
                if (callback != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(e.getErrorCode(), null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads only the local cache and never touches the network. It reports code 1 even when
     * nothing is cached for this space, in which case the data is null, and it calls back
     * synchronously.
     */
    public static void getLocalYhtUserIdAndToken(final int qzId, ResultCallback<YhtUserInfo.DataBean> callback) {
        YhtUserInfo.DataBean dataBean = BaseDataManager.getInstance().getYhtUserInfo(qzId);
        if (callback != null) {
            callback.onResult(1, dataBean);
        }
    }

    /**
     * Same cache shortcut as the other overload. The network path instead runs a blocking request
     * inside a FutureTask so the wait can be bounded by timeOutValue seconds, and failures are
     * sorted into codes 5 or 3, or onServerError, by ISignCallback.
     */
    public static void getYhtUserIdAndToken(final boolean forceNet, final int qzId, final int timeOutValue, final ISignCallback<YhtUserInfo.DataBean> callback) {
        if (!forceNet) {
            YhtUserInfo.DataBean dataBean = BaseDataManager.getInstance().getYhtUserInfo(qzId);
            if (dataBean != null) {
                if (callback != null) {
                    callback.onResult(1, dataBean);
                }
                return;
            }
        }

        // The Callable builds the same crossSpaceId request as the async overload and calls the
        // synchronous HttpManager.doGet. Its HttpResult carries both a transport error code and an
        // HTTP status code.
        final FutureTask<HttpResult> futureTask = new FutureTask<>(new Callable<HttpResult>() {

            @Override
            public HttpResult call() throws Exception {
                Map<String, String> map = new HashMap<>();
                map.put("crossSpaceId", String.valueOf(qzId));
                final HttpParam httpParam = new HttpParam(UrlConsts.GET_YHT_USERID_AND_TOKEN, map, null);
                return HttpManager.doGet(httpParam, HttpManager.RequestPolicy.ONLY_NET);
            }
        });
        // The request and the waiter are two separate pool tasks, so neither the caller's thread
        // nor the main thread blocks while the request runs.
        CommonThreadPoolExecutor.getInstance().execute(futureTask);
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // get waits at most timeOutValue seconds. With timeOutValue 10, a request
                    // still running after ten seconds raises TimeoutException. With 0, any request
                    // not already finished times out at once.
                    HttpResult httpResult = futureTask.get(timeOutValue, TimeUnit.SECONDS);
                    // A null HttpResult from doGet is reported as code 5.
                    if (httpResult == null) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(5, null);
                                }
                            }
                        });
                        return;
                    }
                    EsnLogger.i("Sign2", "getYhtTenantUserIdAndToken result:" + httpResult.toString(), true);
                    // An HttpResult error code of 1 is the only case whose body is parsed; the
                    // other branches below handle transport-level outcomes.
                    if (httpResult.getErrorCode() == 1) {
                        final YhtUserInfo yhtUserInfo = (YhtUserInfo) GsonUtils.toObject(httpResult.getResult(), YhtUserInfo.class);
                        // A body that does not parse into YhtUserInfo is reported through
                        // postSignError as code 5.
                        if (yhtUserInfo == null) {
                            postSignError(callback);
                            return;
                        }
                        // Dispatches on the errorCode inside the response body. 0 with data is
                        // success; the three listed codes take the same poor-network path as a
                        // timeout; any other value gives code 5.
                        switch (yhtUserInfo.getErrorCode()) {
                            case 0:
                                if (yhtUserInfo.getData() == null) {
                                    postSignError(callback);
                                    return;
                                }
                                // The tenant id and cache are updated on the pool thread before
                                // the success is posted, so the cache already holds the data when
                                // the callback runs.
                                UserInfoManager.getInstance().setTenantId(yhtUserInfo.getData().getTenant_id());
                                BaseDataManager.getInstance().putYhtUserInfo(qzId, yhtUserInfo.getData());
                                ESNBaseApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onResult(1, yhtUserInfo.getData());
                                        }
                                    }
                                });
                                break;
                            // These three body codes are not reported as code 5.
                            // filterPoorNetOnError checks network quality and reports either code
                            // 3 or onServerError.
                            case 100000002:
                            case 100204000:
                            case 100204005:
                                filterPoorNetOnError(callback);
                                break;
                            default:
                                postSignError(callback);
                                break;
                        }
                    } else if (httpResult.getStatusCode() >= 300 || httpResult.getErrorCode() == 7) {
                        filterPoorNetOnError(callback);
                    } else {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onResult(httpResult.getErrorCode(), null);
                                }
                            }
                        });
                    }
                } catch (ExecutionException e) {
                    // ExecutionException means the Callable itself threw, typically from doGet;
                    // the cause is logged and code 5 is posted.
                    MLog.i("Sign2", "！！！！！getYhtUserIdAndToken ExecutionException:" + e);
                    e.printStackTrace();
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(5, null);
                            }
                        }
                    });
                } catch (InterruptedException e) {
                    // The waiting task was interrupted before the result arrived; this is reported
                    // as code 5 like other unexpected failures.
                    MLog.i("Sign2", "！！！！！getYhtUserIdAndToken InterruptedException:" + e);
                    e.printStackTrace();
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(5, null);
                            }
                        }
                    });
                } catch (TimeoutException e) {
                    MLog.i("Sign2", "！！！！！getYhtUserIdAndToken TimeoutException:" + e);
                    // cancel(true) marks the future cancelled and interrupts the thread running
                    // the request, so a late response is never delivered. The timeout is then
                    // reported through the poor-network check, not as code 5.
                    futureTask.cancel(true);
                    filterPoorNetOnError(callback);
                } catch (Exception e) {
                    // Any other exception from the waiter, for instance from parsing or from the
                    // callback setup, is also reported as code 5.
                    MLog.i("Sign2", "！！！！！getYhtUserIdAndToken InterruptedException:" + e);
                    e.printStackTrace();
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResult(5, null);
                            }
                        }

                    });
                }
            }
        });
    }

    private static void filterPoorNetOnError(final ISignCallback<YhtUserInfo.DataBean> callback) {
        // Network quality is sampled once, on the pool thread, before posting. The same failure
        // therefore leads to onServerError when the network is judged fine and to code 3 when it
        // is judged poor.
        final boolean isPoorNet = NetCheckUtils.isPoorNet();
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (!isPoorNet) {
                        callback.onServerError();
                    } else {
                        callback.onResult(3, null);
                    }

                }
            }
        });
    }

    /**
     * Shared path for sign failures: always posts code 5 with null data, with the null check on
     * callback done inside the posted Runnable.
     */
    private static void postSignError(final ISignCallback<YhtUserInfo.DataBean> callback) {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(5, null);
                }
            }
        });
    }

    public static void getYhtUserIdsByMids(String userIds, final ExecCallback<BaseObjResBean<Map<String, String>>> callback) {
        Map<String, String> map = new HashMap<>();
        // The access token is read from UserInfoManager at call time and sent together with the
        // mids value, as form parameters of a POST.
        map.put("access_token", UserInfoManager.getInstance().getAccessToken());
        map.put("mids", userIds.toString());
        final HttpParam httpParam = new HttpParam(UrlConsts.GET_YHTUSERIDS_BY_MIDS, map, null);
        // Retries are turned off for this request, so a failure is reported once through
        // ResultHelper.onHttpException.
        httpParam.setRetry(false);
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult httpResult) {
                // A null HttpResult returns without touching the callback, so in that case the
                // caller is never notified.
                if (httpResult == null) {
                    return;
                }
                // The TypeToken keeps the nested generic type so Gson builds a BaseObjResBean
                // whose data is a String-to-String map. The cast from Object is unchecked, and
                // ResultHelper.onResultOk decides how the bean is reported to the callback.
                BaseObjResBean<Map<String, String>> workProcessBean = (BaseObjResBean<Map<String, String>>) GsonUtils.toObject(httpResult.getResult(), new TypeToken<BaseObjResBean<Map<String, String>>>() {
                }.getType());
                ResultHelper.onResultOk(workProcessBean, callback);
            }

            @Override
            public void onError(HttpExceptionResult exception) {
                // Error reporting is left entirely to ResultHelper, which receives the whole
                // HttpExceptionResult, including a possibly null exception.
                ResultHelper.onHttpException(exception, callback);
            }

            // Left empty, so ExecCallback receives no start notification from this request.
            @Override
            public void onStartRequest() {

            }
        });
    }
}
