/*
 * Base fragment for attendance screens that gives subclasses three helpers: the group id taken
 * from its arguments, scheduling or cancelling a reminder alarm from a server reminder record, and
 * a network check that shows a reusable dialog when offline. The host activity is kept in signHost
 * only when it implements SignHost, so subclasses must allow signHost to be null.
 */
package com.selrivo.youpu.app.checking3;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

import com.selrivo.dudu.AppResources;
import com.selrivo.youpu.app.checking3.sign.AlarmUtil;
import com.selrivo.youpu.app.checking3.sign.SignUrls;
import com.selrivo.youpu.vo.SignRemindBean;
import com.galnovex.chaoke.base.esn.listener.AntiDialogFastClickListener;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.util.net.YYIMNetManager;

/**
 * 考勤基类Fragment
 */
public abstract class SignBaseFragment extends Fragment {

    protected SignHost signHost;
    private CustomDialog netDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof SignHost) {
            signHost = (SignHost) activity;
        }
    }

    protected int getQzId2() {
        // Reads "qz_id" from the fragment arguments and falls back to the current user's group id
        // when the key is absent; arguments must have been set before this is called.
        return getArguments().getInt("qz_id", UserInfoManager.getInstance().getQzId());
    }

    protected void showSignRemind(SignRemindBean signRemind, String token) {
        String time = signRemind.getTime();
        int noticeswitch = signRemind.getNoticeswitch();
        String alarmAction = SignUrls.AlarmActions.getAlarmAction(signRemind.getType());
        int type = signRemind.getType();
        // A switch of 0 cancels the alarm registered for this type's action. Any other value
        // schedules it for the current group, with the reminder's time and the given token.
        if (noticeswitch == 0) {
            AlarmUtil.cancelAlarm(getContext(), alarmAction, type);
        } else {
            AlarmUtil.scheduleShiftAlarm(getContext(),getQzId2(), alarmAction, type, token, time);
        }
    }

    protected boolean checkNetworkAvailable() {
        // 判断当前网络是否可用
        if (!YYIMNetManager.getInstance().isNetworkAvailable()) {
            // The dialog is built once and reused on later calls, so repeated offline checks show
            // the same instance rather than creating new ones.
            if (netDialog == null) {
                CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                builder.setMessage(getResources().getString(AppResources.StringRes.net_work_unavaible));
                builder.setPositiveButton(getResources().getString(AppResources.StringRes.im_i_known), new AntiDialogFastClickListener() {
                    @Override
                    public void onValidClick(DialogInterface dialog, int which) {
                        if (netDialog != null) {
                            netDialog.dismiss();
                        }
                    }
                });

                netDialog = builder.create();
            }
            netDialog.show();
            // Returns false after showing the dialog so callers can stop the action that needed
            // the network.
            return false;
        }
        return true;
    }

}
