/*
 * Wraps one group of search results with a title header, an optional more link and a divider, all
 * inflated from search_result_container. Callers set the title and the more state and place a
 * single result view into the inner root layout.
 */
package com.galnovex.sns.im.activity.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galnovex.sns.im.R;

/**
 * 每组数据的容器
 */
public class SearchResultContainer extends LinearLayout {

    private LinearLayout root;
    private TextView title;
    private View more;

    private View divideLine;
    public View getResultView() {
        return resultView;
    }

    private View resultView;
    public SearchResultContainer(Context context) {
        this(context, null);
    }

    public SearchResultContainer(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout's children belong to this LinearLayout and the
        // findViewById calls below can find them; every other method relies on these fields.
        LayoutInflater.from(context).inflate(R.layout.search_result_container, this, true);
        title = findViewById(R.id.module_title);
        more = findViewById(R.id.more_ll);
        root = findViewById(R.id.root);
        divideLine = findViewById(R.id.last_item_divide);
    }

    public void addResultUI(View view) {
        // Replaces any previous content, so the container holds at most one result view, which
        // getResultView returns.
        resultView = view;
        root.removeAllViews();
        root.addView(view);
    }

    public void removeResultUI() {
        // Clears the displayed view but leaves resultView still pointing at it.
        root.removeAllViews();
    }

    public void setTitle(String searchModule) {
        title.setText(searchModule);
    }

    public void setMore(boolean isMore, OnClickListener listener) {
        if(isMore) {
            more.setVisibility(VISIBLE);
            more.setOnClickListener(listener);
        } else {
            // Hiding does not remove the earlier listener; it simply cannot be tapped while the
            // link is gone.
            more.setVisibility(GONE);
        }
    }

    public void showDivideLine() {
        divideLine.setVisibility(VISIBLE);
    }
}
