/*
 * Wires the IM SDK into the rest of the app through one lazily created singleton. init4 runs four
 * steps in order: it registers the UI and contacts providers the IM layer calls back into,
 * initializes the SDK (server config, message type ids, token and API providers, notification
 * listener, network listener, follow and user-info injections, EventBus), registers the base
 * provider, and registers the push broadcast receiver. After each IM login the API provider's
 * doAfterIMLogin registers the boot-request payloads and handlers, at most once per SDK init.
 * Vendor push and IM login are driven by loginImIfNeeded, which both activity starts and network
 * reconnects call. Several fields are written from async callbacks and lifecycle hooks: the push
 * flags, the Huawei client, the started-activity counter and the background flag.
 */
package com.selrivo.youpu.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.selrivo.youpu.ESNPushReceiver;
import com.selrivo.youpu.FrontToFrontActivity;
import com.selrivo.youpu.IMNotifyActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.app.AppOpener;
import com.selrivo.youpu.app.GenericTaskListener;
import com.selrivo.youpu.app.announce.AnnounceDetail2Activity;
import com.selrivo.youpu.app.announce.AnnounceReplyActivity;
import com.selrivo.youpu.app.b.AppUrlLauncher;
import com.selrivo.youpu.app.convert.GzipAppPatchUtil;
import com.selrivo.youpu.app.convert.LocationPushManager;
import com.selrivo.youpu.app.schedule.NewCreateScheduleActivity;
import com.selrivo.youpu.app.schedule.NewScheduleActivity;
import com.selrivo.youpu.app.schedule.NewScheduleDetailActivity;
import com.selrivo.youpu.app.schedule.api.ScheduleApi;
import com.selrivo.youpu.app.schedule.api.ScheduleManager;
import com.selrivo.youpu.app.schedule.constant.ShareOp;
import com.selrivo.youpu.app.talk.TalkCouponActivity;
import com.selrivo.youpu.app.talk.TalkRecordInfoActivity;
import com.selrivo.youpu.app.task.TaskCommentActivity;
import com.selrivo.youpu.app.vote.VoteDetailActivity;
import com.selrivo.youpu.applet.manager.AppletManager;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.config.UrlConfig;
import com.selrivo.youpu.fav.FavoriteManager;
import com.selrivo.youpu.fav.entity.YYFavoriteList;
import com.selrivo.youpu.feed.FeedDetailActivity;
import com.selrivo.youpu.feed.FeedOperateActivity;
import com.selrivo.youpu.feed.GroupFeedActivity;
import com.selrivo.youpu.feed.GroupFeedFragment;
import com.selrivo.youpu.library.LibraryListActivity;
import com.selrivo.youpu.library.manager.LibraryFileManager;
import com.selrivo.youpu.library.view.LibraryFileMainActivity;
import com.selrivo.youpu.push.meizu.MeizuPushManager;
import com.selrivo.youpu.push.oppo.OppoPushManager;
import com.selrivo.youpu.push.vivo.VivoPushManager;
import com.selrivo.youpu.reg.CompanyUpgradeGuideActivity;
import com.selrivo.youpu.reg.QzApplyDetail;
import com.selrivo.youpu.rn.RnActivity;
import com.selrivo.youpu.scan.WWCaptureActivity;
import com.selrivo.youpu.user.UserLogoSlideActivity;
import com.selrivo.youpu.util.ImResourceGetter;
import com.selrivo.youpu.view.GuideView;
import com.selrivo.youpu.vo.AppDate;
import com.selrivo.youpu.vo.YYLiveQrcode;
import com.selrivo.youpu.wps.ViewDocActivity;
import com.selrivo.youpu.zhumu.ZhumuMeetingManager;
import com.galnovex.bot.BotManager;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.db.AppDb;
import com.galnovex.chaoke.base.esn.db.AppPluginDb;
import com.galnovex.chaoke.base.esn.db.FeedInfo;
import com.galnovex.chaoke.base.esn.dispatch.BaseProviderHandler;
import com.galnovex.chaoke.base.esn.dispatch.IBaseProvider;
import com.galnovex.chaoke.base.esn.dispatch.ProviderCallBack;
import com.galnovex.chaoke.base.esn.events.OnChangeLanguageEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.DatabaseManager;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.manager.WpsManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.SharedPreferencesUtil;
import com.galnovex.chaoke.base.esn.util.StorageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.WebBrowserUtils;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.AppletBean;
import com.galnovex.chaoke.base.esn.vo.BaseJavaRespBean;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.JavaRespBean;
import com.galnovex.chaoke.base.esn.vo.MemberInfoRespBean;
import com.galnovex.chaoke.base.esn.vo.NewScheduleData;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.chaoke.base.esn.vo.ScheduleUser;
import com.galnovex.chaoke.micromail.ui.MemailActivity;
import com.galnovex.chaoke.micromail.ui.MemailBoxActivity;
import com.galnovex.chaoke.micromail.ui.ViewMemailActivity;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;
import com.galnovex.sns.im.activity.SearchActivity;
import com.galnovex.sns.im.activity.fragment.ShareSearchManager;
import com.galnovex.sns.im.activity.videochat.VideoChatActivity;
import com.galnovex.sns.im.activity.videochat.VideoChatPresenter;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.HwPushApiManger;
import com.galnovex.sns.im.core.IMFollowManger;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMResource;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.IMUserInfoManger;
import com.galnovex.sns.im.core.manager.MsgTabManager;
import com.galnovex.sns.im.core.manager.message.MessageAppExtraManager;
import com.galnovex.sns.im.entity.BootRequestBean;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYMessagePubContent;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.esn.ImAppRespBean;
import com.galnovex.sns.im.entity.esn.YYEsnTokenResult;
import com.galnovex.sns.im.entity.file.UploadFileParams;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.message.YYMessageAppExtra;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.callback.StringCallback;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.AlertNofityHandler;
import com.galnovex.sns.im.manager.BootRequestManager;
import com.galnovex.sns.im.manager.ChatIMApiManager;
import com.galnovex.sns.im.manager.MessageTemplateManager;
import com.galnovex.sns.im.manager.WorkNotifyHandler;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.manager.todo.NewTodoCenterHandler;
import com.galnovex.sns.im.presenter.CheatReportPresenter;
import com.galnovex.sns.im.provider.CusTokenProvider;
import com.galnovex.sns.im.provider.IContactsProvider;
import com.galnovex.sns.im.provider.IESNApiProvider;
import com.galnovex.sns.im.provider.IEsnApiProvider;
import com.galnovex.sns.im.provider.IEsnPageProvider;
import com.galnovex.sns.im.provider.IGroupFeedProvider;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.SyncEmoticonListBean;
import com.galnovex.sns.im.ui.emoji.data.intenetbean.SyncFavouriteEmoticonIdBean;
import com.galnovex.sns.im.util.AntiCheatManager;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.NickNameTextUtils;
import com.galnovex.sns.im.util.YMDeviceUtil;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;
import com.galnovex.sns.im.util.message.UrlUtils;
import com.galnovex.sns.im.util.message.YYMessageNotifyListener;
import com.galnovex.sns.im.util.net.INetworkListener;
import com.galnovex.sns.im.util.net.YMNetworkUtil;
import com.galnovex.sns.im.util.net.YYIMNetManager;
import com.galnovex.uap.sns.protocol.util.IDMaker;
import com.galnovex.xy.im.bean.CalendarAttributes;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class IMManager {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile IMManager instance;

    /**
     * Counts activities that have started but not yet stopped, across the whole process.
     * onActivityStopped sets inBackground when the count drops back to zero. Being static, it is
     * shared no matter how many times the callbacks are registered.
     */
    private static volatile AtomicInteger startedActivityCount = new AtomicInteger(0);
    /**
     * Substituted where a value is missing, such as the group name in a vote URL, and used as the
     * navigation title of the vote page.
     */
    private final String defaultValue = "";
    /**
     * Created lazily by initHWClient and reused afterwards. It stays null until the
     * manufacturer-matching branch of loginHWPush runs, so every other user checks it for null
     * first, except requestHwToken, which only runs once the client exists.
     */
    private HuaweiApiClient huaweiApiClient;
    /**
     * Becomes true only after the server accepts the device-token clear in loginHWPush. Until
     * then, each loginHWPush call on a non-matching device tries the clear again.
     */
    private boolean hwPushCleared = false;
    /**
     * Set by a successful deleteMiDeviceToken and never reset here. On non-matching devices it
     * stops loginMiPush from sending the delete request more than once.
     */
    private boolean miPushCleared = false;
    /**
     * Set by a successful setMiDeviceToken and reset by a successful delete. It stops loginMiPush
     * from posting the same regId again on every activity start.
     */
    private boolean miRegistered = false;
    /**
     * Guard for registerBootRequests so its payloads and fire handlers are added only once.
     * initIMSdk resets it, so a fresh SDK init allows one more registration.
     */
    private final AtomicBoolean bootRequested = new java.util.concurrent.atomic.AtomicBoolean(false);
    /**
     * Registered with the network manager in initIMSdk. Its onConnect retries the IM login after
     * connectivity returns.
     */
    private INetworkListener networkListener = new NetworkReconnectListener();
    /**
     * Starts as true so the first activity start runs a strict connection check. Volatile because
     * the lifecycle callbacks read and write it.
     */
    private volatile boolean inBackground = true;

    private IMManager() {

    }

    /**
     * Double-checked locking: the unsynchronized read keeps the common path lock-free, and the
     * second check inside the lock stops two racing threads from each creating an instance.
     */
    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }
        return instance;
    }

    /**
     * The order matters for logging and dependencies: SDK init (initIMSdk) must finish before the
     * push receiver is registered, and the receiver's error log refers to itself as running after
     * SDK init. The UI providers are registered first so they already exist when SDK-side
     * callbacks start reaching into YYIMUIProviderHandler.
     */
    public void init4() {
        registerUiProviders();
        initIMSdk();
        registerBaseProvider2();
        registerPushReceiver();//广播处理下线等逻辑
    }

    /**
     * Adapts the base layer's IBaseProvider interface onto this class. Space switching and live
     * QR-code requests are forwarded to the private implementations below. yyimLogin is left
     * empty, so login from that layer does nothing here.
     */
    public void registerBaseProvider2() {
        BaseProviderHandler.getInstance().registerBaseProvider(new IBaseProvider() {
            @Override
            public void startDiscussionChat(Context context, String groupId, String groupName) {
                RedirectHelper.goDiscussionChat(context, groupId, groupName);
            }

            @Override
            public void switchSpace(int i, ProviderCallBack providerCallBack) {
                // Wraps the caller's ProviderCallBack in an IM callback. Progress is dropped, and
                // a null ProviderCallBack is tolerated on both the success and the error path.
                switchSpace2(i, new YYIMCallBack() {
                    @Override
                    public void onError(int errno, String errmsg) {
                        if (providerCallBack != null) {
                            providerCallBack.onError(errno, errmsg);
                        }
                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        if (providerCallBack != null) {
                            providerCallBack.onSucess(result);
                        }
                    }
                });
            }

            @Override
            public void requestLiveQrcode(String qrcodeText, String extraInfo, YYIMCallBack callback) {
                // The extraInfo argument is passed on as the live id, which is then used to fetch
                // a service code before the QR-code request.
                requestLiveQrcode2(qrcodeText, extraInfo, callback);
            }

            @Override
            public void yyimLogin() {

            }
        });
    }

    /**
     * Registers five adapter sets that let the IM module reach app features without depending on
     * them directly: the ESN API provider, the group feed provider, the share-search user lister,
     * the ESN page provider, and a contacts provider on YYIMProviderHandler. Most methods only
     * forward to a manager or build an Intent for an activity.
     */
    public void registerUiProviders() {
        YYIMUIProviderHandler.getInstance().registerEsnApiProvider(new IEsnApiProvider() {

            @Override
            public void switchSpace(int spaceId, YYIMCallBack callback) {
                switchSpace2(spaceId, callback);
            }

            @Override
            public void joinMeeting(String account, String meetingId) {
                ZhumuMeetingManager.getInstance().joinMeeting(account, meetingId);
            }

            @Override
            public void startMeeting(String account, String displayName, String appId) {
                // The displayName argument is not passed on; only the account and app id reach the
                // meeting manager.
                ZhumuMeetingManager.getInstance().startMeetingWithAccount(account, appId);
            }

            @Override
            public String replaceQYJToken(String url) {
                // Rewrites the URL using the stored NC user info held by LoginSPManager, so the
                // result depends on that login having been saved.
                return AppUrlLauncher.buildUrl(LoginSPManager.getInstance().getNcUserInfo(), url);
            }

            @Override
            public Bundle getWebBrowserBundle(String url) {
                // A fresh Bundle with the URL and the navigation bar hidden, for callers that
                // start the web browser themselves.
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putBoolean("extra_nav_hidden", true);
                return bundle;
            }

            @Override
            public void sendPushData(JSONObject json) {
                SummerAppManager.getInstance().sendPushData(json);
            }

            @Override
            public void sendRNData(Context context, String title, String rnName, Bundle bundle) {
                RnActivity.start(context, title, rnName, bundle, false, "");
            }

            @Override
            public void openGzip(String title, String imgUrl, String patchUrl, String useLocalResource) {
                // Opened with an empty first argument, local-resource mode passed through, and no
                // callback, so the caller gets no result from this path.
                GzipAppPatchUtil.openGzipApp("", title, imgUrl, patchUrl, useLocalResource, false, null);
            }

            @Override
            public void openApplet(String appKey, String appType, String param, String name) {
                // Only the key, type and param are wrapped into the AppletBean; the name argument
                // is ignored.
                AppletManager.openApplet("", new AppletBean(appKey, appType, param));
            }

            @Override
            public App getApp(String appId, String qzid) {
                // Passes no task listener. Compare loadApp in initIMSdk, which passes a listener
                // so a result fetched later is also stored.
                return AppManager.getInstance().queryAppById(appId, qzid, null);
            }


            @Override
            public List<App> queryApp(String keyword) {
                return AppManager.getInstance().queryAppsByKey(keyword);
            }


            @Override
            public App queryAppById(String appId) {
                return AppManager.getInstance().findAppById(appId);
            }


            @Override
            public void addFavorite(int objType, String objId, int rawType, String favId, int favType, String content, YYIMCallBack<BaseRespBean> callBack) {
                // A missing favorite id is replaced with a freshly generated id, so every favorite
                // sent to FavoriteManager has one.
                if (TextUtils.isEmpty(favId)) {
                    favId = IDMaker.makeId();
                }
                FavoriteManager.getInstance().addFavorite(objType, objId, rawType, favId, favType, content, callBack);
            }

            @Override
            public void addFavorite(List<String> attachIds, YYIMCallBack<BaseRespBean> callBack) {
                // Builds one favorite per attachment id by wrapping each id in a synthetic type 8
                // message from the current user, with chat type chat, direction 0 and a new pid.
                // The favorite uses object type 170 with the pid as object id. All favorites go to
                // the server in a single addFavorites call; an empty id list still makes that call
                // with an empty list.
                List<YYFavoriteList.Favorite> messagesList = new ArrayList<>();

                for (String attachId : attachIds) {
                    YYMessage message = new YYMessage();
                    YYMessageContent content = new YYMessageContent(8);
                    content.setAttachId(attachId);
                    content.setFileExtension("");
                    content.setFileName("");
                    message.setType(8);
                    message.setMessage(YYMessageContent.parseContent(content));
                    message.setChat_type("chat");
                    message.setFromId(YYIMSessionManager.getInstance().getUserId());
                    message.setDirection(0);
                    message.setFromId(YYIMSessionManager.getInstance().getUserId());
                    message.setPid(IDMaker.makeId());

                    YYFavoriteList.Favorite item = new YYFavoriteList.Favorite();
                    item.setFavMid(message.getChatGroupId());
                    item.setContent(message.buildKeyInfo());
                    int objType = 170;
                    item.setObjType(String.valueOf(objType));
                    item.setObjId(message.getPid());
                    // The fav type and extra are obtained through the handler's registered ESN API
                    // provider, which is this same object once registration has finished. The
                    // values come from FavoriteManager via getFavoriteType and genMessageExtra
                    // below.
                    item.setFavType(String.valueOf(YYIMUIProviderHandler.getInstance().getEsnApieProvider().getFavoriteType(message)));
                    item.setExtra(YYIMUIProviderHandler.getInstance().getEsnApieProvider().genMessageExtra(message));

                    messagesList.add(item);
                }
                FavoriteManager.getInstance().addFavorites(messagesList, callBack);
            }

            @Override
            public int getFavoriteType(YYMessage message) {
                return FavoriteManager.getInstance().getFavType(message);
            }

            @Override
            public String genMessageExtra(YYMessage message) {
                return FavoriteManager.getInstance().buildFavContent(message);
            }

            @Override
            public void batchGetMemberInfos(String memberInfos, ExecCallback<BaseListResBean<MemberInfoRespBean>> execCallback) {
                ContactsInjectManager.getInstance().batchGetMemberInfos(memberInfos, execCallback);
            }

            @Override
            public void createSchedule(Context context, String title, long deadline, String[] allMember, String discussionId, final YYIMCallBack callback) {
                NewScheduleData scheduleData = new NewScheduleData();
                // The deadline arrives in milliseconds and is stored in seconds, and the end time
                // is one hour (3600 s) later. For example, a deadline of 5000000 ms gives start
                // 5000 and end 8600.
                long startTime = deadline / 1000;
                scheduleData.setStart_time(String.valueOf(startTime));
                scheduleData.setEnd_time(String.valueOf(startTime+3600));
                scheduleData.setTitle(title);
                scheduleData.setCreate_source(1);
                // Blank member ids are skipped, and an id that does not parse becomes member 0
                // through parseInt's fallback. When allMember is null, no member list is set at
                // all.
                if (allMember != null) {
                    ArrayList<ScheduleUser> users = new ArrayList<>();
                    for (String s : allMember) {
                        if (!TextUtils.isEmpty(s)) {
                            ScheduleUser user = new ScheduleUser();
                            user.setMember_id(StringUtil.parseInt(s, 0));
                            users.add(user);
                        }
                    }
                    scheduleData.setAll_member(users);
                }
                // A team chat group id goes into the group field; any other id, including null, is
                // treated as a discussion group id.
                if (JUMPHelper.isTeamChatGroup(discussionId)) {
                    scheduleData.setGroupId(discussionId);
                } else {
                    scheduleData.setDiscussionGroupId(discussionId);
                }

                ScheduleManager.createScheduleFromData(context, scheduleData, new ExecCallback() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void onResult(int code, Object message) {
                        // The created schedule id comes back as the message object. An empty or
                        // null id is reported as error -1 with no text. A null callback means the
                        // result is silently dropped.
                        String id = (String) message;
                        if (callback != null) {
                            if (!TextUtils.isEmpty(id)) {
                                callback.onSuccess(id);
                            } else {
                                callback.onError(-1, "");
                            }
                        }
                    }
                });
            }

            @Override
            public List<String> getAllSpecialFollow() {
                return ContactsInjectManager.getInstance().getAllSpecialFollowMemberIds();
            }

            @Override
            public String getFollowEmptyUrl() {
                return ESNUrlConstants.FOLLOW_EMPTY_INDEX_HTML_URL;
            }

            @Override
            public void openXiaoyou(Activity from, Bundle bundle, int requestCode) {
                XYManager.startXiaoyouChat(from, bundle, requestCode, false, false);
            }

            @Override
            public void acceptOrRefuseScheduleShareInvite(boolean accept, int resp, ResultCallback<JavaRespBean> callback) {
                // The boolean selects between the agree and refuse share operations; resp is
                // passed on unchanged.
                ScheduleApi.respondToShare(accept ? ShareOp.AGREE_SHARE_SCHEDULE_TO_OTHER : ShareOp.REFUSE_SHARE_SCHEDULE_TO_OTHER, resp, callback);
            }

            @Override
            public io.reactivex.Observable<BaseJavaRespBean> acceptScheduleInvite(long id) {
                // The server API takes a list of ids, so the single id is wrapped in a one-element
                // list; the refuse variant below does the same.
                ArrayList<Long> ids = new ArrayList<>(1);
                ids.add(id);
                return ScheduleApi.acceptSchedules(ids);
            }

            @Override
            public io.reactivex.Observable<BaseJavaRespBean> refuseScheduleInvite(long id) {
                ArrayList<Long> ids = new ArrayList<>(1);
                ids.add(id);
                return ScheduleApi.refuseSchedules(ids);
            }
        });

        YYIMUIProviderHandler.getInstance().registerGroupFeedProvider(new IGroupFeedProvider() {
            @Override
            public Class getGroupFeedFragment() {
                return GroupFeedFragment.class;
            }

            @Override
            public void startGroupFeed(Activity activity, int groupId, int qzId) {
                GroupFeedActivity.start(activity, groupId, qzId);
            }
        });


        // Supplies contact search to the share-search screen, paging through ContactsInjectManager
        // with a fixed last argument of 0.
        ShareSearchManager.getInstance().setSearchUserLister(new SearchActivity.SearchUserLister() {
            @Override
            public List<ContactsMember> searchUser(String keyword, int start, int pageSize) {
                return ContactsInjectManager.getInstance().queryByPage(keyword, start, pageSize, 0);
            }

            @Override
            public void requestContactsByPage(boolean refresh, String keyword, int start, int pageSize, final SearchActivity.SearchContactsCallBack callBack) {
                ContactsInjectManager.getInstance().requestContactsByPage(refresh, keyword, start, pageSize, 0, new ResultCallback<List<ContactsMember>>() {
                    @Override
                    public void onResult(int code, List<ContactsMember> message) {
                        // A result code of 1 means the contact sync is finished; any other code
                        // reports UNFINISHED, and the list is passed on either way.
                        callBack.onSuccess(code == 1 ? SearchActivity.ConstactsSynState.FINISHED : SearchActivity.ConstactsSynState.UNFINISHED, message);
                    }
                });
            }

            @Override
            public void openContacts(Context context, String title, int requestCode, boolean isSearch) {
                // Silently does nothing for a null context or when the contacts module exposes no
                // member UI class.
                if (context == null) {
                    return;
                }
                Class clz = ContactsInjectManager.getInstance().getContactsGroupMemberUIClass();
                if (clz == null) {
                    return;
                }

                // The launch at the end casts the context to Activity so it can call
                // startActivityForResult, so callers must pass an Activity context or a
                // ClassCastException is thrown.
                Intent intent = new Intent();
                intent.putExtra("extra_search_str", title);
                intent.putExtra("type", 12);
                intent.putExtra("extra_target", 1);
                intent.putExtra("model", 0);
                intent.putExtra("extra_search_state", true);
                intent.putExtra("group_name", context.getString(R.string.contacts));
                intent.putExtra("extra_show_user_dept_name", true);
                intent.setClass(context, clz);
                intent.putExtra("extra_msg", isSearch);
                intent.putExtra("EXTRA_SEARCH_BAR_IN_TITLE", true);
                ((Activity) context).startActivityForResult(intent, requestCode);
            }

        });

        // Page-opening callbacks for the IM UI. Almost every method returns quietly on a null
        // context and otherwise starts one activity with the extras that activity reads.
        YYIMUIProviderHandler.getInstance().registerEsnPageProvider(new IEsnPageProvider() {

            @Override
            public void startFaceToFace(Context context) {
                if (context == null) {
                    return;
                }

                // Passes 0 as the discussion id to move, so the face-to-face screen starts without
                // an existing discussion.
                Intent intent = new Intent(context, FrontToFrontActivity.class);
                intent.putExtra(FrontToFrontActivity.moveDiscussId, 0);
                context.startActivity(intent);

            }

            @Override
            public void viewAppPage(Activity activity, String appKey, String appType, String params) {
                // viewAppPage and openAppPage differ only in the isH5 flag passed to openAppPage2
                // (false here, true below).
                openAppPage2(activity, appKey, appType, false, params);
            }

            @Override
            public void openAppPage(Activity activity, String appKey, String appType, String params) {
                openAppPage2(activity, appKey, appType, true, params);
            }

            @Override
            public void viewDuduInfoPage(Context context, int dudid) {
                if (context == null) {
                    return;
                }

                Intent intent = new Intent(context, TalkRecordInfoActivity.class);
                intent.putExtra("record_id", dudid);
                context.startActivity(intent);
            }

            @Override
            public Class viewWebBrowserFragment() {
                return WebBrowserFragment.class;
            }

            @Override
            public void shareToFeed(Context context, String title, String content, String imgUrl, String jumpUrl) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, FeedOperateActivity.class);
                // Shaped like a system ACTION_SEND text share, so the feed composer receives the
                // content as EXTRA_TEXT, with the title, image and link in its own extras.
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/*");
                intent.putExtra(Intent.EXTRA_TEXT, content);
                intent.putExtra("share_img_title", title);
                intent.putExtra("share_img_url", imgUrl);
                intent.putExtra("share_url", jumpUrl);
                context.startActivity(intent);
            }

            @Override
            public void viewLibraryListPage(Activity activity, int extra, int group_id, int folder_id, int parent_foler_id, int esn_id, String folderName) {
                LibraryListActivity.showLibraryInstance(activity, group_id, extra, folder_id, parent_foler_id, esn_id, folderName);
            }

            @Override
            public void viewLibraryFileUpload(Activity activity, int qzid, int folder_id, String path) {
                // Uploads always target the group library type, with a fixed last argument of 2.
                LibraryFileMainActivity.uploadFile(activity, ESNConstants.LIBRARY_TYPE.GROUP, qzid, folder_id, path, 2);
            }

            @Override
            public void openSubscribePage(Context context) {
                RedirectHelper.startSubscribeSearch(context, 0, false);
            }

            @Override
            public void openUserLogoSlidePage(Activity activity, String qrcode, int requestCode) {
                UserLogoSlideActivity.start(activity, qrcode, requestCode);
            }

            @Override
            public void openCreateSchedulePage(Activity activity, String title, long deadline, ArrayList<ScheduleUser> allMember,String discussionId,int createSource,int requestCode) {
                openCreateSchedule(activity, title, deadline, allMember,discussionId,createSource ,requestCode);
            }

            @Override
            public void openDepartmentPage(Context context, boolean isTeam, String groupId, String qzId, String groupName) {
                // Both branches start a contacts-module screen whose class is resolved at runtime;
                // if the module supplies no class, the method returns without opening anything.
                if (context == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("extra_search_state", true);

                // A team opens the group UI with its department name and model 0; anything else
                // opens the member UI with the group name. Both parse the group and space ids with
                // safeParseInt.
                if (isTeam) {
                    Class contactsUIClass = ContactsInjectManager.getInstance().getContactsGroupUIClass();
                    if (contactsUIClass == null) {
                        return;
                    }
                    intent.setClass(context, contactsUIClass);
                    intent.putExtra("extra_nav_left_type",
                            "nav_left_type_both");
                    intent.putExtra("type", 4);
                    intent.putExtra("extra_dept_name", groupName);
                    intent.putExtra("model",
                            0);
                    intent.putExtra("",
                            JUMPHelper.safeParseInt(groupId));
                    intent.putExtra("extra_space_id", JUMPHelper.safeParseInt(qzId));
                } else {
                    Class contactsMemberUIClass = ContactsInjectManager.getInstance().getContactsGroupMemberUIClass();
                    if (contactsMemberUIClass == null) {
                        return;
                    }
                    intent.setClass(context, contactsMemberUIClass);
                    intent.putExtra("extra_nav_left_type",
                            "nav_left_type_both");
                    intent.putExtra("group_name", groupName);
                    intent.putExtra("",
                            JUMPHelper.safeParseInt(groupId));
                    intent.putExtra("type", 4);
                    intent.putExtra("extra_space_id", JUMPHelper.safeParseInt(qzId));
                }
                context.startActivity(intent);
            }

            @Override
            public void openEnterpriseUpdatePage(Context context, String companyId, String companyName, String has) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, CompanyUpgradeGuideActivity.class);
                intent.putExtra("extra_company_id", companyId);
                intent.putExtra("extra_company_name", companyName);
                intent.putExtra("extra_admin_id", has);
                context.startActivity(intent);
            }

            @Override
            public void openCreateMeetingPage(Activity activity, CalendarAttributes data, String memberIds, String memberNames) {
                MeetingWebLauncher.openBookMeetingRoom(activity, data, memberIds, memberNames);
            }

            @Override
            public void openMeetingDetail(Activity activity, String recordId) {
                MeetingWebLauncher.openMeetingDetail(activity, recordId);
            }

            @Override
            public void openVotePage(Context context, ImAppRespBean item, String imId) {
                if (context == null) {
                    return;
                }

                // Shows a no-data toast for a null item or an empty redirect URL. Otherwise it
                // replaces the placeholders ${groupid} and ${groupname} in the URL: with imId "42"
                // and group name "Ops", "v?g=${groupid}&n=${groupname}" becomes "v?g=42&n=Ops".
                if (item == null) {
                    ToastUtil.showShort(context, com.galnovex.sns.im.R.string.no_data);
                } else {
                    String s = item.getRedirectUrl();
                    if (TextUtils.isEmpty(s)) {
                        ToastUtil.showShort(context, com.galnovex.sns.im.R.string.no_data);
                        return;
                    }

                    if (s.contains("${groupid}")) {
                        s = s.replace("${groupid}", imId);
                    }

                    if (s.contains("${groupname}")) {
                        YYChatGroup tmpGroup = YYIMChatManager.getInstance().getChatGroupById(imId);
                        // When the group is not in the local chat manager, the name placeholder is
                        // replaced with defaultValue instead of the string "null".
                        s = s.replace("${groupname}", tmpGroup != null ? tmpGroup.getName() : defaultValue);
                    }

                    Intent intent = new Intent(context, WebBrowserActivity.class);
                    intent.putExtra("url", s);
                    intent.putExtra("nav_title", defaultValue);
                    intent.putExtra("nav_left_mode", "close");
                    intent.putExtra("nav_right_mode", "close");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }
            }

            @Override
            public void openWpsViewDoc(Context mContext,
                                       int fileId, int groupId, String filePath,
                                       int openMode, String fileUrl,
                                       boolean isDownLoad, String fileShareCode,
                                       String nextFolder, int previewMode, String createTime, String updateTime, boolean isMyShare) {
                ViewDocActivity.startViewDocWithDefaults(mContext, fileId, groupId, filePath, openMode, fileUrl,
                        isDownLoad, fileShareCode, nextFolder, previewMode, createTime, null, isMyShare, updateTime);
            }

            @Override
            public void viewEsnWebPageWithRomDefaultBrowser(Context context, String url, int appId, int esn) {
                // A negative appId means the URL is opened in the system browser as given. A
                // non-negative appId first has the token parameters appended and the URL signed.
                if (appId >= 0) {
                    url = appendTokenParams(url, esn);
                }

                WebBrowserUtils.openSystemDefaultBrower(context, url);
            }

            @Override
            public void viewEsnWebPage(Context context, String url, int appId, int esn) {
                if (context == null) {
                    return;
                }

                // URLs that PreloadWebViewManager classes as plain app type are handed to the
                // capture activity instead of the in-app browser.
                if (PreloadWebViewManager.isPlainAppType(url)) {
                    WWCaptureActivity.startYsMdfApplicationDefault(context, url, "", "");
                    return;
                }

                App app = null;
                Intent intent = new Intent(context, WebBrowserActivity.class);
                String fullUrl;
                // Only a non-negative appId looks up the app row (used for styling below) and
                // signs the URL; otherwise the raw URL is loaded.
                if (appId >= 0) {
                    app = AppDb.getInstance().query(App.class, "", appId);
                    fullUrl = appendTokenParams(url, esn);
                } else {
                    fullUrl = url;
                }
                intent.putExtra("url", fullUrl);
                if (app != null) {
                    intent.putExtra("nav_title", app.getName());
                    // Color.parseColor throws IllegalArgumentException for a color string it
                    // cannot parse, so the stored nav color must be in a form it accepts.
                    if (!TextUtils.isEmpty(app.getNavColor())) {
                        intent.putExtra("nav_bg", Color.parseColor(app.getNavColor()));
                    }
                    // A nav-show value of "2" hides the navigation bar for that app.
                    if ("2".equals(app.getNavShow()))
                        intent.putExtra("extra_nav_hidden", true);
                    intent.putExtra("supportHorizontal", app.getSupportHorizontal());
                    intent.putExtra("statusBarStyle", app.getStatusBarStyle());
                }
                if (TextUtils.equals(UrlUtils.getParam(url, ""), "0")) {
                    intent.putExtra("extra_nav_hidden", true);
                }
                intent.putExtra("nav_left_mode", "close");
                context.startActivity(intent);
            }

            @Override
            public void viewEsnWebPage(Context context, String url, String title) {
                if (context == null) {
                    return;
                }

                Intent intent = new Intent(context, WebBrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("nav_title", title);
                intent.putExtra("nav_left_mode", "close");
                context.startActivity(intent);
            }

            // 拼接token等参数并签名
            private String appendTokenParams(String url, int applyId) {
                // Chooses "&" when the URL already has a "?" after its first character, otherwise
                // "?". So "page?a=1" gets "&token=..." and "page" gets "?token=...". The full URL
                // is then sorted and signed by EncryptUtil.sortUrlWithKT.
                String params = (url.indexOf("?") > 0 ? "&" : "?") + "token=" + UserInfoManager.getInstance().getAccessToken()
                        + "&vercode=" + ESNConstants.VERCODE + ""
                        + UserInfoManager.getInstance().getLoginInfo().getSn() + "&applyId=" + applyId;
                return EncryptUtil.sortUrlWithKT(url + params, true);
            }

            @Override
            public void openPubAccountWebView(Context context, String title, String url, YYMessagePubContent content) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, WebBrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("nav_title", title);
                intent.putExtra("nav_left_mode", "close");

                // Enables the share action in the top-right of the page and attaches the public
                // account content so the browser can forward it into a chat.
                intent.putExtra("extra_nav_right_click_im_share", true);
                intent.putExtra("nav_right_mode", "imShareMode");
                intent.putExtra("SHARE_PUBACCOUNT_ENTITY", content);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK lets this overload be started from a non-Activity context; the overload
                // below sets only CLEAR_TOP.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void openPubAccountWebView(Context context, String title, String url, String from, String who, String chatType, String pid, YYMessagePubContent content) {
                if (context == null) {
                    return;
                }

                // This overload, unlike the one above, first sends plain app type URLs to the
                // capture activity.
                if (PreloadWebViewManager.isPlainAppType(url)) {
                    WWCaptureActivity.startYsMdfApplicationDefault(context, url, "", "");
                    return;
                }
                Intent intent = new Intent(context, WebBrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("nav_title", title);
                intent.putExtra("nav_left_mode", "close");

                intent.putExtra("extra_nav_right_click_im_share", true);
                intent.putExtra("nav_right_mode", "imShareMode");
                intent.putExtra("SHARE_PUBACCOUNT_ENTITY", content);
                // The source chat's sender, target, chat type and message pid go along so the
                // browser can tie a later share back to the original message.
                intent.putExtra("SHARE_FROM", from);
                intent.putExtra("SHARE_WHO", who);
                intent.putExtra("SHARE_CHAT_TYPE", chatType);
                intent.putExtra("SHARE_PID", pid);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }

            // Opens a business message in the browser with the share menu enabled, then records
            // analytics.
            @Override
            public void openBusinessWebView(Context context, String title, String url, YYAppBusinessEntity content) {
                if (context == null) {
                    return;
                }

                if (PreloadWebViewManager.isPlainAppType(url)) {
                    WWCaptureActivity.startYsMdfApplicationDefault(context, url, "", "");
                    return;
                }
                Intent intent = new Intent(context, WebBrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("nav_title", title);
                intent.putExtra("nav_left_mode", "close");
                intent.putExtra("extra_nav_right_click_im_share", true);
                intent.putExtra("nav_right_mode", "imShareMode");
                intent.putExtra("SHARE_BUSINESS_ENTITY", content);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                //数据收集
                if (IMHelper.isCloudLive(url)) {
                    DataCollectionManager.getInstance().batchCollectionData("1040", "click", "" + content.getFrom_id());
                    DataCollectionManager.getInstance().batchCollectionData("1040", "view", "" + content.getFrom_id());
                } else if (IMHelper.isEsnLive(url)) {
                    DataCollectionManager.getInstance().batchCollectionData("+131", "click", "" + content.getFrom_id());
                    DataCollectionManager.getInstance().batchCollectionData("+131", "view", "" + content.getFrom_id());
                }
            }

            // Same as openBusinessWebView, but the right-hand navigation mode is close, so there
            // is no share menu, and plain app type URLs are not redirected.
            @Override
            public void openBusinessWebViewAndNoShareMenu(Context context, String title, String url, YYAppBusinessEntity content) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, WebBrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("nav_title", title);
                intent.putExtra("nav_left_mode", "close");
                intent.putExtra("nav_right_mode", "close");
                intent.putExtra("SHARE_BUSINESS_ENTITY", content);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                //数据收集
                if (IMHelper.isCloudLive(url)) {
                    DataCollectionManager.getInstance().batchCollectionData("1040", "click", "" + content.getFrom_id());
                    DataCollectionManager.getInstance().batchCollectionData("1040", "view", "" + content.getFrom_id());
                } else if (IMHelper.isEsnLive(url)) {
                    DataCollectionManager.getInstance().batchCollectionData("+131", "click", "" + content.getFrom_id());
                    DataCollectionManager.getInstance().batchCollectionData("+131", "view", "" + content.getFrom_id());
                }
            }

            // This variant adds the originating chat fields like the pub-account overload, and,
            // like openBusinessWebViewAndNoShareMenu, it does not check for plain app type URLs.
            @Override
            public void openBusinessWebView(Context context, String title, String url, String from, String who, String chatType, String pid, YYAppBusinessEntity content) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, WebBrowserActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("nav_title", title);
                intent.putExtra("nav_left_mode", "close");

                intent.putExtra("extra_nav_right_click_im_share", true);
                intent.putExtra("nav_right_mode", "imShareMode");
                intent.putExtra("SHARE_BUSINESS_ENTITY", content);
                intent.putExtra("SHARE_FROM", from);
                intent.putExtra("SHARE_WHO", who);
                intent.putExtra("SHARE_CHAT_TYPE", chatType);
                intent.putExtra("SHARE_PID", pid);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                //数据收集
                if (IMHelper.isCloudLive(url)) {
                    DataCollectionManager.getInstance().batchCollectionData("1040", "click", "" + content.getFrom_id());
                    DataCollectionManager.getInstance().batchCollectionData("1040", "view", "" + content.getFrom_id());
                } else if (IMHelper.isEsnLive(url)) {
                    DataCollectionManager.getInstance().batchCollectionData("+131", "click", "" + content.getFrom_id());
                    DataCollectionManager.getInstance().batchCollectionData("+131", "view", "" + content.getFrom_id());
                }
            }

            @Override
            public void viewVoteDetailPage(Context context, int voteId) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, VoteDetailActivity.class);
                intent.putExtra("vote_id", voteId);
                context.startActivity(intent);
            }

            @Override
            public void viewAnnounceDetailPage(Context context, int qzid, int noticeId) {
                // The notice id is converted to a String because the detail activity takes it in
                // that form.
                AnnounceDetail2Activity.startDetail(context, qzid, String.valueOf(noticeId));
            }

            @Override
            public void viewAnnounceReplyPage(Context context, int qzid, int noticeId) {
                AnnounceReplyActivity.start(context, String.valueOf(noticeId), qzid);
            }

            @Override
            public void viewScheduleDetailPage(Context context, int scheduleId, int fromId, String sourceId, String sourceType, String userId) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, NewScheduleDetailActivity.class);
                intent.putExtra("schedule_id", scheduleId);
                intent.putExtra("curr_member_id",
                        TextUtils.isEmpty(userId)?UserInfoManager.getInstance().getMuserId():StringUtil.parseInt(userId,UserInfoManager.getInstance().getMuserId()));
                intent.putExtra("type_from", 1);
                // The group extra is filled only when sourceType starts with "group", and the
                // discussion extra only when it starts with "dgroup". Because "dgroup" does not
                // start with "group", at most one is non-empty. A blank sourceType sets neither
                // extra.
                if (!TextUtils.isEmpty(sourceType)) {
                    intent.putExtra("schedule_group_id",
                            (sourceType.startsWith("group") ? sourceId : ""));
                    intent.putExtra("schedule_discussion_id",
                            (sourceType.startsWith("dgroup") ? sourceId : ""));
                }
                intent.putExtra("", fromId);
                context.startActivity(intent);
            }

            @Override
            public void viewScheduleMainPage(Context context, int memberId, int fromId) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, NewScheduleActivity.class);
                intent.putExtra("other_member_id", memberId);
                // The type_from extra here is the String "from_notice", while the detail page
                // above passes the int 1 under the same key.
                intent.putExtra("type_from", "from_notice");
                intent.putExtra("", fromId);
                context.startActivity(intent);
            }

            @Override
            public void viewFeedDetailPage(Context context, FeedData data) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, FeedDetailActivity.class);
                // data is dereferenced for its id, so callers must pass a non-null FeedData.
                intent.putExtra("feed_id", data.getId());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }

            /**
             * 阅信类详情
             */
            @Override
            public void viewMemailDetailPage(Context context, int fromId, int momentId) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, ViewMemailActivity.class);
                // The moment id is sent as a String under mid, the form ViewMemailActivity reads.
                intent.putExtra("mid", String.valueOf(momentId));
                intent.putExtra("", fromId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                //数据收集
                DataCollectionManager.getInstance().collectionData("-2", "click", "0");
                DataCollectionManager.getInstance().collectionData("-2", "view", "0");
            }

            /**
             * 阅信类未读列表
             */
            @Override
            public void viewMemailUnreadListPage(Context context) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, MemailBoxActivity.class);
                // MB_TYPE 1 opens the unread list; viewMemailBoxPage below uses 0 for the box home
                // page.
                intent.putExtra("MB_TYPE", 1);
                context.startActivity(intent);

                //数据收集
                DataCollectionManager.getInstance().collectionData("-2", "click", "0");
                DataCollectionManager.getInstance().collectionData("-2", "view", "0");
            }


            /**
             * 阅信类阅信箱主页
             */
            @Override
            public void viewMemailBoxPage(Context context) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, MemailBoxActivity.class);
                intent.putExtra("MB_TYPE", 0);
                context.startActivity(intent);

                //数据收集
                DataCollectionManager.getInstance().collectionData("-2", "click", "0");
                DataCollectionManager.getInstance().collectionData("-2", "view", "0");
            }

            @Override
            public void viewMemailPage(Context context) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, MemailActivity.class);
                context.startActivity(intent);

                //数据收集
                DataCollectionManager.getInstance().collectionData("-2", "click", "0");
                DataCollectionManager.getInstance().collectionData("-2", "view", "0");
            }

            @Override
            public void viewQzApplyDetailPage(Context context, int companyId, int memberId) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, QzApplyDetail.class);
                intent.putExtra("company_id", companyId);
                intent.putExtra("member_id", memberId);
                context.startActivity(intent);
            }

            @Override
            public void viewUserFollowList(Context context) {
                if (context == null) {
                    return;
                }
                Class clz = ContactsInjectManager.getInstance().getContactsGroupMemberUIClass();
                if (clz == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(context, clz);
                intent.putExtra("type",
                        6);
                // Reads the muid from the stored user info, so a user must be logged in before
                // this page can open.
                intent.putExtra("", UserInfoManager.getInstance().getUserInfo().getMuid());
                context.startActivity(intent);
            }

            @Override
            public void viewTalkCoupon(Context context) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, TalkCouponActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void viewGroupList(Context context) {
                if (context == null) {
                    return;
                }
                Class clz = ContactsInjectManager.getInstance().getContactsGroupUIClass();
                if (clz == null) {
                    return;
                }

                Intent intent = new Intent(context, clz);
                intent.putExtra("type", 1);
                intent.putExtra("model", 0);
                // CLEAR_TOP reuses an existing group-list screen in the task instead of stacking a
                // second one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }

            @Override
            public void updateFeedInfo(int type, String groupId, boolean ifExist) {
                // Forwards the group's existence flag to FeedInfo's job-group cache for the given
                // type.
                FeedInfo.updateJobGInfo(type, groupId, ifExist);
            }

            @Override
            public void viewTaskCommentPage(Context context, int taskId) {
                if (context == null) {
                    return;
                }
                Intent intent = new Intent(context, TaskCommentActivity.class);
                intent.putExtra("task_id", String.valueOf(taskId));
                context.startActivity(intent);
            }

            @Override
            public void showScheduleGuide(final Context context, final View anchorView) {
                // The "shown" flag is stored per user under a key built from the member id, so
                // each account sees the guide once. The guide appears only when the running
                // version name equals the hardcoded version string and the flag is still false.
                boolean hasShowed = SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(),
                        (UserInfoManager.getInstance().getMuserId()) + "_has_showed_guide_schedule", false);
                if (!"6.0.0".equals(Util.getVersionName(ESNBaseApplication.getContext()))
                        || hasShowed) {
                    return;
                }

                // Inflated without a parent because GuideView places the content view itself.
                View customView = LayoutInflater.from(context)
                        .inflate(R.layout.guide_schedule, null);
                // Highlights the anchor with a circle of 22 dp radius, placing the content
                // bottom-right and 75 dp to the side. Sizes are converted with dip2px so they
                // scale with screen density.
                final GuideView guideView = GuideView.Builder.create(context)
                        .setTargetView(anchorView).setContentView(customView).setDirection(GuideView.Direction.BOTTOM_RIGHT)
                        .setShape(GuideView.MyShape.CIRCULAR)
                        .setRadius(Util.dip2px(ESNBaseApplication.getContext(), 22))
                        .setOffset(Util.dip2px(ESNBaseApplication.getContext(), 75), 0)
                        .setBackgroundColor(context.getResources().getColor(R.color.shadow))
                        .setDismissListener(new GuideView.Listener() {
                            @Override
                            public void onDismiss() {

                            }
                        }).build();

                // The flag is saved only when the user taps the know button; the dismiss listener
                // is empty, so closing the guide any other way lets it show again later.
                customView.findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        guideView.dismiss();
                        SharedPreferencesUtil.saveBoolean(ESNBaseApplication.getContext(),
                                UserInfoManager.getInstance().getMuserId() + "_has_showed_guide_schedule",
                                true);
                    }
                });

                guideView.show();
            }

            @Override
            public void reloadUrlToWebBrowserFragment(Fragment fragment, String url) {
                // Fragments of any other type are ignored, so the call is a no-op unless the
                // fragment is the app's WebBrowserFragment.
                if (fragment instanceof WebBrowserFragment) {
                    ((WebBrowserFragment) fragment).reloadWithUrl(url);
                }
            }
        });


        // Lets the IM core look up a member's work phone in the current space's contacts.
        YYIMProviderHandler.getInstance().registerContactsProvider(new IContactsProvider() {
            @NotNull
            @Override
            public String getPhoneNumByMemberId(@NotNull String memberId) {
                // Returns an empty string rather than null for no matching member, a null first
                // entry or a missing phone, which keeps the @NotNull contract.
                String str = "";
                List<ContactsMember> members = ContactsInjectManager.getInstance().queryByPrimaryKeyFirst(memberId, UserInfoManager.getInstance().getQzId());
                if (members == null || members.isEmpty()) {
                    return str;
                }
                ContactsMember contactsMember = members.get(0);
                if (contactsMember == null) {
                    return str;
                }
                String t = contactsMember.getWorkPhone();
                return t != null ? t : str;
            }
        });
    }

    /**
     * Builds the five payloads the IM boot request sends, keyed anti-fraud, template, emoticon, IM
     * scene and live. Each is registered both for boot and for reconnect, so the same timestamps
     * go out in both cases. It then adds handlers that process each keyed part of the response.
     * Each payload builder catches its own JSON errors and may return a partial object.
     */
    private void registerBootRequests() {

        // The compareAndSet lets only the first caller past, even when doAfterIMLogin runs on
        // several threads at once. initIMSdk clears the flag again.
        if (!bootRequested.compareAndSet(false, true)) {
            return;
        }

        BootRequestRegistrar.registerBootRequests();

        BootRequestManager.IGetRequestData antiDataRequest = new BootRequestManager.IGetRequestData() {
            @Override
            public JSONObject getData() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("", CheatReportPresenter.getAntiTraceTs());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            public String getKey() {
                return "patch_anti_fraud";
            }
        };
        BootRequestManager.IGetRequestData templateRequestData = new BootRequestManager.IGetRequestData() {
            @Override
            public JSONObject getData() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The stored tab and template timestamps go to the server, and the handlers
                    // below then look for an "increase" flag in the response.
                    jsonObject.put("tabTs", MsgTabManager.getInstance().getTabTs());
                    jsonObject.put("templateTs", MessageTemplateManager.getMessageTemplateTs());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            public String getKey() {
                return "template";
            }
        };
        BootRequestManager.IGetRequestData emoticonRequestData = new BootRequestManager.IGetRequestData() {
            @Override
            public JSONObject getData() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Sends both the album and the favorite timestamps; the response comes back
                    // under the two sub-keys handled by the emoticon handlers below.
                    jsonObject.put("albumTs", EmoticonManager.getInstance().getSyncEmoticonTs());
                    jsonObject.put("favoriteTs", EmoticonManager.getInstance().getSyncFavouriteEmoticonTs());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            public String getKey() {
                return "emoticon";
            }
        };
        BootRequestManager.IGetRequestData languageRequestData = new BootRequestManager.IGetRequestData() {
            @Override
            public JSONObject getData() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("language", LanguageUtil.getLanguageString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            public String getKey() {
                return "im_scene";
            }
        };
        // The payload is empty, but the key still has to be registered so its response reaches the
        // upesnlive handler.
        BootRequestManager.IGetRequestData upesnliveRequestData = new BootRequestManager.IGetRequestData() {
            @Override
            public JSONObject getData() {
                return new JSONObject();
            }

            @Override
            public String getKey() {
                return "upesnlive";
            }
        };

        BootRequestManager.getInstance().addBootInterface(antiDataRequest);
        BootRequestManager.getInstance().addBootInterface(templateRequestData);
        BootRequestManager.getInstance().addBootInterface(emoticonRequestData);
        BootRequestManager.getInstance().addBootInterface(languageRequestData);
        BootRequestManager.getInstance().addBootInterface(upesnliveRequestData);

        BootRequestManager.getInstance().addReConnectListener(antiDataRequest);
        BootRequestManager.getInstance().addReConnectListener(templateRequestData);
        BootRequestManager.getInstance().addReConnectListener(emoticonRequestData);
        BootRequestManager.getInstance().addReConnectListener(languageRequestData);
        BootRequestManager.getInstance().addReConnectListener(upesnliveRequestData);
        // 待办后处理
        NewTodoCenterHandler.getInstance().initRequestData();
        WorkNotifyHandler.Companion.initRequestData();
        // 告警待办后处理
        AlertNofityHandler.Companion.initRequestData();

        BootRequestManager.getInstance().addFireEvent("patch_anti_fraud", null, new BootRequestManager.IFireEvent() {
            @Override
            public void onEvent(Map<String, Object> map) {
                // A null map or a missing businessObj is ignored. The cast to fastjson's
                // JSONObject has no try block here, unlike the emoticon, scene and live handlers.
                if (map == null) {
                    return;
                }
                if (map.get("businessObj") != null) {
                    CheatReportPresenter.processAntiData((com.alibaba.fastjson.JSONObject) map.get("businessObj"));
                }
            }
        });
        BootRequestManager.getInstance().addFireEvent("template", "template", new BootRequestManager.IFireEvent() {
            @Override
            public void onEvent(Map<String, Object> map) {
                if (map == null) {
                    return;
                }
                // Only an explicit true triggers the template sync; a missing or false flag leaves
                // the local templates as they are.
                if (map.get("increase") != null) {
                    if ((Boolean) map.get("increase")) {
                        MessageTemplateManager.syncMessageTemplate();
                    }
                }
            }
        });
        BootRequestManager.getInstance().addFireEvent("template", "tab", new BootRequestManager.IFireEvent() {
            @Override
            public void onEvent(Map<String, Object> map) {
                if (map == null) {
                    return;
                }
                // Same rule as the template handler, but under the tab sub-key, reloading message
                // tabs when the server reports a change.
                if (map.get("increase") != null) {
                    if ((Boolean) map.get("increase")) {
                        MsgTabManager.getInstance().loadMessageTabs();
                    }
                }
            }
        });
        BootRequestManager.getInstance().addFireEvent("emoticon", "emoticon_album", new BootRequestManager.IFireEvent() {
            @Override
            public void onEvent(Map<String, Object> map) {
                if (map == null) {
                    return;
                }
                if (map.get("businessObj") != null) {
                    try {
                        // The business object is turned back into a string and parsed with Gson
                        // into the typed bean. Any parse or processing failure is caught and
                        // printed, so one bad payload does not stop the other handlers.
                        SyncEmoticonListBean syncEmoticonListBean = (SyncEmoticonListBean) GsonUtils.toObject(map.get("businessObj").toString(), SyncEmoticonListBean.class);
                        EmoticonManager.getInstance().processSyncEmoticonData(syncEmoticonListBean);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        BootRequestManager.getInstance().addFireEvent("emoticon", "emoticon_favorite", new BootRequestManager.IFireEvent() {
            @Override
            public void onEvent(Map<String, Object> map) {
                if (map == null) {
                    return;
                }
                if (map.get("businessObj") != null) {
                    try {
                        SyncFavouriteEmoticonIdBean syncFavouriteEmoticonIdBean = (SyncFavouriteEmoticonIdBean) GsonUtils.toObject(map.get("businessObj").toString(), SyncFavouriteEmoticonIdBean.class);
                        EmoticonManager.getInstance().processSyncFavouriteEmotionData(syncFavouriteEmoticonIdBean);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        BootRequestManager.getInstance().addFireEvent("im_scene", null, new BootRequestManager.IFireEvent() {
            @Override
            public void onEvent(Map<String, Object> map) {
                if (map == null) {
                    return;
                }
                if (map.get("businessObj") != null) {
                    try {
                        // Wraps the scene data in an envelope with flag 0 and an empty msg, then
                        // replaces each ${access_token} with the current token. With token T1, a
                        // field "u?t=${access_token}" is cached as "u?t=T1", keyed by that same
                        // token.
                        com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                        result.put("flag", 0);
                        result.put("msg", "");
                        result.put("result", map.get("businessObj"));
                        String jsonData = result.toJSONString().replace("${access_token}", UserInfoManager.getInstance().getAccessToken());
                        ChatIMApiManager.getInstance().saveNewSenceInfoCache(UserInfoManager.getInstance().getAccessToken(), jsonData);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        BootRequestManager.getInstance().addFireEvent("upesnlive", null, new BootRequestManager.IFireEvent() {
            @Override
            public void onEvent(Map<String, Object> map) {
                if (map == null) {
                    return;
                }
                if (map.get("businessObj") != null) {
                    try {
                        // The cast sits inside the try, so a payload of another type is caught and
                        // printed instead of being thrown.
                        VideoChatPresenter.processVideoCallCheck((com.alibaba.fastjson.JSONObject) map.get("businessObj"));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    private void openAppPage2(Activity activity, String appKey, String appType, boolean isH5, String params) {
        // Passes null for the fifth argument; only the isH5 flag separates view from open.
        AppOpener.getInstance().openIm(activity, appKey, appType, params, null, isH5);
    }

    /**
     * Maps numeric message types to the names the SDK uses, including the file, audio, location
     * and video types and the culture message range 513 to 520. Type 8 is the one addFavorite
     * builds its synthetic messages with.
     */
    private static void setMessageTypeIds() {
        YYIMSettings.getInstance().setMessageTypeId(2, "text");

        YYIMSettings.getInstance().setMessageTypeId(4, "file");
        YYIMSettings.getInstance().setMessageTypeId(8, "");
        YYIMSettings.getInstance().setMessageTypeId(64, "audio");
        YYIMSettings.getInstance().setMessageTypeId(128, "location");
        YYIMSettings.getInstance().setMessageTypeId(10, "video");


        //U文化相关消息
        YYIMSettings.getInstance().setMessageTypeId(513, "uculture_honor");
        YYIMSettings.getInstance().setMessageTypeId(514, "uculture_unhonor");
        YYIMSettings.getInstance().setMessageTypeId(515, "uculture_havefun");
        YYIMSettings.getInstance().setMessageTypeId(518, "uculture_vote");
        YYIMSettings.getInstance().setMessageTypeId(516, "uculture_learn");
        YYIMSettings.getInstance().setMessageTypeId(517, "uculture_carshare");
        YYIMSettings.getInstance().setMessageTypeId(519, "uculture_challenge");
        YYIMSettings.getInstance().setMessageTypeId(520, "uculture_meeting");
    }

    /**
     * Unlike createSchedule above, the deadline is used exactly as given, with no
     * millisecond-to-second conversion. The end time is deadline + 3600, except that a deadline of
     * 0 or less gives end "0": deadline 100 gives 100 to 3700, and deadline 0 gives "0" and "0".
     * The analytics click is recorded after the launch.
     */
    public void openCreateSchedule(Activity act, String title, long deadline, ArrayList<ScheduleUser> memberIds,String discussionId,int createSource,int requestCode) {
        NewScheduleData data = new NewScheduleData();
        data.setTitle(title);
        data.setStart_time(String.valueOf(deadline));
        data.setEnd_time(deadline > 0 ? String.valueOf(deadline + 3600) : "0");
        data.setCreate_source(createSource);
        data.setAll_member(memberIds);
        if (JUMPHelper.isTeamChatGroup(discussionId)) {
            data.setGroupId(discussionId);
        } else {
            data.setDiscussionGroupId(discussionId);
        }
        NewCreateScheduleActivity.launchCreate(act, data, requestCode);
        DataCollectionManager.getInstance().batchCollectionData("-3", "click", "");
    }


    /**
     * Sets the SDK up before anything depends on it. Chat init comes first, then the resource
     * getter, lifecycle callbacks, logger and server config, then message types and bot init.
     * After that come the token and API providers, the notification listener, the network
     * listener, the follow and user-info injections, and finally EventBus.
     */
    public void initIMSdk() {
        // Every later SDK call relies on this init, so it runs first, with the application
        // context.
        YYIMChat.getInstance().init(YouPuApplication.getContext());
        YYIMResource.getInstance().setGetter(new ImResourceGetter());
        // Starts counting activity starts and stops, which drives the background check and
        // login-on-start in registerActivityCallbacks.
        registerActivityCallbacks();
        configLogger2();
        YYIMLogger.d("IMManager", "init IM Sdk !");
        setServerConfig();

        XYManager.getInstance().init();
        setMessageTypeIds();
        BotManager.getInstance().init(YouPuApplication.getInstance());

        // Automatic login is turned off; login happens only through loginImIfNeeded, after a user
        // id and access token exist.
        YYIMChat.setAutoLogin(false);

        // Clears the boot-registration guard so the first IM login after this init can register
        // the boot requests again.
        bootRequested.compareAndSet(true, false);

        YYIMProviderHandler.getInstance().registerTokenProvider(new CusTokenProvider());


        YYIMProviderHandler.getInstance().registerEsnApiProvider(new IESNApiProvider() {
            @Override
            public boolean isDebug() {
                return ESNUrlConstants.DEBUG;
            }

            // Adds the common request fields only when the caller has not set them, so caller
            // values win: a params map with language "en" keeps "en". A null map becomes a new
            // one. The result is sorted and signed by EncryptUtil before it is returned.
            @Override
            public Map<String, String> autoAppendEsnParams(Map<String, String> params) {
                if (params == null) {
                    params = new HashMap<String, String>();
                }

                if (!params.containsKey("vercode")) {
                    params.put("vercode", ESNConstants.VERCODE);
                }

                if (!params.containsKey("appType")) {
                    params.put("appType", ESNUrlConstants.APP_TYPE);
                }

                if (!params.containsKey("language")) {
                    params.put("language", LanguageUtil.getLanguageString());
                }

                if (!params.containsKey("agent_id")) {
                    params.put("agent_id", "uspace");
                }

                if (!params.containsKey("uspace_product_line")) {
                    // Phones report "app" for the product line, while tablets detected by
                    // YMDeviceUtil.isPad send a different value.
                    params.put("uspace_product_line", YMDeviceUtil.isPad(ESNBaseApplication.getContext()) ? "" : "app");
                }

                return EncryptUtil.sortTreeMapWithKT(params);
            }

            @Override
            public void loadApp(String url) {
                // The app id and space id are parsed out of the URL itself, so only URLs in the
                // form JUMPHelper understands resolve to an app.
                String appId = String.valueOf(JUMPHelper.getAppId(url));
                String esn = String.valueOf(JUMPHelper.getQzid(url));
                // queryAppById may return a local App at once and may also deliver AppDate to the
                // listener later. Both paths write the same name and icon row keyed by this URL,
                // and the listener's write runs on the shared pool thread. A null AppDate is
                // ignored.
                App app = AppManager.getInstance().queryAppById(appId, esn, new GenericTaskListener<AppDate>() {
                    @Override
                    public void onResult(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, final AppDate date) {
                        if (date == null) {
                            return;
                        }
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                YYIMChatDBUtil.insertOrUpdateApp(new YYMessageAppExtra(date.getName(), date.getIcon(), url));
                            }
                        });
                    }

                    @Override
                    public void onStart(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

                    }
                });
                if (app != null) {
                    YYIMChatDBUtil.insertOrUpdateApp(new YYMessageAppExtra(app.getName(), app.getIcon(), url));
                }
            }

            @Override
            public String getAccessToken() {
                return UserInfoManager.getInstance().getAccessToken();
            }

            @Override
            public boolean uploadFileToLibrary(File file, UploadFileParams params, MessageResUploadTask.MediaType model, ResHttpCallBack.ResUploadCallBack callback) {
                // The media model is ignored, and the method always returns true; success or
                // failure is reported only through the callback given to LibraryFileManager.
                LibraryFileManager.Companion.uploadFileToLibrary(file, params, callback);

                return true;
            }

            @Override
            public int getAppType() {
                // Always returns 1, parsed from the constant string.
                return JUMPHelper.safeParseInt("1");
            }

            @Override
            public String getVersion() {
                return String.valueOf(ESNConstants.VERCODE);
            }

            @Override
            public String getQzid() {
                return String.valueOf(UserInfoManager.getInstance().getQzId());
            }


            // Runs after each IM login: registers boot payloads at most once per SDK init, then
            // starts the batch update that sends them.
            @Override
            public void doAfterIMLogin() {
                registerBootRequests();
                YYIMChatManager.getInstance().batchUpdate();
            }

            // The first batch after login uses the boot request; later calls use the reconnect
            // request, which sends the same registered payloads.
            @Override
            public void batchUpdate(boolean isFirstTime, YYIMCallBack<BootRequestBean> callback) {
                if (isFirstTime) {
                    BootRequestManager.getInstance().requestWhenBoot(callback);
                } else
                    BootRequestManager.getInstance().requestWhenReConnect(callback);
            }

            @Override
            public boolean batchUpdateContains(String threadId) {
                return BootRequestManager.getInstance().constainThreadId(threadId);
            }

            @Override
            public void fireBatchEvent(String key, Map<String, Object> data) {
                BootRequestManager.getInstance().fireEvent(key, data);
            }

            @Override
            public void setIMOffLineLanguage() {
                LanguageManager.getInstance().applyLanguage(0);
            }

            @Override
            public void getLocation(final String s) {
                // Both location calls are posted to the main thread, so the IM callback thread
                // never touches the location service directly.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        LocationPushManager.cancelPushRule(s);
                    }
                });
            }

            @Override
            public void getOncetLocation() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {

                        LocationPushManager.startLocationService();

                    }
                });
            }

            @Override
            public Map<String, String> getWorkStatus(List<String> list) {
                return ContactsInjectManager.getInstance().getWorkStatus(list);
            }

            @Override
            public void addCheatMemberId(String memberId) {
                AntiCheatManager.getInstance().addCheatMember(memberId);
            }

            @Override
            public void startVideoChat(String senderId, String receiverId, String mediaType, String meetingId, String senderType) {
                // If the phone is already in a call, a busy signal goes back to the caller and no
                // screen opens.
                if (Util.phoneIsInUse()) {
                    VideoChatPresenter.sendBusy(receiverId, senderId, meetingId);
                    return;
                }
                Intent intent = new Intent(YouPuApplication.getInstance(), VideoChatActivity.class);
                intent.putExtra("receiverId", receiverId);
                intent.putExtra("senderId", senderId);
                intent.putExtra("meetingId", meetingId);
                intent.putExtra("senderType", senderType);
                // The direction is chosen by comparing the sender with the current member id: the
                // current user is the sender for outgoing calls and the receiver for incoming
                // ones. The other party's name and avatar are then read from queryUser, which must
                // find that user because the result is used without a null check.
                if (TextUtils.equals(senderId, String.valueOf(UserInfoManager.getInstance().getMuserId()))) {
                    intent.putExtra("chat_type", "sendType");
                    YYUser user = YYIMChatManager.getInstance().queryUser(receiverId);
                    intent.putExtra("userName", user.getName());
                    intent.putExtra("uerPhoto", user.getAvatar());
                } else {
                    intent.putExtra("chat_type", "receiveType");
                    YYUser user = YYIMChatManager.getInstance().queryUser(senderId);
                    intent.putExtra("userName", user.getName());
                    intent.putExtra("uerPhoto", user.getAvatar());
                }
                // Only the exact media type "audio" opens an audio call; any other value,
                // including null, opens video.
                if (TextUtils.equals(mediaType, "audio")) {
                    intent.putExtra("chat_media_type", "audio");
                } else {
                    intent.putExtra("chat_media_type", "video");
                }
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ESNBaseApplication.getContext().startActivity(intent);
            }

            @Override
            public void sendVideoChatShareMessage(String toid, String meetingId, String targetId, String senderType) {
                // The meeting share goes out as a business message of extend type liveMessage,
                // with the meeting id as from_id. The JSON custom data marks it as a chat call and
                // carries the sender type, name and meeting id; if that JSON fails, the message is
                // still sent without custom data.
                YYAppBusinessEntity businessEntity = new YYAppBusinessEntity();
                businessEntity.setContent("请输入会议号" + meetingId + "");
                businessEntity.setTitle(UserInfoManager.getInstance().getUserName() + "");
                businessEntity.setExtend_type("liveMessage");
                businessEntity.setQz_id(String.valueOf(UserInfoManager.getInstance().getQzId()));
                businessEntity.setFrom_id(meetingId);
                businessEntity.setFrom_type(String.valueOf("0"));
                try {
                    JSONObject json = new JSONObject();
                    json.put("chatCall", true);
                    json.put("senderType", senderType);
                    json.put("senderName", UserInfoManager.getInstance().getUserName());
                    json.put("meetingId", meetingId);
                    businessEntity.setCustomData(json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                YYIMChatManager.getInstance().sendBussinessMessage(toid, targetId, businessEntity, null);
            }

            @Override
            public void startZHUMUVideoChat(String accountId, String displayName, String appId) {
                // Reaches the meeting manager through the registered UI provider, whose
                // startMeeting drops displayName.
                YYIMUIProviderHandler.getInstance().getEsnApieProvider().startMeeting(accountId, displayName, appId);
            }

            @Override
            public void videoChatSendBusy(String toId, String userId, String meetingId) {
                // The busy signal takes userId first and toId second, matching the
                // receiver-then-sender order startVideoChat uses.
                VideoChatPresenter.sendBusy(userId, toId, meetingId);
            }

            @Override
            public String startToSingleAlbumPhotoActivity(Activity activity, int requestCode) {
                Intent intent = new Intent(activity, AlbumPhotoActivity.class);
                // Limits the album picker to one image, then returns the fixed key string right
                // after launching, without waiting for the result.
                intent.putExtra("EXTRA_MAX_IMAGE_SELECT_NUM", 1);
                activity.startActivityForResult(intent, requestCode);
                return "ALBUM_PHOTOS";
            }

            @Override
            public void processYouZoneNotice(Map<String, Object> notice) {
                ZoneNoticeManager.dispatchNotice(notice);
            }

            @Override
            public String getImageStoragePath(String imgName) {
                return StorageUtil.getImageStoragePath(imgName);
            }


            @Override
            public void onVPARobotNotice(Object msg) {
                XYManager.getInstance().sendToChat(msg);
            }

            @Override
            public boolean isSupportWpsEdit(String fileName, String fileExtension) {
                return WpsManager.getInstance().isSupportWpsEdit(fileName, fileExtension);
            }

            @Override
            public void enclosureStartWpsActivity(Context context, int fileId, String fileUrl, String fileShareCode, String nextFolder, int previewMode) {
                // Opens the document with fixed defaults: group 0, empty path, open mode 1, no
                // download, empty create and update times, and not a share of the current user.
                ViewDocActivity.startViewDocWithDefaults(context, fileId, 0, "", 1,
                        fileUrl, false, fileShareCode, nextFolder, previewMode, "", null,
                        false, "");
            }

            @Override
            public boolean sendFileWithCopyOperation() {
                return UserInfoManager.getInstance().getIMAndroidSendFileWithCopyOperation();
            }
        });

        //msgNotification

        YYMessageNotifyListener messageNotifyListener = new YYMessageNotifyListener() {
            // Supplies the app's icon and text for IM notifications. The title is set only for
            // group chats, either from the message's own group or from a group lookup by id; it is
            // null for one-to-one chats and unknown groups. The message text is always empty and
            // the total is null.
            @Override
            public int getNotificationIcon() {
                return R.drawable.ic_launcher;
            }

            @Override
            public String getNotificationTitle(YYMessage message) {
                // 设置群聊的名称
                String title = null;
                if (message.isGroupChat()) {
                    if (null != message.getYyChatGroup()) {
                        title = message.getYyChatGroup().getChatGroupName();
                    } else {
                        YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(message.getChatGroupId());
                        if (chatGroup != null) {
                            title = chatGroup.getChatGroupName();
                        }
                    }
                }
                return title;
            }

            @Override
            public String getNotificationMessage(YYMessage message) {
                return "";
            }

            @Override
            public int getNotificationIconLevel() {
                return 0;
            }

            @Override
            public String getNotificationTotal(YYMessage message, int count, int totalCount) {
                return null;
            }

            @Override
            public Intent getNotificationResponse(YYMessage msg) {
                Intent notifyIntent = null;
                if (YYIMChatManager.getInstance().getYmSettings().isNewmsgPreview()) {
                    notifyIntent = new Intent(YouPuApplication.getContext(), IMNotifyActivity.class);
                    notifyIntent.putExtra("EXTRA_DATA_MESSAGE", msg);
                } else {
                    String packageName = YouPuApplication.getContext().getPackageName();
                    notifyIntent = YouPuApplication.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                }
                return notifyIntent;
            }

            @Override
            public Intent getNotificationResponse(YYTodoItem msg) {
                Intent notifyIntent = null;
                if (YYIMChatManager.getInstance().getYmSettings().isNewmsgPreview()) {
                    notifyIntent = new Intent(YouPuApplication.getContext(), IMNotifyActivity.class);
                    notifyIntent.putExtra("EXTRA_DATA_TODO", msg);
                } else {
                    String packageName = YouPuApplication.getContext().getPackageName();
                    notifyIntent = YouPuApplication.getContext().getPackageManager().getLaunchIntentForPackage(packageName);
                }
                return notifyIntent;
            }

            @Override
            public Bitmap getNotificationLargeIcon() {
                return BitmapUtils.getBitmapFormResources(YouPuApplication.getContext(), R.drawable.ic_launcher);
            }

            @Override
            public String joinNameWithNickName(String name, String nickName) {
                return NickNameTextUtils.joinNameWithNickName(name, nickName);
            }
        };

        // The listener is stored in the chat settings, so the SDK asks it each time it builds a
        // notification.
        YYIMChatManager.getInstance().getYmSettings().setMessageNotifyListener(messageNotifyListener);

        //设置网络重连接监听
        YYIMNetManager.getInstance().registerHandlerAndRun(networkListener);

        // Lets the IM core ask whether a member is followed without depending on the contacts
        // module.
        IMFollowManger.getInstance().init(new IMFollowManger.Injection() {
            @Override
            public boolean isFollowed(String memberId) {
                return ContactsInjectManager.getInstance().isFollowed(memberId);
            }
        });

        IMUserInfoManger.getInstance().init(new IMUserInfoManger.Injection() {
            @Override
            public String getAccessToken() {
                return UserInfoManager.getInstance().getAccessToken();
            }

            @Override
            public String getMemberId() {
                // The member id is read from the stored user info at each call, so it follows
                // account and space changes.
                return (UserInfoManager.getInstance().getUserInfo().getId()) + "";
            }
        });

        // EventBus 2 finds the onEventMainThread handler below by its method name once this
        // singleton is registered.
        registerEventBus();
    }


    //设置日志输出级别
    public static void configLogger2() {
        // The saved log switch defaults to the debug flag. When on, logging is verbose with both
        // output flags enabled; when off, only assert-level messages are logged.
        if (SharedPreferencesUtil.getBoolean(ESNBaseApplication.getContext(), ESNConstants.PrefsConfig.PREFS_KEY_OPEN_LOG, ESNUrlConstants.DEBUG)) {
            YYIMChat.getInstance().configLogger(Log.VERBOSE, true, true, false);
        } else {
            YYIMChat.getInstance().configLogger(Log.ASSERT, false, false, false);
        }
    }


    /**
     * Listens for the broadcasts that force a version check, report a password change or login
     * conflict, and update the multi-client list. A registration failure is only logged, so init
     * goes on without the receiver.
     */
    public void registerPushReceiver() {
        IntentFilter pushFilter = new IntentFilter();
        pushFilter.addAction(CommonConstants.JUMP_CHECK_VERSION);
        pushFilter.addAction(CommonConstants.CONNECTION_PASSWORD_UPDATE);
        pushFilter.addAction(CommonConstants.CONNECTION_CONFLICT);
        //多客户端登录列表更新通知
        pushFilter.addAction(CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE);

        try {
            YouPuApplication.getContext().registerReceiver(new ESNPushReceiver(), pushFilter);
        } catch (Exception e) {
            EsnLogger.e("IMManager", "registerPushReceiverAfterIMSdkInit error", e);
        }
    }

    /**
     * Returns early unless the Huawei client is connected and no device token has yet been set on
     * the IM side. huaweiApiClient is used here without a null check, so this must run only after
     * initHWClient has built it, which both callers ensure. The token result is only logged here.
     */
    public void requestHwToken() {
        // 确保已连接
        if (!huaweiApiClient.isConnected() || HwPushApiManger.getInstance().getHadSetHwDeviceToken()) {
            return;
        }
        HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient).setResultCallback(new com.huawei.hms.support.api.client.ResultCallback() {
            @Override
            public void onResult(Object result) {
                TokenResult tokenResult = (TokenResult) result;
                if (tokenResult != null && tokenResult.getTokenRes() != null) {
                    YYIMLogger.d("IMManager", "getHWToken onResult, HWToken :" + tokenResult.getTokenRes().getToken() + " HWCode :" + tokenResult.getTokenRes().getRetCode());
                }
            }
        });
    }

    /**
     * Runs on its own thread because deleting the Huawei token is a blocking SDK call. It deletes
     * only when a token is stored under HWToken and the client exists; any exception is logged and
     * not rethrown.
     */
    private void deleteHwToken() {
        new Thread() {
            @Override
            public void run() {
                try {
                    String token = YYIMPreferenceConfig.getInstance().getString("HWToken", "");
                    if (!TextUtils.isEmpty(token) && huaweiApiClient != null) {
                        // 删除Push Token
                        YYIMLogger.d("IMManager", "delToken, HWToken :" + token);
                        HuaweiPush.HuaweiPushApi.deleteToken(huaweiApiClient, token);
                    } else {
                        YYIMLogger.w("IMManager", "delToken, delete token's params is invalid.");
                    }
                } catch (Exception e) {
                    YYIMLogger.e("IMManager", "delToken, delete token exception, " + e.toString());
                }
            }
        }.start();
    }

    /**
     * On the manufacturer-matching branch it builds or reuses the Huawei client and connects if
     * needed; connection callbacks then request the token. On other devices it clears the
     * server-side Huawei token, retrying once on error. hwPushCleared is set only on success, so a
     * failed retry means the next call tries again.
     */
    public void loginHWPush() {
        if (Build.MANUFACTURER.equalsIgnoreCase("")) {
            initHWClient();
            if (huaweiApiClient != null && !huaweiApiClient.isConnected()) {
                YYIMLogger.d("IMManager", String.format("loginHWPush, client is not connect, begin connect"));
                try {
                    huaweiApiClient.connect();
                } catch (Exception e) {
                    EsnLogger.e("IMManager", e);
                }
            }
        } else if (!hwPushCleared) {
            YYIMLogger.d("IMManager", String.format("loginHWPush, is not huawei, begin clear device token"));
            HwPushApiManger.getInstance().setDeviceToken("", "", new YYIMCallBack() {
                @Override
                public void onError(int errno, String errmsg) {
                    YYIMLogger.w("IMManager", String.format("loginHWPush setDeviceToken onError, retry, errno=%s, errmsg=%s", errno, errmsg));
                    HwPushApiManger.getInstance().setDeviceToken("", "", null);
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onSuccess(Object object) {
                    hwPushCleared = true;
                }
            });
        }
    }

    public void logoutHWPush() {
        try {
            // Removes the server-side token first, then starts the local token deletion and
            // disconnects the client. Any exception is swallowed so logout always finishes.
            if (Build.MANUFACTURER.equalsIgnoreCase("")) {
                HwPushApiManger.getInstance().delDeviceToken(null);

                if (huaweiApiClient != null && huaweiApiClient.isConnected()) {
                    //最后再删除token
                    deleteHwToken();
                    huaweiApiClient.disconnect();
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Builds the client only once. On connect it requests the token; on suspension it reconnects;
     * on failure it clears the server-side token, retrying once. For an existing client it logs
     * the state, then requests the token if connected or starts a connect.
     */
    private void initHWClient() {
        if (null == huaweiApiClient) {
            YYIMLogger.d("IMManager", "initHWClient client is null");
            huaweiApiClient = new HuaweiApiClient.Builder(YouPuApplication.getInstance()).addApi(HuaweiPush.PUSH_API).addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected() {
                    YYIMLogger.d("IMManager", "initHWClient onConnected, begin getHWToken");
                    requestHwToken();
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    try {
                        huaweiApiClient.connect();
                    } catch (Exception e) {
                        YYIMLogger.w("IMManager", "initHWClient onConnectionSuspended, error", e);
                    }

                }
            }).addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                    YYIMLogger.w("IMManager", "initHWClient onConnectionFailed, errorCode: " + connectionResult.getErrorCode());
                    HwPushApiManger.getInstance().setDeviceToken("", "", new YYIMCallBack() {

                        @Override
                        public void onError(int errno, String errmsg) {
                            YYIMLogger.w("IMManager", String.format("initHWClient onConnectionFailed setDeviceToken onError, retry, errno=%s, errmsg=%s", errno, errmsg));
                            HwPushApiManger.getInstance().setDeviceToken("", "", null);
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onSuccess(Object object) {

                        }
                    });
                }
            }).build();
        } else {
            YYIMLogger.w("IMManager", String.format("initHWClient, client is not null, isConnected=%s, isConnecting=%s, getAppID=%s, getSessionId=%s, getPackageName=%s",
                    huaweiApiClient.isConnected(), huaweiApiClient.isConnecting(), huaweiApiClient.getAppID(), huaweiApiClient.getSessionId(), huaweiApiClient.getPackageName()));
            // 确保已连接
            if (huaweiApiClient.isConnected()) {
                requestHwToken();
            } else {
                try {
                    huaweiApiClient.connect();
                } catch (Exception e) {
                    EsnLogger.e("IMManager", e);
                }
            }
        }
    }

    public void loginMiPush() {
        if (Build.MANUFACTURER.equalsIgnoreCase("")) {
            // The regId comes from the push SDK's h class. An empty result goes through the h.a
            // call and returns without registering; the next loginMiPush tries again.
            String regid = com.xiaomi.mipush.sdk.h.o(ESNBaseApplication.getInstance().getApplicationContext());
            if (TextUtils.isEmpty(regid)) {
                com.xiaomi.mipush.sdk.h.a(ESNBaseApplication.getInstance().getApplicationContext(),
                        "",
                        "");
                return;
            } else if (!miRegistered) {
                setMiDeviceToken(regid);
            }
        } else if (!miPushCleared) {
            deleteMiDeviceToken();
        }
    }

    public void logoutMiPush() {
        try {
            // Logout deletes the server-side token and then calls the push SDK; any exception is
            // swallowed.
            if (Build.MANUFACTURER.equalsIgnoreCase("")) {
                deleteMiDeviceToken();
                com.xiaomi.mipush.sdk.h.g(ESNBaseApplication.getInstance().getApplicationContext());  // 退出推送账号
            }
        } catch (Exception e) {
        }
    }

    public void setMiDeviceToken(final String regId) {
        // The IM token, fetched with false, becomes the Authorization header, and the regId goes
        // out as a query parameter of the user device-token path. Only success sets miRegistered;
        // errors are logged, so the next loginMiPush posts again.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                String token = (String) result;
                String par = IMHelper.getFullUrl("/sysadmin/rest/user/%s/%s/%s/android/xiaomi");
                Map<String, String> params = new HashMap<>();
                params.put("regID", regId);
                params.put("", "");
                YYHttpClient.post().addHeader("Authorization", token).url(UrlUtils.plusExtendUrlParam(par, params)).build().execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        miRegistered = true;
                        YYIMLogger.d("setMiDevicetoken", "setMiDevicetoken success regId : " + regId + "");
                    }

                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d("setMiDevicetoken", JUMPHelper.getExceptionMsg(e, "setMiDevicetoken error"));
                    }
                });
            }
        });
    }

    public void deleteMiDeviceToken() {
        // Uses the same path and header as setMiDeviceToken with an HTTP DELETE. Success marks the
        // token cleared and unregistered; errors leave both flags unchanged.
        YYIMSessionManager.getInstance().getToken(false, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                String token = (String) result;
                String par = IMHelper.getFullUrl("/sysadmin/rest/user/%s/%s/%s/android/xiaomi");
                YYHttpClient.delete().addHeader("Authorization", token).url(par).build().execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response) {
                        YYIMLogger.d("delMiDevicetoken", "delMiDevicetoken success ");
                        miPushCleared = true;
                        miRegistered = false;
                    }

                    @Override
                    public void onError(Request request, Throwable e) {
                        YYIMLogger.d("delMiDevicetoken", JUMPHelper.getExceptionMsg(e, "delMiDevicetoken error"));
                    }
                });
            }
        });
    }


    public void loginImIfNeeded() {
        // Nothing happens until a member id other than -1 and a non-empty access token exist. Then
        // every vendor push is registered on each call, relying on their own flags to skip repeat
        // work, and IM login starts only when the connection is not yet authenticated.
        if (UserInfoManager.getInstance().getMuserId() != -1 && !TextUtils.isEmpty(UserInfoManager.getInstance().getAccessToken())) {
            loginHWPush();
            loginMiPush();
            MeizuPushManager.getInstance().register();
            OppoPushManager.getInstance().register();
            VivoPushManager.getInstance().enablePush(); // 使能push功能
            //登入
            if (!JUMPManager.getInstance().isAuthenticated()) {
                YYIMLogger.d("IMManager", "Im is not Authenticated, login");
                // The login callback ignores every outcome, so a failed login is tried again at
                // the next activity start or network reconnect.
                YYIMChatManager.getInstance().login(String.valueOf(UserInfoManager.getInstance().getMuserId()), new YYIMCallBack() {

                    @Override
                    public void onError(int errno, String errmsg) {
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onSuccess(Object object) {
                    }
                });
            } else {
                YYIMLogger.d("IMManager", "Im has already Authenticated");
            }
        }
    }

    /**
     * Tracks foreground state with a counter: each start adds one and each stop removes one.
     * Reaching zero marks the app as in the background, and the next start then runs a strict
     * connection check.
     */
    private void registerActivityCallbacks() {
        YouPuApplication.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount.decrementAndGet();
                // The decrement and the read are two separate steps on the atomic counter, and
                // zero is the only value that marks the app as in the background.
                if (startedActivityCount.get() == 0) {
                    inBackground = true;
                    YYIMLogger.d("IMManager", "app in background state");
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Only the app's MFragmentActivity2 screens trigger a login attempt; the attempt
                // happens before the counter is incremented.
                if (activity instanceof MFragmentActivity2) {
                    loginImIfNeeded();
                }
                startedActivityCount.getAndIncrement();
                // Only the first start after a background period runs the strict connection check,
                // because the flag is cleared right after.
                if (inBackground) {
                    YYIMChatManager.getInstance().strictCheckConnection();
                    inBackground = false;
                    YYIMLogger.d("IMManager", "app in front state");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

        });
    }

    /**
     * Retries the IM login and vendor push registration each time the network reconnects; a
     * disconnect needs no action here.
     */
    private class NetworkReconnectListener implements INetworkListener {

        @Override
        public void onConnect(YMNetworkUtil.NetType netType) {
            IMManager.this.loginImIfNeeded();
        }

        @Override
        public void onDisConnect() {

        }
    }

    private void setServerConfig() {
        YYIMPreferenceConfig.getInstance().setString("IM_SERVER",
                System.getProperty("im.server", "imsocket.chat-cloud.example"));
        YYIMPreferenceConfig.getInstance().setString("IM_SHORT_SERVER",
                System.getProperty("im.rest", "imrest.chat-cloud.example"));
        YYIMPreferenceConfig.getInstance().setBoolean("IS_SLL_CONNECT",
                false);
        YYIMPreferenceConfig.getInstance().setString("IM_SERVER_PORT",
                System.getProperty("im.port", "5222"));
        YYIMPreferenceConfig.getInstance().setInt("IM_SSL_SERVER_PORT",
                5223);
        YYIMPreferenceConfig.getInstance().setString("IM_SHORT_SCHEME",
                System.getProperty("im.rest.scheme", "https"));

        YYIMPreferenceConfig.getInstance().setString("UPLOAD_FILE_SERVER",
                System.getProperty("im.rest", "imrest.chat-cloud.example") + "/sysadmin/rest/resource");
        YYIMPreferenceConfig.getInstance().setString("DOWNLOAD_FILE_SERVER",
                System.getProperty("im.rest", "imrest.chat-cloud.example") + "/sysadmin/rest/resource");
        YYIMPreferenceConfig.getInstance().setString("GET_TODO_SHORT_URL", System.getProperty("esn.server", UrlConfig.pubAccountHost));

        YYIMSettings.getInstance().setWorkNotifyServer(System.getProperty("esn.server", UrlConfig.ezoneHost));
        YYIMSettings.getInstance().setESNPubaccountUrl(System.getProperty("esn.server", "https://pubaccount.chat-cloud.example"));
        YYIMSettings.getInstance().setESNUrl(System.getProperty("esn.server", "https://napi.chat-cloud.example") + "/");
        YYIMSettings.getInstance().setShortQrcodeUrl(UrlConfig.shortUrl);
    }

    private void switchSpace2(final int spaceId, final YYIMCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("qzid", String.valueOf(spaceId));
        // The task message carries what 0 and the space id as obj; the result handler below reads
        // both back.
        MAsyncTask.invokeApi(new MAsyncTask.TaskMessage(0, spaceId), ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_SWITCH_SPACE, params, new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing error_code counts as -1, so anything but an explicit 0 is
                            // reported as error -1 with no text.
                            int errorCode = json.optInt("error_code", -1);
                            if (errorCode != 0) {
                                if (null != callBack) {
                                    callBack.onError(-1, "");
                                }
                                return;
                            }

                            if (taskMessage.what == 0) {
                                final int qzid = (Integer) taskMessage.obj;
                                // The new space id is saved and the per-space database, feed, app
                                // and plugin singletons are cleared before the new login info is
                                // saved. Later queries then reopen them for the new space instead
                                // of serving the old one's data.
                                UserInfoManager.getInstance().setQzId(qzid);
                                DatabaseManager.clearInstance();
                                FeedInfo.clear();
                                AppDb.clearInstance();
                                AppPluginDb.clearInstance();
                                UserInfoManager.getInstance().getLoginInfo()
                                        .setQz_state(json.optString("qz_state"));
                                UserInfoManager.getInstance().getLoginInfo()
                                        .setPattern(json.optInt("pattern"));
                                UserInfoManager.getInstance().getLoginInfo()
                                        .setIsOnCloudAccount(json.optInt("isOnCloudAccount"));
                                UserInfoManager.getInstance().getLoginInfo()
                                        .setIsOnFeedType(json.optInt("isOnFeedType"));
                                UserInfoManager.getInstance().getLoginInfo().setDiworkType(json.optInt("diworkType"));
                                UserInfoManager.getInstance().switchSpaceAndSaveUserInfo(json);
                                LoginSPManager.getInstance().saveQzRole(qzid, json.optString("qz_user_type"));
                                // Success reaches the caller only through fetchUserInfo, whose
                                // callback reports success whatever its request returned. The job
                                // manager restart, the recent-chat refresh and the space event
                                // without a jump to main are all started here without waiting for
                                // it.
                                fetchUserInfo(callBack);
                                JobManagerWrapper.getInstance().getJobManager().start();
                                YYIMDBNotifier.getInstance().notifyRecentChatChange();
                                Quanzi quanzi = new Quanzi();
                                quanzi.setQzId(qzid);
                                quanzi.setJumpToMain(false);
                                QuanziEventPoster.postEvent(quanzi);
                            } else {
                                if (null != callBack) {
                                    callBack.onError(-1, "");
                                }
                            }

                        } catch (JSONException je) {
                            if (null != callBack) {
                                callBack.onError(-1, "");
                            }
                        }
                    }

                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

                    }
                });
    }

    private void requestLiveQrcode2(String qrcodeText, String liveId, final YYIMCallBack callback) {
        final String url = ESNUrlConstants.LIVE_QRCODE_URL;
        // Two steps: first a service code is fetched for the live id, then a GET request carries
        // that code and the QR text along with the common ESN parameters. Only status 1 counts as
        // success, and the raw response string is passed on. callback is used without a null check
        // on every path, so it must not be null.
        ESNApiHandler.getInstacne().getCode(liveId, new YYIMSimpleCallBack() {

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);

                YYEsnTokenResult serviceToken = (YYEsnTokenResult) result;
                BaseBuilder builder = YYHttpClient.get().url(url)
                        .addParams("code", serviceToken.getData().getCode())
                        .addParams("qrcode", qrcodeText);
                builder.autoAppendEsnParams();
                builder.build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Throwable e) {
                        callback.onError(-1, JUMPHelper.getExceptionMsg(e, ""));
                    }

                    @Override
                    public void onSuccess(String response) {
                        YYLiveQrcode qrcode = JSON.parseObject(response, YYLiveQrcode.class);
                        if (qrcode != null && qrcode.getStatus() == 1) {
                            callback.onSuccess(response);
                        } else {
                            callback.onError(-1, "");
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String errmsg) {
                super.onError(code, errmsg);
                callback.onError(-1, errmsg);
            }
        });
    }

    private void fetchUserInfo(final YYIMCallBack callback) {
        Map<String, String> params = new HashMap<String, String>();
        int qzid = UserInfoManager.getInstance().getQzId();
        params.put("qzid", String.valueOf(qzid));
        params.put("", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        params.put("idtype", "");
        // Requests the user's info in the current space and member. The response is ignored, and a
        // non-null callback always gets onSuccess(null).
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_GET_USER_INFO_IN_QZ, params,
                new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {

                    }

                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
                        if (null != callback) {
                            callback.onSuccess(null);
                        }
                    }
                });
    }

    private void registerEventBus() {
        // Registers the singleton so it receives the language-change event below.
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(OnChangeLanguageEvent event) {
        // EventBus calls this on the main thread, so the reset, which clears a cache and a
        // database table, is moved to the shared thread pool.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                resetAfterLanguageChange();
            }
        });
    }

    private void resetAfterLanguageChange() {
        // Resets the tab order, drops the cached app notify tab and clears the stored app rows.
        // The rows are rebuilt through loadApp and queryAppTypes as apps are queried again.
        IMHelper.setTabDefaultOrder();
        CacheUtil.newInstance(ESNBaseApplication.getContext()).remove("APP_NOTIFY_TAB");
        YYIMChatDBUtil.clearApp();
    }

    public void queryAppTypes() {
        List<YYMessage> list = YYIMChatManager.getInstance().getAppTypeList();
        // A null or empty list returns at once. Null entries are skipped, and each remaining
        // message triggers an app lookup by its app key.
        if (list == null || list.size() <= 0) {
            return;
        }
        for (YYMessage tmpMessage : list) {
            if (tmpMessage == null) {
                continue;
            }
            MessageAppExtraManager.getInstance().queryApp(tmpMessage.getAppKey());
        }
    }

}
