/*
 * Builds launch URLs by filling placeholder tokens from the logged-in user, and launches an
 * external NC app with server and login extras. buildUrl runs three passes in a fixed order:
 * injectToken substitutes an encrypted login-system token, replaceMaUrl substitutes the encoded MA
 * address, then the keys from getPlaceholderKeys are paired by index with the values from
 * getPlaceholderValues. The first two passes read the stored user through LoginSPManager, while
 * the last uses the userInfo argument. openNcApp parses the server address and target component
 * from AppUrlData and hands them to startNcApp, which falls back to a download page when launching
 * fails. Outcomes reach the optional StringTaskListener through onResult3, with code -1 marking
 * failure.
 */
package com.selrivo.youpu.app.b;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.selrivo.youpu.R;
import com.selrivo.youpu.app.StringTaskListener;
import com.selrivo.youpu.manager.LoginSPManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.AESUtil;
import com.galnovex.chaoke.base.esn.util.DesEncrypt;
import com.galnovex.chaoke.base.esn.util.StringUtils;
import com.galnovex.chaoke.base.esn.util.ToastUtil;
import com.galnovex.chaoke.base.esn.vo.NCUserInfo;
import com.galnovex.chaoke.base.esn.vo.serialize.AppUrlData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public class AppUrlLauncher {
    /**
     * Returns null when url is null. A failure inside any pass keeps the URL as that pass received
     * it rather than aborting. Because each substituted value is URL-encoded, a '#' in user data
     * becomes %23 and cannot be mistaken for a later placeholder.
     */
    public static String buildUrl(NCUserInfo userInfo, String url) {
        String tokenUrl = injectToken(url);
        String result = replaceMaUrl(tokenUrl);
        ArrayList<String> placeholderKeys = getPlaceholderKeys();
        ArrayList<String> placeholderValues = getPlaceholderValues(userInfo);
        if (result != null) {
            try {
                int i = 0;
                // The loop stops at the shorter list, so a null userInfo (empty value list) leaves
                // every #MA_ placeholder in place; a null or empty value replaces its key with an
                // empty string.
                while (i < placeholderValues.size() && i < placeholderKeys.size()) {
                    result = result.replace(placeholderKeys.get(i), TextUtils.isEmpty(placeholderValues.get(i)) ? "" : URLEncoder.encode(placeholderValues.get(i), "UTF-8"));
                    i++;
                }
            } catch (Exception e) {
                // The exception ends the loop, so keys after the failing one stay unreplaced while
                // replacements already made are kept.
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Substitutes one value from the login-system JSON in the stored user's extra data for
     * #MA_QYJTOKEN. Without stored user info or extra data, or when the JSON cannot be parsed, the
     * URL comes back unchanged.
     */
    private static String injectToken(String url) {
        String result = url;
        try {
            if (!(LoginSPManager.getInstance().getNcUserInfo() == null || LoginSPManager.getInstance().getNcUserInfo().getExtra() == null)) {
                JSONObject loginSysInfo = new JSONObject(LoginSPManager.getInstance().getNcUserInfo().getExtra().getLoginsysinfo());
                Iterator keys = loginSysInfo.keys();
                // Stays empty when the JSON object has no keys, in which case an encrypted empty
                // string is substituted.
                Object value = "";
                // Prefer the "OA" entry, otherwise the last one
                while (keys.hasNext()) {
                    String key = keys.next().toString();
                    value = loginSysInfo.get(key);
                    if (key.equals("OA")) {
                        break;
                    }
                }
                // toString turns any JSON value type, such as a number, into text before
                // encryption.
                result = encodeTokenInto(result, value.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * DES-encrypts the token's UTF-8 bytes, Base64-encodes the ciphertext, then URL-encodes it,
     * since Base64 output can contain '+', '/' and '=' which carry meaning in a URL. If encryption
     * fails the plain token is substituted; if only URL encoding fails the unescaped Base64 text
     * is used.
     */
    private static String encodeTokenInto(String url, String token) {
        String encoded;
        try {
            encoded = new String(Base64.encodeBase64(DesEncrypt.getInstance("<TOKEN_DES_KEY>").encode(token.getBytes("UTF-8"))), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return url.replace("#MA_QYJTOKEN", token);
        }
        try {
            token = URLEncoder.encode(encoded, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            token = encoded;
        }
        return url.replace("#MA_QYJTOKEN", token);
    }

    /**
     * Replaces every #MA_URL with the URL-encoded MA address from the stored user's extra data. A
     * missing user or extra data, or a failure while encoding, leaves the URL untouched.
     */
    private static String replaceMaUrl(String url) {
        NCUserInfo ncUserInfo = LoginSPManager.getInstance().getNcUserInfo();
        if (ncUserInfo == null || ncUserInfo.getExtra() == null) {
            return url;
        }
        String result = url;
        if (result != null && result.contains("#MA_URL")) {
            try {
                result = result.replace("#MA_URL", URLEncoder.encode(ncUserInfo.getExtra().getMaurl(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        return result;
    }

    /**
     * Order is the contract: index i here pairs with index i of getPlaceholderValues, e.g.
     * #MA_UCODE (index 2) takes the account and #MA_UPWD (index 8) the encrypted password. No key
     * is a prefix of another, so replacing one never damages a longer key.
     */
    public static ArrayList<String> getPlaceholderKeys() {
        ArrayList<String> keys = new ArrayList();
        keys.add("#MA_USERID");
        keys.add("#MA_DEVICEID");
        keys.add("#MA_UCODE");
        keys.add("#MA_USERNAME");
        keys.add("#MA_COMPANYID");
        keys.add("#MA_COMPANYNAME");
        keys.add("#MA_APPID");
        keys.add("#MA_ENTERPRISECODE");
        keys.add("#MA_UPWD");
        keys.add("#MA_UTOKEN");
        keys.add("#MA_DOMAIN");
        return keys;
    }

    /**
     * Returns an empty list for a null user, otherwise one value per key in the same order. The
     * device-id slot gets a fresh random UUID on each call, so it differs between built URLs.
     */
    public static ArrayList<String> getPlaceholderValues(NCUserInfo userInfo) {
        ArrayList<String> values = new ArrayList();
        if (userInfo != null) {
            values.add(userInfo.getUserid());
            values.add(String.valueOf(UUID.randomUUID()));
            values.add(userInfo.getAccount());
            values.add(userInfo.getUsername());
            values.add("acmesoft");
            values.add("acmesoft");
            values.add("<APP_ID>");
            // The domain fills both the #MA_ENTERPRISECODE slot here and the #MA_DOMAIN slot at
            // the end.
            values.add(userInfo.getDomain());
            // The stored password is AES-decoded with the user's key, then DES-encrypted and
            // Base64-encoded the same way as the login token.
            String password = AESUtil.aesDecode(userInfo.AES_KEY, userInfo.getPassword());
            try {
                values.add(new String(Base64.encodeBase64(DesEncrypt.getInstance("<PASSWORD_DES_KEY>").encode(password.getBytes("UTF-8"))), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                // Adding an empty string instead of skipping keeps the service token and domain at
                // indexes 9 and 10, matching their keys.
                values.add("");
            }
            values.add(userInfo.getService_token());
            values.add(userInfo.getDomain());
        }
        return values;
    }

    public static boolean openNcApp(NCUserInfo userInfo, AppUrlData appUrlData, Context context, StringTaskListener stringTaskListener) {
        // Only entries that carry an MA URL and whose system is exactly "NC" are handled here.
        if (StringUtils.isNullOrEmpty(appUrlData.getMaUrl()) || StringUtils.isNullOrEmpty(appUrlData.getSystem()) || !appUrlData.getSystem().equals("NC")) {
            return false;
        }
        try {
            String[] split = appUrlData.getMaUrl().split(":");
            String serverIp = split[0];
            // A missing or non-numeric port throws, and the outer catch reports it to the listener
            // with code -1.
            int parseInt = Integer.parseInt(split[1]);
            // The app URL is package or package:activity: "com.example.nc" launches the package's
            // default activity, while "com.example.nc:com.example.nc.Main" targets that class.
            split = appUrlData.getUrl().split(":");
            if (userInfo == null) {
                ToastUtil.showShortToast(context, context.getResources().getString(R.string.no_permisson_open_app));
                if (stringTaskListener != null) {
                    stringTaskListener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "您没有查看此应用的权限");
                }
                return true;
            }
            String account = userInfo.getAccount();
            String password = AESUtil.aesDecode(userInfo.AES_KEY, userInfo.getPassword());
            if (StringUtils.isNullOrEmpty(account) || StringUtils.isNullOrEmpty(password)) {
                ToastUtil.showShortToast(context, context.getResources().getString(R.string.no_permisson_open_app));
                if (stringTaskListener != null) {
                    stringTaskListener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "您没有查看此应用的权限");
                }
                return true;
            } else if (split.length == 1) {
                startNcApp(split[0], "", serverIp, parseInt, account, password, appUrlData.getAndroidDownloadUrl(), context, stringTaskListener);
                return false;
            } else if (split.length == 2) {
                startNcApp(split[0], split[1], serverIp, parseInt, account, password, appUrlData.getAndroidDownloadUrl(), context, stringTaskListener);
                return false;
            } else {
                // Three or more colon-separated parts cannot be mapped to a component, so the
                // listener and a toast report a parameter error.
                if (stringTaskListener != null) {
                    stringTaskListener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "NC跳转参数异常");
                }
                ToastUtil.showShortToast(context, context.getResources().getString(R.string.nc_parameters_exception));
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (stringTaskListener != null) {
                stringTaskListener.onResult3(new MAsyncTask.TaskMessage(-1, null), null, "打开NC应用异常 " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Starts the target in a new task, passing server address, port and login credentials as
     * extras. With an empty class name it uses the package's launch intent, which is null when the
     * package is not installed, so the resulting exception routes to the catch; an explicit class
     * that cannot be resolved also throws there. The finally block reports once, with 0 after a
     * launch or download fallback and -1 when no download URL exists.
     */
    private static void startNcApp(String packageName, String className, String serverIp, int port, String loginName, String loginPass, String downloadUrl, Context context, StringTaskListener stringTaskListener) {
        int resultCode = 0;
        try {
            if (StringUtils.isNullOrEmpty(className)) {
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(packageName);
                // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context passed in is not
                // an Activity.
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntentForPackage.putExtra("serverIp", serverIp);
                launchIntentForPackage.putExtra("serverPort", port);
                launchIntentForPackage.putExtra("loginName", loginName);
                launchIntentForPackage.putExtra("loginPass", loginPass);
                context.startActivity(launchIntentForPackage);
            } else {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName(packageName, className);
                intent.putExtra("serverIp", serverIp);
                intent.putExtra("serverPort", port);
                intent.putExtra("loginName", loginName);
                intent.putExtra("loginPass", loginPass);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // App not installed: open the download page instead
            if (!TextUtils.isEmpty(downloadUrl)) {
                Intent downloadIntent = new Intent("android.intent.action.VIEW", Uri.parse(downloadUrl));
                downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(downloadIntent);
            } else {
                resultCode = -1;
            }
        } finally {
            if (stringTaskListener != null) {
                stringTaskListener.onResult3(new MAsyncTask.TaskMessage(resultCode, null), null, "");
            }
        }
    }
}
