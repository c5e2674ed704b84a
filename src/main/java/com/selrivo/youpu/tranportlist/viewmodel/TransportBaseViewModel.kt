/*
 * Shared base for the transfer-list view models; it adds nothing to BaseViewModel.
 */
package com.selrivo.youpu.tranportlist.viewmodel

import com.galnovex.chaoke.base.esn.viewmodel.BaseViewModel

open class TransportBaseViewModel : BaseViewModel() {
}
