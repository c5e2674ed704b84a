package com.galnovex.chaoke.base.esn.util;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名：参数按名排序后追加时间戳 t 与签名 k（KT）
 */
public class EncryptUtil {

    public static final String KEY_TIME = "t";
    public static final String KEY_SIGN = "k";

    private static final String SIGN_SALT = "esn";
    private static final byte[] FILE_KEY = "esn_image_key".getBytes();

    /**
     * 按参数名排序，追加 t（秒）与 k = md5(排序后的 name=value&... + t + salt)
     */
    public static Map<String, String> sortTreeMapWithKT(Map<String, String> params) {
        TreeMap<String, String> sorted = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && !KEY_TIME.equals(entry.getKey()) && !KEY_SIGN.equals(entry.getKey())) {
                    sorted.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        sorted.put(KEY_SIGN, sign(sorted, time));
        sorted.put(KEY_TIME, time);
        return sorted;
    }

    private static String sign(Map<String, String> sorted, String time) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        sb.append(time).append(SIGN_SALT);
        return MD5Util.getMD5Str(sb.toString());
    }

    /**
     * 给 url 的查询参数加上 t 与 k；encode 为 true 时参数值做 URL 编码
     */
    public static String sortUrlWithKT(String url, boolean encode) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        int q = url.indexOf('?');
        String base = q < 0 ? url : url.substring(0, q);
        Map<String, String> params = sortTreeMapWithKT(getParams(url));
        StringBuilder sb = new StringBuilder(base).append("?");
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!first) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(encode ? Uri.encode(entry.getValue()) : entry.getValue());
            first = false;
        }
        return sb.append(fragment).toString();
    }

    /**
     * url 查询参数（已解码）
     */
    public static Map<String, String> getParams(String url) {
        Map<String, String> map = new TreeMap<>();
        if (url == null) {
            return map;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return map;
        }
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(Uri.decode(key), Uri.decode(value));
        }
        return map;
    }

    /**
     * 短信验证码请求的校验串 es，与 es_time 成对发送
     */
    public static String getMsgCodeEncry(String timeStamp) {
        return MD5Util.getMD5Str(timeStamp + SIGN_SALT);
    }

    /**
     * 扫码跳转时的序列号：设备标识与时间的摘要
     */
    public static String getSn() {
        String deviceId = Util.getDeviceId(ContextUtils.getContext());
        return MD5Util.getMD5Str(deviceId + System.currentTimeMillis());
    }

    /**
     * 解密本地加密的图片文件（逐字节与密钥异或）
     */
    public static boolean decrypt(String srcPath, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(new File(srcPath));
            out = new FileOutputStream(new File(destPath));
            byte[] buffer = new byte[8192];
            long pos = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                for (int i = 0; i < len; i++) {
                    buffer[i] = (byte) (buffer[i] ^ FILE_KEY[(int) ((pos + i) % FILE_KEY.length)]);
                }
                pos += len;
                out.write(buffer, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
    }
}
