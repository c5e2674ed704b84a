/*
 * Wires each feature module's injection manager to app-level implementations. Library modules can
 * then reach Activities, databases, push, location, HTTP and UI code without depending on them
 * directly. init hands one implementation to each manager in turn, and modules see those
 * implementations only after it has run. Most registrations forward to singletons; a few carry
 * logic of their own: logout teardown, the projection SSO request, one-shot location and the
 * quick-action panel. The implementations keep no state between them and meet only through
 * singletons such as DataCacheManager, SummerAppManager and the main handler.
 */
package com.selrivo.youpu.manager;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.app.location.config.LanguageConfig;
import com.app.location.google.GoogleLocationManager;
import com.ixtavik.screenshare.ScreenShareManager;
import com.google.android.gms.tasks.OnSuccessListener;
import com.handmark.pulltorefresh.library.PullToRefreshInjectManager;
import com.galderel.http.client.ClientHolder;
import com.iflytek.cloud.SpeechError;
import com.path.android.jobqueue.Params;
import com.galnovex.ai.xiaoyoulibrary.speech2.RecognitionCallback;
import com.galnovex.ai.xiaoyoulibrary.speech2.SpeechManager;
import com.galnovex.netlibrary.HttpRequestExecutor;
import com.selrivo.dudu.manager.CompleteCallback;
import com.selrivo.dudu.manager.DuDuAuthManager;
import com.selrivo.dudu.manager.DuDuConfigStore;
import com.selrivo.youpu.FrontToFrontActivity;
import com.selrivo.youpu.MainActivity;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.app.AppHttpManager;
import com.selrivo.youpu.app.AppManager;
import com.selrivo.youpu.app.AppOpener;
import com.selrivo.youpu.app.adapter.PluginAdapter;
import com.selrivo.youpu.app.checking3.SignManager;
import com.selrivo.youpu.app.convert.LocationPushManager;
import com.selrivo.youpu.app.diworkchecking.DiworkSignManager;
import com.selrivo.youpu.app.schedule.NewScheduleActivity;
import com.selrivo.youpu.app.schedule.db.ScheduleDatabase;
import com.selrivo.youpu.app.talk.TalkCallActivity;
import com.selrivo.youpu.apicloud.manager.APICloudManager;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.attachment.WebBrowserFragment;
import com.selrivo.youpu.bind.BindPhoneActivity;
import com.selrivo.youpu.contacts.ContactsAllActivity;
import com.selrivo.youpu.contacts.ContactsAllFragment;
import com.selrivo.youpu.contacts.ContactsGroupActivity;
import com.selrivo.youpu.contacts.ContactsGroupMemberActivity;
import com.selrivo.youpu.contacts.ContactsSelectActivity;
import com.selrivo.youpu.contacts.ContactsSelectQunzuActivity;
import com.selrivo.youpu.contacts.FollowGroupManagerActivity;
import com.selrivo.youpu.contacts.FollowManagerActivity;
import com.selrivo.youpu.contacts.SubscribeSearchActivity;
import com.selrivo.youpu.contacts.biz.ContactsCacheManager;
import com.selrivo.youpu.contacts.biz.ContactsManager;
import com.selrivo.youpu.contacts.biz.FriendManager;
import com.selrivo.youpu.contacts.biz.SpecialFollowManager;
import com.selrivo.youpu.contacts.db.ContactsMemberDb;
import com.selrivo.youpu.contacts.manager.ContactsLocalHelper;
import com.selrivo.youpu.contacts.manager.ContactsLocalManager;
import com.selrivo.youpu.contacts.vo.MemberCardRespBean;
import com.selrivo.youpu.face.launch.FaceRecogLauncher;
import com.selrivo.youpu.face.launch.FaceResultHandler;
import com.selrivo.youpu.face.vo.FaceRecogParam;
import com.selrivo.youpu.feed.FeedActivity;
import com.selrivo.youpu.login.FingerprintDialog;
import com.selrivo.youpu.login.FingerprintUnlockActivity;
import com.selrivo.youpu.push.meizu.MeizuPushManager;
import com.selrivo.youpu.push.oppo.OppoPushManager;
import com.selrivo.youpu.push.vivo.VivoPushManager;
import com.selrivo.youpu.user.UserInfoModifyActivity;
import com.selrivo.youpu.util.AppLifecycleHooks;
import com.selrivo.youpu.util.NotificationHelper;
import com.selrivo.youpu.util.ThemeHelper;
import com.selrivo.youpu.wps.ViewDocActivity;
import com.selrivo.youpu.zhumu.ZhumuMeetingManager;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.TabPage;
import com.galnovex.chaoke.base.esn.adapter.QuickActionPanel;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.data.FollowData;
import com.galnovex.chaoke.base.esn.db.AppPluginDb;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.http.IHttpCallback;
import com.galnovex.chaoke.base.esn.inject.APICloudInjectManager;
import com.galnovex.chaoke.base.esn.inject.CommonViewInjectManager;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.inject.CordovaInjectManager;
import com.galnovex.chaoke.base.esn.inject.DebugUtilInjectManager;
import com.galnovex.chaoke.base.esn.inject.DocInjectManager;
import com.galnovex.chaoke.base.esn.inject.DuduInjectManager;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.inject.MainInjectManager;
import com.galnovex.chaoke.base.esn.inject.MicroMailInjectManager;
import com.galnovex.chaoke.base.esn.inject.PageInjectManager;
import com.galnovex.chaoke.base.esn.inject.ProjectionInjectManager;
import com.galnovex.chaoke.base.esn.inject.QZInjectManager;
import com.galnovex.chaoke.base.esn.inject.SIgnInjectManager;
import com.galnovex.chaoke.base.esn.inject.ScreenShareInjectManager;
import com.galnovex.chaoke.base.esn.inject.ThemeInjectManager;
import com.galnovex.chaoke.base.esn.inject.UserInjectManager;
import com.galnovex.chaoke.base.esn.inject.XyManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.interfaces.IQuickActionHandler;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.jobs.Priority;
import com.galnovex.chaoke.base.esn.log.EsnDelegateLogger;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.BeaconManager;
import com.galnovex.chaoke.base.esn.manager.JobManagerWrapper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.manager.WpsManager;
import com.galnovex.chaoke.base.esn.util.FlavorType;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.inject.UtilInjectManager;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.util.log.IEsnLogger;
import com.galnovex.chaoke.base.esn.view.QuickActionZone;
import com.galnovex.chaoke.base.esn.vo.App;
import com.galnovex.chaoke.base.esn.vo.AppPlugin;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.BaseObjResBean;
import com.galnovex.chaoke.base.esn.vo.FaceRecogResult;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.chaoke.base.esn.vo.MemberInfoRespBean;
import com.galnovex.chaoke.base.esn.vo.YActivityResult;
import com.galnovex.chaoke.esn.scan.activity.ScanQRCodeActivity;
import com.galnovex.chaoke.micromail.ui.AddMemailActivity;
import com.galnovex.chaoke.skinchange.SkinManager;
import com.galnovex.chaoke.zxing.CaptureActivity;
import com.galnovex.email.bean.MailApp;
import com.galnovex.netlibrary.HttpException;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.activity.ChatCreateActivity;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.deliver.DeliverHandler;
import com.galnovex.sns.im.core.manager.message.MessageReceiptManager;
import com.galnovex.sns.im.db.GroupMemberDbHelper;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYRoster;
import com.galnovex.sns.im.entity.file.ForwardInfo;
import com.galnovex.sns.im.inject.LocationEntity;
import com.galnovex.sns.im.inject.LocationInjectManager;
import com.galnovex.sns.im.manager.FileMessageManager;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.XYUtil;
import com.galnovex.sns.im.util.common.IMSdkInjectManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no state; all of the work happens in init.
 */
