package com.galnovex.uap.um.control;

import android.content.Intent;
import android.graphics.Bitmap;

import com.galnovex.chaoke.zxing.CaptureActivity;
import com.galnovex.chaoke.zxing.camera.CameraManager;
import com.google.zxing.Result;

/**
 * UM 的扫码页：扫到的内容以 extra "code" 返回给调用的页面（RESULT_OK）
 */
public class UMTwoDCodeActivity extends CaptureActivity {

    @Override
    protected CameraManager createCameraManager() {
        return new com.galnovex.uap.um.control.zxingtwodcode.camera.CameraManager(getApplication());
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        Intent data = new Intent();
        data.putExtra("code", rawResult.getText());
        data.putExtra("format", rawResult.getBarcodeFormat().toString());
        setResult(RESULT_OK, data);
        finish();
    }
}
