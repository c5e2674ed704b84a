package com.galnovex.chaoke.base.esn.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串工具（IM 地址 name@server/resource 的解析等）
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static String substring(String str, int start, int end) {
        if (str == null) {
            return null;
        }
        start = Math.max(0, start);
        end = Math.min(str.length(), end);
        return start >= end ? "" : str.substring(start, end);
    }

    public static String utf8Encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /** name@server/resource 中的 name */
    public static String parseName(String address) {
        if (address == null) {
            return null;
        }
        int atIndex = address.lastIndexOf("@");
        return atIndex <= 0 ? "" : address.substring(0, atIndex);
    }

    /** name@server/resource 中的 server */
    public static String parseServer(String address) {
        if (address == null) {
            return null;
        }
        int atIndex = address.lastIndexOf("@");
        if (atIndex + 1 > address.length()) {
            return "";
        }
        int slashIndex = address.indexOf("/");
        if (slashIndex > 0 && slashIndex > atIndex) {
            return address.substring(atIndex + 1, slashIndex);
        }
        return address.substring(atIndex + 1);
    }

    /** name@server/resource 中的 resource */
    public static String parseResource(String address) {
        if (address == null) {
            return null;
        }
        int slashIndex = address.indexOf("/");
        if (slashIndex + 1 > address.length() || slashIndex < 0) {
            return "";
        }
        return address.substring(slashIndex + 1);
    }

    /** 去掉 resource 部分 */
    public static String parseBareAddress(String address) {
        if (address == null) {
            return null;
        }
        int slashIndex = address.indexOf("/");
        if (slashIndex < 0) {
            return address;
        }
        return slashIndex == 0 ? "" : address.substring(0, slashIndex);
    }

    /** 去掉 server 与 resource，只留 name；无 @ 时去掉 resource */
    public static String parseBareName(String address) {
        if (address == null) {
            return null;
        }
        String bare = parseBareAddress(address);
        int atIndex = bare.lastIndexOf("@");
        return atIndex < 0 ? bare : bare.substring(0, atIndex);
    }
}
