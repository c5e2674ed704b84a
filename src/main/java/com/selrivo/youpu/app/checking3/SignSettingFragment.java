/*
 * Runs the attendance settings screen. It holds the on-duty and off-duty reminder switches with
 * their HH:mm times, an auto-sign switch and a Wi-Fi row, plus entries that open the rule and
 * score web pages, create a launcher shortcut or show the device ID. Reminders are read from
 * SignCacheUtil on a pool thread and applied on the main thread. They are fetched through
 * SignManager only when one cached entry is missing. A change made in a time picker, or a flip of
 * a reminder switch, is saved through saveRemindTime with type 0 for on-duty and 1 for off-duty.
 * The auto-sign switch posts through SignAsync, and onResult2 brings the box back in line with the
 * server's switchBtn.
 */
package com.selrivo.youpu.app.checking3;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.http.SignAsync;
import com.selrivo.youpu.app.checking3.sign.SignCacheUtil;
import com.selrivo.youpu.app.diworkchecking.response.ResponseBean;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.selrivo.youpu.util.ResponseHelper;
import com.selrivo.youpu.util.ShortcutHelper;
import com.selrivo.youpu.vo.SignRemindBean;
import com.selrivo.youpu.vo.SignWorkShift;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListenerProxy;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.dialog.HourMinuteDialogAdapter;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click target for the rows and for the time-picker buttons. It is also the
 * SignAsync callback for the auto-sign requests.
 */
public class SignSettingFragment extends SignBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SignAsync.SignCallback {

