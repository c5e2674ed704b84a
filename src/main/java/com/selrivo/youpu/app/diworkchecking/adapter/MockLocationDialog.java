/*
 * Shows a centred, 300 dp wide tip dialog about mock location and reports the user's choice
 * through a MockLocationListener. The base DialogAdapter takes the theme, content view, animation,
 * gravity and size from the overrides here. getContentView wires the cancel and confirm buttons to
 * onClick, and a clickable span in the message to onMoreClicked. setListener should be called
 * before the dialog is shown, because every callback goes through that field.
 */
package com.selrivo.youpu.app.diworkchecking.adapter;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.view.dialog.DialogAdapter;

public class MockLocationDialog extends DialogAdapter implements View.OnClickListener {

    private TextView messageView;

    /**
     * Receives all three user actions; onClick ignores button taps while it is null.
     */
    private MockLocationListener listener;

    public MockLocationDialog(Context context) {
        super(context);
    }

    public void setListener(MockLocationListener listener) {
        this.listener = listener;
    }

    @Override
    public int getDialogTheme() {
        return R.style.action_sheet;
    }

    @Override
    public View getContentView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sign_mock_app_tip, null);
        root.findViewById(R.id.tv_cancel).setOnClickListener(this);
        root.findViewById(R.id.tv_confirm).setOnClickListener(this);
        messageView = (TextView) root.findViewById(R.id.tv_message);
        // The message is built from the tip string and the "more" string, which is passed twice,
        // with a callback that fires onMoreClicked when that span is tapped.
        messageView.setText(ContentParser.getInstance().getHighLightString(getContext().getString(R.string.mock_location_tip), getContext().getString(R.string.mock_location_tip_more), getContext().getString(R.string.mock_location_tip_more), new ContentParser.MClickableSpan.onTextClickedListener() {
            @Override
            public void onClick(View v, String text, String value) {
                listener.onMoreClicked();
            }
        }));
        // Without LinkMovementMethod the TextView does not pass taps to the clickable span, so the
        // more link would not respond.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        return root;
    }

    @Override
    public int getWindowAnimations() {
        return R.style.action_sheet_animation;
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getWidth() {
        // 300 dp converted to pixels for the current screen density.
        return DensityUtils.dipTopx(getContext(), 300);
    }

    @Override
    public int getHeight() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        // A touch outside the dialog does not dismiss it.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            listener.onCancel();
        } else if (id == R.id.tv_confirm) {
            listener.onConfirm();
        }
    }

    public interface MockLocationListener {
        void onCancel();

        void onConfirm();

        void onMoreClicked();
    }
}
