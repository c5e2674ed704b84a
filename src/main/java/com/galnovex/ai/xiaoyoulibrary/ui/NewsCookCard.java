/*
 * Renders a news card with an optional title and three news items at first. A bottom button pages
 * in three more items per tap until all are shown, then collapses the list back to the first
 * three. Items come from the bean's show data and are built as NewsCookLabel views in one
 * container. The button's tag holds the state, expandedTag once everything is shown and
 * collapsedTag otherwise, and the click handler reads it to choose between collapsing and loading
 * more.
 */
package com.galnovex.ai.xiaoyoulibrary.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.ai.xiaoyoulibrary.AppResources;
import com.galnovex.ai.xiaoyoulibrary.bean.newsbean.ImageTextListModelData;
import com.galnovex.ai.xiaoyoulibrary.bean.newsbean.ListData;
import com.galnovex.ai.xiaoyoulibrary.bean.newsbean.NewsBean;
import com.galnovex.ai.xiaoyoulibrary.label.NewsCookLabel;

import java.util.List;

public class NewsCookCard {

    private Context context;
    private View rootView;

    private LinearLayout itemContainer;        //列表 容器
    private TextView titleView;        //标题view
    private TextView bottomButton;        //加载更多按钮

    private List<ListData> listData;
    private NewsBean newsBean;

    private final int pageSize = 3;
    private int expandedTag = 110;
    private int collapsedTag = 111;


    public NewsCookCard(Context context, NewsBean newsBean) {
        this.context = context;
        this.newsBean = newsBean;
        listData = newsBean.getShowData().getListData();

        // With no items the constructor returns early and leaves rootView null, so getView returns
        // null and no click handler is set.
        if (listData == null || listData.size() < 1) {
            return;
        }

        //加载布局
        rootView = ((Activity) context).getLayoutInflater().inflate(AppResources.LayoutRes2.xy_news_cook_layout, null);
        itemContainer = rootView.findViewById(AppResources.IdRes2.news_cook_group);
        titleView = rootView.findViewById(AppResources.IdRes2.news_cook_group_title);
        bottomButton = rootView.findViewById(AppResources.IdRes2.news_cook_group_bottpm);

        bindHeader();

        // This runs after bindHeader, so the button text ends up as the load-more string and its
        // tag as collapsed.
        showInitialItems();
    }

    private void bindHeader() {
        ImageTextListModelData modelData = newsBean.getModelData();
        if (modelData != null) {
            String title = modelData.getTitle();
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            } else {
                titleView.setVisibility(View.GONE);
            }

            String bottom = modelData.getBottom();
            if (!TextUtils.isEmpty(bottom)) {
                bottomButton.setVisibility(View.VISIBLE);
                bottomButton.setText(bottom);
                bottomButton.setTag(collapsedTag);
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag is set to an int before the listener is attached and is always
                        // reset as an int, so this cast never sees null.
                        int bottomTag = (int) bottomButton.getTag();
                        if (bottomTag == expandedTag) {
                            showInitialItems();
                        } else {
                            loadMore();
                        }
                    }
                });
            } else {
                bottomButton.setVisibility(View.GONE);
            }
        } else {
            titleView.setVisibility(View.GONE);
            bottomButton.setVisibility(View.GONE);
        }
    }

    private void loadMore() {
        // The child count also serves as the index of the next item to add. Example with 8 items:
        // when 3 are shown a tap adds indices 3 to 5; on the next tap only 2 remain, so loadSum is
        // capped at 8.
        int nowCount = itemContainer.getChildCount();     //已经显示的列表数量
        int loadSum = nowCount + pageSize;          //总共加载的数量
        if ((listData.size() - nowCount) < pageSize) {
            loadSum = listData.size();
        }
        for (int i = nowCount; i < loadSum; i++) {
            addNewsItem(listData.get(i));
        }

        // With 3 or fewer items a tap adds nothing but still passes this check, which switches the
        // button to the collapse label.
        if (listData.size() == itemContainer.getChildCount()) {//已 全部加载
            bottomButton.setText(AppResources.ResString.xy_ai_chat_pick_up_list);
            bottomButton.setTag(expandedTag);
        }
    }

    private void showInitialItems() {
        // Clears the container and rebuilds from index 0, which also serves as the collapse
        // action.
        int listSize = listData.size() >= pageSize ? pageSize : listData.size();
        itemContainer.removeAllViews();
        for (int i = 0; i < listSize; i++) {
            addNewsItem(listData.get(i));
        }
        bottomButton.setText(AppResources.ResString.xy_ai_chat_loadmore);
        bottomButton.setTag(collapsedTag);
    }

    private void addNewsItem(ListData data) {
        NewsCookLabel label = new NewsCookLabel((Activity) context, data);
        attachView(label, itemContainer);
    }

    public View getView() {
        return rootView;
    }

    /**
     * 显示卡片到界面
     */
    private void attachView(NewsCookLabel card, ViewGroup root) {
        // Detaching first keeps addView from throwing when the label's view already has a parent.
        ViewGroup group = (ViewGroup) card.getView().getParent();
        if (group != null) {
            group.removeView(card.getView());
        }
        root.addView(card.getView());
    }
}
