/*
 * Defines the calls the presenter makes on the face-recognition screen: finish with a register,
 * verify or smile result, or show an error dialog.
 */
package com.selrivo.youpu.face.activity.recog;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;

public interface FaceRecogContract {
    interface View extends BaseIView<BaseIPresenter> {
        void onRegisterSuccess(String tokenKey, String logId);

        void onVerifySuccess(String tokenKey, String logId);

        void onSmileFinished(String errorMsg);

        void showErrorDialog(int msgId, boolean showCancel);
    }

    interface Presenter extends BaseIPresenter {
    }
}
