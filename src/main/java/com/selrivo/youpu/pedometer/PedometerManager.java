/*
 * Keeps step counts in sync with a server. Syncing is on when the integer stored in the
 * "pedometer" preferences under PedometerKeys.getEnableKey() equals 1; when that value is absent,
 * or not 1 in uploadRecentSteps, it is fetched from the server first and saved. Uploads send up to
 * seven days of totals built by StepUtils, and a successful upload records "laststep" and
 * "lasttime", which initSync uses to skip uploads when the count has barely changed. The enable
 * value can also be read and changed through the boot request registered here.
 * bindPedometerService binds SensorListener when the device has a step counter sensor, and the
 * ServiceConnection callbacks keep the bound flag.
 */
package com.selrivo.youpu.pedometer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.selrivo.youpu.YouPuApplication;
import com.selrivo.youpu.vo.DailyStep;
import com.selrivo.youpu.vo.OpenSport;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.contants.ESNUrlConstants;
import com.galnovex.chaoke.base.esn.http.HttpExceptionResult;
import com.galnovex.chaoke.base.esn.http.HttpManager;
import com.galnovex.chaoke.base.esn.http.HttpRequestCallback;
import com.galnovex.chaoke.base.esn.http.HttpResult;
import com.galnovex.chaoke.base.esn.log.EsnLogger;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.DateUtil;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.util.JsonUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.StringUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.UtlsTools;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.netlibrary.HttpParam;
import com.galnovex.sns.im.manager.BootRequestManager;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PedometerManager {
    private static final String tag = "b";
    /**
     * Filled only by the constructor, yet read by the static uploadSteps success callback, so
     * preferences are written there only after getInstance has run once.
     */
    private static Context context;
    private static volatile PedometerManager instance;
    /**
     * Starts true and is reset by saveEnable to whether enable equals 1; fetchSyncSettings starts
     * the sensor service only while this is true.
     */
    private boolean openSport = true;
    /**
     * Set by the connection callbacks and cleared when a settings request fails;
     * bindPedometerService does nothing while it is true.
     */
    private boolean bound = false;
    /**
     * Once connected, steps are refreshed so the stored counts reflect the live sensor reading.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MLog.i(tag, "onServiceConnected componentName = " + componentName + "iBinder = " + iBinder);
            setBound(true);
            SensorListener.refreshSteps();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            MLog.i(tag, "onServiceDisconnected componentName = " + componentName);
            setBound(false);
        }
    };


    private PedometerManager() {
        context = YouPuApplication.getContext();
    }

    /**
     * Double-checked locking; the volatile field ensures a thread that sees a non-null instance
     * also sees it fully constructed.
     */
    public static PedometerManager getInstance() {
        if (instance == null) {
            synchronized (PedometerManager.class) {
                if (instance == null) {
                    instance = new PedometerManager();
                }
            }

        }
        return instance;
    }

    public boolean getOpenSport() {
        return this.openSport;
    }

    public void setOpenSport(boolean openSport) {
        this.openSport = openSport;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public boolean isBound() {
        return this.bound;
    }

    /**
     * If the enable key exists, only a value of 1 leads to a change-checked upload and any other
     * stored value does nothing; only a missing key triggers a fetch with type 1, which uploads
     * through the same check after saving.
     */
    public void initSync() {
        if (context != null) {
            if (context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).contains(PedometerKeys.getEnableKey())) {
                int enable = context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getInt(PedometerKeys.getEnableKey(), 0);
                // 网络配置开启
                if (1 == enable) {
                    uploadStepsIfChanged();
                }
            } else {
                fetchSyncSettings(1);
            }

        }
    }

    /**
     * 上传近7天步数
     */
    public void uploadRecentSteps() {
        // A missing key reads as 0, so any value but 1 fetches the setting with type 2, which
        // uploads the recent days without the change check.
        if (context != null) {
            int enable = context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getInt(PedometerKeys.getEnableKey(), 0);
            // 网络配置开启
            if (1 == enable) {
                // Refreshing first lets the newest day include the sensor's current steps.
                SensorListener.refreshSteps();
                List<DailyStep> recentSteps = StepUtils.getRecentSteps(7);
                // No day rows means no request is sent.
                if (recentSteps != null && recentSteps.size() > 0) {
                    uploadSteps(recentSteps);
                }
            } else {
                fetchSyncSettings(2);
            }

        }
    }


    /**
     * 同步步数逻辑
     * 当前最大步数和上次同步步数不一致 && > 0
     * 如果步数< 1000  则判断是否已过了2小时 否则判断下次同步
     */
    private void uploadStepsIfChanged() {
        SensorListener.refreshSteps();
        List<DailyStep> recentSteps = StepUtils.getRecentSteps(7);
        if (context == null) {
            return;
        }
        // 0 means no upload has succeeded yet.
        long lasttime = context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getLong("lasttime", 0);
        long currenttime = System.currentTimeMillis();
        // Whole hours, truncated: 2 h 59 min gives 2, so the hour > 2 branch needs at least three
        // full hours.
        long hour = (currenttime - lasttime) / (60 * 60 * 1000);
        MLog.i(tag, "lasttime=" + lasttime + "hour=" + hour);

        if (recentSteps != null && recentSteps.size() > 0) {
            //获取上次同步的步数
            int laststep = context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getInt("laststep", 0);
            //1.从未同步过 0L >= lasttime 直接上传
            //2.上次同步时间为昨天 直接上传
            //3.不是昨天 并且超过2小时 步数有增加则上传
            //4.不是昨天 并且未过2小时 步数增加不少于1000才上传
            if (0L >= lasttime) {// 第一次
                uploadSteps(recentSteps);
            } else if (DateUtil.IsYesterday(lasttime)) { //昨天
                MLog.i(tag, "昨天");
                uploadSteps(recentSteps);
            } else {//不是昨天
                MLog.i(tag, "不是昨天");
                if (hour > 2) {
                    // Entry 0 is the newest day, because rows come back newest first; laststep is
                    // that entry's count at the last successful upload. A lasttime older than
                    // yesterday also lands here, where hour is large.
                    if (recentSteps.get(0).getStepCount() - laststep > 0)
                        uploadSteps(recentSteps);
                } else {
                    // Example: laststep 4200 and a current 5100 differ by 900, so nothing is sent;
                    // at 5200 the difference of 1000 triggers an upload.
                    if ((recentSteps.get(0).getStepCount() - laststep) >= 1000) {
                        uploadSteps(recentSteps);
                    }
                    MLog.i(tag, "laststep=" + laststep);
                }
            }

        }
    }

    /**
     * The list is serialized with Gson and sent as a string under "data", next to the user and
     * device ids, as a network-only async POST. Only success records the newest entry's count and
     * the time; an error records nothing, so the next change check still compares against the
     * older values.
     */
    public static void uploadSteps(final List<DailyStep> steps) {
        String stepJson = GsonUtils.toJson(steps);
        MLog.i(tag, "The Sport Info is " + stepJson);
        final JSONObject param = new JSONObject();
        try {
            param.put("qzId", String.valueOf(UserInfoManager.getInstance().getQzId()));
            param.put("memberId", String.valueOf(UserInfoManager.getInstance().getMuserId()));
            param.put("deviceId", Util.getDeviceId(YouPuApplication.getContext()));
            param.put("data", stepJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        HttpParam httpParam = new HttpParam(ESNUrlConstants.YY_SPORT_INVOKE_PREFIX + ESNConstants.RequestInterface.INVOKE_SYNCSTEPS.getValue(), null, HttpParam.PostParamType.JSON, param.toString(), null);


        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                if (context != null) {
                    // Two separate edits, each committed synchronously.
                    context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).edit().putInt("laststep", steps.get(0).getStepCount()).commit();
                    context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).edit().putLong("lasttime", System.currentTimeMillis()).commit();
                }
            }

            @Override
            public void onError(HttpExceptionResult exception) {
            }

        });

    }


    /**
     * 获取自定义计步是否开启
     */
    private void fetchSyncSettings(final int type) {
        final JSONObject param = new JSONObject();
        try {
            param.put("deviceId", Util.getDeviceId(YouPuApplication.getContext()));
            param.put("qzId", String.valueOf(UserInfoManager.getInstance().getQzId()));
            param.put("memberId", String.valueOf(UserInfoManager.getInstance().getMuserId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        HttpParam httpParam = new HttpParam(ESNUrlConstants.YY_SPORT_INVOKE_PREFIX + ESNConstants.RequestInterface.INVOKE_SYNCSTEPS_ISENABLE.getValue(), null, HttpParam.PostParamType.JSON, param.toString(), null);


        HttpManager.doPostAsync(httpParam, HttpManager.RequestPolicy.ONLY_NET, new HttpRequestCallback() {
            @Override
            public void onStartRequest() {
            }

            @Override
            public void onSuccess(HttpResult httpResult) {
                try {
                    Jmodel<OpenSport> jModel = GsonUtils.getJmodel(httpResult.getResult(), OpenSport.class);
                    if (jModel != null && jModel.getData() != null) {
                        // enable arrives as a string; a non-numeric value throws here, and the
                        // catch below then skips the service start and any upload.
                        int enable = Integer.parseInt(jModel.getData().getEnable());
                        saveEnable(enable);
                    }
                    // Without data in the response, openSport keeps its earlier value, which
                    // starts as true.
                    MLog.i("SportManager", "requestSportSetting openSport = " + openSport);
                    if (openSport) {
                        SensorListener.setEnabled(true);
                        // context is used unchecked here; a failure is caught by the handler
                        // below.
                        context.startService(new Intent(context, SensorListener.class));
                    }
                    if (type == 1) {
                        uploadStepsIfChanged();
                    } else if (type == 2) {
                        SensorListener.refreshSteps();
                        List<DailyStep> recentSteps = StepUtils.getRecentSteps(7);
                        if (recentSteps != null && recentSteps.size() > 0) {
                            uploadSteps(recentSteps);
                        }
                    }
                } catch (Exception e) {
                    MLog.i(tag, "API METHOD ERROR!");
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(HttpExceptionResult exception) {
                // Clearing the flag makes the next bindPedometerService call try to bind again.
                setBound(false);
                MLog.i(tag, "onError");
            }

        });
    }

    /**
     * Persists the value and mirrors it in openSport; 1 means on and every other value means off.
     */
    private void saveEnable(int enable) {
        context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).edit().putInt(PedometerKeys.getEnableKey(), enable).commit();
        this.openSport = 1 == enable;
    }

    public void registerBootRequest() {
        // Registers under the key "sync_steps", supplying the stored enable value as request data
        // and handling fired events.
        BootRequestManager.getInstance().addBootRequest(new BootRequestManager.IGetRequestData() {
            @Override
            public JSONObject getData() {
                return buildEnableJson();
            }

            @Override
            public String getKey() {
                return "sync_steps";
            }
        }, false, new BootRequestManager.IFireEvent() {
            @Override
            public void onEvent(Map<String, Object> data) {
                if (data == null || data.get("businessObj") == null) {
                    return;
                }
                // businessObj is cast to String, so another type would throw ClassCastException
                // here.
                handlePush((String) data.get("businessObj"));
            }
        });
    }

    private void handlePush(String json) {
        // A missing or non-numeric enable field becomes 0, which turns syncing off.
        int enable = StringUtil.parseInt(JsonUtil.getFieldStringValue(json, "enable"), 0);
        EsnLogger.i(tag, String.format("processPush json=%s, enable=%s", json, enable));
        saveEnable(enable);
    }

    /**
     * Sends the stored value as a string, e.g. {"enable":"1"}, or "0" when the key is absent.
     */
    private JSONObject buildEnableJson() {
        JSONObject json = new JSONObject();
        int enable = context.getSharedPreferences("pedometer", Context.MODE_PRIVATE).getInt(PedometerKeys.getEnableKey(), 0);
        try {
            json.put("enable", String.valueOf(enable));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Without a step counter sensor it shows a toast and returns; otherwise it binds with
     * BIND_AUTO_CREATE so the service is created by the binding. bound becomes true only in
     * onServiceConnected, not when bindService returns.
     */
    public void bindPedometerService() {
        if (!StepUtils.isStepCounterSupported(context)) {
            if (context != null) {
                // Posted to the main handler so the toast is shown on the main thread, whatever
                // thread calls this.
                YouPuApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        UtlsTools.showShortToast(context, "您的手机硬件不支持友运动服务！");
                    }
                });

            }
            return;
        }
        if (isBound())
            return;
        if (context != null) {
            Intent intent = new Intent(context, SensorListener.class);
            boolean bind = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            MLog.i(tag, "startPedometerService  bind = " + bind);
        }
    }

    /**
     * refreshSteps runs right away, before the binding completes; onServiceConnected refreshes
     * again once connected.
     */
    public void start() {
        setOpenSport(true);
        bindPedometerService();
        SensorListener.refreshSteps();
    }

}
