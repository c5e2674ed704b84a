/*
 * Splash screen that shows an optional launch image, makes sure storage and phone-state
 * permissions are granted, then reads manifest meta-data flags, optionally starts APM, and hands
 * off to StartSummerActivity before closing itself. Permission handling loops through
 * SummerPermissionsActivity: onResume launches it when permissions are missing, and
 * onActivityResult either quits or continues the handoff. A separate debug path copies public.zip
 * from assets into a cache-derived directory, unzips it with a password read by reflection, and
 * passes the resulting www folder to StartSummerActivity through the DEBUG_PATH extra.
 */
package com.draveto.summer.core2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.galnovex.emm.util.ToastUtils;
import com.galnovex.uap.apm.utils.ApmService;
import com.galnovex.uap.emm.core.appcenter.CompressUtil;
import com.galnovex.uap.emm.core.appcenter.util.AppHelper;
import com.draveto.summer.StartSummerActivity;
import com.draveto.summer.application.YYSApplication;
import com.draveto.summer.core.R;
import com.draveto.summer.permissions.SummerPermissionsActivity;
import com.draveto.summer.permissions.SummerPermissionsChecker;
import com.draveto.summer.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;

import net.lingala.zip4j.exception.ZipException;

public class SummerWelcomeActivity extends FragmentActivity {

    private SummerPermissionsChecker permissionsChecker; // 权限检测器
    /**
     * Identifies the result from SummerPermissionsActivity in onActivityResult; any other request
     * code falls through to the normal handoff.
     */
    private int PERMISSIONS_REQUEST_CODE = 0x501; // 权限请求码
    //所有需要的权限数组

    // 配置项
    public static final String DEBUG_PATH = "-debug-path";
    private static final String PUBLIC_RES_PATH = "public.zip";
    /**
     * Permissions checked on every resume; both must be granted before the app continues.
     */
    private String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    private ImageView imageWelcome;
    /**
     * Replaces the "cache" segment of the cache path in getDiskCacheDir.
     */
    private String SUMMER_PATH = "preview_android/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.summer_welcome);
        imageWelcome = (ImageView)findViewById(R.id.summer_welcome_img);
        permissionsChecker = new SummerPermissionsChecker(getApplicationContext());

