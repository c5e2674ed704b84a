package com.galnovex.email.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Mailbox settings of the bound account: server type (0 = IMAP, 1 = POP3), domain, receive/send
 * servers, ports and SSL flags, the sender address, and the search history.
 */
public class EmailSharedPreferences {

    private static final String PREFS_NAME = "unify_email_prefs";

    private static final String KEY_TYPE = "email_type";
    private static final String KEY_DOMAIN_NAME = "email_domain_name";
    private static final String KEY_RECEIVE_ADDRESS = "email_receive_address";
    private static final String KEY_SEND_ADDRESS = "email_send_address";
    private static final String KEY_RECEIVE_PORT = "email_receive_port";
    private static final String KEY_SEND_PORT = "email_send_port";
    private static final String KEY_RECEIVE_SSL = "email_receive_ssl";
    private static final String KEY_SEND_SSL = "email_send_ssl";
    private static final String KEY_FROM_ADDRESS = "email_from_address";
    private static final String KEY_SEARCH_RECORD = "email_search_record";

    private static EmailSharedPreferences instance;

    private final SharedPreferences prefs;

    private EmailSharedPreferences(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized EmailSharedPreferences getSharedPrefs(Context context) {
        if (instance == null) {
            instance = new EmailSharedPreferences(context);
        }
        return instance;
    }

    public int getEmailType() {
        return prefs.getInt(KEY_TYPE, 0);
    }

    public void putEmailType(int type) {
        prefs.edit().putInt(KEY_TYPE, type).apply();
    }

    public String getEmailDomainName() {
        return prefs.getString(KEY_DOMAIN_NAME, "");
    }

    public void putEmailDomainName(String domainName) {
        prefs.edit().putString(KEY_DOMAIN_NAME, domainName).apply();
    }

    public String getEmailReceiveAddress() {
        return prefs.getString(KEY_RECEIVE_ADDRESS, "");
    }

    public void putEmailReceiveAddress(String address) {
        prefs.edit().putString(KEY_RECEIVE_ADDRESS, address).apply();
    }

    public String getEmailSendAddress() {
        return prefs.getString(KEY_SEND_ADDRESS, "");
    }

    public void putEmailSendAddress(String address) {
        prefs.edit().putString(KEY_SEND_ADDRESS, address).apply();
    }

    public int getEmailReceivePort() {
        return prefs.getInt(KEY_RECEIVE_PORT, 0);
    }

    public void putEmailReceivePort(int port) {
        prefs.edit().putInt(KEY_RECEIVE_PORT, port).apply();
    }

    public int getEmailSendPort() {
        return prefs.getInt(KEY_SEND_PORT, 0);
    }

    public void putEmailSendPort(int port) {
        prefs.edit().putInt(KEY_SEND_PORT, port).apply();
    }

    public boolean getEmailReceiveIsSSL() {
        return prefs.getBoolean(KEY_RECEIVE_SSL, true);
    }

    public void putEmailReceiveIsSSL(boolean ssl) {
        prefs.edit().putBoolean(KEY_RECEIVE_SSL, ssl).apply();
    }

    public boolean getEmailSendIsSSL() {
        return prefs.getBoolean(KEY_SEND_SSL, true);
    }

    public void putEmailSendIsSSL(boolean ssl) {
        prefs.edit().putBoolean(KEY_SEND_SSL, ssl).apply();
    }

    public String getEmailFromAddress() {
        return prefs.getString(KEY_FROM_ADDRESS, "");
    }

    public void putEmailFromAddress(String address) {
        prefs.edit().putString(KEY_FROM_ADDRESS, address).apply();
    }

    public String getEmailSearchRecord() {
        return prefs.getString(KEY_SEARCH_RECORD, "");
    }

    public void putEmailSearchRecord(String record) {
        prefs.edit().putString(KEY_SEARCH_RECORD, record).apply();
    }

    /**
     * Forgets every setting of the bound mailbox.
     */
    public void clearCache() {
        prefs.edit().clear().apply();
    }
}
