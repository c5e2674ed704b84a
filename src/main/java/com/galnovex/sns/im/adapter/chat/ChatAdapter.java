/*
 * Feeds a list-based chat screen. It holds the ordered YYMessage list, picks a row renderer for
 * each message, and then fills the parts most rows share: date stamp, avatar, sender name, read
 * receipts, resend button and group-task label. Messages enter through addToData (append one),
 * loadMessage (prepend a page) or updateData (replace all), and each of these fetches work
 * statuses for new group senders and then calls notifyDataSetChanged. getView maps a message to a
 * MessageEnum view type and reuses one cached BaseMessageRow per type to inflate and bind the
 * row's own content. It then applies bindCommonView and the multi-select checkbox state. Audio
 * transcriptions, nicknames and work statuses live in maps keyed by message pid or user id, so
 * they outlast list replacement and view recycling.
 */
package com.galnovex.sns.im.adapter.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarType;
import com.galnovex.chaoke.base.esn.util.AvatarPlusImgCache;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.vo.robot.RobotDetail;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.GroupRobotDetailActivity;
import com.galnovex.sns.im.activity.GroupTaskStateDetailActivity;
import com.galnovex.sns.im.activity.MucStateReadDetailActivity;
import com.galnovex.sns.im.activity.PubAccountInfoActivity;
import com.galnovex.sns.im.adapter.chat.appbusiness.app.AppBusinessLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.app.AppBusinessRightMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.appshare.AppBusinessShareLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.appshare.AppBusinessShareRightMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.card.CardBusinessLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.card.CardBusinessRightMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.chatgroupapp.ChatGroupAppLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.chatgroupapp.ChatGroupAppRightMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.enterprise.EnterpriseUpdateBusinessLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.enterprise.EnterpriseUpdateBusinessRightMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.intelligent.IntelligentBusinessMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.intelligent.IntelligentMeetingMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.miniprogram.MiniProgramShareLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.miniprogram.MiniProgramShareRightMessageRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.multicontent.MultiContentLeftRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.scene.SceneCardMessageLeftRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.scene.SceneCardMessageRightRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.story.StoryMessageLeftRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.story.StoryMessageRightRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.templete.TempleteMessageLeftRow;
import com.galnovex.sns.im.adapter.chat.appbusiness.templete.TempleteMessageRightRow;
import com.galnovex.sns.im.adapter.chat.appnotify.AppNotifyMessageRow;
import com.galnovex.sns.im.adapter.chat.audio.AudioLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.audio.AudioRightMessageRow;
import com.galnovex.sns.im.adapter.chat.combine.CombineLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.combine.CombineRightMessageRow;
import com.galnovex.sns.im.adapter.chat.file.FileLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.file.FileRightMessageRow;
import com.galnovex.sns.im.adapter.chat.image.ImageBigHeightLeftRow;
import com.galnovex.sns.im.adapter.chat.image.ImageBigHeightRightRow;
import com.galnovex.sns.im.adapter.chat.image.ImageBigWidthLeftRow;
import com.galnovex.sns.im.adapter.chat.image.ImageBigWidthRightRow;
import com.galnovex.sns.im.adapter.chat.image.ImageGifLeftRow;
import com.galnovex.sns.im.adapter.chat.image.ImageGifRightRow;
import com.galnovex.sns.im.adapter.chat.image.ImageLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.image.ImageRightMessageRow;
import com.galnovex.sns.im.adapter.chat.image.sticker.StickerBigHeightLeftRow;
import com.galnovex.sns.im.adapter.chat.image.sticker.StickerBigHeightRightRow;
import com.galnovex.sns.im.adapter.chat.image.sticker.StickerBigWidthLeftRow;
import com.galnovex.sns.im.adapter.chat.image.sticker.StickerBigWidthRightRow;
import com.galnovex.sns.im.adapter.chat.image.sticker.StickerLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.image.sticker.StickerRightMessageRow;
import com.galnovex.sns.im.adapter.chat.location.LocationLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.location.LocationRightMessageRow;
import com.galnovex.sns.im.adapter.chat.microvideo.MicroVideoLeftRow;
import com.galnovex.sns.im.adapter.chat.microvideo.MicroVideoRightRow;
import com.galnovex.sns.im.adapter.chat.prompt.BusinessPromptMessageRow;
import com.galnovex.sns.im.adapter.chat.prompt.CustomPromptMessageRow;
import com.galnovex.sns.im.adapter.chat.prompt.PromptMessageRow;
import com.galnovex.sns.im.adapter.chat.pubaccount.MixedPubMessageRow;
import com.galnovex.sns.im.adapter.chat.pubaccount.OpPubMessageRow;
import com.galnovex.sns.im.adapter.chat.pubaccount.SinglePubMessageRow;
import com.galnovex.sns.im.adapter.chat.redpacket.HonourPublicLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.redpacket.HonourPublicRightMessageRow;
import com.galnovex.sns.im.adapter.chat.redpacket.HonourRainLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.redpacket.HonourRainRightMessageRow;
import com.galnovex.sns.im.adapter.chat.redpacket.HonourRedPacketLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.redpacket.HonourRedPacketRightMessageRow;
import com.galnovex.sns.im.adapter.chat.redpacket.HonourShareLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.redpacket.HonourShareRightMessageRow;
import com.galnovex.sns.im.adapter.chat.redpacket.RedPacketLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.redpacket.RedPacketRightMessageRow;
import com.galnovex.sns.im.adapter.chat.relay.RelayLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.relay.RelayRightMessageRow;
import com.galnovex.sns.im.adapter.chat.revoke.RevokeMessageRow;
import com.galnovex.sns.im.adapter.chat.share.ShareLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.share.ShareRightMessageRow;
import com.galnovex.sns.im.adapter.chat.text.TextApplyFileLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.text.TextApplyFileRightMessageRow;
import com.galnovex.sns.im.adapter.chat.text.TextLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.text.TextReplyBigHeightImageLeftRow;
import com.galnovex.sns.im.adapter.chat.text.TextReplyBigHeightImageRightRow;
import com.galnovex.sns.im.adapter.chat.text.TextReplyBigWidthImageLeftRow;
import com.galnovex.sns.im.adapter.chat.text.TextReplyBigWidthImageRightRow;
import com.galnovex.sns.im.adapter.chat.text.TextReplyGifImageLeftRow;
import com.galnovex.sns.im.adapter.chat.text.TextReplyGifImageRightRow;
import com.galnovex.sns.im.adapter.chat.text.TextReplyImageLeftRow;
import com.galnovex.sns.im.adapter.chat.text.TextReplyImageRightRow;
import com.galnovex.sns.im.adapter.chat.text.TextReplyTextLeftRow;
import com.galnovex.sns.im.adapter.chat.text.TextReplyTextRightRow;
import com.galnovex.sns.im.adapter.chat.text.TextRightMessageRow;
import com.galnovex.sns.im.adapter.chat.undefined.UndefinedLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.undefined.UndefinedRightMessageRow;
import com.galnovex.sns.im.adapter.chat.video.VideoLeftRow;
import com.galnovex.sns.im.adapter.chat.video.VideoRightRow;
import com.galnovex.sns.im.adapter.chat.voip.VoipLeftMessageRow;
import com.galnovex.sns.im.adapter.chat.voip.VoipLeftShareRow;
import com.galnovex.sns.im.adapter.chat.voip.VoipRightMessageRow;
import com.galnovex.sns.im.adapter.chat.voip.VoipRightShareRow;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.message.MessageAppExtraManager;
import com.galnovex.sns.im.core.manager.relay.RelayManager;
import com.galnovex.sns.im.db.entity.GroupTask;
import com.galnovex.sns.im.entity.ImageLoadEntity;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYPubAccount;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.message.YYMessageAppExtra;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.ESNNoticeDetailEnum;
import com.galnovex.sns.im.manager.grouprobot.GroupRobotHandler;
import com.galnovex.sns.im.manager.grouptask.GroupTaskHandler;
import com.galnovex.sns.im.presenter.ChatPresenter;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.NickNameTextUtils;
import com.galnovex.sns.im.util.TimeUtil;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.Size;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * View types are the MessageEnum constants. getItemViewType and the row cache in getBaseMessageRow
 * both key on MessageEnum.getMessageType, so the list recycles a convertView only into a row of
 * the same type.
 */
