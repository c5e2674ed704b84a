/*
 * Concrete app row that inflates xy_app_chat_item without attaching it; AppChatItem does the
 * binding.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AppChatItemView extends AppChatItem {

    private int index = 0;

    public AppChatItemView(Context context) {
        super(context);
    }


    /**
     * With attachToRoot set to false, adding the row to the list is left to the RecyclerView.
     */
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(getContext())
                .inflate(com.galnovex.ai.xiaoyoulibrary.AppResources.LayoutRes2.xy_app_chat_item, parent, false);
    }

}
