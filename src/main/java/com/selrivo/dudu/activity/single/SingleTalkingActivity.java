/*
 * Activity for a one-to-one voice call: once permissions are granted it builds the call screen,
 * hands call actions to SingleTalkingPresenter and redraws itself as Linphone call states arrive.
 * INTENT_TYPE chooses the flow: 1 starts an outgoing call to the first user in
 * extra_seleted_callusers, and 0 passes the COME_CALLER user to fetchMemberId. Call state is read
 * first from LinphoneStateHolder and then from LinPhoneCallStateEvent posts on EventBus. Connected
 * or StreamsRunning enables the controls and starts the timer, and CallEnd finishes the activity.
 * The static startCall and startGroupCall helpers build the matching intents.
 */
package com.selrivo.dudu.activity.single;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selrivo.dudu.AppResources;
import com.selrivo.dudu.activity.PermissionBaseActivity;
import com.selrivo.dudu.bean.CallUser;
import com.selrivo.dudu.bean.event.LinPhoneCallStateEvent;
import com.selrivo.dudu.bean.event.LinPhoneGlobalStateEvent;
import com.selrivo.dudu.linphone.YunphoneManager;
import com.selrivo.dudu.manager.LinphoneStateHolder;
import com.selrivo.dudu.ui.AddressText;
import com.selrivo.dudu.ui.EraseButton;
import com.selrivo.dudu.ui.Numpad;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.util.DialogUtil;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.List;

import org.linphone.core.LinphoneCall;

public class SingleTalkingActivity extends PermissionBaseActivity implements SingleTalkingContract.View2 {
    /**
     * Public static flag set true when the screen is built. onDestroy resets it only if permission
     * was granted.
     */
    public static boolean isActive;
    private SingleTalkingPresenter presenter;

    private ImageView banSoundIcon;
    private ImageView dialKeyboardIcon;
    private ImageView handsFreeIcon;
    private ImageView allPeopleBannedIcon;
    private ImageView hangUpIcon;
    private TextView userNameText;
    private TextView userCompanyText;
    private TextView extNumText;
    private Chronometer callTimer;
    private TextView callStateText;
    private ImageView avatarView;
    private LinearLayout keyboardLayout;
    private RelativeLayout addressBar;
    private EraseButton eraseButton;
    private AddressText addressText;
    private Numpad numpad;
    private TextView hideText;
    private LinearLayout functionLayout;
    /**
     * Read from INTENT_TYPE in initCall: 1 marks an outgoing call from startGroupCall, and 0 marks
     * a call opened through startCall.
     */
    private int callType;
    private LinearLayout topLayout;


    /**
     * The presenter is created before initCall because initCall uses it right away and also
     * replays the current call state into the views that initViews has just looked up.
     */
    @Override
    protected void onPermissionGranted(Bundle savedInstanceState) {
        isActive = true;
        setContentView(AppResources.LayoutRes2.activity_single_talking);
        presenter = new SingleTalkingPresenter(this);
        // 初始化view
        initViews();
        // 电话相关处理
        initCall();
    }

