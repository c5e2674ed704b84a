package com.galnovex.chaoke.base.esn.view.popup;

import android.content.Context;
import android.view.View;

/**
 * Ready-to-use popup: the layout and options are given with the setters before createPopup().
 */
public class EasyPopup extends BaseCustomPopup<EasyPopup> {

    public EasyPopup(Context context) {
        super(context);
    }


    /**
     * Everything is configured through the setters; subclasses add their own settings here.
     */
    @Override
    protected void initAttributes() {
    }

    /**
     * Subclasses look up their views here; plain popups use getView.
     */
    @Override
    protected void initViews(View view) {
    }
}
