/*
 * Right-side image row: it inflates chat_item_right_image once per recycled view with a holder set
 * up for the right layout, and reports its row type and whether the bound message can be replied
 * to.
 */
package com.galnovex.sns.im.adapter.chat.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

public class ImageRightMessageRow extends ImageMessageRow {

    public ImageRightMessageRow(Context context, ChatAdapterOpertionListener chatAdapterOpertionListener) {
        super(context, chatAdapterOpertionListener);
    }

    @Override
    public View getView(View view, ViewGroup parent) {
        // A recycled view already carries its holder in the tag, which bindView reads.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_image, parent, false);

            ImageRowViewHolder rowViewHolder = new ImageRowViewHolder(view);
            rowViewHolder.initRightView(view);
            view.setTag(rowViewHolder);
        }
        return view;
    }

    @Override
    public int getRowType() {
        return MessageEnum.IMAGE_RIGHT_MESSAGE_ENUM.ordinal();
    }

    /**
     * 是否能回复
     */
    @Override
    public boolean canReply() {
        boolean needReply = false;
        // mYyMessage is set only in bindView, so before any bind this returns false; afterwards
        // only the "chat" and "groupchat" types allow a reply.
        if (mYyMessage == null){
            return false;
        }
        if (TextUtils.equals(mYyMessage.getChat_type(), "chat")
                || TextUtils.equals(mYyMessage.getChat_type(), "groupchat")){
            needReply = true;
        }
        return needReply;
    }
}
