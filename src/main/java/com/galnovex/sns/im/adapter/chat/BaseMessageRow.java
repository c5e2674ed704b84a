/*
 * Builds the per-message behaviour shared by chat list rows. Subclasses supply and bind the views,
 * while this base class decides what a long press offers. showOpMessageDialog inflates one action
 * sheet and shows or hides each entry from the message's type, status, chat type and group mode,
 * the row flags and the subclass hooks. It counts the visible entries and then places the sheet
 * next to the pressed bubble. Clicks lead to forwarding (after a file permission check through a
 * view model), revoking, group task REST calls, task and schedule pages, or to
 * ChatAdapterOpertionListener, which also holds the multi-select state.
 */
package com.galnovex.sns.im.adapter.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.events.AudioDecodeEvent;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.LanguageUtil;
import com.galnovex.chaoke.base.esn.util.StatusBarUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.BaseRespBean;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.EmoticonDetailActivity;
import com.galnovex.sns.im.activity.RelayActivity;
import com.galnovex.sns.im.activity.ShareActivity;
import com.galnovex.sns.im.adapter.chat.grouptask.GroupTaskFirstDialogAdapter;
import com.galnovex.sns.im.adapter.chat.grouptask.GroupTaskInfoDialogAdapter;
import com.galnovex.sns.im.base.BaseActivity;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.message.MessageHandler;
import com.galnovex.sns.im.core.manager.relay.RelayManager;
import com.galnovex.sns.im.entity.IMBaseRestResp;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.FavManager;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.grouptask.GroupTaskHandler;
import com.galnovex.sns.im.manager.grouptask.GroupTaskRestHandler;
import com.galnovex.sns.im.manager.relay.RelayHandler;
import com.galnovex.sns.im.ui.emoji.data.EmoticonDataHandler;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMResultUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.common.YMStorageUtil;
import com.galnovex.sns.im.viewmodel.CheckFileForwardPowerViewModel;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Subclasses create and bind the row views and opt into dialog entries by overriding canCopy,
 * canReply, canChangeToTask, canChangeToSchedule and supportGroupTask, each of which returns false
 * here.
 */
public abstract class BaseMessageRow {

    /**
     * One hour in milliseconds: 1 * 60 * 60 * 1000 = 3,600,000. Only a message dated at most this
     * far behind the current clock gets the self-revoke entry.
     */
    public static final int REVOKE_TIME_LIMIT = 1 * 60 * 60 * 1000; // time window for revoking a message
    /**
     * May be null. Every use in this class checks it first, so with no listener the multi-select,
     * transcription, reply, owner revoke and group task paths are skipped.
     */
    protected final ChatAdapterOpertionListener chatAdapterOpertionListener;
    /**
     * Used as a plain Context and also cast to Activity, FragmentActivity and BaseActivity by the
     * dialog actions, so those actions need the row to be built with such an activity.
     */
    protected Context context;
    /**
     * Off by default. While false, Forward is hidden unless the message is transcribed audio text,
     * the More entry is hidden and taps never toggle selection.
     */
    protected boolean canShare = false;
    /**
     * On by default. Collect shows when this is true or the message is transcribed audio, except
     * in private-mode groups.
     */
    protected boolean canCollect = true;

    /**
     * Voice messages (type 64) offer the transcription entries only while this is true and the
     * current language is zht or zhs.
     */
    protected boolean canAudioTransl = true;

    public void setCanAudioTransl(boolean canAudioTransl) {
        this.canAudioTransl = canAudioTransl;
    }


    public Context getContext() {
        return context;
    }


