package com.galnovex.chaoke.base.esn;

import com.galnovex.chaoke.base.esn.base.BaseStatFragment;
import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;

/**
 * 接口调用页面的 Fragment 基类，默认不处理接口回调
 */
public class RootFragment extends BaseStatFragment implements MAsyncTask.OnTaskListener {

    @Override
    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
    }

    @Override
    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, String result) {
    }
}
