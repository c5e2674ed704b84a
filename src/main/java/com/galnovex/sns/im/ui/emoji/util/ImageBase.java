package com.galnovex.sns.im.ui.emoji.util;

import java.util.Locale;

/**
 * 表情图片地址的来源：网络、本地文件或 drawable 资源名，地址形如 "drawable://im_icon_emoji"
 */
public class ImageBase {

    public enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), DRAWABLE("drawable"), UNKNOWN("");

        private final String scheme;
        private final String uriPrefix;

        Scheme(String scheme) {
            this.scheme = scheme;
            uriPrefix = scheme + "://";
        }

        /**
         * 取地址的来源，没有可识别前缀时为 UNKNOWN
         */
        public static Scheme ofUri(String uri) {
            if (uri != null) {
                for (Scheme s : values()) {
                    if (s != UNKNOWN && s.belongsTo(uri)) {
                        return s;
                    }
                }
            }
            return UNKNOWN;
        }

        private boolean belongsTo(String uri) {
            return uri.toLowerCase(Locale.US).startsWith(uriPrefix);
        }

        /**
         * 已带有 http(s):// 的网络地址原样返回
         */
        public String toUri(String path) {
            if ((this == HTTP || this == HTTPS) && path != null && ofUri(path) != UNKNOWN) {
                return path;
            }
            return uriPrefix + path;
        }

        public String crop(String uri) {
            return uri.substring(uriPrefix.length());
        }
    }
}
