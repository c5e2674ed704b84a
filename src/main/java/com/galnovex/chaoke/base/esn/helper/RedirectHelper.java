/*
 * Opens app screens from a small set of static entry points, without callers knowing the concrete
 * activity classes. Most methods put their arguments into a Bundle under string keys and hand it
 * to DispatchManager with a DispatchAction. An IJumpCallBack then receives the resolved Intent,
 * adjusts its flags and starts it as a plain start, a start for result, or a start followed by
 * finishing the caller. The remaining methods ask IMInjectManager, MainInjectManager or
 * ContactsInjectManager for a UI class, return silently when none is provided, and build the
 * Intent directly. No state is kept between calls.
 */
package com.galnovex.chaoke.base.esn.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.galnovex.chaoke.base.esn.contants.Consts;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.DiscussionGData;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.inject.MainInjectManager;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RedirectHelper {

    /**
     * 跳转到讨论组聊天
     *
     * @param context
     * @param bean    讨论组数据，其id作为群id
     */
    public static void startDiscussionChat(final Context context, DiscussionGData bean) {
        // 群聊
        final Bundle bundle = new Bundle();
        bundle.putString("EXTRA_CHAT_GROUP_TYPE", "groupchat");
        bundle.putString("EXTRA_CHAT_GROUP_ID", String.valueOf(bean.getId()));
        DispatchManager.getInstance().dispatchEvent(DispatchAction.CHAT, context, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse a chat activity already in the task
                // and close the activities stacked above it, instead of stacking a second chat
                // screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Start chat for result.
     *
     * @param activity    the activity
     * @param groudId     群id
     * @param requestCode the request code
     */
    public static void startChatForResult(Activity activity, String groudId, String chatType, int requestCode) {
        // Unlike startChatPage, this bypasses the dispatcher and builds the Intent from the
        // injected chat class. If no class has been supplied, the call does nothing and the caller
        // gets no result callback.
        Class chatUI = IMInjectManager.getInstance().getChatUIClass();
        if (chatUI == null) {
            return;
        }
        Intent intent = new Intent(activity, chatUI);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", groudId);
        intent.putExtra("EXTRA_CHAT_GROUP_TYPE", chatType);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动个人信息
     *
     * @param context the context
     * @param userId  the user id
     */
    public static void startUserInfo(Context context, int userId) {
        // Delegates with isStatus false, which ends in the six-argument overload with requestCode
        // 0 and forResult true.
        startUserInfo(context, userId, false);
    }

    /**
     * 启动个人信息
     *
     * @param context  the context
     * @param userId   the user id
     * @param isStatus 是否是需要显示状态
     */
    public static void startUserInfo(Context context, int userId, boolean isStatus) {
        // Passes requestCode 0 through the four-argument overload.
        startUserInfo(context, userId, isStatus, 0);
    }

    /**
     * 启动个人信息
     *
     * @param context     the context
     * @param userId      the user id
     * @param isStatus    是否是需要显示状态
     * @param requestCode the request code
     * @param fromJoinby  非空时作为提示传入
     */
    public static void startUserInfo(Context context, int userId, boolean isStatus,
                                     int requestCode, String fromJoinby) {
        // forResult is forced to true here. Worked chain: startUserInfo(ctx, 5) goes to (5,
        // false), then (5, false, 0), then (5, false, 0, ""), then (5, false, 0, "", true). So
        // from an Activity, even the simplest overload launches for result with request code 0.
        startUserInfo(context, userId, isStatus, requestCode, fromJoinby, true);
    }

    /**
     * The overloads all end here. It is the only one that applies the dealer-space check and
     * chooses between a plain start and a start for result.
     */
    public static void startUserInfo(Context context, int userId, boolean isStatus,
                                     int requestCode, String fromJoinby, boolean forResult) {
        // In a dealer space, only an admin may open a member's profile. Any other user's call
        // returns without navigating and without any feedback.
        if (UserInfoManager.getInstance().isDealerSpace() && !UserInfoManager.getInstance().isDealerSpaceAdmin()) {
            return;
        }
        // Final copies let the anonymous IJumpCallBack capture the non-final parameters.
        final Context final_context = context;
        final int final_requestCode = requestCode;
        final boolean final_forResult = forResult;
        final Bundle bundle = new Bundle();
        // The member id's Bundle type depends on the ISYINGXIAO flag: a String in one build mode
        // and an int in the other. The receiving screen must read it with the matching getter, or
        // it will not find the value.
        if (ESNUrlConstants.ISYINGXIAO) {
            bundle.putString(Consts.UserInfo.EXTRA_MEMBER_ID, String.valueOf(userId));
        } else {
            bundle.putInt(Consts.UserInfo.EXTRA_MEMBER_ID, userId);
        }
        bundle.putBoolean("extra_cheat_trust", isStatus);
        // The isolate tip is added only when StringUtil accepts fromJoinby as non-empty, so the
        // receiving screen must tolerate the key being absent.
        if (StringUtil.isNotEmptyOrNull(fromJoinby)) {
            bundle.putString("extra_group_isolate_tip", fromJoinby);
        }
        DispatchManager.getInstance().dispatchEvent(DispatchAction.VIEW_CONTACT, context, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                // Only an Activity can start for result. Any other Context falls back to a plain
                // start, so forResult and requestCode are ignored there.
                if (final_context instanceof Activity) {
                    if (final_forResult) {
                        ((Activity) final_context).startActivityForResult(
                                intent, final_requestCode);
                    } else {
                        final_context.startActivity(intent);
                    }
                } else {
                    final_context.startActivity(intent);
                }
            }
        });
    }

    public static void startUserInfo(Context context, int userId, boolean isStatus,
                                     int requestCode) {
        // Supplies an empty fromJoinby and continues through the five-argument overload, which
        // forces forResult to true.
        startUserInfo(context, userId, isStatus, requestCode, "");
    }

    /**
     * 启动通话相关界面
     *
     * @param context
     * @param model
     * @param members
     */
    public static void startTalkCall(Context context, int model, ArrayList<TalkMember> members) {
        Bundle bundle = new Bundle();
        bundle.putInt("model", model);
        // members must be a list of Parcelables, so TalkMember is stored with
        // putParcelableArrayList.
        bundle.putParcelableArrayList("members", members);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.TALK_CALL, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                // This is the only callback in the class that guards against a null Intent from
                // the dispatcher.
                if (intent != null) context.startActivity(intent);
            }
        });
    }

    /**
     * 启动登录界面，使用FLAG_ACTIVITY_CLEAR_TOP
     *
     * @param context
     * @param fromGesture 是否从手势验证进入
     */
    public static void startLogin(final Context context, boolean fromGesture) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("data", fromGesture);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.LOGIN, context, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                // setFlags replaces any flags the dispatcher already set on the Intent, leaving
                // only CLEAR_TOP. The chat and main helpers use addFlags instead, which keeps
                // existing flags.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 启动手势权限验证界面
     *
     * @param context
     * @param gestureType 手势操作类型
     */
    public static void startGestureVerify(final Context context, int gestureType) {
        Bundle bundle = new Bundle();
        bundle.putInt(Consts.Gesture.GESTURE_TYPE, gestureType);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.GESTURE_VERIFY, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * 启动网页（h5）
     *
     * @param context
     * @param url
     * @param isHiddenMenu
     */
    public static void startWebBrowserWithImShare(final Context context, String url, boolean isHiddenMenu, boolean isShareToWx) {
        final Context final_context = context;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("extra_nav_hidden_menu", isHiddenMenu);
        bundle.putBoolean("extra_nav_right_click_im_share", isShareToWx);
        // The right-button mode is "imShareMode" only when sharing is requested; otherwise an
        // empty string is stored rather than leaving the key out.
        bundle.putString("nav_right_mode", isShareToWx ? "imShareMode" : "");
        if (isShareToWx) {
            // The share payload carries the page URL plus the current circle and user ids from
            // UserInfoManager. The icon is empty and from_id/from_type are "0". It is attached
            // only when isShareToWx is true.
            YYAppBusinessEntity shareMessage = new YYAppBusinessEntity();
            shareMessage.setExtend_type("shareMessage");
            shareMessage.setUrl(url);
            shareMessage.setIcon("");
            shareMessage.setQz_id(String.valueOf(UserInfoManager.getInstance().getQzId()));
            shareMessage.setFrom_id("0");
            shareMessage.setFrom_type("0");
            shareMessage.setUserid(String.valueOf(UserInfoManager.getInstance().getMuserId()));
            bundle.putSerializable("SHARE_BUSINESS_ENTITY", shareMessage);
        }
        DispatchManager.getInstance().dispatchEvent(DispatchAction.WEB_BROWSER, context, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                final_context.startActivity(intent);
            }
        });
    }

    public static void startWebBrowser(final Context context, String url, boolean isHiddenMenu) {
        // Convenience form that never attaches the share entity and sets nav_right_mode to an
        // empty string.
        startWebBrowserWithImShare(context, url, isHiddenMenu, false);

    }

    public static void startAPICloudActivity(final Activity context, String url) {
        final Activity final_context = context;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // The load-type extra tells the APICloud screen how to treat the url; here it is always
        // the web variant.
        bundle.putString("extra_api_cloud_load_type", "extra_api_cloud_load_type_web");

        DispatchManager.getInstance().dispatchEvent(DispatchAction.API_CLOUD, context, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                final_context.startActivity(intent);
                // The calling activity is finished right after the new one starts, so pressing
                // back does not return to it.
                final_context.finish();
            }
        });
    }

    /**
     * 启动聊天页
     *
     * @param context
     * @param groupId
     * @param groupType 聊天类型（群聊："groupchat"）
     */
    public static void startChatPage(final Context context, String groupId, String groupType) {
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_CHAT_GROUP_ID", groupId);
        bundle.putString("EXTRA_CHAT_GROUP_TYPE", groupType);
        // Unlike startDiscussionChat, no CLEAR_TOP flag is added, so an existing chat screen is
        // not reused.
        DispatchManager.getInstance().dispatchEvent(DispatchAction.CHAT, context, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * Builds the chat Intent directly from the injected class. Besides the group id and type, it
     * passes the message date to open at and a caller-origin code; goDiscussionChat passes 0 for
     * both.
     */
    public static void startChat(Context context, String groudId, String chatType, long initMessageDate, int from) {
        Class chatUI = IMInjectManager.getInstance().getChatUIClass();
        if (chatUI == null) {
            return;
        }
        Intent intent = new Intent(context, chatUI);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", groudId);
        intent.putExtra("EXTRA_CHAT_GROUP_TYPE", chatType);
        intent.putExtra("EXTRA_INIT_MESSAGE_DATE", initMessageDate);
        intent.putExtra("EXTRA_FROM", from);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 启动群聊天界面
     *
     * @param activity
     * @param qzId
     * @param groupId
     */
    public static void goDiscussionChat(Context activity, String qzId, String groupId) {
        // The qz id and group id are combined by JUMPHelper into the IM group id before the group
        // chat opens.
        startChat(activity, JUMPHelper.buildIMDGroupId(qzId, groupId), "groupchat", 0, 0);
    }

    /**
     * 跳转到群组信息页
     *
     * @param context
     * @param otherUserId
     */
    public static void openChatGroupInfoPage(Activity context, String otherUserId) {
        // The otherUserId argument is stored under the group-id extra. If no group-info class is
        // injected, the call returns silently.
        Class clss = IMInjectManager.getInstance().getChatGroupInfoClass();
        if (clss == null) {
            return;
        }
        Intent intent = new Intent(context, clss);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", otherUserId);
        context.startActivity(intent);
    }

    /**
     * Two overloads share the GROUP_QRCODE action. SHOW_MARK tells the target which layout to use:
     * a scan result with the QR info, or an error.
     */
    public static void startQrcodePage(final Context context, Serializable qrcodeInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("SHOW_MARK", "CHAT_GROUP_SCAN_RESULT");
        bundle.putSerializable("QRCODE_INFO", qrcodeInfo);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.GROUP_QRCODE, context, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    public static void startQrcodePage(final Context context, int errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("SHOW_MARK", "CHAT_GROUP_ERROR_RESULT");
        // The int errorMsg is autoboxed to Integer to fit putSerializable, so the receiver must
        // read it as a Serializable or an Integer, not with getInt.
        bundle.putSerializable("ERROR_MSG", errorMsg);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.GROUP_QRCODE, context, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * The web page opens for result. setFlags in the callback discards any flags the dispatcher
     * set and keeps only CLEAR_TOP.
     */
    static public void startWebBrowserForResult(Activity context, String url, boolean hiddenMenu, final int code, boolean hiddenRight) {
        final Activity final_context = context;
        final int final_code = code;
        final Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("extra_nav_hidden_menu", hiddenMenu);
        bundle.putBoolean("extra_nav_hidden_right", hiddenRight);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.WEB_BROWSER, context, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                final_context.startActivityForResult(intent, final_code);
            }
        });
    }


    /**
     * 打开文档详情页
     *
     * @param context
     * @param fileId
     */
    public static void startDocView(Context context, String fileId) {
        // Fills in defaults: fromDrive 0, the current circle id from UserInfoManager, replyId 0,
        // no share code, ext_flag -1 and no secret. It reaches the eight-argument overload through
        // the seven-argument one.
        startDocView(context, 0, UserInfoManager.getInstance().getQzId(), fileId, 0, null, -1);
    }

    /**
     * This variant passes a whole FileModel instead of ids. It also records a data-collection
     * event right after dispatching, whether or not the jump callback fires.
     */
    public static void startDocView(final Context context, int fromDrive, FileModel fileModel) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", fromDrive);
        bundle.putSerializable("model", fileModel);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.DOC, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });

        DataCollectionManager.getInstance().collectionData("-11", "click", "0");
    }

    /**
     * Same as the FileModel variant, plus the share code (stored under "file_path") and the ext
     * flag. It also records the same data-collection event.
     */
    public static void startDocView(final Context context, int fromDrive, FileModel fileModel, String shareCode, int ext_flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", fromDrive);
        bundle.putSerializable("model", fileModel);
        bundle.putString("file_path", shareCode);
        bundle.putInt("extflag", ext_flag);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.DOC, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });

        DataCollectionManager.getInstance().collectionData("-11", "click", "0");
    }

    /**
     * Passes replyId 0, a null share code and ext_flag -1.
     */
    public static void startDocView(Context context, int fromDrive, int qzId, String fids) {
        startDocView(context, fromDrive, qzId, fids, 0, null, -1);
    }

    public static void startDocView(Context context, int fromDrive, int qzId, String fids, String shareCode, int ext_flag) {
        // Passes replyId 0 and keeps the caller's share code and flag.
        startDocView(context, fromDrive, qzId, fids, 0, shareCode, ext_flag);
    }

    public static void startDocView(Context context, int fromDrive, int qzId, String fids, int replyId, String shareCode, int ext_flag) {
        // Adds a null secret, so only direct callers of the eight-argument overload can pass one.
        startDocView(context, fromDrive, qzId, fids, replyId, shareCode, ext_flag, null);
    }

    /**
     * The fids string, circle id and reply id are passed as separate extras; the reply id goes
     * under the "position" key. Unlike the FileModel variants, this path records no
     * data-collection event.
     */
    public static void startDocView(final Context context, int fromDrive, int qzId, String fids, int replyId, String shareCode, int ext_flag, String secret) {
        Bundle bundle = new Bundle();
        bundle.putInt("from_type", fromDrive);
        bundle.putString("fids", fids);
        bundle.putInt("qz_id", qzId);
        bundle.putInt("position", replyId);
        bundle.putString("file_path", shareCode);
        bundle.putString("file_secret", secret);
        bundle.putInt("extflag", ext_flag);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.DOC, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * 扫码登录
     *
     * @param context
     * @param qt
     * @param secret
     */
    public static void startScanLogin(final Context context, String qt, String secret) {
        Bundle bundle = new Bundle();
        bundle.putString("qt", qt);
        bundle.putString("secret", secret);
        // The qt and secret values from a scanned code are forwarded unchanged to the scan-login
        // screen.
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SCAN_LOGIN, context, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * isForResult is always true in this version. The callback sets a fixed action string on the
     * Intent before starting it for result.
     */
    public static void startBindPhoneForResult(final Activity context, boolean isPhoneBind, String phoneNumber, final int requestCode) {
        final Activity final_context = context;
        final Bundle bundle = new Bundle();
        bundle.putBoolean("is_phone_bind", isPhoneBind);
        bundle.putString("phone_number", phoneNumber);
        bundle.putBoolean("isForResult", true);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.BIND_PHONE, context, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {
                intent.setAction("dudu");
                final_context.startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * 跳转到聊天
     *
     * @param context
     */
    public static void startTalk(final Context context) {
        // No Bundle is built, so null is passed as the event data for the TALK action; GOMAIN
        // below does the same.
        DispatchManager.getInstance().dispatchEvent(DispatchAction.TALK, context, null, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                context.startActivity(intent);
            }
        });
    }

    /**
     * 跳转到首页
     *
     * @param context
     */
    public static void startMain(final Context context) {
        DispatchManager.getInstance().dispatchEvent(DispatchAction.GOMAIN, context, null, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                // addFlags keeps any flags already on the dispatched Intent and adds CLEAR_TOP, so
                // returning to main closes the screens above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 跳转到发送站内信界面
     *
     * @param context
     * @param receiverList
     * @param isWithDraft
     */
    public static void sendMemail(final Context context, int qzId,
                                  ArrayList<String> receiverList, boolean isWithDraft) {
        final Bundle bundle = new Bundle();
        // The receiver list may be empty. open_draft tells the compose screen whether to load a
        // draft, and qz_id is the circle to send within.
        bundle.putStringArrayList("receiver_list", receiverList);
        bundle.putBoolean("open_draft", isWithDraft);
        bundle.putInt("qz_id", qzId);
        DispatchManager.getInstance().dispatchEvent(DispatchAction.ADD_EMAIL, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 跳转到动态操作页
     *
     * @param context
     * @param spaceId
     * @param fromfeed
     */
    public static void startFeedOperate(final Context context, int spaceId, int fromfeed,
                                        FileModel fileModel) {
        final Bundle bundle = new Bundle();
        bundle.putInt("from_type", fromfeed);
        bundle.putInt("crossSpaceId", spaceId);
        bundle.putSerializable("file_model", fileModel);
        // spaceId is stored under "crossSpaceId" and the FileModel under "file_model". This naming
        // differs from the doc viewer's "model" key, so the two screens do not share extras.
        DispatchManager.getInstance().dispatchEvent(DispatchAction.FEED_OPERATE, context, bundle, new IJumpCallBack() {
            @Override
            public void onJump(Intent intent) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }

    /**
     * 跳转到系统设置
     *
     * @param context
     */
    public static void startSetting(Context context) {
        // Opens the system Settings screen through the platform's action string; no dispatcher or
        // injected class is involved.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * 选择或修改群员，
     *
     * @param context
     * @param token   操作类型
     * @param users
     * @param code
     */
    public static void startImMember(final Activity context, final String token,
                                     final ArrayList<UserData> users, final int code) {
        final Bundle bundle = new Bundle();
        // The Bundle is empty. All extras are put straight onto the dispatched Intent inside the
        // callback, so they are added only after the dispatcher resolves the target.
        DispatchManager.getInstance().dispatchEvent(DispatchAction.START_IM_MEMBER, context, bundle, new IJumpCallBack() {

            @Override
            public void onJump(Intent intent) {

                intent.putExtra("EXTRA_CHAT_GROUP_ID", "-1");
                intent.putExtra("EXTRA_TOKEN", token);
                ArrayList<String> selected_jids = new ArrayList<>();
                selected_jids.add(YYIMSessionManager.getInstance().getUserId());

                List<YYChatGroupMember> list = new ArrayList<>();
                // users must not be null. Each UserData becomes a YYChatGroupMember holding its
                // numeric id as a String, its name and its avatar.
                for (UserData userData : users) {
                    YYChatGroupMember chatGroupMember = new YYChatGroupMember(userData.getId() + "", userData.getName(), userData.getAvatar());
                    list.add(chatGroupMember);
                }
                // The list is declared as List, so the cast selects the Serializable putExtra
                // overload. The runtime ArrayList is Serializable.
                intent.putExtra("EXTRA_ALL_USER", (Serializable) list);
                context.startActivityForResult(intent, code);
            }
        });

    }

    /**
     * 企业公共号详情
     *
     * @param context
     * @param accountId
     */
    public static void startPubAccountInfoForResult(Activity context, String accountId, int requestCode) {
        // The account id is passed under PUB_ACCOUNT_ID. With no injected class, the caller gets
        // no result for requestCode.
        Class pubAccountInfoUI = IMInjectManager.getInstance().getPubAccountInfoClass();
        if (pubAccountInfoUI == null) {
            return;
        }
        Intent intent = new Intent(context, pubAccountInfoUI);
        intent.putExtra("PUB_ACCOUNT_ID", accountId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动面对面页面
     *
     * @param context
     */
    public static void startFrontToFront(Activity context) {
        // Starts the injected front-to-front screen with no extras, or does nothing if no class is
        // registered.
        Class frontToFrontUI = MainInjectManager.getInstance().getFrontToFrontUIClass();
        if (frontToFrontUI == null) {
            return;
        }
        context.startActivity(new Intent(context, frontToFrontUI));
    }

    /**
     * 创建群组页面
     *
     * @param context
     */
    public static void startGroupCreateForResult(Activity context, int requestCode) {
        // The group-create screen is started for result with no extras.
        Class groupCreateUI = IMInjectManager.getInstance().getGroupCreateUIClass();
        if (groupCreateUI == null) {
            return;
        }
        context.startActivityForResult(new Intent(context, groupCreateUI), requestCode);
    }

    /**
     * 启动通话页面
     * @param context
     * @param members
     */
    public static void startTalkCallForResult(Activity context, ArrayList<TalkMember> members, int requestCode) {
        // Unlike startTalkCall, this bypasses the dispatcher and hard-codes the model extra to 1
        // instead of taking it as a parameter.
        Class talkCallUI = MainInjectManager.getInstance().getTalkCallUIClass();
        if (talkCallUI == null) {
            return;
        }
        Intent intent = new Intent(context, talkCallUI);
        intent.putExtra("model", 1);
        intent.putParcelableArrayListExtra("members", members);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 启动绑定电话页面
     * @param context
     * @param isPhoneBind
     * @param phoneNumber
     * @param action
     * @param isForResult
     * @param requestCode
     */
    public static void startBindPhoneForResult(Activity context, boolean isPhoneBind, String phoneNumber, String action, boolean isForResult, int requestCode) {
        // The general bind-phone form sends action and isForResult in a Bundle attached with
        // putExtras. The dispatcher variant above always sets isForResult to true and sends no
        // action key.
        Class bindPhoneUI = MainInjectManager.getInstance().getBindPhoneUIClass();
        if (bindPhoneUI == null) {
            return;
        }
        Intent intent = new Intent(context, bindPhoneUI);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_phone_bind", isPhoneBind);
        bundle.putString("phone_number", phoneNumber);
        bundle.putString("action", action);
        bundle.putBoolean("isForResult", isForResult);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The user id is passed as other_member_id, so the schedule screen shows another member's
     * schedule.
     */
    public static void startSchedule(Activity context, int userId) {
        Class scheduleUI = MainInjectManager.getInstance().getScheduleUIClass();
        if (scheduleUI == null) {
            return;
        }
        Intent intent = new Intent(context, scheduleUI);
        intent.putExtra("other_member_id", userId);
        context.startActivity(intent);
    }

    /**
     * user_info is passed through as an opaque string.
     */
    public static void startFeed(Activity context, String user_info) {
        Class feedUI = MainInjectManager.getInstance().getFeedUIClass();
        if (feedUI == null) {
            return;
        }
        Intent intent = new Intent(context, feedUI);
        intent.putExtra("user_info", user_info);
        context.startActivity(intent);
    }

    /**
     * 启动修改用户信息页面
     * @param context
     * @param requestCode
     */
    public static void startUserInfoModifyForResult(Activity context, int requestCode) {
        // The modify-profile screen is started for result with no extras.
        Class modifyUI = MainInjectManager.getInstance().getUserInfoModifyUIClass();
        if (modifyUI == null) {
            return;
        }
        context.startActivityForResult(new Intent(context, modifyUI), requestCode);
    }

    /**
     * 订阅号搜索
     * @param context
     * @param requestCode
     * @param isForResult
     */
    public static void startSubscribeSearch(Context context, int requestCode, boolean isForResult) {
        // The type extra is fixed at 2. As in startUserInfo, the screen is started for result only
        // when a result is asked for and the context is an Activity.
        Class searchUI = ContactsInjectManager.getInstance().getSubscribeSearchUIClass();
        if (searchUI == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, searchUI);
        intent.putExtra("type", 2);
        if (isForResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }


}
