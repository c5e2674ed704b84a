/*
 * Opens a mini app named in a push payload. It reads the JSON string from the push_data extra and,
 * when the app is not installed yet, shows a loading screen titled with the app name. It then
 * registers a listener on the SummerAppManager singleton and hands that manager the payload. The
 * manager's callbacks drive the screen: progress updates the text and bar and, once done, asks the
 * manager to load the web app; errors become toasts; a missing network or a denied phone-state
 * permission ends the activity. The listener is removed in onDestroy, so it lives as long as the
 * activity.
 */
package com.selrivo.youpu.summer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：open app
 */
public class SpringBoardActivity extends MFragmentActivity2 {
    /**
     * These views and the nav bar stay null when the app is already installed, because the layout
     * is only inflated for the not-installed case, so every later use of them is guarded.
     */
    private ProgressBar progressBar;
    private NavBar navBar;
    private TextView loadingText;
    /**
     * Kept in a field so onDestroy can remove the very instance that was added to the singleton
     * manager.
     */
    private SummerAppManager.SummerAppListener summerListener;
    @Override
    protected void init(Bundle savedInstanceState) {
        // The payload arrives as a JSON string extra. Its appid, params.pageParam and
        // pageParam.appname are read below.
        String pushDataStr = getIntent().getStringExtra("push_data");
        JSONObject pushData = null;
        try {
            pushData = new JSONObject(pushDataStr);
            String appId = pushData.optString("appid");
            // With no appid there is nothing to open, so the activity closes before any listener
            // is registered.
            if(TextUtils.isEmpty(appId)) {
                finish();
                return;
            }
            // Only an app that is not yet installed gets the loading layout. For an installed app
            // no content view is set here, and the activity just waits for the manager's
            // callbacks.
            if (!SummerAppManager.getInstance().isAppInstalled(appId)) {
                setContentView(R.layout.act_summer_spring_board);
                navBar = (NavBar) findViewById(R.id.nav_bar);
                loadingText = (TextView) findViewById(R.id.tv_loading);
                progressBar = (ProgressBar) findViewById(R.id.pb_loading);

                //返回事件
                navBar.getLeftBt().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }

            // A missing or non-object params or pageParam key makes getJSONObject throw
            // JSONException, which the catch below logs.
            JSONObject params = pushData.getJSONObject("params");
            if (params == null) {
                finish();
                return;
            }
            JSONObject pageParam = params.getJSONObject("pageParam");
            if (pageParam == null) {
                finish();
                return;
            }

            // optString never returns null, so setTitle always gets a string. navBar is null when
            // the app is installed and no layout was set.
            String title = pageParam.optString("appname");
            if (navBar != null) {
                navBar.setTitle(title);
            }
        } catch (JSONException e) {
            // Parsing errors are only logged. Execution still continues to registering the
            // listener and sending whatever pushData holds at that point.
            e.printStackTrace();
        }

        // The anonymous listener holds a reference to this activity, which is why onDestroy must
        // remove it from the singleton.
        summerListener = new SummerAppManager.SummerAppListener() {
            @Override
            public void onPrepare() {
                // onPrepare only closes this screen.
                finish();
            }

            @Override
            public void onLoadStart() {
                // The initializing text is shown only when the loading layout exists.
                if(loadingText!= null) {
                    loadingText.setText(getResources().getString(R.string.initializing));
                }
            }

            @Override
            public void onLoadFinish() {
            }

            @Override
            public void onProgress(String type, String appName, int downloadSize, int totalSize, boolean done, @Nullable JSONObject params) {
                // downloadSize serves both as the number in the formatted text and as the bar's
                // progress value, so the bar's range has to match the unit the manager reports.
                // When done is true, the params object passed in is handed to loadWebApp with a
                // null second argument.
                if (loadingText != null) {
                    loadingText.setText(String.format(getString(R.string.download_with_progress), downloadSize));
                }
                if (progressBar != null) {
                    progressBar.setProgress(downloadSize);
                }
                if (done) {
                    SummerAppManager.getInstance().loadWebApp(params, null);
                }
            }

            // Each known code posts one toast through runOnUiThread, so the toast runs on the main
            // thread whichever thread reports the error. The application context is used, so the
            // toast does not depend on this activity staying alive. For example, code 12 shows the
            // auth-status message.
            @Override
            public void onError2(int code) {
                // error codes reported by SummerAppManager
                switch (code) {
                    case 1:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_list_is_empty);
                            }
                        });
                        break;
                    case 2:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.auth_result_format_invalid);
                            }
                        });
                        break;
                    case 3:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_list_fail);
                            }
                        });
                        break;
                    case 4:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.ys_app_info_is_empty);
                            }
                        });
                        break;
                    case 5:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.initializing);
                            }
                        });
                        break;
                    case 6:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_login_fail);
                            }
                        });
                        break;
                    case 7:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_info_is_empty);
                            }
                        });
                        break;
                    case 8:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.push_data_is_empty);
                            }
                        });
                        break;
                    case 9:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.push_data_format_invalid);
                            }
                        });
                        break;
                    case 10:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.auth_result_is_empty);
                            }
                        });
                        break;
                    case 11:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.auth_result_format_invalid);
                            }
                        });
                        break;
                    case 12:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.auth_result_status_not_ok);
                            }
                        });
                        break;
                    case 13:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.install_fail);
                            }
                        });
                        break;
                    // Codes 14 and 15 end here without any toast.
                    case 14:
                    case 15:
                        break;
                    case 16:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_is_empty);
                            }
                        });
                        break;
                    case 17:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_format_invalid);
                            }
                        });
                        break;
                    case 18:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.summer_app_fail);
                            }
                        });
                        break;
                    case 19:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.installing);
                            }
                        });
                        break;
                    // Any code outside 1 to 19, such as 0, a negative value or 99, shows the
                    // unknown-error text.
                    default:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShortToast(YouPuApplication.getContext(), R.string.unknown_error);
                            }
                        });
                        break;
                }
            }

            @Override
            public void onNoNetwork() {
                // Unlike onError2, this toasts with the activity as context and without posting to
                // the UI thread, then closes the screen.
                ToastUtil.showShortToast(SpringBoardActivity.this, R.string.net_disconnect);
                SpringBoardActivity.this.finish();
            }

            @Override
            public void onPermissionDenied() {
                // Requests the phone-state permission with request code 4. Only when the result
                // grants nothing does a dialog offer to open the app's settings page.
                PermissionManager.getInstance().requestPhoneStatePerm(SpringBoardActivity.this, 4, new PermissionManager.PermissionCallback() {
                    @Override
                    public void permissionResult(int requestCode, @NonNull List<String> perms, @NonNull List<String> granted, List<String> deniedList) {
                        // If any permission in the request was granted, nothing more happens here
                        // and the activity stays open.
                        if (granted.size() < 1) {
                            DialogUtil.showDialog(SpringBoardActivity.this, getString(R.string.permission_access), getString(R.string.read_phone_state_alert), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The activity finishes right after launching settings, so the
                                    // open flow is not resumed here when the user comes back.
                                    RedirectHelper.startSetting(SpringBoardActivity.this);
                                    dialog.dismiss();
                                    SpringBoardActivity.this.finish();

                                }
                            }, false);

                        }
                    }
                });
            }
        };
        // The listener is added before the push data is sent, so callbacks raised while the
        // manager handles the payload can reach it.
        SummerAppManager.getInstance().addListener(summerListener);
        SummerAppManager.getInstance().sendPushData(pushData);
    }

    @Override
    protected void onDestroy() {
        // Removing the listener before super.onDestroy keeps the singleton from calling back into,
        // or holding on to, a destroyed activity.
        SummerAppManager.getInstance().removeListener(summerListener);
        super.onDestroy();
    }
}
