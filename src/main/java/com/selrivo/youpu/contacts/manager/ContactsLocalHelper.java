/*
 * Holds one lazily created ContactsLocalManager shared across threads and hands it out through
 * getInstance.
 */
package com.selrivo.youpu.contacts.manager;

public class ContactsLocalHelper {

    /**
     * Being volatile makes a fully built manager visible to other threads once it is stored here.
     */
    private static volatile ContactsLocalManager sInstance;

    /**
     * Lazily creates the shared manager, using double-checked locking.
     */
    public static ContactsLocalManager getInstance(){
        // Copying the field to a local keeps the path for an already created manager to a single
        // volatile read.
        ContactsLocalManager instance = sInstance;
        if (instance != null) {
            return instance;
        }
        // Locks on the ContactsLocalManager class and checks again, so threads that both passed
        // the first check still create only one manager.
        synchronized (ContactsLocalManager.class) {
            if (sInstance == null) {
                sInstance = ContactsLocalManager.newInstance();
            }
            return sInstance;
        }
    }
}
