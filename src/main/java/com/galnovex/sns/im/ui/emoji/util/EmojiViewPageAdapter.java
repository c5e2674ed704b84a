/*
 * Pages a prebuilt list of grids in a ViewPager, adding the grid at a position when its page is
 * created and removing it when the page is destroyed.
 */
package com.galnovex.sns.im.ui.emoji.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class EmojiViewPageAdapter extends PagerAdapter {

        private List<GridView> mViews;

        public EmojiViewPageAdapter(List<GridView> views) {
                mViews = views;
        }

        @Override
        public int getCount() {
                return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
                return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
                // The view itself serves as the page key, which isViewFromObject checks by
                // identity.
                View view = mViews.get(position);
                container.addView(view);
                return view;
        }

}
