/*
 * Runs the screen for an ongoing multi-party voice call once permissions are granted. It builds
 * the member list with the current user first, followed by the users passed in the intent, and
 * asks the presenter to start the call. The presenter reports back through the View2 callbacks:
 * the session id, and added, removed or ban-toggled members by position. Each callback edits the
 * shared members list and hands it back to the adapter. A broadcast receiver parses JSON call
 * events for this session, then updates each member's state and the header text and timer for the
 * current user's own leg.
 */
package com.selrivo.dudu.activity.multi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.dudu.AppResources;
import com.selrivo.dudu.adapter.MultiMemberAdapter;
import com.selrivo.dudu.activity.PermissionBaseActivity;
import com.selrivo.dudu.bean.CallUser;
import com.selrivo.dudu.bean.DuDuMessage;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.ScollViewGridView;
import com.galnovex.chaoke.base.esn.vo.LoginInfo;
import com.galnovex.sns.im.util.net.YYIMNetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼叫中界面
 */
public class MultiTalkingActivity extends PermissionBaseActivity implements MultiTalkingContract.View2 {
    private LinearLayout container;
    private TextView stateText;
    private Chronometer callTimer;
    private ScollViewGridView memberGrid;
    private ImageView handsFreeButton;
    private ImageView banButton;
    private ImageView hangUpButton;

    private BroadcastReceiver callReceiver;
    private CustomDialog backDialog;
    private CustomDialog networkDialog;

    private MultiMemberAdapter memberAdapter;
    /**
     * Shared with the adapter and indexed by the positions the presenter passes to removeMember
     * and toggleMemberBan; loadCallMembers puts the current user at index 0.
     */
    private List<CallUser> members;
    /**
     * Null until the presenter calls setSessionId; before that, adding, removing and banning all
     * show a failure toast, hang-up just finishes, and incoming broadcasts are ignored.
     */
    private String sessionId;
    private MultiCallPresenter presenter;

    /**
     * Cached by isAllMembersBanned and setAllBanned, and sent to the presenter when the ban-all
     * button is tapped.
     */
    private boolean allBanned = false;

    private boolean callEstablished = false;
    private boolean callEnded = false;

    /**
     * Order matters: the presenter must exist before loadCallMembers calls startMultiCall, and
     * members must be built before initViews gives them to the adapter.
     */
    @Override
    protected void onPermissionGranted(Bundle savedInstanceState) {
        setContentView(AppResources.LayoutRes2.activity_multi_talking);
        presenter = new MultiCallPresenter(this);
        registerCallReceiver();
        loadCallMembers();
        initViews();
    }

