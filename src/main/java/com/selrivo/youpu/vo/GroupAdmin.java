package com.selrivo.youpu.vo;

import java.io.Serializable;

/**
 * 当前用户是否为该群组（部门）的管理员
 */
public class GroupAdmin implements Serializable {

    private boolean admin;

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }
}
