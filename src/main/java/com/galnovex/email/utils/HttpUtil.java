/*
 * Connects the shared mail account to a server over IMAP or POP3 and sends HTML messages through
 * JavaMail. login copies the credentials into MailApp.info. The session helpers then build a
 * Session, connect a Store and open INBOX, publishing each object in the static MailApp fields
 * (session, pop3Session, store, mailListStore, folder) that other methods and callers read. Folder
 * opening in setImapFolder and setPop3Folder runs on a shared thread pool, so it can finish after
 * the calling method returns. The three send methods build the same multipart message (HTML body,
 * then file attachments, then optional extras), register MIME handlers in the default command map
 * and hand the message to Transport.send.
 */
package com.galnovex.email.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.galnovex.chaoke.base.esn.util.CommonThreadPoolExecutor;
import com.galnovex.chaoke.base.esn.util.MLog;
import com.galnovex.email.bean.Attachment;
import com.galnovex.email.bean.Email;
import com.galnovex.email.bean.MailApp;
import com.galnovex.email.bean.MailAttachments;
import com.galnovex.email.bean.MailInfo;
import com.galnovex.email.bean.MyAuthenticator;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.activation.CommandMap;
import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.activation.MailcapCommandMap;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

/**
 * Static helpers only; all connection state lives in MailApp, so calls from different threads
 * share the same session, store and folder fields.
 */
public class HttpUtil {
	/**
	 * Log tag passed to every MLog call in this class.
	 */
	public static final String MAIL_TAG = "AESNMail";

