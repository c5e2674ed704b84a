package com.selrivo.youpu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galnovex.chaoke.base.esn.util.FileUtil;

import java.io.File;

/**
 * 拍照：把照片存到 extra "path" 指定的文件，成功时返回 RESULT_OK（data 带回 "path"），
 * 取消或没有拍到照片时返回 RESULT_CANCELED。拍摄交给系统相机完成。
 */
public class TakePhotoActivity extends Activity {

    private static final int REQUEST_CAPTURE = 1;

    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("path");
        if (path == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (savedInstanceState == null) {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getShareFileUri(file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (intent.resolveActivity(getPackageManager()) == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        File file = new File(path);
        if (resultCode == RESULT_OK && file.exists() && file.length() > 0) {
            setResult(RESULT_OK, new Intent().putExtra("path", path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
