package com.galnovex.chaoke.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.galnovex.chaoke.zxing.camera.open.CameraOpener;
import com.galnovex.chaoke.zxing.camera.open.OpenCamera;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera while scanning: opens and configures it, runs the preview into a SurfaceHolder,
 * hands single preview frames to the decoder, switches the torch and zoom, and defines the scan
 * area. getScanRect is the area in screen pixels that is decoded (by default a centred square);
 * getFramingRect is the frame drawn around it. Subclasses give other areas by overriding both.
 */
public class CameraManager {

	protected static final String TAG = "CameraManager";

	private static final long AUTO_FOCUS_INTERVAL_MS = 2000L;

	protected final Context context;
	protected final CameraConfigurationManager configManager;
	protected OpenCamera camera;
	protected Rect framingRect;
	protected Rect scanRect;
	private Rect scanRectInPreview;
	private boolean initialized;
	private boolean previewing;
	private final CameraPreviewCallback previewCallback;
	private final Handler focusHandler = new Handler(Looper.getMainLooper());

	private final Runnable autoFocusTask = new Runnable() {
		@Override
		public void run() {
			Camera theCamera = camera == null ? null : camera.getCamera();
			if (!previewing || theCamera == null) {
				return;
			}
			try {
				theCamera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera c) {
						focusHandler.postDelayed(autoFocusTask, AUTO_FOCUS_INTERVAL_MS);
					}
				});
			} catch (RuntimeException e) {
				focusHandler.postDelayed(autoFocusTask, AUTO_FOCUS_INTERVAL_MS);
			}
		}
	};

	public CameraManager(Context context) {
		this.context = context;
		this.configManager = new CameraConfigurationManager(context);
		this.previewCallback = new CameraPreviewCallback(configManager);
	}

	/**
	 * Opens the back camera and shows its preview in the holder's surface.
	 *
	 * @throws IOException when the camera cannot be opened or attached to the surface
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		OpenCamera theCamera = camera;
		if (theCamera == null) {
			theCamera = CameraOpener.openCamera(-1);
			if (theCamera == null) {
				throw new IOException("Camera.open() failed to return object from driver");
			}
			camera = theCamera;
		}
		if (!initialized) {
			initialized = true;
			configManager.initFromCameraParameters(theCamera);
		}
		configManager.setDesiredCameraParameters(theCamera);
		theCamera.getCamera().setPreviewDisplay(holder);
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.getCamera().release();
			camera = null;
			// The areas depend on the screen, which may differ next time.
			framingRect = null;
			scanRect = null;
			scanRectInPreview = null;
		}
	}

	public synchronized void startPreview() {
		OpenCamera theCamera = camera;
		if (theCamera != null && !previewing) {
			theCamera.getCamera().startPreview();
			previewing = true;
			String focusMode = theCamera.getCamera().getParameters().getFocusMode();
			if (Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)) {
				focusHandler.post(autoFocusTask);
			}
		}
	}

	public synchronized void stopPreview() {
		focusHandler.removeCallbacks(autoFocusTask);
		if (camera != null && previewing) {
			camera.getCamera().stopPreview();
			previewCallback.setPreviewHandler(null, 0);
			previewing = false;
		}
	}

	public synchronized boolean isPreviewing() {
		return previewing;
	}

	public synchronized void setTorch(boolean newSetting) {
		OpenCamera theCamera = camera;
		if (theCamera != null && newSetting != configManager.getTorchState(theCamera.getCamera())) {
			configManager.setTorch(theCamera.getCamera(), newSetting);
		}
	}

	public synchronized boolean getTorch() {
		return camera != null && configManager.getTorchState(camera.getCamera());
	}

	/**
	 * Zooms by a factor relative to the current zoom (pinch gestures); ignored without zoom support.
	 */
	public synchronized void zoom(float factor) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getCamera().getParameters();
		if (!parameters.isZoomSupported()) {
			return;
		}
		List<Integer> ratios = parameters.getZoomRatios();
		int max = parameters.getMaxZoom();
		int current = parameters.getZoom();
		int target = current;
		float wanted = ratios.get(current) * factor;
		// Steps to the zoom index whose ratio is closest to the wanted one.
		float bestDiff = Float.MAX_VALUE;
		for (int i = 0; i <= max && i < ratios.size(); i++) {
			float diff = Math.abs(ratios.get(i) - wanted);
			if (diff < bestDiff) {
				bestDiff = diff;
				target = i;
			}
		}
		if (target != current) {
			parameters.setZoom(target);
			camera.getCamera().setParameters(parameters);
		}
	}

	/**
	 * Asks for one preview frame, delivered to the handler as message what with the frame size in
	 * arg1/arg2 and the data in obj.
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		OpenCamera theCamera = camera;
		if (theCamera != null && previewing) {
			previewCallback.setPreviewHandler(handler, message);
			theCamera.getCamera().setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * The frame drawn on screen: by default the scan area itself.
	 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			Rect rect = getScanRect();
			if (rect == null) {
				return null;
			}
			framingRect = new Rect(rect);
		}
		return framingRect;
	}

	/**
	 * The decoded area in screen pixels: by default a square of 5/8 of the screen width, centred
	 * horizontally and a little above the middle.
	 */
	public synchronized Rect getScanRect() {
		if (scanRect == null) {
			if (camera == null) {
				return null;
			}
			Point screen = configManager.getScreenResolution();
			if (screen == null) {
				return null;
			}
			int size = Math.min(screen.x, screen.y) * 5 / 8;
			int left = (screen.x - size) / 2;
			int top = (screen.y - size) * 2 / 5;
			scanRect = new Rect(left, top, left + size, top + size);
		}
		return scanRect;
	}

	/**
	 * The scan area in the coordinates of a portrait-rotated preview frame.
	 */
	public synchronized Rect getScanRectInPreview() {
		if (scanRectInPreview == null) {
			Rect rect = getScanRect();
			Point cameraResolution = configManager.getCameraResolution();
			Point screen = configManager.getScreenResolution();
			if (rect == null || cameraResolution == null || screen == null) {
				return null;
			}
			// The rotated frame is cameraResolution.y wide and cameraResolution.x high.
			Rect r = new Rect(rect);
			r.left = rect.left * cameraResolution.y / screen.x;
			r.right = rect.right * cameraResolution.y / screen.x;
			r.top = rect.top * cameraResolution.x / screen.y;
			r.bottom = rect.bottom * cameraResolution.x / screen.y;
			scanRectInPreview = r;
		}
		return scanRectInPreview;
	}

	/**
	 * Luminance source for the scan area of a portrait-rotated frame (width x height).
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getScanRectInPreview();
		if (rect == null) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		int left = Math.max(0, Math.min(rect.left, width - 1));
		int top = Math.max(0, Math.min(rect.top, height - 1));
		int w = Math.max(1, Math.min(rect.width(), width - left));
		int h = Math.max(1, Math.min(rect.height(), height - top));
		return new PlanarYUVLuminanceSource(data, width, height, left, top, w, h, false);
	}

	public CameraConfigurationManager getConfigManager() {
		return configManager;
	}
}
