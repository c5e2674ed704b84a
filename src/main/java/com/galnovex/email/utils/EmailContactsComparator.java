package com.galnovex.email.utils;

import com.galnovex.email.db.EmailContact;

import java.util.Comparator;

/**
 * Orders contacts by index letter, with "#" after A-Z, then by nickname.
 */
public class EmailContactsComparator implements Comparator<EmailContact> {

    @Override
    public int compare(EmailContact o1, EmailContact o2) {
        String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (!l1.equals(l2)) {
            if ("#".equals(l1)) return 1;
            if ("#".equals(l2)) return -1;
            return l1.compareTo(l2);
        }
        String n1 = o1.getNickName() == null ? "" : o1.getNickName();
        String n2 = o2.getNickName() == null ? "" : o2.getNickName();
        return n1.compareTo(n2);
    }
}
