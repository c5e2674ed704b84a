/*
 * Abstract base for contact list adapters built on CommonAdapter. It holds state that subclasses
 * read when binding rows: a type code, the search string, a to-chat flag and a select-all state.
 * The select-all state starts as NOT_SELECT_ALL.
 */
package com.selrivo.youpu.contacts.adapter;

import android.content.Context;

import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.data.SubjectData;

public abstract class ContactsAdapter<E extends SubjectData> extends CommonAdapter<E> {
	protected int mType;
	protected String mSearchStr;
	protected boolean mToChat;
	protected ContactsAdapter.SelectAllState mSelectAllState;

	/**
	 * Each state carries an int: 2 for all, 1 for part, 0 for none.
	 */
	public enum SelectAllState{
		SELECT_ALL(2),
		
		SELECT_PART(1),
		
		NOT_SELECT_ALL(0)
		;
		
		private int mIntValue;
		
		SelectAllState(int intValue){
			mIntValue = intValue;
		}
		
		/**
		 * Unknown ints fall back to NOT_SELECT_ALL; for example, 5 maps to NOT_SELECT_ALL.
		 */
		public static ContactsAdapter.SelectAllState mapIntToValue(final int stateInt) {
			for (ContactsAdapter.SelectAllState value : ContactsAdapter.SelectAllState.values()) {
				if (stateInt == value.getIntValue()) {
					return value;
				}
			}
			return NOT_SELECT_ALL;
		}
		
		public int getIntValue(){
			return mIntValue;
		}
	}

	public ContactsAdapter(Context context, int layoutId) {
		super(context, layoutId);
		mSelectAllState = ContactsAdapter.SelectAllState.NOT_SELECT_ALL;
	}
	
	public void setType(int type){
		this.mType =type;
	}
	
	public void setSearchStr(String str){
		this.mSearchStr = str;
	}
	
	public void setSelectAllState(ContactsAdapter.SelectAllState selectAllState){
		mSelectAllState = selectAllState;
		// Redraws the list so rows reflect the new state; setSelectAllStateNoUpdateView below
		// changes the state without redrawing.
		notifyDataSetChanged();
	}
	
	public void setSelectAllStateNoUpdateView(ContactsAdapter.SelectAllState selectAllState){
		mSelectAllState = selectAllState;
	}
	
	public ContactsAdapter.SelectAllState getSelectAllState(){
		return mSelectAllState;
	}
	
}
