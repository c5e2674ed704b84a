/*
 * Pairs the answer screen's view, which can close itself and show caller name and extension, with
 * its presenter type.
 */
package com.selrivo.dudu.activity.answer;

import com.galnovex.chaoke.base.esn.base.BaseIPresenter;
import com.galnovex.chaoke.base.esn.base.BaseIView;

public interface AnswerContract {

    interface AnswerView extends BaseIView<AnswerPresenter>{
        void close();
        void setCallerInfo(String name, String extNum);
    }

    interface AnswerPresenter extends BaseIPresenter {
    }
}
