/*
 * Tab identifiers pairing a numeric code with a string tag. APP, H5APP, H5_HYBRID_APP and DOOR_APP
 * all use code 3, so a lookup by code alone cannot tell them apart, while every tag is distinct.
 */
package com.galnovex.chaoke.base.esn;

public enum TabPage {
    FEED(1, "home"),

    CHAT(2, "chat"),

    APP(3, "app"),

    H5APP(3, "appH5"),

    H5_HYBRID_APP(3, "appHybridH5"),

    DOOR_APP(3, "doors"),

    CONTACTS(4, "contacts"),

    ME(5, "me"),

    ANNOUNCE(6, "announce"),

    MAIL(7, "mail"),

    SCHEDULE(8, "schedule"),

    H5_PAGE_1(100, "h5page1"),

    H5_PAGE_2(101, "h5page2"),

    H5_PAGE_3(102, "h5page3"),

    /**
     * Its negative code matches no other entry.
     */
    DEFAULT(-11111, "default");

    private int code;
    private String tag;

    TabPage(int code, String tag) {
        this.code = code;
        this.tag = tag;
    }

    public int getCode() {
        return code;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "TabPage{" +
                "code=" + code +
                ", tag='" + tag + '\'' +
                '}';
    }
}