public class ChatAdapter extends BaseAdapter {

    /**
     * Used to build every row and to read resources. openUnreadDetailPage casts it to Activity, so
     * opening the unread page requires the adapter to be created with an Activity.
     */
    protected Context mContext;

    /**
     * Messages in display order. isHideDate compares each date with the one just above it, so
     * dates are expected to rise along the list.
     */
    private List<YYMessage> chatList = new ArrayList<YYMessage>();

    /**
     * Gap, in the unit returned by YYMessage.getDate(), below which a message's date label is
     * hidden. With millisecond dates this is one minute.
     */
    private static final int DATE_MERGE_THRESHOLD = 60000;

    /**
     * Square avatar loader (radius 0), used for user, pub-account and fixed drawable avatars.
     */
    private AvatarManager avatarManager;

    /**
     * Rounded loader whose radius comes from chat_item_photo_icon_size; it is used only for app
     * icons of notify_app messages.
     */
    private AvatarManager iconManager;

    /**
     * Null until setChatAdapterOpertionListener is called. It is handed to every row built in
     * newBaseMessageRow, so a row cached before the listener is set keeps the value it was built
     * with.
     */
    private ChatAdapterOpertionListener chatAdapterOpertionListener;

    /**
     * When true, the date, special-mark and delivered labels get the hasdate shape as background.
     * When false, the date gets its plain shape and the other two turn transparent.
     */
    private boolean setCusBackground = false;

    /**
     * The current user's record, looked up once in the constructor. It supplies the avatar and
     * avatar mask on every row whose direction is not 0.
     */
    private YYUser selUser;

    /**
     * Cache holding one renderer per MessageEnum type. A row object is built for the first message
     * of its type and reused for every later message of that type. The class chosen in
     * newBaseMessageRow therefore must depend only on facts that getMessageType also tells apart.
     */
    private Map<Integer, BaseMessageRow> rows = new HashMap<Integer, BaseMessageRow>();

    /**
     * Transcription results keyed by message pid. Element 0 is the status as a decimal string and
     * element 1 is the transcribed words. They are kept apart from the message objects so
     * sysAudioWords can copy them onto new objects after updateData.
     */
    private LinkedHashMap<String, List<String>> audioWordsMap = new LinkedHashMap<String, List<String>>();

    /**
     * Work-status text keyed by sender id (oppoId). A key mapped to null means a fetch was already
     * asked for, so loadWorkStatus skips it. An avatar tap removes the key so that the next load
     * asks again.
     */
    private volatile Map<String, String> workStatus = new HashMap<>();

    /**
     * Group nickname keyed by user id, filled by callers through getNicknameMap. When a sender has
     * a non-empty entry, the name label shows it and the work-status label is hidden.
     */
    private ConcurrentHashMap<String, String> nicknameMap = new ConcurrentHashMap<String, String>();

    /**
     * When false, the avatar overlay mask is hidden at the end of bindCommonView, whatever the
     * earlier steps set.
     */
    private boolean showPhotoMark = true;

    /**
     * Builds both avatar managers from one AvatarBuild. The first build takes radius 0; the same
     * builder is then changed to the icon radius and built again, so the order of these calls
     * decides which manager gets which radius. The current user is fetched here and never
     * refreshed afterwards.
     */
    public ChatAdapter(Context context) {
        this.mContext = context;
        AvatarBuild avatarBuild = new AvatarBuild(mContext);
        avatarBuild.setDefaultUserIcon().setAvatarRadius(0);
        avatarManager = avatarBuild.build();

        avatarBuild.setDefaultUserIcon().setAvatarRadius((int) mContext.getResources().getDimension(R.dimen.chat_item_photo_icon_size));
        iconManager = avatarBuild.build();
        selUser = YYIMChatManager.getInstance().queryUser(YYIMSessionManager.getInstance().getUserId());
        audioWordsMap.clear();
    }

    @Override
    public int getCount() {
        return chatList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatList.get(position);
    }

    /**
     * Read only in bindCommonView, so rows already on screen keep their old background until they
     * are bound again.
     */
    public void setSetCusBackground(boolean setCusBackground) {
        this.setCusBackground = setCusBackground;
    }

    public boolean isSetCusBackground() {
        return this.setCusBackground;
    }

    /**
     * Read only in bindCommonView. False forces the avatar mask off even when a mask image URL is
     * cached for the user.
     */
    public void setShowPhotoMark(boolean show) {
        this.showPhotoMark = show;
    }

