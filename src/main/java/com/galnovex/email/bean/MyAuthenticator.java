package com.galnovex.email.bean;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Supplies the mailbox account and password to a JavaMail session.
 */
public class MyAuthenticator extends Authenticator {

    private final String userName;
    private final String password;

    public MyAuthenticator(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(userName, password);
    }
}
