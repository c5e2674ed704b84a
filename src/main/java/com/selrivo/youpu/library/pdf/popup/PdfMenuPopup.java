package com.selrivo.youpu.library.pdf.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.view.popup.EasyPopup;
import com.selrivo.youpu.library.R;

/**
 * Menu shown over selected PDF text: text sign-off, handwritten sign-off, text note and voice
 * note. Stays open on outside touches; the item listeners dismiss it.
 */
public class PdfMenuPopup extends EasyPopup {

    private OnClickMenuListener wordSignListener;
    private OnClickMenuListener handWriteSignListener;
    private OnClickMenuListener wordAnnotListener;
    private OnClickMenuListener voiceAnnotListener;

    public PdfMenuPopup(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popup_pdf_menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusAndOutsideEnable(false);
    }

    @Override
    protected void setPopupWindowListener() {
        bind(R.id.tv_pdf_menu_word_sign, 0);
        bind(R.id.tv_pdf_menu_hand_sign, 1);
        bind(R.id.tv_pdf_menu_word_annot, 2);
        bind(R.id.tv_pdf_menu_voice_annot, 3);
    }

    private void bind(int viewId, final int item) {
        getView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnClickMenuListener listener = item == 0 ? wordSignListener
                        : item == 1 ? handWriteSignListener
                        : item == 2 ? wordAnnotListener : voiceAnnotListener;
                if (listener != null) {
                    listener.onClickMenu(getContentView(), PdfMenuPopup.this);
                }
            }
        });
    }

    public void setWordSignOnClickListener(OnClickMenuListener listener) {
        this.wordSignListener = listener;
    }

    public void setHandWriteSignOnClickListener(OnClickMenuListener listener) {
        this.handWriteSignListener = listener;
    }

    public void setWordAnnotOnClickListener(OnClickMenuListener listener) {
        this.wordAnnotListener = listener;
    }

    public void setVoiceAnnotOnClickListener(OnClickMenuListener listener) {
        this.voiceAnnotListener = listener;
    }
}
