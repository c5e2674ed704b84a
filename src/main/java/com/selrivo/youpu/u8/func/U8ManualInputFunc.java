package com.selrivo.youpu.u8.func;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.ui.component.topbar.BaseTopTextViewFunc;
import com.selrivo.youpu.R;
import com.selrivo.youpu.u8.CaptureActivity;

/**
 * U8 扫码页的手动输入：显示或收起手动输入条码的输入栏
 */
public class U8ManualInputFunc extends BaseTopTextViewFunc {

    public U8ManualInputFunc(Activity activity) {
        super(activity);
    }

    @Override
    protected int getFuncTextRes() {
        return R.string.u8_manual_input;
    }

    @Override
    public int getFuncId() {
        return R.id.u8_manual_input_func;
    }

    @Override
    public void onclick(View v) {
        View input = ((CaptureActivity) getActivity()).getLlHandInput();
        input.setVisibility(input.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
