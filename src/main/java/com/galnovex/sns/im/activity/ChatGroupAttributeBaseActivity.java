/*
 * Builds the settings screen for one group chat: it binds switches for pinning, do-not-disturb,
 * collecting into the assistant, safe mode and @all, plus nickname, complaint, search and invite
 * entries. Current switch states are read on a pool thread and applied on the UI thread. Listeners
 * are attached only after that first setChecked, so loading never triggers a server call. Each
 * toggle sends its new value to the server at once. On error the switch is flipped back and the
 * server message is shown as a toast. The isOwner and isAdmin flags decide which rows are visible
 * and which are read-only.
 */
package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.groupbanned.ChatGroupBannedActivity;
import com.galnovex.sns.im.adapter.search.SearchResultTypeEnum;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.chatgroup.ChatGroupRepository;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.provider.IEsnPageProvider;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the checked-change listener so that one dispatcher, onCheckedChanged, serves every
 * switch that is toggled through checked-change events. Safe mode is the exception and goes
 * through onClick.
 */
public abstract class ChatGroupAttributeBaseActivity extends ChatGroupBaseActivity implements CompoundButton.OnCheckedChangeListener {

    protected Switch mPushMessageSwitch;   //消息置顶
    protected Switch mNoMessageSwitch;     //消息免打扰
    /**
     * Its row is visible only while do-not-disturb is on; initChildInfoList, switchNoMessage and
     * its error path all keep this rule.
     */
    protected Switch collectToAssistant;     //消息收进助手
    protected View  memberVerifyRow;
    protected View onlyOwnerCanAtAllRow;

    protected Switch memberVerifySwitch;   //加群验证
    protected Switch onlyOwnerCanAtallSwitch;//@all开关

    protected TextView memberVerifyTip;//加群验证提示文本(群主或管理员)
    protected TextView memberVerifyText;//加群验证文本 开启或关闭(普通成员)

    protected View  safeModeRow;
    protected View collectToAssistantRow;
    protected Switch safeModeSwitch;   //安全模式开关

    protected TextView safeModeTip;//安全模式提示文本(群主或管理员)
    protected TextView safeModeText;//安全模式文本 开启或关闭(普通成员)

    protected View searchBtnView; //查询群聊消息btn

    protected TextView mBannedTips;

    protected LinearLayout mLlComplaintLayout;

    @Override
    protected void init(Bundle savedInstanceState) {
        mPushMessageSwitch = (Switch) findViewById(R.id.chatgroup_info_list_item_push_chatgroup_switch);
        mNoMessageSwitch = (Switch) findViewById(R.id.chatgroup_info_list_no_message_switch);
        collectToAssistant=(Switch)findViewById(R.id.chatgroup_collect_to_assistant_switch);
        collectToAssistantRow = findViewById(R.id.chatgroup_collect_to_assistant_switch_row);
        searchBtnView = findViewById(R.id.chatgroup_search_message);
        memberVerifyRow = findViewById(R.id.chatgroup_member_verify_switch_row);
        onlyOwnerCanAtAllRow = findViewById(R.id.only_groupowner_can_atall_switch_row);
        onlyOwnerCanAtallSwitch = (Switch)findViewById(R.id.group_only_owner_can_at_all_switch);
        memberVerifySwitch = (Switch)findViewById(R.id.chatgroup_member_verify_switch);
        memberVerifyTip = (TextView)findViewById(R.id.chatgroup_member_verify_tip);
        memberVerifyText = (TextView)findViewById(R.id.chatgroup_member_verify_text);
        safeModeRow = findViewById(R.id.chatgroup_safe_mode_switch_row);
        safeModeSwitch = (Switch)findViewById(R.id.chatgroup_chatgroup_safe_mode_switch);
        safeModeTip = (TextView)findViewById(R.id.safe_mode_tip);
        safeModeText = (TextView)findViewById(R.id.chatgroup_chatgroup_safe_mode_text);
        // These three fields are declared further down the class but are assigned here with the
        // other views.
        mLlChatInfoListNotTalking = findViewById(R.id.chatgroup_info_list_not_talking);
        mBannedTips = (TextView) findViewById(R.id.chatgroup_info_list_chatgroup_not_talking_tips);
        mLlSetNickName = (LinearLayout) findViewById(R.id.ll_chatgroup_set_nickname);
        mTvNickName = (TextView) findViewById(R.id.tv_chatgroup_nickname);
        mLlComplaintLayout = (LinearLayout) findViewById(R.id.ll_chatgroup_complaint);
        super.init(savedInstanceState);
    }