public class InjectionInitializer {

    /**
     * Each statement only constructs an implementation and hands it to its manager. The method
     * bodies below run later, when a module calls back through that manager.
     */
    public static void init() {
        MainInjectManager.getInstance().init(new MainInjectManager.Injection() {
            @Override
            public Class getMainClass() {
                return MainActivity.class;
            }

            @Override
            public void setFollowGroups(int qzId, List<FollowData> followList) {
                // Follow groups are cached per qzId in DataCacheManager. onLogout resets that
                // cache, so one account's groups do not carry over to the next.
                DataCacheManager.getInstance().putFollowData(qzId, followList);
            }

            @Override
            public List<FollowData> getFollowGroups(int qzId) {
                return DataCacheManager.getInstance().getFollowData(qzId);
            }

            @Override
            public Class getFrontToFrontUIClass() {
                return FrontToFrontActivity.class;
            }

            @Override
            public Class getTalkCallUIClass() {
                return TalkCallActivity.class;
            }

            @Override
            public Class getBindPhoneUIClass() {
                return BindPhoneActivity.class;
            }

            @Override
            public Class getScheduleUIClass() {
                return NewScheduleActivity.class;
            }

            @Override
            public Class getFeedUIClass() {
                return FeedActivity.class;
            }

            @Override
            public Class getUserInfoModifyUIClass() {
                return UserInfoModifyActivity.class;
            }

        });

        MicroMailInjectManager.getInstance().init(new MicroMailInjectManager.Injection() {
            @Override
            public Class getAddMailClass() {
                return AddMemailActivity.class;
            }
        });

        DuduInjectManager.getInstance().init(new DuduInjectManager.Injection() {
            @Override
            public void checkDuDuAuthAndJumpH5(final Activity activity, final String url, final String name, final String avatarUrl, final int memberId) {
                // The token refresh reports completion through a callback on a thread this code
                // does not control. The ability check, the page start and the toast are therefore
                // posted to the main handler. The ability flag is read only after the refresh, so
                // it reflects the new token.
                DuDuAuthManager.getInstance().refreshTokenAsync(new CompleteCallback() {
                    @Override
                    public void onComplete() {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (DuDuConfigStore.getInstance().isDuDuAbility()) {
                                    jumpToDuduMember(activity, url, name, avatarUrl, memberId);
                                } else {
                                    ToastUtil.showToast(activity, activity.getString(R.string.dudu_call_permission));
                                }
                            }
                        });
                    }
                });
            }

            // Builds the member page URL by appending query parameters to DUDU_H5_URL. name,
            // avatar and the formatted extension number pass through Uri.encode, while memberId is
            // appended as a plain int. For example, memberId 42 and name "A B" give
            // member?memberId=42&name=A%20B&avatar=...&number=.... The url argument is never
            // opened; it only supplies the number.
            public void jumpToDuduMember(Activity activity,String url,String name,String avatarUrl,int memberId) {
                Intent intent = new Intent(activity, WebBrowserActivity.class);
                intent.putExtra("url", ESNUrlConstants.DUDU_H5_URL + "member?memberId=" + memberId + "&name=" + Uri.encode(name) +
                        "&avatar=" + Uri.encode(avatarUrl) + "&number=" + Uri.encode(DuDuAuthManager.formatExtensionNumber(url)));
                // The same navigation-hidden extra is set on the DUDU home page intent and on the
                // browser fragment's arguments.
                intent.putExtra("extra_nav_hidden", true);
                activity.startActivity(intent);
            }

