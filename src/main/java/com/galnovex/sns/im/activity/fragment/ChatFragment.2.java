package com.galnovex.sns.im.activity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.util.ResponseHelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.view.RotateTextView;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.BaseRowViewHolder;
import com.galnovex.sns.im.adapter.chat.ChatAdapter;
import com.galnovex.sns.im.adapter.chat.grouptask.GroupTaskListAdapter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.db.entity.GroupTask;
import com.galnovex.sns.im.entity.ChatBgBean;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.presenter.ChatPresenter;
import com.galnovex.sns.im.presenter.ImSetBackGroundPresenter;
import com.galnovex.sns.im.ui.emoji.presenter.EmoticonPromptPopupPresenter;
import com.galnovex.sns.im.ui.emoji.view.AppExtendLinearLayout;
import com.galnovex.sns.im.ui.emoji.view.EmoticonKeyboard;
import com.galnovex.sns.im.ui.view.TopAutoRefreshListView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat screen fragment. It builds the message list and input area, and routes presenter results
 * back to the views. It also handles multi-select forwarding of messages.
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView>, VoiceRecognize.VoiceRecognizeListener, ChatAdapterOpertionListener {

    private View chatView;
    private View root;
    private LinearLayout mLlReplyLayout;
    private TextView mTvReplyMessage;
    private ImageView mIvReplyDismiss;
    private TopAutoRefreshListView messageListView;
    private View messageInputView;
    private Button mRecordBtn;
    private ImageButton mSwitchBtn;
    private EditText mChatEditText;
    private ImageButton mSendBtn;
    private ImageButton mExtendBtn;
    private ImageButton mEmojiBtn;
    private EmoticonKeyboard mEmojiView;
    private AppExtendLinearLayout mExtendView;
    private View newMessageMark;
    private RotateTextView watermark;
    private WindowManager.LayoutParams windowParams;
    private InputMethodManager inputMethodManager;

    private View menuConatiner;
    private View rlKeyboard;
    private View rlMenu;
    private View inputSwitchBtn;
    private View inputSwitchBtn2;
    private View ivArrowDown;
    private View ivArrowUp;

    private ImageView mChatBackGround;

    private View combineBtn;
    private TextView combineTxt;
    private View collectBtn;
    private TextView collectTxt;
    private View moreOpPanel;
    private View saveBtn;
    private TextView saveText;
    private View transToTaskBtn;
    private TextView transToTaskText;
    /**
     * Picks the forwarding mode once file permissions come back: true forwards one combined
     * message, false forwards the messages one by one.
     */
    private boolean mCombineForward;
    private View mBottomContainer;
    private RecyclerView mGroupTaskRv;


    /**
     * Returned to the presenter through getCurrentChatId.
     */
    private String chatgroupId = "";

    /**
     * Text queued to be sent when init finishes. It is cleared to null only after it is handed to
     * sendTextMessage. Empty or null means nothing is queued.
     */
    private String mSendMessage = "";

    private ChatAdapter adapter;
    private boolean isShowMoreOp = false;
    /**
     * Messages currently selected for forwarding. The file-permission callback replaces or clears
     * this map, so never keep a reference to the old instance.
     */
    private Map<String, YYMessage> map = new HashMap<>();

    private ChatContract.IPresenter mChatPresenter;

    EmoticonPromptPopupPresenter emoticonPromptPresenter;

    private View mCheatHint;

    /**
     * Read when the group task adapter is built, so the admin flag can be updated from another
     * thread.
     */
    protected volatile boolean isAdmin = false;

    /**
     * Order matters here. adapter and mChatBackGround must exist before initBackground, because
     * its callback calls fillBg. mChatPresenter is created in initPresenter and is used at the end
     * of init.
     */
    private void init() {
        inputMethodManager = (InputMethodManager) getFragmentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        windowParams = getFragmentActivity().getWindow().getAttributes();
        newMessageMark = chatView.findViewById(R.id.new_message_mark);
        root = chatView.findViewById(R.id.root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(rootViewGlobleListener);
        messageListView = (TopAutoRefreshListView) chatView.findViewById(R.id.chat_message_list);
        messageListView.setOnRefreshListener(this);
        messageListView.getRefreshableView().setId(R.id.chat_list);

        adapter = new ChatAdapter(getFragmentActivity());
        messageListView.setAdapter(adapter);
        adapter.setChatAdapterOpertionListener(this);
        messageInputView = chatView.findViewById(R.id.chat_option_view);
        mSwitchBtn = (ImageButton) chatView.findViewById(R.id.chat_switch_btn);
        mSwitchBtn.setOnClickListener(this);
        mSendBtn = (ImageButton) chatView.findViewById(R.id.chat_send_btn);
        mSendBtn.setOnClickListener(this);

        mExtendBtn = (ImageButton) chatView.findViewById(R.id.chat_extend_btn);
        mExtendBtn.setOnClickListener(this);
        mExtendView = (AppExtendLinearLayout) chatView.findViewById(R.id.chat_extend_view);

        mExtendView.setVisibility(View.GONE);
        watermark = (RotateTextView) chatView.findViewById(R.id.chat_watermark);
        inputSwitchBtn = chatView.findViewById(R.id.switch_keyboard);
        inputSwitchBtn.setOnClickListener(this);
        ivArrowDown = (View) chatView.findViewById(R.id.iv_arrow_down);
        rlMenu = (View) chatView.findViewById(R.id.rl_menu);

        inputSwitchBtn2 = (View) chatView.findViewById(R.id.switch_keyboard2);
        inputSwitchBtn2.setOnClickListener(this);
        ivArrowUp = (View) chatView.findViewById(R.id.iv_arrow_up);
        rlKeyboard = (View) chatView.findViewById(R.id.rl_keyboard);

        menuConatiner = chatView.findViewById(R.id.pubaccount_menu_view);

        combineBtn = chatView.findViewById(R.id.combine_btn);
        combineTxt = (TextView) chatView.findViewById(R.id.combine_btn_text);
        combineBtn.setOnClickListener(this);

        collectBtn = chatView.findViewById(R.id.collect_btn);
        collectTxt = (TextView) chatView.findViewById(R.id.collect_btn_text);
        collectBtn.setOnClickListener(this);

        moreOpPanel = chatView.findViewById(R.id.more_op_panel);

        saveBtn = chatView.findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        saveText = (TextView) chatView.findViewById(R.id.save_btn_text);

        transToTaskBtn = chatView.findViewById(R.id.trans_to_task_btn);
        transToTaskBtn.setOnClickListener(this);
        transToTaskText = (TextView) chatView.findViewById(R.id.trans_to_task_btn_text);

        mChatBackGround = (ImageView) chatView.findViewById(R.id.chat_background);
        mBottomContainer = chatView.findViewById(R.id.chat_view_bottom_container);
        if (TextUtils.equals(LanguageUtil.getLanguageString(), "en")) {
            //英文版使用单独的作弊提示布局
            mCheatHint = chatView.findViewById(R.id.cheat_hint_layout);
        } else {
            mCheatHint = chatView.findViewById(R.id.cheat_hint_layout_normal);
        }

        mGroupTaskRv = (RecyclerView) chatView.findViewById(R.id.group_task_rv);

        mLlReplyLayout = (LinearLayout) chatView.findViewById(R.id.ll_chat_reply_layout);
        mTvReplyMessage = (TextView) chatView.findViewById(R.id.tv_chat_reply_text);
        mIvReplyDismiss = (ImageView) chatView.findViewById(R.id.iv_chat_reply_dismiss);
        mTvReplyMessage.setOnClickListener(this);
        mIvReplyDismiss.setOnClickListener(this);

        initBackground();
        initPresenter();
        initEmojiView();
        initRecordView();
        initExtendView(false);
        initPubaccountMenu();
        initInputView();
        initAntiCheat();
        // Runs on the UI thread 500 ms after this point, not right away.
        newMessageMark.postDelayed(new Runnable() {
            @Override
            public void run() {
                strategyShowMessageNavigate();
            }
        }, 500);

        getAppAuthorizeInfo();
        tryRefreshMucReadState(false);

        // System chats and public-account chats get no input area. Their list also gets no touch
        // listener.
        if (isSystemChat() || getChatType().equals("pubaccountchat")) {
            messageInputView.setVisibility(View.GONE);
        } else {
            messageInputView.setVisibility(View.VISIBLE);
            messageListView.getRefreshableView().setOnTouchListener(this);
        }

        messageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object tag = view.getTag();
                // Rows without a holder tag, or rows that cannot be shared, are ignored. A tap
                // toggles selection only while multi-select is shown.
                if (tag != null && ((BaseRowViewHolder) tag).canShare) {
                    if (isShowMoreOp()) {
                        // The click position counts the list's header views, so subtract them to
                        // index the chat list. For example, with one header, position 3 maps to
                        // chat item 2.
                        YYMessage msg = (YYMessage) adapter.getChatList().get(position - ((ListView) messageListView.getRefreshableView())
                                .getHeaderViewsCount());
                        onMoreSelected(msg, !isMoreSelected(msg));
                    }
                }
            }
        });

        // The top auto-refresh uses the same load path as a pull-down refresh.
        messageListView.setOnTopRefreshListener(new TopAutoRefreshListView.OnTopRefreshListener() {
            @Override
            public void onTopRefresh() {
                onRefresh(messageListView, true);
            }
        });
        registerEventBus();
        registerChatReceiver();
        /**
         * 自动打开访客向导
         */
        mChatPresenter.autoOpenVisitGuide();
        mChatPresenter.loadGroupTasks(true);
        // Sends any text queued before the view was built. With the default "" nothing is sent.
        sendXyMessage(mSendMessage);
    }

    /**
     * Sends text as a chat message. Null or empty input does nothing. Text that is too long shows
     * a toast and stays queued in mSendMessage.
     */
    public void sendXyMessage(String message) {
        if (StringUtil.isEmptyOrNull(message)) {
            return;
        }
        // The limit is on String length (UTF-16 units): 4999 is sent, while 5000 and above are
        // refused.
        if (message.length() >= 5000) {
            ToastUtil.showToast(getFragmentActivity(), getString(R.string.im_text_message_too_long));
            return;
        } else {
            sendTextMessage(message);
            mSendMessage = null;
        }
    }

    private void initBackground() {
        // Default background shown until the async lookup answers. An error or a null result
        // leaves it in place.
        messageListView.setBackgroundResource(R.color.main_page_bg);
        ImSetBackGroundPresenter.getChatBg(String.valueOf(ChatFragment.this.getChatGroupId()),
                ChatFragment.this.getChatType(),
                new YYIMCallBack<ChatBgBean>() {
                    @Override
                    public void onSuccess(ChatBgBean object) {
                        if (object == null) {
                            messageListView.setBackgroundResource(R.color.main_page_bg);
                            return;
                        }
                        // The result may arrive off the UI thread, and fillBg changes views, so it
                        // is posted to the main handler.
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                fillBg(object);
                            }
                        });
                    }

                    @Override
                    public void onError(int errCode, String des) {

                    }

                    @Override
                    public void onProgress(int progress, String des) {

                    }
                });

    }

    /**
     * Applies a chat background. The list is made transparent so the image view behind it shows
     * through. A null bean changes nothing.
     */
    private void fillBg(ChatBgBean chatBgBean) {
        if (chatBgBean == null) return;
        if (chatBgBean.backgroundEnable) {
            mChatBackGround.setVisibility(View.VISIBLE);
            messageListView.setBackgroundResource(R.color.transparent);
            // A built-in image takes priority when the type is 0 and it has a name. Otherwise a
            // URL is used. With neither, the default colour is restored as if backgrounds were
            // disabled.
            if (chatBgBean.backgroundType == 0 && !TextUtils.isEmpty(chatBgBean.builtInName)) {
                mChatBackGround.setImageResource(ImSetBackGroundPresenter.nameToResourceId(chatBgBean.builtInName));
                // The adapter is told whether a custom background is showing, in every branch, so
                // rows can match it.
                adapter.setSetCusBackground(true);
            } else if (!TextUtils.isEmpty(chatBgBean.backgroundUrl)) {
                // With DiskCacheStrategy.SOURCE, Glide caches the downloaded source data rather
                // than resized results.
                Glide.with(ESNBaseApplication.getContext()).load(chatBgBean.backgroundUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(mChatBackGround);
                adapter.setSetCusBackground(true);
            } else {
                messageListView.setBackgroundResource(R.color.main_page_bg);
                mChatBackGround.setVisibility(View.GONE);
                adapter.setSetCusBackground(false);
            }
        } else {
            messageListView.setBackgroundResource(R.color.main_page_bg);
            mChatBackGround.setVisibility(View.GONE);
            adapter.setSetCusBackground(false);
        }

    }

    private void initPresenter() {
        mChatPresenter = new ChatPresenter(new ChatContract.IView() {
            @Override
            public void onGetImAppList() {
                initExtendView(true);
            }

            @Override
            public String getCurrentChatId() {
                return chatgroupId;
            }

            @Override
            public String getChatGroupQzid() {
                return ChatFragment.this.getChatGroupQzid();
            }

            @Override
            public void onGetBannedState(final boolean banned) {
                // Skips the update once the host activity is gone or closing.
                if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing())
                    return;
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Muting stops voice playback and recognition, hides the keyboard and any
                        // extend panel, and clears typed text and any pending reply. It also
                        // disables every input control.
                        if (banned) {
                            stopVoice(false);
                            stopVoiceRecognize();
                            InputMethodUtil.hideInputMethod(ChatFragment.this.getActivity());
                            hideExtendField();
                            mChatEditText.setHint(R.string.im_muting);
                            mChatEditText.setEnabled(false);
                            mChatEditText.setText("");
                            mSendBtn.setEnabled(false);
                            mEmojiBtn.setImageResource(R.drawable.selector_icon_emoji);
                            mEmojiBtn.setEnabled(false);
                            mSwitchBtn.setEnabled(false);
                            mExtendBtn.setBackgroundResource(R.drawable.im_plus_function_drawable);
                            mExtendBtn.setEnabled(false);
                            mEmojiView.setEnabled(false);
                            mExtendView.setEnabled(false);
                            mRecordBtn.setEnabled(false);
                            resetReply();
                        } else {
                            // Only the muting hint is removed when unmuted, so any other hint is
                            // kept.
                            if (TextUtils.equals(mChatEditText.getHint(), ESNBaseApplication.getContext().getString(R.string.im_muting))) {
                                mChatEditText.setHint("");
                            }
                            mChatEditText.setEnabled(true);
                            mSendBtn.setEnabled(true);
                            mEmojiBtn.setEnabled(true);
                            mSwitchBtn.setEnabled(true);
                            mExtendBtn.setEnabled(true);
                            mEmojiView.setEnabled(true);
                            mExtendView.setEnabled(true);
                            mRecordBtn.setEnabled(true);
                        }
                    }
                });
            }

            @Override
            public void openHonourUrl(final String url) {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity is fetched inside the runnable because the fragment may
                        // detach between post and run.
                        FragmentActivity activity = getActivity();
                        if (null == activity) {
                            return;
                        }
                        if (TextUtils.isEmpty(url)) {
                            com.galnovex.sns.im.util.common.ToastUtil.showShort(activity, R.string.no_data);
                            return;
                        }
                        RedirectHelper.startWebBrowser(activity, url, false);
                    }
                });
            }

            @Override
            public void bannedWhenSend() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), R.string.im_muting_not_send);
                    }
                });
            }

            @Override
            public MFragmentActivity getMFragmentActivity() {
                // Assumes the host activity is an MFragmentActivity. Any other host fails with
                // ClassCastException.
                return (MFragmentActivity) getActivity();
            }

            @Override
            public void onOpenVisitGuide() {
                ((MFragmentActivity) getActivity()).showProgressDialog(R.string.please_wait);
            }

            @Override
            public void onBluetoothCannotOpen() {
                com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), ESNBaseApplication.getContext().getString(R.string.please_open_bluetooth));
            }

            @Override
            public void onMissingVisitGuidePermission() {
                permissionNotify();
            }

            @Override
            public void onInvalidMsgTypeToTask() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), ESNBaseApplication.getContext().getString(R.string.only_text_and_image));
                    }
                });
            }

            @Override
            public void onImageExceedLimtToTask() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), ESNBaseApplication.getContext().getString(R.string.feed_pic_max_nine));
                    }
                });
            }

            @Override
            public void onStartRequest() {
                // The checks happen before posting. The runnable uses the activity captured here.
                final MFragmentActivity mFragmentActivity = (MFragmentActivity) getActivity();
                if (!ChatFragment.this.isAdded() || mFragmentActivity == null || mFragmentActivity.isFinishing())
                    return;
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mFragmentActivity.showProgressDialog(R.string.loading);
                    }
                });
            }

            @Override
            public void onEndRequest() {
                final MFragmentActivity mFragmentActivity = (MFragmentActivity) getActivity();
                if (!ChatFragment.this.isAdded() || mFragmentActivity == null || mFragmentActivity.isFinishing())
                    return;
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mFragmentActivity.dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onRequestError(final int statusCode) {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ResponseHelper.checkStatusCode(ESNBaseApplication.getContext(), statusCode);
                    }
                });
            }

            @Override
            public void onGetUncompletedTasks(List<GroupTask> taskList, String type) {
                // A member-added event reloads the messages, asking for 15 when getRealMsgCount is
                // zero or less. A member-deleted event refreshes the group read state instead.
                if (TextUtils.equals(type, YYIMDBNotifier.MEMBER_ADD)) {
                    int realMsgCount = getRealMsgCount();
                    updateChat(realMsgCount <= 0 ? 15 : realMsgCount, true);
                } else if (TextUtils.equals(type, YYIMDBNotifier.MEMBER_DEL)) {
                    tryRefreshMucReadState(true);
                }

                // The task bar shows only for a non-empty list. A fresh adapter is built on each
                // call with the current admin flag.
                if (taskList != null && taskList.size() > 0) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    mGroupTaskRv.setLayoutManager(layoutManager);
                    GroupTaskListAdapter groupTaskAdapter = new GroupTaskListAdapter();
                    groupTaskAdapter.setContext(getContext());
                    groupTaskAdapter.setList(taskList);
                    groupTaskAdapter.setChatGroupId(getChatGroupId());
                    groupTaskAdapter.setAdmin(isAdmin);
                    mGroupTaskRv.setAdapter(groupTaskAdapter);
                    groupTaskAdapter.notifyDataSetChanged();
                    mGroupTaskRv.setVisibility(View.VISIBLE);
                } else {
                    mGroupTaskRv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onGetFilePowerResult(Map<String, YYMessage> filePowerResultMap, boolean isAllFilePower) {
                Activity act = getActivity();
                if (act == null) {
                    return;
                }
                // A null or empty result means no selected file may be forwarded. The tip wording
                // depends on whether exactly one message was selected. The selection is then
                // cleared and the list redrawn.
                if (filePowerResultMap == null || filePowerResultMap.size() <= 0) {
                    String tip = map.size() == 1 ? act.getString(R.string.no_forward_permission_for_this_file) : act.getString(R.string.no_all_file_forward_permission);
                    DialogUtil.showDialog(act, act.getString(R.string.forward_failed), tip, null, true);
                    map.clear();
                    switchMoreBtnState();
                    adapter.notifyDataSetChanged();
                    return;
                }
                // If isAllFilePower is false, the current selection is forwarded unchanged in the
                // chosen mode.
                if (isAllFilePower) {
                    if (mCombineForward) {
                        // Combined forwarding keeps the whole selection. The presenter marks the
                        // entries without permission instead of dropping them.
                        map = mChatPresenter.setNoPowerInfo(map, filePowerResultMap);
                        shareCombineMessage(false, map);
                    } else {
                        // One-by-one forwarding narrows the selection to the returned entries. The
                        // list is redrawn before the user is asked whether to continue.
                        map = filePowerResultMap;
                        switchMoreBtnState();
                        adapter.notifyDataSetChanged();
                        String title = act.getString(R.string.forward_alert);
                        String tips = act.getString(R.string.no_part_file_forward_permission_tips);
                        String continueStr = act.getString(R.string.continue_forward);
                        String cancelStr = act.getString(R.string.cancel);
                        DialogUtil.showCustomDialog(act, title, tips,
                                3, continueStr, cancelStr, new AntiDialogFastClickListener() {

                                    @Override
                                    protected void onValidClick(DialogInterface dialog, int which) {
                                        // Reads map when the button is clicked, so it forwards the
                                        // narrowed selection.
                                        shareOneByOneMessage(map);
                                    }
                                }, null, true);
                    }
                } else {
                    if (mCombineForward) {
                        shareCombineMessage(false, map);
                    } else {
                        shareOneByOneMessage(map);
                    }
                }
            }
        });
        // Created only once, so running initPresenter again keeps the existing popup presenter and
        // its callback.
        if (emoticonPromptPresenter == null) {
            emoticonPromptPresenter = new EmoticonPromptPopupPresenter();
            emoticonPromptPresenter.setEmoticonClickCallBack(new ICallback<EmoticonEntity>() {
                @Override
                public void onResult(EmoticonEntity emoticonEntity) {
                    if (null != emoticonEntity) {
                        // The typed text is cleared before the chosen emoticon is sent.
                        mChatEditText.setText("");
                        sendEmoticon(emoticonEntity);
                    }
                }
            });
        }
    }

}
