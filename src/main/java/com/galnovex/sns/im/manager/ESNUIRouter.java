/*
 * Routes a tapped notification message to the page, chat, applet or web address that its
 * type_detail selects, and builds the web addresses some of those targets need. viewPageOnRoute
 * walks one long if/else chain over ESNNoticeDetailEnum values, and the first matching branch
 * wins. It uses getNoticeFromId to choose which id in the payload names the target and getEsnUrl
 * to turn that id into a URL. canViewEsnDetail answers the same type question as a yes/no without
 * opening anything. The getThridAppUrl and getRealViewUrl methods fill placeholders in third-party
 * URLs, fetching a code from ESNApiHandler when needed, and hand the result to a YYIMCallBack;
 * after a getCode round trip a successful result is posted to the main handler.
 */
package com.galnovex.sns.im.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.FeedData;
import com.galnovex.chaoke.base.esn.data.QunzuData;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.manager.AnalysysManager;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.EncryptUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChatActivity;
import com.galnovex.sns.im.activity.GroupNoticeDetailActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.esn.YYEsnTokenResult;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.entity.todocenter.YYTodoItem;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.message.UrlUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no mutable fields; each method works only from its arguments, the two constant keys below
 * and shared managers such as UserInfoManager and YYIMUIProviderHandler.
 */
public class ESNUIRouter {

    /**
     * Created once in the static initializer when the class is first loaded, so getInstance never
     * returns null and never builds a second router.
     */
    private static final ESNUIRouter instance;

    static{
        instance = new ESNUIRouter();
    }

    /**
     * Name of the URL query parameter that can switch on the system browser in the third-party app
     * branch of viewPageOnRoute.
     */
    private final String USE_DEFAULT_BROWSER_KEY = "systemDefaultBrowser";

    /**
     * Query value of systemDefaultBrowser that switches the system browser on; any other non-empty
     * value leaves only the notice's own flag to decide.
     */
    private final String USE_DEFAULT_BROWSER_VALUE = "1";

    /**
     * Private so the static instance stays the only one.
     */
    private ESNUIRouter(){

    }

    /**
     * Returns the instance set in the static block; the lock only guards a read of an already
     * assigned final field.
     */
    public static synchronized ESNUIRouter getInstance(){
        return instance;
    }

    /**
     * Where the tap came from; only the group-notice branch of viewPageOnRoute looks at it, and
     * only WorkNotify changes its behaviour.
     */
    public enum From{
        Unknown,
        WorkNotify
    }

    /**
     * Entry for callers with no source; Unknown makes group notices open the chat directly,
     * without the group-info request.
     */
    public void viewPageOnRoute(Context context, YYMessage message){
        viewPageOnRoute(context, message, From.Unknown);
    }

