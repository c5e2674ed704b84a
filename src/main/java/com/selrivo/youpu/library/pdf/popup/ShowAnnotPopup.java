package com.selrivo.youpu.library.pdf.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.view.popup.BaseCustomPopup;
import com.kinggrid.pdfservice.Annotation;
import com.selrivo.youpu.library.R;

/**
 * Shows a text note with its author and time. Only the author's own note can be changed or
 * deleted, and only as far as isUpdateAnnot and isDeleteAnnot allow; other notes are read-only.
 */
public class ShowAnnotPopup extends BaseCustomPopup {

    private final Annotation mAnnotation;
    private final boolean mCanUpdate;
    private final boolean mCanDelete;
    private EditText etContent;
    private OnSaveAnnotListener mSaveAnnotListener;
    private OnDeleteAnnotListener mDeleteAnnotListener;

    public ShowAnnotPopup(Context context, Annotation annotation, String userName, String userId,
                          boolean isUpdateAnnot, boolean isDeleteAnnot) {
        super(context);
        this.mAnnotation = annotation;
        boolean own = isOwnAnnot(annotation, userName, userId);
        this.mCanUpdate = own && isUpdateAnnot;
        this.mCanDelete = own && isDeleteAnnot;
    }

    /**
     * The author id decides when both sides have one; otherwise the author name.
     */
    static boolean isOwnAnnot(Annotation annotation, String userName, String userId) {
        if (!TextUtils.isEmpty(annotation.getAuthorId()) && !TextUtils.isEmpty(userId)) {
            return annotation.getAuthorId().equals(userId);
        }
        return userName != null && userName.equals(annotation.getAuthorName());
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popup_show_annot, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDimEnable(true).setDimValue(0.5f);
    }

    @Override
    protected void initViews(View view) {
        ((TextView) getView(R.id.tv_show_annot_author)).setText(mAnnotation.getAuthorName());
        ((TextView) getView(R.id.tv_show_annot_time)).setText(mAnnotation.getCreateTime());
        etContent = (EditText) getView(R.id.et_show_annot_content);
        etContent.setText(mAnnotation.getAnnoContent());
        etContent.setEnabled(mCanUpdate);
        getView(R.id.tv_show_annot_save).setVisibility(mCanUpdate ? View.VISIBLE : View.GONE);
        getView(R.id.tv_show_annot_delete).setVisibility(mCanDelete ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setPopupWindowListener() {
        getView(R.id.tv_show_annot_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getView(R.id.tv_show_annot_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                dismiss();
                mAnnotation.setAnnoContent(content);
                if (mSaveAnnotListener != null) {
                    mSaveAnnotListener.onAnnotSave(mAnnotation);
                }
            }
        });
        getView(R.id.tv_show_annot_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mDeleteAnnotListener != null) {
                    mDeleteAnnotListener.onAnnotDelete();
                }
            }
        });
    }

    public void setSaveAnnotListener(OnSaveAnnotListener listener) {
        this.mSaveAnnotListener = listener;
    }

    public void setDeleteAnnotListener(OnDeleteAnnotListener listener) {
        this.mDeleteAnnotListener = listener;
    }

    public interface OnSaveAnnotListener {
        void onAnnotSave(Annotation annot);
    }

    public interface OnDeleteAnnotListener {
        void onAnnotDelete();
    }
}
