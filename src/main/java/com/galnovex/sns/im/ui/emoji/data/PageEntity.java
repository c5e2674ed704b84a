/*
 * Base data object for a page in the emoji view pager. It either hands view creation to a listener
 * or supplies a stored root view.
 */
package com.galnovex.sns.im.ui.emoji.data;

import android.view.View;
import android.view.ViewGroup;

import com.galnovex.sns.im.ui.emoji.interfaces.PageViewInstantiateListener;

/**
 * @描述  EmojiViewPager中的Page数据对象基类
 *
 */
public class PageEntity<T extends PageEntity> implements PageViewInstantiateListener<T> {

    /**
     * 页面视图的实例化回调
     */
    protected PageViewInstantiateListener mPageViewInstantiateListener;

    public void setIPageViewInstantiateItem(PageViewInstantiateListener pageViewInstantiateListener) {
        mPageViewInstantiateListener = pageViewInstantiateListener;
    }

    // 未设置回调时使用的页面根视图
    protected View mRootView;

    public View getRootView() {
        return mRootView;
    }

    public void setRootView(View rootView) {
        mRootView=rootView;
    }

    public PageEntity() {
    }

    public PageEntity(View rootView) {
        mRootView=rootView;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position, T pageEntity) {
        if(null != mPageViewInstantiateListener) {
            return mPageViewInstantiateListener.instantiateItem(container, position, this);
        }

        return getRootView();
    }
}
