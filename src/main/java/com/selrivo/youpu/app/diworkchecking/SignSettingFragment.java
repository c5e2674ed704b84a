/*
 * Settings screen for sign-in. It covers the on-duty and off-duty reminder switches and minutes,
 * the shake-to-sign switch and the Wi-Fi details, plus rows for rules, the points mall, a
 * home-screen shortcut and the device id. SignRemindPresenter loads the reminder state and calls
 * back into showRemind or onRemindLoadFailed, and each user change goes back out through
 * saveRemindSetting. The minute pickers are two lazily built MinuteDialogAdapter instances that
 * take this fragment as click listener, so their OK and cancel buttons land in onClick and are
 * told apart by tag. The host supplies the app uri, the title and navigation.
 */
package com.selrivo.youpu.app.diworkchecking;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.diworkchecking.sign.SignRemindContract;
import com.selrivo.youpu.app.diworkchecking.sign.SignRemindPresenter;
import com.selrivo.youpu.app.diworkchecking.sign2.SignCacheUtil;
import com.selrivo.youpu.util.ShortcutHelper;
import com.selrivo.youpu.vo.SignRemindBean;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.dialog.MinuteDialogAdapter;

/**
 * 签到设置
 */
public class SignSettingFragment extends SignBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SignRemindContract.View2 {

    private View rootView;
    /**
     * Wraps this fragment's onClick to drop rapid repeat taps, and is shared by every clickable
     * row.
     */
    private AntiFastClickListenerProxy clickListener;

    private TextView onDutySubText;
    private TextView offDutySubText;

    private CheckBox onDutyCheckBox;
    private CheckBox offDutyCheckBox;
    private CheckBox shakeCheckBox;

