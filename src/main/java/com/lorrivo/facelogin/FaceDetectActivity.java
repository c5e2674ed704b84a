package com.lorrivo.facelogin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.baidu.aip.FaceSDKManager;
import com.baidu.aip.ImageFrame;
import com.baidu.aip.face.CameraImageSource;
import com.baidu.aip.face.DetectRegionProcessor;
import com.baidu.aip.face.FaceDetectManager;
import com.baidu.aip.face.FaceFilter;
import com.baidu.aip.face.PreviewView;
import com.baidu.aip.face.camera.PermissionCallback;
import com.baidu.idl.facesdk.FaceInfo;
import com.lorrivo.facelogin.callback.ApiCallback;
import com.lorrivo.facelogin.net.FaceApiClient;
import com.lorrivo.facelogin.util.AuthEncryptor;
import com.lorrivo.facelogin.util.FileUtils2;
import com.lorrivo.facelogin.util.ImageUtils2;
import com.lorrivo.facelogin.widget.FaceRoundView;
import com.lorrivo.facelogin.widget.SettingsHelper;
import com.lorrivo.facelogin.widget.WaveController;
import com.lorrivo.facelogin.widget.WaveView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度人脸检测页面，检测结果由子类通过回调处理
 */
public abstract class FaceDetectActivity extends Activity {

    /**
     * Container of the camera preview; the 1001 message posted from onCreate makes it INVISIBLE
     * 500 ms after creation.
     */
    private View cameraLayout;
    private PreviewView previewView;
    private CameraImageSource cameraSource;
    private ImageView closeImageView;
    private TextView nameTextView;
    private ImageView successImageView;
    private FaceDetectManager faceDetectManager;
    private FaceRoundView faceRoundView;
    /**
     * Private preferences file that caches access tokens across launches, one entry per
     * buildTokenKey(userId, tenantId, clientId) key; every request chain reads it first and
     * removes the entry when the server answers with statusCode 401.
     */
    private SharedPreferences tokenPrefs;
    /**
     * Screen size in pixels, read once in onCreate; startDetection uses both values to map the
     * round overlay into preview coordinates.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Value of the "type" extra. handleTrackedModel compares it with "add", "login", "identify",
     * "verify", "smile" and "pureIdentify"; any other value or a missing extra starts no request.
     */
    private String actionType;
    private String userId;
    private String tenantId;
    private String clientId;
    private String groupId;
    private String userInfo;
    private String encryptKey;
    private String baseUrl;
    /**
     * Holds the verify response until the compare request also finishes; whichever of the two
     * arrives second attaches the compare result under "faceVerify" and reports the merged JSON.
     */
    private JSONObject verifyResult = null;
    /**
     * Holds the identify response for the same merge with the compare result used by the
     * "identify" action.
     */
    private JSONObject identifyResult = null;
    /**
     * Holds the response of the detect request made by compareFace; verifyFace and identifyFace
     * attach it under "faceVerify" when it arrived first.
     */
    private JSONObject faceCheckResult = null;
    /**
     * Written by the detect listener and read by the track listener. It becomes true only on a
     * type-0 frame whose face passes the distance, pitch and yaw checks, and is cleared when the
     * frame has no faces and right after a tracked model is handed to handleTrackedModel.
     */
    private boolean faceAligned = false;
    /**
     * Set whenever detection is stopped (onStop, handleTrackedModel); onResume and resetDetection
     * restart detection only when it is set and then clear it, so start is not called on a running
     * manager from those paths.
     */
    private boolean needRestart = false;
    private boolean resumed = true;
    /**
     * True from the moment a capture is accepted until resetDetection runs (or the tracked event
     * is OnLeave). While set, the detect listener returns at once and handleTrackedModel ignores
     * further models.
     */
    private boolean uploading = false;
    /**
     * From the "isFake" extra, default false; when true loginFace reports onServerError
     * immediately without any network request.
     */
    private boolean fakeMode;
    /**
     * Time of the last tip shown; the UI runnable updates the tip at most once per 1000 ms.
     */
    private long lastTipTime = 0L;
    /**
     * MessageHandler2 created in onCreate; it receives the 1001 message and also runs the login
     * timeout watchdog.
     */
    private Handler uiHandler;
    /**
     * Counts accepted non-leave captures since resetDetection; files are written and requests sent
     * only when it is exactly 1.
     */
    private int uploadCount = 0;
    /**
     * face_id of the previous frame's first face; -1 before any face is seen. A different id, or a
     * frame without faces, counts as a new face and hides the wave and success image.
     */
    private int lastFaceId = -1;
    /**
     * Pre-processor added to faceDetectManager; startDetection gives it the rectangle of the frame
     * that detection looks at.
     */
    private DetectRegionProcessor regionProcessor = new DetectRegionProcessor();
    private Context context;
    private WaveView waveView;
    /**
     * Drives the wave animation of waveView; both are created together in showWaveAnimation and
     * are null before that, which is why callers test waveView before touching either.
     */
    private WaveController waveController;
    /**
     * Border width passed to waveView.setBorder.
     */
    private int waveOffset = 0;
    private int waveColor = Color.parseColor("");
    /**
     * Seconds, from the "connectTime" extra (0 if absent). loginFace passes it to each
     * FaceApiClient and, when above 0, arms a watchdog of connectTimeout * 1000 ms.
     */
    private int connectTimeout;
    /**
     * Latest tip computed by the detect listener; kept in a field so the posted runnable shows the
     * newest tip rather than one captured when it was posted.
     */
    private String lastTipText;

