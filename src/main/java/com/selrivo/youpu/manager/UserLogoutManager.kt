/*
 * Sends a logout request: a map of device details goes to MAsyncTask.invokeApi under the user
 * request category, and the result arrives through the listener.
 */
package com.selrivo.youpu.manager

import android.os.Build

import com.galnovex.chaoke.base.esn.contants.ESNConstants
import com.galnovex.chaoke.base.esn.task.MAsyncTask
import com.galnovex.chaoke.base.esn.util.DeviceInfoUtils
import com.galnovex.chaoke.base.esn.util.PhoneNameUtil

import java.util.HashMap

object UserLogoutManager{
    /**
     * Logout Request
     *
     * @param listener
     *            async task callback
     */
    fun logout(listener: MAsyncTask.OnTaskListener?) {
        // The listener may be null and is passed through unchanged.
        val requestParams = HashMap<String, String>()
        // device_name and phone_name both get the same value, derived from Build.MANUFACTURER.
        requestParams.put("device_name", PhoneNameUtil.getZHName(Build.MANUFACTURER))
        requestParams.put("phone_name", PhoneNameUtil.getZHName(Build.MANUFACTURER))
        // env is always sent as the string "0".
        requestParams.put("env", 0.toString())
        requestParams.put("system_model", DeviceInfoUtils.getOSVersion())
        MAsyncTask.invokeApi(ESNConstants.InvokeRequestCategory.USER,
                ESNConstants.RequestInterface.INVOKE_USER_LOGOUT, requestParams, listener)
    }
}
