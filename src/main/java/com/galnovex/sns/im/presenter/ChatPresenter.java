/*
 * Presenter behind the chat screen: it answers the ChatContract view by calling IM and ESN
 * services, then reports back through view callbacks. The app list is fetched once and cached in
 * per-app fields that the isShow and get methods read, while group-owner and banned state are
 * looked up for the current chat id taken from the view. Several flows chain asynchronous steps:
 * forwarding messages to a task first uploads them to a cooperation cache, then opens a web page
 * with the returned key. Group tasks show local rows first, then merge a server increment into the
 * database. File forwards ask a power service per file id and then rewrite rejected messages into
 * placeholder text, and the visit guide goes through runtime permissions and Bluetooth before the
 * beacon is opened for the current chat.
 */
package com.galnovex.sns.im.presenter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.manager.BeaconManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.manager.WpsManager;
import com.galnovex.chaoke.base.esn.util.BluetoothUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ListUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.FilePowerRespBean;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.netlibrary.HttpRequestExecutor;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.chatgroup.ChatGroupRepository;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.core.manager.relay.RelayManager;
import com.galnovex.sns.im.db.dao.GroupTaskDao;
import com.galnovex.sns.im.db.entity.GroupTask;
import com.galnovex.sns.im.entity.GroupTaskCompleteUsersIncrement;
import com.galnovex.sns.im.entity.IMRestResp;
import com.galnovex.sns.im.entity.ImEvent;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.chat.CooperationCacheResult;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.entity.esn.ImAppRespBean;
import com.galnovex.sns.im.entity.esn.YYEsnTokenResult;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.manager.grouptask.GroupTaskRestHandler;
import com.galnovex.sns.im.util.IMResultUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatPresenter implements ChatContract.IPresenter {
    private static final String TAG = "ChatPresenter";
    private ChatContract.IView mView;
    /**
     * Set only after a successful app list parse; while true, getImAppList skips the network call
     * and just notifies the view.
     */
    private boolean mHasGetImAppList;
    /**
     * Used as a set of video keys: only the keys are ever read, and each value is this presenter.
     */
    private final ConcurrentHashMap<Integer, ChatPresenter> mDownloadVideoMap = new ConcurrentHashMap<>();
    /**
     * Message chosen as the reply target; stored and returned as is, with no checks.
     */
    private YYMessage mReplyYYMessage;
    /**
     * Cache of the last isGroupOwner lookup; the getter recomputes it on every call.
     */
    private boolean isGroupOwner;
    /**
     * Written by the background task in checkBannedState and read by isBanned and onOpenHonourUrl;
     * false until the first check completes.
     */
    private boolean isBanned;

    /**
     * Request code handed to requestPermission for the visit guide permission set.
     */
    public static final int VISIT_GUIDE_REQUEST_CODE = 1;
    /**
     * Each app field stays null until getImAppList sees a matching entry, and null is what the
     * isShow methods test.
     */
    private ImAppRespBean mMeetingApp;
    private ImAppRespBean mTaskApp;
    private ImAppRespBean mDuduApp;
    private ImAppRespBean mDrawApp;
    private ImAppRespBean mAnswerApp;
    private ImAppRespBean mChoiceApp;
    private ImAppRespBean mNoteApp;
    private ImAppRespBean mVoteApp;

    public ChatPresenter(ChatContract.IView view) {
        mView = view;
    }

    @Override
    public void getImAppList(String qzId,int page) {
        // Once a list has been parsed, the qzId and page arguments of later calls are ignored.
        if(mHasGetImAppList) {
            mView.onGetImAppList();
        } else {
            ESNApiHandler.getInstacne().getImAppList(qzId,true,page,new ExecCallback<BaseListResBean<ImAppRespBean>>() {
                @Override
                public void onPreExecute() {

                }

                @Override
                public void onResult(int statusCode, BaseListResBean<ImAppRespBean> resBean) {
                    // On a failed status or null data the flag stays false and the view is not
                    // called, so the next call retries.
                    if (!ResponseHelper.checkStatusAndResponse(ESNBaseApplication.getContext(),statusCode,resBean,true)) {
                        return;
                    }
                    if (resBean.getData() == null) {
                        return;
                    }
                    for (ImAppRespBean appBean:resBean.getData()) {
                        if (appBean == null) {
                            continue;
                        }
                        // Appid matches are tried before numeric id matches, so an entry whose
                        // appid matches one of the three strings is never assigned by id. When
                        // several entries match the same rule, the last one in the list wins.
                        if (TextUtils.equals(appBean.getAppid(),"1002")) {
                            mMeetingApp = appBean;
                        } else if (TextUtils.equals(appBean.getAppid(),"1046")) {
                            mTaskApp = appBean;
                        } else if(TextUtils.equals(appBean.getAppid(), "185")) {
                            mDuduApp = appBean;
                        }
                        else if(appBean.getId() == 3) {
                            mDrawApp = appBean;
                        } else if(appBean.getId() == 4) {
                            mAnswerApp = appBean;
                        } else if(appBean.getId() == 5) {
                            mChoiceApp = appBean;
                        } else if(appBean.getId() == 6) {
                            mNoteApp = appBean;
                        } else if(appBean.getId() == 9) {
                            mVoteApp = appBean;
                        }
                    }

                    // Set even when no entry matched, so an empty list is also cached and every
                    // isShow method then returns false.
                    mHasGetImAppList = true;
                    mView.onGetImAppList();
                }
            });
        }
    }

    @Override
    public boolean isShowMeetingApp() {
        return mMeetingApp != null;
    }

    @Override
    public boolean isShowTaskApp() {
        return mTaskApp != null;
    }

    @Override
    public boolean isShowVoteApp() {
        return mVoteApp != null;
    }

    @Override
    public boolean isShowDuduApp() {
        return mDuduApp != null;
    }

    @Override
    public boolean hasGetImAppList() {
        return mHasGetImAppList;
    }

    @Override
    public ImAppRespBean getMeetingApp() {
        return mMeetingApp;
    }

    @Override
    public ImAppRespBean getTaskApp() {
        return mTaskApp;
    }

    @Override
    public ImAppRespBean getDrawApp() {
        return mDrawApp;
    }

    @Override
    public ImAppRespBean getAnswerApp() {
        return mAnswerApp;
    }

    @Override
    public ImAppRespBean getChoiceApp() {
        return mChoiceApp;
    }

    @Override
    public ImAppRespBean getNoteApp() {
        return mNoteApp;
    }

    public ImAppRespBean getDuduApp() {
        return mDuduApp;
    }

    @Override
    public ImAppRespBean getVoteApp() {
        return mVoteApp;
    }

    /**
     * Marks a key as downloading; putting the same key twice still leaves one entry.
     */
    @Override
    public void addDownloadVideo(Integer value) {
        mDownloadVideoMap.put(value, this);
    }

    @Override
    public void clearDownloadVideos() {
        mDownloadVideoMap.clear();
    }

    @Override
    public boolean containsDownloadVideo(Integer key) {
        return mDownloadVideoMap.containsKey(key);
    }

    @Override
    public void removeDownloadVideo(Integer key) {
        mDownloadVideoMap.remove(key);
    }

    @Override
    public void setReplyYYMessage(YYMessage replyYYMessage) {
        this.mReplyYYMessage = replyYYMessage;
    }

    @Override
    public YYMessage getReplyYYMessage() {
        return mReplyYYMessage;
    }

    @Override
    public boolean isGroupOwner() {
        if(mView == null) return false;
        // Asks ChatGroupHandler about the view's current chat id on every call; with no view the
        // answer is false and the field keeps its old value.
        isGroupOwner = ChatGroupHandler.getInstance().isGroupOwner(mView.getCurrentChatId());
        return isGroupOwner;
    }

    @Override
    public void checkBannedState() {
        if(mView == null) return;
        // The banned lookup runs as a task on IMThreadPoolExecutor, and the view callback is made
        // from within that same task rather than posted to the main handler.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                isBanned = ChatGroupHandler.getInstance().isBanned(mView.getCurrentChatId());
                mView.onGetBannedState(isBanned);
            }
        });


    }

    @Override
    public boolean isBanned() {
        return isBanned;
    }

    @Override
    public void onOpenHonourUrl(String url,final String chatType,final String space_id,final String chat_id) {
        // An empty url is reported to the view as null, the same signal used by every failure path
        // below.
        if(TextUtils.isEmpty(url)) {
            mView.openHonourUrl(null);
            return;
        }

        // A code for the space is fetched first; the final url is only built inside this callback.
        ESNApiHandler.getInstacne().getCode(space_id, new YYIMCallBack<YYEsnTokenResult>() {
            @Override
            public void onSuccess(YYEsnTokenResult resp) {
                if (resp == null || resp.getData()== null || resp.getData().getCode() == null) {
                    mView.openHonourUrl(null);
                    return;
                }

                // Banned state is checked only after the code arrives, using whatever
                // checkBannedState last stored.
                if(isBanned) {
                    mView.bannedWhenSend();
                    return;
                }

                String chatGroupName = "";
                // The group name is url-encoded; an empty chat id, or one not found as a group,
                // yields an empty name.
                if(!TextUtils.isEmpty(chat_id)) {
                    YYChatGroup yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(chat_id);
                    chatGroupName = URLEncoder.encode(yyChatGroup != null ? yyChatGroup.getName() : "");
                }


                HashMap<String,String> params = new HashMap<>();
                // Any chat type other than exactly groupchat gets type 2.
                params.put("type",TextUtils.equals("groupchat",chatType) ? "1" : "2");//单聊为2，群聊为1
                params.put("code", resp.getData().getCode());
                // qzId is added only when JUMPHelper finds a positive qzid in the chat id and a
                // space id was given.
                if(JUMPHelper.getQzid(chat_id)> 0 && !TextUtils.isEmpty(space_id)) {
                    params.put("qzId", space_id);
                }

                params.put("toId",chat_id);
                params.put("chatGroupName",chatGroupName);

                // appendQueryParams joins the map onto the url; HashMap gives no fixed parameter
                // order.
                mView.openHonourUrl(HttpRequestExecutor.appendQueryParams(url, params));
            }

            @Override
            public void onError(int code, String message) {
                mView.openHonourUrl(null);
            }

            @Override
            public void onProgress(int status, String message) {

            }
        });
    }

    @Override
    public void openTrainGroupApp(final WeakReference<Context> mWeakContext, final String space_id, final String groupId, final String shortUrl) {
        // Same code fetch as onOpenHonourUrl, but errors are ignored and no view callback is made;
        // the browser opens only when a non-empty code arrives.
        ESNApiHandler.getInstacne().getCode(space_id, new YYIMCallBack<YYEsnTokenResult>() {
            @Override
            public void onSuccess(YYEsnTokenResult resp) {
                if(resp.getData() == null || TextUtils.isEmpty(resp.getData().getCode())) {
                    return;
                }

                String url = getTrainGroupAppUrl(shortUrl,groupId,resp.getData().getCode());
                // The context is held weakly, and the value from get() is passed on as it is.
                RedirectHelper.startWebBrowser(mWeakContext.get(), url,false);
            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onProgress(int status, String message) {

            }
        });
    }

    /**
     * Appends groupId and code with & when the url already has a query, otherwise with ?. For
     * example, a/b?x=1 with group g and code c gives a/b?x=1&groupId=g&code=c, while a/b gives
     * a/b?groupId=g&code=c. Values are appended without encoding.
     */
    private String getTrainGroupAppUrl(String url,String groupId,String code) {

        StringBuilder builder = new StringBuilder(url);

        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            builder.append("&");
        } else {
            builder.append("?");
        }
        builder.append("groupId=").append(groupId).append("&code=").append(code);

        return builder.toString();
    }



    @Override
    public void switchVisitGuide() {
        // Acts as a toggle: an open beacon is closed directly, while opening goes through the
        // permission checks.
        if(BeaconManager.getInstance().beaconIsOpen(ESNBaseApplication.getContext())) {
            BeaconManager.getInstance().closeBeacon(ESNBaseApplication.getContext());
        } else {
            checkAndOpenBeacon();
        }
    }

    private void checkAndOpenBeacon() {
        // All five permissions must be granted; the callback compares the granted count against
        // this array's length.
        final String[] permissions = new String[] {
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        // Runtime permission requests exist from API 23; below that, permissions are granted at
        // install time and the beacon opens at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MFragmentActivity activity = getMFragmentActivity();
            // Without an MFragmentActivity the request cannot be made, and nothing is reported to
            // the view.
            if(activity == null) return;
            activity.requestPermission(VISIT_GUIDE_REQUEST_CODE, permissions, false, new PermissionCallBack() {
                @Override
                public void permissionResult(String[] grantedPermissions, String[] deniedPermissions) {
                    // Granting four of the five, for example, still counts as missing and only
                    // notifies the view.
                    if(grantedPermissions == null || grantedPermissions.length != permissions.length) {
                        if(mView != null)
                            mView.onMissingVisitGuidePermission();
                    } else { //有权限
                        openBeacon();
                    }
                }
            });
        } else { //6.0以前直接有权限
            openBeacon();
        }
    }

    private void openBeacon() {
        // Reports failure only when Bluetooth is off and the attempt to switch it on also returns
        // false; the short circuit skips openBluetooth when it is already on.
        if(!BluetoothUtil.isBluetoothEnabled() && !BluetoothUtil.openBluetooth()) {
            if(mView != null) mView.onBluetoothCannotOpen();
            return;
        }
        // The beacon is opened for the current chat id, which is null when the view is gone.
        BeaconManager.getInstance().openBeacon(ESNBaseApplication.getContext(), getChatGroupId());
        if(mView != null) mView.onOpenVisitGuide();
    }



    @Override
    public void autoOpenVisitGuide() {
        // Opens automatically only for a chat that isSmartGuidePubAccount accepts, when
        // YYIMSettings reports the first visit-guide opening for it, and when no beacon is already
        // open.
        if(!JUMPHelper.isSmartGuidePubAccount(getChatGroupId())) return;
        if(!YYIMSettings.getInstance().isFirstOpenVisitGuide(getChatGroupId())) return;
        if(BeaconManager.getInstance().beaconIsOpen(ESNBaseApplication.getContext())) return;
        checkAndOpenBeacon();
    }

    /**
     * Both helpers return null once the view is gone, and callers treat null as no chat or no
     * activity.
     */
    private String getChatGroupId() {
        if(mView == null) return null;
        return mView.getCurrentChatId();
    }

    private MFragmentActivity getMFragmentActivity() {
        if(mView == null) return null;
        return mView.getMFragmentActivity();
    }
    @Override
    public void transToTask(final Map<String, YYMessage> map) {
        // An empty selection returns at once with no view callback.
        if(map.size() <= 0) return;

        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Values are copied into a list so they can be sorted; the map's own order is not
                // relied on.
                final List<YYMessage> YYmsgs = new ArrayList<>();
                Iterator iter = map.values().iterator();
                while (iter.hasNext()) {
                    YYMessage msg = (YYMessage)iter.next();
                    YYmsgs.add(msg);
                }

                // Long.compare orders large timestamps correctly; dates 300, 100, 200 end up as
                // 100, 200, 300, so text and images reach the cache in send order.
                Collections.sort(YYmsgs, new Comparator<YYMessage>() { // 时间升序
                    @Override
                    public int compare(YYMessage o1, YYMessage o2) {
                        return Long.compare(o1.getDate(), o2.getDate());
                    }
                });

                // The activity is fetched only as a guard: with no activity nothing is uploaded.
                MFragmentActivity activity = getMFragmentActivity();
                if(activity == null) return;


                saveMsgsToCooperationCache(YYmsgs, new YYIMCallBack<CooperationCacheResult.CooperationCacheBean>() {
                    @Override
                    public void onSuccess(CooperationCacheResult.CooperationCacheBean result) {
                        // A null cache result is dropped without a view callback inside
                        // requestMsgToTask.
                        requestMsgToTask(result);
                    }

                    @Override
                    public void onError(int code, String message) {
                        mView.onRequestError(code);
                    }

                    @Override
                    public void onProgress(int status, String message) {

                    }
                });
            }
        });



    }

    /**
     * Builds one JSON body from the sorted messages and posts it to the cooperation cache url.
     * Text goes into desc, pictures into image as attach ids, the chat title into from, and
     * project sgroup ids into applyId; the whole object is stored as a string under data. An empty
     * or null list reports error 0 to the callback.
     */
    private void saveMsgsToCooperationCache(List<YYMessage> msgs, final YYIMCallBack<CooperationCacheResult.CooperationCacheBean> callback) {
        if(msgs == null || msgs.size() <= 0) {
            if(callback != null)
                callback.onError(0, "" );
            return;
        }


        JSONObject jsonObject = new JSONObject();
        int imgCount = 0;
        try {
            JSONObject palJson = new JSONObject();
            JSONArray descJsonArray = new JSONArray();
            JSONArray imgJsonArray = new JSONArray();

            for (YYMessage msg:msgs) {
                if(msg ==null) continue;
                // getChatContent is used without a null check, so each message must carry content.
                YYAppBusinessEntity appBusinessEntity = msg.getChatContent().getYyAppBusinessEntity();

                //文字消息
                if (msg.getType() == 2
                        && (appBusinessEntity == null
                        || appBusinessEntity != null && TextUtils.isEmpty(appBusinessEntity.getExtend_type()) || RelayManager.isRelay(appBusinessEntity)) && !isPubMsg(msg)) {

                    // A text message counts when it has no business entity, an entity with empty
                    // extend_type, or a relay entity, and it is not a public-account notice as
                    // isPubMsg defines.
                    descJsonArray.put(msg.getChatContent().getMessage());
                } else if(msg.getType() == 8) {//图片
                    // The count is checked after incrementing, so the tenth picture stops the
                    // build: nine pictures pass, ten do not.
                    imgCount++;
                    if(imgCount >= 10) {
                        mView.onImageExceedLimtToTask();
                        // These early returns leave the callback uncalled, so transToTask gets
                        // neither success nor error; the view callback is the only result.
                        return;
                    }
                    imgJsonArray.put(msg.getChatContent().getAttachId());
                } else {
                    // Any other message type, including text that fails the checks above, aborts
                    // the whole batch.
                    mView.onInvalidMsgTypeToTask();
                    return;
                }
            }

            palJson.put("desc",descJsonArray);
            palJson.put("image",imgJsonArray);

            MFragmentActivity activity = getMFragmentActivity();


            if(activity != null && activity instanceof ChatActivity) {
                palJson.put("from",((ChatActivity)activity).getChatTitle());
            }

            String groupId = getChatGroupId();

            // applyId is sent only for ids starting with sgroup whose scene from JUMPHelper equals
            // project.
            if(!TextUtils.isEmpty(groupId) && groupId.startsWith("sgroup") && JUMPHelper.getSgroupSence(groupId).equals("project")) {
                palJson.put("applyId",groupId);
            }


            jsonObject.put("data",palJson.toString());
        }
        catch (JSONException e) {
            // A JSON error here is only printed; the request below still goes out with whatever
            // was put before the failure.
            e.printStackTrace();
        }
        Map<String, String> getParams = new HashMap<String, String>();
        // The access token travels in the query string and is also handed to HttpParam as params.
        getParams.put("access_token",
                UserInfoManager.getInstance().getAccessToken());

        String url = HttpRequestExecutor.appendQueryParams(UrlConsts.getCooperationCacheUrl(), getParams);
        HttpParam httpParam = new HttpParam(url,getParams, null);
        httpParam.setBodyText(jsonObject.toString());
        httpParam.setPostParamType(HttpParam.PostParamType.JSON);
        // The view shows progress when the request starts and hides it on both success and error.
        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET,new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
                mView.onStartRequest();
            }

            @Override
            public void onSuccess(HttpResult result) {
                mView.onEndRequest();
                if(callback == null) return;

                // Error codes passed to the callback: 4 for a null result, 5 for a rejected status
                // code or an error without exception details, otherwise the exception's own code.
                if (result == null) {
                    YYIMLogger.w(TAG,"uploadMsgsToCooperationCache onSuccess result is null");
                    callback.onError(4, null);
                    return;
                }

                if(!ResponseHelper.checkStatusCode(getMFragmentActivity(),result.getErrorCode(),true)) {
                    callback.onError(5, null);
                    return;
                }


                // The result string is parsed with Gson into the cache bean, whose key
                // requestMsgToTask needs.
                CooperationCacheResult.CooperationCacheBean uploadDataResult = GsonUtils.json2Bean(result.getResult(),
                        CooperationCacheResult.CooperationCacheBean.class);

                callback.onSuccess(uploadDataResult);
            }

            @Override
            public void onError(HttpExceptionResult exceptionResult) {
                mView.onEndRequest();
                if(callback == null) return;

                if(exceptionResult != null && exceptionResult.getException() != null) {
                    callback.onError(exceptionResult.getException().getErrorCode(), null);
                    return;
                }

                callback.onError(5, null);
            }
        });
    }

    /**
     * True only for pubaccountchat messages whose content has both an ESN notice and ESN source
     * data; such messages are excluded from the text sent to a task.
     */
    public static boolean isPubMsg(YYMessage message) {
        return (message != null
                && message.getChat_type().equals("pubaccountchat")
                && message.getChatContent().getEsnNotice() != null
                && message.getChatContent().getEsnSrcData() != null);
    }

    private void requestMsgToTask(CooperationCacheResult.CooperationCacheBean cooperationCacheBean) {

        if(cooperationCacheBean == null) return;

        // token, key and qzId become query parameters on the trans-to-task url, which then opens
        // in the ESN web page provider; the two -1 arguments are passed through unchanged.
        Map<String, String> getParams = new ArrayMap<String, String>();
        getParams.put("token",
                UserInfoManager.getInstance().getAccessToken());

        getParams.put("key", cooperationCacheBean.getKey());

        getParams.put("qzId", mView.getChatGroupQzid());

        String url = HttpRequestExecutor.appendQueryParams(UrlConsts.getMsgTransToTaskUrl(), getParams);
        YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(
                getMFragmentActivity(),
                url,
                -1,
                -1);
        // After the page opens, an ImEvent is posted on the default EventBus for any subscriber.
        EventBus.getDefault().post(new ImEvent(1,false));
    }

    /**************
     * 任务功能相关
     ******************/
    @Override
    public void loadGroupTasks(final boolean isFull) {
        // Local unfinished tasks are read off the main thread and posted to the view first, so the
        // list appears before any network refresh; with isFull the server increment is then
        // requested with a null action.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<GroupTask> taskList = GroupTaskDao.queryNotFinishedTasks(getChatGroupId());
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onGetUncompletedTasks(taskList, null);
                    }
                });
                if(isFull) {
                    requestGroupTasks(null);
                }
            }
        });

    }

    @Override
    public void requestGroupTasks(final String action) {
        // Requests the complete-user increment for the chat from timestamp 0, so the whole task
        // set comes back and replaces local rows. The action string is only echoed back to the
        // view.
        GroupTaskRestHandler.getCompleteGroupTaskIncrementUsers(getChatGroupId(), 0L, new YYIMCallBack<IMRestResp<List<GroupTaskCompleteUsersIncrement>>>() {
            @Override
            public void onSuccess(IMRestResp<List<GroupTaskCompleteUsersIncrement>> resp) {
                // A response that fails IMResultUtil.check, and any transport error, leave the
                // database and view untouched.
                if(!IMResultUtil.check(resp, false)) {
                    return;
                }

                List<GroupTaskCompleteUsersIncrement> result = resp.getData();
                // An empty server list means the chat has no tasks: local rows are removed and the
                // view gets null.
                if(result == null || result.size() <= 0) {
                    GroupTaskDao.delete(getChatGroupId());
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mView.onGetUncompletedTasks(null, action);
                        }
                    });
                    return;
                }

                List<GroupTask> taskList = GroupTaskDao.queryAll(getChatGroupId());
                List<GroupTask> createOrUpdateList = new LinkedList<>();

                for (int i = 0; i < result.size(); i++) {
                    GroupTaskCompleteUsersIncrement tmp = result.get(i);
                    if(tmp == null) continue;

                    // Status is 2 when the current user's bare id appears among completers;
                    // otherwise the locally stored status for the same task id is kept, and a task
                    // unknown locally starts at 0.
                    int status = 0;
                    if(tmp.getCompleteUser() != null) {
                        for (String uid:tmp.getCompleteUser()) {
                            if(TextUtils.isEmpty(uid)) continue;
                            if(TextUtils.equals(JUMPHelper.getBareId(uid), YYIMSessionManager.getInstance().getUserId())) {
                                status = 2;
                                break;
                            }
                        }
                    }

                    if(status != 2 && taskList != null) {
                        for (GroupTask task: taskList) {
                            if(task == null) continue;

                            if(TextUtils.equals(task.getTaskId(), tmp.getTaskId())) {
                                status = task.getStatus();
                                break;
                            }
                        }
                    }

                    // Ids from the server are reduced to bare ids; completers are stored as a JSON
                    // string with a separate count, and each row is tagged with the current user
                    // id.
                    GroupTask groupTask = new GroupTask(
                            tmp.getTaskId(),
                            JUMPHelper.getBareId(tmp.getMucId()),
                            tmp.getContent(),
                            tmp.getTs(),
                            JUMPHelper.getBareId(tmp.getCreator()),
                            tmp.getCompleteUser() != null ? GsonUtils.toJson(tmp.getCompleteUser()) : "",
                            tmp.getCompleteUser() != null ? tmp.getCompleteUser().size() : 0,
                            status,
                            YYIMSessionManager.getInstance().getUserId()
                    );
                    createOrUpdateList.add(groupTask);
                }

                // Rows for the chat are deleted before createOrUpdate, so tasks missing from the
                // server vanish locally. Example: local tasks a, b, c and server tasks b, c, d
                // leave b, c, d, with b and c keeping their local status unless this user
                // completed them.
                GroupTaskDao.delete(getChatGroupId());

                int count = GroupTaskDao.createOrUpdate(createOrUpdateList);
                YYIMLogger.i(TAG, String.format("requestGroupTasks createOrUpdate count=%d", count));

                // Re-queried after the write so the view gets the unfinished subset from the
                // database, not the raw server list.
                final List<GroupTask> taskList2 = GroupTaskDao.queryNotFinishedTasks(getChatGroupId());
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mView.onGetUncompletedTasks(taskList2, action);
                    }
                });

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onProgress(int status, String message) {

            }
        });
    }

    @Override
    public void checkFileForwardPower(Map<String, YYMessage> msgMap) {
        // With nothing to check the original map goes back with false, meaning no files were
        // dropped.
        if(msgMap == null || msgMap.size() <= 0) {
            mView.onGetFilePowerResult(msgMap, false);
            return;
        }
        // Maps file id to message; messages without a fid are skipped, and two messages with one
        // fid keep only the last.
        final Map<String, YYMessage> fidMap = new ArrayMap<>(msgMap.size());
        for (YYMessage item: msgMap.values()) {
            if(item == null) {
                continue;
            }
            String fid = item.getChatContent().getFid();
            if(TextUtils.isEmpty(fid)) continue;

            fidMap.put(fid, item);
        }

        if(fidMap.size() <= 0) {
            mView.onGetFilePowerResult(msgMap, false);
            return;
        }

        // File ids are joined with commas into one batch request; the second argument is the
        // string 2.
        WpsManager.getInstance().batchGetPowersByFids(ListUtils.joint(fidMap.keySet().toArray(), ","),
                String.valueOf(2), new ExecCallback<BaseObjResBean<Map<String, FilePowerRespBean>>>() {
                    @Override
                    public void onPreExecute() {
                        mView.onStartRequest();
                    }

                    @Override
                    public void onResult(int statusCode, BaseObjResBean<Map<String, FilePowerRespBean>> resBean) {
                        mView.onEndRequest();
                        // On failure the view gets null with true, so every file is treated as
                        // lacking power.
                        if (!ResponseHelper.checkStatusAndResponse(ESNBaseApplication.getContext(),statusCode,resBean,true)) {
                            mView.onGetFilePowerResult(null, true);
                            return;
                        }


                        Map<String, FilePowerRespBean> dataMap = resBean.getData();
                        if(dataMap == null) {
                            mView.onGetFilePowerResult(null, true);
                            return;
                        }

                        // Only files whose power list contains 2 are kept, re-keyed by message
                        // pid.
                        Map<String, YYMessage> pidMap = new ArrayMap<>(dataMap.size());

                        Iterator iter = dataMap.keySet().iterator();
                        while (iter.hasNext()) {
                            String FileId = (String) iter.next();

                            FilePowerRespBean powerRespBean = dataMap.get(FileId);
                            if(powerRespBean == null) continue;

                            List<Integer> powerList = powerRespBean.getPowers();
                            if(powerList == null || !powerList.contains(2)) {
                               continue;
                            }

                            YYMessage msg = fidMap.get(FileId);
                            if(msg == null) continue;
                            pidMap.put(msg.getPid(), msg);

                        }

                        // The flag is true when at least one file id was not kept; for example
                        // three file ids with two allowed gives a two-entry map and true.
                        mView.onGetFilePowerResult(pidMap, fidMap.size() > pidMap.size());

                    }
                });
    }

    /**
     * Rewrites every file message in msgMap whose key is absent from validMsgMap into a text
     * placeholder, changing the message objects in place and returning the same map. Keys are
     * compared across the two maps, so both must use the same key.
     */
    @Override
    public Map<String, YYMessage> setNoPowerInfo(Map<String, YYMessage> msgMap, Map<String, YYMessage> validMsgMap) {
        if (msgMap == null || msgMap.size() <= 0) return msgMap;

        Iterator iter = msgMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            if(TextUtils.isEmpty(key)) continue;

            YYMessage msg = msgMap.get(key);
            if(msg == null) continue;

            String fid = msg.getChatContent().getFid();
            if(TextUtils.isEmpty(fid)) continue;

            // Messages already allowed are left as they are; a null validMsgMap rewrites every
            // file message.
            if(validMsgMap != null && validMsgMap.containsKey(key)) continue;

            YYAppBusinessEntity appBusinessEntity = msg.getChatContent().getYyAppBusinessEntity();
            if(appBusinessEntity == null) {
                appBusinessEntity = new YYAppBusinessEntity();
            }

            JSONObject JsonFileInfo = null;
            // Content type 4 keeps file info and type 17 share-file info as custom data; other
            // types store an empty string.
            switch (msg.getChatContent().getType()) {
                case 4:
                    JsonFileInfo = YYMessageContent.getFileInfo(msg.getChatContent(), false);
                    break;
                case 17:
                    JsonFileInfo = YYMessageContent.getShareFileInfo(msg.getChatContent(), false);
                    break;
            }

            appBusinessEntity.setCustomData(JsonFileInfo != null ? JsonFileInfo.toString() : "");
            // The marker extend_type plus type 2 on both message and content turn it into a text
            // message showing the no-permission string.
            appBusinessEntity.setExtend_type("invalidFileMessage");
            msg.getChatContent().setYyAppBusinessEntity(appBusinessEntity);
            msg.getChatContent().setType(2);
            msg.setType(2);
            msg.getChatContent().setMessage(ESNBaseApplication.getContext().getString(R.string.no_permission_file));
            // The serialized message is rebuilt from the changed content so the two stay in step.
            msg.setMessage(YYMessageContent.parseContent(msg.getChatContent()));

        }

        return msgMap;
    }

    /**
     * Loads a group's members once per chat id in the background; the repository remembers loaded
     * ids so later calls complete at once.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loadChatGroupMembersSilent(final String chatId) {
        if(StringUtil.isEmptyOrNull(chatId)) {
            return;
        }

        // subscribeOn(Schedulers.io()) runs this subscribe body on an io thread; the load callback
        // may emit later from its own thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NotNull final ObservableEmitter<String> emitter) throws Exception {
                if(ChatGroupRepository.getInstance().getLoadedChatGroupMembers().contains(chatId)) {
                    emitter.onComplete();
                } else {
                    ChatGroupHandler.getInstance().loadChatGroupMembers(chatId, 0L, new YYIMCallBack<YYChatGroupMembers>() {
                        @Override
                        public void onSuccess(YYChatGroupMembers result) {
                            // The id is marked loaded only on success, so a failed load is retried
                            // on the next call.
                            ChatGroupRepository.getInstance().setLoadedChatGroupMembers(chatId);

                            emitter.onNext(chatId);
                            emitter.onComplete();
                        }

                        @Override
                        public void onError(int code, String message) {
                            // Errors end the stream quietly; nothing reaches the view.
                            emitter.onComplete();
                        }

                        @Override
                        public void onProgress(int status, String message) {

                        }
                    });
                }

            }
        }).subscribeOn(Schedulers.io()).subscribe(new Consumer<String>() {
            // The consumer ignores the emitted id; the subscription exists only to start the load.
            @Override
            public void accept(String chatGroupId) throws Exception {

            }
        });
    }
}
