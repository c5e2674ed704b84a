/*
 * Runs a camera screen that takes photos either one at a time or as a batch. In single mode one
 * photo goes to a preview screen for confirmation. In continuous mode photos are collected up to a
 * limit taken from the launching intent and returned together when Done is tapped. takePhoto
 * starts a capture and savePicture decodes, mirrors, rotates and writes the JPEG on a thread pool,
 * then returns to the UI thread to open the preview or update the thumbnail and counter. The
 * UI-thread fields photoPaths, photoCount and pendingPhotoCount tie these steps together; the
 * picked paths come back as the string array extra "all_path", and the album result is forwarded
 * as received.
 */
package com.selrivo.youpu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galnovex.chaoke.base.esn.RomUtil;
import com.galnovex.chaoke.base.esn.attachment.CustomGalleryActivity;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.SystemUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.InterceptMoveRelativeLayout;
import com.galnovex.sns.im.activity.CameraRecordPreViewActivity;
import com.galnovex.sns.im.activity.CameraRecorderBaseActivity;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.common.LocalBigImageUtil;
import com.galnovex.sns.im.util.common.YMStorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ContinuousShootingActivity extends CameraRecorderBaseActivity {

    private enum Mode {
        SINGLE,
        CONTINUOUS
    }

    private ImageView captureButton;
    private TextView singleModeText;
    private TextView multiModeText;
    private TextView albumText;
    private View photoLayout;
    private ImageView photoPreview;
    private TextView countText;
    private TextView doneText;
    /**
     * Starts in continuous mode; switchMode refuses to leave this mode once any continuous photo
     * has been saved.
     */
    private Mode mode = Mode.CONTINUOUS;
    /**
     * Grows only alongside photoPaths, so it equals the number of saved continuous photos.
     */
    private int photoCount;
    private List<String> photoPaths = new ArrayList<>();
    /**
     * Read from "extra_photo_count" with a default of 0; at 0 every continuous capture is refused.
     * Also passed to the gallery as its selection limit.
     */
    private int maxPhotoCount;
    /**
     * Captures issued but not yet saved; it counts toward the limit so quick taps cannot
     * overshoot. For example, with a limit of 9, 7 saved and 2 pending, 7 + 2 >= 9 blocks another
     * shot.
     */
    private int pendingPhotoCount;

    @Override
    protected boolean processRecordTouch(MotionEvent event) {
        return false;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_continuous_camera);
        setProgressCancelable(true);
        switchCameraBtn = (ImageView) findViewById(R.id.button_ChangeCamera);
        backBtn = (ImageView) findViewById(R.id.img_back);
        mVideoView = (VideoView) findViewById(R.id.mVideoView);
        captureButton = (ImageView) findViewById(R.id.button_capture);
        container = (InterceptMoveRelativeLayout) findViewById(R.id.container);
        optPanel = findViewById(R.id.opt_panel);
        chronometer = (Chronometer) findViewById(R.id.record_timer);
        singleModeText = findViewById(R.id.tv_single_photo);
        multiModeText = findViewById(R.id.tv_multi_photo);
        albumText = findViewById(R.id.tv_album);
        doneText = findViewById(R.id.tv_done);
        photoLayout = findViewById(R.id.fl_photo);
        photoPreview = findViewById(R.id.iv_photo);
        countText = findViewById(R.id.tv_count);
        captureButton.setOnClickListener(this);
        singleModeText.setOnClickListener(this);
        multiModeText.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        albumText.setOnClickListener(this);
        doneText.setOnClickListener(this);
        ((InterceptMoveRelativeLayout) container).setScrollListener(new InterceptMoveRelativeLayout.OnScrollListener() {
            @Override
            public void onScrollLeft() {
                switchMode(Mode.SINGLE);
            }

            @Override
            public void onScrollRight() {
                switchMode(Mode.CONTINUOUS);
            }
        });
        initFocusView();
        mSurfaceHolder = mVideoView.getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        myOrientationDetector = new MyOrientationDetector(this);
        // Read last; it is only used when a photo is taken or the album opens.
        maxPhotoCount = getIntent().getIntExtra("extra_photo_count", 0);
    }

    /**
     * Leaving continuous mode is blocked while photos exist, so a batch is never mixed with
     * single-shot handling. The tab offset is the gap between the two tabs' left edges. For
     * example, lefts of 100 and 300 give 200, and in SINGLE mode both tabs slide 200px right so
     * the single tab takes the multi tab's old place.
     */
    private void switchMode(Mode mode) {
        if (this.mode == mode) {
            return;
        }
        if (this.mode == Mode.CONTINUOUS) {
            if (photoPaths != null && photoPaths.size() > 0) {
                return;
            }
        }
        this.mode = mode;
        switch (mode) {
            case SINGLE: {
                slideTabs(0, (singleModeText.getLeft() - multiModeText.getLeft()) * -1);
                break;
            }
            case CONTINUOUS: {
                slideTabs((singleModeText.getLeft() - multiModeText.getLeft()) * -1, 0);
                break;
            }
        }
    }

    /**
     * Both tabs get the same translation so they move as one strip. Colours are set when the
     * animation ends from the mode field as it is then, so the highlight matches the latest mode.
     */
    private void slideTabs(float startX, float endX) {
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(singleModeText, "translationX", startX, endX);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(multiModeText, "translationX", startX, endX);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animator1, animator2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                switch (mode) {
                    case SINGLE: {
                        singleModeText.setTextColor(getResources().getColor(R.color.color_FF9E00));
                        multiModeText.setTextColor(getResources().getColor(R.color.white));
                        break;
                    }
                    case CONTINUOUS: {
                        singleModeText.setTextColor(getResources().getColor(R.color.white));
                        multiModeText.setTextColor(getResources().getColor(R.color.color_FF9E00));
                        break;
                    }
                }
            }
        });
        set.start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_back) {
            onBackPressed();
        } else if (id == R.id.button_capture) {
            takePhoto();
        } else if (id == R.id.tv_single_photo) {
            switchMode(Mode.SINGLE);
        } else if (id == R.id.tv_multi_photo) {
            switchMode(Mode.CONTINUOUS);
        } else if (id == R.id.tv_album) {
            // Request code 37120 is matched in onActivityResult, which forwards the gallery result
            // unchanged.
            Intent intent = new Intent(this, CustomGalleryActivity.class);
            intent.setAction("action_multiple_pick");
            intent.putExtra("maxselectnum", maxPhotoCount);
            startActivityForResult(intent, 37120);
        } else if (id == R.id.tv_done) {
            // The camera is released even when the list is empty; in that case the screen stays
            // open.
            releaseCamera();
            if (photoPaths == null || photoPaths.size() == 0) {
                return;
            }
            String[] allPaths = photoPaths.toArray(new String[photoPaths.size()]);
            Intent data = new Intent();
            data.putExtra("all_path", allPaths);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Temp photos are deleted on the thread pool by iterating photoPaths. A single-mode photo is
     * not in that list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        deleteTempPhotos();
        releaseCamera();
        finish();
    }

    private void deleteTempPhotos() {
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (String path : photoPaths) {
                    new File(path).delete();
                }
            }
        });
    }

    /**
     * The limit applies only in continuous mode and counts pending shots. When it is hit the
     * camera is also released. A null camera returns without touching the pending count.
     */
    private void takePhoto() {
        if (mode == Mode.CONTINUOUS && photoCount + pendingPhotoCount >= maxPhotoCount) {
            ToastUtil.showToast(this, String.format(getString(R.string.take_picture_limit), String.valueOf(maxPhotoCount)));
            releaseCamera();
            return;
        }
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            mCamera.setParameters(parameters);
            // Android stops the preview after each takePicture, so it is restarted here to allow
            // another shot.
            mCamera.startPreview();
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    savePicture(data);
                }
            });
            // Counted only after takePicture returns without throwing; savePicture decrements it
            // on the UI thread.
            pendingPhotoCount++;
        } catch (Exception e) {
            YYIMLogger.d(e);
        }
    }

    /**
     * The shutter sound plays on the callback thread. Decoding and saving run on the pool so the
     * camera callback returns quickly.
     */
    private void savePicture(final byte[] data) {
        playShutterSound();
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    // Front-camera frames are mirrored horizontally before rotation.
                    if (frontCamera == 1) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(-1.0f, 1.0f);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    }
                    // photoPath and orientation are fields because openPreview and
                    // onActivityResult read them later on the UI thread; photoPath is set there.
                    final String path = YMStorageUtil.getExternalImagePath() + File.separator + System.currentTimeMillis() + ".jpg";
                    orientation = myOrientationDetector.getOrientation();
                    // The detector's orientation is used as the rotation, plus 90 on devices
                    // matched by needsExtraRotation. For example, 90 becomes 180 there.
                    int degree = orientation;
                    if (needsExtraRotation()) {
                        degree = degree + 90;
                    }
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degree);
                    final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    LocalBigImageUtil.save(rotatedBitmap, path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Decremented first on every successful save, whichever mode is
                            // active.
                            pendingPhotoCount--;
                            if (mode == Mode.SINGLE) {
                                // Single mode ends the session: the camera is released and the
                                // path is stored for openPreview and onActivityResult.
                                releaseCamera();
                                photoPath = path;
                                if (YMStorageUtil.isFileExist(photoPath)) {
                                    openPreview();
                                }
                            } else {
                                // The thumbnail always shows the newest photo, and the album
                                // button gives way to the Done button.
                                photoCount++;
                                photoPaths.add(path);
                                albumText.setVisibility(View.GONE);
                                photoLayout.setVisibility(View.VISIBLE);
                                photoPreview.setImageBitmap(rotatedBitmap);
                                countText.setText(String.valueOf(photoCount));
                                doneText.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                    // ignore
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed decode or save frees its slot toward the limit without
                            // adding a path.
                            pendingPhotoCount--;
                        }
                    });
                }
            }
        });
    }

    /**
     * Hides the capture controls and opens the preview with request code 1 and media type 0, with
     * no transition animation.
     */
    private void openPreview() {
        if (optPanel != null) {
            optPanel.setVisibility(View.GONE);
        }
        if (switchCameraBtn != null) {
            switchCameraBtn.setVisibility(View.GONE);
        }
        Intent intent = new Intent(this, CameraRecordPreViewActivity.class);
        intent.putExtra("extra_media_path", photoPath);
        intent.putExtra("extra_media_type", 0);
        intent.putExtra("extra_media_orientation", orientation);
        startActivityForResult(intent, 1);
        overridePendingTransition(0, 0);
    }

    /**
     * On request 1 with RESULT_OK, the path sent back by the preview is returned as a one-element
     * "all_path" array. Any other result resets the view and deletes the photo on the pool. A
     * cancelled gallery pick keeps this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String path = data.getStringExtra("extra_media_path");
                Intent intent = new Intent();
                intent.putExtra("all_path", new String[]{path});
                setResult(RESULT_OK, intent);
                finish();
            } else {
                resetView();
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        new File(photoPath).delete();
                    }
                });
            }
        } else if (requestCode == 37120) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * True for the samsung brand or the two listed models, compared ignoring case, or when the
     * ro.miui.ui.version.name property equals V10 exactly.
     */
    private boolean needsExtraRotation() {
        String brand = SystemUtil.getBrand();
        String model = SystemUtil.getModel();
        return StringUtil.equalsIgnoreCase("samsung", brand)
                || StringUtil.equalsIgnoreCase("V1838A", model)
                || StringUtil.equalsIgnoreCase("MI 8", model)
                || TextUtils.equals(RomUtil.getProp("ro.miui.ui.version.name"), "V10");
    }

    /**
     * Plays only when the notification stream volume is not zero. The player is created once and
     * then reused, and any failure is ignored so capture still proceeds.
     */
    public void playShutterSound() {
        try {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
            if (streamVolume != 0) {
                if (shootMP == null) {
                    shootMP = MediaPlayer.create(this, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
                }
                if (shootMP != null) {
                    shootMP.start();
                }
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int i, int i1) {

    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {

    }
}
