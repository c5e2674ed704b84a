package com.galnovex.sns.im.activity.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.selrivo.youpu.library.ChooseFileActivity;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.manager.DataCollectionManager;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.vo.AppAuthorizeData;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.AlbumPhotoActivity;
import com.galnovex.sns.im.activity.CameraRecordActivity;
import com.galnovex.sns.im.activity.RelayActivity;
import com.galnovex.sns.im.activity.videochat.VideoTypeChooseDialog;
import com.galnovex.sns.im.base.BaseFragment;
import com.galnovex.sns.im.contract.ChatContract;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;
import com.galnovex.sns.im.manager.YYIMUIProviderHandler;
import com.galnovex.sns.im.manager.esn.ESNApiHandler;
import com.galnovex.sns.im.ui.emoji.view.AntiFastClickAppExtendClickedListener;
import com.galnovex.sns.im.ui.emoji.view.AppExtendLinearLayout;
import com.galnovex.sns.im.util.AudioPlayerManager;
import com.galnovex.sns.im.util.JUMPHelper;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：聊天	Fragment
 */
public class ChatFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener
        , PullToRefreshBase.OnRefreshListener<ListView>,
        VoiceRecognize.VoiceRecognizeListener, ChatAdapterOpertionListener {

    private AppAuthorizeData.AppAuthorizeInfo appAuthorizeInfo;

    private ChatContract.IPresenter mChatPresenter;

    private Map<String, YYMessage> map = new HashMap<String, YYMessage>();

    private boolean isHonourRain = false;

    protected volatile boolean isAdmin = false;
    protected volatile boolean isOwner = false;

    private VoiceRecognize mVoiceRecognize;

    private VideoTypeChooseDialog videoChatTypeChoosedialog;

    private AppExtendLinearLayout mExtendView;

    private String chatgroupId = "";

    /**
     * Builds the items of the extend panel and installs its click handler. Items show in the order
     * they are added here. Every item map must carry the "chat_extend_type" key with a
     * ChatExtendType value, because the handler below casts that value and switches on it.
     */
    private void initExtendViewUI() {
        FragmentActivity activity = getActivity();
        // A detached fragment has no activity and no resources, and the getResources and getString
        // calls below need both. So building stops here, and the panel keeps whatever list it had
        // before.
        if (activity == null) {
            return;
        }

        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        //公众号、服务号会话的特殊处理--只显示图片、地理位置两项;
        if (getChatType().equals("pubaccountchat")) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_IMG);
            map.put("chat_extend_icon", R.drawable.chat_application_album);
            map.put("chat_extend_name", getResources().getString(R.string.chat_extend_image));
            lstImageItem.add(map);

            HashMap<String, Object> map1 = new HashMap<>();
            map1.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_GPS);
            map1.put("chat_extend_icon", R.drawable.chat_application_location);
            map1.put("chat_extend_name", getResources().getString(R.string.chat_extend_location));
            lstImageItem.add(map1);
        } else { //文件传输助手;
            // A chat with the user's own id gets only image, recording and file. Every entry after
            // this branch (video chat, card, honour, location, phone, schedule, etc.) is left out.
            if (JUMPHelper.isOwn(getChatGroupId())) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_IMG);
                map.put("chat_extend_icon", R.drawable.chat_application_album);
                map.put("chat_extend_name", getResources().getString(R.string.chat_extend_image));
                lstImageItem.add(map);

                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_VIDEO);
                map1.put("chat_extend_icon", R.drawable.chat_application_camera);
                map1.put("chat_extend_name", getString(R.string.im_record));
                lstImageItem.add(map1);

                HashMap<String, Object> map2 = new HashMap<>();
                map2.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_FILE);
                map2.put("chat_extend_icon", R.drawable.chat_application_file);
                map2.put("chat_extend_name", getResources().getString(R.string.chat_extend_appendix));
                lstImageItem.add(map2);
            } else {
                HashMap<String, Object> map = new HashMap<>();
                map.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_IMG);
                map.put("chat_extend_icon", R.drawable.chat_application_album);
                map.put("chat_extend_name", getResources().getString(R.string.chat_extend_image));
                lstImageItem.add(map);

                HashMap<String, Object> map1 = new HashMap<>();
                map1.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_VIDEO);
                map1.put("chat_extend_icon", R.drawable.chat_application_camera);
                map1.put("chat_extend_name", getString(R.string.im_record));
                lstImageItem.add(map1);

                HashMap<String, Object> map2 = new HashMap<>();
                map2.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_VIDEO_CHAT);
                map2.put("chat_extend_icon", R.drawable.chat_application_video_chat);
                map2.put("chat_extend_name", getString(R.string.chat_extend_video_chat));
                lstImageItem.add(map2);

                HashMap<String, Object> map3 = new HashMap<>();
                map3.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_FILE);
                map3.put("chat_extend_icon", R.drawable.chat_application_file);
                map3.put("chat_extend_name", getResources().getString(R.string.chat_extend_appendix));
                lstImageItem.add(map3);

                HashMap<String, Object> map4 = new HashMap<String, Object>();
                map4.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_CARD);
                map4.put("chat_extend_icon", R.drawable.chat_application_card);
                map4.put("chat_extend_name",
                        getResources().getString(R.string.chat_extend_card));
                lstImageItem.add(map4);

                //因为文件助手没有这个功能，故放到else里面
                if (JUMPHelper.isTrainGroup(chatgroupId) && (isAdmin || isOwner)) {
                    HashMap<String, Object> map5 = new HashMap<String, Object>();
                    map5.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_DRAW);
                    map5.put("chat_extend_icon", R.drawable.chat_application_draw);
                    map5.put("chat_extend_name",
                            getString(R.string.train_group_draw));
                    lstImageItem.add(map5);

                    HashMap<String, Object> map6 = new HashMap<String, Object>();
                    map6.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_ANSWER);
                    map6.put("chat_extend_icon", R.drawable.chat_application_answer);
                    map6.put("chat_extend_name",
                            getString(R.string.train_group_answer));
                    lstImageItem.add(map6);

                    HashMap<String, Object> map7 = new HashMap<String, Object>();
                    map7.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_CHOOSE);
                    map7.put("chat_extend_icon", R.drawable.chat_application_choose);
                    map7.put("chat_extend_name",
                            getString(R.string.train_group_select));
                    lstImageItem.add(map7);

                    HashMap<String, Object> map8 = new HashMap<String, Object>();
                    map8.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_NOTE);
                    map8.put("chat_extend_icon", R.drawable.chat_application_note);
                    map8.put("chat_extend_name", getString(R.string.train_group_notes));
                    lstImageItem.add(map8);
                }

                // hasHonorPower() is asked twice: here for the red packet, and again further down
                // for the warm entry. Both entries appear together unless the answer changes
                // between the two calls.
                if (hasHonorPower()) {
                    HashMap<String, Object> honour_packet = new HashMap<>();
                    honour_packet.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_HONOUR_REDPACKET);
                    honour_packet.put("chat_extend_icon", R.drawable.honor_default);
                    honour_packet.put("chat_extend_name", getHonourTip());
                    lstImageItem.add(honour_packet);
                }

                HashMap<String, Object> map9 = new HashMap<>();
                map9.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_GPS);
                map9.put("chat_extend_icon", R.drawable.chat_application_location);
                map9.put("chat_extend_name", getResources().getString(R.string.chat_extend_location));
                lstImageItem.add(map9);

                HashMap<String, Object> map10 = new HashMap<>();
                map10.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_AUTO_INPUT);
                map10.put("chat_extend_icon", R.drawable.chat_application_audio_input);
                map10.put("chat_extend_name", getResources().getString(R.string.chat_extend_audio));
                lstImageItem.add(map10);

                if (getChatType().equals("groupchat")) {
                    HashMap<String, Object> relay = new HashMap<>();
                    relay.put("chat_extend_type", ChatExtendType.RELAY);
                    relay.put("chat_extend_icon", R.drawable.chat_application_relay);
                    relay.put("chat_extend_name", getResources().getString(R.string.relay));
                    lstImageItem.add(relay);
                }

                if (hasHonorPower()) {
                    HashMap<String, Object> honour_warm = new HashMap<>();
                    honour_warm.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_WARM);
                    honour_warm.put("chat_extend_icon", R.drawable.chat_application_warm);
                    honour_warm.put("chat_extend_name", getResources().getString(R.string.chat_extend_warm));
                    lstImageItem.add(honour_warm);
                }

                if (isDuduShow()) {
                    HashMap<String, Object> map11 = new HashMap<>();
                    map11.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_TAlk);
                    map11.put("chat_extend_icon", R.drawable.chat_application_phone);
                    map11.put("chat_extend_name", getResources().getString(R.string.chat_extend_phone));
                    lstImageItem.add(map11);
                }

                if (getChatType().equals("groupchat")) {
                    HashMap<String, Object> mapSchedule = new HashMap<String, Object>();
                    mapSchedule.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_SCHEDULE);
                    mapSchedule.put("chat_extend_icon", R.drawable.chat_application_schedule);
                    mapSchedule.put("chat_extend_name", getResources().getString(R.string.chat_extend_schedule));
                    lstImageItem.add(mapSchedule);

                    // Meeting and task each need the presenter flag and a team group. Both are
                    // tested inside the groupchat branch, so another chat type never shows them
                    // even when the flags are on.
                    if (mChatPresenter.isShowMeetingApp() && isTeamChatGroup()) {
                        HashMap<String, Object> meeting = new HashMap<>();
                        meeting.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_MEETING);
                        meeting.put("chat_extend_icon", R.drawable.chat_application_meeting);
                        meeting.put("chat_extend_name", getResources().getString(R.string.chat_extend_meeting));
                        lstImageItem.add(meeting);
                    }
                    if (mChatPresenter.isShowTaskApp() && isTeamChatGroup()) {
                        HashMap<String, Object> task = new HashMap<>();
                        task.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_TASK);
                        task.put("chat_extend_icon", R.drawable.chat_application_task);
                        task.put("chat_extend_name", getResources().getString(R.string.app_task));
                        lstImageItem.add(task);
                    }


                }

                if (isTeamChatGroup()) {
                    HashMap<String, Object> map12 = new HashMap<String, Object>();
                    map12.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_EMAIL);
                    map12.put("chat_extend_icon", R.drawable.chat_application_memail);
                    map12.put("chat_extend_name",
                            getString(R.string.chat_extend_memail));
                    lstImageItem.add(map12);
                }

                // Vote is not limited to groupchat, only to the presenter flag and a team group.
                if (mChatPresenter.isShowVoteApp() && isTeamChatGroup()) {
                    HashMap<String, Object> vote = new HashMap<>();
                    vote.put("chat_extend_type", ChatExtendType.CHAT_EXTEND_VOTE);
                    vote.put("chat_extend_icon", R.drawable.chat_application_vote);
                    vote.put("chat_extend_name", getResources().getString(R.string.app_vote));
                    lstImageItem.add(vote);
                }
            }
        }
        // The list is set before the listener. Clicks resolve their item through the adapter, so
        // the adapter must already hold these maps.
        mExtendView.setLstImageItem(lstImageItem);


        mExtendView.setOnItemClickedListener(new AntiFastClickAppExtendClickedListener() {
            @Override
            public void onValidClick(AdapterView<?> parent,
                                     View v, int position, long id) {
                // The adapter items are the maps built above, which makes this cast hold. An item
                // without "chat_extend_type" would make the switch throw on the null.
                @SuppressWarnings("unchecked")
                Map<String, Object> map = (Map<String, Object>) parent.getAdapter().getItem(position);
                // This stays null unless one of the training-group cases finds its app. A null or
                // empty URL makes those taps do nothing.
                String redirectUrl = null;

                switch ((ChatExtendType) map.get("chat_extend_type")) {
                    case CHAT_EXTEND_IMG: {
                        // When the storage check fails, this tap opens nothing. The album is only
                        // started once the permission is held.
                        if (checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {
                            Intent intent = new Intent(getFragmentActivity(), AlbumPhotoActivity.class);
                            intent.putExtra("IS_SHOWEDIT", true);
                            // The album result comes back to onActivityResult with request code 1.
                            // This code and the one handled there must stay the same.
                            startActivityForResult(intent, 1);
                        }
                    }
                    break;
                    case CHAT_EXTEND_VIDEO:
                        //拍摄小视频
                        startActivityForResult(new Intent(getActivity(), CameraRecordActivity.class), 8);
                        // The recorder slides in from the bottom. The 0 gives the current screen
                        // no exit animation.
                        getActivity().overridePendingTransition(R.anim.activity_in_bottom, 0);
                        break;
                    case CHAT_EXTEND_CARD: {
                        selectUserAndSendCard();
                    }
                    break;
                    case CHAT_EXTEND_VIDEO_CHAT: {
                        // The dialog is made once and reused on later taps. The panel is hidden
                        // after it opens so the two are not shown together.
                        if (videoChatTypeChoosedialog == null) {
                            videoChatTypeChoosedialog = new VideoTypeChooseDialog(getActivity(), ChatFragment.this);
                        }
                        videoChatTypeChoosedialog.showDialog();
                        hideAppExtend();
                    }
                    break;
                    case CHAT_EXTEND_FILE: {
                        Intent intent = new Intent(getFragmentActivity(), ChooseFileActivity.class);
                        startActivityForResult(intent, 3);
                    }
                    break;
                    case CHAT_EXTEND_GPS: {
                        Bundle bundle = new Bundle();
                        // The map chooser gets exactly one of two extras, picked by ISYINGXIAO:
                        // "PersonalLetter" set to "chat", or "option_mode" set to 1.
                        if (ESNUrlConstants.ISYINGXIAO)
                            bundle.putString("PersonalLetter", "chat");
                        else
                            bundle.putInt("option_mode", 1);

                        // The dispatcher only builds the intent. The fragment starts it itself, so
                        // the chosen place returns to this fragment with request code 37124.
                        DispatchManager.getInstance().dispatchEvent(DispatchAction.CHOOSE_MAP, getFragmentActivity(), bundle, new IJumpCallBack() {
                            @Override
                            public void onJump(Intent intent) {
                                startActivityForResult(intent, 37124);
                            }
                        });
                    }
                    break;
                    case CHAT_EXTEND_ACT: {
                        if (appAuthorizeInfo == null) {
                            return;
                        }
                        mChatPresenter.onOpenHonourUrl(appAuthorizeInfo.getActDetail(), getChatType(), getChatGroupQzid(), getChatGroupId());
                    }
                    break;
                    case CHAT_EXTEND_WARM: {
                        // Returning here ends the click handling. Without authorization info, the
                        // warm page is not opened.
                        if (appAuthorizeInfo == null) {
                            return;
                        }
                        mChatPresenter.onOpenHonourUrl(appAuthorizeInfo.getWarmDetail(), getChatType(), getChatGroupQzid(), getChatGroupId());
                    }
                    break;
                    case CHAT_EXTEND_HONOUR_REDPACKET:
                        // This entry clears isHonourRain before checkAndOpenHonourPage runs. The
                        // flag keeps that value until another entry sets it.
                        isHonourRain = false;
                        checkAndOpenHonourPage(v);
                        break;
                    case CHAT_EXTEND_HONOUR_RAIN:
                        isHonourRain = true;
                        checkAndOpenHonourPage(v);
                        break;
                    case CHAT_EXTEND_MEETING: {
                        openMeeting();
                        // The event is recorded after the meeting page is asked to open, and it is
                        // recorded even if opening does nothing.
                        DataCollectionManager.getInstance().batchCollectionData("1002", "click", "", "meeting|chat_more");
                    }
                    break;
                    case CHAT_EXTEND_TASK: {
                        openTask();
                        // Task records two events, a click and a view, under the same id and
                        // source.
                        DataCollectionManager.getInstance().batchCollectionData("1046", "click", "", "task|chat_more");
                        DataCollectionManager.getInstance().batchCollectionData("1046", "view", "", "task|chat_more");

                    }
                    break;
                    case CHAT_EXTEND_VOTE:
                        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openVotePage(getActivity(), mChatPresenter.getVoteApp(), getChatGroupId());
                        break;
                    case CHAT_EXTEND_TAlk:
                        if (isFileTransferAssistant()) {
                            if (checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
                                // 停止播放
                                AudioPlayerManager.getInstance().stop();

                                // One VoiceRecognize is made lazily and shared by the phone and
                                // audio-input entries. Its listener is set only once, at creation.
                                if (mVoiceRecognize == null) {
                                    mVoiceRecognize = new VoiceRecognize(getFragmentActivity());
                                    mVoiceRecognize.setOnRecognizeListener(ChatFragment.this);
                                }

                                mVoiceRecognize.startRecognize();
                            }
                        } else {
                            startMultiCall();
                        }
                        break;
                    case CHAT_EXTEND_AUTO_INPUT: {
                        // When the microphone check fails, recognition is not started.
                        if (checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
                            // 停止播放
                            AudioPlayerManager.getInstance().stop();

                            if (mVoiceRecognize == null) {
                                mVoiceRecognize = new VoiceRecognize(getFragmentActivity());
                                mVoiceRecognize.setOnRecognizeListener(ChatFragment.this);
                            }

                            mVoiceRecognize.startRecognize();
                        }
                    }
                    break;
                    case CHAT_EXTEND_EMAIL: {
                        sendMemail();
                    }
                    break;
                    case CHAT_EXTEND_CHOOSE:
                        // Choose, answer, draw and note all follow one pattern. They look up their
                        // app on the presenter and open its redirect URL, and they are skipped
                        // when the app or its URL is missing. The activity is passed in a
                        // WeakReference, which does not keep it alive.
                        if (mChatPresenter.getChoiceApp() != null) {
                            redirectUrl = mChatPresenter.getChoiceApp().getRedirectUrl();
                        }
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            mChatPresenter.openTrainGroupApp(new WeakReference<>(getActivity()),
                                    getChatGroupQzid(),
                                    getChatGroupId(),
                                    redirectUrl);
                        }
                        break;
                    case CHAT_EXTEND_ANSWER:
                        if (mChatPresenter.getAnswerApp() != null) {
                            redirectUrl = mChatPresenter.getAnswerApp().getRedirectUrl();
                        }
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            mChatPresenter.openTrainGroupApp(new WeakReference<>(getActivity()),
                                    getChatGroupQzid(),
                                    getChatGroupId(),
                                    redirectUrl);
                        }
                        break;
                    case CHAT_EXTEND_DRAW:
                        if (mChatPresenter.getDrawApp() != null) {
                            redirectUrl = mChatPresenter.getDrawApp().getRedirectUrl();
                        }
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            mChatPresenter.openTrainGroupApp(new WeakReference<>(getActivity()),
                                    getChatGroupQzid(),
                                    getChatGroupId(),
                                    redirectUrl);
                        }
                        break;
                    case CHAT_EXTEND_NOTE:
                        if (mChatPresenter.getNoteApp() != null) {
                            redirectUrl = mChatPresenter.getNoteApp().getRedirectUrl();
                        }

                        if (!TextUtils.isEmpty(redirectUrl)) {
                            mChatPresenter.openTrainGroupApp(new WeakReference<>(getActivity()),
                                    getChatGroupQzid(),
                                    getChatGroupId(),
                                    redirectUrl);
                        }
                        break;
                    case RELAY:
                        RelayActivity.start(getActivity(), ChatFragment.this, getChatGroupId(), null, 1, "#接龙\n", false, 100);
                        break;
                    case CHAT_EXTEND_SCHEDULE:
                        // The event is recorded before the create-schedule page is opened.
                        DataCollectionManager.getInstance().batchCollectionData("-3", "click", "", "schedule|chat_more");
                        // 创建日程
                        YYIMUIProviderHandler.getInstance().getEsnPageProvider().openCreateSchedulePage(getFragmentActivity(), "", 0L, null, getChatGroupId(), 1, 2);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Decides whether the phone entry is shown. It is always false unless the language is zh-CN,
     * the chat is not the file transfer assistant, and the version is not free.
     */
    private boolean isDuduShow() {
        if (!MultiLanguageUtil.getInstance().languageIsZHCN() || isFileTransferAssistant() || ESNApiHandler.getInstacne().isFreeVersion()) {
            return false;
        } else {
            // For team, scene and training groups, the answer is the presenter's isShowDuduApp().
            // The language, assistant and version conditions tested again inside this branch
            // already hold after the first guard.
            if (isTeamChatGroup() || JUMPHelper.isSenceGroup(chatgroupId) || JUMPHelper.isTrainGroup(chatgroupId)) {
                if (MultiLanguageUtil.getInstance().languageIsZHCN() && !isFileTransferAssistant() && !ESNApiHandler.getInstacne().isFreeVersion()) {
                    if (mChatPresenter.isShowDuduApp()) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // For any other chat, the entry shows only when the provider finds an app with id
                // 185.
                return YYIMUIProviderHandler.getInstance().getEsnApieProvider().queryAppById(String.valueOf(185)) != null ? true : false;
            }
        }
    }

}
