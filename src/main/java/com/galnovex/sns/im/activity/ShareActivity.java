/*
 * Lets the user pick a contact or group and then sends something to it: a forwarded chat message
 * or message list, a cloud or library file, a QR image, a business card, a live or public-account
 * card, an applet card, or text, URLs and files handed in by another app. The share mark read from
 * the intent extras decides what is sent. Each tap from the recent-contacts fragment arrives in
 * onUserclick, which first rejects banned groups, then usually shows a ShareDialog preview. Its
 * positive button sends through YYIMChatManager with "groupchat" or "chat", chosen by whether the
 * target is an IGroupUser, and then finishes. A few marks send or return a result at once, with no
 * preview.
 */
package com.galnovex.sns.im.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.galderel.http.download.DownloadFileInfo;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.data.ISelectUser;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.events.SearchBarCancelEvent;
import com.galnovex.chaoke.base.esn.events.ShareEvent;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.manager.WpsManager;
import com.galnovex.chaoke.base.esn.util.BitmapUtils;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.TaskUtil;
import com.galnovex.chaoke.base.esn.util.UrlDocmentParseUtils;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.vo.AppletBean;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.fragment.ShareFragment;
import com.galnovex.sns.im.activity.fragment.UserFragment;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.manager.message.FileMessageHandler;
import com.galnovex.sns.im.core.manager.muc.ChatGroupHandler;
import com.galnovex.sns.im.entity.FileItem;
import com.galnovex.sns.im.entity.IUserSelectListener;
import com.galnovex.sns.im.entity.ImEvent;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.avatar.IGroupUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.entity.file.ForwardInfo;
import com.galnovex.sns.im.entity.message.YYAppBusinessEntity;
import com.galnovex.sns.im.entity.message.YYCombineMessage;
import com.galnovex.sns.im.entity.voip.YYVoipMember;
import com.galnovex.sns.im.listener.ShareCustomClickManager;
import com.galnovex.sns.im.ui.component.topbar.ShareBackFunc;
import com.galnovex.sns.im.ui.widget.ShareDialog;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.IMMessageUtil;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.sns.im.util.common.DensityUtils;
import com.galnovex.sns.im.util.common.FileUtils;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.message.MessageResUploadTask;
import com.galnovex.uap.sns.protocol.util.IDMaker;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;

/****
 * 消息转发界面 <BR>
 *
 */
public class ShareActivity extends SimpleTopbarActivity implements IUserSelectListener{
    /**
     * Intent extra keys. The getters below read the item to be shared with these keys; SHARE_MARK
     * holds the int that selects the branch in onUserclick.
     */
    public static final String SHARE_MARK = "SHARE_MARK";
    public static final String FILE_ENTITY_MARK = "FILE_ENTITY_MARK";
    public static final String LIBRARY_FILE_ENTITY_MARK = "LIBRARY_FILE_ENTITY_MARK";
    public static final String CLOUD_FILE_ENTITY_MARK = "CLOUD_FILE_ENTITY_MARK";
    public static final String MESSAGE_ENTITY_MARK = "MESSAGE_ENTITY_MARK";
    public static final String MESSAGE_CONTENT_MARK = "MESSAGE_CONTENT_MARK";
    public static final String COMBINE_ENTITY_MARK = "COMBINE_ENTITY_MARK";
    public static final String COMBINE_MESSAGE_ENTITY_MARK = "COMBINE_MESSAGE_ENTITY_MARK";
    public static final String ONE_BY_ONE_MESSAGE_ENTITY_MARK = "ONE_BY_ONE_MESSAGE_ENTITY_MARK";
    public static final String NET_MEETING_MARK = "NET_MEETING_MARK";
    public static final String COMBINE_TITLE_MARK = "COMBINE_TITLE_MARK";
    public static final String COMBINE_CONTENT_MARK = "COMBINE_CONTENT_MARK";
    public static final String APPLET_CONTENT_MARK = "APPLET_CONTENT_MARK";
    public static final String QRCODE_MARK = "QRCODE_MARK";

    /**
     * The name, id and image keys feed the business card branch and the scheme-share path of
     * handleSendText; EXTRA_USER is also the key under which the chosen target is returned for
     * mark 13.
     */
    public static final String EXTRA_FROM_NAME = "extra_from_name";
    public static final String EXTRA_FROM_ID = "extra_from_id";
    public static final String EXTRA_USER = "user";
    /**直播名字*/
    public static final String LIVE_NAME_MARK = "LIVE_NAME_MARK";
    /**
     * Holds the YYAppBusinessEntity for SHARE_LIVE_MESSAGE; the live name under LIVE_NAME_MARK
     * becomes the top bar title.
     */
    public static final String LIVE_ENTITY_MARK = "LIVE_ENTITY_MARK";
    public static final String WEB_PUBACCOUNT_MARK = "WEB_PUBACCOUNT_MARK";

    /**
     * The recent-contacts fragment created in showRecentView; onActivityResult passes request code
     * 273 results on to it, so it stays null until init has run.
     */
    public ShareFragment fragment;

    /**
     * Values carried under SHARE_MARK. onUserclick also handles the literal marks 8 and 13, and
     * any other value, including the 0 returned when there are no extras, falls to its default
     * branch for system share intents.
     */
    public static final int SHARE_MESSAGE = 1, SHARE_CLOUD_FILE = 2, SHARE_QRCODE = 3,SHARE_FILE =5,
            SHARE_LIVE_MESSAGE =6, SHARE_WEB_PUBACCOUNT_MESSAGE = 7,
            SHARE_CARD = 10, SHARE_APPLET = 11, SHARE_CHOOSE_USERORGROUP = 12;

    /**
     * Shares a bare YYMessageContent taken from MESSAGE_CONTENT_MARK, without the YYMessage around
     * it, so processMessageContentUserClick receives a null message.
     */
    public static final int SHARE_MESSAGE_CONTENT = 9;

    /**
     * Compared case-insensitively with each URI scheme in handleSendMultiple, so only file-scheme
     * URIs are sent there.
     */
    private static final String SCHEME_FILE = "file";

    /**
     * When this extra is present, handleSendText skips URL detection and sends a "schemeMessage"
     * card that uses this URL.
     */
    public static final String EXTRA_URL = "EXTRA_URL";

    public static final String EXTRA_IMG = "EXTRA_IMG";

    public static final String EXTRA_TIP = "tip";

    /**
     * 分享的二维码地址
     *
     * @return 分享的二维码地址
     */
    public String getQrcodePath() {
        // Returns null when the extra is absent; the QR branch treats null and empty the same way
        // and then does nothing.
        return getIntent().getStringExtra(QRCODE_MARK);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // Hides the soft keyboard at start so the search bar placed in the top bar does not open
        // the keyboard before the user taps it.
        setContentView(R.layout.activity_im_share);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        
        // Registration is needed for onEventMainThread to receive SearchBarCancelEvent; onDestroy
        // unregisters, so the two calls must stay paired.
        EventBus.getDefault().register(this);
        
        showRecentView();
    }

