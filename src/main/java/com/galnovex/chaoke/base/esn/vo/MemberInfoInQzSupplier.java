package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

public class MemberInfoInQzSupplier implements Serializable {
    public String list;

    public static class Category implements Serializable {
    }
}
