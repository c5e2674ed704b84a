/*
 * Pairs a search string with a flag for whether the search runs on local data; the constructor
 * sets both, and the setters can change them later.
 */
package com.selrivo.youpu.contacts.vo;

public class SearchTFModel {
    public String getSearchStr() {
        return searchStr;
    }

    public void setSearchStr(String searchStr) {
        this.searchStr = searchStr;
    }

    public boolean isSearchFromLocal() {
        return searchFromLocal;
    }

    public void setSearchFromLocal(boolean searchFromLocal) {
        this.searchFromLocal = searchFromLocal;
    }

    private String searchStr;
    private boolean searchFromLocal;

    public SearchTFModel(String s, boolean b) {
        searchStr=s;
        searchFromLocal=b;
    }
}
