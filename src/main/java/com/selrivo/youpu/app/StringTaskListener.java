/*
 * Callback pair for an asynchronous task whose result is a string; onResult3 receives the finished
 * result.
 */
package com.selrivo.youpu.app;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;

public interface StringTaskListener {
    public void onStart(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface inter);

    public void onResult3(MAsyncTask.TaskMessage message, ESNConstants.RequestInterface inter, String result);
}
