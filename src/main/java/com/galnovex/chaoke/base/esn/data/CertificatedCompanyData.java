package com.galnovex.chaoke.base.esn.data;

import java.io.Serializable;

public class CertificatedCompanyData implements Serializable {
    private int memberID;

    public int getMemberID() {
        return memberID;
    }
    private String company;

    public String getCompany() {
        return company;
    }
}
