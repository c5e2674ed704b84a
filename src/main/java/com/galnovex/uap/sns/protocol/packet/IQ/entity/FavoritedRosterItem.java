package com.galnovex.uap.sns.protocol.packet.IQ.entity;


/**
 * A one-way (favorited) contact.
 */
public class FavoritedRosterItem {

	private String jid;
	private String name;
	private Subscription subscription;
	private String photo;

	public enum Subscription {
		favorite, remove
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

	public Subscription getSubscription() {
		return subscription;
	}

	public void setSubscription(Subscription subscription) {
		this.subscription = subscription;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

}
