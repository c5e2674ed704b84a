package com.selrivo.youpu.u8.func;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.ui.component.topbar.CommonBackTopBtnFunc;
import com.selrivo.youpu.u8.CaptureActivity;

/**
 * U8 扫码页的返回：先确认是否放弃本次扫码
 */
public class CaptureBackBtnFunc extends CommonBackTopBtnFunc {

    public CaptureBackBtnFunc(Activity activity) {
        super(activity);
    }

    @Override
    public void onclick(View v) {
        ((CaptureActivity) getActivity()).showBackDialog();
    }
}
