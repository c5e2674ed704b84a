/*
 * Turns a tapped business-message card into navigation. router tests the extend_type first, then a
 * mini-program URL, then a plain URL, then the numeric from_type, and opens a browser, a web page,
 * an applet or a native detail page through YYIMUIProviderHandler, recording click/view analytics
 * along the way. Web-page branches first exchange the card URL for a third-party app URL
 * asynchronously through ESNUIRouter, and they open the page only in the success callback.
 * openBusinessUrl is a second entry point that also needs the originating YYMessage for chat
 * context, and the build*Url helpers append query parameters for meeting and task pages.
 */
package com.galnovex.sns.im.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.netlibrary.HttpRequestExecutor;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

import java.util.HashMap;

public class AppBusinessUIRouter {

    public static final int APP_TYPE_TRAIN_DRAW = 3;
    public static final int APP_TYPE_TRAIN_ANSWER = 4;
    public static final int APP_TYPE_TRAIN_CHOOSE = 5;
    public static final int APP_TYPE_TRAIN_NOTE = 6; // 备忘录
    public static final int APP_TYPE_VOTE_HTML = 9;

    /**
     * MEETING_TYPE is also sent as the appId parameter by buildMeetingUrl.
     */
    public static final int MEETING_TYPE = 1002;// 视频会议
    public static final int TASK_TYPE = 1046;// 任务中心
    public static final int APPROVAL_CENTER_TYPE = 1055;// 审批中心

    /**
     * These four codes select router branches by comparison with from_type after
     * JUMPHelper.safeParseInt.
     */
    public static final int SCHEDULE_TYPE = 25;//日程
    public static final int WMAIL_TYPE = 55;//邮件
    public static final int PROJECT_TYPE = 180;//项目
    public static final int VOTE_TYPE = 65;//投票
    public static final int DUDU_TYPE = 185;//嘟嘟

    /**
     * Created eagerly when the class loads, so getInstance needs no null check and always returns
     * this same object.
     */
    private static final AppBusinessUIRouter instance = new AppBusinessUIRouter();

    private AppBusinessUIRouter() {
    }

    public synchronized static AppBusinessUIRouter getInstance() {
        return instance;
    }

    /**
     * Public entry that runs the full routing decision without any space switch or chat context;
     * openBusinessUrl also reuses it for schemeMessage cards.
     */
    public void viewPageOnRouter(Context context, YYAppBusinessEntity yyAppBusinessEntity) {
        router(context, yyAppBusinessEntity);
    }

