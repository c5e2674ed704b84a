/*
 * Shows circle categories as a grid of icons with localized titles, and routes a tap either to the
 * category-adding screen or to the feed list for that category. The display language is read once
 * at construction and fixes both which title field is shown and how many characters it may keep.
 * setSortList builds a new adapter for each non-empty list, binding each row's title, logo and
 * click handler, then resizes the grid. startFeedActivity packs the chosen category's name and
 * numeric id into the launching intent.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrivo.youpu.R;
import com.selrivo.youpu.feed.FeedActivity;
import com.selrivo.youpu.feed.type.TypeActivity;
import com.selrivo.youpu.feed.type.data.TypeModel;
import com.galnovex.chaoke.base.esn.CommonAdapter;
import com.galnovex.chaoke.base.esn.ViewHolder;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarBuild;
import com.galnovex.chaoke.base.esn.task.avatar.AvatarManager;
import com.galnovex.chaoke.base.esn.util.ImageLoaderUtil;
import com.galnovex.chaoke.base.esn.util.Util;
import com.galnovex.chaoke.base.esn.util.language.MultiLanguageUtil;
import com.galnovex.chaoke.base.esn.view.MGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FeedTypeView extends LinearLayout implements AdapterView.OnItemClickListener {
    private MGridView gridView;

    private CommonAdapter<TypeModel> sortAdapter;
    private AvatarManager avatarManager;
    /**
     * Cap on visible title characters, reset in initView to 4 for the two Chinese locales and to 8
     * for any other.
     */
    private int maxTitleLength = 4;
    private Locale locale;


    public FeedTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.feed_type_view, this, true);
        gridView = (MGridView) findViewById(R.id.gv_type_list);
        avatarManager = new AvatarBuild(getContext()).build();
        avatarManager.setPreShowBitmap(R.drawable.avatar_default);
        avatarManager.setAvatarRadius((int)getResources().getDimension(R.dimen.feed_sort_image_size));
        locale = MultiLanguageUtil.getInstance().getLanguageLocale();
        // The check uses reference equality with the Locale constants, so it matches only when the
        // utility returns those same instances.
        if(locale == Locale.SIMPLIFIED_CHINESE || locale == Locale.TRADITIONAL_CHINESE) {
            maxTitleLength = 4;
        }else {
            maxTitleLength = 8;
        }
    }
    public void setSortList(List<TypeModel> sortList) {
        // A null list is treated like an empty one: the grid is hidden and the method returns
        // before any new adapter is built, leaving the previous adapter attached.
        if (sortList == null) {
            sortList = new ArrayList<>();
        }
        if (sortList.size() == 0) {
            gridView.setVisibility(View.GONE);
            return;
        }
        gridView.setVisibility(View.VISIBLE);
        sortAdapter = new CommonAdapter<TypeModel>(getContext(),sortList, R.layout.layout_type_items) {
            @Override
            public void convert(ViewHolder helper, TypeModel item, int position) {
                bindItem(helper, item, position);
            }

            public void bindItem(ViewHolder holder, final TypeModel item, final int position) {
                TextView title = (TextView) holder.getView(R.id.tv_home_type_name);
                RelativeLayout rlParent = (RelativeLayout) holder.getView(R.id.rl_parent);
                rlParent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the item up by its bound position at click time; an id of "-1"
                        // marks the entry that opens the add-category screen instead of a feed.
                        TypeModel typeModel = sortAdapter.getItem(position);
                        if (typeModel != null) {
                            if ("-1".equals(typeModel.getId())) {//添加跳转
                                TypeActivity.launch(FeedTypeView.this.getContext());
                            } else {
                                startFeedActivity(typeModel);
                            }
                        }
                    }
                });
                // Simplified Chinese shows the title, traditional Chinese the Taiwan title, and
                // every other locale the English title; startFeedActivity makes the same choice
                // for the intent.
                String name = locale == Locale.SIMPLIFIED_CHINESE ? item.getTitle():(locale == Locale.TRADITIONAL_CHINESE ? item.getTwTitle() : item.getEnTitle());
                // The length filter is set before setText so the text is cut as it is set: with a
                // limit of 8, "Photography" shows as "Photogra".
                title.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTitleLength)});
                title.setText(name);
                String avatarUrl = item.getLogo();
                if (TextUtils.isEmpty(avatarUrl)) {
                    avatarUrl = "";
                }
                //不是网络图片时按本地文件加载
        	    if (!avatarUrl.startsWith("http") && !avatarUrl.startsWith("https")) {
        		    avatarUrl = "file://" + avatarUrl;
        	    }

                DisplayImageOptions options = ImageLoaderUtil.getCircleDisplayImageOptions(com.galnovex.chaoke.base.esn.R.drawable.icon_default_image);

                ImageLoader.getInstance().displayImage(avatarUrl, (ImageView) holder.getView(R.id.type_icon), options);
            }

            @Override
            public int getCount() {
                return super.getCount();
            }
        };
        gridView.setAdapter(sortAdapter);
        Util.setListViewHeightBasedOnChildren(gridView, 5);
    }

    private void startFeedActivity(TypeModel model) {
        // The model id must parse as an integer, since Integer.valueOf throws
        // NumberFormatException otherwise; both shown callers send the "-1" add entry elsewhere
        // before reaching here.
        Intent intent = new Intent(getContext(), FeedActivity.class);
        String name = locale == Locale.SIMPLIFIED_CHINESE ? model.getTitle():(locale == Locale.TRADITIONAL_CHINESE ? model.getTwTitle() : model.getEnTitle());
        intent.putExtra("extra_category_name", name);
        intent.putExtra("extra_category_id", Integer.valueOf(model.getId()));
        intent.putExtra("extra_category", "feedType");
        getContext().startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TypeModel typeModel = sortAdapter.getItem(position);

        if ("-1".equals(typeModel.getId())) {//添加跳转
            TypeActivity.launch(getContext());
        } else {
            startFeedActivity(typeModel);
        }
    }
}
