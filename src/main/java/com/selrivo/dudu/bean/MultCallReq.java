/*
 * Request body for starting a multi-party call with a callee list, optional text-to-speech content
 * and a recording flag.
 */
package com.selrivo.dudu.bean;

import java.util.List;

/**
 * Title: 多方呼叫request
 */
public class MultCallReq {

    /**
     * Recording starts on (1); a caller must call setIsRecord(0) to turn it off.
     */
    public MultCallReq() {
        // 默认录音
        this.is_record = 1;
    }

    private List<CallUser> called;
    private String tts_content;
    private int is_record;

    public List<CallUser> getCalled() {
        return called;
    }

    public void setCalled(List<CallUser> called) {
        this.called = called;
    }

    public String getTtsContent() {
        return tts_content;
    }

    public void setTtsContent(String tts_content) {
        this.tts_content = tts_content;
    }

    public int getIsRecord() {
        return is_record;
    }

    public void setIsRecord(int is_record) {
        this.is_record = is_record;
    }
}
