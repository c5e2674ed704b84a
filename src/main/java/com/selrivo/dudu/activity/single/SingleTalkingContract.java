/*
 * Contract between the single-call activity and its presenter: Presenter adds nothing to
 * BaseIPresenter, while View2 lists the screen updates the presenter can request.
 */
package com.selrivo.dudu.activity.single;

import com.selrivo.dudu.bean.CallUser;
import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;

public interface SingleTalkingContract {
    interface Presenter extends BaseIPresenter {
    }

    interface View2 extends BaseIView<SingleTalkingContract.Presenter> {
        void closeView();

        void showCallUser(CallUser callUser);

        void showNumbers(String extension, String phoneNumber);

        void setHandsFree(boolean b);

        void setBanSound(boolean b);
    }
}
