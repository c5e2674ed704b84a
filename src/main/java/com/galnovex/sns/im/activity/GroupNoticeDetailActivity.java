/*
 * Shows one group notice, either an invitation to join a group or a request to join one, and lets
 * the user accept or refuse it. The launching Intent carries the notice JSON, the local message
 * pid and a pending state. getNotice parses the JSON once and caches the source data, which every
 * other method reads. init builds the highlighted text, sets the buttons from the pending state
 * and fetches the group's description and logo. A tap picks one of four GroupHandler calls by
 * notice type; on success the screen shows the result and the local message row is updated.
 */
package com.galnovex.sns.im.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Group;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.esnnotify.ESNNotice;
import com.galnovex.sns.im.entity.esnnotify.ESNSrcData;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.manager.esn.YYResultCallBack;
import com.galnovex.sns.im.manager.group.GroupHandler;

/**
 *群通知详情页面
 */
public class GroupNoticeDetailActivity extends MFragmentActivity2 {

    //通知内容
    public static final String EXTRA_NOTICE_CONTENT = "extra_notice_content";
    //待处理状态
    public static final String EXTRA_PENDING_STATE = "extra_pending_state";
    //待处理的消息pid
    public static final String EXTRA_PID = "extra_pid";

    /**
     * Filled lazily by getNotice and null before its first call; direct reads of this field, as in
     * init, rely on getNotice having already run.
     */
    private ESNSrcData esnSrcData;

    private TextView mDescTv;
    private ImageView mLogoIv;
    private Button mOkBtn;
    private Button mRefuseBtn;
    private TextView mResultTv;

    /**
     * Built in init and used later by the group-info callback to draw the logo.
     */
    private AvatarManager mAvatarManager;

    /**
     * state uses the codes read by updateOperateBtn: 0 pending, 1 accepted, 2 refused. pid is the
     * local message key that updateMessage writes back to.
     */
    public static void start(Context context, String esnDataJson, String pid , int
            state) {
        Intent starter = new Intent(context, GroupNoticeDetailActivity.class);
        starter.putExtra(EXTRA_NOTICE_CONTENT, esnDataJson);
        starter.putExtra(EXTRA_PID, pid);
        starter.putExtra(EXTRA_PENDING_STATE,state);
        context.startActivity(starter);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_notice_detail);

        NavBar navBar = (NavBar)findViewById(R.id.nav_bar);

        TextView contentTv = (TextView)findViewById(R.id.tv_content);
        mLogoIv = (ImageView)findViewById(R.id.iv_logo);
        mDescTv = (TextView)findViewById(R.id.tv_group_desc);
        mResultTv = (TextView)findViewById(R.id.tv_result);
        mOkBtn = (Button)findViewById(R.id.btn_ok);
        mRefuseBtn = (Button)findViewById(R.id.btn_refuse);

        // This first getNotice call parses the Intent JSON and fills esnSrcData, so the later
        // direct field reads in this block see parsed data.
        navBar.setTitle(getNotice().getTitle());
        if(!TextUtils.isEmpty(getNotice().getContent())) {
            // The author is looked up by numeric id turned into a string, and their name becomes a
            // highlighted prefix followed by a space.
            YYUser authorUser = YYIMChatManager.getInstance().queryUser(String.valueOf(getNotice().getAuthorid()));
            SpannableStringBuilder ssBuilder = ContentParser.getHighLightString2(authorUser.getName() + " ", authorUser.getName(), getResources().getColor(R.color.red_fa));
            ssBuilder.append(ContentParser.getHighLightString2(esnSrcData.getContent(), esnSrcData.getHighlight(), getResources().getColor(R.color.red_fa)));

            String str = ssBuilder.toString();
            // The colon and line break go in at the last place the highlight text appears in the
            // combined text. The highlighted part therefore starts on its own line, after the
            // author name and the lead-in content.
            int index = str.lastIndexOf(esnSrcData.getHighlight());
            ssBuilder.insert(index, ":\n");

            contentTv.setText(ssBuilder);
        }

        // Both buttons share one listener, which branches on the clicked view's id.
        mOkBtn.setOnClickListener(mAntiFastClickListener);
        mRefuseBtn.setOnClickListener(mAntiFastClickListener);

        // The team drawable is the centred placeholder, and the avatar radius comes from the group
        // logo width dimension.
        mAvatarManager = new AvatarBuild(context).setCenterInBitmap(R.drawable.contacts_ic_my_team)
                .setAvatarRadius((int)context.getResources().getDimension(R.dimen.group_logo_width)).build();

