package com.galnovex.sns.im.http.utils.request;

import android.os.Handler;
import android.os.Looper;

import com.galnovex.sns.im.http.Request;
import com.galnovex.sns.im.http.Response;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.sns.im.http.utils.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * 构建好的请求：可设置超时，同步 execute() 或异步 execute(callback) 执行.
 */
public class RequestCall {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final okhttp3.Request request;
    private long connTimeOut;
    private long readTimeOut;
    private long writeTimeOut;

    public RequestCall(okhttp3.Request request) {
        this.request = request;
    }

    public RequestCall connTimeOut(long millis) {
        this.connTimeOut = millis;
        return this;
    }

    public RequestCall readTimeOut(long millis) {
        this.readTimeOut = millis;
        return this;
    }

    public RequestCall writeTimeOut(long millis) {
        this.writeTimeOut = millis;
        return this;
    }

    private Call newCall() {
        OkHttpClient client = YYHttpClient.getOkHttpClient();
        if (connTimeOut > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connTimeOut > 0) {
                builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            }
            if (readTimeOut > 0) {
                builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            }
            if (writeTimeOut > 0) {
                builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        return client.newCall(request);
    }

    /**
     * 同步执行，在当前线程阻塞
     */
    public Response execute() throws IOException {
        return new Response(newCall().execute());
    }

    /**
     * 异步执行，在主线程回调：非 2xx 的响应与网络异常走 onError
     */
    public <T> void execute(final Callback<T> callback) {
        execute(callback, false);
    }

    /**
     * 异步执行
     *
     * @param inBackground true 时在工作线程回调（回调里要写数据库等耗时操作时）
     */
    public <T> void execute(final Callback<T> callback, final boolean inBackground) {
        newCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(inBackground, callback, null, new Request(request.method(), request.url().toString(), -1), e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response res = new Response(response);
                try {
                    if (!response.isSuccessful()) {
                        deliver(inBackground, callback, null, res.request(), new IOException("HTTP " + response.code()));
                        return;
                    }
                    deliver(inBackground, callback, callback.parseNetworkResponse(res), null, null);
                } catch (Exception e) {
                    deliver(inBackground, callback, null, res.request(), e);
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * 回调结果；error 不为 null 时走 onError
     */
    private static <T> void deliver(boolean inBackground, final Callback<T> callback, final T result,
                                    final Request request, final Throwable error) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    callback.onError(request, error);
                } else {
                    callback.onSuccess(result);
                }
            }
        };
        if (inBackground) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
