package com.galnovex.email.db;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 邮箱联系人，按所属邮箱账号 emailUserName 保存。logo 是头像上显示的文字，sortLetters 是索引栏的首字母。
 */
@Table(name = "email_contact")
public class EmailContact implements Serializable {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "emailUserName")
    private String emailUserName;  // 所属邮箱账号

    @Column(name = "nickName")
    private String nickName;

    @Column(name = "email")
    private String email;

    @Column(name = "logo")
    private String logo;

    @Column(name = "logoColor")
    private int logoColor;

    @Column(name = "sortLetters")
    private String sortLetters;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEmailUserName() {
        return emailUserName;
    }

    public void setEmailUserName(String emailUserName) {
        this.emailUserName = emailUserName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getLogoColor() {
        return logoColor;
    }

    public void setLogoColor(int logoColor) {
        this.logoColor = logoColor;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    /**
     * Contacts are the same when their e-mail addresses are.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EmailContact)) return false;
        String other = ((EmailContact) o).email;
        return email == null ? other == null : email.equals(other);
    }

    @Override
    public int hashCode() {
        return email == null ? 0 : email.hashCode();
    }

}
