/*
 * Reads display data from javax.mail messages: recipients as name and address pairs, a sender's
 * display name, the decoded subject, the SEEN flag, and whether any part is an attachment. The
 * static helpers do not depend on each other, except that subject and nickname both pass a
 * content-type string to parseCharset to decide whether to re-encode through TranCharsetUtil.
 * Attachment detection is the only instance behavior. isAttachment clears the shared field, and
 * the recursive walk then sets it, so each check must go through isAttachment rather than calling
 * the walk directly.
 */
package com.galnovex.email.utils;

import android.util.SparseArray;

import com.galnovex.sns.im.log.YYIMLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;

public class MessageUtil {
	private final static String TAG = "MessageUtil";
	private boolean isAttachment = false;

	/**
	 * A null id is replaced by a fresh 32-character hex string from newRandomUUID; any other value
	 * is returned unchanged.
	 */
	public static String getMessageID(String messageId) {
		return messageId == null ? MessageUtil.newRandomUUID() : messageId;
	}

	public static List<SparseArray<String>> getMailAddress(MimeMessage mimeMessage, String type)
			throws Exception {
		InternetAddress[] address = null;
		List<SparseArray<String>> result = new ArrayList<SparseArray<String>>();
		// The type is matched case-insensitively against TO, CC and BCC; any other value throws
		// before the message is read.
		if (type.toUpperCase(Locale.CHINA).equals("TO")) {
			address = (InternetAddress[]) mimeMessage
					.getRecipients(Message.RecipientType.TO);
		} else if (type.toUpperCase(Locale.CHINA).equals("CC")) {
			address = (InternetAddress[]) mimeMessage
					.getRecipients(Message.RecipientType.CC);
		} else if (type.toUpperCase(Locale.CHINA).equals("BCC")) {
			address = (InternetAddress[]) mimeMessage
					.getRecipients(Message.RecipientType.BCC);
		} else {
			System.out.println("error type!");
			throw new Exception("Error emailaddr type!");
		}
		// When the header is absent the recipients are null, so the result is an empty list; a
		// null address or personal name becomes an empty string instead of being decoded.
		if (address != null) {
			for (int i = 0; i < address.length; i++) {
				String eMail = address[i].getAddress();
				if (eMail != null)
					eMail = MimeUtility.decodeText(eMail);
				else
					eMail = "";
				String personal = address[i].getPersonal();
				personal = personal != null ? MimeUtility.decodeText(personal)
						: "";
				// 0：昵称，1：邮件地址
				SparseArray<String> arr = new SparseArray<String>();
				arr.put(0, personal);
				arr.put(1, eMail);
				result.add(arr);
			}
		}
		return result;
	}

	public static String getNickame(Address[] address, String charset) {
		String t = "", name = "", nickName = "";
		// Only the first element is read, so the array must hold at least one address; the bare
		// address is the fallback when no personal name is set.
		t = ((InternetAddress) address[0]).getAddress();
		name = ((InternetAddress) address[0]).getPersonal();
		nickName = (t == null ? "" : t);
		if (name != null && !"".equals(name)) {
			nickName = name;
			if (parseCharset(charset) == null) {
				// 转码为gb2312
				nickName = TranCharsetUtil.TranEncodeTOGB(nickName);
			}
		}
		return nickName;
	}

	public static String getSubject(String subject, String charset) {
		try {
			// Encoded words labelled gb18030 are relabelled gb2312 before decoding; any exception
			// is swallowed and returns the subject as far as it had been processed.
			if (subject.contains("=?gb18030?")) {
				String subjectGB2312 = subject.replace("gb18030", "gb2312");
				subject = subjectGB2312;
			}
			subject = MimeUtility.decodeText(subject);
			if (parseCharset(charset) == null) {
				// 转码为gb2312
				subject = TranCharsetUtil.TranEncodeTOGB(subject);
			}
		} catch (Exception e) {
		}
		return subject;
	}

