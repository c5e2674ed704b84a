package com.galnovex.uap.um.device;

import android.content.DialogInterface;

import com.galnovex.uap.um.base.UMEventArgs;
import com.galnovex.uap.um.core.UMActivity;

/**
 * 服务弹出的选择框的点击处理，带着发起服务的页面和服务参数
 */
public abstract class UMDialogListener implements DialogInterface.OnClickListener {
    protected final UMActivity activity;
    protected final UMEventArgs args;

    public UMDialogListener(UMActivity activity, UMEventArgs args) {
        this.activity = activity;
        this.args = args;
    }

    public UMActivity getActivity() {
        return activity;
    }

    public UMEventArgs getEventArgs() {
        return args;
    }
}
