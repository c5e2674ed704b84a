/*
 * Pages a fixed list of ready-made views in a ViewPager, adding a page to the container when it is
 * instantiated and removing it when destroyed; the view itself serves as the page key.
 */
package com.selrivo.youpu.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PagerViewAdapter extends androidx.viewpager.widget.PagerAdapter {

	private List<View> pages;

	public PagerViewAdapter(List<View> pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		return pages.get(position);
	}

}
