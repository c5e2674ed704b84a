/*
 * Handles the selection callbacks of HappyDevicesDialog for screen projection. Picking a
 * server-bound terminal sends the projection through ProjectionManager. Picking a Lelink service
 * connects to it and then starts screen mirroring, reporting results with showSent or
 * showSendFailed. Commands of category commandResponse arrive on a listener that is registered in
 * onCreate and removed in onDestroy; they are handled on the main handler and update
 * ProjectionManager's projection state. Long-pressing a terminal offers to unbind it, returning
 * from the scanner reloads the list, and the first getResources call forces the app's chosen
 * language.
 */
package com.selrivo.youpu.project;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.selrivo.youpu.R;
import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.manager.ProjectionManager;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.chaoke.zxing.CaptureActivity;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.multiterminals.OnCommandListener;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.entity.multiterminals.YYTerminalInfo;
import com.galnovex.sns.im.util.common.ToastUtil;
import com.galnovex.zm.projectionscreenlibrary.HappyDevicesDialog;
import com.galnovex.zm.projectionscreenlibrary.callback.ProjectionCallback;
import com.galnovex.zm.projectionscreenlibrary.mirror.ScreenMirror;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 投屏设备选择页面
 */
public class ProjectDevicesActivity extends HappyDevicesDialog {
    /**
     * Read from the launching intent's syncProject extra, defaulting to false.
     */
    public boolean syncProject = false;
    /**
     * Guards getResources so the locale override is applied once per instance.
     */
    private boolean localeApplied = false;
    /**
     * Held so onDestroy can unregister the same listener instance that onCreate registered.
     */
    private OnCommandListener commandListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        syncProject = getIntent().getBooleanExtra("syncProject", false);
        registerCommandListener2();
    }

    /**
     * 投屏到服务端绑定的设备
     */
    @Override
    public void onTerminalSelected(YYTerminalInfo terminalInfo) {
        // Shows the sending state before the asynchronous request; within this callback, only
        // onError changes the shown state.
        showSending();
        // Uses the application context rather than this activity.
        ProjectionManager.getInstance().projectTo(YouPuApplication.getContext(), terminalInfo, new ProjectionCallback() {

            @Override
            public void onResult(Object o) {

            }

            @Override
            public void onError(int code, String msg) {
                showSendFailed();
            }

            @Override
            public void onStop() {

            }
        });
    }

    /**
     * 通过乐播连接设备并开始镜像投屏
     */
    @Override
    public void onServiceSelected(final LelinkServiceInfo service) {
        // Mirroring takes two steps: connect to the Lelink service, then start the mirror only
        // after the connection succeeds.
        ScreenMirror.getInstance().connectDevice(this, service, new ProjectionCallback() {
            @Override
            public void onResult(Object o) {
                // startMirror and the later UI updates are run through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ScreenMirror.getInstance().startMirror(ProjectDevicesActivity.this, service, new ProjectionCallback() {
                            @Override
                            public void onResult(Object o) {
                                // State 1 is set on the callback's thread; only showSent is posted
                                // to the UI thread.
                                ProjectionManager.getInstance().setProjectionState(1);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSent();
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String msg) {
                                // A failed or stopped mirror resets the projection state to 0.
                                ProjectionManager.getInstance().setProjectionState(0);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSendFailed();
                                    }
                                });
                            }

                            @Override
                            public void onStop() {
                                ProjectionManager.getInstance().setProjectionState(0);
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSendFailed();
                    }
                });
            }

            @Override
            public void onStop() {

            }
        });
    }

    @Override
    public void onTerminalLongClicked(YYTerminalInfo terminalInfo) {
        // A long press does not unbind directly; it opens a confirmation dialog.
        unbindDevice(terminalInfo);
    }

    @Override
    public void onCloseClicked() {
        finish();
    }

    @Override
    public void onScanClicked() {
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(new Intent(ProjectDevicesActivity.this, CaptureActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Reloads the devices for any result code, including a cancelled scan.
        if (requestCode == 1) {
            loadDevices();
        }
    }

    private void unbindDevice(final YYTerminalInfo terminalInfo) {

        new CustomDialog.Builder(this)
                .setDialogLocation(Gravity.CENTER)
                .setMessage(R.string.unbind_device_alert)
                .setGrivty(Gravity.CENTER)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> map = new HashMap<String, String>();
                        // The terminal is identified to the server by its client identify value
                        // under tvClientIdentify.
                        map.put("tvClientIdentify", terminalInfo.getClientIdentify());
                        ProjectionManager.unbindDevices(map, new YYIMSimpleCallBack() {
                            @Override
                            public void onSuccess(Object arg0) {
                                // On success, the toast and the list reload run on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(ProjectDevicesActivity.this, R.string.unbind_success);
                                        loadDevices();
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, final String info) {

                                // The server's error text is shown as it is.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShort(ProjectDevicesActivity.this, info);
                                    }
                                });
                            }
                        });
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        ProjectionManager.getInstance().clearPendingMessage();  // 关闭对话框时清除投屏等待队列消息
        // Stops command responses from reaching this activity after it is destroyed.
        YYIMChatManager.getInstance().unRegisterCommandListener(commandListener);
        super.onDestroy();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Runs only on the first call; later calls return the resources already updated.
        if (!localeApplied) {
            // 创建一个新的Configuration
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            // initViews maps the app's chosen language to a Locale; it does not touch any views.
            Locale currentLocale = this.initViews();
            // setLocale exists only from API 17; older versions assign the public locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                newConfig.setLocale(currentLocale);
            } else {
                newConfig.locale = currentLocale;
            }
            // Because newConfig starts from defaults, every other configuration field is applied
            // at its default value as well.
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
            localeApplied = true;
        }
        return resources;
    }

    public Locale initViews() {
        Locale locale;
        String language = MultiLanguageUtil.getInstance().getCurrentLanguage();
        // For example, tw gives Traditional Chinese, while an unrecognised code falls back to
        // Simplified Chinese, like zh.
        switch (language) {
            case "zh":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "en":
                locale = Locale.ENGLISH;
                break;
            case "tw":
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            default:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
        }
        return locale;
    }

    /**
     * 设置定制命令监听器
     */
    private void registerCommandListener2() {
        commandListener = new OnCommandListener() {

            @Override
            public void onCommand(final YYCommand command) {
                // Only commandResponse commands are handled; all others are ignored.
                if (command != null && "commandResponse".equals(command.getCategory())) {
                    JSONObject commandParams = command.getCommandParams();
                    // Missing values default to -1 and an empty string; only msgCode 1 is treated
                    // as success.
                    final int msgCode = commandParams.optInt("msgCode", -1);
                    final String fileType = commandParams.optString("fileType", "");
                    // Handling is posted to the application's main handler, where view methods
                    // such as showSent are called.
                    YouPuApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (msgCode == 1) {
                                try {
                                    // Exceptions from showSent are caught and printed, so the
                                    // state update below still runs.
                                    showSent();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // For any file type other than image or video, including the empty
                                // default, the sender's projection panel is opened and this dialog
                                // finishes. Image and video keep it open.
                                if (!TextUtils.equals("image", fileType)
                                        && !TextUtils.equals("video", fileType)) {
                                    ProjectionManager.getInstance().openProjectionPanel(ProjectDevicesActivity.this, command.getFromClientIdentify());
                                    finish();
                                }
                                // Set to 2 in both cases; calling finish does not stop this method
                                // from continuing.
                                ProjectionManager.getInstance().setProjectionState(2);
                            } else if (ProjectionManager.getInstance().isCurrentCommand(command)) {
                                showBusy();
                            }
                        }
                    });
                }
            }
        };
        YYIMChatManager.getInstance().registerCommandListener(commandListener);
    }

    @Override
    protected void onStop() {
        // Exceptions from super.onStop are caught and printed rather than propagated.
        try {
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