    @Override
    protected void onPermissionDenied(Bundle savedInstanceState) {
        // The dialog's only button opens the app settings and closes this screen, so the call
        // never starts without permissions.
        DialogUtil.showDialog(context, context.getString(R.string.permission_apply),
                context.getString(AppResources.StringRes.dudu_permission_hint), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RedirectHelper.startSetting(context);
                        dialog.dismiss();
                        MultiTalkingActivity.this.finish();
                    }
                }, false);
    }

    private void initViews() {
        setStatusBar();
        container = (LinearLayout) findViewById(AppResources.IdRes2.ll_container);
        callTimer = (Chronometer) findViewById(AppResources.IdRes2.cm_called_time);
        stateText = (TextView) findViewById(AppResources.IdRes2.tv_call_state);
        memberGrid = (ScollViewGridView) findViewById(AppResources.IdRes2.gv_call_members);
        handsFreeButton = (ImageView) findViewById(AppResources.IdRes2.iv_hands_free);
        banButton = (ImageView) findViewById(AppResources.IdRes2.iv_all_people_banned);
        hangUpButton = (ImageView) findViewById(AppResources.IdRes2.iv_hang_up);

        // Four columns share the screen width minus 36 dp of padding; e.g. 1080 px wide at 3x
        // density gives (1080 - 108) / 4 = 243 px per column.
        int screenWidth = DensityUtils.getScreenWidth(context);
        int screenPadding = DensityUtils.dipTopx(context, 36.0F);
        int columnWidth = (screenWidth - screenPadding)/ 4;
        memberGrid.setColumnWidth(columnWidth);
        memberAdapter = new MultiMemberAdapter(this);
        memberAdapter.setOnMemberActionListener(new MultiMemberAdapter.OnMemberActionListener(){
            @Override
            public void onAddMemberClick() {
                // While the adapter is in edit mode, a tap only leaves edit mode; a second tap is
                // needed to pick contacts.
                if (memberAdapter.isEditMode()) {
                    memberAdapter.exitEditMode();
                    memberAdapter.notifyDataSetChanged();
                    return;
                }
                if (!YYIMNetManager.getInstance().isNetworkAvailable()) {
                    showNetworkDialog();
                    return;
                }
                if(TextUtils.isEmpty(sessionId)){
                    ToastUtil.showToast(ESNBaseApplication.getContext(), getResources().getString(AppResources.StringRes.dudu_mult_call_fail));
                    return;
                }
                if (!TextUtils.isEmpty(sessionId)) {
                    presenter.selectContacts(sessionId, members, MultiTalkingActivity.this);
                }
            }

            @Override
            public void onMemberRemoveClick(CallUser user, int position) {
                if (!YYIMNetManager.getInstance().isNetworkAvailable()) {
                    showNetworkDialog();
                    return;
                }

                if(TextUtils.isEmpty(sessionId)){
                    ToastUtil.showToast(ESNBaseApplication.getContext(), getResources().getString(AppResources.StringRes.dudu_mult_call_fail));
                    return;
                }
                if(!TextUtils.isEmpty(sessionId)){
                    // Only asks the presenter; the local list shrinks when the presenter calls
                    // back removeMember with the position.
                    presenter.removeMember(sessionId, user, position);
                }


            }

            @Override
            public void onMemberBanClick(CallUser user, int position) {
                if (memberAdapter.isEditMode()) {
                    memberAdapter.exitEditMode();
                    memberAdapter.notifyDataSetChanged();
                    return;
                }

                // The member's flag is flipped only in the toggleMemberBan callback, not here.
                presenter.toggleMemberBan(sessionId, user, position);
            }
        });
        memberGrid.setAdapter(memberAdapter);
        memberAdapter.setMembers(members);

        stateText.setText( getResources().getText(AppResources.StringRes.dudu_calling_new));

        container.setOnClickListener(clickListener);
        handsFreeButton.setOnClickListener(clickListener);
        hangUpButton.setOnClickListener(clickListener);
        banButton.setOnClickListener(clickListener);
        // Starts with the "close" icon, matching allBanned being false.
        banButton.setImageResource(AppResources.DrawableRes2.call_ban_sound_close);
    }

    /**
     * Converts the numeric muid and qzId from the login info to strings. Appends the intent's
     * selected users only when that list is non-empty, then sends the whole list, self included,
     * to the presenter.
     */
    private void loadCallMembers() {
        members = new ArrayList<CallUser>();

        LoginInfo loginInfo = UserInfoManager.getInstance().getLoginInfo();
        CallUser myself = new CallUser();
        myself.setMemberId(String.valueOf(loginInfo.getMuid()));
        myself.setName(loginInfo.getName());
        myself.setAvatar(loginInfo.getAvatar());
        myself.setNumber(loginInfo.getMobile());
        myself.setQzId(String.valueOf(loginInfo.getQzId()));
        members.add(myself);

        List<CallUser> selectedMembers = (List<CallUser>) getIntent().getSerializableExtra("extra_seleted_callusers");
        if (selectedMembers != null && selectedMembers.size() > 0) {
            members.addAll(selectedMembers);
        }

        presenter.startMultiCall(members);
    }

    @Override
    public void close(){
        finish();
    }

    @Override
    public void addMembers(final List<CallUser> callUsers) {
        // Applies the change on the UI thread; the ban icon is recomputed because newly added
        // members can make the group no longer all banned.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                members.addAll(callUsers);
                memberAdapter.setMembers(members);
                refreshBanButton();
            }
        });

    }

    @Override
    public void removeMember(final int remove) {
        if (members.size() > remove){
            members.remove(remove);
            memberAdapter.setMembers(members);
        }
        memberAdapter.setMembers(members);
        refreshBanButton();
    }

    @Override
    public void toggleMemberBan(final int toogle){

        if (members.size() > toogle){
            members.get(toogle).setBanned(!members.get(toogle).isBanned());
            memberAdapter.setMembers(members);
            refreshBanButton();
        }

    }

    @Override
    public void setAllBanned(boolean allIsBanned) {
        allBanned = !allIsBanned;
        for(int i = 0; i < members.size();i++){
            members.get(i).setBanned(allBanned);
        }
        memberAdapter.setMembers(members);
        if(allBanned){
            banButton.setImageResource(AppResources.DrawableRes2.call_ban_sound_open);
        } else {
            banButton.setImageResource(AppResources.DrawableRes2.call_ban_sound_close);
        }
    }

    /**
     * Also caches the result in allBanned; an empty list counts as all banned.
     */
    public boolean isAllMembersBanned(){
        for(CallUser user : members){
            if(!user.isBanned()){
                allBanned = false;
                return  false;
            }
        }
        allBanned = true;
        return true;
    }


    /**
     * Shows the "open" icon only when every member is banned, otherwise the "close" icon.
     */
    public void refreshBanButton(){
        if(isAllMembersBanned()){
            banButton.setImageResource(AppResources.DrawableRes2.call_ban_sound_open);
        } else {
            banButton.setImageResource(AppResources.DrawableRes2.call_ban_sound_close);
        }
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Uses the current speakerphone state as the toggle. Switching on sets MODE_IN_CALL, turns the
     * speaker on and raises voice-call volume to maximum. Switching off leaves the mode, turns the
     * speaker off and also sets maximum volume. Flag 0 shows no volume UI. On any exception the
     * stack trace is printed and the icon stays as it was.
     */
    public void toggleHandsFree() {
        //切换扬声器
        try {
            AudioManager audioManager = (AudioManager) ESNBaseApplication.getContext().getSystemService(Context.AUDIO_SERVICE);

            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setSpeakerphoneOn(true);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                handsFreeButton.setImageResource(AppResources.DrawableRes2.hands_free_open);
            } else {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                handsFreeButton.setImageResource(AppResources.DrawableRes2.hands_free_close);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerCallReceiver() {
        // Listens for the "dudu_call_message" action, whose JSON payload sits in an extra of the
        // same name. It is registered in onPermissionGranted and unregistered in onDestroy.
        callReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getStringExtra("dudu_call_message");
                EsnLogger.d("MultiTalkingActivity", "dudu msg: " + message);
                // The sessionId check here is what allows handleCallMessage to call
                // sessionId.equals without a null check.
                if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(message)) {
                    handleCallMessage(message);
                }
            }
        };
        registerReceiver(callReceiver, new IntentFilter("dudu_call_message"));
    }

    private void handleCallMessage(String message) {
        // Events from other sessions, unparsable JSON, service types other than "CONF", and events
        // without a called number are all dropped.
        DuDuMessage callMessage = (DuDuMessage) GsonUtils.toObject(message, DuDuMessage.class);
        if (callMessage != null && this.sessionId.equals(callMessage.getSessionId())) {
            if (!TextUtils.isEmpty(callMessage.getServiceType()) && callMessage.getServiceType().equals("CONF") && !TextUtils.isEmpty(callMessage.getCalled())) {
                handleCallState(callMessage);
            }
        }
    }

    private void handleCallState(DuDuMessage callMessage) {
        String state = callMessage.getCallState();
        int position = 0;
        CallUser user = null;
        // Matches the member whose phone number equals the called number; the first match wins,
        // and if there is none no member is updated.
        for (int i = 0; i < members.size(); i++) {
            if (callMessage.getCalled().equals(members.get(i).getNumber())) {
                position = i;
                user = members.get(i);
                break;
            }
        }
        //修改改成员状态
        if (user != null && !TextUtils.isEmpty(callMessage.getCallState())) {
            members.get(position).setCallState(callMessage.getCallState());
            memberAdapter.setMembers(members);
        }

        // The header and timer follow only events for the current user's own mobile number that
        // also carry a member id.
        String mobile = "" + UserInfoManager.getInstance().getUserInfo().getMobile();
        if (!TextUtils.isEmpty(callMessage.getMemberId()) && callMessage.getCalled().equals(mobile) && (!TextUtils.isEmpty(callMessage.getCallState()))) {
            updateCallStateText(callMessage);
        }
    }

    private void updateCallStateText(DuDuMessage duDuMessage) {
        // ANSWERED resets the timer base to now and starts it, and DISCONNECTED stops it. INVITE
        // and FAILED change only the text, and any other state is ignored.
        if (duDuMessage.getCallState().equals("ANSWERED")) {
            stateText.setText(getResources().getText(AppResources.StringRes.dudu_connected));
            callTimer.setBase(SystemClock.elapsedRealtime());
            callTimer.start();
        } else if (duDuMessage.getCallState().equals("INVITE")) {
            stateText.setText(getResources().getText(AppResources.StringRes.dudu_calling_new));
        } else if (duDuMessage.getCallState().equals("FAILED")) {
            stateText.setText(getResources().getText(AppResources.StringRes.dudu_call_fail));
        } else if (duDuMessage.getCallState().equals("DISCONNECTED")) {
            stateText.setText(getResources().getText(AppResources.StringRes.dudu_call_end));
            callTimer.stop();
        }
    }

    private AntiFastClickListener clickListener = new AntiFastClickListener(){

        @Override
        public void onValidClick(View v) {
            // Exiting edit mode by tapping the background is checked before the network, so it
            // works offline; every button below needs the network.
            if (v.getId() == AppResources.IdRes2.ll_container && memberAdapter.isEditMode()) {
                memberAdapter.exitEditMode();
                memberAdapter.notifyDataSetChanged();
                return;
            }

            if (!YYIMNetManager.getInstance().isNetworkAvailable()) {
                showNetworkDialog();
                return;
            }

            if (v.getId() == AppResources.IdRes2.iv_hang_up) {// 取消
                if (TextUtils.isEmpty(sessionId)){
                    finish();
                    return;
                }
                // Does not finish here; closing is left to the presenter's close() callback.
                presenter.quitCall(sessionId);
            } else if (v.getId() == AppResources.IdRes2.iv_all_people_banned) {
                if(TextUtils.isEmpty(sessionId)){
                    ToastUtil.showToast(ESNBaseApplication.getContext(), getResources().getString(AppResources.StringRes.dudu_mult_call_fail));
                    return;
                }
                // Sends the cached allBanned value, which setAllBanned later inverts on callback.
                presenter.setMembersBanned(sessionId, allBanned, members);
            } else if (v.getId() == AppResources.IdRes2.iv_hands_free) {
                MultiTalkingActivity.this.toggleHandsFree();
            }
        }
    };

    private void showBackDialog(){
        // Built once and reused. Its button only dismisses it, so pressing back while online never
        // leaves the screen.
        if (backDialog == null){
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage(getResources().getString(AppResources.StringRes.dudu_back_tip));
            builder.setPositiveButton(getResources().getString(AppResources.StringRes.im_i_known), new AntiDialogFastClickListener() {
                @Override
                public void onValidClick(DialogInterface dialog, int which) {
                    if (backDialog != null) {
                        backDialog.dismiss();
                    }
                }
            });
            backDialog = builder.create();
        }

        backDialog.show();
    }

    private void showNetworkDialog() {
        // Created lazily once and reused on every later network failure.
        if (networkDialog == null) {
            CustomDialog.Builder madeBuilder = new CustomDialog.Builder(this);
            madeBuilder.setMessage(getResources().getString(AppResources.StringRes.net_work_unavaible));
            madeBuilder.setPositiveButton(getResources().getString(AppResources.StringRes.im_i_known),
                    new AntiDialogFastClickListener() {

                        @Override
                        public void onValidClick(DialogInterface dialog, int which) {
                            if (networkDialog != null) {
                                networkDialog.dismiss();
                            }
                        }
                    });

            networkDialog = madeBuilder.create();
        }

        networkDialog.show();
    }

    @Override
    public void onDestroy() {
        // The receiver is registered only on the granted path, so it is unregistered only there;
        // dialogs are dismissed and cleared to release the window.
        if (granted) {
            if (callReceiver != null) {
                unregisterReceiver(callReceiver);
            }
            if (backDialog != null){
                backDialog.dismiss();
                backDialog = null;
            }
            if (networkDialog != null) {
                networkDialog.dismiss();
                networkDialog = null;
            }
        }
        super.onDestroy();
    }

    /**
     * 返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Online, back is consumed and only shows the tip dialog; offline it finishes immediately.
        // The key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (YYIMNetManager.getInstance().isNetworkAvailable()) {
                showBackDialog();
            }else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
