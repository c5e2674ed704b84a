package com.galnovex.sns.im.entity;

/**
 * 建群时可选的内部群成员
 */
public class YYInnerGroupMember extends BaseEntity {

    private YYUser iUser;

    public YYUser getiUser() {
        return iUser;
    }

    public void setiUser(YYUser iUser) {
        this.iUser = iUser;
    }

}
