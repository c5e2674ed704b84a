package com.galnovex.chaoke.base.esn.vo;

import java.util.List;
import java.io.Serializable;

public class TalkLogRecord implements Serializable {
    private int talkStatus;

    public int getTalkStatus() {
        return talkStatus;
    }
    private List<TalkMember> linker;

    public List<TalkMember> getLinker() {
        return linker;
    }
    private List<TalkLogRecord.TalkLog> record;

    public List<TalkLogRecord.TalkLog> getRecord() {
        return record;
    }

    public static class TalkLog implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
        private String tel;

        public String getTel() {
            return tel;
        }
        private int type;

        public int getType() {
            return type;
        }
        /**
         * Seconds since the epoch.
         */
        private long time;

        public long getTime() {
            return time;
        }
    }

}
