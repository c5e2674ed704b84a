/*
 * Hands one camera preview frame to a Handler. setPreviewHandler arms it with a target and message
 * id. The next frame that arrives while a camera resolution is known is sent with width as arg1,
 * height as arg2 and the raw bytes as obj, and then the callback disarms.
 */
package com.galnovex.chaoke.zxing.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

/**
 * @Description 相机预览回调
 */
final class CameraPreviewCallback implements Camera.PreviewCallback {

	private static final String TAG = "e";

	private final CameraConfigurationManager configManager;
	private Handler previewHandler;
	private int previewMessageId;

	CameraPreviewCallback(CameraConfigurationManager configManager) {
		this.configManager = configManager;
	}

	void setPreviewHandler(Handler previewHandler, int previewMessageId) {
		this.previewHandler = previewHandler;
		this.previewMessageId = previewMessageId;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Point cameraSize = configManager.getCameraResolution();
		// The field is copied to a local so the null check and the send both use the same handler.
		Handler thePreviewHandler = previewHandler;
		if (cameraSize != null && thePreviewHandler != null) {
			Message message = thePreviewHandler.obtainMessage(previewMessageId, cameraSize.x, cameraSize.y, data);
			message.sendToTarget();
			// Clearing the handler means each registration delivers only one frame. Later frames
			// are dropped until setPreviewHandler is called again.
			previewHandler = null;
		}
	}

}
