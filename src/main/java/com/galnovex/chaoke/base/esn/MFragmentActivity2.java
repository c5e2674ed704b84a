/*
 * Base activity that detects the app's return from the background through the
 * "key_login_is_app_active" flag in default SharedPreferences. On that first resume it notifies
 * the static front listener, uploads local sign data, dispatches a MAIN event and may open gesture
 * or fingerprint verification. onStop clears the flag once the whole app is in the background and
 * arms a shared delay task. When that task ends with the app still in the background, it sets the
 * timed-out flags that the next onResume reads. onCreate sends a logged-in user with invalid login
 * info to login; otherwise it reads qz_id, calls init and gives the nav bar a fallback click
 * listener.
 */
package com.galnovex.chaoke.base.esn;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.db.GestureInfo;
import com.galnovex.chaoke.base.esn.dispatch.DispatchAction;
import com.galnovex.chaoke.base.esn.dispatch.DispatchManager;
import com.galnovex.chaoke.base.esn.dispatch.IJumpCallBack;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.inject.PageInjectManager;
import com.galnovex.chaoke.base.esn.inject.SIgnInjectManager;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.FingerprintHelper;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.task.SingletonDelayTask;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.util.HttpResultUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.view.VoicePlayView;
import com.galnovex.chaoke.base.esn.vo.Jmodel;

