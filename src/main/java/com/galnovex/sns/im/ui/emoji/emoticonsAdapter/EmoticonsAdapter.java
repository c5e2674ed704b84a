package com.galnovex.sns.im.ui.emoji.emoticonsAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.ui.emoji.data.EmoticonPageEntity;
import com.galnovex.sns.im.ui.emoji.interfaces.EmoticonClickListener;
import com.galnovex.sns.im.ui.emoji.interfaces.EmoticonDisplayListener;

import java.util.ArrayList;

/**
 * 表情页中的格子适配器。每格的显示交给 EmoticonDisplayListener，删除按钮按页面的 DelBtnStatus 放置。
 */
public class EmoticonsAdapter<T> extends BaseAdapter {

    protected final int DEF_HEIGHTMAXTATIO = 2;

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ArrayList<T> mData = new ArrayList<>();
    protected EmoticonPageEntity mEmoticonPageEntity;
    protected EmoticonClickListener mOnEmoticonClickListener;
    protected EmoticonDisplayListener mOnDisPlayListener;

    /**
     * 删除按钮所在的位置，-1 表示本页没有删除按钮
     */
    protected int mDelbtnPosition = -1;
    protected int mItemHeight;
    protected int mDefalutItemHeight;
    protected int mItemHeightMax;
    protected int mItemHeightMin;
    protected double mItemHeightMaxRatio;

    public EmoticonsAdapter(Context context, EmoticonPageEntity emoticonPageEntity, EmoticonClickListener onEmoticonClickListener) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mEmoticonPageEntity = emoticonPageEntity;
        this.mOnEmoticonClickListener = onEmoticonClickListener;
        this.mItemHeightMaxRatio = DEF_HEIGHTMAXTATIO;
        this.mDefalutItemHeight = this.mItemHeight = (int) context.getResources().getDimension(R.dimen.dimen_42);
        if (emoticonPageEntity.getEmoticonList() != null) {
            this.mData.addAll(emoticonPageEntity.getEmoticonList());
        }
        checkDelBtn(emoticonPageEntity);
    }

    /**
     * LAST 时用空格补满到页面最后一格再放删除按钮，FOLLOW 时紧跟最后一个表情。删除格的数据为 null。
     */
    private void checkDelBtn(EmoticonPageEntity entity) {
        EmoticonPageEntity.DelBtnStatus delBtnStatus = entity.getDelBtnStatus();
        if (EmoticonPageEntity.DelBtnStatus.LAST.equals(delBtnStatus)) {
            int max = entity.getLine() * entity.getRow() - 1;
            while (mData.size() < max) {
                mData.add(null);
            }
            mDelbtnPosition = mData.size();
            mData.add(null);
        } else if (EmoticonPageEntity.DelBtnStatus.FOLLOW.equals(delBtnStatus)) {
            mDelbtnPosition = mData.size();
            mData.add(null);
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_emoticon, null);
            viewHolder.rootView = convertView;
            viewHolder.lyRootView = (LinearLayout) convertView.findViewById(R.id.ly_root);
            viewHolder.ivEmoticon = (ImageView) convertView.findViewById(R.id.iv_emoticon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        bindView(position, parent, viewHolder);
        updateUI(viewHolder, parent);
        return convertView;
    }

    protected void bindView(int position, ViewGroup parent, ViewHolder viewHolder) {
        if (mOnDisPlayListener != null) {
            mOnDisPlayListener.onBindView(position, parent, viewHolder, mData.get(position), isDelBtn(position));
        }
    }

    public boolean isDelBtn(int position) {
        return position == mDelbtnPosition;
    }

    /**
     * 每格高度为父视图高度按行数均分，限制在 [mItemHeightMin, mItemHeightMax] 之间
     */
    protected void updateUI(ViewHolder viewHolder, ViewGroup parent) {
        if (mDefalutItemHeight != mItemHeight) {
            viewHolder.ivEmoticon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        }
        mItemHeightMax = mItemHeightMax != 0 ? mItemHeightMax : (int) (mItemHeight * mItemHeightMaxRatio);
        mItemHeightMin = mItemHeightMin != 0 ? mItemHeightMin : mItemHeight;
        int realItemHeight = ((View) parent.getParent()).getMeasuredHeight() / mEmoticonPageEntity.getLine();
        realItemHeight = Math.min(realItemHeight, mItemHeightMax);
        realItemHeight = Math.max(realItemHeight, mItemHeightMin);
        viewHolder.lyRootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, realItemHeight));
    }

    public void setOnDisPlayListener(EmoticonDisplayListener mOnDisPlayListener) {
        this.mOnDisPlayListener = mOnDisPlayListener;
    }

    public void setItemHeight(int itemHeight) {
        this.mItemHeight = itemHeight;
    }

    public static class ViewHolder {
        public View rootView;
        public LinearLayout lyRootView;
        public ImageView ivEmoticon;
    }
}
