/*
 * Serializable mail record, filled from an EmailTable row by getEmailFromDB or field by field
 * through setters. The recipient and copy lists hold SparseArray values, so they are transient and
 * writeObject writes them after the default fields, while readObject reads them back in the same
 * order. Inline images live in contentAttchments keyed by content id; isLoadingOver reports
 * whether they are all saved and getCompiledContent rewrites the HTML to point at the saved files.
 */
package com.galnovex.email.bean;

import android.util.SparseArray;

import com.galnovex.email.db.EmailTable;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Email implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String messageID;					// 消息ID
	private String address;						// 发件人地址
	private String nickName;					// 发件人昵称
	private String subject;						// 邮件主题
	/**
	 * Send time in milliseconds, as passed to MailListAdapter.getDate.
	 */
	private long sentdata;						// 发送时间
	private String content;						// 邮件内容	
	private String summary;						// 邮件摘要
	private boolean isReaded;					// 阅读状态
	private boolean isAttachment;				// 是否包含附件
	private int type = EmailType.INBOX;			// 邮件类型
	private boolean replysign;					// 标记已回复已转发
	private boolean html;						// 判断内容是否Html
	private String charset;                     // 字符集
	private ArrayList<String> attachments;      //附件文件名称
    private Map<String, MailAttachments> contentAttchments; //内容的图片文件
	
	private String mailaddr;						// 收件人邮件地址
	private int mailIndex;						// 邮件号
	/**
	 * Transient: handled manually by writeAddressList and readAddressList.
	 */
	private transient List<SparseArray<String>> addresseeList;					// 收件人
	private transient List<SparseArray<String>> copyPersonList;				// 抄送人
	private boolean news;
	private int number;
	
	/**
	 * Folder codes 1 to 5; a new Email defaults to INBOX.
	 */
	public static class EmailType {
		public static final int INBOX = 1; 		//收件箱
		public static final int RUBBISH = 2; 	//垃圾箱
		public static final int DELETED = 3; 	//已删除
		public static final int SENDED = 4; 	//已发送
		public static final int DRAFTS = 5; 	//草稿
	}
	
	public List<SparseArray<String>> getAddresseeList() {
		return addresseeList;
	}
	
	public void setAddresseeList(List<SparseArray<String>> addresseeList) {
		this.addresseeList = addresseeList;
	}
	
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public boolean isAttachment() {
		return isAttachment;
	}
	
	public void setAttachment(boolean isAccessory) {
		this.isAttachment = isAccessory;
	}
	
	public String getMailaddr() {
		return mailaddr;
	}

	public void setMailaddr(String mailaddr) {
		this.mailaddr = mailaddr;
	}
	
	public String getMessageID() {
		return messageID;
	}
	
	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}
	
	public String getAddress() {
		return address;
	}
	
	public void setAddress(String address) {
		this.address = address;
	}
	
	public String getNickName() {
		return nickName;
	}
	
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public long getSentdata() {
		return sentdata;
	}
	
	public void setSentdata(long sentdata) {
		this.sentdata = sentdata;
	}
	
	public String getContent() {
		return content;
	}
	
	public boolean isReaded() {
		return isReaded;
	}
	
	public void setIsReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public List<SparseArray<String>> getCopyPersonList() {
		return copyPersonList;
	}

	public void setCopyPersonList(List<SparseArray<String>> copyPersonList) {
		this.copyPersonList = copyPersonList;
	}

	/**
	 * Copies the stored columns only; summary, attachments, address lists and inline images stay
	 * null, so MailListAdapter looks the summary up separately.
	 */
	public static Email getEmailFromDB(EmailTable table) {
		Email email = new Email();
		email.setMessageID(table.getMessageId());
		email.setIsReaded(table.isReaded());
		email.setAddress(table.getFromAddress());
		email.setAttachment(table.isAttachment());
		email.setCharset(table.getCharset());
		email.setContent(table.getContent());
		email.setHtml(table.isHtml());
		email.setNickName(table.getFromUser());
		email.setMailIndex(table.getMailIndex());
		email.setSentdata(table.getSendDate());
		email.setSubject(table.getSubject());
		email.setType(table.getType());
		email.setNews(table.isNews());
		email.setNumber(table.getNumber());
		return email;
	}

	/**
	 * True when there are no inline images. For HTML content it counts images whose file has been
	 * saved and is true only when every one is saved, e.g. 3 entries with 2 saved files gives
	 * false.
	 */
	public boolean isLoadingOver(){

        if (null == contentAttchments || contentAttchments.isEmpty()) {
            return true;
        }

        int total = contentAttchments.size();
        int exists = 0;

        // 非Html内容时不统计已保存的图片
        if (html && !contentAttchments.isEmpty()) {
            Set<String> keys = contentAttchments.keySet();
            for (String key: keys) {
                MailAttachments attachments = contentAttchments.get(key);
                String savedFile = attachments.getSavedFile();
                if (savedFile != null) {
                    exists++;
                }
            }
        }

        return exists != total ? false : true;
	}
	
	public String getCompiledContent() {
	    String content = this.content;
        if (!html || contentAttchments == null || contentAttchments.isEmpty()) {
            return content;
        }

        Set<String> keys = contentAttchments.keySet();
        for (String key: keys) {
            MailAttachments attachments = contentAttchments.get(key);
            String savedFile = attachments.getSavedFile();
            // An image not yet saved keeps its cid reference until a later call.
            if (content.contains(key) && savedFile != null) {
                content = content.replace("cid:" + key, "file://" + savedFile);
            }

        }
        return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	public boolean isReplysign() {
		return replysign;
	}

	public void setReplysign(boolean replysign) {
		this.replysign = replysign;
	}

	public boolean isHtml() {
		return html;
	}

	public void setHtml(boolean html) {
		this.html = html;
	}

    public boolean isNews() {
        return news;
    }

    public void setNews(boolean news) {
        this.news = news;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public ArrayList<String> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<String> attachments) {
        this.attachments = attachments;
    }

    public Map<String, MailAttachments> getContentAttchments() {
        return contentAttchments;
    }

    public void setContentAttchments(Map<String, MailAttachments> contentAttchments) {
        this.contentAttchments = contentAttchments;
    }

    public void setMailIndex(int mailIndex) {
        this.mailIndex = mailIndex;
    }

    public int getMailIndex() {
        return mailIndex;
    }

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Order matters: default fields, then recipients, then copies, matching what readObject
	 * consumes.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		writeAddressList(out, addresseeList);
		writeAddressList(out, copyPersonList);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// A stream that ends before the extra lists raises EOFException here and both lists stay
		// null.
		try {
			addresseeList = readAddressList(in);
			copyPersonList = readAddressList(in);
		} catch (EOFException e) {
			// 旧数据中没有收件人/抄送人
		}
	}

	/**
	 * Format: an int count, -1 for a null list; then for each array its size, -1 for a null array,
	 * followed by key int and value object pairs. Example: one array {0:"a"} writes 1, 1, 0, "a".
	 */
	private static void writeAddressList(ObjectOutputStream out, List<SparseArray<String>> list) throws IOException {
		if (list == null) {
			out.writeInt(-1);
			return;
		}
		out.writeInt(list.size());
		for (SparseArray<String> array : list) {
			if (array == null) {
				out.writeInt(-1);
				continue;
			}
			out.writeInt(array.size());
			for (int i = 0; i < array.size(); i++) {
				out.writeInt(array.keyAt(i));
				out.writeObject(array.valueAt(i));
			}
		}
	}

	/**
	 * Mirror of writeAddressList; negative counts become a null list or null entries, so a round
	 * trip keeps nulls in place.
	 */
	private static List<SparseArray<String>> readAddressList(ObjectInputStream in) throws IOException, ClassNotFoundException {
		int size = in.readInt();
		if (size < 0) {
			return null;
		}
		List<SparseArray<String>> list = new ArrayList<SparseArray<String>>(size);
		for (int i = 0; i < size; i++) {
			int count = in.readInt();
			if (count < 0) {
				list.add(null);
				continue;
			}
			SparseArray<String> array = new SparseArray<String>(count);
			for (int j = 0; j < count; j++) {
				array.put(in.readInt(), (String) in.readObject());
			}
			list.add(array);
		}
		return list;
	}
}
