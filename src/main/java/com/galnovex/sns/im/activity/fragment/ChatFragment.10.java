package com.galnovex.sns.im.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.media.audio.recorder.mp3.AudioRecorder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galderel.http.download.DownloadFileInfo;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.FileModel;
import com.galnovex.chaoke.base.esn.data.UserData;
import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.util.InputMethodUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.vo.TalkMember;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.videochat.VideoChatPresenter;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.manager.chatgroup.ChatGroupRepository;
import com.galnovex.sns.im.entity.FileItem;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYFile;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYUser;
import com.galnovex.sns.im.entity.avatar.IUser;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.widget.ShareDialog;
import com.galnovex.sns.im.util.AudioPlayerManager;
import com.galnovex.sns.im.util.NickNameTextUtils;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

/**
 * 聊天fragment
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener,
        PullToRefreshBase.OnRefreshListener<ListView>,
        VoiceRecognize.VoiceRecognizeListener, ChatAdapterOpertionListener {

    AudioRecorder thread;
    private String audioFilePath;
    private EditText mChatEditText;
    private List<String> mediaList;
    private Button mRecordBtn;
    private ImageView mRecordWave;
    private RelativeLayout mRecordProcess;

    private ChatContract.IPresenter mChatPresenter;
    private String chatType;
    private boolean isCancelRecord = false;
    private boolean mIsSoftInputShow = false;

    private String mMultiVideoChatMediaType;

    private Map<String, String> atUser = new HashMap<>();

    /**
     * Builds a text share dialog for the given user and content. The given listener handles the
     * positive button.
     */
    private void showTextConfirmDialog(final IUser user , CharSequence content, final Activity activity, final ShareDialog.OnCustomDialogClickListener onCustomDialogClickListener) {
        final ShareDialog.ShareDialogBuild textDialogBuild = new ShareDialog.ShareDialogBuild(activity);
        textDialogBuild.setContent(content).setPositiveButtonClickListener(onCustomDialogClickListener).setUser(user);
        textDialogBuild.createTextShare().show();
    }

    private void addAtTextToEdit(IUser user , String flag){
        String content = user.getName();
        if (user instanceof YYUser) {
            // For a YYUser, the shown name joins the name with the nickname.
            content = NickNameTextUtils.joinNameWithNickName(user.getName(), ((YYUser) user).getNickName());
        }
        // Only the "@" flag records the name-to-id mapping. Other flags insert text only.
        if (!TextUtils.isEmpty(flag) && flag.equals("@")) {
            addAt(content, user.getId());
        }
        StringBuilder sb = new StringBuilder(mChatEditText.getText());
        // The inserted text is flag, name and a trailing space. With flag "@", name "Tom" and the
        // cursor at 5, "@Tom " is inserted and the cursor moves to 10.
        content = flag + content + " ";
        int index = mChatEditText.getSelectionStart();
        sb.insert(index, content);
        mChatEditText.setText(sb);
        mChatEditText.setSelection(index + content.length());
        if (!InputMethodUtil.isKeyBoardShown(getView())) {
            InputMethodUtil.openInputMethod(mChatEditText);
        }
        mChatEditText.requestFocus();
    }

    private void addAt(String atUserName, String atUserId){
        // Keys carry the "@" prefix, so the same display name maps to one id, and a later put
        // replaces the earlier one.
        atUser.put("@" + atUserName, atUserId);
    }

    private void addRevokeTextToEdit(YYMessage msg){
        final String appendContent = msg.getChatContent().getMessage();
        StringBuilder sb = new StringBuilder(mChatEditText.getText());
        final int index = mChatEditText.getSelectionStart();
        sb.insert(index, appendContent);
        mChatEditText.setText(sb);
        mChatEditText.setSelection(appendContent.length() + index);
        // The soft keyboard is opened only when it is not already showing.
        if (!mIsSoftInputShow) {
            Util.showInputMethod(getActivity());
        }
        hideExtendField(); // 撤回消息时隐藏拓展区

        // 从撤回的消息中获取@的人
        List<String> atUsers = msg.getChatContent().getAtUser();
        // With no mentioned users, only the text is restored.
        if (atUsers == null || atUsers.isEmpty()){
            return;
        }
        // The lookups run on the io scheduler and the cursor moves on the main thread. Each
        // resolved name also adds an "@name" to id entry to atUser so the restored mentions keep
        // their ids.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<String> emitter) throws Exception {
                for (String id : atUsers) {
                    // 查找@的人的具体信息
                    if (TextUtils.equals(id, "im_atall")){
                        atUser.put("@"+getString(R.string.all_people), id);
                        emitter.onNext(getString(R.string.all_people));
                        continue;
                    }
                    YYUser yyUser = YYIMChatManager.getInstance().queryUser(id);
                    // A user that cannot be found ends the whole emission, so ids after it get no
                    // mapping and no cursor move.
                    if (yyUser == null){
                        emitter.onComplete();
                        return;
                    }
                    String content = yyUser.getName();
                    // 获取用户的群昵称
                    YYChatGroupMember ym = ChatGroupRepository.getInstance().getChatGroupMemberById(getChatGroupId(), yyUser.getUserId());
                    if (ym != null){
                        content = NickNameTextUtils.joinNameWithNickName(content, ym.getNickName());
                    }
                    atUser.put("@" + content, id);
                    emitter.onNext(content);
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(@NotNull Disposable d) {

            }

            @Override
            public void onNext(@NotNull String content) {
                // 重新定位编辑器中的光标位置
                int position = appendContent.indexOf("@"+ content + " ") + content.length() + 2;
                mChatEditText.setSelection(position);
            }

            @Override
            public void onError(@NotNull Throwable e) {
                // If the lookup fails, the cursor goes to the end of the inserted text, the same
                // place it was set before the lookup.
                mChatEditText.setSelection(index + appendContent.length());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void startVoice(){
        YYIMLogger.d("ChatFragment", "start to record");
        // Without the record-audio permission, nothing is started.
        if(!checkPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO})){
            return;
        }
        // Only one recording at a time. A second start while a recorder exists is ignored.
        if (thread != null){
            return;
        }
        // Any playing audio is stopped first, so playback and recording do not run together.
        AudioPlayerManager.getInstance().stop();
        // Each recording gets its own file in the chat's cache directory, named with a random UUID
        // and the .mp3 extension.
        audioFilePath = YMStorageUtil.getCachePath(64, getChatGroupId()) + File.separator + UUID.randomUUID().toString() + ".mp3";
        thread = new AudioRecorder(audioFilePath, 8000);
        thread.setMaxDuration(60*1000);
        thread.start();
        mRecordProcess.setVisibility(View.VISIBLE);
        ((AnimationDrawable)mRecordWave.getDrawable()).start();
    }

    private void stopVoice(boolean isCanceled){
        // The button label is reset even when no recording is running.
        mRecordBtn.setText(R.string.aio_press_speak_label);
        if (thread == null){
            return;
        }
        try {
            thread.stopRecording(isCanceled, new YYIMCallBack() {
                @Override
                public void onSuccess(Object data) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            stopRecordInner();
                        }
                    });
                }

                @Override
                public void onError(int code, String message) {

                }

                @Override
                public void onProgress(int progress, String msgId) {

                }
            });
        } catch (Exception e) {
            YYIMLogger.e("ChatFragment", "stopVoice error", e);
        }

        // For a stop that is not canceled, cleanup runs here right away and again when the
        // recorder's success callback is posted to the main thread. For a canceled stop, it runs
        // only from that callback.
        if (!isCanceled){
            stopRecordInner();
        }
    }

    private void stopRecordInner(){
        // Clearing the recorder lets startVoice begin a new recording.
        thread = null;
        mRecordProcess.setVisibility(View.GONE);
        ((AnimationDrawable)mRecordWave.getDrawable()).stop();
        // Whether the clip is sent depends on the isCancelRecord field, not on the isCanceled
        // argument of stopVoice.
        if (!isCancelRecord){
            sendAudioMessage();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    mChatEditText.setText("");
                }
                break;
            // Every sending branch returns before sending when the user is muted.
            case 37124://发送位置
                if (null != data) {
                    hideExtendField();
                    if (checkBanned()) {
                        return;
                    }
                    String address = data.getStringExtra("addrstr");
                    // Missing coordinates arrive as -1.0. The zoom defaults to 11 and is truncated
                    // to an int, so 14.7 becomes 14.
                    double latitude = data.getDoubleExtra("latitude", -1.0);
                    double longitude = data.getDoubleExtra("longitude", -1.0);
                    int zoom = (int) data.getFloatExtra("zoom", 11.0F);
                    String subAddress = data.getStringExtra("subAddress");
                    YYIMChatManager.getInstance().sendLocationMessage(getChatGroupId(), "", address, subAddress, latitude, longitude, zoom, getChatType());
                }
                break;
            case 2:
                if (null != data) {
                    hideExtendField();
                    if (checkBanned()) {
                        return;
                    }

                    //发送本地文档
                    YYFile fileModel = (YYFile) data.getSerializableExtra("LOCAL_WORK_DOC");
                    // The document is forwarded with both its URL and a File made from its local
                    // path.
                    File file = new File(fileModel.getFilePath());
                    YYIMChatManager.getInstance().forwardCloudFile(getChatGroupId(), getChatType(), fileModel.getFileUrl(), file);
                }
                break;
            case 3:
                if (null != data) {
                    hideExtendField();
                    if (checkBanned()) {
                        return;
                    }

                    //本地文件
                    List<FileItem> lfileList = (List<FileItem>) data.getSerializableExtra("LOCAL_FILE_LIST");
                    if (lfileList != null && lfileList.size() > 0) {
                        // This flag is shared by every file in the batch. compareAndSet lets only
                        // the first error with code 1100 show the size-limit toast, however many
                        // files fail. The callback may run off the main thread, so the toast is
                        // posted to the main handler.
                        final AtomicBoolean hasExceedLimitSizeFile = new AtomicBoolean(false);
                        for (FileItem model : lfileList) {
                            YYIMChatManager.getInstance().sendFileMessage(getChatGroupId(), model.getFilePath(), getChatType(), new YYIMCallBack() {
                                @Override
                                public void onSuccess(Object data) {

                                }

                                @Override
                                public void onError(int code, String message) {
                                    if (code == 1100) {
                                        if (!hasExceedLimitSizeFile.compareAndSet(false, true)) {
                                            return;
                                        }
                                        ESNBaseApplication.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showLong(getContext(), R.string.file_size_exceed_limit_alert);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onProgress(int progress, String msgId) {

                                }
                            });
                        }
                    }

                    //从外部获取文档
                    ArrayList<DownloadFileInfo> models = (ArrayList<DownloadFileInfo>) data.getSerializableExtra("select_model");
                    if (models != null && models.size() > 0) {
                        for (DownloadFileInfo model : models) {
                            if (model == null) {
                                continue;
                            }
                            String downUrl = "";
                            // A FileModel without a download URL falls back to its file path.
                            // Other items use their download URL as it is, even when empty.
                            if (model instanceof FileModel) {
                                if (!TextUtils.isEmpty(model.getDownUrl())){
                                    downUrl = model.getDownUrl();
                                } else {
                                    downUrl = ((FileModel)model).getFilepath();
                                }
                            } else {
                                downUrl = model.getDownUrl();
                            }
                            YYIMChatManager.getInstance().forwardFile(getChatGroupId(), chatType, downUrl, model.getName(), model.getExt(), model.getSize(), "", model.getFid());
                        }

                    }
                }
                break;
            case 6:
                try{
                    if(null == data){
                        return;
                    }
                    if (checkBanned()) {
                        return;
                    }
                    final List<String> datas = data.getStringArrayListExtra("data2");
                    if (datas != null && datas.size() > 0) {
                        ArrayList<TalkMember> talkMemberList = new ArrayList<>();
                        // Each entry is parsed by UserData.newInstance. A JSONException on any
                        // entry drops the whole selection, because it is caught outside the loop.
                        for(String item : datas) {
                            TalkMember tm = new TalkMember();
                            UserData userData = UserData.newInstance(item);
                            tm.setId(userData.getId());
                            tm.setName(userData.getName());
                            // The first element of the avatar array is taken as the avatar.
                            tm.setAvatar(userData.getAvatars()[0]);
                            tm.setPhone(userData.getMobilePhone());
                            // A member type of 0 is kept, and any other value becomes 1.
                            if(userData.getMemberType() == 0){
                                tm.setMemberType(0);
                            }else {
                                tm.setMemberType(1);
                            }
                            talkMemberList.add(tm);
                        }
                        if (talkMemberList.size() == 0) {
                            return;
                        }

                        RedirectHelper.startTalkCall(getActivity(), 1, talkMemberList);

                    } else {
                        // When "data2" is missing or empty, the parcelable "members" list is used
                        // instead.
                        ArrayList<TalkMember> members = data.getParcelableArrayListExtra("members");
                        if (members != null && members.size() > 0) {
                            RedirectHelper.startTalkCall(getActivity(), 1, members);
                        }
                    }
                }catch (JSONException e){
                    // 成员数据解析失败时忽略
                }
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    if (checkBanned()) {
                        return;
                    }
                    final IUser user = (IUser) data.getSerializableExtra("result_user_at_entity");
                    if (user == null) {
                        return;
                    }
                    // The group nickname is looked up on the io scheduler. The text gets a
                    // trailing space so typing continues after the mention.
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(@NotNull ObservableEmitter<String> emitter) throws Exception {
                            String content = user.getName();
                            YYChatGroupMember ym = ChatGroupRepository.getInstance().getChatGroupMemberById(getChatGroupId(), user.getId());
                            if (ym == null){
                                emitter.onNext(content  + " ");
                                emitter.onComplete();
                                return;
                            }
                            content = NickNameTextUtils.joinNameWithNickName(content, ym.getNickName());
                            content = content + " ";
                            emitter.onNext(content);
                            emitter.onComplete();

                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String content) throws Exception {
                            StringBuilder sb = new StringBuilder(mChatEditText.getText());
                            int index = mChatEditText.getSelectionStart();
                            sb.insert(index, content);
                            // The map key gets its "@" from addAt and is trimmed of the trailing
                            // space, while the inserted text itself has no "@" added here.
                            addAt(content.trim(), user.getId());
                            mChatEditText.setText(sb);
                            // The cursor lands after the trailing space. Inserting "Tom " at 5
                            // puts it at 9.
                            mChatEditText.setSelection(index + content.length());
                            if (!InputMethodUtil.isKeyBoardShown(getView())) {
                                InputMethodUtil.openInputMethod(mChatEditText);
                            }
                        }
                    });
                }
                break;
            case 8:
                if (data == null) {
                    return;
                }
                if (Activity.RESULT_OK == resultCode) {
                    if (checkBanned()) {
                        return;
                    }
                    final int mediaType = data.getIntExtra("media_type", -1);
                    String mediaPath = data.getStringExtra("media_path");
                    // One flag per result, so at most one size-limit toast is shown for it.
                    final AtomicBoolean hasExceedLimitSizeFile = new AtomicBoolean(false);
                    YYIMCallBack callback = new YYIMCallBack() {
                        @Override
                        public void onSuccess(Object data) {

                        }

                        @Override
                        public void onError(int code, String message) {
                            if (code == 1100) {
                                if (!hasExceedLimitSizeFile.compareAndSet(false, true)) {
                                    return;
                                }
                                ESNBaseApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showLong(getContext(), ESNBaseApplication.getContext().getString(R.string.media_size_exceed_limit_alert, 100));
                                    }
                                });
                            }
                        }

                        @Override
                        public void onProgress(int progress, String msgId) {

                        }
                    };
                    // media_type 1 sends a video with the duration extra, or 0 when it is absent.
                    // Every other value, including the missing-value default -1, is sent as a
                    // non-original image and its path is added to mediaList.
                    if (mediaType == 1) {
                        long mediaDuration = data.getLongExtra("video_duration", 0);
                        YYIMChatManager.getInstance().sendVideoMessage(getChatGroupId(), mediaPath, getChatType(), true, mediaDuration, callback);
                    } else {
                        // mediaList is created lazily on the first image.
                        if (mediaList == null) {
                            mediaList = new ArrayList<>();
                        }
                        mediaList.add(mediaPath);
                        YYIMChatManager.getInstance().sendImageMessage(getChatGroupId(), new String[]{mediaPath}, getChatType(), false, callback);
                    }
                }
                break;
            case 1://选择图片
                if (null == data) {
                    YYIMLogger.d("ChatFragment", "selected image data is null");
                    return;
                }
                hideExtendField();

                if (checkBanned()) {
                    return;
                }

                // A result code of 1 carries a recorded video instead of album photos. An empty
                // path sends nothing, and the break skips the photo handling below.
                if (1 == resultCode) {
                    String mVideoPath = data.getStringExtra("EXTRA_VIDEO_PATH");
                    long mVideoTime = data.getLongExtra("EXTRA_VIDEO_DURITION", -1);
                    if (!TextUtils.isEmpty(mVideoPath)) {
                        final AtomicBoolean hasExceedLimitSizeFile = new AtomicBoolean(false);
                        YYIMChatManager.getInstance().sendVideoMessage(getChatGroupId(), mVideoPath,
                                getChatType(), true, mVideoTime, new YYIMCallBack() {
                                    @Override
                                    public void onSuccess(Object data) {

                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        if (code == 1100) {
                                            if (!hasExceedLimitSizeFile.compareAndSet(false, true)) {
                                                return;
                                            }
                                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showLong(getContext(), ESNBaseApplication.getContext().getString(R.string.media_size_exceed_limit_alert, 100));
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onProgress(int progress, String msgId) {

                                    }
                                });
                    }

                    break;
                }

                ArrayList<YYMediaItem> models = (ArrayList<YYMediaItem>) data.getSerializableExtra("ALBUM_PHOTOS");
                YYIMLogger.d("ChatFragment", "selected image data is:" + models);
                boolean isOriginal = data.getBooleanExtra("IS_ORIGANL", false);
                final List<String> pathList = new ArrayList<>();
                for (YYMediaItem mediaItem : models) {
                    pathList.add(mediaItem.getMediaPath());
                }
                final AtomicBoolean hasExceedLimitSizeFile = new AtomicBoolean(false);
                YYIMChatManager.getInstance().sendImageMessage(getChatGroupId(), pathList.toArray(new String[pathList.size()]), getChatType(), isOriginal, new YYIMCallBack() {

                    // These counters belong to this one batch's callback. The summary is logged
                    // once, when successes plus failures equal the number of paths. For example, 3
                    // paths give one log after the third result.
                    private int successCount = 0;
                    private int failedCount = 0;

                    @Override
                    public void onSuccess(Object data) {
                        successCount++;
                        log();
                    }

                    @Override
                    public void onError(int code, String message) {
                        failedCount++;
                        log();
                        if (code == 1100) {
                            if (!hasExceedLimitSizeFile.compareAndSet(false, true)) {
                                return;
                            }
                            ESNBaseApplication.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showLong(getContext(), ESNBaseApplication.getContext().getString(R.string.media_size_exceed_limit_alert, 100));
                                }
                            });
                        }
                    }

                    private void log() {
                        if (successCount + failedCount == pathList.size()) {
                            YYIMLogger.i("ChatFragment", String.format("send image result successCount=%d, errorCount=%d", successCount, failedCount), true);
                        }
                    }

                    @Override
                    public void onProgress(int progress, String msgId) {

                    }
                });
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    ToastUtil.showShort(getFragmentActivity(), getString(R.string.im_forword_success));
                }
                break;
            case 9:
                // Any exception while reading the selection is swallowed.
                try {
                    if(null == data){
                        return;
                    }
                    final List<IUser> selectInvite = (List<IUser>) data.getSerializableExtra("selectUsers");
                    if (selectInvite != null && selectInvite.size() > 0) {

                        ArrayList<String> userList = new ArrayList<>();
                        // Ids are converted with String.valueOf before the multi-party video chat
                        // starts.
                        for(IUser tm: selectInvite) {
                            userList.add(String.valueOf(tm.getId()));
                        }

                        if (userList.size() == 0) {
                            return;
                        }
                        VideoChatPresenter.startMultiVideoChat(getChatGroupId(), mMultiVideoChatMediaType, userList, new YYIMCallBack() {
                            @Override
                            public void onSuccess(Object data) {

                            }

                            @Override
                            public void onError(int code, String message) {
                                // Failures are reported on the main thread with a generic
                                // request-failed toast.
                                ESNBaseApplication.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(ESNBaseApplication.getContext(), R.string.request_failed);
                                    }
                                });
                            }

                            @Override
                            public void onProgress(int progress, String msgId) {

                            }
                        });

                    } else {
                        ArrayList<YYChatGroupMember> members = data.getParcelableArrayListExtra("members");
                        if (members != null && members.size() > 0) {
                        }
                    }
                }catch (Exception e){}
                break;
            default:
                break;
        }
    }


    /**
     * 判断用户是否被禁言
     */
    public boolean checkBanned() {
        // Shows the muted toast and returns true so the caller can stop before sending.
        if (mChatPresenter.isBanned()) {
            ToastUtil.showShort(getContext(), R.string.im_muting_not_send);
            return true;
        }
        return false;
    }
}
