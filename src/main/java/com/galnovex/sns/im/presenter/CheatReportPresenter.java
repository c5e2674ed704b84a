/*
 * Handles the anti-cheat side of chat: reporting a member with optional pictures, marking a member
 * as trusted, syncing the list of flagged members and deleting one. Reports run on
 * IMThreadPoolExecutor. Each existing picture is compressed unless it is a GIF, then uploaded. A
 * CountDownLatch holds the report until every picture has succeeded, failed or been skipped, and
 * the collected URLs then go into the JSON body. The other calls go directly through HttpManager
 * with the access token. The list sync keeps a per-user timestamp in YYIMPreferenceConfig:
 * getCheatList sends the stored value, and processAntiData stores the server's nextTs after
 * merging member ids into AntiCheatManager.
 */
package com.galnovex.sns.im.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonObject;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.util.AntiCheatManager;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

public class CheatReportPresenter {
    private static final String TAG = "CheatReportPresenter";

    /**
     * Requires an activity and non-empty content; otherwise it shows a toast and returns. The work
     * runs off the calling thread, and a successful report later finishes the activity on the main
     * handler.
     */
    public void snedReport(final Activity activity, final String otherId, final String content, final String cellPhone, final List<String> picturePaths) {
        if (activity == null || TextUtils.isEmpty(content)) {
            ToastUtil.showLowToast(activity, ESNBaseApplication.getContext().getString(R.string.im_report_detail_required));
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The lock and the URL list are created inside each run, so two reports never
                // share collected URLs.
                ReentrantLock lock = new ReentrantLock();
                List<String> resultUrlList = new ArrayList<>();
                // The latch counts one per path, and each path counts it down once: at once when
                // its file is missing, or when its upload callback fires. Example: with 3 paths
                // and one missing, the count is 2 after the loop, and the report goes out with up
                // to 2 URLs once both uploads answer. An empty list gives a count of 0, so await
                // returns at once and the report has no images.
                CountDownLatch countDownLatch = new CountDownLatch(picturePaths.size());
                for (String path : picturePaths) {
                    if (FileUtils.isFileExist(path)) {
                        uploadPicture(path, countDownLatch, lock, resultUrlList);
                    } else {
                        countDownLatch.countDown();
                    }
                }
                try {
                    // Blocks the pool thread, not the UI, until all uploads settle. An interrupt
                    // or any exception here is only logged, and the report is not sent.
                    countDownLatch.await();
                    sendReport(activity, otherId, content, cellPhone, resultUrlList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        IMThreadPoolExecutor.getInstance().execute(task);
    }

    /**
     * Builds the report body and posts it. The access token goes both in a header and as a query
     * parameter.
     */
    private void sendReport(final Activity activity, final String otherId, String content, String cellPhone, List resultUrlList) {
        HashMap<String, String> reqHeaders = new HashMap<>();
        reqHeaders.put("Content-Type", "application/json");
        reqHeaders.put("accessToken", UserInfoManager.getInstance().getAccessToken());

        JSONObject object = new JSONObject();
        object.put("beReportMemberId", otherId);
        object.put("cellPhone", cellPhone);
        object.put("content", content);
        // URLs appear in the order their uploads finished, not in the order of picturePaths.
        object.put("imgUrlList", new JSONArray(resultUrlList));

        Map<String, String> params = new HashMap<>();
        params.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        String cheatUrl = UrlUtils.plusExtendUrlParam(YYIMSettings.getInstance().getUploadReportUrl(String.valueOf(UserInfoManager.getInstance().getMuserId()), ESNUrlConstants.LIGHT_APP_BASE_URL), params);
        HttpManager.doPostAsync(new HttpParam(cheatUrl, reqHeaders, HttpParam.PostParamType.JSON, object.toString(), null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult result) {
                // Both the removal from AntiCheatManager and the finish run on the main handler.
                // The finish is skipped if the activity is already finishing or destroyed.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AntiCheatManager.getInstance().removeCheatMember(otherId);
                        if (!activity.isFinishing() && !activity.isDestroyed())
                            activity.finish();
                    }
                });
            }

            @Override
            public void onError(HttpExceptionResult result) {
                // Failures are only logged: the caller gets no signal and the activity stays open.
                if (result != null && result.getException() != null)
                    MLog.i(TAG, "error code is " + result.getException().getErrorCode());

            }

            @Override
            public void onStartRequest() {

            }
        });
    }


    @SuppressWarnings("SynchronizeOnNonFinalField")
    private void uploadPicture(String path, CountDownLatch countDownLatch, final ReentrantLock reentrantLock, final List<String> resultUrlList) {
        // A random UUID with its dashes removed gives each cache copy its own file name.
        final String identifier = UUID.randomUUID().toString().replaceAll("-", "");
        String newImgPath = new File(ESNBaseApplication.getContext().getExternalCacheDir().getAbsolutePath(), identifier + "." + FileUtil.getFileType(path)).getPath();

        // GIFs skip the bitmap step and are uploaded as they are.
        if (!TextUtils.isEmpty(newImgPath) && !newImgPath.toLowerCase().endsWith(".gif")) {
            Bitmap bitmap = BitmapUtils.getSmallBitmapForPath(ESNBaseApplication.getContext(), path, DensityUtils.getScreenWidth(ESNBaseApplication.getContext()), DensityUtils.getScreenHeight(ESNBaseApplication.getContext()));
            try {
                // 250 is passed to compressAndGenImage. If it throws, path still points at the
                // original file, and that file is uploaded.
                BitmapUtils.compressAndGenImage(bitmap, newImgPath, 250);
                path = newImgPath;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        YYIMChatManager.getInstance().uploadCloudFileWithRes("", path, MessageResUploadTask.MediaType.image, new YYIMCallBack() {

            @Override
            public void onSuccess(Object result) {
                // Upload callbacks can finish in any order, so additions to the shared list are
                // serialized on the lock object.
                synchronized (reentrantLock) {
                    resultUrlList.add((String) result);
                }
                // Counts down on success and on error alike, so the waiting report thread is
                // released either way.
                if (countDownLatch != null)
                    countDownLatch.countDown();

            }

            @Override
            public void onError(int code, String message) {
                if (countDownLatch != null)
                    countDownLatch.countDown();
            }

            @Override
            public void onProgress(int process, String message) {

            }
        });
    }

    /**
     * On success the member leaves the anti-cheat list and the activity is finished. Unlike
     * sendReport, the removal runs on the callback's thread, and only the finish is posted to the
     * main handler.
     */
    public static void trustMember(final Activity activity, final String otherId) {
        HashMap<String, String> reqHeaders = new HashMap<>();
        reqHeaders.put("Content-Type", "application/json");
        reqHeaders.put("accessToken", UserInfoManager.getInstance().getAccessToken());

        // Uses Gson's JsonObject, unlike the fastjson body in sendReport; both are sent in their
        // string form.
        JsonObject object = new JsonObject();
        object.addProperty("trustMemberId", otherId);

        Map<String, String> params = new HashMap<>();
        params.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        String cheatUrl = UrlUtils.plusExtendUrlParam(YYIMSettings.getInstance().getNewTrustUrl(String.valueOf(UserInfoManager.getInstance().getMuserId()), ESNUrlConstants.LIGHT_APP_BASE_URL), params);
        HttpManager.doPostAsync(new HttpParam(cheatUrl, reqHeaders, HttpParam.PostParamType.JSON, object.toString(), null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult result) {
                AntiCheatManager.getInstance().removeCheatMember(otherId);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing() && !activity.isDestroyed())
                            activity.finish();
                    }
                });
            }

            @Override
            public void onError(HttpExceptionResult result) {
                if (result != null && result.getException() != null)
                    MLog.i(TAG, "error code is " + result.getException().getErrorCode());
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * The key is "sync_anti_cheat_list_ts" followed by the user id, so each account keeps its own
     * cursor. It returns -1 when nothing has been stored yet.
     */
    public static long getAntiTraceTs() {
        return YYIMPreferenceConfig.getInstance().getLong("sync_anti_cheat_list_ts" + String.valueOf(UserInfoManager.getInstance().getMuserId()), -1L);
    }

    /**
     * Asks for the flagged members using the stored ts. The reply is handed to processAntiData
     * inside the HTTP callback.
     */
    public static void getCheatList() {
        long ts = getAntiTraceTs();
        HashMap<String, String> reqHeaders = new HashMap<>();
        reqHeaders.put("Content-Type", "application/json");
        reqHeaders.put("accessToken", UserInfoManager.getInstance().getAccessToken());

        JsonObject object = new JsonObject();
        object.addProperty("ts", ts);
        object.addProperty("memberId", UserInfoManager.getInstance().getMuserId());

        Map<String, String> params = new HashMap<>();
        params.put("accessToken", UserInfoManager.getInstance().getAccessToken());
        String cheatListUrl = UrlUtils.plusExtendUrlParam(YYIMSettings.getInstance().getCheatMemberListtUrl(String.valueOf(ESNUrlConstants.LIGHT_APP_BASE_URL), String.valueOf(UserInfoManager.getInstance().getMuserId())), params);
        // Sent as a GET while still passing a JSON body through HttpParam; ts and the member id
        // travel in that body.
        HttpManager.doGetAsync(new HttpParam(cheatListUrl, reqHeaders, HttpParam.PostParamType.JSON, object.toString(), null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult result) {
                // A null result or null body leaves both the member list and the stored ts
                // unchanged.
                if (result != null && result.getResult() != null) {
                    JSONObject object = JSONObject.parseObject(result.getResult());
                    processAntiData(object);
                }
            }

            @Override
            public void onError(HttpExceptionResult result) {
                if (result != null && result.getException() != null)
                    MLog.i(TAG, "error code is " + result.getException().getErrorCode());
            }

            @Override
            public void onStartRequest() {

            }
        });
    }

    /**
     * Merges memberIdList into AntiCheatManager, then saves nextTs as the cursor for the next
     * getCheatList. A missing or empty list still calls addCheatMembers with an empty list. A
     * missing nextTs is stored as 0, since fastjson's getLongValue returns 0 for an absent key.
     * Any exception is only logged.
     */
    public static void processAntiData(JSONObject jsonObject) {
        try {
            JSONArray memberList = jsonObject.getJSONArray("memberIdList");
            List<String> cheatlist = new ArrayList<>();
            if (memberList != null && memberList.size() > 0) {
                for (int i = 0; i < memberList.size(); i++) {
                    cheatlist.add(memberList.getString(i));
                }
            }
            // Members are added before the ts is saved, so a failure between the two leaves the
            // old cursor and the same range is requested again next time.
            AntiCheatManager.getInstance().addCheatMembers(cheatlist);
            YYIMPreferenceConfig.getInstance().setLong("sync_anti_cheat_list_ts" + String.valueOf(UserInfoManager.getInstance().getMuserId()), jsonObject.getLongValue("nextTs"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other calls, the token goes only in an "Auth" header, with no query parameter,
     * and senderId is used both in the URL builder and in the body. A success changes no local
     * state.
     */
    public static void deleteCheatMember(final String senderId) {
        HashMap<String, String> reqHeaders = new HashMap<>();
        reqHeaders.put("Content-Type", "application/json");
        reqHeaders.put("Auth", UserInfoManager.getInstance().getAccessToken());

        JsonObject object = new JsonObject();
        object.addProperty("senderId", senderId);

        String deleteCheatUrl = YYIMSettings.getInstance().getDeleteCheatMember(ESNUrlConstants.LIGHT_APP_BASE_URL, String.valueOf(UserInfoManager.getInstance().getMuserId()), senderId);
        HttpManager.doDeleteAsync(new HttpParam(deleteCheatUrl, reqHeaders, HttpParam.PostParamType.JSON, object.toString(), null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {

            @Override
            public void onSuccess(HttpResult result) {
            }

            @Override
            public void onError(HttpExceptionResult result) {
                if (result != null && result.getException() != null)
                    MLog.i(TAG, "error code is " + result.getException().getErrorCode());
            }

            @Override
            public void onStartRequest() {

            }
        });
    }
}
