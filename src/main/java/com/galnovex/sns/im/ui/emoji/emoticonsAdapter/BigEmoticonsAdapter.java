/*
 * Renders one page of large emoticons. getView reuses or inflates a row together with its
 * ViewHolder, bindView fills in the image and click handlers, and updateUI sizes the image and the
 * row. The item height comes from a dimension resource, and the row height is clamped between a
 * minimum and a maximum derived from a ratio. Clicks and long clicks go to the shared listener
 * with the fixed code 2 and a flag that marks the delete position.
 */
package com.galnovex.sns.im.ui.emoji.emoticonsAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.entity.emoticon.EmoticonEntity;
import com.galnovex.sns.im.ui.emoji.EmoticonManager;
import com.galnovex.sns.im.ui.emoji.data.EmoticonPageEntity;
import com.galnovex.sns.im.ui.emoji.interfaces.EmoticonClickListener;
import com.galnovex.sns.im.ui.emoji.util.EmoticonImageLoader;

import java.io.IOException;

public class BigEmoticonsAdapter extends EmoticonsAdapter<EmoticonEntity> {
    /**
     * Ratio that turns mItemHeight into the maximum row height; for example, an item height of 100
     * px gives a 160 px cap.
     */
    protected final double DEF_HEIGHTMAXTATIO = 1.6;

    public BigEmoticonsAdapter(Context context, EmoticonPageEntity pageEntity, EmoticonClickListener onEmoticonClickListener) {
        super(context, pageEntity, onEmoticonClickListener);
        // Assigned after super() so that sizing in updateUI uses this dimension resource.
        mItemHeight = (int) context.getResources().getDimension(R.dimen.dimen_54);
        mItemHeightMaxRatio = DEF_HEIGHTMAXTATIO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are cached in the tag to avoid repeated findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_emoticon_big, null);

            viewHolder.rootView = convertView;
            viewHolder.ly_root = (LinearLayout) convertView.findViewById(R.id.ly_root);
            viewHolder.iv_emoticon = (ImageView) convertView.findViewById(R.id.iv_emoticon);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding and sizing both run on every call because a recycled row still carries the
        // previous position's content and layout.
        bindView(position, viewHolder);
        updateUI(viewHolder, parent);
        return convertView;
    }

    protected void updateUI(ViewHolder viewHolder, ViewGroup parent) {
        // 设置子项固定高度
        if (mDefalutItemHeight != mItemHeight) {
            // Square image whose side is mItemHeight, applied only when that differs from the
            // default height.
            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(mItemHeight, mItemHeight);
            viewHolder.iv_emoticon.setLayoutParams(itemParam);
        }

        // Max and min are filled lazily, with zero meaning unset: max becomes mItemHeight times
        // the ratio (truncated) and min becomes mItemHeight, and later calls keep those values.
        mItemHeightMax = mItemHeightMax != 0 ? mItemHeightMax : (int) (mItemHeight * mItemHeightMaxRatio);
        mItemHeightMin = mItemHeightMin != 0 ? mItemHeightMin : mItemHeight;

        // 设置控件高度
        int itemRootH = Math.min(((View) parent.getParent()).getMeasuredHeight() / mEmoticonPageEntity.getLine(), mItemHeightMax);
        // The grandparent's measured height is split evenly over the page's lines, capped at max
        // and then raised to at least min, so getLine() must not be zero. With an item height of
        // 100, the range is 100 to 160: 600 px over 3 lines gives 200, which is capped to 160, and
        // an unmeasured parent (0) gives 100.
        itemRootH = Math.max(itemRootH, mItemHeightMin);

        LinearLayout.LayoutParams rootParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemRootH);
        viewHolder.ly_root.setLayoutParams(rootParam);
    }

    protected void bindView(int position, ViewHolder viewHolder) {
        // The delete position shows the back drawable instead of an emoticon, and a null entity
        // hides the image.
        final boolean isDelBtn = isDelBtn(position);
        final EmoticonEntity emoticonEntity = mData.get(position);

        if (isDelBtn) {
            viewHolder.iv_emoticon.setVisibility(View.VISIBLE);
            viewHolder.iv_emoticon.setImageResource(R.drawable.emoji_back);
            viewHolder.iv_emoticon.setBackgroundResource(R.drawable.im_emoticon_item_bg);
        } else {
            if (emoticonEntity != null) {
                viewHolder.iv_emoticon.setVisibility(View.VISIBLE);
                // If resolving the thumbnail URL throws IOException, the image is cleared so the
                // row does not keep a recycled row's picture.
                try {
                    String emoticonUrl = EmoticonManager.getInstance().getEmoticonThumbUrl(emoticonEntity);
                    EmoticonImageLoader.getInstance(viewHolder.iv_emoticon.getContext()).displayImage(emoticonUrl, viewHolder.iv_emoticon);
                    viewHolder.tv_content.setVisibility(View.GONE);
                } catch (IOException e) {
                    e.printStackTrace();
                    viewHolder.iv_emoticon.setImageDrawable(null);
                }
                viewHolder.iv_emoticon.setBackgroundResource(R.drawable.im_emoticon_item_bg);
            } else {
                viewHolder.iv_emoticon.setVisibility(View.GONE);
            }
        }

        // Listeners are reattached on each bind so they capture this position's entity and delete
        // flag.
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
                    // The listener decides whether the long click is consumed; without a listener
                    // the event is not consumed.
                    return mOnEmoticonClickListener.onPopUpEmoticonLongClick(emoticonEntity, 2, isDelBtn, v);
                }
                return false;
            }
        });
    }

    /**
     * Caches the child views of one inflated row and is stored in that row's tag.
     */
    public static class ViewHolder {
        public LinearLayout ly_root;
        public ImageView iv_emoticon;
        public View rootView;
        public TextView tv_content;
    }
}
