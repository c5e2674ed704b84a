package com.galnovex.chaoke.base.esn.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用工具：输入法、尺寸换算、资源读取、格式校验、设备信息等
 */
public class Util {

    private static final String PREF_NAME = "esn_util";
    private static final String KEY_APP_CREATE_TIME = "app_create_time";
    private static final String KEY_APP_FIRST_INSTALL = "app_first_install";
    private static final String PACKET_PREF_NAME = "packet";

    private static final String URL_REGEX = "((http|https|ftp)://|www\\.)[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-.,@?^=%&:/~+#!]*[\\w\\-@?^=%&/~+#])?";

    private static long lastClickTime;

    /* ---------------- 输入法 ---------------- */

    public static void hideInputMethod(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideInputMethod(activity, view);
    }

    public static void hideInputMethod(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showInputMethod(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void openInputMethod(final View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 200);
    }

    /* ---------------- 尺寸 ---------------- */

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getMWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    public static int getMHeight(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /* ---------------- 资源 ---------------- */

    public static int getMColor(Resources resources, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return resources.getColor(colorId, null);
        }
        return resources.getColor(colorId);
    }

    public static Drawable getMDrawable(Resources resources, int drawableId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return resources.getDrawable(drawableId, null);
        }
        return resources.getDrawable(drawableId);
    }

    public static void setMBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setMBackground(View view, Resources resources, int drawableId) {
        view.setBackground(getMDrawable(resources, drawableId));
    }

    public static void setMAlpha(ImageView imageView, int alpha) {
        imageView.setImageAlpha(alpha);
    }

