package com.galnovex.email.bean;

/**
 * EventBus event: local mail data changed. isUpdateDb asks lists to reload from the database;
 * type and index name the mail that changed (type 1 = inbox).
 */
public class EventUpdateDB {

    public boolean isUpdateDb;
    public int type;
    public int index;

    public EventUpdateDB() {
    }

    public EventUpdateDB(boolean isUpdateDb) {
        this.isUpdateDb = isUpdateDb;
    }
}
