/*
 * Callback pair for an asynchronous task, called when it starts and when it ends with a typed
 * result.
 */
package com.selrivo.youpu.app;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;

public interface GenericTaskListener<T> {
    public void onStart(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface inter);

    public void onResult(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface inter, T t);
}
