package com.galnovex.sns.im.activity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.data.SimpleSelectUser;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.db.ESNContactsInfo;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.events.CloseContactsSelectEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.ContactsSelectHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.vo.AppAuthorizeData;
import com.galnovex.chaoke.base.esn.vo.BaseListResBean;
import com.galnovex.chaoke.base.esn.vo.MemberInfoRespBean;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.chaoke.base.esn.vo.avatar.SimpleUser;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.core.YYChatHasReadVersionManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYChatGroupMemberList;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.esn.ImAppRespBean;
import com.galnovex.sns.im.entity.esn.YYEsnTokenResult;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.AppBusinessUIRouter;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.provider.IEsnApiProvider;
import com.galnovex.sns.im.ui.emoji.presenter.EmoticonPromptPopupPresenter;
import com.galnovex.sns.im.ui.emoji.view.EmoticonKeyboard;
import com.galnovex.sns.im.ui.widget.ShareDialog;
import com.galnovex.sns.im.ui.widget.quickaction.NewMessageNavigateAction;
import com.galnovex.sns.im.ui.widget.quickaction.RecentImageAction;
import com.galnovex.sns.im.util.AudioPlayerManager;
import com.galnovex.sns.im.util.DraftRepository;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.message.UrlUtils;

import de.greenrobot.event.EventBus;
import io.reactivex.disposables.Disposable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseFragment implements View.OnClickListener , View.OnTouchListener , VoiceRecognize.VoiceRecognizeListener,
        ChatAdapterOpertionListener, PullToRefreshBase.OnRefreshListener<ListView> {
    // 选人的唯一id
    private String processId;
    private String watchId;// 发送名片消息的唯一id
    /**
     * Created with the fragment so onDestroy always has an instance to unregister.
     */
    private ChatReceiver receiver = new ChatReceiver();
    //显示小键盘按钮
    private ImageButton mEmojiBtn;
    //输入框
    private EditText mChatEditText;
    //小键盘View
    private EmoticonKeyboard mEmojiView;

    // 是否显示表情
    private boolean mIsFaceShow = false;
    // 是否显示应用
    private boolean mIsAppShow = false;
    // 是否显示语音
    private boolean mIsRecordAudioShow = false;
    private RecentImageAction quickAction = null;
    private NewMessageNavigateAction newMessageNavigateAction = null;
    private InputMethodManager inputMethodManager;
    private ChatContract.IPresenter mChatPresenter;
    private AntiFastClickListener listener;
    private VoiceRecognize mVoiceRecognize;
    private ContactsSelectHelper selectHelper;
    private boolean isShowProgress =true;
    private Map<String, YYMessage> map = new HashMap<String, YYMessage>();
    private boolean isHonourRain = false;
    private AppAuthorizeData.AppAuthorizeInfo appAuthorizeInfo;
    private Disposable mDisposable;

    EmoticonPromptPopupPresenter emoticonPromptPresenter;
    /**
     * 打开会议
     */
    private void openMeeting() {
        // Results are handled through runOnUiThread, and a null getActivity() means the fragment
        // is detached, so the callback does nothing.
        ESNApiHandler.getInstacne().getCode(getChatGroupQzid(), new YYIMCallBack<YYEsnTokenResult>() {
            @Override
            public void onSuccess(final YYEsnTokenResult object) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImAppRespBean meetingApp = mChatPresenter.getMeetingApp();
                        // A missing meeting app, result or result data all show the same no-data
                        // toast.
                        if ((null == meetingApp) || (null == object) || (null == object.getData())) {
                            ToastUtil.showShort(getFragmentActivity(), R.string.no_data);
                            return;
                        }
                        String url = AppBusinessUIRouter.getInstance().buildMeetingUrl(meetingApp.getRedirectUrl(), object.getData().getCode(), getChatGroupId(), getChatGroupQzid());
                        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openBusinessWebViewAndNoShareMenu(getFragmentActivity(), "", url, null);
                    }
                });
            }

            @Override
            public void onError(int errcode, final String errmsg) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getContext(), errmsg);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    /**
     * 打开任务
     */
    private void openTask() {
        ImAppRespBean taskApp = mChatPresenter.getTaskApp();
        if (null == taskApp) {
            ToastUtil.showShort(getFragmentActivity(), R.string.no_data);
            return;
        }
        String taskUrl = AppBusinessUIRouter.getInstance().buildTaskUrl(taskApp.getRedirectUrl(), getChatGroupId(), getChatGroupQzid());

        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openBusinessWebViewAndNoShareMenu(getFragmentActivity(), "", taskUrl, null);
    }

    /**
     * 选择人并发送名片
     */
    private void selectUserAndSendCard() {
        // Identifies this selection request; the same value goes into the bundle as
        // extra_selector_id and to the helper, so the helper's result matches this request.
        processId = String.valueOf(System.currentTimeMillis());
        Bundle bundle = new Bundle();
        // 在已选列表中是否可以删掉已选
        bundle.putBoolean("extra_selected_del", false);
        //model
        bundle.putInt("model", 65536);
        // 完成后是否自动finish
        bundle.putBoolean("extra_auto_finish", false);
        // 可以选择的功能，0代表全部
        bundle.putInt("extra_scope", 0);
        // 本次选人请求的唯一id
        bundle.putString("extra_selector_id", processId);
        // 本次选人请求的来源
        bundle.putInt("extra_select_source_type", 4);
        // Reused across selections and cleared in onDestroy.
        if (selectHelper == null) {
            selectHelper = new ContactsSelectHelper();
        }
        watchId = String.valueOf(System.currentTimeMillis());
        // 监听本次选人结果
        selectHelper.startSingleSelectUser(
                4, processId, watchId,
                null, new ICallback<List<ISelectUser>>() {
                    @Override
                    public void onResult(List<ISelectUser> users) {
                        // The ban check runs here and again on confirm, because the ban state can
                        // change while the selector or the dialog is open.
                        if (checkBanned()) {
                            // 被禁言了
                            return;
                        }
                        if (users == null || users.size() <= 0) {
                            return;
                        }
                        // Single selection: only the first selected user becomes the card.
                        final IUser user = new SimpleUser(users.get(0));

                        Activity activity = null;
                        // The dialog is shown over the selector's own activity, which is still
                        // open because extra_auto_finish is false; it is closed only after a card
                        // is sent, via CloseContactsSelectEvent.
                        if (users.get(0) instanceof SimpleSelectUser) {
                            activity = ((SimpleSelectUser) users.get(0))
                                    .getActivity();
                        }
                        if (activity == null) {
                            return;
                        }
                        final Activity finalActivity = activity;

                        // The chat id names a group for "groupchat" and a user otherwise, so the
                        // target is looked up accordingly.
                        final IUser targetUser = getChatType().equals("groupchat")
                                ? YYIMChatManager.getInstance().getChatGroupById(getChatGroupId())
                                : YYIMChatManager.getInstance().queryUser(getChatGroupId());
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 确认后发送名片
                                showTextConfirmDialog(targetUser, getString(R.string.recent_card) + user.getName(), finalActivity, new ShareDialog.OnCustomDialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, String result) {
                                        if (checkBanned()) {
                                            return;
                                        }
                                        // The card carries the selected user's name, icon and id,
                                        // tagged as "cardMessage".
                                        YYAppBusinessEntity entity = new YYAppBusinessEntity();
                                        entity.setTitle(user.getName());
                                        entity.setIcon(user.getIcon());
                                        entity.setFrom_id(user.getId());
                                        entity.setExtend_type("cardMessage");
                                        entity.setContent(user.getName());
                                        YYIMChatManager.getInstance().sendBussinessMessage(getChatGroupId(), getChatType(), entity, result, null);
                                        // 发送后关闭选人界面
                                        EventBus.getDefault().post(new CloseContactsSelectEvent());
                                    }
                                });
                            }
                        });
                    }
                });

        // The result watcher is registered above before the selector is dispatched, so the
        // callback is in place before any result can come back.
        DispatchManager.getInstance().dispatchEvent(
                DispatchAction.SELECT_CONTACTS, getActivity(), bundle,
                new IJumpCallBack() {

                    @Override
                    public void onJump(Intent intent) {
                        startActivity(intent);
                    }
                });
    }
    /**
     * 检查并打开光荣榜界面
     *
     * @param view 点击的View
     */
    private void checkAndOpenHonourPage(final View view) {
        // Created once and kept in the field, so every later click goes through the same listener
        // instance.
        if (listener == null) {
            listener = new AntiFastClickListener() {
                @Override
                protected void onValidClick(View clickedView) {
                    // Nothing is opened until authorization info is available.
                    if (null == appAuthorizeInfo) {
                        return;
                    }
                   isShowProgress = true;

                    // 延时500毫秒后显示进度框
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isShowProgress && null != getActivity() && getActivity() instanceof MFragmentActivity) {
                                ((MFragmentActivity) getActivity()).showProgressDialog("");
                            }
                        }
                    }, 500);
                    openHonourPage();
                }
            };
        }
        listener.onClick(view);

    }

    /**
     * 打开荣耀界面
     */
    private void openHonourPage() {
        ESNApiHandler.getInstacne().getCode(getChatGroupQzid(), new YYIMCallBack<YYEsnTokenResult>() {
            @Override
            public void onSuccess(final YYEsnTokenResult object) {
                if (getActivity() == null) {
                    return;
                }
                final YYChatGroup group = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (checkBanned()) {
                            return;
                        }
                        String url;

                        try {
                            // The rain flag takes priority; otherwise the send URL depends on
                            // group versus one-to-one chat.
                            url =isHonourRain ?appAuthorizeInfo.getRain_tosend():  getChatType().equals("groupchat") ?
                                    appAuthorizeInfo.getSend_group():
                                    appAuthorizeInfo.getSend_user();

                            Map<String, String> map = new HashMap<>();
                            map.put("toid", getChatGroupId());
                            map.put("code", object.getData().getCode());
                            // The group name is URL-encoded; an empty name is sent when the group
                            // is not found locally.
                            map.put("name", URLEncoder.encode(group != null ? group.getName() : ""));
                            String plusExtendUrlParam = UrlUtils.plusExtendUrlParam(url, map);
                            RedirectHelper.startWebBrowser(getActivity(), plusExtendUrlParam, false);
                        } catch (Exception e) {
                        }
                    }
                });
            }

            @Override
            public void onError(int errcode, final String errmsg) {
                if (null == getActivity()) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getContext(),errmsg);
                        // Clearing the flag before dismissing stops the delayed 500 ms runnable
                        // from opening the progress dialog after the error.
                        isShowProgress = false;
                        ((MFragmentActivity)getActivity()).dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    private void sendMemail() {
        // The member and group queries run on the pool thread; only the dialog and redirect go
        // back to the UI thread.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> groupMembers = new ArrayList<String>();
                List<YYChatGroupMember> membersList;
                YYChatGroupMemberList users = YYIMChatManager.getInstance().getChatGroupMemberByid(getChatGroupId(), 60);
                membersList = users != null ? users.getUsers() : new ArrayList<YYChatGroupMember>();
                UserData data;
                for (YYChatGroupMember member : membersList) {
                    // The current user is left out of the receivers; member ids must parse as int.
                    if (Integer.parseInt(member.getId()) != UserInfoManager.getInstance().getMuserId()) {
                        data = new UserData();
                        data.setMuid(Integer.parseInt(member.getId()));
                        data.setName(member.getName());
                        data.setAvatars(member.getIcon());
                        data.setEmail(member.getUser() != null ? member.getUser().getEmail() : "");
                        groupMembers.add(data.toString());
                    }
                }
                YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
                // An unknown group counts as 0 members and skips the confirmation.
                final int memberCount = chatGroup != null ? chatGroup.getMemberCount() : 0;
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (checkBanned()) {
                                return;
                            }
                            // Members were fetched with a cap of 60, so for larger groups the user
                            // must confirm before mailing the partial list; cancel sends nothing.
                            if (memberCount > 60) {
                                CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
                                builder.setMessage(R.string.group_sendemail_receivers_limit);
                                builder.setPositiveButton(ChatFragment.this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The qzid must parse as an Integer.
                                        RedirectHelper.sendMemail(getContext(), Integer.valueOf(getChatGroupQzid()), groupMembers, false);
                                    }
                                });
                                builder.setNegativeButton(ChatFragment.this.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            } else {
                                RedirectHelper.sendMemail(getContext(), Integer.valueOf(getChatGroupQzid()), groupMembers, false);
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The new-message popup is dismissed when the fragment is hidden, so it does not stay over
        // another screen.
        if (hidden) {
            if (newMessageNavigateAction != null) {
                newMessageNavigateAction.dismiss();
            }
        }
    }
    /**
     * 发起语音或者视频或者多方通话
     */
    private void startMultiCall() {
        if (checkBanned()) {
            return;
        }

        // Only "chat" is one-to-one; every other chat type goes to the multi-party selector.
        if (getChatType().equals("chat")) {
            int userId = JUMPHelper.safeParseInt(getChatGroupId());
                UserData user = ESNContactsInfo.queryUserById(userId);
                if(null != user){
                    startSingleTalk(user);
                } else {
                    // The local contact record is tried first; the remote member lookup is the
                    // fallback.
                    IEsnApiProvider iEsnApiProvider = YYIMUIProviderHandler.getInstance().getEsnApieProvider();
                    if (iEsnApiProvider == null) {
                        return;
                    }
                   // The batch API takes comma-joined ids; a single id is sent with a trailing
                   // comma, e.g. 123 becomes "123,".
                   iEsnApiProvider.batchGetMemberInfos(userId + ",", new ExecCallback<BaseListResBean<MemberInfoRespBean>>() {
                        @Override
                        public void onResult(int reslutCode, BaseListResBean<MemberInfoRespBean> esnResultBean) {
                            if (!ResponseHelper.checkStatusAndResponse(getContext(), reslutCode, esnResultBean)) {
                                return;
                            }
                            List<MemberInfoRespBean> data = esnResultBean.getData();
                            if (data == null || data.size() == 0) {
                                return;
                            }
                            // Only the first returned member is used.
                            MemberInfoRespBean memberInfoRespBean = data.get(0);
                            if (memberInfoRespBean == null) {
                                return;
                            }
                            UserData user = new UserData();
                            user.setMuid(memberInfoRespBean.getMemberId());
                            user.setMobilePhone(memberInfoRespBean.getPhone());
                            user.setName(memberInfoRespBean.getUserName());
                            user.setAvatars(memberInfoRespBean.getAvatar());
                            startSingleTalk(user);

                        }

                        @Override
                        public void onPreExecute() {
                        }

                    });
                }
        } else {
            openMultiCallSelectPage();
        }
    }

    /**
     * 单人语音或者视频
     */
    private void startSingleTalk(UserData userData) {
       // A phone number is required for a one-to-one call; without one, only the empty-phone
       // message is shown.
       if(null ==  userData || TextUtils.isEmpty( userData.getMobile())){
           processResultOnUiThread(5, getString(R.string.im_empty_phone_num));;
           return;
       }
        ArrayList<TalkMember> list = new ArrayList<>();
        TalkMember member = new TalkMember();
        member.setId(userData.getMuid());
        member.setName(userData.getName());
        member.setAvatar(userData.getAvatar());
        member.setPhone(userData.getMobile());
        member.setMemberType(0);
        list.add(member);
        RedirectHelper.startTalkCall(getFragmentActivity(), 1, list);
    }

    /**
     * 打开多方通话选人页面
     */
    private void openMultiCallSelectPage() {
        UserData userInfo = UserInfoManager.getInstance().getUserInfo();
        // With no user info or no bound phone, the user is sent to bind a phone first.
        if (userInfo == null || !userInfo.isPhoneBind()) {
            RedirectHelper.startBindPhoneForResult(getActivity()
                    , (userInfo != null && userInfo.isPhoneBind())
                    , (userInfo != null ? userInfo.getMobilePhone() : null)
                    , 6);
        } else {
            Bundle bundle = new Bundle();
            if (!ESNUrlConstants.ISYINGXIAO) {
                bundle.putString("discussid", getChatGroupId());
                bundle.putInt("model", 1);
                bundle.putString("nav_title", getString(R.string.select_contact));
                // The current user is preselected and counts as one of the 9 allowed.
                bundle.putInt("selected_num", 1);
                bundle.putInt("max_num", 9);
                bundle.putInt("extra_select_type", 1);
                // 约定传for_dudu参数
                bundle.putBoolean("extra_for_dudu", true);
                ArrayList<String> selectedId = new ArrayList<String>();
                selectedId.add(UserInfoManager.getInstance().getUserInfo().toString());
                bundle.putStringArrayList("extra_selected_list", selectedId);
                // 在已选列表中是否可以移除已选项
                bundle.putBoolean("extra_selected_del", false);

                DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS,
                        getActivity(), bundle, new IJumpCallBack() {
                            @Override
                            public void onJump(Intent intent) {
                                // for_dudu is also set on the intent itself, beside the
                                // extra_for_dudu bundle key.
                                intent.putExtra("for_dudu", true); // 真正的 for_dudu参数
                                intent.setAction("intent.action.discuss");
                                // Uses request code 6, the same code as the bind-phone screen
                                // above.
                                startActivityForResult(intent, 6);
                            }
                        });
            }
        }
    }

    @Override
    public void onPause() {
        AudioPlayerManager.getInstance().release(getFragmentActivity());
        // 消除最近联系人未读消息数
        YYIMChatManager.getInstance().batchUpdateMessageState(getChatGroupId(), 2);
        // The soft keyboard is hidden on pause only for team chat groups.
        if (isTeamChatGroup()) {
            if (inputMethodManager != null && mChatEditText != null) {
                inputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
            }
        }
        // 关闭网页预览弹窗
        hideWebPageViewPopupWindow();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistered here, so registration must happen exactly once before destruction.
        getFragmentActivity().unregisterReceiver(receiver);
        EventBus.getDefault().unregister(this);
        if (selectHelper != null) {
            selectHelper.clear();
            selectHelper = null;
        }
        stopVoiceRecognize();
        if (inputMethodManager != null) {
            inputMethodManager = null;
        }
        // Dismissed only while still attached to an activity.
        if (quickAction != null && isAdded()) {
            quickAction.dismiss();
        }

        if(null!= emoticonPromptPresenter ){
            emoticonPromptPresenter.onDestroy();
        }
        // Clears the has-read state kept for the current user in this chat.
        YYChatHasReadVersionManager.getInstance().clearHasRead(String.valueOf(UserInfoManager.getInstance().getMuserId()), getChatGroupId());
        // 已经没有输入字符并且存在被引用的消息才需要删除草稿
        if (TextUtils.isEmpty(mChatEditText.getText()) && null != mChatPresenter.getReplyYYMessage()) {
            DraftRepository.getInstance().deleteReplyMessageDraft(getChatGroupId());
        }
        // Disposed only if still active; the field is nulled so it is not disposed twice.
        if (null != mDisposable && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        super.onDestroy();
    }

    /**
     * Safe to call repeatedly; the recognizer is nulled after stopping.
     */
    private void stopVoiceRecognize() {
        if (mVoiceRecognize != null) {
            mVoiceRecognize.stopRecognize();
            mVoiceRecognize = null;
        }
    }

    /**
     * 显示表情键盘
     */
    private void showEmoticonKeyBoard(){
        // Emoji data is loaded lazily on first show.
        if (!mEmojiView.isInitalized()){
            mEmojiView.initData();
        }
        // Only one panel flag is set at a time; the app and voice panels are hidden below.
        mIsFaceShow = true;
        mIsAppShow = false;
        mIsRecordAudioShow = false;
        mEmojiView.setVisibility(View.VISIBLE);
        mEmojiBtn.setImageResource(R.drawable.selector_icon_emoji);
        hideAppExtend();
        hideRecored();
    }


}
