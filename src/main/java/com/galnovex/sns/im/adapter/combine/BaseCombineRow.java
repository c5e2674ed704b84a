/*
 * Base for one row kind of the combined-message list: a subclass gives its view type, supplies a
 * row view, then fills that view from one message.
 */
package com.galnovex.sns.im.adapter.combine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.entity.message.YYCombineMessage;

public abstract class BaseCombineRow {

	protected Context context;

	public BaseCombineRow(Context context) {
        this.context = context;
    }

	public abstract int getRowType();

	public abstract View getView(View convertView, ViewGroup parent);

	public abstract View bindView(View view, YYCombineMessage message);
    
	public Context getContext() {
		return context;
	}

	/**
	 * Returning false makes the adapter skip its shared name, avatar and time binding after
	 * bindView.
	 */
	public boolean isBindCommonView(){
		return true;
	}
}
