/*
 * Opens a "summer" app by appid through the shared SummerAppManager. If the manager reports the
 * app as not installed, it shows a loading screen with a nav bar, text and progress bar; otherwise
 * no layout is set. In both cases it registers a listener and then calls openApp. The listener
 * shows load progress, opens the app again when a download finishes, finishes on prepare or lost
 * network, turns error codes into toasts and asks for phone-state permission. onDestroy removes
 * the listener, matching the addListener in init.
 */
package com.selrivo.youpu.summer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.manager.SummerAppManager;
import com.galnovex.chaoke.base.esn.MFragmentActivity2;
import com.galnovex.chaoke.base.esn.helper.RedirectHelper;
import com.galnovex.chaoke.base.esn.util.DialogUtil;
import com.galnovex.chaoke.base.esn.util.PermissionManager;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.NavBar;
import com.galnovex.chaoke.base.esn.vo.app.SummerAppData;

import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 第一版跳板
 * </p>
 */
public class SpringBoard1Activity extends MFragmentActivity2 {

    /**
     * These three views are assigned only when the app was not installed at init, and stay null
     * otherwise.
     */
    private NavBar navBar;
    private TextView loadingText;
    private ProgressBar progressBar;

    /**
     * Read from the summer_app_data extra and may be null; it is passed to openApp both at start
     * and after a finished download.
     */
    private SummerAppData appData;
    /**
     * Kept in a field so onDestroy can remove the same instance it added to the manager.
     */
    private SummerAppManager.SummerAppListener downloadListener;

    @Override
    protected void init(Bundle savedInstanceState) {

        String appid = getIntent().getStringExtra("appid");
        appData = (SummerAppData) getIntent().getSerializableExtra("summer_app_data");

        //根据是否安装决定是否使用跳板
        if (!SummerAppManager.getInstance().isAppInstalled(appid)) {
            setContentView(R.layout.act_summer_spring_board);

            navBar = (NavBar) findViewById(R.id.nav_bar);
            loadingText = (TextView) findViewById(R.id.tv_loading);
            progressBar = (ProgressBar) findViewById(R.id.pb_loading);

            // The back button only finishes; onDestroy then unregisters the listener.
            navBar.getLeftBt().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        // The manager invokes this listener; onError2 posts its toasts to the UI thread, while the
        // other callbacks touch the UI directly.
        downloadListener = new SummerAppManager.SummerAppListener() {
            @Override
            public void onLoadStart() {
                // Guarded because the text view does not exist when the app was already installed.
                if (loadingText != null) {
                    loadingText.setText(getResources().getString(R.string.initializing));
                }
            }

            @Override
            public void onProgress(String appId, String url, final int currentLength, int totalLength,
                                   boolean isFinish, @Nullable JSONObject errorObj) {
                // Uses both views without a null check, so it needs the not-installed layout. The
                // same currentLength fills the format string and sets the bar; for example 40 sets
                // the bar to 40.
                loadingText.setText(String.format(getString(R.string.download_with_progress), currentLength));
                progressBar.setProgress(currentLength);
                // On finish, openApp is called with the appId from the callback, not the appid
                // read in init.
                if (isFinish) {
                    //下载完成后打开应用
                    SummerAppManager.getInstance().openApp(appData, appId, null, null);
                }
            }

            @Override
            public void onLoadFinish() {
            }

            @Override
            public void onPrepare() {
                finish();
            }

            @Override
            public void onNoNetwork() {
                ToastUtil.showShortToast(SpringBoard1Activity.this, R.string.net_disconnect);
                finish();
            }

            @Override
            public void onError2(final int errorCode) {
                //在UI线程中提示错误
                switch (errorCode) {
                    case 1:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.summer_app_list_is_empty);
                            }
                        });
                        break;
                    case 2:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.auth_result_format_invalid);
                            }
                        });
                        break;
                    case 3:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.summer_app_list_fail);
                            }
                        });
                        break;
                    case 4:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.ys_app_info_is_empty);
                            }
                        });
                        break;
                    // Code 5 shows the same initializing text that onLoadStart writes into the
                    // loading label.
                    case 5:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.initializing);
                            }
                        });
                        break;
                    case 6:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.summer_login_fail);
                            }
                        });
                        break;
                    case 7:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.summer_app_info_is_empty);
                            }
                        });
                        break;
                    case 8:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.push_data_is_empty);
                            }
                        });
                        break;
                    case 9:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.push_data_format_invalid);
                            }
                        });
                        break;
                    case 10:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.auth_result_is_empty);
                            }
                        });
                        break;
                    case 11:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.auth_result_format_invalid);
                            }
                        });
                        break;
                    case 12:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.auth_result_status_not_ok);
                            }
                        });
                        break;
                    case 13:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.install_fail);
                            }
                        });
                        break;
                    case 14:
                    case 15:
                        //静默处理
                        break;
                    case 16:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.summer_app_is_empty);
                            }
                        });
                        break;
                    case 17:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.summer_app_format_invalid);
                            }
                        });
                        break;
                    case 18:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.summer_app_fail);
                            }
                        });
                        break;
                    // Code 19 is the last numbered case; anything larger reaches default.
                    case 19:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.installing);
                            }
                        });
                        break;
                    default:
                        // Covers negative codes and codes above 19.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(),R.string.unknown_error);
                            }
                        });
                        break;
                }
            }

            // Asks for phone-state permission with request code 4. The dialog appears only when
            // the denied list is empty; its button opens system settings, dismisses the dialog and
            // finishes. Any other result shows nothing here.
            @Override
            public void onPermissionDenied() {
                //申请读取电话状态权限
                PermissionManager.getInstance().requestPhoneStatePerm(SpringBoard1Activity.this, 4,
                        new PermissionManager.PermissionCallback() {
                            @Override
                            public void permissionResult(int requestCodes,@NonNull List<String> grantedPermissions,@NonNull List<String>  denyPermissions,
                                                         List<String> noAskPermissions) {
                                if (denyPermissions.size() < 1) {
                                    DialogUtil.showDialog(SpringBoard1Activity.this, getString(R.string.permission_access),
                                            getString(R.string.read_phone_state_alert),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    //跳转到设置页面
                                                    RedirectHelper.startSetting(SpringBoard1Activity.this);
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            }, false);
                                }
                            }
                        });
            }

        };

        // The listener is added before openApp, so events the manager sends during that call can
        // reach it.
        SummerAppManager.getInstance().addListener(downloadListener);
        //检测并打开应用
        SummerAppManager.getInstance().openApp(appData, appid, null, null);
    }


    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy; otherwise the shared manager would keep calling a
        // listener that refers to this destroyed activity and its views.
        SummerAppManager.getInstance().removeListener(downloadListener);
        super.onDestroy();
    }
}
