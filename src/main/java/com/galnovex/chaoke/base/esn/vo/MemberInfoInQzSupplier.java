package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;
import java.util.List;

public class MemberInfoInQzSupplier implements Serializable {
    public List<Category> list;

    public static class Category implements Serializable {
        public String class_name;
        public String supplier_name;
    }
}
