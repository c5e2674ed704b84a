/*
 * Singleton that makes the topic module's network calls: two GET requests for recommended topic
 * lists, topic creation, and file upload. Both recommend methods map outcomes to result codes the
 * same way. A successful result gives code 1 with the body and the cache flag, and a null success
 * gives 4. An error without an exception gives 5, and an error with one gives that exception's
 * error code. Each outcome and the start notice are posted to YouPuApplication's main handler and
 * dropped when the callback is null. Creation and upload go through MAsyncTask and report to the
 * given listener instead.
 */
package com.selrivo.youpu.app.topic;

import android.text.TextUtils;

import com.selrivo.youpu.YouPuApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.IRequestCallbackWithIsCache;
import com.galnovex.chaoke.base.esn.manager.QzAPIManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.http.CommonDataParser;
import com.galnovex.chaoke.base.esn.vo.http.NewRequestModel;
import com.galnovex.netlibrary.HttpParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 浏览话题模块接口
 */
public class TopicRequestManager {

    /**
     * volatile lets a thread that skips the lock still see a fully constructed instance.
     */
    private volatile static TopicRequestManager instance;

    /**
     * Private, so instances come only from getInstance.
     */
    private TopicRequestManager() {
    }

    public static TopicRequestManager getInstance() {
        // The outer check avoids locking once the instance exists; the inner check stops two
        // threads that both passed the first check from creating two instances.
        if (instance == null) {
            // The lock is the QzAPIManager class object, so it is shared with any other code that
            // synchronizes on that class.
            synchronized (QzAPIManager.class) {
                if (instance == null) {
                    instance = new TopicRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取推荐话题列表
     */
    public void getRecommendTopics(final HttpManager.RequestPolicy requestPolicy, final IRequestCallbackWithIsCache callback, String cacheKey) {
        // No query parameters are sent, so every call asks for the same list; cacheKey and
        // setCacheKey(true) go to HttpParam with the caller's request policy.
        HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_RECOMMEND_TOPIC_LIST, null, cacheKey);
        httpParam.setCacheKey(true);
        HttpManager.doGetAsync(httpParam, requestPolicy, new HttpRequestCallback() {
            @Override
            public void onSuccess(final HttpResult result) {
                // With no callback the response is discarded and nothing is posted.
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    // Code 4 stands for a success call with no result; the data is null and the
                    // cache flag is false.
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4,
                                    null,false);
                        }
                    });
                } else {
                    // result is final so the posted Runnable can read its body and cache flag on
                    // the main thread.
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1,
                                    result.getResult(),result.isFromCache());
                        }
                    });

                }
            }

            @Override
            public void onError(final HttpExceptionResult result) {
                if (callback == null) {
                    return;
                }

                // Code 5 covers an error call that carries no exception detail.
                if (result == null || result.getException() == null) {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5,
                                    null,false);
                        }
                    });
                } else {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The exception's own error code is handed over as the result code,
                            // with no data.
                            callback.onResult(result.getException().getErrorCode(),
                                    null,false);
                        }
                    });
                }

            }

            @Override
            public void onStartRequest() {
                if (callback == null) {
                    return;
                }
                // The start notice is also moved to the main thread, like the results.
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
            }
        });
    }

    /**
     * 创建话题
     *
     * @param topicName     话题名称
     * @param topicDesc     话题描述
     * @param mCurrentPhotoPath 文件路径
     */
    public void addTopic(String topicName, String topicDesc, String mCurrentPhotoPath, MAsyncTask.NewOnTaskListener listener) {
        Map<String, String> map = new HashMap<>();
        // Name, local file path, description and the current user's id make up the request map;
        // appending "" turns the user id into a string.
        map.put("name", topicName);//话题名称
        map.put("filepath", mCurrentPhotoPath);
        map.put("desc", topicDesc);//话题描述
        map.put("member_id", UserInfoManager.getInstance().getMuserId() + "");
        // The full URL is URL_INVOKE followed by the add-topic interface value.
        NewRequestModel topicAddRequestModel = new NewRequestModel(ESNConstants.URL_INVOKE + ESNConstants.RequestInterface.INVOKE_TOPIC_ADDTOPIC.getValue(), map);
        // The result goes to the given listener after parsing by a CommonDataParser built with
        // null.
        MAsyncTask.doGet(topicAddRequestModel, new CommonDataParser(null), listener);
    }

    /**
     * 上传文件
     */
    public void uploadFile(String mCurrentPhotoPath, MAsyncTask.OnTaskListener onTaskListener) {
        // An empty or null path sends nothing, so the listener is never called.
        if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
            List<NameValuePair> nvps = new ArrayList<>();
            // The local path is sent as the value of the "file_upload" pair.
            nvps.add(new BasicNameValuePair("file_upload", mCurrentPhotoPath));
            // The null first argument means no TaskMessage comes back with the result.
            MAsyncTask.mutilsInvokeApi(null, ESNConstants.URL_INVOKE,
                    ESNConstants.InvokeRequestCategory.FILESYS, ESNConstants.RequestInterface.ACTION_ONLY_UPLOAD_FILE,
                    onTaskListener, nvps);
        }
    }

    /**
     * 根据聚合类型获取推荐话题列表
     */
    public void getRecommendTopicsByAggregation(final HttpManager.RequestPolicy requestPolicy, final IRequestCallbackWithIsCache callback, String aggregationType, String aggregationId, String cacheKey) {
        // Only non-empty aggregation values are added; when both are empty an empty map is sent,
        // where getRecommendTopics passes null.
        HashMap<String, String> requestMap = new HashMap<>();
        if (!StringUtil.isEmptyOrNull(aggregationType)) {
            requestMap.put("aggregation_type", aggregationType);
        }
        if (!StringUtil.isEmptyOrNull(aggregationId)) {
            requestMap.put("aggregation_id", aggregationId);
        }
        HttpParam httpParam = new HttpParam(UrlConsts.URL_GET_RECOMMEND_TOPIC_LIST, requestMap, cacheKey);
        httpParam.setCacheKey(true);
        // Same mapping to result codes and main-thread posting as getRecommendTopics, for the
        // filtered request.
        HttpManager.doGetAsync(httpParam, requestPolicy, new HttpRequestCallback() {
            @Override
            public void onSuccess(final HttpResult result) {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4,
                                    null,false);
                        }
                    });
                } else {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1,
                                    result.getResult(),result.isFromCache());
                        }
                    });

                }
            }

            @Override
            public void onError(final HttpExceptionResult result) {
                if (callback == null) {
                    return;
                }

                if (result == null || result.getException() == null) {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5,
                                    null,false);
                        }
                    });
                } else {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result.getException().getErrorCode(),
                                    null,false);
                        }
                    });
                }

            }

            @Override
            public void onStartRequest() {
                if (callback == null) {
                    return;
                }
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStart();
                    }
                });
            }
        });
    }
}
