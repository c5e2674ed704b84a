/*
 * Posts a Quanzi object on the default EventBus so subscribers for that type receive it.
 */
package com.selrivo.youpu.manager;

import com.galnovex.chaoke.base.esn.vo.Quanzi;

import de.greenrobot.event.EventBus;

public class QuanziEventPoster {
    public static void postEvent(Quanzi quanzi){
        EventBus.getDefault().post(quanzi);
    }
}
