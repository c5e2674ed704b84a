package com.selrivo.youpu.library.pdf.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kinggrid.iapppdf.ui.viewer.PDFHandWriteView;
import com.selrivo.youpu.library.R;

/**
 * Pen settings of the handwriting canvas: width (1 to maxSize), colour and pen type. Each change
 * goes to the canvas at once and is kept in preferences under the keys given, so the next canvas
 * starts with the same pen.
 */
public class SignConfigDialog {

    private static final String PREFS = "pdf_sign_config";
    private static final int TYPE_PEN = 0;
    private static final int TYPE_BRUSH = 1;
    private static final int TYPE_PENCIL = 2;

    private final Context mContext;
    private final PDFHandWriteView mHandWriteView;
    private final String mSizeKey;
    private final String mColorKey;
    private final String mTypeKey;
    private final int mMaxSize;
    private final SharedPreferences mPrefs;
    private Dialog mDialog;

    public SignConfigDialog(Context context, PDFHandWriteView handWriteView, String sizeKey, String colorKey,
                            String typeKey, int maxSize) {
        this.mContext = context;
        this.mHandWriteView = handWriteView;
        this.mSizeKey = sizeKey;
        this.mColorKey = colorKey;
        this.mTypeKey = typeKey;
        this.mMaxSize = maxSize;
        this.mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        handWriteView.setPenSize(mPrefs.getInt(sizeKey, 5));
        handWriteView.setPenColor(mPrefs.getInt(colorKey, Color.BLACK));
        handWriteView.setPenType(mPrefs.getInt(typeKey, TYPE_PEN));
    }

    public void showSettingWindow(int width, int height) {
        if (mDialog == null) {
            mDialog = new Dialog(mContext);
            mDialog.setContentView(R.layout.dialog_sign_config);
            initViews();
        }
        mDialog.show();
        mDialog.getWindow().setLayout(width, height);
    }

    private void initViews() {
        final TextView tvSize = (TextView) mDialog.findViewById(R.id.tv_sign_config_size);
        SeekBar sbSize = (SeekBar) mDialog.findViewById(R.id.sb_sign_config_size);
        sbSize.setMax(mMaxSize - 1);
        int size = (int) mHandWriteView.getPenSize();
        sbSize.setProgress(size - 1);
        tvSize.setText("粗细 " + size);
        sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int value = progress + 1;
                tvSize.setText("粗细 " + value);
                mHandWriteView.setPenSize(value);
                mPrefs.edit().putInt(mSizeKey, value).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        bindColor(R.id.v_sign_config_black, Color.BLACK);
        bindColor(R.id.v_sign_config_red, Color.parseColor("#E60012"));
        bindColor(R.id.v_sign_config_blue, Color.parseColor("#1E50A2"));

        RadioGroup rgType = (RadioGroup) mDialog.findViewById(R.id.rg_sign_config_type);
        int type = mHandWriteView.getPenType();
        rgType.check(type == TYPE_BRUSH ? R.id.rb_sign_config_brush
                : type == TYPE_PENCIL ? R.id.rb_sign_config_pencil : R.id.rb_sign_config_pen);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int value = checkedId == R.id.rb_sign_config_brush ? TYPE_BRUSH
                        : checkedId == R.id.rb_sign_config_pencil ? TYPE_PENCIL : TYPE_PEN;
                mHandWriteView.setPenType(value);
                mPrefs.edit().putInt(mTypeKey, value).apply();
            }
        });
    }

    private void bindColor(int viewId, final int color) {
        mDialog.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandWriteView.setPenColor(color);
                mPrefs.edit().putInt(mColorKey, color).apply();
                mDialog.dismiss();
            }
        });
    }
}
