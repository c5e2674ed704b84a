/*
 * Process-wide singleton that starts a local client service, binds to an external office service
 * and opens files either through that service or through a generic view intent. subscribe must run
 * before openFile, because it creates the config that openFile writes to and reads. openFile
 * records the callback and file that dispatchFile later hands back. unsubscribe undoes the binding
 * and stops the client service.
 */
package com.selrivo.wps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.wps.moffice.service.OfficeService;

import com.selrivo.wps.opener.WpsFileOpener;
import com.selrivo.wps.util.WpsOpenConfig;
import com.selrivo.wps.util.WpsUtils;
import com.selrivo.wps.client.MOfficeClientService;
import com.galnovex.chaoke.base.esn.ESNBaseApplication;
import com.galnovex.chaoke.base.esn.util.FileUtil;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.chaoke.base.esn.util.ToastUtil;

import java.io.File;

public class WpsManager2 {

    private static final String TAG = "a";
    private final Context context;

    /**
     * Connection results arrive asynchronously, so officeService stays null for a while after
     * subscribe returns, and again after a disconnect.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MLog.i(TAG, "onServiceConnected");
            officeService = OfficeService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MLog.i(TAG, "onServiceDisconnected");
            officeService = null;
        }
    };
    private OfficeService officeService;
    /**
     * Set only after bindService succeeds; unsubscribe does nothing while it is false.
     */
    private boolean serviceBound;
    private WpsOpenConfig wpsConfig;

    private WpsManager2() {
        this.context = ESNBaseApplication.getContext();
    }

    private static volatile WpsManager2 instance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from each creating one.
     */
    public static WpsManager2 getInstance() {
        if (instance == null) {
            synchronized (WpsManager2.class) {
                if (instance == null) {
                    instance = new WpsManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 订阅wps服务
     *
     * @param userId 指定用户id
     */
    public void subscribe(String userId) {
        MLog.i(TAG, "subscribe");
        // Each call replaces any earlier config, which drops values such as OpenMode.
        wpsConfig = new WpsOpenConfig(context);
        wpsConfig.putString("PackageName", context.getPackageName());
        wpsConfig.putString("UserName", userId);
        wpsConfig.putBoolean("SendSaveBroad", true);
        wpsConfig.putBoolean("SendCloseBroad", true);
        // 启动自带服务
        Intent startWpsService = new Intent(context, MOfficeClientService.class);
        context.startService(startWpsService);
        MLog.i(TAG, "绑定服务" + bindOfficeService());
    }

    /**
     * 分发文件
     */
    public void dispatchFile(String filePath) {
        // Without a callback from openFile nothing happens. A null or empty path falls back to the
        // file last given to openFile, e.g. dispatchFile("") after openFile(f, ...) passes f.
        if (null != callback) {
            File file;
            if (TextUtils.isEmpty(filePath)) {
                file = pendingFile;
            } else {
                file = new File(filePath);
            }
            callback.onFile(file);
        }
    }

    /**
     * 判断是否安装wps
     */
    public boolean isWpsInstalled() {
        return WpsUtils.isAppInstalled(context, "com.kingsoft.moffice_pro") || WpsUtils.isAppInstalled(context, "com.kingsoft.moffice_pro_hw");
    }


    /**
     * 打开wps文件
     *
     * @param file local path
     */
    public void openFile(File file, boolean readOnly, FileCallback callback) {
        this.callback = callback;
        this.pendingFile = file;
        if (WpsUtils.isSupportedByWps(file)) {
            // officeService is passed as is and may still be null if the connection has not
            // arrived.
            WpsFileOpener fileOpener = new WpsFileOpener(officeService, context);
            wpsConfig.putString("OpenMode", readOnly ? "ReadOnly" : "EditMode");
            // The lookup defaults to an empty string, so only the exact value AIDL selects the
            // service route.
            if ("AIDL".equals(wpsConfig.getString("WPSOPENMODE", ""))) {
                // aidl方式打开
                fileOpener.openWithAidl(file.getAbsolutePath());
            } else {
                // 第三方打开
                if (!fileOpener.openWithThirdParty(file.getAbsolutePath())) {
                    ToastUtil.showToast(context, "第三方打开失败");
                }
                MLog.i(TAG, "第三方打开");
            }
        } else {
            // 第三方打开
            Intent intent = new Intent();
            // The context is the application context, not an activity, so starting an activity
            // from it needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Intent localIntent = FileUtil.getShareFileIntent(file, intent, WpsUtils.getMimeType(file));
            context.startActivity(localIntent);
        }
    }

    /**
     * 绑定服务
     */
    private boolean bindOfficeService() {
        Intent intent = new Intent("cn.wps.moffice.service.ProOfficeService");
        // Setting the package makes the intent explicit, so only that package's service can be
        // bound.
        intent.setPackage("com.kingsoft.moffice_pro");
        intent.putExtra("DisplayView", true);
        boolean bindFlag = false;
        try {
            bindFlag = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            MLog.e(TAG, "绑定服务失败，请确认你安装的是企业版本！");
            // Rethrown after logging, so the failure propagates out of subscribe.
            throw e;
        }
        if (!bindFlag) {
            // On failure the connection is released and serviceBound stays false.
            context.unbindService(serviceConnection);
            return false;
        }
        serviceBound = true;
        return true;
    }

    /**
     * 解绑并停止服务
     */
    public void unsubscribe() {
        // Runs once bound, whether or not the connection has arrived yet.
        if (serviceBound) {
            // Any exception is logged and swallowed; if unbindService throws, serviceBound stays
            // true and the client service keeps running.
            try {
                context.unbindService(serviceConnection);
                serviceBound = false;
                // 停止自带服务
                context.stopService(new Intent(context, MOfficeClientService.class));
                MLog.i(TAG, "mService = " + officeService);
                // Cleared by hand because an explicit unbind does not trigger
                // onServiceDisconnected.
                officeService = null;
            } catch (Exception e) {
                MLog.e(TAG, e.getMessage().toString());
            }
        }
    }


    public interface FileCallback {
        void onFile(File file);
    }

    private FileCallback callback;

    private File pendingFile;
}
