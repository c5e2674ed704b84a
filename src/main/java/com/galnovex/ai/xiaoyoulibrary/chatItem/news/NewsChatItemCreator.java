/*
 * Concrete news item: createView inflates the layoutRes inherited from the base class when it is
 * positive, and the default news layout otherwise.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.AppResources;

public class NewsChatItemCreator extends NewsChatItemBase {

    public NewsChatItemCreator(Context context) {
        super(context);
    }

    public View createView(ViewGroup parent) {
        // A value of zero or less means no custom layout was given, so the default is used.
        if (layoutRes > 0) {
            return LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        } else {
            return LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes2.xy_news_cook_chat_item,
                    parent, false);
        }
    }

}
