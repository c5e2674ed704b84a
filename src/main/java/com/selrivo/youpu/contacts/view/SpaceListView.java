/*
 * Extends QzListView so that a tap on either a group row or a child row hands the Quanzi at that
 * position to one registered EventCallback, and the tap is consumed either way.
 */
package com.selrivo.youpu.contacts.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.galnovex.chaoke.base.esn.view.QzListView;
import com.galnovex.chaoke.base.esn.vo.Quanzi;

public class SpaceListView extends QzListView{
	/**
	 * Null until setEventCallback is called; until then taps are still consumed but reported to no
	 * one.
	 */
	private EventCallback mEventCallback;
	
	public SpaceListView(Context context) throws Exception {
		super(context, null, 0);
	}

	public SpaceListView(Context context, AttributeSet attrs) throws Exception {
		super(context, attrs, 0);
	}

	public void setEventCallback(EventCallback eventCallback) {
		this.mEventCallback = eventCallback;
	}

	public static interface EventCallback{
		public void onSpaceClick(Quanzi qz);
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		Quanzi qz = expandableAdapter.getGroup(groupPosition);
		if (mEventCallback != null) {
			mEventCallback.onSpaceClick(qz);
		}
		// Returns true even when no callback is set, reporting the group tap as handled here.
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
	                            long id) {
		Quanzi qz = expandableAdapter.getChild(groupPosition, childPosition);
		
		if (mEventCallback != null) {
			mEventCallback.onSpaceClick(qz);
		}
		return true;
	}
}