    @Override
    protected void initChildInfoList() {
        // The four flags come from the chat manager and the member provider, so they are read off
        // the UI thread and only the view updates are posted back.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final boolean isTop = YYIMChatManager.getInstance().IsChatGroupMsgTop(getChatGroupId());
                final boolean isChatGroupMsgNoDistub = YYIMChatManager.getInstance().IsChatGroupMsgNoDistub(getChatGroupId());
                final boolean isCollecyToAssastant=YYIMChatManager.getInstance().isChatGroupMsgCollectToAssastant(getChatGroupId());
                // The banned query takes the full id that JUMPHelper builds from the group id,
                // while the other three calls use the plain id.
                final boolean isBanned = YYIMProviderHandler.getInstance().getChatGroupMemberProvider().querySwBannedByGroupId(JUMPHelper.getFullId(getChatGroupId()));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // setChecked runs before the listener is attached, so showing the stored
                        // state does not fire onCheckedChanged or send it back to the server.
                        if (mPushMessageSwitch != null) {
                            mPushMessageSwitch.setChecked(isTop);
                            mPushMessageSwitch.setOnCheckedChangeListener(ChatGroupAttributeBaseActivity.this);
                        }
                        if (mNoMessageSwitch != null) {
                            mNoMessageSwitch.setChecked(isChatGroupMsgNoDistub);
                            mNoMessageSwitch.setOnCheckedChangeListener(ChatGroupAttributeBaseActivity.this);
                        }
                        if (collectToAssistant != null) {
                            collectToAssistant.setChecked(isCollecyToAssastant);
                            collectToAssistant.setOnCheckedChangeListener(ChatGroupAttributeBaseActivity.this);
                        }
                        // For example, if isChatGroupMsgNoDistub is false the collect-to-assistant
                        // row is GONE even when isCollecyToAssastant is true.
                        if (collectToAssistantRow!= null) {
                            collectToAssistantRow.setVisibility(isChatGroupMsgNoDistub?View.VISIBLE:View.GONE);
                        }
                        if (mBannedTips != null) {
                            if (isBanned) {
                                mBannedTips.setText(getString(R.string.chatgroup_open_banned_tips));
                            } else {
                                mBannedTips.setText(getString(R.string.chatgroup_not_talking_tips));
                            }
                        }
                    }
                });
            }
        });

        // These lines run immediately on the calling thread and do not wait for the background
        // read above.
        searchBtnView.setOnClickListener(this);
        searchBtnView.setVisibility(View.VISIBLE);

        // Only isAdmin is consulted here. Admins get a live switch and everyone else gets a
        // read-only open/close text, while both branches set the same tip string.
        if(isAdmin){
            safeModeTip.setText(R.string.im_safe_mode_admin_tip);
            safeModeText.setVisibility(View.GONE);
            safeModeSwitch.setVisibility(View.VISIBLE);
            // A null chatGroup is shown as safe mode off. The click listener, rather than a
            // checked-change listener, keeps this setChecked from calling switchSafeMode.
            safeModeSwitch.setChecked(chatGroup!=null && chatGroup.isSafeMode());
            safeModeSwitch.setOnClickListener(this);
        }else{
            safeModeTip.setText(R.string.im_safe_mode_admin_tip);
            safeModeSwitch.setVisibility(View.GONE);
            safeModeText.setVisibility(View.VISIBLE);
            safeModeText.setText(chatGroup!=null && chatGroup.isSafeMode()
                    ? R.string.im_member_verify_open : R.string.im_member_verify_close);

        }
        setAtAllBannedSwitch();
        mLlComplaintLayout.setOnClickListener(this);
    }

    public void setAtAllBannedSwitch() {
        // The owner and admin branches set the same visibilities: the manage view is shown and the
        // verify, safe mode, @all and not-talking rows are hidden. Plain members get the safe mode
        // row in read-only form, and their memberVerifyRow is left as the layout set it.
        if (isOwner) {
            //群主
            mGroupManageView.setVisibility(View.VISIBLE);
            memberVerifyRow.setVisibility(View.GONE);
            safeModeRow.setVisibility(View.GONE);
            onlyOwnerCanAtAllRow.setVisibility(View.GONE);
            mLlChatInfoListNotTalking.setVisibility(View.GONE);
        } else {
            if (isAdmin) {
                //管理员
                mGroupManageView.setVisibility(View.VISIBLE);
                memberVerifyRow.setVisibility(View.GONE);
                safeModeRow.setVisibility(View.GONE);
                onlyOwnerCanAtAllRow.setVisibility(View.GONE);
                mLlChatInfoListNotTalking.setVisibility(View.GONE);
            } else {
                //普通成员,只能查看
                onlyOwnerCanAtAllRow.setVisibility(View.GONE);
                mLlChatInfoListNotTalking.setVisibility(View.GONE);
                mGroupManageView.setVisibility(View.GONE);
                safeModeRow.setVisibility(View.VISIBLE);
            }
        }
    }


    protected LinearLayout mLlSetNickName;
    protected TextView mTvNickName;
    protected View mGroupManageView;
    protected View mGroupManageDivider;
    protected View mLlChatInfoListNotTalking;

    @Override
    public void initChatGroupNickName() {

        mLlSetNickName.setOnClickListener(this);
        if (isOwner) { //是群主,不显示
            mLlSetNickName.setVisibility(View.GONE);
            return;
        }

        // The member lookup runs inside a database transaction on the io scheduler. It emits only
        // when a record exists and then completes, so a missing member leaves the text unchanged.
        // chatGroup must be non-null here because its id is read without a check.
        Observable.create(new ObservableOnSubscribe<YYChatGroupMember>() {
            @Override
            public void subscribe(@NotNull final ObservableEmitter<YYChatGroupMember> emitter) throws Exception {

                YYIMDBHandler.getInstance().excuteTransaction(new Runnable() {
                    @Override
                    public void run() {
                        YYChatGroupMember chatGroupMemberById = ChatGroupRepository.getInstance().getChatGroupMemberById(chatGroup.getId(), YYIMSessionManager.getInstance().getUserId());
                        if (chatGroupMemberById != null) {
                            emitter.onNext(chatGroupMemberById);
                        }
                        emitter.onComplete();
                    }
                });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<YYChatGroupMember>() {
            @Override
            public void accept(YYChatGroupMember member) throws Exception {
                // A null nickname keeps whatever the layout or a previous call put in mTvNickName.
                if (member.getNickName() != null) {
                    mTvNickName.setText(member.getNickName());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The parent's handler runs first, so ids it handles also reach the checks below. Any id
        // not listed here falls through with no further action.
        super.onClick(v);

        if (v.getId()==R.id.chatgroup_search_message){
            searchMessageInGroup();
        }else if (v.getId() == R.id.chatgroup_info_list_not_talking) {
            openSettingNotTalking();
        } else if (v.getId() == R.id.chatgroup_chatgroup_safe_mode_switch) {
            switchSafeMode();
        }else if(v.getId() == R.id.ll_chatgroup_set_nickname) {
            // Unlike the complaint branch, this one reads chatGroup without a null check.
            ChatGroupSetNicknameActivity.start(this, chatGroup.getId());
        } else if (v.getId() == R.id.ll_chatgroup_complaint) {
            //投诉
            IEsnPageProvider esnPageProvider = YYIMUIProviderHandler.getInstance().getEsnPageProvider();
            // Without a page provider the complaint tap does nothing.
            if (esnPageProvider == null) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("groupId", getChatGroupId());
            // The group name is added only when chatGroup is loaded, so the report URL may carry
            // just groupId and source.
            if (chatGroup != null) {
                // 增加群组名称
                params.put("groupName", chatGroup.getChatGroupName());
            }
            params.put("source","groupChat");
            esnPageProvider.viewEsnWebPage(this, UrlConsts.getReportUrl(params), getString(R.string.chat_complaint));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.chatgroup_info_list_item_push_chatgroup_switch) {
            switchMessagePush();
        } else if (buttonView.getId() == R.id.chatgroup_info_list_no_message_switch) {
            switchNoMessage();
        } else if (buttonView.getId() == R.id.chatgroup_collect_to_assistant_switch) {
            switchCollectGroupAssistant();
        } else if (buttonView.getId() == R.id.group_only_owner_can_at_all_switch) {
            switchAtAll();
        }
    }

    private void openSettingNotTalking() {
        ChatGroupBannedActivity.startActivity(this, getChatGroupId(),getExtraQzId());
    }

    private void switchAtAll() {
        // The update is optimistic: the switch already shows the new value when the request is
        // sent, so success needs no UI work.
        ChatGroupHandler.getInstance().setAtAll(getChatGroupId(), onlyOwnerCanAtallSwitch.isChecked(), new YYIMCallBack() {
            @Override
            public void onSuccess(Object o) {
            }

            @Override
            public void onError(int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(ChatGroupAttributeBaseActivity.this, msg);
                        // The switch is flipped back to the value it had before the failed
                        // request.
                        onlyOwnerCanAtallSwitch.setChecked(!onlyOwnerCanAtallSwitch.isChecked());
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    private void switchSafeMode() {
        // Safe mode is triggered by a click, and by then the switch already holds its new checked
        // state, which is the value sent here.
        ChatGroupHandler.getInstance().setChatGroupSafeMode(getChatGroupId(),
                safeModeSwitch.isChecked(), new YYIMCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                    }

                    @Override
                    public void onError(int code, final String msg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(ChatGroupAttributeBaseActivity.this, msg);
                                // No listener needs detaching here because setChecked does not
                                // fire the click listener that drives safe mode.
                                safeModeSwitch.setChecked(!safeModeSwitch.isChecked());
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {
                    }
                });
    }

    private void switchMessagePush() {
        // The pin value sent is the switch's state after the user's toggle.
        YYIMChatManager.getInstance().setChatGroupMsgTop(getChatGroupId(), mPushMessageSwitch.isChecked(), new YYIMCallBack() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(ChatGroupAttributeBaseActivity.this, msg);
                        // With the listener detached, the revert does not reach switchMessagePush.
                        // Otherwise a failed pin that is reverted to off would immediately send
                        // "off" to the server as a new request.
                        mPushMessageSwitch.setOnCheckedChangeListener(null);
                        mPushMessageSwitch.setChecked(!mPushMessageSwitch.isChecked());
                        mPushMessageSwitch.setOnCheckedChangeListener(ChatGroupAttributeBaseActivity.this);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    private void switchNoMessage() {
        // The collect row is shown or hidden before the server answers, and the error path below
        // undoes this.
        collectToAssistantRow.setVisibility(mNoMessageSwitch.isChecked()?View.VISIBLE:View.GONE);
        YYIMChatManager.getInstance().setChatGroupMsgDistub(getChatGroupId(), mNoMessageSwitch.isChecked(), new YYIMCallBack() {
            @Override
            public void onSuccess(Object o) {
            // Turning do-not-disturb off also turns off collect-to-assistant on the server. The
            // local switch is unchecked only after that second call succeeds.
            if (!mNoMessageSwitch.isChecked()){
                YYIMChatManager.getInstance().setGroupMessageToAssistant(getChatGroupId(), false, new YYIMCallBack() {
                    @Override
                    public void onProgress(int progress, String msg) {

                    }

                    @Override
                    public void onSuccess(Object object) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // collectToAssistant keeps its listener here, so if it was on,
                                // unchecking it also runs switchCollectGroupAssistant with false.
                                collectToAssistant.setChecked(false);
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });
                }
            }

            @Override
            public void onError(int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(ChatGroupAttributeBaseActivity.this, msg);
                        mNoMessageSwitch.setOnCheckedChangeListener(null);
                        // The revert runs with the listener detached, as in switchMessagePush.
                        mNoMessageSwitch.setChecked(!mNoMessageSwitch.isChecked());
                        mNoMessageSwitch.setOnCheckedChangeListener(ChatGroupAttributeBaseActivity.this);
                // Visibility is recomputed from the reverted state. For example, do-not-disturb
                // turned on, then fails, then goes back to off, which hides the row again.
                collectToAssistantRow.setVisibility(mNoMessageSwitch.isChecked()?View.VISIBLE:View.GONE);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }
    private void switchCollectGroupAssistant () {
        // Follows the same optimistic send-then-revert pattern as switchMessagePush.
        YYIMChatManager.getInstance().setGroupMessageToAssistant(getChatGroupId(), collectToAssistant.isChecked(), new YYIMCallBack() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onError(int code, final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(ChatGroupAttributeBaseActivity.this, msg);
                        collectToAssistant.setOnCheckedChangeListener(null);
                        collectToAssistant.setChecked(!collectToAssistant.isChecked());
                        collectToAssistant.setOnCheckedChangeListener(ChatGroupAttributeBaseActivity.this);
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }
    /**
     * 成员邀请
     */
    @Override
    protected void processUserSelect(List<ISelectUser> targetSelectedList) {
        // A null or empty selection sends nothing and leaves the dialog state untouched.
        if (targetSelectedList != null && targetSelectedList.size() > 0) {
            List<String> jidIds = new ArrayList<>();
            for (ISelectUser chatGroupMember : targetSelectedList) {
                // Only each selected user's id is sent; any other fields of the selection are
                // dropped.
                jidIds.add(chatGroupMember.getId());
            }
            YYIMChatManager.getInstance().invitationUser(getChatGroupId(), jidIds, new YYIMCallBack() {
                @Override
                public void onSuccess(Object o) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(ChatGroupAttributeBaseActivity.this, getString(R.string.im_invite_success));
                            // The success and error paths both dismiss the progress dialog and
                            // clear isShowDialog, so the screen is released whichever way the
                            // invite ends.
                            dismissProgressDialog();
                            isShowDialog = false;
                        }
                    });
                }

                @Override
                public void onError(int code, final String msg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(ChatGroupAttributeBaseActivity.this, msg);
                            dismissProgressDialog();
                            isShowDialog = false;
                        }
                    });
                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }
    }

    //开启群聊消息搜索页面
    private void searchMessageInGroup(){
        Intent intent=new Intent(this,SearchMessageInGroupActivity.class);
        // The search type travels as the enum's ordinal, so the receiver must decode it by
        // position. Reordering SearchResultTypeEnum would change the value sent.
        intent.putExtra("SEARCH_TYPE", SearchResultTypeEnum.MESSAGE.ordinal());
        intent.putExtra("CHATGROUP_ID", getChatGroupId());
        intent.putExtra("CHAT_TYPE", "groupchat");
        startActivity(intent);
    }
}
