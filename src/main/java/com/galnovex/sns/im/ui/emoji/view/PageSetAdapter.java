package com.galnovex.sns.im.ui.emoji.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.galnovex.sns.im.ui.emoji.data.PageEntity;
import com.galnovex.sns.im.ui.emoji.data.PageSetEntity;

import java.util.ArrayList;

/**
 * Pager adapter over all pages of all emoticon sets, set after set in the order they were added.
 * Each page builds (and keeps) its own view through PageEntity.instantiateItem.
 */
public class PageSetAdapter extends PagerAdapter {

    private final ArrayList<PageSetEntity> mPageSetEntityList = new ArrayList<>();

    public ArrayList<PageSetEntity> getPageSetEntityList() {
        return mPageSetEntityList;
    }

    public void add(PageSetEntity pageSetEntity) {
        if (pageSetEntity != null) {
            mPageSetEntityList.add(pageSetEntity);
        }
    }

    /**
     * List position of the first page of the set
     */
    public int getPageSetStartPosition(PageSetEntity pageSetEntity) {
        int start = 0;
        for (PageSetEntity entity : mPageSetEntityList) {
            if (entity == pageSetEntity) {
                return start;
            }
            start += entity.getPageCount();
        }
        return 0;
    }

    /**
     * The set that the list position falls in, or null past the end
     */
    public PageSetEntity getPageSetEntity(int position) {
        for (PageSetEntity entity : mPageSetEntityList) {
            if (position < entity.getPageCount()) {
                return entity;
            }
            position -= entity.getPageCount();
        }
        return null;
    }

    public PageEntity getPageEntity(int position) {
        for (PageSetEntity entity : mPageSetEntityList) {
            if (position < entity.getPageCount()) {
                return (PageEntity) entity.getPageEntityList().get(position);
            }
            position -= entity.getPageCount();
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PageSetEntity entity : mPageSetEntityList) {
            count += entity.getPageCount();
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PageEntity pageEntity = getPageEntity(position);
        View view = pageEntity.instantiateItem(container, position, pageEntity);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
