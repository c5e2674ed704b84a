package com.galnovex.sns.im.activity.team_size_upgrade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.vo.TeamSizeUpdateStateData;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.SimpleTopbarActivity;
import com.galnovex.sns.im.util.common.ToastUtil;

/**
 * 团队群规模升级：显示申请状态，可提交或撤回升级申请；审核结果由广播送达后刷新页面
 */
public class TeamSizeUpdateActivity extends SimpleTopbarActivity implements TeamSizeUpdateContract.View {

    private static final String EXTRA_TEAM_ID = "EXTRA_TEAM_ID";
    private static final String EXTRA_CHAT_TEAM_ID = "EXTRA_CHAT_TEAM_ID";
    private static final String EXTRA_QZ_ID = "EXTRA_QZ_ID";

    private TeamSizeUpdatePresenter presenter;
    private TextView stateText;
    private TextView actionBtn;
    private String teamId;

    /**
     * @param teamId     团队 id
     * @param chatTeamId 团队群的 IM 群 id
     * @param qzId       企业 id
     */
    public static void startActivity(Activity activity, String teamId, String chatTeamId, String qzId) {
        Intent intent = new Intent(activity, TeamSizeUpdateActivity.class);
        intent.putExtra(EXTRA_TEAM_ID, teamId);
        intent.putExtra(EXTRA_CHAT_TEAM_ID, chatTeamId);
        intent.putExtra(EXTRA_QZ_ID, qzId);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_team_size_update);
        stateText = (TextView) findViewById(R.id.team_size_update_state);
        actionBtn = (TextView) findViewById(R.id.team_size_update_action);
        teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        String chatTeamId = getIntent().getStringExtra(EXTRA_CHAT_TEAM_ID);
        presenter = new TeamSizeUpdatePresenter(this);
        presenter.registerInnerTeamUpdateReceiver(chatTeamId);
        presenter.initApplyState(teamId, chatTeamId);
    }

    @Override
    protected Object getTopbarTitle() {
        return getString(R.string.imui_team_size_update_title);
    }

    @Override
    protected void onDestroy() {
        presenter.deAttach();
        super.onDestroy();
    }

    @Override
    public void showProgress(String message) {
        showProgressDialog(message);
    }

    @Override
    public void closeProgress() {
        dismissProgressDialog();
    }

    @Override
    public void initStatePage(TeamSizeUpdateStateData stateData) {
        switch (stateData.getStatus()) {
            case TeamSizeUpdateStateData.STATE_APPLYING:
                showApplyingPage();
                break;
            case TeamSizeUpdateStateData.STATE_PASSED:
                showApplyPassPage();
                break;
            default:
                initApplyPage();
                break;
        }
    }

    private void showApplyingPage() {
        stateText.setText(R.string.imui_team_size_update_applying);
        actionBtn.setVisibility(View.VISIBLE);
        actionBtn.setText(R.string.imui_team_size_update_withdraw);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestIsApplyTeamSizeUpdate(teamId, false);
            }
        });
    }

    @Override
    public void showApplySuceesToast(boolean isApply) {
        ToastUtil.showShort(this, isApply ? R.string.imui_team_size_update_applied : R.string.imui_team_size_update_withdrawn);
        if (isApply) {
            showApplyingPage();
        } else {
            initApplyPage();
        }
    }

    @Override
    public void showApplyPassPage() {
        stateText.setText(R.string.imui_team_size_update_passed);
        actionBtn.setVisibility(View.GONE);
    }

    @Override
    public void initApplyPage() {
        stateText.setText(R.string.imui_team_size_update_desc);
        actionBtn.setVisibility(View.VISIBLE);
        actionBtn.setText(R.string.imui_team_size_update_apply);
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.requestIsApplyTeamSizeUpdate(teamId, true);
            }
        });
    }
}