    /**
     * Asks the user to switch into the space named spacename before opening the card; OK switches
     * to the space parsed from the card's qz_id and reruns router with the same entity only after
     * that succeeds, while a failure shows the error text as a toast.
     */
    private void showSwitchSpaceDialog(final Context context, final YYAppBusinessEntity yyAppBusinessEntity, String spacename) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.switch_space_title));
        String msg = context.getResources().getString(R.string.switch_space_msg, spacename);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        YYIMUIProviderHandler.getInstance().getEsnApieProvider().switchSpace(
                                JUMPHelper.safeParseInt(IMHelper.getQzid(yyAppBusinessEntity.getQz_id())), new YYIMCallBack() {
                            @Override
                            public void onSuccess(Object result) {
                                router(context, yyAppBusinessEntity);
                            }

                            @Override
                            public void onError(int code, String error) {
                                ToastUtil.showShort(context,error);
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }
                        });
                    // The dialog closes as soon as the switch is started, without waiting for its
                    // result, so the routing happens later from the callback.
                    dialog.dismiss();
            }
        });
        // Cancel has an empty handler, so no space is switched and nothing is opened.
        builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Branches are tested in order and the first match wins, so a card with a mini-program URL and
     * a url never takes the url branch. For example, a card with an empty url and from_type "25"
     * reaches the SCHEDULE_TYPE branch. A card that matches none opens nothing but can still reach
     * the app-click tracking at the end.
     */
    private void router( final Context context, final YYAppBusinessEntity yyAppBusinessEntity) {
        // 高级发送的唤端协议跳转普通url
        if (yyAppBusinessEntity.getExtend_type().equals("schemeMessage")) {
            // Only cards whose from_type is exactly the string "-10001" send this extra batch
            // click record, keyed by from_id.
            if(yyAppBusinessEntity.getFrom_type().equals("-10001")){
               DataCollectionManager.getInstance().batchCollectionData("-110","click",yyAppBusinessEntity.getFrom_id()+"");
            }
            // A failure while parsing the URI or launching the ACTION_VIEW intent is only printed,
            // for example when no activity can handle it, so the tap then has no visible effect.
            try {
                //调启系统浏览器查看网页
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);

                Uri content_url = Uri.parse(yyAppBusinessEntity.getUrl());
                intent.setData(content_url);

                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (yyAppBusinessEntity.getExtend_type().equals("cloudApprovalMessage") || yyAppBusinessEntity.getExtend_type().equals("lightAppMessage")) {
            // The URL is resolved asynchronously for the card's space id, and the page opens only
            // in onSuccess; onError is empty, so a failed lookup opens nothing. The -1, -1 fill
            // the slots where the project branch passes the parsed from_type and from_id.
            ESNUIRouter.getInstance().getThridAppUrl(IMHelper.getQzid(yyAppBusinessEntity.getQz_id()), yyAppBusinessEntity.getUrl(), new YYIMCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, result, -1, -1);
                }

                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });

            // Only approval cards record click and view. They do so as soon as the lookup starts,
            // whether or not the page later opens.
            if (!TextUtils.isEmpty(yyAppBusinessEntity.getExtend_type()) && yyAppBusinessEntity.getExtend_type().equals("cloudApprovalMessage")) {
                //---埋点----
                DataCollectionManager.getInstance().collectionData(yyAppBusinessEntity.getFrom_type(), "click", "0");
                DataCollectionManager.getInstance().collectionData(yyAppBusinessEntity.getFrom_type(), "view", "0");
            }
        } else if (!TextUtils.isEmpty(yyAppBusinessEntity.getMiniProgramUrl())) {
            //小程序跳转
            YYIMUIProviderHandler.getInstance().getEsnApieProvider().openApplet(yyAppBusinessEntity.getFrom_type(), yyAppBusinessEntity.getQz_id(), yyAppBusinessEntity.getMiniProgramUrl(), yyAppBusinessEntity.getCustomData());
        } else if (!TextUtils.isEmpty(yyAppBusinessEntity.getUrl())) {
            // Unlike the approval branch, the click and view records here are sent inside
            // onSuccess, only after the resolved page is requested, and they use the batch call
            // tagged message|chat_message.
            ESNUIRouter.getInstance().getThridAppUrl(IMHelper.getQzid(yyAppBusinessEntity.getQz_id()), yyAppBusinessEntity.getUrl(), new YYIMCallBack<String>() {

                @Override
                public void onSuccess(String result) {
                    YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, result, -1, -1);

                    if(!TextUtils.isEmpty(yyAppBusinessEntity.getExtend_type())) {
                        //---埋点----
                        DataCollectionManager.getInstance().batchCollectionData(yyAppBusinessEntity.getFrom_type(),"click","0","message|chat_message");
                        DataCollectionManager.getInstance().batchCollectionData(yyAppBusinessEntity.getFrom_type(),"view","0","message|chat_message");
                    }
                }

                @Override
                public void onError(int code, String error) {
                }

                @Override
                public void onProgress(int progress, String status) {

                }
            });
        } else if (JUMPHelper.safeParseInt(yyAppBusinessEntity.getFrom_type()) == PROJECT_TYPE) {// 项目
            // Project cards open the web address built by getEsnProjectUrl, with the parsed
            // from_type and from_id passed alongside it.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, getEsnProjectUrl(yyAppBusinessEntity), JUMPHelper.safeParseInt(yyAppBusinessEntity.getFrom_type()), JUMPHelper.safeParseInt(yyAppBusinessEntity.getFrom_id()));
            // Native branches record click and view only for cards that carry an extend_type, and
            // they use the non-batch call.
            if(!TextUtils.isEmpty(yyAppBusinessEntity.getExtend_type())) {
                //---埋点----
                DataCollectionManager.getInstance().collectionData(yyAppBusinessEntity.getFrom_type(),"click","0");
                DataCollectionManager.getInstance().collectionData(yyAppBusinessEntity.getFrom_type(),"view","0");
            }
        } else if (JUMPHelper.safeParseInt(yyAppBusinessEntity.getFrom_type()) == SCHEDULE_TYPE) {// 日程
            // The schedule page gets the parsed from_id, then the parsed space id, two nulls and
            // the card's user id.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewScheduleDetailPage(context,JUMPHelper.safeParseInt(yyAppBusinessEntity.getFrom_id()),JUMPHelper.safeParseInt(IMHelper.getQzid(yyAppBusinessEntity.getQz_id())),null,null,yyAppBusinessEntity.getUserid());
            if(!TextUtils.isEmpty(yyAppBusinessEntity.getExtend_type())) {
                //---埋点----
                DataCollectionManager.getInstance().collectionData(yyAppBusinessEntity.getFrom_type(),"click","0");
                DataCollectionManager.getInstance().collectionData(yyAppBusinessEntity.getFrom_type(),"view","0");
            }
        } else if (JUMPHelper.safeParseInt(yyAppBusinessEntity.getFrom_type()) == WMAIL_TYPE) {// 邮件
            // The mail page takes the space id before the mail id, which is the reverse of the
            // schedule call's order.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewMemailDetailPage(context,JUMPHelper.safeParseInt(IMHelper.getQzid(yyAppBusinessEntity.getQz_id())),JUMPHelper.safeParseInt(yyAppBusinessEntity.getFrom_id()));
            if(!TextUtils.isEmpty(yyAppBusinessEntity.getExtend_type())) {
                //---埋点----
                DataCollectionManager.getInstance().collectionData(yyAppBusinessEntity.getFrom_type(),"click","0");
                DataCollectionManager.getInstance().collectionData(yyAppBusinessEntity.getFrom_type(),"view","0");
            }

        } else if (JUMPHelper.safeParseInt(yyAppBusinessEntity.getFrom_type()) == DUDU_TYPE) {// 嘟嘟
            // This page gets only the parsed from_id; no space id is passed.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewDuduInfoPage(context, JUMPHelper.safeParseInt(yyAppBusinessEntity.getFrom_id()));
            if(!TextUtils.isEmpty(yyAppBusinessEntity.getExtend_type())) {
                //---埋点----
                DataCollectionManager.getInstance().collectionData(yyAppBusinessEntity.getFrom_type(),"click","0");
                DataCollectionManager.getInstance().collectionData(yyAppBusinessEntity.getFrom_type(),"view","0");
            }
        }

        // Runs after every branch, including one that opened nothing. With -1 as the default for
        // parseInt, only a positive numeric from_type such as "25" is tracked; "-10001" or
        // non-numeric text is not.
        if (!StringUtil.isEmptyOrNull(yyAppBusinessEntity.getFrom_type())) {
            if (StringUtil.parseInt(yyAppBusinessEntity.getFrom_type(), -1) > 0) {
                AnalysysManager.getInstance().trackAppClick(context, "im", yyAppBusinessEntity.getFrom_type());
            }
        }
    }

    /**
     * Returns an empty string for any card that is not a project. For from_type "180" and from_id
     * 42, the result is PROJECT_URL_PREFIX followed by #ProjectManageView?p_id=42.
     */
    private String getEsnProjectUrl(YYAppBusinessEntity yyAppBusinessEntity) {
        String esnUrl = "";
        if (JUMPHelper.safeParseInt(yyAppBusinessEntity.getFrom_type()) == PROJECT_TYPE) {
            esnUrl = ESNUrlConstants.PROJECT_URL_PREFIX + "#ProjectManageView?p_id=" + yyAppBusinessEntity.getFrom_id();
        }
        return esnUrl;
    }

    /**
     * Passes straight through to the provider's joinMeeting without checking either argument.
     */
    public void startMeeting(String meetName, String meetId) {
        YYIMUIProviderHandler.getInstance().getEsnApieProvider().joinMeeting(meetName, meetId);
    }

    /**
     * Appends code=qzId, appId="1002" from MEETING_TYPE, targetMucId, currentQzId and source=1 to
     * url through HttpRequestExecutor.appendQueryParams.
     */
    public String buildMeetingUrl(String url, String qzId, String targetId, String currentQzId) {
        HashMap<String, String> paramMaps = new HashMap<>();
        paramMaps.put("code", qzId);
        paramMaps.put("appId", MEETING_TYPE + "");
        paramMaps.put("targetMucId", targetId);
        paramMaps.put("currentQzId", currentQzId);
        paramMaps.put("source", "1");
        return HttpRequestExecutor.appendQueryParams(url, paramMaps);
    }

    /**
     * The access token is read at call time, so a URL built earlier keeps whatever token was
     * current when it was built.
     */
    public String buildTaskUrl(String url, String targetId, String qzId) {
        HashMap<String, String> params = new HashMap();
        // 添加token
        params.put("token", UserInfoManager.getInstance().getAccessToken());
        params.put("qzid", qzId);

        params.put("targetMucId", targetId);

        return HttpRequestExecutor.appendQueryParams(url, params);

    }

    /**
     * A null context or entity returns at once. The lightApp and default branches also read fields
     * of message.
     */
    public void openBusinessUrl(Context context, YYAppBusinessEntity yyAppBusinessEntity, YYMessage message) {
        if (null == context || yyAppBusinessEntity == null) {
            return;
        }

        // 高级发送的唤端协议跳转普通url
        if (yyAppBusinessEntity.getExtend_type().equals("schemeMessage")) {
            // Scheme cards go through the shared router, which opens their URL with an ACTION_VIEW
            // intent.
            AppBusinessUIRouter.getInstance().viewPageOnRouter(context, yyAppBusinessEntity);
        } else if (yyAppBusinessEntity.getExtend_type().equals("lightAppMessage")) {
            ((MFragmentActivity) (context)).showProgressDialog("");

            // context was cast to MFragmentActivity just before to show a progress dialog, so
            // callers on this path pass that activity type. This overload of the lookup also
            // forwards the chat group id and chat type, and both callbacks dismiss the dialog
            // first.
            ESNUIRouter.getInstance().getThridAppUrl(IMHelper.getQzid(yyAppBusinessEntity.getQz_id()), yyAppBusinessEntity.getUrl(), message.getChatGroupId(), message.getChat_type(), new YYIMSimpleCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    ((MFragmentActivity) (context)).dismissProgressDialog();
                    YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, result, -1, -1);
                }

                @Override
                public void onError(int code, String error) {
                    ((MFragmentActivity) (context)).dismissProgressDialog();
                    // After the dialog is dismissed, the remaining error handling is left to
                    // YYIMSimpleCallBack's own onError.
                    super.onError(code, error);
                }
            });
        } else {
            // The target is the sender for a one-to-one "chat" message and the opposite-party id
            // for every other chat type.
            String trueTargetId = "";
            if ("chat".equals(message.getChat_type())) {
                trueTargetId = message.getFromId();
            } else {
                trueTargetId = message.getOppoId();
            }
            // Every remaining extend_type opens the business web view with the card title and url
            // plus the chat group, target, chat type and message pid.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().openBusinessWebView(context, yyAppBusinessEntity.getTitle(), yyAppBusinessEntity.getUrl(),
                    message.getChatGroupId(), trueTargetId, message.getChat_type(), message.getPid(), yyAppBusinessEntity);
        }
    }
}
