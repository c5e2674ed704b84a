package com.galnovex.sns.im.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.MFragmentActivity;
import com.galnovex.chaoke.base.esn.manager.QzCacheManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.chaoke.base.esn.vo.Quanzi;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.entity.ImEvent;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.ui.widget.popupwindow.WebPagePreviewPresenter;
import com.galnovex.sns.im.util.DraftRepository;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.YMStorageUtil;
import com.galnovex.sns.im.util.message.MessageResDownloadTask;
import com.galnovex.sns.im.util.message.ResHttpCallBack;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chat screen fragment. It handles touches on the message list, the input box and the hold-to-talk
 * button, sends text and share messages, and saves, forwards and collects selected messages.
 */
public class ChatFragment extends BaseFragment implements
        View.OnClickListener, View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView>, VoiceRecognize.VoiceRecognizeListener, ChatAdapterOpertionListener {

    private LinearLayout mLlReplyLayout; //回复类消息输入框
    private ImageButton mExtendBtn;
    private ImageButton mSendBtn; //发送按钮
    private EditText mChatEditText; //输入框
    private Dialog imageDialog;

    private View menuConatiner;
    private View messageInputView;
    private ChatContract.IPresenter mChatPresenter;
    private Button mRecordBtn;

    private TextView recordText;
    private TextView recordCancelText;
    private ImageView mRecordWave;
    private ImageView mRecordCancelImg;

    /**
     * 聊天会话id(如果是一对一的，这个也是对端用户的id)
     */
    private String chatgroupId = "";
    /**
     * 聊天会话类型
     */
    private String chatType;
    private long chatDate;
    private InputMethodManager inputMethodManager;
    /**
     * Stops a second ACTION_DOWN from starting another recording and another timer while one is
     * running.
     */
    private boolean isRecordStart;
    private boolean isCancelRecord = false;
    /**
     * Y of the initial press, used to measure how far the finger has moved up.
     */
    private float recordStartY = 0;
    private Timer timer;
    private WebPagePreviewPresenter popupWindowsPresenter;

    /**
     * Keys are searched for in the outgoing group text, and each key found adds its value to the
     * mention list. The map is cleared after every group send.
     */
    private Map<String, String> atUser = new HashMap<>();
    /**
     * Messages that saveMessageRes works on. Nothing happens while it is empty.
     */
    private Map<String, YYMessage> map = new HashMap<>();
    /**
     * Set from the forward dialog choice just before checkFileForwardPower runs: true for merged,
     * false for one by one.
     */
    private boolean mCombineForward;
    /**
     * While true, a touch on the list leaves the face panel, extension panel and keyboard open. It
     * is cleared on the next ACTION_UP on the list.
     */
    private boolean withoutResetInput = false;


    private void hideWebPageViewPopupWindow() {
        // 处理popupwindow页面
        if (popupWindowsPresenter != null && popupWindowsPresenter.isShowing()) {
            popupWindowsPresenter.dismiss();
        }
    }

    /**
     * 保存图片和视频等消息到本地
     */
    private void saveMessageRes() {
        // Runs only for a non-empty selection. The progress dialog shown here is dismissed on the
        // UI thread after the worker loop.
        if (map.size() > 0) {
            ((MFragmentActivity) getActivity()).showProgressDialog("");
            // File checks and saves run on a pool thread, not the UI thread.
            IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<YYMessage> sticker = new ArrayList<>();
                    for (final YYMessage message : map.values()) {
                        // Only type 8 messages that are neither GIF nor sticker, and all type 10
                        // messages, are kept. Everything else in the selection is skipped.
                        if (message.getType() == 8) {
                            if (!JUMPHelper.isGif(message.getChatContent().getFileExtension())) {
                                if (!message.getChatContent().isSticker()) {
                                    sticker.add(message);
                                }
                            }
                        } else if (message.getType() == 10) {
                            sticker.add(message);
                        }
                    }
                    if (sticker.size() > 0) {
                        for (YYMessage item : sticker) {
                            String path;
                            // Prefers the original local file and falls back to res_local when the
                            // original path is empty.
                            if (TextUtils.isEmpty(item.getRes_original_local())) {
                                path = item.getRes_local();
                            } else {
                                path = item.getRes_original_local();
                            }
                            // Type 10 is saved as video. The flag is final so the download
                            // callback can use it.
                            final boolean isVideo = item.getType() == 10;
                            // An existing file is saved at once. Otherwise it is downloaded first
                            // and saved in onSuccess.
                            if (YMStorageUtil.isFileExist(path)) {
                                IMHelper.saveImage(getActivity(), new File(path), isVideo, false);
                            } else { //文件不存在，就执行下载
                                int downloadMark;
                                // The download mark is passed as an ordinal: the video mark for
                                // type 10, the compressed image mark otherwise.
                                if (isVideo) {
                                    downloadMark = MessageResDownloadTask.DownloadMark.DOWNLOAD_VIDEO.ordinal();
                                } else {
                                    downloadMark = MessageResDownloadTask.DownloadMark.DOWNLOAD_COMPRESS.ordinal();
                                }
                                MessageResDownloadTask.getInstance().doDownLoad(item, downloadMark, new ResHttpCallBack.ResDownloadCallBack() {
                                    @Override
                                    public void onSuccess(String path) {
                                        IMHelper.saveImage(getActivity(), new File(path), isVideo, false);
                                    }

                                    // Failures and progress are not reported from here.
                                    @Override
                                    public void onFailure(Request request, Throwable e) {

                                    }

                                    @Override
                                    public void onProgress(int progress, int total) {

                                    }
                                });
                            }
                        }
                        // The fragment may have detached while the worker ran. The UI update is
                        // skipped then.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((MFragmentActivity) getActivity()).dismissProgressDialog();
                                    // The same ImEvent(1, false) is also posted after a merged
                                    // collect.
                                    EventBus.getDefault().post(new ImEvent(1, false));
                                    com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), getActivity().getString(R.string.im_has_saved_to) + YMStorageUtil.getExternalImagePath());
                                }
                            });
                        }
                    } else {
                        // No selected message matched the allowed types, so only the file-type
                        // warning is shown.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ((MFragmentActivity) getActivity()).dismissProgressDialog();
                                    com.galnovex.sns.im.util.common.ToastUtil.showShort(getContext(), getActivity().getString(R.string.im_save_file_types_warining));
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 消息批量收藏
     */
    private void combineCollect(final String title, final String content, final List<YYMessage> list) {
        //消息内容
        YYMessage message = new YYMessage();
        // Builds merged content with a fresh id from the title, the text summary and the message
        // list. It is wrapped as a type 15 message so the favorite provider can derive the group
        // type and extra from it.
        message.setMessage(YYMessageContent.parseContent(YYIMChatManager.getInstance().genCombineContent(IDMaker.makeId(), title, content, list,null)));
        message.setType(15);
        message.setChat_type(getChatType());
        message.setFromId(getChatGroupId());
        message.setDirection(0);
        message.setFromId(getChatGroupId());

        int groupType = YYIMUIProviderHandler.getInstance().getEsnApieProvider().getFavoriteType(message);
        String groupExtra = YYIMUIProviderHandler.getInstance().getEsnApieProvider().genMessageExtra(message);
        int fromType = 170;
        int userId = UserInfoManager.getInstance().getMuserId();
        // For one-to-one chat the favorite source is the peer id parsed from the chat group id.
        // For any other chat type it is the current user id.
        int fromId = getChatType().equals("chat") ? JUMPHelper.safeParseInt(getChatGroupId()) : userId;
        YYIMUIProviderHandler.getInstance().getEsnApieProvider().addFavorite(
                fromId,
                message.buildKeyInfo(), fromType, message.getPid(), groupType,
                groupExtra, new YYIMSimpleCallBack<BaseRespBean>() {
                    @Override
                    public void onSuccess(final BaseRespBean baseRespBean) {
                        super.onSuccess(baseRespBean);
                        // The callback may arrive after the fragment has detached. The check is
                        // repeated inside the runnable because the post runs later.
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() != null) {
                                    ToastUtil.showToast(getContext(), getString(R.string.collect_success), Gravity.CENTER, 0, (int) getResources().getDimension(com.galnovex.sns.im.R.dimen.nav_height));
                                }
                            }
                        });
                    }

                });
        // Posted as soon as the request is issued, before its result arrives.
        EventBus.getDefault().post(new ImEvent(1, false));
    }

    /**
     * 显示是一条一条转发还是合并转发
     */
    private void showCombineMessageDialog(final Map<String, YYMessage> msgMap) {
        // An empty map shows no dialog.
        if (msgMap.size() <= 0) return;
        final List<String> list = new ArrayList<>();
        list.add(getString(R.string.im_one_by_one_forword));
        list.add(getString(R.string.im_combine_forword));
        imageDialog = com.galnovex.sns.im.util.DialogUtil.getListDialog(getContext(), list, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                imageDialog.dismiss();
                // The choice is matched by label text. Both branches pass the same map to
                // checkFileForwardPower and differ only in mCombineForward.
                if (list.get(position).equals(getContext().getString(R.string.im_one_by_one_forword))) {
                    mCombineForward = false;//一条条转发
                    mChatPresenter.checkFileForwardPower(msgMap);
                } else if (list.get(position).equals(getContext().getString(R.string.im_combine_forword))) {
                    mCombineForward = true;//合并转发
                    mChatPresenter.checkFileForwardPower(msgMap);
                }
            }
        });
        // Keeps a dialog that is already visible from being shown twice.
        if (!imageDialog.isShowing()) {
            imageDialog.show();
        }
    }

    /**
     * 一条条转发消息
     */
    private void shareOneByOneMessage(final Map<String, YYMessage> msgMap) {
        // A null or empty map starts no work.
        if (null == msgMap || msgMap.size() <= 0) {
            return;
        }

        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<YYMessage> arrayList = new ArrayList<>();
                for (YYMessage item : msgMap.values()) {
                    // Fills res_local from res_original_local when it is empty. This changes the
                    // messages in the map in place.
                    item.setRes_local(TextUtils.isEmpty(item.getRes_local()) ? item.getRes_original_local() : item.getRes_local());
                    arrayList.add(item);
                }
                // Sorts by date ascending, so dates 300, 100, 200 are shared as 100, 200, 300.
                Collections.sort(arrayList, new Comparator<YYMessage>() {
                    @Override
                    public int compare(YYMessage o1, YYMessage o2) {
                        return o1.getDate() >= o2.getDate() ? 1 : -1;
                    }
                });
                // The activity may be gone after the background work.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getActivity(), ShareActivity.class);
                        Bundle bundle = new Bundle();
                        // SHARE_MARK is 1 for both one-by-one and merged forwarding.
                        bundle.putSerializable("ONE_BY_ONE_MESSAGE_ENTITY_MARK", (Serializable) arrayList);
                        bundle.putInt("SHARE_MARK", 1);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                });

            }
        });
    }

    /**
     * 合并转发消息
     *
     * @param isCollect 是收藏还是合并转发
     */
    private void shareCombineMessage(final boolean isCollect, final Map<String, YYMessage> msgMap) {

        if (null == msgMap || msgMap.size() <= 0) {
            return;
        }
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // The title depends on chat type. pubaccountchat uses the current user's name,
                // groupchat uses a fixed group label, and any other type uses "A" + im_and + "B"
                // for the current user and the peer. A name stays empty when the user lookup
                // returns null.
                String title = "";
                YYUser yyUser = YYIMChatManager.getInstance().queryUser(YYIMSessionManager.getInstance().getUserId());
                if (getChatType().equals("pubaccountchat")) {
                    if (yyUser != null) {
                        title = getString(R.string.im_combine_title, yyUser.getName());
                    }
                } else if (getChatType().equals("groupchat")) {
                    title = getString(R.string.im_combine_title, getString(R.string.im_chatgroup));
                } else {
                    //单聊
                    YYUser Friendyyueser = YYIMChatManager.getInstance().queryUser(getChatGroupId());
                    String fromUser = "";
                    String toUser = "";
                    if (yyUser != null) {
                        fromUser = yyUser.getName();
                    }
                    if (Friendyyueser != null) {
                        toUser = Friendyyueser.getName();
                    }
                    title = getString(R.string.im_combine_title, fromUser + getString(R.string.im_and) + toUser);
                }
                final String finalTitle = title;
                final List<YYMessage> arrayList = new ArrayList<>();
                for (YYMessage item : msgMap.values()) {
                    item.setRes_local(TextUtils.isEmpty(item.getRes_local()) ? item.getRes_original_local() : item.getRes_local());
                    arrayList.add(item);
                }
                Collections.sort(arrayList, new Comparator<YYMessage>() {
                    @Override
                    public int compare(YYMessage o1, YYMessage o2) {
                        return o1.getDate() >= o2.getDate() ? 1 : -1;
                    }
                });
                String msgContent = "";
                String name = "";
                // Builds one "name:content" line per message, joined by newlines with none at the
                // end. For example, two messages give "A:hi\nB:ok".
                for (YYMessage item : arrayList) {
                    name = "";
                    // For direction 0 the name is the system label, the current user for
                    // pubaccountchat, or the message's own user. Any other direction uses the
                    // current user's name.
                    if (item.getDirection() == 0) {
                        if (IMHelper.isSystemChat(item.getOppoId())) {
                            name = getString(R.string.im_system_chat);
                        } else if ("pubaccountchat".equals(item.getChat_type())) {
                            name = yyUser.getName();
                        } else {
                            YYUser user = item.getUser();
                            if (user != null) {
                                name = user.getName();
                            }
                        }
                    } else {
                        if (yyUser != null) {
                            name = yyUser.getName();
                        }
                    }
                    if (!TextUtils.isEmpty(msgContent)) {
                        msgContent += "\n";
                    }
                    msgContent += name + ":" + IMMessageUtil.genChatContent(getActivity(), item.getChatContent(), "", false, 0, -1);
                }

                // Checked again because building the summary can outlast the fragment.
                if (getActivity() == null) {
                    return;
                }
                // A collect calls combineCollect on this worker thread. A forward opens
                // ShareActivity on the UI thread.
                if (isCollect) {
                    combineCollect(finalTitle, msgContent, arrayList);
                } else {
                    final String finalMsgContent = msgContent;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getActivity(), ShareActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("COMBINE_ENTITY_MARK", (Serializable) arrayList);
                            bundle.putSerializable("COMBINE_TITLE_MARK", finalTitle);
                            bundle.putSerializable("COMBINE_CONTENT_MARK", finalMsgContent);
                            bundle.putInt("SHARE_MARK", 1);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        }
                    });
                }

            }
        });
    }

    /**
     * 切换输入框布局
     */
    private void switchInput() {
        // The extension panel and keyboard close first. The input view and the menu container are
        // each toggled on their own, so they swap only when exactly one of them was visible.
        hideExtendField();
        Util.hideInputMethod(getActivity());
        if (messageInputView.getVisibility() == View.VISIBLE) {
            messageInputView.setVisibility(View.GONE);
        } else {
            messageInputView.setVisibility(View.VISIBLE);
        }
        if (menuConatiner.getVisibility() == View.VISIBLE) {
            menuConatiner.setVisibility(View.GONE);
        } else {
            menuConatiner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送输入框中的文本消息
     */
    private void checkUrlAndSendMessage() {
        String message = mChatEditText.getText().toString();
        // Whitespace-only text is ignored and left in the box.
        if (TextUtils.isEmpty(message.trim())) {
            return;
        }
        //文字长度控制
        if (message.length() >= 5000) {
            ToastUtil.showToast(getFragmentActivity(), getString(R.string.im_text_message_too_long));
        } else {
            sendTextMessage(message);
            // The box is cleared and the send button swapped for the extension button only after a
            // send.
            mChatEditText.setText("");
            mSendBtn.setVisibility(View.GONE);
            mExtendBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 发送分享消息
     */
    private void sendBusinessShareMessage(String url, String imgUrl, String title, String message) {
        // A banned user sends nothing, and the input stays as it was.
        if (checkBanned()) {
            return;
        }
        YYAppBusinessEntity bussinessEntity = new YYAppBusinessEntity();
        bussinessEntity.setExtend_type("urlMessage");
        bussinessEntity.setUrl(url);
        bussinessEntity.setIcon(imgUrl);
        bussinessEntity.setTitle(title);
        bussinessEntity.setContent(message);
        bussinessEntity.setQz_id(String.valueOf(UserInfoManager.getInstance().getQzId()));
        // From id and from type are always "0" for these share messages.
        bussinessEntity.setFrom_id("0");
        bussinessEntity.setFrom_type("0");
        bussinessEntity.setUserid(String.valueOf(UserInfoManager.getInstance().getMuserId()));
        YYIMChatManager.getInstance().sendBussinessMessage(getChatGroupId(), getChatType(), bussinessEntity, null);
        mChatEditText.setText("");
        mSendBtn.setVisibility(View.GONE);
        mExtendBtn.setVisibility(View.VISIBLE);
    }

    /**
     * 发送文本消息
     */
    private void sendTextMessage(String message) {
        if (TextUtils.isEmpty(message.trim())) {
            return;
        }
        if (checkBanned()) {
            return;
        }
        // In one-to-one chat a pending reply goes through sendIntelligentMessage with the replied
        // message and is then cleared. Without a reply, plain text is sent.
        if (TextUtils.equals(getChatType(), "chat")) {
            if (mChatPresenter.getReplyYYMessage() != null) {
                YYIMChatManager.getInstance().sendIntelligentMessage(getChatGroupId(), message, getChatType(), null, null, mChatPresenter.getReplyYYMessage(), null);
                resetReply();
            } else {
                YYIMChatManager.getInstance().sendTextMessage(getChatGroupId(), message, getChatType(), null);
            }
        } else {
            //群消息
            JSONObject jsObj = new JSONObject();
            // Group extra data holds enterprise id, user id and app code, plus tenant id when the
            // circle is cached. A JSON error is only printed, and the message is still sent with
            // the fields put so far.
            try {
                jsObj.put("enterpriseid", String.valueOf(UserInfoManager.getInstance().getQzId()));
                jsObj.put("uid", String.valueOf(UserInfoManager.getInstance().getMuserId()));
                jsObj.put("appcode", "diwork");
                int qzId = JUMPHelper.getQzid(getChatGroupId());
                Quanzi quanzi = QzCacheManager.getInstance().getQz(qzId);
                if (quanzi != null) {
                    jsObj.put("tenantid", quanzi.getTenantId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            List<String> list = new ArrayList<>();
            if (atUser.size() > 0) {
                for (String userId : atUser.keySet()) {
                    // A mention counts only if its key still appears in the final text. Unmatched
                    // entries are dropped by the clear.
                    if (message.contains(userId)) {
                        list.add(atUser.get(userId));
                    }
                }
                atUser.clear();
            }
            // The reply message may be null here. resetReply runs after every group send.
            YYIMChatManager.getInstance().sendIntelligentMessage(getChatGroupId(), message, getChatType(), list, jsObj, mChatPresenter.getReplyYYMessage(), null);
            resetReply();
        }
    }

    /**
     * 结束回复对话，文字恢复初始状态
     */
    private void resetReply() {
        // When detached, nothing is reset and the reply state and draft remain.
        if (getActivity() == null) {
            return;
        }
        mChatPresenter.setReplyYYMessage(null);
        mLlReplyLayout.setVisibility(View.GONE);
        DraftRepository.getInstance().deleteReplyMessageDraft(getChatGroupId());
    }

    public boolean isSystemChat() {
        return "systemchat".equals(getChatType());
    }

    /**
     * 获取聊天会话Id(如果是一对一的，这个也是对端用户的id)
     */
    public String getChatGroupId() {
        // Never returns null. A null or empty id becomes "".
        return TextUtils.isEmpty(chatgroupId) ? "" : chatgroupId;
    }

    /**
     * 获取聊天会话QzId
     */
    public String getChatGroupQzid() {
        int qzId = JUMPHelper.getQzid(getChatGroupId());
        // -1 from getQzid falls back to the logged-in user's qzId. For example, -1 with a user
        // qzId of 12 gives "12".
        qzId = qzId == -1 ? UserInfoManager.getInstance().getQzId() : qzId;
        return String.valueOf(qzId);
    }

    /**
     * 获取聊天会话类型
     */
    public String getChatType() {
        // Never returns null, so equals calls on the result cannot throw.
        return TextUtils.isEmpty(chatType) ? "" : chatType;
    }

    public long getChatGroupDate() {
        return chatDate;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The method always returns false, so the touched view still gets its own handling of the
        // event.
        if (v.getId() == R.id.chat_list) {
            if (!withoutResetInput) {
                hideFace();
                hideAppExtend();
                inputMethodManager.hideSoftInputFromWindow(mChatEditText.getWindowToken(), 0);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (withoutResetInput) {
                    withoutResetInput = false;
                }
            }
        } else if (v.getId() == R.id.chat_edit_text) {
            inputMethodManager.showSoftInput(mChatEditText, 0);
            hideExtendField();
        } else if (v.getId() == R.id.chat_record_btn) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    {
                        if (!isRecordStart) {
                            recordText.setText(getResources().getString(R.string.record_move_up));
                            mRecordBtn.setText(R.string.record_move_down_edit_text);
                            recordStartY = event.getY();
                            isRecordStart = true;
                            startVoice();
                            // A recording still running after 60000 ms is stopped on the main
                            // thread with stopVoice(true). A release stops it with
                            // stopVoice(false).
                            timer = new Timer();
                            // 录音满一分钟后自动停止
                            timer.schedule(new TimerTask() {
                                @Override public void run() {
                                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                                        @Override public void run() {
                                            YYIMLogger.d("ChatFragment", "stop record auto");
                                            stopVoice(true);
                                            isRecordStart = false;
                                            isCancelRecord = false;
                                        }
                                    });
                                }
                            }, 60000);
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (isRecordStart) {
                        // Switches to cancel mode once the finger moves up more than the button's
                        // measured height. For example, height 120, start Y 500 and current Y 370
                        // gives 130, which cancels.
                        if (recordStartY - event.getY() > v.getMeasuredHeight()) {
                            recordText.setText(getResources().getString(R.string.record_move_down));
                            mRecordCancelImg.setVisibility(View.VISIBLE);
                            recordCancelText.setVisibility(View.VISIBLE);
                            mRecordWave.setVisibility(View.GONE);
                            recordText.setVisibility(View.GONE);
                            isCancelRecord = true;
                        } else {
                            recordText.setText(getResources().getString(R.string.record_move_up));
                            mRecordCancelImg.setVisibility(View.GONE);
                            recordCancelText.setVisibility(View.GONE);
                            mRecordWave.setVisibility(View.VISIBLE);
                            recordText.setVisibility(View.VISIBLE);
                            isCancelRecord = false;
                        }
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // The button label is restored on every release or cancel, even if no
                    // recording was started.
                    mRecordBtn.setText(R.string.aio_press_speak_label);
                    if (isRecordStart) {
                        mRecordCancelImg.setVisibility(View.GONE);
                        recordCancelText.setVisibility(View.GONE);
                        mRecordWave.setVisibility(View.VISIBLE);
                        recordText.setVisibility(View.VISIBLE);
                        stopVoice(false);
                        isRecordStart = false;
                        isCancelRecord = false;
                        // Cancels the auto-stop so it cannot fire after a manual stop. When
                        // auto-stop has already run, isRecordStart is false and this block is
                        // skipped.
                        timer.cancel();
                    }
                }
                break;
            default:
                break;
            }
        }
        return false;
    }

}
