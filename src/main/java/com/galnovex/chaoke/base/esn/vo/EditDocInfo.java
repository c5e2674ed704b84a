/*
 * Adds an edit URL, with a plain getter and setter, to the inherited WpsDocInfo fields.
 */
package com.galnovex.chaoke.base.esn.vo;

/**
 * 用于编辑文档
 */
public class EditDocInfo extends WpsDocInfo {

    private String editUrl;

    public String getEditUrl() {
        return editUrl;
    }

    public void setEditUrl(String editUrl) {
        this.editUrl = editUrl;
    }

}
