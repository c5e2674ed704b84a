/*
 * Wraps a DocSettingSelectedBean, or null, in one read-only reference.
 */
package com.selrivo.youpu.wps.selection

import com.selrivo.youpu.wps.entity.DocSettingSelectedBean

class SelectedBeanHolder(val selectedBean: DocSettingSelectedBean?)
