package com.selrivo.youpu.contacts.select;

/**
 * Title information of a contact picker page. The setter returns this so it can be chained.
 */
public class SelectInfo {

    private String selectTitle;

    public String getSelectTitle() {
        return selectTitle;
    }

    public SelectInfo setSelectTitle(String selectTitle) {
        this.selectTitle = selectTitle;
        return this;
    }
}
