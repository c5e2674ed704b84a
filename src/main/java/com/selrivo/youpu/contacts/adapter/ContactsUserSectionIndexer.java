/*
 * Lets a fast-scroll list jump through a fixed "#" plus A to Z index over the adapter's users,
 * keyed on the first character of each user's getPname. Positions map back to sections only
 * trivially.
 */
package com.selrivo.youpu.contacts.adapter;

import android.text.TextUtils;
import android.widget.SectionIndexer;

import com.selrivo.youpu.contacts.StringMatcher;
import com.galnovex.chaoke.base.esn.data.UserData;

/**
 * @功能描述:联系人 用户索引
 */
public class ContactsUserSectionIndexer<T extends UserData> implements SectionIndexer {

    private ContactsAdapter<T> mAdapter;

    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public ContactsUserSectionIndexer(ContactsAdapter<T> adapter) {
        mAdapter = adapter;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // Starts at the requested section and steps back through earlier ones until some item
        // matches. Asking for D with no D names but some B names returns the first B item, and
        // when nothing matches at all the result is position 0.
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < mAdapter.getCount(); j++) {
                T item = mAdapter.getItem(j);
                if (!TextUtils.isEmpty(item.getPname())) {
                    // Section 0 is "#" and matches names that begin with a digit. Items with an
                    // empty pname are skipped in every section.
                    if (i == 0) {
                        // "#" 分组匹配以数字开头的名字
                        for (int k = 0; k <= 9; k++) {
                            if (StringMatcher.match(String.valueOf(item.getPname().charAt(0)), String.valueOf(k)))
                                return j;
                        }
                    } else {
                        if (StringMatcher.match(String.valueOf(item.getPname().charAt(0)).toUpperCase(), String.valueOf(mSections.charAt(i))))
                            return j;
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always reports section 0, whatever the position.
        return 0;
    }
}
