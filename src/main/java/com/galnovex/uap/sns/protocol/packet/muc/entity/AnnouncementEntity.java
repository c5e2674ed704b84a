package com.galnovex.uap.sns.protocol.packet.muc.entity;


/**
 * A chat group's announcement.
 */
public class AnnouncementEntity {

	private String content;
	private String creator;
	private long ts;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

}
