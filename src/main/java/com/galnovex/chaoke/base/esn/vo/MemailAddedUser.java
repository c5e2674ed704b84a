package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MemailAddedUser implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }
    private String name;

    public String getName() {
        return name;
    }
}