            @Override
            public String transformSystemNum(String url) {
                return DuDuAuthManager.formatExtensionNumber(url);
            }
        });

        // Contacts calls go to three backends: ContactsLocalHelper for cached lookups and paging,
        // ContactsMemberDb for direct database queries, and ContactsManager or FriendManager for
        // requests.
        ContactsInjectManager.getInstance().init(new ContactsInjectManager.Injection() {
            @Override
            public List<ContactsMember> queryById(String id) {
                return ContactsLocalHelper.getInstance().queryById(id);
            }

            @Override
            public List<ContactsMember> queryById(String id, int qzId) {
                return ContactsLocalHelper.getInstance().queryById(id, qzId);
            }

            @Override
            public void getEsnUserInfo(int memberId, ExecCallback<BaseObjResBean<MemberCardRespBean>> resultCallback) {
                // The qz comes from the currently selected one in UserInfoManager, not from the
                // caller.
                ContactsManager.getInstance().getMemberCardFor50(memberId, UserInfoManager.getInstance().getQzId(), resultCallback);
            }

            @Override
            public Class getContactsSelectUIClass() {
                return ContactsSelectActivity.class;
            }

            @Override
            public Class getContactsSelectQunzuUIClass() {
                return ContactsSelectQunzuActivity.class;
            }

            @Override
            public Class getContactsAllFragmentClass() {
                return ContactsAllFragment.class;
            }

            @Override
            public void getAllQzWorkInfoRule() {
                ContactsManager.getInstance().getAllQzWorkInfoRule();
            }

            @Override
            public void getMembersAvatars(int qzId) {
                ContactsManager.getInstance().getMembersAvatars(qzId);
            }

            @Override
            public void requestMyFirstQz() {
                ContactsManager.getInstance().requestMyFirstQz();
            }

            @Override
            public void asyncGetIncrementFriendInviteCount(Context context, ResultCallback<Pair<Integer, YYRoster>> resultCallback) {
                FriendManager.getInstance().asyncGetIncrementFriendInviteCount(context, resultCallback);
            }

            @Override
            public void initSpecialFollow() {
                SpecialFollowManager.getInstance().init();
            }

            @Override
            public void initContactsLocalCache() {
                ContactsLocalHelper.getInstance().init();
            }

            @Override
            public void clearContactsCache() {
                ContactsCacheManager.getInstance().clear();
            }

            @Override
            public Class getContactsGroupMemberUIClass() {
                return ContactsGroupMemberActivity.class;
            }

            @Override
            public Class getContactsGroupUIClass() {
                return ContactsGroupActivity.class;
            }

            @Override
            public Class getSubscribeSearchUIClass() {
                return SubscribeSearchActivity.class;
            }

            @Override
            public Class getFollowGroupManagerUIClass() {
                return FollowGroupManagerActivity.class;
            }

            @Override
            public Class getContactsAllActivityClass() {
                return ContactsAllActivity.class;
            }

            @Override
            public Class getFollowManagerActivityClass() {
                return FollowManagerActivity.class;
            }

            @Override
            public String getDBName() {
                return ContactsMemberDb.getInstance().getDBName();
            }

            @Override
            public List<ContactsMember> queryByPrimaryKey(List<String> ids) {
                return ContactsMemberDb.getInstance().queryByPrimaryKey(ids);
            }

            @Override
            public List<ContactsMember> queryByKey(String key, int qzId, int page, int type, int sortType) {
                return ContactsMemberDb.getInstance().queryByKey(key,qzId,page,type,sortType);
            }

            @Override
            public void batchGetMemberInfos(String memberIds, ExecCallback<BaseListResBean<MemberInfoRespBean>> resultCallback) {
                ContactsManager.getInstance().batchGetMemberInfos(memberIds,resultCallback);
            }

            @Override
            public List<String> getAllSpecialFollowMemberIds() {
                return SpecialFollowManager.getInstance().getAllSpecialFollowMemberIds();
            }

            @Override
            public boolean isFollowed(String memberId) {
                return SpecialFollowManager.getInstance().isFollowed(memberId);
            }

            @Override
            public List<ContactsMember> queryByPage(String key, int qzId, int page, int type) {
                return ContactsLocalHelper.getInstance().queryByPage(key, qzId, page, type);
            }

            @Override
            public void requestContactsByPage(boolean request, String key, int qzId, int page, int type, ResultCallback<List<ContactsMember>> callback) {
                ContactsLocalHelper.getInstance().requestContactsByPage(request, key, qzId, page, type, callback);
            }

            @Override
            public Map<String, String> getWorkStatus(List<String> ids) {
                // ContactsLocalManager is created fresh on each call here and in
                // queryByPrimaryKeyFirst, unlike the singletons used elsewhere.
                return ContactsLocalManager.newInstance().getWorkStatus(ids);
            }

            @Override
            public ContactsMember queryByNumber(String number) {
                return ContactsMemberDb.getInstance().queryByNumber(number);
            }

            @Override
            public List<ContactsMember> queryByPrimaryKeyFirst(String primaryKey, int memberId) {
                return ContactsLocalManager.newInstance().queryByPrimaryKeyFirst(primaryKey, memberId);
            }

            @Override
            public int getDBVersion() {
                // A constant in this code, not a value read from ContactsMemberDb. The contacts
                // module is told whatever number this returns.
                return 10;
            }
        });

        // The IM injection is a separate class because ChatGroupMembersCallback calls back into
        // its toUserData.
        IMInjectManager.getInstance().init(new IMInjectionAdapter());

        IMSdkInjectManager.getInstance().init(new IMSdkInjectManager.Injection() {
            @Override
            public String getVersionName() {
                return SystemUtil.getAppVersionName(ESNBaseApplication.getContext());
            }

            @Override
            public void processHhtQrMsg(Map<String, Object> data) {
                HhtQrCodeManager.getInstance().processHhtQrMsg(data);
            }

            @Override
            public NotificationCompat.Builder getNewMsgChannelBuilder() {
                // New-message notifications are built on the "informid" channel id. The badge
                // provider further down uses "other".
                return NotificationHelper.createNotificationBuilder(YouPuApplication.getContext(), "informid", null);
            }

            @Override
            public void updateForwardFid(ForwardInfo forwardInfo, YYMessage message, ICallback<YYMessage> callback) {
                FileMessageManager.updateForwardFid(forwardInfo, message, callback);
            }

            @Override
            public boolean hasWpsEditPermission() {
                return WpsManager.getInstance().hasEditPermission();
            }

            @Override
            public void addReceiptsJob(String msgId, String top, String user) {
                // Receipts are queued on the shared job manager rather than sent inline. Each job
                // has HIGH priority, runs only when the network is available and waits 5000 ms (5
                // s) before its first run. addJobInBackground returns without waiting for the job
                // to be stored.
                JobManagerWrapper.getInstance().getJobManager()
                        .addJobInBackground(new MessageReceiptManager.ReceiptJob(
                                msgId, top, user,
                                new Params(Priority.HIGH).requireNetwork().delayInMs(5000L)
                        ));
            }
        });

        // Tears down each per-account service so the next login starts from empty state. The
        // contacts, schedule and group-member database singletons are dropped, so the next account
        // gets new instances.
        UserInjectManager.getInstance().init(new UserInjectManager.Injection() {
            // The contacts database is dropped right after the summer-app logout, and the schedule
            // and group-member databases are dropped last, after the data cache reset. Steps run
            // in the order written, except the push-rule update.
            @Override
            public void onLogout() {
                SummerAppManager.getInstance().logout();
                ContactsMemberDb.clearInstance();
                SummerAppManager.getInstance().clearOpenedExts();
                BeaconManager.getInstance().closeBeacon(ESNBaseApplication.getContext());
                DuDuAuthManager.getInstance().stopYunphoneService(ESNBaseApplication.getContext());
                IMManager.getInstance().logoutHWPush();
                IMManager.getInstance().logoutMiPush();
                MeizuPushManager.getInstance().unregister();
                OppoPushManager.getInstance().unregister();
                VivoPushManager.getInstance().disablePush();
                ZhumuMeetingManager.getInstance().logout();
                YYIMChatManager.getInstance().logout();
                // This update is posted rather than run inline. If onLogout runs on the main
                // thread, it executes after this method returns; otherwise it may run alongside
                // the remaining steps.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The cast fixes which updatePushRules overload receives the null.
                        LocationPushManager.updatePushRules((List) null);
                    }
                });
                LoginSPManager.getInstance().clearNcUserInfo();
                ScreenShareManager.getInstance().closeScreenMirroring();
                DataCacheManager.getInstance().reset();
                ScheduleDatabase.clearInstance();
                GroupMemberDbHelper.clearInstance();
            }
        });

        ProjectionInjectManager.getInstance().init(new ProjectionInjectManager.Injection() {
            // Posts an SSO request to URL_INVOKE_PREFIX + "rest/robot/sso" and reports a URL or an
            // error through callback, always with an empty tag except when a real HTTP error is
            // forwarded.
            @Override
            public void getProjectionUrl(final String appCode, final String deviceId, String code, final IHttpCallback callback) {
                final Map<String, String> params = new HashMap<>();
                // String.valueOf on a null appCode or deviceId sends the text "null" rather than
                // omitting the key.
                params.put("action", String.valueOf(appCode));
                params.put("app_id", String.valueOf(deviceId));
                params.put("projection_source", "xiaoyou");
                // TextUtils.isEmpty treats both null and an empty string as empty, so extend_str
                // is sent only for a real code.
                if (!TextUtils.isEmpty(code)) {
                    params.put("extend_str", code);
                }
                String url = ESNUrlConstants.URL_INVOKE_PREFIX + "rest/robot/sso";
                HttpParam param = new HttpParam(url, params, null);
                // Response caching is turned off for this request.
                param.setCacheable(false);
                HttpManager.doPostAsync(param, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
                    @Override
                    public void onStartRequest() {

                    }

                    @Override
                    public void onSuccess(HttpResult httpResult) {
                        if (httpResult == null) {
                            callback.onError(new HttpException(-1, new Exception("http result error")), "");
                            return;
                        }
                        JSONObject obj = JSONObject.parseObject(httpResult.getResult());
                        // A body that parses to null, or one without a data object, is reported
                        // the same way as a null result: HttpException code -1. A data object
                        // without url still succeeds, because getString returns null for a missing
                        // key.
                        if (obj == null || obj.getJSONObject("data") == null) {
                            callback.onError(new HttpException(-1, new Exception("http result error")), "");
                            return;
                        }
                        callback.onSuccess(obj.getJSONObject("data").getString("url"), "");
                    }

                    @Override
                    public void onError(HttpExceptionResult httpExceptionResult) {
                        if (httpExceptionResult == null) {
                            callback.onError(new HttpException(-1, new Exception("http error")), "");
                            return;
                        }
                        // Real HTTP errors forward the library's exception and tag instead of
                        // building a -1 exception.
                        callback.onError(httpExceptionResult.getException(), httpExceptionResult.getTag());
                    }

                });
            }

            @Override
            public void startProjection(Context context, boolean activity, String url, String code) {
                ProjectionManager.getInstance().startProjectionWithCode(context, activity, url, code);
            }
        });

        CordovaInjectManager.getInstance().registerCordovaProvider(new CordovaInjectManager.ICordovaProvider() {
            @Override
            public void webToSummer(final String data) {
                // The response callback is checked on the calling thread and fetched again inside
                // the posted Runnable. The data reaches it on the main thread, wrapped in a Jmodel
                // and serialized with toJson.
                if (SummerAppManager.getInstance().getResponseCallback() != null) {
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            Jmodel jmodel = new Jmodel();
                            jmodel.setData(data);
                            SummerAppManager.getInstance().getResponseCallback().callback(jmodel.toJson());
                        }
                    });
                }
            }

            @Override
            public void faceRecognition(ICallback<Intent> callback) {
                // Starts face recognition through launchLogin with a fixed parameter set. The
                // resulting Intent comes back through callback.
                FaceRecogParam factory = new FaceRecogParam(true, "", "hr_cloud", "", "");
                FaceRecogLauncher recogLauncher = new FaceRecogLauncher();
                recogLauncher.launchLogin(callback, factory);
            }

            @Override
            public void onYhrFaceRecogResult(YActivityResult result, ICallback<FaceRecogResult> callback) {
                new FaceResultHandler().handleResult(callback, result);
            }

        });

        DocInjectManager.getInstance().registerCordovaProvider(new DocInjectManager.IDocProvider() {
            @Override
            public void openWpsViewDoc(Context context, int projectId, int qzId, String name, int size, String path, boolean readOnly, String permission, String role, int isOuterQz, String mqzId, String versionId) {
                // The caller's arguments pass straight through. The remaining ViewDocActivity
                // parameters are filled with null, true and null.
                ViewDocActivity.startViewDoc(context, projectId, qzId, name, size, path, readOnly, permission, role, isOuterQz, mqzId, null, true, null, versionId);
            }

            @Override
            public void openBrowserViewDoc(FragmentActivity activit, @IdRes int id, String url) {
                // The fragment is added, not replaced, into container id, so repeated calls stack
                // fragments in that container. commit is asynchronous, and the transaction is not
                // put on the back stack.
                FragmentTransaction transaction = activit.getSupportFragmentManager().beginTransaction();
                WebBrowserFragment fragment = new WebBrowserFragment();
                Bundle args = new Bundle();
                args.putString("url", url);
                args.putBoolean("extra_nav_hidden", true);
                fragment.setArguments(args);
                transaction.add(id, fragment);
                transaction.commit();
            }
        });

        ScreenShareInjectManager.getInstance().registerCordovaProvider(new ScreenShareInjectManager.ICordovaProvider() {
            @Override
            public void openScreenShare() {
                // Screen share opens the "workbench" top app rather than a screen of its own.
                AppOpener.getInstance().openTopApp("workbench");
            }
        });

        // These hooks run on a qz switch. The mail cache is cleared, the role is stored per qzId,
        // skin data is fetched again, the contacts local cache is re-initialized and customization
        // is reloaded.
        QZInjectManager.getInstance().registerQzProvider(new QZInjectManager.IQzProvider() {
            @Override
            public void handleMailOnQzSwitched() {
                MailApp.clearCache(ESNBaseApplication.getInstance(), false);
            }

            @Override
            public void handleCacheOnQzSwitched(int qzId, String role) {
                LoginSPManager.getInstance().saveQzRole(qzId, role);
            }

            @Override
            public void handleIMOnQzSwitched() {
                // fetchSkinData is called on the calling thread. The refresh is then posted to the
                // main handler, so the view update happens on the UI thread.
                SkinManager.getInstance().fetchSkinData();
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        SkinManager.getInstance().refreshSkin();
                    }
                });

            }

            @Override
            public void handleContactOnQzSwitched() {
                ContactsLocalHelper.getInstance().init();
            }

            @Override
            public void handleCustomizationInfo() {
                // Reloads customization through AppManager's shared customizationCallback with the
                // flag set to true.
                AppHttpManager.getInstance().loadCustomization(AppManager.getInstance().customizationCallback,true);
            }

        });

        LocationInjectManager.getInstance().init(new LocationInjectManager.Injection() {
            @Override
            public void startLocate(final Context context, final LocationInjectManager.ICallback<LocationEntity> callback) {
                // MapManager.startLocation receives two strategies and a null third argument. The
                // first strategy takes one high-accuracy AMap fix; the second asks Google for the
                // last known location. In both, callback gets a LocationEntity on success and null
                // when there is no usable location.
                MapManager.startLocation(false, new Runnable() {
                    @Override
                    public void run() {
                        // A one-element array lets the listener clear the locator even though
                        // anonymous classes can only capture effectively final variables. After
                        // the first fix, locator[0] is null, so any later callback still reports
                        // to callback but skips the stop.
                        final AMapLocator[] locator = new AMapLocator[]{new AMapLocator()};
                        AMapLocationClientOption option = new AmapLocationOption();
                        // High-accuracy mode is combined with the latest once-location and a
                        // disabled cache, so the result is a fresh fix rather than a cached
                        // position.
                        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                        option.setOnceLocationLatest(true);
                        option.setLocationCacheEnable(false);
                        locator[0].init(context, option, new AMapLocationListener() {
                            @Override
                            public void onLocationChanged(AMapLocation location) {
                                // In AMap, error code 0 means success. A null location or any
                                // other code yields onResult(null).
                                if (location == null || location.getErrorCode() != 0) {
                                    callback.onResult(null);
                                } else {
                                    double latitude = location.getLatitude();
                                    double longitude = location.getLongitude();
                                    callback.onResult(new LocationEntity(latitude, longitude));
                                }
                                if (locator[0] != null) {
                                    locator[0].stop();
                                    locator[0] = null;
                                }
                            }
                        });
                        locator[0].start();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        // getLastLocation can succeed with a null Location when the device has no
                        // stored fix; that case becomes onResult(null). Only a success listener is
                        // attached.
                        GoogleLocationManager.getLastLocation(context, new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location == null) {
                                    callback.onResult(null);
                                } else {
                                    double latitude = location.getLatitude();
                                    double longitude = location.getLongitude();
                                    callback.onResult(new LocationEntity(latitude, longitude));
                                }
                            }
                        });
                    }
                }, null);
            }

        });

        DebugUtilInjectManager.getInstance().init(new DebugUtilInjectManager.Injection() {
            @Override
            public FlavorType getFlavorType(Context context) {
                return AppLifecycleHooks.getFlavorType();
            }
        });

        UtilInjectManager.getInstance().init(new UtilInjectManager.Injection() {
            @Override
            public IEsnLogger getLogger() {
                // A new logger instance is returned on each call.
                return new EsnDelegateLogger();
            }
        });

        CommonViewInjectManager.getInstance().init(new CommonViewInjectManager.Injection() {
            @Override
            public void showQuickActionPanel(final Activity activity, View location, final IQuickActionHandler handler) {
                // The pop-show plugins are read from the local database on the IM thread pool.
                // Building and showing the panel is then posted to the main handler, so the query
                // stays off the UI thread. The panel reaches handler.onResult only after it has
                // been shown.
                IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<AppPlugin> popSHowPluginsFromLocal = AppPluginDb.getInstance().getPopSHowPluginsFromLocal();
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                final QuickActionPanel panel = new QuickActionPanel(activity, handler.getAddBtn());
                                panel.setProvider(new QuickActionPanel.IProvider() {
                                    @Override
                                    public android.widget.BaseAdapter getImZoneAdapter() {
                                        // Item ids 0 to 4 are the actionIds the IM click listener
                                        // switches on, so ids here and cases there must change
                                        // together. Chat and scan always appear. The call entry
                                        // needs a non-free version, zh-CN and app 185 to exist,
                                        // and silence needs a non-free version. Mirroring needs
                                        // app "1305" to exist. For example, a free-version user
                                        // with app "1305" present sees ids 0, 2 and 4.
                                        QuickActionZone.ActionAdapter adapter = new QuickActionZone.ActionAdapter(ESNBaseApplication.getContext());

                                        List<QuickActionZone.Item> items = new ArrayList<>();
                                        items.add(new QuickActionZone.Item(0, R.drawable.icon_chat, activity.getString(R.string.create_chat_title)));
                                        boolean freeVersion = ESNApiHandler.getInstacne().isFreeVersion();
                                        App app = YYIMUIProviderHandler.getInstance().getEsnApieProvider().queryAppById(String.valueOf(185));
                                        if (!freeVersion && MultiLanguageUtil.getInstance().languageIsZHCN() && app != null) {
                                            items.add(new QuickActionZone.Item(1, R.drawable.icon_dudu, activity.getString(R.string.create_call_title)));
                                        }
                                        items.add(new QuickActionZone.Item(2, R.drawable.icon_scan, activity.getString(R.string.scan_qrcode_title)));
                                        if (!freeVersion) {
                                            // The label reflects the current state: the
                                            // exit-silence text when already silent, otherwise the
                                            // silence-mode title.
                                            String exitSilence = activity.getString(YYIMSettings.getInstance().isSilenceMode() ? R.string.im_exit_silence : R.string.im_silence_mode_title);
                                            items.add(new QuickActionZone.Item(3, R.drawable.icon_silence_small, exitSilence));
                                        }
                                        App projectionApp = YYIMUIProviderHandler.getInstance().getEsnApieProvider().queryAppById("1305");
                                        if (projectionApp != null) {
                                            items.add(new QuickActionZone.Item(4, R.drawable.im_screen_mirroring_icon,activity.getString(R.string.screen_mirroring)));
                                        }
                                        adapter.setData(items);
                                        return adapter;
                                    }

                                    @Override
                                    public android.widget.BaseAdapter getAppZoneAdapter() {
                                        // The adapter uses the plugin list captured on the worker
                                        // thread. The app-zone click listener indexes the same
                                        // list by position, so the two stay in step.
                                        return new PluginAdapter(popSHowPluginsFromLocal, ESNBaseApplication.getContext());
                                    }

                                    @Override
                                    public QuickActionZone.OnActionItemClickListener getImItemClickListener() {
                                        return new QuickActionZone.OnActionItemClickListener() {
                                            @Override
                                            public void onActionItemClicked(int position, int actionId) {
                                                // Cases 0, 2 and 4 dismiss right after starting
                                                // their action. Case 1 dismisses before the token
                                                // refresh completes. Case 3 dismisses only inside
                                                // onSuccess of the silence toggle.
                                                switch (actionId) {
                                                    case 0:
                                                        Intent intent = new Intent(ESNBaseApplication.getContext(), ChatCreateActivity.class);
                                                        activity.startActivity(intent);
                                                        panel.dismiss();
                                                        break;
                                                    case 1:
                                                        // 检查是否拥有嘟嘟能力
                                                        DuDuAuthManager.getInstance().refreshTokenAsync(new CompleteCallback() {
                                                            @Override
                                                            public void onComplete() {
                                                                YouPuApplication.getMainHandler().post(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        if (DuDuConfigStore.getInstance().isDuDuAbility()) {
                                                                            Intent intent = new Intent(activity, WebBrowserActivity.class);
                                                                            intent.putExtra("url", ESNUrlConstants.DUDU_H5_URL);
                                                                            intent.putExtra("extra_nav_hidden", true);
                                                                            activity.startActivity(intent);
                                                                        } else {
                                                                            ToastUtil.showToast(activity, activity.getResources().getString(R.string.dudu_call_permission));
                                                                        }
                                                                    }
                                                                });

                                                            }
                                                        });

                                                        panel.dismiss();
                                                        break;
                                                    case 2:
                                                        Class clz = UserInfoManager.getInstance().getUseHuaweiScanLibrary() ? ScanQRCodeActivity.class : CaptureActivity.class;
                                                        Intent scanIntent = new Intent(ESNBaseApplication.getContext(), clz);
                                                        activity.startActivity(scanIntent);
                                                        panel.dismiss();
                                                        break;
                                                    case 3:
                                                        // The requested mode is the negation of the current
                                                        // setting. onSuccess reads the setting again to pick
                                                        // the tip text, so the tip describes the state after
                                                        // the toggle.
                                                        DeliverHandler.getInstance().setSilenceMode(!YYIMSettings.getInstance().isSilenceMode(), new YYIMSimpleCallBack() {
                                                            @Override
                                                            public void onSuccess(Object bean) {
                                                                panel.dismiss();
                                                                TextView tipView = handler != null ? handler.getSilenceTipView() : null;
                                                                if (tipView != null) {
                                                                    int resId = YYIMSettings.getInstance().isSilenceMode() ? R.string.im_start_silence : R.string.im_end_silence;
                                                                    tipView.setText(ESNBaseApplication.getContext().getString(resId));
                                                                    // The tip's alpha moves through five keyframes over
                                                                    // 5000 ms. AccelerateDecelerateInterpolator reshapes
                                                                    // overall progress, so the keyframe at fraction 0.25
                                                                    // is reached near 1667 ms and the one at 0.75 near
                                                                    // 3333 ms. The tip holds at 0.7 between those times
                                                                    // before fading out.
                                                                    ObjectAnimator animator = ObjectAnimator.ofFloat(tipView, "alpha", 0f, 0.7F, 0.7F, 0.7F, 0f).setDuration(5000);
                                                                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                                                                    animator.start();
                                                                }
                                                                if (handler != null) {
                                                                    handler.onSilenceModeToggle();
                                                                }
                                                            }
                                                        });
                                                        break;
                                                    case 4:
                                                        // When MainActivity shows the chat tab, the message
                                                        // shortcut opens. For any other tab or any other
                                                        // Activity, the workbench shortcut opens. The same
                                                        // rule picks the location for plugin clicks below.
                                                        String topAppId = (activity != null && activity instanceof MainActivity && ((MainActivity) activity).getCurrentPage() == TabPage.CHAT) ? "shorcut_message" : "shorcut_workbench";
                                                        AppOpener.getInstance().openTopApp(topAppId);
                                                        panel.dismiss();
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        };
                                    }

                                    @Override
                                    public QuickActionZone.OnActionItemClickListener getAppItemClickListener() {
                                        return new QuickActionZone.OnActionItemClickListener() {
                                            @Override
                                            public void onActionItemClicked(int position, int actionId) {
                                                // position indexes the captured plugin list
                                                // directly, and actionId is ignored. The plugin
                                                // opens with location value 1 and a weak reference
                                                // to the activity.
                                                AppPlugin plugin = popSHowPluginsFromLocal.get(position);
                                                String topAppId = (activity != null && activity instanceof MainActivity && ((MainActivity) activity).getCurrentPage() == TabPage.CHAT) ? "shorcut_message" : "shorcut_workbench";
                                                AppManager.getInstance().openPluginByLocation(topAppId, plugin.getServerPluginId(),
                                                        1, new WeakReference<Activity>(activity), null);
                                            }
                                        };
                                    }

                                });
                                panel.show(location, activity);
                                handler.onResult(panel);
                            }
                        });
                    }
                });
            }
        });

        SIgnInjectManager.getInstance().init(
                new SIgnInjectManager.Injection() {
                    @Override
                    public void uploadLocalSignData() {
                        // Both sign managers flush their offline sign data, each with the flag set
                        // to true.
                        DiworkSignManager.syncOfflineSignData(true);
                        SignManager.getInstance().syncOfflineSignData(true);
                    }
                }
        );

        ClientHolder.getInstance().setProvider(new ClientHolder.ClientProvider() {
            @Override
            public OkHttpClient createClient() {
                // HttpManager.init runs inside the provider, so it happens whenever ClientHolder
                // asks for a client rather than at registration. The client is built from
                // HttpRequestExecutor's default config.
                HttpManager.init();
                return HttpRequestExecutor.createClient(HttpRequestExecutor.getDefaultConfig());
            }
        });

        // Registers a provider whose single method returns a notification builder on the "other"
        // channel id.
        me.leolin.shortcutbadger.a.b_2.a().a(new me.leolin.shortcutbadger.a.b_2.a_2() {
            @Override
            public NotificationCompat.Builder a() {
                return NotificationHelper.createNotificationBuilder(YouPuApplication.getContext(), "other", null);
            }
        });

        PageInjectManager.getInstance().init(new PageInjectManager.Injection() {
            @Override
            public void startFingerprintAuth(Context context) {
                // When the context is an Activity, the system transition is suppressed with zero
                // enter and exit animations; other contexts start the screen without that
                // override.
                context.startActivity(new Intent(context, FingerprintUnlockActivity.class));
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(0, 0);
                }
            }

            @Override
            public void showFingerprintDialog(Activity activity) {
                // The dialog is shown through the platform FragmentManager, not the support one,
                // with an empty tag.
                new FingerprintDialog().show(activity.getFragmentManager(), "");
            }
        });

        ThemeInjectManager.getInstance().init(new ThemeInjectManager.Injection() {
            @Override
            public boolean isDark(Context context) {
                return ThemeHelper.isNightMode(context);
            }

            @Override
            public void applyTheme(Activity activity) {
                ThemeHelper.applyTheme(activity);
            }
        });

        XyManager.getInstance().registerProvider(new XyManager.Provider() {
            @Override
            public void startAIXiaoyou(final Activity activity) {
                // Only onPartialResult acts; the begin, error and wakeup-JSON callbacks are empty.
                SpeechManager.getInstance().startWakeup(activity, new RecognitionCallback() {
                    @Override
                    public void onSpeechBegin() {
                    }

                    @Override
                    public void onErrorOccurred(SpeechError error) {

                    }

                    @Override
                    public void onWakeupJson(org.json.JSONObject jsonObject) {
                    }

                    @Override
                    public void onPartialResult(int cmd, final String text) {
                        // Only cmd 1 opens the assistant, passing along the recognized text and
                        // recording a "wakeup" click event. Any other cmd is ignored.
                        if (cmd == 1) {
                            XYUtil.openXiaoyou(activity, true, 0, text);
                            AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "wakeup", "-112");
                        }
                    }
                });
            }

            @Override
            public void stopAIXiaoyou() {
                SpeechManager.getInstance().stopWakeup(ESNBaseApplication.getInstance().getApplicationContext());
            }

            @Override
            public boolean isWakeServiceStart() {
                return XYUtil.isWakeServiceStart();
            }
        });

        PullToRefreshInjectManager.getInstance().init(new PullToRefreshInjectManager.Injection() {

            @Override
            public WebView getPreloadWebView(Context context, int type) {
                // Type 2 uses WebViewManager both for the view and for its availability check, and
                // any other type uses PreloadWebViewManager. The two methods must branch on the
                // same value to stay consistent.
                if (type == 2) {
                    return WebViewManager.getInstance().getWebView(context);
                }
                return PreloadWebViewManager.getInstance().getWebView(context);
            }

            @Override
            public boolean couldUsePreload(Context context, int type) {
                if (type == 2) {
                    return WebViewManager.getInstance().isViewActive(context, null);
                }
                return PreloadWebViewManager.getInstance().isPreloadAvailable(context, null);
            }
        });

        LanguageConfig.getInstance().setProvider(new LanguageConfig.LanguageProvider() {
            @Override
            public String getLanguage() {
                return LanguageUtil.getLanguageString();
            }

            @Override
            public String getGeoLanguage() {
                // The geo language is always English, whatever the app language.
                return "en";
            }
        });

        // Each method forwards to the APICloudManager singleton. start goes through its start2
        // entry.
        APICloudInjectManager.Companion.getInstance().init(new APICloudInjectManager.IDataProvider() {
            @Override
            public FrameLayout getSuperWebView(Context context) {
                return APICloudManager.Companion.getInstance().createWebView(context);
            }

            @Override
            public void start(FrameLayout layout, String url) {
                APICloudManager.Companion.getInstance().start2(layout, url);
            }

            @Override
            public void sendEventToHtml5(FrameLayout layout, @NotNull String eventName, @NotNull org.json.JSONObject data) {
                APICloudManager.Companion.getInstance().sendEvent(layout, eventName, data);
            }

            @Override
            public boolean canGoBack(FrameLayout layout) {
                return APICloudManager.Companion.getInstance().canGoBack(layout);
            }

            @Override
            public void goBack(FrameLayout layout) {
                APICloudManager.Companion.getInstance().goBack(layout);
            }

            @Override
            public void destroy(FrameLayout layout) {
                APICloudManager.Companion.getInstance().destroyWebView(layout);
            }

            @Override
            public void clearCookie() {
                APICloudManager.Companion.getInstance().clearCookies();
            }
        });

    }
}
