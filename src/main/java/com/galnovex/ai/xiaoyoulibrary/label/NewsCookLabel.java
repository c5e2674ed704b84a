/*
 * Builds a stand-alone news item view from a ListData entry passed to the constructor, which
 * inflates the layout and binds it straight away. Binding fills the title, the description and a
 * center-cropped image. A tap on the root opens XYWebViewActivity with the entry's link in the url
 * extra. The class does not implement LabelView and does not derive from BaseLabel.
 */
package com.galnovex.ai.xiaoyoulibrary.label;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.activity.XYWebViewActivity;
import com.galnovex.ai.xiaoyoulibrary.bean.newsbean.ListData;

public class NewsCookLabel {
    private Activity activity;
    private View view;
    private LinearLayout rootLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;

    public NewsCookLabel(Activity activity, ListData listData) {
        this.activity = activity;
        this.view = activity.getLayoutInflater().inflate(
                AppResources.LayoutRes2.xy_news_cook_label, null);
        bindData(listData);
    }

    public View getView(){
        return this.view;
    }
    public void bindData(ListData listData) {
        // Child views are looked up again on every bindData call, so calling it a second time
        // rebinds the same inflated view.
        iconView = ((ImageView) view.findViewById(AppResources.IdRes2.news_cook_icon));
        titleView = (TextView) view.findViewById(AppResources.IdRes2.tv_label_title);
        contentView = (TextView) view.findViewById(AppResources.IdRes2.tv_news_cook);
        rootLayout = view.findViewById(AppResources.IdRes2.news_cook_root);
        // The link is captured at bind time; a null entry gives a null url extra, and the click
        // listener is still installed before the early return.
        final String link = listData == null ? null : listData.getLink();
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,XYWebViewActivity.class);
                intent.putExtra("url",link);
                activity.startActivity(intent);
            }
        });
        if(listData == null)
            return;
        String title = listData.getTitle();
        titleView.setText(title);
        String describe = listData.getDescribe();
        contentView.setText(describe);
        loadImage(listData.getImage(),iconView);
    }

    private void loadImage(String url, ImageView imageView) {
        // centerCrop scales the image to fill the icon's bounds, cropping any overflow.
        Glide.with(activity).load(url)
                .centerCrop()
                .into(imageView);
    }

}
