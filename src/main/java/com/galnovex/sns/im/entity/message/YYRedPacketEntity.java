package com.galnovex.sns.im.entity.message;

import java.io.Serializable;

/**
 * 红包消息的内容
 */
public class YYRedPacketEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
