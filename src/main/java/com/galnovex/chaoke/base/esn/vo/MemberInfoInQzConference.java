package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MemberInfoInQzConference implements Serializable {
    public String list;

    public static class ConferenceName implements Serializable {
    }
}
