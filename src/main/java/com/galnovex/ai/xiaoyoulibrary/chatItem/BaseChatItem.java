/*
 * Base for chat row types: each subclass inflates its row in createView and fills a ChatViewHolder
 * from a BaseBean in bind, reaching the chat list through adapter once initAdapter has run.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.ai.xiaoyoulibrary.adapter.ChatAdapterContract;
import com.galnovex.ai.xiaoyoulibrary.activity.XYAIChatActivityNew;
import com.galnovex.ai.xiaoyoulibrary.bean.BaseBean;

public abstract class BaseChatItem {
    protected ChatAdapterContract adapter;
    protected Object adapterRef;
    /**
     * -1 means no custom layout; DefaultCommonChatItem inflates layoutRes only when it is above
     * zero.
     */
    protected int layoutRes = -1;
    private Context context;

    public BaseChatItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * An injected adapterRef wins; otherwise the context must be an XYAIChatActivityNew, or the
     * cast throws.
     */
    public void initAdapter() {
        if (adapterRef != null) {
            adapter = (ChatAdapterContract) adapterRef;
        } else {
            adapter = ((XYAIChatActivityNew) context).getChatController();
        }
    }

    /**
     * Inflates the item's row view; the matching ChatViewHolder finds its views in it.
     */
    public abstract View createView(ViewGroup parent);

    public abstract void bind(ChatViewHolder viewHolder, BaseBean bean);
}
