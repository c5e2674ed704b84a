package com.dorrobex.swiper;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.dorrobex.swiper.view.LoopPagerAdapter;
import com.dorrobex.swiper.view.LoopViewPager;
import com.dorrobex.swiper.view.PageIndicatorView;
import com.dorrobex.swiper.view.PagerHost;
import com.dorrobex.view.AttributeReader;
import com.dorrobex.view.FrameContext;
import com.dorrobex.view.component.ComponentHelper;
import com.dorrobex.view.component.widget.template.TemplateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View of "swiper" components: a pager of pages built from component descriptions, dots below,
 * optional autoplay.
 */
public class SwiperView extends FrameLayout implements PagerHost {
    private final FrameContext scope;
    private final LoopViewPager pager;
    private final PageIndicatorView indicator;
    private final List<Object> items = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ItemClickListener itemClickListener;
    private boolean autoplay;
    private int interval = 5000;

    private final Runnable autoplayTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                pager.scrollToNext();
            }
            handler.postDelayed(this, interval);
        }
    };

    public SwiperView(FrameContext scope) {
        super(scope.getContext());
        this.scope = scope;
        pager = new LoopViewPager(scope.getContext(), null);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setAdapter(new LoopPagerAdapter() {
            @Override
            public View getView(ViewGroup container, View convertView, int position) {
                return pages.get(position);
            }

            @Override
            public int getRealCount() {
                return pages.size();
            }
        });
        indicator = new PageIndicatorView(scope.getContext());
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicator, params);
        indicator.setViewPager(this);
    }

    public void loadData(List<?> data) {
        items.clear();
        pages.clear();
        insertData(0, data);
    }

    public void insertData(int index, List<?> data) {
        int at = Math.max(0, Math.min(index, items.size()));
        for (Object item : data) {
            items.add(at, item);
            pages.add(at, buildPage(item));
            at++;
        }
        refresh();
    }

    public void removeData(int index, int count) {
        for (int i = 0; i < count && index >= 0 && index < items.size(); i++) {
            items.remove(index);
            pages.remove(index);
        }
        refresh();
    }

    /**
     * A page is a container holding the component tree the item describes; items that are no
     * component description give an empty page.
     */
    private View buildPage(Object item) {
        final PageView page = new PageView();
        View content = ComponentHelper.createViewTree(scope, page, AttributeReader.wrap(item));
        if (content != null) {
            page.addView(content);
        }
        page.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(pages.indexOf(page));
                }
            }
        });
        return page;
    }

    void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setIndicatorDots(boolean show) {
        indicator.setVisibility(show ? VISIBLE : GONE);
    }

    public void setIndicatorActiveColor(int color) {
        indicator.setActiveColor(color);
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
        handler.removeCallbacks(autoplayTask);
        if (autoplay) {
            handler.postDelayed(autoplayTask, interval);
        }
    }

    public void setCurrent(int index) {
        pager.setCurrentItem(index);
    }

    public void setInterval(int interval) {
        this.interval = interval;
        setAutoplay(autoplay);
    }

    public void setCircular(boolean circular) {
        pager.setLooping(circular);
    }

    /**
     * ViewPager only pages horizontally, so vertical swipers page horizontally too.
     */
    public void setVertical(boolean vertical) {
    }

    public void release() {
        handler.removeCallbacks(autoplayTask);
        itemClickListener = null;
    }

    @Override
    public void setCurrentItem(int position) {
        pager.setCurrentItem(position);
    }

    @Override
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.addOnPageChangeListener(listener);
    }

    @Override
    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pager.removeOnPageChangeListener(listener);
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @Override
    public void refresh() {
        pager.getAdapter().notifyDataSetChanged();
        indicator.invalidate();
    }

    @Override
    public void endFakeDrag() {
        pager.endFakeDrag();
    }

    @Override
    public void fakeDragBy(float deltaX) {
        pager.fakeDragBy(deltaX);
    }

    @Override
    public boolean isFakeDragging() {
        return pager.isFakeDragging();
    }

    @Override
    public boolean beginFakeDrag() {
        return pager.beginFakeDrag();
    }

    @Override
    public String toString() {
        return "[swiper]";
    }

    /**
     * One page; item views of its component tree are found by component name.
     */
    private class PageView extends FrameLayout implements TemplateView {
        private final Map<String, View> itemViews = new HashMap<>();

        PageView() {
            super(scope.getContext());
        }

        @Override
        public String getTemplate() {
            return null;
        }

        @Override
        public void addItemView(View view) {
            String name = ComponentHelper.getComponentName(view);
            if (name != null) {
                itemViews.put(name, view);
            }
        }

        @Override
        public View findItemView(String name) {
            return itemViews.get(name);
        }
    }
}
