/*
 * Keeps two static boolean flags, workNotifyAtTop and alertNotifyAtTop, shared across the whole
 * process through static getters and setters. Both start false, and reads and writes are not
 * synchronized.
 */
package com.galnovex.sns.im.presenter;

public class RecentChatPresenter {

    private static boolean workNotifyAtTop;
    private static boolean alertNotifyAtTop;


    public static boolean isWorkNotifyAtTop() {
        return workNotifyAtTop;
    }

    public static void setWorkNotifyAtTop(boolean workNotifyAtTop) {
        RecentChatPresenter.workNotifyAtTop = workNotifyAtTop;
    }

    public static boolean isAlertNotifyAtTop() {
        return alertNotifyAtTop;
    }

    public static void setAlertNotifyAtTop(boolean alertNotifyAtTop) {
        RecentChatPresenter.alertNotifyAtTop = alertNotifyAtTop;
    }
}
