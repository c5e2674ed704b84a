/*
 * Runs a location-based check-in screen. A shake reported by ShakeDetector, or a tap on the sign
 * button, starts an attempt: it asks for location permissions, starts an AMapLocator, and sends
 * the first fix of that attempt, with device details, to the SIGN service. The reply arrives in
 * onPostExecute. The signing flag is shared by all these steps and blocks a new attempt until a
 * failure is reported, or until three seconds after a success. The lifecycle methods start and
 * stop the detector and the locator, and the nav bar opens a help page and a popup menu.
 */
package com.selrivo.youpu.app.sign;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.app.location.amap.AMapLocator;
import com.app.location.amap.AmapLocationOption;
import com.selrivo.youpu.R;
import com.selrivo.youpu.attachment.WebBrowserActivity;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.dispatch.PermissionCallBack;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.PhoneNameUtil;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.base.esn.view.EmptyView;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到
 */
public class SignActivity extends MFragmentActivity2 {

    private NavBar navBar;
    private ImageView leftFoot, rightFoot, signButton;
    private TextView signSuccessText;
    private PopupWindow menuWindow;
    private EmptyView emptyView;
    private View contentView;
    private ShakeDetector shakeDetector;

    /**
     * True from the start of an attempt until it ends; onShake and requestLocation both check it,
     * so overlapping attempts are dropped.
     */
    private boolean signing;
    /**
     * Set while the shake sound plays and cleared on playback completion or when the asset cannot
     * be opened, so shakes during playback are ignored.
     */
    private boolean soundPlaying;
    /**
     * Set for each attempt and cleared by the first location callback, so the continuously running
     * locator submits only one sign request per attempt.
     */
    private boolean waitingLocation;

    private AMapLocator locator;

    /**
     * Matched by index with longitudes and latitudes; only fillCoordinates reads these arrays, and
     * it is called only when mockMode is true.
     */
    private String[] cityNames = new String[]{"北京", "山东,济南", "山东,聊城", "湖北", "贵州"};
    private boolean mockMode = false;
    private double[] longitudes = {0.0, 117.126575, 116.126575, 110.605162, 106.605162};
    private double[] latitudes = {0.0, 36.670220, 36.670220, 30.602696, 26.602696};
    /**
     * Position in the fillCoordinates cycle; it runs from 0 through 4 and then wraps back to 0.
     */
    private int locationIndex;