        // With no state extra this is 0, so the screen opens in the pending layout.
        updateOperateBtn(getPendingeState());

        // The group data loads asynchronously, so the description and logo fill in after the
        // screen is already shown.
        getGroupInfo();
    }

    /**
     * State 0 shows both buttons; 1 and 2 hide them and show a result line instead. GROUP_APPLY
     * and GROUP_NEW_APPLY share wording. For any other type the labels keep their layout text, and
     * any state other than 0, 1 or 2 changes nothing.
     */
    private void updateOperateBtn(int state){
        switch (state) {
            case 0: //待处理
                mResultTv.setVisibility(View.GONE);
                mOkBtn.setVisibility(View.VISIBLE);
                mRefuseBtn.setVisibility(View.VISIBLE);

                if(ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(getNoticeTypeDetail())) {
                    //邀请入群
                    mOkBtn.setText(R.string.join_group);
                    mRefuseBtn.setText(R.string.dis_join_group);
                } else if(ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(getNoticeTypeDetail())
                        || ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(getNoticeTypeDetail())) {
                    //群申请
                    mOkBtn.setText(R.string.agree_apply);
                    mRefuseBtn.setText(R.string.disagree_apply);
                }
                break;

            case 1: //已同意
                mResultTv.setVisibility(View.VISIBLE);
                mOkBtn.setVisibility(View.GONE);
                mRefuseBtn.setVisibility(View.GONE);

                if(ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(getNoticeTypeDetail())) {
                    //邀请入群
                    mResultTv.setText(R.string.group_invite_result_join);
                } else if(ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(getNoticeTypeDetail())
                        || ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(getNoticeTypeDetail())) {
                    //群申请
                    mResultTv.setText(R.string.group_apply_ok);
                }
                break;

            case 2: //已拒绝
                mResultTv.setVisibility(View.VISIBLE);
                mOkBtn.setVisibility(View.GONE);
                mRefuseBtn.setVisibility(View.GONE);

                if(ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(getNoticeTypeDetail())) {
                    //邀请入群
                    mResultTv.setText(R.string.group_invite_result_disJoin);
                } else if(ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(getNoticeTypeDetail())
                        || ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(getNoticeTypeDetail())) {
                    //群申请
                    mResultTv.setText(R.string.group_apply_refuse);
                }
                break;
        }
    }

    /**
     * The JSON is nested: the outer ESNNotice has an esndata field that is itself a JSON string,
     * parsed in a second step into ESNSrcData. The result is cached so the Intent is parsed only
     * once.
     */
    private ESNSrcData getNotice() {
        if (esnSrcData == null) {
            String esnDataJson = getIntent().getStringExtra(EXTRA_NOTICE_CONTENT);
            ESNNotice esnNotice = GsonUtils.toObject(esnDataJson, ESNNotice.class);

            esnSrcData = GsonUtils.toObject(esnNotice.getEsndata(), ESNSrcData.class);
        }
        return esnSrcData;
    }

    private String getExtraPid(){
        return getIntent().getStringExtra(EXTRA_PID);
    }

    /**
     * 0 is the default, meaning pending when the extra is absent.
     */
    private int getPendingeState(){ return getIntent().getIntExtra(EXTRA_PENDING_STATE,0);}

    private String getNoticeTypeDetail(){return getNotice().getType_detail();}

    /**
     * This id is the first argument of every GroupHandler call on this screen.
     */
    private int getNoticeFromId(){
        return getNotice().getFrom_id();
    }

    private void getGroupInfo() {
        // The group is looked up by the notice's from id and its qz_id.
        GroupHandler.getInstance().getGroupInfo(getNoticeFromId(), getNotice().getQz_id(), new YYResultCallBack<Group>() {

            @Override
            public void onSuccess(final Group group) {
                // The result touches views, so it is posted with runOnUiThread, which runs at once
                // when already on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null group leaves the description and logo as the layout left them.
                        if (group == null) {
                            return;
                        }
                        // An empty description hides its row rather than showing a blank line.
                        if (!TextUtils.isEmpty(group.getDescription())) {
                            mDescTv.setVisibility(View.VISIBLE);
                            mDescTv.setText(group.getDescription());
                        } else {
                            mDescTv.setVisibility(View.GONE);
                        }
                        mAvatarManager.loadTeamAvatar(group.getGid(), group.getGroup_name(), group.getGroup_logo(), mLogoIv);
                    }
                });
            }

            @Override
            public void onPreExecute() {

            }

            // Failures are ignored here with no message shown, unlike the accept and refuse calls.
            @Override
            public void onCallback(Jmodel jmodel) {

            }
        });
    }

    //同意入群邀请
    private void acceptGroupInvite() {
        // Only the invite calls pass the message pid to the server; the apply calls pass the
        // applicant id instead.
        GroupHandler.getInstance().acceptGroupInvite(getExtraPid(),getNoticeFromId(), getNotice().getQz_id(), new YYResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The screen switches to the accepted result first, then the stored state is set
                // to the same code 1 so lists that reread the message agree.
                updateOperateBtn(1);
                updateMessage(getExtraPid(),1);
            }

            @Override
            public void onCallback(Jmodel jmodel) {
                // On failure an error is shown and the state is not changed, so the buttons stay
                // visible and the user can try again.
                HttpResultUtil.showErrorByTipLevel(GroupNoticeDetailActivity.this,jmodel);
            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    //拒绝入群邀请
    private void refuseGroupInvite() {
        GroupHandler.getInstance().refuseGroupInvite(getExtraPid(),getNoticeFromId(), getNotice().getQz_id(), new YYResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                // Mirrors acceptance with code 2, which is refused in both the layout switch and
                // the database.
                updateOperateBtn(2);
                updateMessage(getExtraPid(),2);
            }

            @Override
            public void onCallback(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(GroupNoticeDetailActivity.this,jmodel);
            }

            @Override
            public void onPreExecute() {

            }
        });
    }
    //更新本地数据库esn_pending_state字段值
    private void updateMessage(String pid,int state){
        // Only esn_pending_state is written, into the row keyed by pid, with the same 0/1/2 codes
        // that start passes in.
        ContentValues cv = new ContentValues();
        cv.put("esn_pending_state", state);
        //数据库更新
        YYIMChatDBUtil.updateMessage(pid,cv);
        //消息通知
        YYIMDBNotifier.getInstance().notifyMessageUpdate();
    }

    //同意入群申请
    private void acceptGroupApply(int fromId) {
        // fromId is the applicant chosen by the click handler, separate from the notice's own from
        // id passed first.
        GroupHandler.getInstance().acceptGroupApply(getNoticeFromId(), getNotice().getQz_id(), fromId, new YYResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                updateOperateBtn(1);
                updateMessage(getExtraPid(),1);
            }

            @Override
            public void onCallback(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(GroupNoticeDetailActivity.this,jmodel);
            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    //拒绝入群申请
    private void refuseGroupApply(int fromId) {
        // Same arguments as acceptGroupApply; only the server call and the resulting code 2
        // differ.
        GroupHandler.getInstance().refuseGroupApply(getNoticeFromId(), getNotice().getQz_id(), fromId, new YYResultCallBack() {
            @Override
            public void onSuccess(Object o) {
                updateOperateBtn(2);
                updateMessage(getExtraPid(),2);
            }

            @Override
            public void onCallback(Jmodel jmodel) {
                HttpResultUtil.showErrorByTipLevel(GroupNoticeDetailActivity.this,jmodel);
            }

            @Override
            public void onPreExecute() {

            }
        });
    }

    /**
     * Dispatches first by button id, then by notice type. For GROUP_APPLY the applicant is the
     * notice author; for GROUP_NEW_APPLY it is the invited member id from the nested source data.
     * Any other type does nothing.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            if(v.getId() == R.id.btn_ok) { //同意
                if(ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(getNoticeTypeDetail())) {
                    //邀请入群
                    acceptGroupInvite();
                } else if(ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(getNoticeTypeDetail())) {
                    //群申请
                    acceptGroupApply(getNotice().getAuthorid());
                } else if(ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(getNoticeTypeDetail())) {
                    //群申请
                    acceptGroupApply(getNotice().getSrcData().getInvited_member_id());
                }
            } else if(v.getId() == R.id.btn_refuse) { //拒绝
                // The refuse branch picks the same applicant ids as the accept branch.
                if(ESNNoticeDetailEnum.GROUP_INVITE_APPLY.getValue().equals(getNoticeTypeDetail())) {
                    //邀请入群
                    refuseGroupInvite();
                } else if(ESNNoticeDetailEnum.GROUP_APPLY.getValue().equals(getNoticeTypeDetail())) {
                    //群申请
                    refuseGroupApply(getNotice().getAuthorid());
                } else if(ESNNoticeDetailEnum.GROUP_NEW_APPLY.getValue().equals(getNoticeTypeDetail())) {
                    //群申请
                    refuseGroupApply(getNotice().getSrcData().getInvited_member_id());
                }
            }
        }
    };
}
