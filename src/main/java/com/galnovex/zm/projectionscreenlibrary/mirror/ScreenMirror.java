/*
 * A process-wide singleton that wraps the casting SDK's browse, connect and mirror calls and
 * forwards their events to a ProjectionCallback. searchDevices browses for receivers and hands
 * back the found list. connectDevice links one receiver through a player that is created lazily.
 * startMirror sets that player up for screen mirroring and starts it. The calls share
 * serviceManager, player and connectedInfo, so the expected order is search, connect, startMirror,
 * stopMirror, disconnectDevice. Each call replaces the SDK listener it registers, so only the
 * callback passed most recently receives events.
 */
package com.galnovex.zm.projectionscreenlibrary.mirror;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayer;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.ILelinkServiceManager;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceManager;
import com.hpplay.sdk.source.browse.api.LelinkSetting;
import com.galnovex.zm.projectionscreenlibrary.callback.ProjectionCallback;

import java.util.List;

/**
 * 投屏工具类
 */
public class ScreenMirror {

    private Context context = null;

    /**
     * Wall-clock millis of the last search that passed the throttle; 0 means no search yet, which
     * skips the 3-second check.
     */
    private long lastSearchTime = 0;

    private String deviceName = null;

    /**
     * Passed unchanged to every browse call; nothing here changes it.
     */
    private int browseType = 0;

    /**
     * Null until init runs; disconnectDevice releases it and sets it back to null, so the next
     * searchDevices runs init again.
     */
    private ILelinkServiceManager serviceManager = null;

    private LelinkSetting setting = null;

    /**
     * Created by the first connectDevice call and reused afterwards; startMirror does nothing
     * while it is null.
     */
    private LelinkPlayer player = null;

    /**
     * A single instance reused by every startMirror call, which overwrites each field it sets.
     */
    private LelinkPlayerInfo playerInfo = null;

    /**
     * Receiver handed to the last connect call; disconnectDevice needs it to disconnect and clears
     * it afterwards.
     */
    private LelinkServiceInfo connectedInfo = null;

    private ScreenMirror() {
    }

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation happen once even across threads.
     */
    private static class SingletonHolder {
        private static ScreenMirror INSTANCE = new ScreenMirror();
    }

    public static ScreenMirror getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void init(Context context) {
        // The setting is built only once. The service manager is fetched again and given the
        // setting on every init call. searchDevices calls init itself while serviceManager is
        // null.
        if (setting == null) {
            // 初始化SDK
            setting = new LelinkSetting.LelinkSettingBuilder("YOUR_APP_ID", "YOUR_APP_SECRET").build();
        }
        serviceManager = LelinkServiceManager.getInstance(context);
        serviceManager.setLelinkSetting(setting);
    }


