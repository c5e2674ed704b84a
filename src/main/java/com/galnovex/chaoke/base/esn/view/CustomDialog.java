/*
 * Builds and shows a dialog with an optional title, either a message or an edit area, and up to
 * three buttons: cancel, neutral and confirm. Callers set fields on the nested Builder in any
 * order, and create() reads them all at once. It inflates the layout, configures the title, the
 * message or edit area, then the neutral, confirm and cancel buttons, and finally sets the window
 * gravity and cancelability. A caller-supplied content view replaces the inflated layout and skips
 * all of that per-part configuration. The three button methods each read all three button texts,
 * so together they decide which divider lines and corner backgrounds show.
 */
package com.galnovex.chaoke.base.esn.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.StringUtil;

/**
 * 自定义dialog弹框代码
 */
public class CustomDialog extends Dialog {

    /**
     * Kept so show() can check whether it is an Activity that is finishing.
     */
    private final Context context;

    /**
     * Protected, so code outside this package and its subclasses gets instances from
     * Builder.create(), which passes the builder's theme.
     */
    protected CustomDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    public void show() {
        // Returns without showing when the context is an Activity that is already finishing, so no
        // window is added for a screen that is going away; any other context shows normally.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }

    /**
     * Used by the confirm button in edit mode: it receives the dialog, the current text of the
     * edit field (an empty string when it has none) and BUTTON_POSITIVE.
     */
    public interface OnConfirmEditClickListener {
        void onClick(DialogInterface dialog, String editText, int which);
    }

    /**
     * Collects settings in fields and builds nothing until create(), so setters can be called in
     * any order and a later call to the same setter overwrites the earlier value.
     */
    public static class Builder {
        /**
         * grvity is applied to the message text and location to the dialog window; both default to
         * centered.
         */
        private int grvity = Gravity.CENTER;
        private int location = Gravity.CENTER;

        private final Context context;
        private boolean cancelable = true;
        private String title;
        private CharSequence message;
        private String confirm_btnText;
        /**
         * Color fields hold resolved color values, not resource ids; 0 means not set and leaves
         * the layout's color.
         */
        private int buttonColor;
        private int positiveTextColor;
        private String cancel_btnText;
        private String neutral_btnText;
        private String editContent;
        private String textInfo;
        private int textInfoDrawableLeft;
        /**
         * When set, create() uses this view as the whole content and ignores the title, message,
         * edit and button settings.
         */
        private View contentView;
        private DialogInterface.OnClickListener confirm_btnClickListener;
        private DialogInterface.OnClickListener cancel_btnClickListener;
        private DialogInterface.OnClickListener neutral_btnClickListener;
        /**
         * Only used when no confirm_btnClickListener is set; the plain listener takes precedence.
         */
        private OnConfirmEditClickListener onConfirmEditClickListener;
        private boolean isEditor = false;
        private boolean isMessageSpannable;
        /**
         * Default theme passed to the CustomDialog constructor; setTheme replaces it.
         */
        private int theme = R.style.alert_dialog;
        private int contentColor;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder(Context context, boolean cancelable) {
            this.context = context;
            this.cancelable = cancelable;
        }

        public int getContentColor() {
            return contentColor;
        }

        /**
         * Takes a resolved color value, not a resource id, unlike setButtonColor; 0 keeps the
         * layout's color.
         */
        public Builder setContentColor(int color) {
            this.contentColor = color;
            return this;
        }

        /**
         * set the Dialog is Editor or not
         *
         * @param isEditor
         * @return
         */
        public Builder setEditor(boolean isEditor) {
            this.isEditor = isEditor;
            return this;
        }

        /**
         * set the Dialog EditText init content
         *
         * @param content
         * @return
         */
        public Builder setEditContent(String content) {
            this.editContent = content;
            return this;
        }

        /**
         * Both values are only read in edit mode; a drawable id of 0 means no icon.
         */
        public Builder setTextInfo(String content, int TextInfoDrawableLeft) {
            this.textInfo = content;
            this.textInfoDrawableLeft = TextInfoDrawableLeft;
            return this;
        }


        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // A resource id of 0 or less, or a null context, leaves any earlier message unchanged.
            if (context != null && message > 0) {
                this.message = context.getText(message);
            }
            return this;
        }

        /**
         * 设置Dialog的grivty
         *
         * @param grivty
         * @return
         */
        public Builder setGrivty(int grivty){
            this.grvity = grivty;
            return this;
        }

        /**
         * 设置Dialog的位置，中心还是底部
         *
         * @param location
         * @return
         */
        public Builder setDialogLocation(int location){
            this.location = location;
            return this;
        }
        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            // An id of 0 or less, or a null context, keeps the previous title.
            if (context != null && title > 0) {
                this.title = (String) context.getText(title);
            }
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog from a view
         *
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * @param id
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return
         */
        public Builder setPositiveButton(int id, DialogInterface.OnClickListener listener) {
            // The listener is stored even when the id is rejected, so an invalid id keeps the old
            // text but still replaces the click handler.
            if (context != null && id > 0) {
                this.confirm_btnText = (String) context.getText(id);
            }
            this.confirm_btnClickListener = listener;
            return this;
        }

        /**
         * Set the Confirm button from String and Click listener
         *
         * @param confirmTxt
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String confirmTxt, DialogInterface.OnClickListener listener) {
            this.confirm_btnText = confirmTxt;
            this.confirm_btnClickListener = listener;
            return this;
        }

        /**
         * set the confirm and neutral button text color
         *
         * @param resId
         * @return
         */
        public Builder setButtonColor(int resId) {
            // Resolves the color now through the builder's context and ignores ids of 0 or less.
            // It is applied to the neutral and confirm buttons, and on confirm a positive text
            // color overrides it.
            if (context != null && resId > 0) {
                this.buttonColor = context.getResources().getColor(resId);
            }
            return this;
        }

        public Builder setPositiveTextColor(int resId) {
            if (context != null && resId > 0) {
                this.positiveTextColor = context.getResources().getColor(resId);
            }
            return this;
        }

        /**
         * @param resId
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return
         */
        public Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            if (context != null && resId > 0) {
                this.cancel_btnText = (String) context.getText(resId);
            }
            this.cancel_btnClickListener = listener;
            return this;
        }

