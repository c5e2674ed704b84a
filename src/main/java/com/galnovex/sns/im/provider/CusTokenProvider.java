/*
 * Fetches an IM token by calling the GET_IM_TOKEN HTTP API through MAsyncTask, using the app
 * user's access token. The JSON reply is parsed on a pool thread, and the resulting YYToken is
 * handed to the callback. A missing access token fails at once, and every later failure also
 * reports code 4003.
 */
package com.galnovex.sns.im.provider;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.contants.ESNConstants;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.task.MAsyncTask;
import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.GsonUtils;
import com.galnovex.chaoke.base.esn.vo.Jmodel;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.entity.YYToken;

public class CusTokenProvider extends ITokenProvider {

    @Override
    public void getToken(final YYIMCallBack<YYToken> callBack) {
        //请求服务端接口(http)获取token
        String accessToken = UserInfoManager.getInstance().getAccessToken() ;
        // Checked first so no request is sent without an access token. The callback, when present,
        // gets 4003 on the caller's own thread.
        if(TextUtils.isEmpty(accessToken)){
            if (callBack != null){
                callBack.onError(4003, "accessToken 为空");
            }
            return  ;
        }
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.IM, ESNConstants.RequestInterface.GET_IM_TOKEN,
                null, new MAsyncTask.OnTaskListener() {
                    @Override
                    public void onPreExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface) {
                    }

                    @Override
                    public void onPostExecute(MAsyncTask.TaskMessage taskMessage, ESNConstants.RequestInterface requestInterface, final String result) {
                        // Parsing and the callback run on a CommonThreadPoolExecutor thread, not
                        // the thread that delivered onPostExecute.
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Jmodel jModel = GsonUtils.getJmodel(result, YYToken.class);
                                    // Success requires error_code to be the string "0". Any other
                                    // code, a parse exception or a failed cast reports 4003 with
                                    // the unparsed result text.
                                    if ("0".equals(jModel.getError_code())) {
                                        YYToken esnToken = (YYToken) jModel.getData();
                                        //把token信息返回给IM
                                        if (callBack != null){
                                            callBack.onSuccess(esnToken);
                                        }
                                    } else { //token 获取失败
                                        if (callBack != null){
                                            callBack.onError(4003, result);
                                        }

                                    }
                                } catch (Exception e) {
                                    if (callBack != null){
                                        callBack.onError(4003, result);
                                    }
                                }
                            }

                        });
                    }
                });
    }
}
