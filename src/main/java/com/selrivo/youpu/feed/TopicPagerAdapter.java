/*
 * A ViewPager adapter that cycles through a list of topics without end. It reports a huge page
 * count and maps each page position back onto the list with a modulo. Each page inflates a topic
 * card, fills its logo, description, title and counts, and adds it to the container, and
 * destroyItem removes it again. A click listener, if set, goes on one inner view of each card.
 */
package com.selrivo.youpu.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.vo.TopicInfo;

import java.util.List;

public class TopicPagerAdapter extends PagerAdapter {

    private Context context;
    private List<TopicInfo> topics;
    private View.OnClickListener clickListener;

    public TopicPagerAdapter(Context context, @NonNull List<TopicInfo> topics) {
        this.context = context;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        // A near-unlimited count lets the user keep swiping; instantiateItem wraps every position
        // back onto the topic list.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (container != null && object != null) {
            container.removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: with 3 topics, position 7 maps to 7 % 3 = 1. The list must not be empty,
        // because a size of zero makes the modulo throw ArithmeticException.
        int realPosition = position % topics.size();
        if (realPosition < 0){
            realPosition += topics.size();
        }
        TopicInfo topicInfo = topics.get(realPosition);
        // Inflated with no parent and added to the container afterwards by addView.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_topic_feed_home, null);
        ImageView icon = (ImageView) layout.findViewById(R.id.item_topic_search_icon);
        TextView recommended = (TextView) layout.findViewById(R.id.item_topic_search_content);
        TextView feeds = (TextView) layout.findViewById(R.id.item_topic_search_speech);
        TextView views = (TextView) layout.findViewById(R.id.item_topic_search_read);
        TextView title = (TextView) layout.findViewById(R.id.item_topic_search_title);
        // The listener only reaches pages created after setClickListener; pages already on screen
        // keep whatever they had.
        if (clickListener != null) {
            layout.findViewById(R.id.useless_layout).setOnClickListener(clickListener);
        }
        ImageLoader.getInstance().displayImage(topicInfo.getLogo(), icon, ImageLoaderUtil.getCommonSimpleDisplayImageOptions());
        recommended.setText(topicInfo.getDesc());
        // For recommend type 40 only the plain name is set, and the feed and read count views keep
        // their inflated text.
        if (topicInfo.getRecommend_type() == 40) {
            title.setText(topicInfo.getName());
        } else {
            title.setText(String.format(context.getString(R.string.topic_name), topicInfo.getName()));
            feeds.setText(String.format(context.getString(R.string.topic_feed_count), String.valueOf(topicInfo.getFeed_count())));
            views.setText(String.format(context.getString(R.string.topic_read_count), String.valueOf(topicInfo.getRead_count())));
        }
        container.addView(layout);
        return layout;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
