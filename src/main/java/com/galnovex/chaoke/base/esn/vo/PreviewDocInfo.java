package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class PreviewDocInfo implements Serializable {
    private String previewUrl;

    public String getPreviewUrl() {
        return previewUrl;
    }
}
