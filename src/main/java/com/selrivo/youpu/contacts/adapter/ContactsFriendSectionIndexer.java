/*
 * Fast-scroll index for friend lists, with 27 sections: "#" then A to Z. getPositionForSection
 * scans the adapter for the first friend whose pname's first character matches the section. "#"
 * matches digits, and letters are compared upper-cased. If a section has no match it tries each
 * earlier section, down to "#", then falls back to 0. getSectionForPosition always answers 0.
 */
package com.selrivo.youpu.contacts.adapter;

import android.text.TextUtils;
import android.widget.SectionIndexer;

import com.selrivo.youpu.contacts.StringMatcher;
import com.galnovex.chaoke.base.esn.data.FriendData;
import com.galnovex.sns.im.util.PingYinTools;

public class ContactsFriendSectionIndexer<T extends FriendData> implements SectionIndexer {

	private ContactsAdapter<T> mAdapter;
	private String mSections;

	public ContactsFriendSectionIndexer(ContactsAdapter<T> adapter) {
		mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		mAdapter = adapter;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++) {
			sections[i] = String.valueOf(mSections.charAt(i));
		}
		return sections;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Walks backwards from the requested section. For example, jumping to "C" with no C names
		// but some B names returns the first B entry. The cost grows with sections times items.
		for (int i = sectionIndex; i >= 0; i--) {
			for (int j = 0; j < mAdapter.getCount(); j++) {
				T info = mAdapter.getItem(j);
				// Entries whose pinyin of pname is empty are skipped and never become a jump
				// target.
				if (TextUtils.isEmpty(PingYinTools.getPingYin(info.getPname()))) {
					continue;
				}
				if (i == 0) {
					// For numeric section
					for (int k = 0; k <= 9; k++) {
						if (StringMatcher.match(String.valueOf(info.getPname().charAt(0)), String.valueOf(k)))
							return j;
					}
				} else {
					if (StringMatcher.match(
						String.valueOf(info.getPname().charAt(0)).toUpperCase(), String.valueOf(mSections.charAt(i))))
						return j;
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
}
