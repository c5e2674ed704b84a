package com.galnovex.uap.sns.protocol.packet.IQ.entity;

import java.util.Date;

/**
 * A member of a chat group as the server lists it.
 */
public class MucMemberItem {

	private String jid;
	private String name;
	private String photo;
	private Affiliation affiliation;
	private Date joinDate;
	private long assignAdminTime;

	public enum Affiliation {
		none(0), member(1), admin(2), owner(3);
		private final int value;
		Affiliation(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
	}

	public MucMemberItem() {
	}

	public MucMemberItem(String jid, String name, Affiliation affiliation) {
		this.jid = jid;
		this.name = name;
		this.affiliation = affiliation;
	}

	public String getJid() {
		return jid;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public Affiliation getAffiliation() {
		return affiliation;
	}

	public void setAffiliation(Affiliation affiliation) {
		this.affiliation = affiliation;
	}

	public Date getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(Date joinDate) {
		this.joinDate = joinDate;
	}

	public long getAssignAdminTime() {
		return assignAdminTime;
	}

	public void setAssignAdminTime(long assignAdminTime) {
		this.assignAdminTime = assignAdminTime;
	}

}
