package com.galnovex.sns.im.activity.fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.events.SpecialFollowEvent;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.EditTextUtil;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.SimpleTopbarActivity;
import com.galnovex.sns.im.adapter.chat.BaseMessageRow;
import com.galnovex.sns.im.adapter.chat.ChatAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.chatgroup.ChatGroupRepository;
import com.galnovex.sns.im.entity.ImEvent;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.message.YYReplyMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.ui.view.TopAutoRefreshListView;
import com.galnovex.sns.im.util.AudioPlayerManager;
import com.galnovex.sns.im.util.DraftRepository;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.NickNameTextUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 聊天列表界面
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        PullToRefreshBase.OnRefreshListener<ListView>, VoiceRecognize.VoiceRecognizeListener, ChatAdapterOpertionListener {

    private TopAutoRefreshListView messageListView;
    private ChatAdapter adapter;
    private ChatContract.IPresenter mChatPresenter;

    private View collectBtn;
    private View combineBtn;
    private TextView collectTxt;
    private TextView combineTxt;

    private View moreOpPanel;
    private TextView saveText;
    private TextView transToTaskText;

    private EditText mChatEditText;

    private LinearLayout mLlReplyLayout;
    private TextView mTvReplyMessage;

    private boolean mIsRecordAudioShow = false;
    private boolean mIsSoftInputShow = false;

    private boolean isShowMoreOp = false;

    private Map<String, YYMessage> map = new HashMap<>();

    private boolean mShowPrompt;
    private String mNavPid;

    private TransAudioController mTransAudioController = new TransAudioController();

    // 添加一个消息分割线, 返回数据根据时间从小到大排序
    private List<YYMessage> tryAddMessageMark(List<YYMessage> list){
        // A null list returns null. When no prompt is needed, the list comes back unchanged.
        if (list == null)return null;
        // 需要显示未读信息提示
        if (!shouldShowPrompt()) return list;

        for (int i = 0; i < list.size(); i++) {
            YYMessage innerMessage = list.get(i);
            if (innerMessage == null) continue;
            // 找到定位的消息
            if (innerMessage.getPid().equals(mNavPid)){
                YYMessage newMessage = new YYMessage();
                // The marker is dated one less than the located message so that it sorts directly
                // before it. For example, a message dated 5000 gets a marker dated 4999. The list
                // is changed in place, and only the first match gets a marker.
                newMessage.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(new YYMessageContent("", 1001)), getChatGroupId(), "", 1, innerMessage.getDate() - 1);
                list.add(i, newMessage);
                break;
            }

        }
        return list;
    }

    private boolean withoutResetInput = false;
    // 语音识别返回的结果
    @Override
    public void onRecognize(String shibie) {
        // Recognised speech is not inserted while the user is banned.
        if(checkBanned())return;
        EditTextUtil.insertExpressionText(getFragmentActivity(), this.mChatEditText, shibie);
    }

    @Override
    public void onAtMember(IUser user) {
        // This flag is set before the mention is inserted, including when the user is null.
        withoutResetInput = true;
        // Group chats insert the name with an "@" prefix. Single chats insert it without one.
        if ("groupchat".equals(getChatType())) {
            if (null != user) {
                addAtTextToEdit(user, "@");
            }
        }
        else if ("chat".equals(getChatType())) {
            if (null != user) {
                addAtTextToEdit(user, "");
            }
        }
    }

    @Override
    public void onReEditRovoke(YYMessage message) {
        if (mChatPresenter.isBanned())return;
        // Messages without text content cannot be re-edited.
        if (message == null || message.getChatContent() == null || TextUtils.isEmpty(message.getChatContent().getMessage())) {
            return;
        }
        addRevokeTextToEdit(message);
    }

    @Override
    public void onPlayAudio(String pid) {
        AudioPlayerManager.getInstance().play(getFragmentActivity(), adapter.getChatList(), pid, messageListView.getRefreshableView());
    }

    @Override
    public void onStopPlayAudio(String pid) {
        AudioPlayerManager.getInstance().stopPlay(adapter.getChatList(), pid);
    }

    @Override
    public void onDrawablePlayChange(ImageView imageView, int resId, boolean reset) {
        AudioPlayerManager.getInstance().onDrawableChanged(imageView, resId, reset);
    }

    @Override
    public boolean isPlaying(String pid) {
        // An empty current pid means nothing is playing.
        return !TextUtils.isEmpty(AudioPlayerManager.getInstance().getCurPid()) && AudioPlayerManager.getInstance().getCurPid().equals(pid);
    }

    public void onEventMainThread(ImEvent imEvent) {
        if (null == imEvent) {
            return;
        }
        int action = imEvent.getAction();
        if (action == 1) {
            // Action 1 carries a Boolean. A null value or another type throws here.
            isShowMoreOp = (Boolean) imEvent.getData();
            // The selection is cleared whenever multi-select mode changes, so old choices do not
            // carry over.
            if (null != map) {
                map.clear();
            }
            switchMoreOp();
        }
    }

    /**
     * A type 1 event reloads the conversation.
     */
    public void onEventMainThread(SpecialFollowEvent event) {
        if (null == event) {
            return;
        }
        if (event.getType() == 1) {
            int realCount = getRealMsgCount();
            // The chat is reloaded with as many messages as are shown now, so the reload keeps the
            // loaded depth. If nothing is loaded, it asks for 15.
            updateChat(realCount <= 0 ? 15 : realCount, false);
        }
    }

    private void switchMoreOp() {
        if (isShowMoreOp) {
            moreOpPanel.setVisibility(View.VISIBLE);
        }
        else {
            moreOpPanel.setVisibility(View.GONE);
        }
        switchMoreBtnState();
        adapter.notifyDataSetChanged();
        ((SimpleTopbarActivity) getActivity()).refreshFuncView();
    }

    public void cancelMoreOp() {
        isShowMoreOp = false;
        if (null != map) {
            map.clear();
        }
        switchMoreOp();
    }

    @Override
    public void startMoreOp() {
        isShowMoreOp = true;
        if (null != map) {
            map.clear();
        }
        switchMoreOp();
    }


    @Override
    public ChatContract.IPresenter getChatPresenter() {
        return mChatPresenter;
    }

    @Override
    public void onReply(YYMessage data) {
        onReply(data, true);
    }

    public void onReply(YYMessage yyMessage, boolean isAt) {
        // The recording panel is closed first so that the text input can take focus.
        if (mIsRecordAudioShow) {
            hideRecored();
        }
        mChatEditText.requestFocus();
        mChatPresenter.setReplyYYMessage(yyMessage);
        mLlReplyLayout.setVisibility(View.VISIBLE);
        // The member lookup runs on the io scheduler. The text and keyboard are updated on the
        // main thread.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<String> e) throws Exception {
                String replyName = "";
                String replyUserId = "";
                // When replying to your own message, the current user's id and name are used.
                if (YYIMChatManager.getInstance().isReplySelfOnSend(yyMessage)) {
                    replyUserId = UserInfoManager.getInstance().getUserInfo().getStrId();
                    replyName = UserInfoManager.getInstance().getUserInfo().getName();
                } else if (yyMessage.getUser() != null) {
                    replyUserId = yyMessage.getUser().getUserId();
                    replyName = yyMessage.getUser().getName();
                }
                YYChatGroupMember member = ChatGroupRepository.getInstance().getChatGroupMemberById(getChatGroupId(), replyUserId);
                // A group nickname is added to the name only when the member is found.
                e.onNext(member != null ? NickNameTextUtils.joinNameWithNickName(replyName, member.getNickName()) : replyName);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        // Only type 8, shown with the picture label, and type 2, shown with the
                        // message text, set the reply preview. For other types, the previous
                        // preview text stays.
                        if (yyMessage.getChatContent().getType() == 8) {
                            mTvReplyMessage.setText(String.format("%s : %s", s, getString(R.string.chat_type_picture)));
                        } else if (yyMessage.getChatContent().getType() == 2) {
                            mTvReplyMessage.setText(String.format("%s : %s", s, yyMessage.getChatContent().getMessage()));
                        }
                        if (isAt) {
                            // An @mention is inserted only in group chats when the reply is to
                            // someone else. Otherwise the keyboard is just shown.
                            if ("groupchat".equals(getChatType()) && !YYIMChatManager.getInstance().isReplySelfOnSend(yyMessage)) {
                                addAtTextToEdit(yyMessage.getUser(), "@");
                            } else {
                                if (!InputMethodUtil.isKeyBoardShown(getView())) {
                                    InputMethodUtil.showInputMethod(getContext());
                                }
                            }
                        } else {
                            if (!InputMethodUtil.isKeyBoardShown(getView())) {
                                InputMethodUtil.showInputMethod(getContext());
                            }
                        }
                        // The reply target is saved with the draft for this chat group.
                        DraftRepository.getInstance().saveReplyMessageToDraft(getChatGroupId(), yyMessage);
                    }
                });

    }


    // 设置回复模式下的提示样式
    private void setInputTextHint(YYMessage data) {
        String hint = "";
        if (YYIMChatManager.getInstance().isReplySelfOnSend(data)) {
            hint = getString(R.string.reply) + ":";
        } else if (TextUtils.equals(data.getChat_type(), "chat")) {
            hint = String.format("%s%s:", getString(R.string.reply), data.getUser() != null ? data.getUser().getName() : "");
        } else {
            hint = String.format("%s@%s:", getString(R.string.reply), data.getUser() != null ? data.getUser().getName() : "");
        }
        mChatEditText.setHint(hint);
    }

    @Override
    public void onNavReply(YYReplyMessage replyMessage) {
        // While the keyboard is open, a tap on a quoted reply only closes it and does not
        // navigate.
        if (mIsSoftInputShow) {
            InputMethodUtil.hideInputMethod(getActivity());
            return;
        }
        navigateToMessage(replyMessage.getId(), replyMessage.getDate(), false, true);
    }

    protected volatile boolean isAdmin = false;
    protected volatile boolean isOwner = false;
    @Override
    public boolean isOwner() {
        return isOwner;
    }

    @Override
    public boolean isAdmin() {
        return isAdmin;
    }

    private void registerEventBus() {
        // Registration runs on a pool thread. Events posted before it finishes are not delivered.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().register(ChatFragment.this);
            }
        });
    }

    @Override
    public boolean isShowMoreOp() {
        return isShowMoreOp;
    }

    @Override
    public void onMoreSelected(YYMessage message, boolean checked) {
        if (!isShowMoreOp()) {
            return;
        }
        // The map is created again if it is null, so selection keeps working.
        if (null == map) {
            this.map = new HashMap<>();
        }
        if (checked) {
            // The selection is keyed by pid, so selecting the same message twice keeps one entry.
            map.put(message.getPid(), message);
        }
        else {
            map.remove(message.getPid());
        }
        switchMoreBtnState();
        adapter.notifyDataSetChanged();

        if (!message.isGroupChat()) {
            return;
        }
        // If the message has no group attached, the group is looked up by its id.
        YYChatGroup yyChatGroup = message.getYyChatGroup();
        if (yyChatGroup == null) {
            yyChatGroup = YYIMChatManager.getInstance().getChatGroupById(message.getChatGroupId());
        }
        // In private mode, combine and collect are hidden. Nothing in this method shows them
        // again.
        if (yyChatGroup != null && yyChatGroup.isPrivateMode()) {
            combineBtn.setVisibility(View.GONE);
            combineTxt.setVisibility(View.GONE);
            collectBtn.setVisibility(View.GONE);
            collectTxt.setVisibility(View.GONE);
        }
    }

    private void switchMoreBtnState() {
        // Selecting any message enables all four actions. When nothing is selected, they are
        // disabled and greyed.
        if (null != map && map.size() > 0) {
            // 表示已经点击一个 需要把所有的操作按钮点亮
            combineTxt.setEnabled(true);
            combineTxt.setTextColor(getResources().getColor(R.color.black_26));
            collectTxt.setEnabled(true);
            collectTxt.setTextColor(getResources().getColor(R.color.black_26));
            saveText.setEnabled(true);
            saveText.setTextColor(getResources().getColor(R.color.black_26));
            transToTaskText.setEnabled(true);
            transToTaskText.setTextColor(getResources().getColor(R.color.black_26));
        }
        else {
            // 还原成未使用的颜色 并不能使用
            combineTxt.setEnabled(false);
            combineTxt.setTextColor(getResources().getColor(R.color.color_ccc));
            collectTxt.setEnabled(false);
            collectTxt.setTextColor(getResources().getColor(R.color.color_ccc));
            saveText.setEnabled(false);
            saveText.setTextColor(getResources().getColor(R.color.color_ccc));
            transToTaskText.setEnabled(false);
            transToTaskText.setTextColor(getResources().getColor(R.color.color_ccc));
        }
        // The extended input area is hidden while multi-select is active.
        if (isShowMoreOp()) {
            hideExtendField();
        }
    }

    @Override
    public boolean isMoreSelected(YYMessage message) {
        // A message is selected when its pid is present in the selection map.
        return null != map && null != map.get(message.getPid());
    }

    private boolean checkDupMessage(YYMessage message) {
        List<YYMessage> list = adapter.getChatList();
        for (YYMessage o笔者msg : list) {
            if (message.getPid().equals(o笔者msg.getPid())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断listview是否在最底部
     * @return
     */
    private boolean isListViewAtBottom(){
        // ListView positions count header and footer rows. For example, with 20 items and 1
        // footer, a last visible position of 18 gives 19, which is at least 19, so the last item
        // counts as visible.
        int lastItemIndex = messageListView.getRefreshableView().getLastVisiblePosition() + 1;
        boolean lastItemVisible = (lastItemIndex >= messageListView.getRefreshableView().getCount() - messageListView.getRefreshableView().getFooterViewsCount());
        boolean lastViewHide = false;
        // The list only counts as at the bottom when the last child's bottom edge is inside the
        // list. An empty list has no children, so this returns false.
        if (messageListView.getRefreshableView().getChildCount() > 0) {
            View lastChildView = messageListView.getRefreshableView().getChildAt(messageListView.getRefreshableView().getChildCount() - 1);
            if (lastItemVisible && lastChildView != null && lastChildView.getBottom() <= messageListView.getRefreshableView().getBottom()) {
                lastViewHide = true;
            }
        }

        return lastViewHide;
    }


    private void processResultOnUiThread(final int what, final Object obj) {
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            public void run() {
                switch (what) {
                    case 0:
                        // Codes 0 and 5 show obj as a toast, so obj must not be null.
                        com.galnovex.sns.im.util.common.ToastUtil.showLong(getFragmentActivity(), obj.toString());
                        break;
                    case 1:
                        // A message whose pid is already in the list is dropped. This return also
                        // skips the transcription button refresh.
                        if (checkDupMessage((YYMessage)obj)) {
                            return;
                        }
                        YYMessage msg = (YYMessage) obj;
                        // Special-member marking is applied to every chat type except "chat".
                        if (!TextUtils.equals(getChatType(), "chat")) {
                            IMHelper.appendMessageSpecial(msg, IMHelper.getSpecialMembers());
                        }
                        adapter.addToData(msg);
                        // 滚动到底部
                        if (messageListView.getRefreshableView().getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
                            messageListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                            if (messageListView.getRefreshableView().getLastVisiblePosition() - messageListView.getRefreshableView().getHeaderViewsCount() < adapter.getCount()) {
                                // The target position adds the header count because ListView
                                // positions include header rows.
                                int position = adapter.getCount() + messageListView.getRefreshableView().getHeaderViewsCount();
                                messageListView.getRefreshableView().setSelection(position);

                            }
                        } else {
                            // When only one row is visible, the list is moved to the end.
                            if (messageListView.getRefreshableView().getFirstVisiblePosition() == messageListView.getRefreshableView().getLastVisiblePosition()) {
                                int position = adapter.getCount() + messageListView.getRefreshableView().getHeaderViewsCount();
                                messageListView.getRefreshableView().setSelection(position);

                            }
                        }
                        handleShowTransAudioBtn(true);

                        break;
                    case 2:
                        // A null result is treated as an empty list, so the displayed messages are
                        // cleared.
                        List messageList = (List) obj;
                        if (messageList == null) {
                            messageList = new ArrayList();
                        }
                        // This must be measured before updateData, because the new data moves the
                        // visible positions.
                        boolean isListViewAtBottom=isListViewAtBottom();
                        adapter.updateData(messageList);
                        // Pull-to-refresh is turned off once no more history can be loaded.
                        if (!isLoadMoreEnable()) {
                            messageListView.setRefreshEnable(false);
                        }

                        if (messageListView.getRefreshableView().getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
                            messageListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                            // The initial jump to the end only happens when getChatGroupDate() is
                            // not positive.
                            if (messageListView.getRefreshableView().getLastVisiblePosition() - messageListView.getRefreshableView().getHeaderViewsCount() < adapter.getCount() && getChatGroupDate() <= 0) {
                                int position = adapter.getCount() + messageListView.getRefreshableView().getHeaderViewsCount();
                                messageListView.getRefreshableView().setSelection(position);
                            }
                        }
                        if(isListViewAtBottom){//判断列表在底部时，更新后，自动滚动至底部
                            messageListView.getRefreshableView().setSelection(adapter.getCount() + messageListView.getRefreshableView().getHeaderViewsCount());
                        }

                        handleShowTransAudioBtn(true);

                        break;
                    case 5:
                        com.galnovex.sns.im.util.common.ToastUtil.showLong(getFragmentActivity(), obj.toString());
                        break;
                    case 6:
                        // This replaces the data without any scrolling or button refresh.
                        List<YYMessage> dataList = (List<YYMessage>) obj;
                        adapter.updateData(dataList);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Any running transcription is stopped when the fragment is no longer visible.
        mTransAudioController.stop();
    }

    /**
     * 判断某条消息是否应该显示语音转文字的按钮
     */
    public boolean shouldShowTransAudioBtn(YYMessage message) {
        // 只有语音消息才提供语音转文字功能
        if (message.getType().intValue() != 64) return false;
        if (message.getDirection().intValue() != 0) return false;
        if (message.getSpecific_status().intValue() != 0) return false;
        // 转写状态为 1 或 2 的，不显示转文字按钮
        if (message.getTransStatus() == 1) return false;
        if (message.getTransStatus() == 2) return false;
        return true;
    }

    /**
     * 设置消息是否需要显示语音转文字的按钮：
     * 1、只给可见范围内第一个满足条件的语音消息显示
     * 2、若该消息是第一个可见项且气泡顶部被列表顶部遮挡，则不显示
     * 3、当前在转写中时不做处理
     */
    public void handleShowTransAudioBtn(boolean shouldShow) {
        // While a transcription is running, the flags are left as they are.
        if (mTransAudioController.isTransforming()) return;   // 当前在转写中，没必要显示任何按钮
        int headerCount = messageListView.getRefreshableView().getHeaderViewsCount();
        // The visible range is turned into data indexes by removing the header rows. first is
        // clamped to 0 and last to the list size. The loop does not include last itself.
        int first = messageListView.getRefreshableView().getFirstVisiblePosition() - headerCount;
        int last = messageListView.getRefreshableView().getLastVisiblePosition() - headerCount;
        first = Math.max(0, first);
        last = Math.min(last, adapter.getChatList().size());

        boolean findLastTransAudioMessage = false;
        for (int i=first; i<last; i++){
            YYMessage message = (YYMessage) adapter.getChatList().get(i);
            if(message == null)continue;
            // When shouldShow is false, every message in the range has its flag cleared.
            if(!shouldShow){
                message.setShowTransBtn(false);
                continue;
            }
            // 仅处理第一个满足条件的语音消息
            if (findLastTransAudioMessage || !shouldShowTransAudioBtn(message)){
                message.setShowTransBtn(false);
                continue;
            }
            // 第一个可见项需判断气泡是否被列表顶部遮挡
            if (i == first) {
                View itemView = null;
                for(int j=0; j< messageListView.getRefreshableView().getChildCount(); j++){
                    View view = messageListView.getRefreshableView().getChildAt(j);
                    if(view!=null && view.getTag()!=null){
                        itemView = view;
                        break;
                    }
                }
                // If no row or bubble is found, the message keeps its current flag and the search
                // moves on to the next message.
                if(itemView == null)continue;
                View bubbleView = itemView.findViewById(R.id.chat_item_frame);
                if (bubbleView == null)continue;
                // 气泡顶部不低于列表顶部时不显示
                int[] listPos = new int[2];
                int[] itemPos = new int[2];
                messageListView.getLocationInWindow(listPos);
                bubbleView.getLocationInWindow(itemPos);
                // These are window Y coordinates. A bubble top at or above the list top means the
                // bubble is partly hidden.
                if (itemPos[1] <= listPos[1]) {
                    continue;
                }
            }
            message.setShowTransBtn(true);
            findLastTransAudioMessage = true;
        }
        // The adapter is refreshed once, after all flags have been set.
        adapter.notifyDataSetChanged();
    }

    private void startMsgAnimDelay(final int position, long delay){
        ESNBaseApplication.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMsgAnim(position);
            }
        }, delay);
    }

    private void startMsgAnim(int position){
        // The row is found by its navigation tag. If it is not on screen, nothing animates.
        View view = messageListView.findViewWithTag(BaseMessageRow.getNavTag(mNavPid));
        if(view==null)return;
        AlphaAnimation animation = new AlphaAnimation(1, 0);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(1000);
        // Fading from 1 to 0 over 1000 ms with a repeat count of 2 runs three times, about 3000 ms
        // in total.
        animation.setRepeatCount(2);
        view.setAnimation(animation);
        view.startAnimation(animation);
    }

    private boolean shouldShowPrompt(){
        // The prompt needs both the flag and a non-empty target pid.
        return mShowPrompt && !TextUtils.isEmpty(mNavPid);
    }

    /**
     * While the unread marker is shown, it takes up one adapter row that is not a message. For
     * example, 16 rows means 15 real messages.
     */
    private int getRealMsgCount(){
        if (!shouldShowPrompt()){
            return adapter.getCount();
        }else{
            return adapter.getCount() - 1;
        }
    }

    public void refreshData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    public void loadHistoryMessage() {
        loadHistoryMessage(true);
    }
}
