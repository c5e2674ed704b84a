/*
 * Holds named integer constants, one per name, with the values 0 through 27 each used exactly
 * once.
 */
package com.selrivo.youpu.contacts;

/**
 * The constants are listed alphabetically, not by value. Any new name needs a value that does not
 * collide with an existing one.
 */
public class BR {
    /**
     * _all takes the value 0, the lowest value in the set.
     */
    public static final int _all = 0;
    public static final int allDown = 2;
    public static final int allEdit = 1;
    public static final int clickListener = 8;
    public static final int content = 20;
    public static final int creator = 12;
    public static final int data = 6;
    public static final int description = 15;
    public static final int en_US = 25;
    public static final int example = 21;
    public static final int handle = 7;
    public static final int i18n = 19;
    public static final int id = 26;
    public static final int info = 9;
    public static final int item = 13;
    public static final int notice = 10;
    public static final int participantCount = 24;
    public static final int schedule = 3;
    public static final int solitaireList = 22;
    public static final int tabIcon = 18;
    public static final int tabInfo = 14;
    public static final int tabName = 11;
    public static final int tabType = 16;
    public static final int title = 17;
    public static final int visible = 5;
    public static final int week = 4;
    public static final int zh_CN = 27;
    public static final int zh_TW = 23;
}
