/*
 * Shows a floating caller card while an incoming call is ringing from a known contact or a fixed
 * official number, and removes it when the call is answered or ends. onReceive passes PHONE_STATE
 * broadcasts to onCallStateChanged, which reads the current call state from TelephonyManager. On
 * ringing, it looks up the number on a pool thread, then posts showFloatView to the main handler
 * after 900 ms. Idle and off-hook states call dismissFloatView. The window manager, the view and
 * the isRinging flag are static, so they persist across receiver instances.
 */
package com.selrivo.youpu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.data.ContactsMember;
import com.galnovex.chaoke.base.esn.inject.ContactsInjectManager;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.task.avatar.LoadImageUtils;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.FloatWindowPermissionUtil;
import com.galnovex.chaoke.base.esn.util.Util;

public class PhoneStateBroadcast extends BroadcastReceiver{
    private static final String TAG = PhoneStateBroadcast.class.getSimpleName();

    private static WindowManager windowManager;
    private static View floatView;
    /**
     * Set on the first ringing broadcast of a call so repeated ringing broadcasts start no second
     * lookup; only dismissFloatView resets it.
     */
    private static boolean isRinging;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        EsnLogger.i(TAG, "[Broadcast]"+action);
        if (action != null && action.equals("android.intent.action.PHONE_STATE")) {
            EsnLogger.i(TAG, "[Broadcast]PHONE_STATE");
            onCallStateChanged(context,intent);
        }
    }

    public void onCallStateChanged(Context context, Intent intent){
        // 如果是来电
        final String incomingNumber = intent.getStringExtra("incoming_number");
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // The state comes from TelephonyManager rather than from the intent's extras; the intent
        // supplies only the number.
        switch (tManager.getCallState()) {
            case TelephonyManager.CALL_STATE_IDLE:
                EsnLogger.i(TAG, "[Broadcast]电话挂断="+incomingNumber);
                //隐藏悬浮窗
                dismissFloatView();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                EsnLogger.i(TAG, "[Broadcast]等待接电话="+incomingNumber + " ring = " + isRinging);
                //显示悬浮窗
                if(!isRinging && !TextUtils.isEmpty(incomingNumber) && FloatWindowPermissionUtil.hasPermission(ESNBaseApplication.getContext())){
                    isRinging = true;
                    CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            final ContactsMember contactsMember;
                            // Numbers containing this fixed digit string skip the contact lookup
                            // and show a synthetic member named with the official-number string.
                            if(incomingNumber.contains("55501234")){
                                contactsMember = new ContactsMember();
                                contactsMember.setName(context.getString(R.string.yy_official_number));
                                contactsMember.setMobile(incomingNumber);
                            }else{
                                // Numbers shorter than 11 characters are not looked up, for
                                // example "12345" returns here. isRinging stays true, so no retry
                                // happens until the call goes idle or off-hook.
                                if(incomingNumber.length()<11){
                                    return;
                                }
                                contactsMember = ContactsInjectManager.getInstance().queryByNumber(incomingNumber);
                                if(contactsMember ==null){
                                    return;
                                }

                            }

                            // The 900 ms delay plus the isRinging recheck means nothing is shown
                            // if the call was answered or ended during the lookup.
                            YouPuApplication.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(isRinging){
                                        showFloatView(context,contactsMember);
                                    }
                                }
                            },900);

                        }
                    });
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                EsnLogger.i(TAG, "[Broadcast]通话中="+incomingNumber);
                dismissFloatView();
                break;
        }

    }

    /**
     * isRinging is cleared first so any pending delayed show aborts. floatView is nulled so the
     * next show inflates a fresh view, and removeView errors are only logged.
     */
    private static void dismissFloatView(){
        isRinging = false;
        try{
            if(floatView!=null && windowManager !=null){
                windowManager.removeView(floatView);
                floatView = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showFloatView(Context context,ContactsMember contactsMember) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // From Android O on, overlay windows must use TYPE_APPLICATION_OVERLAY; earlier versions
        // use TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        lp.format = PixelFormat.RGBA_8888;
        // The card takes no input focus, so key input keeps going to the windows behind it, such
        // as the incoming-call screen.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Horizontally centered at the top, 50 dp down.
        lp.gravity = Gravity.CENTER_HORIZONTAL |Gravity.TOP ;
        lp.y = Util.dip2px(context,50);

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if(floatView == null){
            floatView = LayoutInflater.from(context).inflate(R.layout.view_folat_window, null);
        }
        TextView tvName = (TextView) floatView.findViewById(R.id.tv_name);
        TextView tvDept = (TextView) floatView.findViewById(R.id.tv_dept);
        ImageView ivAvatar = (ImageView) floatView.findViewById(R.id.iv_avatar);

        floatView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissFloatView();
            }
        });
        tvName.setText(contactsMember.getName());
        // The department line is hidden when both the department name and the organisation name
        // are empty.
        String dept = getDisplayDept(contactsMember);
        if(!TextUtils.isEmpty(dept)){
            tvDept.setText(dept);
            tvDept.setVisibility(View.VISIBLE);
        }else{
            tvDept.setVisibility(View.GONE);
        }
        LoadImageUtils.getInstance().setRadius(Util.dip2px(context,85)).loadAvatar(contactsMember.getName(),contactsMember.getAvatar(),ivAvatar);

        try{
            // addView can throw, for instance when overlay permission is revoked; the failure is
            // only logged and no card appears.
            windowManager.addView(floatView, lp);
            floatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the department name, or the organisation name when the department name is empty.
     */
    private static String getDisplayDept(ContactsMember member) {
        if (TextUtils.isEmpty(member.getDeptName())) {
            return member.getOrgName();
        } else {
            return member.getDeptName();
        }
    }

}