	/**
	 * 登录服务器(登录一次)
	 */
	public static void login(String userName, String passwd, int protocol,
			Handler handler) {
		// Credentials go into the shared MailApp.info before any connect, because the session
		// helpers read host, user name and password from it. Validation is forced on so an
		// authenticator is built.
		MailApp.info.setUserName(userName);
		MailApp.info.setPassword(passwd);
		MailApp.info.setValidate(true);
		MLog.i(MAIL_TAG, userName);
		// Protocol 2 tries IMAP first. Any other value, or a failed IMAP attempt, falls through to
		// POP3 below. The handler receives 2 on success and 0 on failure.
		if (protocol == 2) {
			// Cleared so the null check below can detect failure: setIMAPSession assigns session
			// only after the store connects and leaves it untouched when an exception is caught.
			MailApp.session = null;
			setIMAPSession(MailApp.info);
			if (MailApp.session != null) {
				MLog.i(MAIL_TAG, "IMAP连接成功");
				if (handler != null) {
					// Sent as soon as the store connects. INBOX is opened later on the thread
					// pool, so MailApp.folder may not be ready yet.
					handler.sendEmptyMessage(2);
				}
				return;
			}
		}
		setPop3Session(MailApp.info);
		// setPop3Session nulls pop3Session on any exception, which is how failure is reported
		// here.
		if (MailApp.pop3Session == null) {// 登录失败
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
			return;
		}
		MLog.i(MAIL_TAG, "POP3连接成功");
		// After a POP3 login the IMAP-oriented fields point at the POP3 store and session, so
		// later code reading mailListStore or session works with POP3.
		MailApp.mailListStore = MailApp.store;
		MailApp.session = MailApp.pop3Session;
		if (handler != null) {
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * 根据邮件信息，创建一个回话信息
	 */
	public static void setIMAPSession(MailInfo mailInfo) {
		MyAuthenticator auth = null;
		try {
			// An authenticator is attached only when validation is on. login always sets it, so on
			// that path one is built from the sender address and password.
			if (mailInfo.isValidate()) {
				auth = new MyAuthenticator(mailInfo.getFromAddress(),
						mailInfo.getPassword());
			}
			Session sendMailSession = Session.getInstance(
					mailInfo.getIMAPProperties(), auth);
			// Connect takes host, user name and password from MailApp.info, not from mailInfo;
			// when called from login both are the same object.
			Store store = sendMailSession.getStore("imap");
			store.connect(MailApp.info.getMailServerHost(),
					MailApp.info.getUserName(), MailApp.info.getPassword());// 绑定帐户
			// These assignments happen only after connect succeeds; a MessagingException skips
			// them, leaving session as it was.
			MailApp.session = sendMailSession;
			MailApp.mailListStore = store;
			// Returns at once; INBOX is opened asynchronously.
			setImapFolder();
		} catch (MessagingException e) {
			// Failure is only logged; login detects it through MailApp.session staying null.
			try {
				MLog.i(MAIL_TAG, ("setIMAPException -----" + e.toString()));
				e.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	public static void setPop3Session(MailInfo mailInfo) {
		MyAuthenticator auth = null;
		if (mailInfo.isValidate()) {
			auth = new MyAuthenticator(mailInfo.getFromAddress(),
					mailInfo.getPassword());
		}
		Session pop3Session = Session.getInstance(mailInfo.getPop3Properties(),
				auth);
		Store pop3Store = null;
		try {
			pop3Store = pop3Session.getStore("pop3");
			// The POP3 host is derived by replacing every "imap" substring of the configured host
			// with "pop", so imap.x becomes pop.x; a host without "imap" is used unchanged.
			pop3Store.connect(MailApp.info.getMailServerHost().replace("imap",
					"pop"), MailApp.info.getUserName(),
					MailApp.info.getPassword());
			// Published before INBOX is opened; if opening the folder throws, the catch below
			// clears both fields again.
			MailApp.store = pop3Store;
			MailApp.pop3Session = pop3Session;
			if (MailApp.store != null) {
				// Reconnects with the session defaults if the store reports it is not connected.
				if (MailApp.store.isConnected() == false) {
					MailApp.store.connect();
				}
				// Unlike the IMAP path, the POP3 INBOX is opened synchronously, read-write.
				MailApp.folder = MailApp.store.getFolder("INBOX");
				MailApp.folder.open(Folder.READ_WRITE);
			}
		} catch (Exception e) {
			MLog.i(MAIL_TAG, "setPop3SessionException -----" + e.toString());
			// Any failure, from getStore, connect or folder open, resets pop3Session and store to
			// null and closes the partly built store. login relies on the null pop3Session.
			MailApp.pop3Session = null;
			MailApp.store = null;
			if (pop3Store != null) {
				try {
					pop3Store.close();
				} catch (MessagingException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
		}

	}

	public static boolean setPop3Store() {
		boolean canConnect = false;
		try {
			// Reuses the existing POP3 session; without one nothing is attempted and false is
			// returned.
			if (MailApp.pop3Session != null) {
				Store store = MailApp.pop3Session.getStore("pop3");
				store.connect(MailApp.info.getMailServerHost().replace("imap",
						"pop"), MailApp.info.getUserName(),
						MailApp.info.getPassword());// 绑定帐户
				MLog.i(MAIL_TAG, "setPop3Store -----" + store.isConnected());
				// MailApp.store is replaced only when the new store reports connected; otherwise
				// the previous store stays and false is returned.
				if (store.isConnected()) {
					MailApp.store = store;
					canConnect = true;
				}
			}
		} catch (Exception e) {
			MLog.i(MAIL_TAG, "setPop3StoreException -----" + e.toString());
			e.printStackTrace();
		}
		return canConnect;
	}
	/**
	 * 创建IMAP存储对象
	 */
	public static void setImapStore() {
		try {
			// Uses whatever MailApp.session holds; after a POP3 login that is the POP3 session.
			if (MailApp.session != null) {
				Store store = MailApp.session.getStore("imap");
				store.connect(MailApp.info.getMailServerHost(),
						MailApp.info.getUserName(), MailApp.info.getPassword());// 绑定帐户
				MLog.i(MAIL_TAG, "setImapStore -----" + store.isConnected());
				// Assigned whenever connect returns without throwing, whatever isConnected
				// reported.
				MailApp.mailListStore = store;
			}
		} catch (Exception e) {
			MLog.i(MAIL_TAG, "setImapStoreException -----" + e.toString());
			e.printStackTrace();
		}
	}
	/**
	 * 创建IMAP文件夹信息
	 */
	public static void setImapFolder() {
		// Work runs on the shared pool, so this returns before the folder is opened and errors are
		// only logged.
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					if (MailApp.mailListStore != null) {
						// Reconnects with session defaults when the store has dropped.
						if (MailApp.mailListStore.isConnected() == false) {
							MailApp.mailListStore.connect();
						}
						MailApp.folder = MailApp.mailListStore
								.getFolder("INBOX");
						MailApp.folder.open(Folder.READ_WRITE);
						MLog.i(MAIL_TAG, "ImapFolder连接成功");
					}
				} catch (Exception e) {
					MLog.i(MAIL_TAG,
							"setImapFolderException -----" + e.toString());
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 创建Pop3文件夹信息
	 */
	public static void setPop3Folder() {
		CommonThreadPoolExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				try {
					if (MailApp.store != null) {
						// The outer task only schedules two more pool tasks: one asks the store
						// whether it is connected, the other waits for that answer.
						final FutureTask<Boolean> judgeisConnect = new FutureTask<Boolean>(
								new Callable<Boolean>() {

									@Override
									public Boolean call() throws Exception {
										return MailApp.store.isConnected();

									}
								});
						CommonThreadPoolExecutor.getInstance().execute(
								judgeisConnect);
						CommonThreadPoolExecutor.getInstance().execute(
								new Runnable() {

									@Override
									public void run() {
										// 最多等待5秒获取连接状态
										try {
											// Waits at most 5 seconds; a timeout throws, is
											// logged, and the folder is left as it was.
											Boolean boo = judgeisConnect.get(5,
													TimeUnit.SECONDS);

											// Reconnects only when the store answered false, then
											// opens INBOX either way.
											if ((boo != null) && (boo == false)) {
												MailApp.store.connect();
											}
											MailApp.folder = MailApp.store
													.getFolder("INBOX");
											MailApp.folder.open(Folder.READ_WRITE);
											MLog.i(MAIL_TAG, "pop3Folder连接成功");
										} catch (Exception e) {
											MLog.i(MAIL_TAG,
													"setPop3FolderException -----"
															+ e.toString());
											e.printStackTrace();
										}

									}
								});
					}
				} catch (Exception e) {
					MLog.i(MAIL_TAG,
							"setPop3FolderException -----" + e.toString());
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 发送文本邮件
	 * 
	 * @param mailInfo
	 *            待发送的邮件信息
	 */
	public static boolean sendTextMail(MailInfo mailInfo, Session session) {
		// Returns false when the receiver array is null or any MessagingException is thrown. That
		// includes an AddressException from a malformed TO or CC address; nothing is sent in those
		// cases.
		try {
			Message mailMessage = new MimeMessage(session);
			Address from = new InternetAddress(mailInfo.getFromAddress());
			mailMessage.setFrom(from);
			String[] receivers = mailInfo.getReceivers();
			if (receivers == null) {
				return false;
			}
			// Each receiver string becomes one TO address; an empty array gives a message with no
			// TO recipients.
			InternetAddress[] iAddrTO = new InternetAddress[receivers.length];
			for (int i = 0; i < receivers.length; i++) {
				iAddrTO[i] = new InternetAddress(receivers[i]);
			}
			mailMessage.setRecipients(Message.RecipientType.TO, iAddrTO);// to 字段设置
			mailMessage.setSubject(mailInfo.getSubject());// 邮件主题
			String copyers = mailInfo.getCopyers();// cc字段设置
			if (!TextUtils.isEmpty(copyers)) {
				// CC is a comma-separated list: two entries separated by one comma add two CC
				// recipients, each piece parsed as it stands.
				String[] sCopyers = copyers.split(",");
				for (int i = 0; i < sCopyers.length; i++) {
					Address address = new InternetAddress(sCopyers[i]);
					mailMessage.addRecipient(MimeMessage.RecipientType.CC,
							address);
				}
			}
			mailMessage.setSentDate(new Date());// 发送日期
			String mailContent = mailInfo.getContent();// 邮件文本内容
			// 创建邮件正文
			Multipart mainPart = new MimeMultipart();
			BodyPart html = new MimeBodyPart();
			// 设置HTML内容
			html.setContent(mailContent, "text/html;charset=gb2312");
			mainPart.addBodyPart(html);
			// 创建一个包含附件内容的BodyPart
			List<Attachment> attaches = mailInfo.getAttachmentInfos();
			// A null list skips attachments. Each entry becomes its own part backed by the file at
			// its path.
			if (attaches != null) {
				BodyPart attachBodyPart;
				for (int i = 0; i < attaches.size(); i++) {
					Attachment attachment = attaches.get(i);
					// 得到数据源
					FileDataSource fds = new FileDataSource(
							attachment.getFilePath());
					// 得到附件本身并至入BodyPart
					attachBodyPart = new MimeBodyPart();
					attachBodyPart.setDataHandler(new DataHandler(fds));
					// 得到文件名同样至入BodyPart
					try {
						// encodeText makes a non-ASCII file name fit for the header. If the
						// charset is unsupported, the part is still added without a file name.
						attachBodyPart
								.setFileName(MimeUtility.encodeText(fds
										.getName()));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					mainPart.addBodyPart(attachBodyPart);
				}
			}
			mailMessage.setContent(mainPart);// 将多媒体内容添加到信息中
			// saveChanges updates headers such as Content-Type from the multipart content.
			mailMessage.saveChanges();// 保存更改
			// 更改DAF
			MailcapCommandMap mc = (MailcapCommandMap) CommandMap
					.getDefaultCommandMap();
			// These entries register JavaMail's handlers for these MIME types in the process-wide
			// default command map, so the data handlers can find writers for the HTML and
			// multipart parts when the message is serialized. Each send adds the same entries
			// again.
			mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
			mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
			mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
			mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
			mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
			CommandMap.setDefaultCommandMap(mc);
			// 发送邮件
			Transport.send(mailMessage);
			return true;
		} catch (MessagingException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 转发原来那封邮件
	 */
	public static boolean forwardMail(MailInfo mailInfo, Session session,
			Message message) {
		// Builds the same message as sendTextMail, then appends the given message as one more
		// part.
		try {
			Message mailMessage = new MimeMessage(session);
			Address from = new InternetAddress(mailInfo.getFromAddress());
			mailMessage.setFrom(from);
			String[] receivers = mailInfo.getReceivers();
			if (receivers == null) {
				return false;
			}
			InternetAddress[] iAddrTO = new InternetAddress[receivers.length];
			for (int i = 0; i < receivers.length; i++) {
				iAddrTO[i] = new InternetAddress(receivers[i]);
			}
			mailMessage.setRecipients(Message.RecipientType.TO, iAddrTO);// to 字段设置
			mailMessage.setSubject(mailInfo.getSubject());// 邮件主题
			String copyers = mailInfo.getCopyers();// cc字段设置
			if (!TextUtils.isEmpty(copyers)) {
				String[] sCopyers = copyers.split(",");
				for (int i = 0; i < sCopyers.length; i++) {
					Address address = new InternetAddress(sCopyers[i]);
					mailMessage.addRecipient(MimeMessage.RecipientType.CC,
							address);
				}
			}
			mailMessage.setSentDate(new Date());// 发送日期
			String mailContent = mailInfo.getContent();// 邮件文本内容
			// 创建邮件正文
			Multipart mainPart = new MimeMultipart();
			BodyPart html = new MimeBodyPart();
			// 设置HTML内容
			html.setContent(mailContent, "text/html;charset=gb2312");
			mainPart.addBodyPart(html);
			// 创建一个包含附件内容的BodyPart
			List<Attachment> attaches = mailInfo.getAttachmentInfos();
			if (attaches != null) {
				BodyPart attachBodyPart;
				for (int i = 0; i < attaches.size(); i++) {
					Attachment attachment = attaches.get(i);
					// 得到数据源
					FileDataSource fds = new FileDataSource(
							attachment.getFilePath());
					// 得到附件本身并至入BodyPart
					attachBodyPart = new MimeBodyPart();
					attachBodyPart.setDataHandler(new DataHandler(fds));
					// 得到文件名同样至入BodyPart
					try {
						attachBodyPart
								.setFileName(MimeUtility.encodeText(fds
										.getName()));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					mainPart.addBodyPart(attachBodyPart);
				}
			}
			// 转发原邮件
			if (message != null) {
				// The original message's DataHandler is reused, so its content and type become the
				// last part, after the attachments; a null message sends without it.
				BodyPart forwardBody = new MimeBodyPart();
				DataHandler dataHandler = message.getDataHandler();
				forwardBody.setDataHandler(dataHandler);
				mainPart.addBodyPart(forwardBody);
			}
			mailMessage.setContent(mainPart);// 将多媒体内容添加到信息中
			mailMessage.saveChanges();// 保存更改
			// 更改DAF
			MailcapCommandMap mc = (MailcapCommandMap) CommandMap
					.getDefaultCommandMap();
			mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
			mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
			mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
			mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
			mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
			CommandMap.setDefaultCommandMap(mc);
			// 发送邮件
			Transport.send(mailMessage);
			return true;
		} catch (MessagingException ex) {
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * 转发原来那封邮件
	 */
	public static boolean sendForwardMail(MailInfo mailInfo, Session session,
			String forwardText, Email email) {
		// Like sendTextMail, but the HTML body is the user's content followed by forwardText, and
		// the saved inline images of email are attached. email and its attachment map must not be
		// null; a NullPointerException is not caught here.
		try {
			Message mailMessage = new MimeMessage(session);
			Address from = new InternetAddress(mailInfo.getFromAddress());
			mailMessage.setFrom(from);
			String[] receivers = mailInfo.getReceivers();
			if (receivers == null) {
				return false;
			}
			InternetAddress[] iAddrTO = new InternetAddress[receivers.length];
			for (int i = 0; i < receivers.length; i++) {
				iAddrTO[i] = new InternetAddress(receivers[i]);
			}
			mailMessage.setRecipients(Message.RecipientType.TO, iAddrTO);// to 字段设置
			mailMessage.setSubject(mailInfo.getSubject());// 邮件主题
			String copyers = mailInfo.getCopyers();// cc字段设置
			if (!TextUtils.isEmpty(copyers)) {
				String[] sCopyers = copyers.split(",");
				for (int i = 0; i < sCopyers.length; i++) {
					Address address = new InternetAddress(sCopyers[i]);
					mailMessage.addRecipient(MimeMessage.RecipientType.CC,
							address);
				}
			}
			mailMessage.setSentDate(new Date());// 发送日期
			// forwardText is joined after a newline, e.g. "Hi" and "<div>orig</div>" give
			// "Hi\n<div>orig</div>".
			String mailContent = mailInfo.getContent() + "\n" + forwardText;// 邮件文本内容
			// 创建邮件正文
			Multipart mainPart = new MimeMultipart();
			BodyPart html = new MimeBodyPart();
			// 设置HTML内容
			html.setContent(mailContent, "text/html;charset=gb2312");
			mainPart.addBodyPart(html);
			// 创建一个包含附件内容的BodyPart
			List<Attachment> attaches = mailInfo.getAttachmentInfos();
			if (attaches != null) {
				BodyPart attachBodyPart;
				for (int i = 0; i < attaches.size(); i++) {
					Attachment attachment = attaches.get(i);
					// 得到数据源
					FileDataSource fds = new FileDataSource(
							attachment.getFilePath());
					// 得到附件本身并至入BodyPart
					attachBodyPart = new MimeBodyPart();
					attachBodyPart.setDataHandler(new DataHandler(fds));
					// 得到文件名同样至入BodyPart
					try {
						attachBodyPart
								.setFileName(MimeUtility.encodeText(fds
										.getName()));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					mainPart.addBodyPart(attachBodyPart);
				}
			}
			// 添加自定义正文附件
			Map<String, MailAttachments> contentAttchments = email
					.getContentAttchments();
			// Entries without a saved file are skipped.
			for (String name : contentAttchments.keySet()) {
				MailAttachments value = contentAttchments.get(name);
				String savedFile = value.getSavedFile();
				if (savedFile != null) {
					MimeBodyPart fileBody = new MimeBodyPart();
					FileDataSource fileDataSource = new FileDataSource(
							savedFile);
					fileBody.setDataHandler(new DataHandler(fileDataSource));
					// The map key serves as file name and as Content-ID "<key>", which the HTML
					// body can reference as cid:key. Content-Type is set to image/jpeg whatever
					// the file holds, and the name is not passed through encodeText.
					fileBody.setFileName(name);
					fileBody.addHeader("Content-ID", "<" + name + ">");
					fileBody.addHeader("Content-Type", "image/jpeg");
					mainPart.addBodyPart(fileBody);
				}
			}
			mailMessage.setContent(mainPart);// 将多媒体内容添加到信息中
			mailMessage.saveChanges();// 保存更改
			// 更改DAF
			MailcapCommandMap mc = (MailcapCommandMap) CommandMap
					.getDefaultCommandMap();
			mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html");
			mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml");
			mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain");
			mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed");
			mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822");
			CommandMap.setDefaultCommandMap(mc);
			// 发送邮件
			Transport.send(mailMessage);
			return true;
		} catch (MessagingException ex) {
			ex.printStackTrace();
			return false;
		}
	}
}