    /**
     * The destination depends only on esnSrcData.getType_detail(). Branches are tested top to
     * bottom and the first match wins, so a value listed in more than one branch (REPLY_REPLY
     * appears in the feed branch first) is handled by the earliest. Most branches then record
     * click and view with DataCollectionManager when the notice type is non-zero, and several also
     * call AnalysysManager.trackAppClick under "notices". A type_detail that no branch lists does
     * nothing.
     */
    public void viewPageOnRoute(final Context context, YYMessage message, From from){
        // Read up front because the SCHEDULE_INVITE test below needs it: an invite whose pending
        // state is 2 is not routed to the schedule page.
        int pendingeState = message.getPendingeState();
        ESNSrcData esnSrcData;
        // Any exception while reaching the ESN source data, such as a message with no chat
        // content, ends routing silently instead of propagating out of the tap handler.
        try {
            esnSrcData = message.getChatContent().getEsnSrcData();
        }catch (Exception e){
            return;
        }
        // A message with no ESN source data has nothing to route.
        if(esnSrcData == null){
            return;
        }
        // Feed-style notices, meaning posts, shares, likes, saves, reply praise and their replies,
        // all open the feed detail page keyed by the feed id that getNoticeFromId extracts.
        if(ESNNoticeDetailEnum.SPEECH_ADD.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SHARE_SPEECH.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SPEECH_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SPEECH_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.REPLY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SPEECH_LIKE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SPEECH_SAVE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.REPLY_PRAISE.getValue().equals(esnSrcData.getType_detail())) {//消息动态
            // -1 aborts with no feedback; 0 is handled as a missing feed below; any other value
            // opens the page.
            int id = getNoticeFromId(esnSrcData);
            if(id == -1){
                return;
            }
            if(id == 0){
                // Only types whose type_detail string contains the substring "speech" show the
                // feed_delete_info toast; a zero id on any other type in this branch does nothing.
                if (!TextUtils.isEmpty(esnSrcData.getType_detail()) && esnSrcData.getType_detail().contains("speech")) {
                    ToastUtil.showToast(context, context.getString(R.string.feed_delete_info));
                }
            }else{
                // Only the id is set on the FeedData handed to the feed detail page.
                FeedData data = new FeedData();
                data.setId(id);
                YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewFeedDetailPage(context, data);
                // Collection calls are keyed by the numeric type as a string, so type 12 gives key
                // "12"; a type of 0 skips them. The same guard and click/view pair repeat in most
                // branches below.
                if (esnSrcData.getType() != 0) {
                    DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                    DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
                }
            }
        } else if (ESNNoticeDetailEnum.DAILY_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DAILY_REPLY_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DAILY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DAILY_REPLY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DAILY_RECOMMEND.getValue().equals(esnSrcData.getType_detail())) {
            // 日报通知不跳转
            //u订单
        } else if (ESNNoticeDetailEnum.U_ORDER.getValue().equals(esnSrcData.getType_detail()) ) {
            // For U_ORDER getEsnUrl returns the notice's own detail_url, or "" when it is null;
            // the id from getNoticeFromId (the plain from_id here) is passed alongside the type.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, getEsnUrl(esnSrcData), esnSrcData.getType(), getNoticeFromId(esnSrcData));
            if (esnSrcData.getType() != 0) {
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
            }
            //邮件
        } else if (ESNNoticeDetailEnum.VMAIL_NEW.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VMAIL_APPEND.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VMAIL_NEW_AT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VMAIL_REPLY_AT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VMAIL_REPLY.getValue().equals(esnSrcData.getType_detail())) {
            // Mail notices open by qz_id plus the notice id, which is the plain from_id because
            // getNoticeFromId has no mail case.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewMemailDetailPage(context, esnSrcData.getQz_id(), getNoticeFromId(esnSrcData));
            if (esnSrcData.getType() != 0) {
                // Unlike the other branches, mail collection uses the fixed key "-2" rather than
                // the notice type and logs view before click; only the trackAppClick call carries
                // the type.
                DataCollectionManager.getInstance().collectionData("-2", "view", "0");
                DataCollectionManager.getInstance().collectionData("-2", "click", "0");
                // trackAppClick receives the application context from ESNBaseApplication, not the
                // context passed in.
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(),"notices", String.valueOf(esnSrcData.getType()));
            }
        } else if (ESNNoticeDetailEnum.ANNOUNCE_NEW.getValue().equals(esnSrcData.getType_detail())
                || ((ESNNoticeDetailEnum.ANNOUNCE_REPLY.getValue().equals(esnSrcData.getType_detail()) ||
                ESNNoticeDetailEnum.ANNOUNCE_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())) &&
                TextUtils.isEmpty(esnSrcData.getSrcData().getParentFeedId()))) {
            // ANNOUNCE_NEW always lands here; ANNOUNCE_REPLY and ANNOUNCE_REPLY_QUAN land here
            // only when the source has no parent feed id, and getNoticeFromId then returns the
            // announcement's own id from fromSrcData. The test for the two reply types needs
            // getSrcData() to be non-null.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewAnnounceDetailPage(context, getNoticeFromId(esnSrcData), esnSrcData.getQz_id());
            if (esnSrcData.getType() != 0) {
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(),"notices", String.valueOf(esnSrcData.getType()));
            }
        } else if (ESNNoticeDetailEnum.ANNOUNCE_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.REPLY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.ANNOUNCE_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())) {
            // Reached by announcement replies that carry a parent feed id; getNoticeFromId then
            // returns that parent id, so parentFeedId "77" opens the reply page for 77.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewAnnounceReplyPage(context, getNoticeFromId(esnSrcData), esnSrcData.getQz_id());
            if (esnSrcData.getType() != 0) {
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(),"notices", String.valueOf(esnSrcData.getType()));
            }
        } else if (ESNNoticeDetailEnum.TASK_TRANSFERRED.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.REPLY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_OPEN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_STARTNOTICE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_ENDNOTICE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_EVALUATION.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_TRANSFERRED.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_ACCEPT.getValue().equals(esnSrcData.getType_detail())) {
            //任务评论，任务操作
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, getEsnUrl(esnSrcData), esnSrcData.getType(), getNoticeFromId(esnSrcData));
            // The task web page opened just above uses getEsnUrl's task/task/detail/task_id/ path.
            // For TASK_REPLY and TASK_REPLY_QUAN the appended id is the reply id, and for the
            // other task types it is the from_id. The usual click, view and trackAppClick logging
            // follows when the type is non-zero.
            if (esnSrcData.getType() != 0) {
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(),"notices", String.valueOf(esnSrcData.getType()));
            }
        }else if(ESNNoticeDetailEnum.TASK_SUBMIT.getValue().equals(esnSrcData.getType_detail())){
            //提交任务
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewTaskCommentPage(context, getNoticeFromId(esnSrcData));
        }
        else if (ESNNoticeDetailEnum.TASK_INFORM.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_INVITE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_INJOIN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_RESTART.getValue().equals(esnSrcData.getType_detail())) {
            //任务通知，任务邀请
           YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, getEsnUrl(esnSrcData), esnSrcData.getType(), getNoticeFromId(esnSrcData));
            // Inform, invite, join and restart notices reach the same task detail web page through
            // getEsnUrl, keyed by from_id, and log the same way; the TASK_SUBMIT branch just above
            // opens a native comment page instead and logs nothing.
            if (esnSrcData.getType() != 0) {
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(),"notices", String.valueOf(esnSrcData.getType()));
            }
        } else if (ESNNoticeDetailEnum.SCHEDULE_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SCHEDULE_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.REPLY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || (ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(esnSrcData.getType_detail()) && pendingeState != 2) ||
                ESNNoticeDetailEnum.SCHEDULE_ACCEPT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.AGENDA_UPDATE_PARTS.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.AGENDA_REPLY_NOTICE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SCHEDULE_NOTICE.getValue().equals(esnSrcData.getType_detail())
        ) {//日程评论
            // Schedule notices pass the message's chat group id and chat type plus the author id
            // as a string. For the two SCHEDULE_REPLY types the id is the schedule sid from
            // fromSrcData, and for the others it is the from_id. A SCHEDULE_INVITE with pending
            // state 2 matches no branch at all, so tapping it does nothing.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewScheduleDetailPage(context, getNoticeFromId(esnSrcData), esnSrcData.getQz_id(),  message.getChatGroupId(),message.getChat_type(), String.valueOf(esnSrcData.getAuthorid()));
            if (esnSrcData.getType() != 0) {
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(),"notices", String.valueOf(esnSrcData.getType()));
            }
        } else if (ESNNoticeDetailEnum.CALENDAR_SHARE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.CALENDAR_SHARE_ACCEPT.getValue().equals(esnSrcData.getType_detail())) {//日程共享
            // Calendar sharing opens the owner's schedule main page, keyed by the author id rather
            // than any notice id.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewScheduleMainPage(context, esnSrcData.getAuthorid(), esnSrcData.getQz_id());
            if (esnSrcData.getType() != 0) {
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(),"notices", String.valueOf(esnSrcData.getType()));
            }
        } else if (ESNNoticeDetailEnum.DIARY_AT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_LIKE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_UNLIKE.getValue().equals(esnSrcData.getType_detail())) {//日志评论 点赞

            // getEsnUrl maps diary types to the journal page
            // dist/journal/index.html#logDetail?id=<id>; for DIARY_REPLY and DIARY_REPLY_QUAN that
            // id is the reply id.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, getEsnUrl(esnSrcData), esnSrcData.getType(), getNoticeFromId(esnSrcData));
            if (esnSrcData.getType() != 0) {
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(),"notices", String.valueOf(esnSrcData.getType()));
            }
        } else if (ESNNoticeDetailEnum.APPORVAL_ACCEPT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.APPORVAL_APPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.APPORVAL_NOTICER.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.APPORVAL_REFUSE.getValue().equals(esnSrcData.getType_detail())) {
            // Approval notices open approval/apply/check/<id> for APPORVAL_APPLY and
            // approval/apply/view/<id> for the other three, with no data collection.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, getEsnUrl(esnSrcData), esnSrcData.getType(), getNoticeFromId(esnSrcData));
        } else if (ESNNoticeDetailEnum.PROJECT_AGREE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.PROJECT_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.PROJECT_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.PROJECT_DISAGREE.getValue().equals(esnSrcData.getType_detail())) {//项目
            // Project notices use getEsnUrl's PROJECT_URL_PREFIX with
            // #ProjectManageView?p_id=<id>; the two project reply types use the reply id.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, getEsnUrl(esnSrcData), esnSrcData.getType(), getNoticeFromId(esnSrcData));
            if (esnSrcData.getType() != 0) {
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(),"notices", String.valueOf(esnSrcData.getType()));
            }
        } else if (ESNNoticeDetailEnum.QZ_APPLY_NEW.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.QZ_APPLY_DEL.getValue().equals(esnSrcData.getType_detail())) {//申请审核
            // Join and leave applications open the apply detail page with the from_id and the
            // author id; nothing is logged.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewQzApplyDetailPage(context, getNoticeFromId(esnSrcData), esnSrcData.getAuthorid());
        } else if (ESNNoticeDetailEnum.VOTE_ADD.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VOTE_JION.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VOTE_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VOTE_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())) {//投票,
            // VOTE_REPLY and VOTE_REPLY_QUAN identify the vote through fromSrcData's feed id, and
            // VOTE_ADD and VOTE_JION through srcData's feed id.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewVoteDetailPage(context, getNoticeFromId(esnSrcData));
            if (esnSrcData.getType() != 0) {
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(),"notices", String.valueOf(esnSrcData.getType()));
            }
        } else if (ESNNoticeDetailEnum.GROUP_OWNER_TRANS.getValue().equals(esnSrcData.getType_detail())// 群转让推送,
                || ESNNoticeDetailEnum.GROUP_ADMIN_JOIN.getValue().equals(esnSrcData.getType_detail())// 管理员变更
                || ESNNoticeDetailEnum.GROUP_EXIT.getValue().equals(esnSrcData.getType_detail())// 退出群
                || ESNNoticeDetailEnum.GROUP_JOIN.getValue().equals(esnSrcData.getType_detail())// 群加入的人
                || ESNNoticeDetailEnum.GROUP_INVITE_REFUSE.getValue().equals(esnSrcData.getType_detail())// 群邀请拒绝
                || ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(esnSrcData.getType_detail())// 群需要受邀人确认
                || ESNNoticeDetailEnum.GROUP_INVITE_APPLY_NOOP.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.GROUP_PERSON_ACCEPT.getValue().equals(esnSrcData.getType_detail())// 群成员变更
                || ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(esnSrcData.getType_detail())   //群成员申请
                || ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(esnSrcData.getType_detail())// 加群需要群主审批
                || ESNNoticeDetailEnum.GROUP_PERSON_ACCEPT.getValue().equals(esnSrcData.getType_detail()) // 受邀人通过
        ){
            // Group notices use the from_id as the group id, since getNoticeFromId has no group
            // case.
            int id = getNoticeFromId(esnSrcData);
            // Applications that await a decision open the notice detail screen instead of the
            // chat: GROUP_APPLY and GROUP_NEW_APPLY always, and GROUP_INVITE_APPLY unless its
            // pending state is 1. An invite with state 1 falls through to opening the group chat.
            if(ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(esnSrcData.getType_detail())
                    || ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(esnSrcData.getType_detail())
                    || (ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(esnSrcData.getType_detail())
                    && message.getPendingeState() != 1)){
                // Hands over the raw extend payload, the message pid and the pending state; the
                // return skips the chat opening below.
                GroupNoticeDetailActivity.start(context,message.getChatContent().getExtend(), message.getPid(), message.getPendingeState());
                return;
            }
            // JUMPHelper combines the group id with qz_id into the IM group id that ChatActivity
            // receives.
            final String chatGroupId = JUMPHelper.buildImGroupIdWithQz(id, esnSrcData.getQz_id());
            // Any source other than WorkNotify, null included, opens the chat straight away.
            if(from == null || from != From.WorkNotify){
                ChatActivity.start(context, chatGroupId, "groupchat");
            }else{
                // From the work-notify list the group info is fetched first with qz_id and gid,
                // and the chat opens only if that request succeeds; otherwise the tap ends with no
                // feedback.
                HashMap<String, String> map = new HashMap<>();
                map.put("qz_id", String.valueOf(esnSrcData.getQz_id()));
                map.put("gid", String.valueOf(id));
                // A null first argument goes to invokeApi and onPreExecute is empty, so only the
                // result callback matters.
                MAsyncTask.invokeApi(null, ESNConstants.InvokeRequestCategory.GROUP, ESNConstants.RequestInterface.INVOKE_USER_GET_GROUP_INFO_IN_QZ2, map, new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface) {
                    }
                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface requestInterface, final String result) {
                        // Parsing moves onto IMThreadPoolExecutor, and the chat start is later
                        // posted through the main handler so that the activity launch runs on the
                        // main looper.
                        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // The result is first read as a Group only to check error_code;
                                // any value other than "0" drops the tap.
                                if ("0".equals(GsonUtils.getJmodel(result,
                                        new TypeToken<Group>() {
                                        }.getType()).getError_code())) {
                                    try {
                                        JSONObject dataJson = new JSONObject(result);
                                        // The data field is parsed separately into QunzuData; a
                                        // null QunzuData also drops the tap, and a malformed JSON
                                        // body is only printed.
                                        QunzuData qunzuData = QunzuData.newInstance(dataJson.optString("data"));
                                        if (qunzuData != null) {
                                            // QunzuData is only tested for null; the chat id used
                                            // here was built before the request.
                                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ChatActivity.start(context, chatGroupId, "groupchat");
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }else if (ESNNoticeDetailEnum.MEMBER_FOLLOW.getValue().equals(esnSrcData.getType_detail())) {//关注
            // Follow notices open the follow list with no id and no logging.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewUserFollowList(context);
            //发券通知
        } else if (ESNNoticeDetailEnum.TALK_QUAN_SEND.getValue().equals(esnSrcData.getType_detail())) {
            // Coupon notices open the coupon page with no id; only the click/view pair is logged.
            YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewTalkCoupon(context);
            if (esnSrcData.getType() != 0) {
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
            }
            //发红包通知
        } else if (ESNNoticeDetailEnum.REDPACKET_NEW.getValue().equals(esnSrcData.getType_detail())) {
        } else if (ESNNoticeDetailEnum.THIRD_PARTY_APP.getValue().equals(esnSrcData.getType_detail())) {
            // Third-party app notices try targets in a fixed order: an applet when miniProgramUrl
            // is set, otherwise, going by detail_url, a Summer URL, an RN URL, a gzip package and
            // finally a web page. An empty detail_url with no applet URL does nothing.
            if (!TextUtils.isEmpty(esnSrcData.getMiniProgramUrl())) {
                // appData stays null when the message has no chat content or no ESN notice, and
                // openApplet receives it as null.
                String appData = null;
                if(message.getChatContent() != null && message.getChatContent().getEsnNotice() != null){
                    appData = message.getChatContent().getEsnNotice().getAppdata();
                }
                YYIMUIProviderHandler.getInstance().getEsnApieProvider()
                        .openApplet(String.valueOf(esnSrcData.getType()), String.valueOf(esnSrcData.getQz_id()), esnSrcData.getMiniProgramUrl(), appData);
            } else {
                // IMHelper's URL checks run in this order, so a URL that passes isSummerUrl is
                // never tested with isRNUrl or isGzipUrl.
                if (!TextUtils.isEmpty(esnSrcData.getDetail_url()) && IMHelper.isSummerUrl(esnSrcData.getDetail_url())) {
                    // Summer URLs go to IMHelper.jumpToSummer with only the qz id and the URL; no
                    // context is passed and nothing is logged.
                    IMHelper.jumpToSummer(esnSrcData.getQz_id(), esnSrcData.getDetail_url());
                } else if (!TextUtils.isEmpty(esnSrcData.getDetail_url()) && IMHelper.isRNUrl(esnSrcData.getDetail_url())) {
                    // Splits the RN URL's query: bundle, module and appid are pulled out and every
                    // other parameter goes into a JSON object passed as extendInfo. For example
                    // ?bundle=b&module=m&appid=9&x=1 gives bundle "b", module "m", appid "9" and
                    // extendInfo {"x":"1"}.
                    Uri uri = Uri.parse(esnSrcData.getDetail_url());
                    String bundle = "";
                    String module = "";
                    String appid = "";
                    Bundle data = new Bundle();
                    try {
                        // Any exception while reading parameters is swallowed; whatever bundle and
                        // module were read before it still decide the launch below.
                        Set<String> set = uri.getQueryParameterNames();
                        JSONObject json =  new JSONObject();
                        for(String str:set){
                            String extra = uri.getQueryParameter(str);
                            if(str.equals("bundle")){
                                bundle = extra;
                            }else if(str.equals("module")){
                                module = extra;
                            }else if(str.equals("appid")) {
                                appid = extra;
                            }else {
                                json.put(str, extra);
                            }
                        }
                        // Both keys are written even when empty, so extendInfo may be "{}" and
                        // appid "".
                        data.putString("extendInfo", json.toString());
                        data.putString("appid", appid);
                    }catch (Exception e){

                    }
                    // An RN URL lacking either bundle or module opens nothing and gives no
                    // feedback.
                    if(!StringUtil.isEmptyOrNull(bundle) && !StringUtil.isEmptyOrNull(module)){
                        YYIMUIProviderHandler.getInstance().getEsnApieProvider().sendRNData(context, bundle, module, data);
                    }

                } else if (!TextUtils.isEmpty(esnSrcData.getDetail_url()) && IMHelper.isGzipUrl(esnSrcData.getDetail_url())) {
                    // getChatContent() is not null-checked here; the try block at the top of the
                    // method already read getEsnSrcData() from it, so it was non-null then.
                    YYIMUIProviderHandler.getInstance().getEsnApieProvider().openGzip(String.valueOf(esnSrcData.getType()), String.valueOf(esnSrcData.getQz_id()), esnSrcData.getDetail_url(),
                            message.getChatContent().getEsnNotice() != null ? message.getChatContent().getEsnNotice().getAppdata(): null);
                } else if (!TextUtils.isEmpty(esnSrcData.getDetail_url())) {
                    // Captured before the asynchronous call so the callback can combine the
                    // notice's own flag with the URL's query parameter.
                    final boolean useDefaultBrowser = esnSrcData.getSystemDefaultBrowser();
                    // getThridAppUrl(message, ...) fills the placeholders and reports back; it
                    // returns without calling back when the message has no appKey, so such a
                    // notice opens nothing.
                    getThridAppUrl(message, new YYIMCallBack<String>() {
                        @Override
                        public void onSuccess(String s) {
                            // The system browser is used when the notice flag is true or the URL's
                            // systemDefaultBrowser parameter is "1". For example, flag false with
                            // ?systemDefaultBrowser=1 opens the system browser, flag false with =0
                            // keeps the in-app page, and flag true wins whatever the parameter
                            // says.
                            boolean isUseDefaultBrowser = useDefaultBrowser;
                            Uri uri = Uri.parse(s);
                            if(uri != null){
                                try {
                                    // Android's getQueryParameter throws on non-hierarchical URIs
                                    // such as mailto:, and the catch then keeps the notice flag.
                                    if(!TextUtils.isEmpty(uri.getQueryParameter(USE_DEFAULT_BROWSER_KEY))){
                                        if(isUseDefaultBrowser || TextUtils.equals(uri.getQueryParameter(USE_DEFAULT_BROWSER_KEY), USE_DEFAULT_BROWSER_VALUE)){
                                            isUseDefaultBrowser = true;
                                        }else{
                                            isUseDefaultBrowser = false;
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            // Both pages get -1 for type and id, unlike the typed pages opened by
                            // other branches.
                            if (isUseDefaultBrowser) {
                                YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPageWithRomDefaultBrowser(context, s, -1, -1);
                            } else {
                                YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, s, -1, -1);
                            }
                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i, String s) {

                        }
                    });
                    // Logging happens as soon as the request is issued, before the URL is
                    // resolved, so it is recorded even if resolution later fails.
                    if (esnSrcData.getType() != 0) {
                        DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                        DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
                        AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "notices", String.valueOf(esnSrcData.getType()));
                    }
                }
            }
        } else if (ESNNoticeDetailEnum.THIRD_NOTICE_PC_APP.getValue().equals(esnSrcData.getType_detail())) {
            // Business notices take their target from note.callbackUrl through the asynchronous
            // getEsnUrl; its getCode error callback is empty, so a failed code fetch opens
            // nothing.
            getEsnUrl(esnSrcData, new YYIMCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(context, s, -1, -1);
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
            // Logged immediately, like the third-party branch, but with no trackAppClick call.
            if (esnSrcData.getType() != 0) {
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "click", "0");
                DataCollectionManager.getInstance().collectionData(String.valueOf(esnSrcData.getType()), "view", "0");
            }
        }else if(ESNNoticeDetailEnum.FILES_SHARE.getValue().equals(esnSrcData.getType_detail())){
            //ESN文件通知
            RedirectHelper.startDocView(context, 1, esnSrcData.getQz_id(), esnSrcData.getSrcData().getFid());
        }else if(ESNNoticeDetailEnum.DIRECTORY_SHARE.getValue().equals(esnSrcData.getType_detail())){
            //自定义文档通知
            ESNSrcData.SrcDataBean srcDataBean = esnSrcData.getSrcData();
            // A null source payload skips this notice. Otherwise the context is cast to Activity,
            // so a non-Activity context throws ClassCastException here, and only trackAppClick is
            // logged.
            if(srcDataBean != null){
                YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewLibraryListPage((Activity) context, esnSrcData.getQz_id(), 1, srcDataBean.getFirstType(), srcDataBean.getSecondType(), srcDataBean.getThirdType(), esnSrcData.getHighlight());
                AnalysysManager.getInstance().trackAppClick(ESNBaseApplication.getContext(), "notices", String.valueOf(esnSrcData.getType()));
            }
        }
    }

    /**
     * Chooses which payload id identifies the target: from_id by default; the reply id for diary,
     * task, project and REPLY_REPLY replies; fromSrcData's feed id for speech and vote replies;
     * the announcement or parent feed id for announcement replies; fromSrcData's sid for schedule
     * replies; and srcData's feed id for feed and vote notices. Each override needs getSrcData(),
     * and some need getFromSrcData(), to be non-null. String ids pass through
     * JUMPHelper.safeParseInt.
     */
    private int getNoticeFromId(ESNSrcData esnSrcData){
        // Default for every type not listed below, such as mail, group, task open and approval
        // notices.
        int id = esnSrcData.getFrom_id();
        if (ESNNoticeDetailEnum.DIARY_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail()) ||// 日志评论
                ESNNoticeDetailEnum.DIARY_REPLY.getValue().equals(esnSrcData.getType_detail())) {
            // For diary replies getEsnUrl appends this reply id, not the diary id, to the journal
            // URL.
            id = JUMPHelper.safeParseInt(esnSrcData.getSrcData().getReply_id());
        } else if (ESNNoticeDetailEnum.TASK_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail()) ||
                ESNNoticeDetailEnum.TASK_REPLY.getValue().equals(esnSrcData.getType_detail())) {
            id = JUMPHelper.safeParseInt(esnSrcData.getSrcData().getReply_id());
        } else if (ESNNoticeDetailEnum.PROJECT_REPLY.getValue().equals(esnSrcData.getType_detail()) ||
                ESNNoticeDetailEnum.PROJECT_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())) {// 项目评论，@
            id = JUMPHelper.safeParseInt(esnSrcData.getSrcData().getReply_id());
        } else if (ESNNoticeDetailEnum.REPLY_REPLY.getValue().equals(esnSrcData.getType_detail())) {// 回复
            id = JUMPHelper.safeParseInt(esnSrcData.getSrcData().getReply_id());
        } else if (ESNNoticeDetailEnum.SPEECH_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VOTE_REPLY.getValue().equals(esnSrcData.getType_detail()) ||
                ESNNoticeDetailEnum.SPEECH_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail()) ||
                ESNNoticeDetailEnum.VOTE_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())) {// 动态评论，@
            id = JUMPHelper.safeParseInt(esnSrcData.getSrcData().getFromSrcData().getFeedId());
        } else if (ESNNoticeDetailEnum.ANNOUNCE_REPLY.getValue().equals(esnSrcData.getType_detail()) || ESNNoticeDetailEnum.ANNOUNCE_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                 ) {// 公告评论，@
            // An empty parent feed id selects fromSrcData's id, and otherwise the parent feed id
            // is used; this matches the split between the announcement detail and reply pages in
            // viewPageOnRoute.
            id = TextUtils.isEmpty(esnSrcData.getSrcData().getParentFeedId()) ? JUMPHelper.safeParseInt(esnSrcData.getSrcData().getFromSrcData().getId()) : JUMPHelper.safeParseInt(esnSrcData.getSrcData().getParentFeedId());
        } else if (ESNNoticeDetailEnum.SCHEDULE_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SCHEDULE_REPLY.getValue().equals(esnSrcData.getType_detail())) {// 日程评论
            // Schedule replies identify the schedule through fromSrcData's sid.
            id = JUMPHelper.safeParseInt(esnSrcData.getSrcData().getFromSrcData().getSid());
        } else if (ESNNoticeDetailEnum.SPEECH_ADD.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SPEECH_LIKE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SPEECH_SAVE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SHARE_SPEECH.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.REPLY_PRAISE.getValue().equals(esnSrcData.getType_detail())) {// 动态
            // Feed notices other than replies take the feed id straight from srcData.
            id = JUMPHelper.safeParseInt(esnSrcData.getSrcData().getFeedId());
        }else if(ESNNoticeDetailEnum.VOTE_ADD.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VOTE_JION.getValue().equals(esnSrcData.getType_detail())){
            //投票创建，加入人数
            id = JUMPHelper.safeParseInt(esnSrcData.getSrcData().getFeedId());
        }
        // Whatever safeParseInt produced is returned unchanged; only the feed branch of
        // viewPageOnRoute treats -1 and 0 specially.
        return id;
    }

    /**
     * Reports whether a notice type has a destination, without opening anything; the lists are
     * checked independently of viewPageOnRoute's chain, and a null source gives false.
     */
    public boolean canViewEsnDetail(ESNSrcData esnSrcData) {
        if (esnSrcData == null) {
            return false;
        }
        // The same feed types as the route's first branch, answered true without looking at the
        // id.
        if (ESNNoticeDetailEnum.SPEECH_ADD.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SHARE_SPEECH.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SPEECH_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SPEECH_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.REPLY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SPEECH_LIKE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SPEECH_SAVE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.REPLY_PRAISE.getValue().equals(esnSrcData.getType_detail())) {// 消息动态
            return true;
        } else if (ESNNoticeDetailEnum.DAILY_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DAILY_REPLY_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DAILY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DAILY_REPLY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DAILY_RECOMMEND.getValue().equals(esnSrcData.getType_detail())) {
            // Daily notices are listed only to return false, matching the route branch that opens
            // nothing for them.
            return false;
        } else if (ESNNoticeDetailEnum.U_ORDER.getValue().equals(esnSrcData.getType_detail())) {// u订单
            return true;
        } else if (ESNNoticeDetailEnum.VMAIL_NEW.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VMAIL_APPEND.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VMAIL_NEW_AT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VMAIL_REPLY_AT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VMAIL_REPLY.getValue().equals(esnSrcData.getType_detail())) {
            return true;
        } else if (ESNNoticeDetailEnum.ANNOUNCE_NEW.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.ANNOUNCE_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.ANNOUNCE_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.REPLY_REPLY.getValue().equals(esnSrcData.getType_detail())) {// 公告，公告回复
            return true;
        } else if (ESNNoticeDetailEnum.TASK_TRANSFERRED.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.REPLY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_OPEN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_STARTNOTICE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_ENDNOTICE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_EVALUATION.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_TRANSFERRED.getValue().equals(esnSrcData.getType_detail())) {
            return true;
        } else if (ESNNoticeDetailEnum.SCHEDULE_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SCHEDULE_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.REPLY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SCHEDULE_INVITE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SCHEDULE_ACCEPT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.AGENDA_UPDATE_PARTS.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.AGENDA_REPLY_NOTICE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.SCHEDULE_NOTICE.getValue().equals(esnSrcData.getType_detail())) {
            return true;
        } else if (ESNNoticeDetailEnum.CALENDAR_SHARE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.CALENDAR_SHARE_ACCEPT.getValue().equals(esnSrcData.getType_detail())) {
            return true;
        } else if (ESNNoticeDetailEnum.DIARY_AT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_LIKE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_UNLIKE.getValue().equals(esnSrcData.getType_detail())) {
            return true;
        } else if (ESNNoticeDetailEnum.APPORVAL_ACCEPT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.APPORVAL_APPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.APPORVAL_NOTICER.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.APPORVAL_REFUSE.getValue().equals(esnSrcData.getType_detail())) {
            return true;
        } else if (ESNNoticeDetailEnum.TASK_SUBMIT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_INFORM.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_INVITE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_INJOIN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_RESTART.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_ACCEPT.getValue().equals(esnSrcData.getType_detail())
        ) {
            return true;
        } else if (ESNNoticeDetailEnum.PROJECT_AGREE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.PROJECT_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.PROJECT_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.PROJECT_DISAGREE.getValue().equals(esnSrcData.getType_detail())) {//项目
            return true;
        } else if (ESNNoticeDetailEnum.QZ_APPLY_NEW.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.QZ_APPLY_DEL.getValue().equals(esnSrcData.getType_detail())) {//申请审核
            return true;
        } else if (ESNNoticeDetailEnum.VOTE_ADD.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VOTE_JION.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VOTE_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.VOTE_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())) {//投票,
            return true;
        } else if (ESNNoticeDetailEnum.GROUP_OWNER_TRANS.getValue().equals(esnSrcData.getType_detail())// 群转让推送,
                || ESNNoticeDetailEnum.GROUP_ADMIN_JOIN.getValue().equals(esnSrcData.getType_detail())// 管理员变更
                || ESNNoticeDetailEnum.GROUP_EXIT.getValue().equals(esnSrcData.getType_detail())// 退出群
                || ESNNoticeDetailEnum.GROUP_JOIN.getValue().equals(esnSrcData.getType_detail())// 群加入的人
                || ESNNoticeDetailEnum.GROUP_INVITE_REFUSE.getValue().equals(esnSrcData.getType_detail())// 群邀请拒绝
                || ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(esnSrcData.getType_detail())// 群需要受邀人确认
                || ESNNoticeDetailEnum.GROUP_INVITE_APPLY_NOOP.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.GROUP_PERSON_ACCEPT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(esnSrcData.getType_detail())) {
            return true;
        } else if (ESNNoticeDetailEnum.MEMBER_FOLLOW.getValue().equals(esnSrcData.getType_detail())) {//关注
            return true;
        } else if (ESNNoticeDetailEnum.TALK_QUAN_SEND.getValue().equals(esnSrcData.getType_detail())) {//优惠券
            return true;
        } else if (ESNNoticeDetailEnum.REDPACKET_NEW.getValue().equals(esnSrcData.getType_detail())) {//红包
            return true;
        } else if (ESNNoticeDetailEnum.THIRD_PARTY_APP.getValue().equals(esnSrcData.getType_detail())) {//第三方应用通知
            // Only detail_url counts here, so a notice carrying only a miniProgramUrl answers
            // false.
            return !TextUtils.isEmpty(esnSrcData.getDetail_url());
        } else if (ESNNoticeDetailEnum.THIRD_NOTICE_PC_APP.getValue().equals(esnSrcData.getType_detail())) {//第三方业务类应用通知
            // note is cast to fastjson's JSONObject; the answer is true only when it holds a
            // non-empty callbackUrl, the value that the asynchronous getEsnUrl later extends with
            // code and esnclient.
            com.alibaba.fastjson.JSONObject note = (com.alibaba.fastjson.JSONObject) esnSrcData.getNote();
            return note != null && !TextUtils.isEmpty((CharSequence) note.get("callbackUrl"));
        } else if (ESNNoticeDetailEnum.FILES_SHARE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIRECTORY_SHARE.getValue().equals(esnSrcData.getType_detail())) {//文件
            return true;
        }
        // Any unlisted or null type_detail answers false.
        return false;
    }

    /**
     * Builds the web URL for approval, diary, task, project and U_ORDER notices from a prefix
     * constant plus the id from getNoticeFromId; other types yield "". For example an
     * APPORVAL_APPLY notice whose from_id is 42 gives URL_REDPACKET_TERM_PREFIX +
     * "approval/apply/check/42".
     */
    public String getEsnUrl(ESNSrcData esnSrcData) {
        String result = "";
        if (ESNNoticeDetailEnum.APPORVAL_APPLY.getValue().equals(esnSrcData.getType_detail())) {
            result = ESNUrlConstants.URL_REDPACKET_TERM_PREFIX + "approval/apply/check/" + getNoticeFromId(esnSrcData);
        } else if (ESNNoticeDetailEnum.APPORVAL_NOTICER.getValue().equals(esnSrcData.getType_detail())) {
            result = ESNUrlConstants.URL_REDPACKET_TERM_PREFIX + "approval/apply/view/" + getNoticeFromId(esnSrcData);
        } else if (ESNNoticeDetailEnum.APPORVAL_ACCEPT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.APPORVAL_REFUSE.getValue().equals(esnSrcData.getType_detail())) {
            result = ESNUrlConstants.URL_REDPACKET_TERM_PREFIX + "approval/apply/view/" + getNoticeFromId(esnSrcData);
        } else if (ESNNoticeDetailEnum.DIARY_AT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_GROUP.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_LIKE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.DIARY_UNLIKE.getValue().equals(esnSrcData.getType_detail())) {
            // Diary types put the id after the journal page's #logDetail?id= fragment.
            result = ESNUrlConstants.URL_REDPACKET_TERM_PREFIX + "dist/journal/index.html#logDetail?id=" + getNoticeFromId(esnSrcData);
        } else if (ESNNoticeDetailEnum.TASK_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_INVITE.getValue().equals(esnSrcData.getType_detail())// 任务通知，任务邀请
                || ESNNoticeDetailEnum.TASK_INFORM.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_INJOIN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_RESTART.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_ACCEPT.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_OPEN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_STARTNOTICE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_ENDNOTICE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_EVALUATION.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.TASK_TRANSFERRED.getValue().equals(esnSrcData.getType_detail())) {
            // All listed task types share one detail path; TASK_SUBMIT is absent because its route
            // opens a native comment page instead.
            result = ESNUrlConstants.URL_REDPACKET_TERM_PREFIX + "task/task/detail/task_id/" + getNoticeFromId(esnSrcData);
        } else if (ESNNoticeDetailEnum.PROJECT_AGREE.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.PROJECT_REPLY.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.PROJECT_REPLY_QUAN.getValue().equals(esnSrcData.getType_detail())
                || ESNNoticeDetailEnum.PROJECT_DISAGREE.getValue().equals(esnSrcData.getType_detail())) {//项目
            // Projects use a separate prefix constant and carry the id in a p_id fragment
            // parameter.
            result = ESNUrlConstants.PROJECT_URL_PREFIX + "#ProjectManageView?p_id=" + getNoticeFromId(esnSrcData);

        } else if (ESNNoticeDetailEnum.U_ORDER.getValue().equals(esnSrcData.getType_detail())
                && esnSrcData.getDetail_url() != null) {// u订单
            // U_ORDER returns its detail_url as is; a null detail_url leaves "".
            result = esnSrcData.getDetail_url();
        }
        // "" comes back for unmatched types, and the route branches pass it to viewEsnWebPage
        // unchanged.
        return result;
    }

    /**
     * Replaces ESN_* placeholders in url with the current session's values and a code from
     * ESNApiHandler.getCode, then posts the result to the main handler. An empty url is posted
     * back unchanged without a network call, and a getCode failure is forwarded to onError on the
     * main handler.
     */
    public void getRealViewUrl(final String qzid, final String url, final YYIMCallBack<String> yyimCallBack){
        if(TextUtils.isEmpty(url)){
            ESNBaseApplication.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if(yyimCallBack != null){
                        yyimCallBack.onSuccess(url);
                    }
                }
            });
            return;
        }
        // The code is requested for qzid before any replacement, so the callback fires only after
        // that round trip.
        ESNApiHandler.getInstacne().getCode(qzid, new YYIMCallBack<YYEsnTokenResult>() {
            @Override
            public void onSuccess(YYEsnTokenResult yyEsnTokenResult) {
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                String esnToken = "";
                // sn comes from the login info and memberid from the numeric user id; esnCode
                // falls back to "" when the token result has no data.
                String sn = UserInfoManager.getInstance().getLoginInfo().getSn();
                String memberid = String.valueOf(UserInfoManager.getInstance().getMuserId());
                String esnCode = yyEsnTokenResult.getData() != null ? yyEsnTokenResult.getData().getCode() : "";

                esnToken = UserInfoManager.getInstance().getAccessToken();
                String qZIdValue = qzid == null ? "" : qzid;
                // Each placeholder is replaced everywhere it occurs; for example
                // x?t=ESN_TOKEN&q=ESN_QZID with qzid "88" becomes x?t=<access token>&q=88, and a
                // null qzid yields an empty value.
                String urlResult = url.replace("ESN_TOKEN", esnToken)
                        .replace("ESN_SN", sn)
                        .replace("ESN_VERCODE", ESNConstants.VERCODE)
                        .replace("ESN_CODE", esnCode)
                        .replace("ESN_MEMBERID", memberid)
                        .replace("ESN_QZID", qZIdValue);
                // Only when both ESN_EK and ESN_ET appear are the et and ek placeholders stripped
                // and the URL handed to EncryptUtil.sortUrlWithKT. For example
                // x?a=1&et=ESN_ET&ek=ESN_EK loses both pairs and becomes x?a=1 before that call.
                if (urlResult.contains("ESN_EK") && urlResult.contains("ESN_ET")) {
                    // The "&" forms are removed before the "?" forms, so x?et=ESN_ET&ek=ESN_EK
                    // first loses &ek=ESN_EK and then ?et=ESN_ET, leaving x.
                    if (urlResult.contains("&et=ESN_ET")) {
                        urlResult = urlResult.replace("&et=ESN_ET", "");
                    }
                    if (urlResult.contains("&ek=ESN_EK")) {
                        urlResult = urlResult.replace("&ek=ESN_EK", "");
                    }
                    if (urlResult.contains("?et=ESN_ET")) {
                        urlResult = urlResult.replace("?et=ESN_ET", "");
                    }
                    if (urlResult.contains("?ek=ESN_EK")) {
                        urlResult = urlResult.replace("?ek=ESN_EK", "");
                    }
                    urlResult = EncryptUtil.sortUrlWithKT(urlResult, true);
                }
                final String finalResultUrl = urlResult;
                // finalResultUrl is a final copy because the posted Runnable can only capture
                // effectively final values and urlResult was reassigned.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(yyimCallBack != null){
                            yyimCallBack.onSuccess(finalResultUrl);
                        }
                    }
                });
            }

            @Override
            public void onError(int i, String s) {
                // Errors are forwarded with the same code and message, also on the main handler.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if(yyimCallBack != null){
                            yyimCallBack.onError(i, s);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Shortest form: with no chat id, chat type, app id or done status, those placeholders become
     * empty and the code request carries a null app id.
     */
    public void getThridAppUrl(String qzid, String url, YYIMCallBack<String> yyimCallBack){
        getThridAppUrl(qzid, url, null, null, yyimCallBack);
    }

    /**
     * Takes the qz id, detail URL, chat group id and chat type from the message, and the app id
     * from the part of appKey before the first underscore. For example "1024_abc" gives "1024",
     * and a key with no underscore is used whole.
     */
    public void getThridAppUrl(YYMessage message, YYIMCallBack<String> yyimCallBack){
        ESNSrcData esnSrcData = message.getChatContent().getEsnSrcData();
        String appKey = message.getAppKey();
        // With no source data or no appKey it returns without invoking the callback, so a caller
        // waiting on it gets no answer.
        if(esnSrcData == null || appKey == null){
            return ;
        }
        String url = esnSrcData.getDetail_url();
        String qzId = String.valueOf(esnSrcData.getQz_id());
        String appId = appKey.split("_")[0];
        getThridAppUrl(qzId, url, message.getChatGroupId(), message.getChat_type(), appId, yyimCallBack);
    }

    public void getThridAppUrl(YYTodoItem todoItem, YYIMCallBack<String> yyimCallBack){
        String appId = todoItem.getAppId();
        getThridAppUrl(todoItem.getQzId(),todoItem.getMUrl(), null, null, appId, String.valueOf(todoItem.getDoneStatus()), yyimCallBack);
    }

    /**
     * Adds a null done status, so ${donestatus} is replaced with "".
     */
    public void getThridAppUrl(String qzid, String url, String chatid, String chattype, String appId, YYIMCallBack<String> yyimCallBack){
        getThridAppUrl(qzid, url, chatid, chattype, appId, null, yyimCallBack);
    }

    /**
     * Fills the ${...} placeholders after letting the applet provider's replaceQYJToken rewrite
     * the URL. If the original url contains ${esncode} past its first character, a code is fetched
     * for qzid and appId and the result is posted to the main handler; otherwise onSuccess runs at
     * once on the calling thread. An empty final URL produces no success callback.
     */
    public void getThridAppUrl(String qzid, String url, String chatid, String chattype, String appId, String donestatus, final YYIMCallBack<String> yyimCallBack){
        // A one-element array lets the anonymous getCode callback update the string the enclosing
        // method built, since a captured local would have to be effectively final.
        final String[] result = {YYIMUIProviderHandler.getInstance().getEsnApieProvider().replaceQYJToken(url)};
        // For example x?m=${memberid}&c=${chatid} with user 5 and a null chatid becomes x?m=5&c=.
        result[0] = result[0].replace("${memberid}", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        result[0] = result[0].replace("${qzid}", TextUtils.isEmpty(qzid) ? "":qzid);
        result[0] = result[0].replace("${chatid}", TextUtils.isEmpty(chatid) ? "":chatid);
        result[0] = result[0].replace("${chattype}", TextUtils.isEmpty(chattype) ? "":chattype);
        result[0] = result[0].replace("${donestatus}", TextUtils.isEmpty(donestatus) ? "" : donestatus);
        // The test reads the original url, not the rewritten one, and requires indexOf to be
        // greater than 0, so a URL that begins with ${esncode} takes the synchronous path.
        if(url.indexOf("${esncode}") > 0){
            ESNApiHandler.getInstacne().getCode(qzid, appId, new YYIMSimpleCallBack<YYEsnTokenResult>() {
                @Override
                public void onSuccess(YYEsnTokenResult yyEsnTokenResult) {
                    // A null result or null data leaves esncode empty instead of throwing.
                    String esnCode = yyEsnTokenResult == null ? "" : (yyEsnTokenResult.getData() == null ? "" : yyEsnTokenResult.getData().getCode());
                    result[0] = result[0].replace("${esncode}", esnCode);
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The emptiness check runs after the code is filled in, on the main
                            // handler.
                            if(yyimCallBack != null && !TextUtils.isEmpty(result[0])){
                                yyimCallBack.onSuccess(result[0]);
                            }
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if(yyimCallBack != null){
                                yyimCallBack.onError(i, s);
                            }
                        }
                    });
                }

            });
        }else{
            // Synchronous path: the callback runs before this method returns, with no thread hop.
            if(yyimCallBack != null && !TextUtils.isEmpty(result[0])){
                yyimCallBack.onSuccess(result[0]);
            }
        }
    }

    /**
     * Overload with chat fields but no app id; it delegates with appId null.
     */
    public void getThridAppUrl(String qzid, String url, String chatid, String chattype, YYIMCallBack<String> yyimCallBack){
        getThridAppUrl(qzid, url, chatid, chattype, null, yyimCallBack);
    }

    /**
     * Resolves the callback URL of a THIRD_NOTICE_PC_APP notice. It fetches a code for the
     * notice's qz id, appends esnclient=mobile and code to note.callbackUrl through
     * UrlUtils.plusExtendUrlParam, and posts the result to the main handler. Other types and
     * getCode errors produce no callback.
     */
    public void getEsnUrl(final ESNSrcData esnSrcData, final YYIMCallBack<String> yyimCallBack){
        if (ESNNoticeDetailEnum.THIRD_NOTICE_PC_APP.getValue().equals(esnSrcData.getType_detail())) {//第三方业务类应用通知
            ESNApiHandler.getInstacne().getCode(String.valueOf(esnSrcData.getQz_id()), new YYIMCallBack<YYEsnTokenResult>() {
                @Override
                public void onSuccess(YYEsnTokenResult yyEsnTokenResult) {
                    com.alibaba.fastjson.JSONObject note = (com.alibaba.fastjson.JSONObject) esnSrcData.getNote();
                    Map<String, String> extendParam = new HashMap<>();
                    extendParam.put("esnclient", "mobile");
                    // A token result without data contributes an empty code.
                    extendParam.put("code", yyEsnTokenResult.getData() != null ? yyEsnTokenResult.getData().getCode() : "");
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The callback also stays silent when note is null or has no
                            // callbackUrl.
                            if(yyimCallBack != null && note != null && !TextUtils.isEmpty((CharSequence) note.get("callbackUrl"))){
                                yyimCallBack.onSuccess(UrlUtils.plusExtendUrlParam(note.get("callbackUrl").toString(), extendParam));
                            }
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }
}
