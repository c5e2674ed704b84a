package com.selrivo.youpu.contacts.vo;

/**
 * 通讯录成员变了, 收到后重新加载 (isRefresh 为 true 时)。
 */
public class ContactRefreshEvent {

    public boolean isRefresh;

    public ContactRefreshEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
