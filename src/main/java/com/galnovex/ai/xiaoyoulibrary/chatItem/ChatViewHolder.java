/*
 * Row holder that keeps its BaseChatItem and sets the row to full parent width with a
 * content-sized height.
 */
package com.galnovex.ai.xiaoyoulibrary.chatItem;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChatViewHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private BaseChatItem chatItem;
    public ChatViewHolder(View itemView, BaseChatItem chatItem) {
        super(itemView);
        this.rootView = itemView;
        this.chatItem = chatItem;
        rootView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        ));
    }

    /**
     * Fixes the row height to the space that is left, e.g. a container of 1200 and an item of 400
     * give an 800-pixel row, replacing the wrap-content height set in the constructor.
     */
    public void updateHeight(int heightOfContainer, int heightOfItem) {
        rootView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                heightOfContainer - heightOfItem
        ));
    }

    public BaseChatItem getChatItem() {
        return chatItem;
    }

    public View getRootView() {
        return rootView;
    }
}
