package com.galnovex.chaoke.zxing;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.esn.scan.ScanResult;
import com.galnovex.chaoke.zxing.camera.CameraManager;
import com.google.zxing.Result;

/**
 * 扫一扫: shows the camera preview under a scan frame, decodes barcodes from the live frames and
 * hands each result to ScanResult, which acts on it according to the launch extras (SCAN_STYLE,
 * scan, scantype ...) and restarts scanning when the page stays open. Subclasses may change the
 * layout (getLayoutId, with the ids preview_view, viewfinder_view and nav_bar), the scan area
 * (createCameraManager), the nav bar clicks and when the camera runs (onCameraStart / Resume / Stop).
 */
public class CaptureActivity extends MFragmentActivity2 implements SurfaceHolder.Callback {

	private static final int REQUEST_CAMERA = 0x3A01;

	protected NavBar navigationBar;
	/** Whether the camera runs on this page; with false only the page content is shown. */
	protected boolean openCamera = true;

	private CameraManager cameraManager;
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	private SurfaceView previewView;
	private TextView torchView;
	private boolean hasSurface;

	protected int getLayoutId() {
		return R.layout.activity_capture_baseview;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		setContentView(getLayoutId());
		navigationBar = (NavBar) findViewById(R.id.nav_bar);
		if (navigationBar != null) {
			navigationBar.setTitle(R.string.capture_title_baseview);
			navigationBar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onNavItemClick(v);
				}
			});
		}
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		torchView = (TextView) findViewById(R.id.tv_capture_torch);
		if (torchView != null) {
			torchView.setVisibility(isFlashlightAllowed() ? View.VISIBLE : View.GONE);
			torchView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleTorch();
				}
			});
		}
		onCameraStart();
	}

	/**
	 * Left button or text closes the page.
	 */
	protected void onNavItemClick(View view) {
		int id = view.getId();
		if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
			onBackPressed();
		}
	}

	protected boolean isFlashlightAllowed() {
		return true;
	}

	/**
	 * The camera and scan area; subclasses return one with their own frame.
	 */
	protected CameraManager createCameraManager() {
		return new CameraManager(getApplication());
	}

	/**
	 * Starts listening for the preview surface.
	 */
	protected void onCameraStart() {
		if (previewView != null) {
			previewView.getHolder().addCallback(this);
		}
	}

	/**
	 * Opens the camera (once the surface exists) and starts scanning.
	 */
	protected void onCameraResume() {
		if (!openCamera || previewView == null) {
			return;
		}
		if (cameraManager == null) {
			cameraManager = createCameraManager();
			if (viewfinderView != null) {
				viewfinderView.setCameraManager(cameraManager);
			}
			if (previewView instanceof ZoomableSurfaceView) {
				((ZoomableSurfaceView) previewView).setCameraManager(cameraManager);
			}
		}
		if (hasSurface) {
			initCamera(previewView.getHolder());
		}
	}

	/**
	 * Stops scanning and releases the camera.
	 */
	protected void onCameraStop() {
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
		updateTorchView(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		onCameraResume();
	}

	@Override
	protected void onPause() {
		onCameraStop();
		super.onPause();
	}

	private boolean hasCameraPermission() {
		return Build.VERSION.SDK_INT < 23
				|| checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		if (cameraManager == null || cameraManager.isOpen()) {
			return;
		}
		if (!hasCameraPermission()) {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			if (handler == null) {
				handler = new CaptureActivityHandler(this, cameraManager);
			}
		} catch (Exception e) {
			// IOException from the driver or RuntimeException when the camera is in use.
			Toast.makeText(this, R.string.capture_camera_error_baseview, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CAMERA) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				onCameraResume();
			} else {
				Toast.makeText(this, R.string.capture_camera_error_baseview, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			onCameraResume();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	private void toggleTorch() {
		if (cameraManager == null || !cameraManager.isOpen()) {
			return;
		}
		boolean on = !cameraManager.getTorch();
		cameraManager.setTorch(on);
		updateTorchView(on);
	}

	private void updateTorchView(boolean on) {
		if (torchView == null) {
			return;
		}
		torchView.setText(on ? R.string.close_torch : R.string.open_torch);
		torchView.setCompoundDrawablesWithIntrinsicBounds(0, on ? R.drawable.torch_open : R.drawable.torch_close, 0, 0);
	}

	/**
	 * A barcode was read: the frame shows the decoded image and ScanResult takes over.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		if (viewfinderView != null && barcode != null) {
			viewfinderView.drawResultBitmap(barcode);
		}
		ScanResult.INSTANCE.jumpScan(rawResult, handler, this);
	}

	public void drawViewfinder() {
		if (viewfinderView != null) {
			viewfinderView.drawViewfinder();
		}
	}

	public CaptureActivityHandler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}
}
