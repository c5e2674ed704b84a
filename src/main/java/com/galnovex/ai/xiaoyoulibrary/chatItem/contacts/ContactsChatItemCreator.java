/*
 * Concrete contacts item: createView inflates xy_person_chat_item using the parent only for layout
 * params, and leaves all binding to ContactsChatItemBase.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.AppResources;

public class ContactsChatItemCreator extends ContactsChatItemBase {

	public ContactsChatItemCreator(Context context) {
		super(context);
	}
	
    public View createView(ViewGroup parent) {
        // attachToRoot is false, so the caller that owns the parent adds the view itself.
        return LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes2.xy_person_chat_item, parent, false);
    }
}