    @Override
    protected Class<?> getTopbarLeftFunc() {
        // The top bar's left button is ShareBackFunc instead of the default back handling.
        return ShareBackFunc.class;
    }

    /**
     * 获取标识
     *
     * @return 标识
     */
    public int getShareMark() {
        // Guards both the intent and its extras, so a launch with no extras yields 0 and is
        // handled as a plain system share in onUserclick.
        if(getIntent() != null && getIntent().getExtras() != null) {
            return  getIntent().getExtras().getInt(SHARE_MARK, 0);
        }
        return 0;
    }

    /**
     * 切换到最近联系人界面
     */
    private void showRecentView() {
        // The fragment's search bar is created with this activity as its context and placed in the
        // top bar, next to the fragment's list.
        fragment = new ShareFragment();
        changeFragment(fragment, fragment.getClass().getSimpleName());
        addMiddleRightView(fragment.getSearchBar(ShareActivity.this));
    }

    /**
     * 切换通讯页面
     *
     * @param fragment
     * @param tag
     */
    @Override
    public void changeFragment(UserFragment fragment, String tag) {
        // Puts the fragment in single-tap mode, with no multi-select and custom clicks on, and
        // sets this activity as its listener, so a tap on a row reaches onUserclick and not the
        // fragment's own behaviour.
        fragment.setActivity(this);
        fragment.setSelect(false);
        fragment.setCustomClick(true);
        fragment.setUserSelectListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.share_frame, fragment,
                tag);
        // Each fragment is added to the back stack, so the first fragment already counts as one
        // entry; onKeyDown pops only when more than one is stacked and otherwise finishes.
        fragmentTransaction.addToBackStack((String) null);
        fragmentTransaction.commit();
    }

    /**
     * 打开选择联系人页面
     */
    public void openSelectUserPage() {
        Bundle bundle = new Bundle();
        // The current time in milliseconds serves as a unique selector id; it goes both to
        // startSelectUser and into the bundle as extra_selector_id, so the answer can be matched
        // to this request.
        String requestCode = String.valueOf(System.currentTimeMillis());
        startSelectUser(requestCode);
        bundle.putString("nav_title", getString(R.string.im_create_chat));
        bundle.putInt("model", 1);
        bundle.putString("extra_selector_id", requestCode);
        ArrayList<String> userSelected = new ArrayList<String>();
        // The signed-in user is passed as already selected, and extra_selected_del false is meant
        // to keep that entry from being removed in the picker.
        userSelected.add(UserInfoManager.getInstance().getUserInfo().toString());
        bundle.putBoolean("extra_selected_del", false);
        bundle.putStringArrayList("extra_selected_list", userSelected);

        // The dispatcher builds the contact-picker intent and hands it back through onJump, and
        // the activity then starts it for REQUEST_SELECT_USER.
        DispatchManager.getInstance().dispatchEvent(DispatchAction.SELECT_CONTACTS, this,
                bundle, new IJumpCallBack() {
                    @Override
                    public void onJump(Intent intent) {
                        startActivityForResult(intent, REQUEST_SELECT_USER);
                    }
                });
    }

    /**
     * 搜索页面选择用户回调
     */
    @Override
    protected void processUserSelect(List<ISelectUser> users) {
        // The superclass runs first; an empty or null list then ends here with nothing sent.
        super.processUserSelect(users);

        if (users == null || users.size() <= 0)
            return;

        // One picked user is wrapped in a YYUser and sent through onUserclick, the same path as a
        // tap in the list.
        if (users.size() == 1) {
            YYUser selectUser = new YYUser();
            selectUser.setUserId(users.get(0).getId());
            selectUser.setAvatar(users.get(0).getAvatar());
            selectUser.setName(users.get(0).getName());
            onUserclick(selectUser);
        } else {
            // Every picked id, the current user included if present, is passed to group creation.
            List<String> memUserIds = new ArrayList<String>();
            for (ISelectUser user : users) {
                memUserIds.add(user.getId());
            }
            StringBuilder sbName = new StringBuilder();
            int i = 0;
            // Builds the new group's name from at most five member names, skipping the current
            // user and joining them with "、". For example, picks self, B and C give "B、C". The i >
            // 4 test comes before the self check, so skipped entries do not count towards the
            // five.
            for (ISelectUser user : users) {
                if (i > 4) {
                    break;
                }
                if (user.getId().equals(YYIMSessionManager.getInstance().getUserId())) {
                    continue;
                }
                YYUser tempUser = YYIMChatManager.getInstance().queryUser(user.getId());
                if (i == 0) {
                    sbName.append(tempUser.getName());
                } else {
                    sbName.append("、");
                    sbName.append(tempUser.getName());
                }
                i++;
            }
            // Falls back to "群组" when only the current user was picked, which leaves the name
            // builder empty.
            String name = TextUtils.isEmpty(sbName.toString()) ? "群组" : sbName.toString();
            // The group is created with an empty first argument; the locally built name is used
            // only for the YYChatGroup handed to onUserclick on success.
            YYIMChatManager.getInstance().createChatGroupAndInvite("", memUserIds, new YYIMCallBack() {
                @Override
                public void onError(final int code, final String description) {
                    // The callback may come off the main thread, so the toast and dialog dismissal
                    // are posted to the UI thread; isShowDialog is reset on both outcomes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showShort(getActivity(), description);
                            dismissProgressDialog();
                            isShowDialog = false;
                        }
                    });
                }

                @Override
                public void onProgress(int progress, String msgId) {
                }

                @Override
                public void onSuccess(final Object obj) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            YYChatGroup chatgroup = new YYChatGroup();
                            // The success object is cast to String and used as the new group id,
                            // after which sending goes on as if the group had been tapped.
                            chatgroup.setChatGroupId((String) obj);
                            chatgroup.setChatGroupName(name);
                            onUserclick(chatgroup);
                            dismissProgressDialog();
                            isShowDialog = false;
                        }
                    });
                }
            });
        }
    }

    private void showTextConfirmDialog(IUser user, CharSequence content, ShareDialog.OnCustomDialogClickListener listener){
        // Shows the tip line by default.
        showTextConfirmDialog(user, content, true, listener);
    }
    private void showTextConfirmDialog(IUser user, CharSequence content, boolean showTip, ShareDialog.OnCustomDialogClickListener listener){
        // getActivity may return another activity held by ShareCustomClickManager; the dialog is
        // skipped if that activity is finishing or destroyed, so a late call adds no window to a
        // dead activity.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed())
            return;
        ShareDialog.ShareDialogBuild build = new ShareDialog.ShareDialogBuild(activity);
        build.setContent(content).setPositiveButtonClickListener(listener).setUser(user).setShowTip(showTip);
        build.createTextShare().show();
    }

    /**
     * Same lifecycle guard as the text dialog; imageUrl may be a remote URL or a local path,
     * depending on the caller.
     */
    private void showImageConfirmDialog(IUser user, String imageUrl, ShareDialog.OnCustomDialogClickListener listener){
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed())
            return;
        ShareDialog.ShareDialogBuild build = new ShareDialog.ShareDialogBuild(getActivity());
        build.setImageUrl(imageUrl).setPositiveButtonClickListener(listener).setUser(user);
        build.createImageShare().show();
    }
    /**
     * Uses coverUrl as the still preview and keeps videoUrl for the video itself;
     * processMessageContentUserClick passes the thumbnail URL and the full file URL.
     */
    private void showVideoConfirmDialog(IUser user, String coverUrl, String videoUrl, ShareDialog.OnCustomDialogClickListener listener){
        ShareDialog.ShareDialogBuild build = new ShareDialog.ShareDialogBuild(getActivity());
        build.setImageUrl(coverUrl).setVideoUrl(videoUrl).setPositiveButtonClickListener(listener).setUser(user);
        build.createVideoShare().show();
    }

    @Override
    public void onUserclick(final IUser user) {
        // All work runs on the UI thread through TaskUtil, because processUserSelect's
        // group-creation callback also calls this method.
        TaskUtil.runOnUiThread(this, new Runnable() {
            @Override
            public void run() {
                if (user == null || TextUtils.isEmpty(user.getId()))
                    return;
                // Team, deal and scene group kinds are each checked against ChatGroupHandler's
                // banned state; a banned target gets a toast and nothing is sent. Other ids skip
                // these checks.
                if (JUMPHelper.isTeamChatGroup(user.getId())) {
                    if (ChatGroupHandler.getInstance().isBanned(user.getId())) {
                        com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_muting_not_send));
                        return;
                    }
                }
                if (JUMPHelper.isDealChatGroup(user.getId())) {
                    if (ChatGroupHandler.getInstance().isBanned(user.getId())) {
                        com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_muting_not_send));
                        return;
                    }
                }
                if (JUMPHelper.isSenceGroup(user.getId())) {
                    if (ChatGroupHandler.getInstance().isBanned(user.getId())) {
                        com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_muting_not_send));
                        return;
                    }
                }
                switch (getShareMark()) {
                    case SHARE_FILE:{
                        // The preview text comes from the message entity, but the forward uses the
                        // attachment id, name, type and size of FILE_ENTITY_MARK, so both extras
                        // must be present for this mark.
                        if(getMessageEntity() == null) {
                            return;
                        }
                        showTextConfirmDialog(user, IMMessageUtil.genChatContent(getActivity(),
                                getMessageEntity().getChatContent(), getFontSize()), new ShareDialog.OnCustomDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, String remark) {
                                String chatType = user instanceof IGroupUser ? "groupchat" : "chat";
                                YYIMChatManager.getInstance().forwardFile(user.getId(), chatType,
                                        getFileEntity().getAttachId(), getFileEntity().getFileName(),
                                        getFileEntity().getFileType(), getFileEntity().getFileSize(), remark, null);
                                finish();
                                com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_forword_success));
                            }
                        });

                    }break;
                    case SHARE_MESSAGE:

                        // The branches below run in a fixed order: combined-message card, then
                        // one-by-one list, then combined list, then single message. Each returns
                        // once its dialog is shown, so only the first present extra is used.
                        if(getMessageEntity() == null && getCombineEntity() == null && getOneByOneMessages() == null && getCombineMessage() == null) {
                                return;
                        }
                        if(getCombineMessage() != null) {
                            // The combined message's resource path is used as the image preview;
                            // the forward sends its pid and id, not its content.
                            String resPath = getCombineMessage().getResPath();
                            showImageConfirmDialog(user, resPath, new ShareDialog.OnCustomDialogClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, String remark) {
                                    String chatType = user instanceof IGroupUser ? "groupchat" : "chat";
                                    YYIMChatManager.getInstance().forwarCombineMessage(getCombineMessage().getPid(), getCombineMessage().getId(), user.getId(), chatType, remark);
                                    finish();
                                    com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_forword_success));
                                }
                            });
                            return;
                        }
                        if(getOneByOneMessages() != null) {
                            // The tip string is filled with the number of messages, so three
                            // messages give the tip with "3" in it.
                            showTextConfirmDialog(user, String.format(getString(R.string.im_one_by_one_forword_tip),
                                    String.valueOf(getOneByOneMessages().size())), new ShareDialog.OnCustomDialogClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, String remark) {
                                    String chatType = user instanceof IGroupUser ? "groupchat" : "chat";
                                    YYIMChatManager.getInstance().forwardMessages(user.getId(), chatType, remark, getOneByOneMessages());
                                    finish();
                                    com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_forword_success));
                                    // ImEvent(1, false) is posted after the list and combined
                                    // forwards only, not after the other forward kinds.
                                    EventBus.getDefault().post(new ImEvent(1, false));
                                }
                            });
                            return;
                        }
                        if(getCombineEntity() != null) {
                            showTextConfirmDialog(user, getString(R.string.im_combine_forword_tip) + getCombineTitle(), new ShareDialog.OnCustomDialogClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, String remark) {
                                    String chatType = user instanceof IGroupUser ? "groupchat" : "chat";
                                    // Sends the whole list as one combined message with the title
                                    // and content extras; getCombineTitle is also appended to the
                                    // tip, so a missing title shows as "null" there.
                                    YYIMChatManager.getInstance().combineForwardMessageList(user.getId(), chatType, remark, getCombineTitle(), getCombineContent(), getCombineEntity());
                                    finish();
                                    com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_forword_success));
                                    EventBus.getDefault().post(new ImEvent(1, false));
                                }
                            });
                            return;
                        }
                        YYMessage message = getMessageEntity();
                        YYMessageContent messageContent = message.getChatContent();
                        // GIFs use the path from IMHelper.getGifLocalPath, all other files the
                        // message's res_local, so the forwarded content points at a local copy
                        // along with the thumbnail path below.
                        if (JUMPHelper.isGif(messageContent.getFileExtension())) {
                            messageContent.setLocalFilePath(IMHelper.getGifLocalPath(message));
                        } else {
                            messageContent.setLocalFilePath(message.getRes_local());
                        }
                        messageContent.setLocalThumbPath(message.getRes_thumb_local());
                        processMessageContentUserClick(user, messageContent, message);
                        break;
                    case SHARE_MESSAGE_CONTENT:
                        processMessageContentUserClick(user, getMessageContent(), null);
                        break;
                    case SHARE_CLOUD_FILE:

                        // No confirmation dialog here: every non-directory item is forwarded at
                        // once with its cloud file id and a File built from its path.
                        String userId = user.getId();
                        if (getCloudFileEntity() != null) {
                            for (FileItem fileItem : getCloudFileEntity()) {
                                if (!fileItem.isDir()) {
                                    File file = new File(fileItem.getFilePath());
                                    String chatType = user instanceof IGroupUser ? "groupchat" : "chat";
                                    YYIMChatManager.getInstance().forwardCloudFile(userId, chatType, fileItem.getCloudFileId(), file);
                                }
                            }
                            // The toast appears only when the list extra exists, but the activity
                            // finishes either way.
                            com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_forword_success));
                        }
                        finish();
                        break;
                    case SHARE_QRCODE:

                        // An empty path ends here and leaves the picker open; the click handler
                        // checks the path again before sending.
                        if(TextUtils.isEmpty(getQrcodePath())) {
                            return;
                        }
                        showImageConfirmDialog(user, getQrcodePath(), new ShareDialog.OnCustomDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, String remark) {
                                String userId = user.getId();
                                if (!TextUtils.isEmpty(getQrcodePath())) {
                                    // Sent as a one-item path array; the flag is false here, while
                                    // sendMessage passes true for shared images.
                                    YYIMChatManager.getInstance().sendImageMessage(userId, new String[]{getQrcodePath()}, user instanceof IGroupUser ? "groupchat" : "chat", remark, false, null);
                                    finish();
                                    com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_share_success));
                                }
                            }
                        });
                        break;
                    case SHARE_LIVE_MESSAGE:
                        // When the entity is null nothing is shown and the activity stays open.
                        final YYAppBusinessEntity businessEntity = getLiveEntity();
                        if (businessEntity != null) {
                            JSONObject jsonObject = new JSONObject();
                            // customData that parses is kept as is. For a value like "abc",
                            // parsing throws and it is replaced by an object with only senderName
                            // and meetingId. Empty customData ends up as "{}", because the empty
                            // JSONObject is written back.
                            if (!TextUtils.isEmpty(businessEntity.getCustomData())) {
                                try {
                                    jsonObject = JSONObject.parseObject(businessEntity.getCustomData());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    jsonObject = new JSONObject();
                                    //容错处理
                                    jsonObject.put("senderName", UserInfoManager.getInstance().getUserName());
                                    jsonObject.put("meetingId", businessEntity.getFrom_id());
                                }
                            }
                            businessEntity.setCustomData(jsonObject.toJSONString());
                            String msgTips = getString(R.string.recent_share) + " " + businessEntity.getTitle();
                            // The tip is the "recent share" string, a space, then the entity
                            // title.
                            showTextConfirmDialog(user, msgTips, new ShareDialog.OnCustomDialogClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which, String remark) {
                                    String chatType = user instanceof IGroupUser ? "groupchat" : "chat";
                                    YYIMChatManager.getInstance().sendBussinessMessage(user.getId(), chatType, businessEntity, remark, null);
                                    com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_invite_success));
                                    finish();
                                }
                            });
                        }

                        break;
                    case SHARE_WEB_PUBACCOUNT_MESSAGE:

                        if(getWebPubaccountEntity() == null) {
                            return;
                        }
                        String msgTips1 = getString(R.string.recent_share) + " " + getWebPubaccountEntity().getTitle();
                        showTextConfirmDialog(user, msgTips1, new ShareDialog.OnCustomDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, String remark) {
                                // The entity is read again from the intent at click time; if it is
                                // missing then, the dialog has no effect and the activity stays
                                // open.
                                YYAppBusinessEntity businessEntity = getWebPubaccountEntity();
                                if (businessEntity != null) {
                                    String chatType = user instanceof IGroupUser ? "groupchat" : "chat";
                                    YYIMChatManager.getInstance().sendBussinessMessage(user.getId(), chatType, businessEntity, remark, null);
                                    com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_share_success));
                                    // ShareEvent(200, 0) is posted only after a public-account
                                    // share, and before finish.
                                    EventBus.getDefault().post(new ShareEvent(200, 0));
                                    finish();
                                }
                            }
                        });

                        break;
                    case 8:
                        // Mark 8 forwards a library file. Its download URL is used where other
                        // file forwards pass an attachment id, and its fid is passed as the last
                        // argument.
                        DownloadFileInfo libraryFileInfo = getLibraryFileEntity();
                        if(libraryFileInfo == null) {
                            return;
                        }
                        showTextConfirmDialog(user, libraryFileInfo.getName(), new ShareDialog.OnCustomDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, String remark) {
                                String chatType = user instanceof IGroupUser ? "groupchat" : "chat";
                                YYIMChatManager.getInstance().forwardFile(user.getId(), chatType,
                                        libraryFileInfo.getDownUrl(), libraryFileInfo.getName(),
                                        libraryFileInfo.getExt(), libraryFileInfo.getSize(), remark, libraryFileInfo.getFid());
                                ToastUtil.showShort(context, R.string.im_forword_success);
                                finish();
                            }
                        });

                        break;
                    case SHARE_CARD: {
                        // The card's image, name and source id come from the intent extras; the
                        // name shows in the preview after the "recent card" string.
                        final String imgurl = getIntent().getStringExtra(EXTRA_IMG);
                        final String name = getIntent().getStringExtra(EXTRA_FROM_NAME);
                        final String from_id = getIntent().getStringExtra(EXTRA_FROM_ID);
                        showTextConfirmDialog(user, getString(R.string.recent_card) + name, new ShareDialog.OnCustomDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, String remark) {
                                // The card is built only on confirm, with extend type
                                // "cardMessage" and the name used as both title and content.
                                YYAppBusinessEntity yyAppBusinessEntity = new YYAppBusinessEntity();
                                yyAppBusinessEntity.setTitle(name);
                                yyAppBusinessEntity.setIcon(imgurl);
                                yyAppBusinessEntity.setFrom_id(from_id);
                                yyAppBusinessEntity.setExtend_type("cardMessage");
                                yyAppBusinessEntity.setContent(name);
                                String chatType = user instanceof IGroupUser ? "groupchat" : "chat";
                                YYIMChatManager.getInstance().sendBussinessMessage(user.getId(), chatType, yyAppBusinessEntity, remark, new YYIMCallBack() {
                                    @Override
                                    public void onError(int code, String description) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                com.galnovex.chaoke.base.esn.util.ToastUtil.showShortToast(getActivity(), getString(R.string.share_fail_alert) + description);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onProgress(int progress, String msgId) {
                                    }

                                    @Override
                                    public void onSuccess(Object obj) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                com.galnovex.chaoke.base.esn.util.ToastUtil.showShortToast(getActivity(), R.string.share_sucess);
                                                finish();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                        break;
                    }
                    case SHARE_APPLET: {
                        // The applet bean comes from APPLET_CONTENT_MARK, and its show image is
                        // used directly as the preview.
                        final AppletBean appletBean = (AppletBean) getIntent().getSerializableExtra(APPLET_CONTENT_MARK);
                        showImageConfirmDialog(user, appletBean.getShowImg(), new ShareDialog.OnCustomDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, String remark) {
                                // The progress dialog stays up until the upload callback runs on
                                // the main handler.
                                showProgressDialog("");
                                //文件路径
                                String filename;
                                String tempPath = appletBean.getShowImg();
                                // Builds a temporary file in the external cache dir, named by a
                                // random UUID without dashes and ending in the source image's
                                // extension.
                                filename = UUID.randomUUID().toString().replaceAll("-","");
                                File dir = new File(ESNBaseApplication.getContext().getExternalCacheDir().getAbsolutePath());
                                File pictureFile = new File(dir, filename + "." + FileUtil.getFileType(tempPath));
                                filename = pictureFile.getPath();
                                // Only non-GIF images are scaled down to the screen size and
                                // recompressed, with 250 passed to compressAndGenImage. If this
                                // throws, tempPath keeps the original image, which is then
                                // uploaded.
                                if (!TextUtils.isEmpty(filename) && !filename.toLowerCase().endsWith(".gif")) {//如果是gif,避免内存溢出
                                    Bitmap bitmap = BitmapUtils.getSmallBitmapForPath(ESNBaseApplication.getContext(), tempPath,
                                            DensityUtils.getScreenWidth(ESNBaseApplication.getContext()) , DensityUtils.getScreenHeight(ESNBaseApplication.getContext()));
                                    try {
                                        BitmapUtils.compressAndGenImage(bitmap, filename, 250);
                                        tempPath = filename;
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The uploaded image's result string becomes the card's image on
                                // success. On error the card is still sent with an empty image,
                                // and the same success toast is shown, so the card is sent either
                                // way.
                                YYIMChatManager.getInstance().uploadCloudFileWithRes("", tempPath, MessageResUploadTask.MediaType.image, new YYIMCallBack<String>() {
                                    @Override
                                    public void onSuccess(final String data) {
                                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgressDialog();
                                                YYIMChatManager.getInstance().sendMiniProgramBusinessShareMessage(user, appletBean.getAppId(), appletBean.getUrl(),
                                                        appletBean.getAppName(), appletBean.getSubTitle(), appletBean.getIcon(), data, appletBean.getCustomData());
                                                finish();
                                                com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_forword_success));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(int i, String s) {
                                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgressDialog();
                                                YYIMChatManager.getInstance().sendMiniProgramBusinessShareMessage(user, appletBean.getAppId(), appletBean.getUrl(),
                                                        appletBean.getAppName(), appletBean.getSubTitle(), appletBean.getIcon(), "", appletBean.getCustomData());
                                                finish();
                                                com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_forword_success));
                                            }
                                        });
                                    }

                                    @Override
                                    public void onProgress(int i, String s) {

                                    }
                                });
                            }
                        });
                        break;
                    }
                    case SHARE_CHOOSE_USERORGROUP: {
                        // No dialog: the chosen target goes back to the caller with RESULT_OK, as
                        // type 1 plus groupId for groups or type 0 plus userId otherwise.
                        if (user instanceof IGroupUser) {
                            Intent i = new Intent();
                            i.putExtra("type",1);
                            i.putExtra("groupId",user.getId());
                            setResult(RESULT_OK, i);
                            finish();
                        } else {
                            Intent i = new Intent();
                            i.putExtra("type",0);
                            i.putExtra("userId", user.getId());
                            setResult(RESULT_OK, i);
                            finish();
                        }

                        break;
                    }
                    case 13:
                        // Mark 13 shows the library file name as a preview but sends nothing
                        // itself; it returns the chosen target under EXTRA_USER and the typed
                        // remark under EXTRA_TIP.
                        DownloadFileInfo info = getLibraryFileEntity();
                        if(info == null) {
                            return;
                        }
                        showTextConfirmDialog(user, info.getName(), new ShareDialog.OnCustomDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, String remark) {
                                Intent i = new Intent();
                                i.putExtra(EXTRA_USER, user);
                                i.putExtra(EXTRA_TIP, remark);
                                setResult(RESULT_OK, i);
                                finish();
                            }
                        });
                        break;
                    default: {
                        // Handles intents from other apps. For ACTION_SEND with a MIME type,
                        // non-empty EXTRA_TEXT goes to handleSendText and anything else to
                        // handleSendStream. ACTION_VIEW needs data with a path. Any other intent
                        // leaves the tap with no effect.
                        Intent intent = getIntent();
                        String action = intent.getAction();
                        String type = intent.getType();

                        if (Intent.ACTION_SEND.equals(action) && type != null) {
                                if (!TextUtils.isEmpty(intent.getStringExtra(Intent.EXTRA_TEXT))) {
                                handleSendText(user, intent); // 处理返回的文本
                            } else {
                                handleSendStream(user, intent); // 处理返回的资源
                            }
                        } else if (Intent.ACTION_VIEW.equals(action) && intent != null && intent.getData() != null && intent.getData().getPath() != null) {
                            handleUri(user, intent, intent.getData());
                        }
                    }
                }
            }
        });
    }

    private void processMessageContentUserClick(IUser user, final YYMessageContent yyMessageContent, YYMessage message) {
        // Sets the content's from field to 0 and clears its fid before forwarding. The valid fid
        // is kept in the local fId and used only in the file branch further down.
        yyMessageContent.setFrom(0);
        //如果：文件的FID有效，取消息中的fid
        String fId = FileMessageHandler.isFidValid(message, yyMessageContent.getFileSysVersion()) ? yyMessageContent.getFid() : "";
        yyMessageContent.setFid("");
        // For content types 8 and 10 the preview URL is the full attachment URL plus ".thumb.jpg";
        // for type 10 the full URL is passed separately as the video.
        String url = JUMPHelper.getFullFilePath(yyMessageContent.getAttachId());
        if (yyMessageContent.getType() == 8 || yyMessageContent.getType() == 10) {
            url = url + ".thumb.jpg";
        }
        if (yyMessageContent.getType() == 8 || yyMessageContent.getType() == 128) {
            if (yyMessageContent.getType() == 128) {
                // Type 128 previews a static-map image request built from longitude, latitude,
                // zoom and the URI-encoded address. The address is cut to 16 characters, so a
                // 30-character address shows only its first 16.
                String position = yyMessageContent.getLongitude() + "," + yyMessageContent.getLatitude();
                String address = yyMessageContent.getAddress();
                if (!TextUtils.isEmpty(address) && address.length() > 16) {
                    address = address.substring(0, 16);
                }
                url = "http://restapi.amap.com/v3/staticmap?markers=mid,0xFF0000,A:"
                        + position + "&location=" + position + "&size=400*340&labels="
                        + Uri.encode(address) + ",1,1,14,0xFF0000,0xffffff:" + position + "&zoom="
                        + yyMessageContent.getZoom() + "&key=" + ESNUrlConstants.AMAP_WEB_KEY;
            }
            showImageConfirmDialog(user, url, new ShareDialog.OnCustomDialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, String remark) {
                    String chatType = user instanceof IGroupUser ? "groupchat" : "chat";
                    // Image-like and video content is forwarded with a fresh id and a null
                    // ForwardInfo.
                    YYIMChatManager.getInstance().forward(IDMaker.makeId(), user.getId(), chatType, remark, yyMessageContent, null);
                    finish();
                    com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_forword_success));
                }
            });
        } else if (yyMessageContent.getType() == 10) {
            showVideoConfirmDialog(user, url, JUMPHelper.getFullFilePath(yyMessageContent.getAttachId()), new ShareDialog.OnCustomDialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, String remark) {

                    String chatType = user instanceof IGroupUser ? "groupchat" : "chat";
                    YYIMChatManager.getInstance().forward(IDMaker.makeId(), user.getId(), chatType, remark, yyMessageContent, null);
                    finish();
                    com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_forword_success));
                }
            });
        } else {
            showTextConfirmDialog(user, IMMessageUtil.genChatContent(getActivity(), yyMessageContent, getFontSize()), new ShareDialog.OnCustomDialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, String remark) {
                    String chatType = user instanceof IGroupUser ? "groupchat" : "chat";
                    // One pid is made for this forward and shared by the ForwardInfo and every
                    // nested message, so collectFidMap can link each file to this send.
                    String pid = IDMaker.makeId();
                    ForwardInfo forwardInfo = new ForwardInfo();
                    if (yyMessageContent.getType() == 15) {
                        // For type 15 each nested message takes the pid and has its fids
                        // collected. Nested content types 4 and 17 take the current edit
                        // permission, 17 also loses its share code, and their content string is
                        // rebuilt from the changed object.
                        for (YYCombineMessage combineMessage : yyMessageContent.getMessages()) {
                            combineMessage.setPid(pid);
                            YYIMChatManager.collectFidMap(pid, combineMessage, forwardInfo);
                            if (combineMessage.getContentType() == 4 || combineMessage.getContentType() == 17) {
                                combineMessage.getMessageContent().setFileEdit(WpsManager.getInstance().hasEditPermission());
                                if (combineMessage.getContentType() == 17) {
                                    combineMessage.getMessageContent().setFileShareCode(null);
                                }
                                combineMessage.setContent(YYMessageContent.parseContent(combineMessage.getMessageContent(), true));
                            }
                        }
                    } else if (yyMessageContent.getType() == 4 || yyMessageContent.getType() == 17) {
                        // parseInt falls back to 0, so an empty fId (say the fid was invalid) or a
                        // non-numeric one is recorded as a no-fid item under a new id. A positive
                        // value such as "12345" is added as a fid.
                        if (StringUtil.parseInt(fId, 0) <= 0) {//如果：处于outbox中，或通过其他端消息同步过来的没有fid的文件缺失的情况
                            forwardInfo.addNoFidMsg(IDMaker.makeId(), yyMessageContent);
                        } else {
                            forwardInfo.addFid(fId);
                        }
                        //转发默认判断是否有打开文件的权限，进行文件转发设置
                        yyMessageContent.setFileEdit(WpsManager.getInstance().hasEditPermission());
                    }
                    YYIMChatManager.getInstance().forward(pid, user.getId(), chatType, remark, yyMessageContent, forwardInfo);
                    finish();
                    com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_forword_success));
                }
            });
        }
    }

    private Activity getActivity() {
        // Dialogs and toasts go to the activity held by ShareCustomClickManager when one is set,
        // and to this activity otherwise.
        if(ShareCustomClickManager.getInstance().getActivity() != null) {
            return ShareCustomClickManager.getInstance().getActivity();
        }
        return this;
    }

    @Override
    public void finish() {
        // Also finishes the activity held by ShareCustomClickManager when it is a different one,
        // so both close together after a send.
        if(ShareCustomClickManager.getInstance().getActivity() != null && !ShareCustomClickManager.getInstance().getActivity().equals(this)){
            ShareCustomClickManager.getInstance().getActivity().finish();
        }
        super.finish();
    }

    /**
     * 获取字体大小
     *
     * @return
     */
    private int getFontSize() {
        // The list_content dimension is converted to pixels and cut to int; it sets the text size
        // of previews built by genChatContent.
        return (int) context.getResources().getDimension(R.dimen.list_content);
    }

    /**
     * 分享的直播名
     *
     * @return
     */
    public String getLiveName() {
        return getIntent().getStringExtra(LIVE_NAME_MARK);
    }

    /**
     * 分享的直播实体
     *
     * @return
     */
    public YYAppBusinessEntity getLiveEntity() {
        // These getters read from the extras bundle each time they are called, so onUserclick and
        // the dialog callbacks get a new look at the intent rather than a cached value.
        return (YYAppBusinessEntity) getIntent().getExtras().getSerializable(LIVE_ENTITY_MARK);
    }

    /**
     * 分享的公共号实体
     *
     * @return
     */
    public YYAppBusinessEntity getWebPubaccountEntity() {
        return (YYAppBusinessEntity) getIntent().getExtras().getSerializable(WEB_PUBACCOUNT_MARK);
    }

    /**
     * 分享的文件
     *
     * @return
     */
    public YYChatGroupMedias.Media getFileEntity() {
        return (YYChatGroupMedias.Media) getIntent().getExtras().getSerializable(FILE_ENTITY_MARK);
    }

    /**
     * 分享的消息
     *
     * @return
     */
    public YYMessage getMessageEntity() {
        return (YYMessage) getIntent().getExtras().getSerializable(MESSAGE_ENTITY_MARK);
    }

    /**
     * 分享的消息内容
     *
     * @return
     */
    public YYMessageContent getMessageContent() {
        return (YYMessageContent) getIntent().getExtras().getSerializable(MESSAGE_CONTENT_MARK);
    }

    /**
     * 分享的文件库文件
     *
     * @return
     */
    public DownloadFileInfo getLibraryFileEntity() {
        return (DownloadFileInfo) getIntent().getExtras().getSerializable(LIBRARY_FILE_ENTITY_MARK);
    }

    /**
     * 分享的云盘文件
     *
     * @return
     */
    public List<FileItem> getCloudFileEntity() {
        // An unchecked cast; the list elements are only treated as FileItem when the cloud-file
        // branch iterates over them.
        return (List<FileItem>) getIntent().getExtras().getSerializable(CLOUD_FILE_ENTITY_MARK);
    }

    /**
     * 转发的聊天记录
     * @return
     */
    public List<YYMessage> getCombineEntity() {
        // Any exception on read or cast turns into null, so a wrong type under this key makes the
        // SHARE_MESSAGE branch skip the combined list.
        try {
            return (List<YYMessage>) getIntent().getSerializableExtra(COMBINE_ENTITY_MARK);
        } catch (Exception e) {
            return null;
        }
    }

    public YYCombineMessage getCombineMessage() {
        return (YYCombineMessage) getIntent().getSerializableExtra(COMBINE_MESSAGE_ENTITY_MARK);
    }

    /**
     * 转发的聊天记录的Title
     * @return
     */
    public String getCombineTitle() {
        return getIntent().getStringExtra(COMBINE_TITLE_MARK);
    }

    /**
     * 转发的聊天记录的内容
     * @return
     */
    public String getCombineContent() {
        return getIntent().getStringExtra(COMBINE_CONTENT_MARK);
    }


    /**
     * 逐条转发的聊天记录
     * @return
     */
    public List<YYMessage> getOneByOneMessages() {
        // The list size is shown in the confirm tip, and the list itself is passed unchanged to
        // forwardMessages.
        return (List<YYMessage>)getIntent().getSerializableExtra(ONE_BY_ONE_MESSAGE_ENTITY_MARK);
    }

    /**
     * 分享的网络会议成员
     * @return
     */
    public YYVoipMember getNetMeeting() {
        // Returns null when the extra is absent; otherwise the stored object is cast to
        // YYVoipMember.
        if(getIntent().getSerializableExtra(NET_MEETING_MARK) == null) {
            return null;
        }
        return (YYVoipMember) getIntent().getSerializableExtra(NET_MEETING_MARK);
    }

    private void handleSendText(IUser user, Intent intent) {
        // Without EXTRA_URL, the text is searched for a web address. For "Read this " followed by
        // an address, the address becomes httpUrl and the text is cut to "Read this ". With
        // nothing before the address, EXTRA_SUBJECT is used as the text.
        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
        String url = intent.getStringExtra(EXTRA_URL);
        if (StringUtil.isEmptyOrNull(url)) {
            Matcher mc = Util.isContaintUrl(sharedText);
            if (mc.find()) {
                String httpUrl = sharedText.subSequence(mc.start(), mc.end()).toString();
                sharedText = sharedText.substring(0, mc.start());
                if(TextUtils.isEmpty(sharedText)) {
                    sharedText = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                }
                if (!TextUtils.isEmpty(httpUrl)) {
                    processAndSendShareUrl(user, httpUrl, sharedText);
                    return;
                }
            }
            // Text with no address, or a match that gave no URL, is handled as a stream when
            // EXTRA_STREAM is set. Otherwise it is sent as plain text, type 2 in sendMessage.
            if (intent.getParcelableExtra(Intent.EXTRA_STREAM) != null) {
                handleSendStream(user, intent);
            } else {
                final String finalSharedText = sharedText;
                showTextConfirmDialog(user, sharedText, new ShareDialog.OnCustomDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, String remark) {
                        if (!TextUtils.isEmpty(finalSharedText)) {
                            sendMessage(user, finalSharedText, 2, remark);
                            com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_share_success));
                        }
                        // The chat with the target is opened even when the text was empty and
                        // nothing was sent.
                        startChatActivity(user);
                        finish();
                    }
                });
            }
        } else {
            String title = intent.getStringExtra(Intent.EXTRA_TITLE);
            String imgUrl = intent.getStringExtra(EXTRA_IMG);
            String from_name = intent.getStringExtra(EXTRA_FROM_NAME);
            String from_id = intent.getStringExtra(EXTRA_FROM_ID);
            // The scheme-share path sends from type "-10001" together with the caller's name, id,
            // title and image extras.
            String form_type = "-10001";
            processSharUrl(user, sharedText, url, title, imgUrl, from_name, from_id, form_type);
        }
    }

    private void processSharUrl(final IUser user, final String content, final String url, final String title, final String imageUrl, final String from_name,
                                final String from_id, final String from_type) {
        // The preview is the "recent share" string and the content. The card is sent with extend
        // type "schemeMessage" and the URL from EXTRA_URL.
        String sendText = getString(R.string.recent_share) + " " + content;
        showTextConfirmDialog(user, sendText, new ShareDialog.OnCustomDialogClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, String remark) {
                showProgressDialog("");
                sendBusinessShareMessage(user, url, title, content, imageUrl, remark, "schemeMessage", from_name, from_id, from_type);
                dismissProgressDialog();
                startChatActivity(user);
                com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_share_success));
                finish();
            }
        });
    }


    /**
     * 处理并发送分享url
     *
     * @param httpUrl 分享的url
     */
    private void processAndSendShareUrl(final IUser user, final String httpUrl, final String content) {
        showProgressDialog("");
        // Parsing the page needs the network, so it runs on the IM thread pool while a progress
        // dialog shows, and the result is posted back to the UI thread.
        IMThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String title;
                String shareContent;
                String imgUrl = "";
                UrlDocmentParseUtils.ShareModle model = UrlDocmentParseUtils.parse(httpUrl);
                // Title fallback order: page title, then the text before the URL. The content
                // falls back to the title, and the image stays empty when the page gives none.
                if (model == null || TextUtils.isEmpty(model.getTitle())) {
                    title = content;
                } else {
                    title = model.getTitle();
                }
                if (model == null || TextUtils.isEmpty(model.getContent())) {
                    shareContent = title;
                } else {
                    shareContent = model.getContent();
                }
                if (model != null && !TextUtils.isEmpty(model.getImgUrl())) {
                    imgUrl = model.getImgUrl();
                }
                final String finalTitle = title;
                final String finalShareContent = shareContent;
                final String finalImgUrl = imgUrl;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dismissProgressDialog();
                        // The dialog is skipped if the target activity went away during the parse;
                        // isDestroyed is only checked above JELLY_BEAN_MR1.
                        if(getActivity().isFinishing() || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
                            return;
                        }
                        String sendText = getString(R.string.recent_share) + " "  + finalTitle;
                        showTextConfirmDialog(user, sendText, new ShareDialog.OnCustomDialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, String remark) {
                                // Sent with extend type "shareMessage", an empty from name, and
                                // "0" for from id and from type.
                                sendBusinessShareMessage(user, httpUrl, finalTitle, finalShareContent, finalImgUrl, remark, "shareMessage", "", "0", "0");
                                dismissProgressDialog();
                                startChatActivity(user);
                                com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_share_success));
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 发送分享消息
     *
     * @param url     分享地址
     * @param title   标题
     * @param content 内容
     * @param imgUrl  图片地址
     */
    private void sendBusinessShareMessage(IUser user, String url, String title, String content, String imgUrl, String remark,
                                          String extendType, String from_name, String from_id, String from_type) {
        // Fills the card from the arguments and adds the current user's qz id and user id from
        // UserInfoManager. The null callback means the caller gets no success or error report.
        boolean group = user instanceof IGroupUser;
        YYAppBusinessEntity yyAppBusinessEntity = new YYAppBusinessEntity();
        yyAppBusinessEntity.setExtend_type(extendType);
        yyAppBusinessEntity.setFrom_name(from_name);
        yyAppBusinessEntity.setQz_id(UserInfoManager.getInstance().getQzId() + "");
        yyAppBusinessEntity.setUrl(url);
        yyAppBusinessEntity.setIcon(imgUrl);
        yyAppBusinessEntity.setTitle(title);
        yyAppBusinessEntity.setContent(content);
        yyAppBusinessEntity.setFrom_id(from_id);
        yyAppBusinessEntity.setFrom_type(from_type);
        yyAppBusinessEntity.setUserid(String.valueOf(UserInfoManager.getInstance().getMuserId()));
        YYIMChatManager.getInstance().sendBussinessMessage(user.getId(), group ? "groupchat" : "chat", yyAppBusinessEntity, remark, null);

    }

    private void handleSendStream(IUser user, Intent intent) {
        // EXTRA_STREAM is read as a single Uri; a missing stream gives null, which handleUri
        // treats as a text share.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        handleUri(user, intent, uri);
    }

    /**
     * 处理返回uri
     *
     * @param intent
     * @param uri
     */
    private void handleUri(IUser user, Intent intent, Uri uri) {
        if (uri != null) {
            String path = null;
            try {
                // A SecurityException while resolving the path is only logged, and path stays
                // null.
                path = FileUtils.getFilePath(context, uri);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            // A path inside the app's own data directory is dropped, so those files are never
            // offered or sent.
            if (isPrivateDataPath(path)) {
                path = null;
            }
            // A null path is checked as an empty string, so it is never an image and goes to the
            // file preview branch.
            if (FileUtil.isImage(path != null ? path.toLowerCase() : "")) {
                final String finalPath = path;
                showImageConfirmDialog(user, path, new ShareDialog.OnCustomDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, String remark) {
                        if (!TextUtils.isEmpty(finalPath)) {
                            sendMessage(user, finalPath, 8, remark);
                            com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_share_success));
                        }
                        startChatActivity(user);
                        finish();
                    }
                });
            } else {
                final String finalPath1 = path;
                showTextConfirmDialog(user, getString(R.string.im_files2) + FileUtils.getFileName(path), new ShareDialog.OnCustomDialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, String remark) {
                        // A null or empty path sends nothing, but the chat still opens and the
                        // activity finishes after confirm.
                        if (!TextUtils.isEmpty(finalPath1)) {
                            sendMessage(user, finalPath1, 4, remark);
                            com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_share_success));
                        }
                        startChatActivity(user);
                        finish();
                    }
                });
            }
        } else {
            // With no URI, EXTRA_TEXT is shown and sent as text; a null text skips sending but
            // still opens the chat.
            final String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
            showTextConfirmDialog(user, sharedText, new ShareDialog.OnCustomDialogClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, String remark) {
                    if (sharedText != null) {
                        sendMessage(user, sharedText, 2, remark);
                        com.galnovex.chaoke.base.esn.util.ToastUtil.showToast(context, getString(R.string.im_share_success));
                    }
                    startChatActivity(user);
                    finish();
                }
            });
        }
    }

    /**
     * 发送多个文件
     *
     * @param intent
     */
    private void handleSendMultiple(IUser user, Intent intent) {
        // Only file-scheme URIs outside the private data directory are sent, each as a file with
        // an empty remark and no confirmation dialog.
        List<Uri> uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (uriList != null) {
            for (Uri uri : uriList) {
                if (SCHEME_FILE.equalsIgnoreCase(uri.getScheme()) && !isPrivateDataPath(uri.getPath())) {
                    sendMessage(user, uri.getPath(), 4, "");
                }
            }
        }
    }

    /**
     * 判断路径是否位于本应用的私有数据目录内
     *
     * @param path 文件路径
     * @return 位于私有数据目录内返回true
     */
    private boolean isPrivateDataPath(String path) {
        // Empty or null paths count as not private, so callers must handle them apart from this
        // check.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // Both sides are made canonical, so ".." parts and symlinks are resolved before
            // comparing. Appending the separator stops a sibling such as dataDir + "2/file" from
            // matching the dataDir prefix. If either path cannot be resolved, it counts as
            // private.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * 发送消息
     *
     * @param content 消息
     * @param type    消息类型
     */
    private void sendMessage(IUser user, String content, int type, String remark) {
        // Type 4 sends a file path, type 8 a one-image path array, and any other type, 2 in this
        // class, a text message with an empty fourth argument.
        boolean group = user instanceof IGroupUser;
        if (type == 4) {
            YYIMChatManager.getInstance().sendFileMessage(user.getId(), content, group ? "groupchat" : "chat", remark, null);
        } else if (type == 8) {
            YYIMChatManager.getInstance().sendImageMessage(user.getId(), new String[]{content}, group ? "groupchat" : "chat", remark, true, null);
        } else {
            YYIMChatManager.getInstance().sendTextMessage(user.getId(), content, group ? "groupchat" : "chat", "", remark, null);
        }
    }

    @Override
    protected Object getTopbarTitle() {
        // The live share shows the live name, or an empty title when there is none; the card share
        // and all other marks use fixed string resources.
        if (getShareMark() == SHARE_LIVE_MESSAGE) {
            return TextUtils.isEmpty(getLiveName()) ? "" : getLiveName();
        } else if(getShareMark() == SHARE_CARD) {
            return R.string.share_card;
        }  else {
            return R.string.forward;
        }
    }

    private void startChatActivity(IUser user) {
        // Opens the chat with the target, passing its id and "groupchat" or "chat". CLEAR_TOP
        // reuses an existing ChatActivity in this task.
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("EXTRA_CHAT_GROUP_ID", user.getId());
        if (user instanceof IGroupUser) {
            intent.putExtra("EXTRA_CHAT_GROUP_TYPE", "groupchat");
        } else {
            intent.putExtra("EXTRA_CHAT_GROUP_TYPE", "chat");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * 触摸返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first back key event, not repeats. It pops a stacked fragment or
        // finishes, and posts ShareEvent(-1, 0) either way, as cancelling the search bar does.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                getSupportFragmentManager().popBackStack();
            } else {
                finish();
            }
            EventBus.getDefault().post(new ShareEvent(-1,0));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 273 are passed on to the recent-contacts fragment; all
        // others stop at the superclass.
        if (requestCode == 273 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onEventMainThread(SearchBarCancelEvent event) {
        // Cancelling the search bar posts the same ShareEvent(-1, 0) as the back key.
        EventBus.getDefault().post(new ShareEvent(-1, 0));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, ending the registration made in init.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean isAlreadyExistsMembers(String id) {
        // This activity keeps no selection: the fragment runs with setSelect(false), and each of
        // these listener calls returns false.
        return false;
    }

    @Override
    public boolean isUserSelected(String id) {
        return false;
    }

    @Override
    public boolean selectAll(ArrayList<IUser> users, boolean isSelect) {
        return false;
    }

    @Override
    public boolean selectChange(IUser user, boolean selected) {
        return false;
    }
}
