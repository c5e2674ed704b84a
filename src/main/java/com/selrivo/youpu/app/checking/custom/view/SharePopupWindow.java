package com.selrivo.youpu.app.checking.custom.view;

import android.app.Activity;
import android.content.Context;

import com.galnovex.chaoke.base.esn.vo.h5.BaseShareData;

/**
 * 签到结果的分享面板，即通用分享面板 com.selrivo.youpu.view.SharePopupWindow
 */
public class SharePopupWindow extends com.selrivo.youpu.view.SharePopupWindow {

    public SharePopupWindow(Context context, Activity activity, BaseShareData shareData) {
        super(context, activity, shareData);
    }
}
