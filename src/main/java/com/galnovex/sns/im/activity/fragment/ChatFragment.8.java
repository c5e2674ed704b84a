package com.galnovex.sns.im.activity.fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.view.quickaction.ActionItem;
import com.galnovex.chaoke.base.esn.view.quickaction.QuickAction;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ChooseMemberActivity;
import com.galnovex.sns.im.activity.videochat.VideoChatActivity;
import com.galnovex.sns.im.activity.videochat.VideoTypeChooseDialog;
import com.galnovex.sns.im.adapter.chat.ChatAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYRecentChat;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.emoji.presenter.EmoticonPromptPopupPresenter;
import com.galnovex.sns.im.ui.emoji.view.AppExtendLinearLayout;
import com.galnovex.sns.im.ui.emoji.view.EmoticonKeyboard;
import com.galnovex.sns.im.ui.view.TopAutoRefreshListView;
import com.galnovex.sns.im.ui.widget.popupwindow.WebPagePreviewPopUpWindow;
import com.galnovex.sns.im.ui.widget.popupwindow.WebPagePreviewPresenter;
import com.galnovex.sns.im.ui.widget.quickaction.NewMessageNavigateAction;
import com.galnovex.sns.im.ui.widget.quickaction.RecentImageAction;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMDbUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BaseFragment implements View.OnClickListener,
        View.OnTouchListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        VoiceRecognize.VoiceRecognizeListener,
        ChatAdapterOpertionListener {
    private ChatAdapter adapter;
    EmoticonPromptPopupPresenter emoticonPromptPresenter;
    private YYMessage mNavMessage;
    private WebPagePreviewPresenter popupWindowsPresenter;
    private Map<String, YYMessage> map = new HashMap<>();

    private ImageButton mEmojiBtn;
    private EditText mChatEditText;                               // 消息输入框
    private AppExtendLinearLayout mExtendView;                    // "+"后的扩展内容
    private EmoticonKeyboard mEmojiView;                          // 表情输入键盘
    private FrameLayout mRecordView;                              // 建立语音视图
    private ImageButton mExtendBtn;                               // "+"按钮
    private ImageButton mSwitchBtn;                               // 输入切换按钮
    private TopAutoRefreshListView messageListView;
    private View messageInputView;
    private View newMessageMark;

    private String chatgroupId = "";

    private ChatContract.IPresenter mChatPresenter;

    private boolean mIsFaceShow = false;
    private boolean mIsAppShow = false;
    private boolean isUserClcik = false;
    private boolean mIsRecordAudioShow = false;
    private boolean mIsSoftInputShow = false;
    private InputMethodManager inputMethodManager;
    private int mFrom;
    // store used images path
    private List<String> mediaList;

    private RecentImageAction quickAction = null;

    private long recentImageTs = 0;

    private NewMessageNavigateAction newMessageNavigateAction = null;

    private VideoTypeChooseDialog videoChatTypeChoosedialog;

    private void hideFace() {
        mIsFaceShow = false;
        mEmojiView.setVisibility(View.GONE);
        mEmojiBtn.setImageResource(R.drawable.selector_icon_emoji);
        if (emoticonPromptPresenter != null) {
            emoticonPromptPresenter.popupWindowDismiss();
        }
    }

    private void tryShowNewMessageNavigate(final YYRecentChat recentChat) {
        if (mFrom == 1 && TextUtils.equals(getChatType(), "groupchat")) {
            return;
        }
        long nextUnreadMessageSessionVersion = recentChat.getSessionVersion() - recentChat.getNewmsg_count() + 1;
        int firstVisiblePosition = messageListView.getRefreshableView().getFirstVisiblePosition() - messageListView.getRefreshableView().getHeaderViewsCount();
        if (firstVisiblePosition <= 0) {
            firstVisiblePosition = 0;
        }
        if (recentChat.getNewmsg_count() >= 10 && adapter.getChatList().get(
                firstVisiblePosition).getSessionVersion() > nextUnreadMessageSessionVersion) {
            final YYMessage message = YYIMChatManager.getInstance().getMessageBySessionVersion(recentChat.getChatGroupId(), nextUnreadMessageSessionVersion);
            if (message != null && newMessageNavigateAction == null) {
                if (getActivity() == null) {
                    return;
                }
                String countStr = recentChat.getNewmsg_count() > 9999 ? "9999+" : String.valueOf(recentChat.getNewmsg_count());
                tryShowMessageNavigate(message, getString(R.string.im_new_message_navigate, countStr),
                        new YYIMSimpleCallBack() {
                            @Override
                            public void onSuccess(Object response) {
                                super.onSuccess(response);
                                navigateToMessage(message.getPid(), message.getDate(), true, false);
                            }
                        });
            }
        }
    }

    private void tryShowSpecialMessageNavigate(final String chatId, final long sessionVersion) {
        if (getActivity() == null) {
            return;
        }
        String text = getString(R.string.im_nav_import);
        final YYMessage message = YYIMChatManager.getInstance().getMessageBySessionVersion(chatId, sessionVersion);
        tryShowMessageNavigate(message, text, new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object response) {
                super.onSuccess(response);
                navigateToMessage(message.getPid(), message.getDate(), false, false);
            }
        });
    }

    private void tryShowAtMessageNavigate(final YYMessage message) {
        if (getActivity() == null) {
            return;
        }
        tryShowMessageNavigate(message, getString(R.string.im_nav_at_me),
                new YYIMSimpleCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        super.onSuccess(response);
                        navigateToMessage(message.getPid(), message.getDate(), false, false);
                    }
                });
    }

    private void tryShowMessageNavigate(final YYMessage message, final String text, final YYIMCallBack yyimCallBack) {
        if (message != null && newMessageNavigateAction == null) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        mNavMessage = message;
                        newMessageNavigateAction = new NewMessageNavigateAction(getActivity());
                        newMessageNavigateAction.addActionItem(new ActionItem(1, text, null));
                        newMessageNavigateAction.setAlign(1);
                        newMessageNavigateAction.setAnimStyle(5);
                        newMessageNavigateAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                            @Override
                            public void onItemClick(QuickAction source, int pos, int actionId) {
                                if (yyimCallBack != null) yyimCallBack.onSuccess(null);

                            }
                        });
                        newMessageNavigateAction.setOnDismissListener(new QuickAction.OnDismissListener() {

                            @Override
                            public void onDismiss() {
                                mNavMessage = null;
                            }
                        });
                        newMessageNavigateAction.show(newMessageMark);
                    } catch (Exception e) {
                    }
                }
            });

        }
    }


    /**
     * 实现策略展示未读消息提示
     * <p/>
     * 1 显示 聊天记录未读
     * 2 显示 @我 未读
     * 3 显示 特别关注成员消息 未读
     */
    private void strategyShowMessageNavigate() {
        if (getChatType().equals("chat") || getChatType().equals("groupchat")) {
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        YYRecentChat recentChat = YYIMChatManager.getInstance().getRecentChatById(getChatGroupId());
                        List<String> specialUserList = IMHelper.getSpecialMembers();

                        long specialMessageSessionVer = 0l;

                        if (specialUserList != null
                                && recentChat != null) {
                            if (specialUserList.size() > 0
                                    && recentChat.getSessionVersion() > recentChat.getLastReadedSessionVersion()) {
                                if (recentChat.getChat_type().equals("chat")) {
                                    for (String name : specialUserList) {
                                        if (name.equals(recentChat.getChatGroupId())) {
                                            specialMessageSessionVer = recentChat.getLastReadedSessionVersion();
                                            break;
                                        }
                                    }
                                } else if (recentChat.getChat_type().equals("groupchat")) {
                                    YYMessage message = IMHelper.getFirstSpecialMessage(recentChat.getChatGroupId(), recentChat.getLastReadedSessionVersion(), specialUserList);

                                    if (message != null) {
                                        specialMessageSessionVer = message.getSessionVersion();
                                    }
                                }
                            }
                        }

                        int firstVisiblePosition = messageListView.getRefreshableView().getFirstVisiblePosition() - messageListView.getRefreshableView().getHeaderViewsCount();
                        if (firstVisiblePosition <= 0) {
                            firstVisiblePosition = 0;
                        }
                        if (recentChat.getLastAtSessionVersion() > recentChat.getLastReadedSessionVersion()) {
                            YYMessage firstAtMeMessage = YYIMChatManager.getInstance().getFirstUnreadAtMessage(getChatGroupId(), recentChat.getLastReadedSessionVersion());
                            if (firstAtMeMessage != null && firstAtMeMessage.getSessionVersion() < adapter.getChatList().get(
                                    firstVisiblePosition).getSessionVersion() && mFrom != 1 && !TextUtils.equals(getChatType(), "chat")) {
                                tryShowAtMessageNavigate(firstAtMeMessage);
                            } else if (specialMessageSessionVer > 0
                                    && specialMessageSessionVer < adapter.getChatList().get(
                                    firstVisiblePosition).getSessionVersion() && mFrom != 1 && !TextUtils.equals(getChatType(), "chat")) {
                                tryShowSpecialMessageNavigate(recentChat.getChatGroupId(), specialMessageSessionVer);
                            } else {
                                tryShowNewMessageNavigate(recentChat);
                            }
                        } else {
                            if (specialMessageSessionVer > 0
                                    && specialMessageSessionVer < adapter.getChatList().get(
                                    firstVisiblePosition).getSessionVersion() && mFrom != 1 && !TextUtils.equals(getChatType(), "chat")) {
                                tryShowSpecialMessageNavigate(recentChat.getChatGroupId(), specialMessageSessionVer);
                            } else {
                                tryShowNewMessageNavigate(recentChat);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Show recent image in quick action.
     */
    private void tryShowRecentImage() {
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Cursor cursor = null;
                    String filePath = "";
                    long dateTakenTmp = 0;
                    // sp to store used images
                    SharedPreferences sp = PreferenceManager
                            .getDefaultSharedPreferences(getContext());
                    String lastImagePath = sp.getString("im_pop_up_send_picture_url", "");

                    try {
                        cursor = MediaStore.Images.Media.query(getFragmentActivity()
                                        .getContentResolver(),
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{
                                        MediaStore.Images.ImageColumns._ID,
                                        MediaStore.Images.ImageColumns.DATA,
                                        MediaStore.Images.ImageColumns.DATE_ADDED},
                                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                        if (cursor != null && cursor.moveToFirst()) {
                            dateTakenTmp = YMDbUtil.getLong(cursor, MediaStore.Images.ImageColumns.DATE_ADDED);
                            long interval = System.currentTimeMillis() / 1000 - YMDbUtil.getLong(cursor, MediaStore.Images.ImageColumns.DATE_ADDED);
                            if (interval <= 30) {
                                filePath = YMDbUtil.getString(cursor, MediaStore.Images.ImageColumns.DATA);
                            }

                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    // if no picture added in the last 30 seconds, then not show
                    if (TextUtils.isEmpty(filePath)) {
                        return;
                    }

                    // image already offered is not shown again
                    if (filePath.equalsIgnoreCase(lastImagePath)) {
                        return;
                    }

                    if (recentImageTs < dateTakenTmp && !TextUtils.isEmpty(filePath)) {
                        recentImageTs = dateTakenTmp;
                        if (mediaList != null && mediaList.contains(filePath)) {
                            return;
                        }

                        if (getActivity() == null) {
                            return;
                        }

                        final String finalFilePath = filePath;
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                quickAction = new RecentImageAction(getActivity());
                                ActionItem sampleItem = new ActionItem(1, "", null);
                                sampleItem.setPath(finalFilePath);
                                quickAction.addActionItem(sampleItem);
                                quickAction.setAlign(1);
                                quickAction.setOffset(-(int) getResources()
                                        .getDimension(R.dimen.margin_3));
                                quickAction.setAnimStyle(5);
                                quickAction
                                        .setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

                                            @Override
                                            public void onItemClick(QuickAction source, int pos, int actionId) {
                                                YYIMChatManager.getInstance()
                                                        .sendImageMessage(getChatGroupId(), new String[]{finalFilePath},
                                                                getChatType(), false, null);
                                            }
                                        });
                                messageInputView.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (quickAction != null && isAdded()) {
                                            quickAction.dismiss();
                                        }
                                    }
                                }, 10000);
                                quickAction.showWindow(messageInputView);
                            }
                        });
                        sp.edit().putString("im_pop_up_send_picture_url", filePath).apply();
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    private void showAppExtend() {
        if (!mExtendView.isInit()) {
            mExtendView.initAppExtend();
        }
        mExtendView.setVisibility(View.VISIBLE);
        mExtendBtn.setBackgroundResource(R.drawable.im_plus_btn_enable);
        mIsAppShow = true;
        hideFace();
        hideRecored();
        if (!mChatPresenter.hasGetImAppList()) {
            if (isTeamChatGroup()) {
                mChatPresenter.getImAppList(getChatGroupQzid(), 0);
            } else if (JUMPHelper.isTrainGroup(chatgroupId)) {
                mChatPresenter.getImAppList(getChatGroupQzid(), 1);
            } else if (JUMPHelper.isSenceGroup(getChatGroupQzid())) {
                mChatPresenter.getImAppList(getChatGroupQzid(), 0);
            }
        }

        mExtendBtn.postDelayed(new Runnable() {
            @Override
            public void run() {
                tryShowRecentImage();
            }
        }, 300);
    }

    private void hideAppExtend() {
        mExtendBtn.setBackgroundResource(R.drawable.im_plus_function_drawable);
        mExtendView.setVisibility(View.GONE);
        mIsAppShow = false;
    }

    private void showRecored() {
        mRecordView.setVisibility(View.VISIBLE);
        mSwitchBtn.setImageResource(R.drawable.selector_icon_keyboard);
        mChatEditText.setVisibility(View.GONE);
        mIsRecordAudioShow = true;
        hideFace();
        hideAppExtend();
    }

    private void hideRecored() {
        mRecordView.setVisibility(View.GONE);
        mChatEditText.setVisibility(View.VISIBLE);
        mSwitchBtn.setImageResource(R.drawable.selector_icon_record);
        mIsRecordAudioShow = false;
    }

    private void hideExtendField() {
        hideFace();
        hideAppExtend();
        hideRecored();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_emoji_btn) {
            mIsAppShow = false;
            mIsRecordAudioShow = false;
            if (mIsFaceShow) {
                isUserClcik = true;
                hideFace();
                Util.showInputMethod(getActivity());
                mIsSoftInputShow = true;
            } else if (mIsSoftInputShow) {
                mIsFaceShow = true;
                inputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(),
                        0);
            } else {
                isUserClcik = true;
                showEmoticonKeyBoard();
            }
            hideWebPageViewPopupWindow();
        } else if (v.getId() == R.id.chat_send_btn) {
            YYIMLogger.d("ChatFragment", "click send button");
            checkUrlAndSendMessage();
            hideWebPageViewPopupWindow();
        } else if (v.getId() == R.id.chat_switch_btn) {
            mIsFaceShow = false;
            mIsAppShow = false;
            if (!mIsRecordAudioShow) {
                Util.hideInputMethod(getActivity());
                showRecored();
            } else {
                hideRecored();
                Util.showInputMethod(getActivity());
                mChatEditText.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Editable etext = mChatEditText.getEditableText();
                        Selection.setSelection(etext, etext.length());
                        mChatEditText.requestFocus();
                    }
                }, 100);
            }
        } else if (v.getId() == R.id.chat_extend_btn) {
            mIsRecordAudioShow = false;
            mIsFaceShow = false;
            if (mIsAppShow) {
                isUserClcik = true;
                hideAppExtend();
                Util.showInputMethod(getActivity());
                mIsSoftInputShow = true;
            } else if (mIsSoftInputShow) {
                mIsAppShow = true;
                inputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(),
                        0);
            } else {
                isUserClcik = true;
                showAppExtend();
            }
        } else if (v.getId() == R.id.switch_keyboard || v.getId() == R.id.switch_keyboard2) {
            switchInput();

        } else if (v.getId() == R.id.combine_btn) {
            showCombineMessageDialog(map);
        } else if (v.getId() == R.id.collect_btn) {
            shareCombineMessage(true, map);
        } else if (v.getId() == R.id.save_btn) {
            saveMessageRes();
        } else if (v.getId() == R.id.trans_to_task_btn) {
            mChatPresenter.transToTask(map);
        } else if (v.getId() == R.id.video_chat) {
            startVideoChat("video");
            if(videoChatTypeChoosedialog != null && videoChatTypeChoosedialog.isShow()) {
                videoChatTypeChoosedialog.dismissDialog();
            }
        } else if (v.getId() == R.id.voice_chat) {
            startVideoChat("audio");
            if(videoChatTypeChoosedialog != null && videoChatTypeChoosedialog.isShow()) {
                videoChatTypeChoosedialog.dismissDialog();
            }
        } else if (v.getId() == R.id.tv_chat_reply_text) {
            if (mChatPresenter.getReplyYYMessage() != null)
                navigateToMessage(mChatPresenter.getReplyYYMessage().getPid(), mChatPresenter.getReplyYYMessage().getDate(), false, true);
        } else if (v.getId() == R.id.iv_chat_reply_dismiss) {
            resetReply();
            if (popupWindowsPresenter != null && popupWindowsPresenter.isShowing()) {
                WebPagePreviewPopUpWindow.LocationAndSize locationAndSize = popupWindowsPresenter.getView().getLocationAndSize(mChatEditText);
                popupWindowsPresenter.getView().update(locationAndSize.x, locationAndSize.y, -1, -1);
            }
        }
    }

    private String mMultiVideoChatMediaType;
    private void startVideoChat(String mediaType) {
        if (TextUtils.equals(getChatType(), "chat")) {
            Intent intent = new Intent(getActivity(), VideoChatActivity.class);
            YYUser user = YYIMChatManager.getInstance().queryUser(getChatGroupId());
            intent.putExtra("userName", user.getName());
            intent.putExtra("uerPhoto", user.getAvatar());
            intent.putExtra("chat_media_type", mediaType);
            intent.putExtra("chat_type", "sendType");
            intent.putExtra("senderType", "personal");
            intent.putExtra("senderId", UserInfoManager.getInstance().getMuserId());
            intent.putExtra("receiverId", getChatGroupId());
            startActivity(intent);
        } else {
            //多人消息
            mMultiVideoChatMediaType = mediaType;
            Intent intent = new Intent(getActivity(), ChooseMemberActivity.class);
            List<String> result = new ArrayList<>();
            result.add(String.valueOf(UserInfoManager.getInstance().getMuserId()));//使已选视频列表中不出现自己
            intent.putExtra("EXTRA_HIDDEN_USER", (Serializable) result);
            intent.putExtra("EXTRA_CHAT_GROUP_ID", getChatGroupId());
            intent.putExtra("EXTRA_SELECTED_MAX_NUM", 99);
            intent.putExtra("EXTRA_TOKEN", "honour_select_members");
            startActivityForResult(intent, 9);
        }
    }
}
