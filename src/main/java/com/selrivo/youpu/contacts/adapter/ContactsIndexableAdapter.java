/*
 * Abstract adapter that answers SectionIndexer calls by delegating to an indexer supplied through
 * setSectionIndexer. Without one it reports position 0, section 0 and an empty section list.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import com.galnovex.chaoke.base.esn.data.SubjectData;

public abstract class ContactsIndexableAdapter<T extends SubjectData> extends ContactsAdapter<T> implements SectionIndexer {
	
	/**
	 * Hides ContactsAdapter's mSearchStr. setSearchStr below overrides the base setter and writes
	 * only this field, so code reading the base class's field does not see the value.
	 */
	protected String mSearchStr;
	
	private SectionIndexer mSectionIndexer;

	public ContactsIndexableAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	public void setSectionIndexer(SectionIndexer indexer){
		mSectionIndexer = indexer;
	}
	
	@Override
	public int getPositionForSection(int sectionIndex) {
		if (mSectionIndexer != null){
			return mSectionIndexer.getPositionForSection(sectionIndex);
		}else {
			return 0;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		if (mSectionIndexer != null){
			return mSectionIndexer.getSectionForPosition(position);
		}else {
			return 0;
		}
	}
	
	@Override
	public Object[] getSections() {
		if (mSectionIndexer != null){
			return mSectionIndexer.getSections();
		}else {
			return new Object[]{};
		}
	}
	
	public void setSearchStr(String str){
		this.mSearchStr = str;
	}
	
}
