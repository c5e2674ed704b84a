package com.selrivo.youpu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：按地址列表加载图片，自动翻页，底部圆点指示当前页，右上角可关闭；
 * 点击图片回调其位置（与传入列表的顺序一致）。
 */
public class BannerLayout extends RelativeLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    public interface OnRemoveBannerClickListener {
        void onRemoveClick(View view);
    }

    private static final long INTERVAL = 4000L;

    private final AutoScrollViewPager pager;
    private final LinearLayout indicator;
    private final TextView removeView;
    private final List<String> urls = new ArrayList<>();
    private OnBannerItemClickListener itemClickListener;
    private OnRemoveBannerClickListener removeClickListener;

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;

        pager = new AutoScrollViewPager(context);
        pager.setInterval(INTERVAL);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams ilp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ilp.addRule(ALIGN_PARENT_BOTTOM);
        ilp.addRule(CENTER_HORIZONTAL);
        ilp.bottomMargin = (int) (6 * density);
        addView(indicator, ilp);

        removeView = new TextView(context);
        removeView.setText("×");
        removeView.setTextColor(Color.WHITE);
        removeView.setGravity(Gravity.CENTER);
        int size = (int) (24 * density);
        LayoutParams rlp = new LayoutParams(size, size);
        rlp.addRule(ALIGN_PARENT_TOP);
        rlp.addRule(ALIGN_PARENT_END);
        addView(removeView, rlp);
        removeView.setVisibility(GONE);
        removeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeClickListener != null) {
                    removeClickListener.onRemoveClick(v);
                }
            }
        });

        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setViewUrls(List<String> viewUrls) {
        urls.clear();
        if (viewUrls != null) {
            urls.addAll(viewUrls);
        }
        pager.setAdapter(new BannerAdapter());
        indicator.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        if (urls.size() > 1) {
            for (int i = 0; i < urls.size(); i++) {
                View dot = new View(getContext());
                int d = (int) (6 * density);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(d, d);
                lp.leftMargin = lp.rightMargin = (int) (3 * density);
                indicator.addView(dot, lp);
            }
        }
        updateIndicator(0);
        if (urls.size() > 1) {
            pager.startAutoScroll();
        } else {
            pager.stopAutoScroll();
        }
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? Color.WHITE : Color.parseColor("#80FFFFFF"));
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** 设置后显示关闭按钮 */
    public void setRemoveBannerClick(OnRemoveBannerClickListener listener) {
        this.removeClickListener = listener;
        removeView.setVisibility(listener != null ? VISIBLE : GONE);
    }

    /** 关闭轮播：停止翻页，清空图片 */
    public void removeBanner() {
        pager.stopAutoScroll();
        urls.clear();
        pager.setAdapter(new BannerAdapter());
        indicator.removeAllViews();
        setVisibility(GONE);
    }

    public void pause() {
        pager.stopAutoScroll();
    }

    public void resume() {
        if (urls.size() > 1) {
            pager.startAutoScroll();
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(urls.get(position), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
