package com.galnovex.chaoke.base.esn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galnovex.chaoke.base.esn.adapter.TagAdapter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Tag cloud filled from a TagAdapter: each item's view is wrapped in a TagView. Taps go to the
 * OnTagClickListener; with selection on, a tap also toggles the tag (at most maxSelectCount, -1 for
 * no limit) and the OnSelectListener gets the selected positions.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter tagAdapter;
    private boolean selectable;
    private int maxSelectCount = -1;
    private final Set<Integer> selectedView = new HashSet<>();
    private OnSelectListener onSelectListener;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagAdapter adapter) {
        setAdapter(adapter, false);
    }

    /**
     * @param selectable whether taps toggle the tags' selection
     */
    public void setAdapter(TagAdapter adapter, boolean selectable) {
        this.tagAdapter = adapter;
        this.selectable = selectable;
        adapter.setOnDataChangedListener(this);
        selectedView.clear();
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return tagAdapter;
    }

    public void setMaxSelectCount(int count) {
        this.maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<>(selectedView);
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = tagAdapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            final TagView container = new TagView(getContext());
            tagView.setDuplicateParentStateEnabled(true);
            ViewGroup.LayoutParams tlp = tagView.getLayoutParams();
            MarginLayoutParams lp;
            if (tlp instanceof MarginLayoutParams) {
                lp = new MarginLayoutParams((MarginLayoutParams) tlp);
            } else {
                lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int m = (int) (5 * getResources().getDisplayMetrics().density);
                lp.setMargins(m, m, m, m);
            }
            container.setLayoutParams(lp);
            container.addView(tagView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            addView(container);
            if (selectedView.contains(i)) {
                container.setChecked(true);
            }
            final int position = i;
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    doSelect(container, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(container, position, TagFlowLayout.this);
                    }
                }
            });
        }
        // Positions beyond the new data are dropped.
        Iterator<Integer> it = selectedView.iterator();
        while (it.hasNext()) {
            if (it.next() >= adapter.getCount()) {
                it.remove();
            }
        }
    }

    private void doSelect(TagView child, int position) {
        if (!selectable) {
            return;
        }
        if (!child.isChecked()) {
            if (maxSelectCount == 1 && selectedView.size() == 1) {
                // Single choice: the new tag replaces the old one.
                Integer pre = selectedView.iterator().next();
                ((TagView) getChildAt(pre)).setChecked(false);
                selectedView.remove(pre);
            } else if (maxSelectCount > 0 && selectedView.size() >= maxSelectCount) {
                return;
            }
            child.setChecked(true);
            selectedView.add(position);
        } else {
            child.setChecked(false);
            selectedView.remove(position);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new HashSet<>(selectedView));
        }
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }
}
