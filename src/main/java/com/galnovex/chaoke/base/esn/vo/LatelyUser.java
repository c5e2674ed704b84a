package com.galnovex.chaoke.base.esn.vo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.galnovex.chaoke.base.esn.db.ContactsDb;
import java.util.List;
import java.io.Serializable;

@DatabaseTable
public class LatelyUser implements Serializable {
    @DatabaseField
    private String member_id;

    public String getMember_id() {
        return member_id;
    }
    @DatabaseField
    private String name;

    public String getName() {
        return name;
    }
    @DatabaseField
    private String avatar;

    public String getAvatar() {
        return avatar;
    }
    @DatabaseField
    private String email;

    public String getEmail() {
        return email;
    }
    @DatabaseField
    private String mobile;

    public String getMobile() {
        return mobile;
    }
    @DatabaseField
    private String deptId;

    public String getDeptId() {
        return deptId;
    }
    @DatabaseField
    private String deptName;

    public String getDeptName() {
        return deptName;
    }
    @DatabaseField
    private String is_admin;

    public String getIs_admin() {
        return is_admin;
    }
    @DatabaseField
    private String isOutMail;

    public String getIsOutMail() {
        return isOutMail;
    }

    /** 最近联系人; 不显示邮件联系人时去掉 isOutMail 为 1 的 */
    public static List<LatelyUser> queryTalkLatelyUser(boolean showEmailContacts) {
        String sql = "select * from latelyuser";
        if (!showEmailContacts) {
            sql += " where isOutMail is null or isOutMail != '1'";
        }
        return ContactsDb.getInstance().queryObjcet(LatelyUser.class, sql);
    }
}