        // 动态获取res目录下的图片
        int launch = getResources().getIdentifier("launch", "drawable", getPackageName());
        // getIdentifier returns 0 when no drawable named "launch" exists, so the layout's own
        // image is kept in that case.
        if (launch > 0)
            imageWelcome.setImageResource(launch);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 缺少权限时, 进入权限配置界面
        if (permissionsChecker.lacksPermissions(permissions)) {
             // While permissions are missing, each resume re-launches the permission screen.
             SummerPermissionsActivity.startActivityForResult(this, PERMISSIONS_REQUEST_CODE, permissions);
        }else {
            start2HappySummerActivity();
        }
    }

    private void start2HappySummerActivity() {
        // 根据meta-data 动态设置数据变量
        setDebugIsAbled();
        //初始化apm
        initApm();
        startActivity(new Intent(this, StartSummerActivity.class));
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void initApm() {
        // APM starts only when crash reporting was enabled, e.g. by the "showCrashLog" meta-data
        // set to "true".
        if (YYSApplication.isCrashException()) {
            ApmService.getInstance(this).init(getApplication());
        }
    }


    /**
     * Creates the target directory if needed and unzips only when it exists afterwards, so a
     * failed mkdir skips the unzip silently.
     */
    private void debugExe () {
        File cacheDir = getDiskCacheDir(this);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        if (cacheDir.exists()) upZip(cacheDir);
    }


    /**
     * 解压文件
     * @param targetDir 目标文件
     */
    private void upZip(File targetDir) {
        // 获取到文件路径
        String destinationPath   = targetDir.getAbsolutePath();
        // For targetDir "/x", wwwPath is "/x/www/" and the existence check below looks at
        // "/x/www//www".
        String wwwPath   = targetDir.getAbsolutePath() + "/www/";
        StringBuilder sb = new StringBuilder();
        try {
            Intent summerActivityIntent = new Intent(this, StartSummerActivity.class);
            File wwwFile = new File(wwwPath + "/www");
            // 判断文件是否存在 存在直接跳转 否则解压
            if (wwwFile.exists()) {
                // Existing content is reused as is; nothing is re-extracted, so stale files stay
                // until the folder is removed.
                summerActivityIntent.putExtra(DEBUG_PATH,wwwPath);
                startActivity(summerActivityIntent);
                finish(); // 关闭本页面
            }else {
                // The archive password is read by reflection from a public static field, so a
                // missing class or field ends in one of the catch blocks below.
                Class aClass = Class.forName("com.draveto.summer.security.SummerSecretKey");
                Field field = aClass.getField("APPLICATION_ZIP");
                String applicationPassword = (String) field.get(null);
                // 获取到文件路径
                File pathFile = AppHelper.copyAssetsFile(this, PUBLIC_RES_PATH, targetDir);
                CompressUtil.unzip(pathFile.getAbsoluteFile(),
                        destinationPath, applicationPassword);
                File publicFile = new File( destinationPath +"/www.zip");
                if (publicFile.exists()) publicFile.delete();
                summerActivityIntent.putExtra(DEBUG_PATH,wwwPath);
                startActivity(summerActivityIntent);
                finish(); // 关闭本页面
            }
        } catch (FileNotFoundException e) {
            sb.append("没有找到文件 ----"+e.getMessage());
            finish();
            ToastUtils.showLong(this, sb.toString());
            finish();
        } catch (ZipException e) {
            sb.append("解压失败 ----"+e.getMessage());
            finish();
            ToastUtils.showLong(this, sb.toString());
            finish();
        } catch (IOException e){
            sb.append("IO 异常 ----"+e.getMessage());
            finish();
            ToastUtils.showLong(this, sb.toString());
            finish();
        } catch (ClassNotFoundException e) {
            sb.append("解压密码 异常 ----"+e.getMessage());
            ToastUtils.showLong(this, sb.toString());
            finish();
        } catch (NoSuchFieldException e) {
            sb.append("解压密码 异常 ----"+e.getMessage());
            ToastUtils.showLong(this, sb.toString());
            finish();
        } catch (IllegalAccessException e) {
            sb.append("解压密码 异常 ----"+e.getMessage());
            ToastUtils.showLong(this, sb.toString());
            finish();
        }
    }

    public void setDebugIsAbled () {

        String value =  FileUtils.getMetaDataValue(getApplicationContext(),
                "webContentsDebuggingEnabled");
        // Only the exact string "false" turns debugging off; any other value leaves the
        // application default unchanged.
        if (value.equals("false")) YYSApplication.setDebugIsAbled(false);

        String showCrashLog =  FileUtils.getMetaDataValue(getApplicationContext(),
                "showCrashLog");
        // Only the exact string "true" enables crash reporting; otherwise the existing flag is
        // kept.
        if (showCrashLog.equals("true")) YYSApplication.setCrashException(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拒绝时, 关闭页面, 缺少主要权限, 无法运行
        if (requestCode == PERMISSIONS_REQUEST_CODE && resultCode == 1 )  {
            ToastUtils.showLong(this,"缺少必要权限！");
            finish();
        }else {
            start2HappySummerActivity();
        }
    }


    private boolean getWindsMangger(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Returns false after sending the user to system settings when permissions are still
            // missing, and true otherwise or below Android M.
            if (permissionsChecker.lacksPermissions(permissions)) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return false;
            }else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Get a usable cache directory (external if available, internal otherwise).
     *
     * @param context The context to use
     * @return The cache dir
     */
    private File getDiskCacheDir(Context context)  {
        final String cachePath;
        // External cache is used when storage is mounted or built in; removable and unmounted
        // storage falls back to internal cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // String.replace swaps every "cache" occurrence, e.g. ".../Android/data/pkg/cache" becomes
        // ".../Android/data/pkg/preview_android/".
        return new File(cachePath.replace("cache", SUMMER_PATH));
    }
}