    @Override
    protected void onPermissionDenied(Bundle savedInstanceState) {
        // The dialog's button opens the system settings, dismisses the dialog and finishes the
        // activity, so a denied screen never reaches initViews.
        DialogUtil.showDialog(context, context.getString(R.string.permission_apply), context.getString(AppResources.StringRes.dudu_permission_hint), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RedirectHelper.startSetting(context);
                dialog.dismiss();
                finish();
            }
        }, false);
    }

    private void initViews() {
        setStatusBar();

        banSoundIcon = (ImageView) findViewById(AppResources.IdRes2.iv_call_ban_sound);
        dialKeyboardIcon = (ImageView) findViewById(AppResources.IdRes2.iv_dial_keyboard);
        handsFreeIcon = (ImageView) findViewById(AppResources.IdRes2.iv_hands_free);
        allPeopleBannedIcon = (ImageView) findViewById(AppResources.IdRes2.iv_all_people_banned);
        hangUpIcon = (ImageView) findViewById(AppResources.IdRes2.iv_hang_up);
        callTimer = (Chronometer) findViewById(AppResources.IdRes2.cm_called_time);
        callStateText = (TextView) findViewById(AppResources.IdRes2.tv_call_state);
        userNameText = (TextView) findViewById(AppResources.IdRes2.tv_user_name);
        userCompanyText = (TextView) findViewById(AppResources.IdRes2.tv_user_company);
        extNumText = (TextView) findViewById(AppResources.IdRes2.tv_ext_num);
        avatarView = (ImageView) findViewById(AppResources.IdRes2.iv_dudu_profile);
        functionLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_function);
        topLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_top);
        //键盘
        keyboardLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_keyboard);
        addressBar = (RelativeLayout) findViewById(AppResources.IdRes2.address_bar);
        eraseButton = (EraseButton) findViewById(AppResources.IdRes2.erase);
        addressText = (AddressText) findViewById(AppResources.IdRes2.address);
        numpad = (Numpad) findViewById(AppResources.IdRes2.numpad);
        hideText = (TextView) findViewById(AppResources.IdRes2.tv_hide);

        // Starting state: the controls show their off images, the timer stays hidden until the
        // call connects, and both the mute-all icon and its label are hidden.
        banSoundIcon.setImageResource(AppResources.DrawableRes2.call_ban_sound_close);
        dialKeyboardIcon.setImageResource(AppResources.DrawableRes2.dial_keyboard_close);
        handsFreeIcon.setImageResource(AppResources.DrawableRes2.hands_free_close);
        callTimer.setVisibility(View.INVISIBLE);
        callStateText.setText(getResources().getText(AppResources.StringRes.dudu_calling_new));
        allPeopleBannedIcon.setVisibility(View.INVISIBLE);
        findViewById(AppResources.IdRes2.tv_all_people_banned).setVisibility(View.INVISIBLE);

        banSoundIcon.setOnClickListener(clickListener);
        dialKeyboardIcon.setOnClickListener(clickListener);
        handsFreeIcon.setOnClickListener(clickListener);
        hangUpIcon.setOnClickListener(clickListener);
        hideText.setOnClickListener(clickListener);

        // Mute and keypad stay disabled until onCallStateChanged sees Connected or StreamsRunning.
        setCallButtonsEnabled(false);

        // The erase button and the numpad are both bound to the same address text and bar.
        eraseButton.bind(addressText, addressBar);
        numpad.bind(addressText, addressBar);

    }

    /**
     * Only mute and keypad are toggled here, so hands-free and hang-up stay clickable throughout.
     * Enabling switches the keypad image to open, but disabling does not switch it back.
     */
    private void setCallButtonsEnabled(boolean enabled) {
        banSoundIcon.setEnabled(enabled);
        dialKeyboardIcon.setEnabled(enabled);
        if (enabled)
            dialKeyboardIcon.setImageResource(AppResources.DrawableRes2.dial_keyboard_open);
    }

    /**
     * AntiFastClickListener passes clicks on through onValidClick; ids that are not listed below
     * are ignored.
     */
    AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View view) {
            if (view.getId() == AppResources.IdRes2.iv_call_ban_sound) {
                // The local flag is flipped before the presenter is told; the icon changes only
                // when setBanSound is called.
                soundMuted = !soundMuted;
                presenter.setMicMuted(soundMuted);
            } else if (view.getId() == AppResources.IdRes2.iv_dial_keyboard) {
                // The keypad opens only from the GONE state, and tv_hide closes it only while it
                // is visible, so repeated taps do nothing.
                if (keyboardLayout.getVisibility() == View.GONE)
                    showKeyboard();
            } else if (view.getId() == AppResources.IdRes2.iv_hands_free) {
                handsFreeOn = !handsFreeOn;
                presenter.setSpeakerOn(handsFreeOn);
            }
            else if (view.getId() == AppResources.IdRes2.iv_hang_up)
                presenter.cancelCall();
            else if(view.getId() == AppResources.IdRes2.tv_hide){
                if(keyboardLayout.getVisibility() == View.VISIBLE)
                    hideKeyboard();
            }
        }
    };

    /**
     * Swaps out the function row and the top area for the keypad and its hide label.
     */
    private void showKeyboard() {
        functionLayout.setVisibility(View.GONE);
        keyboardLayout.setVisibility(View.INVISIBLE);
        hideText.setVisibility(View.INVISIBLE);
        keyboardLayout.setVisibility(View.VISIBLE);
        hideText.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.INVISIBLE);
    }

    private void hideKeyboard(){
        keyboardLayout.setVisibility(View.GONE);
        hideText.setVisibility(View.INVISIBLE);
        functionLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Local toggle state for mute and speaker, both off at start; it is flipped on each click and
     * never read back from the call engine.
     */
    private boolean soundMuted = false;
    private boolean handsFreeOn = false;

    /**
     * getCoreOrNull is checked first so that getCore runs only when a core exists. The current
     * state is replayed before the EventBus registration, so a call that is already under way
     * updates the screen at once.
     */
    private void initCall() {
        //每次呼叫时 最大呼叫数量设置为1
        if (YunphoneManager.getCoreOrNull() != null) {
            YunphoneManager.getCore().setMaxCalls(1);
        }
        //防止锁屏
        presenter.initWakeLock(getLocalClassName());
        //初始化呼叫状态回调
        onCallStateChanged(LinphoneStateHolder.getInstance().getCallState());
        //绑定呼叫状态
        EventBus.getDefault().register(this);
        // A missing INTENT_TYPE defaults to 0, the same value startCall sets.
        callType = getIntent().getIntExtra("INTENT_TYPE", 0);
        //呼叫
        if (callType == 1) {
            // The company is set from UserInfoManager's getQzName after the user has been handed
            // to presenter.startCall and before the user is displayed.
            CallUser callUser = getCallUser();
            presenter.startCall(callUser);
            callUser.setCompany(UserInfoManager.getInstance().getQzName());
            showCallUser(callUser);
        } else if (callType == 0) {
            // For type 0 nothing is displayed here directly; the user goes only to fetchMemberId.
            CallUser callUser = getCallUser();
            presenter.fetchMemberId(callUser);
        }
    }

    @Override
    public void showCallUser(CallUser callUser) {
        // An empty name or company falls back to the unknown string, and showNumbers chooses the
        // number line.
        AvatarBuild avatarBuild = new AvatarBuild(context);
        avatarBuild.setAvatarRadius((int) context.getResources().getDimension(AppResources.DimenRes2.dimen_62)).setDefaultMucIcon();
        avatarBuild.build().loadAvatar(callUser.getName(), callUser.getAvatar(), avatarView);
        userNameText.setText(TextUtils.isEmpty(callUser.getName()) ? getResources().getText(AppResources.StringRes.unknown) : callUser.getName());
        userCompanyText.setText(TextUtils.isEmpty(callUser.getCompany()) ? getResources().getText(AppResources.StringRes.unknown) : callUser.getCompany());
        showNumbers(callUser.getExtension(), callUser.getNumber());
    }

    @Override
    public void closeView() {
        finish();
    }

    /**
     * EventBus delivers onEventMainThread methods on the main thread, so call-state changes can
     * touch views directly.
     */
    public void onEventMainThread(LinPhoneCallStateEvent event) {
        onCallStateChanged(event.getState());
    }

    /**
     * Global state events are received but ignored.
     */
    public void onEventMainThread(LinPhoneGlobalStateEvent event) {
    }

    /**
     * Outgoing init and progress only turn on the proximity sensor. Error on an outgoing call
     * (type 1) passes the same user to requestTwoCall instead of closing, while Error on any other
     * call finishes the screen. States not listed here are ignored.
     */
    private void onCallStateChanged(LinphoneCall.State state) {
        if (state == LinphoneCall.State.OutgoingInit
                || state == LinphoneCall.State.OutgoingProgress) {
            presenter.startProximitySensor();
        } else if (state == LinphoneCall.State.Connected || state == LinphoneCall.State.StreamsRunning) {
            setCallButtonsEnabled(true);
            presenter.startProximitySensor();
            // The timer starts at the first Connected or StreamsRunning; later ones do not reset it.
            onCallConnected();
        } else if (state == LinphoneCall.State.CallEnd) {
            finish();
        } else if (state == LinphoneCall.State.Error) {
            if (callType == 1) {
                presenter.requestTwoCall(getCallUser());
            } else {
                finish();
            }
        }
    }

    /**
     * Runs on every Connected and StreamsRunning event: the status text is reset each time, but
     * the visibility check keeps the timer from restarting. The base is elapsedRealtime, so the
     * timer shows 00:00 at the moment of connection.
     */
    private void onCallConnected() {
        callStateText.setText(getResources().getText(AppResources.StringRes.dudu_connected));
        if (callTimer.getVisibility() == View.VISIBLE)
            return;
        //先设置可见
        callTimer.setVisibility(View.VISIBLE);
        callTimer.setBase(SystemClock.elapsedRealtime());
        callTimer.start();
    }

    /**
     * Type 1 reads the first element of the list, so an empty or missing list throws. Every other
     * type reads COME_CALLER.
     */
    private CallUser getCallUser() {
        if (callType == 1) {
            List<CallUser> selectedList = (List<CallUser>) getIntent().getSerializableExtra("extra_seleted_callusers");
            return selectedList.get(0);
        } else {
            return (CallUser) getIntent().getSerializableExtra("COME_CALLER");
        }
    }

    @Override
    public void setHandsFree(boolean isHandsFree) {
        if (isHandsFree)
            handsFreeIcon.setImageResource(AppResources.DrawableRes2.hands_free_open);
        else
            handsFreeIcon.setImageResource(AppResources.DrawableRes2.hands_free_close);
    }

    @Override
    public void setBanSound(boolean isBanSound) {

        if (isBanSound)
            banSoundIcon.setImageResource(AppResources.DrawableRes2.call_ban_sound_open);
        else
            banSoundIcon.setImageResource(AppResources.DrawableRes2.call_ban_sound_close);
    }

    @Override
    public void showNumbers(String extNum, String phoneNum) {
        // An extension takes priority: with extension 801 the line shows the ext label followed by
        // 801. Without an extension it shows the phone label and the number, or the unknown string
        // when the number is empty as well.
        if (!TextUtils.isEmpty(extNum))
            extNumText.setText(String.format("%s%s", getResources().getString(AppResources.StringRes.dudu_ext), extNum));
        else {
            extNumText.setText(String.format("%s%s", getResources().getString(AppResources.StringRes.dudu_phone),
                    TextUtils.isEmpty(phoneNum) ? getResources().getString(AppResources.StringRes.unknown) : phoneNum));
        }
    }

    /**
     * Opens a type 0 call screen from any context, with the user as COME_CALLER and VIDEOE_NABLED
     * set to false.
     */
    public static void startCall(Context context, CallUser callUser) {
        Intent intent = new Intent(context, SingleTalkingActivity.class);
        intent.putExtra("INTENT_TYPE", 0);
        intent.putExtra("VIDEOE_NABLED", false);
        intent.putExtra("COME_CALLER", callUser);
        context.startActivity(intent);
    }

    /**
     * Opens a type 1 call screen for a result with request code 20. The list is cast to
     * Serializable, so it must be a serializable List implementation such as ArrayList.
     */
    public static void startGroupCall(Fragment fragment, List<CallUser> list) {
        Intent intent = new Intent(fragment.getActivity(), SingleTalkingActivity.class);
        intent.putExtra("INTENT_TYPE", 1);
        intent.putExtra("extra_seleted_callusers", (Serializable) list);
        intent.putExtra("dudu_type", 20);
        fragment.startActivityForResult(intent, 20);
    }

    @Override
    protected void onDestroy() {
        // Teardown runs only when permission was granted, because only then were the presenter,
        // the EventBus registration and the timer set up.
        if (granted) {
            EventBus.getDefault().unregister(this);
            presenter.unregisterMessageReceiver();
            callTimer.stop();
            presenter.stopProximitySensor();
            isActive = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 屏蔽返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Returning true consumes the key, so the screen is closed only through hang-up or a
            // call-state change.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
