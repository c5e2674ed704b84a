/*
 * A LinearLayout that shows the first one or two pinned feeds as text lines, each prefixed with a
 * "new" or "top" label. setFeeds decides visibility and line count, computeNewFlags checks each
 * feed id against a list read from CacheUtil under a key built from the current space and user
 * ids, and buildContentText builds the labelled and coloured text.
 */
package com.selrivo.youpu.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.http.CacheUtil;
import com.galnovex.chaoke.base.esn.manager.UserInfoManager;
import com.galnovex.chaoke.base.esn.util.ContentParser;
import com.galnovex.chaoke.base.esn.vo.BaseJob;
import com.galnovex.sns.im.util.IMHelper;
import com.galnovex.sns.im.util.common.YMStringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopFeedView extends LinearLayout {

    private TextView content1;
    private TextView content2;
    private ImageView icon;
    /**
     * Starts empty, so the setFeeds call in initView hides the view until a non-empty list
     * arrives.
     */
    private List<BaseJob> feeds = new ArrayList<BaseJob>();

    public TopFeedView(Context context) {
        super(context);
        initView();
    }

    private void initView(){
        // Inflated with this view as root, so the layout's children are added directly under this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.feed_top_merge_view,this);
        content1 = (TextView) findViewById(R.id.top_content1);
        content2 = (TextView) findViewById(R.id.top_content2);
        icon = (ImageView) findViewById(R.id.feed_top_icon);
        setFeeds(feeds);
    }

    public void setFeeds(List<BaseJob> feeds){
        // A null or empty list only hides the view. It returns before the feeds field or either
        // text is touched, so the previous values stay in place.
        if(feeds == null || feeds.size() == 0){
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        this.feeds = feeds;
        boolean[] isNews = computeNewFlags(feeds);
        if(feeds.size() == 1){
            content1.setVisibility(View.VISIBLE);
            content2.setVisibility(View.GONE);
            content1.setText(buildContentText(feeds.get(0),isNews[0]));
        }else{
            content1.setVisibility(View.VISIBLE);
            content2.setVisibility(View.VISIBLE);
            content1.setText(buildContentText(feeds.get(0), isNews[0]));
            content2.setText(buildContentText(feeds.get(1), isNews[1]));
        }
    }

    private SpannableStringBuilder buildContentText(BaseJob feed, boolean isNew){
        String content = IMHelper.getFeedContent(feed);
        String prefix = isNew ? getResources().getString(R.string.topic_item_new) : getResources().getString(R.string.topic_item_top);
        int color = Color.parseColor(isNew ? "#FF5E5E" : "#FEC107");
        // The label and content are joined with a space and run through ContentParser. Only the
        // resulting plain text is kept, since toString drops any spans, and it is passed with the
        // label and colour to YMStringUtils.initStyle, which builds the returned text.
        SpannableStringBuilder builder = ContentParser.getInstance().parsorContent(prefix + " " + content, getContext(), true, null, null, null);
        return YMStringUtils.initStyle(builder.toString(), prefix, color);
    }

    // A feed counts as new unless it is already in the cached list of shown merged feeds
    private boolean[] computeNewFlags(List<BaseJob> feeds){
        boolean[] isNews = new boolean[feeds.size()];
        List<BaseJob> cache = null;
        try {
            // The key joins a fixed text with the space id and user id, so each user in each space
            // has a separate list. Any exception while reading is swallowed and leaves cache null,
            // which keeps every flag true.
            cache = (List<BaseJob>) CacheUtil.newInstance(getContext()).getAsObject("show_merge_feed_data" + UserInfoManager.getInstance().getQzId() + UserInfoManager.getInstance().getMuserId());
        } catch (Exception e) {
        }
        for(int i=0;i<isNews.length;i++){
            isNews[i] = true;
        }
        if(cache != null && cache.size() > 0){
            // Example: feed ids [5, 7] and a cache holding id 7 give flags [true, false], so line
            // one gets the "new" label and line two the "top" label.
            for(int l = 0; l < feeds.size(); l++) {
                BaseJob baseJob = feeds.get(l);
                for (BaseJob cacheJob : cache) {
                    if (baseJob.getId() == cacheJob.getId()) {
                        isNews[l] = false;
                        break;
                    }
                }
            }
        }
        return isNews;
    }
}
