package com.galnovex.sns.im.http;

import com.galnovex.sns.im.http.utils.builder.BaseBuilder;
import com.galnovex.sns.im.http.utils.builder.PostStringBuilder;
import com.galnovex.sns.im.http.utils.builder.PutStringBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * IM 的 HTTP 客户端入口：YYHttpClient.get().url(url).addParams(..).build().execute(callback).
 */
public class YYHttpClient {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static BaseBuilder get() {
        return new BaseBuilder("GET");
    }

    public static BaseBuilder post() {
        return new BaseBuilder("POST");
    }

    public static BaseBuilder put() {
        return new BaseBuilder("PUT");
    }

    public static BaseBuilder delete() {
        return new BaseBuilder("DELETE");
    }

    public static BaseBuilder patch() {
        return new BaseBuilder("PATCH");
    }

    /**
     * POST 字符串内容（如 json）
     */
    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /**
     * PUT 字符串内容（如 json）
     */
    public static PutStringBuilder putString() {
        return new PutStringBuilder();
    }
}
