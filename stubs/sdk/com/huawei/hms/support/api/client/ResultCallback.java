// Stand-in for Huawei HMS (HMS Core API): receives the result of a pending request.
package com.huawei.hms.support.api.client;

public interface ResultCallback<R> {

    void onResult(R result);
}
