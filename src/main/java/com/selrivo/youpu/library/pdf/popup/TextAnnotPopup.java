package com.selrivo.youpu.library.pdf.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.popup.BaseCustomPopup;
import com.kinggrid.pdfservice.Annotation;
import com.selrivo.youpu.library.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Input popup for a new text note on the selected PDF text. The selected text is shown above the
 * input; confirming with a non-empty note hands a "Text" annotation by the current user to
 * OnSaveAnnotListener.
 */
public class TextAnnotPopup extends BaseCustomPopup {

    private final String mSelectText;
    private final String mUserName;
    private final String mUserId;
    private EditText inputContent;
    private TextView tvCancel;
    private TextView tvSure;
    private OnSaveAnnotListener mSaveAnnotListener;

    public TextAnnotPopup(Context context, String selectText, String userName, String userId) {
        super(context);
        this.mSelectText = selectText;
        this.mUserName = userName;
        this.mUserId = userId;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popup_annot_input, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusAndOutsideEnable(false).setBackgroundDimEnable(true).setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view) {
        getContentView().getBackground().setAlpha(76);
        getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        tvCancel = (TextView) getView(R.id.tv_cancel);
        tvSure = (TextView) getView(R.id.tv_sure);
        inputContent = (EditText) getView(R.id.et_annot_content);
        inputContent.setHint("请输入注释内容");
        ((TextView) getView(R.id.show_sign_content)).setText(mSelectText);
    }

    @Override
    protected void setPopupWindowListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                dismiss();
                if (mSaveAnnotListener != null) {
                    Annotation annot = new Annotation();
                    annot.setStyleName("Text");
                    annot.setAnnoContent(content);
                    annot.setAuthorName(mUserName);
                    annot.setAuthorId(mUserId);
                    annot.setCreateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
                    mSaveAnnotListener.onAnnotSave(annot);
                }
            }
        });
    }

    public void setSaveAnnotListener(OnSaveAnnotListener listener) {
        this.mSaveAnnotListener = listener;
    }

    public interface OnSaveAnnotListener {
        void onAnnotSave(Annotation annot);
    }
}
