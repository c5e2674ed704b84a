/*
 * Opens a system camera by index. When the index is negative, it picks the first camera whose
 * facing maps to BACK, and opens camera 0 if none does. It returns null when the device has no
 * cameras or when an explicit index is not below the camera count. Otherwise it wraps the opened
 * camera, its facing and its orientation in an OpenCamera.
 */
package com.galnovex.chaoke.zxing.camera.open;

import android.hardware.Camera;

/**
 * @Description 辅助类: 打开系统相机
 */
public final class CameraOpener {

	private static final String TAG = "com.galnovex.chaoke.zxing.camera.open.b";

	private CameraOpener() {
	}

	public static OpenCamera openCamera(int cameraId) {
		int numberOfCameras = Camera.getNumberOfCameras();
		if (numberOfCameras == 0) {
			return null;
		}

		// Any negative id, such as -1, means no camera was named and the first back camera is
		// searched for.
		boolean explicitRequest = cameraId >= 0;

		Camera.CameraInfo selectedCameraInfo = null;

		if (!explicitRequest) {
			// 未指定相机时，查找第一个后置相机
			cameraId = 0;
			while (cameraId < numberOfCameras) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, cameraInfo);
				// The reported facing is an int used as an ordinal into CameraFacing.
				CameraFacing reportedFacing = CameraFacing.values()[cameraInfo.facing];
				if (reportedFacing == CameraFacing.BACK) {
					selectedCameraInfo = cameraInfo;
					break;
				}
				cameraId++;
			}
		} else if (cameraId < numberOfCameras) {
			selectedCameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, selectedCameraInfo);
		}

		Camera camera;
		// After a search, cameraId is below the count only if a back camera was found. For an
		// explicit id, this check rejects indexes past the last camera.
		if (cameraId < numberOfCameras) {
			camera = Camera.open(cameraId);
		} else if (explicitRequest) {
			camera = null;
		} else {
			// No back camera was found, so camera 0 is opened and its own info supplies facing and
			// orientation.
			camera = Camera.open(0);
			selectedCameraInfo = new Camera.CameraInfo();
			Camera.getCameraInfo(0, selectedCameraInfo);
		}

		if (camera == null) {
			return null;
		}

		return new OpenCamera(cameraId, camera,
				CameraFacing.values()[selectedCameraInfo.facing],
				selectedCameraInfo.orientation);
	}

}
