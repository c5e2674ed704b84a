package com.selrivo.wps.opener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;

import cn.wps.moffice.service.OfficeService;

import com.selrivo.wps.util.WpsOpenConfig;
import com.selrivo.wps.util.WpsUtils;
import com.galnovex.chaoke.base.esn.util.MLog;

import java.io.File;

/**
 * 用 WPS 打开本地文件：已绑定 WPS 服务时经服务（AIDL）打开，否则以第三方方式启动 WPS
 */
public class WpsFileOpener {

    private static final String TAG = "WpsFileOpener";
    private static final String[] WPS_PACKAGES = {"com.kingsoft.moffice_pro", "com.kingsoft.moffice_pro_hw"};

    private final OfficeService officeService;
    private final Context context;

    public WpsFileOpener(OfficeService officeService, Context context) {
        this.officeService = officeService;
        this.context = context;
    }

    /** 经 WPS 服务打开；服务未连接时改用第三方方式 */
    public boolean openWithAidl(String path) {
        if (officeService == null) {
            MLog.i(TAG, "office service not connected");
            return openWithThirdParty(path);
        }
        try {
            officeService.openDocument(path, buildIntent(path, null));
            return true;
        } catch (RemoteException e) {
            MLog.e(TAG, "openWithAidl " + e.getMessage());
            return false;
        }
    }

    /** 启动已安装的 WPS 打开文件，没有安装 WPS 时返回 false */
    public boolean openWithThirdParty(String path) {
        for (String pkg : WPS_PACKAGES) {
            if (!WpsUtils.isAppInstalled(context, pkg)) {
                continue;
            }
            try {
                context.startActivity(buildIntent(path, pkg));
                return true;
            } catch (ActivityNotFoundException e) {
                MLog.e(TAG, "openWithThirdParty " + e.getMessage());
            }
        }
        return false;
    }

    private Intent buildIntent(String path, String packageName) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        intent.setDataAndType(Uri.fromFile(file), WpsUtils.getMimeType(file));
        intent.putExtras(new WpsOpenConfig(context).toBundle());
        intent.putExtra("ThirdPackage", context.getPackageName());
        return intent;
    }
}
