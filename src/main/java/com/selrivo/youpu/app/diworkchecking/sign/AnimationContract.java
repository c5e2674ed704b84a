/*
 * Declares a view that is handed two prepared AnimationSets to play, one per pulse size, and a
 * presenter contract with no methods.
 */
package com.selrivo.youpu.app.diworkchecking.sign;

import android.view.animation.AnimationSet;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;

public interface AnimationContract {

    interface View2 extends BaseIView {
        void showPulseSmall(AnimationSet animationSet);
        void showPulseLarge(AnimationSet animationSet);
    }

    interface Presenter extends BaseIPresenter {

    }
}
