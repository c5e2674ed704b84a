package com.galnovex.sns.im.ui.emoji.interfaces;

import android.view.View;
import android.view.ViewGroup;

/**
 * EmojiViewPager 中页面视图的实例化回调
 */
public interface PageViewInstantiateListener<T> {

    View instantiateItem(ViewGroup container, int position, T pageEntity);
}
