/*
 * Full-screen popup where the user types a short sign-off text of at most 27 characters, either by
 * hand or by tapping quick-phrase buttons that append their own label. The text is copied into a
 * separately inflated layout that is never shown, and that layout is rendered to a bitmap when the
 * confirm button is pressed. A non-empty result closes the popup and passes the bitmap, together
 * with today's date, to the registered OnSaveSignListener. An empty one shows a notice and then
 * closes the popup as well. The selected text given to the constructor is displayed above the
 * input box.
 */
package com.selrivo.youpu.library.pdf.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrivo.youpu.library.R;
import com.selrivo.youpu.library.pdf.utils.BitmapUtil;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.popup.BaseCustomPopup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WordSignWindow extends BaseCustomPopup {

    private Context mContext;
    private String mSelectText;
    private TextView tv_cancel;
    private TextView tv_sure;
    private TextView tv_showSignContent;
    private EditText inputContent;
    private TextView tv_agree;
    private TextView tv_disagree;
    private TextView tv_have_read;
    /**
     * Receives the rendered bitmap on confirm; it may stay null, in which case the popup still
     * closes but nothing is delivered.
     */
    private OnSaveSignListener mSaveAnnotListener;
    private TextView tv_annot_content_tip;
    private LinearLayout ll_tv_fast_tips;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Text view inside mAnnotlayout that receives a copy of the input just before rendering.
     */
    private TextView mAnnotContent;
    /**
     * Inflated with a null parent and never attached to the window; it exists only as the source
     * that saveValidWord renders into a bitmap.
     */
    private View mAnnotlayout;

    public WordSignWindow(Context context, String selectText) {
        super(context);
        this.mContext = context;
        this.mSelectText = selectText;
    }

    @Override
    protected void initAttributes() {
        setContentView(R.layout.popup_annot_input, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusAndOutsideEnable(false).setBackgroundDimEnable(true).setDimValue(0.5f);
        // INPUT_METHOD_NEEDED lets the popup's EditText bring up the soft keyboard, and
        // ADJUST_RESIZE shrinks the window so the keyboard does not cover the input area.
        getPopupWindow().setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        getPopupWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void initViews(View view) {
        //设置半透明背景
        getContentView().getBackground().setAlpha(76);
        tv_cancel = (TextView) getView(R.id.tv_cancel);
        tv_sure = (TextView) getView(R.id.tv_sure);
        tv_showSignContent = (TextView) getView(R.id.show_sign_content);
        inputContent = (EditText) getView(R.id.et_annot_content);
        tv_agree = (TextView) getView(R.id.tv_agree);
        tv_disagree = (TextView) getView(R.id.tv_disagree);
        tv_have_read = (TextView) getView(R.id.tv_have_read);
        tv_annot_content_tip = (TextView) getView(R.id.show_et_annot_content_tip);
        ll_tv_fast_tips = (LinearLayout) getView(R.id.ll_tv_fast_tips);
        ll_tv_fast_tips.setVisibility(View.VISIBLE);
        tv_annot_content_tip.setVisibility(View.VISIBLE);
        inputContent.setHint("请输入签批内容");

        mAnnotlayout = LayoutInflater.from(mContext).inflate(R.layout.popupwindow_show_textannot, null);
        mAnnotContent = (TextView) mAnnotlayout.findViewById(R.id.tv_annot_content);

        tv_showSignContent.setText(mSelectText);

    }

    public void setCancelOnClickListener(View.OnClickListener listener) {
        // The views are looked up in initViews, so a call made before that is silently ignored
        // instead of throwing.
        if (tv_cancel == null) return;
        tv_cancel.setOnClickListener(listener);
    }

    @Override
    protected void setPopupWindowListener() {

        //确定，保存
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null bitmap means the input was empty or rendering produced nothing; both lead
                // to the dialog branch below.
                Bitmap bitmap = saveValidWord();
                if (bitmap != null) {
                    // The popup is closed before the listener runs, so the listener sees it
                    // already dismissed and the keyboard hidden.
                    closeWindow();
                    if (mSaveAnnotListener != null) {
                        //硬编码
                        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        // The date is taken at the moment of confirming, in yyyy-MM-dd form with
                        // the device's default locale.
                        String mTime = mSimpleDateFormat.format(new Date());
                        mSaveAnnotListener.onSignSave(bitmap, mTime);
                    }
                } else {
                    CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
                    builder.setTitle(R.string.notify)
                            .setMessage("签批内容为空")
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    // Acknowledging the notice also closes the popup, so an empty
                                    // confirm ends the session instead of returning to editing.
                                    closeWindow();
                                }
                            }).create().show();
                }
            }
        });

        //同意
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Appends the button's label to whatever is already typed; the TextWatcher below
                // then enforces the limit, so with 25 characters typed a 3-character label leaves
                // the first 27.
                inputContent.setText(String.format("%s%s",
                        inputContent.getText().toString(),
                        tv_agree.getText().toString()));
            }
        });

        //不同意
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputContent.setText(String.format("%s%s",
                        inputContent.getText().toString(),
                        tv_disagree.getText().toString()));
            }
        });

        //已阅
        tv_have_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputContent.setText(String.format("%s%s",
                        inputContent.getText().toString(),
                        tv_have_read.getText().toString()));
            }
        });

        inputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A negative remnant means the text exceeds 27 characters. Replacing it with the
                // first 27 fires this callback again with length 27, which rewrites the counter as
                // 27/27 and places the cursor at the end.
                int remnant = 27 - charSequence.length();
                tv_annot_content_tip.setText(String.format("%d/%d", charSequence.length(), 27));
                if (remnant < 0) {
                    inputContent.setText(charSequence.subSequence(0, 27));
                    inputContent.setSelection(27);
                } else {
                    // Moving the cursor to the end after every change keeps appended quick phrases
                    // and typing in order.
                    inputContent.setSelection(charSequence.length());
                }

                // The confirm button is enabled only while there is text, and it is greyed out
                // when the box is empty.
                if (charSequence.length() == 0) {
                    tv_sure.setEnabled(false);
                    tv_sure.setTextColor(mContext.getResources().getColor(R.color.color_999));
                } else {
                    tv_sure.setEnabled(true);
                    tv_sure.setTextColor(mContext.getResources().getColor(R.color.color_66));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    public void setSureOnClickListener(OnSaveSignListener annotListener) {
        this.mSaveAnnotListener = annotListener;
    }

    /**
     * 关闭弹窗并隐藏软键盘
     */
    public void closeWindow() {
        // Does nothing when the popup is not showing, so calling it twice, as happens when a
        // listener also closes it, is harmless.
        if (isShowing()) {
            InputMethodManager imm = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The keyboard is hidden with the EditText's window token before dismissing; once
                // the window is gone, that token no longer refers to a live window.
                imm.hideSoftInputFromWindow(inputContent.getWindowToken(), 0);
            }
            dismiss();
        }
    }

    private Bitmap saveValidWord() {
        // Copies the current input into the off-screen text view; an empty input returns null
        // without rendering anything.
        mAnnotContent.setText(inputContent.getText());
        if (!TextUtils.isEmpty(mAnnotContent.getText().toString())) {
            // Hides the cursor so it is not drawn into the bitmap.
            mAnnotContent.setCursorVisible(false);
            // The off-screen layout is rendered 150 dp wide and as tall as the screen, then passed
            // to cutImage, whose result is returned.
            Bitmap bitmap = BitmapUtil.getInstance().convertTextViewToBitmap(mAnnotlayout, DensityUtils.dipTopx(getContext(), 150), gethight(mContext));
            if (bitmap != null) {
                bitmap = BitmapUtil.getInstance().cutImage(bitmap, false);
                return bitmap;
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 获取屏幕的高度
     */
    public static int gethight(Context context) {
        // The context must be an Activity; any other Context throws ClassCastException here.
        Activity activity = (Activity) context;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Height in pixels of the default display as reported by its metrics, not the popup's own
        // height.
        return dm.heightPixels;
    }

    public interface OnSaveSignListener {
        /**
         * Called with the rendered sign bitmap and the confirm date formatted as yyyy-MM-dd.
         */
        void onSignSave(Bitmap bitmap, String time);
    }

}