public abstract class MFragmentActivity2 extends MFragmentActivity implements
        MAsyncTask.OnTaskListener {
    /**
     * Static, so the single listener set through setOnFrontLisenner is shared by every instance
     * and outlives any one activity; it is called only when onResume finds the app-active flag
     * false.
     */
    private static OnFrontLisenner onFrontLisenner;
    /**
     * Circle id read from the "qz_id" extra in onCreate and again in onNewIntent, falling back to
     * the id held by UserInfoManager.
     */
    protected int qz_id;
    // 应用在后台的超时时间，超时则会提示重新验证指纹/手势
    private int STORE_TIME = 1000 * 60 * 5;
    /**
     * Installed on the nav bar only when the page set no listener of its own; the left button and
     * the left text both go back, and other ids do nothing.
     */
    private AntiFastClickListener mAntiFastClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            int id = v.getId();
            if (id == R.id.nav_left_bt) {
                onBackPressed();
            } else if (id == R.id.nav_left_tv) {
                onBackPressed();
            }
        }
    };
    /**
     * True between onResume and onPause; read through isVisible.
     */
    private boolean visible;
    /**
     * Reset to false on every resume and set true only when that resume opens a gesture or
     * fingerprint verification page.
     */
    protected boolean mOpenGestureOrFingerPage;

    public static void setOnFrontLisenner(OnFrontLisenner onFrontLisenner) {
        MFragmentActivity2.onFrontLisenner = onFrontLisenner;
    }

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskm, ESNConstants.RequestInterface mInterface) {

    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskm, ESNConstants.RequestInterface mInterface, String result) {

    }

    /** 子类在 onCreate 中初始化界面的钩子，不需要的子类可不重写 */
    protected void init(Bundle savedInstanceState) {
    }

    /**
     * Hook run right after super.onCreate and before the login check, so it runs even when the
     * activity then finishes to go to login.
     */
    public void afterOnCreate() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterOnCreate();
        // isLogined returns true in this class, so a page with invalid login info is sent to login
        // and finished without setting qz_id or calling init.
        if(isLogined() && !UserInfoManager.getInstance().isLoginInfoValid()) {
            RedirectHelper.startLogin(this, true);
            finish();
        } else {
            qz_id = getExtraQzId();
            init(savedInstanceState);
            // 如果当前页没有自己设置点击事件则使用该点击事件
            NavBar navBar = (NavBar) findViewById(R.id.nav_bar);
            if (navBar != null && navBar.getOnClickListener() == null) {
                navBar.setOnClickListener(mAntiFastClickListener);
            }
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so getExtraQzId reads the new extra
        // instead of the one the activity was created with.
        setIntent(intent);
        qz_id = getExtraQzId();
    }
    public int getExtraQzId() {
        // With no "qz_id" extra, the current id from UserInfoManager is used.
        return getIntent().getIntExtra("qz_id", UserInfoManager.getInstance().getQzId());
    }
    /**
     * Returning false skips the login-info check in onCreate; this base always returns true.
     */
    protected boolean isLogined(){
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Throws ClassCastException if the view with this id is not a TextView, and
     * NullPointerException if no view has this id.
     */
    public void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    protected void batchError(Jmodel jModel) {
        HttpResultUtil.showErrorByTipLevel(this,jModel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing voice whenever the page leaves the foreground, including a move to
        // another page of the same app.
        VoicePlayView.VoiceControl.getInstance().stopVoice();
        visible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        mOpenGestureOrFingerPage = false;
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag is cleared in onStop only when the whole app is in the background and defaults
        // to false, so false here means a first launch or a return to the front.
        final boolean appIsActivePre = preferences.getBoolean("key_login_is_app_active", false);
        if (!appIsActivePre) {
            if (onFrontLisenner != null) {
                onFrontLisenner.onFront(MFragmentActivity2.this);
            }
            SIgnInjectManager.getInstance().uploadLocalSignData();

            // The jump callback is empty, so any intent passed to onJump for MAIN is ignored here.
            DispatchManager.getInstance().dispatchEvent(DispatchAction.MAIN, this, null, new IJumpCallBack() {
                @Override
                public void onJump(Intent intent) {
                }
            });

            // Written after the listener, upload and dispatch, so these run once per return to the
            // front; resumes of other pages then read true and skip the block.
            preferences.edit().putBoolean("key_login_is_app_active", true).apply();

            // The verification checks run before onResume returns.
            new Runnable() {
                @Override
                public void run() {

                    //  判断是否需要弹出验证
                    if (GestureInfo.getStatus()) {
                        final boolean setting = preferences.getBoolean("key_login_is_gesture_time_out", false);
                        if (setting) {
                            RedirectHelper.startGestureVerify(MFragmentActivity2.this.context, 2);
                            mOpenGestureOrFingerPage = true;
                        }
                    } else {
                        if (FingerprintHelper.SpManager.needFingerprintAuth()) {
                            PageInjectManager.getInstance().startFingerprintAuth(MFragmentActivity2.this);
                            mOpenGestureOrFingerPage = true;
                        }
                    }
                }
            }.run();

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Checked after super.onStop, so an onStop caused by moving to another page of this app
        // leaves the active flag and the timer untouched.
        boolean inBackground = ActivityLifecycleUtils.isAppInBackground();
        if (inBackground) {
            PreferenceManager.getDefaultSharedPreferences(MFragmentActivity2.this.context).edit().putBoolean("key_login_is_app_active", false).apply();
            // The timer is armed before onStop returns.
            new Runnable() {
                @Override
                public void run() {
                    // The timer is armed only for a lock that is on and has not already timed out.
                    final boolean getAppBackgroundRunningTimeForFinger = FingerprintHelper.SpManager.isFingerprintUnlockOpen() && !FingerprintHelper.SpManager.isAppBackgroundRunningTimeExceed();
                    final boolean getAppBackgroundRunningTimeForGesture = GestureInfo.getStatus() && !PreferenceManager.getDefaultSharedPreferences(MFragmentActivity2.this.context).getBoolean("key_login_is_gesture_time_out", false);

                    new Runnable() {
                        @Override
                        public void run() {
                            if (getAppBackgroundRunningTimeForFinger || getAppBackgroundRunningTimeForGesture) {
                                SingletonDelayTask singletonDelayTask = SingletonDelayTask.getInstance();
                                singletonDelayTask.startTask(STORE_TIME);
                                // When the delay ends with the app still in the background, this
                                // marks each armed lock as timed out, so the next onResume asks
                                // for verification.
                                singletonDelayTask.setTaskListener(new SingletonDelayTask.TaskListener() {
                                    @Override
                                    public void onTimeTaskEnded() {
                                        // If the user came back before the delay ended, nothing is
                                        // marked, so the next resume asks for no verification.
                                        if (!ActivityLifecycleUtils.isAppInBackground()) {
                                            return;
                                        }
                                        if (getAppBackgroundRunningTimeForFinger) {
                                            FingerprintHelper.SpManager.setAppBackgroundRunningTimeExeed(true);
                                        }
                                        if (getAppBackgroundRunningTimeForGesture) {
                                            PreferenceManager.getDefaultSharedPreferences(MFragmentActivity2.this.context).edit().putBoolean("key_login_is_gesture_time_out", true).apply();
                                        }
                                    }
                                });
                            }
                        }
                    }.run();

                }
            }.run();
        }

    }

    public boolean isVisible() {
        return visible;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * Receives the activity that brought the app back to the front; called from onResume before
     * the sign upload and the MAIN dispatch.
     */
    public interface OnFrontLisenner {
        void onFront(Activity activity);
    }


}