        /**
         * Set the Cancle button from String and Click listener
         *
         * @param cancelTxt
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String cancelTxt, DialogInterface.OnClickListener listener) {
            this.cancel_btnText = cancelTxt;
            this.cancel_btnClickListener = listener;
            return this;
        }

        /**
         * @param resId
         * @param listener The {@link DialogInterface.OnClickListener} to use.
         * @return
         */
        public Builder setNeutralButton(int resId, DialogInterface.OnClickListener listener) {
            if (context != null && resId > 0) {
                this.neutral_btnText = (String) context.getText(resId);
            }
            this.neutral_btnClickListener = listener;
            return this;
        }

        /**
         * Set the Neutral button from String and Click listener
         *
         * @param neutralTxt
         * @param listener
         * @return
         */
        public Builder setNeutralButton(String neutralTxt, DialogInterface.OnClickListener listener) {
            this.neutral_btnText = neutralTxt;
            this.neutral_btnClickListener = listener;
            return this;
        }

        /**
         * Sets the text and the edit-mode handler; if setPositiveButton also supplied a listener,
         * that listener still wins in configConfirmButton.
         */
        public Builder setPositive(int resId, OnConfirmEditClickListener onConfirmEditClickListener) {
            if (context != null && resId > 0) {
                this.confirm_btnText = (String) context.getText(resId);
            }
            this.onConfirmEditClickListener = onConfirmEditClickListener;
            return this;
        }

        /**
         * set the dialog theme resource
         *
         * @param theme
         * @return
         */
        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        /**
         * set the Dialog whether cancelable or not
         *
         * @param cancelable
         * @return
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * set whether the dialog message display as a spannableStringBuilder(picture and text)
         *
         * @param isMsgSpannable is or not
         * @return
         */
        public Builder setIsMessageSpannable(boolean isMsgSpannable) {
            this.isMessageSpannable = isMsgSpannable;
            return this;
        }

        /**
         * config customdialog title view
         *
         * @param layout
         */
        private void configTitle(View layout) {
            TextView titleview = (TextView) layout.findViewById(R.id.title);
            // TextUtils.isEmpty treats null and an empty string alike, so an unset title hides the
            // view instead of showing an empty row.
            if (TextUtils.isEmpty(title)) {
                titleview.setVisibility(View.GONE);
            } else {
                titleview.setVisibility(View.VISIBLE);
                titleview.setText(this.title);
            }
        }

