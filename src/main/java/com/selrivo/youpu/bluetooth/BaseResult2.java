/*
 * Common result fields: a code starting at zero, plus message and detail text.
 */
package com.selrivo.youpu.bluetooth;

public class BaseResult2 {

    public Integer code = 0;
    public String message = "";
    public String detail = "";
}
