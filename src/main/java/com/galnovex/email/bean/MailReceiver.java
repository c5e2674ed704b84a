package com.galnovex.email.bean;

import android.text.Html;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

/**
 * Reads one received mail: headers, flags, the body (HTML preferred over plain text), the
 * attachments and the inline images referenced by Content-ID. The body is parsed once, on first
 * use.
 */
public class MailReceiver {

    private static final int SUMMARY_LENGTH = 100;

    private final MimeMessage mimeMessage;

    private boolean parsed;
    private boolean html;
    private StringBuilder htmlContent;
    private StringBuilder textContent;
    private final ArrayList<String> attachments = new ArrayList<>();
    private final ArrayList<Integer> attachmentSizes = new ArrayList<>();
    private final Map<String, Part> attachmentParts = new HashMap<>();
    private final Map<String, MailAttachments> contentAttachments = new HashMap<>();

    public MailReceiver(MimeMessage mimeMessage) {
        this.mimeMessage = mimeMessage;
    }

    public MimeMessage getMimeMessage() {
        return mimeMessage;
    }

    public String getMessageID() throws MessagingException {
        return mimeMessage.getMessageID();
    }

    public String getSubject() throws MessagingException {
        String subject = mimeMessage.getSubject();
        return subject == null ? "" : subject;
    }

    /**
     * 发送时间（毫秒），没有时为 0
     */
    public long getSentData() throws MessagingException {
        return mimeMessage.getSentDate() == null ? 0L : mimeMessage.getSentDate().getTime();
    }

    public boolean isReaded() throws MessagingException {
        return mimeMessage.getFlags().contains(Flags.Flag.SEEN);
    }

    /**
     * 是否已回复
     */
    public boolean getReplySign() throws MessagingException {
        return mimeMessage.getFlags().contains(Flags.Flag.ANSWERED);
    }

    public int getMailIndex() {
        return mimeMessage.getMessageNumber();
    }

    private InternetAddress getFrom() throws MessagingException {
        Address[] from = mimeMessage.getFrom();
        if (from == null || from.length == 0 || !(from[0] instanceof InternetAddress)) {
            return null;
        }
        return (InternetAddress) from[0];
    }

    /**
     * 发件人地址
     */
    public String getAddress() throws MessagingException {
        InternetAddress from = getFrom();
        return from == null ? "" : from.getAddress();
    }

    public String getFromAddr() throws MessagingException {
        return getAddress();
    }

    /**
     * 发件人昵称，没有时用地址
     */
    public String getNickame() throws MessagingException {
        InternetAddress from = getFrom();
        if (from == null) {
            return "";
        }
        return TextUtils.isEmpty(from.getPersonal()) ? from.getAddress() : from.getPersonal();
    }

    public boolean isHtml() throws MessagingException, IOException {
        parse();
        return html;
    }

    /**
     * 正文：有 html 时为 html，否则为纯文本
     */
    public String getMailContent() throws MessagingException, IOException {
        parse();
        return html ? htmlContent.toString() : textContent.toString();
    }

    /**
     * Same as getMailContent; kept as the content saved with the summary.
     */
    public String getBaseContent() throws MessagingException, IOException {
        return getMailContent();
    }

    /**
     * 摘要：正文的纯文本，空白合并后取前 100 个字符
     */
    public String getSummary() throws MessagingException, IOException {
        parse();
        String text = textContent.length() > 0 ? textContent.toString()
                : Html.fromHtml(htmlContent.toString()).toString();
        text = text.replaceAll("\\s+", " ").trim();
        return text.length() > SUMMARY_LENGTH ? text.substring(0, SUMMARY_LENGTH) : text;
    }

    public boolean isAttachment() throws MessagingException, IOException {
        parse();
        return !attachments.isEmpty();
    }

    /**
     * 附件文件名
     */
    public ArrayList<String> getAttachments() throws MessagingException, IOException {
        parse();
        return attachments;
    }

    /**
     * 附件大小（字节），与 getAttachments 一一对应。Parse failures leave the list empty.
     */
    public ArrayList<Integer> getAttachmentSizes() {
        try {
            parse();
        } catch (MessagingException | IOException e) {
            e.printStackTrace();
        }
        return attachmentSizes;
    }

    /**
     * 正文中引用的图片，按 Content-ID 保存
     */
    public Map<String, MailAttachments> getContentAttachments() throws MessagingException, IOException {
        parse();
        return contentAttachments;
    }

    /**
     * The named attachment's data, or null when the mail has none by that name.
     */
    public InputStream searchAttachment(String fileName) throws MessagingException, IOException {
        parse();
        Part part = attachmentParts.get(fileName);
        return part == null ? null : part.getInputStream();
    }

    /**
     * Marks the mail deleted and closes its folder so the server removes it.
     */
    public void delectEmailFromPopFolder() throws MessagingException {
        mimeMessage.setFlag(Flags.Flag.DELETED, true);
        Folder folder = mimeMessage.getFolder();
        if (folder != null && folder.isOpen()) {
            folder.close(true);
        }
    }

    private synchronized void parse() throws MessagingException, IOException {
        if (parsed) {
            return;
        }
        htmlContent = new StringBuilder();
        textContent = new StringBuilder();
        parsePart(mimeMessage);
        html = htmlContent.length() > 0;
        parsed = true;
    }

    private void parsePart(Part part) throws MessagingException, IOException {
        String disposition = part.getDisposition();
        String fileName = decode(part.getFileName());
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                parsePart(multipart.getBodyPart(i));
            }
        } else if (part.isMimeType("message/rfc822")) {
            parsePart((Part) part.getContent());
        } else if (Part.ATTACHMENT.equalsIgnoreCase(disposition)
                || (fileName != null && !Part.INLINE.equalsIgnoreCase(disposition))) {
            String name = fileName == null ? "attachment" + attachments.size() : fileName;
            attachments.add(name);
            attachmentSizes.add(part.getSize());
            attachmentParts.put(name, part);
        } else if (part instanceof BodyPart && ((BodyPart) part).getHeader("Content-ID") != null) {
            String cid = ((BodyPart) part).getHeader("Content-ID")[0].replaceAll("[<>]", "");
            String name = fileName == null ? cid : fileName;
            contentAttachments.put(cid, new MailAttachments(name, cid, part.getInputStream(), true));
        } else if (part.isMimeType("text/html")) {
            htmlContent.append(String.valueOf(part.getContent()));
        } else if (part.isMimeType("text/plain")) {
            textContent.append(String.valueOf(part.getContent()));
        }
    }

    private static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return MimeUtility.decodeText(text);
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
