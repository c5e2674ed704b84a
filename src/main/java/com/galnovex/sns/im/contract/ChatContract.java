/*
 * Declares the view/presenter pair for a chat screen as two nested interfaces. The presenter side
 * exposes per-chat state, such as video downloads tracked by message id and the message being
 * replied to. It also starts work like file-forward permission checks, banned-state checks, app
 * list loads and group task loads. The view side takes results back through callbacks such as
 * onGetFilePowerResult, onGetBannedState and onGetUncompletedTasks, with onStartRequest and
 * onEndRequest around requests.
 */
package com.galnovex.sns.im.contract;

import android.content.Context;

import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;
import com.galnovex.sns.im.db.entity.GroupTask;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.esn.ImAppRespBean;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class ChatContract {

    public interface IView extends BaseIView<ChatContract.IPresenter> {
        void onEndRequest();

        void onStartRequest();

        void onRequestError(final int errorCode);

        void bannedWhenSend();

        /**
         * Gets the same Map<String, YYMessage> shape that checkFileForwardPower and transToTask
         * take, together with one permission flag for the whole selection.
         */
        void onGetFilePowerResult(Map<String, YYMessage> map, boolean hasPower);

        String getChatGroupQzid();

        MFragmentActivity getMFragmentActivity();

        String getCurrentChatId();

        void onMissingVisitGuidePermission();

        void onGetBannedState(boolean isBanned);//获取禁言状态回调

        void onGetImAppList();

        void onBluetoothCannotOpen();

        void onGetUncompletedTasks(List<GroupTask> groupTasks, String qzId);

        void onImageExceedLimtToTask();

        void onInvalidMsgTypeToTask();

        void openHonourUrl(String url);

        void onOpenVisitGuide();
    }

    public interface IPresenter extends BaseIPresenter {
        boolean containsDownloadVideo(Integer messageId);

        void addDownloadVideo(Integer messageId);

        void removeDownloadVideo(Integer messageId);

        void clearDownloadVideos();

        /**
         * Takes two maps of selected messages and returns a third of the same type; the interface
         * fixes only the types, not how the maps are combined.
         */
        Map<String, YYMessage> setNoPowerInfo(Map<String, YYMessage> map, Map<String, YYMessage> noFileForwardFromMap);

        void transToTask(Map<String, YYMessage> selectedMessages);

        YYMessage getReplyYYMessage();

        void setReplyYYMessage(YYMessage yyMessage);

        void switchVisitGuide();

        void autoOpenVisitGuide();

        void checkFileForwardPower(Map<String, YYMessage> selectedMessages);

        void checkBannedState();//校验禁言状态

        void getImAppList(String groupId, int appId);

        boolean isBanned();

        boolean hasGetImAppList();

        boolean isGroupOwner();

        void loadGroupTasks(boolean load);

        void loadChatGroupMembersSilent(String qzid);

        void requestGroupTasks(String qzid);

        /**
         * The context comes wrapped in a WeakReference so the caller's activity can still be
         * garbage-collected; an implementation must check get() for null before using it.
         */
        void openTrainGroupApp(WeakReference<Context> contextWeakReference, String deeplink, String appCode,String emceeUserId);

        void onOpenHonourUrl(String taskId, String trainAppLink, String userId, String honourUrl);

        ImAppRespBean getVoteApp();

        ImAppRespBean getAnswerApp();

        ImAppRespBean getChoiceApp();

        ImAppRespBean getMeetingApp();

        ImAppRespBean getDrawApp();

        ImAppRespBean getTaskApp();

        ImAppRespBean getNoteApp();

        boolean isShowVoteApp();

        boolean isShowTaskApp();

        boolean isShowDuduApp();

        boolean isShowMeetingApp();

    }
}
