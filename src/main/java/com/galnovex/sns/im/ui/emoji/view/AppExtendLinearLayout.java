/*
 * Lays out extension items as pages of grids: the constructors inflate a layout with a pager and
 * circle indicator, and initAppExtend splits the list from setLstImageItem into pages of eight
 * GridViews shown in the pager. The list must be set before initAppExtend runs, and isInit reports
 * whether paging was built. Taps on any grid come back to this layout and are forwarded to the
 * listener set through setOnItemClickedListener.
 */
package com.galnovex.sns.im.ui.emoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import androidx.viewpager.widget.ViewPager;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.ui.emoji.pagerindicator.CirclePageIndicator;
import com.galnovex.sns.im.ui.emoji.util.EmojiViewPageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * app视图扩展
 */
public class AppExtendLinearLayout extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * viewpager分页类
     */
    private ViewPager mPager;

    /**
     * 视图数据
     */
    private ArrayList<HashMap<String, Object>> lstImageItem;

    public ArrayList<HashMap<String, Object>> getLstImageItem() {
        return lstImageItem;
    }

    public void setLstImageItem(ArrayList<HashMap<String, Object>> lstImageItem) {
        this.lstImageItem = lstImageItem;
    }

    private OnAppExtendClickedListener listener;

    public void setOnItemClickedListener(OnAppExtendClickedListener listener) {
        this.listener = listener;
    }

    public AppExtendLinearLayout(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.app_extend_content, this);
    }

    public AppExtendLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.app_extend_content, this);
    }


    /**
     * 初始化扩展应用视图，每页8项
     */
    public void initAppExtend() {
        // 页数下标从1开始
        int line = 1;
        // Fixed page size; it also decides when the indicator is shown.
        int pageItem = 8;
        // With no list nothing is built and mPager stays null, so isInit keeps returning false.
        if (lstImageItem == null) {
            return;
        }
        mPager = (ViewPager) findViewById(R.id.child_pager);
        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        List<GridView> views = new ArrayList<>();
        int extendCount = lstImageItem.size();
        // 剩余未分页的项数
        int total = extendCount;
        // Each pass takes the next slice of up to eight items; with 19 items the slices are 0–8,
        // 8–16 and 16–19, total goes 19, 11, 3, -5, giving three pages. An empty list gives no
        // pages.
        while (total > 0) {
            GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.chat_extend_app_grid, null);
            // Each map needs the keys chat_extend_icon and chat_extend_name, which bind to the
            // icon and name views; subList slices share the backing list.
            SimpleAdapter adapter = new SimpleAdapter(getContext(), lstImageItem.subList((line - 1) * pageItem, Math.min((line - 1) * pageItem + pageItem, (line - 1) * pageItem + total)), R.layout.view_chat_extend_item,
                    new String[]{"chat_extend_icon", "chat_extend_name"},
                    new int[]{R.id.chat_extend_icon, R.id.chat_extend_name});
            gridView.setAdapter(adapter);
            // Blocks drag scrolling inside each page so horizontal swipes go to the pager.
            gridView.setOnTouchListener(forbidenScroll());
            // The position passed on is relative to the page, so the first item on page two
            // arrives as 0, not 8.
            gridView.setOnItemClickListener(this);
            views.add(gridView);
            line += 1;
            total -= pageItem;
        }
        EmojiViewPageAdapter emojiViewPageAdapter = new EmojiViewPageAdapter(views);
        mPager.setAdapter(emojiViewPageAdapter);
        mIndicator.setViewPager(mPager);
        // With eight items or fewer there is a single page, so the indicator is hidden but still
        // keeps its space.
        if (lstImageItem.size() <= pageItem) {
            mIndicator.setVisibility(INVISIBLE);
        } else {
            mIndicator.setVisibility(VISIBLE);
        }
    }

    /**
     * 是否初始化
     */
    public boolean isInit() {
        // True only after initAppExtend has run with a non-null list.
        return mPager != null;
    }

    /**
     * GridView 禁止滚动
     */
    private OnTouchListener forbidenScroll() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming only move events stops the grid from scrolling while down and up still
                // reach it, so taps still fire item clicks.
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps made before a listener is set are silently ignored.
        if (listener != null) {
            listener.onItemClick(parent, view, position, id);
        }
    }

    public interface OnAppExtendClickedListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
