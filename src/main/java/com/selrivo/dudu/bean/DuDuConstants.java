/*
 * Shared keys and flag values for intents, preferences and call states, referenced by name across
 * the calling code.
 */
package com.selrivo.dudu.bean;

public interface DuDuConstants {
    /**
     * Holds the same string as SOFT_SWITCH_DATA, so either constant reads or writes the same key.
     */
    String SOFTSWITCHDATA = "SOFT_SWITCH_DATA";

    String SOFT_SWITCH_DATA = "SOFT_SWITCH_DATA";

    String INTENT_TYPE = "INTENT_TYPE";

    // 页面标示
    String MARK = "mark";

    //通过电话调度呼叫方式。
    int INVITE_MARK = 0x00000001;

    //点击呼叫方式。
    int CLICK_MARK = 0x00000002;


    String DUDU_ABILITY = "DUDU_ABILITY";

    //是否可以展示视频
    String VIDEOE_NABLED = "VIDEOE_NABLED";

    public static final String ANSWERED = "ANSWERED";


    int COME_CALL = 0;
    int OUT_CALL = 1;
    String COME_CALLER = "COME_CALLER";

    /**
     * DISCONNECTED holds its own state string, distinct from ANSWERED.
     */
    String DISCONNECTED = "DISCONNECTED";

    String FAILED = "FAILED";

    String CANCEL = "CANCEL";
}
