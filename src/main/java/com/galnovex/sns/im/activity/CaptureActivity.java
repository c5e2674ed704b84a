/*
 * Runs a QR scanner screen with two sources of codes. While the screen is resumed it builds a
 * camera manager, waits for or reuses the preview surface, opens the camera and starts a
 * CaptureActivityHandler; decoded frames come back through handleDecode. A photo picked from the
 * album arrives in onActivityResult and is decoded by QRCoderManager while a progress dialog is
 * shown. Both paths end in processQrcodeResult, which picks the page to open on the UI thread. The
 * hasSurface flag links the surface callbacks to onResume and onPause so that initCamera runs from
 * exactly one of them.
 */
package com.galnovex.sns.im.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.galnovex.chaoke.base.esn.data.YYMediaItem;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.ui.component.topbar.CaptureMoreTopBtnFunc;
import com.galnovex.sns.im.ui.zxing.AmbientLightManager;
import com.selrivo.youpu.u8.zxing.utils.BeepManager;
import com.galnovex.sns.im.ui.zxing.CaptureActivityHandler;
import com.selrivo.youpu.u8.zxing.utils.InactivityTimer;
import com.galnovex.chaoke.zxing.ViewfinderView;
import com.galnovex.chaoke.zxing.camera.CameraManager;
import com.galnovex.sns.im.util.DialogUtil;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.sns.im.zxing.QRCoderManager;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Opens the camera to scan QR codes, or decodes a QR code from a picked album photo.
 *
 * @see ViewfinderView
 */
public final class CaptureActivity extends SimpleTopbarActivity implements SurfaceHolder.Callback {
    /**
     * Any result delivered with this code and RESULT_OK is treated as an album pick and must carry
     * an ALBUM_PHOTO extra.
     */
    public static final int REQUEST_QRCODE_PHOTOP = 1;

    private static final String TAG = "CaptureActivity";

    /**
     * Recreated in every onResume and closed in onPause, so a reference to it is only valid
     * between those two calls.
     */
    private CameraManager cameraManager;
    /**
     * Set to null on each resume and pause, and non-null only after initCamera opened the camera
     * without throwing; every use is null-checked, and getHandler may return null.
     */
    private CaptureActivityHandler handler;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private AmbientLightManager ambientLightManager;

    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated to surfaceDestroyed and kept across a pause, which tells onResume
     * that no new surfaceCreated will arrive.
     */
    private boolean hasSurface;