        /**
         * config the edit text area
         *
         * @param v
         * @param et_layout
         * @param message_txtview
         */
        private void configEditText(View v, LinearLayout et_layout, TextView message_txtview) {
            // Edit mode swaps the message view for the edit area; configMessage does the reverse.
            et_layout.setVisibility(View.VISIBLE);
            message_txtview.setVisibility(View.GONE);
            EditText editText = (EditText) v.findViewById(R.id.et_content);
            // 回车键时消费该事件
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returns true only for a real Enter key event, so that key is consumed here;
                    // the keyboard's action button delivers a null event, returns false and keeps
                    // its default handling.
                    return (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
                }
            });
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            // Focus is taken first so that the soft keyboard requested next has this field as its
            // target.
            editText.requestFocus();

            // 弹出软键盘
            InputMethodManager inputManager = (InputMethodManager) editText
                    .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(editText, 0);

            if (StringUtil.isNotEmptyOrNull(editContent)) {
                editText.setText(editContent);
                // The cursor goes after at most the first four characters: "abcdef" puts it at 4
                // and "ab" at 2, and min keeps the index inside the text.
                editText.setSelection(Math.min(editContent.length(), 4));
            }
            TextView tv_info = (TextView) v.findViewById(R.id.tv_dialog_info);
            if (StringUtil.isNotEmptyOrNull(textInfo)) {
                tv_info.setText(textInfo);
            }
            // Bounds must be set by hand because setCompoundDrawables uses the drawable's current
            // bounds; here they are its minimum size.
            if (textInfoDrawableLeft > 0) {
                Drawable drawable = context.getResources().getDrawable(textInfoDrawableLeft);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_info.setCompoundDrawables(drawable, null, null, null);
            }

        }

        /**
         * Only Gravity.BOTTOM gets the animation style and a y offset; any other location just
         * sets the gravity.
         */
        private void configDialogLocation(CustomDialog customDialog){
            Window window = customDialog.getWindow() ;
            if(window != null){
                if(location == Gravity.BOTTOM){
                    window.getAttributes().windowAnimations = R.style.action_sheet_animation; // 添加动画
                    // With bottom gravity, y is the distance from the bottom edge, so the dialog
                    // sits slightly above it by the value DensityUtils.dipTopx returns for 10.
                    window.getAttributes().y = DensityUtils.dipTopx(context, 10.0F);
                }
                // setGravity dispatches the same attributes object that was edited above, so the
                // animation and offset are carried along with the gravity.
                window.setGravity(location) ;
            }
        }

        /**
         * Each call builds a new dialog from the fields as they are now, so later setter calls do
         * not change a dialog already returned.
         */
        public CustomDialog create() {
            final CustomDialog customDialog = new CustomDialog(context, theme);
            View layout;
            // A custom view bypasses the title, message and button setup entirely; only location
            // and cancelability still apply to it.
            if (contentView != null) {
                layout = contentView;
                customDialog.setContentView(contentView, new ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

            } else {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                layout = inflater.inflate(R.layout.customdialog, null);
                customDialog.setContentView(layout, new ViewGroup.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

                // set the dialog title
                configTitle(layout);

                // set the message content
                LinearLayout et_layout = (LinearLayout) layout.findViewById(R.id.ll_dialog_editext);
                TextView message_txtview = (TextView) layout.findViewById(R.id.message);

                // Exactly one of the edit area and the message view ends up visible.
                if (isEditor) {
                    configEditText(layout, et_layout, message_txtview);
                } else {
                    configMessage(et_layout, message_txtview);
                }

                //dialogs button line
                View view_single_line = layout.findViewById(R.id.single_line);
                View view_second_line = layout.findViewById(R.id.second_line);
                // Looked up even when not in edit mode; the confirm button reads it only in the
                // edit-listener path.
                final EditText et_content = (EditText) layout.findViewById(R.id.et_content);
                Button confirm_btn = (Button) layout.findViewById(R.id.confirm_btn);
                Button cancel_btn = (Button) layout.findViewById(R.id.cancel_btn);
                // Each button method checks all three texts. With all three buttons both divider
                // lines stay. With two, one line stays: second_line for cancel with confirm or
                // neutral with confirm, and single_line for cancel with neutral. With one button
                // or none, both lines are hidden, since these methods only ever hide lines.
                Button neutral_btn = (Button) layout.findViewById(R.id.neutral_btn);
                // set the neutral button
                configNeutralButton(customDialog, neutral_btn, view_single_line, view_second_line);

                // set the confirm button
                configConfirmButton(customDialog, et_content, confirm_btn, view_single_line,
                        view_second_line);

                // set the cancle button
                configCancelButton(customDialog, cancel_btn, view_single_line, view_second_line);

            }
            configDialogLocation(customDialog);
            // One flag drives both back-key cancel and cancel on touch outside.
            customDialog.setCancelable(cancelable);
            customDialog.setCanceledOnTouchOutside(cancelable);
            return customDialog;
        }

        /**
         * Hides the cancel button when its text is empty. Otherwise it picks the full-bottom
         * background when cancel is the only button, and the left-bottom one when any other button
         * shows.
         */
        private void configCancelButton(final CustomDialog customDialog, Button cancel_btn, View view_single_line, View view_second_line) {
            if (TextUtils.isEmpty(cancel_btnText)) {
                cancel_btn.setVisibility(View.GONE);
                if (TextUtils.isEmpty(neutral_btnText) && TextUtils.isEmpty(confirm_btnText)) {
                    view_single_line.setVisibility(View.GONE);
                    view_second_line.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(neutral_btnText) && !TextUtils.isEmpty(confirm_btnText)) {
                        view_single_line.setVisibility(View.GONE);
                    } else {
                        view_single_line.setVisibility(View.GONE);
                        view_second_line.setVisibility(View.GONE);
                    }
                }
            } else {
                cancel_btn.setText(cancel_btnText);
                if (TextUtils.isEmpty(neutral_btnText) && TextUtils.isEmpty(confirm_btnText)) {
                    cancel_btn.setBackgroundResource(R.drawable.bg_white_bottom_radius_12);
                } else {
                    if (!TextUtils.isEmpty(neutral_btnText) && !TextUtils.isEmpty(confirm_btnText)) {
                        cancel_btn.setBackgroundResource(R.drawable.bg_white_left_bottom_radius_12);
                    } else {
                        cancel_btn.setBackgroundResource(R.drawable.bg_white_left_bottom_radius_12);
                    }
                }

                // The listener runs before dismiss(), so it sees the dialog still showing; with no
                // listener the button just dismisses.
                if (cancel_btnClickListener != null) {
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cancel_btnClickListener.onClick(customDialog, DialogInterface.BUTTON_NEGATIVE);
                            customDialog.dismiss();
                        }
                    });
                } else {
                    cancel_btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });
                }
            }
        }

        /**
         * Confirm gets the full-bottom background when alone and the right-bottom one otherwise.
         */
        private void configConfirmButton(final CustomDialog customDialog, final EditText et_content,
                                         Button confirm_btn, View view_single_line, View view_second_line) {
            if (TextUtils.isEmpty(confirm_btnText)) {
                confirm_btn.setVisibility(View.GONE);
                if (TextUtils.isEmpty(cancel_btnText) && TextUtils.isEmpty(neutral_btnText)) {
                    view_single_line.setVisibility(View.GONE);
                    view_second_line.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(cancel_btnText) && !TextUtils.isEmpty(neutral_btnText)) {
                        view_second_line.setVisibility(View.GONE);

                    } else {
                        view_single_line.setVisibility(View.GONE);
                        view_second_line.setVisibility(View.GONE);
                    }
                }
            } else {
                confirm_btn.setText(confirm_btnText);
                if (TextUtils.isEmpty(cancel_btnText) && TextUtils.isEmpty(neutral_btnText)) {
                    confirm_btn.setBackgroundResource(R.drawable.bg_white_bottom_radius_12);
                } else {
                    if (!TextUtils.isEmpty(cancel_btnText) && !TextUtils.isEmpty(neutral_btnText)) {
                        confirm_btn.setBackgroundResource(R.drawable.bg_white_right_bottom_radius_12);
                    } else {
                        confirm_btn.setBackgroundResource(R.drawable.bg_white_right_bottom_radius_12);
                    }
                }
                if (buttonColor != 0) {
                    confirm_btn.setTextColor(buttonColor);
                }
                // Applied after buttonColor, so a set positive text color wins on this button.
                if (positiveTextColor != 0) {
                    confirm_btn.setTextColor(positiveTextColor);
                }
                // Handler precedence: the plain positive listener first, then the edit listener,
                // then a bare dismiss.
                if (confirm_btnClickListener != null) {
                    confirm_btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            confirm_btnClickListener.onClick(customDialog,DialogInterface.BUTTON_POSITIVE);
                            customDialog.dismiss();
                        }
                    });
                } else {
                    if (onConfirmEditClickListener != null) {
                        confirm_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Treats a null Editable as an empty string. Unlike the other
                                // handlers this one does not dismiss, so the dialog stays open
                                // unless the listener closes it.
                                String content = et_content.getText() == null ? "" : et_content.getText().toString();
                                onConfirmEditClickListener.onClick(customDialog, content, DialogInterface.BUTTON_POSITIVE);
                            }
                        });
                    } else {
                        confirm_btn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        });
                    }
                }
            }
        }

        /**
         * The neutral background depends on the other buttons: full-bottom when it is alone, a
         * plain white color between cancel and confirm, left-bottom when only confirm also shows,
         * and right-bottom when only cancel does.
         */
        private void configNeutralButton(final CustomDialog customDialog, Button neutral_btn, View view_single_line, View view_second_line) {
            if (TextUtils.isEmpty(neutral_btnText)) {
                neutral_btn.setVisibility(View.GONE);
                if (TextUtils.isEmpty(cancel_btnText) && TextUtils.isEmpty(confirm_btnText)) {
                    view_single_line.setVisibility(View.GONE);
                    view_second_line.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(cancel_btnText) && !TextUtils.isEmpty(confirm_btnText)) {
                        view_single_line.setVisibility(View.GONE);
                    } else {
                        view_single_line.setVisibility(View.GONE);
                        view_second_line.setVisibility(View.GONE);
                    }
                }
            } else {
                neutral_btn.setText(neutral_btnText);
                if (TextUtils.isEmpty(cancel_btnText) && TextUtils.isEmpty(confirm_btnText)) {
                    neutral_btn.setBackgroundResource(R.drawable.bg_white_bottom_radius_12);
                } else {
                    if (!TextUtils.isEmpty(cancel_btnText) && !TextUtils.isEmpty(confirm_btnText)) {
                        neutral_btn.setBackgroundColor(context.getResources().getColor(R.color.white));
                    } else {
                        if (TextUtils.isEmpty(cancel_btnText) && !TextUtils.isEmpty(confirm_btnText)) {
                            neutral_btn.setBackgroundResource(R.drawable.bg_white_left_bottom_radius_12);
                        } else {
                            neutral_btn.setBackgroundResource(R.drawable.bg_white_right_bottom_radius_12);
                        }
                    }
                }
                // Only buttonColor applies here; positiveTextColor is used on the confirm button
                // alone.
                if (buttonColor != 0) {
                    neutral_btn.setTextColor(buttonColor);
                }


                if (neutral_btnClickListener != null) {
                    neutral_btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            neutral_btnClickListener.onClick(customDialog, DialogInterface.BUTTON_NEUTRAL);
                            customDialog.dismiss();
                        }
                    });
                } else {
                    neutral_btn.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            customDialog.dismiss();
                        }
                    });
                }
            }
        }

        /**
         * Set the message content
         * @param et_layout
         * @param message_txtview
         */
        private void configMessage(LinearLayout et_layout, TextView message_txtview) {
            et_layout.setVisibility(View.GONE);
            message_txtview.setVisibility(View.VISIBLE);
            // Text color and gravity are applied only when there is a message. A content color of
            // 0 keeps the layout's color.
            if (!TextUtils.isEmpty(message)) {

                if(getContentColor() != 0){
                    message_txtview.setTextColor(getContentColor());
                }

                message_txtview.setText(message);

                // grvity sets only the text alignment inside the message view, not the window
                // position.
                message_txtview.setGravity(grvity);

            }
            // Set even when the message is empty. With spannable text, LinkMovementMethod lets
            // clickable spans respond to taps, and the transparent highlight color keeps a tapped
            // span from being shaded.
            if (isMessageSpannable) {
                // spannableStringBuilder
                message_txtview.setMovementMethod(LinkMovementMethod.getInstance());
                message_txtview.setHighlightColor(ESNBaseApplication.getContext().getResources().getColor(android.R.color.transparent));

            } else {
                // normal text
                message_txtview.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
        }
    }
}
