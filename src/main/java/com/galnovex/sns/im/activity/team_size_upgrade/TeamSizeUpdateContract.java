package com.galnovex.sns.im.activity.team_size_upgrade;

import com.galnovex.chaoke.base.esn.vo.TeamSizeUpdateStateData;

/**
 * 团队群规模升级：读取申请状态、提交或撤回申请、接收审核结果
 */
public interface TeamSizeUpdateContract {

    interface View {
        void showProgress(String message);

        void closeProgress();

        /** 按申请状态显示对应页面 */
        void initStatePage(TeamSizeUpdateStateData stateData);

        /** isApply 为 true 时提示申请已提交，否则提示已撤回 */
        void showApplySuceesToast(boolean isApply);

        /** 审核通过 */
        void showApplyPassPage();

        /** 未申请（或被拒绝）时的申请页 */
        void initApplyPage();
    }

    interface Presenter {
        void initApplyState(String teamId, String chatTeamId);

        void registerInnerTeamUpdateReceiver(String prefixChatTeamId);

        void requestIsApplyTeamSizeUpdate(String teamId, boolean isApply);

        void deAttach();
    }
}
