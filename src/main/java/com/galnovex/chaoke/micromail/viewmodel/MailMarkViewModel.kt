/*
 * Runs the mark-priority and clear-mail requests through MailApi and turns each reply into a
 * LiveData flag or an on-screen error tip. Each callback first passes the status to
 * ResponseHelper.checkStatusCode and stops if the check fails. It then treats an error_code of "0"
 * as success and sets the matching flag to true. Any other code is shown through HttpResultUtil on
 * the main handler. A null Jmodel after a passing status does nothing.
 */
package com.galnovex.chaoke.micromail.viewmodel

import androidx.lifecycle.MutableLiveData
import com.selrivo.youpu.util.ResponseHelper
import com.galnovex.chaoke.base.esn.ESNBaseApplication
import com.galnovex.chaoke.base.esn.interfaces.ResultCallback
import com.galnovex.chaoke.base.esn.util.HttpResultUtil
import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel
import com.galnovex.chaoke.base.esn.vo.Jmodel
import com.galnovex.chaoke.micromail.api.MailApi
import com.galnovex.chaoke.micromail.constant.MarkOption

class MailMarkViewModel : BaseViewModel() {
    /**
     * Both flags start false, and this class only ever sets them to true; it never resets them.
     */
    private val markSuccess = MutableLiveData(false)
    private val clearSuccess = MutableLiveData(false)
    fun getMarkSuccess() = markSuccess
    fun getClearSuccess() = clearSuccess

    fun markPriority(ids: String, option: MarkOption) {
        MailApi.setPriority(ids, option, object : ResultCallback<Jmodel<Any>> {
            override fun onResult(status: Int, jmodel: Jmodel<Any>?) {
                val context = ESNBaseApplication.getContext()
                if (!ResponseHelper.checkStatusCode(context, status, false)) {
                    return
                }
                if (jmodel != null) {
                    // error_code is compared as the string "0", not as a number.
                    if ("0" == jmodel.error_code) {
                        // postValue is used so the flag can be set from whatever thread delivers
                        // the callback.
                        markSuccess.postValue(true)
                    } else {
                        // The tip is posted to the main handler so the UI call runs on the main
                        // thread.
                        ESNBaseApplication.getMainHandler().post(Runnable {
                            HttpResultUtil.showErrorByTipLevel(ESNBaseApplication.getContext(), jmodel)
                        })
                    }
                }
            }
        })
    }

    fun clearMails(ids: String) {
        MailApi.clearMails(ids, object : ResultCallback<Jmodel<Any>> {
            override fun onResult(status: Int, jmodel: Jmodel<Any>?) {
                val context = ESNBaseApplication.getContext()
                if (!ResponseHelper.checkStatusCode(context, status, false)) {
                    return
                }
                if (jmodel != null) {
                    if ("0" == jmodel.error_code) {
                        // Like markSuccess, this is only set on error_code "0"; other codes go to
                        // the error tip below.
                        clearSuccess.postValue(true)
                    } else {
                        ESNBaseApplication.getMainHandler().post(Runnable {
                            HttpResultUtil.showErrorByTipLevel(ESNBaseApplication.getContext(), jmodel)
                        })
                    }
                }
            }
        })
    }
}
