/*
 * Shows a schedule reminder as a strip at the top of the screen. showNotice passes this object to
 * ActivityLifecycleUtils.showDialog, and show(Activity) builds the Dialog inside the given
 * activity. The content is a data-bound layout whose view model is this object, which exposes the
 * handlers onCloseClick and onDetailClick. The dialog field holds the live Dialog: show sets it,
 * dismiss and onDetailClick clear it, and isShowing reads it.
 */
package com.selrivo.youpu.app.schedule.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.schedule.NewScheduleDetailActivity;
import com.selrivo.youpu.app.schedule.vo.ScheduleNotice;
import com.selrivo.youpu.binding.ScheduleNoticeBinding;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;

public class ScheduleNoticeDialog implements ActivityLifecycleUtils.IDialog{

    /**
     * Null until show runs, and reset to null when the dialog is dismissed.
     */
    private Dialog dialog;
    private ScheduleNotice notice;

    public ScheduleNoticeDialog(ScheduleNotice scheduleNotice){
        setNotice(scheduleNotice);
    }

    /**
     * Only affects content built afterwards, because createContentView reads notice when show
     * runs.
     */
    public void setNotice(ScheduleNotice notice){
        this.notice = notice;
    }

    public void showNotice(){
        ActivityLifecycleUtils.showDialog(this);
    }

    private View createContentView(){
        // Inflated with the application context and no parent; the window's setLayout in show
        // decides the size.
        ScheduleNoticeBinding binding = DataBindingUtil.inflate(LayoutInflater.from(ESNBaseApplication.getContext()), R.layout.dialog_schedule_notice,null,false);
        binding.setNotice(notice);
        binding.setViewModel(this);
        // The address row appears only when the notice, its data and a non-empty address are all
        // present; otherwise it is GONE.
        if(notice != null && notice.getData() != null && StringUtil.isNotEmptyOrNull(notice.getData().getAddress())){
            binding.addressText.setVisibility(View.VISIBLE);
            binding.addressText.setText(notice.getData().getAddress());
        }else{
            binding.addressText.setVisibility(View.GONE);
        }

        return binding.getRoot();
    }

    public void onCloseClick(View view){
        dismiss();
    }

    public void onDetailClick(View view){
        Intent scheduleRouterIntent = new Intent(ESNBaseApplication.getContext(), NewScheduleDetailActivity.class);
        // If the sid is not an integer, including when data is missing and "" is parsed, the
        // method returns early: nothing is started and the dialog stays up.
        try {
            scheduleRouterIntent.putExtra("schedule_id", Integer.valueOf(notice.getData()!=null?notice.getData().getSid():""));
        } catch (NumberFormatException e) {
            return;
        }
        // The second argument is the fallback: -1 for the sub id, and the current user's id for
        // the member id.
        scheduleRouterIntent.putExtra("schedule_sub_id", StringUtil.parseInt(notice.getData()!=null?notice.getData().getSub_id():"", -1));
        scheduleRouterIntent.putExtra("curr_member_id", StringUtil.parseInt(notice.getData()!=null?notice.getData().getMember_id():"", UserInfoManager.getInstance().getMuserId()));
        // Needed because the activity is started from the application context rather than from an
        // activity.
        scheduleRouterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ESNBaseApplication.getContext().startActivity(scheduleRouterIntent);

        // Closes the dialog directly instead of going through dismiss.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }

    }


    @Override
    public void show(Activity activity) {
        if (activity == null) {
            return;
        }
        // Built on the given activity, so the dialog's lifetime follows that window.
        dialog = new Dialog(activity, R.style.ScheduleDialogStyle);
        dialog.setContentView(createContentView());
        // Neither outside touches nor back close it; only the handlers do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final Window dialogWindow = dialog.getWindow();
        // A not-focusable window leaves key focus with the activity below and lets touches outside
        // the dialog reach that activity.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Full width and content height, anchored to the top of the screen.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.TOP);
        dialog.show();
    }

    @Override
    public void dismiss(){
        try{
            if (dialog != null && dialog.isShowing()) {
                // Dialog wraps its context, so the base context is the host activity; any failure
                // here is caught below.
                ContextWrapper contextWrapper = (ContextWrapper) dialog.getContext();
                if (contextWrapper != null && contextWrapper.getBaseContext() != null) {
                    Context context = contextWrapper.getBaseContext();
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing() && !activity.isDestroyed()) {
                            dialog.dismiss();
                            dialog = null;
                            return;
                        }
                    }
                }
                dialog.dismiss();
                dialog = null;
            }

        }catch (Exception e){
            // 关闭失败时忽略
        }finally {
            // Clears the reference on every path, including when dismiss throws or the dialog was
            // not showing.
            dialog = null;
        }
    }

    @Override
    public boolean isShowing() {
        // False when the dialog was never built or has already been cleared.
        return dialog != null && dialog.isShowing();
    }
}
