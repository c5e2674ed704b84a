// Stand-in for the Google Places SDK: a PendingResult whose answer is known when it is made.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

import java.util.concurrent.TimeUnit;

class ImmediateResult<R extends Result> extends PendingResult<R> {
    private final R result;
    private boolean canceled;

    ImmediateResult(R result) {
        this.result = result;
    }

    @Override public R await() { return result; }
    @Override public R await(long time, TimeUnit unit) { return result; }
    @Override public void cancel() { canceled = true; }
    @Override public boolean isCanceled() { return canceled; }
    @Override public void setResultCallback(ResultCallback<? super R> callback) {
        if (!canceled) callback.onResult(result);
    }
    @Override public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
        setResultCallback(callback);
    }
}
