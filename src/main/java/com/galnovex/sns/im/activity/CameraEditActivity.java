package com.galnovex.sns.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.sns.im.R;

/**
 * 拍照后的确认页：预览 EXTRA_FILE_PATH 的照片，可选“原图”；确认时返回 OPTION_RESULT（是否原图）
 */
public class CameraEditActivity extends MFragmentActivity2 {

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera_edit);
        ImageView image = (ImageView) findViewById(R.id.camera_edit_image);
        final CheckBox original = (CheckBox) findViewById(R.id.camera_edit_original);
        Glide.with(this).load(getIntent().getStringExtra("EXTRA_FILE_PATH")).into(image);
        findViewById(R.id.camera_edit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.camera_edit_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("OPTION_RESULT", original.isChecked());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