    /**
     * Holds the minutes last loaded or picked; a picker opens at this value and a switch toggle
     * resends it. The defaults of 10 and 1 apply until showRemind replaces them.
     */
    private int onDutyMinutes = 10;
    private int offDutyMinutes = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept when the fragment's view is re-created, so inflating, wiring and
        // loading the reminders happen only the first time.
        if(rootView!=null){
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_app_diwork_sign_setting, container, false);
        initViews();
        loadRemindSettings();
        return rootView;
    }

    private void initViews() {
        clickListener = new AntiFastClickListenerProxy(this);

        onDutySubText = (TextView) rootView.findViewById(R.id.tv_on_duty_sub_text);
        offDutySubText = (TextView) rootView.findViewById(R.id.tv_off_duty_sub_text);

        onDutyCheckBox = (CheckBox) rootView.findViewById(R.id.cb_on_duty);
        offDutyCheckBox = (CheckBox) rootView.findViewById(R.id.cb_off_duty);
        shakeCheckBox = (CheckBox)rootView.findViewById(R.id.cb_shake);
        updateShakeState();
        onDutyCheckBox.setOnCheckedChangeListener(this);
        offDutyCheckBox.setOnCheckedChangeListener(this);
        shakeCheckBox.setOnCheckedChangeListener(this);
        // Returning false lets the CheckBox still handle the touch. On press it only shows a toast
        // when the cached work shift requires face detection, which is the case in which
        // updateShakeState made the box unclickable.
        shakeCheckBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                GestureDetector gestureDetector = new GestureDetector(getContext(),new GestureDetector.SimpleOnGestureListener(){
                    @Override
                    public boolean onDown(MotionEvent e) {
                        if(SignCacheUtil.getWorkShift(getQzId3())!=null&&SignCacheUtil.getWorkShift(getQzId3()).isFaceDetect()){
                            ToastUtil.showToast(ESNBaseApplication.getContext(), R.string.app_diwork_sign_shake_banned);
                        }
                        return super.onDown(e);
                    }
                });
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
        rootView.findViewById(R.id.rl_remind_time_on_duty).setOnClickListener(clickListener);
        rootView.findViewById(R.id.rl_remind_time_off_duty).setOnClickListener(clickListener);

        rootView.findViewById(R.id.rl_rule).setOnClickListener(clickListener);//考勤规则
        rootView.findViewById(R.id.rl_short).setOnClickListener(clickListener);//快捷方式
        rootView.findViewById(R.id.rl_jifen).setOnClickListener(clickListener);//积分商城
        rootView.findViewById(R.id.rl_device_id).setOnClickListener(clickListener);//设备ID

    }

    /**
     * Face detection on the cached shift forces shake sign off and locks the box; otherwise the
     * box mirrors the saved per-qz preference.
     */
    private void updateShakeState(){
        if(SignCacheUtil.getWorkShift(getQzId3())!=null&&SignCacheUtil.getWorkShift(getQzId3()).isFaceDetect()){
            shakeCheckBox.setChecked(false);
            shakeCheckBox.setClickable(false);
        }else{
            shakeCheckBox.setChecked(SignCacheUtil.isAllowShakeSign(getQzId3()));
            shakeCheckBox.setClickable(true);
        }
    }

    private SignRemindPresenter remindPresenter;

    /**
     * Built once, and only when a host exists and gives a non-empty app uri; until then it returns
     * null, and every load and save is skipped silently.
     */
    private SignRemindPresenter getRemindPresenter() {
        if (remindPresenter == null && host != null && !TextUtils.isEmpty(host.getAppUri())) {
            remindPresenter = new SignRemindPresenter(this, getQzId3(), host.getAppUri());
        }
        return remindPresenter;
    }

    private void loadRemindSettings() {
        // Offline, the base class shows its dialog and nothing is requested.
        if (!isSignAvailable()) return;
        if (getRemindPresenter() != null)
            getRemindPresenter().loadRemind();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTitle();
        showWifiInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateTitle();
        }
    }

    private void updateTitle() {
        if (host != null)
            host.setNavTitle(R.string.app_sign_setting);
    }

    /**
     * wifi信息显示
     */
    private void showWifiInfo() {
        String mac = DeviceInfoUtils.getWifiMacAddress(getContext());
        // An empty or all-zero MAC counts as no Wi-Fi, and the Wi-Fi row is hidden.
        boolean canWifi = !StringUtil.isEmptyOrNull(mac) && !"00:00:00:00:00:00".equals(mac.trim());
        RelativeLayout linearLayout = (RelativeLayout) rootView.findViewById(R.id.rl_wifi);
        if (canWifi) {
            linearLayout.setVisibility(View.VISIBLE);

            String name = DeviceInfoUtils.getWifiName(getContext());
            // WIFI名称
            ((TextView) rootView.findViewById(R.id.tv_wifi_name)).setText(name);
            // MAC地址
            ((TextView) rootView.findViewById(R.id.tv_wifi_mac)).setText(mac);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_remind_time_on_duty) {
            // A disabled sub text means this reminder is switched off, so its picker does not
            // open.
            if (!onDutySubText.isEnabled()) return;
            showMinuteDialog(R.id.tv_on_duty_sub_text, onDutyMinutes);
        } else if (id == R.id.rl_remind_time_off_duty) {
            if (!offDutySubText.isEnabled()) return;
            showMinuteDialog(R.id.tv_off_duty_sub_text, offDutyMinutes);
        } else if (id == R.id.tv_time_cancel) {
            if (getShowingMinuteDialog() != null) {
                getShowingMinuteDialog().dismissDialog();
            }
        } else if (id == R.id.tv_time_ok) {
            if (getShowingMinuteDialog() == null) return;
            // The tag set in showMinuteDialog tells which picker is open.
            if (getShowingMinuteDialog().getTag() == R.id.tv_on_duty_sub_text) {
                // For example, confirming 15 in the on-duty picker stores 15, shows it in the sub
                // text and saves type 0 with status 1, so confirming a time also keeps that
                // reminder on.
                onDutyMinutes = readMinute(onDutyMinuteDialog);
                onDutySubText.setText(String.format(getString(R.string.app_diwork_checking_on_duty_remind), onDutyMinutes));
                saveRemindSetting(0, 1, onDutyMinutes);
            } else {
                offDutyMinutes = readMinute(offDutyMinuteDialog);
                offDutySubText.setText(String.format(getString(R.string.app_diwork_checking_off_duty_remind), offDutyMinutes));
                saveRemindSetting(1, 1, offDutyMinutes);
            }
            getShowingMinuteDialog().dismissDialog();
        } else if(id == R.id.rl_rule) {
            // The rule and points-mall rows hand control to the host with a null view and the
            // codes 5 and 6.
            if(host!=null) host.dispatchSignResult(null, 5);
        } else if(id == R.id.rl_short) {
            shareApp();
        } else if(id == R.id.rl_jifen) {
            if(host!=null) host.dispatchSignResult(null, 6);
        }else if(id == R.id.rl_device_id){
            // Shows the id from Util.getDeviceId in a centered dialog whose only button closes it.
            new CustomDialog.Builder(getActivity())//
                    .setTitle(getString(R.string.app_sign_device_id))//
                    .setMessage(String.format(getString(R.string.app_sign_device_id_alert),Util.getDeviceId(getActivity()))).setGrivty(Gravity.CENTER)
                    .setPositiveButton(getString(R.string.app_sign_device_id_confirm),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        }
    }

    /**
     * 创建快捷方式
     */
    private void shareApp() {
        // Adds a home-screen shortcut with the sign app label and icon, which opens
        // SignMainActivity with the VIEW action and a "duplicate" extra of false.
        Intent i = createShareIntent();
        ShortcutHelper.createShortcut(getContext(), "0", getResources().getString(R.string.app_sign), BitmapFactory.decodeResource(getResources(), R.drawable.app_sign), i);
    }

    @NonNull
    private Intent createShareIntent() {
        Intent intent = new Intent(ESNBaseApplication.getContext(), SignMainActivity.class);
        intent.setAction("android.intent.action.VIEW");
        intent.putExtra("duplicate", false);
        return intent;
    }


    private MinuteDialogAdapter onDutyMinuteDialog, offDutyMinuteDialog;

    /**
     * The on-duty picker is checked first. Null means neither picker is showing, and OK and cancel
     * then do nothing.
     */
    private MinuteDialogAdapter getShowingMinuteDialog() {
        if (onDutyMinuteDialog != null && onDutyMinuteDialog.isShow()) {
            return onDutyMinuteDialog;
        }

        if (offDutyMinuteDialog != null && offDutyMinuteDialog.isShow()) {
            return offDutyMinuteDialog;
        }

        return null;
    }

    /**
     * Each picker is created once and reset to initMin on later opens, so it starts from the
     * stored value rather than an unconfirmed earlier choice. The on-duty picker is built with 1
     * and 60, the off-duty one with 1 and 120.
     */
    private void showMinuteDialog(int id, int initMin) {

        MinuteDialogAdapter adapter = null;
        if (id == R.id.tv_on_duty_sub_text) {
            if (onDutyMinuteDialog == null) {
                onDutyMinuteDialog = new MinuteDialogAdapter(getContext(), this, 1, 60, initMin);
            } else {
                onDutyMinuteDialog.setMinute(initMin);
            }
            adapter = onDutyMinuteDialog;
        } else if (id == R.id.tv_off_duty_sub_text) {
            if (offDutyMinuteDialog == null) {
                offDutyMinuteDialog = new MinuteDialogAdapter(getContext(), this, 1, 120, initMin);
            } else {
                offDutyMinuteDialog.setMinute(initMin);
            }
            adapter = offDutyMinuteDialog;
        }

        if (adapter != null) {
            adapter.setTag(id);
            adapter.showDialog();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user presses count here. The setChecked calls in updateShakeState, showRemind and
        // onRemindLoadFailed do not press the button, so they trigger no saves and no host
        // refresh.
        if(!buttonView.isPressed()){
            return;
        }
        int checkId = buttonView.getId();
        if (checkId == R.id.cb_on_duty) {
            onDutySubText.setEnabled(onDutyCheckBox.isChecked());
            // Sends the current minutes with status 1 for on and 0 for off, and enables the sub
            // text so that its picker can open.
            saveRemindSetting(0, isChecked ? 1 : 0, onDutyMinutes);
        } else if (checkId == R.id.cb_off_duty) {
            offDutySubText.setEnabled(offDutyCheckBox.isChecked());
            saveRemindSetting(1, offDutyCheckBox.isChecked() ? 1 : 0, offDutyMinutes);
        } else if(checkId == R.id.cb_shake){
            //保存震动提示的状态
            SignCacheUtil.saveAllowShakeSign(getQzId3(),isChecked);
            // Turning shake on asks the host to refresh its sign view; turning it off asks the
            // host to clear it.
            if(isChecked){
                host.refreshSignView();
            }else{
                host.clearSignView();
            }
        }
    }

    /**
     * Type 0 is on duty and 1 is off duty, matching showRemind; status 1 means switched on.
     */
    private void saveRemindSetting(final int type, int status, int minutes) {
        if (getRemindPresenter() != null)
            getRemindPresenter().submitLocation(type, status, minutes);
    }

    /**
     * 读取提醒分钟数
     */
    private int readMinute(MinuteDialogAdapter adapter){
        return adapter.getCurrentMinute();
    }

    @Override
    public void onRemindLoadFailed() {
        // The presenter callback can arrive after detach, when getString would throw, so it
        // returns early.
        if (!isAdded()) return;
        // Fallback state: on-duty is on with 10 minutes shown, and off-duty is off and blank. The
        // stored minute fields are left as they were.
        onDutyCheckBox.setChecked(true);
        onDutySubText.setEnabled(true);
        onDutySubText.setText(String.format(getString(R.string.app_diwork_checking_on_duty_remind), 10));

        offDutyCheckBox.setChecked(false);
        offDutySubText.setEnabled(false);
        offDutySubText.setText("");
    }

    @Override
    public void showRemind(SignRemindBean remind) {
        if (!isAdded() || remind == null) return;

        int type = remind.getType();
        int time = remind.getLenWorkTime();
        int status = remind.getNoticeswitch();
        if (type == 0) {// 上班
            // The field is updated even when the reminder is off, so a later picker opens at the
            // loaded value; a time of 0 shows blank text.
            onDutyMinutes = time;

            onDutyCheckBox.setChecked(status == 1);
            onDutySubText.setEnabled(status == 1);
            onDutySubText.setText(time != 0 ?
                    String.format(getString(R.string.app_diwork_checking_on_duty_remind), time) : "");
        } else {// 下班
            offDutyMinutes = time;

            offDutyCheckBox.setChecked(status == 1);
            offDutySubText.setEnabled(status == 1);
            offDutySubText.setText(time != 0 ?
                    String.format(getString(R.string.app_diwork_checking_off_duty_remind), time) : "");
        }
    }

}