    /**
     * 搜索待投屏的设备
     *
     * @param context
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void searchDevices(Context context, ProjectionCallback callback) {
        Log.e("MirrorUtils", "searchDevices");

        this.context = context;
        // Example: a call at 10000 ms after one at 7500 ms gives a gap of 2500 < 3000, so a toast
        // is shown and the method returns. lastSearchTime is not updated, so a call at 10501 ms
        // passes.
        if (0 != lastSearchTime && System.currentTimeMillis() - lastSearchTime < 3000) {
            Toast.makeText(context, "投屏点击太频繁,请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        lastSearchTime = System.currentTimeMillis();
        if (serviceManager == null) {
            init(context);
        }
        // Ends any browse still running before a new listener replaces the old one.
        stopSearch();
        serviceManager.setOnBrowseListener(new IBrowseListener() {
            @Override
            public void onBrowse(int resultCode, List<LelinkServiceInfo> list) {
                // 判断服务信息是否为空，进行成功、失败处理
                Log.e("MirrorUtils", "mBrowserListener----resultCode==" + resultCode + "list===" + list.toString());
                // An empty list is reported through onError together with the SDK's result code.
                if (!list.isEmpty()) {
                    callback.onResult(list);
                } else {
                    Log.d("MirrorUtils", "没有搜索到可用的设备");
                    callback.onError(resultCode, "没有搜索到可用的设备");
                }
            }
        });
        serviceManager.browse(browseType);
    }

    /**
     * 取消搜索待投放的设备
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void stopSearch() {
        Log.e("MirrorUtils", "stopMDNsSearch");

        // Safe to call before init, because a null manager is skipped.
        if (serviceManager != null) {
            serviceManager.stopBrowse();
        }
    }

    /**
     * 连接到设备
     *
     * @param context
     * @param info
     */
    public void connectDevice(Context context, LelinkServiceInfo info, ProjectionCallback callback) {

        // 获取LelinkPlayer 实例,提供连接设备功能
        if (player == null) {
            // The player keeps the context from the first connect; contexts passed on later calls
            // are ignored.
            player = new LelinkPlayer(context);
        }
        Log.d("MirrorUtils", "mLelinkServiceInfo==" + info);
        // A null info returns after the player has been created, but without stopping the search
        // or calling the callback.
        if (null == info) {
            return;
        }
        stopSearch();

        // 设置连接设备监听回调
        player.setConnectListener(new IConnectListener() {
            @Override
            public void onConnect(LelinkServiceInfo lelinkServiceInfo, int i) {
                //连接回调
                Log.e("MirrorUtils", "mConnectListener_onConnect==serviceInfo=" + lelinkServiceInfo + "extra=" + i);

                callback.onResult(lelinkServiceInfo);
            }

            @Override
            public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int what, int extra) {

                Log.e("MirrorUtils", "onDisconnect===serviceInfo=" + lelinkServiceInfo + "what=" + what + "extra=" + extra);
                // The integer extra is passed as its decimal text, so extra 5 becomes "5".
                callback.onError(what, extra + "");

            }
        });
        // 通过Info连接设备
        connectedInfo = info;
        // connectedInfo is set before connect, so disconnectDevice targets this receiver even if
        // onConnect never fires.
        player.connect(info);
    }


    /**
     * 开始投屏
     *
     * @param activity
     * @param info
     */
    public void startMirror(Activity activity, LelinkServiceInfo info, ProjectionCallback callback) {
        Log.e("MirrorUtils", "startMirror===");
        // Without an earlier connectDevice call there is no player, so nothing starts and the
        // callback is never called.
        if (player == null) {
            return;
        }
        if (playerInfo == null) {
            playerInfo = new LelinkPlayerInfo();
        }
        // 设置开始投屏相关参数
        //设置为镜像模式()非纯单音频
        playerInfo.setType(2);
        // 镜像传递数据需添加Activity对象
        playerInfo.setActivity(activity);
        // 数据源中添加连接设备的Info
        playerInfo.setLelinkServiceInfo(info);
        //设置镜像是否需要传递音频
        playerInfo.setMirrorAudioEnable(false);
        //设置镜像分辨率
        playerInfo.setResolutionLevel(3);
        playerInfo.setBitRateLevel(5);
        // 设置播放器播放状态的回调监听
        player.setPlayerListener(new ILelinkPlayerListener() {
            @Override
            public void onStart() {
                // 用于投屏渲染端播放状态回调
                Log.e("MirrorUtils", "ILelinkPlayerListener===onStart");
                // A successful start is reported as onResult(null), not as a service info.
                callback.onResult(null);

            }

            @Override
            public void onPause() {
                // Pause, completion, seek, info, volume and position events are only logged and
                // never reach the callback.
                Log.e("MirrorUtils", "ILelinkPlayerListener===onPause");

            }

            @Override
            public void onCompletion() {
                Log.e("MirrorUtils", "ILelinkPlayerListener===onCompletion");
            }

            @Override
            public void onStop() {
                Log.e("MirrorUtils", "ILelinkPlayerListener===onStop");
                callback.onStop();
            }

            @Override
            public void onSeekComplete(int i) {
                Log.e("MirrorUtils", "ILelinkPlayerListener===onSeekComplete");
            }

            @Override
            public void onInfo(int what, int extra) {
                Log.e("MirrorUtils", "ILelinkPlayerListener===onInfowhat=" + what + "--extra=" + extra);
            }

            @Override
            public void onError(int what, int extra) {
                //播放出错会有回调
                Log.e("MirrorUtils", "ILelinkPlayerListener===onErrorwhat=" + what + "--extra=" + extra);
                callback.onError(what, extra + "");
            }

            @Override
            public void onVolumeChanged(float v) {
                Log.e("MirrorUtils", "ILelinkPlayerListener===onVolumeChanged");
            }

            @Override
            public void onPositionUpdate(long l, long l1) {
                Log.e("MirrorUtils", "ILelinkPlayerListener===onPositionUpdate");

            }
        });
        // 设定 LelinkPlayerInfo 为 LelinkPlayer的数据源
        player.setDataSource(playerInfo);
        // 开始投屏
        player.start();
    }

    /**
     * 停止投屏
     */
    public void stopMirror() {
        // This only stops playback; the connection and the service manager stay alive.
        if (player != null) {
            player.stop();
        }
        Log.d("MirrorUtils", "stopMirror");
    }

    /**
     * 断开连接
     */
    public void disconnectDevice() {
        // The disconnect needs both a player and a recorded receiver; the service manager is
        // released in either case.
        if (player != null && connectedInfo != null) {
            player.disConnect(connectedInfo);
            connectedInfo = null;
        }
        if (serviceManager != null) {
            serviceManager.release();
            serviceManager = null;
        }
        Log.d("MirrorUtils", "disconnectDevice");
    }
}
