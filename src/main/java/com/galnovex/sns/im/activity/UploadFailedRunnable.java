/*
 * On the main thread, shows an upload-failed toast, dismisses the activity's progress dialog and
 * disables its right nav button, leaving the activity open.
 */
package com.galnovex.sns.im.activity;

import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.sns.im.R;

class UploadFailedRunnable implements Runnable {

    final UploadCallback callback;

    UploadFailedRunnable(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtil.showLowToast(callback.activity.context, callback.activity.getResources().getString(R.string.doc_upload_failed));
        callback.activity.dismissProgressDialog();
        callback.activity.mNavBar.setRightMode(NavBar.RightMode.DISABLED);
    }
}
