/*
 * Presenter for the team-size upgrade screen. It fetches the current application state and hands
 * it to the view, and it submits an apply request whose outcome the view shows as a toast. It also
 * listens for the INNER_GROUP_UPDATE broadcast to learn review results. Both requests show
 * progress first and close it in their callback, and they skip all view work once the view is
 * gone. deAttach unregisters the receiver, so registerInnerTeamUpdateReceiver is expected to have
 * run first.
 */
package com.galnovex.sns.im.activity.team_size_upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.base.BasePresenter;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.TeamSizeUpdateStateData;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.manager.ChatIMApiManager;
import com.galnovex.sns.im.util.CommonConstants;

public class TeamSizeUpdatePresenter extends BasePresenter<TeamSizeUpdateContract.View> implements TeamSizeUpdateContract.Presenter {

    /**
     * A single receiver created with the presenter; its team id to match is filled in only at
     * registration.
     */
    private InnerTeamUpdateReceiver mReceiver = new InnerTeamUpdateReceiver();

    protected TeamSizeUpdatePresenter(TeamSizeUpdateContract.View mView) {
        super(mView);
    }

    @Override
    public void initApplyState(String teamId, final String chatTeamId) {
        //首先发起请求，取得申请状态，然后再动态显示申请状态页面

        if (getView() != null) {
            getView().showProgress(getContext().getString(R.string.load_data));
        }

        ChatIMApiManager.getInstance().getTeamSizeUpdateApplyState(teamId, new ExecCallback<TeamSizeUpdateStateData>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int statusCode, TeamSizeUpdateStateData stateData) {
                // The result can arrive after the view has detached; in that case nothing is
                // updated.
                if (getView() != null) {
                    getView().closeProgress();

                    // If the helper rejects the status code or the response, the state page is
                    // left untouched.
                    if (!ResponseHelper.checkStatusAndResponse(getContext(), statusCode, stateData)) {
                        return;
                    }

                    //如果请求成功，根据申请状态，动态显示申请状态页面
                    getView().initStatePage(stateData);
                }
            }
        });
    }

    @Override
    public void registerInnerTeamUpdateReceiver(String prefixChatTeamId) {
        // The id is set before registering, so the first broadcast is already compared against the
        // right team.
        mReceiver.setPrefixChatTeamId(prefixChatTeamId);
        IntentFilter intentFilter = new IntentFilter(CommonConstants.INNER_GROUP_UPDATE);
        getContext().registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void requestIsApplyTeamSizeUpdate(String teamId, final boolean isApply) {

        if (getView() != null) {
            getView().showProgress(getContext().getString(R.string.load_data));
        }

        // isApply is passed to the request and is reused in the success toast, which is why the
        // parameter is final.
        ChatIMApiManager.getInstance().getTeamSizeUpdateApply(teamId, isApply, new ExecCallback<BaseRespBean>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int statusCode, BaseRespBean data) {
                if (getView() != null) {
                    getView().closeProgress();

                    if (!ResponseHelper.checkStatusAndResponse(getContext(), statusCode, data)) {
                        return;
                    }

                    getView().showApplySuceesToast(isApply);
                }
            }
        });
    }


    @Override
    public void deAttach() {
        if (mReceiver != null) {
            // The receiver is removed before the base class detaches.
            getContext().unregisterReceiver(mReceiver);
        }

        super.deAttach();
    }

    private class InnerTeamUpdateReceiver extends BroadcastReceiver {

        /**
         * Compared with the groupId extra of each broadcast; broadcasts for other teams are
         * ignored.
         */
        private String prefixChatTeamId;

        public String getPrefixChatTeamId() {
            return prefixChatTeamId;
        }

        public void setPrefixChatTeamId(String prefixChatTeamId) {
            this.prefixChatTeamId = prefixChatTeamId;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing result extra reads as 0. Example: result 1 with a matching groupId shows
            // the pass page, and result 0 or a missing extra with a matching groupId reloads the
            // apply page. Any other result or groupId does nothing.
            int status = intent.getIntExtra("result", 0);
            String chatTeamId = intent.getStringExtra("groupId");
            if (status == 1 && prefixChatTeamId.equals(chatTeamId)) {
                //审核通过
                //到下一页
                if (getView() != null) {
                    getView().showApplyPassPage();
                }

            } else if (status == 0 && prefixChatTeamId.equals(chatTeamId)) {
                //审核失败
                if (getView()!=null){
                    getView().initApplyPage();
                }
            }
        }
    }
}
