/*
 * Single-method callback that receives an untyped event object.
 */
package com.selrivo.youpu.app.diworkchecking;

public interface SignEventListener {

    void accept(Object event);

}
