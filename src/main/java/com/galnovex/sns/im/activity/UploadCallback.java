/*
 * Passes an upload result to the activity by posting a success or failure runnable to the main
 * handler, so the activity's views are touched on the main thread; progress updates are ignored.
 */
package com.galnovex.sns.im.activity;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.sns.im.core.YYIMCallBack;

class UploadCallback implements YYIMCallBack {

    final SetChatBackGroundActivity activity;

    UploadCallback(SetChatBackGroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object o) {
        ESNBaseApplication.getMainHandler().post(new UploadSuccessRunnable(this));
    }

    @Override
    public void onError(int i, String s) {
        ESNBaseApplication.getMainHandler().post(new UploadFailedRunnable(this));
    }

    @Override
    public void onProgress(int i, String s) {

    }
}