    /**
     * Created lazily and reused by showProgress; the timer is cancelled in onDestroy so its
     * pending dismissal can't run after the screen is gone.
     */
    private Dialog progress;
    private Timer progressTimer;

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Only the camera permission is requested, and getPermissions reports it.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA};

    @Override
    protected String[] getPermissions() {
        return permissions;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // 保持Activity处于唤醒状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_capture);

        // The screen starts without a surface, so the first onResume registers the surface
        // callback instead of opening the camera.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        ambientLightManager = new AmbientLightManager(this);
    }

    @Override
    protected Object getTopbarTitle() {
        return getString(R.string.im_qrcode);
    }

    @Override
    protected Class<?>[] getTopbarRightFuncArray() {
        return new Class[]{CaptureMoreTopBtnFunc.class};
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is built on each resume because onPause closed the previous one's driver;
        // the viewfinder and the light manager are bound to it right after.
        cameraManager = new CameraManager(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        // Cleared so that initCamera builds a new decode handler for the new camera manager.
        handler = null;

        resetStatusView();

        beepManager.updatePrefs();
        ambientLightManager.start(cameraManager);

        inactivityTimer.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
        }
    }

    /**
     * Reuses one dialog across calls. Every call also replaces the previous Timer with one that dismisses the
     * dialog after 1000 * 30 = 30000 ms, so the dialog closes even if neither decode callback ever
     * arrives.
     */
    private void showProgress() {
        if (progress == null) {
            progress = DialogUtil.getProgressDialog(this);
        }
        if (!progress.isShowing()) {
            progress.show();
        }

        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the dismissal is posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                    }
                });
            }
        }, 1000 * 30);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_QRCODE_PHOTOP && resultCode == RESULT_OK) {

            // The extra is read and cast with no null check, so it must hold a YYMediaItem.
            YYMediaItem mediaItem = (YYMediaItem) data.getSerializableExtra("ALBUM_PHOTO");
            showProgress();
            // The callbacks post their dialog and toast work through runOnUiThread, so it runs on
            // the UI thread whichever thread they arrive on; processQrcodeResult posts its own
            // work as well.
            QRCoderManager.getInstance().scanningImage(mediaItem.getMediaPath(), new YYIMCallBack<String>() {
                @Override
                public void onProgress(int progress, String message) {

                }

                @Override
                public void onSuccess(String data) {
                    processQrcodeResult(data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    });

                }

                @Override
                public void onError(int error, final String errmsg) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            ToastUtil.showShort(CaptureActivity.this, errmsg);
                        }
                    });
                }
            });
        }
    }

    /**
     * 处理二维码解析结果
     */
    private void processQrcodeResult(final String rawResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String qrcodeId = getSubString(rawResult, "qrid=([^&]*)");

                // 根据二维码类型，打开对应的页面
                if (!TextUtils.isEmpty(qrcodeId) && rawResult.startsWith("yyim")) {
                    openQRcodePage(qrcodeId);
                } else {
                    openUrl(rawResult);
                }
            }
        });
    }

    private void openQRcodePage(String qrcodeId) {
    }

    private void openUrl(String url) {
        RedirectHelper.startWebBrowser(CaptureActivity.this, url, false);
        // The scanner closes once the browser is started, so each scanned URL opens only once.
        finish();
    }

    @Override
    protected void onPause() {
        // The decode handler is stopped before the camera driver is closed below.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.stop();
        beepManager.close();
        cameraManager.closeDriver();
        // Without a surface, the callback added in onResume is still pending. Removing it stops a
        // late surfaceCreated from opening the camera while paused; the next resume adds it again.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Each resource is released again, with a null guard, even after onPause closed most of
        // them; the fields are then nulled so the screen holds none of the released objects.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }

        if (handler != null) {
            handler.quitSynchronously();
        }

        if (null != this.beepManager) {
            this.beepManager.close();
        }

        if (null != this.ambientLightManager) {
            this.ambientLightManager.stop();
        }

        if (null != this.cameraManager) {
            this.cameraManager.closeDriver();
        }

        this.cameraManager = null;
        this.inactivityTimer = null;
        this.handler = null;
        this.beepManager = null;
        this.ambientLightManager = null;

        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back queues an immediate preview restart, then falls through to the default
                // handling so the activity closes.
                restartPreviewAfterDelay(0L);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Both volume keys set the torch and consume the event, so on this screen they
                // never change the volume.
                cameraManager.setTorch(false);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.setTorch(true);
                return true;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // do nothing
    }

    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged; initCamera then throws IllegalStateException for it.
        if (holder == null) {
            YYIMLogger.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }

        // The hasSurface guard keeps a repeated callback from starting the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume waits for surfaceCreated rather than opening the camera on
        // a destroyed surface.
        hasSurface = false;
    }

    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();

        // A non-null bitmap is taken to mean a live camera frame; only then does the scanner beep
        // and vibrate.
        boolean fromLiveScan = barcode != null;

        if (fromLiveScan) {
            beepManager.playBeepSoundAndVibrate();
        }

        processQrcodeResult(rawResult.getText());
    }

    /**
     * Returns the first capture group of {@code expr} found in {@code rawResult}, or an empty string.
     */
    private String getSubString(String rawResult, String expr) {
        // The pattern is compiled on every call, and find() takes the first match: "qrid=([^&]*)"
        // on "a?qrid=7&b=2" gives "7".
        Pattern pattern = Pattern.compile(expr);
        Matcher matcher = pattern.matcher(rawResult);
        if (matcher.find()) {
            return matcher.group(1);
        }

        return "";
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // A late surface callback that comes after the camera opened returns here and keeps the
        // existing handler.
        if (cameraManager.isOpen()) {
            YYIMLogger.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // The handler is built only after openDriver succeeds. On an IOException or a
            // RuntimeException it stays null, so no preview starts and later handler calls are
            // skipped by their null checks.
            if (handler == null) {
                handler = new CaptureActivityHandler(this, null, null, "utf-8", cameraManager);
            }
        } catch (IOException ioe) {
            YYIMLogger.w(TAG, ioe);
        } catch (RuntimeException e) {
            YYIMLogger.w(TAG, "Unexpected error initializing camera", e);
        }
    }

    public void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            // The delay goes to the decode handler as an R.id.restart_preview message; with no
            // handler, only the viewfinder is shown again.
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
        resetStatusView();
    }

    private void resetStatusView() {
        viewfinderView.setVisibility(View.VISIBLE);
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

}
