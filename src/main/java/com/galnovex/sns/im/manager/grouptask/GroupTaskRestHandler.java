/*
 * Calls the group-task REST service to create, cancel and complete a task, and to fetch who
 * completed a task, completion increments since a timestamp, and the user's uncompleted tasks.
 * Each static method first asks YYIMSessionManager for a token. Only inside that success callback
 * does it read appKey, etpKey and the user id, fill a URL template from YYIMSettings, send the
 * request with the token as the Authorization header, and parse the reply with fastjson. Token
 * failures pass through with their own code, HTTP failures are reported as code 5, and results
 * reach the caller's YYIMCallBack only when one was given.
 */
package com.galnovex.sns.im.manager.grouptask;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.entity.GroupTaskCompleteUser;
import com.galnovex.sns.im.entity.GroupTaskCompleteUsersIncrement;
import com.galnovex.sns.im.entity.GroupTaskUncompletedEntity;
import com.galnovex.sns.im.entity.IMBaseRestResp;
import com.galnovex.sns.im.entity.IMRestResp;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: GroupTaskRestHandler
 * @Description: 请求群任务Rest接口的实现类
 */
public class GroupTaskRestHandler {
    /**
     * Log tag for the JSON-building errors below.
     */
    private final static String TAG = "GroupTaskRestHandler";

