/*
 * Shows a sent sticker that is wider than usual as a chat row. getView inflates the wide right
 * layout, and its holder is prepared through initRightView. loadImage gives the thumbnail path to
 * Glide, and canReply permits replies only in one-to-one and group chats.
 */
package com.galnovex.sns.im.adapter.chat.image.sticker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galnovex.sns.im.R;
import com.galnovex.sns.im.adapter.chat.MessageEnum;
import com.galnovex.sns.im.adapter.chat.image.ImageMessageRow;
import com.galnovex.sns.im.adapter.chat.image.ImageRowViewHolder;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.listener.ChatAdapterOpertionListener;

/**
 * 发给 宽度较大的贴图
 *
 */
public class StickerBigWidthRightRow extends ImageMessageRow {
    public StickerBigWidthRightRow(Context context,ChatAdapterOpertionListener mListener) {
        super(context,mListener);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        // The holder is made and tagged only when a new view is inflated; recycled views reuse it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.chat_item_right_big_width_sticker, parent, false);
            ImageRowViewHolder holder = new ImageRowViewHolder(convertView);
            holder.initRightView(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    protected void loadImage(YYMessage message, ImageView mIvContent) {
        String path=message.getRes_thumb_local();
        if(!path.startsWith("http")&&!path.startsWith("https")){
            path="file://"+path;
        }
        Glide.with(getContext()).load(path).into(mIvContent);
    }

    @Override
    public int getRowType() {
        // Reordering MessageEnum would change this view type number.
        return MessageEnum.BIG_WIDTH_STICKER_RIGHT_MESSAGE_ENUM.ordinal();
    }

    @Override
    public boolean canReply() {
        // No bound message means no reply; TextUtils.equals treats a null chat type as a mismatch.
        if(mYyMessage == null){
            return false;
        }
        return TextUtils.equals(mYyMessage.getChat_type(), "chat")
                || TextUtils.equals(mYyMessage.getChat_type(), "groupchat");
    }
}