    /**
     * Stores the context and the listener as given; the listener may be null.
     */
    public BaseMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        this.context = context;
        this.chatAdapterOpertionListener = chatAdapterOpertionListener;
    }


    public abstract View getView(View convertView, ViewGroup parent);

    public abstract View bindView(View view, YYMessage message);

    public abstract int getRowType();

    /**
     * Keeps the row's flag and the view holder's copy in step, so the holder must not be null.
     */
    public void setCanShare(boolean b, BaseRowViewHolder viewHolder) {
        canShare = b;
        viewHolder.canShare = b;
    }

    /**
     * This base always answers true; subclasses can override it to return false.
     */
    public boolean isBindCommonView() {
        return true;
    }

    /**
     * Whether the sticker in the message can be added to the favourite emoticons
     */
    public boolean canAddToFavouriteEmotion(YYMessage message){
        // Both sticker flags must be set; only then is the local emoticon table queried by sticker
        // id.
        if (message.getChatContent().isSticker() && message.getChatContent().isFavSticker()) {
            List<EmoticonEntity> existEmoticons = YYIMChatDBUtil.queryEmoticonByID(message.getChatContent().getStickerId());
            // A null or empty result means the sticker is not stored yet, so it can be added. Any
            // stored match returns false, which keeps the same sticker from being added twice.
            if (existEmoticons == null || existEmoticons.size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Toggles the message's selection when multi-select applies, and returns whether the caller
     * should go on handling the touch itself.
     */
    public boolean onInterceptChildTouchEvent(final YYMessage message, boolean selectable) {

        // The new state is the opposite of isMoreSelected, so a tap selects an unselected message
        // and deselects a selected one. Type 15 messages are never toggled, and nothing happens
        // unless canShare and the caller's selectable flag are both true.
        if (chatAdapterOpertionListener != null && canShare && selectable && !message.getType().equals(15)) {
            chatAdapterOpertionListener.onMoreSelected(message, !chatAdapterOpertionListener.isMoreSelected(message));
        }

        // True when there is no listener or multi-select is off. While multi-select is shown it
        // returns false, so that mode takes the touch.
        return chatAdapterOpertionListener == null || !chatAdapterOpertionListener.isShowMoreOp();

    }

    /**
     * Shows the long-press action dialog for a message
     */
    protected void showOpMessageDialog(final YYMessage message, View view) {
        // Read once up front; only the voice transcription entries depend on it.
        String currentLanguage = LanguageUtil.getLanguageString();
        // no dialog while multi-select is active
        if (this.chatAdapterOpertionListener != null && this.chatAdapterOpertionListener.isShowMoreOp()) {
            return;
        }

        // Stays null for chats that are not group chats, so every private-mode check below is
        // false for them.
        YYChatGroup group = null;
        if (message.isGroupChat()) {
            group = YYIMChatManager.getInstance().getChatGroupById(message.getChatGroupId());
        }

        // A new dialog is built for each long press. The single inflated layout holds every
        // possible entry, and each block below either wires a click listener and shows its entry
        // or hides it.
        final Dialog dialog = new Dialog(context, R.style.TransparentBgDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.message_more_op2, null);
        dialog.setContentView(dialogView);

        // Counts the entries made visible, and the dialog is shown at the end only when the count
        // is not zero. The More entry does not add to it.
        int showActionCount = 0;

        // Relay
        View div = dialogView.findViewById(R.id.ll_relay);
        // Both relay entries start RelayActivity with the chat group id. This one passes the relay
        // id and mode 0; the change-to-relay entry passes no id, mode 1 and the message text
        // instead.
        if (RelayHandler.isValidRelay(message)) {
            div.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View view) {
                    dialog.dismiss();
                    // The context is cast to Activity, so the row must be created with an activity
                    // context.
                    RelayActivity.start((Activity) getContext(), null, message.getChatGroupId(), RelayHandler.getRelayId(message), 0, null, false, 0);
                }
            });
            div.setVisibility(View.VISIBLE);
            showActionCount++;
        } else {
            div.setVisibility(View.GONE);
        }

        // Delete, only for withdrawn messages
        div = dialogView.findViewById(R.id.delete);
        // Only status 1 gets Delete, and the delete still needs a second confirmation before the
        // message is removed by its pid.
        if (message.getStatus() == 1) {
            div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    DialogUtil.showCustomDialog(BaseMessageRow.this.getContext(), ESNBaseApplication.getContext().getString(R.string.delete), ESNBaseApplication.getContext().getString(R.string.delete_msg_alert), new AntiDialogFastClickListener() {
                        @Override
                        protected void onValidClick(DialogInterface dialogInterface, int i) {
                            // Runs only after the user confirms; AntiDialogFastClickListener
                            // filters repeated taps on the confirm button.
                            YYIMChatManager.getInstance().deleteSingleChatById(message.getPid());
                        }
                    }, true);
                }
            });
            div.setVisibility(View.VISIBLE);
            showActionCount++;
        } else {
            div.setVisibility(View.GONE);
        }

        // Change to relay
        div = dialogView.findViewById(R.id.ll_change_to_relay);
        if (RelayHandler.isShowChangeToRelay(message)) {
            div.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View view) {
                    dialog.dismiss();
                    RelayActivity.start((Activity) getContext(), null, message.getChatGroupId(), null, 1, message.getChatContent().getMessage(), false, 0);
                }
            });
            div.setVisibility(View.VISIBLE);
            showActionCount++;
        } else {
            div.setVisibility(View.GONE);
        }

        // Change to task
        div = dialogView.findViewById(R.id.change_to_task);
        // Needs a subclass to opt in, and stays hidden for chat type pubaccountchat even then.
        if (canChangeToTask() && !message.getChat_type().equals("pubaccountchat")) {
            div.setVisibility(View.VISIBLE);
            showActionCount++;
            div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    opentaskPage(message);
                }
            });
        } else {
            div.setVisibility(View.GONE);
        }


        // Change to schedule
        div = dialogView.findViewById(R.id.change_to_schedule);
        // Same rule as the task entry: a subclass must opt in and the chat must not be a
        // pubaccountchat.
        if (canChangeToSchedule() && !message.getChat_type().equals("pubaccountchat")) {
            div.setVisibility(View.VISIBLE);
            showActionCount++;
            div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    openCreateSchedulePage(message);
                }
            });
        } else {
            div.setVisibility(View.GONE);
        }

        // Add sticker to favourite emoticons
        div = dialogView.findViewById(R.id.add_favourite_emoticon);
        // Besides the sticker check, this entry is hidden in pubaccountchat chats.
        if (canAddToFavouriteEmotion(message)&&!message.getChat_type().equals("pubaccountchat")) {
            div.setVisibility(View.VISIBLE);
            showActionCount++;
            div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                 // Both outcomes post their toast through the main handler instead of touching the
                 // UI from the callback directly. Progress is ignored.
                 EmoticonDataHandler.addOthersNewFavouriteEmoticon(message.getChatContent().getStickerId(), new YYIMCallBack() {
                         @Override
                        public void onSuccess(Object resp) {
                              ESNBaseApplication.getMainHandler().post(new Runnable() {
                                     @Override
                                    public void run() {
                                            ToastUtil.showShort(context, R.string.im_add_success);
                                     }
                                });
                       }

                            @Override
                        public void onError(int errorCode, String message) {
                              ESNBaseApplication.getMainHandler().post(new Runnable() {
                                      @Override
                                    public void run() {
                                            ToastUtil.showShort(context, R.string.im_add_error);
                                      }
                               });
                        }

                            @Override
                        public void onProgress(int progress, String status) {
                            }
                       });
                 }
            });
        } else {
            div.setVisibility(View.GONE);
        }

        // Jump to the sticker's album
        div = dialogView.findViewById(R.id.jump_to_album);
        // Needs a sticker with a non-empty album id. The album name sent along with it is the
        // sticker name.
        if(message.getChatContent().isSticker() && !TextUtils.isEmpty(message.getChatContent().getAlbumId())) {
            div.setVisibility(View.VISIBLE);
            showActionCount++;
            div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, EmoticonDetailActivity.class);
                    intent.putExtra("emoticon_album_id",message.getChatContent().getAlbumId());
                    intent.putExtra("emoticon_album_name",message.getChatContent().getStickerName());
                    context.startActivity(intent);
                }
            });
        } else {
            div.setVisibility(View.GONE);
        }


        // Forward
        div = dialogView.findViewById(R.id.forward);
        // Evaluates as: hidden when the group is in private mode, or when canShare is false and
        // the message is not transcribed audio text (type 64 with isOpAudioWords). Example:
        // canShare false, a type 64 message with its words shown, in a group that is not private,
        // gives a visible entry.
        if (!canShare && (message.getType() != 64 ||(message.getType() == 64 && !message.isOpAudioWords())) || (group != null && group.isPrivateMode())) {
            div.setVisibility(View.GONE);
        } else {
            div.setVisibility(View.VISIBLE);
            showActionCount++;
            div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                    if (message.getType() == 15) {
                        // file messages need a forward permission check
                        checkFileForwardPower(message);
                            return;
                    }
                    // Other messages are forwarded at once when their content has no fid. A
                    // non-empty fid also goes through the permission check first.
                    if(TextUtils.isEmpty(message.getChatContent().getFid())) {
                        forward(message);
                    }else {
                        checkFileForwardPower(message);
                    }

                }
            });
        }

        // Audio to text
        View tv_transword = dialogView.findViewById(R.id.transword);
        // Both voice entries start hidden, so messages that are not voice messages, and users in
        // other languages, see neither.
        tv_transword.setVisibility(View.GONE);
        View tv_packupword = dialogView.findViewById(R.id.packupword);
        tv_packupword.setVisibility(View.GONE);
        if (message.getType() == 64) {
            // transStatus 0 offers transcription, and 1 or 2 offers the collapse entry instead, so
            // the two never show together.
            if((currentLanguage.equals("zht") || currentLanguage.equals("zhs")) && canAudioTransl) {
                int transStatus = message.getTransStatus();
                if (transStatus == 0) {
                    tv_transword.setVisibility(View.VISIBLE);
                    showActionCount++;
                    tv_transword.setOnClickListener(new View.OnClickListener()  {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            if (chatAdapterOpertionListener != null) {
                                chatAdapterOpertionListener.startTransAudio(message);
                            }
                        }
                    });
                } else {
                    tv_transword.setVisibility(View.GONE);
                }

                if (transStatus == 2 || transStatus == 1) {
                    tv_packupword.setVisibility(View.VISIBLE);
                    showActionCount ++;
                    tv_packupword.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The listener does the transcription itself, while collapsing is
                            // signalled by posting AudioDecodeEvent with code 4 on the default
                            // EventBus.
                            AudioDecodeEvent event = new AudioDecodeEvent(4, message);
                            EventBus.getDefault().post(event);
                        }
                    });
                } else {
                    tv_packupword.setVisibility(View.GONE);
                }
            }
        }

        // Save image
        div = dialogView.findViewById(R.id.save);
        // Visible only for type 10 messages whose res_local file exists, although the copy below
        // may read a different local path.
        if (message.getType().equals(10) && FileUtils.isFileExist(message.getRes_local())) {
            div.setVisibility(View.VISIBLE);
            showActionCount++;
            div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The copy runs on the IM thread pool, off the UI thread. The dialog stays
                    // open until a copy succeeds.
                    IMThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            String path = YMStorageUtil.getExternalImagePath();
                            String res = "";
                            // prefer the original image, then the local image, then the thumbnail
                            if (!TextUtils.isEmpty(message.getRes_original_local())) {
                                res = message.getRes_original_local();
                            } else {
                                res = message.getRes_local();
                            }
                            // Example: with no original path and an empty res_local, the thumbnail
                            // path is used. If that is also empty, or the target directory check
                            // fails, nothing is copied and no message appears.
                            if (TextUtils.isEmpty(res)) {
                                res = message.getRes_thumb_local();
                            }
                            if (!TextUtils.isEmpty(res) && YMStorageUtil.checkDirPath(path)) {
                                File file = new File(res);
                                // The copy keeps the source file name, so saving the same image
                                // twice writes to the same target path.
                                final String newPath = path + File.separator + file.getName();
                                boolean isSuccess = FileUtils
                                        .copyFile(res, newPath);
                                // On success, UI work, including closing the dialog, goes back to
                                // the main thread through the Activity.
                                if (isSuccess) {
                                    ((Activity) getContext()).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            ToastUtil.showShort(getContext(), getContext().getString(R.string.im_video_save_path) + newPath);
                                            // The media scanner broadcast with a file URI makes
                                            // the saved file visible to gallery apps.
                                            getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                    Uri.parse("file://" + newPath)));
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            });
        } else {
            div.setVisibility(View.GONE);
        }

        // Copy
        div = dialogView.findViewById(R.id.copy);
        // Shown when the subclass allows copying or the message is transcribed audio. The copied
        // text follows the same split: the recognised words for transcribed audio, the chat text
        // otherwise.
        if (canCopy() || (message.getType() == 64 && message.isOpAudioWords())) {
            div.setVisibility(View.VISIBLE);
            showActionCount++;
            div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    IMHelper.copy((message.getType() == 64 && message.isOpAudioWords()) ? message.getAudioWords() : message.getChatContent().getMessage(), context);
                    ToastUtil.showShort(context, context.getString(R.string.im_copy_clip_sucess));
                }
            });
        } else {
            div.setVisibility(View.GONE);
        }

        // Reply
        div = dialogView.findViewById(R.id.ll_reply);
        // Also hidden while the chat presenter reports the user as banned.
        if (canReply() && !isBanned()) {
            div.setVisibility(View.VISIBLE);
            showActionCount++;
            div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (chatAdapterOpertionListener != null) {
                        chatAdapterOpertionListener.onReply(message);
                    }
                }
            });
        } else {
            div.setVisibility(View.GONE);
        }

        // Revoke own recent messages
        div = dialogView.findViewById(R.id.revoke);
        // Self-revoke needs all of these: sent within REVOKE_TIME_LIMIT, direction 1, not a
        // pubaccountchat, and status other than 1. Example: a message dated 30 minutes ago is
        // 1,800,000 ms old, which is under 3,600,000, so the entry shows.
        if ((System.currentTimeMillis() - message.getDate() <= REVOKE_TIME_LIMIT) &&
                ((message.getDirection() == 1) && !message.getChat_type().equals("pubaccountchat") && (message.getStatus() != 1))) {
            div.setVisibility(View.VISIBLE);
            showActionCount++;
            div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    DialogUtil.showCustomDialog(BaseMessageRow.this.getContext(), ESNBaseApplication.getContext().getString(R.string.revoke), ESNBaseApplication.getContext().getString(R.string.revoke_self_alert), new AntiDialogFastClickListener() {
                        @Override
                        protected void onValidClick(DialogInterface dialogInterface, int i) {
                            // The current session user is passed as the revoking owner.
                            revokeMessage(message, YYIMSessionManager.getInstance().getUserId());
                        }
                    }, true);
                }
            });
        } else {
            div.setVisibility(View.GONE);
            // the group owner may revoke any group message
            if (chatAdapterOpertionListener != null && message.getChat_type().equals("groupchat") && message.getStatus() != 1 && chatAdapterOpertionListener.isOwner()) {
                div.setVisibility(View.VISIBLE);
                showActionCount++;
                div.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Both paths revoke with the message's oppoId as owner. The comparison
                        // only chooses which alert text the confirmation shows.
                        if (TextUtils.equals(YYIMSessionManager.getInstance().getUserId(), message.getOppoId())) {
                            DialogUtil.showCustomDialog(BaseMessageRow.this.getContext(), ESNBaseApplication.getContext().getString(R.string.revoke), ESNBaseApplication.getContext().getString(R.string.revoke_self_alert), new AntiDialogFastClickListener() {
                                @Override
                                protected void onValidClick(DialogInterface dialogInterface, int i) {
                                    revokeMessage(message, message.getOppoId());
                                }
                            }, true);
                        } else {
                            DialogUtil.showCustomDialog(BaseMessageRow.this.getContext(), ESNBaseApplication.getContext().getString(R.string.revoke), ESNBaseApplication.getContext().getString(R.string.revoke_alert), new AntiDialogFastClickListener() {
                                @Override
                                protected void onValidClick(DialogInterface dialogInterface, int i) {
                                    revokeMessage(message, message.getOppoId());
                                }
                            }, true);
                        }
                    }
                });
            }
        }

        // Collect, hidden in private groups
        div = dialogView.findViewById(R.id.collect);
        // Visible when canCollect is set or the message is transcribed audio, unless the group is
        // in private mode.
        if (!(canCollect || (message.getType() == 64 && message.isOpAudioWords())) || (group != null && group.isPrivateMode())) {
            div.setVisibility(View.GONE);
        } else {
            div.setVisibility(View.VISIBLE);
            showActionCount++;
            div.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Only success is handled here, and its toast goes back to the UI thread
                    // through the activity.
                    FavManager.favoriteMessage(message, new YYIMSimpleCallBack<BaseRespBean>() {
                        @Override
                        public void onSuccess(BaseRespBean result) {
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(getContext(), context.getString(R.string.collect_success), Gravity.CENTER, 0, 0);
                                }
                            });
                        }
                    });
                }
            });
        }

        div = dialogView.findViewById(R.id.group_task_ll);
        // Hidden first, so it stays hidden unless every gate below passes and showGroupTask
        // succeeds.
        div.setVisibility(View.GONE);

        if (supportGroupTask()) {
            if (chatAdapterOpertionListener != null) {
                // Owner and admin are merged into one flag, and GroupTaskHandler also receives the
                // admin list to decide.
                boolean isOwnerOrAdmin = chatAdapterOpertionListener.isOwner() || chatAdapterOpertionListener.isAdmin();
                if (GroupTaskHandler.isGroupTaskEnabled(message, isOwnerOrAdmin, chatAdapterOpertionListener.getAdmins())) {
                    if (showGroupTask(div, message, dialog)) {
                        showActionCount++;
                    }
                }
            }
        }


        // More (multi-select)
        div = dialogView.findViewById(R.id.more);
        // Visible exactly when canShare is set. Clicking starts multi-select and preselects this
        // message unless it is type 15.
        div.setVisibility(canShare ? View.VISIBLE : View.GONE);
        div.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (chatAdapterOpertionListener != null && canShare) {
                    chatAdapterOpertionListener.startMoreOp();
                    if (!message.getType().equals(15)) {
                        chatAdapterOpertionListener.onMoreSelected(message, true);
                    }
                }
            }
        });


        // Transcribed audio text only offers copy, collect and forward
        if (message.getType() == 64 && message.isOpAudioWords()) {
            // These overrides run after every entry has been set up, so they win over the choices
            // above. Copy is forced visible here even when canCopy is false.
            dialogView.findViewById(R.id.delete).setVisibility(View.GONE);
            dialogView.findViewById(R.id.transword).setVisibility(View.GONE);
            dialogView.findViewById(R.id.packupword).setVisibility(View.GONE);
            dialogView.findViewById(R.id.save).setVisibility(View.GONE);
            dialogView.findViewById(R.id.ll_reply).setVisibility(View.GONE);
            dialogView.findViewById(R.id.revoke).setVisibility(View.GONE);
            dialogView.findViewById(R.id.more).setVisibility(View.GONE);

            dialogView.findViewById(R.id.copy).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.collect).setVisibility((group != null && group.isPrivateMode()) ? View.GONE : View.VISIBLE);
            dialogView.findViewById(R.id.forward).setVisibility((group != null && group.isPrivateMode()) ? View.GONE : View.VISIBLE);
            // Adds one so the dialog still shows even if no earlier entry was counted.
            showActionCount++;
        }
        // Withdrawn messages only offer delete
        if (message.getStatus() == 1) {
            // This block runs last, so for a status 1 message it wins over the transcribed-audio
            // overrides and leaves only Delete.
            dialogView.findViewById(R.id.delete).setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.change_to_task).setVisibility(View.GONE);
            dialogView.findViewById(R.id.forward).setVisibility(View.GONE);
            dialogView.findViewById(R.id.transword).setVisibility(View.GONE);
            dialogView.findViewById(R.id.packupword).setVisibility(View.GONE);
            dialogView.findViewById(R.id.save).setVisibility(View.GONE);
            dialogView.findViewById(R.id.copy).setVisibility(View.GONE);
            dialogView.findViewById(R.id.ll_reply).setVisibility(View.GONE);
            dialogView.findViewById(R.id.revoke).setVisibility(View.GONE);
            dialogView.findViewById(R.id.collect).setVisibility(View.GONE);
            dialogView.findViewById(R.id.more).setVisibility(View.GONE);
            dialogView.findViewById(R.id.change_to_schedule).setVisibility(View.GONE);
            dialogView.findViewById(R.id.ll_relay).setVisibility(View.GONE);
            dialogView.findViewById(R.id.ll_change_to_relay).setVisibility(View.GONE);
            dialogView.findViewById(R.id.add_favourite_emoticon).setVisibility(View.GONE);
            dialogView.findViewById(R.id.jump_to_album).setVisibility(View.GONE);
            dialogView.findViewById(R.id.group_task_ll).setVisibility(View.GONE);
            // Makes the count non-zero, so a status 1 message always gets its dialog.
            showActionCount++;
        }

        final Window win = dialog.getWindow();
        // With top gravity, the params.y set in setDialogPosition is an offset from the top of the
        // screen.
        win.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        win.setBackgroundDrawableResource(android.R.color.transparent);
        win.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        WindowManager.LayoutParams lp = win.getAttributes();
        // Full screen width. It must be set before setDialogPosition, which measures the layout at
        // this width.
        lp.width = DensityUtils.getScreenWidth(context);

        dialog.setCanceledOnTouchOutside(true);

        // With nothing counted, the dialog is built but never shown.
        if (showActionCount != 0) {
            setDialogPosition(dialogView, view, dialog);
            dialog.show();
        }
    }

    /**
     * Opens ShareActivity for a result with request code 4 in one of three forms; the context must
     * be a BaseActivity.
     */
    private void forward(YYMessage message){
        // For transcribed voice, the recognised words are wrapped in new content of kind 2 and
        // sent with SHARE_MARK 9.
        if (message.getType() == 64 && message.isOpAudioWords()) {
            YYMessageContent content = new YYMessageContent(message.getAudioWords(), 2);
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra("SHARE_MARK", 9);
            intent.putExtra("MESSAGE_CONTENT_MARK", content);
            ((BaseActivity) context).startActivityForResult(intent, 4);
        }else if (RelayManager.isRelay(message)) {
            YYMessageContent content = new YYMessageContent(message.getChatContent().getMessage(), 2);
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra("SHARE_MARK", 9);
            intent.putExtra("MESSAGE_CONTENT_MARK", content);
            ((BaseActivity) context).startActivityForResult(intent, 4);
        } else {
            // Any other message is passed whole as a serializable entity with SHARE_MARK 1.
            Intent intent = new Intent(context, ShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("MESSAGE_ENTITY_MARK", message);
            bundle.putInt("SHARE_MARK", 1);
            intent.putExtras(bundle);
            ((BaseActivity) context).startActivityForResult(intent, 4);
        }
    }

    private void showNoPowerDialog(){
        DialogUtil.showDialog(context, context.getString(R.string.forward_failed), context.getString(R.string.no_forward_permission_for_this_file),null, true);
    }

    /**
     * Asks a view model whether the message's files may be forwarded, then forwards or explains
     * the refusal. A new view model is made on each call, and both observers are tied to the
     * activity's lifecycle, so the context must be a FragmentActivity.
     */
    private void checkFileForwardPower(final YYMessage message) {
        CheckFileForwardPowerViewModel checkFileForwardPowerViewModel = new CheckFileForwardPowerViewModel();
        checkFileForwardPowerViewModel.getStatus().observe((FragmentActivity) getContext(), new Observer<Integer>() {
            @Override
            public void onChanged(final Integer integer) {
                // Status 1 shows the listener's loading dialog and 100 hides it; any other value
                // is ignored.
                switch (integer) {
                    case 1:
                        if(chatAdapterOpertionListener != null) {
                            chatAdapterOpertionListener.showLoadingDialog();
                        }
                        break;
                    case 100:
                        if(chatAdapterOpertionListener != null) {
                            chatAdapterOpertionListener.dismissLoadingDialog();
                        }
                        break;
                }
            }
        });

        checkFileForwardPowerViewModel.getFilePowerResult().observe((FragmentActivity) getContext(), new Observer<CheckFileForwardPowerViewModel.FileNum>() {
            @Override
            public void onChanged(CheckFileForwardPowerViewModel.FileNum fileNum) {
                // If either count is zero, the result needs no check and the message is forwarded
                // directly, as in the final else.
                if(fileNum.getOrigin() > 0 && fileNum.getFile() > 0) {
                    if(fileNum.getMsgType() == 15) { // single file message
                        // A single file message needs every file to be forwardable. For example,
                        // file 1 with canForward 0 shows the partial-permission refusal.
                        if(fileNum.getCanForward() < fileNum.getFile()) {
                            DialogUtil.showDialog(context, context.getString(R.string.forward_failed), context.getString(R.string.no_part_file_forward_permission), null, true);
                        }else {
                            forward(message);
                        }
                    }else {
                        // With one origin, forwarding goes ahead as soon as at least one file is
                        // allowed.
                        if(fileNum.getOrigin() == 1) {
                            if(fileNum.getCanForward() > 0) {
                                forward(message);
                            }else {
                                DialogUtil.showDialog(context, context.getString(R.string.forward_failed), context.getString(R.string.no_forward_permission_for_this_file), null, true);
                            }
                        }else  {
                            // With several origins: none allowed gives the all-files refusal, all
                            // allowed forwards, and a share in between gives the partial refusal.
                            // Example: file 5 with canForward 3 shows the partial text; canForward
                            // 5 forwards.
                            if(fileNum.getCanForward() > 0) {
                                if(fileNum.getCanForward() >= fileNum.getFile()) {
                                    forward(message);
                                }else{
                                    DialogUtil.showDialog(context, context.getString(R.string.forward_failed), context.getString(R.string.no_part_file_forward_permission), null, true);
                                }
                            }else {
                                DialogUtil.showDialog(context, context.getString(R.string.forward_failed), context.getString(R.string.no_all_file_forward_permission), null, true);
                            }
                        }
                    }
                }else {
                    forward(message);
                }
            }
        });
        // The check is started only after both observers are attached.
        checkFileForwardPowerViewModel.checkFileForwardPower(message.getChatContent());
    }

    /**
     * Sets params.y so the sheet sits just above the pressed view, or just below it, or centred
     * when neither fits.
     */
    private void setDialogPosition(View dialogView, View v, Dialog dialog){
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

        // The width spec is the exact window width. A height spec of 0 means UNSPECIFIED, so the
        // measured height is the layout's natural height.
        dialogView.measure(View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY), 0);
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getContext());
        int marginTop = 0;
        int dialogHeight = dialogView.getMeasuredHeight();

        if (v != null) {
            // A sheet whose top would fall inside the top bar height is moved below the view
            // instead.
            int barHeight = getContext().getResources().getDimensionPixelSize(R.dimen.top_bar_height);
            int dimenToMeasure = Util.dip2px(getContext(),3);
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            // Above the view: the view's top minus a 3 dp gap, the sheet height and the status bar
            // height. Example: a view top of 800 px, a gap of 9 px, a 300 px sheet and a 72 px
            // status bar give 419.
            marginTop = loc[1] - dimenToMeasure - dialogHeight -  statusBarHeight;
            if (marginTop - barHeight < 0) {// show below the bubble
                // Below the view: the view's bottom plus the gap, minus the status bar. Example: a
                // view top of 300 px and height of 200 px give 300 + 200 + 9 - 72 = 437.
                marginTop = loc[1] + v.getHeight() + dimenToMeasure - statusBarHeight;
                if (marginTop + dialogHeight - SystemUtil.getScreenHeight(getContext()) > 0) {// fall back to centering
                    // Centred in the screen height minus the status bar, using integer division.
                    // Example: (2000 - 72 - 300) / 2 = 814 on a 2000 px screen.
                    marginTop = (SystemUtil.getScreenHeight(getContext()) - statusBarHeight - dialogHeight) / 2;
                }
            }
        } else {
            // With no anchor view, the sheet is centred the same way.
            marginTop = (SystemUtil.getScreenHeight(getContext()) - statusBarHeight - dialogHeight) / 2;
        }
        params.y = marginTop;
        dialog.getWindow().setAttributes(params);
    }

    /**
     * These four hooks default to false, so a base row shows none of task, schedule, reply or
     * copy.
     */
    public boolean canChangeToTask() {
        return false;
    }

    public boolean canChangeToSchedule() {
        return false;
    }

    public boolean canReply() {
        return false;
    }

    public boolean canCopy() {
        return false;
    }

    /**
     * Labels and wires the group task entry. It returns false only when the label view is missing,
     * so the caller counts the entry only when it is shown.
     */
    private boolean showGroupTask(View ll, YYMessage yyMessage, Dialog dialog) {
        TextView tv = (TextView) ll.findViewById(R.id.group_task_tv);
        if (tv == null) {
            return false;
        }

        // A message without a task offers creation; one that already has a task offers recall.
        if (yyMessage.getGroupTask() == null) {
            tv.setText(getContext().getResources().getString(R.string.set_group_task_short));
            ll.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    dialog.dismiss();
                    // On first use an intro dialog comes first. Confirming it clears the first-use
                    // flag and then creates the task.
                    if (YYIMSettings.getInstance().isGroupTaskFirstUse()) {
                        final GroupTaskFirstDialogAdapter dialogAdapter = new GroupTaskFirstDialogAdapter(getContext(), null);
                        dialogAdapter.setOnClickListener(new AntiFastClickListener() {
                            @Override
                            protected void onValidClick(View v) {
                                dialogAdapter.dismissDialog();
                                YYIMSettings.getInstance().setGroupTaskFirstUse(false);
                                createGroupTask(yyMessage);
                            }
                        });
                        dialogAdapter.showDialog();
                    } else {
                        createGroupTask(yyMessage);
                    }
                }
            });
            ll.setVisibility(View.VISIBLE);
        } else {
            tv.setText(getContext().getResources().getString(R.string.recall_group_task_short));
            ll.setOnClickListener(new AntiFastClickListener() {
                @Override
                protected void onValidClick(View v) {
                    dialog.dismiss();
                    // The recall path shows the same intro on first use, but it does not clear the
                    // flag.
                    if (YYIMSettings.getInstance().isGroupTaskFirstUse()) {
                        final GroupTaskFirstDialogAdapter dialogAdapter = new GroupTaskFirstDialogAdapter(getContext(), null);
                        dialogAdapter.setOnClickListener(new AntiFastClickListener() {
                            @Override
                            protected void onValidClick(View v) {
                                dialogAdapter.dismissDialog();
                                cancelGroupTask(yyMessage);
                            }
                        });
                        dialogAdapter.showDialog();
                    } else {
                        cancelGroupTask(yyMessage);
                    }
                }
            });
            ll.setVisibility(View.VISIBLE);
        }
        return true;
    }

    protected boolean supportGroupTask() {
        return false;
    }

    /**
     * Shows a create confirmation. Only its confirm click sends the REST request, with the chat
     * group id, the pid and the message.
     */
    private void createGroupTask(final YYMessage yyMessage) {
        final GroupTaskInfoDialogAdapter dialogAdapter = new GroupTaskInfoDialogAdapter(getContext(), null, R.layout.dialog_group_task_create, null);
        dialogAdapter.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                dialogAdapter.dismissDialog();
                GroupTaskRestHandler.createGroupTask(yyMessage.getChatGroupId(), yyMessage.getPid(), yyMessage.getMessage(), new YYIMCallBack<IMBaseRestResp>() {
                    @Override
                    public void onSuccess(final IMBaseRestResp resp) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // IMResultUtil.check decides the outcome: a passing response shows
                                // the already-set toast and any other response shows
                                // request_failed. Both are posted to the main handler.
                                if (IMResultUtil.check(resp)) {
                                    ToastUtil.showShort(getContext(), R.string.group_task_already_set);
                                } else {
                                    ToastUtil.showShort(getContext(), R.string.request_failed);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(getContext(), R.string.request_failed);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        });
        dialogAdapter.showDialog();
    }

    /**
     * Works like createGroupTask with the recall layout, except that success stays silent; only a
     * failed check or an error shows a toast.
     */
    private void cancelGroupTask(final YYMessage yyMessage) {
        final GroupTaskInfoDialogAdapter dialogAdapter = new GroupTaskInfoDialogAdapter(getContext(), null, R.layout.dialog_group_task_recall, null);
        dialogAdapter.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                dialogAdapter.dismissDialog();
                GroupTaskRestHandler.cancelGroupTask(yyMessage.getChatGroupId(), yyMessage.getPid(), new YYIMCallBack<IMBaseRestResp>() {
                    @Override
                    public void onSuccess(final IMBaseRestResp resp) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (!IMResultUtil.check(resp)) {
                                    ToastUtil.showShort(getContext(), R.string.request_failed);
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(int i, String s) {
                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(getContext(), R.string.request_failed);
                            }
                        });
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        });
        dialogAdapter.showDialog();
    }

    private void revokeMessage(final YYMessage message, String owner) {

        // The peer id is toId for direction 1 and fromId otherwise. It is sent with the chat type,
        // pid and owner and a null callback, so the result is not observed here.
        String id = message.getDirection() == 1 ? message.getToId() : message.getFromId();
        YYIMChatManager.getInstance().revokeMessage(id, message.getChat_type(), message.getPid(), owner, null);

    }

    /**
     * True only when the listener and its presenter both exist and the presenter reports banned.
     */
    protected boolean isBanned() {
        return (chatAdapterOpertionListener != null && chatAdapterOpertionListener.getChatPresenter () != null
                && chatAdapterOpertionListener.getChatPresenter().isBanned());
    }

    /**
     * Returns the message unchanged when limitCount is zero or negative, otherwise its first
     * min(length, limitCount) chars; the message must not be null. Example: a 500-char text with
     * limit 400 keeps 400 chars, and a 120-char text stays whole.
     */
    private String getLimitContent(String message, int limitCount){
        if(limitCount <= 0) return message;

        int length = Math.min(message.length(), limitCount);
        return message.substring(0, length);
    }

    /**
     * Opens the page for turning the message into a task
     */
    protected void opentaskPage(final YYMessage message){
        // A value of -1 keeps the user's own qzId; any other value found for the chat group
        // replaces it.
        int qzid = JUMPHelper.getQzid(message.getChatGroupId());
        String qzID = String.valueOf(UserInfoManager.getInstance().getQzId());
        if (qzid != -1) {
            qzID = String.valueOf(qzid);
        }
        // The task page base URL is fetched with the user id, the chosen qzId and the access
        // token. On success the title and apply id are added and the page opens.
        MessageHandler.getInstance().getEsnChangeToTaskUrl(String.valueOf(UserInfoManager.getInstance().getMuserId()), qzID, UserInfoManager.getInstance().getAccessToken(), new YYIMCallBack<String>() {
            @Override
            public void onSuccess(String url) {
                try {
                    // The text is cut to 400 chars before URL-encoding, so the encoded title can
                    // be longer than 400. UTF-8 is always supported, so in practice the catch
                    // never runs.
                    String taskTitle = URLEncoder.encode(getLimitContent(message.getChatContent().getMessage(), 400), "UTF-8");
                    // The apply id is taken from the peer: toId for direction 1, fromId otherwise.
                    String applyId = JUMPHelper.getSgroupApplyId(message.getDirection().equals(Integer.valueOf(1)) ? message.getToId() : message.getFromId());
                    url = getTaskUrl(url, applyId, taskTitle);
                    YYIMUIProviderHandler.getInstance().getEsnPageProvider().viewEsnWebPage(getContext(), url, -1, -1);
                } catch (UnsupportedEncodingException e) { }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Errors show a toast on the main thread, while success opens the page directly
                // from the callback.
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShort(getContext(), R.string.request_failed);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {}
        });
    }


    /**
     * Opens the page for creating a schedule from the message
     */

    protected void openCreateSchedulePage(final YYMessage message){

        // A null message is ignored.
        if(message == null){
            return;
        }
        // Uses the same peer rule as opentaskPage, and the message text is passed as the schedule
        // content.
        String senderId = message.getDirection().equals(Integer.valueOf(1)) ? message.getToId() : message.getFromId();
         YYIMUIProviderHandler.getInstance().getEsnPageProvider().openCreateSchedulePage((Activity) context,message.getChatContent().getMessage(),0,null,senderId,3,2);
     }


    /**
     * Example: base U, title abc and apply id 7 give U?taskTitle=abc&applyId=7, and an empty apply
     * id leaves U?taskTitle=abc. The title must already be encoded.
     */
    private String getTaskUrl(String url, String applyId, String taskTitle) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?taskTitle=");
        sb.append(taskTitle);

        if (!TextUtils.isEmpty(applyId)) {
            sb.append("&applyId=");
            sb.append(applyId);
        }
        return sb.toString();
    }

    /**
     * Example: "avatar" gives "nav_avatar".
     */
    public static String getNavTag(String itemTag) {
        return "nav_" + itemTag;
    }

    /**
     * Whether touch events on the message are intercepted
     */
    protected boolean isBlockTouchEvent(YYMessage message) {
        String attach = "";
        // Picks the other party: direction 0 uses fromId and any other direction uses toId.
        if (message.getDirection().equals(0)) {
            attach = message.getFromId();
        } else {
            attach = message.getToId();
        }
        // group chats intercept the event at the outer layer
        if (attach.startsWith("group") || attach.startsWith("sgroup")) {
            // Both prefixes are tested because an sgroup id does not start with group. For
            // example, sgroup12 gives true and user12 gives false.
            return true;
        }
        return false;
    }
}
