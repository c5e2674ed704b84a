package com.selrivo.youpu.u8.func;

import android.app.Activity;
import android.view.View;

import com.galnovex.sns.im.ui.component.topbar.BaseTopImageBtnFunc;
import com.selrivo.youpu.R;
import com.selrivo.youpu.u8.CaptureActivity;

/**
 * U8 扫码页的闪光灯开关
 */
public class PhoneFlashFunc extends BaseTopImageBtnFunc {

    private boolean flashOn;

    public PhoneFlashFunc(Activity activity) {
        super(activity);
    }

    @Override
    public int getFuncIcon() {
        return R.drawable.u8_flash_off;
    }

    @Override
    public int getFuncId() {
        return R.id.u8_flash_func;
    }

    @Override
    public void onclick(View v) {
        CaptureActivity activity = (CaptureActivity) getActivity();
        flashOn = !flashOn;
        if (flashOn) {
            activity.openFlash();
        } else {
            activity.closeFlash();
        }
        imageView.setImageResource(flashOn ? R.drawable.u8_flash_on : R.drawable.u8_flash_off);
    }
}
