package com.galnovex.sns.im.http.utils.callback;

import com.galnovex.sns.im.http.Response;

import java.io.IOException;

/**
 * 响应体作为字符串返回.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.string();
    }
}
