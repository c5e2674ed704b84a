package com.galnovex.chaoke.base.esn.util;

import android.text.Html;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 抓取网页，取标题、摘要和第一张图，用于分享卡片。需在子线程调用。
 */
public class UrlDocmentParseUtils {

    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern META = Pattern.compile("<meta\\s+[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern IMG = Pattern.compile("<img\\s+[^>]*src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * 解析失败返回 null
     */
    public static ShareModle parse(String url) {
        String html = fetch(url);
        if (html == null) {
            return null;
        }
        ShareModle model = new ShareModle();
        Matcher title = TITLE.matcher(html);
        if (title.find()) {
            model.title = Html.fromHtml(title.group(1).trim()).toString();
        }
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String tag = meta.group();
            String name = attr(tag, "name");
            String property = attr(tag, "property");
            String content = attr(tag, "content");
            if (content == null) {
                continue;
            }
            if (TextUtils.isEmpty(model.content) && ("description".equalsIgnoreCase(name) || "og:description".equalsIgnoreCase(property))) {
                model.content = Html.fromHtml(content).toString();
            } else if (TextUtils.isEmpty(model.imgUrl) && "og:image".equalsIgnoreCase(property)) {
                model.imgUrl = absolute(url, content);
            } else if (TextUtils.isEmpty(model.title) && "og:title".equalsIgnoreCase(property)) {
                model.title = content;
            }
        }
        if (TextUtils.isEmpty(model.imgUrl)) {
            Matcher img = IMG.matcher(html);
            if (img.find()) {
                model.imgUrl = absolute(url, img.group(1));
            }
        }
        if (TextUtils.isEmpty(model.content)) {
            model.content = url;
        }
        return model;
    }

    private static String attr(String tag, String name) {
        Matcher m = Pattern.compile(name + "\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE).matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    private static String absolute(String base, String src) {
        try {
            return new URL(new URL(base), src).toString();
        } catch (Exception e) {
            return src;
        }
    }

    private static String fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(true);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1 && out.size() < 512 * 1024) {
                out.write(buffer, 0, len);
            }
            in.close();
            String charset = "UTF-8";
            String type = conn.getContentType();
            if (type != null && type.toLowerCase().contains("charset=")) {
                charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
            }
            return out.toString(charset);
        } catch (Exception e) {
            MLog.e("UrlDocmentParseUtils", "fetch error: " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static class ShareModle {
        private String title;
        private String content;
        private String imgUrl;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
