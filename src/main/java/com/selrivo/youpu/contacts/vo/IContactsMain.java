/*
 * Declares one no-argument method, loadFriendInvite, for implementers to supply.
 */
package com.selrivo.youpu.contacts.vo;

public interface IContactsMain {

    public void loadFriendInvite();
}
