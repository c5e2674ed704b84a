package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class TopicFile implements Serializable {
    private List<MemailFile> fileList;

    public List<MemailFile> getFileList() {
        return fileList;
    }
    private List<String> delList;

    public List<String> getDelList() {
        return delList;
    }
}
