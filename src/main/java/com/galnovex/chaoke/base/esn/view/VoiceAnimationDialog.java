package com.galnovex.chaoke.base.esn.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.util.VoiceRecognize;

/**
 * Shown while speech is being recognised: a microphone disc whose halo grows with the input
 * volume (0-30, as the recogniser reports it) and a "listening" hint.
 */
public class VoiceAnimationDialog extends Dialog implements VoiceRecognize.VoiceAnimationDialogListener {

    private final LevelView levelView;

    public VoiceAnimationDialog(Context context) {
        super(context, R.style.alert_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xCC000000);
        int pad = (int) (20 * density);
        root.setPadding(pad, pad, pad, pad);
        levelView = new LevelView(context);
        int size = (int) (120 * density);
        root.addView(levelView, new LinearLayout.LayoutParams(size, size));
        TextView hint = new TextView(context);
        hint.setText(R.string.voice_listening_baseview);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        root.addView(hint);
        setContentView(root);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onVolumeChanged(int volume) {
        levelView.setLevel(Math.max(0f, Math.min(1f, volume / 30f)));
    }

    private static class LevelView extends View {
        private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint micPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float level;

        LevelView(Context context) {
            super(context);
            haloPaint.setColor(0x661E88E5);
            micPaint.setColor(0xFF1E88E5);
        }

        void setLevel(float level) {
            this.level = level;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float max = Math.min(getWidth(), getHeight()) / 2f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float inner = max * 0.45f;
            canvas.drawCircle(cx, cy, inner + (max - inner) * level, haloPaint);
            canvas.drawCircle(cx, cy, inner, micPaint);
        }
    }
}
