/*
 * Camera capture screen: a single tap takes a photo and a long press records video for as long as
 * the finger stays down, with mOpType limiting which of the two is allowed. Photo bytes are
 * processed on a pool thread, where they are mirrored for the front camera, rotated by EXIF plus
 * device orientation, optionally watermarked and saved to photoPath; recording uses the inherited
 * mediaRecorder and writes videoPath. Either result opens CameraRecordPreViewActivity for result,
 * request 1 for video and 2 for photo. On confirmation the path is put on this activity's
 * launching intent and returned; on cancel the view is reset and the file deleted.
 */
package com.galnovex.sns.im.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.galnovex.chaoke.base.esn.RomUtil;
import com.galnovex.chaoke.base.esn.util.Base64Utils;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.photomask.WaterMask;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.IMThreadPoolExecutor;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;

/**
 * 拍照与录像页面：单击拍照，长按录像，完成后进入预览页，通过"setResult"回传结果
 */
public class CameraRecordActivity extends CameraRecorderBaseActivity {

	public static final String TAG = "CameraRecordActivity";
	
	GestureDetector gestureDetector;

	@Override
	protected boolean processRecordTouch(MotionEvent event) {
		// Built once on the first touch event and reused for every later event.
		if (gestureDetector == null) {
			gestureDetector = new GestureDetector(this,
					new GestureDetector.SimpleOnGestureListener() {

						@Override
						public boolean onSingleTapConfirmed(MotionEvent e) {
							// mOpType 0 allows both actions, 1 allows only photos and 2 only
							// recording, per this check and the one in onLongPress.
							if (mOpType == 0 || mOpType == 1) {
								startTakePicture();
							}
							return super.onSingleTapUp(e);
						}

						@Override
						public void onLongPress(MotionEvent e) {
							if (mOpType == 0 || mOpType == 2) {
								// Set before recording starts so the release check below calls
								// stopRecord; it is set even when startRecording fails, so
								// stopRecord still runs on release.
								isLongPress = true;
								boolean success = startRecording(); // 准备并开始视频录像
								if (success) {
									mZoomProgressBtn.enlargeBtn();
								}
							}
						}

					});
		}
		boolean flag = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// Release ends a recording only if a long press started one; a plain tap leaves
		// isLongPress false and nothing happens here.
		if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			if (isLongPress) {
				mZoomProgressBtn.onDestroy();
				mZoomProgressBtn.narrowBtn();
				stopRecord(); // 停止录制录像
				isLongPress = false;
			}
		}
		return flag;
	}

	private void startTakePicture() {
		if (mCamera != null) {
			try {
				// Only the JPEG callback is passed; the shutter and raw callbacks are null, so the
				// click sound comes from shootSound instead.
				mCamera.takePicture(
						null,
						null,
						new Camera.PictureCallback() {
							@Override
							public void onPictureTaken(final byte[] data,
													   final Camera camera) {
								takePicture(data);
								// takePicture hands the bytes to a background thread and returns
								// at once, so the camera is released before the photo is saved.
								releaseCamera();
							}
						});
			} catch (Exception e) {
				YYIMLogger.d(e);
			}
		}
	}

	/**
	 * Function:准备并开始录像
	 * 
	 */
	public boolean startRecording() {
		// An existing recorder is reused; otherwise initRecorder must succeed, or false is
		// returned and the button is not enlarged.
		if (mediaRecorder == null && !initRecorder()) {
			return false;
		}
		// These listeners route max-duration and error events to onInfo and onError, both of which
		// end in stopRecord.
		mediaRecorder.setOnInfoListener(this);
		mediaRecorder.setOnErrorListener(this); // 回调函数
		try {
			// The chronometer base is set only after start succeeds, so duration in stopRecord is
			// the time since recording began; stopping 4 s later gives 4000 ms.
			mediaRecorder.start();
			// 开始计时
			chronometer.setBase(SystemClock.elapsedRealtime());
			chronometer.start();
			// While recording, camera switching and back are hidden; stopRecord shows them again.
			switchCameraBtn.setVisibility(View.GONE);
			backBtn.setVisibility(View.GONE);
			chronometer.setVisibility(View.VISIBLE);
			return true;
		} catch (Exception e) {
			// A failed start leaves the UI unchanged.
			return false;
		}

	}

	/**
	 * 
	 * Function:停止录制录像
	 * 
	 * 
	 */
	public void stopRecord() {
		if (chronometer != null) {
			chronometer.stop(); // 结束计时
			duration = SystemClock.elapsedRealtime() - chronometer.getBase(); // 获取文件时长
		}

		if (mediaRecorder != null) {
			// Listeners are cleared first so a late info or error event cannot enter stopRecord
			// again while this call runs.
			mediaRecorder.setOnErrorListener(null);
			mediaRecorder.setOnInfoListener(null);
			try {
				mediaRecorder.stop();
				releaseRecorder(); // 停止录像，并释放MediaRecorder
				releaseCamera(); // 并释放camera
				// The preview opens only if a file exists at videoPath.
				if (YMStorageUtil.isFileExist(videoPath)) {
					openVideoPreviewPage();
				}
			} catch (Exception e) {
				// 当stop的时间与start的时间较短可能会导致异常
				ToastUtil.showShort(this, getString(R.string.im_video_record_too_short));
				// After a failed stop the recorder and camera are still released, and resetView
				// returns the screen to its ready state.
				releaseRecorder();
				releaseCamera();
				resetView();
				YYIMLogger.e("video", "stopRecording error:" + e.getMessage());
			}
			// Button visibility is restored on both the success and failure paths, but only when a
			// recorder existed.
			switchCameraBtn.setVisibility(View.VISIBLE);
			backBtn.setVisibility(View.VISIBLE);
			chronometer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// Reaching the recorder's max duration ends recording the same way as lifting the finger,
		// leading to the preview.
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stopRecord();
		} else {
			YYIMLogger.d("Recording error has occurred onInfo. Stopping the recording . what :"
                    + what + " , extra :" + extra);
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Any recorder error ends the recording through the same path as a normal stop.
		stopRecord();
		YYIMLogger.d("Recording error has occurred onError. Stopping the recording . what :"
                + what + " , extra :" + extra);
	}

	/**
	 * 拍照
	 */
	private void takePicture(final byte[] data) {
		shootSound();
		// Decoding, rotating and saving run on a pool thread; only the preview launch goes back to
		// the UI thread.
		IMThreadPoolExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					if (frontCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						Matrix lrmatrix = new Matrix();
						// Flips the front camera image left to right before rotation.
						lrmatrix.postScale(-1, 1); // 左右颠倒
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), lrmatrix, true);
					}

					photoPath = YMStorageUtil.getExternalImagePath() + File.separator + System.currentTimeMillis() + ".jpg";
					orientation = myOrientationDetector.getOrientation();
					// The raw JPEG bytes are written first so readPictureDegree can read their
					// EXIF orientation; the processed bitmap then overwrites the same file.
					Base64Utils.byteArrayToFile(data, photoPath);
					int digree = readPictureDegree(photoPath);
					// Total rotation is the EXIF angle plus the detected device orientation, e.g.
					// EXIF 90 with orientation 90 rotates by 180.
					digree+=orientation;
					Matrix matrix = new Matrix();
					matrix.postRotate(digree);
					Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					// A watermark is drawn only when maskParam has text; otherwise the plain
					// rotated bitmap is saved.
					if (maskParam != null && maskParam.txt != null) {
						//保存水印
						WaterMask.draw(CameraRecordActivity.this, bitmap1, photoPath, maskParam);
					} else {
						//保存图片
						LocalBigImageUtil.save(bitmap1, photoPath);
					}
					if (bitmap1 != null) {
						bitmap1.recycle();
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (YMStorageUtil.isFileExist(photoPath)) {
								openPhotoPreviewPage();
							}
						}
					});
				} catch (Exception e) {
					// Any failure is only logged, so no preview opens and the screen stays as it
					// was.
					YYIMLogger.e(TAG, "takePicture error", e);
				}
			}
		});
	}

	/**
	 * Maps the file's EXIF orientation tag to 0, 90, 180 or 270, treating any other tag value as
	 * 0.
	 */
	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90 : {
					degree = 90;
				}
				break;
				case ExifInterface.ORIENTATION_ROTATE_180 : {
					degree = 180;
				}
				break;
				case ExifInterface.ORIENTATION_ROTATE_270 : {
					degree = 270;
				}
				break;
				default : break;
			}
		} catch (Exception e) {
			// An unreadable file returns the device-list default directly, skipping the front
			// camera adjustment below.
			YYIMLogger.e(TAG, e);
			// 读取失败时按机型给出默认角度
			return rotatePic() ? 90 : 0;
		}

		// For the front camera 90 becomes -90 and 270 becomes 90; 0 and 180 stay unchanged.
		if (frontCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			if (degree == 270 || degree == 90) {
				degree -= 180;
			}
		}
		return degree;
	}

	private boolean rotatePic() {
		// True when the brand or model matches a fixed list, compared ignoring case, or when a
		// system UI version property exactly equals one of two values.
		String brand = SystemUtil.getBrand();
		String model = SystemUtil.getModel();
		// 需要额外旋转照片的机型和系统
		return StringUtil.equalsIgnoreCase("samsung", brand)
				|| StringUtil.equalsIgnoreCase("V1838A", model)
				|| StringUtil.equalsIgnoreCase("MI 8", model)
				|| StringUtil.equalsIgnoreCase("MIX 3", model)
				|| TextUtils.equals(RomUtil.getProp("ro.miui.ui.version.name"), "V10") // miui 10
				|| TextUtils.equals(RomUtil.getProp("ro.miui.ui.version.name"), "V11") //miui 11
				|| StringUtil.equalsIgnoreCase("V1836A", model)
				|| StringUtil.equalsIgnoreCase("ONEPLUS A6003", model)
				;
	}
	
	/**
	 * 判断反转前置摄像头的问题
	 */
	private boolean reverseFrontBitmap() {
		String model = SystemUtil.getModel();
		String brand = SystemUtil.getBrand();
		return StringUtil.equalsIgnoreCase("MIX 3", model) && StringUtil.equalsIgnoreCase("xiaomi", brand)
				|| StringUtil.equalsIgnoreCase("MI 9", model) && StringUtil.equalsIgnoreCase("xiaomi", brand)
				|| StringUtil.equalsIgnoreCase("PDPT00", model) && StringUtil.equalsIgnoreCase("OPPO", brand)
				|| StringUtil.equalsIgnoreCase("PDPM00", model) && StringUtil.equalsIgnoreCase("OPPO", brand)
				|| StringUtil.equalsIgnoreCase("PCLM10", model) && StringUtil.equalsIgnoreCase("OPPO", brand)
                ;
	}
	
	/**
	 * 播放拍照声音
	 */
	public void shootSound() {
		// Any failure is ignored, so the picture is still taken without sound.
		try {
			AudioManager meng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			// Notification stream volume serves as the mute check; at zero no sound plays.
			if (volume != 0) {
				// The player is created once from a system sound file and reused; if creation
				// returns null nothing plays.
				if (shootMP == null) {
					shootMP = MediaPlayer.create(this,
							Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
				}
				if (shootMP != null) {
					shootMP.start();
				}
			}
		} catch (Exception e) {
		}
	}

	private void openVideoPreviewPage() {
		// Controls are hidden before the preview opens; resetView is what shows them again after a
		// cancel.
		if (optPanel != null) {
			optPanel.setVisibility(View.GONE);
		}
        if (switchCameraBtn != null) {
            switchCameraBtn.setVisibility(View.GONE);
        }

		Intent intent = new Intent(this, CameraRecordPreViewActivity.class);
		intent.putExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_PATH, videoPath);
		intent.putExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_TYPE, CameraRecordPreViewActivity.TYPE_VIDEO);
		intent.putExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_ORIENTATION, orientation);
		// Request code 1 tells onActivityResult this is the video preview; no transition animation
		// is used.
		startActivityForResult(intent, 1);
		overridePendingTransition(0, 0);
	}

	private void openPhotoPreviewPage() {
		if (optPanel != null) {
			optPanel.setVisibility(View.GONE);
		}
        if (switchCameraBtn != null) {
            switchCameraBtn.setVisibility(View.GONE);
        }

		Intent intent = new Intent(this, CameraRecordPreViewActivity.class);
		intent.putExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_PATH, photoPath);
		intent.putExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_TYPE, CameraRecordPreViewActivity.TYPE_IMAGE);
		intent.putExtra(CameraRecordPreViewActivity.EXTRA_MEDIA_ORIENTATION, orientation);
		// Request code 2 marks the photo preview.
		startActivityForResult(intent, 2);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1: 视频预览, 2: 照片预览
		if (requestCode == 1 || requestCode == 2) {
			if (resultCode == RESULT_OK) {
				// The result reuses the intent that started this activity; media_type is 1 for
				// video and 2 for photo, and only video adds video_duration in milliseconds.
				Intent intent = getIntent();
				Bundle extras = new Bundle();
				if (requestCode == 1) {
					extras.putString("media_path", videoPath);
					extras.putLong("video_duration", duration);
					extras.putInt("media_type", 1);
				} else {
					extras.putString("media_path", photoPath);
					extras.putInt("media_type", 2);

					// The saved photo is announced to the media scanner so other apps can find it;
					// no scan is sent for videos.
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri contentUri = Uri.parse("file://" + photoPath);
					mediaScanIntent.setData(contentUri);
					sendBroadcast(mediaScanIntent);
				}
				intent.putExtras(extras);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// Any other result, including the preview's cancel or back, discards the capture:
				// the view resets and the file is deleted off the UI thread.
				resetView();

				IMThreadPoolExecutor.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						File file = requestCode == 1 ? new File(videoPath) : new File(photoPath);
						file.delete();
					}
				});
			}
		}
	}

}
