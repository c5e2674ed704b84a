/*
 * Incoming-call screen. Once the permission step finishes, with either result, it inflates its
 * layout, creates a CallAnswerPresenter and wires the hang-up and answer buttons to it. The
 * presenter then finds the ringing call and pushes the caller's name and extension back through
 * setCallerInfo, or closes the screen if no call is ringing. Call-state events from EventBus close
 * the screen when that same call ends. The back key is swallowed, so the screen is left through
 * the buttons, the presenter or the end of the call.
 */
package com.selrivo.dudu.activity.answer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivo.dudu.AppResources;
import com.selrivo.dudu.activity.PermissionBaseActivity;
import com.selrivo.dudu.bean.event.LinPhoneCallStateEvent;
import com.selrivo.dudu.linphone.YunphoneManager;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import de.greenrobot.event.EventBus;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;

public class AnswerCallActivity extends PermissionBaseActivity implements AnswerContract.AnswerView{

    private CallAnswerPresenter presenter;
    private TextView callerNameView;
    private TextView extNumView;

    /**
     * One listener serves both buttons and dispatches by view id. The presenter is null until
     * onPermissionGranted has run, so taps before then do nothing.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {
        @Override
        protected void onValidClick(View v) {
            if(null == presenter){
                return;
            }

            if(v.getId() == AppResources.IdRes2.iv_hang_up){
                presenter.hangUp();
            }else if(v.getId() == AppResources.IdRes2.iv_answer){
                presenter.answerCall();
            }
        }
    };

    @Override
    protected void onPermissionGranted(Bundle savedInstanceState) {
        setContentView(AppResources.LayoutRes2.activity_answer_call);
        presenter = new CallAnswerPresenter(this);
        initViews();
        initPresenter();
    }

    @Override
    protected void onPermissionDenied(Bundle savedInstanceState) {
        // A denial still builds the full screen and presenter the same way, then adds a toast hint
        // about the missing permissions.
        onPermissionGranted(savedInstanceState);
        ToastUtil.showToast(this, AppResources.StringRes.dudu_permission_hint);
    }

    private void initViews(){
        setStatusBar();
        // Keeps the display on and shows the screen over the lock screen, turning the display on
        // and dismissing the keyguard, so a ringing call is visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        ImageView hangUpView = (ImageView)findViewById(AppResources.IdRes2.iv_hang_up);
        ImageView answerView = (ImageView)findViewById(AppResources.IdRes2.iv_answer);
        callerNameView = (TextView)findViewById(AppResources.IdRes2.tv_answer_name);
        extNumView = (TextView)findViewById(AppResources.IdRes2.tv_answer_ext_num);

        hangUpView.setOnClickListener(clickListener);
        answerView.setOnClickListener(clickListener);
    }

    private void initPresenter(){
        if (presenter != null) {
            // Order matters: findIncomingCall sets the call that updateCallerInfo reads, and
            // without a ringing call it closes the view instead.
            presenter.findIncomingCall();
            presenter.updateCallerInfo();
        }

        // Registered only after the presenter exists, because the event handler dereferences it.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers each LinPhoneCallStateEvent here on the main thread.
     */
    public void onEventMainThread(LinPhoneCallStateEvent event) {
        State state = event.getState();
        LinphoneCall call = event.getCall();

        // Compares by reference, so only the end of the call this screen was opened for finishes
        // it; ends of other calls are ignored.
        if(call == presenter.getCurrentCall() && State.CallEnd == state){
            finish();
        }

        // Once media streams run, the speaker is set again to the core's current speaker state.
        if(state == State.StreamsRunning && YunphoneManager.getCoreIfAvailable() != null){
            YunphoneManager.getCore().enableSpeaker(YunphoneManager.getCore().isSpeakerEnabled());
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setCallerInfo(String name, String extNum) {
        callerNameView.setText(name);
        extNumView.setText(extNum);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key-down keeps a press from leaving the screen while the call is
        // undecided.
        if((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
