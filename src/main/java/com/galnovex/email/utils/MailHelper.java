package com.galnovex.email.utils;

import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.ESNBaseApplication;

import com.galnovex.email.bean.Attachment;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.bean.MailAttachmentModel;
import com.galnovex.email.bean.MailInfo;
import com.galnovex.email.bean.MailReceiver;
import com.galnovex.email.bean.MyAuthenticator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/**
 * Reads and sends mail over the connections HttpUtil keeps in MailApp (store, folder, session).
 */
public class MailHelper {

    private static MailHelper instance;

    public static synchronized MailHelper getInstance() {
        if (instance == null) {
            instance = new MailHelper();
        }
        return instance;
    }

    /**
     * The named folder of the receiving store, opened read-write. INBOX reuses MailApp.folder.
     */
    private Folder openFolder(String folderName) throws MessagingException {
        if ("INBOX".equalsIgnoreCase(folderName) && MailApp.folder != null) {
            if (!MailApp.folder.isOpen()) {
                MailApp.folder.open(Folder.READ_WRITE);
            }
            return MailApp.folder;
        }
        Store store = MailApp.mailListStore != null ? MailApp.mailListStore : MailApp.store;
        if (store == null) {
            return null;
        }
        if (!store.isConnected()) {
            store.connect();
        }
        Folder folder = store.getFolder(folderName);
        if (!folder.isOpen()) {
            folder.open(Folder.READ_WRITE);
        }
        if ("INBOX".equalsIgnoreCase(folderName)) {
            MailApp.folder = folder;
        }
        return folder;
    }

    /**
     * Every mail of the folder, oldest first, wrapped for reading.
     */
    public List<MailReceiver> getAllMail(String folderName) throws MessagingException {
        List<MailReceiver> list = new ArrayList<>();
        Folder folder = openFolder(folderName);
        if (folder == null) {
            return list;
        }
        for (Message message : folder.getMessages()) {
            list.add(new MailReceiver((MimeMessage) message));
        }
        return list;
    }

    /**
     * Every message of the folder, oldest first; null when the folder cannot be opened.
     */
    public Message[] getAllMail2(String folderName) {
        try {
            Folder folder = openFolder(folderName);
            if (folder != null) {
                MailApp.messages = folder.getMessages();
                return MailApp.messages;
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The inbox mail with this Message-ID, or null.
     */
    public MailReceiver getPop3MailById(String messageId) throws MessagingException {
        Folder folder = openFolder("INBOX");
        if (folder == null || TextUtils.isEmpty(messageId)) {
            return null;
        }
        Message[] messages = folder.getMessages();
        // 新邮件在末尾，从后往前找
        for (int i = messages.length - 1; i >= 0; i--) {
            MimeMessage message = (MimeMessage) messages[i];
            if (messageId.equals(message.getMessageID())) {
                return new MailReceiver(message);
            }
        }
        return null;
    }

    /**
     * As getPop3MailById(messageId); a mail without Message-ID is matched by its send time.
     */
    public MailReceiver getPop3MailById(String messageId, long sendDate) throws MessagingException {
        if (!TextUtils.isEmpty(messageId)) {
            return getPop3MailById(messageId);
        }
        Folder folder = openFolder("INBOX");
        if (folder == null) {
            return null;
        }
        Message[] messages = folder.getMessages();
        for (int i = messages.length - 1; i >= 0; i--) {
            Message message = messages[i];
            if (message.getSentDate() != null && message.getSentDate().getTime() == sendDate) {
                return new MailReceiver((MimeMessage) message);
            }
        }
        return null;
    }

    /**
     * Reconnects the POP3 store and reopens its INBOX.
     */
    public void reconnectPop3() throws MessagingException {
        if (HttpUtil.setPop3Store()) {
            MailApp.folder = MailApp.store.getFolder("INBOX");
            MailApp.folder.open(Folder.READ_WRITE);
        }
    }

    /**
     * The local paths of the attachments joined with ","; "" when any of them is not downloaded
     * yet (the detail screen keeps an empty file in its place until then).
     */
    public String getlocalFileUrl(List<?> attachmentDatas) {
        if (attachmentDatas == null || attachmentDatas.isEmpty()) {
            return "";
        }
        List<String> paths = new ArrayList<>();
        for (Object data : attachmentDatas) {
            MailAttachmentModel model = (MailAttachmentModel) data;
            if (model.getFilePath() == null || new File(model.getFilePath()).length() == 0) {
                return "";
            }
            paths.add(model.getFilePath());
        }
        return TextUtils.join(",", paths);
    }

    /**
     * Sends an HTML mail from the bound account over SMTP. Throws when it cannot be sent.
     */
    public void sendHtmlEmail(List<String> attachmentPaths, String[] mailTo, String[] mailCc,
                              String subject, String content) throws Exception {
        MailInfo account = MailApp.info;
        MailInfo mail = new MailInfo(ESNBaseApplication.getContext());
        mail.setUserName(account.getUserName());
        mail.setPassword(account.getPassword());
        mail.setFromAddress(account.getFromAddress());
        mail.setValidate(true);
        mail.setReceivers(mailTo);
        mail.setCopyers(mailCc == null ? null : TextUtils.join(",", mailCc));
        mail.setSubject(subject);
        mail.setContent(content);
        if (attachmentPaths != null) {
            List<Attachment> attachments = new ArrayList<>();
            for (String path : attachmentPaths) {
                attachments.add(new Attachment(path));
            }
            mail.setAttachmentInfos(attachments);
        }
        Session session = Session.getInstance(mail.getSmtpProperties(),
                new MyAuthenticator(mail.getUserName(), mail.getPassword()));
        if (!HttpUtil.sendTextMail(mail, session)) {
            throw new MessagingException("send failed");
        }
    }

    /**
     * Closes the open folder and the receiving stores.
     */
    public void closeStore() {
        try {
            if (MailApp.folder != null && MailApp.folder.isOpen()) {
                MailApp.folder.close(false);
            }
            if (MailApp.store != null && MailApp.store.isConnected()) {
                MailApp.store.close();
            }
            if (MailApp.mailListStore != null && MailApp.mailListStore.isConnected()) {
                MailApp.mailListStore.close();
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    public void destroy() {
        closeStore();
        instance = null;
    }
}
