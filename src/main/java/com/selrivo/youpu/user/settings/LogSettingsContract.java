/*
 * Pairs a log-settings presenter role with a view role whose only duty is showing or hiding the
 * log view.
 */
package com.selrivo.youpu.user.settings;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;

public interface LogSettingsContract extends BaseIPresenter {

    interface Presenter extends BaseIPresenter {

    }

    public interface View2 extends BaseIView<BaseIPresenter> {

        void setLogViewVisibility(int visibility);

    }
}