    /**
     * 创建群任务
     * @param mucId
     * @param taskId
     * @param content
     * @param yyimCallBack
     */
    public static void createGroupTask(final String mucId, final String taskId, final String content, final YYIMCallBack<IMBaseRestResp> yyimCallBack) {
        //获取token
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            // Runs only after a token is obtained, so settings and the user id are read at request
            // time, not when createGroupTask was called.
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String uid = YYIMSessionManager.getInstance().getUserId();
                // The create template receives only etpKey, appKey and the user id, in that order;
                // the task itself travels in the body.
                String url = String.format(YYIMSettings.getInstance().getCreateGroupTaskUrl(),etpKey,appKey,uid);
                JSONObject jsonBody = new JSONObject();
                // If a put throws, the error is logged and the request is still sent with whatever
                // fields were added before it.
                try {
                    jsonBody.put(GroupTaskHandler.MUC_ID,mucId);
                    // Keys come from GroupTaskHandler's constants, so renaming them there changes
                    // the field names the server receives.
                    jsonBody.put(GroupTaskHandler.TASK_ID,taskId);
                    jsonBody.put(GroupTaskHandler.CONTENT,content);
                } catch (JSONException e) {
                    YYIMLogger.e(TAG,"createGroupTask create json error", e);
                }
                // The body is sent as a JSON string with the keys mucId, taskId and content when
                // all three puts succeed.
                BaseBuilder postStringBuilder = YYHttpClient.postString().content(jsonBody.toString()).mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(url);
                // The raw token from getToken becomes the Authorization value, with no prefix
                // added.
                postStringBuilder.addHeader("Authorization", token);
                postStringBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        // Without a callback the request is still sent, but its outcome is
                        // dropped.
                        if(yyimCallBack != null) {
                            // HTTP failures are reported as code 5, with the exception message, or
                            // "request failed" when that message is null or empty.
                            yyimCallBack.onError(5, TextUtils.isEmpty(e.getMessage()) ? "request failed" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String str) {
                        if(yyimCallBack != null) {
                            // Parsing happens only when a callback exists; any reply delivered
                            // here is mapped to IMBaseRestResp and passed to onSuccess, whatever
                            // its content.
                            IMBaseRestResp restResp = JSON.parseObject(str, new TypeReference<IMBaseRestResp>() {});
                            yyimCallBack.onSuccess(restResp);
                        }
                    }
                },true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(errorCode,errorMsg);
                }
            }

            // Ignored; no progress is forwarded to the caller.
            @Override
            public void onProgress(int progress, String total) {

            }
        });
    }

    /**
     * 取消群任务
     * @param mucId
     * @param taskId
     * @param yyimCallBack
     */
    public static void cancelGroupTask(final String mucId, final String taskId, final YYIMCallBack<IMBaseRestResp> yyimCallBack) {
        //获取token
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // The template receives etpKey, appKey and the user id, then taskId before mucId,
                // which is the reverse of this method's parameter order.
                String url = String.format(YYIMSettings.getInstance().getCancelGroupTaskUrl(),etpKey,appKey,userId, taskId, mucId);
                // Cancellation is an HTTP DELETE with no body, so both ids reach the server only
                // through the URL.
                BaseBuilder deleteBuilder = YYHttpClient.delete().url(url);
                deleteBuilder.addHeader("Authorization", token);
                deleteBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if(yyimCallBack != null) {
                            yyimCallBack.onError(5, TextUtils.isEmpty(e.getMessage()) ? "request failed" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String str) {
                        if(yyimCallBack != null) {
                            IMBaseRestResp restResp = JSON.parseObject(str, new TypeReference<IMBaseRestResp>() {});
                            yyimCallBack.onSuccess(restResp);
                        }
                    }
                },true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(errorCode,errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String total) {

            }
        });
    }

    /**
     * 完成群任务
     * @param mucId
     * @param taskId
     * @param yyimCallBack
     */
    public static void completeGroupTask(final String mucId, final String taskId, final YYIMCallBack<IMBaseRestResp> yyimCallBack) {
        //获取token
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Same URL argument order as cancel, with taskId before mucId.
                String url = String.format(YYIMSettings.getInstance().getCompleteGroupTaskUrl(),etpKey,appKey,userId, taskId, mucId);
                // Unlike create, the body carries only mucId and taskId, and both are also already
                // in the URL.
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put(GroupTaskHandler.MUC_ID,mucId);
                    jsonBody.put(GroupTaskHandler.TASK_ID,taskId);
                } catch (JSONException e) {
                    YYIMLogger.e(TAG,"completeGroupTask create json error", e);
                }
                BaseBuilder postStringBuilder = YYHttpClient.postString().content(jsonBody.toString()).mediaType(PostStringBuilder.JSON_MEDIA_TYPE).url(url);
                postStringBuilder.addHeader("Authorization", token);
                postStringBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if(yyimCallBack != null) {
                            yyimCallBack.onError(5, TextUtils.isEmpty(e.getMessage()) ? "request failed" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String str) {
                        if(yyimCallBack != null) {
                            IMBaseRestResp restResp = JSON.parseObject(str, new TypeReference<IMBaseRestResp>() {});
                            yyimCallBack.onSuccess(restResp);
                        }
                    }
                },true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(errorCode,errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String total) {

            }
        });
    }

    /**
     * 获取完成群任务的用户
     * @param taskId
     * @param mucId
     * @param yyimCallBack
     */
    public static void getCompleteGroupTaskUsers(final String taskId, final String mucId, final YYIMCallBack<IMRestResp<GroupTaskCompleteUser>> yyimCallBack) {
        //获取token
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // This method's parameters come as taskId then mucId, unlike the mucId-first order
                // of cancel and complete; the URL still receives taskId before mucId.
                String url = String.format(YYIMSettings.getInstance().getCompleteGroupTaskUsersUrl(),etpKey,appKey,userId, taskId,  mucId);
                // A GET with no body; both ids travel only in the URL.
                BaseBuilder getBuilder = YYHttpClient.get().url(url);
                getBuilder.addHeader("Authorization", token);
                getBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if(yyimCallBack != null) {
                            yyimCallBack.onError(5, TextUtils.isEmpty(e.getMessage()) ? "request failed" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String str) {
                        if(yyimCallBack != null) {
                            // The generic type is kept through TypeReference, so fastjson builds a
                            // GroupTaskCompleteUser inside the response rather than a plain map.
                            IMRestResp restResp = JSON.parseObject(str, new TypeReference<IMRestResp<GroupTaskCompleteUser>>() {});
                            yyimCallBack.onSuccess(restResp);
                        }
                    }
                },true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(errorCode,errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String total) {

            }
        });
    }

    /**
     * 拉取完成群任务增量
     * @param mucId
     * @param timestamp
     * @param yyimCallBack
     */
    public static void getCompleteGroupTaskIncrementUsers(final String mucId, final long timestamp, final YYIMCallBack<IMRestResp<List<GroupTaskCompleteUsersIncrement>>> yyimCallBack) {
        //获取token
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // The long timestamp is the last template argument after mucId; for example, "m1"
                // and 1000 fill the final two placeholders in that order.
                String url = String.format(YYIMSettings.getInstance().getCompleteGroupTaskIncrementUsersUrl(),etpKey,appKey,userId,  mucId, timestamp);
                BaseBuilder getBuilder = YYHttpClient.get().url(url);
                getBuilder.addHeader("Authorization", token);
                getBuilder.build().execute(new StringCallback() {
                                               @Override
                                               public void onError(Request request, Throwable e) {
                                                   if(yyimCallBack != null) {
                                                       // Same error mapping as the other requests: code 5
                                                       // with the exception message or the fixed fallback
                                                       // text.
                                                       yyimCallBack.onError(5, TextUtils.isEmpty(e.getMessage()) ? "request failed" : e.getMessage());
                                                   }
                                               }

                                               @Override
                                               public void onSuccess(String str) {
                                                   if(yyimCallBack != null) {
                                                       // Parsed as a response holding a list, again through
                                                       // TypeReference, so each element becomes a
                                                       // GroupTaskCompleteUsersIncrement.
                                                       IMRestResp restResp = JSON.parseObject(str, new TypeReference<IMRestResp<List<GroupTaskCompleteUsersIncrement>>>() {});
                                                       yyimCallBack.onSuccess(restResp);
                                                   }
                                               }
                                           },true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(errorCode,errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String total) {

            }
        });
    }

    /**
     * 未完成任务
     * @param yyimCallBack
     */
    public static void getUnCompleteGroupTask(final YYIMCallBack<IMRestResp<GroupTaskUncompletedEntity>> yyimCallBack){
        //获取token
        YYIMSessionManager.getInstance().getToken(false, new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String token) {
                String appKey = YYIMSettings.getInstance().getAppKey();
                String etpKey = YYIMSettings.getInstance().getEtpKey();
                String userId = YYIMSessionManager.getInstance().getUserId();
                // Takes no task or group id: the URL is built from etpKey, appKey and the user id
                // alone, so the current user id is the only caller-specific value in it.
                String url = String.format(YYIMSettings.getInstance().getUncompleteGroupTaskUrl(),etpKey,appKey,userId);
                BaseBuilder getBuilder = YYHttpClient.get().url(url);
                getBuilder.addHeader("Authorization", token);
                getBuilder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        if(yyimCallBack != null) {
                            yyimCallBack.onError(5, TextUtils.isEmpty(e.getMessage()) ? "request failed" : e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String str) {
                        if(yyimCallBack != null) {
                            // Parsed into an IMRestResp of GroupTaskUncompletedEntity; a null
                            // callback skips parsing entirely.
                            IMRestResp restResp = JSON.parseObject(str, new TypeReference<IMRestResp<GroupTaskUncompletedEntity>>() {});
                            yyimCallBack.onSuccess(restResp);
                        }
                    }
                },true);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if(yyimCallBack != null) {
                    yyimCallBack.onError(errorCode,errorMsg);
                }
            }

            @Override
            public void onProgress(int progress, String total) {

            }
        });
    }
}
