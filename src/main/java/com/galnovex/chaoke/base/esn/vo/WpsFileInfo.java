package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class WpsFileInfo implements Serializable {
    private String file;

    public String getFile() {
        return file;
    }
}
