/*
 * Pairs an empty view interface, typed to its presenter, with an empty presenter interface.
 */
package com.selrivo.youpu.library.contact;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;

public class LibraryContact {

    public interface IView extends BaseIView<IPresenter> {

    }

    public interface IPresenter extends BaseIPresenter {

    }
}