    @TargetApi(11)
    @Override
    protected void init(Bundle savedInstanceState) {
        setContentView(R.layout.app_sign);

        leftFoot = (ImageView) findViewById(R.id.iv_left_foot);
        rightFoot = (ImageView) findViewById(R.id.iv_right_foot);
        // The footprints start invisible and are faded in only after a successful check-in.
        leftFoot.setAlpha(0f);
        rightFoot.setAlpha(0f);
        signButton = (ImageView) findViewById(R.id.iv_sign);
        TextView timeTxt = (TextView) findViewById(R.id.tv_time);
        TextView dateTxt = (TextView) findViewById(R.id.tv_date);
        signSuccessText = (TextView) findViewById(R.id.tv_sign_success);
        emptyView = (EmptyView) findViewById(R.id.empty);
        contentView = findViewById(R.id.ll_content);


        // Date and time are set once from this timestamp, so the shown time does not advance while
        // the screen stays open.
        long time = System.currentTimeMillis();
        String date = DateUtil.getDateFormat2(time) + " " + DateUtil.getWeekDayStr(DateUtil.getWeekDay());
        String timeStr = DateUtil.getTimeFormat5(time);

        dateTxt.setText(date);
        timeTxt.setText(timeStr);

        navBar = (NavBar) findViewById(R.id.nav_bar);
        navBar.setAllTextColor(Util.getMColor(getResources(), R.color.color_white));
        navBar.setOnClickListener(clickListener);

        signButton.setOnClickListener(clickListener);

        shakeDetector = new ShakeDetector(this);
        shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {

            @Override
            public void onShake() {
                // A shake during an attempt, or while the sound still plays, does nothing, so one
                // shake cannot trigger overlapping vibrations, sounds or requests.
                if (signing || soundPlaying) {
                    return;
                }
                soundPlaying = true;
                //有震动
                Vibrator vib = (Vibrator) getApplicationContext().getSystemService(
                        Service.VIBRATOR_SERVICE);

                vib.vibrate(500);// 单位毫秒
                playSignSound();   //签到音效
                requestLocation();
            }
        });

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // The notice is shown only once; the flag is written with commit before the dialog
        // appears, so it stays set even if the screen is left without pressing the button.
        if (!pref.getBoolean(alertPrefKey, false)) {
            pref.edit().putBoolean(alertPrefKey, true).commit();
            new CustomDialog.Builder(this)
                    .setTitle("版本更新通知")
                    .setMessage(getString(R.string.sign_old_alert))
                    .setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        }
    }


    @TargetApi(11)
    @Override
    protected void onResume() {
        super.onResume();
        // The detector is started on each resume and stopped in onPause, so shakes are detected
        // only while the screen is in the foreground.
        if (shakeDetector != null) {
            shakeDetector.start();
        }
        // Clears any success display left from an earlier attempt, for example when the screen was
        // paused during the three-second success window.
        signSuccessText.setVisibility(View.INVISIBLE);
        signButton.setSelected(false);
        rightFoot.setAlpha(0f);
        leftFoot.setAlpha(0f);
    }

    /**
     * Plays the sign.mp3 asset once on the system stream. The completion listener releases the
     * player and clears soundPlaying, and an IOException clears the flag at once so shaking is not
     * blocked.
     */
    private void playSignSound() {
        AssetManager assetManager = getAssets();
        AssetFileDescriptor afd;
        try {
            afd = assetManager.openFd("sign.mp3");
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
            player.setDataSource(afd.getFileDescriptor());
            afd.close();
            player.prepare();
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    soundPlaying = false;
                }
            });
        } catch (IOException e) {
            soundPlaying = false;
            e.printStackTrace();
        }
    }


    /**
     * Opens the sign help page in the in-app browser, with the sign title and background colour
     * and the right nav button hidden.
     */
    private void openHelp() {
        Intent i = new Intent(SignActivity.this, WebBrowserActivity.class);
        i.putExtra("url", ESNConstants.SIGN_HTLP_HTML);
        i.putExtra("nav_title", getString(R.string.app_sign));
        i.putExtra("extra_nav_hidden_right", true);
        i.putExtra("nav_bg", Util.getMColor(getResources(), R.color.app_sign_bg));
        startActivity(i);
    }

    /**
     * Sets signing and waitingLocation before asking for the permissions, so a second shake or tap
     * is dropped until this attempt ends. A null or empty permissions array in the callback ends
     * the attempt with a locate-failure toast; otherwise locateAndSign continues.
     */
    private void requestLocation() {
        if (signing) {
            return;
        }
        signing = true;
        waitingLocation = true;
        requestPermission(17, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionCallBack() {
            @Override
            public void permissionResult(String[] permissions, String[] states) {
                if (permissions == null || permissions.length == 0) {
                    signing = false;
                    ToastUtil.showToast(SignActivity.this, getString(R.string.locate_fail));
                } else {
                    locateAndSign();
                }
            }
        });
    }

    private void locateAndSign() {
        // Asks for continuous high-accuracy updates every 500 ms with the cache off, so a fresh
        // fix is used rather than a stored one.
        final AMapLocationClientOption option = new AmapLocationOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setLocationCacheEnable(false);
        option.setOnceLocation(false);
        option.setInterval(500);
        // The locator is started whatever the granted, denied and blocked lists contain.
        PermissionManager.getInstance().requestPermission(this, 1001, new PermissionManager.PermissionCallback() {
            @Override
            public void permissionResult(int id, @NonNull List<String> grantedList, @NonNull List<String> deniedList, List<String> blockedList) {
                // The locator and its listener are built once and reused; later attempts only call
                // start again.
                if (locator == null) {
                    locator = new AMapLocator();
                    locator.init(SignActivity.this, option, new AMapLocationListener() {
                        @Override
                        public void onLocationChanged(AMapLocation location) {
                            // A null location replaces the content with the empty view.
                            if (location == null) {
                                contentView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                return;
                            }
                            // The locator keeps running after the first fix, so later fixes in the
                            // same attempt are ignored here.
                            if (!waitingLocation) {
                                return;
                            }
                            waitingLocation = false;
                            // A failed fix ends the attempt, and because waitingLocation is
                            // already cleared, later fixes do not retry it.
                            if (location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                                signing = false;
                                ToastUtil.showToast(SignActivity.this, getString(R.string.locate_fail));
                                return;
                            }

                            // The converted pair comes back with latitude at index 0 and longitude
                            // at index 1.
                            double[] fixedLocation = AMapLocator.convertCoordinate(location.getLatitude(), location.getLongitude());
                            double fixedLatitude = fixedLocation[0];
                            double fixedLongitude = fixedLocation[1];
                            Map<String, String> params = new HashMap<>();
                            // In mock mode, fillCoordinates may replace the fix with a preset
                            // pair; otherwise the converted fix is sent as it is.
                            if (mockMode) {
                                fillCoordinates(params, fixedLatitude, fixedLongitude);
                            } else {
                                params.put("lat", String.valueOf(fixedLatitude));
                                params.put("long", String.valueOf(fixedLongitude));
                            }
                            params.put("device_id", Util.getDeviceId(SignActivity.this));
                            params.put("device_name", PhoneNameUtil.getZHName(Build.MANUFACTURER));
                            params.put("device_model", Build.MODEL);
                            // The reply is delivered to this activity's onPostExecute.
                            MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.SIGN, ESNConstants.RequestInterface.INVOKE_SIGN_SIGNIN,
                                    params, SignActivity.this);
                        }
                    });
                }
                locator.start();
            }
        });
    }

    /**
     * Sends the real fix when locationIndex is 0 and the preset pair at that index otherwise,
     * shows the matching city name, then advances the index. Example: starting at 0, calls one to
     * five send the real fix and then presets 1, 2, 3 and 4, and the sixth call is back at 0.
     */
    private void fillCoordinates(Map<String, String> params, double latitude, double longitude) {
        if (locationIndex != 0) {
            latitude = latitudes[locationIndex];
            longitude = longitudes[locationIndex];
        }
        params.put("lat", String.valueOf(latitude));
        params.put("long", String.valueOf(longitude));
        ToastUtil.showToast(this, cityNames[locationIndex]);
        if (locationIndex == 4) {
            locationIndex = 0;
        } else {
            locationIndex++;
        }
    }

    /**
     * An error_code of "0" shows the success text, selects the button and fades in the footprints,
     * then resets signing and the display three seconds later. Any other code, or an exception
     * while parsing or handling the reply, ends the attempt and shows an error.
     */
    @TargetApi(11)
    @Override
    public void onPostExecute(MAsyncTask.TaskMessage msg, ESNConstants.RequestInterface requestInterface,
                              String jsonResultData) {
        try {
            switch (requestInterface) {
                case INVOKE_SIGN_SIGNIN:
                    Jmodel jModel = GsonUtils.getJmodel(jsonResultData, Object.class);
                    if ("0".equals(jModel.getError_code())) {
                        signSuccessText.setVisibility(View.VISIBLE);
                        signButton.setSelected(true);
                        ObjectAnimator anim1 = ObjectAnimator.ofFloat(leftFoot, "alpha", 0f, 1f);
                        anim1.setDuration(250);
                        ObjectAnimator anim2 = ObjectAnimator.ofFloat(rightFoot, "alpha", 0f, 1f);
                        anim2.setDuration(250);
                        AnimatorSet iamgeSet = new AnimatorSet();
                        // play(anim1).after(anim2) fades in the right foot first and the left foot
                        // after it, at 250 ms each, for 500 ms in total.
                        iamgeSet.play(anim1).after(anim2);
                        iamgeSet.start();
                        // signing stays set for these 3000 ms, so shakes and taps during the
                        // success display start nothing.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                signing = false;
                                signSuccessText.setVisibility(View.INVISIBLE);
                                signButton.setSelected(false);
                                rightFoot.setAlpha(0f);
                                leftFoot.setAlpha(0f);
                            }
                        }, 3000);
                    } else {
                        signing = false;
                        HttpResultUtil.showErrorByTipLevel(SignActivity.this, jModel);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            signing = false;
            ToastUtil.showToast(SignActivity.this, getString(R.string.interface_error));
        }
    }

    /**
     * Builds the popup on first use, with its rank and my-sign entries wired to clickListener,
     * then toggles it: a showing menu is dismissed, and otherwise the menu drops down 8 dp below
     * the anchor.
     */
    public void showMenu(View v) {
        if (menuWindow == null) {
        	View customView = getLayoutInflater().inflate(R.layout.sign_menu, null);
        	customView.findViewById(R.id.tv_rank).setOnClickListener(clickListener);
        	customView.findViewById(R.id.tv_my_sign).setOnClickListener(clickListener);
            menuWindow = new PopupWindow(customView, Util.dip2px(this, 140),
                    Util.dip2px(this, 63), true);
            menuWindow.setFocusable(true);
            // Returning false passes every touch on to the popup's normal handling.
            menuWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            // A background set together with outside-touchable lets a tap outside the popup
            // dismiss it.
            menuWindow.setBackgroundDrawable(new ColorDrawable(Util
                    .getMColor(getResources(),
                            android.R.color.transparent)));
            menuWindow.setOutsideTouchable(true);
        }
        if (menuWindow.isShowing()) {
            menuWindow.dismiss();
        } else {
            menuWindow.showAsDropDown(v, 0, Util.dip2px(this, 8));
        }
    }

    /**
     * Shared by the nav bar, the sign button and the popup entries; it branches on the clicked
     * view's id.
     */
    private AntiFastClickListener clickListener = new AntiFastClickListener() {

        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt || id == R.id.nav_left_tv) {
                onBackPressed();
            } else if (id == R.id.nav_tv) {
                openHelp();
            } else if (id == R.id.iv_sign) {
                requestLocation();
            } else if (id == R.id.nav_right_bt) {
                showMenu(navBar.findViewById(R.id.nav_right_bt));
            } else if (id == R.id.tv_rank) {
                startActivity(new Intent(SignActivity.this, SignRankActivity.class));
            } else if (id == R.id.tv_my_sign) {
                startActivity(new Intent(SignActivity.this, MySignActivity.class));
            }
        }
    };

    @Override
    protected void onPause() {
        // onResume restarts the detector, and the next attempt restarts the locator through start.
        super.onPause();
        if (menuWindow != null) {
            if (menuWindow.isShowing()) {
                menuWindow.dismiss();
            }
        }
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        if (locator != null) {
            locator.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The locator is destroyed here, after onPause has already stopped it.
        super.onDestroy();
        if (shakeDetector != null) {
            shakeDetector = null;
        }
        if (locator != null) {
            locator.destroy();
        }
    }

    /**
     * Preference key recording that the one-time notice dialog in init has been shown.
     */
    private final String alertPrefKey = "sign_old_alert";
}
