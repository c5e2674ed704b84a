/*
 * Subclassing TypeToken keeps AfficheList as a runtime Type for Gson parsing.
 */
package com.selrivo.youpu.app.announce

import com.google.gson.reflect.TypeToken
import com.galnovex.chaoke.base.esn.vo.AfficheList

internal class AfficheListTypeToken : TypeToken<AfficheList>()