    /**
     * 初始化首页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run before setContentView and findViewById are used.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_login_detected);
        // Token cache is opened before any request method can read it; MODE_PRIVATE keeps the file
        // to this app.
        tokenPrefs = getSharedPreferences(ApiConfig.PREFS_NAME, MODE_PRIVATE);
        // Missing string extras come back as null; buildTokenKey then puts "null" into the cache
        // key and request parameters carry null values.
        actionType = getIntent().getStringExtra("type");
        userId = getIntent().getStringExtra("userId");
        tenantId = getIntent().getStringExtra("tenantId");
        clientId = getIntent().getStringExtra("");
        groupId = getIntent().getStringExtra("group_id");
        userInfo = getIntent().getStringExtra("user_info");
        baseUrl = getIntent().getStringExtra("base_url");
        encryptKey = getIntent().getStringExtra("");
        fakeMode = getIntent().getBooleanExtra("isFake", false);
        // A value of 0 leaves the login watchdog disarmed.
        connectTimeout = getIntent().getIntExtra("connectTime", 0);
        // The manager must exist before initViews, which attaches the camera source and
        // pre-processor to it and registers listeners on it.
        faceDetectManager = new FaceDetectManager(this);
        // Screen size has to be known before the first layout pass, because the layout listener
        // added in initViews calls startDetection, which reads screenWidth and screenHeight.
        initScreenSize();
        initViews();
        // Handler is created on the main thread, so its messages and posted runnables run there;
        // message 1001 after 500 ms hides the camera layout.
        uiHandler = new MessageHandler2(this);
        uiHandler.sendEmptyMessageDelayed(1001, 500);
    }

    /**
     * Reads the size of the default display in pixels into screenWidth and screenHeight.
     */
    private void initScreenSize() {
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    /**
     * Wires the camera source into the preview and detection manager, registers the detect and
     * track listeners 500 ms later, starts detection after the overlay's first layout, places the
     * success image on the overlay's top edge and configures the tracker thresholds.
     */
    private void initViews() {
        cameraLayout = findViewById(R.id.camera_layout);
        previewView = (PreviewView) findViewById(R.id.preview_view);
        faceRoundView = (FaceRoundView) findViewById(R.id.rect_view);
        cameraSource = new CameraImageSource(this);
        cameraSource.setPreviewView(previewView);
        faceDetectManager.setImageSource(cameraSource);
        // Listeners are registered on a main-thread handler half a second later; frames processed
        // before then reach no listener and cannot trigger an upload.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                faceDetectManager.setOnFaceDetectListener(new FaceDetectManager.OnFaceDetectListener() {
                    @Override
                    public void onDetectFace(int type, FaceInfo[] infos, ImageFrame frame) {

                        // Once a capture is being uploaded, frames change neither the tip, the
                        // flags nor the overlay.
                        if (uploading) {
                            return;
                        }
                        String tip = "";
                        // Type 0 means a face was found and is checked here for distance and head
                        // pose; the other codes map straight to a tip string, and codes not listed
                        // leave the tip empty.
                        if (type == 0) {

                            // Only the first face of the array is checked; an empty array would
                            // throw here.
                            if (infos != null && infos[0] != null) {
                                FaceInfo faceInfo = infos[0];
                                boolean distanceOkay = false;
                                if (faceInfo != null && frame != null) {
                                    // Distance check relative to the frame width: with a 480-pixel
                                    // frame, a face 432 or wider asks the user to move back, 192
                                    // or narrower asks them to move closer, and anything between
                                    // passes.
                                    if (faceInfo.mWidth >= (frame.getWidth() * 0.9)) {
                                        tip = getResources().getString(R.string.detect_zoom_out);
                                    } else if (faceInfo.mWidth <= frame.getWidth() * 0.4) {
                                        tip = getResources().getString(R.string.detect_zoom_in);
                                    } else {
                                        distanceOkay = true;
                                        tip = "";
                                    }
                                }
                                // Later checks overwrite tip, so a yaw tip wins over a pitch tip,
                                // which wins over a distance tip; only one hint is shown per
                                // frame.
                                if (faceInfo != null) {
                                    boolean pitchOkay;
                                    // First head-pose value must lie strictly between -10 and 10;
                                    // for example 12 gives the head-up tip and -10 the head-down
                                    // tip.
                                    if (faceInfo.headPose[0] >= 10) {
                                        tip = getResources().getString(R.string.detect_head_up);
                                        pitchOkay = false;
                                    } else if (faceInfo.headPose[0] <= -10) {
                                        tip = getResources().getString(R.string.detect_head_down);
                                        pitchOkay = false;
                                    } else {
                                        pitchOkay = true;
                                    }
                                    boolean yawOkay;
                                    // Second head-pose value uses the same ±10 band, matching the
                                    // angle thresholds given to the tracker in
                                    // configureFaceTracker.
                                    if (faceInfo.headPose[1] >= 10) {
                                        tip = getResources().getString(R.string.detect_head_left);
                                        yawOkay = false;
                                    } else if (faceInfo.headPose[1] <= -10) {
                                        tip = getResources().getString(R.string.detect_head_right);
                                        yawOkay = false;
                                    } else {
                                        yawOkay = true;
                                    }
                                    // All three checks must pass on the same frame; the track
                                    // listener reads this flag to decide whether to upload.
                                    if (distanceOkay && pitchOkay && yawOkay) {
                                        faceAligned = true;
                                    } else {
                                        faceAligned = false;
                                    }
                                }
                            }
                        } else if (type == 1) {
                            tip = getResources().getString(R.string.detect_head_up);
                        } else if (type == 2) {
                            tip = getResources().getString(R.string.detect_head_down);
                        } else if (type == 3) {
                            tip = getResources().getString(R.string.detect_head_left);
                        } else if (type == 4) {
                            tip = getResources().getString(R.string.detect_head_right);
                        } else if (type == 5) {
                            tip = getResources().getString(R.string.detect_low_light);
                        } else if (type == 6) {
                            tip = getResources().getString(R.string.detect_face_in);
                        } else if (type == 7) {
                            tip = getResources().getString(R.string.detect_face_in);
                        } else if (type == 10) {
                            tip = getResources().getString(R.string.detect_keep);
                        } else if (type == 11) {
                            tip = getResources().getString(R.string.detect_occ_right_eye);

                        } else if (type == 12) {
                            tip = getResources().getString(R.string.detect_occ_left_eye);
                        } else if (type == 13) {
                            tip = getResources().getString(R.string.detect_occ_nose);

                        } else if (type == 14) {
                            tip = getResources().getString(R.string.detect_occ_mouth);
                        } else if (type == 15) {
                            tip = getResources().getString(R.string.detect_right_contour);
                        } else if (type == 16) {
                            tip = getResources().getString(R.string.detect_left_contour);
                        } else if (type == 17) {
                            tip = getResources().getString(R.string.detect_chin_contour);
                        }
                        // pass is true when the first face carries a different face_id from the
                        // previous frame, or when the frame has no faces.
                        boolean pass = false;
                        if (infos != null && infos[0] != null) {
                            Log.d("DetectLogin", "face id is:" + infos[0].face_id);
                            if (infos[0].face_id == lastFaceId) {
                                pass = false;
                            } else {
                                pass = true;
                            }
                            // Remembered for the next frame's comparison; frames with no faces
                            // leave the previous id in place.
                            lastFaceId = infos[0].face_id;
                        } else {
                            pass = true;
                        }
                        if (pass) {
                            setWaveVisible(false);
                            hideSuccessImage(false);
                        }
                        if (!faceAligned || type != 0) {
                            if (pass) {
                                setWaveVisible(false);
                                hideSuccessImage(false);
                            }
                        }
                        // Types 6 and 7 and any negative code mark the overlay as showing the face
                        // out of range; every other type clears that mark.
                        if (type == 6 || type == 7 || type < 0) {
                            // 提示人脸不在范围内
                            faceRoundView.setFaceOutOfRange(true);
                        } else {
                            faceRoundView.setFaceOutOfRange(false);
                        }
                        lastTipText = tip;
                        // Text and image updates are posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Throttles tips: with tips at 0, 400 and 1200 ms after the last
                                // update, the 400 ms tip is skipped and the 1200 ms tip is shown,
                                // since only gaps over 1000 ms update the text.
                                if (System.currentTimeMillis() - lastTipTime > 1000) {
                                    nameTextView.setText(lastTipText);
                                    lastTipTime = System.currentTimeMillis();
                                }
                                // faceAligned is read when the runnable runs, while type is the
                                // value of this frame; an aligned face clears the tip and shows
                                // the success image path and the wave.
                                if (faceAligned && type == 0) {
                                    nameTextView.setText("");
                                    hideSuccessImage(true);
                                    setWaveVisible(true);
                                }
                            }
                        });

