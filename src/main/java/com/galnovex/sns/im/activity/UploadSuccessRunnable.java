/*
 * On the main thread, dismisses the activity's progress dialog, disables its right nav button and
 * then finishes the activity.
 */
package com.galnovex.sns.im.activity;

import com.galnovex.chaoke.base.esn.view.NavBar;

class UploadSuccessRunnable implements Runnable {

    final UploadCallback callback;

    UploadSuccessRunnable(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.dismissProgressDialog();
        callback.activity.mNavBar.setRightMode(NavBar.RightMode.DISABLED);
        callback.activity.finish();
    }
}
