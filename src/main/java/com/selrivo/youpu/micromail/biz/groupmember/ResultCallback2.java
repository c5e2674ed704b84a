package com.selrivo.youpu.micromail.biz.groupmember;

import com.galnovex.chaoke.base.esn.vo.Jmodel;

/**
 * Callback of the micro-mail APIs. onSuccess gets the parsed data when the response's error code
 * is "0"; onResult gets every response, and passes a failed one (null, or another error code) on
 * to onFailure, which in turn calls onError.
 */
public abstract class ResultCallback2<T> {

    public abstract void onSuccess(T data);

    public void onResult(Jmodel jmodel) {
        if (jmodel == null || !"0".equals(jmodel.getError_code())) {
            onFailure(jmodel);
        }
    }

    public void onFailure(Jmodel jmodel) {
        onError(jmodel);
    }

    public void onError(Jmodel jmodel) {
    }
}
