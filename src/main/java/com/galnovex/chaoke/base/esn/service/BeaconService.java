/*
 * Runs beacon ranging as a started service and turns nearby beacons into booth notifications. Each
 * scan batch goes to handleBeaconsInfo, which picks beacons not yet known or whose cached booth
 * data is over 30 seconds old. requestBoothInfo fetches booth data for those and caches it by a
 * UUID+major+minor key. triggerNotificationOrDialog then picks the nearest beacon inside its
 * booth's configured distance, and on the main thread sends a booth message and, in the
 * foreground, shows a dialog, once per booth id. An idle timer that each batch resets closes the
 * service after an hour without scans, and Bluetooth turning off also stops it.
 */
package com.galnovex.chaoke.base.esn.service;

import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.privilin.sdk.locate.PriviLin;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.R;
import com.galnovex.chaoke.base.esn.data.GuideData;
import com.galnovex.chaoke.base.esn.data.GuideRequestData;
import com.galnovex.chaoke.base.esn.events.BeaconEvent;
import com.galnovex.chaoke.base.esn.inject.IMInjectManager;
import com.galnovex.chaoke.base.esn.interfaces.ExecCallback;
import com.galnovex.chaoke.base.esn.interfaces.ICallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.manager.BeaconApiManager;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ActivityLifecycleUtils;
import com.galnovex.chaoke.base.esn.util.BeaconSDKUtil;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.DensityUtils;
import com.galnovex.chaoke.base.esn.util.GlideRoundCornersTransUtils;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.view.CustomDialog;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.entity.YYMessagePubContent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconService extends Service {
    public static final String PUBACCOUNTID = "pubAccountId";
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour without scan batches before closeService runs.
     */
    private static final long DELAYED_TIME = 60 * 60 * 1000;
    private String mTAG;
    /**
     * Reused per batch; holds the beacons of the current batch whose booth data must be fetched.
     */
    private List<PriviLin> mScanDeviceInfoList;
    private List<GuideRequestData> mRequestDataList;
    /**
     * Booth data keyed by the server's getMacId; lookups use getSkyMacId, so a beacon matches only
     * when those two strings are equal.
     */
    private Map<String,GuideData> mAllMacIdsWithBoothid=new HashMap<>();
    private Handler handler = new Handler();
    /**
     * True while a getBoothInfo call is pending, so later batches do not start a second request;
     * cleared in that request's callback.
     */
    private boolean isRequesting = false;
    /**
     * Set just before the timeout path calls stopSelf, so onDestroy can skip the manual-close
     * toast.
     */
    private boolean isAutoClose = false;
    private String mPubAccountId;
    /**
     * Booth ids already notified; filled and read only on the main thread.
     */
    private List<String>alreadyRequestBoothidList;
    /**
     * Reused per evaluation; beacons closer than their booth's configured distance.
     */
    private List<PriviLin> mBeaconsInDistanceList;
    private CustomDialog mDialog;
    private ImageView mIvBooth;
    private CustomDialog.Builder mDialogbuilder;
    private TextView mTvBoothTitle;
    private LinearLayout mLlDialog;
    private ImageView mIvCancel;

    public BeaconService() {

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTAG = getClass().getSimpleName();
        BeaconSDKUtil.getInstance().init(this);
        registerReceiver(mStatusReceive, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));//注册广播接收者
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // closeService treats an empty id as a personal client and skips the server message.
        mPubAccountId = intent.getStringExtra(PUBACCOUNTID);
        // Starts the one-hour countdown; nearbyBeaconsInfo restarts it on every batch.
        handler.postDelayed(runnable, DELAYED_TIME);
        BeaconSDKUtil.getInstance().setCacheTimeMillisecond(2000).setScanTimeIntervalMillisecond(500).startRanging(new BeaconSDKUtil.BeaconsListener() {
            @Override
            public void isServiceConnected(boolean isConnected) {
                EventBus.getDefault().post(new BeaconEvent(isConnected ? BeaconEvent.BeaconState.OPEN_SUCCEED : BeaconEvent.BeaconState.OPEN_FAIL));
                ESNBaseApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLowToast(BeaconService.this, getResources().getString(R.string.open_beacon));//提示已开启Beacon服务
                    }
                });
            }

            @Override
            public void nearbyBeaconsInfo(List<PriviLin> BeaconlList) {
                // Removing before re-posting keeps a single pending timeout, so the service closes
                // only after a full hour with no scan batches.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, DELAYED_TIME);
                handleBeaconsInfo(BeaconlList);
            }
        });
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so mPubAccountId is read again.
        return START_REDELIVER_INTENT;
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            closeService();
        }
    };

    //beacon服务开启后1个小时自动关闭服务
    private void closeService() {
        // With an id, stopSelf waits until sendMsgToPub calls back, whatever errCode it reports.
        if (TextUtils.isEmpty(mPubAccountId)) { //如果是个人客户端,公众号id为空不必发送
            isAutoClose = true;
            stopSelf();
        } else
            BeaconApiManager.sendMsgToPub(mPubAccountId, new ExecCallback<String>() {
                @Override
                public void onPreExecute() {
                }

                @Override
                public void onResult(int errCode, String result) {
                    isAutoClose = true;
                    stopSelf();
                }
            });
    }

    /**
     * 检测扫描到的设备，并处理数据
     *
     * @param scanResultList ：beacons
     */
    private void handleBeaconsInfo(List<PriviLin> scanResultList) {
        // An empty batch changes nothing; the idle timer was already reset by the caller.
        if (scanResultList == null || scanResultList.isEmpty()) {//1.扫描到设备信息列表为空或者长度为0，则不用做任何处理
            return;
        }
        //扫描到设备信息列表不为空，则检查当前扫到的设备中哪些是新设备
        if (mScanDeviceInfoList == null) {
            mScanDeviceInfoList = new ArrayList<>();
        } else {
            mScanDeviceInfoList.clear();
        }
        //判断 scanResultList中的是否存在于 mAllMacIdsWithBoothid (所有设备信息)中
        for (PriviLin beacon : scanResultList) {
            // With no cached booth data, every scanned beacon is requested.
            if (mAllMacIdsWithBoothid.isEmpty()) {
                //若当前mAllMacIdsWithBoothid为空，则所有设备都返回给服务器获取相应设备展位信息
                mScanDeviceInfoList.add(beacon);
                continue;
            }
            //当前mAllMacIdsWithBoothid不为空
            if (mAllMacIdsWithBoothid.keySet().contains(getSkyMacId(beacon))) {
                //存在于mAllMacIdsWithBoothid中,判断间隔时间大于30秒加入mScanDeviceInfoList
                GuideData tem = mAllMacIdsWithBoothid.get(getSkyMacId(beacon));
                // Cached entries older than 30 s are fetched again: an entry stamped 40 s ago is
                // re-requested, one stamped 10 s ago is not.
                if (System.currentTimeMillis() - tem.getTimestamp() > 30 * 1000) {
                    mScanDeviceInfoList.add(beacon);
                }
            } else {
                //不存在于mAllMacIdsWithBoothid中,加入mScanDeviceInfoList
                mScanDeviceInfoList.add(beacon);
            }
        }
        //mScanDeviceInfoList 中包含的是需要向服务器请求展位信息的设备
        if (mScanDeviceInfoList.isEmpty()||isRequesting) {
            //没有新设备不请求咨询,不去重复请求beacon设备
            //判断用户是否在通知范围内
            triggerNotificationOrDialog(scanResultList);
        } else {
            // Blocks further requests until the response arrives; requestBoothInfo's onResult
            // clears it.
            isRequesting = true;
            requestBoothInfo(mScanDeviceInfoList,scanResultList);
        }
    }
    /**
     * beacon类，按距离进行排序
     */
    private class BeaconDistanceComparator implements Comparator<PriviLin> {

        /**
         * Ascending distance, so after sorting, index 0 is the nearest beacon.
         */
        @Override
        public int compare(PriviLin o1, PriviLin o2) {
            return Double.compare(o1.getDistance(), o2.getDistance());
        }
    }
    //检查用户是否在通知半径范围之内是否触发
    //知道用户在范围内后，然后根据规则选择一个触发，并调用展位通知接口
    private void triggerNotificationOrDialog(List<PriviLin> scanResultList) {
        if (mAllMacIdsWithBoothid.isEmpty()) {
            //说明当前未请求到任何有展位信息的设备,则直接返回
            return;
        }
        if (mBeaconsInDistanceList == null) {
            mBeaconsInDistanceList = new ArrayList<>();
        }
        mBeaconsInDistanceList.clear();
        for (PriviLin beacon : scanResultList) {
            GuideData data = mAllMacIdsWithBoothid.get(getSkyMacId(beacon));
            PriviLin priviLin = beacon;
            // Beacons with no booth data are skipped.
            if (data == null) continue;
            try {
                // The configured distance is a string threshold and the beacon must be strictly
                // closer. With config "3.5", a beacon at 2.0 is included and one at 3.5 is not. An
                // unparsable value drops only that beacon.
                double distance = Double.parseDouble(data.getConfig().getDistance());
                if (priviLin.getDistance() < distance) {
                    mBeaconsInDistanceList.add(priviLin);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (mBeaconsInDistanceList.isEmpty()) {
            //说明没有需要通知的设备
            return;
        } else if (mBeaconsInDistanceList.size() > 1) {
            Collections.sort(mBeaconsInDistanceList, new BeaconDistanceComparator());
        }
        // Only the nearest in-range beacon can notify in a batch; the others wait for later
        // batches.
        PriviLin beacon = mBeaconsInDistanceList.get(0);
        final GuideData guideData = mAllMacIdsWithBoothid.get(getSkyMacId(beacon));
        if(guideData==null) return;
        // Posted to the main handler because it shows a dialog. It also keeps every access to
        // alreadyRequestBoothidList on one thread.
        ESNBaseApplication.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                //请求展位设备通知
                if (alreadyRequestBoothidList == null) {
                    alreadyRequestBoothidList = new ArrayList<>();
                }

                if (alreadyRequestBoothidList.isEmpty()) {
                    sendNotification(guideData);
                } else {
                    // Each booth id notifies at most once while this service instance lives.
                    if (!alreadyRequestBoothidList.contains(guideData.getBoothId())) {
                        sendNotification(guideData);
                    }
                }
            }
        });

    }

    private String getSkyMacId(PriviLin beacon) {
        // Concatenates UUID, major and minor with no separator: UUID "U", major 1, minor 23 gives
        // "U123".
        return beacon.getProximityUUID() + String.valueOf(beacon.getMajor()) + String.valueOf(beacon.getMinor());
    }

    /**
     * 通知:发送信息，弹框
     *
     * @param guideData
     */
    private void sendNotification(GuideData guideData) {
        // Recorded before the server call, so the booth is not notified again whatever that call
        // returns.
        alreadyRequestBoothidList.add(guideData.getBoothId());
        //在展位app通知服务器，BEACON响应
        sendBoothMsg(guideData);
        // The server message is always sent; the dialog only when the app is in the foreground.
        if (!ActivityLifecycleUtils.isAppInBackground()) {
           //不在后台打开弹框
           showBoothDialog(guideData);
        }
    }

    /**
     * 打开展位弹框
     *
     * @param guideData
     */
    private void showBoothDialog(GuideData guideData) {
        Activity topActivity = ActivityLifecycleUtils.getTopActivity();
        if (topActivity == null) return;
        // True when the dialog was last registered for a different activity. The views and dialog
        // are then rebuilt on the current top activity, because a dialog belongs to the activity
        // it was built with.
        boolean regainDialog = ActivityLifecycleUtils.mDialogActivity != null && topActivity != ActivityLifecycleUtils.mDialogActivity;//当前展示activity,与之前展示activity是否一致
        if (mDialogbuilder == null || mDialog == null || regainDialog) {//弹框数据为空或者dialog活动不是当前mDialog活动了
            mDialogbuilder = new CustomDialog.Builder(topActivity);
            View mContentView = View.inflate(topActivity, R.layout.dialog_booth_info_layout, null);
            mDialogbuilder.setContentView(mContentView);
            mDialogbuilder.setCancelable(false);
            mDialogbuilder.setTheme(R.style.transparent_alert_dialog);
            mTvBoothTitle = (TextView) mContentView.findViewById(R.id.tv_booth_title);
            mLlDialog = (LinearLayout) mContentView.findViewById(R.id.ll_dialog);
            mIvCancel = (ImageView) mContentView.findViewById(R.id.iv_dialog_cancel);
            mIvBooth = (ImageView) mContentView.findViewById(R.id.iv_booth);
            mDialog = mDialogbuilder.create();
        }
        // Registers the reused or new dialog with the current activity through
        // ActivityLifecycleUtils.
        ActivityLifecycleUtils.registerWholeDialog(mDialog, topActivity);//dialog与目前活动并传给通用对话框管理类
        // One listener serves every dialog, and setGuideData swaps in the booth, so a click acts
        // on the booth most recently shown.
        mFastClickListener.setGuideData(guideData);
        mLlDialog.setOnClickListener(mFastClickListener);
        mIvCancel.setOnClickListener(mFastClickListener);
        //圆角
        Glide.with(this)
                .load(guideData.getBoothDialogImg())
                .transform(new GlideRoundCornersTransUtils(this, DensityUtils.dipTopx(this,6), GlideRoundCornersTransUtils.CornerType.TOP))
                .placeholder(R.drawable.dialog_booth)
                .dontAnimate()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvBooth);
        mTvBoothTitle.setText(guideData.getBoothName());
    }

    /**
     * 用于防止快速重复点击
     * <p>
     * {@link AntiFastClickListener}
     */
    MyAntiFastClickListener mFastClickListener = new MyAntiFastClickListener();

    /**
     * Click handling for the booth dialog, filtered by AntiFastClickListener so only clicks it
     * accepts reach onValidClick.
     */
    public class MyAntiFastClickListener extends AntiFastClickListener {
        private GuideData mGuideData;

        public GuideData getGuideData() {
            return mGuideData;
        }

        public void setGuideData(GuideData guideData) {
            mGuideData = guideData;
        }

        @Override
        protected void onValidClick(View view) {
            if (view.getId() == R.id.ll_dialog) {
                // Runs on the shared thread pool: updates the public account's message state,
                // loads its messages, then opens the booth article.
                CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        //更新当前公众号的消息状态
                        YYIMChatManager.getInstance().batchUpdateMessageState(mPubAccountId,2);
                        YYIMChatManager.getInstance().getMessage(mPubAccountId,
                                "pubaccountchat", 0, 15);
                        openWebView(mGuideData);
                    }
                });
            } else if (view.getId() == R.id.iv_dialog_cancel) {
                // Only dismisses; the dialog and its views are kept for the next showBoothDialog.
                mDialog.dismiss();
            }
        }
    }

    private void openWebView(final GuideData guideData) {
        // Resolves the article URL for the current qzId first. The callback then opens the
        // public-account web view with the resolved URL and a content object copied from the guide
        // message.
        IMInjectManager.getInstance().queryThridAppUrl(String.valueOf(UserInfoManager.getInstance().getQzId()),
                guideData.getMessage().getContentSourceUrl(), new ICallback<String>() {
                    @Override
                    public void onResult(String resp) {
                        YYMessagePubContent messagePubContent = new YYMessagePubContent();
                        messagePubContent.setTitle(guideData.getMessage().getTitle());
                        messagePubContent.setCoverThumbId(guideData.getMessage().getThumbId());
                        messagePubContent.setContentSourceUrl(guideData.getMessage().getContentSourceUrl());
                        messagePubContent.setDigest(guideData.getMessage().getDigest());
                        IMInjectManager.getInstance().openPubAccountWebView(BeaconService.this,
                                guideData.getMessage().getTitle(), resp, messagePubContent);
                    }
                });
    }


    /**
     * 用户触发beacon消息任务
     * @param guideData
     */
    private void sendBoothMsg(GuideData guideData) {
        // Reports that the user triggered the booth; the result is ignored.
        BeaconApiManager.sendBoothMsg(guideData.getBoothId(), new ExecCallback<String>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int errCode, String resp) {

            }
        });
    }

    /**
     * 请求beacon信息
     *
     * @param mDeviceInfoList new beacon
     */
    private void requestBoothInfo(List<PriviLin> mDeviceInfoList,List<PriviLin> mScanResultList) {
        //利用 mDeviceInfoList 构造 mRequestDataList
        if (mRequestDataList == null) {
            mRequestDataList = new ArrayList<>();
        } else {
            mRequestDataList.clear();
        }
        //构造请求参数
        for (PriviLin beacon : mDeviceInfoList) {
            // One request item per beacon, with major and minor sent as strings.
            GuideRequestData data=new GuideRequestData();
            data.setiBeaconUUID(beacon.getProximityUUID());
            data.setMajor(String.valueOf(beacon.getMajor()));
            data.setMinor(String.valueOf(beacon.getMinor()));
            mRequestDataList.add(data);
        }
        //向服务器请求设备展位信息
        BeaconApiManager.getBoothInfo(GsonUtils.toJson(mRequestDataList), new ExecCallback<String>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(int resultCode, String result) {
                // An empty or unparsable response leaves the cache as it was, but the flag is
                // still cleared and the check still runs.
                if (!TextUtils.isEmpty(result)){
                    List<GuideData> guideDatas=(List<GuideData>) GsonUtils.toObject(result,new TypeToken<List<GuideData>>(){}.getType());
                    if (guideDatas != null && !guideDatas.isEmpty()){
                        for (GuideData tem:guideDatas){
                            // Replaces any older entry for the same key, so that entry's timestamp
                            // becomes the one the 30-second check reads.
                            mAllMacIdsWithBoothid.put(tem.getMacId(),tem);
                        }
                    }
                }
                // Cleared before the check so the next batch may request again; the check uses the
                // full batch that started this request, not a newer one.
                isRequesting=false;
                //判断用户是否在通知范围内
                triggerNotificationOrDialog(mScanResultList);

            }
        });
    }
    private  BroadcastReceiver mStatusReceive=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED://蓝牙配置改变
                    // The default 0 matches neither off state, so a missing extra does not stop
                    // the service.
                    int code = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (code) {
                        case BluetoothAdapter.STATE_OFF:
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            EventBus.getDefault().post(new BeaconEvent(BeaconEvent.BeaconState.COLSE));
                            // stopSelf leads to onDestroy, which stops ranging and unregisters
                            // this receiver.
                            stopSelf();//蓝牙关闭后beacon服务要停止
                            break;
                    }
                    break;
            }
        }
    };
    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭beacon扫描,并取消监听器的注册
        unregisterReceiver(mStatusReceive);//取消注册
        BeaconSDKUtil.getInstance().stopRanging();
        // Removing the pending timeout keeps closeService from running after the service is
        // destroyed.
        handler.removeCallbacks(runnable);
        handler = null;
        EventBus.getDefault().post(new BeaconEvent(BeaconEvent.BeaconState.COLSE));
        // Without auto-close, the service was stopped another way, such as by Bluetooth turning
        // off or an outside stop, and the user is told ranging stopped.
        if (!isAutoClose)//如果不是一小时自动关闭,弹框提示
            ToastUtil.showLowToast(this, getResources().getString(R.string.close_beacon_hand));
    }
}
