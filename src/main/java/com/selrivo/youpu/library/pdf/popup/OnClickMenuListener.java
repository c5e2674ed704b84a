package com.selrivo.youpu.library.pdf.popup;

import android.view.View;

import com.galnovex.chaoke.base.esn.view.popup.EasyPopup;

/**
 * A tap on one item of the PDF selection menu. The popup is passed so the listener can dismiss it.
 */
public interface OnClickMenuListener {
    void onClickMenu(View rootView, EasyPopup easyPopup);
}
