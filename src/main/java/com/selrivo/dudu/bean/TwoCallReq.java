/*
 * Request body for a two-way call that links one caller and one callee, with a recording flag.
 */
package com.selrivo.dudu.bean;

/**
 * Title: 双向呼叫request
 */
public class TwoCallReq {

    /**
     * Starts with is_record at 1, so recording stays on unless setIsRecord changes it.
     */
    public TwoCallReq() {
        // 默认录音
        is_record = 1;
    }

    private CallUser caller;
    private CallUser called;
    private int is_record;

    public CallUser getCaller() {
        return caller;
    }

    public void setCaller(CallUser caller) {
        this.caller = caller;
    }

    public CallUser getCalled() {
        return called;
    }

    public void setCalled(CallUser called) {
        this.called = called;
    }

    public int getIsRecord() {
        return is_record;
    }

    public void setIsRecord(int is_record) {
        this.is_record = is_record;
    }
}
