/*
 * Static helpers for Android UI and device queries: screen size, status bar height, dp-to-pixel
 * conversion, network state, toasts, activity launch, text trimming, number formatting, URL checks
 * and a short avatar label built from a name. The methods do not share state; several cast their
 * Context to Activity, so callers must pass an Activity there or get a ClassCastException.
 * checkEditTextNotNull is the only instance method and reports through the static showLongToast.
 */
package com.selrivo.youpu.library.utilties;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class UtlsTools {
    private static String TAG = "UtlsTools";

    /**
     * 获取屏幕高度
     *
     * @return 屏幕高度（PX）
     */
    public static int gethigh(Context activity) {
        // Reads the default display's metrics through the activity's window manager.
        Activity act = (Activity) activity;
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels; // 高度（PX）
        return screenHeight;
    }

    /**
     * 获取屏幕宽度
     *
     * @return 屏幕宽度（PX）
     */
    public static int getwidth(Context activity) {
        Activity act = (Activity) activity;
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;        //宽度（PX）
        return screenWidth;
    }

    // 获取状态栏高度
    public static int getStatusHeight(Context context) {
        int statusHeight;
        Rect localRect = new Rect();
        ((Activity) context).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(localRect);
        // The top of the visible window frame equals the status bar height when the window is laid
        // out below the bar; a value of 0 triggers the fallback.
        statusHeight = localRect.top;
        if (0 == statusHeight) {
            Class<?> localClass;
            try {
                // The fallback reads the framework's internal status_bar_height dimension id by
                // reflection and resolves it to pixels; on any failure the result stays 0.
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int statusBarHeightId = Integer.parseInt(localClass
                        .getField("status_bar_height").get(localObject)
                        .toString());
                statusHeight = context.getResources().getDimensionPixelSize(statusBarHeightId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }


    public boolean checkEditTextNotNull(Context context, EditText text, String errorMsg) {
        String value = "" + text.getText();
        // Empty input shows errorMsg as a long toast and returns false.
        if (!TextUtils.isEmpty(value)) {
            return true;
        }
        showLongToast(context, errorMsg);
        return false;
    }


    public static float getDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    public static float getDensity(Context activity) {
        return activity.getResources().getDisplayMetrics().density;
    }

    /**
     * 跟据手机分辨率将dp转化为px
     */
    public static int px2dip(Activity act, float dp) {
        // Despite the name, converts dp to pixels: dp times density plus 0.5 rounds to the nearest
        // pixel for positive values; e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * getDensity(act) + 0.5f);
    }

    public static int px2dip(Context act, float dp) {
        return (int) (dp * getDensity(act) + 0.5f);
    }

    /**
     * 检查移动网络是否未连接
     *
     * @return true 表示移动网络未连接
     */
    @SuppressLint("MissingPermission")
    public static boolean Allow2G3GLoad(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo.State gprs = null;
        NetworkInfo info = cManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (info != null) {
            gprs = cManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
                    .getState();
        }
        // Returns true whenever mobile data is not CONNECTED, including when the device reports no
        // mobile network, which leaves gprs null.
        return (android.net.NetworkInfo.State.CONNECTED == gprs) ? false : true;
    }

    /**
     * 判断wifi连接状态
     *
     * @return true 表示wifi已连接 false 表示wifi未连接
     */
    @SuppressLint("MissingPermission")
    public static boolean isWifiActive(Context ctx) {
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] infos = connectivity.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    // Networks are matched by the type name "WIFI"; the first connected one
                    // returns true.
                    if (infos[i].getTypeName().equals("WIFI")
                            && infos[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    public static void IntentToActivity(Context mContext, Class mClass) {
        Intent intent = new Intent(mContext, mClass);
        mContext.startActivity(intent);
    }


    public static void showLongToast(Context mContext, CharSequence msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showShortToast(Context mContext, CharSequence msg) {
        Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static float intToFloat(float a, float b, int scale) {
        // Divides in float, then rounds half up to scale decimals; e.g. 1 / 3 at scale 2 gives
        // 0.33. A zero b yields an infinite quotient, which BigDecimal rejects with
        // NumberFormatException.
        return new BigDecimal(a / b).setScale(scale, BigDecimal.ROUND_HALF_UP)
                .floatValue();
    }


    public static String editTrim(EditText edit) {
        String value = edit.getText() + "";
        return value.trim();
    }

    public static String textTrim(TextView edit) {
        String value = edit.getText() + "";
        return value.trim();
    }


    public static String getKilometers(Integer meter) {
        // Above 1000 m the pattern "###.00" is used, e.g. 1500 gives "1.50km"; up to 1000 the
        // pattern "0.00" keeps a leading zero, e.g. 500 gives "0.50km". A null meter throws on
        // unboxing.
        if (meter > 1000) {
            return new DecimalFormat("###.00").format(meter / 1000.00) + "km";
        } else {
            return new DecimalFormat("0.00").format(meter / 1000.00) + "km";
        }
    }

    /**
     * 判断是否为http链接形式
     *
     * @param url 要检测的字符串
     */
    public static boolean isUrl(String url) {
        //空验证
        if (TextUtils.isEmpty(url))
            return false;
        //匹配验证
        if (!Patterns.WEB_URL.matcher(url).matches())
            return false;
        // The whole string must match Patterns.WEB_URL; null or empty input returns false.
        return true;
    }

    /**
     * 获取头像前缀名称
     *
     * @param englishName 英文名称
     * @param chineseName 中文名称
     */
    public static String getPreText(String englishName, String chineseName) {
        // A non-empty English name takes priority; otherwise the Chinese name is cut before its
        // first "@" and reduced to its last four characters, e.g. "zhangsan@corp" gives "gsan".
        // Both empty returns "", and any exception returns englishName.
        String preText="";
        try{
            if (!TextUtils.isEmpty(englishName)) {
                preText=getLastFourSubString(englishName);
                return preText;
            } else if (!TextUtils.isEmpty(chineseName)) {
                String prefix = chineseName;
                int length=chineseName.indexOf("@");
                // indexOf gives -1 when there is no "@" and 0 when the name starts with one; both
                // keep the whole name.
                if (length > 0) {
                    prefix = chineseName.substring(0, length);
                    preText=getLastFourSubString(prefix);
                    return preText;
                } else {
                    preText=getLastFourSubString(prefix);
                    return preText;
                }
            }
        }catch (Exception e){
            return englishName;
        }
        return preText;
    }

    /**
     * 获取截取头部名称的后四位
     *
     * @param str 原名称
     * @return 后四位名称
     */
    public static String getLastFourSubString(String str) {
        if (!TextUtils.isEmpty(str) && str.length() > 4) {
            // Null, empty or strings of up to four characters pass through unchanged; "abcdef"
            // becomes "cdef".
            str = str.substring(str.length() - 4, str.length());
        }
        return str;
    }

}
