/*
 * Carries one roster entry inside an IQ packet. The entry comes either from a ready RosterItem or
 * from a jid, a name and optional groups that are wrapped into a new item. Equality and hashing
 * combine the parent's fields with the item.
 */
package com.galnovex.uap.sns.protocol.packet.IQ.roster;

import com.galnovex.uap.sns.protocol.jump.version.SupportVersion;
import com.galnovex.uap.sns.protocol.packet.IQ.BasicIQPacket;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.RosterItem;

import java.util.Arrays;

/**
 * 
 * @ClassName: RosterPacket
 * @Description: 用于更新用户好友的状态
 */
@SupportVersion(start = 2.8f )
public class RosterPacket extends BasicIQPacket {

	private static final long serialVersionUID = -1385539998011914165L;
	
	private RosterItem item;
	
	public RosterPacket() {
		super();
	}
	
	public RosterPacket(String jid, String name, String ...groups ) {
		this();
		
		setItem( jid,name,groups);
	}
	
	/**
	 * 获取联系人信息
	 * @return
	 */
	public RosterItem getItem() {
		return item;
	}

	
	/**
	 * 设置联系人信息
	 * @param item
	 */
	public void setItem(RosterItem item) {
		this.item = item;
	}

	/**
	 * Always replaces the current item with a new one. When groups is null the new item's groups
	 * are left unset. Calling with no group arguments passes an empty array, which sets an empty
	 * list.
	 */
	public void setItem(String jid ,String name,String ...groups) {
		
		RosterItem rosterItem = new RosterItem();
		rosterItem.setJid(jid);
		rosterItem.setName(name);
		
		if (groups != null){
			rosterItem.setGroups(Arrays.asList(groups));
		}
		
		this.setItem(rosterItem);
	} 

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;
		if (!super.equals(o))
			return false;

		RosterPacket that = (RosterPacket) o;

		return item != null ? item.equals(that.item) : that.item == null;

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = 31 * result + (item != null ? item.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "RosterPacket [item=" + item + "]";
	}


	

}