    /**
     * Appends one message at the bottom and looks up only its sender's work status. loadWorkStatus
     * skips the lookup unless the message is a group chat message whose sender is not yet in
     * workStatus. The method is synchronized with the other mutators, and the work-status lookup
     * runs while the lock is held.
     */
    public synchronized void addToData(@NonNull YYMessage message) {
        chatList.add(message);
        List<YYMessage> messages = new ArrayList<>();
        messages.add(message);
        loadWorkStatus(messages);
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list with the caller's list instance itself, not a copy. It then runs
     * sysAudioWords so transcriptions already stored in audioWordsMap are copied onto the new
     * message objects. Work statuses are fetched only for group senders not seen before.
     */
    public synchronized void updateData(@NonNull List<YYMessage> entities) {
        this.chatList = entities;
        sysAudioWords();
        loadWorkStatus(entities);
        notifyDataSetChanged();
    }

    /**
     * Records a transcription result and writes it onto every message in the list with the same
     * pid. With isAudioWordsNull true the stored entry is dropped, but the matching messages still
     * get AudioTransStatus and AudioWords set. Example: status 2 with words "hi" for pid p1 stores
     * ["2", "hi"] under p1, and getTranStatus later parses "2" back to 2.
     */
    public synchronized void updateAfterAudioTrans(boolean isAudioWordsNull, int AudioTransStatus, String AudioWords, YYMessage message) {
        if (message == null || chatList == null) {
            return;
        }
        if (isAudioWordsNull) {
            audioWordsMap.remove(message.getPid());
        } else {
            List<String> list = new ArrayList<String>();
            // Fixed positions, index 0 for status and index 1 for words, are what getTranStatus
            // and getAudioWords read.
            list.add(0, String.valueOf(AudioTransStatus));
            list.add(1, AudioWords);
            audioWordsMap.put(message.getPid(), list);
        }

        // The loop does not stop at the first match, so every entry carrying this pid is updated.
        for (int i = 0; i < chatList.size(); i++) {
            if (chatList.get(i).getPid().equals(message.getPid())) {
                chatList.get(i).setTransStatus(AudioTransStatus);
                chatList.get(i).setAudioWords(AudioWords);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Copies stored transcriptions onto the current list's messages. Messages whose pid has no
     * entry keep the status and words they already carry. updateData calls it before
     * notifyDataSetChanged, so the first draw of a new list already shows them.
     */
    public void sysAudioWords() {
        if (!audioWordsMap.isEmpty() && chatList != null) {
            for (int i = 0; i < chatList.size(); i++) {
                String id = chatList.get(i).getPid();
                if (audioWordsMap.containsKey(id)) {
                    int status = getTranStatus(chatList.get(i));
                    String audioWords = getAudioWords(chatList.get(i));
                    chatList.get(i).setTransStatus(status);
                    chatList.get(i).setAudioWords(audioWords);
                }
            }
        }
    }

    /**
     * Returns 0 for a null message, an empty pid, an empty map or no entry for the pid, and also
     * when the stored status string is empty. Otherwise it parses element 0, so a stored "3"
     * yields 3.
     */
    public int getTranStatus(YYMessage message) {
        if (message != null && !TextUtils.isEmpty(message.getPid()) && !audioWordsMap.isEmpty() && audioWordsMap.get(message.getPid()) != null) {
            int status = 0;
            String transStatus = audioWordsMap.get(message.getPid()).get(0);
            if (!TextUtils.isEmpty(transStatus)) {
                status = Integer.parseInt(transStatus);
            }
            return status;
        } else {
            return 0;
        }
    }

    /**
     * Returns element 1 of the stored entry, or null when there is no entry. The stored words may
     * themselves be null.
     */
    public String getAudioWords(YYMessage message) {
        if (message != null && !TextUtils.isEmpty(message.getPid()) && !audioWordsMap.isEmpty() && audioWordsMap.get(message.getPid()) != null) {
            return audioWordsMap.get(message.getPid()).get(1);
        } else {
            return null;
        }
    }

    /**
     * Inserts a page of messages before the first one, keeping the page's own order, so the page
     * must already be sorted the same way as the list. Existing positions shift by the page size:
     * after a 20-message page, the message that was at 0 is at 20.
     */
    public synchronized void loadMessage(@NonNull List<YYMessage> entities) {
        chatList.addAll(0, entities);
        loadWorkStatus(entities);
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Changes made through it bypass the synchronized mutators
     * and notifyDataSetChanged.
     */
    public List<YYMessage> getChatList() {
        return this.chatList;
    }

    /**
     * Linear search by pid, so a different object for the same message is still found. Returns the
     * first match. Returns -1 for a null message, an empty list or no match. Null entries in the
     * list are skipped.
     */
    public int indexOf(YYMessage message) {
        if (getChatList() != null && !getChatList().isEmpty() && message != null) {
            for (int i = 0; i < getChatList().size(); i++) {
                if (getChatList().get(i) != null && getChatList().get(i).getPid().equals(message.getPid())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the live map so callers can fill it, and bindCommonView reads the same map. A new
     * map is created only when the field is null.
     */
    public ConcurrentHashMap<String, String> getNicknameMap() {
        if (nicknameMap == null) {
            nicknameMap = new ConcurrentHashMap<String, String>();
        }
        return nicknameMap;
    }

    /**
     * Throws IllegalStateException for a position past the end instead of returning a view. The
     * cached row for the message's type inflates or reuses convertView and binds the type-specific
     * content. If the row asks for it, bindCommonView then fills the shared parts, and the
     * multi-select checkbox is set last. The holder is read from the view's tag, so every row's
     * getView must tag its view with a BaseRowViewHolder.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        if (chatList == null || chatList.size() <= position) {
            throw new IllegalStateException("couldn't get data for position " + position);
        }
        YYMessage entity = this.chatList.get(position);
        final BaseMessageRow row = getBaseMessageRow(entity);
        if (null != row) {
            View view = row.getView(convertView, parent);
            row.bindView(view, entity);
            final BaseRowViewHolder holder = (BaseRowViewHolder) view.getTag();
            if (row.isBindCommonView()) {
                bindCommonView(position, entity, holder, row);
            }
            // In multi-select mode the checkbox container shows on every row that has a checkbox.
            // Only rows marked canShare and not of type 15 can be ticked; the others show a
            // disabled, unticked box. Outside that mode the container is hidden, which also clears
            // the state on views recycled from multi-select.
            if (chatAdapterOpertionListener != null && chatAdapterOpertionListener.isShowMoreOp() && holder.checkBox != null) {
                if (row.canShare && !entity.getType().equals(15)) {
                    holder.checkBox.setEnabled(true);
                    holder.checkBox.setChecked(chatAdapterOpertionListener.isMoreSelected(entity));
                } else {
                    holder.checkBox.setEnabled(false);
                    holder.checkBox.setChecked(false);
                }
                holder.checkContainer.setVisibility(View.VISIBLE);
            } else {
                if (holder.checkBox != null) {
                    holder.checkContainer.setVisibility(View.GONE);
                }
            }
            return view;
        }
        // Reached only when no row could be built; the recycled view, which may be null, is
        // returned unchanged.
        return convertView;
    }

    /**
     * Looks up the row for the message's MessageEnum type, and on a miss builds and caches one. A
     * null build result is not cached, so a later message of the same type tries again.
     */
    private BaseMessageRow getBaseMessageRow(YYMessage entity) {
        int msgType = MessageEnum.getMessageType(entity);
        BaseMessageRow row = rows.get(msgType);
        if (row == null) {
            row = newBaseMessageRow(entity, msgType);
            if (row != null) {
                rows.put(msgType, row);
            }
        }
        return row;
    }

    /**
     * Chooses a row class first by the message's raw type number and then by content fields. In
     * most branches direction 1 selects the Right class and any other direction selects the Left
     * class. The msgType argument is used only to tell the reply variants of type 2 apart.
     */
    private BaseMessageRow newBaseMessageRow(YYMessage entity, int msgType) {
        BaseMessageRow row;
        switch (entity.getType()) {
            // Types 4 and 17 both render through the file rows.
            case 4:
            case 17:
                if (entity.getDirection().intValue() == 1) {
                    row = new FileRightMessageRow(mContext, chatAdapterOpertionListener);
                } else {
                    row = new FileLeftMessageRow(mContext, chatAdapterOpertionListener);
                }
                break;
            // Type 8 chooses among gif, sticker and plain image rows. For stickers and plain
            // images it also chooses by the shape of the local thumbnail.
            case 8:
                // When the Size has a zero side, the guards skip the ratio test that would divide
                // by it, so a 0 by 0 size falls through to the plain row.
                Size size = LocalBigImageUtil.getImageSize(entity.getRes_thumb_local());
                YYMessageContent content = entity.getChatContent();
                // The gif extension is checked before the sticker flag, so a gif sticker gets the
                // gif row.
                if (JUMPHelper.isGif(content.getFileExtension())) {
                    if (entity.getDirection().intValue() == 1) {
                        row = new ImageGifRightRow(mContext, chatAdapterOpertionListener);
                    } else {
                        row = new ImageGifLeftRow(mContext, chatAdapterOpertionListener);
                    }
                } else {
                    if (content.isSticker()) {
                        // Ratio test: a thumbnail 100 wide and 400 high gives 4.0, which is above
                        // 3.0, so it takes the tall row. 400 by 100 fails here and passes the
                        // width test below. 100 wide and 300 high gives exactly 3.0, which is not
                        // above the limit, so it stays on the plain row.
                        if (size.getWidth() != 0 && size.getHeight() / (float) size.getWidth() > 3.0) {
                            if (entity.getDirection().intValue() == 1) {
                                row = new StickerBigHeightRightRow(mContext, chatAdapterOpertionListener);
                            } else {
                                row = new StickerBigHeightLeftRow(mContext, chatAdapterOpertionListener);
                            }
                        } else if (size.getHeight() != 0 && size.getWidth() / (float) size.getHeight() > 3.0) {
                            if (entity.getDirection().intValue() == 1) {
                                row = new StickerBigWidthRightRow(mContext, chatAdapterOpertionListener);
                            } else {
                                row = new StickerBigWidthLeftRow(mContext, chatAdapterOpertionListener);
                            }
                        } else {
                            if (entity.getDirection().intValue() == 1) {
                                row = new StickerRightMessageRow(mContext, chatAdapterOpertionListener);
                            } else {
                                row = new StickerLeftMessageRow(mContext, chatAdapterOpertionListener);
                            }
                        }
                    } else {
                        // Same thresholds as the sticker branch, applied to ordinary images.
                        if (size.getWidth() != 0 && size.getHeight() / (float) size.getWidth() > 3.0) {
                            if (entity.getDirection().intValue() == 1) {
                                row = new ImageBigHeightRightRow(mContext, chatAdapterOpertionListener);
                            } else {
                                row = new ImageBigHeightLeftRow(mContext, chatAdapterOpertionListener);
                            }
                        } else if (size.getHeight() != 0 && size.getWidth() / (float) size.getHeight() > 3.0) {
                            if (entity.getDirection().intValue() == 1) {
                                row = new ImageBigWidthRightRow(mContext, chatAdapterOpertionListener);
                            } else {
                                row = new ImageBigWidthLeftRow(mContext, chatAdapterOpertionListener);
                            }
                        } else {
                            if (entity.getDirection().intValue() == 1) {
                                row = new ImageRightMessageRow(mContext, chatAdapterOpertionListener);
                            } else {
                                row = new ImageLeftMessageRow(mContext, chatAdapterOpertionListener);
                            }
                        }
                    }
                }
                break;
            case 9:
                if (entity.getDirection().intValue() == 1) {
                    row = new RedPacketRightMessageRow(mContext, chatAdapterOpertionListener);
                } else {
                    row = new RedPacketLeftMessageRow(mContext, chatAdapterOpertionListener);
                }
                break;
            case 64:
                if (entity.getDirection().intValue() == 1) {
                    row = new AudioRightMessageRow(mContext, chatAdapterOpertionListener);
                } else {
                    row = new AudioLeftMessageRow(mContext, chatAdapterOpertionListener);
                }
                break;
            // Type 10 splits on the content's isVideo flag between the video rows and the
            // micro-video rows; each arm ends with its own break.
            case 10:
                if (entity.getChatContent().isVideo()) {
                    if (entity.getDirection().intValue() == 1) {
                        row = new VideoRightRow(mContext, chatAdapterOpertionListener);
                    } else {
                        row = new VideoLeftRow(mContext, chatAdapterOpertionListener);
                    }
                    break;
                } else {
                    if (entity.getDirection().intValue() == 1) {
                        row = new MicroVideoRightRow(mContext, chatAdapterOpertionListener);
                    } else {
                        row = new MicroVideoLeftRow(mContext, chatAdapterOpertionListener);
                    }
                    break;
                }
            case 128:
                if (entity.getDirection().intValue() == 1) {
                    row = new LocationRightMessageRow(mContext, chatAdapterOpertionListener);
                } else {
                    row = new LocationLeftMessageRow(mContext, chatAdapterOpertionListener);
                }
                break;
            case 256:
                if (entity.getDirection().intValue() == 1) {
                    row = new ShareRightMessageRow(mContext, chatAdapterOpertionListener);
                } else {
                    row = new ShareLeftMessageRow(mContext, chatAdapterOpertionListener);
                }
                break;
            // Type 1001 uses the custom prompt row only when specific_status is exactly 1.
            case 1001:
                if (entity.getSpecific_status().intValue() == 1) {
                    row = new CustomPromptMessageRow(mContext, chatAdapterOpertionListener);
                } else {
                    row = new PromptMessageRow(mContext, chatAdapterOpertionListener);
                }
                break;
            case 13:
                row = new RevokeMessageRow(mContext, chatAdapterOpertionListener);
                break;
            case 15:
                if (entity.getDirection().intValue() == 1) {
                    row = new CombineRightMessageRow(mContext, chatAdapterOpertionListener);
                } else {
                    row = new CombineLeftMessageRow(mContext, chatAdapterOpertionListener);
                }
                break;
            case 32:
                row = new MixedPubMessageRow(mContext, chatAdapterOpertionListener);
                break;
            case 16:
                row = new SinglePubMessageRow(mContext, chatAdapterOpertionListener);
                break;
            // Type 2 tests run in this order: pub-account messages, relayed messages, app-business
            // messages with a non-empty extend_type, reply variants named by msgType, and finally
            // plain text. A message can match more than one test, and the first match wins.
            case 2:
                // Among pub-account messages, OpPubMessageRow is used only for those from the
                // fixed sender id whose detail type equals the THIRD_PARTY_APP value. All others
                // get the app-notification row.
                if (ChatPresenter.isPubMsg(entity)) {
                    if (TextUtils.equals(entity.getFromId(), "dataopsystem")
                            && TextUtils.equals(entity.getChatContent().getEsnSrcData().getType_detail(), ESNNoticeDetailEnum.THIRD_PARTY_APP.getValue())) {
                        row = new OpPubMessageRow(mContext, chatAdapterOpertionListener);
                    } else {
                        row = new AppNotifyMessageRow(mContext, chatAdapterOpertionListener);
                    }
                } else if (RelayManager.isRelay(entity)) {
                    if (entity.getDirection().intValue() == 1) {
                        row = new RelayRightMessageRow(mContext, chatAdapterOpertionListener);
                    } else {
                        row = new RelayLeftMessageRow(mContext, chatAdapterOpertionListener);
                    }
                } else if (entity.getChatContent().getYyAppBusinessEntity() != null && !TextUtils.isEmpty(entity.getChatContent().getYyAppBusinessEntity().getExtend_type())) {
                    if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("promptMessage")) {
                        row = new BusinessPromptMessageRow(mContext, chatAdapterOpertionListener);
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("shareMessage")
                            || entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("urlMessage")
                            || entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("schemeMessage")
                            || entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("lightAppMessage")) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new AppBusinessShareRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new AppBusinessShareLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourMessage")) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new HonourRedPacketRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new HonourRedPacketLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("businessMessage")
                            || entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("cloudApprovalMessage")
                            || entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("liveMessage")) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new AppBusinessRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new AppBusinessLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("cardMessage")) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new CardBusinessRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new CardBusinessLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("intelligentScheduleMessage")) {
                        row = new IntelligentBusinessMessageRow(mContext, chatAdapterOpertionListener);
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("intelligentMeetingMessage")) {
                        row = new IntelligentMeetingMessageRow(mContext, chatAdapterOpertionListener);
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("chatGroupAppMessage")) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new ChatGroupAppRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new ChatGroupAppLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("storyMessage")) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new StoryMessageRightRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new StoryMessageLeftRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("businessTemplateMessage")) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new TempleteMessageRightRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new TempleteMessageLeftRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("updateEnterpriseMessage")) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new EnterpriseUpdateBusinessRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new EnterpriseUpdateBusinessLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourRainMessage")) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new HonourRainRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new HonourRainLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourPublicMessage")) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new HonourPublicRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new HonourPublicLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("honourShareMessage")) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new HonourShareRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new HonourShareLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if (entity.getChatContent().getYyAppBusinessEntity().getExtend_type().equals("miniProgramMessage")) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new MiniProgramShareRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new MiniProgramShareLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if ("sceneCardMessage".equals(entity.getChatContent().getYyAppBusinessEntity().getExtend_type())) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new SceneCardMessageRightRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new SceneCardMessageLeftRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if ("applyFileMessage".equals(entity.getChatContent().getYyAppBusinessEntity().getExtend_type())) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new TextApplyFileRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new TextApplyFileLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if ("robotMessage".equals(entity.getChatContent().getYyAppBusinessEntity().getExtend_type())) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new MultiContentLeftRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new MultiContentLeftRow(mContext, chatAdapterOpertionListener);
                        }
                    } else if (!TextUtils.isEmpty(entity.getChatContent().getYyAppBusinessEntity().getExtend_type())) {
                        if (entity.getDirection().intValue() == 1) {
                            row = new UndefinedRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new UndefinedLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    } else {
                        if (entity.getDirection().intValue() == 1) {
                            row = new TextRightMessageRow(mContext, chatAdapterOpertionListener);
                        } else {
                            row = new TextLeftMessageRow(mContext, chatAdapterOpertionListener);
                        }
                    }
                } else if (msgType == MessageEnum.TEXT_REPLY_TEXT_RIGHT_ENUM.ordinal()) {
                    row = new TextReplyTextRightRow(mContext, chatAdapterOpertionListener);
                } else if (msgType == MessageEnum.TEXT_REPLY_TEXT_LEFT_ENUM.ordinal()) {
                    row = new TextReplyTextLeftRow(mContext, chatAdapterOpertionListener);
                } else if (msgType == MessageEnum.TEXT_REPLY_IMAGE_RIGHT_ENUM.ordinal()) {
                    row = new TextReplyImageRightRow(mContext, chatAdapterOpertionListener);
                } else if (msgType == MessageEnum.TEXT_REPLY_IMAGE_LEFT_ENUM.ordinal()) {
                    row = new TextReplyImageLeftRow(mContext, chatAdapterOpertionListener);
                } else if (msgType == MessageEnum.TEXT_REPLY_BIG_HEIGHT_IMAGE_RIGHT_ENUM.ordinal()) {
                    row = new TextReplyBigHeightImageRightRow(mContext, chatAdapterOpertionListener);
                } else if (msgType == MessageEnum.TEXT_REPLY_BIG_HEIGHT_IMAGE_LEFT_ENUM.ordinal()) {
                    row = new TextReplyBigHeightImageLeftRow(mContext, chatAdapterOpertionListener);
                } else if (msgType == MessageEnum.TEXT_REPLY_BIG_WIDTH_IMAGE_RIGHT_ENUM.ordinal()) {
                    row = new TextReplyBigWidthImageRightRow(mContext, chatAdapterOpertionListener);
                } else if (msgType == MessageEnum.TEXT_REPLY_BIG_WIDTH_IMAGE_LEFT_ENUM.ordinal()) {
                    row = new TextReplyBigWidthImageLeftRow(mContext, chatAdapterOpertionListener);
                } else if (msgType == MessageEnum.TEXT_REPLY_GIF_IMAGE_RIGHT_ENUM.ordinal()) {
                    row = new TextReplyGifImageRightRow(mContext, chatAdapterOpertionListener);
                } else if (msgType == MessageEnum.TEXT_REPLY_GIF_IMAGE_LEFT_ENUM.ordinal()) {
                    row = new TextReplyGifImageLeftRow(mContext, chatAdapterOpertionListener);
                } else {
                    if (entity.getDirection().intValue() == 1) {
                        row = new TextRightMessageRow(mContext, chatAdapterOpertionListener);
                    } else {
                        row = new TextLeftMessageRow(mContext, chatAdapterOpertionListener);
                    }
                }
                break;
            // Type 2048 uses the Voip message rows when the content carries a VoIP notify object,
            // and the Voip share rows otherwise.
            case 2048:
                if (entity.getChatContent().getYyVoipNotifyContent() != null) {
                    if (entity.getDirection().intValue() == 1) {
                        row = new VoipRightMessageRow(mContext, chatAdapterOpertionListener);
                    } else {
                        row = new VoipLeftMessageRow(mContext, chatAdapterOpertionListener);
                    }
                } else {
                    if (entity.getDirection().intValue() == 1) {
                        row = new VoipRightShareRow(mContext, chatAdapterOpertionListener);
                    } else {
                        row = new VoipLeftShareRow(mContext, chatAdapterOpertionListener);
                    }
                }
                break;
            // Any other type number gets the undefined rows, so every type yields a row.
            default:
                if (entity.getDirection().intValue() == 1) {
                    row = new UndefinedRightMessageRow(mContext, chatAdapterOpertionListener);
                } else {
                    row = new UndefinedLeftMessageRow(mContext, chatAdapterOpertionListener);
                }
                break;
        }
        return row;
    }

    /**
     * The position doubles as the id, so ids move when loadMessage inserts above existing rows.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must exceed every value getItemViewType can return, so getMessageType's results have to stay
     * within 0 to values().length - 1.
     */
    @Override
    public int getViewTypeCount() {
        return MessageEnum.values().length;
    }

    /**
     * Uses the same key as the row cache, so a recycled convertView always comes from a row of the
     * same type.
     */
    @Override
    public int getItemViewType(int position) {
        return MessageEnum.getMessageType(chatList.get(position));
    }

    /**
     * Fills the shared parts in a fixed sequence: date, name reset, avatar and name, work status,
     * avatar clicks, progress, delivered or read label, resend, special mark and group-task label.
     * Each part is set on every call, including hiding it, because the holder may come from a
     * recycled view still showing another message's state. Holder fields are null for rows whose
     * layout lacks that part, hence the null checks.
     */
    private void bindCommonView(final int position, final YYMessage entity, final BaseRowViewHolder holder, final BaseMessageRow row) {
        // The date label is hidden for system chats and for messages within DATE_MERGE_THRESHOLD
        // of the one above.
        boolean isHideDate = isHideDate(position, entity.getDate());
        holder.textDate.setText(TimeUtil.parseTimeDetail(entity.getDate()));
        if (holder.textDate != null && isHideDate) {
            holder.textDate.setVisibility(View.GONE);
        } else if (holder.textDate != null) {
            holder.textDate.setVisibility(View.VISIBLE);
        }

        // Reset to hidden first. Only the incoming group and system-chat branches below show the
        // name again.
        setNameVisibility(holder, View.GONE);

        // The other party's id: the sender for direction 0, the recipient otherwise. It picks the
        // pub-account avatar and feeds the private-mode check and the system-chat test for the
        // delivered label.
        String opponentId = "";
        if (entity.getDirection().equals(0)) {
            opponentId = entity.getFromId();
        } else {
            opponentId = entity.getToId();
        }

        // The mask is hidden here and shown again below only when AvatarPlusImgCache has an image
        // URL for the relevant user.
        if (holder.imagePhotoMask != null) {
            holder.imagePhotoMask.setVisibility(View.GONE);
        }
        if (setCusBackground) {
            if (holder.textDate != null) {
                holder.textDate.setBackgroundResource(R.drawable.shape_chat_date_bg_hasdate);
            }
            if (holder.specialMark != null) {
                holder.specialMark.setBackgroundResource(R.drawable.shape_chat_date_bg_hasdate);
            }
            if (holder.textDelivered != null) {
                holder.textDelivered.setBackgroundResource(R.drawable.shape_chat_date_bg_hasdate);
            }
        } else {
            // Without the custom background the date uses its normal shape, and the special and
            // delivered labels turn transparent. This replaces any hasdate shape left on a
            // recycled view.
            if (holder.textDate != null) {
                holder.textDate.setBackgroundResource(R.drawable.shape_chat_date);
            }
            if (holder.specialMark != null) {
                holder.specialMark.setBackgroundResource(R.color.transparent);
            }
            if (holder.textDelivered != null) {
                holder.textDelivered.setBackgroundResource(R.color.transparent);
            }
        }

        // Incoming rows: the avatar depends on the other party, checked in this order: own
        // account, system chat, pub-account chat, then ordinary user.
        if (holder.viewFrame != null && entity.getDirection().intValue() == 0) {
            // When the other party is the user's own account, every branch loads the same protocol
            // icon, whatever the res string says.
            if (IMHelper.isOwn(entity.getOppoId())) {
                if (!TextUtils.isEmpty(entity.getRes())) {
                    if (entity.getRes().contains("web")) {
                        avatarManager.loadAvatar("", R.drawable.me_protocal_icon, holder.imagePhoto);
                    } else if (entity.getRes().contains("pc")) {
                        avatarManager.loadAvatar("", R.drawable.me_protocal_icon, holder.imagePhoto);
                    } else if (entity.getRes().contains("ios")) {
                        avatarManager.loadAvatar("", R.drawable.me_protocal_icon, holder.imagePhoto);
                    } else {
                        avatarManager.loadAvatar("", R.drawable.me_protocal_icon, holder.imagePhoto);
                    }
                } else {
                    avatarManager.loadAvatar("", R.drawable.me_protocal_icon, holder.imagePhoto);
                }
            } else if (IMHelper.isSystemChat(entity.getOppoId())) {
                if ("groupchat".equalsIgnoreCase(entity.getChat_type())) {
                    holder.textUsername.setText(R.string.im_system_message);
                    setNameVisibility(holder, View.VISIBLE);
                } else {
                    setNameVisibility(holder, View.GONE);
                }

                avatarManager.loadAvatar("", R.drawable.icon_esn_logo_red_bg, holder.imagePhoto);

            } else if ("pubaccountchat".equals(entity.getChat_type())) {

                // App notifications use the app's icon from MessageAppExtraManager, looked up by
                // app key, or a default drawable when there is no icon. Any exception during the
                // lookup is caught, and the avatar is then not set for this message.
                if (opponentId.equals("notify_app")) {
                    try {
                        YYMessageAppExtra messageAppExtra = MessageAppExtraManager.getInstance().queryApp(entity.getAppKey());
                        if (messageAppExtra != null && !TextUtils.isEmpty(messageAppExtra.getAppIcon())) {
                            iconManager.loadAvatarOnRoute(new ImageLoadEntity(TextUtils.isEmpty(messageAppExtra.getAppIcon()) ? "" : messageAppExtra.getAppIcon()), AvatarType.image, holder.imagePhoto);
                        } else {
                            holder.imagePhoto.setImageResource(R.drawable.app_notify_default_icon);
                        }
                    } catch (Exception e) {
                    }
                } else if (!opponentId.equals(entity.getOppoId())) {
                    avatarManager.loadAvatarOnRoute(entity.getUser(), AvatarType.user, holder.imagePhoto);
                } else {
                    YYPubAccount pubAccount = YYIMChatManager.getInstance().queryPubAccount(entity.getFromId());
                    avatarManager.loadAvatarOnRoute(pubAccount, AvatarType.pubaccount, holder.imagePhoto);
                }
            } else {
                // Ordinary sender: in groups the label shows the user's name or, when a nickname
                // is stored for the user id, a spannable that NickNameTextUtils builds from both.
                // Both strings stay empty when the message has no user.
                String yy_id = "";
                String nickname = "";
                YYUser yyUser = entity.getUser();
                if (yyUser != null) {
                    yy_id = yyUser.getName();
                    nickname = this.nicknameMap.get(yyUser.getUserId());
                }
                avatarManager.loadAvatarOnRoute(yyUser, AvatarType.user, holder.imagePhoto);
                if ("groupchat".equalsIgnoreCase(entity.getChat_type())) {
                    if (!StringUtil.isEmptyOrNull(nickname)) {
                        holder.textUsername.setText(NickNameTextUtils.getNickNameSpannableForChat(yy_id, nickname));
                    } else {
                        holder.textUsername.setText(yy_id);
                    }
                    setNameVisibility(holder, View.VISIBLE);
                } else {
                    setNameVisibility(holder, View.GONE);
                }

                // Mask lookup is keyed by the sender's oppoId. It is shown only when a URL is
                // cached.
                if (holder.imagePhotoMask != null) {
                    String imgUrl = AvatarPlusImgCache.getInstance().getImgUrl(entity.getOppoId());
                    if (!TextUtils.isEmpty(imgUrl)) {
                        holder.imagePhotoMask.setVisibility(View.VISIBLE);
                        ImageLoaderUtil.setProfilePhotoImageByUrl(imgUrl, holder.imagePhotoMask, mContext.getResources().getColor(R.color.transparent), 0.0f, null);
                    }
                }
            }
            // Work status shows only in group chats, only after a non-empty status has arrived for
            // the sender, and only when the sender has a user record with no nickname. In every
            // other case it is hidden.
            if (holder.workStatus != null) {
                if (TextUtils.equals("groupchat", entity.getChat_type())
                        && !TextUtils.isEmpty(workStatus.get(entity.getOppoId()))) {
                    if (entity.getUser() != null && StringUtil.isEmptyOrNull(getNicknameMap().get(entity.getUser().getUserId()))) {
                        holder.workStatus.setText(workStatus.get(entity.getOppoId()));
                        holder.workStatus.setVisibility(View.VISIBLE);
                    } else {
                        holder.workStatus.setVisibility(View.GONE);
                    }
                } else {
                    holder.workStatus.setVisibility(View.GONE);
                }
            }
        } else if (holder.viewFrame != null) {
            YYUser yyUser = selUser;
            avatarManager.loadAvatarOnRoute(yyUser, AvatarType.user, holder.imagePhoto);
            if (holder.imagePhotoMask != null) {
                String imgUrl = AvatarPlusImgCache.getInstance().getImgUrl(yyUser.getUserId());
                if (!TextUtils.isEmpty(imgUrl)) {
                    holder.imagePhotoMask.setVisibility(View.VISIBLE);
                    ImageLoaderUtil.setProfilePhotoImageByUrl(imgUrl, holder.imagePhotoMask, mContext.getResources().getColor(R.color.transparent), 0.0f, null);
                }
            }
        }
        // Runs after both avatar branches so it overrides whatever they set.
        if (showPhotoMark == false && holder.imagePhotoMask != null) {
            holder.imagePhotoMask.setVisibility(View.GONE);
        }
        // Avatar click and long-click listeners are attached only for the chat, groupchat and
        // pubaccountchat types.
        if (holder.imagePhoto != null && ("chat".equals(entity.getChat_type())
                || "groupchat".equals(entity.getChat_type()) || "pubaccountchat".equals(entity.getChat_type()))) {
            // Copied into a final local so the click listener can capture it.
            final String chatGroupId = opponentId;
            holder.imagePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row gets the first say on the tap; navigation happens only when
                    // onInterceptChildTouchEvent returns true.
                    if (row.onInterceptChildTouchEvent(entity, true)) {
                        if ("groupchat".equals(entity.getChat_type())) {
                            if (!TextUtils.isEmpty(entity.getOppoId())) {
                                // Dropping the sender's work status makes the next loadWorkStatus
                                // fetch it again.
                                if (workStatus != null) {
                                    workStatus.remove(entity.getOppoId());
                                }

                                final YYUser yyUser = entity.getUser();
                                // Robot members open the robot detail page, but only after the
                                // server confirms the robot with error code 1 and a robot flag of
                                // NORMAL. The page starts only if mContext is an Activity that is
                                // not finishing. The start and error callbacks do nothing.
                                if (yyUser != null && yyUser.isRobot()) {
                                    GroupRobotHandler.INSTANCE.loadAddedGroupRobotDetail(yyUser.getUserId(), true, new HttpRequestCallback() {
                                        @Override
                                        public void onSuccess(HttpResult httpResult) {
                                            if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                                                if (httpResult != null && httpResult.getErrorCode() == 1) {
                                                    RobotDetail robotDetail = GsonUtils.json2Bean(httpResult.getResult(), RobotDetail.class);
                                                    boolean isNormal = robotDetail != null && robotDetail.getData() != null
                                                            && "NORMAL".equals(robotDetail.getData().getRobotFlag());
                                                    if (isNormal) {

                                                        GroupRobotDetailActivity.start(
                                                                v.getContext()
                                                                , yyUser.getUserId()
                                                                , isOwnerOrAdmin()
                                                        );
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void onStartRequest() {

                                        }

                                        @Override
                                        public void onError(HttpExceptionResult exceptionResult) {

                                        }
                                    });
                                } else {
                                    // Other members open the user info page. When the group has
                                    // the limited private-mode permission, the page gets an extra
                                    // hint message.
                                    if (YYIMChatManager.getInstance().hasLimitPrivateModePermission(chatGroupId)) {
                                        RedirectHelper.startUserInfo(v.getContext(), JUMPHelper.safeParseInt(entity.getOppoId()), false, 101
                                                , v.getContext().getString(R.string.hint_private_mode_contact_message));
                                    } else {
                                        RedirectHelper.startUserInfo(mContext, JUMPHelper.safeParseInt(entity.getOppoId()), false, 101);
                                    }
                                }
                            }
                        } else if ("pubaccountchat".equals(entity.getChat_type())) {
                            if (entity.getDirection().equals(1) && !TextUtils.isEmpty(entity.getOppoId())) {
                                RedirectHelper.startUserInfo(mContext, JUMPHelper.safeParseInt(entity.getOppoId()));
                            } else if (!TextUtils.isEmpty(entity.getOppoId())) {
                                PubAccountInfoActivity.start(mContext, entity.getOppoId());
                            }
                        } else {
                            // In other chat types the sender's info opens, unless the chat group
                            // is a system chat, the sender id is empty, or the message is incoming
                            // from the user's own account.
                            if (!JUMPHelper.isSystemChat(entity.getChatGroupId()) && !TextUtils.isEmpty(entity.getFromId()) && !(entity.getDirection().equals(0) && JUMPHelper.isOwn(entity.getFromId()))) {
                                RedirectHelper.startUserInfo(mContext, JUMPHelper.safeParseInt(entity.getFromId()));
                            }
                        }
                    }
                }
            });

            // Always returns true, so the long press is consumed even when nothing happens. An
            // incoming group message, or an incoming single-chat message whose other party is not
            // the user's own account, passes its user to onAtMember.
            holder.imagePhoto.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (row.onInterceptChildTouchEvent(entity, false)) {
                        if (entity.getDirection().equals(0)) {
                            if (entity.getChat_type().equals("groupchat")) {
                                if (chatAdapterOpertionListener != null) {
                                    chatAdapterOpertionListener.onAtMember(entity.getUser());
                                }
                            } else if (entity.getChat_type().equals("chat") && !JUMPHelper.isOwn(entity.getOppoId())) {
                                if (chatAdapterOpertionListener != null) {
                                    chatAdapterOpertionListener.onAtMember(entity.getUser());
                                }
                            }
                        }
                    }
                    return true;
                }
            });
        }

        // Spinner: direction-1 rows show it while status is 0. Other rows show it while res_status
        // is 3, and a null res_status hides it.
        if (holder.progressLoading != null && entity.getDirection().intValue() == 1) {
            if (entity.getStatus().intValue() == 0) {
                holder.progressLoading.setVisibility(View.VISIBLE);
            } else {
                holder.progressLoading.setVisibility(View.GONE);
            }
        } else if (holder.progressLoading != null) {
            if (entity.getRes_status() != null && entity.getRes_status().intValue() == 3) {
                holder.progressLoading.setVisibility(View.VISIBLE);
            } else {
                holder.progressLoading.setVisibility(View.GONE);
            }
        }

        // The listener is cleared on every bind, so a recycled label cannot open the unread page
        // of an earlier message. It is set again only for group messages with unread members.
        if (holder.textDelivered != null) {
            holder.textDelivered.setOnClickListener(null);
        }
        // Labels are hidden in system chats first; the other cases are then decided by direction
        // and chat type.
        if (JUMPHelper.isSystemChat(opponentId) && holder.textDelivered != null) {
            setDeliveredVisibility(holder, View.GONE);
        } else if (holder.textDelivered != null && entity.getDirection().intValue() == 1 && entity.getChat_type().equals("chat")) {
            if (IMHelper.isOwn(entity.getOppoId())) {
                setDeliveredVisibility(holder, View.GONE);
            } else if (entity.getStatus().intValue() == 4) {
                holder.textDelivered.setText(R.string.im_readed);
                holder.textDelivered.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
                setDeliveredVisibility(holder, View.VISIBLE);
            } else if (entity.getStatus().intValue() >= 2) {
                holder.textDelivered.setText(R.string.im_unreaded);
                holder.textDelivered.setTextColor(mContext.getResources().getColor(R.color.chat_item_extrainfo));
                setDeliveredVisibility(holder, View.VISIBLE);
            } else {
                setDeliveredVisibility(holder, View.INVISIBLE);
            }
        } else if (holder.textDelivered != null && entity.getDirection().intValue() == 1 && entity.getChat_type().equals("groupchat")) {
            int unReadNum = 0;
            if (entity.getStatRead() == 1) {
                if (entity.getYyChatGroup() != null) {
                    unReadNum = entity.getYyChatGroup().getMemberCount() - entity.getReadCount();
                }
            } else if (entity.getStatRead() == 2) {
                unReadNum = entity.getOccupantCount() - entity.getReadCount();
            }
            if (unReadNum > 0) {
                holder.textDelivered.setText(mContext.getResources().getString(R.string.muc_unread_tip, unReadNum));
                holder.textDelivered.setTextColor(mContext.getResources().getColor(R.color.chat_item_extrainfo));
                holder.textDelivered.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored in multi-select mode, so ticking rows does not open the
                        // detail page.
                        if (chatAdapterOpertionListener == null || !chatAdapterOpertionListener.isShowMoreOp()) {
                            openUnreadDetailPage(entity.getChatGroupId(), entity.getPid(), entity.getYyChatGroup() != null ? entity.getYyChatGroup().getName() : "", entity.getYyChatGroup() != null ? entity.getYyChatGroup().getMemberCount() : 0);
                        }
                    }
                });
                setDeliveredVisibility(holder, View.VISIBLE);
            } else if (entity.getStatRead() > 0) {
                holder.textDelivered.setText(mContext.getResources().getString(R.string.muc_all_read));
                holder.textDelivered.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
                setDeliveredVisibility(holder, View.VISIBLE);
            } else {
                if (entity.getChatContent().getAtUser() != null && entity.getChatContent().getAtUser().size() > 0) {
                    setDeliveredVisibility(holder, View.INVISIBLE);
                } else {
                    setDeliveredVisibility(holder, View.GONE);
                }
            }
        } else if (holder.textDelivered != null) {
            // Incoming rows and other chat types: the label is removed entirely in pub-account
            // chats and kept as empty space elsewhere.
            if (entity.getChat_type().equals("pubaccountchat")) {
                setDeliveredVisibility(holder, View.GONE);
            } else {
                setDeliveredVisibility(holder, View.INVISIBLE);
            }
        }

        // The resend icon appears only on direction-1 messages with status 1. A tap hides the icon
        // at once and asks the listener to resend by the message's local _id.
        if (holder.imageResend != null && entity.getDirection().intValue() == 1) {
            if (entity.getStatus().intValue() == 1) {
                holder.imageResend.setVisibility(View.VISIBLE);
                holder.imageResend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                        chatAdapterOpertionListener.onResendMessage(entity.get_id());
                    }
                });
            } else {
                holder.imageResend.setVisibility(View.GONE);
            }
        } else if (holder.imageResend != null) {
            holder.imageResend.setVisibility(View.GONE);
        }

        // The special mark follows the isSpecial extend value, parsed by
        // JUMPHelper.safeParseBoolean.
        if (holder.specialMark != null) {
            if (JUMPHelper.safeParseBoolean(entity.getExtendValue("isSpecial"))) {
                holder.specialMark.setVisibility(View.VISIBLE);
            } else {
                holder.specialMark.setVisibility(View.GONE);
            }
        }

        // Hidden by default. GroupTaskHandler decides whether the label applies, using the
        // message, the user's owner or admin role, and the listener's admin list.
        if (holder.tvGroupTaskFinished != null) {
            holder.tvGroupTaskFinished.setVisibility(View.GONE);
            if (GroupTaskHandler.isGroupTaskEnabled(entity,isOwnerOrAdmin(),
                    (chatAdapterOpertionListener != null ? chatAdapterOpertionListener.getAdmins() : null))){
                showGroupTask(holder, entity);
            }
        }
    }

    /**
     * False when no listener is set; otherwise true if the listener reports owner or admin.
     */
    private boolean isOwnerOrAdmin() {
        return chatAdapterOpertionListener != null && (chatAdapterOpertionListener.isOwner() || chatAdapterOpertionListener.isAdmin());
    }

    /**
     * Shows how many group members have not finished the task attached to the message. Example: 8
     * members and 5 finished give 3, shown with member_uncompleted in a highlight colour and a
     * click that opens GroupTaskStateDetailActivity. A count of 0 or less, or a message without
     * group info, shows the all-completed text with no click. This runs after the delivered-label
     * step, so hiding textDelivered here lets the task label take the read status's place.
     */
    private void showGroupTask(BaseRowViewHolder holder, final YYMessage yyMessage) {
        GroupTask groupTask = yyMessage.getGroupTask();
        if (groupTask == null){
            holder.tvGroupTaskFinished.setVisibility(View.GONE);
            return;
        }
        if (yyMessage.getYyChatGroup() != null) {
            int unFinishedCount = yyMessage.getYyChatGroup().getMemberCount() - groupTask.getFinishedCount();
            if (unFinishedCount <= 0) {
                holder.tvGroupTaskFinished.setText(R.string.all_completed);
                holder.tvGroupTaskFinished.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
                holder.tvGroupTaskFinished.setOnClickListener(null);
            } else {
                holder.tvGroupTaskFinished.setText(String.format(mContext.getResources()
                        .getString(R.string.member_uncompleted), unFinishedCount));
                holder.tvGroupTaskFinished.setTextColor(mContext.getResources().getColor(R.color.color_00C7E6));
                holder.tvGroupTaskFinished.setOnClickListener(new AntiFastClickListener() {
                    @Override
                    protected void onValidClick(View v) {
                        GroupTaskStateDetailActivity.start(
                                mContext
                                , yyMessage.getChatGroupId()
                                , yyMessage.getPid()
                                , yyMessage.getYyChatGroup() != null ? yyMessage.getYyChatGroup().getName() : ""
                                , yyMessage.getYyChatGroup() != null ? yyMessage.getYyChatGroup().getMemberCount() : 0
                        );
                    }
                });
            }
        } else {
            holder.tvGroupTaskFinished.setText(R.string.all_completed);
            holder.tvGroupTaskFinished.setTextColor(mContext.getResources().getColor(R.color.app_text_gray));
            holder.tvGroupTaskFinished.setOnClickListener(null);
        }
        holder.tvGroupTaskFinished.setVisibility(View.VISIBLE);
        if (holder.textDelivered != null) {
            holder.textDelivered.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the read-state detail page with the extras it reads by key. Request code 3 sends the
     * result back to the hosting Activity's onActivityResult, which is why mContext must be an
     * Activity.
     */
    private void openUnreadDetailPage(String chatGroupId, String messageId, String chatGroupName, int memberCount) {
        Intent intent = new Intent(mContext, MucStateReadDetailActivity.class);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", chatGroupId);
        intent.putExtra("MESSAGE_PID", messageId);
        intent.putExtra("TITLE", chatGroupName);
        intent.putExtra("COUNT", memberCount);
        ((Activity) mContext).startActivityForResult(intent, 3);
    }

    /**
     * Keeps the delivered text and its mark icon in step; either may be absent from a row layout.
     */
    private void setDeliveredVisibility(BaseRowViewHolder holder, int isVisibility) {
        if (holder.textDelivered != null) {
            holder.textDelivered.setVisibility(isVisibility);
        }
        if (holder.deliveredMark != null) {
            holder.deliveredMark.setVisibility(isVisibility);
        }
    }

    /**
     * Sets the name layout, the name text and both name marks to the same visibility together.
     */
    private void setNameVisibility(BaseRowViewHolder holder, int isVisibility) {
        if (holder.vNameLayout != null) {
            holder.vNameLayout.setVisibility(isVisibility);
        }
        if (holder.textUsername != null) {
            holder.textUsername.setVisibility(isVisibility);
        }
        if (holder.nameMark != null) {
            holder.nameMark.setVisibility(isVisibility);
        }
        if (holder.nameProcessMark != null) {
            holder.nameProcessMark.setVisibility(isVisibility);
        }
    }

    /**
     * Hides the date for every message in a system chat. Otherwise it hides the date when the gap
     * to the previous message is under DATE_MERGE_THRESHOLD. Example: previous at 1,000,000 and
     * current at 1,059,999 leaves 59,999, so the date is hidden; at 1,060,000 the gap equals
     * 60,000 and the date shows. Outside system chats the first row always shows its date. Only
     * the direct neighbour is compared, so a run of messages each 30,000 apart shows only the
     * first date.
     */
    private boolean isHideDate(int position, long entityDate) {
        if (JUMPHelper.isSystemChat(chatList.get(position).getChatGroupId())) {
            return true;
        }
        if (position > 0 && (entityDate - chatList.get(position - 1).getDate()) < DATE_MERGE_THRESHOLD) {
            return true;
        }

        return false;
    }

    /**
     * Rows receive the listener when they are built, so this must be called before the first
     * getView. Rows already in the cache keep the listener they were built with.
     */
    public void setChatAdapterOpertionListener(
            ChatAdapterOpertionListener chatAdapterOpertionListener) {
        this.chatAdapterOpertionListener = chatAdapterOpertionListener;
    }

    /**
     * Fetches work statuses for senders not yet requested, but only when the batch's first message
     * is a group chat message. Each new sender id is first stored with a null value, so a
     * duplicate later in the same batch or in a later batch is not requested again. The provider
     * call runs on the calling thread, inside the caller's lock.
     */
    private void loadWorkStatus(List<YYMessage> entities) {
        if (entities != null && entities.size() != 0 && TextUtils.equals("groupchat", entities.get(0).getChat_type())) {
            List<String> usersId = new ArrayList<>();
            for (YYMessage message :
                    entities) {
                if (!workStatus.containsKey(message.getOppoId())) {
                    workStatus.put(message.getOppoId(), null);
                    usersId.add(message.getOppoId());
                }
            }

            // No request is made when every sender was already known.
            if (usersId.size() == 0) return;
            Map<String, String> allWorkStatus = YYIMProviderHandler.getInstance().getEsnApiProvider().getWorkStatus(usersId);
            if (allWorkStatus == null) return;
            // Merges the results. Senders missing from the result, or all senders when the result
            // is null, keep their null placeholder. bindCommonView treats that as no status, and
            // those senders are not asked again until an avatar tap removes them.
            workStatus.putAll(allWorkStatus);
        }
    }

}
