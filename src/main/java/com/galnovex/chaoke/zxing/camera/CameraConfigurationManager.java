package com.galnovex.chaoke.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import com.galnovex.chaoke.zxing.camera.open.OpenCamera;

import java.util.List;

/**
 * Reads the screen size and picks the camera preview size and parameters for scanning in portrait:
 * the preview size whose aspect ratio is closest to the (rotated) screen, continuous focus when
 * the camera has it, and the display turned to match the sensor orientation.
 */
public final class CameraConfigurationManager {

	private final Context context;
	private Point screenResolution;
	private Point cameraResolution;
	private int displayOrientation = 90;

	CameraConfigurationManager(Context context) {
		this.context = context;
	}

	/**
	 * Reads what the camera supports and works out the screen and preview sizes.
	 */
	void initFromCameraParameters(OpenCamera camera) {
		Camera.Parameters parameters = camera.getCamera().getParameters();
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenResolution = new Point(dm.widthPixels, dm.heightPixels);
		// The back sensor is mounted landscape; in portrait the preview is turned by its mounting
		// angle (90 on most phones).
		displayOrientation = camera.getOrientation() == 0 ? 90 : camera.getOrientation();
		Point screenForCamera = screenResolution.x < screenResolution.y
				? new Point(screenResolution.y, screenResolution.x) : new Point(screenResolution);
		cameraResolution = findBestPreviewSize(parameters, screenForCamera);
	}

	private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Camera.Size current = parameters.getPreviewSize();
		if (sizes == null || sizes.isEmpty()) {
			return current == null ? new Point(screen) : new Point(current.width, current.height);
		}
		double screenRatio = (double) screen.x / screen.y;
		Camera.Size best = null;
		double bestScore = Double.MAX_VALUE;
		for (Camera.Size size : sizes) {
			int pixels = size.width * size.height;
			if (pixels < 480 * 320) {
				continue;
			}
			if (size.width == screen.x && size.height == screen.y) {
				return new Point(size.width, size.height);
			}
			// Closest aspect ratio first, then the closest area to the screen.
			double ratioDiff = Math.abs((double) size.width / size.height - screenRatio);
			double areaDiff = Math.abs(pixels - (double) screen.x * screen.y) / (screen.x * (double) screen.y);
			double score = ratioDiff * 10 + areaDiff;
			if (score < bestScore) {
				bestScore = score;
				best = size;
			}
		}
		if (best == null) {
			best = current != null ? current : sizes.get(0);
		}
		return new Point(best.width, best.height);
	}

	void setDesiredCameraParameters(OpenCamera camera) {
		Camera theCamera = camera.getCamera();
		Camera.Parameters parameters = theCamera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null) {
			if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
		}
		parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
		theCamera.setParameters(parameters);
		theCamera.setDisplayOrientation(displayOrientation);
	}

	public Point getScreenResolution() {
		return screenResolution;
	}

	/**
	 * Preview size in the sensor's (landscape) orientation.
	 */
	public Point getCameraResolution() {
		return cameraResolution;
	}

	boolean getTorchState(Camera camera) {
		if (camera == null) {
			return false;
		}
		Camera.Parameters parameters = camera.getParameters();
		String flashMode = parameters == null ? null : parameters.getFlashMode();
		return Camera.Parameters.FLASH_MODE_ON.equals(flashMode) || Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode);
	}

	void setTorch(Camera camera, boolean on) {
		Camera.Parameters parameters = camera.getParameters();
		List<String> modes = parameters.getSupportedFlashModes();
		String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}
