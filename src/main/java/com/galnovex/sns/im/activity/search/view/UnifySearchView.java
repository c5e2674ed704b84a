/*
 * A search-result row that offers to search for the typed key across more types and opens that
 * remote search when tapped. Every constructor leads to the three-argument one, which inflates the
 * item layout into this LinearLayout, styles it and attaches the click handler. The caller must
 * then call init(String) to store the key and fill both text lines, because the click handler
 * reads the key field at tap time.
 */
package com.galnovex.sns.im.activity.search.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galnovex.sns.im.R;
import com.galnovex.sns.im.activity.search.SearchActivity;
import com.galnovex.sns.im.activity.search.SearchHistoryManager;
import com.galnovex.sns.im.util.common.YMStringUtils;

public class UnifySearchView extends LinearLayout {

    private TextView titleTV;
    private TextView contentTV;
    private View root;
    /**
     * Read by the click handler only when the row is tapped, so a later init(String) changes what
     * the row searches for.
     */
    private String key;

    public UnifySearchView(Context context) {
        this(context, null);
    }

    public UnifySearchView(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnifySearchView(final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_all_search_item, this);
        ImageView imageView = (ImageView) findViewById(R.id.search_result_icon);
        titleTV = (TextView) findViewById(R.id.first_line_text);
        contentTV = (TextView) findViewById(R.id.second_line_text);
        // The second line is forced visible because it shows the tip text that init(String) sets.
        contentTV.setVisibility(VISIBLE);
        root = findViewById(R.id.root_view);
        View divide = findViewById(R.id.first_item_divide);
        root.setBackgroundColor(context.getResources().getColor(R.color.white));
        divide.setVisibility(GONE);
        imageView.setImageResource(R.drawable.search_allsearch_icon);
        // On tap, the remote search opens with the current key and only then is the key added to
        // search history.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.openRemoteSearch(context,key,null);
                SearchHistoryManager.addHistory(key);
            }
        });
    }

    public void setTitle(SpannableStringBuilder content) {
        titleTV.setText(content);
    }

    public void setContent(String content) {
        contentTV.setText(content);
    }

    /**
     * Example: for key "abc" the title text is the search_more_include string followed by "abc".
     * That text, the key and a blue colour go to YMStringUtils.initStyle, and its styled result
     * becomes the title.
     */
    public void init(String key) {
        this.key = key;
        SpannableStringBuilder spannableStringBuilder = YMStringUtils.initStyle(getResources().getString(R.string.search_more_include)+key ,key,getResources().getColor(R.color.blue_normal));
        setContent(getResources().getString(R.string.search_more_types_tip));
        setTitle(spannableStringBuilder);
    }
}