    public static void setDrawableLeft(Context context, TextView textView, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /* ---------------- 列表高度 ---------------- */

    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public static void setListViewHeightBasedOnChildren(GridView gridView, int numColumns) {
        setGridViewHeightBasedOnChildren(gridView, numColumns);
    }

    /**
     * 各项高度相同时，只量第一项
     */
    public static void setLVHeightWithCommonChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        int itemHeight = 0;
        if (count > 0) {
            View item = adapter.getView(0, null, listView);
            item.measure(0, 0);
            itemHeight = item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = itemHeight * count + listView.getDividerHeight() * Math.max(0, count - 1);
        listView.setLayoutParams(params);
    }

    public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i += numColumns) {
            View item = adapter.getView(i, null, gridView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight() + gridView.getVerticalSpacing();
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

    public static void scrollToBottom(final ScrollView scrollView, final View inner) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (scrollView == null || inner == null) {
                    return;
                }
                int offset = inner.getMeasuredHeight() - scrollView.getHeight();
                scrollView.scrollTo(0, Math.max(0, offset));
            }
        });
    }

    /* ---------------- 文本 ---------------- */

    /**
     * 搜索关键字高亮显示
     */
    public static void setSearchStr(Context context, TextView textView, String text, String searchStr) {
        if (text == null) {
            textView.setText("");
            return;
        }
        if (TextUtils.isEmpty(searchStr)) {
            textView.setText(text);
            return;
        }
        textView.setText(setGreenTitle(text, searchStr, 0xFF1E90FF));
    }

    public static SpannableString setGreenTitle(String text, String keyword, int color) {
        if (text == null) {
            text = "";
        }
        SpannableString ss = new SpannableString(text);
        if (TextUtils.isEmpty(keyword)) {
            return ss;
        }
        String lower = text.toLowerCase(Locale.getDefault());
        String key = keyword.toLowerCase(Locale.getDefault());
        int start = lower.indexOf(key);
        while (start >= 0) {
            ss.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lower.indexOf(key, start + key.length());
        }
        return ss;
    }

    public static String htmlToText(String html) {
        if (html == null) {
            return "";
        }
        return Html.fromHtml(html).toString();
    }

    public static String avatarsToString(String[] avatars) {
        if (avatars == null) {
            return "";
        }
        return TextUtils.join(",", avatars);
    }

    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.getDefault(), "%.1fw", count / 10000f);
    }

    /**
     * 金额保留两位小数
     */
    public static String formatAmount(float amount) {
        return new java.text.DecimalFormat("0.00").format(amount);
    }

    public static String converseCount(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    public static int parseIntValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String createFileName(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /**
     * 中文按两个字符计
     */
    public static int getZH_CN_UnicodeCount(String text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        for (char c : text.toCharArray()) {
            count += (c >= 0x4e00 && c <= 0x9fa5) ? 2 : 1;
        }
        return count;
    }

    /* ---------------- 校验 ---------------- */

    public static boolean isMobileNum(String mobile) {
        return mobile != null && mobile.matches("^1\\d{10}$");
    }

    public static boolean isTelNum(String tel) {
        return tel != null && tel.matches("^(\\d{3,4}-?)?\\d{7,8}(-\\d{1,6})?$");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("^[\\w.+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$");
    }

    public static boolean isValidEmail(String email) {
        return isEmail(email);
    }

    public static boolean isNumber(String str) {
        return str != null && str.matches("\\d+");
    }

    public static boolean isChineseOrCharacter(String str) {
        return str != null && str.matches("^[\\u4e00-\\u9fa5a-zA-Z]+$");
    }

    public static Matcher isContaintUrl(String text) {
        return Pattern.compile(URL_REGEX, Pattern.CASE_INSENSITIVE).matcher(text == null ? "" : text);
    }

    public static boolean isAvaliableUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * 未设置头像：地址为空，或是服务器的默认头像图片（文件名含 default）
     */
    public static boolean isDefaultAvatar(String avatar) {
        return TextUtils.isEmpty(avatar) || avatar.toLowerCase(Locale.ROOT).contains("default");
    }

    /**
     * 未设置群头像：地址为空，或是默认群头像图片（文件名含 default）
     */
    public static boolean isDefaultGroupAvatar(String avatar) {
        return isDefaultAvatar(avatar);
    }

    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }

    public static Map<String, String> URLRequest(String url) {
        Map<String, String> map = new HashMap<>();
        if (url == null) {
            return map;
        }
        int index = url.indexOf("?");
        if (index < 0) {
            return map;
        }
        String query = url.substring(index + 1);
        int hash = query.indexOf("#");
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf("=");
            if (eq > 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            } else if (pair.length() > 0) {
                map.put(pair, "");
            }
        }
        return map;
    }

    /* ---------------- 时间 ---------------- */

    public static String convertMilliSecondToMinute2(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime3(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    public static String getFeedCreatedTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String getAlertTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String getTalkCreatedTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String getTalkRecordInfoCreatedTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String getTalkGroupTime(long day) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(day));
    }

    /**
     * 当天 0 点的时间戳
     */
    public static long getTalkDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 通话时长 hh:mm:ss
     */
    public static String getTalkTime(long millis) {
        long seconds = millis / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    public static String getExpiredDay(int leftDay) {
        return String.valueOf(Math.abs(leftDay));
    }

    /**
     * 星座序号：0 水瓶 1 双鱼 2 白羊 ... 11 摩羯
     */
    public static int date2Zodiac(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int month = c.get(Calendar.MONTH); // 0-11
        int day = c.get(Calendar.DAY_OF_MONTH);
        int[] edgeDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        // 该月 edgeDay 之前属于上一个星座
        int index = day < edgeDays[month] ? month - 1 : month;
        return (index + 12) % 12;
    }

    /* ---------------- 应用与设备 ---------------- */

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = Build.SERIAL + Build.MODEL;
        }
        return md5(androidId);
    }

    /**
     * Android P 以上拿不到序列号，用 ANDROID_ID 生成唯一编号
     */
    public static String getU8UniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5((androidId == null ? "" : androidId) + Build.BRAND + Build.MODEL);
    }

    private static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return str;
        }
    }

    public static int getMusicLength(Context context, String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            return player.getDuration();
        } catch (Exception e) {
            return 0;
        } finally {
            player.release();
        }
    }

    public static void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) ContextUtils.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static File getCacheDir(Context context, String type) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(type);
        }
        if (dir == null) {
            dir = new File(context.getCacheDir(), type);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTopActivity(Context context, String className) {
        Activity top = ActivityLifecycleUtils.getTopActivity();
        return top != null && top.getClass().getName().equals(className);
    }

    public static Fragment getTopFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    public static Bitmap shotActivity(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWXAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static List<ApplicationInfo> getInstalledAppList() {
        List<ApplicationInfo> list = ContextUtils.getContext().getPackageManager().getInstalledApplications(0);
        return list == null ? new ArrayList<ApplicationInfo>() : list;
    }

    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase(Locale.ROOT).contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || "google_sdk".equals(Build.PRODUCT);
    }

    /**
     * 是否正在通话
     */
    public static boolean phoneIsInUse() {
        TelephonyManager tm = (TelephonyManager) ContextUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return false;
        }
    }

    public static Field getDeclaredField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public static Method getDeclaredMethod(Object object, String name, Class<?>... parameterTypes) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }

    /* ---------------- 本地记录 ---------------- */

    /**
     * 记录应用第一次创建的时间；已有记录说明不是第一次安装后的首次启动
     */
    public static void setAppCreateTime() {
        SharedPreferences sp = ContextUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (sp.getLong(KEY_APP_CREATE_TIME, 0) == 0) {
            sp.edit().putLong(KEY_APP_CREATE_TIME, System.currentTimeMillis()).apply();
        } else {
            sp.edit().putBoolean(KEY_APP_FIRST_INSTALL, false).apply();
        }
    }

    public static boolean getAppIsFirstInstall() {
        SharedPreferences sp = ContextUtils.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_APP_FIRST_INSTALL, true);
    }

    public static void clearPacketPreference(Context context) {
        context.getSharedPreferences(PACKET_PREF_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
