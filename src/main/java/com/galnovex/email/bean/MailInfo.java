package com.galnovex.email.bean;

import android.content.Context;

import com.galnovex.email.utils.EmailSharedPreferences;

import java.util.List;
import java.util.Properties;

/**
 * The bound mailbox account (servers, ports and SSL flags read from EmailSharedPreferences, plus
 * the login) and, for an outgoing mail, its receivers, copies, subject, content and attachments.
 */
public class MailInfo {

    /**
     * 收信协议：1 POP3，2 IMAP
     */
    private int type;
    private String mailServerHost;      // 收信服务器
    private int mailServerPort;
    private boolean receiveSSL;
    private String sendServerHost;      // 发信服务器
    private int sendServerPort;
    private boolean sendSSL;

    private String fromAddress;
    private String userName;
    private String password;
    private boolean validate = false;   // 是否需要身份验证

    private String[] receivers;
    private String copyers;             // 抄送人，逗号分隔
    private String subject;
    private String content;
    private List<Attachment> attachmentInfos;

    public MailInfo(Context context) {
        EmailSharedPreferences prefs = EmailSharedPreferences.getSharedPrefs(context);
        type = prefs.getEmailType();
        mailServerHost = prefs.getEmailReceiveAddress();
        mailServerPort = prefs.getEmailReceivePort();
        receiveSSL = prefs.getEmailReceiveIsSSL();
        sendServerHost = prefs.getEmailSendAddress();
        sendServerPort = prefs.getEmailSendPort();
        sendSSL = prefs.getEmailSendIsSSL();
        fromAddress = prefs.getEmailFromAddress();
    }

    /**
     * 收信（IMAP）会话属性
     */
    public Properties getIMAPProperties() {
        return buildProperties("imap", mailServerHost, mailServerPort, receiveSSL);
    }

    /**
     * 收信（POP3）会话属性，主机名中的 imap 换成 pop
     */
    public Properties getPop3Properties() {
        String host = mailServerHost == null ? null : mailServerHost.replace("imap", "pop");
        return buildProperties("pop3", host, mailServerPort, receiveSSL);
    }

    /**
     * 发信（SMTP）会话属性
     */
    public Properties getSmtpProperties() {
        return buildProperties("smtp", sendServerHost, sendServerPort, sendSSL);
    }

    private Properties buildProperties(String protocol, String host, int port, boolean ssl) {
        Properties p = new Properties();
        String prefix = "mail." + protocol + ".";
        if (host != null) {
            p.put(prefix + "host", host);
        }
        if (port > 0) {
            p.put(prefix + "port", String.valueOf(port));
        }
        p.put(prefix + "auth", validate ? "true" : "false");
        if (ssl) {
            p.put(prefix + "ssl.enable", "true");
            p.put(prefix + "ssl.checkserveridentity", "true");
        }
        return p;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMailServerHost() {
        return mailServerHost;
    }

    public void setMailServerHost(String mailServerHost) {
        this.mailServerHost = mailServerHost;
    }

    public int getMailServerPort() {
        return mailServerPort;
    }

    public void setMailServerPort(int mailServerPort) {
        this.mailServerPort = mailServerPort;
    }

    public String getSendServerHost() {
        return sendServerHost;
    }

    public int getSendServerPort() {
        return sendServerPort;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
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

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public String[] getReceivers() {
        return receivers;
    }

    public void setReceivers(String[] receivers) {
        this.receivers = receivers;
    }

    public String getCopyers() {
        return copyers;
    }

    public void setCopyers(String copyers) {
        this.copyers = copyers;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Attachment> getAttachmentInfos() {
        return attachmentInfos;
    }

    public void setAttachmentInfos(List<Attachment> attachmentInfos) {
        this.attachmentInfos = attachmentInfos;
    }
}
