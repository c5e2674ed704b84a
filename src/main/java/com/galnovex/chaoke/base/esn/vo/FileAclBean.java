/*
 * Holds five boolean permission flags for a file: auth, download, edit, share and transpond. Each
 * has a plain getter and setter. Each flag reads false until it is set.
 */
package com.galnovex.chaoke.base.esn.vo;

public class FileAclBean {

    /**
     * The flags are independent, and no setter reads or changes another flag.
     */
    private boolean auth;
    private boolean download;
    private boolean edit;
    private boolean share;
    private boolean transpond;

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public boolean isTranspond() {
        return transpond;
    }

    public void setTranspond(boolean transpond) {
        this.transpond = transpond;
    }


}
