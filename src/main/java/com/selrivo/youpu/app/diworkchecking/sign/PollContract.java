/*
 * Pairs a view called back once per poll tick with a presenter contract adding no methods.
 */
package com.selrivo.youpu.app.diworkchecking.sign;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;

public interface PollContract {

    interface View2 extends BaseIView<Presenter> {

        void onPoll();
    }

    interface Presenter extends BaseIPresenter {

    }
}
