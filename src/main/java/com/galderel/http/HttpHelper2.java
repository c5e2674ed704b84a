/*
 * Static helpers over the OkHttpClient that ClientHolder hands out: execute2 runs a request
 * synchronously on the calling thread, and cancelByTag cancels matching calls. Each method fetches
 * the client from ClientHolder again, so a ClientProvider has to be set there first.
 */
package com.galderel.http;

import com.galderel.http.client.ClientHolder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpHelper2 {
    private static OkHttpClient getClient() {
        return ClientHolder.getInstance().getClient();
    }

    private static Call buildCall(Request request) {
        return getClient().newCall(request);
    }

    /**
     * 取消所有 tag 与之相同的排队中和执行中的请求
     */
    public static void cancelByTag(String tag) {
        if (tag == null) {
            return;
        }

        OkHttpClient client = getClient();
        // Queued calls are scanned before running ones, and a call matches only when its request
        // tag equals the given string, so untagged calls are never cancelled.
        synchronized (client.dispatcher().getClass()) {
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    public static Response execute2(Request request) throws IOException{
        Call call = buildCall(request);
        return call.execute();
    }

}
