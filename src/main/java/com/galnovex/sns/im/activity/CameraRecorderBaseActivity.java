package com.galnovex.sns.im.activity;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.VideoView;

import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.util.photomask.WaterMask;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.widget.ZoomProgressButton;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 拍照/录像页的基类：相机预览（SurfaceView）、前后摄像头切换、点按对焦、MediaRecorder 录像与设备方向。
 * 拍摄按钮的触摸由子类 processRecordTouch 处理（单击拍照、长按录像等）。
 * 启动参数：op_type（0 拍照与录像，1 只拍照，2 只录像）、MaxDuration（秒）或 duration（毫秒）、watermask（照片水印）。
 */
public abstract class CameraRecorderBaseActivity extends MFragmentActivity2 implements SurfaceHolder.Callback,
        View.OnClickListener, MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {

    private static final String TAG = "CameraRecorderBase";
    private static final int DEFAULT_MAX_DURATION = 10000;

    protected Camera mCamera;
    protected MediaRecorder mediaRecorder;
    protected SurfaceHolder mSurfaceHolder;
    protected VideoView mVideoView;
    protected ImageView switchCameraBtn;
    protected ImageView backBtn;
    protected View optPanel;
    protected View container;
    protected Chronometer chronometer;
    protected ZoomProgressButton mZoomProgressBtn;
    protected View focusView;
    protected MyOrientationDetector myOrientationDetector;
    protected MediaPlayer shootMP;
    protected WaterMask.WaterMaskParam maskParam;

    /** 0 拍照与录像，1 只拍照，2 只录像 */
    protected int mOpType;
    protected boolean isLongPress;
    /** 当前摄像头：Camera.CameraInfo.CAMERA_FACING_BACK 或 CAMERA_FACING_FRONT */
    protected int frontCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
    protected String photoPath;
    protected String videoPath;
    /** 录像时长（毫秒） */
    protected long duration;
    /** 拍摄时的设备方向（0/90/180/270） */
    protected int orientation;
    /** 最长录制时长（毫秒） */
    protected int maxDuration = DEFAULT_MAX_DURATION;

    /** 拍摄按钮的触摸事件，返回是否消费 */
    protected abstract boolean processRecordTouch(MotionEvent event);

    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera_record);
        mVideoView = (VideoView) findViewById(R.id.camera_record_surface);
        container = findViewById(R.id.camera_record_container);
        optPanel = findViewById(R.id.camera_record_opt_panel);
        switchCameraBtn = (ImageView) findViewById(R.id.camera_record_switch);
        backBtn = (ImageView) findViewById(R.id.camera_record_back);
        chronometer = (Chronometer) findViewById(R.id.camera_record_timer);
        mZoomProgressBtn = (ZoomProgressButton) findViewById(R.id.camera_record_btn);
        switchCameraBtn.setOnClickListener(this);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOpType = getIntent().getIntExtra("op_type", 0);
        int maxSeconds = getIntent().getIntExtra("MaxDuration", 0);
        maxDuration = maxSeconds > 0 ? maxSeconds * 1000 : getIntent().getIntExtra("duration", DEFAULT_MAX_DURATION);
        Serializable mask = getIntent().getSerializableExtra("watermask");
        if (mask instanceof WaterMask.WaterMaskParam) {
            maskParam = (WaterMask.WaterMaskParam) mask;
        }
        mZoomProgressBtn.setMaxDuration(maxDuration);
        mZoomProgressBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return processRecordTouch(event);
            }
        });
        initFocusView();
        mSurfaceHolder = mVideoView.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        myOrientationDetector = new MyOrientationDetector(this);
    }

    /** 点按预览区域对焦，并在点按处显示对焦框 */
    protected void initFocusView() {
        focusView = findViewById(R.id.camera_record_focus);
        if (container == null) {
            return;
        }
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusAt(event.getX(), event.getY());
                }
                return true;
            }
        });
    }

    private void focusAt(float x, float y) {
        if (focusView != null) {
            focusView.setX(x - focusView.getWidth() / 2f);
            focusView.setY(y - focusView.getHeight() / 2f);
            focusView.setVisibility(View.VISIBLE);
            focusView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusView.setVisibility(View.INVISIBLE);
                }
            }, 800);
        }
        if (mCamera != null) {
            try {
                mCamera.cancelAutoFocus();
                mCamera.autoFocus(null);
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera_record_switch || v == switchCameraBtn) {
            switchCamera();
        }
    }

    /** 前后摄像头切换，并以新摄像头重新预览 */
    protected void switchCamera() {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        frontCamera = frontCamera == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        releaseCamera();
        openCamera();
    }

    /** 打开当前摄像头并开始预览，成功返回 true */
    protected boolean openCamera() {
        if (mCamera != null) {
            return true;
        }
        if (mSurfaceHolder == null || mSurfaceHolder.getSurface() == null || !mSurfaceHolder.getSurface().isValid()) {
            return false;
        }
        try {
            mCamera = Camera.open(frontCamera);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            mCamera.setParameters(parameters);
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.startPreview();
            return true;
        } catch (Exception e) {
            YYIMLogger.e(TAG, "open camera error", e);
            releaseCamera();
            return false;
        }
    }

    protected void releaseCamera() {
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
            mCamera = null;
        }
    }

    /** 准备录像：输出到视频目录的新文件，成功返回 true */
    protected boolean initRecorder() {
        if (!openCamera()) {
            return false;
        }
        try {
            mCamera.unlock();
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(mCamera);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            int quality = CamcorderProfile.hasProfile(frontCamera, CamcorderProfile.QUALITY_480P)
                    ? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW;
            mediaRecorder.setProfile(CamcorderProfile.get(frontCamera, quality));
            mediaRecorder.setMaxDuration(maxDuration);
            orientation = myOrientationDetector.getOrientation();
            int hint = frontCamera == Camera.CameraInfo.CAMERA_FACING_FRONT ? (270 + orientation) % 360 : (90 + orientation) % 360;
            mediaRecorder.setOrientationHint(hint);
            videoPath = YMStorageUtil.getImagePath("video") + File.separator + System.currentTimeMillis() + ".mp4";
            mediaRecorder.setOutputFile(videoPath);
            mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            mediaRecorder.prepare();
            return true;
        } catch (Exception e) {
            YYIMLogger.e(TAG, "init recorder error", e);
            releaseRecorder();
            return false;
        }
    }

    protected void releaseRecorder() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.reset();
                mediaRecorder.release();
            } catch (Exception e) {
                YYIMLogger.d(e);
            }
            mediaRecorder = null;
            if (mCamera != null) {
                try {
                    mCamera.lock();
                } catch (Exception e) {
                    YYIMLogger.d(e);
                }
            }
        }
    }

    /** 回到拍摄状态：显示操作区并重新预览 */
    protected void resetView() {
        if (optPanel != null) {
            optPanel.setVisibility(View.VISIBLE);
        }
        if (switchCameraBtn != null) {
            switchCameraBtn.setVisibility(View.VISIBLE);
        }
        if (backBtn != null) {
            backBtn.setVisibility(View.VISIBLE);
        }
        if (chronometer != null) {
            chronometer.setVisibility(View.GONE);
        }
        if (mZoomProgressBtn != null) {
            mZoomProgressBtn.onDestroy();
        }
        openCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mSurfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseRecorder();
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (myOrientationDetector != null) {
            myOrientationDetector.enable();
        }
    }

    @Override
    protected void onPause() {
        if (myOrientationDetector != null) {
            myOrientationDetector.disable();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseRecorder();
        releaseCamera();
        if (shootMP != null) {
            shootMP.release();
            shootMP = null;
        }
        super.onDestroy();
    }

    /**
     * 设备方向：取最近的 0/90/180/270 度
     */
    protected static class MyOrientationDetector extends OrientationEventListener {

        private int orientation;

        public MyOrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int degrees) {
            if (degrees == ORIENTATION_UNKNOWN) {
                return;
            }
            orientation = ((degrees + 45) / 90 * 90) % 360;
        }

        public int getOrientation() {
            return orientation;
        }
    }
}