	public static boolean isReaded(Flags flags) {
		return flags.contains(Flags.Flag.SEEN);
	}

	/**
	 * 判断邮件是否已读
	 * 
	 * @param flags
	 * @return
	 */
	public static boolean isNew(Flags flags) {
		Flags.Flag[] systemFlags = flags.getSystemFlags();

		for (int i = 0; i < systemFlags.length; i++) {
			if (systemFlags[i] == Flags.Flag.SEEN) { // SEEN:已读
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断邮件是否含有附件
	 * 
	 * @param mimeMessage
	 * @return
	 */

	public boolean isAttachment(MimeMessage mimeMessage) throws IOException,
			MessagingException {
		// The flag is cleared first, so the result reflects only this message.
		isAttachment = false;
		// The walk only ever sets the field to true, so a single attachment anywhere in the tree
		// is enough.
		isContainAttch(mimeMessage);
		return isAttachment;
	}

	/**
	 * 判断Part中是否含有附件
	 * 
	 * @param part
	 * @throws MessagingException
	 * @throws IOException
	 */
	private void isContainAttch(Part part) throws MessagingException,
			IOException {
		try {
			boolean isContainerAttachment = part.isMimeType("multipart/*")
					|| part.isMimeType("message/rfc822");
			if (isContainerAttachment) {
				// When the content is not already a Multipart, the raw stream is parsed as
				// multipart data, and the finally block closes it even if parsing fails.
				if (part.getContent() instanceof Multipart) {
					Multipart multipart = (Multipart) part.getContent();
					int partCount = multipart.getCount();
					for (int i = 0; i < partCount; i++) {
						BodyPart bodyPart = multipart.getBodyPart(i);
						isContainAttch(bodyPart);
					}
				} else {
					InputStream in = part.getInputStream();
					Multipart formData;
					try {
						formData = new MimeMultipart(
								new ByteArrayDataSource(in, "multipart/*"));
					} finally {
						in.close();
					}
					int partCount = formData.getCount();
					for (int i = 0; i < partCount; i++) {
						BodyPart bodyPart = formData.getBodyPart(i);
						isContainAttch(bodyPart);
					}
				}

			} else {
				// A leaf counts only if its disposition is exactly Part.ATTACHMENT and it carries
				// a file name; inline parts do not count, even with a name.
				String disp = part.getDisposition();
				boolean contains = (disp != null && disp
						.equals(Part.ATTACHMENT) && part.getFileName() != null);
				if (contains) {
					isAttachment = true;
				}
			}
		} catch (Throwable e) {
			// Errors are caught within each call, so a failing part ends only its own branch and
			// its siblings are still checked.
			YYIMLogger.e(TAG, e);
		}

	}

	/**
	 * 从内容类型中解析字符集，不含charset时返回null
	 * 
	 * @param input
	 * @return
	 */

	private static String parseCharset(String input) {
		if (!input.contains("charset")) {
			return null;
		} else if (input.contains("gbk")) {
			return "GBK";
		} else if (input.contains("GB2312") || input.contains("gb18030")) {
			return "gb2312";
		} else {
			// The +8 skips "charset" and the character after it. Example: for text/plain;
			// charset="UTF-8"; format=flowed, the quotes are removed and the text is cut at the
			// semicolon, giving UTF-8. The GB name checks above are case-sensitive.
			int pos = input.indexOf("charset") + 8;
			String result = input.substring(pos).replace("\"", "");
			if (result.contains(";")) {
				pos = result.indexOf(";");
				return result.substring(0, pos);
			} else {
				return result;
			}
		}
	}

	/**
	 * Removing the four hyphens from the 36-character UUID text leaves 32 hex characters.
	 */
	private static String newRandomUUID() {
		String uuidRaw = UUID.randomUUID().toString();
		return uuidRaw.replaceAll("-", "");
	}

}
