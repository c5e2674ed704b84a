/*
 * Pairs a view that receives reminder beans one at a time, or a failure notice, with a presenter
 * contract that declares no methods.
 */
package com.selrivo.youpu.app.diworkchecking.sign;

import com.selrivo.youpu.vo.SignRemindBean;
import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;

public interface SignRemindContract {

    interface View2 extends BaseIView<Presenter> {

        void showRemind(SignRemindBean signRemind);

        void onRemindLoadFailed();
    }

    interface Presenter extends BaseIPresenter {

    }
}
