/*
 * Wraps one contact lookup result in public fields: a supplier, customer, conference or staff
 * record, plus isStaff and isMessage flags.
 */
package com.selrivo.youpu.contacts.vo;

import com.galnovex.chaoke.base.esn.vo.MemberInfoInQzConference;
import com.galnovex.chaoke.base.esn.vo.MemberInfoInQzCustomer;
import com.galnovex.chaoke.base.esn.vo.MemberInfoInQzSupplier;

public class MemberInfoInQzRespContainMailListBean {


    /**
     * Starts as true. Gson creates the object through this no-argument constructor, so a payload
     * without isMessage keeps the value true.
     */
    private boolean isMessage = true;

    public boolean isMessage() {
        return isMessage;
    }

    public void setMessage(boolean message) {
        isMessage = message;
    }

    public MemberInfoInQzSupplier supplier;

    public MemberInfoInQzCustomer custom;

    public MemberInfoInQzConference conference;

    public boolean isStaff;

    public MemberInfoInQzRespBean staff_info;

}
