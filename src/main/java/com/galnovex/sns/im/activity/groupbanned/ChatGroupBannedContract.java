package com.galnovex.sns.im.activity.groupbanned;

import android.content.Intent;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;
import com.galnovex.sns.im.entity.YYChatGroupMember;

import java.util.List;

/**
 * 群禁言设置页面的 Presenter 与 View 约定
 */
public class ChatGroupBannedContract {

    public interface Presenter extends BaseIPresenter {

        /** 加载禁言名单（黑名单）并交给页面 */
        void initBlacklistNumberData(String cid);

        /** 加载禁言例外名单（白名单）并交给页面 */
        void initWhitelistNumberData(String cid);

        /** 读取全员禁言开关状态 */
        void initSwBanned(String mCGroupId);

        /** 提交全员禁言开关 */
        void commitSwitchBanned(String mCGroupId, boolean isOpenBanned);

        /** 选人添加禁言成员时需排除的成员 id */
        List<String> addBlackListMembers();

        /** 选人添加例外成员时需排除的成员 id */
        List<String> addWhiteListMembers();

        /** 选人移除禁言成员时需排除的成员 id */
        List<String> removeBlackListMembers();

        /** 选人移除例外成员时需排除的成员 id */
        List<String> removeWhiteListMembers();
    }

    public interface View extends BaseIView<Presenter> {

        void updateBannedMembersGv(List<YYChatGroupMember> listBanned);

        void updateNotBannedMembersGv(List<YYChatGroupMember> listNotBanned);

        void showProgressDialog(String msgString);

        void closeProgressDialog();

        boolean isShowProgressDialog();

        void updateSwBanned(boolean isMute);

        void startActivityForResultWithUiThread(Intent intent);

        void updateNotBannedView(boolean isOpenBanned);

        void showErrorTips(String errmsg);

        int getGridViewColumnCount();
    }
}
