/*
 * Singleton bridge between Wi-Fi state and the cast sender library. Every WifiConnectEvent
 * reinitializes BJCastSender with the parameters captured in para. The sender's callbacks for a
 * failed control session or a stopped capture are re-posted on the event bus as SessionFailedEvent
 * and CaptureStopEvent. WifiStateManager drives setState, whose onStateChanged destroys the
 * control session when Wi-Fi drops and starts renderer discovery at the current local IP when it
 * connects.
 */
package com.ixtavik.imp;

import android.content.Context;

import com.ixtavik.event.CaptureStopEvent;
import com.ixtavik.event.SessionFailedEvent;
import com.ixtavik.event.WifiConnectEvent;
import com.ixtavik.project.sender.BJCastRender;
import com.ixtavik.project.sender.BJCastSender;
import com.ixtavik.project.sender.BJCastSenderListener;
import com.ixtavik.project.sender.BJCastSenderPara;
import com.ixtavik.screenshare.Confhelper;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.log.EsnLogger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 投屏发送端管理，根据WIFI状态驱动发现渲染端
 */
public class CastSenderManager implements BJCastSenderListener {
    private static CastSenderManager instance;
    private EnvState previousState;
    private EnvState currentState;
    private String host;
    Context context;
    private String token;
    private int port;
    private int frameRate;
    private String name;


    public static CastSenderManager getInstance() {
        if (instance == null) {
            synchronized (CastSenderManager.class) {
                if (instance == null) {
                    instance = new CastSenderManager();
                }
            }
        }
        return instance;
    }

    public CastSenderManager() {
        //默认屏幕帧数是0
        setFrameRate(0);
        // Both states start at WAIT_WIFI_CONN so that the first setState(WIFI_CONN_READY) sees
        // from == WAIT_WIFI_CONN and starts discovery.
        currentState = previousState = EnvState.WAIT_WIFI_CONN;

    }

    public void startSending() {
        // init3 ignores the context and listener passed here; only para is forwarded.
        init3(context, this,para);
    }

    /**
     * Built during instance construction, so Confhelper's transfer type, play mode, bitrate and
     * resolution are read once and later changes are not seen; the frame rate is fixed at 30.
     */
    BJCastSenderPara para = new BJCastSenderPara("sender",
            Confhelper.getInstance().getTranType(), Confhelper.getInstance().getPlayMode(),
            30, Confhelper.getInstance().getBitrate(), Confhelper.getInstance().getResolution(),
            false);

    /**
     * WIFI状态变更时重新初始化发送端
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiStatedChangedEvent(WifiConnectEvent wifiConnectEvent) {
        // Runs on the main thread for every WifiConnectEvent, connected or not, and reinitializes
        // the sender each time.
        startSending();
    }


    public boolean init3(Context context, BJCastSenderListener cast_sender_listener,
                         BJCastSenderPara p) {
        // Always passes the application context and this instance as listener, and returns the
        // library's init result as is.
        return BJCastSender.getInstance().init(ESNBaseApplication.getContext(),
                this, p);
    }


    @Override
    public void onDiscoverRender(BJCastRender remoteInfo) {

    }

    @Override
    public void onLostRender(BJCastRender remoteInfo) {

    }

    @Override
    public void onCreateCtrlSessionFailed(int trptype) {
        EsnLogger.d("BJCastSenderMgr", "onCreateCtrlSessionFailed " + trptype);
        EventBus.getDefault().post(new SessionFailedEvent(trptype));
    }

    @Override
    public void onCaptureStop() {
        EventBus.getDefault().post(new CaptureStopEvent());
    }

    @Override
    public void onNotifyFullScreenStatus(int isFull) {

    }

    /**
     * Acts only on a real change. previousState is updated before onStateChanged so the handler
     * sees the old and new state, and nested setState calls from the handler re-enter here.
     */
    public void setState(EnvState state) {
        if (currentState != state) {
            previousState = currentState;
            currentState = state;
            onStateChanged(previousState, currentState);
        }
    }

    //状态机，渲染端状态变更
    private void onStateChanged(EnvState from, EnvState to) {
        switch (to) {
            case WAIT_WIFI_CONN:
                // 销毁会话连接，WIFI_CONN_READY
                BJCastSender.getInstance().destroyCtrlSession();
                to = EnvState.WIFI_CONN_READY;
                break;
            case WIFI_CONN_READY:
                // Leaving WAIT_WIFI_CONN (Wi-Fi just connected) starts discovery at
                // WifiStateManager's local IP. setState then moves on to FINDING_RENDER, whose
                // case calls discoverRender again with the same IP.
                if (from == EnvState.WAIT_WIFI_CONN) {
                    // 发起端发现渲染端,找设备
                    BJCastSender.getInstance().discoverRender(
                            WifiStateManager.getInstance().getLocalIp());
                    setState(EnvState.FINDING_RENDER);
                } else {
                    assert (false);
                }
                break;
            case FINDING_RENDER:
                // 发现渲染端
                assert (from == EnvState.WIFI_CONN_READY);
                BJCastSender.getInstance().discoverRender(
                        WifiStateManager.getInstance().getLocalIp());
                break;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
