package com.galnovex.chaoke.base.esn.view.dialog.model;

/**
 * One choice of a CommDialogAdapter: a key for the program and a value shown to the user.
 */
public class CommDialogModel {

    private String key;
    private String value;

    public CommDialogModel() {
    }

    public CommDialogModel(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
