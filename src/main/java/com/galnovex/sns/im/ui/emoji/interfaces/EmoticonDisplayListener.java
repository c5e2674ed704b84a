package com.galnovex.sns.im.ui.emoji.interfaces;

import android.view.ViewGroup;

import com.galnovex.sns.im.ui.emoji.emoticonsAdapter.EmoticonsAdapter;

/**
 * 表情格子的绑定回调，由使用方决定每一格怎么显示
 */
public interface EmoticonDisplayListener<T> {

    void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, T t, boolean isDelBtn);
}