                        // A frame with no faces clears faceAligned, so a face that has left cannot
                        // trigger an upload from an older aligned frame.
                        if (infos == null) {
                            faceAligned = false;
                            return;
                        }
                    }
                });
                // Uploads only when the filter's criteria are met and the latest frame was
                // aligned; faceAligned is cleared straight after so another upload needs a fresh
                // aligned frame.
                faceDetectManager.setOnTrackListener(new FaceFilter.OnTrackListener() {
                    @Override
                    public void onTrack(FaceFilter.TrackedModel trackedModel) {
                        if (trackedModel.meetCriteria() && faceAligned) {
                            // 上传
                            handleTrackedModel(trackedModel);
                            faceAligned = false;
                        }
                    }
                });
            }
        }, 500);
        // Request code 100 is the code onRequestPermissionsResult checks before starting the
        // camera.
        cameraSource.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                ActivityCompat.requestPermissions(FaceDetectActivity.this,
                        new String[]{},
                        100);
                return true;
            }
        });
        // The overlay's circle rectangle is known only after layout, so detection is started from
        // the first global layout and the listener removes itself to run once.
        faceRoundView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                startDetection();

                faceRoundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            }
        });

        // Frames pass through regionProcessor before detection, so they are limited to the
        // rectangle set in startDetection.
        cameraSource.getCameraControl().setPreviewView(previewView);
        faceDetectManager.addPreProcessor(regionProcessor);
        // Portrait fits the preview to the screen width and landscape to its height;
        // startDetection uses the same orientation test to compute the detect rectangle.
        boolean isPortrait =
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            previewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            previewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);
        }

        // Current display rotation is passed to the camera so the preview is drawn upright.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        cameraSource.getCameraControl().setDisplayOrientation(rotation);
        nameTextView = (TextView) findViewById(R.id.name_text_view);
        closeImageView = (ImageView) findViewById(R.id.closeIv);
        // Close button only finishes the activity; requests already sent still call back into it.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceDetectActivity.this.finish();
            }
        });
        successImageView = (ImageView) findViewById(R.id.success_image);
        // Positions the success image once layout is done: horizontally centred on the circle and
        // centred on its top edge. For a circle with centerX 540 and top 300 and a 120-pixel
        // image, the margins become left 480 and top 240.
        successImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 避免重复设置
                if (successImageView.getTag() == null) {
                    Rect rect = faceRoundView.getFaceRoundRect();
                    RelativeLayout.LayoutParams rl =
                            (RelativeLayout.LayoutParams) successImageView.getLayoutParams();
                    int width = (int) getResources().getDimension(R.dimen.success_width);
                    rl.setMargins(rect.centerX() - width / 2, rect.top - width / 2, 0, 0);
                    successImageView.setLayoutParams(rl);
                    successImageView.setTag("setlayout");
                }
                // The image starts hidden; hideSuccessImage keeps it GONE afterwards.
                successImageView.setVisibility(View.GONE);
                // The listener removal method was renamed in Jelly Bean, so the older name is used
                // below that API level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    successImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    successImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        // Tracker thresholds are set during view setup, before the delayed listeners are
        // registered and before detection starts.
        configureFaceTracker();
    }

    /**
     * Handles the answer to request code 100: a first result of PERMISSION_GRANTED starts the
     * camera, anything else, including an empty result array, shows the settings dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraSource.getCameraControl().start();
            } else {
                // 显示警告
                try {
                    // Exceptions while building or showing the dialog are printed and ignored,
                    // leaving the screen without a camera.
                    showPermissionDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Two-button dialog that cannot be dismissed by back or outside taps: cancel only closes it,
     * while the settings button opens this app's details page via a "package:" URI so the user can
     * grant the camera permission.
     */
    private void showPermissionDialog() {
        // 双按钮对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(context.getResources()
                .getString(R.string.face_permission_title));
        builder.setMessage(
                context.getResources().getString(R.string.face_permission_message));
        builder.setNegativeButton(
                context.getResources().getString(R.string.face_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(
                context.getResources().getString(R.string.face_permisssion_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivity(intent);
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    // 定位到faceRoundView动画
    private void showWaveAnimation(Rect rect) {
        RelativeLayout.LayoutParams rl;
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.root_view);
        rl = new RelativeLayout.LayoutParams(rect.width(), rect.height());
        // Left and top margins equal to the circle's left and top place the wave over the circle;
        // for a rectangle at (140, 300) the view's top-left sits at (140, 300) in the root layout.
        rl.setMargins(rect.left, rect.top, rect.left, rect.top);

        rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        waveView = new WaveView(this);
        rootView.addView(waveView, rl);
        waveController = new WaveController(waveView);
        waveView.setShapeType(WaveView.ShapeType.CIRCLE);
        waveView.setWaveColor(Color.parseColor(""), Color.parseColor(""));
        waveColor = Color.parseColor("");
        waveView.setBorder(waveOffset, waveColor);
    }

    /**
     * Run by MessageHandler2 for message 1001; INVISIBLE keeps the layout's space while hiding it.
     */
    private void hideCameraLayout() {
        cameraLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Tracker settings: faces smaller than 200 are ignored, quality and liveness checks are on,
     * the three head angle thresholds are 10, and the non-face and occlusion thresholds are 0.2
     * and 0.5. The angle limit of 10 matches the ±10 head-pose tips in the detect listener.
     */
    private void configureFaceTracker() {
        FaceSDKManager.getInstance().getFaceTracker(this).set_min_face_size(200);
        FaceSDKManager.getInstance().getFaceTracker(this).set_isCheckQuality(true);
        FaceSDKManager.getInstance().getFaceTracker(this).set_eulur_angle_thr(10, 10, 10);
        FaceSDKManager.getInstance().getFaceTracker(this).set_isVerifyLive(true);
        FaceSDKManager.getInstance().getFaceTracker(this).set_notFace_thr(0.2f);
        FaceSDKManager.getInstance().getFaceTracker(this).set_occlu_thr(0.5f);

        ensureMinFaceSize();
    }

    /**
     * Raises the stored minimum face size to at least 200 and never lowers it: a stored 150
     * becomes 200, while 250 stays as it is.
     */
    private void ensureMinFaceSize() {
        int minFaceSize = SettingsHelper.getMinFaceSize(this);
        if (minFaceSize < 200) {
            SettingsHelper.setMinFaceSize(this, 200);
        }
    }

    /**
     * 检测区域的设置
     */
    private void startDetection() {
        // Everything from the rectangle maths to the wave view is inside one try block; an
        // exception is swallowed and leaves detection and the wave unstarted.
        try {
            Rect rect = faceRoundView.getFaceRoundRect();
            // surfaceView占满屏幕之后的检测区域
            int w = getResources().getDimensionPixelOffset(R.dimen.preview_margin);
            // detect out是比faceround多出来的部分
            int out = getResources().getDimensionPixelOffset(R.dimen.detect_out);
            boolean isPortrait =
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            // Portrait: the preview is screenWidth minus two margins wide, and the detect square
            // is that width minus out on each side, aligned vertically with the circle. With
            // screenWidth 1080, margin 40, circle width 800 at top 300 and out 20: ww is 1000,
            // padding 100, top 180, giving the square (20, 180, 980, 1160).
            if (isPortrait) {
                // 截取图像为正方形，这里需要做一些转换
                // faceRoundView在surfaceView上剪出一个正方形
                int ww = screenWidth - 2 * w;
                int padding = (ww - rect.width()) / 2;
                int top = rect.top - padding - w + out;
                RectF rectF = new RectF(out, top, ww - out, ww + top - out);
                regionProcessor.setDetectedRect(rectF);
            } else {
                // 横屏显示，截取surfaceview宽为高画面，这里是预览画面的课视区
                int left = screenWidth / 2 - screenHeight / 2 + out;
                int right = screenWidth / 2 + screenHeight / 2 + out;
                int top = 0;
                int bottom = screenHeight;
                RectF rectF = new RectF(left, top, right, bottom);
                regionProcessor.setDetectedRect(rectF);
            }
            // Detection starts only after the detect rectangle has been handed to regionProcessor.
            faceDetectManager.start();
            showWaveAnimation(rect);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        faceDetectManager.stop();
        needRestart = true;
        hideSuccessImage(false);
        if (waveView != null) {
            waveView.setVisibility(View.GONE);
            waveController.stop();
        }
    }

    /**
     * 处理检测到的最优图片
     */
    private void handleTrackedModel(FaceFilter.TrackedModel model) {
        // A model arriving while a capture is in flight is dropped without touching any state.
        if (uploading) {
            Log.d("", "is uploading");
            return;
        }
        uploading = true;
        faceDetectManager.stop();
        needRestart = true;
        // An OnLeave event means the face went away; the visuals are reset and uploading is
        // cleared so the next model can be accepted, though detection stays stopped until
        // restarted.
        if (model.getEvent() != FaceFilter.Event.OnLeave) {
            uploadCount++;
            try {
                // Only the first accepted capture since resetDetection writes files and sends
                // requests; later counts send nothing.
                if (uploadCount == 1) {
                    Bitmap bitmap = model.getFace();
                    // Two files with random names in the default temporary directory: largeFile
                    // feeds the detect requests of registerFace and compareFace, smallFile the
                    // register, login, verify and identify requests.
                    File largeFile =
                            File.createTempFile("" + UUID.randomUUID().toString(), ".jpg");
                    ImageUtils2.saveLargeImage(bitmap, largeFile, 200, 200);
                    File smallFile =
                            File.createTempFile("" + UUID.randomUUID().toString(), ".jpg");
                    ImageUtils2.saveSmallImage(bitmap, smallFile, 200, 200);
                    long start = System.currentTimeMillis();
                    // A further copy named head_tmp.jpg is written through FileUtils2; its time is
                    // logged.
                    FileUtils2.saveBitmap(FaceDetectActivity.this, bitmap,
                            "head_tmp" + ".jpg");
                    Log.d("face_", "save pic use time = " + (System.currentTimeMillis() - start));
                    // "identify" and "verify" start two independent request chains; whichever
                    // response arrives second merges the other and calls onSuccess.
                    if ("add".equals(actionType)) {
                        registerFace(largeFile, smallFile);
                    } else if ("login".equals(actionType)) {
                        loginFace(smallFile);
                    } else if ("identify".equals(actionType)) {
                        identifyFace(largeFile, smallFile);
                        compareFace(largeFile, smallFile);
                    } else if ("verify".equals(actionType)) {
                        verifyFace(largeFile, smallFile);
                        compareFace(largeFile, smallFile);
                    } else if ("smile".equals(actionType)) {
                        compareFace(largeFile, smallFile);
                    } else if ("pureIdentify".equals(actionType)) {
                        identifyFace(largeFile, smallFile);
                    }
                }
            } catch (IOException e) {
                // On a save failure nothing is sent and uploading stays set, so no further capture
                // is accepted until resetDetection.
                e.printStackTrace();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        } else {
            hideSuccessImage(false);
            setWaveVisible(false);
            uploading = false;
        }
    }

    /**
     * Shows or hides the wave and starts or stops its controller on the UI thread; does nothing
     * before showWaveAnimation has created the view.
     */
    private void setWaveVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    if (waveView == null) {
                        return;
                    }
                    waveView.setVisibility(View.VISIBLE);
                    waveController.start();
                } else {
                    if (waveView == null) {
                        return;
                    }
                    waveView.setVisibility(View.GONE);
                    waveController.stop();
                }
            }
        });
    }

    /**
     * Removes a temporary image if it still exists; a null or already deleted file is ignored.
     */
    private void deleteTempFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (waveView != null) {
            waveController.stop();
            waveView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (needRestart) {
            faceDetectManager.start();
            needRestart = false;
        }
    }

    /**
     * Hides the success image on the UI thread.
     */
    private void hideSuccessImage(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                successImageView.setVisibility(View.GONE);
            }
        });
    }

    /***
     * 第一步人脸上传
     */
    private void registerFace(final File largeFile, final File smallFile) {
        // 上传人脸
        final long start = System.currentTimeMillis();
        Log.d("face_", "token time = " + start);
        // An empty or missing cache entry sends the request through the token endpoint first.
        String accessToken = tokenPrefs.getString(buildTokenKey(userId, tenantId, clientId), "");
        if (TextUtils.isEmpty(accessToken)) {
            // Token request carries authtext, the encryption of
            // "userId;tenantId;clientId;timestamp" with the key from the Intent; the millisecond
            // timestamp makes each authtext differ.
            FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(this, baseUrl + ApiConfig.TOKEN_PATH);
            HashMap<String, String> urlMap = new HashMap<>();
            HashMap<String, String> paramMap = new HashMap<>();
            String timeStamp = System.currentTimeMillis() + "";
            String authtext = "";
            try {
                authtext = new String(
                        AuthEncryptor.encrypt(userId + ";" + tenantId + ";" + clientId + ";" + timeStamp, encryptKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            paramMap.put("authtext", authtext);
            xFaceApiClient.request(urlMap, paramMap, true, new ApiCallback() {
                @Override
                public void onResponse(JSONObject object) {
                    final long uploadStart = System.currentTimeMillis();
                    Log.d("face_", "token use time = " + (System.currentTimeMillis() - start));
                    String url = baseUrl + ApiConfig.DETECT_PATH;
                    FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(FaceDetectActivity.this, url);
                    HashMap<String, String> urlMap = new HashMap<>();
                    HashMap<String, String> paramMap = new HashMap<>();
                    // Token from the response is cached before the detect call, so later requests
                    // skip the token step.
                    final String accessToken = object.optString("accesstoken");
                    urlMap.put("accesstoken", accessToken);
                    SharedPreferences.Editor editor = tokenPrefs.edit();
                    editor.putString(buildTokenKey(userId, tenantId, clientId), accessToken)
                            .apply();
                    paramMap.put("accesstoken", accessToken);
                    paramMap.put("max_face_num", "1");
                    paramMap.put("face_fields", "qualities,faceliveness,expression");
                    paramMap.put("image", ImageUtils2.encodeFile(largeFile));
                    Log.d("face_", "image size = " + smallFile.length());
                    xFaceApiClient.request(urlMap, paramMap, false, new ApiCallback() {
                        @Override
                        public void onResponse(JSONObject object) {
                            // 第三步，人脸注册
                            Log.d("face_", "upload use time = " + (System.currentTimeMillis() - uploadStart));
                            // 是否检测出人脸
                            if (object != null && object.optInt("status") == 1) {
                                // 若live为1，说明可以注册
                                int live =
                                        object.optJSONArray("result").optJSONObject(0).optInt("approved");
                                if (live == 1) {
                                    String url = baseUrl + ApiConfig.REGISTER_PATH;
                                    FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(FaceDetectActivity.this, url);
                                    HashMap<String, String> urlMap = new HashMap<>();
                                    HashMap<String, String> paramMap = new HashMap<>();
                                    paramMap.put("uid", userId);
                                    paramMap.put("user_info", userInfo);
                                    urlMap.put("accesstoken", accessToken);
                                    paramMap.put("group_id", groupId);
                                    paramMap.put("action_type", "replace");
                                    paramMap.put("accesstoken", accessToken);
                                    paramMap.put("image", ImageUtils2.encodeFile(smallFile));
                                    xFaceApiClient.request(urlMap, paramMap, false, new ApiCallback() {
                                        @Override
                                        public void onResponse(JSONObject object) {
                                            deleteTempFile(smallFile);
                                            Log.d("FaceDetectActivity", object.toString());
                                            try {
                                                // The token is added to the register response so the
                                                // subclass receives it together with the result.
                                                object.put("accesstoken", accessToken);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            FaceDetectActivity.this.onSuccess(object.toString());
                                        }

                                        @Override
                                        public void onFailure(String ex) {
                                            deleteTempFile(smallFile);
                                            Log.d("FaceDetectActivity", "error " + ex);
                                            onError(ex);
                                        }

                                        @Override
                                        public void onConnectFailed() {
                                            deleteTempFile(smallFile);
                                            onServerError();
                                        }
                                    });
                                } else {
                                    Log.d("FaceDetectActivity", "error " + object.toString());
                                    onError(object.toString());
                                }
                            } else {
                                Log.d("FaceDetectActivity", "error " + object.toString());
                                onError(object.toString());
                            }
                        }

                        @Override
                        public void onFailure(String ex) {
                            onError(ex);
                        }

                        @Override
                        public void onConnectFailed() {
                            deleteTempFile(smallFile);
                            onServerError();
                        }
                    });
                }

                @Override
                public void onFailure(String ex) {
                    Log.d("FaceDetectActivity", "token error " + ex);
                    onError(ex);
                }

                @Override
                public void onConnectFailed() {
                    deleteTempFile(smallFile);
                    onServerError();
                }
            });

        } else {
            // 已经有缓存的accesstoken，可以直接拿来使用
            String url = baseUrl + ApiConfig.DETECT_PATH;
            FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(FaceDetectActivity.this, url);
            HashMap<String, String> urlMap = new HashMap<>();
            HashMap<String, String> paramMap = new HashMap<>();
            urlMap.put("accesstoken", accessToken);
            paramMap.put("accesstoken", accessToken);
            paramMap.put("max_face_num", "1");
            paramMap.put("face_fields", "qualities,faceliveness,expression");
            paramMap.put("image", ImageUtils2.encodeFile(largeFile));
            Log.d("face_", "image size = " + smallFile.length());
            xFaceApiClient.request(urlMap, paramMap, false, new ApiCallback() {
                @Override
                public void onResponse(JSONObject object) {
                    // 第三步，人脸注册
                    Log.d("face_", "upload use time = " + (System.currentTimeMillis() - start));
                    // statusCode 401 means the cached token was refused: the entry is removed and
                    // registerFace restarts, which now takes the token branch because the cache is
                    // empty.
                    if (object != null && object.optInt("statusCode") == 401) {
                        SharedPreferences.Editor editor = tokenPrefs.edit();
                        editor.remove(buildTokenKey(userId, tenantId, clientId))
                                .apply();
                        registerFace(largeFile, smallFile);
                        return;
                    }
                    // 是否检测出人脸
                    if (object != null && object.optInt("status") == 1) {
                        // 若live为1，说明可以注册
                        int live =
                                object.optJSONArray("result").optJSONObject(0).optInt(
                                        "approved");
                        if (live == 1) {
                            String url = baseUrl + ApiConfig.REGISTER_PATH;
                            FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(FaceDetectActivity.this, url);
                            HashMap<String, String> urlMap = new HashMap<>();
                            HashMap<String, String> paramMap = new HashMap<>();
                            paramMap.put("uid", userId);
                            paramMap.put("user_info", userInfo);
                            urlMap.put("accesstoken", accessToken);
                            paramMap.put("group_id", groupId);
                            paramMap.put("action_type", "replace");
                            paramMap.put("accesstoken", accessToken);
                            paramMap.put("image", ImageUtils2.encodeFile(smallFile));
                            xFaceApiClient.request(urlMap, paramMap, false, new ApiCallback() {
                                @Override
                                public void onResponse(JSONObject object) {
                                    Log.d("FaceDetectActivity", object.toString());
                                    // The register step handles 401 in the same way and restarts
                                    // the whole chain from the detect step.
                                    if (object != null && object.optInt("statusCode") == 401) {
                                        SharedPreferences.Editor editor =
                                                tokenPrefs.edit();
                                        editor.remove(
                                                buildTokenKey(userId, tenantId,
                                                        clientId))
                                                .apply();
                                        registerFace(largeFile, smallFile);
                                        return;
                                    }
                                    deleteTempFile(smallFile);
                                    try {
                                        object.put("accesstoken", accessToken);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    FaceDetectActivity.this.onSuccess(object.toString());
                                }

                                @Override
                                public void onFailure(String ex) {
                                    deleteTempFile(smallFile);
                                    Log.d("FaceDetectActivity", "error " + ex);
                                    onError(ex);
                                }

                                @Override
                                public void onConnectFailed() {
                                    deleteTempFile(smallFile);
                                    onServerError();
                                }
                            });
                        } else {
                            Log.d("FaceDetectActivity", "error " + object.toString());
                            onError(object.toString());
                        }
                    } else {
                        Log.d("FaceDetectActivity", "error " + object.toString());
                        onError(object.toString());
                    }
                }

                @Override
                public void onFailure(String ex) {
                    onError(ex);
                }

                @Override
                public void onConnectFailed() {
                    deleteTempFile(smallFile);
                    onServerError();
                }
            });
        }
    }

    /**
     * 登录比对方法
     */
    private void loginFace(final File smallFile) {
        // In fake mode no request is made; the temporary image is deleted and a server error is
        // reported at once.
        if (fakeMode) {
            deleteTempFile(smallFile);
            onServerError();
            return;
        }
        // responded is set by the first callback that acts; cancelled is set by the watchdog,
        // after which every later callback of this call returns without reporting.
        final AtomicBoolean responded = new AtomicBoolean(false);
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        Log.i("face", ">>>>>>>>loginFace start");
        String accessToken = tokenPrefs.getString(buildTokenKey(userId, tenantId, clientId), "");
        final long start = System.currentTimeMillis();
        Log.d("face_", "token time = " + start);
        if (TextUtils.isEmpty(accessToken)) {
            FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(this, baseUrl + ApiConfig.TOKEN_PATH);
            // The same connectTimeout is applied to the token request and to the verify request.
            xFaceApiClient.setConnectTimeout(connectTimeout);
            HashMap<String, String> urlMap = new HashMap<>();
            HashMap<String, String> paramMap = new HashMap<>();
            String timeStamp = System.currentTimeMillis() + "";
            String authtext = "";
            try {
                authtext = new String(
                        AuthEncryptor.encrypt(userId + ";" + tenantId + ";" + clientId + ";" + timeStamp, encryptKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            paramMap.put("authtext", authtext);
            xFaceApiClient.request(urlMap, paramMap, true, new ApiCallback() {
                @Override
                public void onResponse(JSONObject object) {
                    final long uploadStart = System.currentTimeMillis();
                    Log.d("face_", "token use time = " + (System.currentTimeMillis() - start));
                    String url = baseUrl + ApiConfig.VERIFY_PATH;
                    FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(FaceDetectActivity.this, url);
                    xFaceApiClient.setConnectTimeout(connectTimeout);
                    HashMap<String, String> urlMap = new HashMap<>();
                    HashMap<String, String> paramMap = new HashMap<>();
                    String accessToken = object.optString("accesstoken");
                    // The fetched token is cached before the cancelled check, so it is kept even
                    // when the watchdog has already fired.
                    SharedPreferences.Editor editor = tokenPrefs.edit();
                    editor.putString(buildTokenKey(userId, tenantId, clientId), accessToken)
                            .apply();
                    if (cancelled.get()) {
                        return;
                    }
                    urlMap.put("accesstoken", accessToken);
                    paramMap.put("uid", userId);
                    paramMap.put("group_id", groupId);
                    paramMap.put("accesstoken", accessToken);
                    paramMap.put("ext_fields", "faceliveness,expression");
                    paramMap.put("image", ImageUtils2.encodeFile(smallFile));
                    Log.d("face_tag", "image size = " + smallFile.length());
                    // The verify response is reported as-is; unlike the cached branch this path
                    // does not check for statusCode 401.
                    xFaceApiClient.request(urlMap, paramMap, false, new ApiCallback() {
                        @Override
                        public void onResponse(JSONObject object) {
                            if (cancelled.get()) {
                                return;
                            }
                            responded.set(true);
                            Log.d("face_tag", "upload use time = " + (System.currentTimeMillis() - uploadStart));
                            deleteTempFile(smallFile);
                            Log.d("FaceDetectActivity", object.toString());
                            try {
                                object.put("accesstoken", accessToken);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            FaceDetectActivity.this.onSuccess(object.toString());
                        }

                        @Override
                        public void onFailure(String ex) {
                            if (cancelled.get()) {
                                return;
                            }
                            responded.set(true);
                            deleteTempFile(smallFile);
                            Log.d("FaceDetectActivity", "error " + ex);
                            onError(ex);
                        }

                        @Override
                        public void onConnectFailed() {
                            if (cancelled.get()) {
                                return;
                            }
                            responded.set(true);
                            Log.i("face", ">>>>>>>>loginFace onServerError 2");
                            deleteTempFile(smallFile);
                            onServerError();
                        }
                    });
                }

                @Override
                public void onFailure(String ex) {
                    if (cancelled.get()) {
                        return;
                    }
                    responded.set(true);
                    Log.d("FaceDetectActivity", "token error " + ex);
                    onError(ex);
                }

                @Override
                public void onConnectFailed() {
                    if (cancelled.get()) {
                        return;
                    }
                    responded.set(true);
                    Log.i("face", ">>>>>>>>loginFace gettoken onServerError 1");
                    deleteTempFile(smallFile);
                    onServerError();
                }
            });
        } else {
            // 已经有缓存的accesstoken，可以直接拿来使用
            FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(FaceDetectActivity.this, baseUrl + ApiConfig.VERIFY_PATH);
            xFaceApiClient.setConnectTimeout(connectTimeout);
            HashMap<String, String> urlMap = new HashMap<>();
            HashMap<String, String> paramMap = new HashMap<>();
            urlMap.put("accesstoken", accessToken);
            paramMap.put("accesstoken", accessToken);
            paramMap.put("uid", userId);
            paramMap.put("group_id", groupId);
            paramMap.put("ext_fields", "faceliveness,expression");
            paramMap.put("image", ImageUtils2.encodeFile(smallFile));
            Log.d("face_tag", "image size = " + smallFile.length());
            xFaceApiClient.request(urlMap, paramMap, false, new ApiCallback() {
                @Override
                public void onResponse(JSONObject object) {
                    if (cancelled.get()) {
                        return;
                    }
                    responded.set(true);
                    Log.d("face_tag", "upload use time = " + (System.currentTimeMillis() - start));
                    Log.d("FaceDetectActivity", object.toString());
                    // A 401 clears the cached token and calls loginFace again, which gets new
                    // flags and, when enabled, a new watchdog; this call's watchdog sees responded
                    // already set and does nothing.
                    if (object != null && object.optInt("statusCode") == 401) {
                        SharedPreferences.Editor editor = tokenPrefs.edit();
                        editor.remove(buildTokenKey(userId, tenantId,
                                clientId))
                                .apply();
                        loginFace(smallFile);
                        return;
                    }
                    deleteTempFile(smallFile);
                    try {
                        object.put("accesstoken", accessToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    FaceDetectActivity.this.onSuccess(object.toString());
                }

                @Override
                public void onFailure(String ex) {
                    if (cancelled.get()) {
                        return;
                    }
                    responded.set(true);
                    deleteTempFile(smallFile);
                    Log.d("FaceDetectActivity", "error " + ex);
                    onError(ex);
                }

                @Override
                public void onConnectFailed() {
                    if (cancelled.get()) {
                        return;
                    }
                    responded.set(true);
                    Log.i("face", ">>>>>>>>loginFace onServerError 3");
                    deleteTempFile(smallFile);
                    onServerError();
                }
            });
        }

        // Watchdog runs on the main thread after connectTimeout seconds, e.g. 10 gives 10000 ms.
        // If no callback has acted by then, further callbacks are cancelled and onServerError is
        // reported once.
        if (connectTimeout > 0) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!responded.get()) {
                        Log.i("face", "人脸识别超时");
                        cancelled.set(true);
                        onServerError();
                    }
                }
            }, connectTimeout * 1000);
        }
    }

    /**
     * 识别方法
     */
    private void identifyFace(final File largeFile, final File smallFile) {
        String accessToken = tokenPrefs.getString(buildTokenKey(userId, tenantId, clientId), "");
        final long start = System.currentTimeMillis();
        Log.d("face_", "token time = " + start);
        if (TextUtils.isEmpty(accessToken)) {
            FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(this, baseUrl + ApiConfig.TOKEN_PATH);
            HashMap<String, String> urlMap = new HashMap<>();
            HashMap<String, String> paramMap = new HashMap<>();
            String timeStamp = System.currentTimeMillis() + "";
            String authtext = "";
            try {
                authtext = new String(
                        AuthEncryptor.encrypt(userId + ";" + tenantId + ";" + clientId + ";" + timeStamp, encryptKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            paramMap.put("authtext", authtext);
            xFaceApiClient.request(urlMap, paramMap, true, new ApiCallback() {
                @Override
                public void onResponse(JSONObject object) {
                    // Token from the token response is cached and then used for the identify
                    // request.
                    final String accessToken = object.optString("accesstoken");
                    final long uploadStart = System.currentTimeMillis();
                    Log.d("face_", "token use time = " + (System.currentTimeMillis() - start));
                    String url = baseUrl + ApiConfig.IDENTIFY_PATH;
                    FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(FaceDetectActivity.this, url);
                    HashMap<String, String> urlMap = new HashMap<>();
                    HashMap<String, String> paramMap = new HashMap<>();
                    urlMap.put("accesstoken", accessToken);
                    SharedPreferences.Editor editor = tokenPrefs.edit();
                    editor.putString(buildTokenKey(userId, tenantId, clientId), accessToken)
                            .apply();
                    paramMap.put("uid", userId);
                    paramMap.put("group_id", groupId);
                    paramMap.put("accesstoken", accessToken);
                    paramMap.put("ext_fields", "faceliveness,expression");
                    paramMap.put("user_top_num", "1");
                    paramMap.put("image", ImageUtils2.encodeFile(smallFile));
                    Log.d("face_tag", "image size = " + smallFile.length());
                    xFaceApiClient.request(urlMap, paramMap, false, new ApiCallback() {
                        @Override
                        public void onResponse(JSONObject object) {
                            identifyResult = object;
                            Log.d("face_tag", "upload use time = " + (System.currentTimeMillis() - uploadStart));
                            Log.d("FaceDetectActivity", object.toString());
                            // For "identify", faceCheckResult non-null means compareFace finished
                            // first, so this response carries the merged result.
                            if ("identify".equals(actionType) && faceCheckResult != null) {
                                try {
                                    object.put("faceVerify", faceCheckResult);
                                    object.put("accesstoken", accessToken);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                FaceDetectActivity.this.onSuccess(object.toString());
                                deleteTempFile(smallFile);
                            } else if ("pureIdentify".equals(actionType)) {
                                try {
                                    object.put("accesstoken", accessToken);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                FaceDetectActivity.this.onSuccess(object.toString());
                                deleteTempFile(smallFile);
                            }
                        }

                        @Override
                        public void onFailure(String ex) {
                            Log.d("FaceDetectActivity", "error " + ex);
                            onError(ex);
                            deleteTempFile(smallFile);
                        }

                        @Override
                        public void onConnectFailed() {
                            deleteTempFile(smallFile);
                            onServerError();
                        }
                    });
                }

                @Override
                public void onFailure(String ex) {
                    Log.d("FaceDetectActivity", "token error " + ex);
                    onError(ex);
                    deleteTempFile(smallFile);
                }

                @Override
                public void onConnectFailed() {
                    deleteTempFile(smallFile);
                    onServerError();
                }
            });
        } else {
            // 已经有缓存的accesstoken，可以直接拿来使用
            FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(FaceDetectActivity.this, baseUrl + ApiConfig.IDENTIFY_PATH);
            HashMap<String, String> urlMap = new HashMap<>();
            HashMap<String, String> paramMap = new HashMap<>();
            urlMap.put("accesstoken", accessToken);
            SharedPreferences.Editor editor = tokenPrefs.edit();
            editor.putString(buildTokenKey(userId, tenantId, clientId), accessToken).apply();
            paramMap.put("uid", userId);
            paramMap.put("group_id", groupId);
            paramMap.put("accesstoken", accessToken);
            paramMap.put("ext_fields", "faceliveness,expression");
            paramMap.put("user_top_num", "1");
            paramMap.put("image", ImageUtils2.encodeFile(smallFile));
            Log.d("face_tag", "image size = " + smallFile.length());
            xFaceApiClient.request(urlMap, paramMap, false, new ApiCallback() {
                @Override
                public void onResponse(JSONObject object) {
                    identifyResult = object;
                    Log.d("FaceDetectActivity", object.toString());
                    // On 401 identifyResult is cleared before retrying, so a compare response
                    // arriving meanwhile does not merge into the refused response.
                    if (object != null && object.optInt("statusCode") == 401) {
                        identifyResult = null;
                        SharedPreferences.Editor editor = tokenPrefs.edit();
                        editor.remove(buildTokenKey(userId, tenantId,
                                clientId))
                                .apply();
                        identifyFace(largeFile, smallFile);
                        return;
                    }
                    if ("identify".equals(actionType) && faceCheckResult != null) {
                        try {
                            object.put("faceVerify", faceCheckResult);
                            object.put("accesstoken", accessToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FaceDetectActivity.this.onSuccess(object.toString());
                        deleteTempFile(smallFile);
                    } else if ("pureIdentify".equals(actionType)) {
                        try {
                            object.put("accesstoken", accessToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FaceDetectActivity.this.onSuccess(object.toString());
                        deleteTempFile(smallFile);
                    }
                }

                @Override
                public void onFailure(String ex) {
                    Log.d("FaceDetectActivity", "error " + ex);
                    onError(ex);
                    deleteTempFile(smallFile);
                }

                @Override
                public void onConnectFailed() {
                    deleteTempFile(smallFile);
                    onServerError();
                }
            });
        }

    }

    /**
     * 校验方法
     */
    private void verifyFace(final File largeFile, final File smallFile) {
        String accessToken = tokenPrefs.getString(buildTokenKey(userId, tenantId, clientId), "");
        final long start = System.currentTimeMillis();
        Log.d("face_", "token time = " + start);
        if (TextUtils.isEmpty(accessToken)) {
            FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(this, baseUrl + ApiConfig.TOKEN_PATH);
            HashMap<String, String> urlMap = new HashMap<>();
            HashMap<String, String> paramMap = new HashMap<>();
            String timeStamp = System.currentTimeMillis() + "";
            String authtext = "";
            try {
                authtext = new String(
                        AuthEncryptor.encrypt(userId + ";" + tenantId + ";" + clientId + ";" + timeStamp, encryptKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            paramMap.put("authtext", authtext);
            xFaceApiClient.request(urlMap, paramMap, true, new ApiCallback() {
                @Override
                public void onResponse(JSONObject object) {
                    final long uploadStart = System.currentTimeMillis();
                    Log.d("face_", "token use time = " + (System.currentTimeMillis() - start));
                    // The freshly fetched token is cached for the later requests of both parallel
                    // chains.
                    final String accessToken = object.optString("accesstoken");
                    String url = baseUrl + ApiConfig.VERIFY_PATH;
                    FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(FaceDetectActivity.this, url);
                    HashMap<String, String> urlMap = new HashMap<>();
                    HashMap<String, String> paramMap = new HashMap<>();
                    urlMap.put("accesstoken", accessToken);
                    SharedPreferences.Editor editor = tokenPrefs.edit();
                    editor.putString(buildTokenKey(userId, tenantId, clientId), accessToken)
                            .apply();
                    paramMap.put("uid", userId);
                    paramMap.put("group_id", groupId);
                    paramMap.put("accesstoken", accessToken);
                    paramMap.put("ext_fields", "faceliveness,expression");
                    paramMap.put("image", ImageUtils2.encodeFile(smallFile));
                    Log.d("face_tag", "image size = " + smallFile.length());
                    xFaceApiClient.request(urlMap, paramMap, false, new ApiCallback() {
                        @Override
                        public void onResponse(JSONObject object) {
                            verifyResult = object;
                            Log.d("face_tag", "upload use time = " + (System.currentTimeMillis() - uploadStart));
                            Log.d("FaceDetectActivity", object.toString());
                            if ("verify".equals(actionType) && faceCheckResult != null) {
                                try {
                                    object.put("faceVerify", faceCheckResult);
                                    object.put("accesstoken", accessToken);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                FaceDetectActivity.this.onSuccess(object.toString());
                                deleteTempFile(smallFile);
                            }
                        }

                        @Override
                        public void onFailure(String ex) {
                            Log.d("FaceDetectActivity", "error " + ex);
                            onError(ex);
                            deleteTempFile(smallFile);
                        }

                        @Override
                        public void onConnectFailed() {
                            deleteTempFile(smallFile);
                            onServerError();
                        }
                    });
                }

                @Override
                public void onFailure(String ex) {
                    Log.d("FaceDetectActivity", "token error " + ex);
                    onError(ex);
                    deleteTempFile(smallFile);
                }

                @Override
                public void onConnectFailed() {
                    deleteTempFile(smallFile);
                    onServerError();
                }
            });
        } else {
            // 已经有缓存的accesstoken，可以直接拿来使用
            FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(FaceDetectActivity.this, baseUrl + ApiConfig.VERIFY_PATH);
            HashMap<String, String> urlMap = new HashMap<>();
            HashMap<String, String> paramMap = new HashMap<>();
            urlMap.put("accesstoken", accessToken);
            SharedPreferences.Editor editor = tokenPrefs.edit();
            editor.putString(buildTokenKey(userId, tenantId, clientId), accessToken).apply();
            paramMap.put("uid", userId);
            paramMap.put("group_id", groupId);
            paramMap.put("accesstoken", accessToken);
            paramMap.put("ext_fields", "faceliveness,expression");
            paramMap.put("image", ImageUtils2.encodeFile(smallFile));
            Log.d("face_tag", "image size = " + smallFile.length());
            xFaceApiClient.request(urlMap, paramMap, false, new ApiCallback() {
                @Override
                public void onResponse(JSONObject object) {
                    verifyResult = object;
                    Log.d("FaceDetectActivity", object.toString());
                    // On 401 verifyResult is cleared before retrying, so compareFace does not
                    // merge into the refused response.
                    if (object != null && object.optInt("statusCode") == 401) {
                        verifyResult = null;
                        SharedPreferences.Editor editor = tokenPrefs.edit();
                        editor.remove(buildTokenKey(userId, tenantId,
                                clientId))
                                .apply();
                        verifyFace(largeFile, smallFile);
                        return;
                    }
                    if ("verify".equals(actionType) && faceCheckResult != null) {
                        try {
                            object.put("faceVerify", faceCheckResult);
                            object.put("accesstoken", accessToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FaceDetectActivity.this.onSuccess(object.toString());
                        deleteTempFile(smallFile);
                    }
                }

                @Override
                public void onFailure(String ex) {
                    Log.d("FaceDetectActivity", "error " + ex);
                    onError(ex);
                    deleteTempFile(smallFile);
                }

                @Override
                public void onConnectFailed() {
                    deleteTempFile(smallFile);
                    onServerError();
                }
            });
        }
    }

    /**
     * 比对方法
     */
    private void compareFace(final File largeFile, final File smallFile) {
        String accessToken = tokenPrefs.getString(buildTokenKey(userId, tenantId, clientId), "");
        final long start = System.currentTimeMillis();
        Log.d("face_", "token time = " + start);
        if (TextUtils.isEmpty(accessToken)) {
            FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(this, baseUrl + ApiConfig.TOKEN_PATH);
            HashMap<String, String> urlMap = new HashMap<>();
            HashMap<String, String> paramMap = new HashMap<>();
            String timeStamp = System.currentTimeMillis() + "";
            String authtext = "";
            try {
                authtext = new String(
                        AuthEncryptor.encrypt(userId + ";" + tenantId + ";" + clientId + ";" + timeStamp, encryptKey));
            } catch (Exception e) {
                e.printStackTrace();
            }
            paramMap.put("authtext", authtext);
            xFaceApiClient.request(urlMap, paramMap, true, new ApiCallback() {
                @Override
                public void onResponse(JSONObject object) {
                    final long uploadStart = System.currentTimeMillis();
                    Log.d("face_", "token use time = " + (System.currentTimeMillis() - start));
                    String url = baseUrl + ApiConfig.DETECT_PATH;
                    FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(FaceDetectActivity.this, url);
                    HashMap<String, String> urlMap = new HashMap<>();
                    HashMap<String, String> paramMap = new HashMap<>();
                    // Fetched token is cached here too; with identify or verify both parallel
                    // chains may fetch and store a token when the cache was empty.
                    final String accessToken = object.optString("accesstoken");
                    urlMap.put("accesstoken", accessToken);
                    SharedPreferences.Editor editor = tokenPrefs.edit();
                    editor.putString(buildTokenKey(userId, tenantId, clientId), accessToken)
                            .apply();
                    paramMap.put("accesstoken", accessToken);
                    paramMap.put("max_face_num", "1");
                    paramMap.put("face_fields", "qualities,faceliveness,expression");
                    paramMap.put("image", ImageUtils2.encodeFile(largeFile));
                    Log.d("face_", "image size = " + smallFile.length());
                    xFaceApiClient.request(urlMap, paramMap, false, new ApiCallback() {
                        @Override
                        public void onResponse(JSONObject object) {
                            faceCheckResult = object;
                            Log.d("face_", "upload use time = " + (System.currentTimeMillis() - uploadStart));
                            Log.d("FaceDetectActivity", object.toString());
                            if ("verify".equals(actionType) && verifyResult != null) {
                                try {
                                    verifyResult.put("faceVerify", object);
                                    verifyResult.put("accesstoken", accessToken);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                FaceDetectActivity.this.onSuccess(verifyResult.toString());
                            } else if ("identify".equals(actionType) && identifyResult != null) {
                                try {
                                    identifyResult.put("faceVerify", object);
                                    identifyResult.put("accesstoken", accessToken);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                FaceDetectActivity.this.onSuccess(identifyResult.toString());
                            } else {
                                try {
                                    object.put("accesstoken", accessToken);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                FaceDetectActivity.this.onSuccess(object.toString());
                            }
                            deleteTempFile(smallFile);
                        }

                        @Override
                        public void onFailure(String ex) {
                            onError(ex);
                            deleteTempFile(smallFile);
                        }

                        @Override
                        public void onConnectFailed() {
                            deleteTempFile(smallFile);
                            onServerError();
                        }
                    });
                }

                @Override
                public void onFailure(String ex) {
                    Log.d("FaceDetectActivity", "token error " + ex);
                    onError(ex);
                    deleteTempFile(smallFile);
                }

                @Override
                public void onConnectFailed() {
                    deleteTempFile(smallFile);
                    onServerError();
                }
            });
        } else {
            // 已经有缓存的accesstoken，可以直接拿来使用
            String url = baseUrl + ApiConfig.DETECT_PATH;
            FaceApiClient xFaceApiClient = (FaceApiClient) FaceApiClient.create(FaceDetectActivity.this, url);
            HashMap<String, String> urlMap = new HashMap<>();
            HashMap<String, String> paramMap = new HashMap<>();
            urlMap.put("accesstoken", accessToken);
            paramMap.put("accesstoken", accessToken);
            paramMap.put("max_face_num", "1");
            paramMap.put("face_fields", "qualities,faceliveness,expression");
            paramMap.put("image", ImageUtils2.encodeFile(largeFile));
            Log.d("face_", "image size = " + smallFile.length());
            xFaceApiClient.request(urlMap, paramMap, false, new ApiCallback() {
                @Override
                public void onResponse(JSONObject object) {
                    faceCheckResult = object;
                    Log.d("face_", "upload use time = " + (System.currentTimeMillis() - start));
                    // On 401 faceCheckResult is cleared, the cached token removed and compareFace
                    // restarted through the token branch.
                    if (object != null && object.optInt("statusCode") == 401) {
                        faceCheckResult = null;
                        SharedPreferences.Editor editor = tokenPrefs.edit();
                        editor.remove(
                                buildTokenKey(userId, tenantId, clientId))
                                .apply();
                        compareFace(largeFile, smallFile);
                        return;
                    }
                    Log.d("FaceDetectActivity", object.toString());
                    if ("verify".equals(actionType) && verifyResult != null) {
                        try {
                            verifyResult.put("faceVerify", object);
                            verifyResult.put("accesstoken", accessToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FaceDetectActivity.this.onSuccess(verifyResult.toString());
                    } else if ("identify".equals(actionType) && identifyResult != null) {
                        try {
                            identifyResult.put("faceVerify", object);
                            identifyResult.put("accesstoken", accessToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FaceDetectActivity.this.onSuccess(identifyResult.toString());
                    } else if ("smile".equals(actionType)) {
                        try {
                            object.put("accesstoken", accessToken);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        FaceDetectActivity.this.onSuccess(object.toString());
                    }
                }

                @Override
                public void onFailure(String ex) {
                    onError(ex);
                    deleteTempFile(smallFile);
                }

                @Override
                public void onConnectFailed() {
                    deleteTempFile(smallFile);
                    onServerError();
                }
            });
        }
    }

    /**
     * Cache key joining the three identifiers with underscores: "u1", "t1", "c1" gives "u1_t1_c1",
     * and a null identifier appears as "null".
     */
    private String buildTokenKey(String userId, String tenantId, String clientId) {
        return userId + "_" + tenantId + "_" + clientId;
    }

    /**
     * Prepares the screen for a new capture: drops stored results, resets uploadCount and
     * uploading so handleTrackedModel accepts a model again, hides the wave, marks the overlay out
     * of range, and restarts detection if it was stopped.
     */
    public void resetDetection() {
        faceCheckResult = null;
        verifyResult = null;
        identifyResult = null;
        uploadCount = 0;
        uploading = false;
        setWaveVisible(false);
        faceRoundView.setFaceOutOfRange(true);
        if (needRestart) {
            faceDetectManager.start();
            needRestart = false;
        }
    }

    // 成功回调
    public abstract void onSuccess(String json);

    // 失败回调
    public abstract void onError(String err);

    // 服务器连接失败回调
    public abstract void onServerError();

    /**
     * Main-thread handler that holds the activity only weakly, so a pending delayed message does
     * not keep a finished activity alive; 1001 hides the camera layout, 1002 sets resumed, other
     * codes are ignored.
     */
    private static class MessageHandler2 extends Handler {
        private WeakReference<FaceDetectActivity> activityRef;

        public MessageHandler2(FaceDetectActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity has been collected are dropped.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            FaceDetectActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 1001:
                    activity.hideCameraLayout();
                    break;
                case 1002:
                    activity.resumed = true;
                    break;
                default:
                    break;
            }
        }
    }
}
