/*
 * Holds result codes that group robot view models compare parsed server responses against.
 */
package com.galnovex.sns.im.viewmodel.grouprobot

import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel

open class BaseGroupRobotViewModel : BaseViewModel() {

    val CODE_UNKNOWN = 1001001000003L // 未知错误
    var CODE_NONE = 0L // 初始为0
        private set
    val CODE_INVALID_PARAM = 1001200122002L // 无效的参数

}
