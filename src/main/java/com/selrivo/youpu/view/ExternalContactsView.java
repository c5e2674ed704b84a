/*
 * A LinearLayout showing one titled group of external-contact categories in a nested list, with an
 * expand-all row below. Callers fill it through setCategories or appendCategories, which also
 * record the level for the next request. Tapping the expand row reports this view's category id
 * and that level to the ExpandCallback. Taps on list items go to the listener given at
 * construction.
 */
package com.selrivo.youpu.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.selrivo.youpu.contacts.ContactsSelectDatas;
import com.selrivo.youpu.contacts.R;
import com.selrivo.youpu.contacts.adapter.ExternalAdapter;
import com.selrivo.youpu.contacts.vo.CategoryBean;
import com.galnovex.chaoke.base.esn.interfaces.BaseExecCallback;
import com.galnovex.chaoke.base.esn.listener.AntiFastClickListener;
import com.galnovex.chaoke.base.esn.view.SegmentTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 外部联系人集合
 */
public class ExternalContactsView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * 外部联系人标题
     */
    private SegmentTitleView titleView;

    /**
     * 展开全部
     */
    private LinearLayout expandAllLayout;

    /**
     * 列表适配器
     */
    private ExternalAdapter adapter;

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * Selection data; the adapter receives this same instance in the constructor.
     */
    private ContactsSelectDatas selectDatas;

    /**
     * Local copy of all categories shown so far. setCategories replaces it and appendCategories
     * grows it.
     */
    private List<CategoryBean> categories;

    /**
     * 自定义listView
     */
    private NestListview listView;


    /**
     * The level sent with the next expand request. It starts at 1 and then follows the level
     * passed with the last non-empty data.
     */
    private int expandLevel = 1;

    /**
     * The category id passed back unchanged in each expand request.
     */
    private String categoryId = null;

    private String title = null;

    /**
     * item点击事件
     */
    private AdapterView.OnItemClickListener itemClickListener;
    private ExpandCallback expandCallback;

    public ExternalContactsView(Context context, String id, String title,
                                ContactsSelectDatas bean,
                                AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        this.selectDatas = bean;
        this.context = context;
        this.categoryId = id;
        this.title = title;
        this.itemClickListener = itemClickListener;
        categories = new ArrayList<>();
        // The adapter must exist before initView, which attaches it to the list.
        adapter = new ExternalAdapter(context, bean);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.extrl_content_item, this, true);
        titleView = (SegmentTitleView) findViewById(R.id.extrl_title);
        listView = (NestListview) findViewById(R.id.extrl_nlv);
        expandAllLayout = (LinearLayout) findViewById(R.id.ll_expand_all);
        listView.setAdapter(adapter);
        expandAllLayout.setOnClickListener(expandClickListener);
        listView.setOnItemClickListener(this);
        // A null or empty title leaves the layout's own title in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setTitle(title);
        }
    }


    /**
     * Null or empty input is ignored, keeping the previous items and level. The view stores its
     * own copy, while the adapter receives the caller's list.
     */
    public void setCategories(List<CategoryBean> categories, int level) {
        if (categories != null && categories.size() > 0) {
            expandLevel = level;
            this.categories = new ArrayList<>();
            this.categories.addAll(categories);
            adapter.setData(categories);
        }
    }

    /**
     * Adds to both the local list and the adapter. Like setCategories it ignores null or empty
     * input, so the level only advances when rows arrive.
     */
    public void appendCategories(List<CategoryBean> categories, int level) {
        if (categories != null && categories.size() > 0) {
            expandLevel = level;
            this.categories.addAll(categories);
            adapter.addData(categories);
        }
    }

    /**
     * Redraws the list from the adapter's current data.
     */
    public void refresh() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    /**
     * Uses GONE rather than INVISIBLE, so a hidden row gives up its space.
     */
    public void setExpandAllVisible(boolean visible) {
        if (visible)
            expandAllLayout.setVisibility(VISIBLE);
        else
            expandAllLayout.setVisibility(GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards the tap unchanged; without a context or a listener nothing happens.
        if (context != null) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        }
    }

    /**
     * Sets the callback for the expand-all row. While it is null, taps on that row do nothing.
     */
    public void setmExpandMoreClick(ExpandCallback expandCallback) {
        this.expandCallback = expandCallback;
    }


    /**
     * 点击展开更多按钮
     */
    private AntiFastClickListener expandClickListener = new AntiFastClickListener() {
        @Override
        public void onValidClick(View v) {
            // The id check limits the callback to the expand-all row.
            if (v.getId() == R.id.ll_expand_all && expandCallback != null) {
                expandCallback.onExpand(categoryId, expandLevel);
            }
        }
    };

    public interface ExpandCallback extends BaseExecCallback{
        void onExpand(String id, int level);
    }
}
