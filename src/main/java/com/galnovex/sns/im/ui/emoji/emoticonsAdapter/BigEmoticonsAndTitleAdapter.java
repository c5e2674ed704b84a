/*
 * Shows large emoticons with a caption. It keeps the parent's view creation and sizing and
 * replaces only the binding, so a text label under each image shows the entity's content. The
 * delete position and empty slots hide the label. Click handling matches the parent's and forwards
 * the code 2 with the delete flag.
 */
package com.galnovex.sns.im.ui.emoji.emoticonsAdapter;

import android.content.Context;
import android.view.View;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.data.EmoticonPageEntity;
import com.galnovex.sns.im.ui.emoji.interfaces.EmoticonClickListener;
import com.galnovex.sns.im.ui.emoji.util.EmoticonImageLoader;

import java.io.IOException;

public class BigEmoticonsAndTitleAdapter extends BigEmoticonsAdapter {
    /**
     * Same value as the parent's constant; Java fields are not overridden, so this one only hides
     * the parent's field inside this class.
     */
    protected final double DEF_HEIGHTMAXTATIO = 1.6;

    public BigEmoticonsAndTitleAdapter(Context context, EmoticonPageEntity pageEntity, EmoticonClickListener onEmoticonClickListener) {
        super(context, pageEntity,onEmoticonClickListener);
        // Reassigns the same height and ratio that the parent constructor has already set.
        mItemHeight = (int) context.getResources().getDimension(R.dimen.dimen_54);
        mItemHeightMaxRatio = DEF_HEIGHTMAXTATIO;

    }

    @Override
    protected void bindView(int position, ViewHolder viewHolder) {
        final boolean isDelBtn = isDelBtn(position);
        final EmoticonEntity emoticonEntity = mData.get(position);

        if (isDelBtn) {
            viewHolder.iv_emoticon.setVisibility(View.VISIBLE);
            viewHolder.iv_emoticon.setImageResource(R.drawable.emoji_back);
            // The label is hidden explicitly because a recycled row may still show a caption from
            // an emoticon.
            viewHolder.tv_content.setVisibility(View.GONE);
            viewHolder.iv_emoticon.setBackgroundResource(R.drawable.im_emoticon_item_bg);
        } else {
            if (emoticonEntity != null) {
                viewHolder.iv_emoticon.setVisibility(View.VISIBLE);
                try {
                    String emoticonUrl = EmoticonManager.getInstance().getEmoticonThumbUrl(emoticonEntity);
                    EmoticonImageLoader.getInstance(viewHolder.iv_emoticon.getContext()).displayImage(emoticonUrl, viewHolder.iv_emoticon);
                    // The caption becomes visible and shows the entity's content only after the
                    // thumbnail URL resolves.
                    viewHolder.tv_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_content.setText(emoticonEntity.getContent());
                } catch (IOException e) {
                    e.printStackTrace();
                    viewHolder.iv_emoticon.setImageDrawable(null);
                }
                viewHolder.iv_emoticon.setBackgroundResource(R.drawable.im_emoticon_item_bg);
            } else {
                // Empty slots hide both the image and the label.
                viewHolder.iv_emoticon.setVisibility(View.GONE);
                viewHolder.tv_content.setVisibility(View.GONE);
            }
        }

        // Same handlers as the parent's binding, rebuilt on each bind so they capture this
        // position's entity and flag.
        viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnEmoticonClickListener != null) {
                    mOnEmoticonClickListener.onEmoticonClick(emoticonEntity, 2, isDelBtn);
                }
            }
        });
        viewHolder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnEmoticonClickListener != null) {
                    return mOnEmoticonClickListener.onPopUpEmoticonLongClick(emoticonEntity, 2, isDelBtn, v);
                }
                return false;
            }
        });
    }

}
