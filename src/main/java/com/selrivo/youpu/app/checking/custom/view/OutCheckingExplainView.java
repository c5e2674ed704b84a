/*
 * Combines a 140-character explanation box with a single photo slot for field attendance. A tap on
 * the photo slot does not open the camera itself; it goes to the OnCameraClickListener. The host
 * can call requestCameraIfEmpty, which uses the Activity and request code given to setActivity.
 * launchCamera asks the camera app to write the picture to photoPath. setImageBitmap shows a
 * picture and marks the slot filled, and removing the photo resets the slot and deletes that file.
 */
package com.selrivo.youpu.app.checking.custom.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.checking.widget.RadiuImageView;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.selrivo.youpu.app.checking.files.CheckingStorageDir;

import java.io.File;
import java.io.IOException;

/**
 * 外勤情况说明控件
 *
 */

public class OutCheckingExplainView extends LinearLayout implements View.OnClickListener {
    private EditText textInput;
    private Context context;
    public RadiuImageView photoView;
    public ImageView removeIcon;
    private TextView countView;
    /**
     * Set only by setImageBitmap and cleared on removal; requestCameraIfEmpty checks it.
     */
    private boolean hasPhoto = false;
    /**
     * 照片存储路径
     */
    public String photoPath = CheckingStorageDir.getPath() + File.separator + "checking_upload.jpg";
    private Activity activity;
    /**
     * Zero until setActivity is called; requestCameraIfEmpty passes activity and this code to
     * launchCamera, so setActivity must be called first.
     */
    private int requestCode;

    private OnCameraClickListener cameraListener;

    public OutCheckingExplainView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.view_outchecking_explain, this, false);
        addView(rootView);
        textInput = (EditText) rootView.findViewById(R.id.et_text);
        photoView = (RadiuImageView) rootView.findViewById(R.id.iv_addPhoto);
        removeIcon = (ImageView) rootView.findViewById(R.id.iv_remove);
        countView = (TextView) rootView.findViewById(R.id.tv_checking_number);
        photoView.setOnClickListener(this);
        removeIcon.setOnClickListener(this);
        textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // Example: 150 characters give remain -10, so a toast is shown and the counter
                    // keeps its last non-negative value; the text itself is not trimmed.
                    int remain = 140 - s.length();
                    if (remain >= 0) {
                        countView.setText("" + remain);
                    } else {
                        ToastUtil.showShortToast(getContext(), "字数超出上限！");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 获取文本内容
     */
    public String getTextContent() {
        return textInput.getText().toString();
    }

    public void setImageBitmap(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
        removeIcon.setVisibility(View.VISIBLE);
        hasPhoto = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_remove) {//移除图片
            photoView.setImageResource(R.drawable.icon_checking_camera);
            hasPhoto = false;
            removeIcon.setVisibility(View.GONE);
            // Deletes the file with the same directory and name as photoPath's default, so a later
            // capture starts from a fresh file.
            File file = new File(CheckingStorageDir.getPath(), "checking_upload.jpg");
            if (file.exists()) {
                file.delete();
            }
        } else if (id == R.id.iv_addPhoto) {//添加图片
            // With no listener set, tapping the slot does nothing.
            if (cameraListener != null) {
                cameraListener.onCameraClick();
            }
        }
    }

    /**
     * 没有照片或没有选择照片时，拉起相机
     */
    public void requestCameraIfEmpty() {
        if (!hasPhoto) {
            launchCamera(activity, requestCode);
        }
    }


    public void setActivity(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * 选择从相机获取图片
     */
    public void launchCamera(Activity context, int requestCode) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The directory and an empty target file are created first so the file Uri points at an
        // existing path; a failed createNewFile is only printed.
        File folder = new File(CheckingStorageDir.getPath());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(photoPath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Uri uri = Uri.fromFile(file);
        // With EXTRA_OUTPUT the camera app writes the full image to photoPath, and the result
        // returns to the Activity's onActivityResult with requestCode.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        context.startActivityForResult(intent, requestCode);
    }

    public interface OnCameraClickListener {
        public void onCameraClick();
    }

    public void setOnClickCameraListener(OnCameraClickListener listener) {
        this.cameraListener = listener;

    }

}
