package com.galnovex.email.db;

import com.galnovex.email.bean.Email;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的邮件（收件箱、草稿、已发送等按 type 区分）。
 */
@Table(name = "email")
public class EmailTable implements Serializable {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "messageId")
    private String messageId;  // 消息ID

    @Column(name = "emailUserName")
    private String emailUserName;  // 所属邮箱账号

    @Column(name = "type")
    private int type = Email.EmailType.INBOX;  // 邮件类型，见 EmailType；从服务器收下的邮件不另设，即收件箱

    @Column(name = "subject")
    private String subject;

    @Column(name = "content")
    private String content;

    @Column(name = "summary")
    private String summary;  // 摘要

    @Column(name = "fromUser")
    private String fromUser;  // 发件人昵称

    @Column(name = "fromAddress")
    private String fromAddress;

    @Column(name = "toUser")
    private String toUser;  // 收件人昵称，逗号分隔

    @Column(name = "toAddress")
    private String toAddress;  // 收件人地址，逗号分隔

    @Column(name = "copyUser")
    private String copyUser;  // 抄送人昵称，逗号分隔

    @Column(name = "copyAddress")
    private String copyAddress;  // 抄送人地址，逗号分隔

    @Column(name = "sendDate")
    private long sendDate;  // 发送时间（毫秒）

    @Column(name = "isReaded")
    private boolean isReaded;  // 是否已读

    @Column(name = "news")
    private boolean news;  // 是否新邮件

    @Column(name = "html")
    private boolean html;  // 内容是否为html

    @Column(name = "attachment")
    private boolean attachment;  // 是否有附件

    @Column(name = "attachMentPath")
    private String attachMent;  // 附件本地路径，逗号分隔

    @Column(name = "charset")
    private String charset;

    @Column(name = "mailIndex")
    private int mailIndex;  // 邮件号

    @Column(name = "number")
    private int number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getEmailUserName() {
        return emailUserName;
    }

    public void setEmailUserName(String emailUserName) {
        this.emailUserName = emailUserName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getToAddress() {
        return toAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public String getCopyUser() {
        return copyUser;
    }

    public void setCopyUser(String copyUser) {
        this.copyUser = copyUser;
    }

    public String getCopyAddress() {
        return copyAddress;
    }

    public void setCopyAddress(String copyAddress) {
        this.copyAddress = copyAddress;
    }

    public long getSendDate() {
        return sendDate;
    }

    public void setSendDate(long sendDate) {
        this.sendDate = sendDate;
    }

    public boolean isReaded() {
        return isReaded;
    }

    public void setReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

    public boolean isNews() {
        return news;
    }

    public void setNews(boolean news) {
        this.news = news;
    }

    public boolean isHtml() {
        return html;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    public boolean isAttachment() {
        return attachment;
    }

    public void setAttachment(boolean attachment) {
        this.attachment = attachment;
    }

    public String getAttachMent() {
        return attachMent;
    }

    public void setAttachMent(String attachMent) {
        this.attachMent = attachMent;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public int getMailIndex() {
        return mailIndex;
    }

    public void setMailIndex(int mailIndex) {
        this.mailIndex = mailIndex;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
