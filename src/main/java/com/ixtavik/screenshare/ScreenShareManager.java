/*
 * Singleton that coordinates screen sharing. It binds ScreenShareService and reports code 1 once
 * connected. It binds ScrennMirrorForegroundService to obtain the MediaProjectionManager. It
 * starts and stops ScreenFloatWindowService and shows or hides its floating view. It also runs
 * HTTP GETs and delivers each outcome on the main handler as a numeric code. Non-null intent and
 * connection fields record which services were started or bound. These fields guard repeated binds
 * and decide which steps closeScreenMirroring performs. Each stop or unbind expects its matching
 * start or bind to have happened first.
 */
package com.ixtavik.screenshare;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;

import com.ixtavik.project.sender.BJCastSender;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.contants.UrlConsts;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.netlibrary.HttpParam;

import java.util.HashMap;
import java.util.Map;

public class ScreenShareManager {
    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static ScreenShareManager instance;

    public static ScreenShareManager getInstance(){
        if (instance != null) {
            return instance;
        }
        synchronized (ScreenShareManager.class){
            if (instance != null) {
                return instance;
            }
            instance = new ScreenShareManager();
            return instance;
        }
    }

    private Intent serviceIntent;
    private ServiceConnection serviceConnection;
    private MediaProjectionManager projectionManager;
    private Intent mirrorIntent;
    private ServiceConnection mirrorConnection;
    private Intent screenFloatIntent;

    private Intent floatWindowIntent;
    /**
     * This only prepares the intent and does not start FloatwindowService. After the first call
     * the first context's intent is kept.
     */
    public void initFloatIntent(Context context){
        if(floatWindowIntent == null){
            floatWindowIntent = new Intent(context,FloatwindowService.class);
        }
    }

    /**
     * The manager is null until the mirror service connection delivers it, because binding
     * completes asynchronously.
     */
    public MediaProjectionManager getProjectionManager() {
        return projectionManager;
    }

    /**
     * Each call replaces the intent and connection. The callback receives code 1 with no data when
     * the service binder arrives, and the binder itself is not used.
     */
    public void startScreenShare(Context context, final ExecCallback<Object> callback) {
        serviceIntent = new Intent(context, ScreenShareService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                callback.onResult(1, null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                //this method only called by unexpected stop service
            }
        };
        // BIND_AUTO_CREATE creates ScreenShareService if it is not running. Its onCreate starts
        // sending and applies the stored config.
        context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void stopScreenShare(Context context) {
        // Call this only after startScreenShare, with the same context. unbindService rejects a
        // connection that context did not bind.
        context.unbindService(serviceConnection);
        serviceConnection = null;
        serviceIntent = null;
    }

    public void bindMirrorService(Context context) {
        // The bind happens only once, until unbindMirrorService clears the intent.
        if (mirrorIntent == null) {
            mirrorIntent = new Intent(context, ScrennMirrorForegroundService.class);
            mirrorConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The cast holds because the service's onBind returns a LocalBinder within
                    // this process.
                    ScrennMirrorForegroundService.LocalBinder binder = (ScrennMirrorForegroundService.LocalBinder) service;
                    projectionManager = binder.getService().getProjectionManager();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    //this method only called by unexpected stop service
                }
            };
            context.bindService(mirrorIntent, mirrorConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Both fields are cleared so the next bindMirrorService binds again.
     */
    public void unbindMirrorService(Context context) {
        context.unbindService(mirrorConnection);
        mirrorConnection = null;
        mirrorIntent = null;
    }

    public void startScreenFloat(Context context) {
        // The service is started only once. The intent then acts as the flag read by
        // showFloatWindow and hideFloatWindow.
        if (screenFloatIntent == null) {
            screenFloatIntent = new Intent(context, ScreenFloatWindowService.class);
            context.startService(screenFloatIntent);
        }
    }

    public void stopScreenFloat(Context context) {
        if (screenFloatIntent != null) {
            context.stopService(screenFloatIntent);
            screenFloatIntent = null;
        }
    }

    /**
     * Sends a network-only GET to url with macId in the devicecode header. A null callback returns
     * before any request is made. onPreExecute runs when the request starts. The result codes are
     * 1 with the body for a non-null result, 4 for a null result, the exception's error code on
     * error, and 5 for an error with no exception.
     */
    public void requestServer(final String url, final String macId, final ExecCallback<? super String> callback) {
        if (callback == null) return;
        Map<String, String> headers = new HashMap<>();
        headers.put("devicecode", macId);

        // Every outcome is posted to the base application's main handler, so the callback runs
        // there and not on the HTTP callback's thread.
        HttpManager.doGetAsync(new HttpParam(url, headers, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, result.getResult());
                        }
                    });
                }
            }

            @Override
            public void onError(final HttpExceptionResult result) {
                if (result != null && result.getException() != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result.getException().getErrorCode(), null);
                        }
                    });
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }
        });
    }

    /**
     * Behaves like requestServer, with the same codes and threading. The URL is built by
     * formatting the mirror-server template with the current qzId, and no headers are sent.
     */
    public void requestMirrorServer(final ExecCallback<? super String> callback) {
        if (callback == null) return;
        String url = String.format(UrlConsts.URL_GET_SCREEN_MIRROR_SERVER_URL, UserInfoManager.getInstance().getQzId());
        Map<String, String> headers = new HashMap<>();

        HttpManager.doGetAsync(new HttpParam(url, headers, null), HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(4, null);
                        }
                    });
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(1, result.getResult());
                        }
                    });
                }
            }

            @Override
            public void onError(final HttpExceptionResult result) {
                if (result != null && result.getException() != null) {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(result.getException().getErrorCode(), null);
                        }
                    });
                } else {
                    ESNBaseApplication.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(5, null);
                        }
                    });
                }
            }

            @Override
            public void onStartRequest() {
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPreExecute();
                    }
                });
            }
        });
    }

    public void showFloatWindow(){
        // The view is attached only after startScreenFloat. show builds the view itself if the
        // service has not done so yet.
        if(screenFloatIntent != null){
            FloatWindowManager.show(ESNBaseApplication.getContext(),true);
        }
    }

    public void hideFloatWindow(){
        if(screenFloatIntent != null){
            // hide discards the view, so a later showFloatWindow builds a fresh one.
            FloatWindowManager.hide(ESNBaseApplication.getContext());
        }
    }

    /**
     * Tears everything down in order: the sender's control session, the share service, the mirror
     * service, the float service and finally the sender. Each guarded step is skipped when its
     * part was never started.
     */
    public void closeScreenMirroring() {
        if (BJCastSender.getInstance().haveShareSession()) {
            BJCastSender.getInstance().destroyCtrlSession();
        }
        if (serviceConnection != null) {
            ScreenShareManager.getInstance().stopScreenShare(ESNBaseApplication.getContext());
        }

        if (mirrorConnection != null) {
            ScreenShareManager.getInstance().unbindMirrorService(ESNBaseApplication.getContext());
        }
        ScreenShareManager.getInstance().stopScreenFloat(ESNBaseApplication.getContext());

        // A Throwable from uninit is logged and does not propagate to the caller.
        try {
            BJCastSender.getInstance().uninit();
        } catch (Throwable throwable) {
            EsnLogger.e("ScreenShareManager", "closeScreenMirroring error", throwable);
        }
    }
}
