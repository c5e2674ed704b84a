package com.galnovex.chaoke.base.esn.listener;

import android.content.DialogInterface;
import android.os.SystemClock;

/**
 * 对话框按钮防快速点击：距上次有效点击不足 500 毫秒的点击被丢弃
 */
public abstract class AntiDialogFastClickListener implements DialogInterface.OnClickListener {

    private static long sLastClickTime;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && now - sLastClickTime < AntiFastClickListener.DEFAULT_INTERVAL) {
            return;
        }
        sLastClickTime = now;
        onValidClick(dialog, which);
    }

    protected abstract void onValidClick(DialogInterface dialog, int which);
}
