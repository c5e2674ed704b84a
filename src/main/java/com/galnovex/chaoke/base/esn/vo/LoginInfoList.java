package com.galnovex.chaoke.base.esn.vo;

import java.util.ArrayList;
import java.io.Serializable;

public class LoginInfoList implements Serializable {
    private ArrayList<String> select;

    public ArrayList<String> getSelect() {
        return select;
    }
    private AccountProtectInfo accountProtected;

    public AccountProtectInfo getAccountProtected() {
        return accountProtected;
    }
    private LoginInfo user;

    public LoginInfo getUser() {
        return user;
    }
    private NCUserInfo nc;

    public NCUserInfo getNc() {
        return nc;
    }

    public boolean hasAgreeProtocol() {
        return user == null || user.hasAgreeProtocol();
    }
}
