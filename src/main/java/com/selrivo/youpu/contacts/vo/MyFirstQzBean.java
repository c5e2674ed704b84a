/*
 * Groups four independent parts of one response, each behind plain accessors: a MeanBean with two
 * display flags, a string-to-string map, an OrgSpaceRespBean and an IsOutManagerRespBean. Absent
 * parts stay null.
 */
package com.selrivo.youpu.contacts.vo;

import java.util.Map;

public class MyFirstQzBean {

    private MeanBean menu;
    private Map<String, String> myAllQzInfo;
    private IsOutManagerRespBean outInfo;

    public Map<String, String> getMyAllQzInfo() {
        return myAllQzInfo;
    }

    public void setMyAllQzInfo(Map<String, String> myAllQzInfo) {
        this.myAllQzInfo = myAllQzInfo;
    }

    public MeanBean getMenu() {
        return menu;
    }

    public void setMenu(MeanBean menu) {
        this.menu = menu;
    }

    public OrgSpaceRespBean getFirstQzInfo() {
        return firstQzInfo;
    }

    public void setFirstQzInfo(OrgSpaceRespBean firstQzInfo) {
        this.firstQzInfo = firstQzInfo;
    }

    /**
     * Declared after its accessors; the position has no effect on Gson, which reads this field
     * from the key firstQzInfo.
     */
    private OrgSpaceRespBean firstQzInfo;

    public IsOutManagerRespBean getOutInfo() {
        return outInfo;
    }

    public void setOutInfo(IsOutManagerRespBean outInfo) {
        this.outInfo = outInfo;
    }


    /**
     * A non-static inner class, so constructing one with new needs an enclosing MyFirstQzBean
     * instance. Both flags are false until set.
     */
    public class MeanBean {

        private boolean contactShow;
        private boolean mobileShow;

        public boolean isContactShow() {
            return contactShow;
        }

        public void setContactShow(boolean contactShow) {
            this.contactShow = contactShow;
        }

        public boolean isMobileShow() {
            return mobileShow;
        }

        public void setMobileShow(boolean mobileShow) {
            this.mobileShow = mobileShow;
        }
    }

}
