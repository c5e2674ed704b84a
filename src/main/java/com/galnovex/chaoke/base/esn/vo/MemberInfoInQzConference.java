package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;
import java.util.List;

public class MemberInfoInQzConference implements Serializable {
    public List<ConferenceName> list;

    public static class ConferenceName implements Serializable {
        public String conference_name;
    }
}
