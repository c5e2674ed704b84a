/*
 * Declares the callbacks that a chat message list uses to reach its host screen: the chat
 * presenter, audio playback and transcription, resending by position, a multi-select mode, reply,
 * mention and re-edit actions, loading dialogs, group role checks and the background choice.
 */
package com.galnovex.sns.im.listener;

import android.widget.ImageView;

import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.message.YYReplyMessage;

import java.util.List;

/**
 * 聊天界面处理逻辑分离监听器
 */
public interface ChatAdapterOpertionListener {
    ChatContract.IPresenter getChatPresenter();

    void startTransAudio(YYMessage message);

    void onStopPlayAudio(String messageId);

    void onPlayAudio(String messageId);

    /**
     * Takes the adapter position rather than the message, so the implementation resolves it
     * against its own current list.
     */
    void onResendMessage(int position);

    void startMoreOp();

    boolean isShowMoreOp();

    /**
     * isMoreSelected and onMoreSelected read and set the per-message selection state, keyed by the
     * message object.
     */
    boolean isMoreSelected(YYMessage message);

    void onMoreSelected(YYMessage message, boolean selected);

    boolean isPlaying(String messageId);

    void onDrawablePlayChange(ImageView animation, int background, boolean isSelf);


    void onNavReply(YYReplyMessage replyMessage);

    void onReEditRovoke(YYMessage message);

    void showLoadingDialog ();

    void dismissLoadingDialog();

    boolean isOwner();

    boolean isAdmin();

    List<YYChatGroupMember> getAdmins();

    /**
     * 回复消息
     */
    void onReply(YYMessage message);

    /**
     * @人函数
     */
    void onAtMember(IUser mUser);

    /**
     * 聊天界面是用户自定义还是用预设界面 true:自定义
     */
    boolean useCustomBg();
}
