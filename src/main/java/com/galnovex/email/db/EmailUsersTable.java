package com.galnovex.email.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 绑定的邮箱账号，每个空间（qz_id）一条。
 */
@Table(name = "email_users")
public class EmailUsersTable {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "qz_id")
    private String qz_id;

    @Column(name = "user_id")
    private int userId;

    @Column(name = "userName")
    private String userName;

    @Column(name = "password")
    private String password;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQz_id() {
        return qz_id;
    }

    public void setQz_id(String qz_id) {
        this.qz_id = qz_id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

}
