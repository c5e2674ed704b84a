/*
 * Pairs a view that opens a web page from a title, URL and orientation value with a presenter
 * contract declaring no methods.
 */
package com.selrivo.youpu.app.diworkchecking.sign;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;

public interface SignPageContract {

    interface View2 extends BaseIView<BaseIPresenter> {
        void showWebPage(String title, String url, int screenOrientation);
    }

    interface Presenter extends BaseIPresenter {

    }
}
