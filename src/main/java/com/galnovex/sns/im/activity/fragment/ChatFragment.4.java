package com.galnovex.sns.im.activity.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.events.AudioDecodeEvent;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.HonorManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.vo.AppAuthorizeData;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChooseMemberActivity;
import com.galnovex.sns.im.activity.RelayActivity;
import com.galnovex.sns.im.adapter.chat.ChatAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.relay.RelayHandler;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.util.EmojiUtil;
import com.galnovex.sns.im.ui.emoji.view.EmoticonKeyboard;
import com.galnovex.sns.im.ui.emoji.view.EventListener;
import com.galnovex.sns.im.ui.view.TopAutoRefreshListView;
import com.galnovex.sns.im.ui.widget.popupwindow.WebPagePreviewPresenter;
import com.galnovex.sns.im.util.AntiCheatManager;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.ToastUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView>, VoiceRecognize.VoiceRecognizeListener, ChatAdapterOpertionListener {

    private TopAutoRefreshListView messageListView;
    private Button mRecordBtn;
    private FrameLayout mRecordView;
    private RelativeLayout mRecordProcess;
    private ImageView mRecordCancelImg, mRecordWave;
    private TextView recordText, recordCancelText;

    private ImageButton mEmojiBtn;
    private EmoticonKeyboard mEmojiView;

    private LinearLayout mLlReplyLayout;

    private View mRelayAlertV;

    private View chatView;

    private ChatAdapter adapter;
    private EditText mChatEditText;
    private String chatType;
    private String chatgroupId = "";
    private ChatContract.IPresenter mChatPresenter;
    private boolean isCancelRecord = false;
    private WebPagePreviewPresenter popupWindowsPresenter;
    private Map<String, YYMessage> map = new HashMap<>();

    protected volatile boolean isAdmin = false;//管理员
    protected volatile boolean isOwner = false;//群主
    private List<YYChatGroupMember> mAdmins;

    private boolean mDraftHasUrl = false;//草稿中含有url标志位

    private TransAudioController mTransAudioController = new TransAudioController();
    private View mCheatHint;

    private AppAuthorizeData.AppAuthorizeInfo appAuthorizeInfo;

    private Disposable mDisposable;

    private ChatReceiver receiver = new ChatReceiver();

    /**
     * 回复及转发的消息判断，仅针对群聊
     * @param msg 消息内容
     */
    private void checkRelay(String msg){
        // Relay detection only applies to group chats; for any other chat type the alert is never
        // shown or hidden here.
        if(!getChatType().equals("groupchat")) return;

        // Empty input hides an already inflated alert and skips the background check.
        if(TextUtils.isEmpty(msg)){
            if(mRelayAlertV!=null) mRelayAlertV.setVisibility(View.GONE);
            return;
        }

        // RelayHandler.checkRelay runs on the shared pool thread, and the result is delivered on
        // the main thread because it touches views.
        mDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<Boolean> emitter){
                emitter.onNext(RelayHandler.checkRelay(msg));
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.from(CommonThreadPoolExecutor.getInstance().getExecutor()))
        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isRelay) throws Exception{
                if(!isRelay) {
                    if(mRelayAlertV!=null) mRelayAlertV.setVisibility(View.GONE);
                    return;
                }

                // A ViewStub can be inflated only once, so the inflated view is kept in
                // mRelayAlertV and reused on later checks.
                if(mRelayAlertV==null){
                    ViewStub stub = (ViewStub) chatView.findViewById(R.id.relay_alert_vs);
                    mRelayAlertV = stub.inflate();
                }

                // The listener is set again on every positive check. The click reads the edit text
                // at click time, not the text that was checked.
                mRelayAlertV.setOnClickListener(new AntiFastClickListener() {
                    @Override
                    protected void onValidClick(View view){
                        RelayActivity.start(getActivity(), ChatFragment.this,
                                getChatGroupId(), null, 1, mChatEditText.getText().toString(), true, 100);
                        mRelayAlertV.setVisibility(View.GONE);
                    }
                });
                mRelayAlertV.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Both flags are reset first so that a user who is no longer in the list does not keep stale
     * rights.
     */
    private boolean isOwnerOrAdmin(){
        isAdmin = false;
        isOwner = false;

        // The result is kept in mAdmins for getAdmins(), which returns null until this method has
        // run.
        mAdmins = YYIMChatManager.getInstance().getChatGroupMembers(getChatGroupId(),false, -1);

        for(YYChatGroupMember member:mAdmins){
            // Any entry matching the current user sets isAdmin. isOwner is set only when that same
            // entry is also marked as owner.
            if(member.getId().equals(YYIMSessionManager.getInstance().getUserId())){
                isAdmin = true;
                if(member.isOwner()){
                    isOwner = true;
                }
            }
        }

        return isAdmin || isOwner;
    }


    @Override
    public List<YYChatGroupMember> getAdmins(){
        return mAdmins;
    }

    @Override
    public boolean useCustomBg() {
        // False while the adapter has not been created yet.
        return adapter != null && adapter.isSetCusBackground();
    }

    @Override
    public void showLoadingDialog(){
        ((MFragmentActivity) getActivity()).showProgressDialog("");
    }

    @Override
    public void dismissLoadingDialog() {
        ((MFragmentActivity) getActivity()).dismissProgressDialog();
    }

    @Override
    public void startTransAudio(YYMessage msg) {
        // A request from the user also turns on auto scrolling for the run of voice messages that
        // follows.
        mTransAudioController.autoScroll = true;//用户手动领取到语音，应该自动滚动
        startTransAudio(msg, true);
    }

    /**
     * fromUser decides whether the controller gets a new end index or continues with the one it
     * already has.
     */
    public void startTransAudio(final YYMessage yyMessage, boolean fromUser) {
        if (adapter == null) {
            return;
        }

        if (fromUser) {
            // If the message is not in the adapter, the last visible row is used as the end. The
            // header count is subtracted to turn the ListView position into an adapter index.
            int index = adapter.indexOf(yyMessage);
            if (index == -1) {
                index = messageListView.getRefreshableView().getLastVisiblePosition() - messageListView.getRefreshableView().getHeaderViewsCount();
            } else {
                // The end index moves forward over the unbroken run of later entries with type 64
                // and direction 0. The first other entry stops it, while null entries are skipped
                // without ending the run.
                for (int i = index + 1; adapter.getChatList() != null && i < adapter.getChatList().size(); i++) {
                    YYMessage msg = (YYMessage) adapter.getChatList().get(i);
                    if (msg != null) {
                        if (msg.getType() != 64 || msg.getDirection() != 0) {
                            break;
                        }
                        // index is the last of the following voice messages
                        index = i;
                    }
                }
            }
            // 设置 controller
            mTransAudioController.start(index);
        } else {
            // Automatic continuation keeps the end index set by the user-started call.
            mTransAudioController.start();
        }
        AudioDecodeEvent quickVoiceEvent = new AudioDecodeEvent(1, yyMessage);
        EventBus.getDefault().post(quickVoiceEvent);

        // 设置语音已读
        if (yyMessage.getSpecific_status() == 0) {
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    YYIMChatManager.getInstance().updateAudioReaded(yyMessage.get_id());
                }
            });
        }
    }

    /**
     * Returns true only if a later transcription was started, so the caller can tell when the run
     * is finished.
     */
    private boolean startNextTransAudio(YYMessage msg) {
        if (msg == null) {
            return false;
        }
        int index = adapter.indexOf(msg);

        if (index == -1) {
            return false;
        }

        // The scan is capped both by the controller's end index and by the list size. For example,
        // a max index of 12 with 10 entries gives end = 9.
        int end = Math.min(mTransAudioController.getMaxIndex(), adapter.getChatList().size() - 1);
        // The scan starts at the message's own index, so that message is picked again if it still
        // qualifies.
        for (int i = index; i <= end; i++) {
            YYMessage message = (YYMessage) adapter.getChatList().get(i);
            if (message != null && shouldShowTransAudioBtn(message)) {
                startTransAudio(message, false);
                return true;
            }
        }

        return false;
    }

    private void toggleWebPagePreviewPopWindow(CharSequence s){
        toggleWebPagePreviewPopWindow(s, 0L);
    }

    private void toggleWebPagePreviewPopWindow(CharSequence s, long delay){
        // The flag is cleared on every call before the text is checked.
        mDraftHasUrl = false;
        if (s != null && !TextUtils.isEmpty(s.toString())) {
            final String msg = s.toString().trim();
            // Meeting join links never get a web page preview.
            if (msg.contains("meeting/rest/meeting/join/zhumuMeeting")) {
                return;
            }
            //检查输入的文本中是否含有链接
            final String urlString = IMMessageUtil.stringToUrl(msg);
            if (TextUtils.isEmpty(urlString)) {
                return;
            }
            if (popupWindowsPresenter == null) {
                popupWindowsPresenter = new WebPagePreviewPresenter(getContext());
            }
            // With a reply bar showing, the popup is posted so that the reply layout's measured
            // height can be used as the offset. Without one, the offset is 0.
            if(mChatPresenter.getReplyYYMessage()!=null){
                mLlReplyLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        popupWindowsPresenter.show(mChatEditText, urlString,delay,mLlReplyLayout.getHeight());
                    }
                });

            }else {
                popupWindowsPresenter.show(mChatEditText, urlString,delay,0);
            }

            // The send callback is replaced on every call, so it always belongs to the latest
            // popup.
            popupWindowsPresenter.setClickListener(new WebPagePreviewPresenter.IPreViewClick() {
                @Override
                public void sendMessage(WebPagePreviewPresenter.WebPageInfo webPageInfo) {
                    sendBusinessShareMessage(webPageInfo.getUrl(), webPageInfo.getIcon(), webPageInfo.getTitle(), webPageInfo.getDescription());
                    popupWindowsPresenter.dismiss();
                }
            });
        }else{
            // Empty or null text dismisses an open preview; no preview object is created for empty
            // text.
            if(popupWindowsPresenter != null && popupWindowsPresenter.isShowing()){
                popupWindowsPresenter.dismiss();
            }
        }
    }

    /**
     * 处理@人员界面
     */
    private void openAtChatGroupMemberPage()  {
        // The group lookup runs off the UI thread, so the activity is also started from the pool
        // thread. Failures are only logged.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                YYChatGroup tmp = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
                Intent intent = new Intent(getFragmentActivity(), ChooseMemberActivity.class);
                intent.putExtra("EXTRA_CHAT_GROUP_ID", getChatGroupId());
                intent.putExtra("EXTRA_TOKEN", "at_member");
                // The "at all" option follows the group's own setting.
                intent.putExtra("EXTRA_CAN_AT_ALL", tmp.isIsmemberAtAll());
                List<String> userIds = new ArrayList<>();
                // The current user is hidden from the picker.
                userIds.add(YYIMSessionManager.getInstance().getUserId());
                intent.putExtra("EXTRA_HIDDEN_USER", (Serializable)userIds);
                try {
                    // Request code 5 is the result that identifies the @-member choice.
                    startActivityForResult(intent, 5);
                } catch (Exception e) {
                    YYIMLogger.e("ChatFragment", "openAtChatGroupMemberPage error", e);
                }
            }
        });
    }

    private void initEmojiView() {
        mEmojiBtn = (ImageButton) chatView.findViewById(R.id.chat_emoji_btn);
        mEmojiBtn.setOnClickListener(this);

        mEmojiView = (EmoticonKeyboard) chatView.findViewById(R.id.chat_emoji_view);
        mEmojiView.setVisibility(View.GONE);
        mEmojiView.setEventListener(new EventListener() {
            @Override
            public void onEmojiSelected(String text) {

                EmojiUtil.input(mChatEditText, text);
            }

            @Override
            public void onBackspace() {

                EmojiUtil.backspace(mChatEditText);
            }

            @Override
            public void onEmoticonSelected(EmoticonEntity entity) {

                sendEmoticon(entity);
            }
        });
    }

    private void sendEmoticon(EmoticonEntity entity) {

        String url = EmoticonManager.getInstance().getEmoticonPath(entity);//本地路径

        // An empty local path means the emoticon file is not available yet, so the user is asked
        // to try later and nothing is sent.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort(getContext(), R.string.is_download_please_later);
        } else {
            YYIMChatManager.getInstance().sendEmoticonMessage(getChatGroupId(), url, getChatType(), entity.getAlbumId(), entity.getName(), entity.getId(), null);
        }

    }

    private void initRecordView() {
        mRecordProcess = (RelativeLayout) chatView.findViewById(R.id.chat_record_pop);
        mRecordWave = (ImageView) mRecordProcess.findViewById(R.id.chat_record_pop_mike);
        mRecordCancelImg = (ImageView) mRecordProcess.findViewById(R.id.chat_record_pop_cancel);
        recordText = (TextView) mRecordProcess.findViewById(R.id.point_text);
        recordCancelText = (TextView) mRecordProcess.findViewById(R.id.point_cancel_text);

        mRecordView = (FrameLayout) chatView.findViewById(R.id.chat_record_view);
        mRecordBtn = (Button) chatView.findViewById(R.id.chat_record_btn);

        mRecordProcess.setVisibility(View.GONE);


        mRecordBtn.setOnTouchListener(this);


        // Hover enter and exit over the record button decide whether the recording will be
        // cancelled. Returning true consumes every hover event.
        mRecordBtn.setOnHoverListener(new View.OnHoverListener() {

            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        ToastUtil.showShort(getFragmentActivity(), "in");
                        isCancelRecord = false;
                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        ToastUtil.showShort(getFragmentActivity(), "out");
                        isCancelRecord = true;
                        break;
                }
                return true;
            }

        });
    }

    private void initAntiCheat(){
        // The hint is shown only for chats whose id is in the anti-cheat list. Otherwise it stays
        // hidden and no listeners are set.
        if(!AntiCheatManager.getInstance().getCheatMemberList().contains(getChatGroupId())){
            mCheatHint.setVisibility(View.GONE);
            return;
        }

        mCheatHint.setVisibility(View.VISIBLE);
        View detailButton = mCheatHint.findViewById(R.id.cheat_detail);
        View reportButton = mCheatHint.findViewById(R.id.cheat_report);
        View closeButton = mCheatHint.findViewById(R.id.cheat_hint_close);

        // One listener serves all three buttons, which are told apart by view id.
        AntiFastClickListener l = new AntiFastClickListener() {
            @Override
            protected void onValidClick(View view) {
                if(view.getId()==R.id.cheat_detail){
                    RedirectHelper.startUserInfo(getActivity(), JUMPHelper.safeParseInt(getChatGroupId()), true);
                }else if(view.getId()==R.id.cheat_report){
                    // The user and group lookups for the report run on a pool thread.
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run(){
                            Map<String, String> map = new HashMap<String, String>();
                            // Only "groupchat" and "chat" add fields. Any other chat type builds
                            // the report URL from an empty map.
                            if("groupchat".equals(chatType)){
                                map.put("source", "fraudGroupChat");
                                map.put("groupId", getChatGroupId());

                                YYChatGroup chatGroup = YYIMChatManager.getInstance().getChatGroupById(getChatGroupId());
                                map.put("groupName", chatGroup == null ? "" : chatGroup.getChatGroupName());
                            }else if("chat".equals(chatType)){
                                map.put("source", "fraudChat");
                                map.put("userId", getChatGroupId());

                                YYUser user = YYIMChatManager.getInstance().queryUser(getChatGroupId());
                                map.put("userName", user == null ? "" : user.getName());
                                map.put("mobile", user == null ? "" : user.getMobile());
                            }

                            String hollywoodUrl = UrlConsts.getReportUrl(map);

                            RedirectHelper.startWebBrowser(getActivity(),
                                    hollywoodUrl, false);
                        }
                    });
                }else if(view.getId()==R.id.cheat_hint_close){
                    mCheatHint.setVisibility(View.GONE);
                    // Closing also removes the chat from the anti-cheat list, so the hint stays
                    // hidden on later visits.
                    AntiCheatManager.getInstance().deleteCheatMember(getChatGroupId());
                }
            }
        };
        detailButton.setOnClickListener(l);
        reportButton.setOnClickListener(l);
        closeButton.setOnClickListener(l);

    }

    /**
     * 注册消息广播
     */
    private void registerChatReceiver() {
        // If any registration throws, the exception is swallowed and every later registration in
        // this block is skipped.
        try {
            // 注册一个新消息的Receiver
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MESSAGE_UPDATE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MESSAGE_ADD));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.USER_CHANGE));
            // Member add and delete broadcasts only matter for group chats.
            if (getChatType().equals("groupchat")) {
                getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MEMBER_ADD));
                getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MEMBER_DEL));
            }
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.CHAT_GROUP_CHANGE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MESSAGE_SINGLE_PENDING_STATE_CHANGE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MESSAGE_BATCH_PENDING_STATE_CHANGE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_MESSAGE_STATE_CHANGE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("banned_balck"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("banned_white"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MEMBER_CHANGE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("update_emoticon_list"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("update_chat_bg"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("cheat_member_list_change"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("video_meeting_hide_loading"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter("video_meeting_show_loading"));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_TASK_CREATE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_TASK_REVOKE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_TASK_COMPLETE));
            getFragmentActivity().registerReceiver(receiver, new IntentFilter(YYIMDBNotifier.MUC_TASK_PROCESSING));
        }catch (Exception e){
        }
    }

    /**
     * @return 是否为多人聊天
     */
    public boolean isTeamChatGroup(){
        // This reads the chatgroupId field directly, which starts as "", so it is false until an
        // id is set.
        return chatgroupId.startsWith("group");
    }

    public boolean isSenceGroup(){
        return JUMPHelper.isSenceGroup(getChatGroupId());
    }

    public boolean isFileTransferAssistant(){
        return IMHelper.isOwn(getChatGroupId());
    }

    private void getAppAuthorizeInfo() {
        HonorManager.getAppAuthorizeInfo(getActivity(), ESNConstants.HONOR_COIN,
                false, new ResultCallback<AppAuthorizeData>() {
                    @Override
                    public void onResult(int i, AppAuthorizeData group) {
                        try {
                            // A failed status check ends the callback. Any exception below is
                            // swallowed, so the view is then not initialised.
                            if (!ResponseHelper.checkStatusAndResponse(getContext(), i, group, true)) return;
                            // Both chat types currently grant the power flag the same way.
                            if (getChatType().equals("groupchat")) {
                                group.getData().setHasPower(1);
                                saveHonourInfoAndInitView(group);
                            } else {
                                group.getData().setHasPower(1);
                                saveHonourInfoAndInitView(group);
                            }
                        } catch (Exception e) {
                        }

                    }
                });
    }

    private void saveHonourInfoAndInitView(final AppAuthorizeData group) {
        // The callback can arrive after the fragment has left its activity, in which case nothing
        // is saved or shown.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The unit is cached under a key made from the qz id. A cache failure is
                    // ignored so that the extended view is still set up.
                    CacheUtil.newInstance(getContext()).put("honour_tip" + UserInfoManager.getInstance().getQzId(),
                            group.getData().getUnit());
                } catch (Exception e) {
                }
                appAuthorizeInfo = group.getData();
                initExtendView(true);
            }
        });
    }
}
