/*
 * Serializable contact holder with public fields for staff info and for conference, customer and
 * supplier member records.
 */
package com.galnovex.chaoke.base.esn.vo;

import java.io.Serializable;

/**
 * 联系人
 */
public class CompanyUserContainMailListBean implements Serializable{
    public CompanyUser staff_info;
    public MemberInfoInQzConference conference;
    public MemberInfoInQzCustomer custom;
    public MemberInfoInQzSupplier supplier;
}
