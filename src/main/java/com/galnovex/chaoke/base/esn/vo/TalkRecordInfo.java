package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class TalkRecordInfo implements Serializable {
    private List<TalkMember> linker;

    public List<TalkMember> getLinker() {
        return linker;
    }
    private String id;

    public String getId() {
        return id;
    }
    private List<TalkRecord> log;

    public List<TalkRecord> getLog() {
        return log;
    }
}
