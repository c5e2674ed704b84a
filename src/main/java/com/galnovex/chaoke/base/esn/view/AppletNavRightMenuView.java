package com.galnovex.chaoke.base.esn.view;

import android.content.Context;

import com.galnovex.chaoke.base.esn.vo.AppletCapsuleStyle;

/**
 * The applet capsule placed inside a NavBar (setRightMenuView) with the default dark-icon style.
 */
public class AppletNavRightMenuView extends AppletCapsuleRightMenuView {

    public AppletNavRightMenuView(Context context) {
        super(context, new AppletCapsuleStyle());
    }
}