    /**
     * Kept across onCreateView calls, so initViews and the reminder loading run only for the first
     * inflation.
     */
    private View mRootView;
    /**
     * Both pickers are created on first use and reused afterwards. Each is tagged with its text
     * view's id so the OK handler can tell which reminder it edits.
     */
    private HourMinuteDialogAdapter onDutyDialog;
    private HourMinuteDialogAdapter offDutyDialog;
    /**
     * Routes every row tap to this fragment's onClick while filtering rapid repeat taps.
     */
    private AntiFastClickListenerProxy mClickProxy;
    private TextView onDutyTimeText;
    private TextView offDutyTimeText;
    private CheckBox onDutyCheckBox;
    private CheckBox offDutyCheckBox;
    private CheckBox autoSignCheckBox;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 防止反复加载viewpage页面时，页面不重复加载view；
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_app_sign_setting, container, false);
        initViews();
        return mRootView;
    }

    private void initViews() {
        mClickProxy = new AntiFastClickListenerProxy(this);
        // 上班提醒时间显示
        onDutyTimeText = mRootView.findViewById(R.id.tv_on_duty_sub_text);
        // 下班提醒时间显示
        offDutyTimeText = mRootView.findViewById(R.id.tv_off_duty_sub_text);
        // 上班提醒开关
        onDutyCheckBox = mRootView.findViewById(R.id.cb_on_duty);
        // 下班提醒开关
        offDutyCheckBox = mRootView.findViewById(R.id.cb_off_duty);
        mRootView.findViewById(R.id.rl_remind_time_on_duty).setOnClickListener(mClickProxy);
        mRootView.findViewById(R.id.rl_remind_time_off_duty).setOnClickListener(mClickProxy);
        // 自动签到开关
        autoSignCheckBox = mRootView.findViewById(R.id.cb_auto_sign);
        autoSignCheckBox.setOnClickListener(new AntiFastClickListener() {
            @Override
            protected void onValidClick(View v) {
                // With no host or no token, nothing is sent and the box simply keeps the state the
                // tap gave it.
                if (signHost == null || signHost.getUrl() == null) {
                    return;
                }
                Map<String, String> param = new HashMap<>();
                // Sends the box's state at the time the click is handled: checked sends "0" and
                // unchecked sends "1". onResult2 reads switchBtn back with the same mapping.
                param.put("switchBtn", autoSignCheckBox.isChecked() ? "0" : "1");
                Map<String, String> header = new HashMap<>();
                // signHost.getUrl() is the value used as the token in every request on this
                // screen.
                header.put("token", signHost.getUrl());
                SignAsync.sign("POST", SignAsync.RequestInterface.QUIC_SIGN_SPACE, SignAsync.RequestMethod.QUIC_SIGN_SPACE_SET, header, param, SignSettingFragment.this);
            }
        });
        // 考勤规定
        mRootView.findViewById(R.id.rl_rule).setOnClickListener(mClickProxy);
        // 快捷方式
        mRootView.findViewById(R.id.rl_short).setOnClickListener(mClickProxy);
        // 分数管理
        mRootView.findViewById(R.id.rl_jifen).setOnClickListener(mClickProxy);
        // 设备ID
        mRootView.findViewById(R.id.rl_device_id).setOnClickListener(mClickProxy);

        // Offline, the switches keep their layout defaults and become live at once. When loading,
        // the listeners are attached only after values are applied, so applying them does not
        // trigger a save.
        if (!checkNetworkAvailable()) {
            onDutyCheckBox.setOnCheckedChangeListener(this);
            offDutyCheckBox.setOnCheckedChangeListener(this);
            return;
        }
        loadRemindFromServer();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshTitle();
        // 更新wifi信息
        updateWifiInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshTitle();
        }
    }

    private void refreshTitle() {
        if (signHost != null) {
            signHost.setNavTitle(R.string.app_sign_setting);
        }
    }

    private void updateWifiInfo() {
        String mac = DeviceInfoUtils.getWifiMacAddress(getContext());
        // An empty MAC, or one that is all zeros after trimming, hides the Wi-Fi row.
        boolean hasWifi = !StringUtil.isEmptyOrNull(mac) && !"00:00:00:00:00:00".equals(mac.trim());
        RelativeLayout wifiLayout = mRootView.findViewById(R.id.rl_wifi);
        if (hasWifi) {
            wifiLayout.setVisibility(View.VISIBLE);
            TextView wifiName = mRootView.findViewById(R.id.tv_wifi_name);
            wifiName.setText(DeviceInfoUtils.getWifiName(getContext()));
            TextView wifiMac = mRootView.findViewById(R.id.tv_wifi_mac);
            wifiMac.setText(mac);
        } else {
            wifiLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_remind_time_on_duty) {
            // The time text is enabled only while its reminder switch is on, so a switched-off
            // reminder cannot be edited.
            if (!onDutyTimeText.isEnabled()) {
                return;
            }
            // The picker starts from the shown time. For example, "08:50" opens at hour 8 and
            // minute 50, and empty text passes -1 for both.
            showTimeDialog(R.id.tv_on_duty_sub_text, parseHour(getOnDutyText()), parseMinute(getOnDutyText()));
        } else if (id == R.id.rl_remind_time_off_duty) {
            if (!offDutyTimeText.isEnabled()) {
                return;
            }
            showTimeDialog(R.id.tv_off_duty_sub_text, parseHour(getOffDutyText()), parseMinute(getOffDutyText()));
        } else if (id == R.id.tv_time_cancel) {
            if (getShowingDialog() != null) {
                getShowingDialog().dismissDialog();
            }
        } else if (id == R.id.tv_time_ok) {
            if (getShowingDialog() == null) {
                return;
            }
            // Any tag other than the on-duty text id is treated as the off-duty picker.
            if (getShowingDialog().getTag() == R.id.tv_on_duty_sub_text) {
                String result = formatDialogTime(onDutyDialog);
                onDutyTimeText.setText(result);

                // The type is 0 for on-duty and 1 for off-duty, and the value 1 marks the reminder
                // as switched on, because only enabled rows open a picker.
                saveRemindTime(0, 1, result);
            } else {
                String result = formatDialogTime(offDutyDialog);
                offDutyTimeText.setText(result);

                saveRemindTime(1, 1, result);

            }
            // Dismissed right after the save request starts; the result is handled later in
            // saveRemindTime's callback.
            getShowingDialog().dismissDialog();
        } else if (id == R.id.rl_rule) { //考勤规定
            if (null == signHost) {
                return;
            }
            StringBuffer sb = new StringBuffer(SignAsync.getSignUrl() + "distup/index.html#AttendanceRule?");
            // The token is URL-decoded and appended without being re-encoded.
            sb.append("token=").append(URLDecoder.decode(signHost.getUrl()));
            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
            intent.putExtra("nav_title", getString(R.string.app_sign_setting_rule));
            intent.putExtra("url", sb.toString());
            startActivity(intent);
        } else if (id == R.id.rl_short) { // 快捷方式
            shareSignPage();
        } else if (id == R.id.rl_jifen) { // 分数管理
            if (null == signHost) {
                return;
            }
            StringBuffer sb = new StringBuffer(SignAsync.getSignUrl() + "distup/index.html#AttendanceScore?");
            sb.append("token=").append(URLDecoder.decode(signHost.getUrl()));
            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
            intent.putExtra("nav_title", getResources().getString(R.string.app_sign_score_management));
            intent.putExtra("url", sb.toString());
            startActivity(intent);
        } else if (id == R.id.rl_device_id) { // 设备ID
            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
            // Shows the value from Util.getDeviceId inside the alert text; the only button just
            // closes the dialog.
            builder.setTitle(getString(R.string.app_sign_device_id)).setMessage(String.format(getString(R.string.app_sign_device_id_alert), Util.getDeviceId(getActivity()))).setGrivty(Gravity.CENTER).setPositiveButton(getString(R.string.app_sign_device_id_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    private void shareSignPage() {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_sign);
        // "1" is the shortcut id passed to ShortcutHelper together with the app_sign label and
        // icon.
        ShortcutHelper.createShortcut(getContext(), "1", getResources().getString(R.string.app_sign), bmp, createSignShortcut());
    }

    @NonNull
    private Intent createSignShortcut() {
        // Uses the application context and an explicit VIEW action to open SignMainActivity2 from
        // the launcher.
        Intent signShortcut = new Intent(ESNBaseApplication.getContext(), SignMainActivity2.class);
        signShortcut.setAction("android.intent.action.VIEW");
        return signShortcut;
    }

    @NonNull
    private String getOnDutyText() {
        return onDutyTimeText.getText().toString();
    }

    @NonNull
    private String getOffDutyText() {
        return offDutyTimeText.getText().toString();
    }

    private HourMinuteDialogAdapter getShowingDialog() {
        // If both pickers report showing, the on-duty one wins; null means neither is open.
        if (onDutyDialog != null && onDutyDialog.isShow()) {
            return onDutyDialog;
        }
        if (offDutyDialog != null && offDutyDialog.isShow()) {
            return offDutyDialog;
        }
        return null;
    }

    /**
     * Returns the digits before the first colon, for example 8 for "08:50", and -1 when there is
     * no text or no colon.
     */
    private int parseHour(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        int index = time.indexOf(":");
        if (index < 0) {
            return -1;
        }
        return Integer.valueOf(time.substring(0, index));
    }

    private int parseMinute(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        int index = time.indexOf(":");
        if (index < 0) {
            return -1;
        }
        // Takes everything after the first colon, for example 50 for "08:50".
        return Integer.valueOf(time.substring(index + 1, time.length()));
    }

    private void showTimeDialog(int id, int hour, int minute) {
        HourMinuteDialogAdapter dialog = null;
        // Reuses the existing picker and only resets its hour and minute, so each reminder keeps
        // one dialog instance.
        if (id == R.id.tv_on_duty_sub_text) {
            if (this.onDutyDialog == null) {
                this.onDutyDialog = new HourMinuteDialogAdapter(getContext(), this, hour, minute);
            } else {
                this.onDutyDialog.setHour(hour);
                this.onDutyDialog.setMinute(minute);
            }
            dialog = this.onDutyDialog;
        } else if (id == R.id.tv_off_duty_sub_text) {
            if (this.offDutyDialog == null) {
                this.offDutyDialog = new HourMinuteDialogAdapter(getContext(), this, hour, minute);
            } else {
                this.offDutyDialog.setHour(hour);
                this.offDutyDialog.setMinute(minute);
            }
            dialog = this.offDutyDialog;
        }
        if (dialog != null) {
            // The tag is what lets the OK branch of onClick route the chosen time to the right
            // text view.
            dialog.setTag(id);
            dialog.showDialog();
        }
    }

    /**
     * Places the chosen hour and minute on today's date and formats the result zero-padded. For
     * example, hour 8 and minute 5 give "08:05".
     */
    private String formatDialogTime(HourMinuteDialogAdapter dialog) {
        int hour = dialog.getCurrentHour();
        int minute = dialog.getCurrentMinute();
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        long time = calendar.getTimeInMillis();
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        boolean checked;
        int id = buttonView.getId();
        if (id == R.id.cb_on_duty) {
            // Enables the time row to match the switch, then saves the current text with the new
            // on/off flag.
            onDutyTimeText.setEnabled(onDutyCheckBox.isChecked());
            saveRemindTime(0, isChecked ? 1 : 0, getOnDutyText());
        } else if (id == R.id.cb_off_duty) {
            offDutyTimeText.setEnabled(offDutyCheckBox.isChecked());
            checked = offDutyCheckBox.isChecked();

            saveRemindTime(1, checked ? 1 : 0, getOffDutyText());
        } else if (id == R.id.cb_auto_sign) {
        }
    }

    /**
     * Sends the token, getQzId2(), type, on/off flag and time. The callback shows the returned
     * reminder for SignCacheUtil's work date.
     */
    private void saveRemindTime(int type, int checked, String result) {
        SignManager.getInstance().setSignRemindTime(signHost.getUrl(), getQzId2(), type, checked, result, new ResultCallback() {
            @Override
            public void onResult(int resultCode, Object obj) {
                handleRemind(resultCode, (SignRemindBean) obj);
            }

            void handleRemind(int resultCode, SignRemindBean result) {
                // A failed status code or a null bean skips the display step.
                if (!ResponseHelper.checkStatusCode(getContext(), resultCode) || result == null) {
                    return;
                }
                String workDate = SignCacheUtil.getWorkDate();
                showSignRemind(result, workDate);
            }
        });
    }

    /**
     * The cache is read on CommonThreadPoolExecutor, and all view changes are posted back to the
     * main handler.
     */
    private void loadRemindFromServer() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Type 0 is the on-duty reminder and type 1 the off-duty one. Either may be null
                // when nothing is cached.
                final SignRemindBean onDutyBean = SignCacheUtil.getSignRemind(getQzId2(), 0);
                final SignRemindBean offDutyBean = SignCacheUtil.getSignRemind(getQzId2(), 1);
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        applyRemindBean(onDutyBean);
                        applyRemindBean(offDutyBean);
                        // 本地已有两条提醒时不再请求服务器
                        if (onDutyBean != null && offDutyBean != null) {
                            return;
                        }
                        SignManager.getInstance().getSignRemindTime(signHost.getUrl(), getQzId2(), new ResultCallback() {
                            @Override
                            public void onResult(int resultCode, Object result) {
                                handleRemindList(resultCode, (List<SignRemindBean>) result);
                            }

                            void handleRemindList(int resultCode, List<SignRemindBean> result) {
                                // When the request fails or returns no list, the work-shift
                                // defaults are shown instead. The listeners are attached either
                                // way, so both switches become live.
                                if (!ResponseHelper.checkStatusCode(getContext(), resultCode) || result == null) {
                                    applyDefaultShift();
                                    onDutyCheckBox.setOnCheckedChangeListener(SignSettingFragment.this);
                                    offDutyCheckBox.setOnCheckedChangeListener(SignSettingFragment.this);
                                    return;
                                }
                                // Each bean is routed to a row by its type; a list holding only
                                // one type leaves the other row as it was.
                                for (SignRemindBean remindBean : result) {
                                    applyRemindBean(remindBean);
                                }
                                onDutyCheckBox.setOnCheckedChangeListener(SignSettingFragment.this);
                                offDutyCheckBox.setOnCheckedChangeListener(SignSettingFragment.this);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Without a cached work shift, nothing changes and both rows keep their current values.
     */
    private void applyDefaultShift() {
        SignWorkShift workShift = SignCacheUtil.getWorkShift();
        if (workShift == null) {
            return;
        }
        // The on-duty reminder defaults to ten minutes (600000 ms) before the shift start. For
        // example, a 09:00 start gives "08:50".
        long timeInMillis = workShift.getStartWorkAttendanceMs() - 600000;
        String onDutyText = new SimpleDateFormat("HH:mm", Locale.CHINA).format(Long.valueOf(timeInMillis));

        onDutyCheckBox.setChecked(true);
        onDutyTimeText.setEnabled(true);
        onDutyTimeText.setText(onDutyText);

        // The off-duty reminder defaults to off, showing the shift's end time string as it is.
        offDutyCheckBox.setChecked(false);
        offDutyTimeText.setEnabled(false);
        offDutyTimeText.setText(workShift.getEndWorkAttendance());
    }

    private void applyRemindBean(SignRemindBean bean) {
        if (bean == null) {
            return;
        }

        // Type 0 selects the on-duty widgets; any other type falls to the off-duty ones.
        CheckBox checkBox = bean.getType() == 0 ? onDutyCheckBox : offDutyCheckBox;
        TextView textView = bean.getType() == 0 ? onDutyTimeText : offDutyTimeText;
        // Only a noticeswitch of 1 counts as on; any other value turns the reminder off and
        // disables its time row.
        checkBox.setChecked(bean.getNoticeswitch() == 1);
        textView.setEnabled(bean.getNoticeswitch() == 1);
        textView.setText(bean.getTime());
        // The listener is attached after setChecked, so applying a loaded bean does not save it
        // back.
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onStart(SignAsync.RequestMethod method) {

    }

    @Override
    public void onResult2(SignAsync.RequestMethod method, ResponseBean response) {
        try {
            JSONObject jsonObject = new JSONObject(response.getResult());
            // A response without "code" defaults to 1 and is treated as an error.
            int errNum = jsonObject.optInt("code", 1);

            JSONObject data;
            if (errNum != 0) {
                if (method == SignAsync.RequestMethod.QUIC_SIGN_SPACE_SET) {
                    // On a failed set, the box is flipped back, undoing the state the tap gave it.
                    autoSignCheckBox.setChecked(!autoSignCheckBox.isChecked());
                }
                // A missing "msg" throws JSONException, which is caught below, and no toast is
                // shown.
                ToastUtil.showShortToast(getActivity(), jsonObject.getString("msg"));
                return;
            }

            // Both the get and the set replies carry the current switchBtn, and 0 means auto-sign
            // is on. Other methods are ignored.
            switch (method) {
                case QUIC_SIGN_SPACE_GET:
                    data = jsonObject.getJSONObject("data");
                    if (data.getInt("switchBtn") == 0) {
                        autoSignCheckBox.setChecked(true);
                    } else {
                        autoSignCheckBox.setChecked(false);
                    }
                    break;
                case QUIC_SIGN_SPACE_SET:
                    data = jsonObject.getJSONObject("data");
                    if (data.getInt("switchBtn") == 0) {
                        autoSignCheckBox.setChecked(true);
                    } else {
                        autoSignCheckBox.setChecked(false);
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
